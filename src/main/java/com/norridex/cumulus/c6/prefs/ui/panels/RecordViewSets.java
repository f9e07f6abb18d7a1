/*
 * Record view set page of the Preferences dialog. It builds no widgets of its own and only hands
 * its base panel the parts that differ per kind of set: the bundle texts of its labels, tooltips
 * and messages, and the two item managers (shared sets in the server settings, the active user's
 * own sets), both read from the dialog's working preferences tree. It also supplies the permission
 * names, the key of the remembered selection, the export file name and the editor of one set.
 * Changes to a set are passed on through the one SetChangeManager the dialog holds.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.recordviewsets.TableChooserPanel;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.RecordViewSet;

import javax.swing.JPanel;

/**
 * The view class for the Record View Set preferences panel.
 */
public class RecordViewSets extends BasePanel {

  // bundle helper
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    RecordViewSets.class.getClassLoader(), "preferences");

  // key in the preferences to store the selected last recently used Category
  // View Set
  private static final String LRU_SELECTED_SET = "LRU_SELECTED_RVS";


  /**
   * Constructor for the Record View Set Panel.
   * 
   * @param prefs
   *            preferences
   */
  public RecordViewSets(Preferences prefs) {
    // The Preferences dialog builds this page from its page factories the first time the page is
    // asked for, and passes itself in as prefs.
    super(prefs);
  }


  protected JPanel createConfigurationInstance(Item set) {
    // The item is cast to RecordViewSet, so it must be one; any other Item type ends in a
    // ClassCastException. Each call builds a new TableChooserPanel for that set.
    return new TableChooserPanel(this, (RecordViewSet)set);
  }


  protected void fireItemChanges(int changeType, String name) {
    // The SetChangeManager is created once per Preferences dialog and shared by all its pages. A
    // change reported here therefore reaches every listener on that manager, whichever page
    // registered it.
    getPreferences().getSetChangeManager()
        .fireRecordViewSetChanges(changeType, new SetChangeEvent(this, name));
  }


  protected String getDeleteSetMessage(String name) {
    // The set name is handed in as the only format argument, so it fills the message's
    // placeholder, e.g. a set named Proofs appears inside the delete confirmation text.
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.actions.delete.dialog.message.label",
        new Object[] { name });
  }


  protected String getDeleteSetTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.actions.delete.dialog.title.label");
  }


  protected String getInvalidNameErrorMessage() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.errors.invalidname.message.label");
  }


  protected String getInvalidNameErrorTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.errors.invalidname.title.label");
  }


  protected String getItemChooserPrefixLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.title.label");
  }


  protected String getItemCopyLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.copy.label");
  }


  protected String getItemCopyTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.copy.tooltip.label");
  }


  protected String getItemDeleteLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.delete.label");
  }


  protected String getItemDeleteTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.delete.tooltip.label");
  }


  protected ItemManager getItemManagerServer() {
    // Shared sets come from the server settings of the dialog's working tree, so edits stay in
    // that tree until OK saves it.
    return getPreferences().getServerRoot().getServerSettings().getRecordViewSetList();
  }


  protected ItemManager getItemManagerUser() {
    // The user's own sets belong to the user whose UID the server root gives as the current active
    // user.
    return getPreferences().getUserRoot().getRecordViewSetList();
  }


  protected String getItemRenameLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.rename.label");
  }


  protected String getItemRenameTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.rename.tooltip.label");
  }


  protected String getItemSetDefaultLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.default.label");
  }


  protected String getItemSetDefaultTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.default.tooltip.label");
  }


  protected String getItemDescriptionTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.selector.action.description.label");
  }


  protected String getLRUKey() {
    return LRU_SELECTED_SET;
  }


  protected String getNotEnoughPermissionsToViewSetLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.notenoughpermissionstoviewthisset.label");
  }


  protected String getPermissionCreateSharedSet() {
    // Each permission getter returns one fixed permission name for an action on record view sets.
    // The strings are used exactly as written, so any change to one names a different permission.
    return "$CreateSharedRecordViewSet";
  }


  protected String getPermissionDeleteSharedSet() {
    return "$DeleteSharedRecordViewSet";
  }


  protected String getPermissionManageUserSets() {
    return "$ManageUserRecordViewSet";
  }


  protected String getPermissionModifySharedSet() {
    return "$ModifySharedRecordViewSet";
  }


  protected String getPermissionSetDefaultSharedSet() {
    return "$SetDefaultSharedRecordViewSet";
  }


  protected String getPermissionViewSharedSet() {
    return "$ViewSharedRecordViewSet";
  }


  protected String getExportBaseFileName() {
    // Base of the file name used when sets of this page are exported.
    return "RecordViewSets";
  }
}
