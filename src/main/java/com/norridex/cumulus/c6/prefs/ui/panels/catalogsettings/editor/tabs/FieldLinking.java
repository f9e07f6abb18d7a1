/*
 * Builds the linking tab of the catalog field editor, where the user chooses when linked values
 * are pulled into the edited catalog field and which module fields feed it. Each checkbox, radio
 * button and table action writes straight into the CatalogField and its two FieldLinkingList
 * objects, with no separate apply step. The upper table merges three sources, keyed by module GUID
 * string followed by field GUID string: available module fields matching this field, stored
 * matching links, and registered asset-metadata modules. The lower table holds the additional
 * links, which the user adds through AddFieldDialog or removes. The Categories field gets an extra
 * editable category-target column backed by a combo box of master categories.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.tables.TableSorter;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogLinkedField;
import com.norridex.cumulus.prefs.FieldLinkingList;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * A Swing panel that is built once in its constructor. After that, listeners and actions keep the
 * panel, the two ActionTables and the underlying catalog field in step.
 */
public class FieldLinking extends JPanel {
    private final static BundleHelper bundleHelper =
            BundleHelper.getInstance(FieldLinking.class.getClassLoader(), "preferences");

    /**
     * Used only by AddAction to offer fields whose type can be assigned to the edited field's
     * type.
     */
    private static FieldTypesHelper fieldTypesHelper =
            FieldTypesHelper.getInstance(FieldLinking.class.getClassLoader(), "preferences");

    private FieldEditorDialog fieldEditorDialog;
    /**
     * These header strings are the column names given to the table models. They are also the
     * identifiers that JTable.getColumn looks up later, so the two uses must stay identical.
     */
    private final static String TABLE_HEADER_ACTIVE = bundleHelper.getStringFromBundle(
            "prefs.dialog.catalogsettings.fieldeditor.linking.table.header.active.label", false);
    private final static String TABLE_HEADER_MODULE = bundleHelper.getStringFromBundle(
            "prefs.dialog.catalogsettings.fieldeditor.linking.table.header.module.label", false);
    private final static String TABLE_HEADER_FIELD = bundleHelper.getStringFromBundle(
            "prefs.dialog.catalogsettings.fieldeditor.linking.table.header.field.label", false);
    private final static String TABLE_HEADER_CATEGORY_TARGET = bundleHelper.getStringFromBundle(
            "prefs.dialog.catalogsettings.fieldeditor.linking.table.header.categorytarget.label", false);

    /**
     * Upper table of matching links. ActivatorAction reads its selection, so ActivatorAction must
     * not run before initComponents assigns it.
     */
    private ActionTable<LinkedField> actionTable;
    /**
     * Lower table of additional links, used by AddAction and RemoveAction.
     */
    private ActionTable<LinkedField> actionTableAdditional;
    private CatalogField catalogField;
    /**
     * Stored matching links of the edited field. Passes in initComponents draw from it, and new
     * entries are created through it.
     */
    private FieldLinkingList matchingFieldsList;
    /**
     * Its current state decides whether links created while building the upper table start active,
     * and it persists the auto-extend setting.
     */
    private JCheckBox activateNewModules;
    /**
     * Stored additional links. AddAction creates entries in it, RemoveAction removes them, and
     * AddFieldDialog treats its contents as forbidden.
     */
    private FieldLinkingList additionalFieldsList;


    /**
     * The field and both link lists are taken from the dialog before initComponents, which reads
     * all of them.
     */
    public FieldLinking(FieldEditorDialog fieldEditorDialog) {
        this.fieldEditorDialog = fieldEditorDialog;
        this.catalogField = fieldEditorDialog.getCatalogField();
        this.matchingFieldsList = catalogField.getMatchingFieldLinkingList();
        this.additionalFieldsList = catalogField.getAdditionalFieldLinkingList();

        this.initComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel contentPanel = new JPanel(new GridBagLayout());

        JPanel content = new JPanel(new GridBagLayout());

        // Categories is detected by GUID. The read-one/read-all radio rows appear only for a field
        // of type 0 that is not Categories.
        boolean isCategoriesField = GUID.UID_REC_CATEGORIES.equals(this.catalogField.getGUID());
        boolean isStringField = this.catalogField.getFieldType() == 0;
        boolean hasReadOneReadAllOptions = isStringField && !isCategoriesField;

        int row = 0;
        JCheckBox checkAdding = new JCheckBox(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.whenadding.label", false),
                this.catalogField.getWhenAdding());
        content.add(checkAdding, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


        JRadioButton radioAddReadAll = null;
        JRadioButton radioAddReadOne = null;
        if (hasReadOneReadAllOptions) {
            // Inside this branch isStringField is true and isCategoriesField is false, so this
            // button starts selected exactly when getReadAllWhenAdding() is true.
            radioAddReadAll = new JRadioButton(bundleHelper.getStringFromBundle(
                    "prefs.dialog.catalogsettings.fieldeditor.linking.whenaddingreadall.label",
                    false),
                    this.catalogField.getReadAllWhenAdding() && isStringField || isCategoriesField);
            radioAddReadAll.setEnabled(checkAdding.isSelected());
            content.add(radioAddReadAll,
                    new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // By the same reasoning this button starts selected exactly when
            // getReadAllWhenAdding() is false, so exactly one button in the group is selected.
            radioAddReadOne = new JRadioButton(bundleHelper.getStringFromBundle(
                    "prefs.dialog.catalogsettings.fieldeditor.linking.whenaddingreadone.label",
                    false),
                    (!this.catalogField.getReadAllWhenAdding() && !isCategoriesField) || !isStringField);
            // Both radios follow the adding checkbox. The checkbox listener below re-applies this
            // rule on every toggle.
            radioAddReadOne.setEnabled(!isCategoriesField && checkAdding.isSelected());
            content.add(radioAddReadOne,
                    new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The group makes the two choices exclusive. Selecting read-one therefore deselects
            // read-all.
            final ButtonGroup readAdd = new ButtonGroup();
            readAdd.add(radioAddReadAll);
            readAdd.add(radioAddReadOne);

            final JRadioButton radioAddReadAllFinal = radioAddReadAll;
            // Only read-all has a listener. ItemListener fires on deselection too, so picking
            // read-one writes false through this listener.
            radioAddReadAll.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    catalogField.setReadAllWhenAdding(radioAddReadAllFinal.isSelected());
                }
            });
        }
        // The glue in column 3 takes all spare width, which keeps the checkbox and radios packed
        // to the left. row++ moves to the next row.
        content.add(Box.createHorizontalGlue(), new GridBagConstraints(3, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


        JCheckBox checkUpdating = new JCheckBox(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.whenupdating.label", false),
                this.catalogField.getWhenUpdating());
        content.add(checkUpdating, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JRadioButton radioUpdateReadAll = null;
        JRadioButton radioUpdateReadOne = null;
        if (hasReadOneReadAllOptions) {
            // Inside this branch isCategoriesField is false, so the initial state is just
            // getReadAllWhenUpdating().
            radioUpdateReadAll = new JRadioButton(bundleHelper.getStringFromBundle(
                    "prefs.dialog.catalogsettings.fieldeditor.linking.whenupdatingreadall.label",
                    false),
                    this.catalogField.getReadAllWhenUpdating() || isCategoriesField);
            radioUpdateReadAll.setEnabled(checkUpdating.isSelected());
            content.add(radioUpdateReadAll,
                    new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            radioUpdateReadOne = new JRadioButton(bundleHelper.getStringFromBundle(
                    "prefs.dialog.catalogsettings.fieldeditor.linking.whenupdatingreadone.label",
                    false),
                    !this.catalogField.getReadAllWhenUpdating() && !isCategoriesField);
            // Same rule as for adding: enabled only while updating is checked.
            radioUpdateReadOne.setEnabled(!isCategoriesField && checkUpdating.isSelected());
            content.add(radioUpdateReadOne,
                    new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            ButtonGroup readUpddate = new ButtonGroup();
            readUpddate.add(radioUpdateReadAll);
            readUpddate.add(radioUpdateReadOne);

            final JRadioButton radioUpdateReadAllFinal = radioUpdateReadAll;
            // As with adding, this single listener records both choices, because deselecting
            // read-all also fires it.
            radioUpdateReadAll.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    catalogField.setReadAllWhenUpdating(radioUpdateReadAllFinal.isSelected());
                }
            });

        }
        content.add(Box.createHorizontalGlue(), new GridBagConstraints(3, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The left inset of 15 indents this option under the updating checkbox, which controls
        // whether it is enabled.
        final JCheckBox clearBeforeUpdating = new JCheckBox(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.linking.whenupdating.clear.label"),
                this.catalogField.getClearWhenUpdating());
        content.add(clearBeforeUpdating, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        clearBeforeUpdating.setEnabled(checkUpdating.isSelected());

        // Spans three columns because it has no radio buttons beside it.
        JCheckBox checkSaving = new JCheckBox(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.whensaving.label", false),
                this.catalogField.getWhenSaving());
        content.add(checkSaving, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        content.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.linking.border.label", false)));

        // Final copies let the anonymous listener capture them. They stay null when the radio row
        // was not built, hence the null checks inside.
        final JRadioButton radioAddReadOneFinal = radioAddReadOne;
        final JRadioButton radioAddReadAllFinal = radioAddReadAll;
        // Persists the adding flag and re-enables the radios. Read-one stays disabled for
        // Categories even when adding is on.
        checkAdding.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selected = checkAdding.isSelected();
                catalogField.setWhenAdding(selected);
                if (radioAddReadAllFinal != null) {
                    radioAddReadAllFinal.setEnabled(selected);
                }
                if (radioAddReadOneFinal != null) {
                    radioAddReadOneFinal.setEnabled(!isCategoriesField && selected);
                }
            }
        });


        final JRadioButton radioUpdateReadOneFinal = radioUpdateReadOne;
        final JRadioButton radioUpdateReadAllFinal = radioUpdateReadAll;
        // Updating also drives the clear-before-updating option, so all three dependents follow
        // this checkbox.
        checkUpdating.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean selected = checkUpdating.isSelected();
                catalogField.setWhenUpdating(selected);
                clearBeforeUpdating.setEnabled(selected);
                if (radioUpdateReadOneFinal != null) {
                    radioUpdateReadOneFinal.setEnabled(!isCategoriesField && selected);
                }
                if (radioUpdateReadAllFinal != null) {
                    radioUpdateReadAllFinal.setEnabled(selected);
                }
            }
        });
        clearBeforeUpdating.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                catalogField.setClearWhenUpdating(clearBeforeUpdating.isSelected());
            }
        });
        checkSaving.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                catalogField.setWhenSaving(checkSaving.isSelected());
            }
        });


        // Content for linking matching fields
        JPanel contentLinkMatchingFields = new JPanel(new GridBagLayout());
        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(5);

        // One instance serves both the table action and the space-bar key listener, so its label
        // stays consistent across the two.
        ActivatorAction activatorAction = new ActivatorAction();

        actions.add(new ActionDescriptor(activatorAction, true, true));

        // Created before the entries are built, because the upcoming passes read isSelected() to
        // set the active flag of new links.
        this.activateNewModules = new JCheckBox(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.linkmatching.autoactivatenew.label", false),
                this.catalogField.getAutoExtendMatchingFieldList());
        this.activateNewModules.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                catalogField.setAutoExtendMatchingFieldList(activateNewModules.isSelected());
            }
        });

        // Collects the upper table's rows in order: paired found fields, newly linked found
        // fields, module-only rows, then leftover stored links.
        List<LinkedField> entries = new ArrayList<LinkedField>();
        List<FieldListEntry> matchingFound = this.getMatchingFields();
        List<CatalogLinkedField> matchingLinked = this.matchingFieldsList.getCatalogLinkedFields();
        // Key format is module GUID string + field GUID string. For example, module "A" and field
        // "B" give "AB", the same format used by getFieldListEntries and AddAction.createKey.
        Map<String, CatalogLinkedField> matchingLinkedMap = new HashMap<String, CatalogLinkedField>(matchingLinked.size());
        for (CatalogLinkedField linkedField : matchingLinked) {
            matchingLinkedMap.put(linkedField.getModuleGUID().toString() + linkedField.getFieldGUID().toString(), linkedField);
        }

        // Bind matching linked field entries with matching field list entries
        for (Iterator it = matchingFound.iterator(); it.hasNext();) {
            FieldListEntry fieldListEntry = (FieldListEntry)it.next();
            CatalogLinkedField catalogLinkedField =
                    matchingLinkedMap.remove(fieldListEntry.getModuleClassUID().toString() + fieldListEntry.getFieldUID().toString());
            if (catalogLinkedField != null) {
                entries.add(new LinkedField(fieldListEntry, catalogLinkedField));
                it.remove();
            }
        }

        // Create linked field entries for unmatched matching field list entries
        for (Iterator it = matchingFound.iterator(); it.hasNext();) {
            FieldListEntry fieldListEntry = (FieldListEntry)it.next();
            CatalogLinkedField catalogLinkedField = this.matchingFieldsList.createCatalogLinkedField(
                    fieldListEntry.getModuleClassUID(),fieldListEntry.getModuleName(),
                    fieldListEntry.getFieldUID(), fieldListEntry.getName());
            catalogLinkedField.setActive(this.activateNewModules.isSelected());
            entries.add(new LinkedField(fieldListEntry, catalogLinkedField));
            it.remove();
        }

        // Add other known modules (that do not have a module field list entry)
        Collection<Module> metadataModules = ModuleRegistry.getInstance().getAssetMetadataModules(fieldEditorDialog.getPreferences().getCumulusSession());
        for (Iterator<Module> metadataModuleIterator = metadataModules.iterator(); metadataModuleIterator.hasNext();) {
            Module metadataModule = metadataModuleIterator.next();
            String moduleClassUIDString = metadataModule.getID();
            // The module ID string is used both to build the GUID and directly as the key prefix
            // in the lookup below.
            GUID moduleClassUID = new GUID(moduleClassUIDString);
            GUID fieldUID = this.catalogField.getGUID();
            CatalogLinkedField catalogLinkedField = matchingLinkedMap.remove(moduleClassUIDString + fieldUID);
            // A stored link for this module and the edited field's GUID is reused. Otherwise a new
            // link named after the edited field is created, but only when no paired row for that
            // module exists yet. A module already covered by a found field gets no duplicate row.
            if (catalogLinkedField != null) {
                entries.add(new LinkedField(null, catalogLinkedField));
                metadataModuleIterator.remove();
            } else if (!hasModuleFieldListEntry(entries, moduleClassUID)) {
                // create an entry for the module
                catalogLinkedField = this.matchingFieldsList.createCatalogLinkedField(
                                moduleClassUID, metadataModule.getName(),
                                this.catalogField.getGUID(), this.catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID));
                catalogLinkedField.setActive(this.activateNewModules.isSelected());
                entries.add(new LinkedField(null, catalogLinkedField));
            }
        }

        // Add linked fields that we have not found in a module field list (basically, for those, we do not even know the name of the module and that of the field)
        for (Iterator it = matchingLinkedMap.values().iterator(); it.hasNext();) {
            // Whatever stayed in the map matched no found field and no module. It still gets a
            // row, and its names fall back to the values stored in the link or its GUIDs.
            CatalogLinkedField catalogLinkedField = (CatalogLinkedField)it.next();
            entries.add(new LinkedField(null, catalogLinkedField));
            it.remove();
        }
        // Categories uses the four-column model, which adds the editable category-target column.
        boolean isCategoriesEditor = this.catalogField.getGUID().equals(GUID.UID_REC_CATEGORIES);
        LinkMatchingFieldsTableModel tableModel = null;
        if (isCategoriesEditor) {
            tableModel = new LinkMatchingFieldsForCategoriesFieldTableModel(entries);
        } else {
            tableModel = new LinkMatchingFieldsTableModel(entries);
        }
        actionTable = new ActionTable<LinkedField>(tableModel, 1, actions,
                2, bundleHelper);
        // The upper table's minimum height grows by 40. This Dimension is set as the lower table's
        // minimum as well.
        Dimension minDimension = actionTable.getMinimumSize();
        minDimension.height += 40;
        actionTable.setMinimumSize(minDimension);

        // Replaces the Boolean cell of the active column with an icon. The renderer reads the
        // row's entry itself rather than the cell value.
        actionTable.getTable().getColumn(TABLE_HEADER_ACTIVE).setCellRenderer(new ActiveFieldLinkingCellRenderer(actionTable));

        // add key listener, that de-/activates linked fields when user pressed space bar
        actionTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Any whitespace character toggles the selected rows. The null event is fine
                // because actionPerformed ignores its argument.
                char typedChar = e.getKeyChar();
                if (Character.isWhitespace(typedChar)) {
                    activatorAction.actionPerformed(null);
                }
            }
        });
        if (isCategoriesEditor) {
            // Category targets are chosen from the catalog's master categories, and the combo box
            // value is written back by setValueAtInternal column 3.
            actionTable.getTable().getColumn(TABLE_HEADER_CATEGORY_TARGET).setCellEditor(new DefaultCellEditor(new JComboBox(this.fieldEditorDialog.getPreferences().getMasterCategories(this.fieldEditorDialog.getCatalog()).toArray())));
        }

        // Table weight 1.0 lets it absorb extra space. The auto-activate checkbox sits beneath it
        // at natural size.
        contentLinkMatchingFields.add(actionTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        contentLinkMatchingFields.add(this.activateNewModules, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        contentLinkMatchingFields.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.linking.linkmatching.border.label")));


        // Content for linking additional fields
        JPanel contentLinkAdditionalFields = new JPanel(new GridBagLayout());
        List<ActionDescriptor> actions2 = new ArrayList<ActionDescriptor>(5);
        actions2.add(new ActionDescriptor(new AddAction(), false));
        actions2.add(new ActionDescriptor(new RemoveAction(), true, true));

        // Available fields keyed like the matching map. The map is empty when the edited list is
        // not top-level, so then every additional row has no list entry.
        Map fieldListEntries = this.getFieldListEntries();
        List<CatalogLinkedField> matchingAdditional = this.additionalFieldsList.getCatalogLinkedFields();
        List<LinkedField> entriesAdditional = new ArrayList<LinkedField>(matchingAdditional.size());
        // Each stored additional link becomes one row. It is paired with an available field if one
        // has the same module+field key, or with null otherwise.
        for (Iterator iterator = matchingAdditional.iterator(); iterator.hasNext();) {
            CatalogLinkedField catalogLinkedField = (CatalogLinkedField)iterator.next();
            FieldListEntry fle = (FieldListEntry)fieldListEntries.get(catalogLinkedField.getModuleGUID().toString() + catalogLinkedField.getFieldGUID().toString());
            entriesAdditional.add(new LinkedField(fle, catalogLinkedField));
            iterator.remove();
        }
        LinkMatchingFieldsTableModel tableModelAdditional = null;
        if (isCategoriesEditor) {
            tableModelAdditional = new LinkMatchingFieldsForCategoriesFieldTableModel(entriesAdditional);
        } else {
            tableModelAdditional = new LinkMatchingFieldsTableModel(entriesAdditional);
        }
        // Same construction arguments as the upper table, but with add and remove actions instead
        // of the activator.
        actionTableAdditional = new ActionTable<LinkedField>(tableModelAdditional, 1,
            actions2, 2, bundleHelper);
        actionTableAdditional.setMinimumSize(minDimension);
        // The active column uses the same icon renderer, bound to this table for its entry lookup.
        actionTableAdditional.getTable().getColumn(TABLE_HEADER_ACTIVE).setCellRenderer(new ActiveFieldLinkingCellRenderer(actionTableAdditional));
        if (isCategoriesEditor) {
            actionTableAdditional.getTable().getColumn(TABLE_HEADER_CATEGORY_TARGET).setCellEditor(new DefaultCellEditor(new JComboBox(this.fieldEditorDialog.getPreferences().getMasterCategories(this.fieldEditorDialog.getCatalog()).toArray())));
        }


        contentLinkAdditionalFields.add(actionTableAdditional,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0));

        contentLinkAdditionalFields.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.linking.linkadditional.border.label", false)));


        // The settings block takes only horizontal space (weighty 0). The two table panels split
        // the remaining height equally (weighty 1.0 each).
        contentPanel.add(content, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(contentLinkMatchingFields, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(contentLinkAdditionalFields, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


        this.add(contentPanel, BorderLayout.CENTER);
    }

    /*
     * Returns all available field list entries, keyed by module class UID followed by field UID.
     */
    private Map getFieldListEntries() {
        // Only top-level field lists draw fields from the registry, the record or category set
        // depending on the list mode. Any other list gives an empty map.
        CatalogFieldList fieldList = this.fieldEditorDialog.getCatalogFieldList();
        List<FieldListEntry> fl;
        if (fieldList.isTopLevelFieldList()) {
            if (fieldList.getFieldListMode() == CatalogFieldList.FieldListMode.RECORD_FIELD_LIST) {
                // This is the record fields list
                fl = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(this.fieldEditorDialog.getPreferences().getCumulusSession());
            } else {
                fl = ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(this.fieldEditorDialog.getPreferences().getCumulusSession());
            }
        } else {
            fl = new ArrayList<FieldListEntry>(0);
        }
        // When two entries share a key, the later one in the registry list replaces the earlier.
        Map<String, FieldListEntry> result = new HashMap<String, FieldListEntry>(fl.size());
        for (FieldListEntry f : fl) {
            result.put(f.getModuleClassUID().toString() + f.getFieldUID().toString(), f);
        }
        return result;
    }

    /*
     * Returns the available fields that match the edited field, either by GUID or by name.
     */
    private List<FieldListEntry> getMatchingFields() {
        // Uses the same source selection as getFieldListEntries, including the empty result for
        // non-top-level lists.
        CatalogFieldList fieldList = this.fieldEditorDialog.getCatalogFieldList();
        List<FieldListEntry> fl;
        if (fieldList.isTopLevelFieldList()) {
            if (fieldList.getFieldListMode() == CatalogFieldList.FieldListMode.RECORD_FIELD_LIST) {
                // This is the record fields list
                fl = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(this.fieldEditorDialog.getPreferences().getCumulusSession());
            } else {
                fl = ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(this.fieldEditorDialog.getPreferences().getCumulusSession());
            }
        } else {
            fl = new ArrayList<FieldListEntry>(0);
        }

        GUID guid = this.catalogField.getGUID();
        String name = this.catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID);
        List<FieldListEntry> result = new ArrayList<FieldListEntry>(10);
        for (FieldListEntry f : fl) {
            // Matches on either field GUID or name in CUMULUS_LANGUAGE_ID. A field with another
            // GUID but the same name, say "Caption", still counts as matching.
            if (f.getFieldUID().equals(guid) || f.getName().equals(name)) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Drops all child components. The catalog field and its lists are left as they are.
     */
    public void destroy() {
        this.removeAll();
    }

    /**
     * Only rows with a list entry count. Module-only and leftover rows, whose listEntry is null,
     * never block creation of a module row.
     */
    private boolean hasModuleFieldListEntry(List<LinkedField> entries, GUID moduleClassUID) {
        for (LinkedField linkedField : entries) {
            if (linkedField.listEntry != null && moduleClassUID.equals(linkedField.listEntry.getModuleClassUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs an optional registry entry with the stored link. The link is always present, and it
     * holds the state that isActive and the table setter change.
     */
    class LinkedField {
        FieldListEntry listEntry;
        CatalogLinkedField catalogLinked;

        public LinkedField(FieldListEntry listEntry, CatalogLinkedField catalogLinked) {
            this.listEntry = listEntry;
            this.catalogLinked = catalogLinked;
        }

        public boolean isActive() {
            return this.catalogLinked.isActive();
        }

        /**
         * Fallback order: module name from the registry entry, then the name stored in the link,
         * then the module GUID string. It returns null only when all three are missing.
         */
        public String getModuleName() {
            String result = null;
            if (this.listEntry != null) {
                result = this.listEntry.getModuleName();
            }
            if (Str.isEmpty(result)) {
                result = this.catalogLinked.getModuleName();
                if (Str.isEmpty(result)) {
                    GUID moduleGUID = this.catalogLinked.getModuleGUID();
                    if (moduleGUID != null) {
                        result = moduleGUID.toString();
                    }
                }
            }
            return result;
        }

        /**
         * Same fallback order as getModuleName, applied to the field name and field GUID.
         */
        public String getFieldName() {
            String result = null;
            if (this.listEntry != null) {
                result = this.listEntry.getName();
            }
            if (Str.isEmpty(result)) {
                result = this.catalogLinked.getFieldName();
                if (Str.isEmpty(result)) {
                    GUID fieldGUID = this.catalogLinked.getFieldGUID();
                    if (fieldGUID != null) {
                        result = fieldGUID.toString();
                    }
                }
            }
            return result;
        }

        /**
         * A stored target wins, even with no list entry. Otherwise the entry's default master
         * category is used, and null is returned when there is no entry or the lookup throws
         * InvalidParameterException.
         */
        public String getCategoriesTarget() {
            String categoriesTarget = this.catalogLinked.getCategoriesTarget();
            if (categoriesTarget == null && this.listEntry != null) {
                try {
                    return this.listEntry.getDefaultMasterCategoryName();
                } catch (InvalidParameterException e) {
                    return null;
                }
            } else {
                return categoriesTarget;
            }
        }


        public CatalogLinkedField getCatalogLinked() {
            return this.catalogLinked;
        }
    }

    /**
     * Differs from its parent only in passing a fourth column name. The column mapping below
     * already serves index 3.
     */
    class LinkMatchingFieldsForCategoriesFieldTableModel extends LinkMatchingFieldsTableModel {

        public LinkMatchingFieldsForCategoriesFieldTableModel(List<LinkedField> entries) {
            super(new String[] {TABLE_HEADER_ACTIVE, TABLE_HEADER_MODULE, TABLE_HEADER_FIELD, TABLE_HEADER_CATEGORY_TARGET}, entries);
        }
    }

    /**
     * Column 0 is the active flag, 1 the module name, 2 the field name and 3 the category target.
     * Only the categories variant has column 3.
     */
    class LinkMatchingFieldsTableModel extends DefaultTableModel<LinkedField> {

        protected LinkMatchingFieldsTableModel(String[] colNames, List<LinkedField> data) {
            super(colNames, data);
        }

        public LinkMatchingFieldsTableModel(List<LinkedField> entries) {
            super(new String[] {TABLE_HEADER_ACTIVE, TABLE_HEADER_MODULE, TABLE_HEADER_FIELD}, entries);
        }

        @Override
        public Object getValueAtInternal(LinkedField handlingEntry, int col) {
            // Reads straight from the LinkedField, so changes made by actions appear after a
            // repaint without updating the model.
            switch (col) {
                case 0: {
                    return handlingEntry.isActive();
                }
                case 1: {
                    return handlingEntry.getModuleName();
                }
                case 2: {
                    return handlingEntry.getFieldName();
                }
                case 3: {
                    return handlingEntry.getCategoriesTarget();
                }
                default: {
                    return "";
                }
            }
        }

        @Override
        public Class getColumnClassInternal(int columnIndex) {
            // Column 0 is declared Boolean, but its display comes from
            // ActiveFieldLinkingCellRenderer.
            switch (columnIndex) {
                case 0: {
                    return Boolean.class;
                }
                case 1:
                case 2:
                case 3: {
                    return String.class;
                }
                default: {
                    return Object.class;
                }
            }
        }

        @Override
        public void setValueAtInternal(LinkedField handlingEntry, Object value, int col) {
            // Only the category target can be written, cast to String from the combo box editor.
            // Writes to other columns are ignored.
            switch (col) {
                case 3:
                    handlingEntry.getCatalogLinked().setCategoriesTarget((String)value);
                    break;
            }
        }

        @Override
        public boolean isCellEditableInternal(int row, int col) {
            // Column 3 is the only editable column. Activation changes go through ActivatorAction,
            // not cell edits.
            switch (col) {
                case 3: {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }

        @Override
        protected TableRenderingHints getTableRenderingHints() {
            return new TableRenderingHints() {
                @Override
                public double[] getColumnsResizeWeight() {
                    // Weight 0.0 keeps the active column narrow, while the other columns share any
                    // extra width.
                    return new double[] {0.0, 1.0, 1.0, 1.0};
                }

                @Override
                public TableRendererEditor[] getTableRendererEditors() {
                    return new TableRendererEditor[0];
                }
            };
        }
    }

    /**
     * Toggles the active flag of the upper table's selected links. Its label switches between the
     * activate and deactivate texts.
     */
    class ActivatorAction extends AbstractAction {
        private String ACTIVATE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.actions.activate.label", false);
        private String DEACTIVATE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.actions.deactivate.label", false);

        public ActivatorAction() {
            // Starts with the deactivate text. setEnabled corrects it once a row is selected.
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.actions.deactivate.label", false));
        }

        /**
         * setEnabled is used as a hook to relabel: when a row is selected, the label names the
         * opposite of its current state. Before actionTable is assigned it only forwards the flag.
         */
        @Override
        public void setEnabled(boolean newValue) {
            if (actionTable != null) {
                Object entryObj = actionTable.getSelectedEntry();
                if (entryObj != null) {
                    LinkedField linkedField = (LinkedField)entryObj;
                    this.putValue(NAME, linkedField.isActive() ? DEACTIVATE : ACTIVATE);
                    actionTable.repaint();
                }
            }
            super.setEnabled(newValue);
        }

        /**
         * The first selected row decides the direction. For example, if the first row is active,
         * every selected row becomes inactive, whatever its own state.
         */
        public void actionPerformed(ActionEvent e) {
            List<LinkedField> entries = actionTable.getSelectedEntries();
            boolean setto = false;
            // With no selection, setto stays false and the loop does nothing, so only a repaint
            // happens.
            if (!entries.isEmpty()) {
                LinkedField linkedField = entries.get(0);
                setto = !linkedField.getCatalogLinked().isActive();
                linkedField.getCatalogLinked().setActive(setto);
                this.putValue(NAME, setto ? DEACTIVATE : ACTIVATE);
            }
            for (LinkedField linkedField : entries) {
                linkedField.getCatalogLinked().setActive(setto);
            }
            actionTable.repaint();
        }
    }

    /**
     * Opens AddFieldDialog on the module tree and adds the chosen fields as new additional links.
     */
    class AddAction extends AbstractAction {
        public AddAction() {
           super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.actions.add.label", false));
        }


        public void actionPerformed(ActionEvent e) {
            // Supplies the dialog's choices: every field of the record or category set, depending
            // on list mode, whose type is assignable to this field's type and which is not
            // forbidden.
            FieldProvider fieldProvider = new FieldProvider(){
                public List<FieldDescriptor> getAvailableFields() {
                    /*
                     * Get all allowed fields from the module registry
                     */
                    List<FieldListEntry> matchingFound = getMatchingFields();
                    // Fields already matching this field by GUID or name are forbidden. They
                    // belong in the upper table.
                    Map<String,Object> forbiddenFields = new HashMap<String,Object>(matchingFound.size());
                    for (Iterator<FieldListEntry> it = matchingFound.iterator(); it.hasNext();) {
                        FieldListEntry fieldListEntry = it.next();
                        forbiddenFields.put(createKey(fieldListEntry.getFieldUID(), fieldListEntry.getModuleClassUID()), fieldListEntry);
                    }

                    // Fields already linked as additional are forbidden too, which prevents
                    // duplicate rows.
                    Collection<CatalogLinkedField> additionalForbiddenFields = additionalFieldsList.getCatalogLinkedFields();
                    for (CatalogLinkedField catalogLinkedField : additionalForbiddenFields) {
                        forbiddenFields.put(createKey(catalogLinkedField.getFieldGUID(), catalogLinkedField.getModuleGUID()), catalogLinkedField);
                    }


                    int fieldType = catalogField.getFieldType();
                    Collection<FieldListEntry> fl = fieldEditorDialog.getCatalogFieldList().getFieldListMode() == CatalogFieldList.FieldListMode.RECORD_FIELD_LIST
                            ? ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(fieldEditorDialog.getPreferences().getCumulusSession())
                            : ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(fieldEditorDialog.getPreferences().getCumulusSession());
                    List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(fl.size());
                    for (FieldListEntry fieldListEntry : fl) {
                        if (fieldTypesHelper.isAssignable(fieldType, fieldListEntry.getFieldType()) &&
                    			forbiddenFields.get(createKey(fieldListEntry.getFieldUID(), fieldListEntry.getModuleClassUID())) == null) {
                            fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
                        }
                    }
                    return fieldList;
                }

                // Accepts any custom type and interpretation.
                public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
                    return true;
                }
            };

            AddFieldDialog addFieldDialog = new AddFieldDialog(fieldEditorDialog,
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.addfielddialog.title.label", false),
                    AddFieldDialog.TAB_MODULE_TREE, fieldProvider);

            // Returns when the dialog closes. The result is then read below.
            addFieldDialog.showDialogAndKeepMinimumSize();

            // Rows are added only in insert mode, and only for descriptors backed by a
            // FieldListEntry. Other descriptor kinds are skipped.
            if (addFieldDialog.isDoneWithOk()) {
                TableSorter tableSorter = actionTableAdditional.getTableModel();
                LinkMatchingFieldsTableModel additionalFieldsTableModel =
                    (LinkMatchingFieldsTableModel)tableSorter.getModel();

                if (addFieldDialog.isInsertMode()) {
                    Collection<FieldDescriptor> fields = addFieldDialog.getResultingFields();
                    for (FieldDescriptor fieldDescriptor : fields) {
                        if (fieldDescriptor instanceof FieldListEntryFieldDescriptor) {
                            FieldListEntryFieldDescriptor fieldListEntryFieldDescriptor =
                                    (FieldListEntryFieldDescriptor)fieldDescriptor;
                            FieldListEntry fieldListEntry = fieldListEntryFieldDescriptor.getFieldListEntry();

                            String noLanguageName = fieldListEntry.getName();
                            // The link is created in additionalFieldsList first and then wrapped
                            // for the table, so the model and the stored list stay paired.
                            CatalogLinkedField catalogLinkedField = createFieldDataEntry(noLanguageName,
                                                                                         fieldListEntry.getFieldUID(),
                                                                                         fieldListEntry.getModuleName(),
                                                                                         fieldListEntry.getModuleClassUID());
                            additionalFieldsTableModel.addElement(new LinkedField(fieldListEntry, catalogLinkedField));
                        }
                    }
                }
                // Runs after any OK, even when nothing was inserted. It re-sorts, clears the
                // selection, and refreshes the lower table.
                tableSorter.resort();
                ListSelectionModel selectionModel = actionTableAdditional.getTable().getSelectionModel();
                selectionModel.clearSelection();
                actionTableAdditional.revalidate();
                actionTableAdditional.repaint();
            }

            // Brings the editor dialog back in front after AddFieldDialog closes, whether or not
            // OK was chosen.
            fieldEditorDialog.toFront();
        }

        /**
         * Module first, then field, matching the key format used in initComponents.
         */
        private String createKey(GUID fieldUID, GUID moduleClassUID) {
            return moduleClassUID.toString() + fieldUID.toString();
        }

        private CatalogLinkedField createFieldDataEntry(String fieldName, GUID fieldUID, String moduleName,
                        GUID moduleGUID){
            return additionalFieldsList.createCatalogLinkedField(moduleGUID, moduleName, fieldUID, fieldName);
        }

    }

    /**
     * Removes the selected additional links from both the stored list and the lower table.
     */
    class RemoveAction extends AbstractAction {
        public RemoveAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.linking.actions.remove.label", false));
        }

        public void actionPerformed(ActionEvent e) {
            // The selection is read once before any removal, so changing the model inside the loop
            // does not alter which rows are removed.
            List<LinkedField> entries = actionTableAdditional.getSelectedEntries();
            for (LinkedField linkedField : entries) {
                additionalFieldsList.remove(linkedField.getCatalogLinked());
                TableSorter tableSorter = actionTableAdditional.getTableModel();
                LinkMatchingFieldsTableModel additionalFieldsTableModel =
                    (LinkMatchingFieldsTableModel)tableSorter.getModel();
                additionalFieldsTableModel.removeElement(linkedField);
            }
        }
    }

    /**
     * The panel asks for its minimum size as its preferred size.
     */
    @Override
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    /**
     * Shows an activate or deactivate icon for the row's link and ignores the Boolean value in the
     * cell.
     */
    class ActiveFieldLinkingCellRenderer extends JLabel implements TableCellRenderer {

        private ActionTable aTable;

        public ActiveFieldLinkingCellRenderer(ActionTable table) {
            aTable = table;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // The entry is fetched from the ActionTable by row, so the icon reflects the link's
            // current state.
            value = aTable.getEntry(row);
            if (value instanceof LinkedField) {
                LinkedField listEntry = (LinkedField)value;
                setText(null);
                if (listEntry.isActive()) {
                    setIcon(bundleHelper.getImageIconFromBundle(
                            "prefs.dialog.catalogsettings.fieldeditor.linking.table.active.activate.image"));
                } else {
                    setIcon(bundleHelper.getImageIconFromBundle(
                            "prefs.dialog.catalogsettings.fieldeditor.linking.table.active.deactivate.image"));
                }
                // Selection colors are copied from the table. setOpaque(true) is needed for the
                // label to paint its background at all.
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setOpaque(true);
            } else {
                // A non-LinkedField row gets no text and no icon. Colors and opacity stay as the
                // previous call left them.
                setText(null);
                setIcon(null);
            }
            return this;
        }
    }

}
