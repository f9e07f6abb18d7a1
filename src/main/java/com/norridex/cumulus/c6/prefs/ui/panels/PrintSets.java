/*
 * Configures the shared set-management panel for print sets. It provides texts under the
 * prefs.dialog.printsets bundle prefix, the permission names for shared print set actions, the
 * user and server print set lists, and a printsets DefaultView as the editor of a selected set. It
 * adds no listener of its own and keeps the inherited editor insets. Changes it makes are reported
 * via firePrintSetChanges with this panel as the source.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.PrintSet;

import javax.swing.JPanel;

public class PrintSets extends BasePanel {

	private static final BundleHelper	bundleHelper		= BundleHelper.getInstance(PrintSets.class.getClassLoader(), "preferences");
	/**
	 * Returned by getLRUKey; it must differ from the catalog and permission template keys so each
	 * panel keeps a separate remembered selection.
	 */
	private static final String			LRU_SELECTED_SET	= "LRU_SELECTED_PS";

	public PrintSets(Preferences preferences) {
		super(preferences);
	}

	@Override
	protected String getExportBaseFileName() {
		return "PrintSets";
	}

	@Override
	protected JPanel createConfigurationInstance(Item item) {
		// The item is cast to PrintSet, so the print set lists must hold only PrintSet items or
		// this throws.
		return new DefaultView(this, (PrintSet) item);
	}

	@Override
	protected void fireItemChanges(int type, String itemID) {
		// Wraps the item ID in an event sourced from this panel and forwards the caller's change
		// type unchanged.
		getPreferences().getSetChangeManager().firePrintSetChanges(type, new SetChangeEvent(this, itemID));
	}

	@Override
	protected String getDeleteSetMessage(String setName) {
		// The set name fills the message's first placeholder.
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.actions.delete.dialog.message.label", new Object[] {setName});
	}

	@Override
	protected String getDeleteSetTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.actions.delete.dialog.title.label");
	}

	@Override
	protected String getInvalidNameErrorMessage() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.errors.invalidname.message.label");
	}

	@Override
	protected String getInvalidNameErrorTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.errors.invalidname.title.label");
	}

	@Override
	protected String getItemChooserPrefixLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.title.label");
	}

	@Override
	protected String getItemCopyLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.copy.label");
	}

	@Override
	protected String getItemCopyTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.copy.tooltip.label");
	}

	@Override
	protected String getItemDeleteLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.delete.label");
	}

	@Override
	protected String getItemDeleteTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.delete.tooltip.label");
	}

	@Override
	protected ItemManager getItemManagerServer() {
		// Shared print sets come from the server settings and personal ones from the user root.
		return getPreferences().getServerRoot().getServerSettings().getPrintSetsList();
	}

	@Override
	protected ItemManager getItemManagerUser() {
		return getPreferences().getUserRoot().getPrintSetsList();
	}

	@Override
	protected String getItemRenameLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.rename.label");
	}

	@Override
	protected String getItemRenameTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.rename.tooltip.label");
	}

	@Override
	protected String getItemSetDefaultLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.default.label");
	}

	@Override
	protected String getItemSetDefaultTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.default.tooltip.label");
	}

	@Override
	protected String getItemDescriptionTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.selector.action.description.tooltip.label");
	}

	@Override
	protected String getLRUKey() {
		// Hands the base panel this panel's LRU key.
		return LRU_SELECTED_SET;
	}

	@Override
	protected String getNotEnoughPermissionsToViewSetLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.printsets.notenoughpermissionstoviewthisset.label");
	}

	@Override
	protected String getPermissionCreateSharedSet() {
		// The permission names are fixed literals, and changing one changes which right is checked
		// for that action.
		return "$CreateSharedPrintSet";
	}

	@Override
	protected String getPermissionDeleteSharedSet() {
		return "$DeleteSharedPrintSet";
	}

	@Override
	protected String getPermissionManageUserSets() {
		return "$ManageUserPrintSets";
	}

	@Override
	protected String getPermissionModifySharedSet() {
		return "$ModifySharedPrintSet";
	}

	@Override
	protected String getPermissionSetDefaultSharedSet() {
		return "$SetDefaultSharedPrintSet";
	}

	@Override
	protected String getPermissionViewSharedSet() {
		return "$ViewSharedPrintSet";
	}
}
