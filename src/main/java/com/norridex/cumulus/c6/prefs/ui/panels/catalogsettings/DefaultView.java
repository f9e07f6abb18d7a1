/*
 * Builds the catalog settings panel as a tabbed pane. The General, record-field and category-field
 * tabs are always present. Mirroring and permission-summary tabs are added only for a remote
 * connection to a catalog whose database engine GUID equals UID_SELECTOR_CUE, and they are built
 * lazily through DelayedActivator callbacks. A close listener on the preferences stores the
 * selected tab index, and initComponents restores it when the view is built. The childsEnabled
 * flag is shared by setChildsEnabled and the lazy tab factories, so a tab created later still
 * picks up a disabled state.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedActivator;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedTabbedPane;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.CategoryFields;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.General;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.Mirroring;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.PermissionSummary;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.RecordFields;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.usermanagement.AuthenticationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Default view of the catalog settings.
 */
public class DefaultView extends JPanel implements BaseSubView {
    private static final Logger							log = Logging.getLogger(DefaultView.class);
	private static final BundleHelper bundleHelper	= BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");
	
	// remember the last selected tab
	private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
	/**
	 * Key under which the selected tab index is written on close and read back in initComponents.
	 */
	private static final String LRU_SELECTED_TAB = "LRU_SELECTED_CATALOG_TAB";
	private DelayedTabbedPane tabbedPane;
	private com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
	private CatalogSettings		catalogSettings;
	private CatalogSettingsRoot catalogSettingsRoot;
	private Catalog				catalog;
	private General general;
	private RecordFields recordFields;
	private CategoryFields categoryFields;
	/**
	 * Stays null until its delayed tab is first activated, which is why setChildsEnabled and
	 * destroy check for null.
	 */
	private Mirroring mirroring = null;
	private PermissionSummary permissionSummary = null;
	/**
	 * Last value passed to setChildsEnabled, kept so that tabs created later by their activators
	 * can apply it.
	 */
	private boolean childsEnabled = true;
	private boolean isMirroringAdmin = false;
	/**
	 * Fixed at construction; true only when the catalog's database engine GUID equals
	 * UID_SELECTOR_CUE.
	 */
	private final boolean isCuDBEngineCatalog;
	
	public DefaultView(com.norridex.cumulus.c6.prefs.ui.Preferences prefs, CatalogSettings catalogSettings, CatalogSettingsRoot catalogSettingsRoot, Catalog catalog) {
		super();
		
		this.preferences = prefs;
		this.catalogSettings = catalogSettings;
		this.catalogSettingsRoot = catalogSettingsRoot;
		this.catalog = catalog;
		
		// The permission is checked once for this catalog and is not refreshed while the view is
		// open.
		isMirroringAdmin = prefs.getCumulusSession().getUserContext().hasPermission("$ManageCatalogMirroring", catalog);
		isCuDBEngineCatalog = GUID.UID_SELECTOR_CUE.equals(catalogSettingsRoot.getInfo().getDatabaseEngine());
		
		preferences.addCloseListener(new CloseListener() {
			/**
			 * @see com.norridex.common.utils.events.CloseListener#closing(com.norridex.common.utils.events.CloseEvent)
			 */
			@Override
			public void closing(CloseEvent event) {
				// tabbedPane is null after destroy, so a close after that stores 0 instead of
				// failing.
				preferencesLRU.putInt(LRU_SELECTED_TAB, tabbedPane != null ? tabbedPane.getSelectedIndex() : 0);
			}
			
			/**
			 * @see com.norridex.common.utils.events.CloseListener#closed(com.norridex.common.utils.events.CloseEvent)
			 */
			@Override
			public void closed(CloseEvent event) {
			}
		});

		// Runs last so that the catalog, settings root and preferences fields are already assigned
		// when the tabs are constructed with them or with this view.
		initComponents();
	}

	public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences() {
		return preferences;
	}

	public boolean isLocalConnection() {
		return !catalog.getIsRemoteCatalog();
	}
	
	public Catalog getCatalog() {
		return catalog;
	}
	public CatalogSettingsRoot getCatalogSettingsRoot() {
		return catalogSettingsRoot;
	}
	public CatalogSettings getCatalogSettings() {
		return catalogSettings;
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		
		// General receives the whole view, while the two field tabs receive the preferences, the
		// catalog and their field list directly.
		general = new General(this);
		recordFields = new RecordFields(preferences, catalog, catalogSettingsRoot, catalogSettingsRoot.getCatalogRecordFieldList());
		categoryFields = new CategoryFields(preferences, catalog, catalogSettingsRoot, catalogSettingsRoot.getCatalogCategoryFieldList());
		
		tabbedPane = new DelayedTabbedPane();
		// A zero minimum size lets the BorderLayout shrink the pane below the preferred size of
		// its tabs.
		tabbedPane.setMinimumSize(new Dimension(0, 0));
		
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.general.label"), general);
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.recordfields.label"), recordFields);
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.categoryfields.label"), categoryFields);

		// Both optional tabs depend on this combined check, so a local connection or another
		// engine gets only the three fixed tabs.
		if (preferences.isRemoteConnection() && isCuDBEngineCatalog) {
			tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.mirroring.label"), new DelayedActivator() {
				@Override
				public Component createTabComponent() {
					mirroring = new Mirroring(DefaultView.this);
					// Only a disabled state is pushed into the new tab; otherwise it is returned
					// exactly as constructed.
					if (!childsEnabled) {
						mirroring.setChildsEnabled(childsEnabled);
					}
					return mirroring;
				}
			});

			// Any exception while reading the session, the server permission or the authentication
			// manager skips only the permission summary tab; the mirroring tab has already been
			// added.
			try {
				MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();
				if (multiRecordItemCollection.getCumulusSession().getUserContext().hasServerPermission("$UserAdmin")) {
					Server server = multiRecordItemCollection.getServer();
					// Resolved now and declared final so that the activator can capture it, even
					// though the tab itself is built later.
					final AuthenticationManager authenticationManager = AuthenticationManager.getAuthenticationManager(server); 
					tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.permissionssummary.label"), new DelayedActivator() {
						@Override
						public Component createTabComponent() {
							permissionSummary = new PermissionSummary(DefaultView.this, authenticationManager);
							if (!childsEnabled) {
								permissionSummary.setChildsEnabled(childsEnabled);
							}
							return permissionSummary;
						}
					});
				}
			} catch (Exception e) {
				// the permission summary tab is left out on failure
			}
			
			
			
		}

		add(tabbedPane);
		
		// The stored index may come from a view that had more tabs. For example, a saved 4 with
		// only 3 tabs fails the check (4 <= 2 is false), so the pane keeps its default selection.
		int idx = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
		if (idx >= 0 && idx <= tabbedPane.getTabCount() - 1) {
			try {
				// If selecting the restored tab throws, the view falls back to the first tab.
				tabbedPane.setSelectedIndex(idx);
			} catch (Exception e) {
				tabbedPane.setSelectedIndex(0);
			}
		}

	}

	/**
	 * Nulling the pane first makes getSelectedTab return -1 and turns setSelectedTab into a no-op.
	 * Lazy tabs that were never activated are null and are skipped.
	 */
	public void destroy() {
		tabbedPane = null;
		if (mirroring != null) {
			mirroring.destroy();
		}
		if (permissionSummary != null) {
			permissionSummary.destroy();
		}
	}

	/**
	 * Returns -1 once destroy has run.
	 */
	public int getSelectedTab() {
		if (tabbedPane == null) {
			return -1;
		}
		return tabbedPane.getSelectedIndex();
	}

	public void setSelectedTab(int tab) {
		if (tabbedPane != null) {
			tabbedPane.setSelectedIndex(tab);
		}
	}

	public boolean isMirroringAdmin() {
		return isMirroringAdmin;
	}

	@Override
	public void setChildsEnabled(boolean b) {
		// The flag is stored before the tabs are updated, so mirroring or permission tabs created
		// afterwards start in the same state.
		childsEnabled = b;
		ComponentHelper.setEnabledRecursive(general, b);
		ComponentHelper.setEnabledRecursive(recordFields, b);
		ComponentHelper.setEnabledRecursive(categoryFields, b);
		if (mirroring != null) {
			mirroring.setChildsEnabled(b);
		}
		if (permissionSummary != null) {
			permissionSummary.setChildsEnabled(b);
		}
		
	}
	
	public boolean isCuDBEngineCatalog() {
		return isCuDBEngineCatalog;
	}
	
}
