/*
 * Shows the category fields of one category view set as rows in an action table and lets the user
 * reorder, add, remove and restyle them. initComponents reads the CategoryFieldList from the
 * CategoryViewSetTable, wraps each CategoryField in a FieldViewConfigEntry, and feeds those
 * entries to the table model. Each action and the mover change the CategoryFieldList and the table
 * model together, at the same row index, so the list (the stored state) and the visible rows keep
 * the same order. The properties action opens a font dialog and, for single non-separator
 * selections, an extra panel chosen by field type code. It writes font and extra settings back to
 * the CategoryField only when that dialog returns a result.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultKeyListener;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultMover;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.FontChooser;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameEditor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameProvider;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.CategoryField;
import com.norridex.cumulus.prefs.CategoryFieldList;
import com.norridex.cumulus.prefs.CategoryViewSetTable;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class InfoWindow extends JPanel
{
	/**
	 * Used by the mover to record moves the field list rejects, so one failure does not stop the
	 * rest of the selection.
	 */
	private static final Logger log = Logging.getLogger(InfoWindow.class);
    
	/**
	 * Shared by all instances; resolves every label from the "preferences" bundle and is also
	 * handed to the action table and the font chooser.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(InfoWindow.class.getClassLoader(), "preferences");
	/**
	 * Turns a field type code plus its value interpretation into the text shown in the type
	 * column.
	 */
	private static final FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(InfoWindow.class.getClassLoader(), "preferences");
	
	/**
	 * Created in initComponents; every action reads its selection and core model, so no action may
	 * fire before construction has finished.
	 */
	private ActionTable<FieldViewConfigEntry>       actionTable;
	
    /**
     * Supplies the CategoryFieldList that all edits change; the table rows mirror that list's
     * order.
     */
    private CategoryViewSetTable categoryViewSetTable;
    /**
     * Gives access to Preferences: the global category field definition map, the owner for
     * dialogs, and the window brought to front after each dialog.
     */
    private CategoryViewSets categoryViewSets;
    
    public InfoWindow(CategoryViewSets categoryViewSets, CategoryViewSetTable categoryViewSetTable)
    {
        this.categoryViewSets = categoryViewSets;
        this.categoryViewSetTable = categoryViewSetTable;
        // Both fields must be set first, because initComponents reads them at once; neither may be
        // null.
        initComponents();
    }
    
    public void setChildsEnabled(boolean value)
    {
    	// Applies the flag to this panel and, through the helper, to its nested components, so the
    	// whole field table is enabled or disabled together.
    	ComponentHelper.setEnabledRecursive(this,value);
    }
    
    private void initComponents()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gbl);
        
        // Row i of the table must stay field i of this list, because insertions below use one
        // index for both.
        CategoryFieldList categoryFieldList = categoryViewSetTable.getCategoryFieldList();
        List<CategoryField> fields = categoryFieldList.getCategoryFields();
        List<FieldViewConfigEntry> fieldsForModel = new ArrayList<FieldViewConfigEntry>(fields.size());
        // Keyed by field UID string; a field found here takes its name and type from the global
        // definition rather than from its own stored values.
        Map<String,FieldDefinition> guid2fieldDefinition = categoryViewSets.getPreferences().getGlobalCategoryFieldDefinitionMap();
        
        // One entry per field, in list order, which sets up the row-to-list index match the
        // actions rely on.
        for(CategoryField field : fields)
            fieldsForModel.add(new FieldViewConfigEntry(field,guid2fieldDefinition));
        
        FieldViewConfigTableModel tableModel = new FieldViewConfigTableModel(fieldsForModel);
        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(4);               
        // Kept in a local because the table gets it twice: once in the descriptor list and once as
        // a separate argument.
        PropertiesAction propertiesAction = new PropertiesAction();

        actions.add(new ActionDescriptor(propertiesAction,        true ,true));
        actions.add(new ActionDescriptor(new AddAction(),         false));
        actions.add(new ActionDescriptor(new AddSeparatorAction(),false));
        actions.add(new ActionDescriptor(new RemoveAction(),      true ,true));

        actionTable = new ActionTable<FieldViewConfigEntry>(tableModel,10,actions, propertiesAction, 2,bundleHelper);
        // The key listener gets the preferences window and the prefix and suffix labels for its
        // type-ahead message.
        actionTable.setKeyListener(new DefaultKeyListener(categoryViewSets.getPreferences(),
                                                          actionTable,
                                                          bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.prefix.label"),
                                                          bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.suffix.label")));

        // Replaces the plain mover so that each row move is first applied to the stored field
        // list.
        actionTable.setMover(new MyTableMover(categoryFieldList));
        
        actionTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.fieldlist.border.label",false)),
                                                                                                                                               BorderFactory.createEmptyBorder(0,5,5,0)));
        
        // Weights of 1 in both directions let the table take all space the panel gets.
        LayoutHelper.setGridBagConstraintsAndAdd(this,actionTable, gbl, gbc,
                                                 new Insets(5,5,5,5), 0, 0, 1, 1, 1, GridBagConstraints.CENTER, 1D, 1D);
    }
    
    public void destroy()
    {
    	// Only drops the child components; the field list and any edits made through it stay as
    	// they are.
    	removeAll();
    }
    
    
    /**
     * Reports the minimum size as preferred, so an enclosing layout gives this panel just what it
     * needs rather than the table's larger preferred size.
     */
    @Override
    public Dimension getPreferredSize()
    {
        return super.getMinimumSize();
    }
    
    
    /**
     * Mirrors each move on the CategoryFieldList, then lets DefaultMover rearrange the rows, so
     * list and table end in the same order.
     */
    class MyTableMover extends DefaultMover<FieldViewConfigEntry>
    {
        private CategoryFieldList categoryFieldList;
        
        public MyTableMover(CategoryFieldList categoryFieldList)
        {
            this.categoryFieldList = categoryFieldList;
        }
        
        @Override
        public void moveUp(ActionTable<FieldViewConfigEntry> table, DefaultTableModel<FieldViewConfigEntry> defaultTableModel)
        {
            // For a selection listed top to bottom, moving the upper entry first keeps adjacent
            // picks in order: with B and C in rows 2 and 3, B goes to 1, then C to 2.
            List<FieldViewConfigEntry> selectedEntries = table.getSelectedEntries();
            
            for(FieldViewConfigEntry entry : selectedEntries)
            {
                try
                {
                    // A field absent from the list throws NoSuchElementException; it is logged and
                    // the loop goes on with the next entry.
                    categoryFieldList.moveUp(entry.getCategoryField());
                }
                catch(JPack.NoSuchElementException e)
                {
                    log.error(e.getMessage(), e);
                }
            }
            
            // The table rows move only after the list has been updated for every selected entry.
            super.moveUp(table, defaultTableModel);
        }
        
        @Override
        public void moveDown(ActionTable<FieldViewConfigEntry> table, DefaultTableModel<FieldViewConfigEntry> defaultTableModel)
        {
            List<FieldViewConfigEntry> selectedEntries = table.getSelectedEntries();
            // Reversed so the lowest entry moves first: with B and C in rows 2 and 3, C goes to 4,
            // then B to 3, keeping B above C.
            Collections.reverse(selectedEntries);
            
            for(FieldViewConfigEntry entry : selectedEntries)
            {
                try
                {
                    categoryFieldList.moveDown(entry.getCategoryField());
                }
                catch(JPack.NoSuchElementException e)
                {
                    log.error(e.getMessage(), e);
                }
            }
            
            super.moveDown(table, defaultTableModel);
        }
        
        @Override
        public void moveUpToBeginning(ActionTable<FieldViewConfigEntry> table, DefaultTableModel<FieldViewConfigEntry> defaultTableModel)
        {
            List<FieldViewConfigEntry> selectedEntries = table.getSelectedEntries();
            // Reversed so the last pick reaches the top first: with A B C and B, C selected, C to
            // top gives C A B, then B to top gives B C A, keeping B before C.
            Collections.reverse(selectedEntries);
            
            for(FieldViewConfigEntry entry : selectedEntries)
            {
                try
                {
                    categoryFieldList.moveUpToTop(entry.getCategoryField());
                }
                catch(JPack.NoSuchElementException e)
                {
                    log.error(e.getMessage(), e);
                }
            }
            
            super.moveUpToBeginning(table, defaultTableModel);
        }
        
        @Override
        public void moveDownToEnd(ActionTable<FieldViewConfigEntry> table, DefaultTableModel<FieldViewConfigEntry> defaultTableModel)
        {
            List<FieldViewConfigEntry> selectedEntries = table.getSelectedEntries();
            
            // Not reversed: with A B C D and B, C selected, B to end gives A C D B, then C to end
            // gives A D B C, keeping B before C.
            for(FieldViewConfigEntry entry : selectedEntries)
            {
                try
                {
                    categoryFieldList.moveDownToEnd(entry.getCategoryField());
                }
                catch(JPack.NoSuchElementException e)
                {
                    log.error(e.getMessage(), e);
                }
            }
            
            super.moveDownToEnd(table, defaultTableModel);
        }
    }
    
    /**
     * One table row; name, type code and value interpretation are fixed when the entry is built,
     * while font values are read live from the CategoryField.
     */
    class FieldViewConfigEntry
    {
        private CategoryField     categoryField;
        /**
         * Stays null when the field's UID is not in the global map or when the entry comes from
         * the one-argument constructor.
         */
        private FieldDefinition   fieldDefinition;
        /**
         * Field type code that PropertiesAction switches on to pick the extra settings panel.
         */
        private int               type;
        private int               valueInterpretation;
        private String            fieldName;
        
        public FieldViewConfigEntry(CategoryField categoryField, Map<String,FieldDefinition> guid2fieldDefinition)
        {
            this.categoryField = categoryField;
            // A global definition, when present, overrides the field's own stored type, value
            // interpretation and name.
            this.fieldDefinition = guid2fieldDefinition.get(categoryField.getUID());
            
            if(fieldDefinition != null)
            {
                this.type = fieldDefinition.getFieldType();
                this.fieldName = fieldDefinition.getName();
                this.valueInterpretation = fieldDefinition.getValueInterpretation();
            }
            else
            {
                this.type = categoryField.getType();
                this.valueInterpretation = categoryField.getValueInterpretation();
                this.fieldName = categoryField.getFieldName();
                
                // An empty stored name falls back to the UID string, so the name column has text
                // for such fields.
                if(Str.isEmpty(fieldName))
                    this.fieldName = categoryField.getUID();
            }
        }
        
        /**
         * Used for separators, which skip the global definition lookup and take everything from
         * the field itself.
         */
        public FieldViewConfigEntry(CategoryField categoryField)
        {
            this.categoryField = categoryField;
            this.type = categoryField.getType();
            this.valueInterpretation = categoryField.getValueInterpretation();
            
            this.fieldName = categoryField.getFieldName();
            
            if(Str.isEmpty(fieldName))
                this.fieldName = categoryField.getUID();
        }
        
        public int getType()
        {
            return type;
        }
        
        public String getFieldName()
        {
            return fieldName;
        }
        
        /**
         * Computed on each call from the cached type and value interpretation.
         */
        public String getFieldType()
        {
            return fieldTypesHelper.getDisplayFieldType(type,valueInterpretation);
        }
        
        public CategoryField getCategoryField()
        {
            return categoryField;
        }
    }
    
    /**
     * Backs four string columns: name, type, font name and font size, one row per entry.
     */
    class FieldViewConfigTableModel extends DefaultTableModel<FieldViewConfigEntry>
    {
        public FieldViewConfigTableModel(List<FieldViewConfigEntry> entries)
        {
            super(new String[]
                  {
                      bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.fieldshowninlist.table.fieldname.label",false),
                      bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.fieldshowninlist.table.fieldtype.label",false),
                      bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.fieldshowninlist.table.font.label",false),
                      bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.fieldshowninlist.table.fontsize.label",false)
                      
                  },null,new Integer[] {0},entries,InfoWindow.class.getName());
        }
        
        
        /**
         * Separators show their name in the Cumulus language and an empty type; the font columns
         * read the CategoryField's font on each call, so a repaint is enough to show font edits.
         */
        public Object getValueAtInternal(FieldViewConfigEntry handlingEntry,int col)
        {
            CategoryField field = handlingEntry.getCategoryField();
            
            switch(col)
            {
                case 0: return field.isSeparator() ? field.getFieldName(Preferences.CUMULUS_LANGUAGE_ID) : handlingEntry.getFieldName();
                case 1: return field.isSeparator() ? "" : handlingEntry.getFieldType();
                case 2: return field.getFont().getName();
                case 3: return String.valueOf(field.getFont().getSize());
                default:return "";
            }
        }
        
        /**
         * Every column is declared String, matching the values above, where the font size is
         * turned into text with String.valueOf.
         */
        public Class getColumnClassInternal(int columnIndex)
        {
            switch(columnIndex)
            {
                case 0:
                case 1:
                case 2:    
                case 3: return String.class;

                default:return Object.class;
            }
        }
    }

    /**
     * Opens the font dialog for the selection, with an extra panel chosen by field kind; every
     * path ends by repainting the table and raising the preferences window.
     */
    class PropertiesAction extends AbstractAction
    {
        public PropertiesAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.label",false));
        }
        
        public void actionPerformed(ActionEvent e)
        {
            List<FieldViewConfigEntry> entries = InfoWindow.this.actionTable.getSelectedEntries();
            
            // Several rows selected: only the font is edited, seeded from the first entry and
            // applied to all of them, separators included, whatever their types.
            if(entries.size() > 1)
            {
                //multiple selection
                
                showProperties(entries.toArray(new FieldViewConfigEntry[entries.size()]),null);
            }
            else
            {
                // One row or none: with nothing selected the instanceof test fails and no dialog
                // opens.
                Object entry = InfoWindow.this.actionTable.getSelectedEntry();

                if(entry != null && entry instanceof FieldViewConfigEntry)
                {
                    FieldViewConfigEntry fieldViewConfigEntry = (FieldViewConfigEntry)entry;
                    CategoryField categoryField = fieldViewConfigEntry.getCategoryField();

                    // Separators get a per-language name editor instead of a type-based panel.
                    if(categoryField.isSeparator())
                    {
                        showSeparatorProperties(fieldViewConfigEntry);
                    }
                    else
                    {
                        // field type codes
                        switch(fieldViewConfigEntry.getType())
                        {
                            // Codes 0 and 10 get the number-of-lines panel, 6 the thumbnail panel,
                            // 7 the enum panel, and 1 to 5, 8 and 9 the font alone; any other code
                            // matches no case and opens nothing.
                            case 0:
                            case 10:
                                
                                showStringProperties(fieldViewConfigEntry);
                                break;
                                
                            case 6:
                                
                                showThumbnailProperties(fieldViewConfigEntry);
                                break;
                                
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 8:
                            case 9:
                                
                                showProperties(new FieldViewConfigEntry[] {fieldViewConfigEntry},null);
                                break;
                                
                            case 7:
                                
                                showEnumProperties(fieldViewConfigEntry);
                                break;
                        }
                    }
                }
            }

            // Repaint so the font columns, which are read live, show the new values.
            InfoWindow.this.actionTable.repaint();
            
            // Brings the preferences window back to the front once the dialog has closed.
            InfoWindow.this.categoryViewSets.getPreferences().toFront();
        }
        
        /**
         * Loads each language's separator name into a map, lets the name editor change that map,
         * and writes every entry back to the field only if the font dialog ends with a result.
         */
        private void showSeparatorProperties(FieldViewConfigEntry entry)
        {
            CategoryField categoryField = entry.getCategoryField();
            Map<Integer,String> names = null;
            final JPanel customPanel = new JPanel(new GridBagLayout());
            
            int row = 0;
            
            customPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.fieldeditor.general.details.name.label")),
                            new GridBagConstraints(0,row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            
            final LanguageManager languageManager = LanguageManager.getInstance();
            
            List<LanguageManager.LanguageDescriptor> languages =  languageManager.getLanguages();
            
            // One key per language from LanguageManager, so every language is written back on
            // success, changed or not.
            names = new HashMap<Integer,String>();
            
            for(LanguageManager.LanguageDescriptor language : languages)
            {
                final Integer langID = language.getLanguageID();
                final String fieldName = categoryField.getFieldName(langID);
                
                names.put(langID,fieldName);
            }
            
            // An alias of names that the anonymous provider can capture; edits made through the
            // provider land in names, which is what is written back.
            final Map<Integer,String> finalNames = names;
            
            // The provider supports a two-level edit: pushPack copies the names, reads and writes
            // then go to the copy, popPack drops it, and forgetPush commits it into finalNames.
            NameEditor nameEditor = new NameEditor(customPanel,new NameProvider()
            {
                // Null means no push is active and reads and writes go straight to finalNames.
                Map<Integer,String> pushedNames = null;
                
                public String getDescription(int cumulusLanguageID)
                {
                    // Descriptions are not supported: this returns null, supportsDescription
                    // returns false and setDescription ignores its input.
                    return null;
                }
                
                public String getName(int cumulusLanguageID)
                {
                    return pushedNames != null ? pushedNames.get(cumulusLanguageID) : finalNames.get(cumulusLanguageID);
                }
                
                public boolean isEditable()
                {
                    return true;
                }
                
                public void pushPack()
                {
                    this.pushedNames = new HashMap<Integer,String>(finalNames);
                }
                
                public void popPack()
                {
                    this.pushedNames = null;
                }
                
                // Needs a prior pushPack; with pushedNames null, putAll would throw
                // NullPointerException after the clear.
                public void forgetPush()
                {
                    finalNames.clear();
                    finalNames.putAll(pushedNames);
                    this.pushedNames = null;
                }
                
                public void setName(int cumulusLanguageID,String name)
                {
                    if(pushedNames != null)
                        pushedNames.put(cumulusLanguageID,name);
                    else
                        finalNames.put(cumulusLanguageID,name);
                }
                
                public boolean supportsDescription()
                {
                    return false;
                }
                
                public void setDescription(int cumulusLanguageID, String description) {}
                
                public boolean supportNoLanguage()
                {
                    return false;
                }
            });
            
            // The editor sits in column 1 with horizontal weight 1, so it takes the spare width
            // next to its label.
            customPanel.add(nameEditor,new GridBagConstraints(1,row++,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,5),0,0));
            
            
            customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.border.label")),
                                                                     BorderFactory.createEmptyBorder(0,5,0,5)));
            
            // Names and font commit together: cancelling the font dialog leaves the separator's
            // names unchanged.
            if(showProperties(new FieldViewConfigEntry[] {entry},customPanel))
            {
                for(Map.Entry<Integer,String> nameEntry : names.entrySet())
                {
                    categoryField.setFieldName(nameEntry.getKey().intValue(),nameEntry.getValue());
                }
            }
        }
        
        /**
         * Edits the line count and the preferred single-value view, storing the chooser's selected
         * index as that view.
         */
        private void showEnumProperties(FieldViewConfigEntry entry)
        {
            int row = 0;
            
            final JComboBox enumViewChooser = new JComboBox(new Object[] {bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.dropdown.label"),
                                                                          bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.radiobuttons.label")});
            
            CategoryField categoryField = entry.getCategoryField();
            
            final JPanel customPanel = new JPanel(new GridBagLayout());
            
            JLabel numberoflines = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.numberoflines.label"));
            // Seeded with the field's current line count.
            NumbersOnlyTextField lot = new NumbersOnlyTextField(categoryField.getTextNumberOfLines(),5);
            
            
            customPanel.add(numberoflines,new GridBagConstraints(0,row,1,1,0,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            customPanel.add(lot,          new GridBagConstraints(1,row,1,1,0,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
            customPanel.add(Box.createHorizontalGlue(),new GridBagConstraints(2,row++,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

            customPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.label")), new GridBagConstraints(0,row,1,1,0  ,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(3,0,3,0),0,0));
            
            // The stored view must be 0 or 1 here; JComboBox.setSelectedIndex rejects any other
            // index with IllegalArgumentException.
            enumViewChooser.setSelectedIndex(categoryField.getPreferredSingleValueEnumView());
            
            customPanel.add(enumViewChooser,new GridBagConstraints(1,row++,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(3,10,3,0),0,0));
            
            customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.border.label")),
                                                                     BorderFactory.createEmptyBorder(0,5,0,5)));
            
            if(showProperties(new FieldViewConfigEntry[] {entry},customPanel))
            {
                // Clamped to 1 through 50: an entry of 0 is stored as 1, 80 as 50, 12 as 12.
                categoryField.setTextNumberOfLine(Math.min(50,Math.max(1,lot.getValue())));
                categoryField.setPreferredSingleValueEnumView(enumViewChooser.getSelectedIndex());
            }
        }
        
        /**
         * Runs the font chooser with an optional extra panel and returns true only when it
         * produces a result; the caller saves its extra settings based on that value.
         */
        private boolean showProperties(FieldViewConfigEntry[] entries,JPanel panel)
        {
            // Needs at least one entry; the first one's font seeds the dialog even when several
            // are edited.
            FontDetail fontField = entries[0].getCategoryField().getFont();

            // the low two style bits hold bold/italic, bit value 4 marks underline
            FontChooser.FontDescriptor result = FontChooser.showDialog(null,
                                                           bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.fontchooser.title.label",false),
                                                           new java.awt.Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC),fontField.getSize()),
                                                           new Color(fontField.getColor()),
                                                           fontField.getStyle() & 4,
                                                           4,
                                                           panel,bundleHelper);

            // The chooser returns null when the user does not confirm, which this flag and the
            // caller's save decision follow.
            boolean isDoneWithOk = result != null;
            
            if(result != null)
            {
                Font font = result.getFont();

                // Every entry gets the same color, name, size and style, replacing whatever font
                // each had before.
                for(FieldViewConfigEntry entry : entries)
                {
                    FontDetail fontFieldToSet = entry.getCategoryField().getFont();

                    // getRGB yields a packed ARGB int, which is the form stored and later read
                    // back through new Color(int).
                    fontFieldToSet.setColor(result.getColor().getRGB());
                    fontFieldToSet.setName(font.getName());
                    fontFieldToSet.setSize(font.getSize());

                    // The chosen font's style holds only bold and italic; the underline bit 4 is
                    // set or cleared on top: bold italic underlined is 1|2|4 = 7, without
                    // underline 3 & ~4 = 3.
                    int style = font.getStyle();

                    if(result.isUnderline())
                        style |= 4;
                    else
                        style &= ~4;

                    fontFieldToSet.setStyle(style);
                }
            }
            
            return isDoneWithOk;
        }
        
        /**
         * Adds a number-of-lines field for the type codes routed here and stores the value if the
         * dialog succeeds.
         */
        private void showStringProperties(FieldViewConfigEntry entry)
        {
            JPanel customPanel = new JPanel();
            
            GridBagLayout     gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            
            customPanel.setLayout(gbl);
            
            JLabel numberoflines = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.numberoflines.label",false));
            // Seeded with the field's current line count.
            NumbersOnlyTextField lot = new NumbersOnlyTextField(entry.getCategoryField().getTextNumberOfLines(),5);

            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,numberoflines,gbl,gbc,new Insets(0,0,0,0),0,0,1,1,0,GridBagConstraints.WEST,0d,1d);
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,lot,gbl,gbc,new Insets(0,10,0,0),1,0,1,1,0,GridBagConstraints.WEST,0d,1d);
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,Box.createHorizontalGlue(),gbl,gbc,new Insets(0,0,0,0),2,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1d,1d);
            
            customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.border.label",false)),
                                                                     BorderFactory.createEmptyBorder(0,5,0,5)));
            
            // Same 1 to 50 clamp as the enum panel; nothing is stored if the dialog is cancelled.
            if(showProperties(new FieldViewConfigEntry[] {entry},customPanel))
                entry.getCategoryField().setTextNumberOfLine(Math.min(50,Math.max(1,lot.getValue())));
        }
        
        /**
         * Edits image size, spacing and frame flag, saving all three only if the font dialog
         * succeeds.
         */
        private void showThumbnailProperties(FieldViewConfigEntry entry)
        {
            CategoryField categoryField = entry.getCategoryField();
            JPanel customPanel = new JPanel();
            
            GridBagLayout     gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            
            customPanel.setLayout(gbl);
            
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.label",false)),gbl,gbc,
                                                     new Insets(0,5,0,0),0,0,1,1,0,GridBagConstraints.WEST,0d,0d);
            
            JComboBox imageSizeChooser = new JComboBox(new Object[] {bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.small.label",false),
                                                                     bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.medium.label",false),
                                                                     bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.large.label",false)
                                                                    });
            
            // A stored size outside the three choices makes setSelectedIndex throw; the first
            // choice is then shown, and confirming would save 0.
            try
            {
                imageSizeChooser.setSelectedIndex(categoryField.getImageSize());
            }
            catch(Exception e)
            {
                imageSizeChooser.setSelectedIndex(0);
            }
            
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,imageSizeChooser,gbl,gbc,new Insets(0,5,0,10),1,0,1,1,0,GridBagConstraints.WEST,0d,0d);

            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.spacing.label",false)),gbl,gbc,
                                                     new Insets(0,5,0,0),2,0,1,1,0,GridBagConstraints.WEST,0d,0d);

            NumbersOnlyTextField spacing = new NumbersOnlyTextField(categoryField.getSpacing(),5);
            // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the
            // field to nothing when space is short.
            spacing.setMinimumSize(spacing.getPreferredSize());

            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,spacing,gbl,gbc,new Insets(0,5,0,0),3,0,1,1,0,GridBagConstraints.WEST,0d,0d);

            JCheckBox showFrame = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.showframe.label",false),categoryField.getShowFrame());
            
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,showFrame,gbl,gbc,new Insets(0,15,0,0),4,0,1,1,0,GridBagConstraints.WEST,0d,0d);
            LayoutHelper.setGridBagConstraintsAndAdd(customPanel,Box.createHorizontalGlue(),gbl,gbc,new Insets(0,0,0,0),5,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1d,0d);
            
            customPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.border.label",false)));
            
            // Spacing is stored as entered, without the clamp the line counts get.
            if(showProperties(new FieldViewConfigEntry[] {entry},customPanel))
            {
                categoryField.setImageSize(imageSizeChooser.getSelectedIndex());
                categoryField.setSpacing(spacing.getValue());
                categoryField.setShowFrame(showFrame.isSelected());
            }
        }
    }
    
    /**
     * Shared add-fields flow: builds the list of candidate fields, shows the dialog, and inserts
     * the chosen fields; subclasses only decide the starting row.
     */
    abstract class AddFieldAction extends AbstractAction
    {
        public AddFieldAction(String name)
        {
            super(name);
        }
        
        /**
         * Inserts the picks sorted by name into both the field list and the table model, starting
         * at row and moving down one row per insert.
         */
        protected void insertFields(int row)
        {
            // Keyed by UID string; only fields resolved here can be inserted at the end.
            final Map<String,FieldDefinition> guid2fielddef = categoryViewSets.getPreferences().getGlobalCategoryFieldDefinitionMap();
            DefaultTableModel<FieldViewConfigEntry> model = actionTable.getCoreTableModel();
            
            // Row count before any insert; used to collect the UIDs already shown.
            final int added = model.getRowCount();
            
            // Starts as every global definition's UID; the provider removes UIDs as they are
            // listed or found already shown.
            final List<GUID> newFields = new ArrayList<GUID>();

            for(FieldDefinition fieldDefinition : guid2fielddef.values())
            {
                newFields.add(fieldDefinition.getFieldUID());
            }
            
            final List<String> oldFields = new ArrayList<String>(added);
            
            for(int i=0;i<added;i++)
            {
                FieldViewConfigEntry viewEntry = model.getElement(i);
                // Stored lowercased, and compared below against GUID.toString() text.
                String uid = viewEntry.getCategoryField().getUID().toLowerCase();
                
                oldFields.add(uid);
            }
            
            // getAvailableFields changes newFields and oldFields, which belong to this
            // insertFields call, so a later call in the same dialog starts from the reduced lists.
            FieldProvider fieldProvider = new FieldProvider()
            {
                public List<FieldDescriptor> getAvailableFields()
                {
                    Preferences preferences = categoryViewSets.getPreferences();
                    
                    // Candidates offered by the module registry for the current session.
                    Collection<FieldListEntry> availableFieldListEntries = ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(preferences.getCumulusSession());
                    List<GUID> alreadyAdded = new ArrayList<GUID>();
                    List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(availableFieldListEntries.size());
                    
                    for(FieldListEntry fieldListEntry : availableFieldListEntries)
                    {
                        GUID fieldUID = fieldListEntry.getFieldUID();
                        
                        // A registry entry is listed when not already shown and either still
                        // pending or listed once before: UID X pending gets listed and moved to
                        // alreadyAdded, so a second registry entry for X also passes.
                        if( oldFields.contains(fieldUID.toString()) == false && (newFields.contains(fieldUID) || alreadyAdded.contains(fieldUID)) )
                        {
                            fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
                            
                            if(newFields.remove(fieldUID))
                                alreadyAdded.add(fieldUID);
                            
                            oldFields.remove(fieldUID.toString());
                        }
                        
                        // A UID already in the table leaves newFields, so the fallback loop below
                        // does not offer it.
                        if(oldFields.contains(fieldUID.toString()))
                        {
                            newFields.remove(fieldUID);
                        }
                    }

                    // Global definitions the registry did not list, and that are not shown, are
                    // offered from their definition directly.
                    for(GUID uid : newFields)
                    {
                        if(oldFields.contains(uid.toString()) == false)
                        {
                            FieldDefinition fieldDefinition = guid2fielddef.get(uid.toString());
                            fieldList.add(new FieldDefinitionFieldDescriptor(fieldDefinition));
                        }
                    }
                    
                    // Per-catalog definitions are offered too, labelled with their catalog's name;
                    // every catalog ID in the map must have an item collection here.
                    MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();
                    Map<Integer,Map<String,FieldDefinition>> globalCategoryFieldDefinitionMapForCatalogs = preferences.getGlobalCategoryFieldDefinitionMapForCatalogs();
                    
                    for(Map.Entry<Integer,Map<String,FieldDefinition>> entry : globalCategoryFieldDefinitionMapForCatalogs.entrySet())
                    {
                        Integer catalogID = entry.getKey();
                        Map<String,FieldDefinition> fieldDefinitions = entry.getValue();
                        Catalog catalog = multiRecordItemCollection.getItemCollection(catalogID).getCatalog();
                        String catalogName = catalog.getName();
                        
                        for(FieldDefinition fieldDefinition : fieldDefinitions.values())
                        {
                            if(oldFields.contains(fieldDefinition.getFieldUID().toString()) == false)
                            {
                                fieldList.add(new FieldDefinitionFieldDescriptor(catalogName,fieldDefinition,null));
                            }
                        }
                    }

                    return fieldList;
                }
                
                // No custom field type is rejected.
                public boolean isValidCustomFieldType(int fieldType, int valueInterpretation)
                {
                    return true;
                }
            };
            
            AddFieldDialog addFieldDialog = new AddFieldDialog(categoryViewSets.getPreferences(),bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.addfields.window.label",false),
                                                               AddFieldDialog.TABS_WITHOUT_CUSTOM,fieldProvider);

            addFieldDialog.showDialogAndKeepMinimumSize();
            
            // Results are read only after the dialog returns and only if it was confirmed.
            if(addFieldDialog.isDoneWithOk())
            {
                // Sorted by the preferences collator; because this is a TreeSet, two picks whose
                // names compare equal collapse into one.
                Set<FieldDescriptor> sortedFieldList = new TreeSet<FieldDescriptor>(
                                                               new Comparator<FieldDescriptor>()
                                                               {
                                                                   Collator coll = Preferences.getCollator();
                                                                   
                                                                   public int compare(FieldDescriptor f1, FieldDescriptor f2)
                                                                   {
                                                                       return coll.compare(f1.getFieldName(),f2.getFieldName());
                                                                   }
                                                               });
                
                sortedFieldList.addAll(addFieldDialog.getResultingFields());
                
                for(FieldDescriptor fieldDescriptor : sortedFieldList)
                {
                    // Only picks whose UID resolves in the global map are inserted; others are
                    // skipped without a message.
                    FieldDefinition fieldDefinition = guid2fielddef.get(fieldDescriptor.getFieldUID());
                    
                    if(fieldDefinition != null)
                    {
                        // A null result means the list did not take the field; the row is then
                        // neither added to the model nor advanced, keeping list and table aligned.
                        CategoryField rf = categoryViewSetTable.getCategoryFieldList().insert(fieldDefinition,row);
                        
                        if(rf != null)
                        {
                            // The post-increment puts the sorted picks one after another: starting
                            // at row 3 with two picks, they land in rows 3 and 4.
                            model.insertElement(new FieldViewConfigEntry(rf,guid2fielddef),row++);
                        }
                    }
                }
            }
            
            // Raises the preferences window whether or not the dialog was confirmed.
            categoryViewSets.getPreferences().toFront();
        }
    }
    
    /**
     * Inserts new fields just below the selected row, or at the end when nothing is selected.
     */
    class AddAction extends AddFieldAction
    {
        public AddAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.actions.add.label",false));
        }
        
        public void actionPerformed(ActionEvent e)
        {
            Object entry = InfoWindow.this.actionTable.getSelectedEntry();
            // With row 2 selected the insertion starts at 3; with nothing selected it starts at
            // the row count, after the last row.
            int row = InfoWindow.this.actionTable.getTable().getSelectedRow();
            
            if(entry != null)
            {
                insertFields(row+1);
            }
            else
            {
                insertFields(InfoWindow.this.actionTable.getTable().getRowCount());
            }
        }
    }
    
    /**
     * Removes every selected field from the stored list and its row from the table, without asking
     * for confirmation.
     */
    class RemoveAction extends AbstractAction
    {
        public RemoveAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.actions.remove.label",false));
        }
        
        public void actionPerformed(ActionEvent e)
        {
            List<FieldViewConfigEntry> entries = InfoWindow.this.actionTable.getSelectedEntries();
            
            // Removing from both in the same step keeps list and table holding the same fields.
            for(FieldViewConfigEntry entry : entries)
            {
                InfoWindow.this.categoryViewSetTable.getCategoryFieldList().remove(entry.getCategoryField());
                InfoWindow.this.actionTable.getCoreTableModel().removeElement(entry);
            }
        }
    }
    
	/**
	 * Asks for a separator name and inserts the separator into the list and the table at one row
	 * index.
	 */
	private class AddSeparatorAction extends AbstractAction
	{
		public AddSeparatorAction()
		{
			super(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.actions.addseparator.label"));
		}
		
		public void actionPerformed(ActionEvent e)
		{
		    String result = JOptionPane.showInputDialog(categoryViewSets.getPreferences(),
			                                            bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.defaultview.actions.addseparator.inputdialog.label"));
			
			// showInputDialog returns null on cancel, so cancel and an empty name both insert
			// nothing.
			if(Str.isEmpty(result) == false)
			{
			    Object entry = InfoWindow.this.actionTable.getSelectedEntry();
			    DefaultTableModel<FieldViewConfigEntry> model = InfoWindow.this.actionTable.getCoreTableModel();
			    
			    // Same placement rule as adding fields: below the selected row, otherwise at the
			    // end.
			    int insertionRow = entry != null ? actionTable.getTable().getSelectedRow() + 1 : actionTable.getTable().getRowCount();
			    
			    // The separator returned by the list is wrapped with the one-argument constructor,
			    // since separators skip the global definition lookup.
			    model.insertElement(new FieldViewConfigEntry(categoryViewSetTable.getCategoryFieldList().insertSeparator(result,insertionRow)),insertionRow);
			}
		}
	}
}
