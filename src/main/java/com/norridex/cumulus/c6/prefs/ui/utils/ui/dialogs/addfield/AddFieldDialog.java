package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield;

import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.AddFieldTab;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.CustomField;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.FieldsList;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.ModulesTree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is the main dialog for manipulating lists of fields.
 */
public class AddFieldDialog extends AbstractDialog {

    /**
     * Static bundle helper used to access a resource bundle for the dialog.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(AddFieldDialog.class.getClassLoader(), "preferences");

    /**
     * The OK button in the dialog
     */
    private JButton okButton;

    /**
     * The cancel button in the dialog
     */
    private JButton cancelButton;

    /**
     * A registry for all available fields and their keys.
     */
    private Map<String, FieldDescriptor> fieldRegistry = new HashMap<String, FieldDescriptor>();

    /**
     * A registry for all available modules and their keys.
     */
    private Map<String, FieldDescriptor> moduleRegistry = new HashMap<String, FieldDescriptor>();

    /**
     * A registry for all modules and the fields they contain
     * <code>[Map(Key, Set(FieldDescriptor))]</code>
     */
    private Map<String, Set<FieldDescriptor>> moduleUID2fieldsRegistry = new HashMap<String, Set<FieldDescriptor>>();

    /**
     * A registry for all fields and the keys of the modules they are
     * used in <code>[Map(Key, Set(Key))]</code>
     */
    private Map<String, Set<String>> fieldUID2modulesUIDRegistry = new HashMap<String, Set<String>>();

    /**
     * The field provider gives access to field data providad by the clients on
     * demand.
     */
    private FieldProvider fieldProvider;

    /**
     * The field renderer takes care of rendering the fields in trees and lists.
     */
    private FieldRendererProvider fieldRendererProvider;

    /**
     * The tabbed pane that contains all kind of lists for fields.
     */
    private JTabbedPane tabbedPane;

    /**
     * An instance of {@link ModulesTree} used to display and choose a list of
     * fields or modules from a tree.
     */
    private ModulesTree modulesTree;

    /**
     * An instance of {@link FieldsList} used to display and choose a list of
     * fields from sorted list
     */
    private FieldsList fieldList;

    /**
     * An instance of {@link CustomField} used to display and choose a custom
     * field definition.
     */
    private CustomField customField;

    /**
     * Add modules tree option.
     */
    public static final int TAB_MODULE_TREE = 1; // 01

    /**
     * Add fields list option.
     */
    public static final int TAB_FIELDS_LIST = 2; // 010

    /**
     * Add custom field option.
     */
    public static final int TAB_CUSTOM_FIELD = 4; // 0100

    /**
     * Add all tabs.
     */
    public static final int TABS_ALL = TAB_MODULE_TREE | TAB_FIELDS_LIST | TAB_CUSTOM_FIELD; // 0111

    /**
     * Add all tabs except the custom field tab.
     */
    public static final int TABS_WITHOUT_CUSTOM = TAB_MODULE_TREE | TAB_FIELDS_LIST; // 0011

    /**
     * The tabs to be added
     */
    private int useTabs;

    /**
     * The local preferences object.
     */
    Preferences prefs = Preferences.userNodeForPackage(getClass());

    /**
     * Preferences key for the selected tab
     */
    private static final String KEY_ADD_FIELD_SELECTED_TAB = "AddFieldDialog Tab";

    /**
     * Create a dialog box that allows to add a field to a list.
     * <br/><br/>
     * The Dialog box displays some tabs where you can select the field to be added.
     *
     * @param tabs                               The tab(s) to be shown, combined from the TAB_ constants.
     * @param fieldProvider                      Provides data of the available fields.
     */
    public AddFieldDialog(Dialog parent, String title, int tabs, final FieldProvider fieldProvider) {
        this(parent, title, tabs, fieldProvider, null);
    }

    /**
     * Create a dialog box that allows to add a field to a list.
     * <br/><br/>
     * The Dialog box displays some tabs where you can select the field to be added.
     *
     * @param tabs                               The tab(s) to be shown, combined from the TAB_ constants.
     * @param fieldProvider                      Provides data of the available fields.
     * @param fieldRendererProvider              Renders the fields; if <code>null</code>, a
     *                                           {@link DefaultFieldRendererProvider} is used.
     */
    public AddFieldDialog(Dialog parent, String title, int tabs, final FieldProvider fieldProvider,
                          final FieldRendererProvider fieldRendererProvider) {
        // The dialog is modal, so the caller blocks until OK or Cancel closes it.
        super(parent, true);

        // properties obtained from outside
        this.useTabs = tabs;
        this.fieldProvider = fieldProvider;
        // A null renderer falls back to the default "name [type]" renderer.
        this.fieldRendererProvider = (fieldRendererProvider == null) ? new DefaultFieldRendererProvider() : fieldRendererProvider;
        setTitle(title);

        // construct
        buildRegistries();
        initComponents();

        // handle users cancel
        installDefaultClosingActions();
    }

    /**
     * Gives access to the class that rendes the fields in trees and lists.
     *
     * @return An instance of the field renderer valid for this dialog.
     */
    public FieldRendererProvider getFieldRendererProvider() {
        return fieldRendererProvider;
    }

    /**
     * Build the dialog that will offer the OK and Cancel button and include the
     * shortcuts.
     */
    protected void initComponents() {
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel content = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        tabbedPane = new JTabbedPane();

        // useTabs is a bit mask. Tabs are added in the fixed order module tree, fields list,
        // custom field, so a tab's index depends on which flags are set. For example, with
        // TAB_FIELDS_LIST | TAB_CUSTOM_FIELD the fields list is at index 0.
        if ((useTabs & TAB_MODULE_TREE) > 0) {

            // build the sorted list of available modules
            modulesTree = new ModulesTree(this);

            tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.addmodules.title.label"), modulesTree);
            modulesTree.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateButtons();
                }
            });
        }

        if ((useTabs & TAB_FIELDS_LIST) > 0) {
            // build the sorted list of available fields
            fieldList = new FieldsList(this);

            tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.addfields.title.label"), fieldList);
            fieldList.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateButtons();
                }
            });
        }

        if ((useTabs & TAB_CUSTOM_FIELD) > 0) {
            customField = new CustomField(this);
            tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.custom.title.label"), customField);
            customField.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateButtons();
                }
            });
        }

        LayoutHelper.setGridBagConstraintsAndAdd(content, tabbedPane, gbl, gbc, new Insets(0, 0, 5, 5), 0, 0, 1, 1, 1,
                GridBagConstraints.CENTER, 1d, 1d);

        // add translatable buttons
        createOkButton();
        createCancelButton();
        LayoutHelper.setGridBagConstraintsAndAdd(content, ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}), gbl,
                gbc, new Insets(5, 5, 5, 5), 0, 1, 2, 1, 0, GridBagConstraints.EAST, 0d, 0d);

        contentPane.add(content, BorderLayout.CENTER);

        // Switching tabs re-evaluates OK against the newly selected tab, since each tab has its
        // own validity rule.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateButtons();
            }
        });

        // Sets the initial OK state before any tab or selection change has fired.
        updateButtons();

        int selected = prefs.getInt(KEY_ADD_FIELD_SELECTED_TAB, 0);

        // The stored index may be stale or come from a dialog with more tabs. Anything outside
        // 0..tabCount-1 falls back to the first tab.
        if (selected > (tabbedPane.getTabCount() - 1) || selected < 0) {
            selected = 0;
        }

        // Guards an empty pane: with no tabs, 0 is not a valid index.
        if (selected < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(selected);
        }
    }

    /**
     * Allows to access the 'OK' button instance.
     *
     * @return an instance of the dialog's OK button.
     */
    public JButton getOkButton() {
        return okButton;
    }

    /**
     * Adjust the state of the buttons to the actual data content
     */
    private void updateButtons() {
        // Every tab added to the pane is an AddFieldTab, and the selected one decides whether OK
        // is enabled.
        okButton.setEnabled((((AddFieldTab) tabbedPane.getSelectedComponent()).isValidForOk()));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        Dimension min = super.getMinimumSize();
        // Enforces a floor of 380 x 425 pixels while still allowing a larger size if the content
        // needs it.
        if (min.width < 380)
            min.width = 380;
        if (min.height < 425)
            min.height = 425;
        return min;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // The preferred size equals the minimum, so the dialog opens at least 380 x 425.
        return getMinimumSize();
    }

    /**
     * Returns a sorted collection of the input module list according to the
     * modules user names according to their locale specific sorting rules.
     *
     * @param unsorted is the unsorted list of modules to be sorted.
     * @return a collection of modules sorted by their names.
     */
    public Collection<FieldDescriptor> getSortedModules(Collection<FieldDescriptor> unsorted) {
        // Orders modules by their localized names. Descriptors with the same module UID compare as
        // 0, so the TreeSet keeps only the first one added for each module.
        TreeSet<FieldDescriptor> set = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>() {

            Collator coller = Collator.getInstance();

            public int compare(FieldDescriptor f1, FieldDescriptor f2) {

                // Null entries sort after all non-null ones, and two nulls count as equal.
                if (f1 == null && f2 != null)
                    return 1;
                if (f1 != null && f2 == null)
                    return -1;
                if (f1 == null && f2 == null)
                    return 0;

                // Otherwise, use the dialog-specific sorting
                if (!(f1.getModuleUID().equals(f2.getModuleUID()))) {
                    String n1 = f1.getModuleName();
                    String n2 = f2.getModuleName();
                    int result = coller.compare(n1, n2);
                    // Two different modules with the same collated name must not compare as 0, or
                    // the TreeSet would drop one of them. Returning -1 keeps both.
                    return (result == 0) ? -1 : result;
                }

                // Same module UID means the same module, so the later descriptor is treated as a
                // duplicate and is not added.
                return 0;
            }
        });
        set.addAll(unsorted);

        return set;
    }

    /**
     * Returns a sorted collection of the input fields list according to it's
     * fields user names according to their locale specific sorting rules.
     *
     * @param unsorted is the unsorted list of fields to be sorted.
     * @return a collection of fields sorted by their names
     */
    public Collection<FieldDescriptor> getSortedFields(Collection<FieldDescriptor> unsorted) {

        // Orders fields by their localized names. Field UIDs are compared ignoring case, so "Abc"
        // and "ABC" collapse into one entry.
        TreeSet<FieldDescriptor> set = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>() {

            Collator coller = Collator.getInstance();

            public int compare(FieldDescriptor f1, FieldDescriptor f2) {

                if (f1 == null && f2 != null)
                    return 1;
                if (f1 != null && f2 == null)
                    return -1;
                if (f1 == null && f2 == null)
                    return 0;

                // Otherwise, use the dialog-specific sorting
                if (!(f1.getFieldUID().equalsIgnoreCase(f2.getFieldUID()))) {
                    String n1 = f1.getFieldName();
                    String n2 = f2.getFieldName();
                    int result = coller.compare(n1, n2);
                    // Fields with different UIDs but equal collated names return -1 so the TreeSet
                    // keeps both.
                    return result == 0 ? -1 : result;
                }

                // Same UID ignoring case counts as a duplicate; only the first descriptor added
                // survives.
                return 0;
            }
        });
        set.addAll(unsorted);
        return set;
    }

    /**
     * Returns the registered FieldProvider to get access to the field definitions
     * existing in the client system.
     *
     * @return The client FieldProvider as supplied in the constructor.
     */
    public FieldProvider getFieldProvider() {
        return fieldProvider;
    }

    /**
     * Register fields with the dialog box in order to make them selectable.
     */
    private void buildRegistries() {
        // Requires a non-null provider returning a non-null list. Every entry is registered before
        // any tab exists.
        List<? extends FieldDescriptor> fields = fieldProvider.getAvailableFields();

        for (FieldDescriptor fieldListEntry : fields) {
            registerField(fieldListEntry);
        }
    }

    /**
     * Register a field and the associated module with the dialog.
     *
     * @param fieldListEntry The entry to work with.
     */
    private void registerField(FieldDescriptor fieldListEntry) {
        String fieldUID = fieldListEntry.getFieldUID();
        String modUID = fieldListEntry.getModuleUID();

        // If a field UID appears more than once, the last descriptor wins here. The module sets
        // below still record every module it appeared in.
        fieldRegistry.put(fieldUID, fieldListEntry);
        // A module has no descriptor of its own. The last field registered for a module UID stands
        // for that module, and earlier ones are overwritten.
        moduleRegistry.put(modUID, fieldListEntry);

        // Module-to-fields and field-to-modules form a many-to-many relation. Each set is created
        // lazily on the first entry for its key.
        Set<FieldDescriptor> moduleFieldList = moduleUID2fieldsRegistry.get(modUID);

        if (moduleFieldList == null) {
            moduleFieldList = new HashSet<FieldDescriptor>();
            moduleUID2fieldsRegistry.put(modUID, moduleFieldList);
        }

        moduleFieldList.add(fieldListEntry);

        Set<String> fieldModuleList = fieldUID2modulesUIDRegistry.get(fieldUID);

        if (fieldModuleList == null) {
            fieldModuleList = new HashSet<String>();
            fieldUID2modulesUIDRegistry.put(fieldUID, fieldModuleList);
        }

        fieldModuleList.add(modUID);

    }

    /**
     * Returns a collection of all fields in the registry.
     *
     * @return all fields in the registry
     */
    public Collection<FieldDescriptor> getFields() {
        // This is a read-only live view of the registry, not a copy.
        return Collections.unmodifiableCollection(fieldRegistry.values());
    }

    /**
     * Returns a collection of all modules in the registry.
     *
     * @return all modules in the registry
     */
    public Collection<FieldDescriptor> getModules() {
        // Holds one representative descriptor per module UID.
        return Collections.unmodifiableCollection(moduleRegistry.values());
    }

    /**
     * Returns the fields of a single module.
     *
     * @param moduleClassUID is the module id
     * @return the fields that a module contains
     */
    public Collection<FieldDescriptor> getFieldsOfModule(String moduleClassUID) {
        Collection<FieldDescriptor> result = new ArrayList<FieldDescriptor>();

        // An unknown module UID yields an empty list, never null. The result is a fresh list that
        // callers may modify.
        Set<FieldDescriptor> fieldsOfModule = moduleUID2fieldsRegistry.get(moduleClassUID);

        if (fieldsOfModule != null) {
            result.addAll(fieldsOfModule);
        }

        return result;
    }

    /**
     * Returns the modules of a single field.
     *
     * @param fieldUID is the field id
     * @return the modules that the field exists in
     */
    public Collection<FieldDescriptor> getModulesOfField(String fieldUID) {
        Collection<FieldDescriptor> result = new ArrayList<FieldDescriptor>();

        // Each module UID is resolved to that module's representative descriptor, so a field in
        // three modules yields three entries. An unknown field UID yields an empty list.
        Set<String> moduleUIDsOfField = fieldUID2modulesUIDRegistry.get(fieldUID);

        if (moduleUIDsOfField != null) {
            Iterator<String> iter = moduleUIDsOfField.iterator();

            while (iter.hasNext()) {
                String modGUID = iter.next();
                FieldDescriptor fieldListEntry = moduleRegistry.get(modGUID);

                if (fieldListEntry != null) {
                    result.add(fieldListEntry);
                }
            }
        }

        return result;
    }

    /**
     * Create the OK button.<br>
     * This button is the default button and marked with the
     * {@link AbstractDialog#EXECUTE_ENTER_ACTION}.
     */
    protected void createOkButton() {
        // OK is bound to the dialog's Enter action.
        okButton = new JButton(EXECUTE_ENTER_ACTION);
        okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
        // As the default button, OK fires when Enter is pressed anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Create the Cancel button.<br>
     * This button is marked with the {@link AbstractDialog#EXECUTE_ESCAPE_ACTION}.
     */
    protected void createCancelButton() {
        // Cancel is bound to the Escape action, matching the default closing behavior installed in
        // the constructor.
        cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
        cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
    }

    /**
     * During the clean up operation, we save the settings for the field dialog.
     */
    protected void cleanupDialog() {

        // Converts the visible tab index into a fixed slot: 0 for the module tree, 1 for the
        // fields list, 2 for the custom field. This holds whichever tabs are present. For example,
        // index 0 with no module tree becomes 1 if the fields list exists, or 2 otherwise.
        int selected = tabbedPane.getSelectedIndex();

        if (selected != -1) {
            switch (selected) {
                case 0:
                    if (modulesTree != null) {
                        selected = 0;
                    } else {
                        if (fieldList != null) {
                            selected = 1;
                        } else {
                            selected = 2;
                        }
                    }
                    break;
                case 1:
                    if (fieldList != null) {
                        selected = 1;
                    } else {
                        selected = 2;
                    }
                    break;
                default:
                    break;
            }
        }

        // If no tab is selected, -1 is stored. On the next open it fails the range check and
        // becomes 0.
        prefs.putInt(KEY_ADD_FIELD_SELECTED_TAB, selected);

    }

    /**
     * Returns a read-only view of the module registry.
     */
    public Map getModuleRegistry() {
        return Collections.unmodifiableMap(moduleRegistry);
    }

    /**
     * Returns the fields selected in the currently shown tab, or
     * <code>null</code> if that tab has no selectable fields.
     *
     * @return the resulting list of FieldDescriptors.
     */
    public Collection<FieldDescriptor> getResultingFields() {
        Collection<FieldDescriptor> result = null;
        int idx = tabbedPane.getSelectedIndex();

        // Uses the same index-to-tab mapping as cleanupDialog. The custom field tab yields null
        // here; its data comes from getCustomField.
        switch (idx) {
            case 0:
                if (modulesTree != null) {
                    result = modulesTree.getSelectedFields();
                } else {
                    if (fieldList != null) {
                        result = fieldList.getSelectedFields();
                    }
                }
                break;
            case 1:
                if (fieldList != null) {
                    result = fieldList.getSelectedFields();
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns the definition of the custom field.
     *
     * @return the custom field's descriptor, or <code>null</code> if the
     * custom field tab is not used.
     */
    public CustomField.FieldDescriptor getCustomField() {
        if (customField != null) {
            return customField.getField();
        }

        return null;
    }

    /**
     * Returns true if a tab other than the custom field tab is selected.
     *
     * @return <tt>true</tt> if the dialog is in insert mode else <tt>false</tt>
     */
    public boolean isInsertMode() {
        // Returns false when no tab is selected or the custom field tab is showing; any other
        // selected tab means insert mode.
        return (tabbedPane.getSelectedComponent() == null || tabbedPane.getSelectedComponent() == customField) ? false : true;
    }
}
