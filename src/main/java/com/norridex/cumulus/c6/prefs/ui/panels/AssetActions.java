/*
 * Supplies the Asset Actions panel with everything specific to asset actions: a view built for one
 * selected AssetAction, change events sent to the asset-action method of the set change manager,
 * localized labels looked up by key in the "preferences" bundle, fixed permission names, the user
 * and server item managers and an export file base name. The class keeps no instance state; it
 * holds only two static constants, and every method computes its result from them, from
 * getPreferences() or from a literal.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.assetactions.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;

import javax.swing.JPanel;

/**
 * The view class for the Asset Actions preferences panel.
 */
public class AssetActions extends BasePanel {

  // bundle helper
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    AssetActions.class.getClassLoader(), "preferences");

  // key in the preferences to store the selected last recently used Asset Action
  private static final String LRU_SELECTED_SET = "LRU_SELECTED_AA";


  /**
   * Constructor for the Actions View.
   *
   * @param prefs preferences
   */
  public AssetActions(Preferences prefs) {
    super(prefs);
  }


  // ===========================================================================
  // Create specific AssetActions Configuration panel
  // ===========================================================================
  protected JPanel createConfigurationInstance(Item set) {
    // The cast assumes every item handed in is an AssetAction; any other Item subtype makes it
    // throw ClassCastException before a view is built.
    return new DefaultView(this, (AssetAction)set);
  }


  protected void fireItemChanges(int changeType, String name) {
    // A fresh SetChangeEvent carries this panel as source and the set name, so listeners can tell
    // which set changed; the change type is passed through unchanged.
    getPreferences().getSetChangeManager().fireAssetActionChanges(changeType, new SetChangeEvent(this, name));
  }


  protected String getDeleteSetMessage(String name) {
    // The set name travels as the only element of the argument array given with the key, so a name
    // such as "Rename Files" reaches the bundle lookup together with the message key.
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.actions.delete.dialog.message.label", new Object[]{name});
  }

  protected String getDeleteSetTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.actions.delete.dialog.title.label");
  }

  protected String getInvalidNameErrorMessage() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.errors.invalidname.message.label");
  }

  protected String getInvalidNameErrorTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.errors.invalidname.title.label");
  }

  protected String getItemChooserPrefixLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.title.label");
  }

  protected String getItemCopyLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.copy.label");
  }

  protected String getItemCopyTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.copy.tooltip.label");
  }

  protected String getItemDeleteLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.delete.label");
  }

  protected String getItemDeleteTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.delete.tooltip.label");
  }

  protected ItemManager getItemManagerServer() {
    // Shared sets come from the server settings, while getItemManagerUser reads the user root; a
    // null at any step of this chain ends in a NullPointerException.
    return getPreferences().getServerRoot().getServerSettings().getAssetActionsList();
  }

  protected ItemManager getItemManagerUser() {
    return getPreferences().getUserRoot().getAssetActionsList();
  }

  protected String getItemRenameLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.rename.label");
  }

  protected String getItemRenameTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.rename.tooltip.label");
  }

  protected String getItemSetDefaultLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.default.label");
  }

  protected String getItemSetDefaultTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.default.tooltip.label");
  }

    protected String getItemDescriptionTooltip() {
        return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.selector.action.description.tooltip.label");
    }

    protected String getLRUKey() {
    // The key differs from those of the other set panels, such as "LRU_SELECTED_AHS", so the last
    // chosen asset action is kept apart from their choices.
    return LRU_SELECTED_SET;
  }

  protected String getNotEnoughPermissionsToViewSetLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.notenoughpermissionstoviewthisset.label");
  }

  protected String getPermissionCreateSharedSet() {
    // Permission names are plain literals starting with "$", not bundle keys, so they stay the
    // same in every locale.
    return "$CreateSharedAssetAction";
  }

  protected String getPermissionDeleteSharedSet() {
    return "$DeleteSharedAssetAction";
  }

  protected String getPermissionManageUserSets() {
    return "$ManageUserAssetActions";
  }

  protected String getPermissionModifySharedSet() {
    return "$ModifySharedAssetAction";
  }

  protected String getPermissionSetDefaultSharedSet() {
    return "$SetDefaultSharedAssetAction";
  }

  protected String getPermissionViewSharedSet() {
    return "$ViewSharedAssetAction";
  }

  protected String getExportBaseFileName() {
    // Only the base of the export file name; nothing here adds an extension.
    return "AssetActions";
  }
}
