/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): the running client: its window "Cumulus" with the menu bar, its collection window, its events to plug-ins, and its own simple printing. */
package com.norridex.cumulus.ui;

import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.ui.events.CatalogEventObject;
import com.norridex.cumulus.ui.events.CatalogListener;
import com.norridex.cumulus.ui.events.CollectionWindowEventObject;
import com.norridex.cumulus.ui.events.CollectionWindowListener;
import com.norridex.cumulus.ui.events.ContextMenuEventObject;
import com.norridex.cumulus.ui.events.ContextMenuListener;
import com.norridex.cumulus.ui.events.SelectionChangedEventObject;
import com.norridex.cumulus.ui.events.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class Application {

	private static Application instance;

	private final JFrame frame = new JFrame("Cumulus");
	private final MenuBar menuBar = new MenuBar();
	private final Map<Integer, CollectionWindow> collectionWindows = new LinkedHashMap<Integer, CollectionWindow>();
	private CollectionWindow currentCollectionWindow;
	private int nextCollectionWindowID = 1;

	private final List<SelectionListener<Application>> selectionListeners = new CopyOnWriteArrayList<SelectionListener<Application>>();
	private final List<CatalogListener<Application>> catalogListeners = new CopyOnWriteArrayList<CatalogListener<Application>>();
	private final List<CollectionWindowListener<Application>> collectionWindowListeners = new CopyOnWriteArrayList<CollectionWindowListener<Application>>();
	private final List<ContextMenuListener<Application>> contextMenuListeners = new CopyOnWriteArrayList<ContextMenuListener<Application>>();

	/**
	 * Builds the window and its menu bar. The client's own items start disabled: the stand-in has no
	 * action of its own for them; the plug-ins enable those they serve.
	 */
	private Application() {
		menuBar.addMenu(menu("File", item(2021, "Print Selected..."), item(2022, "Print All..."), item(2023, "Preview Selected..."),
				item(2024, "Preview All...")));
		menuBar.addMenu(menu("Edit", item(58, "Preferences...")));
		menuBar.addMenu(menu("Metadata", item(2043, "Update Records"), item(2044, "Update Assets")));
		menuBar.addMenu(menu("Administration", item(2014, "Server Console...")));
		frame.setJMenuBar(menuBar.getJMenuBar());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent event) {
				if (currentCollectionWindow != null) {
					fireFrontCollectionWindowChanged();
					fireSelectionChanged();
				}
			}

			@Override
			public void windowClosing(WindowEvent event) {
				quit();
			}
		});
		frame.setSize(900, 420);
		frame.setLocationRelativeTo(null);
	}

	private static Menu menu(String title, MenuItem... items) {
		Menu menu = new Menu(title);
		for (int i = 0; i < items.length; i++) {
			menu.addMenuItem(i, items[i]);
		}
		return menu;
	}

	private static MenuItem item(int id, String label) {
		MenuItem item = new MenuItem(id, label);
		item.setEnabled(false);
		return item;
	}

	/** @return the client of this process */
	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/** Shows the client's window. Call on the event dispatch thread. */
	public void start() {
		frame.setVisible(true);
	}

	/**
	 * Opens a collection window over the collection in the client's window and tells the listeners:
	 * the window opened, each of its catalogs opened, the front window changed, the selection changed.
	 * Call on the event dispatch thread.
	 */
	public void openCollectionWindow(MultiItemCollection multiItemCollection) {
		CollectionWindow collectionWindow = new CollectionWindow(this, nextCollectionWindowID++, multiItemCollection);
		collectionWindows.put(collectionWindow.getID(), collectionWindow);
		currentCollectionWindow = collectionWindow;
		frame.getContentPane().add(collectionWindow.getComponent(), BorderLayout.CENTER);
		frame.revalidate();

		for (CollectionWindowListener<Application> listener : collectionWindowListeners) {
			listener.collectionWindowOpened(new CollectionWindowEventObject<Application>(this, collectionWindow.getID()));
		}
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			for (CatalogListener<Application> listener : catalogListeners) {
				listener.catalogOpened(new CatalogEventObject<Application>(this, catalogID));
			}
		}
		fireFrontCollectionWindowChanged();
		fireSelectionChanged();
	}

	/** Closes the collection window, telling the listeners first, and ends the client. */
	private void quit() {
		if (currentCollectionWindow != null) {
			int id = currentCollectionWindow.getID();
			for (int catalogID : currentCollectionWindow.getMainRecordPane().getMultiItemCollection().getCatalogIDs()) {
				for (CatalogListener<Application> listener : catalogListeners) {
					listener.catalogClosing(new CatalogEventObject<Application>(this, catalogID));
				}
			}
			for (CollectionWindowListener<Application> listener : collectionWindowListeners) {
				listener.collectionWindowClosing(new CollectionWindowEventObject<Application>(this, id));
			}
			collectionWindows.remove(id);
			currentCollectionWindow = null;
		}
		frame.dispose();
		System.exit(0);
	}

	void fireSelectionChanged() {
		for (SelectionListener<Application> listener : selectionListeners) {
			listener.selectionChanged(new SelectionChangedEventObject<Application>(this));
		}
	}

	private void fireFrontCollectionWindowChanged() {
		for (CollectionWindowListener<Application> listener : collectionWindowListeners) {
			listener.frontCollectionWindowChanged(new CollectionWindowEventObject<Application>(this, currentCollectionWindow.getID()));
		}
	}

	void fireContextMenuCreated(Menu menu, String paneID) {
		for (ContextMenuListener<Application> listener : contextMenuListeners) {
			listener.contextMenuCreated(new ContextMenuEventObject<Application>(this, menu, paneID));
		}
	}

	void fireContextMenuDeleted(Menu menu, String paneID) {
		for (ContextMenuListener<Application> listener : contextMenuListeners) {
			listener.contextMenuDeleted(new ContextMenuEventObject<Application>(this, menu, paneID));
		}
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	/** @return the front collection window, or null when none is open */
	public CollectionWindow getCurrentCollectionWindow() {
		return currentCollectionWindow;
	}

	/** @return the open collection window of the ID, or null */
	public CollectionWindow getCollectionWindow(int id) {
		return collectionWindows.get(id);
	}

	/** @return the ID of the front collection window, 0 when none is open */
	public int getCurrentCollectionWindowID() {
		return currentCollectionWindow != null ? currentCollectionWindow.getID() : 0;
	}

	/** While modal, the client's window takes no input (as while a modal dialog is open). May be called from any thread. */
	public void setModal(boolean modal) {
		ComponentHelper.invokeLaterOnEventDispatchThread(() -> frame.setEnabled(!modal));
	}

	/**
	 * @return the kind of client: 1 = single user, 2 = client of a server (the default); the system
	 *         property cumulus.applicationType sets another
	 */
	public int getApplicationType() {
		return Integer.getInteger("cumulus.applicationType", 2);
	}

	/**
	 * The client's own printing, for print sets of print mode 0: a plain list of the names of the
	 * records of the front collection window, shown in a dialog (preview) or sent to a printer.
	 *
	 * @param useSelection whether only the selected records are listed, else all
	 */
	public void printOrPreviewPrintSet(String printSetName, boolean preview, boolean useSelection) {
		List<String> names = currentCollectionWindow.getMainRecordPane().getRecordNames(useSelection);
		if (preview) {
			JDialog dialog = new JDialog(frame, "Preview: " + printSetName, true);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			JButton close = new JButton("Close");
			close.addActionListener(event -> dialog.dispose());
			JPanel buttons = ComponentHelper.createButtonGroup(new JButton[] { close });
			buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			dialog.getContentPane().add(new JScrollPane(new JList<String>(names.toArray(new String[0]))), BorderLayout.CENTER);
			dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
			dialog.getRootPane().setDefaultButton(close);
			dialog.setSize(320, 400);
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
		} else {
			List<String> lines = new ArrayList<String>();
			lines.add(printSetName);
			lines.add("");
			lines.addAll(names);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(printSetName);
			job.setPrintable((graphics, pageFormat, pageIndex) -> {
				graphics.setFont(new Font(Font.SERIF, Font.PLAIN, 11));
				FontMetrics metrics = graphics.getFontMetrics();
				int linesPerPage = Math.max(1, (int) (pageFormat.getImageableHeight() / metrics.getHeight()));
				int first = pageIndex * linesPerPage;
				if (first >= lines.size()) {
					return Printable.NO_SUCH_PAGE;
				}
				for (int i = first; i < lines.size() && i < first + linesPerPage; i++) {
					graphics.drawString(lines.get(i), (int) pageFormat.getImageableX(),
							(int) pageFormat.getImageableY() + (i - first) * metrics.getHeight() + metrics.getAscent());
				}
				return Printable.PAGE_EXISTS;
			});
			try {
				if (job.printDialog()) {
					job.print();
				}
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(frame, "Printing failed: " + e.getMessage(), "Cumulus", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void addSelectionListener(SelectionListener<Application> listener) {
		selectionListeners.add(listener);
	}

	public void addCatalogListener(CatalogListener<Application> listener) {
		catalogListeners.add(listener);
	}

	public void addCollectionWindowListener(CollectionWindowListener<Application> listener) {
		collectionWindowListeners.add(listener);
	}

	public void addContextMenuListener(ContextMenuListener<Application> listener) {
		contextMenuListeners.add(listener);
	}
}
