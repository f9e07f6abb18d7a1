/*
 * Builds a panel where the user picks one sub table of a record view set from a combo box and sees
 * a ContentPanel for that table underneath. The combo's entries come from two sources: the sub
 * tables found in the preferences' multi-record item collection, and the tables already configured
 * in the set. They are held in one sorted set that both the selection listener and the right-click
 * remove action share. Selecting an entry reuses a cached panel for that table name, or creates
 * one on first use. When the preferences close, the selected table name is saved; on construction,
 * a jump target or that saved name picks the initial entry, otherwise the first entry is used.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.recordviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.obj.TableDescriptor;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.prefs.RecordViewSet;
import com.norridex.cumulus.prefs.RecordViewSetTable;
import com.norridex.cumulus.prefs.RecordViewSetTableList;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SubTablePanel extends JPanel {
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(SubTablePanel.class.getClassLoader(), "preferences");
    private static final String LRU_SELECTED_TABLE = "LRU_SELECTED_TABLE";

    /**
     * Preference node for this class's package; it keeps the last selected table name under
     * LRU_SELECTED_TABLE between openings of the dialog.
     */
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
    private RecordViewSets recordViewSets;
    private RecordViewSet recordViewSet;
    /**
     * Caches one content panel per table name, so switching back to a table shows the panel built
     * on its first visit rather than a new one.
     */
    private Map<String,JPanel> registeredItemPanels = new HashMap<>();
    private JPanel contentPanel = null;
    private JComboBox tableChooser;

    public SubTablePanel( RecordViewSets recordViewSets, RecordViewSet recordViewSet, String jumpToTableName, String jumpToView) {
        this.recordViewSets = recordViewSets;
        this.recordViewSet = recordViewSet;

        // When the preferences start closing, the selected table's name is stored so the next
        // construction can restore it; nothing is stored if the combo has no selection.
        recordViewSets.getPreferences().addCloseListener(new CloseListener() {
            @Override
            public void closing(CloseEvent event) {
                if (tableChooser != null) {
                    // The cast holds because the combo's models are only ever filled from the
                    // TableDescriptor set.
                    TableDescriptor tableDescriptor = (TableDescriptor)tableChooser.getSelectedItem();
                    if (tableDescriptor != null) {
                        preferencesLRU.put(LRU_SELECTED_TABLE, tableDescriptor.getTableName());
                    }
                }
            }

            @Override
            public void closed(CloseEvent event) {
            }
        });


        initComponents(jumpToTableName, jumpToView);
    }



    private void initComponents(String jumpToTableName, String jumpToView) {
        setLayout(new GridBagLayout());

        // TreeSet keeps entries in TableDescriptor's natural order and drops any that compare
        // equal, so a configured table that discovery also found is listed once.
        final Set<TableDescriptor> tablesAvailable = new TreeSet<>();

        TableDescriptor.findAllSubTables(recordViewSets.getPreferences().getMultiRecordItemCollection(),
                true, false, true, tablesAvailable);

        final RecordViewSetTableList recordViewSetTableList = recordViewSet.getRecordViewSetTableList();

        Set<String> alreadyConfiguredTablesInSet = recordViewSetTableList.getRecordViewSetTableNames();
        for (String tableName: alreadyConfiguredTablesInSet) {
            RecordViewSetTable recordViewSetTable = recordViewSetTableList.getRecordViewSetTable(tableName);
            String tableDisplayName = recordViewSetTable.getTableDisplayName();
            // Configured tables are listed even when discovery missed them; a blank display name
            // falls back to the raw name, so table T with an empty display name shows as T.
            tablesAvailable.add(new TableDescriptor(Str.isEmpty(tableDisplayName) ? tableName : tableDisplayName, tableName));
        }

        tableChooser = new JComboBox(tablesAvailable.toArray());
        // A combo built from a non-empty array auto-selects its first element; clearing that here,
        // before the listener exists, makes the later initial selection a real change that fires
        // SELECTED and builds the first panel.
        tableChooser.setSelectedItem(null);

        tableChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED is handled; the DESELECTED event for the previous item is ignored,
                // so the content is swapped once per change.
                if(e.getStateChange() == ItemEvent.SELECTED){
                    TableDescriptor currentItem = (TableDescriptor)tableChooser.getSelectedItem();
                    if (currentItem != null) {
                        String tableName = currentItem.getTableName();
                        JPanel panel = registeredItemPanels.get(tableName);
                        // On the first visit to a table, a ContentPanel is built for the set's
                        // entry under this table name and cached.
                        if (panel == null) {
                            panel = new ContentPanel(recordViewSets,
                                    recordViewSetTableList.createRecordViewSetTable(tableName, currentItem.getTableDisplayString()),
                                    jumpToView);
                            registeredItemPanels.put(tableName, panel);
                        }
                        // The old table's panel is detached before the new one is added; validate
                        // and repaint are needed because the container is already showing and does
                        // not lay itself out again on its own.
                        contentPanel.removeAll();
                        contentPanel.add(panel, BorderLayout.CENTER);
                        contentPanel.validate();
                        contentPanel.repaint();
                    }

                }
            }
        });

        tableChooser.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a right click opens the popup, whose single action removes the currently
                // selected table.
                if (SwingUtilities.isRightMouseButton(e)) {
                    JPopupMenu popupMenu = new JPopupMenu();

                    JMenuItem menuItem = new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.tableselector.action.removetable.label")) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            TableDescriptor currentItem = (TableDescriptor) tableChooser.getSelectedItem();
                            if (currentItem != null) {
                                String tableName = currentItem.getTableName();
                                // Removal drops the cached panel, deletes the table's entry from
                                // the set, removes it from the shared sorted set and rebuilds the
                                // model from what remains; the item listener survives because it
                                // is attached to the combo, not the model.
                                registeredItemPanels.remove(tableName);
                                recordViewSetTableList.deleteRecordViewSetTable(recordViewSetTableList.createRecordViewSetTable(tableName, currentItem.getTableDisplayString()));
                                tablesAvailable.remove(currentItem);
                                tableChooser.setModel(new DefaultComboBoxModel(tablesAvailable.toArray()));

                                // After the rebuild, the first remaining table is selected, or the
                                // selection is cleared when the last table was removed.
                                if(!tablesAvailable.isEmpty()) {
                                    tableChooser.setSelectedIndex(0);
                                } else {
                                    tableChooser.setSelectedItem(null);
                                }
                            }
                        }
                    });
                    popupMenu.add(menuItem);

                    popupMenu.show(tableChooser, e.getX(), e.getY());
                }
            }
        });

        // Row 0 holds the label and the combo side by side; row 1 spans both columns with the
        // content area, which alone takes extra space through weights of 1.
        add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.tableselector.title.label")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tableChooser, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));


        contentPanel = new JPanel(new BorderLayout());
        add(contentPanel, new GridBagConstraints(0, 1, 2, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));


        // restore last selection after reopening the dialog
        String lruTableName = preferencesLRU.get(LRU_SELECTED_TABLE, null);
        boolean foundItem = false;
        // An explicit jump target overrides the remembered selection.
        if (!Str.isEmpty(jumpToTableName)) {
            lruTableName = jumpToTableName;
        }

        if (!Str.isEmpty(lruTableName)) {
            // check if this tablename appears in the table list
            for (TableDescriptor tableDescriptor: tablesAvailable) {
                // The loop does not stop at a match, so if several entries share the name, the
                // last one stays selected.
                if (tableDescriptor.getTableName().equals(lruTableName)) {
                    tableChooser.setSelectedItem(tableDescriptor);
                    foundItem = true;
                }
            }
        }
        // Falls back to the first entry when no name matched; with no entries, nothing is selected
        // and the content area stays empty.
        if (!tablesAvailable.isEmpty() && !foundItem) {
            // select the first by default
            tableChooser.setSelectedIndex(0);
        }
    }
}
