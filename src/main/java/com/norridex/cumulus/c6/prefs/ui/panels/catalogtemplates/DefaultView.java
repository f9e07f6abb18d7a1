/*
 * Builds a tabbed editor for one catalog template, with a General tab and two field tabs. The two
 * field tabs receive the template's layout and its record or category field list. The constructor
 * caches the layout and the preferences object from the CatalogTemplates owner, registers a close
 * listener and then builds the tabs. When the dialog is closing, the selected tab index is written
 * to a preferences node, and the next construction reads it back to reopen that tab.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogtemplates;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedTabbedPane;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.CategoryFields;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.RecordFields;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogtemplates.tabs.General;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class DefaultView extends JPanel implements BaseSubView
	{
	/**
	 * Labels come from the "preferences" bundle, loaded through the class loader of the catalog
	 * settings view with the same class name; the tab label keys below are that view's keys.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.DefaultView.class.getClassLoader(), "preferences");


	/**
	 * Remembers the last selected tab index across openings of the dialog, under the
	 * LRU_SELECTED_TAB key.
	 */
	private Preferences preferencesLRU = Preferences.userNodeForPackage(this.getClass());
	private static final String LRU_SELECTED_TAB = "LRU_SELECTED_CATALOG_TEMPLATES_TAB";

	private DelayedTabbedPane tabbedPane;
	private com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
	private CatalogTemplates catalogTemplates;
	private CatalogTemplate catalogTemplate;
	private General general;

	private CatalogTemplateLayout catalogTemplateLayout;
	private RecordFields recordFields;
	private CategoryFields categoryFields;


	public DefaultView(CatalogTemplates catalogTemplates, CatalogTemplate catalogTemplate)
		{
		this.catalogTemplates = catalogTemplates;
		this.catalogTemplate = catalogTemplate;
		catalogTemplateLayout = catalogTemplate.getLayout();
		preferences = catalogTemplates.getPreferences();
		// The listener is registered before initComponents creates the tab pane, so closing must
		// tolerate a null pane. In that case, or after destroy, index 0 is stored.
		preferences.addCloseListener(new CloseListener()
			{
		    public void closing(CloseEvent event)
				{
				// Persist the current state
				preferencesLRU.putInt(LRU_SELECTED_TAB, tabbedPane != null ? tabbedPane.getSelectedIndex() : 0);
				}
		    public void closed(CloseEvent event)
		    	{
		    	}
			});
		initComponents();
		}

	public CatalogTemplate getCatalogTemplate()
		{
		return catalogTemplate;
		}

	public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences()
		{
		return preferences;
		}

	private void initComponents()
		{
		setLayout(new BorderLayout());
		
		general = new General(this);
		// Both field tabs share the preferences and the template layout, and each gets its own
		// field list from that layout.
		recordFields = new RecordFields(preferences, null, catalogTemplateLayout, catalogTemplateLayout.getCatalogRecordFieldList());
		categoryFields = new CategoryFields(preferences, null, catalogTemplateLayout, catalogTemplateLayout.getCatalogCategoryFieldList());
		
		tabbedPane = new DelayedTabbedPane();

		// A zero minimum size lets the enclosing layout shrink the tab pane below the size its
		// content prefers.
		tabbedPane.setMinimumSize(new Dimension(0, 0));

		// Add panels to this sub page
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.general.label"), general);
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.recordfields.label"), recordFields);
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.tabs.categoryfields.label"), categoryFields);
		add(tabbedPane);
	
		// Jump to last saved viewed tab
		int idx = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
		// Only indices from 0 to the tab count minus one are applied. With three tabs, a stored 5
		// or -1 skips the selection call, and the fallback to tab 0 is used only if selecting
		// throws.
		if (idx >= 0 && idx <= tabbedPane.getTabCount() -1)
		{
			try {
				tabbedPane.setSelectedIndex(idx);
				}
			catch (Exception e)
				{
				tabbedPane.setSelectedIndex(0);
				}
		}
		}

	/**
	 * Only drops the reference, and the tab pane stays a child of this panel. Afterwards
	 * getSelectedTab returns -1, setSelectedTab does nothing, and closing stores 0.
	 */
	public void destroy()
		{
		tabbedPane = null;
		}

	public int getSelectedTab()
		{
		if (tabbedPane == null)
			return -1;
		return tabbedPane.getSelectedIndex();
		}
	
	public void setSelectedTab(int tab)
		{
		// The index is passed on without a range check.
		if (tabbedPane != null)
			tabbedPane.setSelectedIndex(tab);
		}

	public void setChildsEnabled(boolean enabled) 
		{
		// Only the three tab panels are passed to the recursive helper, not the tab pane that
		// holds them.
		ComponentHelper.setEnabledRecursive(general, enabled);
		ComponentHelper.setEnabledRecursive(recordFields, enabled);
		ComponentHelper.setEnabledRecursive(categoryFields, enabled);
		}
	}
