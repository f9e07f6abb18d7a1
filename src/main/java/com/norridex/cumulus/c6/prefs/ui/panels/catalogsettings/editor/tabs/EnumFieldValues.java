package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSortOrders;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.Str;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel for editing the values of an enum field.
 */
public class EnumFieldValues extends JPanel
{
    /**
     * The bundle helper instance.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(EnumFieldValues.class.getClassLoader(), "preferences");
    /**
     * The localized table header for the EnumEntry ID.
     */
    private static final String TABLE_HEADER_ID = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.header.id.label", false);
    /**
     * The parent dialog.
     */
    private FieldEditorDialog fieldEditorDialog;
    /**
     * The table for displaying the enum values.
     */
    private ActionTable actionTable;
    /**
     * The field being changed in this page.
     */
    private CatalogField catalogField;
    /**
     * The value container helping us to map enum int keys with values.
     */
    private CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer;
    /**
     * The sorting handler.
     */
    private CatalogFieldEnumListSort catalogFieldEnumListSort;
    /**
     * The language manager to be used.
     */
    private LanguageManager languageManager;

    /**
     * Constructor.
     *
     * @param fieldEditorDialog The parent editor dialog.
     */
    public EnumFieldValues(FieldEditorDialog fieldEditorDialog)
    {
        this.fieldEditorDialog = fieldEditorDialog;
        this.catalogField = fieldEditorDialog.getCatalogField();
        // The listener reads languageManager only when prepareToSavePack is called; the field is
        // set in initComponents below. It pushes the current orders into the field's sort orders.
        catalogField.addPackListener(new PackListener()
        {
            public void prepareToSavePack()
            {
                languageManager.saveSorting();
            }

            public void packSaved()
            {
            }
        });

        initComponents();
    }

    /**
     * Creates all the GUI components and adds them to the layout.
     */
    private void initComponents()
    {
        GridBagLayout gbl;
        GridBagConstraints gbc;

        // Build this panel
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();

        // Build the enum values content
        setLayout(gbl);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));


        JPanel contentEnumValues = new JPanel();

        GridBagLayout gblEnumValues = new GridBagLayout();
        GridBagConstraints gbcEnumValues = new GridBagConstraints();

        contentEnumValues.setLayout(gblEnumValues);


        // Fill in the entries
        List entries = new ArrayList(3);
        this.catalogFieldEnumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
        this.catalogFieldEnumListSort = catalogField.getCatalogFieldEnumListSort();
        // The LanguageManager must exist before the table model, whose column names and row order
        // come from it.
        this.languageManager = new LanguageManager(this.catalogField);
        Collection enumKeys = catalogFieldEnumListValueContainer.getEnumKeys();
        for (Iterator iterator = enumKeys.iterator(); iterator.hasNext();)
        {
            Integer enumKey = (Integer) iterator.next();
            entries.add(new EnumEntry(enumKey.intValue()));
        }

        // Create the dynamic enum values table
        List actions = new ArrayList(2);

        actions.add(new ActionDescriptor(new AddAction(), false));
        actions.add(new RemoveActionDescriptor(new RemoveAction()));

        final EnumEntriesTableModel tableModel = new EnumEntriesTableModel(entries, languageManager);
        actionTable = new ActionTable(tableModel, 2, actions, 0, bundleHelper);

        final StringCellRenderer cellRenderer = new StringCellRenderer();
        // One ID column plus one column per language, in the order of the language names.
        int tableColumnsCount = languageManager.getTableColumnsCount();
        final TableColumn[] tableColumns = new TableColumn[tableColumnsCount];
        String[] colNames = languageManager.getTableColumnsHeaderNames();
        // tableColumns[i] is found by header name and is model column i.
        for (int i = 0; i < colNames.length; i++)
        {
            String colName = colNames[i];
            tableColumns[i] = actionTable.getTable().getColumn(colName);
        }

        for (int i = 0; i < tableColumns.length; i++)
        {
            TableColumn tableColumn = tableColumns[i];
            tableColumn.setCellRenderer(cellRenderer);
        }

        // Add the table
        contentEnumValues.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.border.label", false)));


        JPanel viewPanel = new JPanel();
        viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.X_AXIS));
        viewPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.sortingmode.description.label", false)));
        viewPanel.add(Box.createHorizontalStrut(10));
        final JComboBox modeChooser = new JComboBox(new Object[]{
                                                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.sortingmode.modes.content.label", false),
                                                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.sortingmode.modes.alphabetically.label", false),
                                                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.sortingmode.modes.languagespecific.label", false)
                                                });
        viewPanel.add(modeChooser);
        viewPanel.add(Box.createHorizontalStrut(10));
        final JComboBox langChooser = new JComboBox(languageManager.getLanguageNames().toArray());
        viewPanel.add(langChooser);
        viewPanel.add(Box.createHorizontalGlue());

        // Sort modes: 0 = by content, 1 = alphabetically, 2 = language specific
        modeChooser.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int selectedIndexMode = modeChooser.getSelectedIndex();
                int selectedIndex = langChooser.getSelectedIndex();
                catalogFieldEnumListSort.setSortType(selectedIndexMode);
                langChooser.setEnabled(selectedIndexMode != 0);
                // Move buttons are off only in alphabetical mode, where the order is computed.
                actionTable.setMoveButtonsEnabled(selectedIndexMode != 1);
                tableModel.setSorting(selectedIndexMode, selectedIndex);
                if (selectedIndexMode != 0)
                {
                    // The sort language column keeps the normal background, and the other columns
                    // are drawn gray.
                    cellRenderer.setColumn(tableColumns[selectedIndex + 1]);
                }
                else
                {
                    cellRenderer.setColumn(null);
                }
            }
        });
        // The listener is added first so that selecting the stored mode runs it. Selecting index 0
        // fires nothing because it is already selected, hence the explicit calls below. The stored
        // sort type must be 0 to 2, or setSelectedIndex throws.
        int chosenMode = catalogFieldEnumListSort.getSortType();
        modeChooser.setSelectedIndex(chosenMode);
        langChooser.setEnabled(chosenMode != 0);
        // Starts on the first language; the language selection below may change it.
        tableModel.setSorting(chosenMode, 0);

        // Added after the initial setSorting so that the session language selection below goes
        // through this listener.
        langChooser.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int selectedIndex = langChooser.getSelectedIndex();
                tableModel.setLanguage(selectedIndex);
                if (modeChooser.getSelectedIndex() != 0)
                {
                    cellRenderer.setColumn(tableColumns[selectedIndex + 1]);
                }
                else
                {
                    cellRenderer.setColumn(null);
                }
                ActionTable table = actionTable;
                // Row -1 gives a zero-height rectangle at the column's x range, so this only
                // scrolls the chosen language column into view.
                table.scrollRectToVisible(table.getTable().getCellRect(-1, table.getTable().convertColumnIndexToView(selectedIndex + 1), true));
            }
        });

        // The session language is preselected only in a language-based mode. A result of -1 means
        // it is not listed, and the first language stays selected.
        if (langChooser.isEnabled())
        {
            int languageIndex = languageManager.getIndexForLanguageID(fieldEditorDialog.getPreferences().getCumulusSession().getLanguageID());
            if (languageIndex != -1)
            {
                langChooser.setSelectedIndex(languageIndex);
            }
        }

        int row = 0;
        LayoutHelper.setGridBagConstraintsAndAdd(contentEnumValues, viewPanel, gblEnumValues, gbcEnumValues, new Insets(0, 5, 5, 5), 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0);
        LayoutHelper.setGridBagConstraintsAndAdd(contentEnumValues, actionTable, gblEnumValues, gbcEnumValues, new Insets(5, 5, 5, 0), 0, row++, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0);

        // Add the enum values content
        row = 0;
        LayoutHelper.setGridBagConstraintsAndAdd(this, contentEnumValues, gbl, gbc, new Insets(0, 0, 0, 0), 0, row++, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0);
    }

    /**
     * Destroys this preferences panel.
     */
    public void destroy()
    {
        removeAll();
    }

    /**
     * Wraps one entry for the enum related data.
     */
    class EnumEntry
    {
        /**
         * Holds only the ID; names are read from and written to the value container each time.
         */
        int enumID;

        public EnumEntry(int enumID)
        {
            this.enumID = enumID;
        }

        /**
         * Helper for the enum values table. Returns the value for this entry in a certain
         * language.
         *
         * @param lang The language ID for the column.
         *
         * @return The value of this entry in the given language.
         */
        public String getValue(int lang)
        {
            return catalogFieldEnumListValueContainer.getEnumName(enumID, lang);
        }

        /**
         * Helper for the enum values table. Sets the value for this entry
         * in a certain language.
         *
         * @param value The new value.
         * @param lang  The language ID of the value.
         */
        public void setValue(String value, int lang)
        {
            catalogFieldEnumListValueContainer.setEnumName(enumID, lang, value);
        }

        /**
         * Retrieves the enumID.
         *
         * @return The enum ID.
         */
        public int getEnumID()
        {
            return enumID;
        }
    }

    /**
     * Table model for the enum entries.
     */
    class EnumEntriesTableModel extends DefaultTableModel
    {
        /**
         * The current sort mode.
         */
        private int sortMode = 0;
        /**
         * The currently active sorting language column.
         */
        private int languageColumn = 0;
        /**
         * The language Sorting list containing IDs for the next entries
         * that are to be used.
         */
        private int[] languageSorting = new int[0];
        /**
         * The core data.
         */
        private Map coreData = new HashMap();
        /**
         * The maximum amount of columns taken from the header.
         */
        private int maxCols;
        /**
         * The used language manager.
         */
        private LanguageManager languageManager;

        /**
         * Constructor.
         *
         * @param entries         A list of entries which will be part of the table.
         * @param languageManager manager for languages and ability to sort
         */
        public EnumEntriesTableModel(List entries, LanguageManager languageManager)
        {
            super(languageManager.getTableColumnsHeaderNames(), entries);
            this.languageManager = languageManager;
            this.maxCols = languageManager.getTableColumnsCount();
            for (Iterator iterator = entries.iterator(); iterator.hasNext();)
            {
                EnumEntry entry = (EnumEntry) iterator.next();
                // coreData is keyed by enum ID, not by row, because rows are mapped to IDs through
                // languageSorting.
                coreData.put(entry.getEnumID(), entry);
            }
        }

        public void setLanguage(int indexInLanguageSelectorComboBox)
        {
            // Combo index i is table column i + 1. The current sort mode is kept.
            this.languageColumn = indexInLanguageSelectorComboBox + 1;
            resort();
        }

        public void setSorting(int sortMode, int indexInLanguageSelectorComboBox)
        {
            this.sortMode = sortMode;
            this.languageColumn = indexInLanguageSelectorComboBox + 1;
            resort();
        }

        public void resort()
        {
            // Column 0 is the ID, so languageColumn is the combo index plus one, and its header
            // names the sort language.
            String columnName = getColumnName(languageColumn);
            // Modes match the combo box: 0 uses the language-independent order, 1 builds an
            // alphabetical order, and 2 uses the stored order of the selected language.
            if (sortMode == 0)
            {
                this.languageSorting = languageManager.getLanguageSorting(null);
            }
            else if (sortMode == 1)
            {
                buildAlphabeticallySortOrder();
            }
            else this.languageSorting = languageManager.getLanguageSorting(columnName);
            fireTableDataChanged();
            // actionTable is null until initComponents has wrapped this model in the ActionTable.
            if (actionTable != null)
            {
                actionTable.repaint();
            }
        }

        public void addElement(Object element)
        {
            coreData.put(((EnumEntry) element).getEnumID(), element);
            super.addElement(element);
        }

        public Object getElement(int vrow)
        {
            int row = view2data(vrow);
            // Here row is an enum ID, not a position.
            return coreData.get(row);
        }

        public void removeElement(Object rowElement)
        {
            // An Integer key, matching the boxed int keys put by the constructor and by
            // addElement.
            coreData.remove(Integer.valueOf(((EnumEntry) rowElement).getEnumID()));
            super.removeElement(rowElement);
        }

        /**
         * Sorts all entries by their name in the selected language, using that language's
         * collator. The resulting array is new and not held by the LanguageManager.
         */
        private void buildAlphabeticallySortOrder()
        {
            String columnName = getColumnName(languageColumn);
            final Collator coll = languageManager.getCollatorForLanguage(columnName);
            final int cumulusLanguageId = languageManager.getLanguageId(columnName);
            Set contents = new TreeSet(new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    EnumEntry e1 = (EnumEntry) o1;
                    EnumEntry e2 = (EnumEntry) o2;
                    int comp = coll.compare(e1.getValue(cumulusLanguageId), e2.getValue(cumulusLanguageId));
                    // TreeSet drops elements that compare equal, so entries whose names collate
                    // equal are ordered by enum ID instead. Two distinct entries never compare as
                    // 0.
                    if (comp == 0) comp = e1.enumID < e2.enumID ? -1 : 1;
                    return comp;
                }
            });
            contents.addAll(coreData.values());

            this.languageSorting = new int[contents.size()];
            int idx = 0;
            for (Iterator iterator = contents.iterator(); iterator.hasNext();)
            {
                EnumEntry enumEntry = (EnumEntry) iterator.next();
                languageSorting[idx++] = enumEntry.getEnumID();
            }
        }

        /**
         * Method returns the current value of the given table cell. This method is an
         * overwritten implementation of the <code>javax.swing.table.TableModel</code> method.
         *
         * @param vrow index of the row TableModel requests the value for
         * @param col  index of the column TableModel requests the value for
         */
        public Object getValueAt(int vrow, int col)
        {
            int row = view2data(vrow);
            EnumEntry enumEntry = (EnumEntry) coreData.get(row);
            return getValueAtInternal(enumEntry, col);
        }

        /**
         * Method returns the current value of the row element in the given column. <p><b>Note:</b>
         * This method can be implemented by any class deriving from this <code>DefaultTableModel
         * </code> class.</p>
         *
         * @param obj Row element, of which the value is to be returned.
         * @param col Column index of the value, of which the value is to be returned.
         *
         * @return The object value of the selected column in the row element.
         */
        protected Object getValueAtInternal(Object obj, int col)
        {
            if (obj instanceof EnumEntry)
            {
                EnumEntry handlingEntry = (EnumEntry) obj;
                switch (col)
                {
                case 0:
                    return handlingEntry.getEnumID();
                default:
                    // Columns past the languages give an empty string.
                    if (col > 0 && col < maxCols)
                    {
                        // The column header is a language display name, mapped back to its
                        // language ID.
                        return handlingEntry.getValue(languageManager.getLanguageId(getColumnName(col)));
                    }
                    return "";
                }
            }
            return null;
        }

        /**
         * Methdod sets the given value of the specified table cell.
         *
         * @param value the new value at [row, col]
         * @param vrow  the vrow index of the cell where value will be set
         * @param col   the column index of the cell where value will be set
         */
        public void setValueAt(Object value, int vrow, int col)
        {
            int row = view2data(vrow);
            EnumEntry enumEntry = (EnumEntry) coreData.get(row);
            storeValue(enumEntry, value, col);
        }

        /**
         * Transforms a view row to a data row if possible
         *
         * @param row view row
         *
         * @return data row
         */
        private int view2data(int row)
        {
            // languageSorting lists enum IDs in display order. For {7, 3, 5}, view row 1 shows the
            // entry with ID 3. A row past the end of the array is used as the enum ID directly.
            if (languageSorting.length > row)
            {
                return languageSorting[row];
            }
            return row;
        }

        private boolean isAlphabeticalSort()
        {
            return this.sortMode == 1;
        }

        /**
         * Moves the entry in the given view row one row up, unless sorted alphabetically.
         *
         * @param row The view row to move.
         *
         * @return True if the entry was moved.
         */
        public boolean moveUp(int row)
        {
            // In modes 0 and 2, languageSorting is the array held by the LanguageManager, so
            // swapping in place changes the stored order. In mode 1 it is a freshly built
            // alphabetical array, so moves are refused.
            if (languageSorting != null && !isAlphabeticalSort())
            {
                // Row 0 cannot move up.
                if (row > 0)
                {
                    int temp = languageSorting[row];
                    languageSorting[row] = languageSorting[row - 1];
                    languageSorting[row - 1] = temp;

                    // Only the two swapped rows change, and the row count stays the same.
                    fireTableRowsUpdated(row - 1, row);
                    // Each move is written to the sort orders at once.
                    EnumFieldValues.this.languageManager.saveSorting();
                    return true;
                }
            }
            return false;
        }

        /**
         * Moves the entry in the given view row one row down, unless sorted alphabetically.
         *
         * @param row The view row to move.
         *
         * @return True if the entry was moved.
         */
        public boolean moveDown(int row)
        {
            if (languageSorting != null && !isAlphabeticalSort())
            {
                // row + 1 must still be inside the array.
                if (row > -1 && row < languageSorting.length - 1)
                {
                    int toMove = languageSorting[row];
                    languageSorting[row] = languageSorting[row + 1];
                    languageSorting[row + 1] = toMove;

                    fireTableRowsUpdated(row, row + 1);
                    EnumFieldValues.this.languageManager.saveSorting();
                    return true;
                }
            }
            return false;
        }

        /**
         * Moves the entry in the given view row to the target row, unless sorted alphabetically.
         *
         * @param row    The view row to move.
         * @param target The target view row.
         *
         * @return True if the entry was moved.
         */
        public boolean moveToRow(int row, int target)
        {
            if (languageSorting != null && !isAlphabeticalSort())
            {
                if (row > -1 && target > -1 && target < languageSorting.length)
                {
                    // Example: {4, 8, 2, 9} with row 1 and target 3 gives copy {4, 2, 9} and the
                    // result {4, 2, 9, 8}. target indexes the order after the entry is taken out.
                    int idToMove = languageSorting[row];
                    int[] copy = new int[languageSorting.length - 1];
                    System.arraycopy(languageSorting, 0, copy, 0, row);
                    if (row < languageSorting.length - 1)
                    {
                        System.arraycopy(languageSorting, row + 1, copy, row, languageSorting.length - (row + 1));
                    }
                    // Copies back into the same array object so the LanguageManager sees the new
                    // order.
                    System.arraycopy(copy, 0, languageSorting, 0, target);
                    languageSorting[target] = idToMove;
                    System.arraycopy(copy, target, languageSorting, target + 1, copy.length - target);

                    // More than two rows can shift, so the whole range is reported.
                    fireTableRowsUpdated(0, languageSorting.length);
                    EnumFieldValues.this.languageManager.saveSorting();
                    return true;
                }
            }
            return false;
        }

        /**
         * Method returns the <code>Class</code> of the class type of all elements in the given
         * column. <p><b>Note:</b> This method can be implemented by any class deriving from this
         * <code>DefaultTableModel</code> class, to provide information about the object class type
         * of all column elements. If the objects of a column have different object types, no class
         * type can be provided for the column. In this case this method should return
         * <code>Object.class</code>.</p>
         *
         * @param columnIndex Column index of the table cell elements, of which the class type is to
         *                    be returned.
         *
         * @return The class type of all elements in the given column, or <code>Object.class</code>
         * .
         */
        public Class getColumnClassInternal(int columnIndex)
        {
            switch (columnIndex)
            {
            case 0:
                return Integer.class;
            default:
                if (columnIndex > 0 && columnIndex < maxCols)
                {
                    return String.class;
                }
                return Object.class;
            }
        }

        /**
         * Method sets the given value of the row element in the given column. <p><b>Note:</b> This
         * method can be implemented by any class deriving from this <code>DefaultTableModel</code>
         * class.</p>
         *
         * @param obj   Row element, of which the value is to be set.
         * @param value Value, that is to be set for the selected column in the row element.
         * @param col   Column index value, that specifies, which values should be changed.
         */
        public void storeValue(Object obj, Object value, int col)
        {
            if (obj instanceof EnumEntry)
            {
                EnumEntry handlingEntry = (EnumEntry) obj;
                switch (col)
                {
                case 0:
                    break;
                default:
                    // Column 0, the ID, is never written.
                    if (col > 0 && col < maxCols)
                    {
                        handlingEntry.setValue((String) value, languageManager.getLanguageId(getColumnName(col)));
                    }
                    break;
                }
            }
        }

        /**
         * Method returns TRUE, if the given table cell is editable. This method determines, if the
         * given <code>column</code> is to be editable by the table. In case of deriving classes of
         * the <code>DefaultTableModel</code> class, the <code>isCellEditableInternal</code> method
         * can be implemented instead. <p><b>Note:</b> To define dynamically, which values in a
         * table should be editable, the developer can override the <code>isCellEditableInternal
         * </code> method in the class deriving from this <code>DefaultTableModel</code> class.</p>
         *
         * @param row index of the selected table row, which may be editable
         * @param col index of the selected table column, which may be editable
         *
         * @return TRUE, if the table cell may be editable, otherwise FALSE.
         */
        public boolean isCellEditableInternal(int row, int col)
        {
            switch (col)
            {
            case 0:
                return false;
            default:
                // The ID column is read-only; every language column is editable.
                return col > 0 && col < maxCols;
            }
        }
    }

    /**
     * The panel asks only for its minimum size.
     */
    public Dimension getPreferredSize()
    {
        return super.getMinimumSize();
    }

    /**
     * Action for adding a new enum entry to the table.
     */
    class AddAction extends AbstractAction
    {
        /**
         * Constructor.
         */
        public AddAction()
        {
            // Call parent
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.add.label", false));
        }

        /**
         * Invoked when an action occurs.
         *
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e)
        {
            String value = JOptionPane.showInputDialog(fieldEditorDialog, bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.add.dialog.inputheader.label"));
            // Input is added only when Str.isEmpty rejects it; the dialog comes to the front in
            // either case.
            if (!Str.isEmpty(value))
            {
                final EnumEntriesTableModel enumEntriesTableModel = (EnumEntriesTableModel) actionTable.getCoreTableModel();
                int newkey = catalogFieldEnumListValueContainer.createEnumEntry(value);
                final EnumEntry entry = new EnumEntry(newkey);
                // The entry goes into coreData and into every order before resort(), which reads
                // both. New IDs are appended at the end of every order.
                enumEntriesTableModel.addElement(entry);
                languageManager.addEnumEntry(entry.getEnumID());
                enumEntriesTableModel.resort();
                actionTable.getTable().clearSelection();
                actionTable.setSelectedEntryAndMakeVisible(entry);
                actionTable.repaint();
            }
            fieldEditorDialog.toFront();
        }
    }

    /**
     * The action for removing an enum entry.
     */
    class RemoveAction extends AbstractAction
    {
        /**
         * Constructor.
         */
        public RemoveAction()
        {
            // Call parent
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.remove.label", false));
        }

        /**
         * Invoked when an action occurs.
         *
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object obj = actionTable.getSelectedEntry();
            if (obj instanceof EnumEntry)
            {
                final EnumEntry entry = (EnumEntry) obj;
                final EnumEntriesTableModel enumEntriesTableModel = (EnumEntriesTableModel) actionTable.getCoreTableModel();
                int enumID = entry.getEnumID();
                // With a sorted index, the user may pick another entry, whose ID is passed to
                // deleteEnumEntry along with the removed one. Clearing the selection deletes
                // without a replacement, and cancelling removes nothing.
                if (catalogField.isSortedIndex())
                {
                    int elems = enumEntriesTableModel.getRowCount();
                    final Map reg = new HashMap(elems);
                    final List<String> list = new ArrayList<String>(elems);
                    // getElement takes view rows, so the list follows display order. The entry
                    // being removed is left out.
                    for (int i = 0; i < elems; i++)
                    {
                        EnumEntry enumEntry = (EnumEntry) enumEntriesTableModel.getElement(i);
                        if (enumEntry != entry)
                        {
                            // Entries are listed, and matched back, by their name in
                            // Preferences.CUMULUS_LANGUAGE_ID.
                            String name = enumEntry.getValue(Preferences.CUMULUS_LANGUAGE_ID);
                            reg.put(name, enumEntry);
                            list.add(name);
                        }
                    }
                    ListChooser<String> listChooser = new ListChooser<String>(fieldEditorDialog, bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.remove.dialog.title.label"), bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.remove.dialog.border.label"), bundleHelper.getStringFromBundle("prefs.dialog.ok.label"), bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"), list, ListSelectionModel.SINGLE_SELECTION, null, new ListChooser.Callback<String>()
                    {
                        public String getName()
                        {
                            return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.enumeditor.table.actions.remove.dialog.clearvalue.label");
                        }

                        public void actionPerformed(ActionEvent event, ListChooser<String> listChooser)
                        {
                            // Clears the selection and confirms, which leads to the branch that
                            // deletes without a replacement.
                            listChooser.clearSelection();
                            listChooser.submitOkButton();
                        }
                    });
                    listChooser.showDialogAndKeepMinimumSize();

                    if (listChooser.isDoneWithOk())
                    {
                        String result = listChooser.getSelection();
                        if (Str.isEmpty(result))
                        {
                            catalogFieldEnumListValueContainer.deleteEnumEntry(enumID);
                        }
                        else
                        {
                            EnumEntry replacement = (EnumEntry) reg.get(result);
                            catalogFieldEnumListValueContainer.deleteEnumEntry(enumID, replacement.getEnumID());
                        }
                        // Order matters: the model and the LanguageManager drop the ID before
                        // resort() fetches the new order. Resorting first would keep a row for an
                        // ID no longer in coreData.
                        enumEntriesTableModel.removeElement(entry);
                        languageManager.removeEnumEntry(enumID);
                        enumEntriesTableModel.resort();
                    }
                    actionTable.repaint();
                    fieldEditorDialog.toFront();
                }
                else
                {
                    catalogFieldEnumListValueContainer.deleteEnumEntry(enumID);
                    enumEntriesTableModel.removeElement(entry);
                    languageManager.removeEnumEntry(enumID);
                    enumEntriesTableModel.resort();
                    actionTable.repaint();
                    fieldEditorDialog.toFront();
                }
            }
        }
    }

    class StringCellRenderer extends JLabel implements TableCellRenderer
    {
        private TableColumn col;

        public StringCellRenderer()
        {
        }

        public void setColumn(TableColumn tableColumn)
        {
            this.col = tableColumn;
        }

        public Component getTableCellRendererComponent(JTable table, Object valueParam, boolean isSelected, boolean hasFocus, int row, int column)
        {
            setText(valueParam.toString());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            // Compared by identity against the view column, so the highlight follows the column if
            // it is dragged.
            if (col == table.getColumnModel().getColumn(column))
            {
                this.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            }
            else
            {
                // With no column set, unselected cells keep the table background.
                this.setBackground(isSelected ? table.getSelectionBackground() : col == null ? table.getBackground() : Color.lightGray);
            }
            this.setOpaque(true);
            return this;
        }
    }

    /**
     * Implements the correct enabling / disabling behaviour of the remove button.
     */
    class RemoveActionDescriptor extends ActionDescriptor
    {
        /**
         * Constructor.
         *
         * @param action the action associated with this action descriptor
         */
        public RemoveActionDescriptor(Action action)
        {
            super(action, true);
        }

        /**
         * Checks if the associated action is active.
         *
         * @param selectedRows the selected table rows
         *
         * @return True if the associated action should be active, otherwise false.
         */
        public boolean isActive(int[] selectedRows)
        {
            // Remove stays inactive with one row left, so this action never empties the list.
            return super.isActive(selectedRows) && actionTable.getTable().getRowCount() > 1;
        }
    }

    /**
     * Keeps, for one field, the order of its enum IDs per language plus one language-independent
     * order under language ID 0. Languages are keyed by display name, which must be distinct for
     * the columns, the combo box and the column count to line up.
     */
    public static class LanguageManager
    {
        private CatalogField catalogField;
        private List languages;
        private Map languageNameToDescriptor;

        private int[] sortingNoLanguage;
        private Map sorters;
        private CatalogFieldEnumListSortOrders sortOrders;

        public LanguageManager(CatalogField catalogField)
        {
            this.catalogField = catalogField;
            // The order of this list sets the order of the language columns and the combo entries.
            this.languages = com.norridex.cumulus.utils.LanguageManager.getInstance().getLanguages();
            this.languageNameToDescriptor = new LinkedHashMap();

            prepareForWork();
        }

        public void prepareForWork()
        {
            this.sorters = new LinkedHashMap();
            CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
            CatalogFieldEnumListSort catalogFieldEnumListSort = catalogField.getCatalogFieldEnumListSort();
            Collection enumKeys = catalogFieldEnumListValueContainer.getEnumKeys();
            Collection enumIDs = new ArrayList(enumKeys.size());
            for (Iterator iterator = enumKeys.iterator(); iterator.hasNext();)
            {
                Integer enumKey = (Integer) iterator.next();
                enumIDs.add(enumKey);
            }

            // A one-element array so each call can OR its result into one shared flag.
            boolean[] foundInvalidEntry = new boolean[]{false};
            this.sortOrders = catalogFieldEnumListSort.getSortOrders();
            sortingNoLanguage = updateEnumIDSortedListToCurrentlyValidValues(enumIDs, sortOrders, 0, foundInvalidEntry);
            for (Iterator iterator = languages.iterator(); iterator.hasNext();)
            {
                com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor languageDescriptor = (com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor) iterator.next();
                String displayName = languageDescriptor.getDisplayName();
                int languageID = languageDescriptor.getLanguageID();
                sorters.put(displayName, updateEnumIDSortedListToCurrentlyValidValues(enumIDs, sortOrders, languageID, foundInvalidEntry));
                languageNameToDescriptor.put(displayName, languageDescriptor);
            }
            // Writes the cleaned orders back so the stored orders match the current enum keys.
            if (foundInvalidEntry[0])
            {
                saveSorting();
            }
        }

        /**
         * Reconciles a stored order with the enum IDs that exist now. Stored IDs that no longer
         * exist are dropped, and existing IDs missing from the order are appended in the
         * collection's order. The flag is set if either happened. Example: existing {1, 2, 3, 4}
         * and stored {3, 9, 1} give {3, 1, 2, 4} and set the flag.
         */
        private int[] updateEnumIDSortedListToCurrentlyValidValues(Collection enumIDs, CatalogFieldEnumListSortOrders sortOrders, int languageID, boolean[] entryWasInvalid)
        {
            // Works on a copy because the same enumIDs collection is passed for every language.
            Collection keysAvailable = new ArrayList(enumIDs);
            int[] storedSortOrder = sortOrders.getSortOrder(languageID);
            // Sized for the stored length; only the first updatedSortOrderIdx slots are filled.
            int[] updatedSortOrder = new int[storedSortOrder.length];

            int updatedSortOrderIdx = 0;
            for (int i = 0; i < storedSortOrder.length; i++)
            {
                int id = storedSortOrder[i];
                // The cast boxes the ID so that remove(Object) removes that value. Without it,
                // remove(int) would remove by position. Example: with keys {5, 6}, remove((Object)
                // 6) leaves {5}, while remove(6) would be an index past the end.
                if (keysAvailable.remove((Object) id))
                {
                    updatedSortOrder[updatedSortOrderIdx++] = id;
                }
            }
            entryWasInvalid[0] |= updatedSortOrderIdx != updatedSortOrder.length; // there have been invalid entries

            int[] remainingIDs = new int[keysAvailable.size()];
            entryWasInvalid[0] |= remainingIDs.length > 0;

            int remainingIdx = 0;
            for (Iterator iteratorRemainingKeys = keysAvailable.iterator(); iteratorRemainingKeys.hasNext();)
            {
                Integer remainingKey = (Integer) iteratorRemainingKeys.next();
                remainingIDs[remainingIdx++] = remainingKey.intValue();
            }
            int[] cleanedData = new int[updatedSortOrderIdx + remainingIdx];
            System.arraycopy(updatedSortOrder, 0, cleanedData, 0, updatedSortOrderIdx);
            System.arraycopy(remainingIDs, 0, cleanedData, updatedSortOrderIdx, remainingIdx);
            return cleanedData;
        }

        public Collection getLanguageNames()
        {
            return sorters.keySet();
        }

        public int getTableColumnsCount()
        {
            return languages.size() + 1;
        }

        public Collator getCollatorForLanguage(String displayName)
        {
            com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor languageDescriptor = (com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor) languageNameToDescriptor.get(displayName);
            if (languageDescriptor != null)
            {
                return languageDescriptor.getCollator();
            }
            return null;
        }

        public String[] getTableColumnsHeaderNames()
        {
            List namesList = new ArrayList();
            namesList.add(TABLE_HEADER_ID);
            namesList.addAll(getLanguageNames());
            return (String[]) namesList.toArray(new String[namesList.size()]);
        }

        /**
         * The position in display-name order, which equals the combo box index; -1 if no language
         * has this ID.
         */
        public int getIndexForLanguageID(int languageID)
        {
            int idx = 0;
            for (Iterator iterator = languageNameToDescriptor.values().iterator(); iterator.hasNext();)
            {
                com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor languageDescriptor = (com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor) iterator.next();
                if (languageDescriptor.getLanguageID() == languageID)
                {
                    return idx;
                }
                idx++;
            }
            return -1;
        }

        /**
         * Returns the manager's own array, not a copy. The table model swaps entries in this array
         * in place, which is how row moves reach saveSorting.
         */
        public int[] getLanguageSorting(String name)
        {
            if (name == null)
            {
                return sortingNoLanguage;
            }
            else
            {
                return (int[]) sorters.get(name);
            }
        }

        /**
         * Unknown names give 0, the ID under which the language-independent order is stored.
         */
        public int getLanguageId(String displayName)
        {
            com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor languageDescriptor = (com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor) languageNameToDescriptor.get(displayName);
            if (languageDescriptor != null)
            {
                return languageDescriptor.getLanguageID();
            }
            return 0;
        }

        public void addEnumEntry(int enumID)
        {
            // addEnumEntry and removeEnumEntry replace the arrays. The table model keeps the old
            // array until its resort() fetches the new one, so callers must resort afterwards.
            sortingNoLanguage = addArrayEntry(sortingNoLanguage, enumID);

            // Rebuilding through a LinkedHashMap keeps the display-name order, which the language
            // combo box and the table columns rely on.
            Map temp = new LinkedHashMap();
            for (Iterator iterator = sorters.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                String displayName = (String) entry.getKey();
                int[] sorter = (int[]) entry.getValue();
                int[] copy = addArrayEntry(sorter, enumID);
                temp.put(displayName, copy);
            }
            sorters.clear();
            sorters.putAll(temp);
        }

        private int[] addArrayEntry(int[] sorter, int enumID)
        {
            int[] copy = new int[sorter.length + 1];
            System.arraycopy(sorter, 0, copy, 0, sorter.length);
            copy[sorter.length] = enumID;
            return copy;
        }

        public void removeEnumEntry(int enumIDToRemove)
        {
            sortingNoLanguage = removeArrayEntry(sortingNoLanguage, enumIDToRemove);

            Map temp = new LinkedHashMap();
            for (Iterator iterator = sorters.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                String displayName = (String) entry.getKey();
                int[] sorter = (int[]) entry.getValue();
                int[] copy = removeArrayEntry(sorter, enumIDToRemove);
                temp.put(displayName, copy);
            }
            sorters.clear();
            sorters.putAll(temp);
        }

        private int[] removeArrayEntry(int[] sorter, int enumIDToRemove)
        {
            // Keeps the last match; an enum ID appears once per order. An absent ID returns the
            // same array.
            int rowToRemove = -1;
            for (int j = 0; j < sorter.length; j++)
            {
                int id = sorter[j];
                if (id == enumIDToRemove)
                {
                    rowToRemove = j;
                }
            }
            if (rowToRemove != -1)
            {
                int[] copy = new int[sorter.length - 1];
                System.arraycopy(sorter, 0, copy, 0, rowToRemove);
                if (rowToRemove < sorter.length - 1)
                {
                    System.arraycopy(sorter, rowToRemove + 1, copy, rowToRemove, sorter.length - (rowToRemove + 1));
                }
                return copy;
            }
            else
            {
                return sorter;
            }
        }

        /**
         * Writes the language-independent order under 0, and each language's order under its
         * language ID.
         */
        public void saveSorting()
        {
            sortOrders.setSortOrder(0, sortingNoLanguage);
            for (Iterator iterator = languageNameToDescriptor.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor languageDescriptor = (com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor) entry.getValue();
                int[] sorting = (int[]) sorters.get(name);
                if (sorting != null)
                {
                    sortOrders.setSortOrder(languageDescriptor.getLanguageID(), sorting);
                }
            }
        }
    }
}
