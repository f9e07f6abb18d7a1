/*
 * Configures the generic set-management panel for record filters. Most overrides return either a
 * localized string from the shared "preferences" bundle or a fixed permission identifier. The rest
 * supply the user-side or server-side filter list, the editor for one selected filter, the LRU key
 * and the export file name, or announce a change. The class keeps no per-instance state of its own
 * beyond what its constructor passes to the superclass.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.recordfilters.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.RecordFilter;

import javax.swing.JPanel;

public class RecordFilters extends BasePanel
{
  /**
   * Static, so every instance shares one helper; it resolves "preferences" through this class's
   * class loader.
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance( RecordFilters.class.getClassLoader(),
                                                                             "preferences" );

  /**
   * Returned unchanged by getLRUKey; the value is a storage key, so changing it stops lookups of
   * anything already stored under the old one.
   */
  private final static String LRU_SELECTED_SET = "LRU_SELECTED_RF";


  public RecordFilters (Preferences p)
  {
    super( p );
  }


  @Override
  protected JPanel createConfigurationInstance (Item item)
  {
    // The item must be a RecordFilter; any other Item type makes the cast throw ClassCastException
    // before a view is built.
    return new DefaultView( this, (RecordFilter)item );
  }


  @Override
  protected void fireItemChanges (int type, String itemID)
  {
    // The change type is passed through untouched; the event records this panel as its source and
    // carries only the item id, so listeners must look the filter up themselves.
    getPreferences().getSetChangeManager().fireRecordFilterChanges( type, new SetChangeEvent( this, itemID ) );
  }


  @Override
  protected String getDeleteSetMessage (String setName)
  {
    // The set name is the single format argument handed to the bundle pattern, so the localized
    // message decides where, or whether, the name appears.
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.actions.delete.dialog.message.label", new Object[] { setName } );
  }


  @Override
  protected String getDeleteSetTitle ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.actions.delete.dialog.title.label" );
  }


  @Override
  protected String getInvalidNameErrorMessage ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.errors.invalidname.message.label" );
  }


  @Override
  protected String getInvalidNameErrorTitle ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.errors.invalidname.title.label" );
  }


  @Override
  protected String getItemChooserPrefixLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.title.label" );
  }


  @Override
  protected String getItemCopyLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.copy.label" );
  }


  @Override
  protected String getItemCopyTooltip ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.copy.tooltip.label" );
  }


  @Override
  protected String getItemDeleteLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.delete.label" );
  }


  @Override
  protected String getItemDeleteTooltip ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.delete.tooltip.label" );
  }


  @Override
  protected ItemManager getItemManagerServer ()
  {
    // Shared filters are reached through the server root's server settings, while the user's own
    // filters hang directly off the user root.
    return getPreferences().getServerRoot().getServerSettings().getRecordFiltersList();
  }


  @Override
  protected ItemManager getItemManagerUser ()
  {
    return getPreferences().getUserRoot().getRecordFiltersList();
  }


  @Override
  protected String getItemRenameLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.rename.label" );
  }


  @Override
  protected String getItemRenameTooltip ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.rename.tooltip.label" );
  }


  @Override
  protected String getItemSetDefaultLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.default.label" );
  }


  @Override
  protected String getItemSetDefaultTooltip ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.default.tooltip.label" );
  }


  @Override
  protected String getItemDescriptionTooltip ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.selector.action.description.tooltip.label" );
  }


  @Override
  protected String getLRUKey ()
  {
    return LRU_SELECTED_SET;
  }


  @Override
  protected String getNotEnoughPermissionsToViewSetLabel ()
  {
    return bundleHelper.getStringFromBundle( "prefs.dialog.recordfilters.notenoughpermissionstoviewthisset.label" );
  }


  @Override
  protected String getPermissionCreateSharedSet ()
  {
    // These permission getters return fixed identifiers beginning with "$"; each must match the
    // server's permission name exactly, so a typo here silently denies the action.
    return "$CreateSharedRecordFilter";
  }


  @Override
  protected String getPermissionDeleteSharedSet ()
  {
    return "$DeleteSharedRecordFilter";
  }


  @Override
  protected String getPermissionManageUserSets ()
  {
    return "$ManageUserRecordFilters";
  }


  @Override
  protected String getPermissionModifySharedSet ()
  {
    return "$ModifySharedRecordFilter";
  }


  @Override
  protected String getPermissionSetDefaultSharedSet ()
  {
    return "$SetDefaultSharedRecordFilter";
  }


  @Override
  protected String getPermissionViewSharedSet ()
  {
    return "$ViewSharedRecordFilter";
  }


  @Override
  protected String getExportBaseFileName ()
  {
    // Plain base name without extension; whatever writes the export adds the rest.
    return "RecordFilters";
  }
}
