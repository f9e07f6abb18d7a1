/*
 * Builds the user-settings panel as a tabbed pane with five tabs: general, display, search,
 * printing and asset-handling set definitions. The constructor registers a close listener that
 * remembers the selected tab in a per-package preferences node. It then derives three settings
 * packs from the user's module preferences for the application module and finally calls
 * initComponents. initComponents creates the tabs, disables a tab when a matching replace
 * permission is held or the modify permission is missing, and picks the starting tab. That tab
 * comes from a one-time jump target matched against TAB_ constant names, or otherwise from the
 * remembered index.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.AssetHandlingSetDefinitions;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.Display;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.General;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.Printing;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.Search;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsDisplayPack;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsGeneralPack;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsSearchPack;
import com.norridex.cumulus.prefs.ModulePreferences;
import com.norridex.cumulus.prefs.ModulePreferencesList;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class UserSettings extends JPanel implements PackListener
{
  private final static BundleHelper bundleHelper = BundleHelper.getInstance( UserSettings.class.getClassLoader(),
                                                                             "preferences" );

  /**
   * Stays null until initComponents runs, which is why the close listener and both tab accessors
   * test it before use.
   */
  private JTabbedPane tabbedPane;

  // tabs
  private General general = null;
  private Display display = null;
  private Search search = null;
  private AssetHandlingSetDefinitions assetHandlingSetDefinition;
  
  // saving settings
  private Preferences preferencesLRU;
  private static final String LRU_SELECTED_TAB = "LRU_SELECTED_USER_TAB";

  // settings structures
  private com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
  private User user;
  private ModulePreferences applicationPreferences;

  private UserSettingsGeneralPack generalSettings;
  private UserSettingsSearchPack searchSettings;
  private UserSettingsDisplayPack displaySettings;
  private ModulePreferencesList userModulePreferencesList;

  private Printing print;

  // TABs ids
  private static final int TAB_GENERAL = 0;
  /**
   * The TAB_ values must equal the order of the addTab calls in initComponents; their field names
   * are also the jump-target strings accepted via the reflection block below.
   */
  private static final int TAB_DISPLAY = 1;
  private static final int TAB_SEARCH = 2;
  private static final int TAB_PRINT = 3;
  private static final int TAB_AHS = 4;


  /**
   * Filled once by the static block, e.g. "TAB_SEARCH" maps to 2; only read afterwards.
   */
  private static final Map<String, Integer> JUMP_TO_MANAGER = new HashMap<String, Integer>();

  // maps the names of the TAB_ constants to their tab indices, used as jump targets
  static {
    Class clazz = UserSettings.class;
    Field[] fields = clazz.getDeclaredFields();
    String tabConstantPrefix = "TAB_";
    for ( Field field : fields )
    {
      String sName = field.getName();
      // Only fields named with the TAB_ prefix are taken, so LRU_SELECTED_TAB and other constants
      // never become jump targets.
      if ( sName.startsWith( tabConstantPrefix ) )
      {
        try
        {
          // getInt(null) works because the TAB_ fields are static ints, and reflection from inside
          // this class may read its own private fields. A thrown access exception is swallowed and
          // just leaves that name unmapped.
          JUMP_TO_MANAGER.put( sName, field.getInt( null ) );
        }
        catch ( SecurityException ignore )
        {
        }
        catch ( IllegalAccessException ignore )
        {
        }
      }
    }
  }

  public UserSettings (com.norridex.cumulus.c6.prefs.ui.Preferences preferences, User user)
  {
    // The node is chosen by the runtime class's package, so a subclass in another package would
    // read and write a different remembered tab.
    preferencesLRU = Preferences.userNodeForPackage( getClass() );
    this.preferences = preferences;
    this.preferences.addCloseListener( new CloseListener() {
      @Override
      public void closing (CloseEvent e)
      {
        // Saves the selection while the dialog is closing; if the pane was never built,
        // TAB_GENERAL is stored instead.
        preferencesLRU.putInt( LRU_SELECTED_TAB, ((tabbedPane != null) ? tabbedPane.getSelectedIndex() : TAB_GENERAL) );
      }
  
  
      @Override
      public void closed (CloseEvent e)
      {
      }
    } );
    this.user = user;

    userModulePreferencesList = user.getUserModulePreferencesList();
    applicationPreferences = userModulePreferencesList.createModulePreferences( "com.norridex.application.cumulus",
                                                                                0 );

    // Each pack wraps preferences fetched with this panel passed as the PackListener argument, so
    // prepareToSavePack is invoked on this object.
    generalSettings = new UserSettingsGeneralPack( applicationPreferences.getGeneralPrefs( this ) );
    searchSettings = new UserSettingsSearchPack( applicationPreferences.getSearchPrefs( this ) );
    displaySettings = new UserSettingsDisplayPack( applicationPreferences.getDisplayPrefs( this ) );

    // Must run after the packs exist, because the tabs are built with this panel and its pack
    // getters would otherwise return null.
    initComponents();
  }


  public ModulePreferencesList getUserModulePreferencesList ()
  {
    return userModulePreferencesList;
  }


  public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences ()
  {
    return preferences;
  }


  public UserSettingsGeneralPack getGeneralSettings ()
  {
    return generalSettings;
  }


  public UserSettingsSearchPack getSearchSettings ()
  {
    return searchSettings;
  }


  public UserSettingsDisplayPack getDisplaySettings ()
  {
    return displaySettings;
  }


  @Override
  public void prepareToSavePack ()
  {
    // Null checks matter because destroy clears general. Only these three tabs are asked to push
    // their edits before the packs are read.
    if ( display != null )
    {
      display.prepareToSavePack();
    }
    if ( general != null )
    {
      general.prepareToSavePack();
    }
    if ( search != null )
    {
      search.prepareToSavePack();
    }
    generalSettings.getPack();
    searchSettings.getPack();
    displaySettings.getPack();
  }


  @Override
  public void packSaved ()
  {
  }


  private void initComponents ()
  {
    setLayout( new BorderLayout() );

    // Read once here; with no target, the remembered tab is used below instead.
    String jumpTo = preferences.popJumpToTarget();

    // tabs
    tabbedPane = new JTabbedPane();
    // A zero minimum size lets the surrounding layout shrink the pane below its tabs' preferred
    // size.
    tabbedPane.setMinimumSize( new Dimension( 0, 0 ) );

    general = new General( this );
    UserContext userContext = preferences.getCumulusSession().getUserContext();
    // Each flag is true when any server permission starts with the given identifier, see
    // hasReplaceSettingsServerPermission.
    boolean hasReplaceGeneralSettingsPermission = hasReplaceSettingsServerPermission( userContext, "$ReplaceUserSettingsPath/MoPr/[UID ]:[com.norridex.application.cumulus]/SOpG{d4c457e4-03c6-43ed-9186-66d56d277538}" );
    boolean hasReplaceDisplaySettingsPermission = hasReplaceSettingsServerPermission( userContext, "$ReplaceUserSettingsPath/MoPr/[UID ]:[com.norridex.application.cumulus]/SDis{d4c457e4-03c6-43ed-9186-66d56d277538}" );
    boolean hasReplaceSearchSettingsPermission = hasReplaceSettingsServerPermission( userContext, "$ReplaceUserSettingsPath/MoPr/[UID ]:[com.norridex.application.cumulus]/SSea{d4c457e4-03c6-43ed-9186-66d56d277538}" );

    // A tab is editable only when no replace permission matches and the modify permission is
    // present; e.g. holding $ModifyUserSettingsGeneral without the replace entry leaves General
    // enabled.
    if ( hasReplaceGeneralSettingsPermission ||
          !userContext.hasServerPermission( "$ModifyUserSettingsGeneral" ) )
    {
      general.setChildsEnabled( false );
    }

    display = new Display( this );
    if ( hasReplaceDisplaySettingsPermission ||
          !userContext.hasServerPermission( "$ModifyUserSettingsDisplay" ) )
    {
      display.setChildsEnabled( false );
    }

    search = new Search( this );
    if ( hasReplaceSearchSettingsPermission ||
          !userContext.hasServerPermission( "$ModifyUserSettingsSearch" ) )
    {
      search.setChildsEnabled( false );
    }

    print = new Printing( this );
    // Printing and asset handling reuse the general replace flag and differ only in their own
    // modify permission.
    if ( hasReplaceGeneralSettingsPermission ||
          !userContext.hasServerPermission( "$ModifyUserSettingsPrint" ) )
    {
      print.setChildsEnabled( false );
    }

    assetHandlingSetDefinition = new AssetHandlingSetDefinitions( this );
    if ( hasReplaceGeneralSettingsPermission ||
          !userContext.hasServerPermission( "$ModifyUserSettingsAssetHandling" ) )
    {
      assetHandlingSetDefinition.setChildsEnabled( false );
    }

    tabbedPane.addTab( bundleHelper.getStringFromBundle( "prefs.dialog.usersettings.tabs.general.label" ), general );
    tabbedPane.addTab( bundleHelper.getStringFromBundle( "prefs.dialog.usersettings.tabs.display.label" ), display );
    tabbedPane.addTab( bundleHelper.getStringFromBundle( "prefs.dialog.usersettings.tabs.search.label" ), search );
    tabbedPane.addTab( bundleHelper.getStringFromBundle( "prefs.dialog.usersettings.tabs.printing.label" ), print );
    tabbedPane.addTab( bundleHelper.getStringFromBundle( "prefs.dialog.usersettings.tabs.assethandlingsetdefinitions.label", false ), assetHandlingSetDefinition );

    setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );

    add( tabbedPane );

    int jumpToPosition = TAB_GENERAL;

    if ( !Str.isEmpty( jumpTo ) )
    {
      // Compares each key with the target; an unknown name leaves jumpToPosition at TAB_GENERAL.
      // E.g. "TAB_PRINT" yields 3.
      for ( Iterator<Map.Entry<String, Integer>> entryIter = JUMP_TO_MANAGER.entrySet().iterator(); entryIter.hasNext(); )
      {
        Map.Entry<String, Integer> entry = entryIter.next();
        String key = entry.getKey();
        if ( key.equals( jumpTo ) )
        {
          jumpToPosition = entry.getValue().intValue();
          break;
        }
      }
    }
    else
    {
      // Falls back to TAB_GENERAL when nothing has been stored yet.
      jumpToPosition = preferencesLRU.getInt( LRU_SELECTED_TAB, TAB_GENERAL );
    }

    // Accepts only 0 to 4 with five tabs; a stored or mapped value outside that range keeps the
    // pane's own selection, which is the first tab added.
    if ( jumpToPosition >= 0 && jumpToPosition <= tabbedPane.getTabCount() - 1 )
    {
      try
      {
        tabbedPane.setSelectedIndex( jumpToPosition );
      }
      catch ( Exception exc )
      {
        tabbedPane.setSelectedIndex( TAB_GENERAL );
      }
    }

  }


  /**
   * Prefix match, so any permission string that extends the identifier also counts as holding it.
   */
  private boolean hasReplaceSettingsServerPermission (UserContext userContext, String permissionIdentifier)
  {
    for ( String s : userContext.getServerPermissions() )
    {
      if ( s.startsWith( permissionIdentifier ) )
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Destroys the general tab and releases the reference to it.
   */
  public void destroy ()
  {
    // Afterwards prepareToSavePack skips the general tab; a second call throws
    // NullPointerException because general is already null.
    general.destroy();
    general = null;
  }


  /**
   * Returns -1 before initComponents has created the pane.
   */
  public int getSelectedTab ()
  {
    if ( tabbedPane == null )
    {
      return -1;
    }

    return tabbedPane.getSelectedIndex();
  }


  /**
   * The index is not checked here; JTabbedPane rejects an out-of-range value with
   * IndexOutOfBoundsException.
   */
  public void setSelectedTab (int tab)
  {
    if ( tabbedPane != null )
    {
      tabbedPane.setSelectedIndex( tab );
    }
  }
}
