/*
 * A Swing dialog that collects the options for updating the records of every catalog in a
 * multi-item pane. The options are an asset handling set, an optional permission template, three
 * update flags and an optional restriction to chosen fields. The offered set and template names
 * are only those that every catalog has in common, and the first selections come from the
 * session's general preferences. The field table loads the last-used field list when it is built,
 * and processOk stores it again together with the restrict checkbox state. The getters give the
 * chosen values once the dialog is closed. A popup menu also lets the user save, load and delete
 * named field lists through a FieldListManager.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updaterecords;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.EnhancedLabel;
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
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.PermissionTemplate;
import com.norridex.cumulus.ui.MultiItemPane;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.Component;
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
import java.util.Comparator;
import java.util.HashSet;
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
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

public class UpdateRecordsConfigurationDialog extends AbstractDialog {
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(UpdateRecordsConfigurationDialog.class.getClassLoader(), "preferences");

	/**
	 * Key in the per-user Preferences node that holds the restrict-to-fields checkbox state;
	 * initComponents reads it and processOk writes it.
	 */
	private static final String PREFS_KEY_USE_FIELD_LIST = "PREFS_KEY_USE_FIELD_LIST";
    /**
     * Fixed name under which the last-used field list is kept in the FieldListManager;
     * createActionTable loads it with the LRU flag set and processOk saves it the same way.
     */
    private static final String LASTLY_USED_FIELDS = "{b3a5c936-6589-49f2-abb7-85dec75b84e3}";

	private MultiItemPane multiItemPane;

    private FieldListManager fieldListManager;

    /**
     * Java user preferences node for this class's package; in this class it stores only the
     * PREFS_KEY_USE_FIELD_LIST flag.
     */
    private Preferences lruPreferences = Preferences.userNodeForPackage(UpdateRecordsConfigurationDialog.class);

	/**
	 * Assigned in createActionTable; the remove action, processOk and getFieldsToUpdate all reach
	 * the FieldTableModel through this table.
	 */
	private ActionTable<FieldDescriptor> fieldListActionTable;
	private JCheckBox restrictUpdateToFields;
	private JComboBox ahsChooser;
	/**
	 * Stays null when permission templates are not supported, which is why getPermissionTemplate
	 * checks it before use.
	 */
	private JComboBox permissionTemplateChooser;
	private JCheckBox forceUpdate;
	private JCheckBox updateContainedAssets;
	private JCheckBox deleteNoLongerContainedAssets;

	public UpdateRecordsConfigurationDialog(Frame parent, boolean modal, MultiItemPane multiItemPane) {
		super(parent, modal);

		this.multiItemPane = multiItemPane;

        // Must exist before initComponents runs, because createActionTable calls loadFieldList,
        // and loadFieldList reads field lists through this manager.
        fieldListManager = new FieldListManager(multiItemPane.getMultiItemCollection().getCumulusSession());

		initComponents();
		installDefaultClosingActions();

		setTitle(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.title"));
	}

	/*-------------------------------------------------------------------------*\
	|* prepare methods
	\*-------------------------------------------------------------------------*/
	protected void initComponents()
	{
		// Two rows on the content pane: the options panel, which grows with the dialog, and the
		// button group below it.
		Container root = getContentPane();
		root.setLayout(new GridBagLayout());

		int row = 0;

		JPanel panel = new JPanel(new GridBagLayout());
		
		int contentRow = 0;

		// collect the asset handling sets and permission templates common to all catalogs
		MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
		CumulusSession cumulusSession = multiItemCollection.getCumulusSession();
		List<Integer> catalogIDs = multiItemCollection.getCatalogIDs();
		// Catalog names are collected here so getInitialAHS and getInitialPT can look up each
		// catalog's advanced entry by name.
		Set<String> catalogNames = new HashSet<String>();

        // One instance resolves names as asset handling sets and the other as permission
        // templates; each serves as both the TreeSet comparator and the combo box renderer, so the
        // list order and the shown text use the same localized display names.
        LocalizedListCellRendererComparator localizedListCellRendererComparatorAHS = new LocalizedListCellRendererComparator(cumulusSession.getPreferences(), true);
        LocalizedListCellRendererComparator localizedListCellRendererComparatorPT = new LocalizedListCellRendererComparator(cumulusSession.getPreferences(), false);
        
        // Sorted by localized display name through the collator; a TreeSet treats two names whose
        // display names compare equal as one entry.
        Set<String> assetHandlingSets = new TreeSet<String>(localizedListCellRendererComparatorAHS);
        // Templates are offered only when the collection has a server and the session has the
        // record category permissions feature; otherwise the set stays null and no template
        // chooser is built.
        boolean supportsPermissionTemplates = multiItemCollection.getServer() != null && cumulusSession.getHasFeature(Feature.RECORD_CATEGORY_PERMISSIONS);
        Set<String> permissionTemplates = supportsPermissionTemplates ? new TreeSet<String>(localizedListCellRendererComparatorPT) : null;

		UserContext userContext = cumulusSession.getUserContext();

		com.norridex.cumulus.prefs.Preferences preferences = cumulusSession.getPreferences();
		UserSettingsGeneralPack generalPrefs = preferences.getCumulusApplicationGeneralPrefs();

		boolean firstCatalog = true;

		// Builds the intersection: the first catalog seeds each set and every later catalog keeps
		// only the names it also has. Example: catalog A offers {Standard, Web} and catalog B
		// offers {Standard}, so only Standard remains. With no catalog IDs both sets stay empty.
		for(int catalogID : catalogIDs) {
			ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
			Catalog catalog = itemCollection.getCatalog();
			catalogNames.add(catalog.getName());

			Collection<String> assetHandlingSetNames = userContext.getAssetHandlingSetNames(catalog);

			if(firstCatalog) {
				assetHandlingSets.addAll(assetHandlingSetNames);
			}
			else {
				assetHandlingSets.retainAll(assetHandlingSetNames);
			}

			if(supportsPermissionTemplates) {
				Collection<String> templateNames = userContext.getPermissionTemplateNames(catalog);

				if(firstCatalog) {
					permissionTemplates.addAll(templateNames);
				}
				else {
					permissionTemplates.retainAll(templateNames);
				}
			}

			firstCatalog = false;
		}

		// asset handling
		JPanel ahsPanel = new JPanel(new GridBagLayout());
		ahsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.ahs")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The combo box holds the raw names in sorted order; the renderer turns them into display
		// names.
		ahsChooser = new JComboBox(assetHandlingSets.toArray());
		ahsChooser.setRenderer(localizedListCellRendererComparatorAHS);
		ahsPanel.add(ahsChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// The initial choice may be null when no set is common to all catalogs, in which case
		// getAssetHandlingSet later returns "".
		ahsChooser.setSelectedItem(getInitialAHS(catalogNames, assetHandlingSets, preferences, generalPrefs));
		panel.add(ahsPanel, new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		forceUpdate = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.forceupdate.label"), generalPrefs.getForceUpdate());
		updateContainedAssets = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.updatecontained.label"), generalPrefs.getUpdateContainedAsset());
		deleteNoLongerContainedAssets = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.deletenolongercontained.label"), generalPrefs.getDeleteNoLongerContainedAssetAfterUpdate());
		// Deleting no-longer-contained assets makes sense only while contained assets are updated,
		// so it starts disabled when that box is off; the listener added further down keeps the
		// two in step.
		deleteNoLongerContainedAssets.setEnabled(updateContainedAssets.isSelected());

		panel.add(forceUpdate, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(updateContainedAssets, new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(deleteNoLongerContainedAssets, new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		// permission template
		if(supportsPermissionTemplates) {
			JPanel ptPanel = new JPanel(new GridBagLayout());
			ptPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.permissiontemplate")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			permissionTemplateChooser = new JComboBox(permissionTemplates.toArray());
			// Like the delete option, the template chooser is enabled only while update contained
			// assets is checked, and the listener below keeps it in step.
			permissionTemplateChooser.setEnabled(updateContainedAssets.isSelected());
			permissionTemplateChooser.setRenderer(localizedListCellRendererComparatorPT);
			permissionTemplateChooser.setSelectedItem(getInitialPT(catalogNames, permissionTemplates, preferences, generalPrefs));
			ptPanel.add(permissionTemplateChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			panel.add(ptPanel, new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			updateContainedAssets.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					permissionTemplateChooser.setEnabled(updateContainedAssets.isSelected());
				}
			});
		}

        // Starts with the state saved on the last OK, or false the first time.
        restrictUpdateToFields = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.permissiontemplate.restrictfields"), lruPreferences.getBoolean(PREFS_KEY_USE_FIELD_LIST, false));
        panel.add(restrictUpdateToFields, new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The field table is enabled only while the restrict checkbox is selected; its contents
        // stay in place when it is disabled.
        final ActionTable actionTable = createActionTable();
        actionTable.setEnabled(restrictUpdateToFields.isSelected());
        panel.add(actionTable, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));

        restrictUpdateToFields.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                actionTable.setEnabled(restrictUpdateToFields.isSelected());
            }
        });

		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.selectfieldsdialog.border")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // A second listener on the same checkbox, this one for the delete option; it runs whether
        // or not the template listener was added.
        updateContainedAssets.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                deleteNoLongerContainedAssets.setEnabled(updateContainedAssets.isSelected());
            }
        });

		root.add(panel, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		// button panel
		root.add(ComponentHelper.createButtonGroup(new JButton[] { new JButton(EXECUTE_ENTER_ACTION), new JButton(EXECUTE_ESCAPE_ACTION) }),
				new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Chooses the first asset handling set. The fallback is the first name in sorted order, or
	 * null when the set is empty. When the mode choice is not 0, the catalogs' advanced entries
	 * are checked and the first one naming a common set wins. Because catalogNames is a HashSet,
	 * which catalog is checked first is not fixed. In mode 0 the simple setting is used if it is
	 * common, otherwise the first sorted set marked as default. Example: simple setting "Web" is
	 * missing from the common sets, and "Standard" is flagged default, so "Standard" is chosen.
	 */
	private String getInitialAHS(Set<String> catalogNames, Set<String> assetHandlingSets, com.norridex.cumulus.prefs.Preferences preferences, UserSettingsGeneralPack generalPrefs) {
		String initialAHS = assetHandlingSets.isEmpty() ? null : assetHandlingSets.iterator().next();

		if(generalPrefs.getAssetHandlingSetModeChoice() != 0) {
			AssetHandlingSetsAdvancedSettingsList assetHandlingSetsAdvancedSettingsList = generalPrefs.getAdvancedSettingsList();

			for(String catalogName : catalogNames) {
				AssetHandlingSetAdvancedEntry assetHandlingSetAdvancedEntry = assetHandlingSetsAdvancedSettingsList.getAssetHandlingSetAdvancedEntry(catalogName);

				if(assetHandlingSetAdvancedEntry != null) {
					String assetHandlingSetForCataloging = assetHandlingSetAdvancedEntry.getAssetHandlingSetForCataloging();

					// A configured name only counts if it is among the sets common to all
					// catalogs; otherwise the next catalog is tried and the fallback may remain.
					if(!Str.isEmpty(assetHandlingSetForCataloging) && assetHandlingSets.contains(assetHandlingSetForCataloging)) {
						initialAHS = assetHandlingSetForCataloging;
						break;
					}
				}

			}
		}
		else {
			String simpleAssetHandlingSetForCataloging = generalPrefs.getSimpleAssetHandlingSetForCataloging();

			if(!Str.isEmpty(simpleAssetHandlingSetForCataloging) && assetHandlingSets.contains(simpleAssetHandlingSetForCataloging)) {
				initialAHS = simpleAssetHandlingSetForCataloging;
			}
			else {
				for(String assetHandlingSet : assetHandlingSets) {
					AssetHandlingSet assetHandlingSetInstance = preferences.getAssetHandlingSet(assetHandlingSet);

					if(assetHandlingSetInstance != null && assetHandlingSetInstance.getIsDefault()) {
						initialAHS = assetHandlingSet;
						break;
					}
				}
			}
		}

		return initialAHS;
	}

	/**
	 * Follows the same rules as getInitialAHS, using the template fields of the same advanced
	 * entries and the simple setting. It returns null only when no template is common to all
	 * catalogs.
	 */
	private String getInitialPT(Set<String> catalogNames, Set<String> permissionTemplates, com.norridex.cumulus.prefs.Preferences preferences, UserSettingsGeneralPack generalPrefs) {
		String initialPT = null;

		if(!permissionTemplates.isEmpty()) {
			initialPT = permissionTemplates.iterator().next();

			if(generalPrefs.getAssetHandlingSetModeChoice() != 0) {
				AssetHandlingSetsAdvancedSettingsList assetHandlingSetsAdvancedSettingsList = generalPrefs.getAdvancedSettingsList();

				for(String catalogName : catalogNames) {
					AssetHandlingSetAdvancedEntry assetHandlingSetAdvancedEntry = assetHandlingSetsAdvancedSettingsList.getAssetHandlingSetAdvancedEntry(catalogName);

					if(assetHandlingSetAdvancedEntry != null) {
						String permissionTemplateForCataloging = assetHandlingSetAdvancedEntry.getPermissionTemplateForCataloging();

						if(!Str.isEmpty(permissionTemplateForCataloging) && permissionTemplates.contains(permissionTemplateForCataloging)) {
							initialPT = permissionTemplateForCataloging;
							break;
						}
					}

				}
			}
			else {
				String simplePermissionTemplateForCataloging = generalPrefs.getSimplePermissionTemplateForCataloging();

				if(!Str.isEmpty(simplePermissionTemplateForCataloging) && permissionTemplates.contains(simplePermissionTemplateForCataloging)) {
					initialPT = simplePermissionTemplateForCataloging;
				}
				else {
					for(String permissionTemplate : permissionTemplates) {
						PermissionTemplate permissionTemplateInstance = preferences.getPermissionTemplate(permissionTemplate);

						if(permissionTemplateInstance != null && permissionTemplateInstance.getIsDefault()) {
							initialPT = permissionTemplate;
							break;
						}
					}
				}
			}
		}

		return initialPT;
	}

	/**
	 * Builds the field table, which starts empty and is filled from the last-used list. It adds
	 * three actions: add fields, remove the selected rows, and a manage popup for named field
	 * lists.
	 */
	private ActionTable createActionTable() {
		// All three actions and the load helpers share this one model, so they all work on the
		// rows the user sees.
		final FieldTableModel tableModel = new FieldTableModel(new TreeSet<FieldDescriptor>());
        loadFieldList(LASTLY_USED_FIELDS, tableModel, true);

		List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();

		actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.add")) {
			public void actionPerformed(ActionEvent e) {
				MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();
				CumulusSession cumulusSession = multiItemCollection.getCumulusSession();

                // ok show add field dialog
                Set<GUID> fieldsAlreadyAdded = new HashSet<GUID>();

                for(FieldDescriptor fieldDescriptor : tableModel.getValues()) {
                    fieldsAlreadyAdded.add(new GUID(fieldDescriptor.getFieldUID()));
                }

                Set<GUID> fieldsOfCatalogs = new HashSet<GUID>();
                final List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>();

				for(int catalogID : (List<Integer>)multiItemCollection.getCatalogIDs()) {
                    ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
                    Layout layout = itemCollection.getLayout();

                    // Collects the field UIDs of every catalog's layout; external module fields
                    // are offered below only if one of these catalogs knows their UID.
                    fieldsOfCatalogs.addAll(layout.getFieldUIDs(true));

                    // Fields are listed per catalog with that catalog's display name, so a field
                    // present in two catalogs is offered twice. Only rows already in the table are
                    // filtered out, not earlier offers from this loop.
                    for(FieldDefinition fieldDefinition : layout) {
                        if(!fieldsAlreadyAdded.contains(fieldDefinition.getFieldUID())) {
                            fieldList.add(new FieldDefinitionFieldDescriptor(itemCollection.getCatalog().getDisplayName(LanguageManager.getInstance().getCumulusLanguageID()), fieldDefinition, null));
                        }
                    }
                }

                // fields from external modules!
                for(FieldListEntry fieldListEntry : ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(cumulusSession)) {
                    GUID fieldUID = fieldListEntry.getFieldUID();

                    // Module fields pass only if some catalog layout has the UID and the table
                    // does not already hold it.
                    if(fieldsOfCatalogs.contains(fieldUID) && !fieldsAlreadyAdded.contains(fieldListEntry.getFieldUID())) {
                        fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
                    }
                }

                FieldProvider fieldProvider = new FieldProvider() {
                    public List<FieldDescriptor> getAvailableFields() {
                        return fieldList;
                    }

                    // Accepts every custom type; the dialog is opened with TABS_WITHOUT_CUSTOM.
                    public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
                        return true;
                    }
                };

                AddFieldDialog addFieldDialog = new AddFieldDialog(UpdateRecordsConfigurationDialog.this,
                    bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.selectfieldsdialog.title"), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);

                addFieldDialog.showDialogAndKeepMinimumSize(new Dimension(400, 300));

                if(addFieldDialog.isDoneWithOk()) {
                    // The table changes only when the add dialog is closed with OK.
                    tableModel.addElements(addFieldDialog.getResultingFields());
                }
			}
		}, false));
		
		actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.remove")) {
			public void actionPerformed(ActionEvent e) {
				// Removes the rows selected in the action table from the shared model.
				tableModel.removeElements(fieldListActionTable.getSelectedEntries());
			}
		}, true, true));

        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage")) {
            public void actionPerformed(ActionEvent e) {
                JComponent source = (JComponent)e.getSource();

                JPopupMenu popupMenu = new JPopupMenu();

                // The names are read each time the popup opens, so lists saved or deleted earlier
                // appear in their current state.
                final Set<String> fieldListNames = fieldListManager.getFieldLists().getFieldListNames(false);

                popupMenu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.save")) {
                    public void actionPerformed(ActionEvent e) {
                        String newName = JOptionPane.showInputDialog(UpdateRecordsConfigurationDialog.this, bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.save.message"));
                        // Nothing is saved when the input dialog is cancelled or the name is
                        // empty.
                        if(!Str.isEmpty(newName)) {
                            saveFieldList(newName, tableModel, false);
                        }
                    }
                }));

                popupMenu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.delete")) {
                    public void actionPerformed(ActionEvent e) {
                        ListChooser<String> listChooser = new ListChooser<String>(UpdateRecordsConfigurationDialog.this,
                                bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.delete.dialog.title"),
                                bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.delete.dialog.border"),
                                bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"), new ArrayList<String>(fieldListNames), 0);
                        listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

                        if(listChooser.isDoneWithOk()) {
                            String selection = listChooser.getSelection();
                            // The deletion is kept in memory until save persists the field lists;
                            // the popup built next time no longer shows the name.
                            fieldListManager.getFieldLists().deleteFieldList(selection);
                            fieldListManager.save();
                        }
                    }
                }));

                // With more than 10 saved lists, a single load entry at the top opens a chooser
                // instead of listing every name. Example: 12 lists give load, save and delete; 3
                // lists give save, delete, a separator and three entries.
                if(fieldListNames.size() > 10) {
                    popupMenu.insert(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.load")) {
                        public void actionPerformed(ActionEvent e) {
                            ListChooser<String> listChooser = new ListChooser<String>(UpdateRecordsConfigurationDialog.this,
                                    bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.load.dialog.title"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.actions.manage.actions.load.dialog.border"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"), new ArrayList<String>(fieldListNames), 0);
                            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

                            if(listChooser.isDoneWithOk()) {
                                String selection = listChooser.getSelection();
                                // Loading replaces the table contents rather than merging them.
                                loadFieldList(selection, tableModel, false);
                            }
                        }
                    }), 0);
                }
                else {
                    if(!fieldListNames.isEmpty()) {
                        popupMenu.addSeparator();

                        for(final String fieldListName : fieldListNames) {
                            popupMenu.add(new JMenuItem(new AbstractAction(fieldListName) {
                                public void actionPerformed(ActionEvent e) {
                                    loadFieldList(fieldListName, tableModel, false);
                                }
                            }));
                        }
                    }
                }

                // Opens the popup just below the button that fired the action.
                popupMenu.show(source, 0, source.getHeight());
            }
        }, false));

		fieldListActionTable = new ActionTable(tableModel, 9, actions, 2, bundleHelper);

		return fieldListActionTable;
	}

    /**
     * Loads a field list by name, or with isLRU set the last-used list, and replaces the table
     * rows. It keeps only the UIDs found while walking the current catalogs' layouts. Stored
     * fields that no catalog layout holds are dropped without notice.
     */
    private void loadFieldList(String selection, FieldTableModel tableModel, boolean isLRU) {
        FieldList fieldList = fieldListManager.getFieldLists().create(selection, isLRU);
        Set<GUID> guids = fieldList.getFields();

        // check which fields are no longer available
        List<FieldDescriptor> resultingFields = new ArrayList<FieldDescriptor>();

        MultiItemCollection multiItemCollection = multiItemPane.getMultiItemCollection();

        for(int catalogID : (List<Integer>)multiItemCollection.getCatalogIDs()) {
            ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
            Layout layout = itemCollection.getLayout();

            for(FieldDefinition fieldDefinition : layout) {
                if(guids.contains(fieldDefinition.getFieldUID())) {
                    // A UID found in several catalog layouts yields one descriptor per catalog,
                    // each labelled with that catalog's display name.
                    resultingFields.add(new FieldDefinitionFieldDescriptor(itemCollection.getCatalog().getDisplayName(LanguageManager.getInstance().getCumulusLanguageID()), fieldDefinition, null));
                }
            }
        }

        // Clearing first means an empty or unknown list leaves the table empty.
        tableModel.clear();
        tableModel.addElements(resultingFields);
    }

    /**
     * Stores the table's field UIDs under the given name, with the LRU flag taken from isLRUList.
     * The GUID set collapses rows that share a UID, such as the same field from two catalogs. save
     * persists all field lists, not just this one.
     */
    private void saveFieldList(String newName, FieldTableModel tableModel, boolean isLRUList) {
        Set<FieldDescriptor> fieldDescriptors = tableModel.getValues();
        Set<GUID> guidsToSave = new HashSet<GUID>(fieldDescriptors.size());

        for(FieldDescriptor fieldDescriptor : fieldDescriptors) {
            guidsToSave.add(new GUID(fieldDescriptor.getFieldUID()));
        }

        FieldList fieldList = fieldListManager.getFieldLists().create(newName, isLRUList);
        fieldList.setLRUList(isLRUList);
        fieldList.setFields(guidsToSave);
        fieldListManager.save();
    }

    @Override
    protected boolean processOk() {
        // The current table is stored as the last-used list on every OK, even when the restrict
        // checkbox is off, so the next dialog opens with the same rows.
        saveFieldList(LASTLY_USED_FIELDS, (FieldTableModel)fieldListActionTable.getCoreTableModel(), true);

        // Stores the checkbox state for the next dialog's initial value.
        lruPreferences.putBoolean(PREFS_KEY_USE_FIELD_LIST, restrictUpdateToFields != null && restrictUpdateToFields.isSelected());

        return super.processOk();
    }

    /**
     * Returns null when the restrict box is off, which means no restriction. Otherwise it returns
     * the UIDs of the table rows. That set is empty if the box is checked but the table has no
     * rows, and rows sharing a UID appear once.
     */
    public Set<GUID> getFieldsToUpdate() {
		if(restrictUpdateToFields.isSelected()) {
			Set<FieldDescriptor> fieldDescriptors = ((FieldTableModel)fieldListActionTable.getCoreTableModel()).getValues();

			Set<GUID> result = new HashSet<GUID>(fieldDescriptors.size());

			for(FieldDescriptor fieldDescriptor : fieldDescriptors) {
				result.add(new GUID(fieldDescriptor.getFieldUID()));
			}

			return result;
		}

		return null;
	}

	public String getAssetHandlingSet() {
		Object selectedItem = ahsChooser.getSelectedItem();
		// Returns "" when nothing is selected, for example when the catalogs share no asset
		// handling set.
		return selectedItem != null ? selectedItem.toString() : "";
	}

	public String getPermissionTemplate() {
		// The chooser is null when templates are not supported, and then "" is returned as for an
		// empty selection.
		if(permissionTemplateChooser != null) {
			Object selectedItem = permissionTemplateChooser.getSelectedItem();
			return selectedItem != null ? selectedItem.toString() : "";
		}

		return "";
	}

	public boolean isForceUpdate() {
		return forceUpdate.isSelected();
	}

	public boolean isUpdateContainedAssets() {
		return updateContainedAssets.isSelected();
	}

	public boolean isDeleteNoLongerContainedAssets() {
		return deleteNoLongerContainedAssets.isSelected();
	}

	/**
	 * Table model with three string columns: field name, display type and field UID. Rows keep the
	 * order in which they were added.
	 */
	private static class FieldTableModel extends DefaultTableModel<FieldDescriptor> {
		private static final FieldTypesHelper FIELD_TYPE_HELPER = FieldTypesHelper.getInstance(FieldTableModel.class.getClassLoader());

		public FieldTableModel(Set<FieldDescriptor> fieldList) {
			super(new String[] {
			        bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.column.fieldname"),
			        bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.column.fieldtype"),
                    bundleHelper.getStringFromBundle("prefs.dialog.updaterecords.dialog.fieldtable.column.fielduid")},
                    new Integer[] { 0 }, new Integer[] { 0 }, new ArrayList<FieldDescriptor>(fieldList), FieldTableModel.class.getName());
		}

		/**
		 * Returns a copy as a HashSet, so callers can iterate it while the model changes; rows
		 * that are equal as FieldDescriptor values appear once.
		 */
		public Set<FieldDescriptor> getValues() {
			return new HashSet<FieldDescriptor>(rowData);
		}

		protected Object getValueAtInternal(FieldDescriptor obj, int col) {
			switch(col) {
				case 0:
					return obj.getFieldName();
				case 1:
					// The type column is derived from both the field type and its value
					// interpretation through FieldTypesHelper.
					return FIELD_TYPE_HELPER.getDisplayFieldType(obj.getFieldType(), obj.getValueInterpretation());
                case 2:
                    return obj.getFieldUID();
            }

			// Any column outside 0 to 2 shows as an empty string.
			return "";
		}

		protected Class getColumnClassInternal(int col) {
			return String.class;
		}
	}

    /**
     * Works both as a combo box renderer and as a TreeSet comparator for asset handling set or
     * permission template names, as chosen by forAHS. Both roles look names up in the session
     * preferences, so the list order and the shown text agree.
     */
    public static class LocalizedListCellRendererComparator extends EnhancedLabel implements ListCellRenderer, Comparator<String> {
        /**
         * Uses the default locale's collator, so ordering follows locale rules rather than raw
         * character codes.
         */
        private java.text.Collator coll = java.text.Collator.getInstance ();
        private com.norridex.cumulus.prefs.Preferences preferences;
        private boolean forAHS;

        public LocalizedListCellRendererComparator(com.norridex.cumulus.prefs.Preferences preferences, boolean forAHS) {
            this.preferences = preferences;
            this.forAHS = forAHS;
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 2));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String text = "";

            // Values that are not strings, including null, are shown as empty text.
            if(value instanceof String) {
                text = getDisplayName(forAHS, (String)value);
            }

            setText(text);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The label must be opaque for the selection and list background colors set above to
            // be painted.
            setOpaque(true);
            // Greys the entry out when the list is disabled, as happens with the template chooser
            // while contained assets are not updated.
            setEnabled(list.isEnabled());

            return this;
        }

        public String getDisplayName(boolean forAHS, String name) {
            // Looks the name up as an asset handling set or a permission template. A name not
            // found in preferences is shown unchanged.
            Object o = forAHS ? preferences.getAssetHandlingSet(name) : preferences.getPermissionTemplate(name);

            if(o != null) {
                return ((Item)o).getDisplayName(LanguageManager.getInstance().getCumulusLanguageID(), true);
            }

            return name;
        }

        /**
         * Compares localized display names, and each comparison looks both names up in preferences
         * again.
         */
        public int compare(String s1, String s2) {
            return coll.compare (getDisplayName(forAHS, s1), getDisplayName(forAHS, s2));
        }
    }
}
