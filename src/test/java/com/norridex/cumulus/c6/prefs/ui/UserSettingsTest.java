/*
 * Tests for the User Settings page of the Preferences dialog and how its settings act elsewhere in
 * the client. openTab selects the page in the dialog's list and one of its tabs by index (0
 * General, 1 Display, 2 Search, 4 asset handling set definitions, as the tests use them). The
 * tests then check results through the user's preferences on the server, through what the Update
 * Records dialog starts with, or through what an Add Field dialog offers. All lookups and Swing
 * changes run through onEdt, on the event dispatch thread. The client is started once for the
 * class, so settings committed with OK carry into later tests.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.choose;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.findAll;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.select;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetHandlingSets;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.AssetHandlingSetDefinitions;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.Display;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.Search;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsDisplayPack;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updaterecords.UpdateRecordsConfigurationDialog;
import com.norridex.cumulus.server.SampleServer;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The User Settings page: the user's own settings in the server's preferences.
 */
public class UserSettingsTest {

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	private static CumulusSession clientSession() throws Exception {
		// Runs on the event dispatch thread because it walks the client's window objects.
		return onEdt(() -> Application.getInstance().getCurrentCollectionWindow().getMainRecordPane().getMultiItemCollection().getCumulusSession());
	}

	/** Opens the dialog at the tab of the User Settings page. */
	private static UserSettings openTab(Preferences dialog, int tab) throws Exception {
		return onEdt(() -> {
			// "UserSettings" is the key of the page's entry in the dialog's page list; selecting
			// it makes the page present to find.
			find(dialog, JList.class).setSelectedValue("UserSettings", true);
			UserSettings page = find(dialog, UserSettings.class);
			find(page, JTabbedPane.class).setSelectedIndex(tab);
			return page;
		});
	}

	/** Changes the small thumbnail size on the Display tab and ticks "Force the update" on the General tab. */
	private static void changeTwoTabs(Preferences dialog) throws Exception {
		UserSettings page = openTab(dialog, 0);
		select(page, "Force the update", true);
		openTab(dialog, 1);
		onEdt(() -> {
			Display display = find(page, Display.class);
			find(display, IconList.class).setSelectedIndex(0);
			find(display, JFormattedTextField.class).setValue(80);
			return null;
		});
	}

	private static UserSettingsDisplayPack serverDisplaySettings() throws Exception {
		CumulusSession session = clientSession();
		// The user part comes from CumulusUtils as "/USRS/[UID ]:[<user uid>]"; the rest of the
		// path addresses the display settings of the application.
		String path = CumulusUtils.createPreferencesPathForUser(session) + "/MoPr/[UID ]:[com.norridex.application.cumulus]/SDis";
		JPack pack = (JPack) session.getPreferences().getPreferences(path);
		// An absent pack is replaced by an empty record pack, so the getters still answer when the
		// user has no stored display settings.
		return new UserSettingsDisplayPack(pack != null ? pack : JPack.newRecordPack());
	}

	@Test
	public void aChangeInTwoTabsIsKeptInTheUsersPreferencesOnOkAndDroppedOnCancel() throws Exception {
		Preferences dialog = openDialog();
		changeTwoTabs(dialog);
		close(dialog, "Cancel");
		// After Cancel the server still has force update off and the small size at 64, the value
		// before the change.
		assertFalse(clientSession().getPreferences().getCumulusApplicationGeneralPrefs().getForceUpdate());
		assertEquals(64, serverDisplaySettings().getThumbnailSizeSmall());

		// A second dialog is opened because the first one was closed; the same two changes are
		// kept this time with OK.
		Preferences secondDialog = openDialog();
		changeTwoTabs(secondDialog);
		close(secondDialog, "OK");
		assertTrue(clientSession().getPreferences().getCumulusApplicationGeneralPrefs().getForceUpdate());
		assertEquals(80, serverDisplaySettings().getThumbnailSizeSmall());
	}

	/** @return the asset handling set that Update Records offers first for the first record */
	private static Object setUpdateRecordsStartsWith() throws Exception {
		// Selects the first record, reads which set Update Records preselects, and cancels the
		// command so nothing is updated.
		ClientDriver.selectRecords(0, 0);
		choose("Update Records");
		UpdateRecordsConfigurationDialog updateRecords = waitFor(UpdateRecordsConfigurationDialog.class);
		Object set = onEdt(() -> find(updateRecords, JComboBox.class).getSelectedItem());
		click(updateRecords, "Cancel");
		return set;
	}

	@Test
	public void theSetForCatalogingOfTheCatalogIsTheOneUpdateRecordsStartsWith() throws Exception {
		Preferences dialog = openDialog();
		UserSettings page = openTab(dialog, 4);
		AssetHandlingSetDefinitions definitions = onEdt(() -> find(page, AssetHandlingSetDefinitions.class));
		// Ticking the per-catalog box is what makes the choosers usable. The first combo box shows
		// the catalog and the second the set used for cataloging.
		select(definitions, "Asset handling sets per catalog:", true);
		onEdt(() -> {
			List<JComboBox> choosers = findAll(definitions, JComboBox.class);
			assertEquals("Sample Catalog", choosers.get(0).getSelectedItem().toString());
			choosers.get(1).setSelectedItem("Write Metadata");
			return null;
		});
		close(dialog, "OK");

		assertEquals("Write Metadata", setUpdateRecordsStartsWith());
	}

	@Test
	public void aSetRenamedOnTheAssetHandlingSetsPageStaysChosenUnderItsNewName() throws Exception {
		Preferences dialog = openDialog();
		UserSettings page = openTab(dialog, 4);
		AssetHandlingSetDefinitions definitions = onEdt(() -> find(page, AssetHandlingSetDefinitions.class));
		AssetHandlingSets sets = ClientDriver.showSet(dialog, "AssetHandlingSets", AssetHandlingSets.class, "Standard");
		// nameSet copies "Standard" under the new name. The OK click confirms the naming dialog it
		// returns.
		click(ClientDriver.nameSet(sets, "Copy...", "My Importer", false), "OK");
		waitUntil(() -> "My Importer".equals(find(sets, JComboBox.class).getSelectedItem()), "the copy is not chosen");
		// The chooser is fetched once and kept, so the same component can be checked after the
		// rename at 435.
		JComboBox<?> forCataloging = onEdt(() -> findAll(definitions, JComboBox.class).get(1));
		onEdt(() -> {
			forCataloging.setSelectedItem("My Importer");
			return null;
		});
		assertEquals("My Importer", onEdt(forCataloging::getSelectedItem));

		click(ClientDriver.nameSet(sets, "Rename...", "Team Importer", false), "OK");
		// The rename happens on another page, and the chooser must follow it without being set
		// again.
		waitUntil(() -> "Team Importer".equals(forCataloging.getSelectedItem()), "the renamed set is not chosen under its new name");
		close(dialog, "OK");

		// After OK the new name must also reach the server, since Update Records starts with it.
		assertEquals("Team Importer", setUpdateRecordsStartsWith());
	}

	/** @return the GUIDs of the fields that the dialog offers */
	private static List<String> offeredFields(AddFieldDialog addField) throws Exception {
		// Collects the field UIDs of every FieldDescriptor element in all of the dialog's lists.
		// Other elements, such as headings, are skipped.
		return onEdt(() -> {
			List<String> uids = new ArrayList<String>();
			for (JList<?> list : findAll(addField, JList.class)) {
				ListModel<?> model = list.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					if (model.getElementAt(i) instanceof FieldDescriptor) {
						uids.add(((FieldDescriptor) model.getElementAt(i)).getFieldUID());
					}
				}
			}
			return uids;
		});
	}

	@Test
	public void aQuickSearchFieldOfTheListIsNotOfferedAgain() throws Exception {
		Preferences dialog = openDialog();
		UserSettings page = openTab(dialog, 2);
		Search search = onEdt(() -> find(page, Search.class));
		select(search, "Search these fields:", true);
		click(search, "Add...");
		AddFieldDialog addField = waitFor(AddFieldDialog.class);
		String notes = SampleServer.UID_NOTES.toString();
		// Notes must be offered before it is added, or the check at 484 would prove nothing.
		assertTrue(offeredFields(addField).contains(notes));
		onEdt(() -> {
			for (JList<?> list : findAll(addField, JList.class)) {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					// Notes is selected in every list that holds it.
					if (list.getModel().getElementAt(i) instanceof FieldDescriptor && notes.equals(((FieldDescriptor) list.getModel().getElementAt(i)).getFieldUID())) {
						list.setSelectedIndex(i);
					}
				}
			}
			find(addField, JTabbedPane.class).setSelectedIndex(1);
			return null;
		});
		click(addField, "OK");
		// Waits for the first dialog to hide, so the next "Add..." opens a new one.
		waitUntil(() -> !addField.isShowing(), "the Add Field dialog stays open");

		click(search, "Add...");
		// The predicate skips the first dialog, so waitFor cannot answer the old instance.
		AddFieldDialog again = waitFor(AddFieldDialog.class, candidate -> candidate != addField);
		// Once Notes is in the quick search list, the new dialog must no longer offer it.
		assertFalse(offeredFields(again).contains(notes));
		click(again, "Cancel");
		close(dialog, "Cancel");
	}
}
