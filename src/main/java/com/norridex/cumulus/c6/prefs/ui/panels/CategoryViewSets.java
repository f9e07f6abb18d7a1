/*
 * Fills in the Category View Set panel: each selected CategoryViewSet gets its own ContentPanel,
 * changes are announced through the set change manager's category view set method, and labels,
 * permission names, item managers and an export name are returned for this kind of set. A single
 * static BundleHelper on the "preferences" bundle serves every label lookup, and apart from it and
 * the LRU key constant the class carries no fields, so results depend only on getPreferences() and
 * literals.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.ContentPanel;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;

import javax.swing.JPanel;

/**
 * The view class for the Category View Set preferences panel.
 */
public class CategoryViewSets extends BasePanel {

  // bundle helper
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    CategoryViewSets.class.getClassLoader(), "preferences");

  // key in the preferences to store the selected last recently used Category
  // View Set
  private static final String LRU_SELECTED_SET = "LRU_SELECTED_CVS";


  /**
   * Constructor for the Category View Set Panel.
   * 
   * @param prefs
   *            preferences
   */
  public CategoryViewSets(Preferences prefs) {
    super(prefs);
  }


  protected JPanel createConfigurationInstance(Item set) {
    // Unlike the asset panels, this one builds a ContentPanel; the cast to CategoryViewSet throws
    // ClassCastException if another Item kind is passed.
    return new ContentPanel(this, (CategoryViewSet)set);
  }


  protected void fireItemChanges(int changeType, String name) {
    // A new SetChangeEvent per call pairs this panel with the affected set name before it is
    // handed to the change manager along with the unchanged change type.
    getPreferences().getSetChangeManager()
        .fireCategoryViewSetChanges(changeType, new SetChangeEvent(this, name));
  }


  protected String getDeleteSetMessage(String name) {
    // The set name is the sole format argument, sent in an Object array together with the
    // delete-message key.
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.actions.delete.dialog.message.label",
        new Object[] { name });
  }


  protected String getDeleteSetTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.actions.delete.dialog.title.label");
  }


  protected String getInvalidNameErrorMessage() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.errors.invalidname.message.label");
  }


  protected String getInvalidNameErrorTitle() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.errors.invalidname.title.label");
  }


  protected String getItemChooserPrefixLabel() {
    // Like every label method here, the result depends only on the fixed key and the static bundle
    // helper, not on any panel state.
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.title.label");
  }


  protected String getItemCopyLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.copy.label");
  }


  protected String getItemCopyTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.copy.tooltip.label");
  }


  protected String getItemDeleteLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.delete.label");
  }


  protected String getItemDeleteTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.delete.tooltip.label");
  }


  protected ItemManager getItemManagerServer() {
    // Reads the shared list from the server root's settings; getItemManagerUser below reads the
    // user root, giving two separate sources for the same kind of set.
    return getPreferences().getServerRoot().getServerSettings().getCategoryViewSetList();
  }


  protected ItemManager getItemManagerUser() {
    return getPreferences().getUserRoot().getCategoryViewSetList();
  }


  protected String getItemRenameLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.rename.label");
  }


  protected String getItemRenameTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.rename.tooltip.label");
  }


  protected String getItemSetDefaultLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.default.label");
  }


  protected String getItemSetDefaultTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.default.tooltip.label");
  }


  protected String getItemDescriptionTooltip() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.selector.action.description.label");
  }


  protected String getLRUKey() {
    // "LRU_SELECTED_CVS" keeps the remembered category view set apart from those stored by the
    // other set panels.
    return LRU_SELECTED_SET;
  }


  protected String getNotEnoughPermissionsToViewSetLabel() {
    return bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.notenoughpermissionstoviewthisset.label");
  }


  protected String getPermissionCreateSharedSet() {
    // Permission names are fixed "$"-prefixed literals, not bundle lookups, so they do not vary
    // with locale.
    return "$CreateSharedCategoryViewSet";
  }


  protected String getPermissionDeleteSharedSet() {
    return "$DeleteSharedCategoryViewSet";
  }


  protected String getPermissionManageUserSets() {
    return "$ManageUserCategoryViewSet";
  }


  protected String getPermissionModifySharedSet() {
    return "$ModifySharedCategoryViewSet";
  }


  protected String getPermissionSetDefaultSharedSet() {
    return "$SetDefaultSharedCategoryViewSet";
  }


  protected String getPermissionViewSharedSet() {
    return "$ViewSharedCategoryViewSet";
  }


  protected String getExportBaseFileName() {
    // Plain base name for exported category view sets, with no extension added here.
    return "CategoryViewSets";
  }
}
