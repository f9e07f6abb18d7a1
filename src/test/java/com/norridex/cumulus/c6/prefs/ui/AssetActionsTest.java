/*
 * Drives the Preferences dialog's Asset Actions page on the asset action "Convert to JPEG" and
 * checks what the server's preferences hold after the dialog closes with OK or Cancel. Every Swing
 * access goes through ClientDriver.onEdt. Clicks go through ClientDriver.click, which only queues
 * the press and returns, so each window that opens or closes is waited for with waitFor or
 * waitUntil. processorNames turns an action's processors into their module names in order, so that
 * lists can be compared. All tests share one started client and its preferences, so a change
 * stored with OK stays for the tests that follow.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.findAll;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.showSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetActions;
import com.norridex.cumulus.c6.prefs.ui.panels.assetactions.tabs.AssetProcess;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.prefs.AssetActionProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Asset Actions page.
 */
public class AssetActionsTest {

	/**
	 * startClient is guarded by a flag, so calling it before each test class starts the client
	 * only once per run.
	 */
	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/** Opens the dialog and shows the Asset Process tab of the sample's asset action. */
	private static AssetProcess openAssetProcess(Preferences[] dialog) throws Exception {
		// The dialog goes out through the one-element array because the method's result is the
		// tab, and callers need the dialog later to close it.
		dialog[0] = openDialog();
		// showSet selects the page by its key in the dialog's list, then the set in the page's
		// first combo box, all on the event dispatch thread.
		AssetActions page = showSet(dialog[0], "AssetActions", AssetActions.class, "Convert to JPEG");
		// find searches depth first and returns the first AssetProcess, or throws an
		// AssertionError if there is none.
		return onEdt(() -> find(page, AssetProcess.class));
	}

	/** The processors' table of the tab. */
	private static ActionTable<?> processors(AssetProcess tab) throws Exception {
		return onEdt(() -> find(tab, ActionTable.class));
	}

	/** Adds the processor module through the Add... button and the module chooser. */
	private static void addProcessor(AssetProcess tab, String module) throws Exception {
		// click only queues the press, so the chooser is waited for rather than assumed to be
		// open.
		click(processors(tab), "Add...");
		ListChooser<?> chooser = waitFor(ListChooser.class);
		onEdt(() -> {
			JList<?> modules = find(chooser, JList.class);
			// Every row is compared, so of two modules with the name the last stays selected; a
			// name that matches none leaves no new selection.
			for (int i = 0; i < modules.getModel().getSize(); i++) {
				if (((Module) modules.getModel().getElementAt(i)).getName().equals(module)) {
					modules.setSelectedIndex(i);
				}
			}
			return null;
		});
		click(chooser, "OK");
		// Waiting for the chooser to close keeps the next step from running before the chosen
		// processor has been handled.
		waitUntil(() -> !chooser.isShowing(), "the module chooser stays open");
	}

	/**
	 * Selecting the interval from row to row selects exactly that one row and replaces any earlier
	 * selection.
	 */
	private static void select(JTable table, int row) throws Exception {
		onEdt(() -> {
			table.getSelectionModel().setSelectionInterval(row, row);
			return null;
		});
	}

	private static AssetAction serverAction() throws Exception {
		// Read through the client's session rather than the dialog's own server root, so it shows
		// what the preferences hold once the dialog is closed.
		return (AssetAction) serverRoot().getServerSettings().getAssetActionsList().getItem("Convert to JPEG");
	}

	/**
	 * Module names in the processors' order; its List.toString form, for example [Sharpen, Scale],
	 * is what the first test compares.
	 */
	private static List<String> processorNames(AssetAction action) {
		List<String> names = new ArrayList<String>();
		for (AssetActionProcessor processor : action.getAssetActionProcessors().getAssetActionProcessors()) {
			names.add(processor.getModuleName());
		}
		return names;
	}

	/**
	 * As in addProcessor, every item is compared, so a name that matches none leaves the saver as
	 * it was.
	 */
	private static void chooseSaver(AssetProcess tab, String saver) throws Exception {
		onEdt(() -> {
			JComboBox<?> savers = find(tab, JComboBox.class);
			for (int i = 0; i < savers.getItemCount(); i++) {
				if (((Module) savers.getItemAt(i)).getName().equals(saver)) {
					savers.setSelectedIndex(i);
				}
			}
			return null;
		});
	}

	/**
	 * The first dialog is cancelled, so the action must still hold just Scale and the JPEG File
	 * saver; the second dialog's changes must be stored on OK.
	 */
	@Test
	public void anAddedProcessorAndSaverAreKeptInTheirOrderOnOkAndDroppedOnCancel() throws Exception {
		Preferences[] dialog = new Preferences[1];
		AssetProcess tab = openAssetProcess(dialog);
		addProcessor(tab, "Color Converter");
		chooseSaver(tab, "TIFF File");
		close(dialog[0], "Cancel");
		assertEquals("[Scale]", processorNames(serverAction()).toString());
		assertEquals("JPEG File", serverAction().getAssetActionSavers().getAssetActionSaver(0).getModuleName());

		tab = openAssetProcess(dialog);
		addProcessor(tab, "Sharpen");
		ActionTable<?> processors = processors(tab);
		select(onEdt(processors::getTable), 1);
		// With Sharpen added after Scale, the table reads Scale, Sharpen; row 1 is Sharpen, and
		// Top moves it to the front, so OK must store [Sharpen, Scale].
		click(processors, "Top");
		chooseSaver(tab, "TIFF File");
		close(dialog[0], "OK");
		assertEquals("[Sharpen, Scale]", processorNames(serverAction()).toString());
		assertEquals("TIFF File", serverAction().getAssetActionSavers().getAssetActionSaver(0).getModuleName());
	}

	/** @return the processors of the table, in its order */
	private static List<String> tableNames(ActionTable<?> processors) throws Exception {
		// The rows are read on the event dispatch thread one by one, so the list follows the
		// table's current order.
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int row = 0; row < processors.getTable().getRowCount(); row++) {
				names.add(((AssetActionProcessor) processors.getEntry(row)).getModuleName());
			}
			return names;
		});
	}

	/** Selects the rows from first to last and clicks the move button. */
	private static void move(ActionTable<?> processors, int first, int last, String button) throws Exception {
		// setRowSelectionInterval selects rows first to last inclusive, so the button acts on all
		// of them at once.
		onEdt(() -> {
			processors.getTable().setRowSelectionInterval(first, last);
			return null;
		});
		click(processors, button);
	}

	/**
	 * Starting from Scale, Color Converter, Sharpen, moving rows 0 and 1 Down as a block gives
	 * Sharpen, Scale, Color Converter, and Top on rows 1 and 2 gives Scale, Color Converter,
	 * Sharpen; the test checks only that the action matches the table after each move.
	 */
	@Test
	public void processorsMovedTogetherKeepTheTablesOrder() throws Exception {
		Preferences[] dialog = new Preferences[1];
		AssetProcess tab = openAssetProcess(dialog);
		addProcessor(tab, "Color Converter");
		addProcessor(tab, "Sharpen");
		ActionTable<?> processors = processors(tab);
		// The action comes from the dialog's own server root, because the moves are compared while
		// the dialog is still open.
		AssetAction action = (AssetAction) dialog[0].getServerRoot().getServerSettings().getAssetActionsList().getItem("Convert to JPEG");

		move(processors, 0, 1, "Down");
		assertEquals(tableNames(processors), processorNames(action));
		move(processors, 1, 2, "Top");
		assertEquals(tableNames(processors), processorNames(action));
		// Cancel keeps the moves out of the server's preferences that the other tests read.
		close(dialog[0], "Cancel");
	}

	/**
	 * Whatever saver the action starts with, a different one is chosen and then the first again.
	 * For example, TIFF File leads to JPEG File and back to TIFF File, and OK must store TIFF
	 * File.
	 */
	@Test
	public void theFirstSaverChosenAgainIsKept() throws Exception {
		String first = serverAction().getAssetActionSavers().getAssetActionSaver(0).getModuleName();
		Preferences[] dialog = new Preferences[1];
		AssetProcess tab = openAssetProcess(dialog);
		chooseSaver(tab, first.equals("JPEG File") ? "TIFF File" : "JPEG File");
		chooseSaver(tab, first);
		close(dialog[0], "OK");
		assertEquals(first, serverAction().getAssetActionSavers().getAssetActionSaver(0).getModuleName());
	}

	/**
	 * Color Converter is added as the last row; the test expects Properties... to be disabled and
	 * column 1 not editable for it, and both to be enabled for Scale.
	 */
	@Test
	public void onlyAProcessorWithOptionsHasPropertiesAndAShownDialog() throws Exception {
		Preferences[] dialog = new Preferences[1];
		AssetProcess tab = openAssetProcess(dialog);
		addProcessor(tab, "Color Converter");
		ActionTable<?> processors = processors(tab);
		JTable table = onEdt(processors::getTable);
		int last = onEdt(() -> table.getRowCount() - 1);
		// Scale's index in the server's list is used as its table row, and the added processor
		// sits after it, so it does not shift that index.
		int scale = processorNames(serverAction()).indexOf("Scale");
		AbstractButton properties = onEdt(() -> {
			// The button is picked by its text among all buttons inside the table widget.
			for (AbstractButton button : findAll(processors, AbstractButton.class)) {
				if (button.getText().equals("Properties...")) {
					return button;
				}
			}
			throw new AssertionError("no Properties... button");
		});

		select(table, last);
		// waitUntil polls on the event dispatch thread every 50 ms for up to 15 seconds, so the
		// button's state has time to follow the new selection.
		waitUntil(() -> !properties.isEnabled(), "Properties... is enabled for the Color Converter");
		assertFalse(onEdt(() -> table.isCellEditable(last, 1)));

		select(table, scale);
		waitUntil(properties::isEnabled, "Properties... is disabled for Scale");
		assertTrue(onEdt(() -> table.isCellEditable(scale, 1)));
		close(dialog[0], "Cancel");
	}
}
