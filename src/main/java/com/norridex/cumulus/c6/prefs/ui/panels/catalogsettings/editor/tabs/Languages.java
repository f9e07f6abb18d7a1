/*
 * Swing panel for a catalog field editor dialog that switches the multiple-languages feature on or
 * off for the edited field, picks its base language and keeps a sorted list of additional
 * languages. Adding a language and changing the base language write to the field at once, while
 * removals are only queued and applied when the dialog is confirmed. On cancel, added languages
 * are removed again and child fields saved when the feature was switched off are recreated. Three
 * tracking collections hold this pending state and are cleared on every close. After each add or
 * remove, the base language combo is rebuilt to offer only languages that have no child entry in
 * the field.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.actionlist.ActionList;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class Languages extends JPanel {
    /**
     * Shared by all instances; every label and border title below is looked up in the
     * "preferences" bundle through the class's own loader.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(
            Languages.class.getClassLoader(), "preferences");
    private static LanguageManager languageManager = LanguageManager.getInstance();

    /**
     * Owning editor dialog, which supplies the field, the field list, the preferences window and
     * the close events handled in the constructor.
     */
    private FieldEditorDialog fieldEditorDialog;
    /**
     * Sibling tab whose indexing panel is refreshed every time the feature checkbox is toggled.
     */
    private General general;
    /**
     * Field being edited, read once from the dialog; all handlers in this panel work on this same
     * instance.
     */
    private CatalogField catalogField;
    /**
     * Assigned in initComponents; the action handlers read the selection from it, so it must exist
     * before any action can fire.
     */
    private ActionList actionList;

    // Languages removed from the list; they are only removed from the field when the dialog is confirmed.
    private List<LanguageDescriptor> languagesDeleted = new ArrayList<LanguageDescriptor>();
    // Language fields saved when the enable multiple languages checkbox is unchecked.
    // When the dialog is cancelled, these fields are restored.
    private Map<Integer, CatalogField> languagesDeletedByDisablingEntireFeature = new HashMap<Integer, CatalogField>();    
    // If a language is added and that the dialog is canceled, the language will be removed from the field list.
    private List<LanguageManager.LanguageDescriptor> languagesAdded = new ArrayList<LanguageManager.LanguageDescriptor>();
    
    /**
     * The field has to be stored before initComponents runs, because building the widgets reads
     * its type, base language and children.
     */
    public Languages(FieldEditorDialog fieldEditorDialog, General general) {
        this.fieldEditorDialog = fieldEditorDialog;
        this.general = general;
        catalogField = fieldEditorDialog.getCatalogField();

        initComponents();

        // Manage pending changes when leaving the editor dialog
        fieldEditorDialog.addCloseListener(new AbstractDialog.CloseDialogAdapter() {
            // Applies only the queued removals, since additions and base language changes were
            // already written to the field; clearing the three collections afterwards keeps a
            // later close from replaying them.
            @Override
            public void processOk() {
                for(LanguageDescriptor languageDescriptor : languagesDeleted) {
                    catalogField.removeMultipleLanguagesLanguage(languageDescriptor.getLanguageID());                    
                }
                languagesDeleted.clear();
                languagesDeletedByDisablingEntireFeature.clear();                
                languagesAdded.clear();
            }

            @Override
            public void processCancel() {
                // 1st: remove languages that have been added.
                for(LanguageDescriptor languageDesdcriptor : languagesAdded) {
                    catalogField.removeMultipleLanguagesLanguage(languageDesdcriptor.getLanguageID());
                }
                CatalogFieldList catalogFieldList = fieldEditorDialog.getCatalogFieldList();
                // 2nd: Restore language fields that were deleted because entire feature has been disabled.
                for(Entry<Integer, CatalogField> entry : languagesDeletedByDisablingEntireFeature.entrySet()) {
                    // A field saved when the feature was switched off is not recreated if a
                    // language with the same ID is also in the added list.
                    if(!isLanguageAdded(entry.getKey())) {
                        catalogFieldList.createCatalogField(entry.getValue());
                    }
                }
                // Clear all lists.
                languagesDeleted.clear();
                languagesDeletedByDisablingEntireFeature.clear();
                languagesAdded.clear();
            }
        });
    }

    /**
     * Lays out three rows in a GridBagLayout, using a running row counter: the enable checkbox,
     * the base language label with its combo, and a titled panel holding the action list.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        int row = 0;
        // Starts checked only when the field is currently of type BASE_FIELD; this also sets the
        // initial enabled state of the combo and the list.
        final JCheckBox enabledMultipleLanguagesBox = new JCheckBox(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.enablingbox.label"), 
                (catalogField.getMultipleLanguagesFieldType() == MultipleLanguagesFieldType.BASE_FIELD));
        add(enabledMultipleLanguagesBox, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.baselanguage.label")), 
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, 
                		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
        final JComboBox baseFieldLanguageChooser = new JComboBox();
        // The combo is filled before a selection is made, so the preselection below is chosen from
        // the current candidates.
        updateBaseFieldLanguagesChooser(baseFieldLanguageChooser);
        final boolean isMultipleLanguagesEnabled = enabledMultipleLanguagesBox.isSelected();
        baseFieldLanguageChooser.setEnabled(isMultipleLanguagesEnabled);
        // When the feature is on, the field's stored base language is preselected; otherwise the
        // application language is, and that is the value used as base language if the checkbox is
        // later checked.
        if(isMultipleLanguagesEnabled) {
            baseFieldLanguageChooser.setSelectedItem(languageManager.getLanguageDescriptor(catalogField.getMultipleLanguagesFieldLanguage()));
        } else {
            baseFieldLanguageChooser.setSelectedItem(languageManager.getLanguageDescriptor(Preferences.CUMULUS_LANGUAGE_ID));
        }
        add(baseFieldLanguageChooser, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

        JPanel additionalLanguages = new JPanel(new GridBagLayout());
        ArrayList<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        // Opens a nested editor on the child field of the selected language; the child is looked
        // up by the GUID derived from this field's GUID and the language ID.
        AbstractAction propertiesAction = new AbstractAction(
                bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.actions.properties.label")) {
            public void actionPerformed(ActionEvent e) {
                final Object entry = actionList.getSelectedEntry();
                if(entry instanceof LanguageDescriptor) {
                    final LanguageDescriptor languageDescriptor = (LanguageDescriptor) entry;
                    Preferences preferences = fieldEditorDialog.getPreferences();
                    CatalogFieldList catalogFieldList = fieldEditorDialog.getCatalogFieldList();
                    CatalogField catalogFieldToEdit = catalogFieldList.getCatalogField(
                            catalogField.getGUID().createLanguageFieldGUID(languageDescriptor.getLanguageID()).toString());
                    // pushPack is called before the nested dialog opens and is paired with popPack
                    // if that dialog is cancelled, or with forgetPush and setModified if it is
                    // not.
                    catalogFieldToEdit.pushPack();
                    FieldEditorDialog fieldEditorDialog = FieldEditorDialog.getFieldEditorDialog(
                    		Languages.this.fieldEditorDialog, preferences, Languages.this.fieldEditorDialog.getCatalog(), 
                    		Languages.this.fieldEditorDialog.getCatalogTemplateLayout(), catalogFieldList, catalogFieldToEdit);
                    // The nested dialog is shown only when one is returned for the child field.
                    if(fieldEditorDialog != null) {
                        fieldEditorDialog.showDialogAndKeepMinimumSize();
                        if(fieldEditorDialog.isDoneWithCancel()) {
                            catalogFieldToEdit.popPack();
                        } else {
                            catalogFieldToEdit.forgetPush();
                            catalogFieldToEdit.setModified();
                        }
                        // Brings the preferences window back in front once the nested dialog has
                        // closed.
                        preferences.toFront();
                    }
                }
            }
        };
        actions.add(new ActionDescriptor(propertiesAction, true));
        // Offers every known language except those already listed and the current base language;
        // for example, with English, French and German known, French listed and English as base,
        // only German is offered.
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.actions.add.label")) {
            public void actionPerformed(ActionEvent e) {
                List<LanguageDescriptor> dataList = new ArrayList<LanguageDescriptor>(languageManager.getLanguages());
                LanguageListModel languageListModel = (LanguageListModel) actionList.getList().getModel();
                dataList.removeAll(languageListModel.getStore());
                dataList.remove((LanguageDescriptor) baseFieldLanguageChooser.getSelectedItem());
                ListChooser<LanguageDescriptor> listChooser = new ListChooser<LanguageDescriptor>(fieldEditorDialog,
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.actions.add.dialog.title.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.actions.add.dialog.border.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                        dataList,
                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                );
                listChooser.showDialogAndKeepMinimumSize(new Dimension(200, 200));
                if(listChooser.isDoneWithOk()) {
                    // Each chosen language is added to the field immediately and to the list
                    // model, which sorts it into place.
                    List<LanguageDescriptor> coreSelections = listChooser.getCoreSelections();
                    for(LanguageDescriptor coreSelection : coreSelections) {
                        catalogField.addMultipleLanguagesLanguage(coreSelection.getLanguageID());
                        languageListModel.add(coreSelection);
                        // If the language was deleted before, only drop it from the deleted list.
                        if(!languagesDeleted.remove(coreSelection)) {
                            // Otherwise, we have to memorize that a language has been added.
                            languagesAdded.add(coreSelection);
                        }
                    }
                }
                // Rebuilds the combo so a newly added language can no longer be picked as the base
                // language.
                updateBaseFieldLanguagesChooser(baseFieldLanguageChooser);
            }
        }, false));
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.actions.remove.label")) {
            // Only the list model and the tracking collections change here; the field keeps the
            // child entry until the dialog is confirmed.
            public void actionPerformed(ActionEvent e) {
                final Object[] selectedEntries = actionList.getSelectedEntries();
                LanguageListModel languageListModel = (LanguageListModel) actionList.getList().getModel();
                for(Object selectedEntry : selectedEntries) {
                    if(selectedEntry instanceof LanguageDescriptor) {
                        final LanguageDescriptor languageDescriptor = (LanguageDescriptor) selectedEntry;
                        languageListModel.remove(languageDescriptor);
                        // If the language has just been added in this dialog, only drop it from the
                        // added list instead of marking it as deleted.
                        if(!languagesAdded.remove(languageDescriptor)){
                            // Otherwise the language is marked as removed, applied when the dialog is confirmed.
                            languagesDeleted.add(languageDescriptor);
                        }
                    }
                }
                // The combo is rebuilt from the field's children, and since removal is deferred, a
                // removed language stays out of the base choices until OK.
                updateBaseFieldLanguagesChooser(baseFieldLanguageChooser);
            }
        }, true, true));
        // Remap now the map language -> guid to a list of languages, used by the model.
        Map<Integer, GUID> children = catalogField.getMultipleLanguagesChildren();
        // Only the language IDs, the map keys, are used; their order does not matter because the
        // list model sorts them.
        List<LanguageDescriptor> availableLanguages = new ArrayList<LanguageDescriptor>();
        for(int langID : children.keySet()) {
            availableLanguages.add(languageManager.getLanguageDescriptor(langID));
        }
        LanguageListModel languageListModel = new LanguageListModel(availableLanguages);        
        // Create the action list now.
        actionList = new ActionList(
                languageListModel,
                actions,
                propertiesAction,
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                bundleHelper
        );        
        // The list is usable only while the feature is on, matching the combo.
        actionList.setEnabled(isMultipleLanguagesEnabled);

        additionalLanguages.add(actionList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        additionalLanguages.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.listofchildren.bordertitle.label")));
        add(additionalLanguages, new GridBagConstraints(
                0, row++, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 20, 5, 5), 0, 0));

        setBorder(
        		BorderFactory.createCompoundBorder(
        		BorderFactory.createEmptyBorder(5, 5, 5, 5),
        		BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.languages.bordertitle.label"))));

        // Added after the initial preselection, so that preselection does not write to the field;
        // only SELECTED events are handled, so the paired deselection of the old item is ignored.
        baseFieldLanguageChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    catalogField.setMultipleLanguagesBaseFieldLanguage(
                            ((LanguageDescriptor)baseFieldLanguageChooser.getSelectedItem()).getLanguageID());
                }
            }
        });
        // Registered last, so the checkbox's initial state fires nothing; each toggle keeps the
        // combo, the list, the field and the indexing panel in step.
        enabledMultipleLanguagesBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    baseFieldLanguageChooser.setEnabled(true);
                    Languages.this.actionList.setEnabled(true);
                    // On enabling, the language currently shown in the combo becomes the field's
                    // base language.
                    Languages.this.catalogField.setMultipleLanguagesBaseField(
                            ((LanguageDescriptor)baseFieldLanguageChooser.getSelectedItem()).getLanguageID());
                    Languages.this.general.updateIndexingPanel();
                } else if(e.getStateChange() == ItemEvent.DESELECTED) {
                    // On disabling, each child field found in the field list is saved by language
                    // ID before the base setting is changed, so a cancel can recreate it; children
                    // missing from the list are not saved.
                    baseFieldLanguageChooser.setEnabled(false);
                    actionList.setEnabled(false);
                    // When the multiple languages feature is disabled, all language fields are deleted.
                    // In order to be able to cancel the dialog, we need to save the deleted fields.
                    Map<Integer, GUID> languagesChildren = Languages.this.catalogField.getMultipleLanguagesChildren();
                    CatalogFieldList fieldList = fieldEditorDialog.getCatalogFieldList();
                    Set<Entry<Integer, GUID>> languageChildEntries = languagesChildren.entrySet();
                    for(Entry<Integer, GUID> languageChildEntry : languageChildEntries) {
                        Integer languageID = languageChildEntry.getKey();
                        GUID guid = languageChildEntry.getValue();
                        CatalogField languageField = fieldList.getCatalogField(guid.toString());
                        if(languageField != null) {
                            // Keyed by language ID, so disabling twice in one session keeps one
                            // saved field per language rather than duplicates.
                            languagesDeletedByDisablingEntireFeature.put(languageID, languageField);
                        }
                    }
                    Languages.this.catalogField.setMultipleLanguagesBaseField(0);
                    Languages.this.general.updateIndexingPanel();
                    ((LanguageListModel)actionList.getList().getModel()).clear();
                }
            }
        });
    }
    
    /**
     * Candidates are all known languages whose ID is not a key of the field's children; for
     * example, with English, French and German known and a French child, the combo offers English
     * and German.
     */
    private void updateBaseFieldLanguagesChooser(JComboBox baseFieldLanguageChooser) {
        Map<Integer, GUID> multipleLanguagesChildren = catalogField.getMultipleLanguagesChildren();
        // Now, set available languages :
        List<LanguageDescriptor> languages = new ArrayList<LanguageDescriptor>(languageManager.getLanguages());
        List<LanguageDescriptor> availableBaseLanguages = new ArrayList<LanguageDescriptor>();
        for(LanguageDescriptor language : languages) {
        	Integer key = language.getLanguageID();
        	if(!multipleLanguagesChildren.containsKey(key)) {
        		availableBaseLanguages.add(language);
        	}
        }
        // The previous selection is put back after the model is replaced, so rebuilding does not
        // change the base language shown.
        Object oldSelection = baseFieldLanguageChooser.getSelectedItem();
        baseFieldLanguageChooser.setModel(new DefaultComboBoxModel(availableBaseLanguages.toArray()));        
        baseFieldLanguageChooser.setSelectedItem(oldSelection);
    }
    
    /**
     * Compares by language ID rather than descriptor, because the saved fields in processCancel
     * are keyed by ID.
     */
    private boolean isLanguageAdded(int languageID) {
        for(LanguageDescriptor languageDescriptor : languagesAdded) {
            if(languageDescriptor.getLanguageID() == languageID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops all child components of the panel.
     */
    public void destroy() {
        removeAll();
    }

    /**
     * Reports the minimum size as the preferred size, so layouts that follow preferred sizes give
     * this panel only what it minimally needs.
     */
    @Override
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    /**
     * Keeps languages in a TreeSet sorted by display name with a default-locale Collator and
     * mirrors them into an ArrayList for index access; two descriptors with equal display names
     * count as one entry.
     */
    protected class LanguageListModel extends AbstractListModel {
        private TreeSet<LanguageDescriptor> sortedNames = new TreeSet<LanguageDescriptor>(new Comparator<LanguageDescriptor>() {
            Collator coll = Collator.getInstance();
            public int compare(LanguageDescriptor o1, LanguageDescriptor o2) {
                return coll.compare(o1.getDisplayName(), o2.getDisplayName());
            }
        });
        private List<LanguageDescriptor> store = new ArrayList<LanguageDescriptor>();

        public LanguageListModel(List<LanguageDescriptor> languageDescriptors) {
            sortedNames.addAll(languageDescriptors);
            updateStore();
        }

        /**
         * Rebuilt from the set after every change, so list indexes always follow the sorted order.
         */
        private void updateStore() {
            store.clear();
            store.addAll(sortedNames);
        }

        /**
         * The insertion position is not computed, so the whole range is reported as changed; a
         * language whose display name is already present is not added again.
         */
        public void add(LanguageDescriptor languageDescriptor) {
            sortedNames.add(languageDescriptor);
            updateStore();
            fireContentsChanged(this, 0, sortedNames.size() - 1);
        }

        public void remove(LanguageDescriptor languageDescriptor) {
            // The index must be read before the store is rebuilt; for example, removing French
            // from English, French, German gives index 1 and an event for interval 1 to 1.
            int removedIndex = store.indexOf(languageDescriptor);
            sortedNames.remove(languageDescriptor);
            updateStore();
            fireIntervalRemoved(this, removedIndex, removedIndex);
        }

        public int getSize() {
            return store.size();
        }

        public Object getElementAt(int index) {
            return store.get(index);
        }

        /**
         * Returns the live list rather than a copy; the add action uses it to exclude languages
         * already shown.
         */
        public List<LanguageDescriptor> getStore() {
            return store;
        }

        /**
         * Empties both the sorted set and its list copy, used when the feature is switched off.
         */
        public void clear() {
            sortedNames.clear();
            updateStore();
            fireContentsChanged(this, 0, sortedNames.size() - 1);
        }
    }
}
