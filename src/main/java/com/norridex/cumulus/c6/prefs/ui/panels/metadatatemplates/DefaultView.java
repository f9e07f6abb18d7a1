/*
 * Edits the entries of one metadata template in a table whose rows are MetadataTemplateEntry
 * objects, with fill flag, field name, value and fill mode columns. AddAction gathers candidate
 * fields from several sources and shows AddFieldDialog, then creates entries in the template's
 * entry list. DeleteAction removes rows and their entries together. Value cells are drawn by
 * MultiCellRenderer and edited by MultiCellEditor, both switching on each entry's field type and
 * value interpretation, while fill-mode cells map combo indices to numeric fill codes. Category
 * values are JPack lists of colon-separated tree paths, edited in a popup CategoriesEditor.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.metadatatemplates;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.ResizablePopupWindow;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.tables.TableSorter;
import com.norridex.common.utils.ui.swing.widgets.ColorCellRenderer;
import com.norridex.common.utils.ui.swing.widgets.ColorProvider;
import com.norridex.common.utils.ui.swing.widgets.FormattedDateOnlyEditor;
import com.norridex.common.utils.ui.swing.widgets.FormattedFieldValueEditor;
import com.norridex.common.utils.ui.swing.widgets.FormattedTimeOnlyEditor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.categorytree.CategoryTreePanel;
import com.norridex.common.utils.ui.swing.widgets.categorytree.TreeDataProvider;
import com.norridex.common.utils.ui.swing.widgets.categorytree.TreeItem;
import com.norridex.common.utils.ui.swing.widgets.categorytree.TreeItemCategoryItem;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableItem;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableList;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableModel;
import com.norridex.common.utils.ui.swing.widgets.datechooser.FormattedDateChooser;
import com.norridex.common.utils.ui.swing.widgets.rating.RatingCellEditor;
import com.norridex.common.utils.ui.swing.widgets.rating.RatingCellRenderer;
import com.norridex.common.utils.ui.swing.widgets.steppedcombobox.SteppedComboBox;
import com.norridex.cumulus.AllCategoriesItemCollection;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CategoryItemCollection;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemIdentifier;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiCategoryItemCollection;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.RecordItem;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.MetadataTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.GenericFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.constants.SortDirection;
import com.norridex.cumulus.exceptions.InvalidArgumentException;
import com.norridex.cumulus.fieldvalue.DataSizeFieldValue;
import com.norridex.cumulus.fieldvalue.DateOnlyFieldValue;
import com.norridex.cumulus.fieldvalue.TimeOnlyFieldValue;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.MetadataTemplate;
import com.norridex.cumulus.prefs.MetadataTemplateEntry;
import com.norridex.cumulus.prefs.MetadataTemplateEntryList;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CategoriesPane;
import com.norridex.cumulus.ui.CollectionWindow;
import com.norridex.cumulus.ui.MultiItemPane;
import com.norridex.cumulus.utils.CollectionUtilities;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.PlatformUtils;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Panel for one template: the table model holds the template's entries, and the actions and cell
 * editors write straight into those entries and into the template's entry list. Enumeration choice
 * lists are shared between the renderer and the editor through comboBoxModels.
 */
public class DefaultView extends ReconfigurablePanel implements BaseSubView {

    private static final Logger log = Logging.getLogger(DefaultView.class);

    /**
     * Category tree paths separate levels with a single colon and escape a colon inside a name by
     * doubling it. This pattern turns an escaped '::' back into ':' when a path element is read,
     * e.g. "New::York" becomes "New:York".
     */
    private static final Pattern PATTERN_DECODE_COLON_IN_CATEGORY_TREEPATH = Pattern.compile("::");
    /**
     * Reverse of the decode pattern: each ':' in a name is replaced by '::' before the name is
     * joined into a path, so a node "New:York" under "Places" is written as "Places:New::York".
     */
    private static final Pattern PATTERN_ENCODE_COLON_IN_CATEGORY_TREEPATH = Pattern.compile(":");

    /**
     * Static, so the static FillModeCellRenderer can use it as well; every header, action label
     * and editor text in this view is read from the "preferences" bundle through it.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");

    /**
     * Localized column headers in model column order. TABLE_VALUE and TABLE_FILL_MODE also act as
     * keys in getTableRenderingHints, which attaches the custom renderer and editor pairs to those
     * two columns.
     */
    public static final String TABLE_VALUE = bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.table.header.value"); //$NON-NLS-1$
    public static final String TABLE_FILL_FIELD = bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.table.header.fill"); //$NON-NLS-1$
    public static final String TABLE_FIELD_NAME = bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.table.header.name"); //$NON-NLS-1$
    public static final String TABLE_FILL_MODE = bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.table.header.fillmode"); //$NON-NLS-1$
    private MetadataTemplates metadataTemplates;
    private MetadataTemplate metadataTemplate;
    private ActionTable<MetadataTemplateEntry> actionTable;
    private TemplateTableModel templateTableModel;
    /**
     * Cache of enumeration choice lists keyed by field GUID, filled lazily by getEnumModel and
     * read by both MultiCellEditor and MultiCellRenderer. Entries are never removed, so a list
     * built once is reused for the life of this view.
     */
    protected Map<GUID, MyComboBoxModel> comboBoxModels = new HashMap<GUID, MyComboBoxModel>();

    // ~~~ - Constructors - ~~~

    public DefaultView(MetadataTemplates metadataTemplates, MetadataTemplate metadataTemplate) {
        // Both fields must be set before initComponents runs, because it reads the template's
        // entry list, and the mouse listener and actions reach the preferences through
        // metadataTemplates.
        this.metadataTemplates = metadataTemplates;
        this.metadataTemplate = metadataTemplate;
        initComponents();
    }

    // ~~~ - Methods - ~~~
    public void setChildsEnabled(boolean value) {
        // Enables or disables this panel and every nested component, including the table and its
        // action buttons.
        ComponentHelper.setEnabledRecursive(this,value);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        // Single-element array so the grid row counter can be incremented in place; only one
        // component is added, so the table lands in row 0.
        final int[] row = new int[]{0};

        // Add and Delete are handed to ActionTable, which shows them alongside the table; the
        // boolean flags are interpreted by ActionDescriptor.
        final List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(2);
        actions.add(new ActionDescriptor(new AddAction(), false));
        actions.add(new ActionDescriptor(new DeleteAction(), true, true));

        templateTableModel = new TemplateTableModel();

        // Rows are loaded from the template's own entry list. Later edits through
        // setValueAtInternal change these entry objects, and the actions keep the table model and
        // the entry list in step by hand.
        for (MetadataTemplateEntry metadataTemplateEntry : metadataTemplate.getMetadataTemplateEntryList().getEntries()) {
            templateTableModel.addElement(metadataTemplateEntry);
        }

        // ActionTable wraps the model and the actions and builds the JTable that the listener,
        // sorter and row packing below work on.
        actionTable = new ActionTable<MetadataTemplateEntry>(
                templateTableModel,
                1,
                actions,
                2,
                bundleHelper);

        JTable table = actionTable.getTable();
        // Categories values cannot be edited inside the cell, because isCellEditableInternal
        // returns false for them. A click on such a value cell opens a popup tree instead; clicks
        // in other columns or on other rows are ignored here.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Point p = e.getPoint();
                int viewRow = table.rowAtPoint(p);
                int viewCol = table.columnAtPoint(p);
                // The column index is converted to model order so the COL_VALUE test still holds
                // if the user has moved columns.
                int modelColumn = table.convertColumnIndexToModel(viewCol);
                MetadataTemplateEntry templateEntry = (MetadataTemplateEntry) actionTable.getEntry(viewRow);
                if (modelColumn == TemplateTableModel.COL_VALUE) {
                    if (templateEntry != null && GUID.UID_REC_CATEGORIES.equals(new GUID(templateEntry.getFieldUID()))) {
                        // can show categories
                        CollectionWindow collectionWindow = Application.getInstance().getCurrentCollectionWindow();
                        CategoriesPane categoriesPane = (CategoriesPane) collectionWindow.getPane(CollectionWindow.PANE_ID_CATEGORIES);
                        MultiCategoryItemCollection multiCategoryItemCollection = categoriesPane.getMultiCategoryItemCollection(categoriesPane.getSelectedMasterCategoryTab());

                        // The stored value is a JPack list of category tree paths. A null or empty
                        // value yields an empty set, so the editor opens with nothing preselected.
                        String oldValue = templateEntry.getStringValue();
                        Set<String> stringSet = new HashSet<String>();
                        if (!Str.isEmpty(oldValue)) {
                            JPack listOfStrings = new JPack(oldValue);
                            final int numStrings = listOfStrings.countItems();
                            for (int i=0;i<numStrings;i++) {
                                stringSet.add(listOfStrings.getStringAt(i));
                            }
                        }
                        final CategoriesEditor categoriesEditor = new CategoriesEditor(multiCategoryItemCollection, stringSet);

                        Preferences preferences = metadataTemplates.getPreferences();
                        // When the popup closes, whatever is selected in the tree replaces the
                        // stored value as a new JPack list, even if nothing changed; an empty
                        // selection stores an empty list. The repaint makes the renderer show the
                        // new count.
                        ResizablePopupWindow resizableWindow = new ResizablePopupWindow(preferences, categoriesEditor, new ResizablePopupWindow.CloseListener() {
                            public void popupClosed() {
                                Set<String> strings = categoriesEditor.getSelectedCategories();
                                JPack listOfStrings = JPack.newListPack();
                                for (String string : strings) {
                                    listOfStrings.putStringAt(string);
                                }
                                templateEntry.setStringValue(listOfStrings.toString());
                                actionTable.repaint();
                            }
                        });
                        // Places the popup just below the clicked cell, converted from table to
                        // screen coordinates; the dimension is the minimum size the window keeps.
                        Rectangle rect = table.getCellRect(viewRow, viewCol, true);
                        Point location = new Point(rect.x,rect.y+rect.height);
                        SwingUtilities.convertPointToScreen(location, table);
                        resizableWindow.showDialogAndKeepMinimumSize(location, new Dimension(300, 20));
                    }
                }
            }
        }
        );
        actionTable.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                        bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.table.border.title")), //$NON-NLS-1$
                        BorderFactory.createEmptyBorder(0,5,5,5)));

        // Rows are kept sorted ascending by the field name column. AddAction calls resort after
        // inserting, so new rows follow the same order.
        actionTable.getTableModel().setPrimarySortDescriptor(new TableSorter.SortDescriptor(1, SortDirection.ASCENDING));
        ComponentHelper.packTableRows(table, null, true);
        // Weights of 1.0 in both directions together with BOTH fill let the table take all the
        // space the panel is given.
        add(actionTable,
                new GridBagConstraints(0, row[0]++,
                        1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0,5,0,5),
                        0, 0));
    }

    /* (non-Javadoc)
     * @see com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView#destroy()
     */
    public void destroy() {
        // Only detaches the child components; the template and its entries keep their edited
        // state.
        removeAll();
    }

    /**
     * Reports the minimum size as preferred, so an enclosing layout sizes this panel by what its
     * children need at least rather than by the table's full content.
     */
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    // ~~~ - Actions/Listeners - ~~~

    class AddAction extends AbstractAction {

        public AddAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.add")); //$NON-NLS-1$
        }

        /**
         * Builds the list offered by AddFieldDialog, then turns the user's choices into template
         * entries. newFields starts as every global field UID and is narrowed as fields are
         * offered. oldFields holds the UIDs already in the table, so none of them is offered
         * again. Nothing changes unless the dialog ends with OK.
         */
        public void actionPerformed(ActionEvent e) {
            List<GUID> newFields = new ArrayList<GUID>();
            List<GUID> oldFields;
            List<FieldDescriptor> fieldList;
            int added = templateTableModel.getRowCount();
            oldFields = new ArrayList<GUID>(added);
            MetadataTemplateEntry viewEntry;
            Map<String, FieldDefinition> guid2fielddef = metadataTemplates.getPreferences().getGlobalRecordFieldDefinitionMap();
            for (FieldDefinition fieldDefinition : guid2fielddef.values()) {
                newFields.add(fieldDefinition.getFieldUID());
            }


            // Collects the field UIDs of all current rows; a row deleted earlier is already gone
            // from the model and so can be offered again.
            for (int i = 0; i < added; i++) {
                viewEntry = (MetadataTemplateEntry) templateTableModel.getElement(i);
                oldFields.add(new GUID(viewEntry.getFieldUID()));
            }

            Collection<FieldListEntry> fl =
                    ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(metadataTemplates.getPreferences().getCumulusSession());
            fieldList = new ArrayList<FieldDescriptor>(fl.size());

            // Registry fields come first, as FieldListEntryFieldDescriptor. Because the UID is not
            // in oldFields, the inner condition reduces to being a global field. The add to
            // oldFields and the remove that follows cancel out, so the net effect is only that the
            // UID leaves newFields and is not offered a second time below. The categories field is
            // not excluded on this path.
            for (FieldListEntry fieldListEntry : fl) {
                GUID fieldUID = fieldListEntry.getFieldUID();
                if (isValidType(fieldListEntry.getFieldType(), fieldListEntry.getValueInterpretation())) {
                    if (!oldFields.contains(fieldUID) && (newFields.contains(fieldUID) || oldFields.contains(fieldUID))) {
                        fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
                        if (newFields.remove(fieldUID)) {
                            oldFields.add(fieldUID);
                        }
                        oldFields.remove(fieldUID);
                    }
                    // A field already in the table is also dropped from newFields, so the next
                    // loop skips it.
                    if (oldFields.contains(fieldUID)) {
                        newFields.remove(fieldUID);
                    }
                }
            }

            // Global fields that the registry did not list are offered from their definitions,
            // skipping categories, existing rows and types that isValidType rejects. guid2fielddef
            // is keyed by the UID's string form.
            for (GUID uid : newFields) {
                if (!GUID.UID_REC_CATEGORIES.equals(uid)) {
                    if (!oldFields.contains(uid)) {
                        FieldDefinition fieldDefinition = guid2fielddef.get(uid.toString());
                        if (isValidType(fieldDefinition.getFieldType(), fieldDefinition.getValueInterpretation())) {
                            fieldList.add(new FieldDefinitionFieldDescriptor(fieldDefinition));
                        }
                    }
                }
            }

            MultiRecordItemCollection multiRecordItemCollection = metadataTemplates.getPreferences().getMultiRecordItemCollection();
            Map<Integer, Map<String, FieldDefinition>> globalRecordFieldDefinitionMapForCatalogs = metadataTemplates.getPreferences().getGlobalRecordFieldDefinitionMapForCatalogs();
            // Per-catalog definitions are offered with the catalog name attached, again without
            // categories, existing rows or unsupported types. Each catalog is reached through the
            // preferences' record collection by the map's catalog ID.
            for (Map.Entry<Integer, Map<String,FieldDefinition>> entry : globalRecordFieldDefinitionMapForCatalogs.entrySet()) {
                Integer catalogID = entry.getKey();
                Map<String, FieldDefinition> fieldDefinitions = entry.getValue();
                final Catalog catalog = multiRecordItemCollection.getItemCollection(catalogID).getCatalog();
                final String catalogName = catalog.getName();
                for (FieldDefinition fieldDefinition : fieldDefinitions.values()) {
                    GUID fieldUID = fieldDefinition.getFieldUID();
                    if (!oldFields.contains(fieldUID)) {
                        if (!GUID.UID_REC_CATEGORIES.equals(fieldUID)) {
                            if (isValidType(fieldDefinition.getFieldType(), fieldDefinition.getValueInterpretation())) {
                                fieldList.add(new FieldDefinitionFieldDescriptor(catalogName,fieldDefinition,null));
                            }
                        }
                    }
                }
            }

            // record fields that are selected.
            Application application = Application.getInstance();
            // Each of the first 20 selected records in the main record pane yields two
            // pseudo-fields: all fields of that record, and only those shown in the current record
            // view set. Choosing one expands into many entries after the dialog closes.
            MultiItemPane multiItemPane = application.getCurrentCollectionWindow().getMainRecordPane();
            if (multiItemPane.getSelectedItemCount()>0) {
                List<ItemIdentifier> multiItemPaneSelection = multiItemPane.getSelection(0, Math.min(multiItemPane.getSelectedItemCount(), 20));
                MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
                for (ItemIdentifier itemIdentifier : multiItemPaneSelection) {
                    Item item = multiItemCollection.getItemByID(itemIdentifier);
                    fieldList.add(new SelectedRecordFieldDescriptor(item, false));
                    fieldList.add(new SelectedRecordFieldDescriptor(item, true));
                }
            }

            // The dialog asks this provider for its choices. It returns the list built above and
            // accepts every custom field type, though the dialog is opened with
            // TABS_WITHOUT_CUSTOM.
            FieldProvider fieldProvider = new FieldProvider() {

                public List<FieldDescriptor> getAvailableFields() {
                    return fieldList;
                }

                public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
                    return true;
                }
            };

            AddFieldDialog addFieldDialog = new AddFieldDialog(metadataTemplates.getPreferences(), bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.add.window.label"), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);
            addFieldDialog.showDialogAndKeepMinimumSize();

            if (addFieldDialog.isDoneWithOk()) {
                MetadataTemplateEntryList metadataTemplateEntryList = metadataTemplate.getMetadataTemplateEntryList();

                // Each chosen descriptor becomes entries in the template's list and rows in the
                // table model. The two must stay in step, because DeleteAction later removes from
                // both by row.
                Collection<FieldDescriptor> fieldsToAdd = addFieldDialog.getResultingFields();
                for (FieldDescriptor fieldDescriptor : fieldsToAdd) {
                    final String templateEntryFieldUID = fieldDescriptor.getFieldUID();

                    // A record pseudo-field expands into one entry per field of the record's
                    // layout that has a value and is not yet a row.
                    if (fieldDescriptor instanceof SelectedRecordFieldDescriptor) {
                        SelectedRecordFieldDescriptor selectedRecordFieldDescriptor = (SelectedRecordFieldDescriptor) fieldDescriptor;
                        
                        List<MetadataTemplateEntry> metadataTemplateEntries = templateTableModel.getElements();
                        // Rebuilt from the current rows for every record descriptor. When two
                        // records are chosen, a field added from the first is skipped for the
                        // second, so the first record's value wins.
                        Set<String> alreadyAdded = new HashSet<String>();
                        for (MetadataTemplateEntry metadataTemplateEntry : metadataTemplateEntries) {
                            alreadyAdded.add(metadataTemplateEntry.getFieldUID());
                        }

                        Item item = ((SelectedRecordFieldDescriptor) fieldDescriptor).getItem();
                        Layout layout = item.getItemCollection().getLayout();
                        Set<GUID> availableFields = layout.getFieldUIDs();

                        // support the only-rvs-restriction
                        if (selectedRecordFieldDescriptor.isRvsOnly()) {
                            // With the view-set restriction, only fields listed in the record view
                            // matching the pane's current view set and view mode are kept.
                            availableFields.retainAll(layout.getCumulusSession().getPreferences().getRecordViewSet(multiItemPane.getViewSet()).getRecordViewList().getRecordView(multiItemPane.getViewMode().getViewModeLabel()).getRecordFieldOptions().getRecordFieldList().getRecordFieldUIDs());
                        }

                        for (GUID availableField : availableFields) {
                            FieldDefinition fieldDefinition = layout.getFieldDefinition(availableField);
                            GUID fieldUID = fieldDefinition.getFieldUID();
                            if (item.hasValue(fieldUID)) {
                                if (!alreadyAdded.contains(fieldUID.toString())) {
                                    final int fieldType = fieldDefinition.getFieldType();
                                    final int valueInterpretation = fieldDefinition.getValueInterpretation();
                                    // The entry is created in the template list before its value
                                    // is known. If the switch below finds the field unsupported,
                                    // the entry is deleted again, so every path must end in either
                                    // addElement or delete.
                                    MetadataTemplateEntry entry = metadataTemplateEntryList.createEntry(
                                            fieldUID.toString(),
                                            fieldDefinition.getName(),
                                            fieldType,
                                            valueInterpretation);
                                    boolean supported = true;
                                    // Each supported type copies the record's value into the entry
                                    // through the matching typed setter. A type the switch does
                                    // not list keeps supported as true and is added without a
                                    // value.
                                    switch (fieldType) {
                                        case 0:
                                        {
                                            // Category IDs are turned into tree paths through the
                                            // catalog's collection of all categories, and IDs
                                            // whose lookup throws are skipped. With no path
                                            // resolved the entry is dropped; e.g. a record whose
                                            // three category IDs all fail lookup adds nothing. An
                                            // item that is not a RecordItem keeps supported true
                                            // and gets no value.
                                            if (fieldUID.equals(GUID.UID_REC_CATEGORIES)) {
                                                if (item instanceof RecordItem) {
                                                    RecordItem recordItem = (RecordItem) item;
                                                    Set<Integer> categoryIDs = recordItem.getCategoriesValue().getIDs();
                                                    AllCategoriesItemCollection allCategoriesItemCollection = recordItem.getItemCollection().getCatalog().getAllCategoriesItemCollection();
                                                    JPack categories = JPack.newListPack();
                                                    for (int categoryID : categoryIDs) {
                                                        try {
                                                            categories.putStringAt(allCategoriesItemCollection.getCategoryItemByID(categoryID).getCategoryTreePath());
                                                        } catch (Exception ex) {
                                                            // ignore category
                                                        }
                                                    }
                                                    supported = categories.countItems() > 0;
                                                    if (supported) {
                                                        entry.setStringValue(categories.toString());
                                                    }
                                                }
                                            } else {
                                                // Other type-0 fields are kept only for value
                                                // interpretation 0, and never for the catalog-name
                                                // field; otherwise the entry is deleted below.
                                                entry.setStringValue(item.getStringValue(fieldUID));
                                                supported = valueInterpretation == 0 && !fieldUID.equals(GUID.UID_REC_CATALOG_NAME);
                                            }
                                            break;
                                        }
                                        case 1:
                                        {
                                            entry.setBooleanValue(item.getBooleanValue(fieldUID));
                                            break;
                                        }
                                        case 2:
                                        {
                                            entry.setIntValue(item.getIntValue(fieldUID));
                                            // The item ID field is excluded; other type-2 fields
                                            // are kept with the record's int value.
                                            supported = !fieldUID.equals(GUID.UID_ITEM_ID);
                                            break;
                                        }
                                        case 3:
                                        {
                                            entry.setDoubleValue(item.getDoubleValue(fieldUID));
                                            break;
                                        }
                                        case 4:
                                        {
                                            entry.setDateValue(item.getDateValue(fieldUID));
                                            break;
                                        }
                                        // Types 5, 6 and 8 are rejected here, just as isValidType
                                        // rejects them for the dialog list, and MultiCellEditor
                                        // offers no editor for them.
                                        case 5:
                                        case 6:
                                        case 8:
                                        {
                                            // not supported
                                            supported = false;
                                            break;
                                        }
                                        case 7:
                                        {
                                            // The enum value's IDs are stored as an int array, the
                                            // same shape MultiCellEditor returns for multi-value
                                            // enums.
                                            entry.setStringEnumValue(CollectionUtilities.toIntArray(item.getStringEnumValue(fieldUID).getIDs()));
                                            break;
                                        }
                                        case 9:
                                        {
                                            entry.setLongValue(item.getLongValue(fieldUID));
                                            break;
                                        }
                                    }
                                    if (supported) {
                                        templateTableModel.addElement(entry);
                                    } else {
                                        metadataTemplateEntryList.delete(entry);
                                    }
                                }
                            }
                        }
                    } else {
                        // non selected records field
                        MetadataTemplateEntry entry = metadataTemplateEntryList.createEntry(
                                templateEntryFieldUID,
                                fieldDescriptor.getFieldName(),
                                fieldDescriptor.getFieldType(),
                                fieldDescriptor.getValueInterpretation());
                        // An ordinary descriptor creates an entry from its UID, name, type and
                        // value interpretation with no value set; the user fills the value in
                        // afterwards in the value column.
                        templateTableModel.addElement(entry);
                    }
                }
                // Re-sorts so the new rows take their place by name, then recomputes row heights
                // before laying out and redrawing the table.
                actionTable.getTableModel().resort();
                ComponentHelper.packTableRows(actionTable.getTable(), new int[0], true);
                actionTable.revalidate();
                actionTable.repaint();
            }
        }

        /**
         * Field types this view handles: 1, 2, 3, 4, 7 and 9 always, type 0 unless its value
         * interpretation is 10, and no other type. The same rule filters every source of the
         * dialog list, so e.g. a type-5 field never appears.
         */
        private boolean isValidType(int fieldType, int valueInterpretation) {
            switch (fieldType) {
                case 0:
                    return valueInterpretation != 10;
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                case 9:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Pseudo-field standing for all fields of one selected record (rvsOnly false) or only
         * those of the current record view set (rvsOnly true). It is built with new GUID() rather
         * than a field UID, and AddAction recognises it by its class, not by that UID.
         */
        private class SelectedRecordFieldDescriptor extends GenericFieldDescriptor {
            private final Item item;
            private boolean rvsOnly;

            public SelectedRecordFieldDescriptor(Item item, boolean rvsOnly) {
                super(new GUID().toString());
                this.item = item;
                this.rvsOnly = rvsOnly;
            }

            public String getFieldName() {
                return getFieldName(Preferences.CUMULUS_LANGUAGE_ID);
            }

            public String getModuleName() {
                return getModuleName(Preferences.CUMULUS_LANGUAGE_ID);
            }

            /**
             * The language argument is ignored; module and field names always come from the
             * bundle, and the field name embeds the item's toString.
             */
            public String getModuleName(int language) {
                return bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.add.allfieldsofrecord.module"); //$NON-NLS-1$
            }

            public String getFieldName(int language) {
                return rvsOnly
                        ?bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.add.allfieldsofrecordforcurrentrvs.field", new Object[] {item.toString()}) //$NON-NLS-1$
                        :bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.add.allfieldsofrecord.field", new Object[] {item.toString()}); //$NON-NLS-1$
            }

            public Item getItem() {
                return item;
            }

            public boolean isRvsOnly() {
                return rvsOnly;
            }
        }
    }

    class DeleteAction extends AbstractAction {

        public DeleteAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.actions.delete")); //$NON-NLS-1$
        }

        /**
         * Selected rows come as model indices and are removed from the highest down, so each
         * removal leaves the lower indices valid. For rows {2, 5}, removing 5 first keeps row 2 in
         * place, while removing 2 first would shift the old row 5 to 4. Each row's entry is
         * deleted from the template list as well.
         */
        public void actionPerformed(ActionEvent e) {
            int[] rows = actionTable.getSelectedRowsInDefaultTableModel();
            Arrays.sort(rows);
            MetadataTemplateEntryList metadataTemplateEntryList = metadataTemplate.getMetadataTemplateEntryList();
            MetadataTemplateEntry templateEntry;
            for (int i = rows.length - 1; i >= 0; i--) {
                int row = rows[i];
                templateEntry = (MetadataTemplateEntry) templateTableModel.getElement(row);
                templateTableModel.removeElement(row);
                metadataTemplateEntryList.delete(templateEntry);
            }
            // Row heights are recomputed after removal, then the table is laid out and redrawn.
            ComponentHelper.packTableRows(actionTable.getTable(), new int[0], true);
            actionTable.revalidate();
            actionTable.repaint();
        }
    }

    /**
     * Popup tree for choosing categories across all catalogs of the collection. Paths from the
     * stored value that match no catalog are rebuilt under an extra virtual catalog, so they stay
     * visible and selectable and can be written back unchanged.
     */
    private class CategoriesEditor extends JPanel {
        /**
         * Catalog ID of the virtual catalog. Virtual item IDs are negative numbers below it, and
         * the virtual root uses ID 0.
         */
        private static final int VIRTUAL_CATALOG_ID = -1234;
        private MultiCategoryItemCollection multiCategoryItemCollection;
        /**
         * Catalog ID to the tree item IDs that start out selected, including the virtual catalog's
         * leaf set.
         */
        private Map<Integer,Set<Integer>> preselectedCategories = new HashMap<Integer, Set<Integer>>();
        /**
         * Virtual item ID to display name; ID 0 holds the label of the virtual catalog root once
         * any virtual item exists.
         */
        private Map<Integer,String> virtualItemNames = new HashMap<Integer, String>();
        // parent to list of children mapping
        private Map<Integer,Set<Integer>> virtualItemsHierarchy = new HashMap<Integer, Set<Integer>>();
        /**
         * Child to parent for virtual items; top-level items map to 0, which has no parent entry
         * of its own.
         */
        private Map<Integer,Integer> virtualItemsParent = new HashMap<Integer, Integer>();
        /**
         * IDs of the last element of each unmatched path; these are the virtual items preselected
         * in the tree.
         */
        private Set<Integer> virtualItemsLeafs = new HashSet<Integer>();
        /**
         * One TreeItem per virtual ID, so repeated lookups of the same node return the same
         * object.
         */
        private Map<Integer,TreeItem> virtualItemsCache = new HashMap<Integer, TreeItem>();
        private CategoryTreePanel categoryTreePanel;

        /**
         * Each path is resolved in every catalog. A path found in any catalog is not virtual, and
         * one found in several catalogs is preselected in each. getCategoryTreeItemIDByPath
         * signals a miss with InvalidArgumentException.
         */
        public CategoriesEditor(MultiCategoryItemCollection multiCategoryItemCollection, Set<String> selectedCategoryTreePaths) {
            this.multiCategoryItemCollection = multiCategoryItemCollection;
            List<Integer> catalogIDs = multiCategoryItemCollection.getCatalogIDs();

            Set<String> foundPaths = new HashSet<String>();
            // search in all catalogs for the given category paths
            for (Integer catalogID : catalogIDs) {
                CategoryItemCollection categoryItemCollection = multiCategoryItemCollection.getCategoryItemCollection(catalogID);
                Set<Integer> foundIDs = new HashSet<Integer>();
                for (String selectedCategoryTreePath : selectedCategoryTreePaths) {
                    try {
                        foundIDs.add(categoryItemCollection.getCategoryTreeItemIDByPath(selectedCategoryTreePath));
                        foundPaths.add(selectedCategoryTreePath);
                    } catch (InvalidArgumentException e) {
                        // we ignore categories that are not in collection, we have extra treatment below
                        // if it's not in no catalog it's virtual
                    }
                }
                if (!foundIDs.isEmpty()) {
                    // we have at least one in this catalog
                    preselectedCategories.put(catalogID,foundIDs);
                }
            }

            // cannot find all categories, re-create missing paths virtual
            int currentVirtualParentID = 0; // root node of the virtual catalog
            int currentVirtualID = VIRTUAL_CATALOG_ID - 1; // virtual ids count down from here
            // Trace of the IDs: the counter starts at -1235 and is decremented before each
            // unmatched path, so that path's first element gets -1236. The helper returns the last
            // ID it consumed, so IDs stay unique across paths; a reused node just leaves a gap.
            for (String selectedCategoryTreePath : selectedCategoryTreePaths) {
                if (!foundPaths.contains(selectedCategoryTreePath)) {
                    // must create a virtual item
                    currentVirtualID--; // every item gets a new id
                    currentVirtualID = createVirtualCategoryHierarchy(currentVirtualParentID, currentVirtualID, selectedCategoryTreePath);
                }
            }
            // The root label is set only when some path was virtual, and that same test tells
            // getCatalogIDs whether to list the virtual catalog.
            if (!virtualItemNames.isEmpty()) {
                virtualItemNames.put(0, bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.categories.editor.unknown.catalog"));
            }

            // The virtual leaf set is registered even when empty. initComponents must run after
            // this, so the tree receives the full preselection.
            preselectedCategories.put(VIRTUAL_CATALOG_ID,virtualItemsLeafs);
            initComponents();
        }

        /**
         * Adds one path element under currentVirtualParentID and recurses on the rest. The element
         * ends at the first colon not followed by another colon; doubled colons stay in the
         * element and are decoded afterwards. Example: "Places:New::York" yields "Places", then
         * the rest "New::York" has only a doubled colon, so it becomes a whole leaf named
         * "New:York". Returns the last virtual ID consumed.
         */
        private int createVirtualCategoryHierarchy(int currentVirtualParentID, int currentVirtualID, String selectedCategoryTreePath) {
            int nextSeparator = selectedCategoryTreePath.indexOf(':');
            // Skips each '::' pair by searching again two characters further on; stops at a single
            // colon or when no colon is left.
            while (nextSeparator != -1 && selectedCategoryTreePath.length() > nextSeparator+1 && selectedCategoryTreePath.charAt(nextSeparator+1) == ':') {
                // got a escaped colon, get next separator
                nextSeparator = selectedCategoryTreePath.indexOf(':', nextSeparator+2);
            }
            String pathElement = selectedCategoryTreePath;
            if (nextSeparator>-1) {
                pathElement = selectedCategoryTreePath.substring(0, nextSeparator);
            }

            pathElement = PATTERN_DECODE_COLON_IN_CATEGORY_TREEPATH.matcher(pathElement).replaceAll(":");

            int parentIDForChild = currentVirtualID;
            boolean foundAlreadyExistingItemWithSameName = false;
            // search in existing tree, if there is an equal node with same name we will reuse it
            Integer currentVirtualParentIDKey = currentVirtualParentID;
            Integer currentVirtualIDKey = currentVirtualID;
            // An existing child of the same parent with exactly the same name is reused, so paths
            // "A:B" and "A:C" share one node "A"; the freshly reserved ID then goes unused.
            Set<Integer> children = virtualItemsHierarchy.get(currentVirtualParentIDKey);
            if (children != null) {
                for (Integer childID : children) {
                    String otherChildsName = virtualItemNames.get(childID);
                    if (otherChildsName.equals(pathElement)) {
                        // they are equal, use to continue down the recursion
                        parentIDForChild = childID;
                        foundAlreadyExistingItemWithSameName = true;
                        break;
                    }
                }
            }

            // For a new node, its name, its parent link and its place in the parent's child set
            // are all recorded, since TreeItem navigation reads all three maps.
            if (!foundAlreadyExistingItemWithSameName) {
                // found a free place to insert
                virtualItemNames.put(currentVirtualIDKey, pathElement);
                // store children to index
                virtualItemsParent.put(currentVirtualIDKey, currentVirtualParentIDKey);
                if (children == null) {
                    children = new HashSet<Integer>();
                    virtualItemsHierarchy.put(currentVirtualParentID, children);
                }
                children.add(currentVirtualIDKey);
            }

            // More elements remain: the next element gets the next lower ID and hangs under this
            // element's node, whether that node was reused or new.
            if (nextSeparator>-1) {
                currentVirtualID--;
                return createVirtualCategoryHierarchy(parentIDForChild, currentVirtualID, selectedCategoryTreePath.substring(nextSeparator+1));
            } else {
                // is at end, is leaf, remember for preselection
                virtualItemsLeafs.add(parentIDForChild);
            }
            return currentVirtualID;
        }

        /**
         * Returns the cached TreeItem for a virtual ID, creating it on first request. Its
         * navigation reads the shared maps at call time. The first child and the next sibling
         * follow the iteration order of the parent's HashSet, which stays the same while the set
         * is unchanged. ID 0 acts as the root, whose parent is null.
         */
        private TreeItem createTreeItem(final int itemID) {
            // TreeItem is stateless so cache it to have the ui work properly when it querys multiple parts of the tree
            // and the next levels for same objects
            Integer itemIDObj = itemID;
            TreeItem result = virtualItemsCache.get(itemIDObj);
            if (result == null) {
                // this is final for every category item
                result = new TreeItem() {

                    public TreeItem getFirstChildCategoryItem() {
                        Set<Integer> childrenIDs = virtualItemsHierarchy.get(itemIDObj);
                        if (childrenIDs != null && !childrenIDs.isEmpty()) {
                            return createTreeItem(childrenIDs.iterator().next());
                        } else {
                            return null;
                        }
                    }

                    // Walks the parent's children in the same order getFirstChildCategoryItem uses
                    // and returns the element after this one, or null at the end of the set or for
                    // the root.
                    public TreeItem getNextSiblingCategoryItem() {
                        Integer parentID = virtualItemsParent.get(itemID);
                        if (parentID != null) {
                            Set<Integer> childrenOfParent = virtualItemsHierarchy.get(parentID);
                            for (Iterator<Integer> it = childrenOfParent.iterator(); it.hasNext(); ) {
                                Integer integer = it.next();
                                if (integer == itemID) {
                                    Integer nextSiblingID = it.hasNext() ? it.next() : null;
                                    if (nextSiblingID != null) {
                                        return createTreeItem(nextSiblingID);
                                    } else {
                                        return null;
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    // Top-level items have 0 as parent, so their parent item is the virtual root
                    // carrying the unknown-catalog label.
                    public TreeItem getParentCategoryItem() {
                        Integer parentID = virtualItemsParent.get(itemID);
                        if (parentID != null) {
                            return createTreeItem(parentID);
                        }
                        return null;
                    }

                    public int getID() {
                        return itemID;
                    }

                    public int getCatalogID() {
                        return VIRTUAL_CATALOG_ID;
                    }

                    public String toString() {
                        return virtualItemNames.get(itemID);
                    }
                };

                virtualItemsCache.put(itemIDObj, result);
            }
            return result;
        }

        private void initComponents() {
            setLayout(new BorderLayout());

            // The data provider routes lookups for VIRTUAL_CATALOG_ID to createTreeItem and all
            // others to the real collection; the virtual catalog is listed only when some virtual
            // item exists.
            categoryTreePanel = new CategoryTreePanel(
                    true,
                    new TreeDataProvider() {
                        public List<Integer> getCatalogIDs() {
                            List<Integer> catalogIDs = multiCategoryItemCollection.getCatalogIDs();
                            if (!virtualItemNames.isEmpty()) {
                                catalogIDs.add(VIRTUAL_CATALOG_ID);
                            }
                            return catalogIDs;
                        }

                        public TreeItem getCategoryItemByID(final int catalogID, final int treeItemID) {
                            if (catalogID != VIRTUAL_CATALOG_ID) {
                                return new TreeItemCategoryItem(multiCategoryItemCollection.getCategoryItemByID(catalogID,treeItemID));
                            } else {
                                return createTreeItem(treeItemID);
                            }
                        }
                    }, null, preselectedCategories);
            // Reveals the preselected items in every catalog, virtual ones included.
            categoryTreePanel.getRootNode().showCategories(preselectedCategories);
            add(categoryTreePanel, BorderLayout.CENTER);
        }

        /**
         * Turns the tree selection back into path strings, skipping item ID 0. A virtual item's
         * path is built by walking parents up to 0, re-escaping colons, reversing and joining with
         * ':'. So the node "New:York" under "Places" becomes "Places:New::York", the same text the
         * constructor decoded. Real items use their catalog's tree path.
         */
        public Set<String> getSelectedCategories() {
            Set<String> result = new HashSet<String>();
            List<ItemIdentifier> identifiers = categoryTreePanel.getSelectedCategories();
            for (ItemIdentifier identifier : identifiers) {
                if (identifier.getItemID() != 0) {
                    if (identifier.getCatalogID() == VIRTUAL_CATALOG_ID) {
                        // got a virtual item, create path
                        List<String > parts = new ArrayList<String>();
                        for (int itemID = identifier.getItemID(); itemID!=0;itemID = virtualItemsParent.get(itemID)) {
                            String name = virtualItemNames.get(itemID);
                            // escape colons
                            parts.add(PATTERN_ENCODE_COLON_IN_CATEGORY_TREEPATH.matcher(name).replaceAll(PATTERN_DECODE_COLON_IN_CATEGORY_TREEPATH.pattern()));
                        }
                        Collections.reverse(parts);
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String part : parts) {
                            if (stringBuilder.length()>0) {
                                stringBuilder.append(':');
                            }
                            stringBuilder.append(part);
                        }

                        result.add(stringBuilder.toString());
                    } else {
                        // real Category item, can query valid path
                        result.add(multiCategoryItemCollection.getCategoryItemByID(identifier).getCategoryTreePath());
                    }
                }
            }
            return result;
        }


    }


    // ~~~ - Classes - ~~~

    class MultiCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, TableCellRenderer, ChangeListener, FocusListener {

        /**
         * One editor serves the whole value column. getTableCellEditorComponent picks a component
         * by the row entry's field type and value interpretation and records both in the last*
         * fields, and getCellEditorValue reads back from the component that was picked. The
         * components below are created once and reused across rows.
         */
        protected JCheckBox editorComponentForBoolean;
        protected JComboBox editorComponentForEnum;
        protected JTextPane editorComponentForStringCore;
        protected JComponent editorComponentForString;
        protected JFormattedTextField editorComponentForInteger;
        protected JFormattedTextField editorComponentForLong;
        protected DateChooser editorComponentForDate;
        protected FormattedFieldValueEditor<DataSizeFieldValue> dataSizeEditor;
        protected FormattedFieldValueEditor<DataSizeFieldValue> dataSizeLongEditor;
        protected FormattedDateOnlyEditor dateOnlyEditor;
        protected FormattedTimeOnlyEditor timeOnlyEditor;
        protected ColorCellRenderer editorEnumRendererForLabels;
        protected RatingCellEditor editorEnumForRatings;
        protected ListCellRenderer editorEnumRendererDefault;
        protected CheckableList editorEnumForMultipleValues;

        /**
         * Set by getTableCellEditorComponent and read by getCellEditorValue, which therefore only
         * works after a component has been handed out; -1 matches no case and yields null.
         */
        protected int lastType = -1;
        protected int lastValueIntepretation = -1;
        protected GUID lastGUID = null;
        private MetadataTemplateEntry lastTemplateEntry = null;
        /**
         * Raised while the date chooser is filled programmatically, so stateChanged does not end
         * the edit during setup.
         */
        private boolean inProgress = false;

        // ~~~ - Constructors - ~~~

        public MultiCellEditor() {
            // Toggling the checkbox fires an action event, and actionPerformed stops editing at
            // once, so a single click commits the boolean.
            editorComponentForBoolean = new JCheckBox();
            editorComponentForBoolean.setMargin(new Insets(0, 0, 0, 0));
            editorComponentForBoolean.setHorizontalAlignment(JCheckBox.CENTER);
            editorComponentForBoolean.addActionListener(this);

            editorComponentForEnum = new JComboBox();
            editorComponentForEnum.setBorder(null);
            // A client property that Swing's combo box UI checks for combos used as table cell
            // editors.
            editorComponentForEnum.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            editorComponentForEnum.addActionListener(this);

            // The combo's own renderer is kept so it can be restored after a row with value
            // interpretation 8 switched to the color renderer; the same combo is reused for every
            // enum row.
            editorEnumRendererDefault = editorComponentForEnum.getRenderer();
            editorEnumRendererForLabels = new ColorCellRenderer(editorComponentForEnum);
            editorEnumForRatings = new RatingCellEditor();

            // List with checkboxes for multi-value enums; each edit gives it a fresh model.
            editorEnumForMultipleValues = new CheckableList(new CheckableModel(),true);
            editorEnumForMultipleValues.setVisibleRowCount(2);

            editorComponentForStringCore = new JTextPane();
            editorComponentForStringCore.setBorder(null);
            editorComponentForStringCore.setMargin(new Insets(10, 10, 10, 10));

            JScrollPane scrollPane = new JScrollPane(editorComponentForStringCore);
            scrollPane.setBorder(null);

            final JPanel stringEditorPanel = new JPanel(new BorderLayout());
            stringEditorPanel.add(scrollPane, BorderLayout.CENTER);
            // The "..." button opens the text in a larger resizable popup. It is not focusable, so
            // pressing it leaves keyboard focus where it was.
            final JButton stringEditorPopupSelector = new JButton("..."); //$NON-NLS-1$
            stringEditorPopupSelector.setMargin(new Insets(0,0,0,0));
            stringEditorPopupSelector.setFocusable(false);
            stringEditorPopupSelector.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // use currently edited text and find myself
                    final Preferences preferences = metadataTemplates.getPreferences();
                    // create a JTextPane and give him my text
                    final JTextPane textPane = new JTextPane();
                    // The popup works on a copy of the text; the cell changes only when the popup
                    // closes.
                    textPane.setText(editorComponentForStringCore.getText());
                    textPane.setCaretPosition(0);

                    final JTable table = actionTable.getTable();
                    // Editing row and column are captured now, because by the time the popup
                    // closes the table may no longer be editing.
                    final int myRow = table.getEditingRow();
                    final int myColumn = table.getEditingColumn();
                    JScrollPane jScrollPane = new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    jScrollPane.setMinimumSize(new Dimension(1,1));
                    jScrollPane.setPreferredSize(new Dimension(1,1));
                    ResizablePopupWindow resizableWindow = new ResizablePopupWindow(preferences, jScrollPane, new ResizablePopupWindow.CloseListener() {
                        public void popupClosed() {
                            // popup is closed, retake its text
                            final String newText = textPane.getText();
                            // Deferred to the event queue so the popup has finished closing. The
                            // cell is put back into editing, given the new text and stopped, which
                            // sends the text through getCellEditorValue into the entry.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // activate myself and set new text
                                    table.editCellAt(myRow, myColumn);
                                    editorComponentForStringCore.setText(newText);
                                    editorComponentForStringCore.setCaretPosition(0);
                                    stopCellEditing();
                                    actionTable.repaint();
                                }
                            });
                        }
                    });
                    Rectangle rectangle = table.getCellRect(table.getEditingRow(), table.getEditingColumn(), true);
                    Point location = new Point(rectangle.x,rectangle.y+rectangle.height);
                    SwingUtilities.convertPointToScreen(location, table);
                    resizableWindow.showDialogAndKeepMinimumSize(location, new Dimension(200,50));
                }
            });
            stringEditorPanel.add(stringEditorPopupSelector, BorderLayout.EAST);

            editorComponentForString = stringEditorPanel;

            // The initial Integer and Long values fix the value class of these fields; the font is
            // copied from a fresh JLabel so typed numbers match labels in other cells.
            editorComponentForInteger = new JFormattedTextField(Integer.valueOf(0));
            editorComponentForInteger.setBorder(null);
            editorComponentForInteger.addActionListener(this);
            editorComponentForInteger.setFont(new JLabel().getFont());

            editorComponentForLong = new JFormattedTextField(Long.valueOf(0));
            editorComponentForLong.setBorder(null);
            editorComponentForLong.addActionListener(this);
            editorComponentForLong.setFont(new JLabel().getFont());

            editorComponentForDate = new DateChooser();
            editorComponentForDate.addChangeListener(this);

            // Formatted editors for the value-object interpretations. A listener on each inner
            // text field stops editing when that field fires an action, as a JTextField does on
            // Enter.
            dataSizeEditor = new FormattedFieldValueEditor<DataSizeFieldValue>(new DataSizeFieldValue());
            JTextField dataSizeEditorField = dataSizeEditor.getEditor();
            dataSizeEditorField.setBorder(null);
            dataSizeEditorField.addActionListener(this);

            dataSizeLongEditor = new FormattedFieldValueEditor<DataSizeFieldValue>(new DataSizeFieldValue());
            JTextField dataSizeLongEditorField = dataSizeLongEditor.getEditor();
            dataSizeLongEditorField.setBorder(null);
            dataSizeLongEditorField.addActionListener(this);

            dateOnlyEditor = new FormattedDateOnlyEditor();
            JTextField dateOnlyEditorField = dateOnlyEditor.getEditor();
            dateOnlyEditorField.setBorder(null);
            dateOnlyEditorField.addActionListener(this);

            timeOnlyEditor = new FormattedTimeOnlyEditor(new TimeOnlyFieldValue());
            JTextField timeOnlyEditorField = (JTextField)timeOnlyEditor.getEditor();
            timeOnlyEditor.setBorder(null);
            timeOnlyEditorField.setBorder(null);
            timeOnlyEditorField.addActionListener(this);
        }

        // ~~~ - Methods - ~~~

        public Object getCellEditorValue() {
            switch (lastType) {
                case 1:
                {
                    return Boolean.valueOf(editorComponentForBoolean.isSelected());
                }
                case 2:
                {
                    switch (lastValueIntepretation) {
                        case 4:
                        {
                            DataSizeFieldValue value = dataSizeEditor.getValue();
                            return value == null ? null : Integer.valueOf((int) value.getCoreValue());
                        }
                        case 5:
                        {
                            DateOnlyFieldValue dateOnly = dateOnlyEditor.getValue();
                            return dateOnly == null ? null : Integer.valueOf(dateOnly.getCoreValue());
                        }
                        case 6:
                        {
                            TimeOnlyFieldValue timeOnly = timeOnlyEditor.getValue();
                            return timeOnly == null ? null : Integer.valueOf(timeOnly.getCoreValue());
                        }
                        default:
                        {
                            // commitEdit pushes the typed text into the field's value; if the text
                            // does not parse, the previous value is returned instead.
                            try {
                                editorComponentForInteger.commitEdit();
                            } catch (ParseException e1) {
                                //dont care
                            }
                            return Integer.valueOf(((Number)editorComponentForInteger.getValue()).intValue());
                        }
                    }
                }
                case 4:
                {
                    return editorComponentForDate.getValue();
                }
                case 0:
                {
                    // Categories are never edited inline, so the editor supplies no value for
                    // them.
                    if (GUID.UID_REC_CATEGORIES.equals(lastGUID)) {
                        return null;
                    } else {
                        return editorComponentForStringCore.getText();
                    }
                }
                case 3:
                {
                    // Doubles are typed into the shared text pane; text that does not parse yields
                    // null.
                    Double aDouble = null;
                    try {
                        aDouble = new Double(editorComponentForStringCore.getText());
                    } catch (NumberFormatException nfe) {
                        // leave null
                    }
                    return aDouble;
                }
                case 7:
                {
                    switch (lastValueIntepretation) {
                        case 7:
                        {
                            // Multi-value enum: the IDs of all checked items are returned as an
                            // int array in list order, or null when none is checked.
                            ListModel model = editorEnumForMultipleValues.getModel();
                            int size = model.getSize();
                            List<CheckableItem> activeItems = new ArrayList<CheckableItem>(size);
                            for (int i = 0; i < size; i++) {
                                CheckableItem checkableItem = (CheckableItem) model.getElementAt(i);
                                if (checkableItem.isActive()) {
                                    activeItems.add(checkableItem);
                                }
                            }
                            if (!activeItems.isEmpty()) {
                                int[] result = new int[activeItems.size()];
                                int i = 0;
                                for (CheckableItem activeItem : activeItems) {
                                    CheckableItemImpl checkableItem = (CheckableItemImpl) activeItem;
                                    result[i] = checkableItem.getItemID();
                                    i++;
                                }
                                return result;
                            }
                            return null;
                        }
                        case 9:
                        {
                            // The rating editor yields a label, which is matched
                            // case-insensitively against the field's enum names to return that
                            // name's ID, or null when none matches.
                            Object cellEditorValue = editorEnumForRatings.getCellEditorValue();
                            if (cellEditorValue != null) {
                                MyComboBoxModel enumModel = getEnumModel(new GUID(lastTemplateEntry.getFieldUID()));
                                int size = enumModel.getSize();
                                for (int i = 0; i < size; i++) {
                                    StringEnumWrapper enumWrapper = (StringEnumWrapper) enumModel.getElementAt(i);
                                    if (enumWrapper.toString().equalsIgnoreCase(cellEditorValue.toString())) {
                                        return enumWrapper.getID();
                                    }
                                }
                            }
                            return null;
                        }
                        default:
                        {
                            // Single-choice enum: the ID of the selected wrapper, or null when
                            // nothing is selected.
                            Object item = editorComponentForEnum.getSelectedItem();
                            if (item != null) {
                                return ((StringEnumWrapper) item).getID();
                            }
                            return null;
                        }
                    }
                }
                case 9:
                {
                    switch (lastValueIntepretation) {
                        case 4:
                        {
                            // Long data sizes keep the full long core value.
                            DataSizeFieldValue value = dataSizeLongEditor.getValue();
                            return value == null ? null : Long.valueOf(value.getCoreValue());
                        }
                        default:
                        {
                            try {
                                editorComponentForLong.commitEdit();
                            } catch (ParseException e1) {
                                //dont care
                            }
                            return editorComponentForLong.getValue();
                        }
                    }
                }
                // Types 5, 6 and 8 and any unlisted type produce no editor value.
                case 6:
                case 8:
                case 5:
                default:
                    return null;
            }
        }

        /**
         * Records the row's entry, type, value interpretation and field GUID, then fills and
         * returns the matching shared component. A missing or mistyped value falls back per type:
         * false, 0 or an empty editor, the current date for dates, and an empty string for text.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            MetadataTemplateEntry templateEntry = (MetadataTemplateEntry) actionTable.getEntry(row);
            lastTemplateEntry = templateEntry;
            this.lastType = templateEntry.getFieldType();
            this.lastValueIntepretation = templateEntry.getValueInterpretation();
            this.lastGUID = new GUID(templateEntry.getFieldUID());
            switch (lastType) {
                case 1:
                {
                    boolean val = false;
                    if (value != null && value instanceof Boolean) {
                        val = ((Boolean) value).booleanValue();
                    }
                    editorComponentForBoolean.setSelected(val);
                    return editorComponentForBoolean;
                }
                case 2:
                {
                    // found tells a real value from the fallback 0: the data-size and date-only
                    // editors are then cleared with null, while the time-only editor gets a
                    // default TimeOnlyFieldValue.
                    int anInt = 0;
                    boolean found = false;
                    if (value != null && value instanceof Integer) {
                        anInt = ((Integer) value).intValue();
                        found = true;
                    }
                    switch (lastValueIntepretation) {
                        case 4:
                            dataSizeEditor.setValue(found ? new DataSizeFieldValue(anInt) : null);
                            return dataSizeEditor;
                        case 5:
                            dateOnlyEditor.setValue(found ? new DateOnlyFieldValue(anInt) : null);
                            return dateOnlyEditor;
                        case 6:
                            timeOnlyEditor.setValue(found ? new TimeOnlyFieldValue(anInt): new TimeOnlyFieldValue());
                            return timeOnlyEditor;
                        default:
                        {
                            editorComponentForInteger.setValue(anInt);
                            return editorComponentForInteger;
                        }
                    }
                }
                case 4:
                {
                    // inProgress stays raised while the chooser is set, so a stateChanged call
                    // arriving meanwhile does not stop the edit. A String value is a formula and
                    // goes into the chooser as text.
                    inProgress = true;
                    if (value instanceof Date) {
                        editorComponentForDate.setValue((Date) value);
                    } else if (value instanceof String) {
                        editorComponentForDate.setFormula((String)value);
                    } else {
                        editorComponentForDate.setValue(new Date());
                    }
                    inProgress = false;
                    return editorComponentForDate;
                }
                case 0:
                {
                    if (GUID.UID_REC_CATEGORIES.equals(lastGUID)) {
                        // categories are not edited inside the cell
                        return new JLabel(Str.isEmpty(value) ? "" : value.toString()); //$NON-NLS-1$
                    } else {
                        editorComponentForStringCore.setText(Str.isEmpty(value) ? "" : value.toString()); //$NON-NLS-1$
                        return editorComponentForString;
                    }
                }
                case 3:
                {
                    String aDouble = null;
                    if (value != null && value instanceof Double) {
                        aDouble = String.valueOf(value.toString());
                    }
                    editorComponentForStringCore.setText(aDouble);
                    return editorComponentForString;
                }
                case 7:
                {
                    // The shared combo's renderer is swapped per interpretation: 8 uses colored
                    // labels and the others the saved default. Interpretation 9 hands over to the
                    // rating editor, and 7 returns a freshly built checkable list instead of the
                    // combo.
                    MyComboBoxModel enumModel = getEnumModel(new GUID(templateEntry.getFieldUID()));
                    if (lastValueIntepretation == 8) {
                        editorComponentForEnum.setRenderer(editorEnumRendererForLabels);
                    } else if (lastValueIntepretation == 9) {
                        return editorEnumForRatings.getTableCellEditorComponent(table, value, isSelected, row, column);
                    } else if (lastValueIntepretation == 7) {
                        int[] currentSelection;
                        if (value instanceof Integer) {
                            Integer integer = (Integer) value;
                            currentSelection = new int[] {integer.intValue()};
                        } else if (value instanceof int[]) {
                            currentSelection = (int[]) value;
                        } else {
                            currentSelection = new int[0];
                        }
                        // Sorted because CheckableItemImpl finds each ID with a binary search;
                        // e.g. a stored selection {5, 2} becomes {2, 5} before lookup.
                        Arrays.sort(currentSelection);
                        CheckableModel listModel = new CheckableModel();
                        for (int i=0,size=enumModel.getSize();i<size;i++) {
                            StringEnumWrapper enumWrapper = (StringEnumWrapper) enumModel.getElementAt(i);
                            int id = enumWrapper.getID();
                            String string = enumWrapper.toString();
                            listModel.addCheckableItem(new CheckableItemImpl(id, currentSelection, string));
                        }
                        editorEnumForMultipleValues.setModel(listModel);
                        JScrollPane scrollPane = new JScrollPane(editorEnumForMultipleValues);
                        scrollPane.setBorder(null);
                        return scrollPane;
                    } else {
                        editorComponentForEnum.setRenderer(editorEnumRendererDefault);
                    }
                    // An empty enum list disables the combo. An Integer value selects its wrapper
                    // by ID; an ID not in the list gives index -1, which clears the selection.
                    editorComponentForEnum.setEnabled(enumModel.getSize() > 0);
                    editorComponentForEnum.setModel(enumModel);
                    if (value != null && value instanceof Integer) {
                        int posOfSelection = enumModel.getIndexOf(((Integer) value).intValue());
                        editorComponentForEnum.setSelectedIndex(posOfSelection);
                    }
                    return editorComponentForEnum;
                }
                case 9:
                {
                    // Long values follow the int pattern: a data size gets null when absent, while
                    // the plain field shows 0.
                    Long aLong = 0L;
                    boolean found = false;
                    if (value != null && value instanceof Long) {
                        aLong = ((Long) value).longValue();
                        found = true;
                    }
                    switch (lastValueIntepretation) {
                        case 4:
                            dataSizeLongEditor.setValue(found ? new DataSizeFieldValue(aLong) : null);
                            return dataSizeLongEditor;
                        default:
                        {
                            editorComponentForLong.setValue(aLong);
                            return editorComponentForLong;
                        }
                    }
                }
                case 6:
                case 8:
                case 5:
                default:
                {
                    // Unsupported types show their value as plain text and cannot be changed.
                    return new JLabel(Str.isEmpty(value) ? "" : value.toString()); //$NON-NLS-1$
                }
            }
        }

        public void actionPerformed(ActionEvent e) {
            // direct editing object, so its a simple fireEditingStopped()
            fireEditingStopped();
        }

        /**
         * Rendering through this path also overwrites lastType and the other last* fields, just as
         * starting an edit does.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // we will only need to use the editor itself
            return getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public void stateChanged(ChangeEvent e) {
            // never called
            if (!inProgress) {
                fireEditingStopped();
            }
        }

        public void focusGained(FocusEvent e) {
            // nothing
        }

        /**
         * Leaving the field commits the edit the same way an action event does.
         */
        public void focusLost(FocusEvent e) {
            fireEditingStopped();
        }

        /**
         * Both overrides only defer to AbstractCellEditor, which notifies the table's editor
         * listeners.
         */
        @Override
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }

        @Override
        public void cancelCellEditing() {
            super.cancelCellEditing();
        }
    }


    /**
     * Checkbox item for one enum value. Its active state starts from a binary search of the
     * selection, so currentSelection must be sorted ascending; binarySearch returns a negative
     * value when the ID is absent, hence the > -1 test. setActive changes the state afterwards,
     * and getCellEditorValue reads the IDs back through getItemID.
     */
    protected class CheckableItemImpl implements CheckableItem {
        int itemID;
        boolean isActive;
        private final int id;
        private final int[] currentSelection;
        private final String string;

        public CheckableItemImpl(int id, int[] currentSelection, String string) {
            this.id = id;
            this.currentSelection = currentSelection;
            this.string = string;
            this.itemID = id;
            isActive = Arrays.binarySearch(currentSelection, id) > -1;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean value) {
            isActive = value;
        }

        public String getLabel() {
            return string;
        }

        public int getItemID() {
            return itemID;
        }
    }

    /**
     * Table model over the template entries with four columns. The COL_ constants are model
     * indices, which the mouse listener and the column-class and editability switches rely on.
     */
    class TemplateTableModel extends DefaultTableModel<MetadataTemplateEntry> {

        public static final int COL_FILL = 0;
        public static final int COL_FIELD_NAME = 1;
        public static final int COL_VALUE = 2;
        public static final int COL_FILL_MODE = 3;

        public TemplateTableModel() {
            super(new String[] {
                    TABLE_FILL_FIELD,
                    TABLE_FIELD_NAME,
                    TABLE_VALUE,
                    TABLE_FILL_MODE,
            });
        }

        /**
         * Field names are read-only, and the categories value is changed only through the popup
         * opened by the mouse listener; every other cell is editable.
         */
        public boolean isCellEditableInternal(int row, int col) {
            switch (col) {
                case COL_FILL: {
                    return true;
                }
                case COL_FIELD_NAME: {
                    return false;
                }
                case COL_VALUE: {
                    return !GUID.UID_REC_CATEGORIES.equals(new GUID(((MetadataTemplateEntry)getElement(row)).getFieldUID()));
                }
                case COL_FILL_MODE: {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }

        /**
         * Writes an edit straight into the entry. A String arriving for a type-4 field is a
         * formula from the date chooser and is stored as one, while everything else goes through
         * setValue. Fill mode values are the codes returned by FillModeCellEditor.
         */
        public void setValueAtInternal(MetadataTemplateEntry entry, Object value, int col) {
            switch (col) {
                case COL_FILL: {
                    entry.setFillField((Boolean)value);
                    break;
                }
                case COL_VALUE: {
                    if (entry.getFieldType() == 4 && value instanceof String) {
                        entry.setFormula((String) value);
                    } else {
                        entry.setValue(value);
                    }
                    break;
                }
                case COL_FILL_MODE: {
                    entry.setFillMode((Integer)value);
                    break;
                }
            }
        }

        public Object getValueAtInternal(MetadataTemplateEntry entry, int col) {
            switch (col) {
                case COL_FILL: {
                    return Boolean.valueOf(entry.fillField());
                }
                // The name from the current global definition is shown when one exists, so a
                // renamed field shows its new name; otherwise the name stored in the entry is
                // used.
                case COL_FIELD_NAME: {
                    // search for an up2date name
                    FieldDefinition fieldDefinition = metadataTemplates.getPreferences().getGlobalRecordFieldDefinitionMap().get(entry.getFieldUID());
                    return fieldDefinition != null ? fieldDefinition.getName() : entry.getName();
                }
                // A date entry with a formula shows the formula text, which MultiCellRenderer and
                // MultiCellEditor both handle as a String.
                case COL_VALUE: {
                    if (entry.getFieldType() == 4 && entry.hasFormula()) {
                        return entry.getFormula();
                    } else {
                        return entry.getValue();
                    }
                }
                case COL_FILL_MODE: {
                    return Integer.valueOf(entry.getFillMode());
                }
                default: {
                    return null;
                }
            }
        }

        public Class getColumnClassInternal(int columnIndex) {
            switch (columnIndex) {
                case COL_FILL: {
                    return Boolean.class;
                }
                case COL_FIELD_NAME: {
                    return String.class;
                }
                // Object, because the value's class depends on each row's field type.
                case COL_VALUE: {
                    return Object.class;
                }
                case COL_FILL_MODE: {
                    return Integer.class;
                }
                default: {
                    return Object.class;
                }
            }
        }

        /**
         * Only the value column stretches when the table is resized. New renderer and editor
         * instances are created on each request, matched to their columns by header text.
         */
        public TableRenderingHints getTableRenderingHints() {
            return new TableRenderingHints() {
                public double[] getColumnsResizeWeight() {
                    return new double[] { 0, 0, 1.0, 0 };
                }
                public TableRendererEditor[] getTableRendererEditors() {
                    return new TableRendererEditor[] {
                            new TableRendererEditor(TABLE_VALUE, new DefaultView.MultiCellRenderer(), new MultiCellEditor()),
                            new TableRendererEditor(TABLE_FILL_MODE, new DefaultView.FillModeCellRenderer(), new FillModeCellEditor()),
                    };
                }
            };
        }
    }

    /**
     * Read-only drawing of value cells, chosen by the row entry's field type and value
     * interpretation. The components are shared across rows and refilled on each call. The colors
     * and opacity at the end are applied to every result except the color and rating renderers,
     * which return directly.
     */
    class MultiCellRenderer implements TableCellRenderer {

        /**
         * Dates are shown in medium date and time style, using the platform's format locale.
         */
        protected DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, PlatformUtils.getFormatLocale());
        protected JCheckBox displayComponentForBoolean = new JCheckBox();
        protected JLabel displayGeneric;
        protected ColorCellRenderer colorCellRenderer;
        protected RatingCellRenderer ratingCellRenderer;
        protected CheckableList editorEnumForMultipleValues;


        // ~~~ - Constructors - ~~~

        public MultiCellRenderer() {
            displayComponentForBoolean.setHorizontalAlignment(JCheckBox.CENTER);
            displayComponentForBoolean.setMargin(new Insets(0, 0, 0, 0));

            displayGeneric = new JLabel();
            colorCellRenderer = new ColorCellRenderer(null);
            ratingCellRenderer = new RatingCellRenderer(5);

            editorEnumForMultipleValues = new CheckableList(new CheckableModel(),true);
            editorEnumForMultipleValues.setVisibleRowCount(3);
        }

        // ~~~ - Methods - ~~~

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JComponent result = null;
            String valString;
            MetadataTemplateEntry templateEntry = (MetadataTemplateEntry) actionTable.getEntry(row);
            switch (templateEntry.getFieldType()) {
                case 1:
                {
                    boolean val = false;
                    if (value != null && value instanceof Boolean) {
                        val = ((Boolean) value).booleanValue();
                    }
                    displayComponentForBoolean.setSelected(val);
                    result = displayComponentForBoolean;
                    break;
                }
                case 2:
                {
                    // Integers with value interpretation 4, 5 or 6 are shown through the display
                    // string of the matching value object; the text stays empty when the value is
                    // not a Number.
                    if (templateEntry.getValueInterpretation() == 4) {
                        String text = "";
                        if (value != null && value instanceof Number) {
                            text = new DataSizeFieldValue(((Number)value).intValue()).getDisplayString();
                        }
                        displayGeneric.setText(text);
                        result = displayGeneric;
                    } else if (templateEntry.getValueInterpretation() == 5) {
                        String text = "";
                        if (value != null && value instanceof Number) {
                            text = new DateOnlyFieldValue(((Number)value).intValue()).getDisplayString();
                        }
                        displayGeneric.setText(text);
                        result = displayGeneric;
                    } else if (templateEntry.getValueInterpretation() == 6) {
                        String text = "";
                        if (value != null && value instanceof Number) {
                            text = new TimeOnlyFieldValue(((Number)value).intValue()).getDisplayString();
                        }
                        displayGeneric.setText(text);
                        result = displayGeneric;
                    } else {
                        valString = "";
                        if (value != null && value instanceof Number) {
                            valString = String.valueOf(value);
                        } else {
                            if (value != null) {
                                valString = value.toString();
                            }
                        }
                        displayGeneric.setText(valString);
                        result = displayGeneric;
                    }
                    break;
                }
                case 4:
                {
                    valString = "";
                    // A Date is formatted; a String is a formula and is shown exactly as typed.
                    if (value instanceof Date) {
                        valString = dateFormat.format((Date) value);
                    } else if (value instanceof String) {
                        valString = (String) value;
                    }
                    displayGeneric.setText(valString);
                    result = displayGeneric;
                    break;
                }
                case 0:
                {
                    valString = "";
                    if (value != null && value instanceof String) {
                        valString = (String) value;
                        // For categories, the packed path list is replaced by a count message,
                        // e.g. three stored paths show the bundle text with 3.
                        if (GUID.UID_REC_CATEGORIES.equals(new GUID(templateEntry.getFieldUID()))) {
                            if (!Str.isEmpty(valString)) {
                                JPack pack = new JPack(valString);
                                valString = DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.categories.renderer", new Object[] {pack.countItems()});
                            }
                        }
                    }
                    displayGeneric.setText(valString);
                    // displayGeneric is shared by all rows, so once a type-0 row has been drawn
                    // the label keeps this 1x1 minimum and preferred size for other rows too.
                    displayGeneric.setMinimumSize(new Dimension(1,1));
                    displayGeneric.setPreferredSize(new Dimension(1,1));
                    result = displayGeneric;
                    break;
                }
                case 7:
                {
                    // The enum name for a single Integer ID feeds the color, rating and plain text
                    // variants below.
                    MyComboBoxModel comboBoxModel = getEnumModel(new GUID(templateEntry.getFieldUID()));
                    String displayValue = null;
                    if (comboBoxModel != null) {
                        if (value != null && value instanceof Integer) {
                            displayValue = comboBoxModel.getValueOf(((Integer)value).intValue());
                        }
                    }
                    switch (templateEntry.getValueInterpretation()) {
                        case 7:
                        {
                            assert comboBoxModel != null;

                            // Multi-value enums render the full checkable list with the current
                            // choices ticked, using the same sorted-selection rule as the editor;
                            // scrollbars are never shown.
                            int[] currentSelection;
                            if (value instanceof Integer) {
                                Integer integer = (Integer) value;
                                currentSelection = new int[] {integer.intValue()};
                            } else if (value instanceof int[]) {
                                currentSelection = (int[]) value;
                            } else {
                                currentSelection = new int[0];
                            }
                            Arrays.sort(currentSelection);
                            CheckableModel listModel = new CheckableModel();
                            for (int i=0,size=comboBoxModel.getSize();i<size;i++) {
                                StringEnumWrapper enumWrapper = (StringEnumWrapper) comboBoxModel.getElementAt(i);
                                int id = enumWrapper.getID();
                                String string = enumWrapper.toString();
                                listModel.addCheckableItem(new CheckableItemImpl(id, currentSelection, string));
                            }
                            editorEnumForMultipleValues.setModel(listModel);
                            JScrollPane scrollPane = new JScrollPane(editorEnumForMultipleValues, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                            scrollPane.setBorder(null);
                            result = scrollPane;
                            break;
                        }
                        case 8:
                        {
                            return colorCellRenderer.getTableCellRendererComponent(table, displayValue, isSelected, hasFocus, row, column);
                        }
                        case 9:
                        {
                            return ratingCellRenderer.getTableCellRendererComponent(table, displayValue, isSelected, hasFocus, row, column);
                        }
                        default:
                        {
                            if (!Str.isEmpty(displayValue)) {
                                displayGeneric.setText(displayValue);
                            } else {
                                displayGeneric.setText(""); //$NON-NLS-1$
                            }
                            result = displayGeneric;
                            break;
                        }
                    }
                    break;
                }
                case 9:
                {
                    // Long data sizes use the data-size display string.
                    if (templateEntry.getValueInterpretation() == 4) {
                        String text = "";
                        if (value != null && value instanceof Number) {
                            text = new DataSizeFieldValue(((Number)value).longValue()).getDisplayString();
                        }
                        displayGeneric.setText(text);
                        result = displayGeneric;
                        break;
                    }
                    // other long values are shown like floats
                }
                case 3:
                {
                    valString = "";
                    if (value != null && value instanceof Number) {
                        valString = String.valueOf(value);
                    } else if (value != null) {
                        valString = value.toString();
                    }
                    displayGeneric.setText(valString);
                    result = displayGeneric;
                    break;
                }
                case 6:
                case 8:
                case 5:
                default: {
                    break;
                }
            }
            // Types with no display, such as 5, 6 and 8, end up with an empty label.
            if (result == null) {
                assert displayGeneric != null;
                displayGeneric.setText("");
                result = displayGeneric;
            }
            result.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            result.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            result.setOpaque(true);
            return result;
        }
    }

    /**
     * Enum choice pairing the ID stored in entries with the name shown to the user. getColor
     * parses the name as an RGB integer, e.g. "16711680" is 0xFF0000 and gives red. A name that is
     * not a number yields null, and the parse is retried on every call, since null is not
     * remembered.
     */
    class StringEnumWrapper implements ColorProvider {

        int id;
        String coreString;
        Color colorValue = null;

        public StringEnumWrapper(int id, String coreString) {
            this.id = id;
            this.coreString = coreString;
        }

        public Color getColor() {
            if (colorValue == null) {
                try {
                    colorValue = new Color(Integer.parseInt(coreString));
                } catch (NumberFormatException nfe) {
                    // no color value for this and all other interpretations
                }
            }
            return colorValue;
        }

        public String toString() {
            return coreString;
        }

        public int getID() {
            return id;
        }
    }

    // --------------------------------------------------------------------------

    static class FillModeCellRenderer extends JLabel implements TableCellRenderer {
        FillModeCellRenderer() {
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        /**
         * Shows the label for a fill-mode code by bundle key: 0 replace, 1 append, 2 prepend, 3
         * add, 4 remove, 5 clear value, 6 replace if empty. A non-Integer value or any other code
         * shows nothing. FillModeCellEditor produces these same codes.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            setText(value == null ? "" : value.toString());

            if (value instanceof Integer) {
                Integer integer = (Integer) value;
                switch (integer.intValue()) {
                    case 0 : { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replace")); break; } //$NON-NLS-1$
                    case 1 : { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.append")); break; } //$NON-NLS-1$
                    case 2 : { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.prepend")); break; } //$NON-NLS-1$
                    case 3 : { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.add")); break; } //$NON-NLS-1$
                    case 4 : { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.remove")); break; } //$NON-NLS-1$
                    case 5: { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.clearvalue")); break; } //$NON-NLS-1$
                    case 6: { setText(DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replaceifempty")); break; } //$NON-NLS-1$
                    default: {
                        setText(""); //$NON-NLS-1$
                    }
                }
            } else {
                setText(""); //$NON-NLS-1$
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            // Greys out together with the table when the table is disabled.
            setEnabled(table.isEnabled());
            setOpaque(true);
            return this;
        }
    }

    /**
     * Fill-mode editor with three combos offering different modes: one for multi-value enums and
     * the categories field, one for other type-0 fields, and a generic one for the rest. The combo
     * in use is remembered in currentEditor. The option order in the constructor, the
     * code-to-index switches and the index-to-code switches must stay in step.
     */
    class FillModeCellEditor
            extends AbstractCellEditor
            implements TableCellEditor, ActionListener, TableCellRenderer, ChangeListener, FocusListener {

        protected JComboBox currentEditor = null;
        protected JComboBox editorComponentGeneric;
        protected JComboBox editorComponentForStrings;
        protected JComboBox editorComponentForMultipleValuesEnumAndCategories;
        private boolean inProgress = false;

        /**
         * FillModeCellEditor Konstruktor
         */
        public FillModeCellEditor() {
            // Generic options in index order: replace (code 0), replace if empty (6), clear value
            // (5).
            editorComponentGeneric = new SteppedComboBox(new Object[]{
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replace"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replaceifempty"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.clearvalue"), //$NON-NLS-1$
            });
            editorComponentGeneric.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            editorComponentGeneric.setBorder(null);
            editorComponentGeneric.addActionListener(this);

            // Type-0 options in index order: replace (0), replace if empty (6), append (1),
            // prepend (2), clear value (5).
            editorComponentForStrings = new SteppedComboBox(new Object[]{
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replace"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replaceifempty"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.append"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.prepend"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.clearvalue"), //$NON-NLS-1$
            });
            editorComponentForStrings.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            editorComponentForStrings.setBorder(null);
            editorComponentForStrings.addActionListener(this);

            // Multi-value options in index order: replace (0), replace if empty (6), add (3),
            // remove (4), clear value (5).
            editorComponentForMultipleValuesEnumAndCategories = new SteppedComboBox(new Object[]{
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replace"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.replaceifempty"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.add"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.remove"), //$NON-NLS-1$
                    DefaultView.bundleHelper.getStringFromBundle("prefs.dialog.metadatatemplates.defaultview.fillmode.clearvalue"), //$NON-NLS-1$
            });
            editorComponentForMultipleValuesEnumAndCategories.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            editorComponentForMultipleValuesEnumAndCategories.setBorder(null);
            editorComponentForMultipleValuesEnumAndCategories.addActionListener(this);
        }

        /**
         * Maps the selected index of the combo in use back to a code; index 0 and the -1 of an
         * empty selection both give 0, replace. Example: prepend at index 3 of the type-0 combo
         * returns 2. Before any combo has been handed out the result is null.
         */
        public Object getCellEditorValue() {
            if (currentEditor == editorComponentForStrings) {
                int index = editorComponentForStrings.getSelectedIndex();
                switch (index) {
                    case 1: return Integer.valueOf(6);
	                case 2: return Integer.valueOf(1);
                    case 3: return Integer.valueOf(2);
                    case 4: return Integer.valueOf(5);
                    default: return Integer.valueOf(0);
	            }
            } else if (currentEditor == editorComponentForMultipleValuesEnumAndCategories) {
                int index = editorComponentForMultipleValuesEnumAndCategories.getSelectedIndex();
                switch (index) {
                    case 1: return Integer.valueOf(6);
                    case 2: return Integer.valueOf(3);
                    case 3: return Integer.valueOf(4);
                    case 4: return Integer.valueOf(5);
                    default: return Integer.valueOf(0);
                }
            } else if (currentEditor == editorComponentGeneric) {
                int index = editorComponentGeneric.getSelectedIndex();
                switch (index) {
                    case 1: return Integer.valueOf(6);
                    case 2: return Integer.valueOf(5);
                    default: return Integer.valueOf(0);
                }
            }
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            MetadataTemplateEntry templateEntry = (MetadataTemplateEntry) actionTable.getEntry(row);
            int fieldType = templateEntry.getFieldType();
            int valueInterpretation = templateEntry.getValueInterpretation();
            // The categories test comes first, so the categories field gets add and remove instead
            // of the type-0 options.
            if ((fieldType == 7 && valueInterpretation == 7) ||
                    (GUID.UID_REC_CATEGORIES.equals(new GUID(templateEntry.getFieldUID())))) {

                // Reverse of getCellEditorValue, e.g. code 4 selects index 3, remove. A code this
                // combo does not offer shows replace, and a non-Integer value clears the
                // selection.
                if (value instanceof Integer) {
                    Integer integer = (Integer) value;
                    switch (integer.intValue()) {
                        case 6: { editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(1); break; }
                        case 3: { editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(2); break; }
                        case 4: { editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(3); break; }
                        case 5: { editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(4); break; }
                        default: { editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(0); }
                    }
                } else {
                    editorComponentForMultipleValuesEnumAndCategories.setSelectedIndex(-1);
                }
                currentEditor = editorComponentForMultipleValuesEnumAndCategories;
            } else if (fieldType == 0) {
                if (value instanceof Integer) {
                    Integer integer = (Integer) value;
                    switch (integer.intValue()) {
                        case 6: { editorComponentForStrings.setSelectedIndex(1); break; }
                        case 1: { editorComponentForStrings.setSelectedIndex(2); break; }
                        case 2: { editorComponentForStrings.setSelectedIndex(3); break; }
                        case 5: { editorComponentForStrings.setSelectedIndex(4); break; }
                        default: { editorComponentForStrings.setSelectedIndex(0); }
                    }
                } else {
                    editorComponentForStrings.setSelectedIndex(-1);
                }
                currentEditor = editorComponentForStrings;
            } else {
                if (value instanceof Integer) {
                    Integer integer = (Integer) value;
                    switch (integer.intValue()) {
                        case 6: { editorComponentGeneric.setSelectedIndex(1); break; }
                        case 5: { editorComponentGeneric.setSelectedIndex(2); break; }
                        default: { // nothing or something else where not specified, is replace
                            editorComponentGeneric.setSelectedIndex(0);
                        }
                    }
                } else {
                    editorComponentGeneric.setSelectedIndex(-1);
                }
                currentEditor = editorComponentGeneric;
            }

            return currentEditor;
        }

        public void actionPerformed(ActionEvent e) {
            // direct editing object, so its a simple fireEditingStopped()
            fireEditingStopped();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // we will only need to use the editor itself
            return getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public void stateChanged(ChangeEvent e) {
            // never called
            if (!inProgress) {
                fireEditingStopped();
            }
        }

        public void focusGained(FocusEvent e) {
            // nothing
        }

        public void focusLost(FocusEvent e) {
            fireEditingStopped();
        }

        @Override
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }

        @Override
        public void cancelCellEditing() {
            super.cancelCellEditing();
        }
    }

    // --------------------------------------------------------------------------

    static class DateChooser extends FormattedDateChooser {
        /**
         * Change listeners registered through addChangeListener are held here.
         */
        protected EventListenerList listenerList = new EventListenerList();

        /**
         * Lombok's SneakyThrows lets checked exceptions from this constructor propagate without a
         * throws clause. The extra format handler accepts text starting with $now or $today, in
         * any letter case, and keeps it as the value string; any other text raises ParseException,
         * so it is not taken as a formula.
         */
        @SneakyThrows
        public DateChooser() {
            super(true);
            spinner.setBorder(null);
            spinner.getEditor().setBackground(Color.darkGray);
            spinner.getEditor().setOpaque(true);
            setAdditionalFormatHandler(new AdditionalFormatHandler() {
                public Object stringToValue(String text) throws ParseException {
                    if (text.toLowerCase().startsWith("$now") || text.toLowerCase().startsWith("$today")) {
                        return text;
                    }
                    throw new ParseException("not a formula",-1);
                }

                public String valueToString(Object value) throws ParseException {
                    if (value instanceof String) {
                        String text = (String) value;
                        if (text.toLowerCase().startsWith("$now") || text.toLowerCase().startsWith("$today")) {
                            return text;
                        }
                    }
                    throw new ParseException("not a formula",-1);
                }
            });
        }

        /**
         * Commits typed text before reading; text that does not parse leaves the previous value in
         * place.
         */
        public Object getValue() {
            try {
                spinner.commitEdit();
            } catch (ParseException e) {
                //dont care
            }
            return super.getValue();
        }

        public void addChangeListener(ChangeListener changeListener) {
            listenerList.add(ChangeListener.class, changeListener);
        }

        public void removeChangeListener(ChangeListener changeListener) {
            listenerList.remove(ChangeListener.class, changeListener);
        }

        /**
         * Puts the formula text into the spinner's field and sets the spinner value to that
         * string, which the format handler accepts when it starts with $now or $today.
         */
        public void setFormula(String formula) {
            ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setText(formula);
            spinner.setValue(formula);
        }
    }

    /**
     * Combo model of StringEnumWrapper choices with linear lookups by enum ID.
     */
    static class MyComboBoxModel extends DefaultComboBoxModel {

        public MyComboBoxModel() {
            super();
        }

        /**
         * Index of the choice with that ID, or -1 when absent, which setSelectedIndex treats as no
         * selection.
         */
        public int getIndexOf(int stringEnumID) {
            int datasize = getSize();
            for (int i = 0; i < datasize; i++) {
                StringEnumWrapper stringEnum = (StringEnumWrapper) getElementAt(i);
                if (stringEnum.getID() == stringEnumID) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Name for an ID, or null when the field has no such choice.
         */
        public String getValueOf(int stringEnumID) {
            int datasize = getSize();
            for (int i = 0; i < datasize; i++) {
                StringEnumWrapper stringEnumWrapper = (StringEnumWrapper) super.getElementAt(i);
                if (stringEnumWrapper.getID() == stringEnumID) {
                    return stringEnumWrapper.toString();
                }
            }
            return null;
        }
    }

    /**
     * Returns the cached choice list for a field, building it on the first request. The definition
     * comes from the global field map, or otherwise from the AssetRecords layout of each server
     * catalog not in the current collection, opening them one by one; the last catalog that
     * defines the field wins. Names are in the language of the default locale. A field found
     * nowhere gets an empty list, which is cached too, so the search is not repeated.
     */
    private MyComboBoxModel getEnumModel(GUID fieldGUID) {
        MyComboBoxModel comboBoxModel = comboBoxModels.get(fieldGUID);
        if (comboBoxModel == null) {
            comboBoxModel = new MyComboBoxModel();
            Map<String,FieldDefinition> map = metadataTemplates.getPreferences().getGlobalRecordFieldDefinitionMap();
            FieldDefinition fieldDefinition = map.get(fieldGUID.toString());
            if (fieldDefinition == null) {
                 MultiRecordItemCollection multiRecordItemCollection = metadataTemplates.getPreferences().getMultiRecordItemCollection();
                 Server server = multiRecordItemCollection.getServer();
                 if (server != null) {
                     Set<Integer> catalogIDs = server.getCatalogIDs(false, false);
                     catalogIDs.removeAll(multiRecordItemCollection.getCatalogIDs());
                     for (int catalogID : catalogIDs) {
                         Layout layout = server.openCatalog(catalogID).getLayout("AssetRecords");
                         if (layout.hasFieldDefinition(fieldGUID)) {
                             fieldDefinition = layout.getFieldDefinition(fieldGUID);
                         }
                     }
                 }
            }
            if (fieldDefinition != null) {
                int cumulusLanguageId = LanguageManager.getCumulusLanguageId(Locale.getDefault());
                List<Integer> enumIDs = fieldDefinition.getStringEnumIDs(cumulusLanguageId);
                for (int enumID : enumIDs) {
                    comboBoxModel.addElement(new StringEnumWrapper(enumID,fieldDefinition.getStringEnumName(enumID,cumulusLanguageId)));
                }
            }
            comboBoxModels.put(fieldGUID,comboBoxModel);
        }
        return comboBoxModel;
    }
}
