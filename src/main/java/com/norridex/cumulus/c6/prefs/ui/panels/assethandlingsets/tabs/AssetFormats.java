/*
 * A Swing panel that edits the asset format list of one asset handling set, shown as a sortable
 * table with actions to add, remove, activate, move and open properties. On construction it puts
 * the session's filter modules in a map keyed by module ID and has the module registry update the
 * format list. It then wraps each format entry, with its filter entry, a 1-based order number and
 * its module, in an AssetHandlingEntry row. Each add, remove and move updates both the rows' order
 * numbers and the underlying AssetFormatsList. The properties action loads module preferences in a
 * SwingWorker, shows the module's own format dialog, and rebuilds the table when that dialog
 * returns a result. Two check boxes write the auto-add and catalog-unknown flags straight into the
 * set.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.generic.PackConverter;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.tables.TableSorter;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultKeyListener;
import com.norridex.common.utils.ui.swing.widgets.actiontable.Mover;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldRendererProvider;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.modules.FilterModule;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetFiltersList;
import com.norridex.cumulus.prefs.AssetFormatsList;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.prefs.FilterListModuleEntry;
import com.norridex.cumulus.prefs.FormatListModuleEntry;
import com.norridex.cumulus.prefs.ModulePreferences;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * <p>Title: AssetFormats</p>
 * <p>Description: UI for editing the asset formats list</p>
 */
public class AssetFormats extends JPanel {

    /**
     * Logs failed list moves and exceptions thrown by a module's format preferences dialog;
     * neither is shown to the user.
     */
    private static final Logger log = Logging.getLogger(AssetFormats.class);

    /**
     * Static and shared by every instance: it supplies all labels, header texts and icons from the
     * "preferences" bundle, loaded with this class's class loader.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(AssetFormats.class.
            getClassLoader(), "preferences");
    /**
     * The header texts are resolved once, when the class loads, and also serve as column keys:
     * getTableRendererEditors binds each renderer to a column by these exact strings.
     */
    private static final String TABLE_HEADER_ACTIVE = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.active.label",
            false);
    private static final String TABLE_HEADER_ORDER = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.order.label",
            false);
    private static final String TABLE_HEADER_FILEFORMAT = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.fileformat.label",
            false);
    private static final String TABLE_HEADER_EXTENSION = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.extension.label",
            false);
    private static final String TABLE_HEADER_MAC_FILETYPE = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.macfiletype.label",
            false);
    private static final String TABLE_HEADER_FILTER = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.filter.label",
            false);
    private static final String TABLE_HEADER_FORMAT_IDENTIFIER = bundleHelper.getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.assetformats.table.header.formatidentifier.label",
            false);

    /**
     * Assigned in createCumulusApplicationDisplayPanel and null before that. The renderers,
     * actions and mover all reach the rows through it, and ActivateAndDeactivateAction.setEnabled
     * checks it for null because it can run before the assignment.
     */
    private ActionTable<AssetHandlingEntry> actionTable;
    private DefaultView defaultView;
    /**
     * Taken from the view at construction; the check box listeners write their flags into this
     * object and reloads read them back from it.
     */
    private AssetHandlingSet assetHandlingSet;

    private AssetFiltersList assetFiltersList;
    private AssetFormatsList assetFormatsList;
    /**
     * Filter modules keyed by module ID, filled once while the panel is built. Lookups use a
     * format entry's UID as the key, so a format whose UID matches no filter module gets a null
     * module.
     */
    private Map<String, Module> filterRegistry = new HashMap<String, Module>();

    /** Creates a new instance of AssetFormats */
    public AssetFormats(DefaultView defaultView) {
        // These fields must be set before initComponents, because building the panel reads the
        // set, both lists and the view's session.
        this.defaultView = defaultView;
        this.assetHandlingSet = defaultView.getAssetHandlingSet();
        this.assetFormatsList = assetHandlingSet.getAssetFormatsList();
        this.assetFiltersList = assetHandlingSet.getAssetFiltersList();
        initComponents();
    }

    /**
     * Enables or disables every component nested in this panel, table and check boxes included.
     */
    public void setChildsEnabled(boolean bool) {
        ComponentHelper.setEnabledRecursive(AssetFormats.this, bool);
    }

    /**
     * An empty 5-pixel margin surrounds the single content panel, which fills the whole
     * BorderLayout center.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(createCumulusApplicationDisplayPanel(), BorderLayout.CENTER);
    }

    /**
     * Builds the titled content panel: the action table at grid row 1 and the two check boxes at
     * row 2, with the row model and the custom mover wired up first.
     */
    private JPanel createCumulusApplicationDisplayPanel() {
        final JPanel content = new JPanel(new GridBagLayout());

        // The map must be filled before the rows are built below, since each row looks up its
        // module in it.
        Collection<Module> filters = ModuleRegistry.getInstance().getFilterModules(defaultView.getCumulusSession());

        for (Module module : filters) {
            filterRegistry.put(module.getID(), module);
        }

        /*
         * Force update of list
         */
        ModuleRegistry.getInstance().updateAssetFormatsList(
                defaultView.getCumulusSession(),
                assetFormatsList,
                assetHandlingSet.getAutoAddNewFormats(),
                assetHandlingSet.getModulePreferencesList());

        // Rows take their order numbers from their position in the list after the update, so three
        // entries get orders 1, 2 and 3.
        final List<FormatListModuleEntry> entries = assetFormatsList.getEntries();
        final List<AssetHandlingEntry> tmEntries = new ArrayList<AssetHandlingEntry>(entries.size());
        int i = 0;
        for (FormatListModuleEntry formatListModuleEntry : entries) {
            // The filter entry is looked up by the format's UID and created only when it is
            // missing and a module exists; with neither, the row keeps a null filter entry and its
            // filter column shows "".
            FilterListModuleEntry filterEntry = assetFiltersList.getModuleEntry(formatListModuleEntry.getUID());
            Module module = filterRegistry.get(formatListModuleEntry.getUID());
            if (filterEntry == null && module != null) {
                filterEntry = assetFiltersList.createModuleEntry(formatListModuleEntry.getUID(), module);
            }
            // The pre-increment makes orders start at 1, which is what the mover's bounds checks
            // (order 1 and order equal to the row count) rely on.
            tmEntries.add(new AssetHandlingEntry(formatListModuleEntry, filterEntry, ++i, module));
        }

        final AssetHandlingSetTableModel utm = new AssetHandlingSetTableModel(tmEntries);

        // The descriptors for properties, add, remove and activate are created here; remove and
        // activate pass true, true, which the three-argument constructor shown below names
        // selectionNeeded and supportsMultipleSelections.
        final List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(5);
        PropertiesAction propertiesAction = new PropertiesAction();
        actions.add(new PropertiesActionDescriptor(propertiesAction));
        actions.add(new ActionDescriptor(new AddAction(), false));
        actions.add(new ActionDescriptor(new RemoveAction(), true, true));
        final ActivateAndDeactivateAction activateDeactivateAction = new ActivateAndDeactivateAction();
        actions.add(new ActionDescriptor(activateDeactivateAction, true, true));
        // The properties action is passed both inside the descriptor list and as its own argument.
        actionTable = new ActionTable<AssetHandlingEntry>(utm, 15, actions, propertiesAction, 2,
                bundleHelper);
        // This typeahead listener forwards only letters, digits and whitespace to the default
        // handling and drops every other key.
        actionTable.setKeyListener(new DefaultKeyListener(defaultView.getPreferences(), actionTable, bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.prefix.label"), bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.suffix.label")) {
            public void keyPressed(KeyEvent evt) {
                final char typedChar = evt.getKeyChar();
                if (Character.isLetterOrDigit(typedChar) || Character.isWhitespace(typedChar)) {
                    // A space pressed while no typeahead text is pending toggles activation of the
                    // selection instead of starting a search. VK_SPACE is 32, the same value as
                    // the space character, so the char comparison works; the action ignores its
                    // event argument, so null is passed.
                    if (Str.isEmpty(typed) && typedChar == KeyEvent.VK_SPACE) {
                        activateDeactivateAction.actionPerformed(null);
                    } else {
                        super.keyPressed(evt);
                    }
                }
            }

        });

        //custom mover
        actionTable.setMover(new Mover<AssetHandlingEntry>() {
            // Swaps each selected entry with the row whose order is one lower: with A at 3 and B
            // at 2 and A selected, B becomes 3, A becomes 2 and the list moves A up once. Reaching
            // an entry already at order 1 sets cancel, which ends the loop and skips the refresh
            // and reselection below.
            public void moveUp(ActionTable<AssetHandlingEntry> table, DefaultTableModel<AssetHandlingEntry> tableModel) {
                List<AssetHandlingEntry> selectedEntriesList = table.getSelectedEntries();
                AssetHandlingEntry[] selectedEntries = new AssetHandlingEntry[selectedEntriesList.size()];
                selectedEntries = selectedEntriesList.toArray(selectedEntries);
                boolean cancel = false;

                int[] dataRows = new int[selectedEntries.length];

                for (int j = 0; j < selectedEntries.length && !cancel; j++) {
                    AssetHandlingEntry assetHandlingEntry = selectedEntries[j];
                    // Data positions are stored before anything changes; moves change only order
                    // numbers, not the model's element positions, so these positions stay valid
                    // and are mapped to the new view rows later.
                    dataRows[j] = tableModel.findPosition(assetHandlingEntry);
                    int order = assetHandlingEntry.getOrder();
                    if (order == 1) {
                        cancel = true;
                    } else {
                        int wantedOrder = order - 1;
                        int rows = tableModel.getRowCount();
                        // The identity check matters: after the swap the moved entry itself
                        // carries wantedOrder, so without the check the rest of the scan could
                        // match it and move it a second time.
                        for (int i = 0; i < rows; i++) {
                            AssetHandlingEntry entryValue = (AssetHandlingEntry) tableModel.getElement(i);
                            if (entryValue.getOrder() == wantedOrder && entryValue != assetHandlingEntry) {
                                entryValue.setOrder(entryValue.getOrder() + 1);
                                assetHandlingEntry.setOrder(wantedOrder);
                                try {
                                    assetFormatsList.moveUp(assetHandlingEntry.formatListModuleEntry);
                                } catch (JPack.NoSuchElementException e) {
                                    log.error(e.getMessage(), e);
                                }
                            }
                        }
                    }
                }
                // Selection is cleared and rebuilt from the stored data rows, because the
                // refreshed and re-sorted view may show the moved entries on other rows.
                if (!cancel) {
                    tableModel.fireTableDataChanged();
                    table.getTable().clearSelection();
                    for (int dataRow : dataRows) {
                        int viewrow = table.getTableModel().dataRowToViewRow(dataRow);
                        table.getTable().getSelectionModel().addSelectionInterval(viewrow, viewrow);
                    }
                }
            }

            // Unlike moveUp, this checks every selected entry first: if any has order equal to the
            // row count (with 4 rows, order 4), cancel stays set and nothing moves at all.
            public void moveDown(ActionTable<AssetHandlingEntry> table,
                    DefaultTableModel<AssetHandlingEntry> tableModel) {

                List<AssetHandlingEntry> selectedEntriesList = table.getSelectedEntries();
                AssetHandlingEntry[] entries = new AssetHandlingEntry[selectedEntriesList.size()];
                entries = selectedEntriesList.toArray(entries);

                boolean cancel = false;
                int elemCounter = tableModel.getRowCount();
                for (int j = 0; j < entries.length && !cancel; j++) {
                    AssetHandlingEntry assetHandlingEntry = entries[j];
                    int order = assetHandlingEntry.getOrder();
                    if (order == elemCounter) {
                        cancel = true;
                    }
                }
                if (!cancel) {
                    int[] dataRows = new int[entries.length];
                    // The selection is walked from its last element back to its first, each entry
                    // swapping with the row whose order is one higher; B at 2 and C at 3 with B
                    // selected become C at 2 and B at 3.
                    for (int j = entries.length - 1; j >= 0 && !cancel; j--) {
                        AssetHandlingEntry assetHandlingEntry = entries[j];
                        dataRows[j] = tableModel.findPosition(assetHandlingEntry);
                        int order = assetHandlingEntry.getOrder();

                        int rows = tableModel.getRowCount();
                        int wantedOrder = order + 1;

                        for (int i = 0; i < rows; i++) {
                            AssetHandlingEntry entryValue = (AssetHandlingEntry) tableModel.getElement(i);
                            // As in moveUp, excluding the entry itself keeps it from being matched
                            // again once it holds wantedOrder.
                            if (entryValue.getOrder() == wantedOrder && entryValue != assetHandlingEntry) {
                                entryValue.setOrder(entryValue.getOrder() - 1);
                                assetHandlingEntry.setOrder(wantedOrder);
                                try {
                                    assetFormatsList.moveDown(assetHandlingEntry.formatListModuleEntry);
                                } catch (JPack.NoSuchElementException e) {
                                    log.error(e.getMessage(), e);
                                }
                            }
                        }

                    }
                    tableModel.fireTableDataChanged();
                    table.getTable().clearSelection();
                    for (int dataRow : dataRows) {
                        int viewrow = table.getTableModel().dataRowToViewRow(dataRow);
                        table.getTable().getSelectionModel().addSelectionInterval(viewrow, viewrow);
                    }
                }
            }

            // Walks the selection backwards; every row with a lower order shifts down one and the
            // entry takes order 1. With A1 B2 C3 D4 and selection [C, D], D goes first (giving D1
            // A2 B3 C4), then C (giving C1 D2 A3 B4), so the selected entries keep their relative
            // order at the top.
            public void moveUpToBeginning(ActionTable<AssetHandlingEntry> table,
                    DefaultTableModel<AssetHandlingEntry> tableModel) {
                List<AssetHandlingEntry> selectedEntriesList = table.getSelectedEntries();
                AssetHandlingEntry[] entries = new AssetHandlingEntry[selectedEntriesList.size()];
                entries = selectedEntriesList.toArray(entries);

                for (int j = entries.length - 1; j > -1; j--) {
                    AssetHandlingEntry assetHandlingEntry = entries[j];
                    int order = assetHandlingEntry.getOrder();
                    int wantedOrder = 1;
                    int rows = tableModel.getRowCount();
                    for (int i = 0; i < rows; i++) {
                        AssetHandlingEntry entryValue = (AssetHandlingEntry) tableModel.getElement(i);
                        if (entryValue.getOrder() < order) {
                            entryValue.setOrder(entryValue.getOrder() + 1);
                        }
                    }
                    assetHandlingEntry.setOrder(wantedOrder);
                    try {
                        assetFormatsList.moveUpToTop(assetHandlingEntry.formatListModuleEntry);
                    } catch (JPack.NoSuchElementException e) {
                        log.error(e.getMessage(), e);
                    }
                    // The refresh runs after each entry, so the model is notified once per moved
                    // entry before the selection is rebuilt.
                    tableModel.fireTableDataChanged();
                }
                // Positions are looked up again for each entry, since there is no stored array;
                // data positions do not change, only the view mapping.
                table.getTable().clearSelection();
                for (AssetHandlingEntry entry : entries) {
                    int vpos = table.getTableModel().dataRowToViewRow(tableModel.findPosition(entry));
                    table.getTable().getSelectionModel().addSelectionInterval(vpos, vpos);
                }
            }

            // Walks the selection forwards; every row with a higher order shifts up one and the
            // entry takes the row count as its order. With A1 B2 C3 D4 and selection [A, B], A
            // goes first (giving B1 C2 D3 A4), then B (giving C1 D2 A3 B4), so the selected
            // entries keep their order at the end.
            public void moveDownToEnd(ActionTable<AssetHandlingEntry> table,
                    DefaultTableModel<AssetHandlingEntry> tableModel) {
                List<AssetHandlingEntry> selectedEntriesList = table.getSelectedEntries();
                AssetHandlingEntry[] entries = new AssetHandlingEntry[selectedEntriesList.size()];
                entries = selectedEntriesList.toArray(entries);

                for (AssetHandlingEntry assetHandlingEntry : entries) {
                    int order = assetHandlingEntry.getOrder();
                    int rows = tableModel.getRowCount();
                    for (int i = 0; i < rows; i++) {
                        AssetHandlingEntry entryValue = (AssetHandlingEntry) tableModel.getElement(i);
                        if (entryValue.getOrder() > order) {
                            entryValue.setOrder(entryValue.getOrder() - 1);
                        }
                    }
                    assetHandlingEntry.setOrder(rows);
                    try {
                        assetFormatsList.moveDownToEnd(assetHandlingEntry.formatListModuleEntry);
                    } catch (JPack.NoSuchElementException e) {
                        log.error(e.getMessage(), e);
                    }
                    tableModel.fireTableDataChanged();
                }
                table.getTable().clearSelection();
                for (AssetHandlingEntry entry : entries) {
                    int vpos = table.getTableModel().dataRowToViewRow(tableModel.findPosition(entry));
                    table.getTable().getSelectionModel().addSelectionInterval(vpos, vpos);
                }
            }
        } );

        final TableColumnModel tableColumnModel = actionTable.getTable().getColumnModel();
        int[] ignoreIndices;
        try {
            ignoreIndices = new int[] {
                    tableColumnModel.getColumnIndex(TABLE_HEADER_ACTIVE)
            };
        } catch (Exception e) {
            ignoreIndices = new int[] {};
        }

        // The table takes grid row 1, spans two columns and gets all extra space in both
        // directions; it has no right inset.
        content.add(actionTable, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));

        content.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle(
                "prefs.dialog.assethandlingsets.defaultview.assetformats.border.label", false)));

        // The two check boxes are stacked in a two-row grid under the table, stretched
        // horizontally but not vertically.
        final JPanel chooser = new JPanel();
        chooser.setLayout(new GridLayout(2, 1));
        //checkboxes
        final JCheckBox autoUseNewFormats = new JCheckBox(bundleHelper.getStringFromBundle(
                "prefs.dialog.assethandlingsets.defaultview.assetformats.globalmode.autousenewformats.label",
                false), assetHandlingSet.getAutoAddNewFormats());
        // Both boxes start from the set's current flags.
        final JCheckBox catalogUnknownFormats = new JCheckBox(bundleHelper.getStringFromBundle(
                "prefs.dialog.assethandlingsets.defaultview.assetformats.globalmode.catalogunknownformats.label",
                false), assetHandlingSet.getCatalogUnknownFormats());
        chooser.add(autoUseNewFormats);
        chooser.add(catalogUnknownFormats);
        content.add(chooser, new GridBagConstraints(0,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // Every state change is written to the set at once; reloadAssetFormatsList passes this
        // flag to the next registry update.
        autoUseNewFormats.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                assetHandlingSet.setAutoAddNewFormats(autoUseNewFormats.isSelected());
            }
        });

        catalogUnknownFormats.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                assetHandlingSet.setCatalogUnknownFormats(catalogUnknownFormats.isSelected());
            }
        });
        return content;
    }

    /**
     * Removes every child component of this panel; the fields still hold the table and the lists.
     */
    public void destroy() {
        removeAll();
    }

    /**
     * Reports the minimum size as the preferred size, so layouts that honor preferred sizes give
     * this panel no more than its minimum.
     */
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    /**
     * Opens the module's own format preferences dialog for one row. The module's general
     * preferences are fetched as a JPack, converted to a Pack copy and offered to the module with
     * the row's filter position, or -1 when no row is given. A returned pack is copied back, saved
     * and followed by a full table reload that reselects the row; a null result unregisters the
     * listener instead. When the module reports no dialog, nothing further runs.
     */
    private void showPropertiesDialog(final ModulePreferences modulePreferences,
            AssetHandlingEntry handlingEntry, FilterModule module) {

        // The listener reacts to nothing; it serves as the handle that pairs getGeneralPrefs with
        // the later setGeneralPrefs or removePackListener call.
        PackListener pl = new PackListener() {
            public void prepareToSavePack() {
            }

            public void packSaved() {
            }
        };
        final JPack generalPrefs = modulePreferences.getGeneralPrefs(pl);
        final Pack workPrefs = PackConverter.toPack(generalPrefs);
        int filterPosition = handlingEntry == null ? -1
                : handlingEntry.formatListModuleEntry.getFilterPosition();

        if (module.hasFormatPreferencesDialog(workPrefs, filterPosition)) {
            Pack result = null;
            // Any Throwable from the module's dialog is logged and then handled like a cancel,
            // because result stays null.
            try {
                result = module.showFormatPreferencesDialog(workPrefs, filterPosition);
            } catch (Throwable e) {
                log.error(e.getMessage(), e);
            }
            if (result != null) {
                generalPrefs.initializeFromData(result.getData());
                modulePreferences.setGeneralPrefs(pl, generalPrefs);
                // a change to something else was made, refill the table
                reloadAssetFormatsList(handlingEntry);
            } else {
                // Clean up after modulePreferences.getGeneralPrefs
                modulePreferences.removePackListener(pl);
            }
        }
    }


    /**
     * Loads the asset format list based on the AssetHandlingSet
     * selected in the DefaultView.
     *
     * @param toSelect select the specified entry after refresh
     */
    public void reloadAssetFormatsList(final AssetHandlingEntry toSelect) {
        // Rebuilds every row from a freshly updated format list. The selection is cleared, the
        // model emptied and the sorter reset first, so no old row or selection survives into the
        // refill. Rows get new order numbers 1..n in list order, and toSelect, when given, is
        // replaced by the new row for the same format so that row can be selected and scrolled
        // into view at the end.
        final TableSorter tableSorter = actionTable.getTableModel();
        final AssetHandlingSetTableModel assetHandlingSetTableModel = (AssetHandlingSetTableModel) tableSorter.getModel();
        actionTable.getTable().clearSelection();
        assetHandlingSetTableModel.clear();
        tableSorter.reinitSorter(false);
        actionTable.getTable().repaint();

        AssetHandlingSet currAHSet = assetHandlingSet;
        // Passes the set's current auto-add flag, so a check box change takes effect on the next
        // reload.
        ModuleRegistry.getInstance().updateAssetFormatsList(
                defaultView.getCumulusSession(),
                assetFormatsList,
                currAHSet.getAutoAddNewFormats(),
                currAHSet.getModulePreferencesList());


        final List<FormatListModuleEntry> entries = assetFormatsList.getEntries();
        AssetHandlingEntry handlingEntry = toSelect;
        int i = 0;
        // New row objects are created for every entry, so row objects held from before the reload
        // no longer belong to the model.
        for (FormatListModuleEntry formatListModuleEntry : entries) {
            FilterListModuleEntry filterEntry = assetFiltersList.getModuleEntry(formatListModuleEntry.getUID());
            Module module = filterRegistry.get(formatListModuleEntry.getUID());
            if (filterEntry == null && module != null) {
                filterEntry = assetFiltersList.createModuleEntry(formatListModuleEntry.getUID(), module);
            }
            final AssetHandlingEntry newHandlingEntry = new AssetHandlingEntry(formatListModuleEntry, filterEntry, ++i, module);
            
            assetHandlingSetTableModel.addElement(newHandlingEntry);
            
            //now try to find the current selection
            if (handlingEntry != null
                    //if this is still the same format
                    && (formatListModuleEntry.getUID().equalsIgnoreCase(handlingEntry.formatListModuleEntry.getUID()))
                    //check if format has the same fileformat
                    && (formatListModuleEntry.getFileFormatName().equals(handlingEntry.getFileFormat()))
                    //and check uids (may have changed to assigned module)
                    && (filterEntry.getUID().equalsIgnoreCase(handlingEntry.filterModuleEntry.getUID()))) {
                //found
                handlingEntry = newHandlingEntry;
            }
        }
        // The sorter is re-sorted after the refill so rows appear by order number again before the
        // selection is set.
        assetHandlingSetTableModel.fireTableDataChanged();
        tableSorter.resort();
        actionTable.optimizeTableSize();

        if (handlingEntry != null) {
            //set selection
            int newPosition = assetHandlingSetTableModel.findPosition(handlingEntry);
            newPosition = tableSorter.dataRowToViewRow(newPosition);
            actionTable.getTable().getSelectionModel().setSelectionInterval(newPosition, newPosition);
            actionTable.scrollRectToVisible(actionTable.getTable().getCellRect(newPosition, 0, true));
        }
    }

    /**
     * A table row. It wraps a format list entry, its filter entry (null when none was found or
     * created), the row's 1-based display order and its filter module (null when no module matches
     * the UID). The order number lives only in this row; the format list keeps its own sequence,
     * which the mover and actions update alongside.
     */
    class AssetHandlingEntry {
        private FormatListModuleEntry formatListModuleEntry;
        private FilterListModuleEntry filterModuleEntry;
        private int order;
        private Module module;

        public AssetHandlingEntry(FormatListModuleEntry formatListModuleEntry, FilterListModuleEntry filterModuleEntry, int order, Module module) {
            this.formatListModuleEntry = formatListModuleEntry;
            this.filterModuleEntry = filterModuleEntry;
            this.order = order;
            this.module = module;
        }

        public Module getModule() {
            return module;
        }


        public String getMacFiletype() {
            return formatListModuleEntry.getFileFormatMacFiletype();
        }

        public String getFileFormat() {
            return formatListModuleEntry.getFileFormatName();
        }

        public String getExtension() {
            return formatListModuleEntry.getFileFormatExtension();
        }

        /**
         * The module's name is preferred, then the filter entry's name, then "" when neither
         * exists.
         */
        public String getFilter() {
            return module != null ? module.getName() : (filterModuleEntry != null ? filterModuleEntry.getName() :
                    "");
        }

        /**
         * The active flag is read from and written to the shared format list entry, so toggling a
         * row changes the set directly.
         */
        public boolean isActive() {
            return formatListModuleEntry.getIsActive();
        }

        public void setActive(boolean active) {
            formatListModuleEntry.setActive(active);
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public FormatListModuleEntry getFormatListModuleEntry() {
            return formatListModuleEntry;
        }

        public FilterListModuleEntry getFilterModuleEntry() {
            return filterModuleEntry;
        }

        public String getFormatIdentifier() {
            return formatListModuleEntry.getFileFormatIdentifier();
        }

    }

    /**
     * The model has seven columns in the order of the headers given here; getValueAtInternal and
     * getColumnClassInternal use the same indices, so the three must be changed together.
     */
    class AssetHandlingSetTableModel extends DefaultTableModel<AssetHandlingEntry> {

        public AssetHandlingSetTableModel(List<AssetHandlingEntry> entries) {
            super(new String[] {
                    TABLE_HEADER_ACTIVE,
                    TABLE_HEADER_ORDER,
                    TABLE_HEADER_FILEFORMAT,
                    TABLE_HEADER_EXTENSION,
                    TABLE_HEADER_MAC_FILETYPE,
                    TABLE_HEADER_FILTER,
                    TABLE_HEADER_FORMAT_IDENTIFIER
            }, new Integer[] {
                    0, 1, 2, 3, 4, 5
            }, new Integer[] {
                    2
            }, entries, AssetFormats.class.getName());

        }

        /**
         * Maps a column index to the row's value; an index outside 0 to 6 yields "".
         */
        public Object getValueAtInternal(AssetHandlingEntry handlingEntry, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return handlingEntry.isActive();
                case 1:
                    return handlingEntry.getOrder();
                case 2:
                    return handlingEntry.getFileFormat();
                case 3:
                    return handlingEntry.getExtension();
                case 4:
                    return handlingEntry.getMacFiletype();
                case 5:
                    return handlingEntry.getFilter();
                case 6:
                    return handlingEntry.getFormatIdentifier();
            }
            return "";
        }

        /**
         * Activity is Boolean and order is Integer; all other columns are strings, and unknown
         * indices report Object.
         */
        public Class getColumnClassInternal(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return Boolean.class;
                case 1:
                    return Integer.class;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return String.class;
            }
            return Object.class;
        }

        /**
         * Only the file format column (index 2) has a non-zero resize weight, so it alone absorbs
         * width changes.
         */
        public TableRenderingHints getTableRenderingHints() {
            return new TableRenderingHints() {
                public double[] getColumnsResizeWeight() {
                  return new double[] {
                          0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0
                  };
                }

                // One string renderer is shared by six columns and the active column gets the icon
                // renderer; both are bound by header text, not by index.
                public TableRendererEditor[] getTableRendererEditors() {
                    final StringCellRenderer stringCellRenderer = new StringCellRenderer();
                    return new TableRendererEditor[] {
                            new TableRendererEditor(TABLE_HEADER_ACTIVE,
                                    new ActiveAssetFormatCellRenderer()),
                            new TableRendererEditor(TABLE_HEADER_EXTENSION, stringCellRenderer),
                            new TableRendererEditor(TABLE_HEADER_FILEFORMAT, stringCellRenderer),
                            new TableRendererEditor(TABLE_HEADER_FILTER, stringCellRenderer),
                            new TableRendererEditor(TABLE_HEADER_MAC_FILETYPE, stringCellRenderer),
                            new TableRendererEditor(TABLE_HEADER_ORDER, stringCellRenderer),
                            new TableRendererEditor(TABLE_HEADER_FORMAT_IDENTIFIER, stringCellRenderer)
                    };
                }
            };
        }

        /**
         * Column 1 is the order column, which is why moves only renumber rows and then refresh.
         */
        public int getDefaultSortingColumn() {
            return 1;
        }


    }
    
    /**
     * Renders the active column as an icon with no text. The incoming value is ignored and the
     * row's entry is fetched from the action table instead; if that fetch throws, the cell is left
     * empty.
     */
    class ActiveAssetFormatCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * The two icons are loaded once per renderer instance, not on each paint.
         */
        final ImageIcon activeIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.assetformats.table.active.image");
        final ImageIcon inactiveIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.assetformats.table.inactive.image");

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            try {
                value = actionTable.getEntry(row);
            } catch (Throwable e) {
                value = null;
            }

            if (value != null && value instanceof AssetHandlingEntry) {
                final AssetHandlingEntry listEntry = (AssetHandlingEntry) value;
                setText(null);
                if (listEntry.isActive()) {
                    setIcon(activeIcon);
                } else {
                    setIcon(inactiveIcon);
                }
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setOpaque(true);
            } else {
                setText(null);
                setIcon(null);
            }
            return this;
        }
    }

    /**
     * Renders text columns from the cell value, or "" for null. A row is italic when it has no
     * filter module or its format is reported unavailable, and in the default font otherwise. Both
     * fonts are derived once from the label's initial font.
     */
    class StringCellRenderer extends JLabel implements TableCellRenderer {
        Font fontDefault = getFont();
        Font fontItalic = getFont().deriveFont(Font.ITALIC);

        public StringCellRenderer() {
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        public Component getTableCellRendererComponent(JTable table, Object valueParam, boolean isSelected, boolean hasFocus, int row, int column) {
            Object value = actionTable.getEntry(row);
            if (value instanceof AssetHandlingEntry) {
                final AssetHandlingEntry listEntry = (AssetHandlingEntry) value;
                setText(valueParam != null ? valueParam.toString() : "");
                if (listEntry.getModule() != null && listEntry.getFormatListModuleEntry().getFormatIsAvailable()) {
                    setFont(fontDefault);
                } else {
                    setFont(fontItalic);
                }
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setOpaque(true);
            } else {
                setText("");
                setIcon(null);
            }
            return this;
        }
    }

    /**
     * Offers formats that are available but not yet in the list, and appends those the user picks.
     * The current list is cloned and the clone is filled with every available format, so the live
     * list is left untouched until OK. Existing entries are keyed by UID followed directly by file
     * format name, "X" and "TIFF" becoming "XTIFF", and only entries with unseen keys are offered.
     * If cloning fails, the catch ends the action without a dialog.
     */
    class AddAction extends AbstractAction {

        public AddAction() {
            super(bundleHelper.getStringFromBundle(
                    "prefs.dialog.assethandlingsets.defaultview.assetformats.actions.add.label",
                    false));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                /*
                 * Create a copy of the AssetFormatsList
                 */
                final AssetFormatsList updatedAssetFormatsList = (AssetFormatsList) assetFormatsList.
                        clone();

                /*
                 * Fill the copy with the available asset formats
                 */
                ModuleRegistry.getInstance().getAvailableAssetFormats(
                        defaultView.getCumulusSession(),
                        updatedAssetFormatsList,
                        assetHandlingSet.getModulePreferencesList());

                final Collection<FormatListModuleEntry> existingEntries = assetFormatsList.getEntries();
                final Map<String, FormatListModuleEntry> existingRegistry = new HashMap<String, FormatListModuleEntry>(existingEntries.size());
                for (FormatListModuleEntry moduleEntry : existingEntries) {
                    existingRegistry.put(moduleEntry.getUID() + moduleEntry.getFileFormatName(), moduleEntry);
                }
                final List<FormatListModuleEntry> allEntries = updatedAssetFormatsList.getEntries();
                final List<FormatDescriptor> newEntries = new ArrayList<FormatDescriptor>(allEntries.size());
                for (FormatListModuleEntry moduleEntry : allEntries) {
                    if (!existingRegistry.containsKey(moduleEntry.getUID() + moduleEntry.getFileFormatName())) {
                        // The descriptor carries the filter module found under the format's UID,
                        // which is null when no module has that ID.
                        newEntries.add(new FormatDescriptor(moduleEntry, (FilterModule) filterRegistry.get(moduleEntry.getUID())));
                    }
                }
                // The provider always returns the list of new formats built above and accepts
                // every custom field type.
                final FieldProvider fieldProvider = new FieldProvider() {
                            public List<? extends FieldDescriptor> getAvailableFields() {
                                return newEntries;
                            }

                    public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
                        return true;
                    }
                };

                final AddFieldDialog addFieldDialog = new AddFieldDialog(
                        defaultView.getPreferences(), bundleHelper.getStringFromBundle(
                        "prefs.dialog.assethandlingsets.defaultview.assetformats.actions.add.dialog.title.label",
                        false), AddFieldDialog.TAB_MODULE_TREE, fieldProvider,
                        new FieldRendererProvider() {
                            // Dialog entries read as name plus extension and file type in
                            // brackets: name "TIFF", extension "tif" and type "TIFF" give "TIFF
                            // [tif TIFF]"; other descriptor kinds show their name only.
                            public String getFieldInfo(FieldDescriptor fieldDescriptor) {
                                if (fieldDescriptor instanceof FormatDescriptor) {
                                    FormatDescriptor formatDescriptor = (FormatDescriptor) fieldDescriptor;
                                    return fieldDescriptor.getFieldName() + " [" +
                                            formatDescriptor.getModuleEntry().
                                                    getFileFormatExtension() + ' ' +
                                            formatDescriptor.getModuleEntry().
                                                    getFileFormatMacFiletype() +
                                            ']';
                                }
                                return fieldDescriptor.getFieldName();
                            }
                        });
                addFieldDialog.showDialogAndKeepMinimumSize();
                if (addFieldDialog.isDoneWithOk()) {
                    final TableSorter tableSorter = actionTable.getTableModel();
                    final AssetHandlingSetTableModel assetHandlingSetTableModel = (AssetHandlingSetTableModel) tableSorter.
                            getModel();
                    final Collection<FieldDescriptor> resultingFields = addFieldDialog.getResultingFields();
                    for (FieldDescriptor fieldDescriptor : resultingFields) {
                        FormatDescriptor formatDescriptor =
                                (FormatDescriptor) fieldDescriptor;
                        FormatListModuleEntry formatListModuleEntry = formatDescriptor.
                                getModuleEntry();
                        // Each chosen entry is appended to the stored list and gets a row ordered
                        // after all current rows: with 5 rows, two picks get orders 6 and 7, in
                        // the order the dialog returns them.
                        assetFormatsList.append(formatListModuleEntry);

                        FilterListModuleEntry filterEntry = assetFiltersList.getModuleEntry(
                                formatListModuleEntry.getUID());
                        Module module = filterRegistry.get(formatListModuleEntry.getUID());
                        if (filterEntry == null && module != null) {
                            filterEntry = assetFiltersList.createModuleEntry(
                                    formatListModuleEntry.getUID(), module);
                        }
                        assetHandlingSetTableModel.addElement(new AssetHandlingEntry(
                                formatListModuleEntry, filterEntry,
                                assetHandlingSetTableModel.getRowCount() + 1, module));
                    }
                    assetHandlingSetTableModel.fireTableDataChanged();
                    tableSorter.resort();
                    actionTable.optimizeTableSize();
                }
                // The preferences window is brought to the front whether the dialog ended with OK
                // or not.
                defaultView.getPreferences().toFront();
            } catch (CloneNotSupportedException e1) {
            }
        }

    }

    /**
     * Deletes the selected formats from both the list and the table and renumbers the remaining
     * rows so the orders stay 1..n.
     */
    class RemoveAction extends AbstractAction {

        public RemoveAction() {
            super(bundleHelper.getStringFromBundle(
                    "prefs.dialog.assethandlingsets.defaultview.assetformats.actions.remove.label",
                    false));
        }

        public void actionPerformed(ActionEvent e) {
            final TableSorter tableSorter = actionTable.getTableModel();
            final AssetHandlingSetTableModel assetHandlingSetTableModel = (AssetHandlingSetTableModel) tableSorter.
                    getModel();
            List<AssetHandlingEntry> entries = actionTable.getSelectedEntries();
            // The selection is cleared before rows are removed, so no selection points at removed
            // rows.
            actionTable.getTable().clearSelection();
            for (AssetHandlingEntry assetHandlingEntry : entries) {
                // Each entry's order is read when its turn comes, after earlier removals have
                // renumbered it. With orders 1 to 5 and entries 2 and 4 selected, removing 2 turns
                // 3, 4, 5 into 2, 3, 4; the old 4 now holds 3, and removing it leaves 1, 2, 3.
                int order = assetHandlingEntry.getOrder();
                FormatListModuleEntry formatListModuleEntry = assetHandlingEntry.
                        getFormatListModuleEntry();
                assetFormatsList.delete(formatListModuleEntry);
                assetHandlingSetTableModel.removeElement(assetHandlingEntry);
                int rowCount = assetHandlingSetTableModel.getRowCount();
                for (int j = 0; j < rowCount; j++) {
                    final AssetHandlingEntry assentry = (AssetHandlingEntry) assetHandlingSetTableModel.
                            getElement(j);
                    int assorder = assentry.getOrder();
                    if (assorder > order) {
                        assorder--;
                        assentry.setOrder(assorder);
                    }
                }
            }
            assetHandlingSetTableModel.fireTableDataChanged();
            tableSorter.resort();
            actionTable.optimizeTableSize();
            defaultView.getPreferences().toFront();
        }

    }

    /**
     * Opens the selected row's module format dialog. construct turns on the glass pane, looks up
     * the filter module under the row's filter entry UID and creates module preferences for that
     * module's ID and type; finished shows the dialog, turns the glass pane off and brings the
     * window to the front. The module and preferences pass from construct to finished through the
     * worker's fields.
     */
    class PropertiesAction extends AbstractAction {
        public PropertiesAction() {
            super(bundleHelper.getStringFromBundle(
                    "prefs.dialog.assethandlingsets.defaultview.assetformats.actions.properties.label",
                    false));
        }

        public void actionPerformed(ActionEvent e) {

            final Object entry = actionTable.getSelectedEntry();
            if (entry != null && entry instanceof AssetHandlingEntry) {
                final Preferences preferences = defaultView.getPreferences();
                final SwingWorker sw = new SwingWorker() {
                    private FilterModule module;
                    private ModulePreferences modulePreferences;

                    public Object construct() {
                        preferences.setGlassPaneEnabled(true);
                        AssetHandlingEntry handlingEntry = (AssetHandlingEntry) entry;
                        module = (FilterModule) filterRegistry.get(
                                handlingEntry.filterModuleEntry.getUID());
                        modulePreferences = defaultView.
                                        getAssetHandlingSet().
                                        getModulePreferencesList().createModulePreferences(module.
                                        getID(), module.getType());

                        return null;
                    }

                    public void finished() {
                        showPropertiesDialog(modulePreferences, (AssetHandlingEntry) entry, module);
                        preferences.setGlassPaneEnabled(false);
                        preferences.toFront();
                    }
                };
                sw.start();
            }

        }
    }

    /**
     * One action that activates or deactivates depending on its current label. setEnabled relabels
     * it from the first selected row, showing Deactivate when that row is active and Activate
     * otherwise.
     */
    class ActivateAndDeactivateAction extends AbstractAction {
        private final String ACTIVATE_LABEL = bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.assetformats.actions.activate.label",
           false);

        private final String DEACTIVATE_LABEL = bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.assetformats.actions.deactivate.label",
           false);

        public ActivateAndDeactivateAction() {
            putValue(AbstractAction.NAME, ACTIVATE_LABEL);
        }

        public void setEnabled(boolean newValue) {
            if (actionTable != null) {
                Object entryObj = actionTable.getSelectedEntry();
                if (entryObj != null) {
                    final AssetHandlingEntry assetHandlingEntry = (AssetHandlingEntry) entryObj;
                    putValue(AbstractAction.NAME, (assetHandlingEntry.isActive() ? DEACTIVATE_LABEL
                            : ACTIVATE_LABEL));
                }
            }
            super.setEnabled(newValue);
        }

        public void actionPerformed(ActionEvent e) {
            int[] entriesPos = actionTable.getTable().getSelectedRows();
            List<AssetHandlingEntry> entries = actionTable.getSelectedEntries();
            // The label is compared by reference, which works because the name is only ever set
            // from these two field objects. Every selected row gets the same target value: with
            // the label on Activate and a mixed selection of three rows, all three become active.
            boolean activeValue = getValue(AbstractAction.NAME) == ACTIVATE_LABEL;
            for (AssetHandlingEntry entry : entries) {
                entry.setActive(activeValue);
            }
            // After a change the label flips to the opposite action and rows from the first
            // selected view row to the last are marked updated, including unselected rows lying
            // between them.
            if (entriesPos.length > 0) {
                putValue(AbstractAction.NAME, (activeValue ? DEACTIVATE_LABEL : ACTIVATE_LABEL));
                TableSorter tableSorter = actionTable.getTableModel();
                tableSorter.fireTableRowsUpdated(entriesPos[0], entriesPos[entries.size() - 1]);
            }
        }

    }

    /**
     * Enables the properties action only when the base selection check passes and the first
     * selected row's format reports its setup as available.
     */
    class PropertiesActionDescriptor extends ActionDescriptor {

        public PropertiesActionDescriptor(Action action) {
            // The single-flag form passes true to the base constructor for the flag the add action
            // sets to false.
            super(action, true);
        }

        public PropertiesActionDescriptor(Action action, boolean selectionNeeded,
                boolean supportsMultipleSelections) {
            super(action, selectionNeeded, supportsMultipleSelections);
        }

        public boolean isActive(int[] selectedRows) {
            final boolean prep = super.isActive(selectedRows);
            if (!prep) {
                return false;
            }

            final List<AssetHandlingEntry> entries = actionTable.getSelectedEntries();
            return !entries.isEmpty() && entries.get(0).getFormatListModuleEntry().getSetupIsAvailable();
        }
    }
    
    /**
     * Adapts a format list entry to the field descriptor interface so the add dialog can list it.
     * The file format name serves as field name and field UID, module details come from the filter
     * module, and the type and enumeration getters return 0 or null. AddAction casts the dialog's
     * results back to this class to reach the wrapped entry.
     */
    class FormatDescriptor implements FieldDescriptor {

        private FormatListModuleEntry moduleEntry;
        private FilterModule filterModule;

        public FormatDescriptor(FormatListModuleEntry moduleEntry,
                FilterModule filterModule) {
            this.moduleEntry = moduleEntry;
            this.filterModule = filterModule;
        }

        public Set<AssetUsage> getEnabledAssetUsages() {
            return null;
        }

        public FormatListModuleEntry getModuleEntry() {
            return moduleEntry;
        }

        public FilterModule getFilterModule() {
            return filterModule;
        }

        public String getFieldName() {
            return moduleEntry.getFileFormatName();
        }

        public String getFieldName(int language) {
            return moduleEntry.getFileFormatName();
        }

        /**
         * The UID is the file format name, not the entry's UID, so two formats with the same name
         * give equal UIDs here.
         */
        public String getFieldUID() {
            return moduleEntry.getFileFormatName();
        }

        public String getModuleName() {
            return filterModule.getName();
        }

        public String getModuleName(int language) {
            return filterModule.getName(language);
        }

        public String getModuleUID() {
            return filterModule.getID();
        }

        /**
         * Each descriptor reports the module kind, the same for every format offered.
         */
        public ModuleType getModuleType() {
            return FieldDescriptor.ModuleType.MODULE;
        }

        public int getFieldType() {
            return 0;
        }

        public int getValueInterpretation() {
            return 0;
        }

        public int getIndexKind() {
            return 0;
        }

        public Set<GUID> getTableFieldUIDs() {
            return null;
        }

        public List<Integer> getStringEnumIDs(int languageID) {
            return null;
        }

        public String getStringEnumName(int enumID, int languageID) {
            return null;
        }

        public boolean isUserEditable() {
            return false;
        }

        /**
         * The file format name is also the text shown wherever the descriptor is turned into a
         * string.
         */
        public String toString() {
            return getFieldName();
        }

        public JPack getAdditionalFieldProperties() {
            return null;
        }

        public CatalogFieldEnumListSort getStringEnumListSorting() {
            return null;
        }

    }
}
