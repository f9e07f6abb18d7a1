/*
 * Shows one asset action as two tabs, General and Asset Process, both built from the same
 * AssetActions page and AssetAction. The chosen tab is remembered across dialogs in a user
 * preference node. It is read once when the tabs are built and written back by a close listener on
 * the Preferences dialog. setChildsEnabled and destroy forward to both tabs.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assetactions;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetActions;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.assetactions.tabs.AssetProcess;
import com.norridex.cumulus.c6.prefs.ui.panels.assetactions.tabs.General;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.prefs.AssetAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

/**
 * Default view of the asset actions panel: the General and Asset Process tabs of the chosen asset action.
 */
public class DefaultView extends ReconfigurablePanel implements BaseSubView {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");

    /**
     * The node follows the package of the runtime class, because getClass() is used rather than
     * the class literal.
     */
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
    private static final String LRU_SELECTED_TAB = "LRU_SELECTED_AA_TAB";

    private JTabbedPane jTabbedPane = null;

    private General general;

    private AssetProcess assetProcess;

    public DefaultView(AssetActions assetActions, AssetAction assetAction) {

        general = new General(assetActions, assetAction);
        assetProcess = new AssetProcess(assetActions, assetAction);

        initComponents();

        // The dialog calls closing for both OK and Cancel, so the tab is remembered either way.
        assetActions.getPreferences().addCloseListener(new CloseListener() {

            public void closing(CloseEvent event) {
                preferencesLRU.putInt(LRU_SELECTED_TAB, jTabbedPane.getSelectedIndex());
            }

            public void closed(CloseEvent event) {
            }
        });
    }

    public void setChildsEnabled(boolean value) {
        general.setChildsEnabled(value);
        assetProcess.setChildsEnabled(value);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.tabs.general.label"), general);
        jTabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.tabs.assetprocess.label"), assetProcess);
        add(jTabbedPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        int jumpTo = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
        // The stored index is capped at the last tab, e.g. a stored 3 with two tabs selects index
        // 1.
        jTabbedPane.setSelectedIndex(Math.min(jumpTo, jTabbedPane.getTabCount() - 1));
    }

    public void destroy() {
        general.destroy();
        assetProcess.destroy();
        // The tabs are destroyed before being removed, so they can release their own resources
        // first.
        removeAll();
    }

    @Override
    public Dimension getPreferredSize() {
        // Reporting the minimum size means layouts that size by preference give this view only its
        // minimum. This keeps the tabs from driving the dialog's preferred size.
        return super.getMinimumSize();
    }
}
