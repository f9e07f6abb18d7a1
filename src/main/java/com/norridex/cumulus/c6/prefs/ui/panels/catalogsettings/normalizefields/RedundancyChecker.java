/*
 * Second wizard step: in the background it scans the record fields of the catalogs chosen earlier
 * and groups fields that have no multiple-language set by their name and display type. It keeps
 * only groups whose catalogs use differing GUIDs, and shows them in an action table with one
 * column per catalog plus a column for the GUID to normalize to. Six checkboxes below the table
 * pick additional options. Next stays disabled and Previous is always disabled until the scan has
 * finished. store then hands the table model and the checkbox states to later steps through the
 * shared map.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// 2. Check for Redundancy
public class RedundancyChecker extends DefaultWizardPanel {

    private WizardManager wizardManager;
    private CatalogSettings catalogSettings;
    /**
     * Stays true until finished() has built the table. It blocks Next and keeps initData from
     * starting another scan after the scan has completed.
     */
    private boolean scanning=true;
    private JPanel content;
    /**
     * Null until the scan finishes. store relies on it being set, which holds because Next is
     * blocked while scanning is true.
     */
    private ActionTable<RedundantEntry> actionTable;
	/**
	 * The six option checkboxes are also only created in finished(), all checked by default.
	 */
	private JCheckBox normalizeRVSBox;
	private JCheckBox normalizePrintSetsBox;
	private JCheckBox normalizeMT;
	private JCheckBox normalizeQueries;
	private JCheckBox normalizeLiveFilter;
	private JCheckBox normalizeCT;

    public RedundancyChecker(WizardManager wizardManager, CatalogSettings catalogSettings) {
        this.wizardManager = wizardManager;
        this.catalogSettings = catalogSettings;
        initComponents();
    }

    /**
     * Shows only a "please wait" label; finished() later clears content and puts the table and
     * options in its place.
     */
    public void initComponents() {
        setLayout(new BorderLayout());
        content = new JPanel(new GridBagLayout());
        content.add(
                new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.pleasewait.label")),
                new GridBagConstraints(0,0,1,1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,0,0), 0,0));
        add(content, BorderLayout.CENTER);
    }

    public boolean allowNext() {
        // Next becomes possible only once the scan has completed.
        return !scanning;
    }

    public String getNextButtonLabel() {
        // Next is labeled with the "start" string, since the step after this one does the work.
        return bundleHelper.getStringFromBundle("prefs.dialog.start.label");
    }

    public boolean allowPrevious() {
        // Going back is never offered from this step.
        return false;
    }

    public String getTitleDescription() {
        return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.title.description.label");
    }

    public String getTitleHeader() {
        return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.title.header.label");
    }

    @SuppressWarnings("unchecked")
    public void initData(final WizardManager wizardManager, Map map) {
        if (scanning) {
            // get the list of Catalog IDs to be normalized
            final Set<Integer> chosenCatalogs = (Set<Integer>) map.get(NormalizeFields.ID_CATALOGS);
            // and do work in the background
            SwingWorker swingWorker = new SwingWorker() {

                // Renders the type part of each grouping key from a field's type and value
                // interpretation.
                final FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(RedundancyChecker.class.getClassLoader());
                // Maps each grouping key to its entry. It is filled by construct() and then read,
                // and pruned, by finished().
                Map<String,RedundantEntry> redundantEntries = new HashMap<String, RedundantEntry>();

                // Walks catalogs in the order the item collection lists them and skips any not in
                // chosenCatalogs, which therefore must be present in the map under ID_CATALOGS.
                public Object construct() {
                    MultiRecordItemCollection multiRecordItemCollection = catalogSettings.getPreferences().getMultiRecordItemCollection();
                    List<Integer> catalogIDs = multiRecordItemCollection.getCatalogIDs();
                    for (Integer catID: catalogIDs) {
                        if (chosenCatalogs.contains(catID)) {
                            int catalogID = catID.intValue();
                            CatalogSettingsRoot catalogSettingsRoot = catalogSettings.getCatalogSettingsRoot(catalogID);
                            CatalogFieldList recordFieldList = catalogSettingsRoot.getCatalogRecordFieldList();
                            List<CatalogField> catalogFields = recordFieldList.getCatalogFields();
                            for (CatalogField catalogField: catalogFields) {
                            	MultipleLanguagesFieldType multipleLanguagesFieldType = catalogField.getMultipleLanguagesFieldType();

                            	if (multipleLanguagesFieldType==MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE) {
                            		// The name in the Cumulus language is used, so the same field
                            		// gets the same key in every catalog.
                            		String name = catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID);
                            		GUID catalogFieldGUID = catalogField.getGUID();
                            		// at this stage only fields not belonging to a Multiple Languages fieldset need to be normalized
                            		StringBuilder stringBuilder = new StringBuilder(name);
                            		// also, fields need to be of the same type (e.g. Date, Text, etc.)
                            		stringBuilder.append(" ("); //$NON-NLS-1$
                            		stringBuilder.append(fieldTypesHelper.getDisplayFieldType(catalogField.getFieldType(), catalogField.getValueInterpretation()));
                            		stringBuilder.append(')');

                            		// For example, a field named Caption whose display type is
                            		// Date gives the key "Caption (Date)", so equally named fields
                            		// of different types fall into separate groups.
                            		String key = stringBuilder.toString();

                            		// The first field with a key creates the entry and becomes its
                            		// initial normalized GUID. Later catalogs with the same key
                            		// add their GUID to that entry.
                            		RedundantEntry redundantEntry = redundantEntries.get(key);
                            		if (redundantEntry!=null) {
                            			redundantEntry.putEntry(catalogID, catalogFieldGUID);
                            		} else {
                            			redundantEntries.put(key, new RedundantEntry(key, catalogID, catalogFieldGUID));
                            		}
                            	}
                            }
                        }
                    }
                   // The result is left in redundantEntries rather than returned.
                   return null;
                }

                @SuppressWarnings("unchecked")
                public void finished() {
                    // Drops the waiting label before the table and options are added.
                    content.removeAll();

                    int row = 0;

                    // arrange the normalized fields into columns
                    Set<Integer> catalogsAlreadySeen = new HashSet<Integer>();
                    // map column index with catalog ID
                    Map<Integer, Integer> catalogForColumn = new HashMap<Integer, Integer>();
                    // Catalog columns start at index 2, because column 0 holds the field key and
                    // column 1 the normalized GUID.
                    int columnIndex=2;
                    for (Iterator<Map.Entry<String,RedundantEntry>> iterator = redundantEntries.entrySet().iterator(); iterator.hasNext(); ) {
                    	Map.Entry<String, RedundantEntry> entry = iterator.next();
            			RedundantEntry redundantEntry = entry.getValue();

            			// Groups in which every catalog already shares one GUID are removed
            			// through the iterator, so the map can shrink while it is being iterated.
            			if (redundantEntry.canBeNormalized()) {
	            			Map<Integer,GUID> fieldsToNormalize = redundantEntry.getFieldsToNormalize();
	            			for (Integer catalogID : fieldsToNormalize.keySet()) {
	            				// Each catalog gets a column the first time it appears, in HashMap
	            				// order. For example, entries over catalogs {3,5} and {5,7} might
	            				// give columns 2→3, 3→5 and 4→7.
	            				if (!catalogsAlreadySeen.contains(catalogID)) {
	            					catalogsAlreadySeen.add(catalogID);
	            					catalogForColumn.put(columnIndex++, catalogID);
	            				}
	            			}
	            			// continue by normalizing the GUIDs
	            			redundantEntry.normalizeGUID();
            			} else {
            				iterator.remove();
            			}
            		}

                    // column names
                    String[] columnNames = new String[catalogForColumn.size()+2];
                    columnNames[0] = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.table.header.fieldname.label"); //$NON-NLS-1$
                    columnNames[1] = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.table.header.normalizedfieldguid.label"); //$NON-NLS-1$

                    // Catalog columns are headed by the catalog's name, looked up by the ID
                    // assigned to that column.
                    for (Map.Entry<Integer, Integer> entry : catalogForColumn.entrySet()) {
                    	int catalogID = entry.getValue().intValue();
                    	columnNames[entry.getKey().intValue()] = catalogSettings.getCatalogSettingsRoot(catalogID).getCatalogName();
                    }


                    // The model gets a list holding the surviving entries themselves, so edits
                    // made in the table change the same RedundantEntry objects.
                    RedundantEntryTableModel redundantEntryTableModel = new RedundantEntryTableModel(catalogSettings, columnNames, new ArrayList<RedundantEntry>(redundantEntries.values()), catalogForColumn);

                    ArrayList<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
                    actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.table.actions.normalizedfieldguid.label")) { //$NON-NLS-1$
                        // selects a normalized field for all selected entries
                        public void actionPerformed(ActionEvent e) {
                            java.util.List<RedundantEntry> selectedEntries = actionTable.getSelectedEntries();
                            for (RedundantEntry selectedEntry : selectedEntries) {
                                selectedEntry.normalizeGUID();
                            }
                            // Tells the table that the normalized GUID column changed for the
                            // edited rows.
                            actionTable.getCoreTableModel().fireTableDataChanged();
                        }
                    }, true, true));
                    actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.action.donotnormalize.header.label")) { //$NON-NLS-1$
                        // does not select a normalized field for all selected entries
                        public void actionPerformed(ActionEvent e) {
                            java.util.List<RedundantEntry> selectedEntries = actionTable.getSelectedEntries();
                            for (RedundantEntry selectedEntry : selectedEntries) {
                                selectedEntry.setNormalizedGUID(null);
                            }
                            actionTable.getCoreTableModel().fireTableDataChanged();
                        }
                    }, true, true));

                    actionTable = new ActionTable<RedundantEntry>(redundantEntryTableModel, 1, 2, actions, null, 2, bundleHelper);
                    // The model needs the table back to find the row's entry when it builds the
                    // combo editor, so this must follow the table's construction.
                    redundantEntryTableModel.setActionTable(actionTable);

                    content.add(actionTable,
                            new GridBagConstraints(0,row++,1,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0,0));

                    JPanel additionalOptions = new JPanel(new GridBagLayout());
                    int additionalRow = 0;

                    // The option boxes are stacked one per row in their own titled panel.
                    normalizeRVSBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizervs.header.label"), true);
                    additionalOptions.add(normalizeRVSBox,
                            new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    normalizePrintSetsBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizeprintsets.header.label"), true);
                    additionalOptions.add(normalizePrintSetsBox,
                    		new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    normalizeMT = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizemt.header.label"), true);
                    additionalOptions.add(normalizeMT,
                    		new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    normalizeCT = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizect.header.label"), true);
                    additionalOptions.add(normalizeCT,
                    		new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    normalizeQueries = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizequeries.header.label"), true);
                    additionalOptions.add(normalizeQueries,
                    		new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    normalizeLiveFilter = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.normalizelivefilter.header.label"), true);
                    additionalOptions.add(normalizeLiveFilter,
                    		new GridBagConstraints(0,additionalRow++, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

                    additionalOptions.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.additionaloptions.title.label")));

                    content.add(additionalOptions,
                            new GridBagConstraints(0,row++,1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,10,5), 0,0));

                    // Lays out the freshly added table and options.
                    content.revalidate();
                    // The flag is cleared before the manager revalidates, so allowNext already
                    // returns true by then.
                    scanning = false;
                    wizardManager.revalidate();
                }

            };
            swingWorker.start();
        }
    }

	/**
	 * Puts the live table model, not a copy, under ID_FIELDS so the next step sees the GUID
	 * choices as edited. The six flags are stored as autoboxed Booleans.
	 */
	@SuppressWarnings("unchecked")
	public void store(Map map) {
    	// store selected fields to be normalized
    	map.put(NormalizeFields.ID_FIELDS, actionTable.getCoreTableModel());
    	map.put(NormalizeFields.ID_NORMALIZE_RVS, normalizeRVSBox.isSelected());
    	map.put(NormalizeFields.ID_NORMALIZE_MT, normalizeMT.isSelected());
    	map.put(NormalizeFields.ID_NORMALIZE_CT, normalizeCT.isSelected());
    	map.put(NormalizeFields.ID_NORMALIZE_PS, normalizePrintSetsBox.isSelected());
    	map.put(NormalizeFields.ID_NORMALIZE_QUERIES, normalizeQueries.isSelected());
    	map.put(NormalizeFields.ID_NORMALIZE_LIVE_FILTER, normalizeLiveFilter.isSelected());
    }
}
