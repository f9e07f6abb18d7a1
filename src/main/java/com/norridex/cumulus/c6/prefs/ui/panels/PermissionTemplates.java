/*
 * Configures the shared set-management panel for permission templates. It supplies bundle texts
 * under the prefs.dialog.permissiontemplates prefix, the permission names for shared-set actions,
 * the user and server template lists, and a DefaultView editor for each selected template. Unlike
 * the catalog template panel, it registers no set change listener and keeps the inherited editor
 * insets. Every change it reports goes through firePermissionTemplateChanges with this panel as
 * the source.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.permissiontemplates.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.PermissionTemplate;

import javax.swing.JPanel;

public class PermissionTemplates extends BasePanel {

	private static final BundleHelper	bundleHelper		= BundleHelper.getInstance(PermissionTemplates.class.getClassLoader(), "preferences");
	/**
	 * Returned by getLRUKey; it must stay distinct from the other panels' keys so their remembered
	 * selections do not collide.
	 */
	private static final String			LRU_SELECTED_SET	= "LRU_SELECTED_PT";

	public PermissionTemplates(Preferences preferences) {
		super(preferences);
	}

	@Override
	protected String getExportBaseFileName() {
		return "PermissionTemplates";
	}

	@Override
	protected JPanel createConfigurationInstance(Item item) {
		// The cast to PermissionTemplate means both item managers must supply that type, or this
		// throws ClassCastException.
		return new DefaultView(this, (PermissionTemplate) item);
	}

	@Override
	protected void fireItemChanges(int type, String itemID) {
		// The change type is passed through as given, and the event carries only this panel and
		// the item ID.
		getPreferences().getSetChangeManager().firePermissionTemplateChanges(type, new SetChangeEvent(this, itemID));
	}

	@Override
	protected String getDeleteSetMessage(String setName) {
		// The set name is substituted into the message's first placeholder.
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.actions.delete.dialog.message.label", new Object[] {setName});
	}

	@Override
	protected String getDeleteSetTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.actions.delete.dialog.title.label");
	}

	@Override
	protected String getInvalidNameErrorMessage() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.errors.invalidname.message.label");
	}

	@Override
	protected String getInvalidNameErrorTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.errors.invalidname.title.label");
	}

	@Override
	protected String getItemChooserPrefixLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.title.label");
	}

	@Override
	protected String getItemCopyLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.copy.label");
	}

	@Override
	protected String getItemCopyTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.copy.tooltip.label");
	}

	@Override
	protected String getItemDeleteLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.delete.label");
	}

	@Override
	protected String getItemDeleteTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.delete.tooltip.label");
	}

	@Override
	protected ItemManager getItemManagerServer() {
		// The server list holds shared templates and the user root holds personal ones; the base
		// panel receives both managers through these two hooks.
		return getPreferences().getServerRoot().getServerSettings().getPermissionTemplatesList();
	}

	@Override
	protected ItemManager getItemManagerUser() {
		return getPreferences().getUserRoot().getPermissionTemplatesList();
	}

	@Override
	protected String getItemRenameLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.rename.label");
	}

	@Override
	protected String getItemRenameTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.rename.tooltip.label");
	}

	@Override
	protected String getItemSetDefaultLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.default.label");
	}

	@Override
	protected String getItemSetDefaultTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.default.tooltip.label");
	}

	@Override
	protected String getItemDescriptionTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.selector.action.description.tooltip.label");
	}

	@Override
	protected String getLRUKey() {
		// Hands the base panel this panel's own LRU key.
		return LRU_SELECTED_SET;
	}

	@Override
	protected String getNotEnoughPermissionsToViewSetLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.notenoughpermissionstoviewthisset.label");
	}

	@Override
	protected String getPermissionCreateSharedSet() {
		// These permission names are literal identifiers, not bundle lookups, so they stay the
		// same in every locale.
		return "$CreateSharedPermissionTemplate";
	}

	@Override
	protected String getPermissionDeleteSharedSet() {
		return "$DeleteSharedPermissionTemplate";
	}

	@Override
	protected String getPermissionManageUserSets() {
		return "$ManageUserPermissionTemplates";
	}

	@Override
	protected String getPermissionModifySharedSet() {
		return "$ModifySharedPermissionTemplate";
	}

	@Override
	protected String getPermissionSetDefaultSharedSet() {
		return "$SetDefaultSharedPermissionTemplate";
	}

	@Override
	protected String getPermissionViewSharedSet() {
		return "$ViewSharedPermissionTemplate";
	}
}
