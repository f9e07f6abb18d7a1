/*
 * Drives the Catalog Settings page of the Preferences dialog, its field editor, the Add dialog for
 * record fields and the Normalize Fields wizard. It checks what reaches the catalogs of the
 * client's open collection. showCatalog and selectField pick a catalog and a field row on the
 * event dispatch thread, and catalog and records find an open catalog by name and its records
 * layout for the assertions. Clicks only queue the press, so every dialog that opens or closes is
 * waited for. Fields added directly to the layouts and changes closed with OK stay in the shared
 * client for later tests.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.clickMenuItem;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.findAll;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.wizards.WizardDialog;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldLinking;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.General;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.RecordFields;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.CustomField;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameEditor;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.server.SampleServer;
import com.norridex.cumulus.ui.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Catalog Settings page, its field editor and the Normalize Fields wizard.
 */
public class CatalogSettingsTest {

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/** Shows the catalog of the name on the Catalog Settings page. */
	private static CatalogSettings showCatalog(Preferences dialog, String name) throws Exception {
		// The page is chosen by its key in the dialog's list, then the catalog by its descriptor's
		// name in the view set chooser.
		return onEdt(() -> {
			find(dialog, JList.class).setSelectedValue("CatalogSettings", true);
			CatalogSettings page = find(dialog, CatalogSettings.class);
			JComboBox<?> catalogs = page.getViewSetChooser();
			// Every item is checked, so of two catalogs with one name the last is selected; an
			// unknown name leaves the chooser as it was.
			for (int i = 0; i < catalogs.getItemCount(); i++) {
				if (((Preferences.CatalogDescriptor) catalogs.getItemAt(i)).getName().equals(name)) {
					catalogs.setSelectedIndex(i);
				}
			}
			return page;
		});
	}

	/** Selects the row of the field of the name in the record fields' table. */
	private static RecordFields selectField(CatalogSettings page, String name) throws Exception {
		return onEdt(() -> {
			RecordFields recordFields = find(page, RecordFields.class);
			ActionTable<?> table = find(recordFields, ActionTable.class);
			for (int row = 0; row < table.getTable().getRowCount(); row++) {
				// Names are compared in the language of Preferences.CUMULUS_LANGUAGE_ID, the same
				// one the assertions read.
				if (((CatalogField) table.getEntry(row)).getName(Preferences.CUMULUS_LANGUAGE_ID).equals(name)) {
					table.getTable().setRowSelectionInterval(row, row);
				}
			}
			return recordFields;
		});
	}

	private static Catalog catalog(String name) throws Exception {
		// The catalog is looked up in the client's current collection window rather than in the
		// dialog, and an unknown name fails with an AssertionError.
		return onEdt(() -> {
			MultiItemCollection collection = Application.getInstance().getCurrentCollectionWindow().getMainRecordPane().getMultiItemCollection();
			for (int id : collection.getCatalogIDs()) {
				if (collection.getItemCollection(id).getCatalog().getName().equals(name)) {
					return collection.getItemCollection(id).getCatalog();
				}
			}
			throw new AssertionError("no catalog " + name);
		});
	}

	private static Layout records(String catalog) throws Exception {
		return catalog(catalog).getLayout(Catalog.TABLE_RECORDS);
	}

	/**
	 * Returns the first field of the name in the layout's order, or null if none has it; callers
	 * assert on that null.
	 */
	private static FieldDefinition fieldNamed(Layout layout, String name) {
		for (FieldDefinition field : layout) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	/** Renames the field in the field editor and keeps the categories of the catalog unique, then closes the dialog. */
	private static void renamePagesAndKeepCategoriesUnique(String button) throws Exception {
		// Each call opens a fresh dialog, so the test can run it once with Cancel and once with
		// OK.
		Preferences dialog = openDialog();
		CatalogSettings page = showCatalog(dialog, SampleServer.CATALOG_NAME);
		onEdt(() -> {
			// The check box is found by its text and set with setSelected instead of being
			// clicked.
			for (AbstractButton box : findAll(find(page, General.class), AbstractButton.class)) {
				if (box.getText().equals("Keep category names unique")) {
					box.setSelected(true);
				}
			}
			return null;
		});
		// selectField returns the Record Fields tab, whose Properties... button opens the field
		// editor for the selected row.
		click(selectField(page, "Pages"), "Properties...");
		FieldEditorDialog editor = waitFor(FieldEditorDialog.class);
		onEdt(() -> {
			// Tab 0 of the editor holds the name editor; its first text field takes the new name.
			find(editor, JTabbedPane.class).setSelectedIndex(0);
			find(find(editor, NameEditor.class), JTextField.class).setText("Page Count");
			return null;
		});
		click(editor, "OK");
		// Waiting here keeps the Preferences dialog from being closed while the field editor is
		// still open.
		waitUntil(() -> !editor.isShowing(), "the field editor stays open");
		close(dialog, button);
	}

	/**
	 * Cancel must leave Pages with its name and the category option off; OK must rename the field
	 * to Page Count and turn the option on.
	 */
	@Test
	public void aCatalogSettingAndAFieldChangedInTheEditorAreKeptOnOkAndDroppedOnCancel() throws Exception {
		renamePagesAndKeepCategoriesUnique("Cancel");
		assertEquals("Pages", records(SampleServer.CATALOG_NAME).getFieldDefinition(SampleServer.UID_PAGES).getName(Preferences.CUMULUS_LANGUAGE_ID));
		assertFalse(catalog(SampleServer.CATALOG_NAME).getProperties().keepCategoriesUnique());

		renamePagesAndKeepCategoriesUnique("OK");
		assertEquals("Page Count", records(SampleServer.CATALOG_NAME).getFieldDefinition(SampleServer.UID_PAGES).getName(Preferences.CUMULUS_LANGUAGE_ID));
		assertTrue(catalog(SampleServer.CATALOG_NAME).getProperties().keepCategoriesUnique());
	}

	/** Opens the Add dialog of the record fields on the Custom tab; returns the tab. */
	private static CustomField addCustomField(CatalogSettings page) throws Exception {
		click(onEdt(() -> find(page, RecordFields.class)), "Add...");
		AddFieldDialog addField = waitFor(AddFieldDialog.class);
		return onEdt(() -> {
			JTabbedPane tabs = find(addField, JTabbedPane.class);
			CustomField custom = find(addField, CustomField.class);
			// The Custom tab is selected by component rather than by index, so the order of the
			// tabs does not matter.
			tabs.setSelectedComponent(custom);
			return custom;
		});
	}

	@Test
	public void anAddedFieldReachesTheCatalogAndADeletedOneLeavesIt() throws Exception {
		Preferences dialog = openDialog();
		CustomField custom = addCustomField(showCatalog(dialog, SampleServer.CATALOG_NAME));
		// waitFor finds the Add dialog that addCustomField already waited for, since it is still
		// shown.
		AddFieldDialog addField = waitFor(AddFieldDialog.class);
		onEdt(() -> {
			find(custom, JTextField.class).setText("Photographer");
			// Both a name and the first list entry are set before OK; aCustomFieldNeedsAName shows
			// OK held off without a name.
			find(custom, JList.class).setSelectedIndex(0);
			return null;
		});
		click(addField, "OK");
		waitUntil(() -> !addField.isShowing(), "the Add dialog stays open");
		close(dialog, "OK");
		// The field is found by name because its GUID is only known after adding; that GUID then
		// identifies it for the deletion check.
		FieldDefinition added = fieldNamed(records(SampleServer.CATALOG_NAME), "Photographer");
		assertNotNull(added);

		Preferences secondDialog = openDialog();
		click(selectField(showCatalog(secondDialog, SampleServer.CATALOG_NAME), "Photographer"), "Delete...");
		// The question is found as a shown JDialog that holds a JOptionPane.
		JDialog question = waitFor(JDialog.class, candidate -> !findAll(candidate, JOptionPane.class).isEmpty());
		click(question, "Yes");
		close(secondDialog, "OK");
		// Deletion is checked by the added field's GUID, so another field of the same name could
		// not hide a failure.
		assertNull(records(SampleServer.CATALOG_NAME).getFieldDefinition(added.getFieldUID()));
	}

	/**
	 * Credit already exists in both catalogs with different GUIDs, so adding a Credit in the
	 * Sample Catalog must store it under the numbered name Credit 1.
	 */
	@Test
	public void aFieldOfATakenNameCopiedFromTheOtherCatalogIsNumberedFromOne() throws Exception {
		// a field of one name in each catalog, as made elsewhere: each has a GUID of its own
		records(SampleServer.CATALOG_NAME).add(new FieldDefinition(new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f31}"), "Credit", 0, 0, true));
		records(SampleServer.ARCHIVE_NAME).add(new FieldDefinition(new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f32}"), "Credit", 0, 0, true));
		Preferences dialog = openDialog();
		CatalogSettings page = showCatalog(dialog, SampleServer.CATALOG_NAME);
		// addField selects the field named Credit in every list of the Add dialog, switches to tab
		// 1, clicks OK and waits for the dialog to close.
		ClientDriver.addField(onEdt(() -> find(page, RecordFields.class)), "Credit", "OK");
		close(dialog, "OK");
		assertNotNull(fieldNamed(records(SampleServer.CATALOG_NAME), "Credit 1"));
	}

	/**
	 * OK must follow the name field: disabled while it is empty with a list entry chosen, and
	 * enabled once it holds Caption.
	 */
	@Test
	public void aCustomFieldNeedsAName() throws Exception {
		Preferences dialog = openDialog();
		CustomField custom = addCustomField(showCatalog(dialog, SampleServer.CATALOG_NAME));
		AddFieldDialog addField = waitFor(AddFieldDialog.class);
		AbstractButton ok = onEdt(() -> {
			find(custom, JList.class).setSelectedIndex(0);
			find(custom, JTextField.class).setText("");
			for (AbstractButton button : findAll(addField, AbstractButton.class)) {
				if (button.getText().equals("OK")) {
					return button;
				}
			}
			throw new AssertionError("no OK button");
		});
		// waitUntil polls for up to 15 seconds, giving the button time to follow the text.
		waitUntil(() -> !ok.isEnabled(), "OK is enabled for an empty name");
		onEdt(() -> {
			find(custom, JTextField.class).setText("Caption");
			return null;
		});
		waitUntil(ok::isEnabled, "OK is disabled for a name");
		// Both dialogs are cancelled, so no Caption field is added.
		click(addField, "Cancel");
		close(dialog, "Cancel");
	}

	@Test
	public void withNoFolderTheCatalogAloneIsNotOfferedOnceAUseIsChosen() throws Exception {
		Preferences dialog = openDialog();
		CatalogSettings page = showCatalog(dialog, SampleServer.CATALOG_NAME);
		General general = onEdt(() -> find(page, General.class));
		ClientDriver.select(general, "Use a central asset location", true);
		JComboBox<?> use = onEdt(() -> {
			for (JComboBox<?> combo : findAll(general, JComboBox.class)) {
				// The use chooser is the combo box whose item 1 reads Always. After choosing it,
				// the test waits for exactly two items, because without a folder the choice for
				// this catalog alone must not be offered.
				if (combo.getItemCount() > 1 && "Always".equals(combo.getItemAt(1).toString())) {
					combo.setSelectedIndex(1);
					return combo;
				}
			}
			throw new AssertionError("no choice of the central asset location's use");
		});
		waitUntil(() -> use.getItemCount() == 2, "\"Always, for this catalog alone\" is offered with no folder");
		close(dialog, "Cancel");
	}

	@Test
	public void fieldLinkingListsTheFieldOfEachModuleOnce() throws Exception {
		Preferences dialog = openDialog();
		click(selectField(showCatalog(dialog, SampleServer.CATALOG_NAME), "Color Mode"), "Properties...");
		FieldEditorDialog editor = waitFor(FieldEditorDialog.class);
		List<String> linked = onEdt(() -> {
			JTable table = find(find(editor, FieldLinking.class), ActionTable.class).getTable();
			List<String> modulesAndFields = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				modulesAndFields.add(table.getValueAt(row, 1) + ":" + table.getValueAt(row, 2));
			}
			return modulesAndFields;
		});
		assertFalse(linked.isEmpty());
		// Each row is keyed by its module and field, columns 1 and 2; a set of those keys as large
		// as the list means no pair appears twice.
		assertEquals(new HashSet<String>(linked).size(), linked.size());
		click(editor, "Cancel");
		waitUntil(() -> !editor.isShowing(), "the field editor stays open");
		close(dialog, "Cancel");
	}

	@Test
	public void normalizeFieldsGivesTheRedundantFieldOfTheArchiveTheGuidOfTheSampleCatalog() throws Exception {
		// The property is cleared again in the finally block, so it does not reach later tests
		// even if a step fails.
		System.setProperty("PrefsUseAdvancedFieldView", "true");
		try {
			Preferences dialog = openDialog();
			CatalogSettings page = showCatalog(dialog, SampleServer.CATALOG_NAME);
			onEdt(() -> {
				JComboBox<?> catalogs = page.getViewSetChooser();
				// A right click is posted as a MOUSE_CLICKED event with button 3 on the catalog
				// chooser, and the menu item is then looked up in the shown windows.
				catalogs.dispatchEvent(new MouseEvent(catalogs, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1,
						false, MouseEvent.BUTTON3));
				return null;
			});
			clickMenuItem("Normalize Fields");
			WizardDialog wizard = waitFor(WizardDialog.class);
			waitUntil(() -> buttonEnabled(wizard, "Next >"), "the catalogs are not listed");
			click(wizard, "Next >");
			waitUntil(() -> buttonEnabled(wizard, "Start"), "no redundant fields are found");
			// the GUID of the Sample Catalog chosen in the table's editor, which shows it with the catalogs' names; the choice ends the editing
			onEdt(() -> {
				for (JTable table : findAll(wizard, JTable.class)) {
					for (int row = 0; row < table.getRowCount(); row++) {
						// Only shown tables and rows whose first column starts with "Notes " are
						// edited; editCellAt starts the editor, whose combo box lists GUIDs
						// followed by a name in parentheses.
						if (table.isShowing() && table.getValueAt(row, 0).toString().startsWith("Notes ")) {
							table.editCellAt(row, 1);
							JComboBox<?> guids = (JComboBox<?>) table.getEditorComponent();
							for (int i = 0; i < guids.getItemCount(); i++) {
								if (guids.getItemAt(i).toString().startsWith(SampleServer.UID_NOTES + " (")) {
									guids.setSelectedIndex(i);
								}
							}
						}
					}
				}
				return null;
			});
			click(wizard, "Start");
			// Close becomes enabled once the wizard has run, so waiting for it waits for the
			// normalizing to end.
			waitUntil(() -> buttonEnabled(wizard, "Close"), "the fields are not normalized");
			click(wizard, "Close");
			close(dialog, "OK");
		} finally {
			System.clearProperty("PrefsUseAdvancedFieldView");
		}
		// After OK, the archive's Notes field must carry UID_NOTES, and UID_ARCHIVE_NOTES must be
		// gone from the archive's layout.
		FieldDefinition notes = fieldNamed(records(SampleServer.ARCHIVE_NAME), "Notes");
		assertEquals(SampleServer.UID_NOTES, notes.getFieldUID());
		assertNull(records(SampleServer.ARCHIVE_NAME).getFieldDefinition(SampleServer.UID_ARCHIVE_NOTES));
	}

	/**
	 * True only if some button with the text is both enabled and shown; otherwise false, and
	 * waitUntil keeps polling.
	 */
	private static boolean buttonEnabled(JDialog dialog, String text) {
		for (AbstractButton button : findAll(dialog, AbstractButton.class)) {
			if (text.equals(button.getText()) && button.isEnabled() && button.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
