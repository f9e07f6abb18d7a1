/*
 * Drives the running client's Preferences dialog through the Asset Handling Sets page and checks
 * what is saved afterwards. Each test opens a dialog, edits a set through one of its tabs with the
 * ClientDriver helpers, and closes it with OK or Cancel. It then reads the set back from
 * serverRoot() or from the current user's sets. No test restores what it saved with OK.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.choose;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.nameSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.select;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.showSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetHandlingSets;
import com.norridex.cumulus.c6.prefs.ui.panels.MetadataTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.AssetAccess;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.AssetFormats;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.Cataloging;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.Thumbnails;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updateassets.UpdateAssetsConfigurationDialog;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.ServerRoot;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Asset Handling Sets page.
 */
public class AssetHandlingSetsTest {

	/**
	 * Runs once before the tests of this class, so every test works against the same started
	 * client.
	 */
	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/** Shows the set on the page and returns its tab of the type. */
	private static <T extends Component> T showTab(Preferences dialog, String set, Class<T> tab) throws Exception {
		// The named set is brought up on the AssetHandlingSets page and the tab is looked up
		// inside onEdt, whose result is the lambda's value, so the caller gets the tab component
		// itself.
		AssetHandlingSets page = showSet(dialog, "AssetHandlingSets", AssetHandlingSets.class, set);
		return onEdt(() -> find(page, tab));
	}

	private static AssetHandlingSet serverSet(String name) throws Exception {
		// Reads the set from the server settings rather than from an open dialog, so it shows only
		// what was saved; the cast assumes the list item is an AssetHandlingSet.
		return (AssetHandlingSet) serverRoot().getServerSettings().getAssetHandlingSetList().getItem(name);
	}

	@Test
	public void aChangeOfTheThumbnailSizeIsKeptOnOkAndDroppedOnCancel() throws Exception {
		Preferences dialog = openDialog();
		// Choosing Large in a dialog closed with Cancel must leave the stored size at 1; the same
		// choice closed with OK must store 2.
		select(showTab(dialog, "Standard", Thumbnails.class), "Large", true);
		close(dialog, "Cancel");
		assertEquals(1, serverSet("Standard").getThumbnailSize());

		Preferences secondDialog = openDialog();
		select(showTab(secondDialog, "Standard", Thumbnails.class), "Large", true);
		close(secondDialog, "OK");
		assertEquals(2, serverSet("Standard").getThumbnailSize());
	}

	@Test
	public void aViewSetOrTemplateAddedElsewhereIsNotTakenForASetThatChoseNone() throws Exception {
		Preferences dialog = openDialog();
		// Standard's Cataloging tab is shown before the copies below are made, and the test then
		// checks that neither new view set nor new template was filled into Standard.
		showTab(dialog, "Standard", Cataloging.class);
		click(nameSet(showSet(dialog, "RecordViewSets", RecordViewSets.class, "Standard"), "Copy...", "My View", true), "OK");
		click(nameSet(showSet(dialog, "MetadataTemplates", MetadataTemplates.class, "Copyright"), "Copy...", "My Template", true), "OK");
		close(dialog, "OK");
		// Null means Standard still refers to no view set and no template after the dialog is
		// saved.
		assertNull(serverSet("Standard").getPreFillerRecordViewSet());
		assertNull(serverSet("Standard").getMetadataTemplate());
	}

	@Test
	public void anOtherThumbnailSizeIsKeptWithinItsBounds() throws Exception {
		Preferences dialog = openDialog();
		Thumbnails thumbnails = showTab(dialog, "Write Metadata", Thumbnails.class);
		// With Other chosen, the 5000 typed into the numeric field is expected to be saved as
		// 2048, with the size value 3.
		select(thumbnails, "Other", true);
		onEdt(() -> {
			find(thumbnails, NumbersOnlyTextField.class).setText("5000");
			return null;
		});
		close(dialog, "OK");
		assertEquals(3, serverSet("Write Metadata").getThumbnailSize());
		assertEquals(2048, serverSet("Write Metadata").getThumbnailSizeOther());
	}

	@Test
	public void oneClickDeactivatesTheSelectedActiveFormat() throws Exception {
		Preferences dialog = openDialog();
		// This set is read back below from the current user's own list, not from the server
		// settings.
		AssetHandlingSets page = showSet(dialog, "AssetHandlingSets", AssetHandlingSets.class, "Imports of admin");
		// the tab is made when it is first shown
		AssetFormats formats = onEdt(() -> {
			// The tab at index 3 is selected before AssetFormats is looked up, so that find can
			// return it.
			find(page, JTabbedPane.class).setSelectedIndex(3);
			// Row 0 is selected, so the Deactivate click applies to the first format entry, which
			// the final assertion checks.
			find(find(page, AssetFormats.class), ActionTable.class).getTable().setRowSelectionInterval(0, 0);
			return find(page, AssetFormats.class);
		});
		// the button names the action for the selected row
		click(formats, "Deactivate");
		close(dialog, "OK");
		ServerRoot root = serverRoot();
		// The set belongs to the active user, so it is found through the current user's UID
		// instead of the server settings.
		AssetHandlingSet own = (AssetHandlingSet) root.getUsers().getUserByUID(root.getCurrentActiveUserUID()).getAssetHandlingSetList().getItem("Imports of admin");
		assertFalse(own.getAssetFormatsList().getEntries().get(0).getIsActive());
	}

	@Test
	public void updateAssetsOffersTheSetsThatNowWriteMetadata() throws Exception {
		Preferences dialog = openDialog();
		AssetAccess standard = showTab(dialog, "Standard", AssetAccess.class);
		// Standard is switched to writing metadata and Write Metadata to never writing it, so the
		// two sets swap roles before Update Assets is opened.
		select(standard, "Write to the asset and its metadata", true);
		AssetAccess writeMetadata = showTab(dialog, "Write Metadata", AssetAccess.class);
		select(writeMetadata, "Never write metadata to assets", true);
		close(dialog, "OK");

		// Records are selected before the Update Assets command is chosen.
		ClientDriver.selectRecords(0, 0);
		choose("Update Assets");
		UpdateAssetsConfigurationDialog updateAssets = waitFor(UpdateAssetsConfigurationDialog.class);
		JComboBox<?> sets = onEdt(() -> find(updateAssets, JComboBox.class));
		// The combo box must hold exactly one entry, Standard, so the sets offered follow the
		// settings just saved.
		assertEquals(1, sets.getItemCount());
		assertEquals("Standard", sets.getItemAt(0));
		click(updateAssets, "Cancel");
	}
}
