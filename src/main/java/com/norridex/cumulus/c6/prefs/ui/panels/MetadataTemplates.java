/*
 * Provides the Metadata Templates panel with its template-specific pieces: a DefaultView for one
 * chosen MetadataTemplate, change notices sent through the set change manager's metadata template
 * method, bundle-backed labels and tooltips, "$"-prefixed permission names, the user and server
 * template lists and an export base name. Static constants hold the logger, the BundleHelper for
 * the "preferences" bundle and the LRU key; no instance fields exist, so every method derives its
 * answer from getPreferences() or a literal.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.metadatatemplates.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.MetadataTemplate;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The view class for the Metadata Template preferences panel.
 */
public class MetadataTemplates extends BasePanel {

  // Logger
  private static final Logger log = Logging.getLogger(MetadataTemplates.class);

  // bundle helper
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    MetadataTemplates.class.getClassLoader(), "preferences");

  // key in the preferences to store the selected last recently used Metadata Template
  private static final String LRU_SELECTED_SET = "LRU_SELECTED_MT";


  /**
   * Constructor for the Metadata Template Panel.
   *
   * @param prefs preferences
   */
  public MetadataTemplates(Preferences prefs) {
    super(prefs);
  }


  // =======================================================================================================================
  // Create specific View instance
  // =======================================================================================================================
  protected JPanel createConfigurationInstance(Item set) {
    // The cast ties this panel to MetadataTemplate items; passing any other Item type throws
    // ClassCastException instead of building a view.
    return new DefaultView(this, (MetadataTemplate)set);
  }
  

  protected void fireItemChanges(int changeType, String name) {
    // The event is created per call with this panel as source and the template name, and the
    // change type is forwarded without checking.
    getPreferences().getSetChangeManager().fireMetadataTemplateChanges(changeType, new SetChangeEvent(this,name));
  }
  

  protected String getDeleteSetMessage(String name) {
    // The template name goes in as the single element of the argument array, handed to the lookup
    // together with the delete-message key.
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.actions.delete.dialog.message.label", new Object[] { name });
  }

  
  protected String getDeleteSetTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.actions.delete.dialog.title.label");
  }

  
  protected String getInvalidNameErrorMessage() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.errors.invalidname.message.label");
  }

  
  protected String getInvalidNameErrorTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.errors.invalidname.title.label");
  }
  
  
  /**
   * Every label getter follows the same pattern: a fixed key under prefs.dialog.metadatatemplates
   * looked up through the static helper, with no panel state involved.
   */
  protected String getItemChooserPrefixLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.title.label");
  }
  
  
  protected String getItemCopyLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.copy.label");
  }
  
  
  protected String getItemCopyTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.copy.tooltip.label");
  }
  
  
  protected String getItemDeleteLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.delete.label");
  }
  
  
  protected String getItemDeleteTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.delete.tooltip.label");  
  }
  
  
  protected ItemManager getItemManagerServer() {
    // Shared templates live under the server settings, personal ones under the user root read by
    // getItemManagerUser; both paths start from getPreferences() and throw NullPointerException if
    // any link is null.
    return getPreferences().getServerRoot().getServerSettings().getMetadataTemplatesList();
  }

  
  protected ItemManager getItemManagerUser() {
    return getPreferences().getUserRoot().getMetadataTemplatesList();
  }

  
  protected String getItemRenameLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.rename.label");
  }

  
  protected String getItemRenameTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.rename.tooltip.label");
  }

  
  protected String getItemSetDefaultLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.default.label");
  }

  
  protected String getItemSetDefaultTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.default.tooltip.label");
  }
  
  
  protected String getItemDescriptionTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.selector.action.description.tooltip.label");
  }

  
  protected String getLRUKey() {
    // "LRU_SELECTED_MT" is unique among the four set panels, so the last selected template is
    // remembered separately.
    return LRU_SELECTED_SET;
  }
  
  
  protected String getNotEnoughPermissionsToViewSetLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.notenoughpermissionstoviewthisset.label");
  }
  
  
  protected String getPermissionCreateSharedSet() {
    // Literal permission names, not bundle keys; the create, delete, modify, set-default and view
    // names use the singular "MetadataTemplate", the manage-user name the plural.
    return "$CreateSharedMetadataTemplate";
  }
  
  
  protected String getPermissionDeleteSharedSet() {
    return "$DeleteSharedMetadataTemplate";
  }
  
  
  protected String getPermissionManageUserSets() {
    return "$ManageUserMetadataTemplates";
  }
  
  
  protected String getPermissionModifySharedSet() {
    return "$ModifySharedMetadataTemplate";
  }
  
  
  protected String getPermissionSetDefaultSharedSet() {
    return "$SetDefaultSharedMetadataTemplate";
  }

  
  protected String getPermissionViewSharedSet() {
    return "$ViewSharedMetadataTemplate";
  }
  
  
  protected String getExportBaseFileName() {
    // Only the base name; no extension is added here.
    return "MetadataTemplates";
  }
}
