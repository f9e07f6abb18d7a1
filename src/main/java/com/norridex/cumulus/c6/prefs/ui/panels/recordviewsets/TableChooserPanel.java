/*
 * Builds a tabbed panel for one record view set: a general tab with a ContentPanel for the whole
 * set and, unless the preferences are in single-user mode, a sub tables tab with a SubTablePanel.
 * Both panels receive the jump target read from the preferences at build time. The initial tab
 * comes from that target or from the index saved when the preferences last closed. Callers can
 * enable or disable every nested control at once.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.recordviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.prefs.RecordViewSet;
import com.norridex.cumulus.utils.Str;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TableChooserPanel extends JPanel implements BaseSubView {
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(TableChooserPanel.class.getClassLoader(), "preferences");
    private static final String LRU_SELECTED_TAB = "LRU_SELECTED_TAB";
    
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
    private RecordViewSet recordViewSet;
    private RecordViewSets recordViewSets;
    private JTabbedPane tabbedPane;

    public TableChooserPanel(RecordViewSets recordViewSets, RecordViewSet recordViewSet) {
        this.recordViewSets = recordViewSets;
        this.recordViewSet = recordViewSet;

        // When the preferences start closing, the selected tab index is saved; -1, meaning no tab
        // is selected, is not stored.
        recordViewSets.getPreferences().addCloseListener(new CloseListener() {
            @Override
            public void closing(CloseEvent event) {
                if (tabbedPane != null) {
                    int selectedItem = tabbedPane.getSelectedIndex();
                    if (selectedItem != -1) {
                        preferencesLRU.putInt(LRU_SELECTED_TAB, selectedItem);
                    }
                }
            }

            @Override
            public void closed(CloseEvent event) {
            }
        });

        initComponents();
    }


    private void initComponents() {
        setLayout(new GridBagLayout());

        tabbedPane = new JTabbedPane();

        // The two calls are read in this order, the first as the table name and the second as the
        // view, and both values are handed on to the panels below.
        String jumpToTableName = recordViewSets.getPreferences().popJumpToTarget();
        String jumpToView = recordViewSets.getPreferences().popJumpToTarget();

        // The sub table panel is built even in single-user mode, where it is never added as a tab.
        SubTablePanel subTablePanel = new SubTablePanel(recordViewSets, recordViewSet, jumpToTableName, jumpToView);
        ContentPanel contentPanel = new ContentPanel(recordViewSets, recordViewSet, jumpToView);


        tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.tablemode.general.label"), contentPanel);
        if (!recordViewSets.getPreferences().isSingleUser()) {
            tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.tablemode.subtables.label"), subTablePanel);
        }

        add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        int jumpToPosition = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
        if (!Str.isEmpty(jumpToTableName)) {
            // A jump to the asset records table selects the general tab; any other non-empty table
            // name selects the sub tables tab at index 1.
            jumpToPosition = jumpToTableName.equals("AssetRecords") ? 0 : 1;
        }
        // the sub tables tab is missing in single user mode
        if (jumpToPosition < 0 || jumpToPosition >= tabbedPane.getTabCount()) {
            // For example, a saved index of 1 in single-user mode, where only one tab exists, is
            // reset to 0.
            jumpToPosition = 0;
        }

        tabbedPane.setSelectedIndex(jumpToPosition);
    }


    public void setChildsEnabled(boolean value) {
        // Enables or disables the tabbed pane and, through the helper, the components nested
        // inside it.
        ComponentHelper.setEnabledRecursive(tabbedPane, value);
    }

    public RecordViewSets getRecordViewSets() {
        return recordViewSets;
    }

    public RecordViewSet getRecordViewSet() {
        return recordViewSet;
    }


    @Override
    public void destroy() {
        // Detaches the tabbed pane and everything inside it from this panel.
        removeAll();
    }
}
