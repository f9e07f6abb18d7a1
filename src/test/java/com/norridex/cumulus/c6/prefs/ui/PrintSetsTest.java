/*
 * Drives the Print Sets page of the preferences dialog. It covers changes in a set's advanced
 * layout tabs and the set actions: copy, rename, set as default, delete, and export to and import
 * from a ZIP file. It also covers description editing, name checks and what a non-administrator
 * may change. Private helpers read the page's Swing components on the EDT: the set chooser's combo
 * box gives the chosen and listed sets, and its right-click menu leads to export and import.
 * text() flattens stored header and footer documents into strings for comparison. After OK, the
 * tests check the server's stored print sets through serverRoot().
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.nameSet;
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
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.c6.prefs.ui.panels.PrintSets;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.DocumentSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.Grid;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.HeaderFooter;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.setname.InputSetNameAndAskForSharingDialog;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.PrintSetDocumentBlib;
import com.norridex.cumulus.prefs.PrintSetDocumentStore;
import com.norridex.cumulus.prefs.PrintSetsList;
import com.norridex.cumulus.prefs.ServerRoot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Print Sets page and the set actions that every set page shares.
 */
public class PrintSetsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/** Shows the tab of the advanced layout, counted in the icon list. */
	private static <T extends Component> T showAdvanced(PrintSets page, int tab, Class<T> type) throws Exception {
		// Selects the second tab of the page, then the icon list entry, and returns the first
		// component of the type; the tests use index 0 for the grid and 3 for header and footer.
		return onEdt(() -> {
			find(page, JTabbedPane.class).setSelectedIndex(1);
			find(page, IconList.class).setSelectedIndex(tab);
			return find(page, type);
		});
	}

	private static String text(PrintSetDocumentStore store) {
		// Concatenates the text of every part in order, descending into parts that are themselves
		// stores. For example, an inserted "Proof of page %page " followed by a stored "%catalogs"
		// gives "Proof of page %page %catalogs".
		StringBuilder text = new StringBuilder();
		for (PrintSetDocumentBlib blib : store.getPrintSetDocumentBlibs()) {
			text.append(blib.isStore() ? text(blib.getDocumentStore()) : blib.getText());
		}
		return text.toString();
	}

	private static Object selectedSet(PrintSets page) throws Exception {
		return onEdt(() -> find(page, JComboBox.class).getSelectedItem());
	}

	private static boolean isEnabled(Container container, String button) throws Exception {
		// Wraps the lookup in onEdt; isEnabledNow does the same lookup without the hop, for use
		// inside lambdas.
		return onEdt(() -> isEnabledNow(container, button));
	}

	private static boolean isEnabledNow(Container container, String button) {
		// The first button whose text matches exactly decides; a missing button fails the test
		// rather than counting as disabled.
		for (AbstractButton candidate : findAll(container, AbstractButton.class)) {
			if (button.equals(candidate.getText())) {
				return candidate.isEnabled();
			}
		}
		throw new AssertionError("no button " + button);
	}

	private static String[] setNames(PrintSets page) {
		JComboBox<?> chooser = find(page, JComboBox.class);
		// Every item of the set chooser must be a String, or the cast fails.
		String[] names = new String[chooser.getItemCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) chooser.getItemAt(i);
		}
		return names;
	}

	/** @return the texts of the menu items of the menu that is shown */
	private static List<String> shownMenuItems() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			// Collects items from every showing window, not just the popup, so a menu item
			// anywhere on screen counts.
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					for (JMenuItem item : findAll(window, JMenuItem.class)) {
						texts.add(item.getText());
					}
				}
			}
			return texts;
		});
	}

	/** The right click on the set chooser that opens the menu of export and import. */
	private static void rightClickSetChooser(PrintSets page) throws Exception {
		onEdt(() -> {
			JComboBox<?> chooser = find(page, JComboBox.class);
			// Sends a synthetic right-button click at (5, 5) with the popup-trigger flag set,
			// which opens the menu without a real mouse.
			chooser.dispatchEvent(new MouseEvent(chooser, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
					MouseEvent.BUTTON3));
			return null;
		});
	}

	/** Exports the chosen set into the ZIP file through the set chooser's menu. */
	private static void exportSet(PrintSets page, File zip) throws Exception {
		rightClickSetChooser(page);
		ClientDriver.clickMenuItem("Export to ZIP File...");
		ClientDriver.chooseFile(zip);
		// The export counts as finished only once the ZIP file exists, so callers can import it
		// right after.
		waitUntil(zip::exists, "no ZIP file was written");
	}

	/** Imports the first set of the ZIP file through the set chooser's menu item (into the shared or the user's sets). */
	private static void importFirstSet(PrintSets page, String into, File zip) throws Exception {
		rightClickSetChooser(page);
		ClientDriver.clickMenuItem(into);
		ClientDriver.chooseFile(zip);
		// The chooser lists the sets found in the file; the first one is selected and confirmed.
		ListChooser<?> sets = waitFor(ListChooser.class);
		onEdt(() -> {
			find(sets, JList.class).setSelectedIndex(0);
			return null;
		});
		click(sets, "OK");
	}

	private static JDialog waitForMessage() throws Exception {
		// A message box is recognised by holding a JOptionPane.
		return waitFor(JDialog.class, dialog -> !findAll(dialog, JOptionPane.class).isEmpty());
	}

	@Test
	public void aChangeInTheTabsIsKeptOnOkAndPrintedAndDroppedOnCancel() throws Exception {
		Preferences dialog = openDialog();
		PrintSets page = showSet(dialog, "PrintSets", PrintSets.class, "Contact Sheet");
		// Sets three columns in the first dialog's grid; Cancel must leave the stored count at 2.
		Grid grid = showAdvanced(page, 0, Grid.class);
		JSpinner columns = onEdt(() -> find(grid, JSpinner.class));
		onEdt(() -> {
			columns.setValue(3);
			return null;
		});
		close(dialog, "Cancel");
		assertEquals(2, serverRoot().getServerSettings().getPrintSetsList().getPrintSet("Contact Sheet").getPrintSetAdvanced().getGridColumns());

		Preferences secondDialog = openDialog();
		PrintSets secondPage = showSet(secondDialog, "PrintSets", PrintSets.class, "Contact Sheet");
		// The second dialog's grid is looked up directly on the page, without selecting its tab
		// first.
		JSpinner keptColumns = onEdt(() -> find(find(secondPage, Grid.class), JSpinner.class));
		onEdt(() -> {
			keptColumns.setValue(3);
			return null;
		});
		HeaderFooter headerFooter = showAdvanced(secondPage, 3, HeaderFooter.class);
		onEdt(() -> {
			// Inserts at the start of the header, ahead of what the set already holds, which is
			// why the stored header ends in "%catalogs".
			headerFooter.getTextHeaderPane().getDocument().insertString(0, "Proof of page %page ", null);
			return null;
		});
		close(secondDialog, "OK");

		PrintSetAdvanced kept = serverRoot().getServerSettings().getPrintSetsList().getPrintSet("Contact Sheet").getPrintSetAdvanced();
		assertEquals(3, kept.getGridColumns());
		assertEquals("Proof of page %page %catalogs", text(kept.getHeader72()));
		// the footer of the set from before was not touched and stays
		assertEquals("Page %page of %pages - %date", text(kept.getFooter72()));
		// six records, 3 x 2 on a page
		ClientDriver.selectRecords(0, 0);
		// The last argument is the page count the PDF must have.
		ClientDriver.printAllToPdf("Contact Sheet", new File(folder.getRoot(), "proof.pdf"), 1);
	}

	@Test
	public void theSetActionsCopyRenameSetTheDefaultExportDeleteAndImport() throws Exception {
		Preferences dialog = openDialog();
		PrintSets page = showSet(dialog, "PrintSets", PrintSets.class, "Contact Sheet");

		// Copying "Contact Sheet" as "Proofs" must select the copy; renaming it to "Proof Sheets"
		// must then select the new name.
		click(nameSet(page, "Copy...", "Proofs", true), "OK");
		waitUntil(() -> "Proofs".equals(find(page, JComboBox.class).getSelectedItem()), "the copy is not chosen");
		click(nameSet(page, "Rename...", "Proof Sheets", true), "OK");
		waitUntil(() -> "Proof Sheets".equals(find(page, JComboBox.class).getSelectedItem()), "the renamed set is not chosen");
		click(page, "Set as Default");
		// Once a set is the default, its Set as Default button is disabled; the wait uses this as
		// the sign that the action took effect.
		waitUntil(() -> !isEnabledNow(page, "Set as Default"), "the default set can be set again");

		File zip = new File(folder.getRoot(), "sets.zip");
		// The export holds "Proof Sheets", the set chosen at this point.
		exportSet(page, zip);

		// Chooses "Client Layout" so that Delete, confirmed with Yes, removes it.
		showSet(dialog, "PrintSets", PrintSets.class, "Client Layout");
		click(page, "Delete");
		click(waitForMessage(), "Yes");
		waitUntil(() -> !Arrays.asList(setNames(page)).contains("Client Layout"), "the set was not deleted");

		importFirstSet(page, "Into the Shared Sets...", zip);
		// The imported set's name is already taken by "Proof Sheets", so the import must number it
		// "Proof Sheets 2".
		waitUntil(() -> Arrays.asList(setNames(page)).contains("Proof Sheets 2"), "the set was not imported");
		close(dialog, "OK");

		PrintSetsList shared = serverRoot().getServerSettings().getPrintSetsList();
		// After OK the shared list holds the original, the renamed copy and the import in this
		// order. The default has moved from "Contact Sheet" to "Proof Sheets", and the import is
		// not the default.
		assertEquals(Arrays.asList("Contact Sheet", "Proof Sheets", "Proof Sheets 2"), shared.getItemIDs());
		assertFalse(shared.getPrintSet("Contact Sheet").isDefault());
		assertTrue(shared.getPrintSet("Proof Sheets").isDefault());
		assertFalse(shared.getPrintSet("Proof Sheets 2").isDefault());
	}

	@Test
	public void aSetWithADescriptionImportedIntoTheOtherListOfItsNameIsNumberedAndKeepsTheDescription() throws Exception {
		Preferences dialog = openDialog();
		PrintSets page = showSet(dialog, "PrintSets", PrintSets.class, "Contact Sheet");
		// the "i" button, the first with an icon and no text, edits the description
		onEdt(() -> {
			for (AbstractButton button : findAll(page, AbstractButton.class)) {
				if (button.getIcon() != null && button.getText().isEmpty()) {
					// The click is queued with invokeLater, so onEdt returns before the click runs
					// and before the dialog it opens takes over.
					SwingUtilities.invokeLater(button::doClick);
					return null;
				}
			}
			throw new AssertionError("no description button");
		});
		// The description dialog is told apart from other dialogs by its JTextArea.
		JDialog description = waitFor(JDialog.class, candidate -> !findAll(candidate, JTextArea.class).isEmpty());
		onEdt(() -> {
			find(description, JTextField.class).setText("Proofs");
			find(description, JTextArea.class).setText("Six records a page");
			return null;
		});
		click(description, "OK");

		File zip = new File(folder.getRoot(), "described.zip");
		exportSet(page, zip);
		// Imported into the user's own sets, the set must still be numbered "Contact Sheet 2",
		// though that list holds no "Contact Sheet".
		importFirstSet(page, "Into My Sets...", zip);
		waitUntil(() -> Arrays.asList(setNames(page)).contains("Contact Sheet 2"), "the set was not imported under a number");
		close(dialog, "OK");

		ServerRoot root = serverRoot();
		PrintSetsList own = root.getUsers().getUserByUID(root.getCurrentActiveUserUID()).getPrintSetsList();
		assertFalse(own.getItemIDs().contains("Contact Sheet"));
		// The description written before the export is read back in the language id
		// Preferences.CUMULUS_LANGUAGE_ID.
		assertEquals("Six records a page", own.getPrintSet("Contact Sheet 2").getDescription(Preferences.CUMULUS_LANGUAGE_ID));
	}

	@Test
	public void aBlankOrTakenNameIsRefusedAndTheEditorHasNoSharedSetActions() throws Exception {
		Preferences dialog = openDialog();
		PrintSets page = showSet(dialog, "PrintSets", PrintSets.class, "Contact Sheet");
		// Offers a name that is already taken; the OK button must start disabled.
		InputSetNameAndAskForSharingDialog nameDialog = nameSet(page, "Copy...", "Contact Sheet", false);
		assertFalse(isEnabled(nameDialog, "OK"));
		onEdt(() -> {
			// A name of only spaces leaves OK clickable, but clicking it must bring up the error
			// message instead of naming the set.
			find(nameDialog, JTextField.class).setText("   ");
			return null;
		});
		click(nameDialog, "OK");
		JDialog error = waitForMessage();
		assertEquals("The name is empty or a print set of that name exists.", onEdt(() -> find(error, JOptionPane.class).getMessage()));
		click(error, "OK");
		close(dialog, "Cancel");

		// Logs in remotely as "editor" for the checks of what a non-administrator may do.
		Preferences editorDialog = ClientDriver.remotePreferences("editor", "editor");
		PrintSets editorPage = showSet(editorDialog, "PrintSets", PrintSets.class, "Contact Sheet");
		// On the shared "Contact Sheet" the editor may copy it, but may not rename, delete, set
		// the default or edit the document settings.
		assertTrue(isEnabled(editorPage, "Copy..."));
		assertFalse(isEnabled(editorPage, "Rename..."));
		assertFalse(isEnabled(editorPage, "Delete"));
		assertFalse(isEnabled(editorPage, "Set as Default"));
		assertFalse(onEdt(() -> find(find(editorPage, DocumentSettings.class), JTextField.class).isEnabled()));
		// the tabs and sub-pages of the shared set can be looked through, and changed in nothing
		Grid grid = showAdvanced(editorPage, 0, Grid.class);
		assertTrue(onEdt(() -> find(editorPage, JTabbedPane.class).isEnabled() && find(editorPage, IconList.class).isEnabled()));
		assertFalse(onEdt(() -> find(grid, JSpinner.class).isEnabled()));
		// only the administrator imports sets
		rightClickSetChooser(editorPage);
		assertTrue(shownMenuItems().contains("Export to ZIP File..."));
		assertFalse(shownMenuItems().contains("Import from ZIP File"));

		// Choosing "Labels of editor" switches the same page object, which must now enable rename,
		// delete and document settings.
		showSet(editorDialog, "PrintSets", PrintSets.class, "Labels of editor");
		assertTrue(isEnabled(editorPage, "Rename..."));
		assertTrue(isEnabled(editorPage, "Delete"));
		assertTrue(onEdt(() -> find(find(editorPage, DocumentSettings.class), JTextField.class).isEnabled()));
		close(editorDialog, "Cancel");
	}
}
