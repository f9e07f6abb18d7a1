package com.norridex.cumulus.c6.prefs.ui;

import com.norridex.common.utils.ui.swing.dialogs.logindialog.LoginDialog;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing.PrintSetChooser;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.setname.InputSetNameAndAskForSharingDialog;
import com.norridex.cumulus.client.CumulusClient;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.ui.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Drives the client stand-in with the plug-in loaded, as a user would: menu
 * items, buttons and the selection of records.
 */
final class ClientDriver {

	/**
	 * Only read and written inside the synchronized startClient.
	 */
	private static boolean started;

	private ClientDriver() {
	}

	/** Starts the client once per test run, with Remote Preferences shown. */
	static synchronized void startClient() throws Exception {
		if (!started) {
			// The properties are set before main so that the client sees them when it starts.
			System.setProperty("PrefsShowRemotePreferences", "true");
			System.setProperty("PrefsSkipOptimization", "true");
			// started is set only after main returns. If main throws, a later call tries again.
			CumulusClient.main(new String[0]);
			started = true;
		}
	}

	static JFrame clientWindow() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JFrame && frame.isShowing() && "Cumulus".equals(frame.getTitle())) {
				return (JFrame) frame;
			}
		}
		throw new AssertionError("the client's window is not shown");
	}

	/** Chooses the menu item of the client's menu bar with the given text. */
	static void choose(String text) throws Exception {
		JMenuItem item = onEdt(() -> find(clientWindow().getJMenuBar(), text));
		// A missing or disabled item fails here instead of doClick silently doing nothing.
		if (item == null || !onEdt(item::isEnabled)) {
			throw new AssertionError("no enabled menu item " + text);
		}
		// invokeLater keeps a modal dialog opened by the item from blocking the test thread.
		SwingUtilities.invokeLater(item::doClick);
	}

	static boolean isEnabled(String text) throws Exception {
		// Unlike choose, this throws a NullPointerException if no item has the text.
		return onEdt(() -> find(clientWindow().getJMenuBar(), text).isEnabled());
	}

	private static JMenuItem find(MenuElement element, String text) {
		for (MenuElement child : element.getSubElements()) {
			// Menus are searched but never returned, so items in submenus are found depth-first.
			if (child instanceof JMenuItem && !(child instanceof JMenu) && text.equals(((JMenuItem) child).getText())) {
				return (JMenuItem) child;
			}
			JMenuItem found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void selectRecords(int first, int last) throws Exception {
		onEdt(() -> {
			JTable table = find(clientWindow(), JTable.class);
			table.setRowSelectionInterval(first, last);
			return null;
		});
	}

	/** Waits for a shown window of the type. */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		return waitFor(type, window -> true);
	}

	/** Waits for a shown window of the type that passes the filter. */
	static <T extends Window> T waitFor(Class<T> type, Predicate<T> filter) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitUntil(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && filter.test(type.cast(window))) {
					found.set(type.cast(window));
					return true;
				}
			}
			return false;
		}, "no " + type.getSimpleName() + " is shown");
		return found.get();
	}

	static void waitUntil(BooleanSupplier condition, String failure) throws Exception {
		// The condition is polled on the event dispatch thread every 50 ms, for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(failure);
			}
			Thread.sleep(50);
		}
	}

	/** Clicks the button with the text; a modal dialog that it opens does not block the caller. */
	static void click(Container container, String text) throws Exception {
		AbstractButton button = onEdt(() -> {
			for (AbstractButton candidate : findAll(container, AbstractButton.class)) {
				if (text.equals(candidate.getText())) {
					return candidate;
				}
			}
			throw new AssertionError("no button " + text);
		});
		// The first button with the text, in depth-first order, is clicked. invokeLater keeps a
		// modal dialog from blocking the caller.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks the menu item with the text in any shown popup menu, its submenus included; a dialog that it opens does not block the caller. */
	static void clickMenuItem(String text) throws Exception {
		JMenuItem item = onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					for (JMenuItem candidate : findAll(window, JMenuItem.class)) {
						// A menu's popup is not among its components, so the items directly under
						// a JMenu are searched through its popup.
						for (MenuElement element : candidate instanceof JMenu ? ((JMenu) candidate).getPopupMenu().getSubElements() : new MenuElement[] { candidate }) {
							if (text.equals(((JMenuItem) element).getText())) {
								return (JMenuItem) element;
							}
						}
					}
				}
			}
			throw new AssertionError("no menu item " + text);
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Chooses the file in the file chooser dialog that is shown. */
	static void chooseFile(File file) throws Exception {
		JDialog dialog = waitFor(JDialog.class, candidate -> !findAll(candidate, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser fileChooser = find(dialog, JFileChooser.class);
			fileChooser.setSelectedFile(file);
			// approveSelection closes the chooser as the user's approval would.
			fileChooser.approveSelection();
			return null;
		});
	}

	/** Chooses the menu item, then the print set in the print set chooser. */
	static PrintSetChooser choosePrintSet(String menuItem, String printSet) throws Exception {
		choose(menuItem);
		PrintSetChooser chooser = waitFor(PrintSetChooser.class);
		onEdt(() -> {
			JComboBox<?> sets = find(chooser, JComboBox.class);
			for (int i = 0; i < sets.getItemCount(); i++) {
				if (sets.getItemAt(i).toString().equals(printSet)) {
					sets.setSelectedIndex(i);
				}
			}
			return null;
		});
		return chooser;
	}

	/** Prints all records with the print set into the PDF file and waits for the pages. */
	static void printAllToPdf(String printSet, File pdf, int pages) throws Exception {
		PrintSetChooser chooser = choosePrintSet("Print All...", printSet);
		onEdt(() -> {
			for (JRadioButton radio : findAll(chooser, JRadioButton.class)) {
				// Exactly one radio button ends up selected: Print to PDF file.
				radio.setSelected(radio.getText().equals("Print to PDF file"));
			}
			return null;
		});
		click(chooser, "Print");
		chooseFile(pdf);
		waitUntil(() -> {
			// A file that is still being written fails to load, and that counts as not ready yet.
			try (PDDocument document = Loader.loadPDF(pdf)) {
				return document.getNumberOfPages() == pages;
			} catch (Exception notYetWritten) {
				return false;
			}
		}, "no PDF of " + pages + " pages was written");
	}

	/** Logs in at the server of this machine through Remote Preferences. */
	static Preferences remotePreferences(String user, String password) throws Exception {
		choose("Remote Preferences...");
		LoginDialog login = waitFor(LoginDialog.class);
		onEdt(() -> {
			// The first text field takes the host and the second the user.
			findAll(login, JTextField.class).get(0).setText("localhost");
			findAll(login, JTextField.class).get(1).setText(user);
			find(login, JPasswordField.class).setText(password);
			return null;
		});
		click(login, "OK");
		return waitFor(Preferences.class);
	}

	static Preferences openDialog() throws Exception {
		choose("Preferences...");
		return waitFor(Preferences.class);
	}

	/** Selects or unselects the button (a check box or radio button) with the text. */
	static void select(Container container, String button, boolean selected) throws Exception {
		onEdt(() -> {
			for (AbstractButton candidate : findAll(container, AbstractButton.class)) {
				if (button.equals(candidate.getText())) {
					candidate.setSelected(selected);
					return null;
				}
			}
			throw new AssertionError("no button " + button);
		});
	}

	/** Shows the set of the name on the page of the key. */
	static <T extends JPanel> T showSet(Preferences dialog, String page, Class<T> type, String set) throws Exception {
		return onEdt(() -> {
			find(dialog, JList.class).setSelectedValue(page, true);
			T panel = find(dialog, type);
			// The combo box's items must equal the set's name. If none does, the selection does
			// not change.
			find(panel, JComboBox.class).setSelectedItem(set);
			return panel;
		});
	}

	/** Gives the name in the set name dialog that Copy... or Rename... of the set page opens. */
	static InputSetNameAndAskForSharingDialog nameSet(JPanel page, String action, String name, boolean shared) throws Exception {
		click(page, action);
		InputSetNameAndAskForSharingDialog nameDialog = waitFor(InputSetNameAndAskForSharingDialog.class);
		onEdt(() -> {
			find(nameDialog, JTextField.class).setText(name);
			find(nameDialog, JCheckBox.class).setSelected(shared);
			return null;
		});
		return nameDialog;
	}

	/** Chooses the field of the name in the list of the Add dialog that the view's Add... opens; @return the fields that the dialog offers, after it was closed with the button */
	static List<GUID> addField(Container view, String name, String button) throws Exception {
		click(view, "Add...");
		AddFieldDialog addField = waitFor(AddFieldDialog.class);
		List<GUID> offered = onEdt(() -> {
			List<GUID> fields = new ArrayList<GUID>();
			for (JList<?> list : findAll(addField, JList.class)) {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					Object entry = list.getModel().getElementAt(i);
					if (entry instanceof FieldDescriptor) {
						// The fields of every list are collected, not only the one whose entry is
						// selected.
						fields.add(new GUID(((FieldDescriptor) entry).getFieldUID()));
						if (((FieldDescriptor) entry).getFieldName().equals(name)) {
							list.setSelectedIndex(i);
						}
					}
				}
			}
			find(addField, JTabbedPane.class).setSelectedIndex(1);
			return fields;
		});
		click(addField, button);
		waitUntil(() -> !addField.isShowing(), "the Add dialog stays open");
		return offered;
	}

	/** Closes the dialog with the button (OK or Cancel). */
	static void close(Preferences dialog, String button) throws Exception {
		click(dialog, button);
		waitUntil(() -> !dialog.isShowing(), "the dialog stays open");
	}

	/** @return the server's preferences as they are now */
	static ServerRoot serverRoot() throws Exception {
		// "/" gives the root of the session's preferences, read fresh on each call.
		return onEdt(() -> (ServerRoot) Application.getInstance().getCurrentCollectionWindow().getMainRecordPane().getMultiItemCollection()
				.getCumulusSession().getPreferences().getPreferences("/"));
	}

	static <T extends Component> T find(Container container, Class<T> type) {
		List<T> all = findAll(container, type);
		if (all.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + container);
		}
		// The first match in depth-first order, a container before its children.
		return all.get(0);
	}

	static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				result.add(type.cast(component));
			}
			if (component instanceof Container) {
				result.addAll(findAll((Container) component, type));
			}
		}
		return result;
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// invokeAndWait must not be called on the event dispatch thread. Errors such as
		// AssertionError are not caught here and arrive wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			// An exception from the task is rethrown as it is, on the caller's thread.
			throw failure.get();
		}
		return result.get();
	}
}
