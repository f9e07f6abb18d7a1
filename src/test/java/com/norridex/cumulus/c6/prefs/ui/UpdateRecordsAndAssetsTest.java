/*
 * Tests of the Update Records and Update Assets commands on records selected in the running
 * client. Each test selects a record by index and runs the command through choose. It fills the
 * command's configuration dialog, then polls the record or its asset until the expected value
 * shows up, because the update continues after OK returns. A third test switches the asset
 * handling sets' write-to-assets flag in the server preferences and checks that the Update Assets
 * command follows it.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.choose;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import com.norridex.cumulus.Item;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updateassets.UpdateAssetsConfigurationDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updaterecords.UpdateRecordsConfigurationDialog;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.server.SampleServer;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.JPack;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Update Records and Update Assets on the selected records.
 */
public class UpdateRecordsAndAssetsTest {

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/**
	 * Looks a record up by its ID in the first catalog of the current collection window. The tests
	 * pair selection index 1 with ID 2 and index 2 with ID 3.
	 */
	private static Item record(int id) throws Exception {
		MultiItemCollection collection = Application.getInstance().getCurrentCollectionWindow().getMainRecordPane().getMultiItemCollection();
		return collection.getItemCollection(collection.getCatalogIDs().get(0)).getItemByID(id);
	}

	/** Unchecks "Update only these fields", which the dialogs remember from their last use. */
	private static void updateAllFields(Window dialog) throws Exception {
		onEdt(() -> {
			for (JCheckBox checkBox : ClientDriver.findAll(dialog, JCheckBox.class)) {
				if (checkBox.getText().equals("Update only these fields:")) {
					checkBox.setSelected(false);
				}
			}
			return null;
		});
	}

	@Test
	public void updateRecordsReadsTheEditedMetadataOfTheSelectedAsset() throws Exception {
		// the asset of the second sample record was retouched since it was cataloged
		ClientDriver.selectRecords(1, 1);
		choose("Update Records");
		UpdateRecordsConfigurationDialog dialog = waitFor(UpdateRecordsConfigurationDialog.class);
		updateAllFields(dialog);
		click(dialog, "OK");

		// Polls, because the update is not finished when click returns. An exception while reading
		// counts as "not yet" instead of failing the test.
		waitUntil(() -> {
			try {
				return "Cover picture, retouched".equals(record(2).getStringValue(SampleServer.UID_NOTES));
			} catch (Exception e) {
				return false;
			}
		}, "the record was not updated from its asset");
	}

	@Test
	public void updateAssetsWritesTheRecordIntoItsAssetThroughASetThatWritesMetadata() throws Exception {
		// Seeds the asset's Notes with "stale", so the check at 265 passes only if Update Assets
		// really wrote the record's Notes value into the asset.
		record(3).setAssetMetadata(SampleServer.UID_NOTES, "stale");
		ClientDriver.selectRecords(2, 2);
		choose("Update Assets");
		UpdateAssetsConfigurationDialog dialog = waitFor(UpdateAssetsConfigurationDialog.class);

		// only the asset handling sets that write metadata to assets are offered
		JComboBox<?> sets = onEdt(() -> find(dialog, JComboBox.class));
		// Exactly one set is offered, and it is the one that writes metadata.
		assertEquals(1, sets.getItemCount());
		assertEquals("Write Metadata", sets.getItemAt(0));
		updateAllFields(dialog);
		click(dialog, "OK");

		waitUntil(() -> {
			try {
				return "Spring issue".equals(record(3).getAssetMetadata(SampleServer.UID_NOTES));
			} catch (Exception e) {
				return false;
			}
		}, "the asset was not written");
	}

	@Test
	public void updateAssetsIsEnabledOnlyWhileASetThatWritesMetadataIsAllowed() throws Exception {
		com.norridex.cumulus.prefs.Preferences preferences = record(1).getItemCollection().getCumulusSession().getPreferences();
		// The asset handling sets live as one JPack under this path in the server preferences.
		JPack sets = (JPack) preferences.getPreferences("/SSET/AHST");
		assertEquals(true, ClientDriver.isEnabled("Update Assets"));

		// noneWrites is built from the data of sets and changed in place. sets itself is what goes
		// back at 285, to restore the starting state.
		JPack noneWrites = new JPack(sets.getData());
		for (int i = 0; i < noneWrites.countItems(); i++) {
			// A 0 in each set's write-to-assets key leaves no set that writes metadata, which
			// should disable the command.
			noneWrites.getPackageAt(i).putInt(AssetHandlingSet.KEY_WRITE_MD_TO_ASSETS, 0);
		}
		preferences.setPreferences("/SSET/AHST", noneWrites);
		assertEquals(false, ClientDriver.isEnabled("Update Assets"));

		preferences.setPreferences("/SSET/AHST", sets);
		assertEquals(true, ClientDriver.isEnabled("Update Assets"));
	}
}
