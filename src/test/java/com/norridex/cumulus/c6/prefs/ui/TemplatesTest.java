/*
 * Tests for the Catalog Templates and Metadata Templates pages of the Preferences dialog in a
 * running client. Each test opens the dialog, changes a page through its Swing components on the
 * event dispatch thread, and closes the dialog with OK or Cancel. It then reads the server's
 * settings through serverRoot() to check that OK kept the change and Cancel dropped it. One client
 * is started for the whole class, so every test works on the same client and the same server
 * settings.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.findAll;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.select;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.showSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.MetadataTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.RecordFields;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.MetadataTemplate;
import com.norridex.cumulus.prefs.MetadataTemplateEntry;
import com.norridex.cumulus.server.SampleServer;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Catalog Templates and Metadata Templates pages.
 */
public class TemplatesTest {

	/**
	 * Runs once before the first test, so all tests share this client and see whatever earlier
	 * tests committed with OK.
	 */
	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	private static MetadataTemplateEntry serverEntry(String fieldUID) throws Exception {
		MetadataTemplate template = (MetadataTemplate) serverRoot().getServerSettings().getMetadataTemplatesList().getItem("Copyright");
		return template.getMetadataTemplateEntryList().getEntry(fieldUID);
	}

	/**
	 * Always ticks the box. The Cancel-then-OK order in the test is what makes the server value go
	 * from false to true.
	 */
	private static void keepCategoriesUnique(String button) throws Exception {
		Preferences dialog = openDialog();
		CatalogTemplates page = showSet(dialog, "CatalogTemplates", CatalogTemplates.class, "Basic");
		select(page, "Keep category names unique", true);
		close(dialog, button);
	}

	@Test
	public void aChangeOfACatalogTemplateIsKeptOnOkAndDroppedOnCancel() throws Exception {
		// Cancel comes first, so the server value must still be false before OK sets it.
		keepCategoriesUnique("Cancel");
		assertFalse(((CatalogTemplate) serverRoot().getServerSettings().getCatalogTemplates().getItem("Basic")).getLayout().keepCategoriesUnique());
		keepCategoriesUnique("OK");
		assertTrue(((CatalogTemplate) serverRoot().getServerSettings().getCatalogTemplates().getItem("Basic")).getLayout().keepCategoriesUnique());
	}

	@Test
	public void deleteOnTheFieldsOfACatalogTemplateOpensItsDialog() throws Exception {
		Preferences dialog = openDialog();
		CatalogTemplates page = showSet(dialog, "CatalogTemplates", CatalogTemplates.class, "Basic");
		// The "Delete..." button is looked up inside the RecordFields tab of the page, and the
		// dialog it opens is an AddFieldDialog.
		click(onEdt(() -> find(page, RecordFields.class)), "Delete...");
		AddFieldDialog delete = waitFor(AddFieldDialog.class);
		click(delete, "Cancel");
		// Waits for the field dialog to hide before closing the Preferences dialog, so that close
		// acts on a dialog with no child still open.
		waitUntil(() -> !delete.isShowing(), "the Delete dialog stays open");
		close(dialog, "Cancel");
	}

	/** Adds the fields of the selected record (the client's first) to the "Copyright" template. */
	private static void addFieldsOfTheSelectedRecord(String button) throws Exception {
		ClientDriver.selectRecords(0, 0);
		Preferences dialog = openDialog();
		ClientDriver.addField(showSet(dialog, "MetadataTemplates", MetadataTemplates.class, "Copyright"), "All fields of Harbour.jpg", "OK");
		close(dialog, button);
	}

	/** @return the row of the template's number field, the field Pages added first when there is none */
	private static int numberRow(MetadataTemplates page) throws Exception {
		// This takes at most two passes. For example, if the template has no type-2 entry, pass 0
		// gets -1 and adds Pages, then pass 1 finds the row Pages took. A second miss ends in the
		// AssertionError.
		for (int pass = 0; pass < 2; pass++) {
			// The table is read on the event dispatch thread because it is a live Swing component.
			int row = onEdt(() -> {
				ActionTable<?> table = find(page, ActionTable.class);
				for (int i = 0; i < table.getTable().getRowCount(); i++) {
					// Field type 2 is the integer core type in FieldTypesHelper's table
					// ("Integer", "Data Size", "Date Only", "Time Only").
					if (((MetadataTemplateEntry) table.getEntry(i)).getFieldType() == 2) {
						return i;
					}
				}
				return -1;
			});
			if (row >= 0) {
				return row;
			}
			ClientDriver.addField(page, "Pages", "OK");
		}
		throw new AssertionError("no number field");
	}

	@Test
	public void theValuesOfASelectedRecordAreKeptOnOkAndDroppedOnCancel() throws Exception {
		// After Cancel the server's template must have no Pages entry. After OK, Pages holds 1,
		// taken from the selected record.
		addFieldsOfTheSelectedRecord("Cancel");
		assertNull(serverEntry(SampleServer.UID_PAGES.toString()));

		addFieldsOfTheSelectedRecord("OK");
		assertEquals(1, serverEntry(SampleServer.UID_PAGES.toString()).getValue());
		// The categories entry stores its value as a packed string. Each item of the JPack is a
		// category path, collected into a list so the check does not depend on item order.
		JPack categories = new JPack(serverEntry(com.norridex.cumulus.GUID.UID_REC_CATEGORIES.toString()).getStringValue());
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < categories.countItems(); i++) {
			paths.add(categories.getStringAt(i));
		}
		assertTrue(paths.contains("$Categories:Places:Harbour") && paths.contains("$Keywords:Sea"));
	}

	@Test
	public void aValueThatIsNoNumberIsRefusedForANumberField() throws Exception {
		Preferences dialog = openDialog();
		MetadataTemplates page = showSet(dialog, "MetadataTemplates", MetadataTemplates.class, "Copyright");
		// This may add Pages to the template if it has no number field; the Cancel at 173 drops
		// that as well.
		int row = numberRow(page);
		onEdt(() -> {
			ActionTable<?> actionTable = find(page, ActionTable.class);
			JTable table = actionTable.getTable();
			MetadataTemplateEntry entry = (MetadataTemplateEntry) actionTable.getEntry(row);
			// Column 2 is the value column, the one edited here.
			table.editCellAt(row, 2);
			((JFormattedTextField) table.getEditorComponent()).setText("abc");
			table.getCellEditor().stopCellEditing();
			// After editing stops, the entry may hold no value or an Integer, but never the typed
			// text.
			assertTrue(entry.getValue() == null || entry.getValue() instanceof Integer);
			return null;
		});
		close(dialog, "Cancel");
	}
}
