/*
 * Builds a dialog where the user picks an asset handling set and can limit an asset update to
 * chosen fields; the caller reads both choices afterwards. While building, it keeps only the set
 * names that every catalog in the pane offers, drops sets whose getWriteMDToAssets() is 0, and
 * preselects one from the general preferences. The field table starts from a stored last-used
 * field list. It is edited through add and remove actions and through a manage popup that saves,
 * deletes and loads named lists via one shared FieldListManager. On OK the checkbox state goes
 * into Java Preferences and the table is stored again as the last-used list, after which
 * getAssetHandlingSet and getFieldsToUpdate report the choices.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updateassets;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.AssetHandlingSetAdvancedEntry;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.AssetHandlingSetsAdvancedSettingsList;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsGeneralPack;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.fieldlists.FieldList;
import com.norridex.cumulus.c6.prefs.ui.utils.fieldlists.FieldListManager;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updaterecords.UpdateRecordsConfigurationDialog;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.ui.MultiItemPane;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class UpdateAssetsConfigurationDialog extends AbstractDialog {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(UpdateAssetsConfigurationDialog.class.getClassLoader(), "preferences");

    private static final String PREFS_KEY_USE_FIELD_LIST = "PREFS_KEY_USE_FIELD_LIST";

    /**
     * Per-user Preferences node for this class's package. It holds only the restrict-to-fields
     * checkbox state under PREFS_KEY_USE_FIELD_LIST, so the checkbox reopens as the user last
     * confirmed it.
     */
    private Preferences lruPreferences = Preferences.userNodeForPackage(UpdateAssetsConfigurationDialog.class);
    private MultiItemPane multiItemPane;

    /**
     * Shared by loading, saving and deleting field lists. Its save() call is what persists a
     * change, so every edit to its lists is followed by save().
     */
    private FieldListManager fieldListManager;

    private JComboBox ahsChooser;
    /**
     * Assigned in createActionTable. The remove action, processOk and getFieldsToUpdate reach the
     * table model through this field, so it must be set before any of them runs.
     */
    private ActionTable<FieldDescriptor> fieldListActionTable;
    private JCheckBox restrictUpdateToFields;

    /**
     * Table model with one row per field descriptor, showing name, display type and UID, all as
     * strings.
     */
    private static class FieldTableModel extends DefaultTableModel<FieldDescriptor> {

        private static final FieldTypesHelper FIELD_TYPE_HELPER = FieldTypesHelper.getInstance(FieldTableModel.class.getClassLoader());

        /**
         * The incoming set is copied into a new ArrayList that becomes the row data, so the
         * caller's set is not used as the backing list.
         */
        public FieldTableModel(Set<FieldDescriptor> fieldList) {
            super(new String[]{
                            bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.column.fieldname"),
                            bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.column.fieldtype"),
                            bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.column.fielduid")
                    },
                    new Integer[]{Integer.valueOf(0)},
                    new Integer[]{Integer.valueOf(0)},
                    new ArrayList(fieldList), FieldTableModel.class.getName());
        }

        /**
         * Returns a fresh HashSet built from the rows, so rows that are equal descriptors collapse
         * into one entry and callers can iterate without touching the row list.
         */
        public Set<FieldDescriptor> getValues() {
            return new HashSet(rowData);
        }

        @Override
        protected Object getValueAtInternal(FieldDescriptor obj, int col) {
            switch (col) {
                case 0:
                    return obj.getFieldName();
                case 1:
                    // The displayed type is derived from both the field type and its value
                    // interpretation, so two fields of the same type can still show different
                    // labels.
                    return FIELD_TYPE_HELPER.getDisplayFieldType(obj.getFieldType(), obj.getValueInterpretation());
                case 2:
                    return obj.getFieldUID();
                // Any column beyond the three defined ones shows an empty string rather than
                // failing.
                default:
                    return "";
            }
        }

        @Override
        protected Class getColumnClassInternal(int col) {
            return String.class;
        }
    }

    /**
     * Name under which the last-used field list is stored and looked up; createActionTable loads
     * it and processOk saves it.
     */
    private static final String LASTLY_USED_FIELDS = "{b3a5c935-6589-49f2-abb7-85dec75b84e3}";

    public UpdateAssetsConfigurationDialog(Frame parent, boolean modal, MultiItemPane multiItemPane) {
        super(parent, modal);
        this.multiItemPane = multiItemPane;
        // The field list manager must exist before initComponents, because building the table
        // loads the last-used list through it.
        this.fieldListManager = new FieldListManager(multiItemPane.getMultiItemCollection().getCumulusSession());

        initComponents();
        // Closing actions are installed after the components exist, so the OK and cancel buttons
        // built in initComponents are already in place.
        installDefaultClosingActions();
        setTitle(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.title"));
    }

    protected void initComponents() {
        final Container root = getContentPane();

        root.setLayout(new GridBagLayout());

        int row = 0;

        JPanel panel = new JPanel(new GridBagLayout());
        int contentRow = 0;

        MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
        CumulusSession cumulusSession = multiItemCollection.getCumulusSession();
        // Catalog IDs drive both the set intersection here and, later, which layouts supply fields
        // to the table.
        List<Integer> catalogIDs = multiItemCollection.getCatalogIDs();

        // -- ahs chooser
        Set<String> catalogNames = new HashSet<String>();
        // One object serves as both the sort order of the set names and the combo box renderer, so
        // the list order and the displayed labels come from the same localized view.
        final UpdateRecordsConfigurationDialog.LocalizedListCellRendererComparator localizedListCellRendererComparatorAHS = new UpdateRecordsConfigurationDialog.LocalizedListCellRendererComparator(cumulusSession.getPreferences(), true);
        Set<String> assetHandlingSets = new TreeSet<String>(localizedListCellRendererComparatorAHS);
        UserContext userContext = cumulusSession.getUserContext();
        com.norridex.cumulus.prefs.Preferences preferences = cumulusSession.getPreferences();
        UserSettingsGeneralPack generalPrefs = preferences.getCumulusApplicationGeneralPrefs();

        boolean firstCatalog = true;
        for (int catalogID : catalogIDs) {
            ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
            Catalog catalog = itemCollection.getCatalog();
            catalogNames.add(catalog.getName());

            //get catalog specific ahs names
            Collection<String> assetHandlingSetNames = userContext.getAssetHandlingSetNames(catalog);

            // The first catalog seeds the set and each later catalog narrows it with retainAll,
            // leaving only names common to all. Example: catalog A offers {X, Y, Z} and B offers
            // {Y, Z, W}, giving {Y, Z}. With no catalogs the set stays empty.
            if (firstCatalog) {
                assetHandlingSets.addAll(assetHandlingSetNames);
            } else {
                assetHandlingSets.retainAll(assetHandlingSetNames);
            }

            firstCatalog = false;
        }

        //filter ahs set elements for mdwrite to asset = false
        for (Iterator<String> iterator = assetHandlingSets.iterator(); iterator.hasNext(); ) {
            String assetHandlingSetName = iterator.next();
            AssetHandlingSet assetHandlingSet = preferences.getAssetHandlingSet(assetHandlingSetName);
            if (assetHandlingSet.getWriteMDToAssets() == 0) {
                iterator.remove();
            }
        }

        JPanel ahsPanel = new JPanel(new GridBagLayout());
        ahsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.ahs")), new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The combo box is filled from the filtered set in comparator order; if the set is empty
        // the box has no items.
        ahsChooser = new JComboBox(assetHandlingSets.toArray());
        ahsChooser.setRenderer(localizedListCellRendererComparatorAHS);
        ahsPanel.add(ahsChooser, new GridBagConstraints(
                1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        //set initial ahs set
        ahsChooser.setSelectedItem(getInitialAHS(catalogNames, assetHandlingSets, preferences, generalPrefs));

        panel.add(ahsPanel, new GridBagConstraints(
                0, contentRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


        // The checkbox starts from the stored preference and defaults to unchecked when no value
        // has been saved yet.
        restrictUpdateToFields = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.restrictfields"),
                        lruPreferences.getBoolean(PREFS_KEY_USE_FIELD_LIST, false));
        panel.add(restrictUpdateToFields, new GridBagConstraints(
                0, contentRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        ActionTable actionTable = createActionTable();
        // The table's enabled state follows the checkbox here and in the listener below, so field
        // edits are possible only while the update is restricted.
        actionTable.setEnabled(restrictUpdateToFields.isSelected());
        panel.add(actionTable, new GridBagConstraints(
                0, contentRow++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                bundleHelper.getStringFromBundle("prefs.dialog.updateassets.selectfieldsdialog.border")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // ---- field lists related actions ----

        restrictUpdateToFields.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The listener reads the checkbox rather than the event state, so it stays in step
                // with isSelected whichever way the state changed.
                actionTable.setEnabled(restrictUpdateToFields.isSelected());
            }
        });

        root.add(panel,
                new GridBagConstraints(
                        0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        root.add(ComponentHelper.createButtonGroup(new JButton[]{
                        new JButton(EXECUTE_ENTER_ACTION),
                        new JButton(EXECUTE_ESCAPE_ACTION),
                }),
                new GridBagConstraints(
                        0, row++, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Picks the set to preselect. It starts from the first name in sorted order, or null when
     * there are none, and then lets preferences override that choice only with a name that is in
     * the filtered set. A preferred name that was filtered out therefore never becomes the
     * selection.
     */
    private String getInitialAHS(Set<String> catalogNames, Set<String> assetHandlingSets, com.norridex.cumulus.prefs.Preferences preferences, UserSettingsGeneralPack generalPrefs) {
        String initialAHS = assetHandlingSets.isEmpty() ? null : assetHandlingSets.iterator().next();//a fallback

        // Mode 0 uses the one global cataloging set; any other mode looks up a per-catalog entry
        // in the advanced settings list.
        if (generalPrefs.getAssetHandlingSetModeChoice() == 0) {
            //if there is any ahs selected for cataloging use that one. if there is none use the default ahs or the first one in the list

            String simpleAssetHandlingSetForCataloging = generalPrefs.getSimpleAssetHandlingSetForCataloging();
            if (!Str.isEmpty(simpleAssetHandlingSetForCataloging) && assetHandlingSets.contains(simpleAssetHandlingSetForCataloging)) {
                initialAHS = simpleAssetHandlingSetForCataloging;
            } else {
                //check if an ahs is default. otherwise use the first one
                Iterator<String> iterator = assetHandlingSets.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // Example: with sorted names {A, B, C}, no usable cataloging set and B marked
                    // default, B is chosen. If none is default, A from the fallback stays.
                    if (preferences.getAssetHandlingSet(next).getIsDefault()) {
                        initialAHS = next;
                        break;
                    }
                }
            }
        } else {

            // if there is an ahs selected for cataloging in one of the catalogs use this one
            // otherwise use the first one in the list

            AssetHandlingSetsAdvancedSettingsList assetHandlingSetsAdvancedSettingsList = generalPrefs.getAdvancedSettingsList();

            // catalogNames is a HashSet, so when several catalogs name different usable sets, the
            // one chosen depends on the set's iteration order. Catalogs without an advanced entry
            // are skipped.
            for (String catalogName : catalogNames) {
                AssetHandlingSetAdvancedEntry assetHandlingSetAdvancedEntry = assetHandlingSetsAdvancedSettingsList.getAssetHandlingSetAdvancedEntry(catalogName);
                if (assetHandlingSetAdvancedEntry != null) {
                    String assetHandlingSetForCataloging = assetHandlingSetAdvancedEntry.getAssetHandlingSetForCataloging();
                    if (!Str.isEmpty(assetHandlingSetForCataloging) && assetHandlingSets.contains(assetHandlingSetForCataloging)) {
                        initialAHS = assetHandlingSetForCataloging;
                        break;
                    }
                }
            }
        }
        return initialAHS;
    }

    /**
     * Builds the field table with three actions (add, remove, manage) and preloads the last-used
     * list. It also stores the table in fieldListActionTable, which other methods use.
     */
    private ActionTable createActionTable() {
        final FieldTableModel tableModel = new FieldTableModel(new TreeSet<FieldDescriptor>());
        // Loading the last-used list replaces the empty initial rows with those of its fields that
        // still appear in a current catalog layout.
        loadFieldList(LASTLY_USED_FIELDS, tableModel, true);

        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.add")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                final MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
                CumulusSession cumulusSession = multiItemCollection.getCumulusSession();

                // UIDs of rows already in the table, used below to keep them out of the add
                // dialog's choices.
                Set<GUID> fieldsAlreadyAdded = new HashSet<GUID>();
                for (FieldDescriptor fieldDescriptor : tableModel.getValues()) {
                    fieldsAlreadyAdded.add(new GUID(fieldDescriptor.getFieldUID()));
                }

                // get the layout fields of the multiitemcollection's catalogs
                Set<GUID> fieldsOfCatalogs = new HashSet<GUID>();
                List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(); // the whole internal list of available fields
                for (int catalogID : multiItemCollection.getCatalogIDs()) {
                    ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
                    Layout layout = itemCollection.getLayout();

                    // Collects every layout field UID across all catalogs. It is used below to
                    // admit only those module record fields that some catalog's layout contains.
                    fieldsOfCatalogs.addAll(layout.getFieldUIDs(true));

                    // Every layout field not yet in the table becomes a candidate, labelled with
                    // its catalog's display name in the current language. A field in several
                    // catalogs' layouts therefore yields one candidate per catalog.
                    for (FieldDefinition fieldDefinition : layout) {
                        // skip fields that are already in the table
                        if (!fieldsAlreadyAdded.contains(fieldDefinition.getFieldUID())) {
                            fieldList.add(new FieldDefinitionFieldDescriptor(
                                    itemCollection.getCatalog().getDisplayName(LanguageManager.getInstance().getCumulusLanguageID()), fieldDefinition, null));
                        }
                    }
                }

                // add the available record fields that belong to the catalogs
                List<FieldListEntry> availableFields = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(cumulusSession);
                // Record fields from the module registry are added as candidates only if some
                // catalog layout holds their UID and the table does not already contain them.
                for (FieldListEntry fieldListEntry : availableFields) {
                    GUID fieldUID = fieldListEntry.getFieldUID();
                    if (fieldsOfCatalogs.contains(fieldUID)) {
                        if (!fieldsAlreadyAdded.contains(fieldListEntry.getFieldUID())) {
                            fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
                        }
                    }
                }

                // we only use the fields we want here so the fieldprovider's
                // fieldtype check is obsolete
                FieldProvider fieldProvider = new FieldProvider() {
                    @Override
                    public List<FieldDescriptor> getAvailableFields() {
                        return fieldList;
                    }

                    @Override
                    public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
                        return true;
                    }
                };

                // The add dialog gets no parent frame and shows only the tabs without custom
                // fields, so the choice is limited to the candidates built above.
                final AddFieldDialog addFieldDialog = new AddFieldDialog(null,
                        bundleHelper.getStringFromBundle("prefs.dialog.updateassets.selectfieldsdialog.title"),
                        AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);

                addFieldDialog.showDialogAndKeepMinimumSize(new Dimension(400, 300));
                // The table changes only when the dialog ends with OK; cancelling leaves the rows
                // untouched.
                if (addFieldDialog.isDoneWithOk()) {
                    tableModel.addElements(addFieldDialog.getResultingFields());
                }

            }
        }, false));
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.remove")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes whatever rows are selected in the table at the moment the action fires.
                tableModel.removeElements(fieldListActionTable.getSelectedEntries());
            }
        }, true, true));

        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The clicked component is kept so the popup can be placed directly below it.
                final JComponent source = (JComponent) e.getSource();
                JPopupMenu popupMenu = new JPopupMenu();

                // Names are read each time the button is clicked, so the popup reflects lists
                // saved or deleted since the last time it opened.
                final Set<String> fieldListNames = fieldListManager.getFieldLists().getFieldListNames(false);

                // save option
                popupMenu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.save")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // JOptionPane returns null when the input dialog is cancelled; the name
                        // check below decides whether anything is saved.
                        String newName = JOptionPane.showInputDialog(UpdateAssetsConfigurationDialog.this,
                                bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.save.message"));

                        if (!Str.isEmpty(newName)) {
                            // Saves the current rows as a named, non-last-used list.
                            saveFieldList(newName, tableModel, false);
                        }
                    }
                }));
                popupMenu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.delete")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        final ListChooser<String> listChooser = new ListChooser<String>(
                                UpdateAssetsConfigurationDialog.this,
                                bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.delete.dialog.title"),
                                bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.delete.dialog.border"),
                                bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                                new ArrayList<String>(fieldListNames), 0);
                        listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
                        if (listChooser.isDoneWithOk()) {
                            String selection = listChooser.getSelection();
                            // The list is deleted only after OK, and the change is written out
                            // right away with save().
                            fieldListManager.getFieldLists().deleteFieldList(selection);
                            fieldListManager.save();
                        }
                    }
                }));

                // load options
                if (fieldListNames.size() > 10) {
                    // load choser
                    popupMenu.insert(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.load")) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            final ListChooser<String> listChooser = new ListChooser<String>(
                                    UpdateAssetsConfigurationDialog.this,
                                    bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.load.dialog.title"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.updateassets.dialog.fieldtable.actions.manage.actions.load.dialog.border"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                                    new ArrayList<String>(fieldListNames), 0);
                            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
                            if (listChooser.isDoneWithOk()) {
                                String selection = listChooser.getSelection();
                                // Loading replaces the whole table with the chosen list's fields.
                                loadFieldList(selection, tableModel, false);
                            }
                        }
                    }), 0);
                } else {
                    if (!fieldListNames.isEmpty()) {
                        // load list items
                        popupMenu.addSeparator();
                        for (final String fieldListName : fieldListNames) {
                            popupMenu.add(new JMenuItem(new AbstractAction(fieldListName) {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    loadFieldList(fieldListName, tableModel, false);
                                }
                            }));
                        }
                    }
                }

                // The y offset equals the source's height, so the popup opens just below the
                // button.
                popupMenu.show(source, 0, source.getHeight());
            }
        }, false));

        fieldListActionTable = new ActionTable(tableModel,
                9, actions, 2, bundleHelper);

        return fieldListActionTable;
    }

    /**
     * Rebuilds the table from a stored list. create(name, isLRU) returns the list whose UIDs are
     * read. Rows are regenerated from the current catalog layouts, so a stored UID missing from
     * every layout gives no row. A field found in two catalogs' layouts gives two rows, one per
     * catalog.
     */
    private void loadFieldList(String name, FieldTableModel tableModel, boolean isLRU) {
        FieldList fieldList = fieldListManager.getFieldLists().create(name, isLRU);
        Set<GUID> guids = fieldList.getFields();

        //populate table
        List<FieldDescriptor> resultingFields = new ArrayList<FieldDescriptor>();
        MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
        for (int catalogID : multiItemCollection.getCatalogIDs()) {
            ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
            Layout layout = itemCollection.getLayout();

            for (FieldDefinition fieldDefinition : layout) {
                if (guids.contains(fieldDefinition.getFieldUID())) {
                    resultingFields.add(new FieldDefinitionFieldDescriptor(
                            itemCollection.getCatalog().getDisplayName(LanguageManager.getInstance().getCumulusLanguageID()), fieldDefinition, null));
                }
            }
        }
        // The table is cleared before adding, so loading replaces the rows instead of merging with
        // them.
        tableModel.clear();
        tableModel.addElements(resultingFields);
    }

    /**
     * Turns the rows into a set of field UIDs, so rows for the same field from different catalogs
     * store one UID. It then writes the set under the given name, with the last-used flag, and
     * persists it through the manager.
     */
    private void saveFieldList(String name, FieldTableModel tableModel, boolean isLRUList) {
        Set<FieldDescriptor> fieldDescriptors = tableModel.getValues();
        Set<GUID> guidsToSave = new HashSet<GUID>(fieldDescriptors.size());
        for (FieldDescriptor fieldDescriptor : fieldDescriptors) {
            guidsToSave.add(new GUID(fieldDescriptor.getFieldUID()));
        }
        FieldList fieldList = fieldListManager.getFieldLists().create(name, isLRUList);
        // The last-used flag is set explicitly on the list as well as passed to create.
        fieldList.setLRUList(isLRUList);
        fieldList.setFields(guidsToSave);
        fieldListManager.save();
    }

    @Override
    protected boolean processOk() {
        // The checkbox state is stored first, so the next dialog opens in the state the user
        // confirmed.
        lruPreferences.putBoolean(PREFS_KEY_USE_FIELD_LIST, restrictUpdateToFields != null ? restrictUpdateToFields.isSelected() : false);
        // The table is saved as the last-used list whether or not the checkbox is ticked, so the
        // field selection survives even when the update is not restricted.
        saveFieldList(LASTLY_USED_FIELDS, (FieldTableModel) fieldListActionTable.getCoreTableModel(), true);
        return super.processOk();
    }

    /**
     * Returns null when the update is not restricted, meaning all fields. Otherwise it returns the
     * UIDs of the table rows, which may be empty if the table has no rows.
     */
    public Set<GUID> getFieldsToUpdate() {
        if (restrictUpdateToFields.isSelected()) {
            Set<FieldDescriptor> fieldDescriptors = ((FieldTableModel) fieldListActionTable.getCoreTableModel()).getValues();
            Set<GUID> result = new HashSet<GUID>(fieldDescriptors.size());
            for (FieldDescriptor fieldDescriptor : fieldDescriptors) {
                result.add(new GUID(fieldDescriptor.getFieldUID()));
            }
            return result;
        }
        return null;
    }

    public String getAssetHandlingSet() {
        Object selectedItem = ahsChooser.getSelectedItem();
        // Returns an empty string instead of null when nothing is selected, for example when no
        // asset handling set passed the filter.
        return selectedItem != null ? selectedItem.toString() : "";
    }
}
