/*
 * Hosts the tabbed editor for one AssetHandlingSet. initComponents builds five tabs, and each tab
 * receives this view and reads the set, the dialog preferences and the session back through its
 * getters. The asset formats tab is only built when the pane first activates it. Because of that,
 * the enable state is recorded in childsEnabled and replayed onto that tab when it is built, and
 * Modules is handed the instance at that moment. The selected tab index is saved under
 * LRU_SELECTED_TAB when the dialog preferences announce closing, and restored at build time.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedActivator;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedTabbedPane;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetHandlingSets;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.AssetAccess;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.AssetFormats;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.Cataloging;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.Modules;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs.Thumbnails;
import com.norridex.cumulus.c6.prefs.ui.utils.C;
import com.norridex.cumulus.c6.prefs.ui.utils.CI;
import com.norridex.cumulus.prefs.AssetHandlingSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Default view of the asset handling sets panel.
 */
public class DefaultView extends JPanel implements BaseSubView
{
    private static final Logger log = Logging.getLogger(DefaultView.class);

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");

    /**
     * Preference node for this class's package that holds the last selected tab index between
     * dialog openings; it belongs to this view, not to the edited set.
     */
    private Preferences preferencesLRU = Preferences.userNodeForPackage(this.getClass());

    private static final String LRU_SELECTED_TAB = "LRU_SELECTED_AHS_TAB";

    private DelayedTabbedPane tabbedPane;


    /**
     * Dialog-level preferences taken from the parent panel; tabs read it through getPreferences,
     * e.g. AssetAccess checks isSingleUser to decide whether to show versioning.
     */
    private com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
    private AssetHandlingSet assetHandlingSet;

    private Thumbnails thumbnails;
    private Cataloging cataloging;
    private AssetAccess assetAccess;
    private AssetFormats assetFormats;
    private Modules modules;

    private CumulusSession cumulusSession = new CumulusSession();

    /**
     * Last value passed to setChildsEnabled; kept because the asset formats tab may not exist yet
     * when the state changes, and it must pick the state up when created.
     */
    private boolean childsEnabled = true;

    public DefaultView(AssetHandlingSets assetHandlingSets, AssetHandlingSet assetHandlingSet)
    {
        this.preferences = assetHandlingSets.getPreferences();
        this.assetHandlingSet = assetHandlingSet;

        // Registered before initComponents, so the listener guards against a null tabbedPane;
        // after destroy it stores 0 instead of the current index.
        this.preferences.addCloseListener(new CloseListener()
        {
            public void closing(CloseEvent event)
            {
                preferencesLRU.putInt(LRU_SELECTED_TAB, tabbedPane != null ? tabbedPane.getSelectedIndex() : 0);
            }

            public void closed(CloseEvent event)
            {
            }
        });

        initComponents();
    }

    public void setChildsEnabled(boolean value)
    {
        this.childsEnabled = value;

        // The eagerly built tabs always exist after construction; assetFormats is null until its
        // tab is first activated, and then the flag saved above is applied at creation.
        this.thumbnails.setChildsEnabled(value);
        this.cataloging.setChildsEnabled(value);
        this.assetAccess.setChildsEnabled(value);
        if (this.assetFormats != null)
        {
            this.assetFormats.setChildsEnabled(value);
        }
        this.modules.setChildsEnabled(value);
    }

    public CumulusSession getCumulusSession()
    {
        return this.cumulusSession;
    }

    public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences()
    {
        return preferences;
    }

    public AssetHandlingSet getAssetHandlingSet()
    {
        return assetHandlingSet;
    }

    public static C getC()
    {
        return new CI();
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        thumbnails = new Thumbnails(this);
        cataloging = new Cataloging(this);
        modules = new Modules(this);
        assetAccess = new AssetAccess(this);

        tabbedPane = new DelayedTabbedPane();
        // A zero minimum size lets the enclosing layout shrink the pane below the tabs' preferred
        // sizes.
        tabbedPane.setMinimumSize(new Dimension(0, 0));
        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.tabs.thumbnails.label"), thumbnails);
        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.tabs.cataloging.label"), cataloging);
        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.tabs.assetaccess.label"), assetAccess);
        // The asset formats tab is created lazily on first activation
        tabbedPane.addTab(
                bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.tabs.assetformats.label"),
                new DelayedActivator()
                {
                    @Override
                    public Component createTabComponent()
                    {
                        assetFormats = new AssetFormats(DefaultView.this);
                        // Swing components start enabled, so only the disabled state needs
                        // applying to the new tab.
                        if (!childsEnabled)
                        {
                            assetFormats.setChildsEnabled(childsEnabled);
                        }
                        // Modules is created earlier in initComponents, so it exists here; it only
                        // receives the asset formats tab once that tab has been built.
                        modules.setAssetFormats(assetFormats);
                        return assetFormats;
                    }
                });

        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.tabs.modules.label"), modules);
        add(tabbedPane);

        int idx = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
        // The stored index may come from an earlier session; with five tabs, 7 or -1 fails this
        // check and the pane keeps its default selection, while 3 selects the asset formats tab.
        if (idx >= 0 && idx <= tabbedPane.getTabCount() - 1)
        {
            try
            {
                tabbedPane.setSelectedIndex(idx);
            }
            catch (Exception e)
            {
                // If selecting the stored tab throws, the first tab is selected instead.
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    /**
     * Calls destroy on the cataloging, thumbnails and asset access tabs and drops the pane
     * reference; after this, getSelectedTab returns -1 and setSelectedTab does nothing.
     */
    public void destroy()
    {
        this.cataloging.destroy();
        this.thumbnails.destroy();
        this.assetAccess.destroy();
        this.tabbedPane = null;
    }

    public int getSelectedTab()
    {
        if (tabbedPane == null)
        {
            return -1;
        }
        return tabbedPane.getSelectedIndex();
    }

    public void setSelectedTab(int tab)
    {
        if (tabbedPane != null)
        {
            tabbedPane.setSelectedIndex(tab);
        }
    }
}
