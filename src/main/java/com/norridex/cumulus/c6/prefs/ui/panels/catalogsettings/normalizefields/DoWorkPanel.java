/*
 * Runs the field normalization chosen on earlier wizard pages and reports its progress in a log
 * list and a progress bar. initData reads the redundant-entry table model and the per-area flags
 * from the shared wizard data map. A SwingWorker then runs seven steps in fixed order. The first
 * step asks each catalog to replace old field GUIDs and records every replacement that succeeded.
 * The later steps use that replacements map to rewrite field UIDs in record view sets, metadata
 * templates, catalog templates, print sets, queries and role live filters. When the worker
 * finishes, working is cleared so that only the Close button becomes usable; Previous and Cancel
 * stay disabled throughout.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.CatalogTemplateList;
import com.norridex.cumulus.prefs.MetadataTemplate;
import com.norridex.cumulus.prefs.MetadataTemplateEntry;
import com.norridex.cumulus.prefs.MetadataTemplateEntryList;
import com.norridex.cumulus.prefs.MetadataTemplatesList;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.Query;
import com.norridex.cumulus.prefs.RecordField;
import com.norridex.cumulus.prefs.RecordFieldList;
import com.norridex.cumulus.prefs.RecordQueriesList;
import com.norridex.cumulus.prefs.RecordViewList;
import com.norridex.cumulus.prefs.RecordViewSet;
import com.norridex.cumulus.prefs.RecordViewSetList;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.usermanagement.AuthenticationManager;
import com.norridex.cumulus.usermanagement.CatalogLiveFilter;
import com.norridex.cumulus.usermanagement.CatalogLiveFilterQuery;
import com.norridex.cumulus.usermanagement.LiveFiltering;
import com.norridex.cumulus.usermanagement.Role;
import com.norridex.cumulus.utils.Str;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 *
 * A wizard page where the normalization is performed. After the work is done,
 * the panel is unlocked, allowing to close the wizard.
 *
 */
public class DoWorkPanel extends DefaultWizardPanel {
    /**
     * Read-only log view. Each entry is one message string appended by appendMessage.
     */
    private JList list;
    private WizardManager wizardManager;
    private CatalogSettings catalogSettings;
    /**
     * Starts true, so allowNext reports false and initData starts the worker. The worker's
     * finished() sets it to false, which enables Close and stops initData from running the
     * normalization again.
     */
    private boolean working = true;
    /**
     * Backing model for the log list. Entries are added only through appendMessage, except for the
     * initial please-wait entry.
     */
    private MyListModel dataModel;
    private JProgressBar progressBar;

	/**
	 * Initialises the panel
	 *
	 * @param wizardManager
	 */
    public DoWorkPanel(WizardManager wizardManager, CatalogSettings catalogSettings) {
        this.wizardManager = wizardManager;
        this.catalogSettings = catalogSettings;
        // The fields are assigned before the layout is built.
        initComponents();
    }

    /**
     * Lays out this panel
     */
    public void initComponents() {
        setLayout(new java.awt.BorderLayout());

        JPanel content = new JPanel(new java.awt.GridBagLayout());
        
        dataModel = new MyListModel();

        // The list opens with a please-wait entry. Worker messages are appended after it.
        dataModel.add(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.field.pleasewait.label"));
        
        list = new JList(dataModel);
        list.setCellRenderer(new ListCellRenderer());
        // Disabled so the user cannot select log entries; the list only displays them.
        list.setEnabled(false);
        content.add(new JScrollPane(list), new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 10), 0, 0));

        progressBar = new JProgressBar();
        // With string painting on, the bar shows its default percentage text, based on the step
        // count set in initData.
        progressBar.setStringPainted(true);

        content.add(progressBar, new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(10, 10, 10, 10), 0, 0));


        add(content, java.awt.BorderLayout.CENTER);
    }

    /**
     * The next button is enabled once the work is done
     *
     * @return
     */
    public boolean allowNext() {
        // Stays false until the worker's finished() has run and the wizard has been revalidated.
        return !working;
    }

	/**
	 * The previous button is disabled in this panel
	 *
	 * @return
	 */
    public boolean allowPrevious() {
        return false;
    }

    /**
     * The label of the next button is 'Close'
     */
    public String getNextButtonLabel() {
        return bundleHelper.getStringFromBundle("prefs.dialog.close.label");
    }

    /**
     * Let's the close button close the whole wizard
     */
    public Action getNextAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is hidden first and then disposed, which releases its native
                // resources.
                wizardManager.getWizardDialog().setVisible(false);

                wizardManager.getWizardDialog().dispose();
            }
        };
    }

	/**
	 * This panel gathers no data to store
	 *
	 * @param data
	 */
    public void store(Map data) {
    }

	/**
	 * The description as it appears as title
	 *
	 * @return
	 */
    public String getTitleDescription() {
        return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.field.desc.label");
    }

	/**
	 * The title as it appeas as wizard title
	 *
	 * @return
	 */
    public String getTitleHeader() {
        return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.field.header.label");
    }

    /**
     * The cancel button is disabled in this panel
     *
     * @return
     */
    public boolean allowCancel() {
        return false;
    }

    /**
     * Does all the work in a seperate thread
     *
     * @param wizardManager
     * @param data
     */
    public void initData(WizardManager wizardManager, Map data) {
        // Only the first call while the worker has not yet finished starts work. A later call, for
        // example during revalidation after finishing, leaves the panel as it is.
        if (working) {
			final RedundantEntryTableModel tableModel = (RedundantEntryTableModel)data.get(NormalizeFields.ID_FIELDS);
            // Each flag defaults to true when its key is missing from the data map. If the key is
            // present, its stored Boolean decides.
            boolean normalizeRVS = !data.containsKey(NormalizeFields.ID_NORMALIZE_RVS) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_RVS);
            boolean normalizeMT = !data.containsKey(NormalizeFields.ID_NORMALIZE_MT) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_MT);
            boolean normalizeCT = !data.containsKey(NormalizeFields.ID_NORMALIZE_CT) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_CT);
            boolean normalizePS = !data.containsKey(NormalizeFields.ID_NORMALIZE_PS) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_PS);
            boolean normalizeQueries = !data.containsKey(NormalizeFields.ID_NORMALIZE_QUERIES) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_QUERIES);
            boolean normalizeLiveFilter = !data.containsKey(NormalizeFields.ID_NORMALIZE_LIVE_FILTER) || (Boolean)data.get(NormalizeFields.ID_NORMALIZE_LIVE_FILTER);

			// Maps each old field GUID to its normalized GUID. Only pairs whose catalog message
			// was sent without an exception are added, so a failed catalog leaves its old GUID
			// unpatched in the later steps, unless another catalog recorded it.
			final Map<GUID, GUID> replacements = new HashMap<GUID, GUID>();

            // Keyed by catalog name: the old GUIDs successfully replaced in that catalog. Step 7
            // uses it to limit each catalog's live filter to its own replacements.
            final Map<String, Set<GUID>> replacementsForCatalog = new HashMap<String, Set<GUID>>();

            // One unit per step. increaseProgress is called after each step, including skipped
            // ones, so the bar reaches 7 even when some flags are off.
            progressBar.setMaximum(7); // 7 actions to do
            progressBar.setValue(0);

			SwingWorker swingWorker = new SwingWorker() {
				// The steps run one after another. Each step catches its own exceptions and logs a
				// message, so one failing item does not stop the remaining items or steps. The
				// exception is step 7, where a CumulusException ends the whole step.
				public Object construct() {
                    // Step 1: normalize records!

					MultiRecordItemCollection multiRecordItemCollection = catalogSettings.getPreferences().getMultiRecordItemCollection();

					// Each entry carries a normalized GUID and a map from catalog index to the
					// GUID that field has in that catalog.
					List<RedundantEntry> redundantEntries = tableModel.getElements();

					for (RedundantEntry redundantEntry : redundantEntries) {
						GUID normalizedGUID = redundantEntry.getNormalizedGUID();

						// Entries without a normalized GUID are not normalized at all and produce
						// no log message.
						if (normalizedGUID == null) {
							continue;
						}

						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.field.start.label", new Object[]{redundantEntry.getFieldName()}));

						// For every catalog, send a message to replace the GUID, then add the replacement to the given replacements map
						Map<Integer, GUID> fieldsToNormalize = redundantEntry.getFieldsToNormalize();

						for (Map.Entry<Integer, GUID> entry : fieldsToNormalize.entrySet()) {
							GUID oldGUID = entry.getValue();

							// Catalogs whose field already has the normalized GUID need neither a
							// message nor a replacement entry.
							if (oldGUID.equals(normalizedGUID)) {
								continue;
							}

							// The map key is used as the index into the multi-catalog item
							// collection.
							Catalog catalog = multiRecordItemCollection.getItemCollection(entry.getKey()).getCatalog();

							String catalogName = catalog.getName();

							try {
								// Send a message to the catalog to do the replacements

								catalog.sendMessage("{1209fdaf-2811-48fe-a118-75810baf2184}", oldGUID.toString() + normalizedGUID.toString(), "AssetRecords");

								// Recorded only after sendMessage returned without throwing. If
								// the same old GUID occurs again, the later normalized GUID
								// overwrites the earlier one.
								replacements.put(oldGUID, normalizedGUID);

								Set<GUID> replacementsForSingleCatalog = replacementsForCatalog.get(catalogName);

								if (replacementsForSingleCatalog == null) {
									replacementsForSingleCatalog = new HashSet<GUID>();

									replacementsForCatalog.put(catalogName, replacementsForSingleCatalog);
								}

								replacementsForSingleCatalog.add(oldGUID);
							} catch (Exception e) {
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.field.error.label", new Object[]{redundantEntry.getFieldName(), catalogName}));
								e.printStackTrace();
							}
						}
					}

                    // The first step is counted as done even if some catalogs failed.
                    increaseProgress();

					ServerRoot serverRoot = catalogSettings.getPreferences().getServerRoot();

                    // Step 2: patch all RVS'
                    if (normalizeRVS) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.rvs.start.label"));

						RecordViewSetList recordViewSetList = serverRoot.getServerSettings().getRecordViewSetList();

						List<RecordViewSet> recordViewSets = recordViewSetList.getRecordViewSets();

						for (RecordViewSet recordViewSet : recordViewSets) {
							try {
								String recordViewSetName = recordViewSet.getName();

								// Both the set's own record view list and every table's list are
								// patched. The set is saved once if any of them changed.
								boolean changed = patchRecordViewList(recordViewSetName, recordViewSet.getRecordViewList(), replacements);

								for (String recordViewSetTableName : recordViewSet.getRecordViewSetTableList().getRecordViewSetTableNames()) {
									if (patchRecordViewList(recordViewSetName, recordViewSet.getRecordViewSetTableList().getRecordViewSetTable(recordViewSetTableName).getRecordViewList(), replacements)) {
										changed = true;
									}
								}

								if (changed) {
									recordViewSet.save();
								}
							} catch (Exception e) {
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.rvs.error.label", new Object[]{recordViewSet}));
								e.printStackTrace();
							}
						}
                    }

                    increaseProgress();

                    // Step 3: patch all MT's
					if (normalizeMT) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.mt.start.label"));

						// In order to be able to modify metadata template entries, we have to find the setFieldUID() method through reflection, because this method is package protected.
						Method setUID = null;

						MetadataTemplatesList metadataTemplatesList = serverRoot.getServerSettings().getMetadataTemplatesList();

						List<MetadataTemplate> metadataTemplates = metadataTemplatesList.getMetadataTemplates();

						for (MetadataTemplate metadataTemplate : metadataTemplates) {
							boolean changed = false;

							try {
								MetadataTemplateEntryList metadataTemplateEntryList = metadataTemplate.getMetadataTemplateEntryList();

								// A working copy of the template's entry GUIDs. It is updated as
								// entries are renamed, so later replacements see the new state.
								Set<GUID> setGUIDs = new HashSet<GUID>(metadataTemplateEntryList.getEntryGUIDs());

								for (Map.Entry<GUID, GUID> entry : replacements.entrySet()) {
									GUID oldGUID = entry.getKey();

									if (setGUIDs.contains(oldGUID)) {
										GUID newGUID = entry.getValue();

										// For example, with replacements A→N and B→N and a
										// template holding A and B: A is renamed to N and N is
										// added to the set, so B is then deleted instead of
										// creating a second N entry.
										if (setGUIDs.contains(newGUID)) {
											// The replacement GUID is already used, just remove this one
											metadataTemplateEntryList.delete(metadataTemplateEntryList.getEntry(oldGUID.toString()));
										} else {
											if (setUID == null) {
												setUID = MetadataTemplateEntry.class.getDeclaredMethod("setFieldUID", String.class);

												setUID.setAccessible(true);
											}
											
											setUID.invoke(metadataTemplateEntryList.getEntry(oldGUID.toString()), newGUID.toString());

											setGUIDs.add(newGUID);
										}

										// Any matched old GUID marks the template for saving,
										// whether its entry was renamed or deleted.
										changed = true;
									}
								}

								if (changed) {
									metadataTemplate.save();
								}
							} catch (Exception e) {
								// An exception leaves the rest of this template unpatched and
								// unsaved; the loop continues with the next template.
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.mt.error.label", new Object[]{metadataTemplate.getName()}));
								e.printStackTrace();
							}
						}
					}

                    increaseProgress();

                    // Step 4: patch all CT's
					if (normalizeCT) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ct.start.label"));

						// In order to be able to modify CatalogField objects, we have to find the setGUID() method through reflection, because this method is package protected
						Method[] setUID = new Method[1];

						CatalogTemplateList catalogTemplates = serverRoot.getServerSettings().getCatalogTemplates();

						List<String> catalogTemplateNames = catalogTemplates.getCatalogTemplateNames();

						for (String catalogTemplateName: catalogTemplateNames) {
							try {
								CatalogTemplate catalogTemplate = catalogTemplates.getCatalogTemplate(catalogTemplateName);

								CatalogFieldList catalogRecordFieldList = catalogTemplate.getLayout().getCatalogRecordFieldList();

								// The error key is passed in so that a per-field reflection
								// failure is logged under this template's name.
								if (patchCatalogFieldList(replacements, setUID, catalogRecordFieldList, catalogTemplateName, "prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ct.error.label")) {
									catalogTemplate.save();
								}
							} catch (Exception e) {
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ct.error.label", new Object[]{catalogTemplateName}));
								e.printStackTrace();
							}
						}
					}

                    increaseProgress();

                    // Step 5: patch all PrintSets
					if (normalizePS) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ps.start.label"));

						// In order to be able to modify RecordField objects, we have to find the setUID() method through reflection, because this method is package protected
						Method[] setUID = new Method[1];

						List<PrintSet> printSets = serverRoot.getServerSettings().getPrintSetsList().getPrintSets();

						for (PrintSet printSet : printSets) {
							try {
								RecordFieldList recordFieldList = printSet.getPrintSetAdvanced().getRecordFieldList();

								if (patchRecordFieldList(replacements, setUID, recordFieldList, printSet.getName(), "prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ps.error.label")) {
									printSet.save();
								}
							} catch (Exception e) {
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.ps.error.label", new Object[]{printSet.getName()}));
								e.printStackTrace();
							}
						}
					}

                    increaseProgress();

                    // Step 6: Replace GUID in all queries

					if (normalizeQueries) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.queries.start.label"));

						RecordQueriesList recordQueriesList = serverRoot.getServerSettings().getRecordQueriesList();

						List<String> queriesNames = recordQueriesList.getQueriesNames();

						for (String queriesName : queriesNames) {
							try {
								Query query = recordQueriesList.getQuery(queriesName);

								// Out parameter: patchQueryString sets it when it replaced at
								// least one GUID, so unchanged queries are not written back.
								boolean[] changed = new boolean[] { false };

								String queryString = patchQueryString(query.getQuery(), replacements, changed);

								if (changed[0]) {
									query.setQuery(queryString);

									query.save();
								}
							} catch (Exception e) {
								appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.queries.error.label", new Object[]{queriesName}));
								e.printStackTrace();
							}
						}
					}

                    increaseProgress();

                    // Step 7: LiveFiltering

					if (normalizeLiveFilter) {
						appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.livefilter.start.label"));

						try {
							// The same try covers every role. A CumulusException from any role
							// ends the live filter step, and later roles are not processed.
							AuthenticationManager authenticationManager = AuthenticationManager.getAuthenticationManager(catalogSettings.getPreferences().getMultiRecordItemCollection().getServer());

							String[] roleNames = authenticationManager.getRoleNamesAsArray();

							for (String roleName : roleNames ) {
								Role role = authenticationManager.getRole(roleName);

								boolean roleChanged = false;

								LiveFiltering liveFiltering = role.getLiveFiltering();

								// Only catalogs that had at least one successful replacement in
								// step 1 are checked.
								for (Map.Entry<String, Set<GUID>> entry : replacementsForCatalog.entrySet()) {
									String catalogName = entry.getKey();

									CatalogLiveFilter catalogLiveFilter = liveFiltering.getCatalogLiveFilter(catalogName);

									// Roles without a live filter for this catalog are skipped.
									if (catalogLiveFilter == null) {
										continue;
									}

									boolean[] changed = new boolean[] { false };

									CatalogLiveFilterQuery catalogLiveFilterQuery = catalogLiveFilter.getCatalogLiveFilterQuery();

									// A copy of the full replacements map, narrowed to the old
									// GUIDs replaced in this catalog. A GUID replaced only in
									// another catalog is therefore left in this filter.
									Map<GUID, GUID> replacementsLocal = new HashMap<GUID, GUID>(replacements);

									replacementsLocal.keySet().retainAll(replacementsForCatalog.get(catalogName));

									String queryString = patchQueryString(catalogLiveFilterQuery.getRecordFilter(), replacementsLocal, changed);

									if (changed[0]) {
										catalogLiveFilterQuery.setRecordFilter(queryString);
										
										roleChanged = true;
									}
								}

								// A role is saved at most once, after all of its catalog filters
								// have been patched.
								if (roleChanged) {
									role.save();
								}
							}
						} catch (CumulusException e) {
							appendMessage(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.normalizing.livefilter.error.label"));
							e.printStackTrace();
						}
					}

					return null;
                }

				/**
				 * When finished, fill the progress bar and unlock the panel
				 */
                public void finished() {
                    // The order here matters: working is cleared before revalidate, so the wizard
                    // reads allowNext as true.
                    working = false;

                    // Max and value are both set to 1 so the bar shows full, whatever value it
                    // reached.
                    progressBar.setMaximum(1);
                    progressBar.setValue(1);

                    wizardManager.revalidate();
                }
            };


            swingWorker.start();
        }
    }

	/**
	 * Replaces occurrences of all keys in the given <code>replacements</code> map with their respective values.
	 *
	 * @param queryString
	 * @param replacements
	 * @param changed
	 * @return
	 */
	private String patchQueryString(String queryString, Map<GUID, GUID> replacements, boolean[] changed) {
		// Null or empty query text is returned unchanged, and changed is not touched.
		if (!Str.isEmpty(queryString)) {
			// Matching runs on a lowercase copy, so the query's own casing does not block a match
			// with a lowercase key string. The original text is what gets rewritten.
			String lowerCase = queryString.toLowerCase();

			for (Map.Entry<GUID, GUID> entry : replacements.entrySet()) {

				int guidOffset;

				// Replaces every occurrence of one key before moving on to the next key. The loop
				// stops when indexOf finds nothing.
				do {
					if ((guidOffset = lowerCase.indexOf(entry.getKey().toString())) > -1) {
						// The replaced span is a fixed 38 characters starting at the match offset.
						// The replacement value's text is inserted in its place.
						queryString = queryString.substring(0, guidOffset) + entry.getValue().toString() + queryString.substring(guidOffset + 38);

						// The lowercase copy is rebuilt after every substitution, so offsets from
						// the next search apply to the current text.
						lowerCase = queryString.toLowerCase();

						changed[0] = true;
					}
				} while ( guidOffset > -1);

			}
		}

		return queryString;
	}

	/**
	 * Replaces all occurrences of keys of the <code>replacement</code> map with their respective values.
	 * 
	 * @param recordViewSet
	 * @param recordViewList
	 * @param replacements
	 * @return
	 */
	private boolean patchRecordViewList(String recordViewSet, RecordViewList recordViewList, Map<GUID, GUID> replacements) {
		boolean changed = false;

		// In order to be able to modify RecordField objects, we have to find the setUID() method through reflection, because this method is package protected
		Method[] setUID = new Method[1];

		Collection<String> recordViewUIDs = recordViewList.getRecordViewUIDs();

		for (String recordViewUID : recordViewUIDs) {
			RecordFieldList recordFieldList = recordViewList.getRecordView(recordViewUID).getRecordFieldOptions().getRecordFieldList();

			// Every record view is patched even after one reports a change. The error key names
			// the record view set.
			if (patchRecordFieldList(replacements, setUID, recordFieldList, recordViewSet, "prefs.dialog.catalogsettings.actions.normalizefields.normalizing.rvs.error.label")) {
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Replaces occurrences of keys of the <code>replacements</code> map with their respective values in the given <code>recordFieldList</code>. If something goes
	 * wrong, gives an error message using the given <code>setName</code> for to pass on to the error I18n string.
	 *
	 * @param replacements
	 * @param setUID
	 * @param recordFieldList
	 * @param setName
	 * @param errorI18n
	 * @return
	 */
	private boolean patchRecordFieldList(Map<GUID, GUID> replacements, Method[] setUID, RecordFieldList recordFieldList, String setName, String errorI18n) {
		boolean changed = false;

		// A working copy of the list's UIDs. The new UID is added after a rename, so a later
		// mapping to the same new UID deletes its field instead of duplicating it.
		Set<GUID> guidsInSet = new HashSet<GUID>(recordFieldList.getRecordFieldUIDs());

		for (Map.Entry<GUID, GUID> entry : replacements.entrySet()) {
			GUID oldUID = entry.getKey();

			if (guidsInSet.contains(oldUID)) {
				GUID newUID = entry.getValue();

				// If the target UID is already in the list, the old field is removed instead of
				// renamed.
				if (guidsInSet.contains(newUID)) {
					// The replacement GUID is already used, just remove this one
					recordFieldList.remove(recordFieldList.getRecordField(oldUID.toString()));
				} else {
					RecordField recordField = recordFieldList.getRecordField(oldUID.toString());

					try {
						// The method is looked up on first need and stored in the caller's holder,
						// so later calls with the same holder reuse it.
						if (setUID[0] == null) {
							setUID[0] = RecordField.class.getDeclaredMethod("setUID", String.class);

							setUID[0].setAccessible(true);
						}

						setUID[0].invoke(recordField, newUID.toString());

						guidsInSet.add(newUID);
					} catch (Exception e) {
						appendMessage(bundleHelper.getStringFromBundle(errorI18n, new Object[]{setName}));
					}
				}

				// Set whenever the old UID was present, whichever branch ran.
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Same as <code>patchRecordFieldList</code>, but for <code>CatalogFieldList</code> objects
	 *
	 * @param replacements
	 * @param setUID
	 * @param recordFieldList
	 * @param setName
	 * @param errorI18n
	 * @return
	 */
	private boolean patchCatalogFieldList(Map<GUID, GUID> replacements, Method[] setUID, CatalogFieldList recordFieldList, String setName, String errorI18n) {
		boolean changed = false;

		// Works like patchRecordFieldList, with the same working-set rule for new UIDs.
		Set<GUID> guidsInSet = new HashSet<GUID>(recordFieldList.getCatalogFieldUIDs());

		for (Map.Entry<GUID, GUID> entry : replacements.entrySet()) {
			GUID oldUID = entry.getKey();

			if (guidsInSet.contains(oldUID)) {
				GUID newUID = entry.getValue();

				if (guidsInSet.contains(newUID)) {
					// The replacement GUID is already used, just remove this one
					recordFieldList.remove(recordFieldList.getCatalogField(oldUID.toString()));
				} else {
					CatalogField catalogField = recordFieldList.getCatalogField(oldUID.toString());

					try {
						if (setUID[0] == null) {
							// Unlike the record field case, the setter here takes a GUID object
							// rather than its string form.
							setUID[0] = CatalogField.class.getDeclaredMethod("setGUID", GUID.class);

							setUID[0].setAccessible(true);
						}

						// The GUID itself is passed, matching the setter's parameter type.
						setUID[0].invoke(catalogField, newUID);

						guidsInSet.add(newUID);
					} catch (Exception e) {
						appendMessage(bundleHelper.getStringFromBundle(errorI18n, new Object[]{setName}));
					}
				}

				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Increases the progress bar, thread-safe
	 */
    private void increaseProgress() {
        // construct() runs in a separate worker thread, so the bar is updated from a queued
        // Runnable. The read-and-increment happens inside it.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(progressBar.getValue() + 1);
            }
        });
    }

	/**
	 * Appends a message to the list, thread-safe
	 */
    private void appendMessage(final String message) {
        // The model change and the scroll both run inside the queued Runnable rather than directly
        // in the caller.
        ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
			@SuppressWarnings({"unchecked"})
			public void run() {
                dataModel.add(message);

                // Scrolls to the last cell so the newest message stays visible.
                list.scrollRectToVisible(list.getCellBounds(dataModel.size() - 1, dataModel.size() - 1));
            }
        });
    }

	/**
	 * List model for the log
	 */
    private static class MyListModel extends DefaultListModel {
        /**
         * Stores entries as plain strings in append order.
         */
        public MyListModel() {
        }

		/**
		 * Suppressed because the DefaultListModel is used as a raw type.
		 */
		@SuppressWarnings({"unchecked"})
        public void add(String message) {
            // Appends at the end of the list.
            super.addElement(message);
        }
    }

	/**
	 * Renderer for list items
	 */
    private class ListCellRenderer extends DefaultListCellRenderer {
        public ListCellRenderer() {
        }

        /**
         * Shows an Icon value as an icon with empty text. Any other value is shown through its
         * toString, and null becomes empty text.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {

            setComponentOrientation(list.getComponentOrientation());

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value instanceof Icon) {
                setIcon((Icon)value);
                setText("");
            } else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setFont(list.getFont());

            // noFocusBorder is inherited from DefaultListCellRenderer. The focus highlight border
            // comes from the look and feel.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }

    }
}
