/*
 * Configures the Asset Handling Sets panel with the parts that differ from other set panels: it
 * builds a view for a chosen AssetHandlingSet, reports set changes through the asset handling set
 * method of the set change manager, and returns localized labels, "$"-prefixed permission names,
 * item managers and an export name. Labels are read through one static BundleHelper bound to this
 * class's loader and the "preferences" bundle; the panel holds no per-instance fields, so each
 * call works only from getPreferences() or constants.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;

import javax.swing.JPanel;

/**
 * The view class for the Asset Handling Sets preferences panel.
 */
public class AssetHandlingSets extends BasePanel {

  // bundle helper
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    AssetHandlingSets.class.getClassLoader(), "preferences");

  // key in the preferences to store the selected last recently used Asset Handling Set
  private static final String LRU_SELECTED_SET = "LRU_SELECTED_AHS";


  /**
   * Constructor for the Asset Handling Sets View.
   *
   * @param prefs preferences
   */
  public AssetHandlingSets(Preferences prefs) {
    super(prefs);
  }


  // ===========================================================================
  // Create specific View instance
  // ===========================================================================
  protected JPanel createConfigurationInstance(Item set) {
    // Casting to AssetHandlingSet means the chosen item must be of that type; a set of another
    // kind fails here with ClassCastException.
    return new DefaultView(this, (AssetHandlingSet)set);
  }


  protected void fireItemChanges(int changeType, String name) {
    // The event names this panel as its source and carries the set name; the int change type goes
    // through as given, so its meaning is fixed by the caller.
    getPreferences().getSetChangeManager().fireAssetHandlingSetChanges(changeType, new SetChangeEvent(this, name));
  }


  protected String getDeleteSetMessage(String name) {
    // The name is wrapped in a one-element Object array passed with the key, so the set being
    // removed goes into the delete prompt lookup.
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.actions.delete.dialog.message.label", new Object[]{name});
  }


  protected String getDeleteSetTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.actions.delete.dialog.title.label");
  }


  protected String getInvalidNameErrorMessage() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.errors.invalidname.message.label");
  }

  protected String getInvalidNameErrorTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.errors.invalidname.title.label");
  }

  protected String getItemChooserPrefixLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.title.label");
  }


  protected String getItemCopyLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.copy.label");
  }


  protected String getItemCopyTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.copy.tooltip.label");
  }


  protected String getItemDeleteLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.delete.label");
  }


  protected String getItemDeleteTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.delete.tooltip.label");
  }


  protected ItemManager getItemManagerServer() {
    // Server-side sets are found through the server root's settings, user sets through the user
    // root just below; both come from the same Preferences object, and a null link in either chain
    // throws NullPointerException.
    return getPreferences().getServerRoot().getServerSettings().getAssetHandlingSetList();
  }


  protected ItemManager getItemManagerUser() {
    return getPreferences().getUserRoot().getAssetHandlingSetList();
  }


  protected String getItemRenameLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.rename.label");
  }


  protected String getItemRenameTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.rename.tooltip.label");
  }


  protected String getItemSetDefaultLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.default.label");
  }


  protected String getItemSetDefaultTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.default.tooltip.label");
  }


    protected String getItemDescriptionTooltip() {
        return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.selector.action.description.label");
    }


    protected String getLRUKey() {
    // Returns the "LRU_SELECTED_AHS" constant, which differs from the keys of the Asset Actions,
    // Category View Set and Metadata Template panels.
    return LRU_SELECTED_SET;
  }


  protected String getNotEnoughPermissionsToViewSetLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.notenoughpermissionstoviewthisset.label");
  }


  protected String getPermissionCreateSharedSet() {
    // The six permission methods return literal names rather than bundle keys, so translation
    // never touches them; each names asset handling sets specifically.
    return "$CreateSharedAssetHandlingSet";
  }


  protected String getPermissionDeleteSharedSet() {
    return "$DeleteSharedAssetHandlingSet";
  }


  protected String getPermissionManageUserSets() {
    return "$ManageUserAssetHandlingSet";
  }


  protected String getPermissionModifySharedSet() {
    return "$ModifySharedAssetHandlingSet";
  }


  protected String getPermissionSetDefaultSharedSet() {
    return "$SetDefaultSharedAssetHandlingSet";
  }


  protected String getPermissionViewSharedSet() {
    return "$ViewSharedAssetHandlingSet";
  }


  protected String getExportBaseFileName() {
    // Returned as-is; any suffix or path is not part of this string.
    return "AssetHandlingSets";
  }
}
