/*
 * Shows a string-enum field's labels as a two-column table of enum ID and color, where each
 * label's name in slot 0 of the enum container holds an RGB value as a decimal string. Rows are
 * ColorEntry wrappers that read and write that name straight through the container, so the table
 * keeps no copy of the colors. The add, delete and reset actions change the container first, then
 * update the table model and the language manager, and then repaint. A deletion on a field with a
 * sorted index first asks for a replacement color.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.widgets.ColorCellEditor;
import com.norridex.common.utils.ui.swing.widgets.ColorCellRenderer;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Built once per dialog; the constructor reads the field and its enum container from the dialog
 * before the table is built.
 */
public class LabelEditor extends JPanel
{
// Static Members

    /**
     * The bundle helper.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(LabelEditor.class.getClassLoader(), "preferences");

// Members

    /**
     * A reference to the FieldEditorDialog.
     */
    private FieldEditorDialog fieldEditorDialog;

    /**
     * A reference to the CatalogField.
     */
    private CatalogField catalogField;

    /**
     * The language manager.
     */
    private EnumFieldValues.LanguageManager languageManager;

    /**
     * A reference to the catalogFieldEnumListValueContainer.
     */
    private CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer;

    /**
     * The color table.
     */
    private ActionTable<ColorEntry> actionTable;

// Constructor

    /**
     * The one and only constructor to create an instance of this class.
     * @param fieldEditorDialog A reference to the FieldEditorDialog.
     */
    public LabelEditor(FieldEditorDialog fieldEditorDialog)
    {
        super();
        this.fieldEditorDialog = fieldEditorDialog;
        this.catalogField = fieldEditorDialog.getCatalogField();
        // The container must be fetched before initComponents, because the table rows and every
        // action read from this field.
        this.catalogFieldEnumListValueContainer = this.catalogField.getCatalogFieldEnumListValueContainer();
        // Keeps the field's other languages in step when labels are added or removed.
        this.languageManager = new EnumFieldValues.LanguageManager(this.catalogField);
        initComponents();
    }

// GUI Creation

    /**
     * Initialize the component.
     */
    private void initComponents()
    {
        // Init the panel
        setLayout(new GridBagLayout());
        int row = 0;

        // Create the table control
        List<Integer> keys = this.catalogFieldEnumListValueContainer.getEnumKeys();
        // One row per existing enum key, in the container's key order; an empty key list gives an
        // empty table that still offers the add action.
        List<ColorEntry> colorEntryList = new ArrayList<ColorEntry>(keys.size());

        for (Integer key : keys)
        {
            ColorEntry colorEntry = new ColorEntry(key);
            colorEntryList.add(colorEntry);
        }

        ColorsTableModel model = new ColorsTableModel(colorEntryList);
        List<ActionDescriptor> actionDescriptor = new ArrayList<ActionDescriptor>(2);

        // The boolean passed with each action differs only for delete (true), which is the one
        // action that works on a selected row.
        actionDescriptor.add(new ActionDescriptor(new AddAction(), false));
        actionDescriptor.add(new ActionDescriptor(new DeleteAction(), true));
        actionDescriptor.add(new ActionDescriptor(new ResetToDefaultColorsAction(), false));

        this.actionTable = new ActionTable<ColorEntry>(model, 0, actionDescriptor, 2, bundleHelper);
        // The table gets all the extra space in both directions (weights 1, 1; fill BOTH), and row
        // is incremented after use.
        add(this.actionTable, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Table border
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                     BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.border.label"))));
    }

// Internal Classes

    /**
     * An entry in the colors table.
     */
    class ColorEntry
    {
        /**
         * The StringEnum ID of the color entry.
         */
        int enumID;

        /**
         * The one and only constructor to create an instance of this class.
         * @param enumID The StringEnum ID.
         */
        public ColorEntry(int enumID)
        {
            // Only the ID is stored, so the color is read from the container each time and always
            // shows the container's current state.
            this.enumID = enumID;
        }

        /**
         * Get the name for the entry which is the color RGB value.
         * @return The color RGB value.
         */
        public int getValue()
        {
            // Reads the name in slot 0 and parses it as a decimal integer, for example "-16777216"
            // gives -16777216 (opaque black); a name that is not a decimal integer makes parseInt
            // throw NumberFormatException.
            return Integer.parseInt(LabelEditor.this.catalogFieldEnumListValueContainer.getEnumName(this.enumID, 0));
        }

        /**
         * Set the color RGB value.
         * @param value The new value.
         */
        public void setValue(int value)
        {
            // Stores the color back as its decimal string in slot 0, the same form getValue
            // parses.
            LabelEditor.this.catalogFieldEnumListValueContainer.setEnumName(this.enumID, 0, String.valueOf(value));
        }

        /**
         * Return the StringEnum ID.
         * @return The enum ID.
         */
        public int getEnumID()
        {
            return this.enumID;
        }
    }

    /**
     * The table model.
     */
    class ColorsTableModel extends DefaultTableModel<ColorEntry>
    {
        /**
         * The one and only constructor to create an instance of this class.
         * @param colorEntries The color entries to display.
         */
        public ColorsTableModel(List<ColorEntry> colorEntries)
        {
            // The header texts are in column order: enum ID first, then color.
            super(new String[]{bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.cols.id.label"),
                               bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.cols.color.label")}, colorEntries);
        }

        /**
         * @see DefaultTableModel#getValueAtInternal(java.lang.Object,int)
         */
        public Object getValueAtInternal(ColorEntry handlingEntry, int col)
        {
            // Column 0 gives the enum ID and column 1 the parsed RGB int; any other column gives
            // null.
            switch (col)
            {
                case 0:
                    return handlingEntry.getEnumID();

                case 1:
                    return handlingEntry.getValue();
            }
            return null;
        }

        /**
         * @see DefaultTableModel#setValueAtInternal(java.lang.Object,java.lang.Object,int)
         */
        public void setValueAtInternal(ColorEntry handlingEntry, Object obj, int col)
        {
            // Only the color column is written; a write to the ID column is ignored, which matches
            // isCellEditableInternal.
            switch (col)
            {
                case 1:
                    // The value is parsed from its string form, so an Integer from the color
                    // editor such as -16777216 is stored as "-16777216".
                    handlingEntry.setValue(Integer.parseInt(obj.toString()));
                    break;
            }
        }

        /**
         * @see DefaultTableModel#getColumnClassInternal(int)
         */
        public Class getColumnClassInternal(int columnIndex)
        {
            // Both columns hold int values, the ID as-is and the color as RGB, so both report
            // Integer.
            switch (columnIndex)
            {
                case 0:
                case 1:
                    return Integer.class;

                default:
                    return Object.class;
            }
        }

        /**
         * @see DefaultTableModel#isCellEditableInternal(int,int)
         */
        public boolean isCellEditableInternal(int row, int col)
        {
            // Only the color column can be edited; the enum ID is fixed once the entry is created.
            switch (col)
            {
                case 0:
                    return false;

                case 1:
                    return true;
            }
            return false;
        }

        /**
         * @see DefaultTableModel#getTableRenderingHints()
         */
        public TableRenderingHints getTableRenderingHints()
        {
            return new TableRenderingHints()
            {
                public double[] getColumnsResizeWeight()
                {
                    // A weight of 0 keeps the ID column from growing, so the color column takes
                    // all extra width.
                    return new double[]{0, 1};
                }

                public TableRendererEditor[] getTableRendererEditors()
                {
                    // The renderer and editor are keyed by the same bundle text as the color
                    // column header, which places them on the color column.
                    return new TableRendererEditor[]{new TableRendererEditor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.cols.color.label"),
                                                                             new ColorCellRenderer(null),
                                                                             new ColorCellEditor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.colorchooser.title.label")))};
                }
            };
        }
    }

// Internal Classes - Buttons Functionality

    /**
     * Class for adding a new color to the table.
     */
    private class AddAction extends AbstractAction
    {
        public AddAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.add.label"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // New labels start as opaque black: Color.black.getRGB() is 0xFF000000, stored as
            // "-16777216".
            String value = Integer.toString(Color.black.getRGB());
            // The entry is created in the container first, and the row is built from the returned
            // key, so table and container agree on the ID.
            ColorsTableModel model = (ColorsTableModel)LabelEditor.this.actionTable.getCoreTableModel();

            // Create StringEnum entry
            int newKey = LabelEditor.this.catalogFieldEnumListValueContainer.createEnumEntry(value);
            ColorEntry entry = new ColorEntry(newKey);
            // The language manager is updated only after the row exists, and its update uses the
            // same new ID.
            model.addElement(entry);

            // Add to languages if necessary
            LabelEditor.this.languageManager.addEnumEntry(entry.getEnumID());

            // Forward selection to newly selected element.
            LabelEditor.this.actionTable.getTable().clearSelection();
            // The selection is cleared first, so only the new row ends up selected and scrolled
            // into view.
            LabelEditor.this.actionTable.setSelectedEntryAndMakeVisible(entry);
            LabelEditor.this.actionTable.repaint();
        }
    }

    /**
     * Class for deleting the selected color.
     */
    private class DeleteAction extends AbstractAction
    {
        public DeleteAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.delete.label"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // With no selection, or a selection that is not a ColorEntry, the action does nothing.
            Object obj = LabelEditor.this.actionTable.getSelectedEntry();

            if (obj instanceof ColorEntry)
            {
                ColorEntry entry = (ColorEntry)obj;
                ColorsTableModel model = (ColorsTableModel)LabelEditor.this.actionTable.getCoreTableModel();

                // The ID is kept before any deletion because later steps need it after the entry
                // is gone from the container.
                int enumID = entry.getEnumID();

                // Ask for replacement color
                if (LabelEditor.this.catalogField.isSortedIndex())
                {
                    // Create ListChooser
                    int rowCount = model.getRowCount();
                    // Maps each remaining color back to its entry so the chosen RGB can be turned
                    // into an enum ID; if two entries share a color, the later row replaces the
                    // earlier one in the map.
                    Map<Integer, ColorEntry> reg = new HashMap<Integer, ColorEntry>(rowCount);
                    List<Integer> list = new ArrayList<Integer>(rowCount);

                    for (int i = 0; i < rowCount; i++)
                    {
                        ColorEntry enumEntry = model.getElement(i);
                        // Uses identity to leave out the row being deleted, so it can't be picked
                        // as its own replacement.
                        if (enumEntry != entry)
                        {
                            Integer rgb = enumEntry.getValue();
                            reg.put(rgb, enumEntry);
                            list.add(rgb);
                        }
                    }

                    ListChooser<Integer> listChooser = new ListChooser<Integer>(LabelEditor.this.fieldEditorDialog,
                                                                                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.delete.dialog.title.label"),
                                                                                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.delete.dialog.border.label"),
                                                                                bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                                                                bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                                                                                list, ListSelectionModel.SINGLE_SELECTION,
                                                                                new ColorCellRenderer(null), new ListChooser.Callback<Integer>()
                        {
                            public String getName()
                            {
                                // Text of the extra chooser button that deletes without choosing a
                                // replacement.
                                return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.delete.dialog.clearvalue.label");
                            }

                            public void actionPerformed(ActionEvent event, ListChooser<Integer> listChooser)
                            {
                                // Clears the selection and then confirms, so the OK branch below
                                // sees an empty selection and takes the plain-delete path.
                                listChooser.clearSelection();
                                listChooser.submitOkButton();
                            }
                        });

                    listChooser.showDialogAndKeepMinimumSize();

                    // On cancel nothing is deleted, but the table is still repainted and the
                    // dialog is brought to the front.
                    if (listChooser.isDoneWithOk())
                    {
                        List<Integer> integerList = listChooser.getCoreSelections();
                        if (integerList != null && !integerList.isEmpty())
                        {
                            Integer result = integerList.get(0);
                            // A chosen color always comes from the list built above, so the map
                            // holds an entry for it and the deletion receives that entry's ID as
                            // the replacement.
                            ColorEntry replacement = reg.get(result);
                            LabelEditor.this.catalogFieldEnumListValueContainer.deleteEnumEntry(enumID, replacement.getEnumID());
                        }
                        else
                        {
                            // An empty or null selection after OK, as the clear-value button
                            // produces, deletes the entry without a replacement.
                            LabelEditor.this.catalogFieldEnumListValueContainer.deleteEnumEntry(enumID);
                        }

                        // Remove element
                        model.removeElement(entry);

                        // Remove from language if necessary
                        LabelEditor.this.languageManager.removeEnumEntry(enumID);
                    }

                    // The modal chooser can leave the field editor dialog behind other windows, so
                    // it is brought back to the front.
                    LabelEditor.this.actionTable.repaint();
                    LabelEditor.this.fieldEditorDialog.toFront();
                }
                else
                {
                    // Without a sorted index no replacement is asked for; the entry is deleted
                    // from the container, the table and the languages in that order.
                    LabelEditor.this.catalogFieldEnumListValueContainer.deleteEnumEntry(enumID);

                    // Remove element
                    model.removeElement(entry);

                    // Remove from language if necessary
                    LabelEditor.this.languageManager.removeEnumEntry(enumID);

                    LabelEditor.this.actionTable.repaint();
                    LabelEditor.this.fieldEditorDialog.toFront();
                }
            }
        }
    }

    /**
     * Class for resetting the colors to the default colors.
     */
    private class ResetToDefaultColorsAction extends AbstractAction
    {
        /**
         * The UID of the field holding the default label colors.
         */
        GUID labelDefaultUID = new GUID("{dcf3a0ee-e89e-41a9-9037-cf1ad5f46973}");

        /**
         * The defaults come from the record field whose UID equals labelDefaultUID; if no
         * available field matches, the action changes nothing.
         */
        public ResetToDefaultColorsAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.labeleditor.table.actions.resetdefaults.label"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The candidate fields come from the module registry for the dialog's current Cumulus
            // session.
            List<FieldListEntry> availableRecordFields = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(LabelEditor.this.fieldEditorDialog.getPreferences().getCumulusSession());
            for (FieldListEntry fieldListEntry : availableRecordFields)
            {
                // Only the first matching field is used, because of the break after the copy.
                if (labelDefaultUID.equals(fieldListEntry.getFieldUID()))
                {
                    ColorsTableModel model = (ColorsTableModel)LabelEditor.this.actionTable.getCoreTableModel();

                    // Get all elements keys
                    List keyList = LabelEditor.this.catalogFieldEnumListValueContainer.getEnumKeys();

                    // Copy the default color values by position
                    List<Integer> enumIds = fieldListEntry.getStringEnumIDs();
                    // Defaults are paired with existing labels by list position and not by ID. For
                    // example, with 5 defaults and 3 labels only the first 3 labels change; with 2
                    // defaults and 4 labels, labels 3 and 4 keep their colors. No labels are added
                    // or removed.
                    int srcCounter = enumIds.size();
                    int targetCounter = keyList.size();
                    for (int i = 0; i < srcCounter && i < targetCounter; i++)
                    {
                        // Get default value
                        String value = fieldListEntry.getStringEnumName(enumIds.get(i), 0);

                        // Update label with value
                        Integer keyToSet = (Integer)keyList.get(i);
                        // Only the name in slot 0, the color, is overwritten, and the enum IDs
                        // stay the same.
                        LabelEditor.this.catalogFieldEnumListValueContainer.setEnumName(keyToSet, 0, value);
                    }

                    // Refresh the table
                    model.fireTableDataChanged();
                    // The rows read through to the container, so firing data-changed is enough for
                    // them to show the new colors without being rebuilt.
                    LabelEditor.this.actionTable.repaint();
                    break;
                }
            }
        }
    }
}
