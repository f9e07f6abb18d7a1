/*
 * Builds a tabbed panel for one category view set: a general tab always, and a sub-table tab only
 * when the preferences are not single-user. The tab selected at start comes either from a jump
 * target read from the preferences or from the tab index saved in the per-package user preference
 * node. The constructor registers a close listener before initComponents creates the tabbed pane,
 * and that listener saves the selected index each time the preferences close.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.tabs.InfoWindow;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.utils.Str;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TableChooserPanel extends JPanel implements BaseSubView {

    private static final BundleHelper bundleHelper =
            BundleHelper.getInstance(TableChooserPanel.class.getClassLoader(), "preferences");
    /**
     * Key under which the last selected tab index is stored in preferencesLRU.
     */
    private static final String LRU_SELECTED_TAB = "LRU_SELECTED_TAB";
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
    private CategoryViewSet categoryViewSet;
    private CategoryViewSets categoryViewSets;
    private JTabbedPane tabbedPane;

    public TableChooserPanel(final CategoryViewSets categoryViewSets, final CategoryViewSet categoryViewSet) {
        this.categoryViewSets = categoryViewSets;
        this.categoryViewSet = categoryViewSet;
        // remember the selected tab when the preferences are closed
        categoryViewSets.getPreferences().addCloseListener(new CloseListener() {
            @Override
            public void closing(CloseEvent event) {
                // The listener is attached before initComponents assigns tabbedPane, so this guard
                // covers a close event arriving while it is still null.
                if (tabbedPane != null) {
                    final int selectedItem = tabbedPane.getSelectedIndex();
                    if (selectedItem != -1) {
                        preferencesLRU.putInt(LRU_SELECTED_TAB, selectedItem);
                    }
                }
            }

            @Override
            public void closed(CloseEvent event) {
                // nothing to do
            }
        });
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        // create tabbed pane
        tabbedPane = new JTabbedPane();

        // Read once here, then used twice: handed to the sub-table panel and used to override the
        // stored tab index below.
        final String jumpToTableName = categoryViewSets.getPreferences().popJumpToTarget();

        // Built even when its tab is not added in single-user mode.
        SubTablePanel subTablePanel = new SubTablePanel(categoryViewSets, categoryViewSet, jumpToTableName);
        InfoWindow infoWindow = new InfoWindow(categoryViewSets, categoryViewSet);
        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.tablemode.general.label"), infoWindow);

        // With this tab left out only one tab exists, so a stored index of 1 is out of range and
        // is reset to 0 further down.
        if (!categoryViewSets.getPreferences().isSingleUser()) {
            tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.tablemode.subtables.label"), subTablePanel);
        }

        // add to this
        add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

        // select the correct tab
        int jumpToPosition = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
        if (!Str.isEmpty(jumpToTableName)) {
            // Example: target "Categories" gives 0, the general tab; any other non-empty name such
            // as "Records" gives 1, the sub-table tab.
            jumpToPosition = jumpToTableName.equals("Categories") ? 0 : 1;
        }

        // Example: index 1 was saved, but in single-user mode the tab count is 1, so 1 >= 1 and
        // the general tab is selected instead.
        if (jumpToPosition >= tabbedPane.getTabCount()) {
            jumpToPosition = 0;
        }
        tabbedPane.setSelectedIndex(jumpToPosition);
    }

    @Override
    public void setChildsEnabled(boolean value) {
        ComponentHelper.setEnabledRecursive(tabbedPane, value);
    }

    @Override
    public void destroy() {
        this.removeAll();
    }
}
