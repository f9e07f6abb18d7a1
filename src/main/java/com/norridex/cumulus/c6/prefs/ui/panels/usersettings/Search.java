/*
 * Builds the search page of the user-settings preferences: an icon list on the left picks which
 * registered panel fills the content area, and the one real panel holds the controls for category
 * search, quick search fields and sorting after search. Each control starts from the shared
 * UserSettingsSearchPack and writes its new state straight back through its own listener, so the
 * pack is updated while the user edits. The quick search list exists twice, as a FieldListModel
 * for display and as the pack's QuickSeachFieldList, and the add and remove actions change both
 * together. Field choices come from the module registry's record fields and from the per-catalog
 * field definitions that Preferences holds.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.common.utils.ui.swing.widgets.actionlist.ActionList;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.GenericFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.constants.SortDirection;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Relies on ReconfigurablePanel for the integer-keyed panel registry (registerPanel, getPanel,
 * panelRegistry) that the icon list switches between.
 */
public class Search extends ReconfigurablePanel {
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Search.class.getClassLoader(), "preferences");
	
	/** Contains the {@link GUID}s of the fields that cannot be used for quick search */
	private final static List<GUID> INVALID_QUICKSEARCH_FIELDS = new ArrayList<>(2);
	static {
		// getAvailableFields checks these against each field's own GUID, so a listed field is kept
		// out both directly and when it is reached through a linked catalog.
		INVALID_QUICKSEARCH_FIELDS.add(new GUID("{AF4B2E25-5F6A-11D2-8F20-0000C0E166DC}"));
		INVALID_QUICKSEARCH_FIELDS.add(new GUID("{AF4B2E26-5F6A-11D2-8F20-0000C0E166DC}"));
	}

	/**
	 * Index of the only icon-list entry, and also the registry key of its panel; any other
	 * selection index falls back to the empty panel registered under -1.
	 */
	private static final int ICONLIST_APPLICATION = 0;

	private final JPanel contentPanel = new JPanel(new GridBagLayout());
	/**
	 * One constraints object is reused for every panel swap; both weights are 1.0 and fill is
	 * BOTH, so the shown panel takes the whole content area.
	 */
	private final GridBagConstraints contentPanelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

	/**
	 * Every listener below writes to this pack, so it must be assigned before initComponents
	 * builds those listeners.
	 */
	private UserSettingsSearchPack searchSettings;

	/**
	 * Maps a plain option key to the numeric field whose value prepareToSavePack copies into the
	 * pack under that key.
	 */
	private Map<Integer, NumbersOnlyTextField> textfieldRegistry = new HashMap<Integer, NumbersOnlyTextField>(6);
	private UserSettings userSettings;
	/**
	 * Set while the application panel is built; both action classes read its model and selection,
	 * so they only work after createCumulusApplicationSearchPanel has run.
	 */
	private ActionList actionList;
	/**
	 * The pack's own quick search list; the add and remove actions change it together with the
	 * list model so the two stay in step.
	 */
	private QuickSeachFieldList quickSeachFieldList;

	/**
	 * Shared by the first sort of the list model and by the re-sort after each add.
	 */
	private static final Comparator<QuickSearchField> quickSearchListComparator = new QuickSearchFieldComparator(); 
	
	public Search(UserSettings us) {
		super();
		userSettings = us;
		// The settings pack is fetched first because initComponents, through registerPanels, reads
		// it to set every control's starting state.
		this.searchSettings = us.getSearchSettings();
		initComponents();
	}

	/**
	 * Walks every registered panel, including the empty default one and panels not shown at the
	 * moment, and sets the enabled state on each nested component.
	 */
	public void setChildsEnabled(boolean value) {
		for (JPanel panel : panelRegistry.values()) {
			ComponentHelper.setEnabledRecursive(panel, value);
		}
	}

	private void initComponents() {
		setLayout(new java.awt.BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// contentPanel stays in CENTER for the life of the page; only its single child is swapped
		// when the icon list selection changes.
		add(contentPanel, java.awt.BorderLayout.CENTER);

		final IconList iconList = new IconList(getClass().getName());
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.iconlist.application.label", false), bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.search.iconlist.application.image")));

		iconList.setVisibleRowCount(1);
		JScrollPane iconListScrollPane = new JScrollPane(iconList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(iconListScrollPane, BorderLayout.WEST);

		// Panels are built before the selection listener is added, so getPanel always finds both
		// keys when the listener runs.
		registerPanels();

		iconList.addListSelectionListener(new ListSelectionListener() {
			@Override
            public void valueChanged(ListSelectionEvent e) {
				int selection = iconList.getSelectedIndex();
				// Any index other than 0, including -1 when the selection is cleared, shows the
				// empty default panel.
				switch (selection) {
				case ICONLIST_APPLICATION:
					// removeAll comes first so contentPanel holds exactly one panel after each
					// swap.
					contentPanel.removeAll();
					contentPanel.add(getPanel(ICONLIST_APPLICATION), contentPanelConstraints);
					break;
				default:
					contentPanel.removeAll();
					contentPanel.add(getPanel(-1), contentPanelConstraints);
					break;
				}
				// The component tree changed after it was displayed, so layout and painting are
				// redone by hand.
				contentPanel.validate();
				contentPanel.repaint();

				// Asks the preferences object to check its size once the new panel is in place.
				userSettings.getPreferences().checkSize();
			}
		});
		// Called after the listener is attached, so any selection it restores reaches the listener
		// and fills the content area.
		iconList.loadLastSelection();
	}

	private void registerPanels() {
		// The application panel is built eagerly here, which creates all of its controls and
		// listeners at construction time.
		registerPanel(ICONLIST_APPLICATION, createCumulusApplicationSearchPanel());

		JPanel defaultPanel = new JPanel();
		registerPanel(-1, defaultPanel);

	}

	@SuppressWarnings("serial")
	private JPanel createCumulusApplicationSearchPanel() {
		JPanel content = new JPanel(new GridBagLayout());
		// Each section takes the next row of this single column; globalRow++ keeps the four
		// sections in order from top to bottom.
		int globalRow = 0;

		final JPanel categoryListSearchFindsRecordsPanel = new JPanel(new GridLayout(2, 1));

		// 0 = match at least one selected category, 1 = match all selected categories
		final JRadioButton matchAtLeastOneSelectedCategory = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorylistsearchfindsrecords.matchatleastonecategory.label", false), searchSettings.getMatchAtLeastOneOrAll() == 0);
		final JRadioButton matchAllSelectedCategories = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorylistsearchfindsrecords.matchallselectedcategories.label", false), searchSettings.getMatchAtLeastOneOrAll() == 1);

		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(matchAtLeastOneSelectedCategory);
		buttonGroup.add(matchAllSelectedCategories);

		categoryListSearchFindsRecordsPanel.add(matchAtLeastOneSelectedCategory);
		categoryListSearchFindsRecordsPanel.add(matchAllSelectedCategories);
		categoryListSearchFindsRecordsPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorylistsearchfindsrecords.bordertitle.label", false)));

		content.add(categoryListSearchFindsRecordsPanel, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// A switch fires this for the button losing selection and for the one gaining it; each
		// call reads the current selection, so both write the same value, for example 1 after
		// choosing "all".
		ItemListener itemListener = new ItemListener() {
			@Override
            public void itemStateChanged(ItemEvent e) {
				searchSettings.setMatchAtLeastOneOrAll(matchAtLeastOneSelectedCategory.isSelected() ? 0 : 1);
			}
		};
		matchAllSelectedCategories.addItemListener(itemListener);
		matchAtLeastOneSelectedCategory.addItemListener(itemListener);


		// category search also finds records of
		{
			final JPanel categorySearchAlsoFindsRecordsOfPanel = new JPanel(new GridBagLayout());

			final JCheckBox catsAboveSelected = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.categoriesaboveselected.label"), searchSettings.getSearchFindsAbove());
			final JCheckBox catsBelowSelected = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.categoriesbelowselected.label"), searchSettings.getSearchFindsBelow());
			final JCheckBox andRelated = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.andrelated.label"), searchSettings.getSearchFindsRelated());

			// The three boxes write their flag straight to the pack on every toggle.
			catsAboveSelected.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					searchSettings.setSearchFindsAbove(catsAboveSelected.isSelected());
				}
			});

			catsBelowSelected.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					// The related option only applies when categories below are included, so it is
					// greyed out otherwise; its stored value is left as it was.
					andRelated.setEnabled(catsBelowSelected.isSelected());
					searchSettings.setSearchFindsBelow(catsBelowSelected.isSelected());
				}
			});

			andRelated.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					searchSettings.setSearchFindsRelated(andRelated.isSelected());
				}
			});
			// Item listeners fire only on change, so the starting enabled state of the related box
			// is set by hand.
			andRelated.setEnabled(catsBelowSelected.isSelected());

			// Each checkbox shares a row with its icon in column 1; the related box is indented 20
			// px under the below box, and the glue in column 2 takes the spare width.
			int categorySearchAlsoFindsRecordsOfPanelRow = 0;
			categorySearchAlsoFindsRecordsOfPanel.add(catsAboveSelected, new GridBagConstraints(0, categorySearchAlsoFindsRecordsOfPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(new JLabel(bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.categoriesaboveselected.image")), new GridBagConstraints(1, categorySearchAlsoFindsRecordsOfPanelRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(catsBelowSelected, new GridBagConstraints(0, categorySearchAlsoFindsRecordsOfPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(new JLabel(bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.categoriesbelowselected.image")), new GridBagConstraints(1, categorySearchAlsoFindsRecordsOfPanelRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(andRelated, new GridBagConstraints(0, categorySearchAlsoFindsRecordsOfPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(new JLabel(bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.andrelated.image")), new GridBagConstraints(1, categorySearchAlsoFindsRecordsOfPanelRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			categorySearchAlsoFindsRecordsOfPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, categorySearchAlsoFindsRecordsOfPanelRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			categorySearchAlsoFindsRecordsOfPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.categorysearchalsofindsrecordsof.bordertitle.label", false)));

			content.add(categorySearchAlsoFindsRecordsOfPanel, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
	
		// quick search
		{
			// Reports its minimum size as preferred, so the layout starts this section at its
			// minimum and only grows it through its 1.0 weights.
			JPanel quickSearchConfig = new JPanel(new GridBagLayout()) {
				@Override
				public Dimension getPreferredSize() {
					return super.getMinimumSize();
				}
			};
			int qsRow = 0;

			// The two buttons are the inverse of each other: default list when the pack does not
			// use its own field list, user list when it does.
			final JRadioButton useDefaultQuickSearchList = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.usedefaultquicksearchfieldlist.label"), !searchSettings.useQuickSearchFieldList());
			final JRadioButton useUserQuickSearchList = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.usequicksearchfieldlist.label"), searchSettings.useQuickSearchFieldList());
			final ButtonGroup qsModeGroup = new ButtonGroup();
			qsModeGroup.add(useDefaultQuickSearchList);
			qsModeGroup.add(useUserQuickSearchList);

			quickSearchConfig.add(useDefaultQuickSearchList, new GridBagConstraints(0, qsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			final JCheckBox findInAllLanguagesBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.findinalllanguages.label"), searchSettings.getQuickSearchFindInAllLanguages());
			// The languages box is added and wired only for remote connections; otherwise it is
			// created but never shown, and qsListener still toggles its enabled state with no
			// visible effect.
			if(userSettings.getPreferences().isRemoteConnection()) {
				findInAllLanguagesBox.setEnabled(useDefaultQuickSearchList.isSelected());
				findInAllLanguagesBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						searchSettings.setQuickSearchFindInAllLanguages(findInAllLanguagesBox.isSelected());
					}
				});
				quickSearchConfig.add(findInAllLanguagesBox, new GridBagConstraints(0, qsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
			}
			quickSearchConfig.add(useUserQuickSearchList, new GridBagConstraints(0, qsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(2);
			actions.add(new ActionDescriptor(new AddQuickSearchFieldAction(), false));
			actions.add(new ActionDescriptor(new RemoveQuickSearchAction(), true, true));

			// The model starts as a copy of the pack's fields and is sorted by name, then GUID;
			// entries equal on both collapse to one in the TreeSet-based sort.
			quickSeachFieldList = searchSettings.getQuickSeachFieldList();
			FieldListModel listModel = new FieldListModel();
			listModel.addAll(quickSeachFieldList.getFields());
			listModel.sort(quickSearchListComparator);

			actionList = new ActionList(listModel, actions, 2, Search.bundleHelper);
			// The renderer looks up each entry's GUID string in the global field definition map to
			// show the current field name.
			actionList.getList().setCellRenderer(new MyCellRenderer(userSettings.getPreferences().getGlobalRecordFieldDefinitionMap()));

			// The list is indented 20 px under the user-list button, and its 1.0 weights let it
			// take the spare height of the section.
			quickSearchConfig.add(actionList, new GridBagConstraints(0, qsRow++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));

			quickSearchConfig.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.border.label")), BorderFactory.createEmptyBorder(0, 0, 5, 5)));

			content.add(quickSearchConfig, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

			// Fires for both buttons on a switch; the field list is editable only in user-list
			// mode, and the languages box only in default mode.
			ItemListener qsListener = new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					boolean selected = useUserQuickSearchList.isSelected();
					actionList.setEnabled(selected);
					searchSettings.setUseQuickSearchFieldList(selected);
					findInAllLanguagesBox.setEnabled(useDefaultQuickSearchList.isSelected());
				}
			};
			useDefaultQuickSearchList.addItemListener(qsListener);
			useUserQuickSearchList.addItemListener(qsListener);
			// Starting enabled state of the list, since the listener only reacts to later changes.
			actionList.setEnabled(useUserQuickSearchList.isSelected());
		}

		// after search display
		{
			JPanel sorting = new JPanel(new GridBagLayout());
			final JCheckBox keepSelectionAfterSearch = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.keepselection.label"), searchSettings.isKeepSelection());
			keepSelectionAfterSearch.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					searchSettings.setKeepSelection(keepSelectionAfterSearch.isSelected());
				}
			});

			final JCheckBox sortAfterSearch = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.keepsortingaftersearch.label"), searchSettings.isKeepSorting());
			sortAfterSearch.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					searchSettings.setKeepSorting(sortAfterSearch.isSelected());
				}
			});

			// Inital sorting
			JPanel initalSorter = new JPanel(new GridBagLayout());
			final JCheckBox sortNewOpenedCatalogBy = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.sortopenedcatalog.label"), searchSettings.automaticallySortNewlyOpenedCatalog());

			// Stored GUID string of the sort field; when empty, no extra entry is added and the
			// combo box keeps its first item.
			String uid = searchSettings.getAutomaticallySortNewlyOpenedCatalogFieldGUID();

			// Sorted by collated display name only, so the combo box lists names in collation
			// order, and two descriptors with the same name keep only the first one added.
			Set<FieldDescriptor> fieldSet = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>() {
				Collator collator = Preferences.getCollator();
				@Override
				public int compare(FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2) {
					return collator.compare(fieldDescriptor1.getFieldName(), fieldDescriptor2.getFieldName());
				}
			});
			fieldSet.addAll(createFieldList());

			// If the stored GUID is not among the sortable fields (compared ignoring case), a
			// GenericFieldDescriptor for it is added so the saved choice can still be shown and
			// selected.
			boolean foundInList = false;
			if(!Str.isEmpty(uid)) {
				for (FieldDescriptor fieldListEntry : fieldSet) {
					if(fieldListEntry.getFieldUID().equalsIgnoreCase(uid)) {
						foundInList = true;
						break;
					}
				}
				if(!foundInList) {
					fieldSet.add(new GenericFieldDescriptor(uid));
				}
			}
			// A combo box built from an array selects its first item; the loop below replaces that
			// with the stored field when one matches, before the listener exists, so this setup
			// writes nothing to the pack.
			final JComboBox sortByChooser = new JComboBox(fieldSet.toArray());
			if(!Str.isEmpty(uid)) {
				// try to find the object for the UID
				for (FieldDescriptor fieldListEntry : fieldSet) {
					if(fieldListEntry.getFieldUID().equalsIgnoreCase(uid)) {
						sortByChooser.setSelectedItem(fieldListEntry);
						break;
					}
				}
			}

			// Index 0 is ascending and 1 is descending; the listener and the startup code map
			// these indexes to SortDirection with find and getID.
			final JComboBox sortOrder = new JComboBox(new Object[] {
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.sortdirection.asc.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.sortdirection.desc.label")
			});
			// Turning automatic sorting off greys out the field and direction choosers but keeps
			// their stored values.
			sortNewOpenedCatalogBy.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					boolean active = sortNewOpenedCatalogBy.isSelected();
					sortByChooser.setEnabled(active);
					sortOrder.setEnabled(active);
					searchSettings.setAutomaticallySortNewlyOpenedCatalog(active);
				}
			});

			// Stores both the GUID and the display name of the chosen field; the null check covers
			// an event with no selected item.
			sortByChooser.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					FieldDescriptor fl = (FieldDescriptor) sortByChooser.getSelectedItem();
					if(fl != null) {
						searchSettings.setAutomaticallySortNewlyOpenedCatalogFieldGUID(fl.getFieldUID());
						searchSettings.setAutomaticallySortNewlyOpenedCatalogFieldName(fl.getFieldName());
					}
				}
			});

			// Starting enabled state of both choosers, since their listener only reacts to later
			// changes.
			sortByChooser.setEnabled(sortNewOpenedCatalogBy.isSelected());
			sortOrder.setEnabled(sortNewOpenedCatalogBy.isSelected());

			initalSorter.add(sortNewOpenedCatalogBy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			initalSorter.add(sortByChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
			initalSorter.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.sortdirection.label")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 0, 5), 0, 0));
			initalSorter.add(sortOrder, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 0), 0, 0));
			initalSorter.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			sortOrder.addItemListener(new ItemListener() {
				@Override
                public void itemStateChanged(ItemEvent e) {
					// Only the SELECTED event writes, so the DESELECTED event of the old item does
					// not store a direction.
					if(e.getStateChange() == ItemEvent.SELECTED) {
						searchSettings.setDefaultSortDirection(SortDirection.find(sortOrder.getSelectedIndex()));
					}
				}
			});
			try {
				// Runs after the listener is attached, so a change of index here also passes
				// through it; a null direction or an id outside 0..1 throws, and the catch falls
				// back to ascending.
				sortOrder.setSelectedIndex(searchSettings.getDefaultSortDirection().getID());
			} catch (Exception e) {
				sortOrder.setSelectedIndex(0);
			}

			int row = 0;
			// The three rows span three columns and are anchored west, so the check boxes and the
			// sorting block line up on the left edge.
			sorting.add(keepSelectionAfterSearch, new GridBagConstraints(0, row++, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			sorting.add(sortAfterSearch, new GridBagConstraints(0, row++, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			sorting.add(initalSorter, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			sorting.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.sorting.bordertitle.label", false)));

			content.add(sorting, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}

		return content;
	}	

	/**
	 * Collects the fields that can be sorted, keyed by GUID so each field appears once; the first
	 * source to supply a GUID wins, and a field counts only if FieldTypesHelper reports a sort
	 * index for its type and value interpretation.
	 */
	private List<FieldDescriptor> createFieldList() {
		Map<GUID, FieldDescriptor> fields = new HashMap<GUID, FieldDescriptor>();
		
		final Preferences preferences = userSettings.getPreferences();
		
		// core catalog system fields and all custom fields
		Collection<FieldListEntry> fl = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(preferences.getCumulusSession());
		FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(Search.class.getClassLoader(), "preferences");
		for (FieldListEntry fieldListEntry : fl) {
			if(!fields.containsKey(fieldListEntry.getFieldUID()) && fieldTypesHelper.hasSortIndex(fieldListEntry.getFieldType(), fieldListEntry.getValueInterpretation())) {
				fields.put(fieldListEntry.getFieldUID(), new FieldListEntryFieldDescriptor(fieldListEntry));
			}
		}			
		
		// with multiple catalog support all the fields contained in the other catalogs
		{
			// Second source: field definitions from the global map; only GUIDs not already added
			// from the first source are taken, so an entry from the registry is never replaced.
			Map<String, FieldDefinition> globalRecordFieldDefinitionMap = preferences.getGlobalRecordFieldDefinitionMap();
			for (Map.Entry<String, FieldDefinition> entry : globalRecordFieldDefinitionMap.entrySet()) {
				FieldDefinition fieldDefinition = entry.getValue();
				if(!fields.containsKey(fieldDefinition.getFieldUID()) && fieldTypesHelper.hasSortIndex(fieldDefinition.getFieldType(), fieldDefinition.getValueInterpretation())) {
					fields.put(fieldDefinition.getFieldUID(), new FieldDefinitionFieldDescriptor(fieldDefinition));
				}
			}
		}
		// The result follows HashMap order, which has no meaning; the caller puts it into a sorted
		// set.
		List<FieldDescriptor> result = new ArrayList<FieldDescriptor>(fields.size());
		result.addAll(fields.values());
		return result;
	}

	public void destroy() {
		// Only removes the child components; the pack and its listeners are left alone.
		removeAll();
	}


	public void prepareToSavePack() {
		// Copies every registered numeric field into the pack as a plain option under its integer
		// key; an empty registry leaves the pack unchanged.
		for (Map.Entry<Integer, NumbersOnlyTextField> entry : textfieldRegistry.entrySet()) {
			Integer key = entry.getKey();
			NumbersOnlyTextField comp = entry.getValue();
			searchSettings.setPlainOption(key, comp.getValue());
		}
	}

	/**
	 * Compares {@link QuickSearchField} objects
	 * giving first preference to the field name, and when the names are equal sorting 
	 * them using the GUIDs string values.   
	 *
	 */
	static class QuickSearchFieldComparator implements Comparator<QuickSearchField> {

		/**
		 * Uses the default-locale collator; the GUID tie-break keeps two different fields with the
		 * same name apart, which matters because FieldListModel.sort runs through a TreeSet.
		 */
		Collator coll = Collator.getInstance();

		@Override
        public int compare(QuickSearchField f1, QuickSearchField f2) {
			int result = coll.compare(f1.getName(), f2.getName());
			if(result == 0) {
				result = coll.compare(f1.getGUID(), f2.getGUID());
			}
			return result;
		}
	}

	/**
	 * Opens the add-field dialog with the fields that can still be added, then adds each field the
	 * user picks to both the pack's list and the displayed model.
	 */
	private class AddQuickSearchFieldAction extends AbstractAction {
		public AddQuickSearchFieldAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.actions.add.label"));
		}

		@Override
        public void actionPerformed(ActionEvent e) {
			// The model is read from the list at click time, so the dialog sees the current
			// entries, including ones added earlier in the same session.
			final FieldListModel listModel = (FieldListModel) actionList.getList().getModel();

			FieldProvider fieldProvider = new FieldProvider() {

				@Override
				public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
					return true;
				}

				@Override
				public List<FieldDescriptor> getAvailableFields() {
					// GUIDs already in the list, as strings, so they can match both a plain
					// field's GUID string and a linked field's virtual uid.
					Collection<QuickSearchField> existingFieldsDefs = listModel.getAllElements();
					Collection<String> existingFields = new ArrayList<String>(existingFieldsDefs.size());

					for (QuickSearchField quickSearchField : existingFieldsDefs) {
						existingFields.add(quickSearchField.getGUID());
					}

					List<FieldListEntry> availableRecordFields = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(userSettings.getPreferences().getCumulusSession());
					List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(availableRecordFields.size());

					for (FieldListEntry fieldListEntry : availableRecordFields) {
						// A registry field is offered only when it is not already listed and is
						// not one of the excluded quick search fields.
						if(!existingFields.contains(fieldListEntry.getFieldUID().toString()) && !INVALID_QUICKSEARCH_FIELDS.contains(fieldListEntry.getFieldUID())) {
							// Only field types 0, 2 and 9 with value interpretation 0 are offered;
							// every other type is skipped.
							switch (fieldListEntry.getFieldType()) {
							case 0:
							case 2:
							case 9:
								if(fieldListEntry.getValueInterpretation() == 0) {
									fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
								}
								break;
							default: break;
							} 
						}
					}

					// append the list with the fields of multi catalog mode
					{
						MultiRecordItemCollection multiRecordItemCollection = userSettings.getPreferences().getMultiRecordItemCollection();

						// Length of the "AssetRecords" table-name prefix, used to tell fields of
						// the main table from fields of related catalogs.
						int assetRecordsTableNameLength = "AssetRecords".length();

						Map<Integer, Map<String, FieldDefinition>> globalRecordFieldDefinitionMapForCatalogs = userSettings.getPreferences().getGlobalRecordFieldDefinitionMapForCatalogs();

						Map<String, FieldDefinition> fieldDefinitionCache = new HashMap<String, FieldDefinition>();

						// prepare a field name lookup map
						for (Map<String, FieldDefinition> entry : globalRecordFieldDefinitionMapForCatalogs.values()) {
							for (FieldDefinition fieldDefinition : entry.values()) {
								fieldDefinitionCache.put(fieldDefinition.getFieldUID().toString(), fieldDefinition);								
							}
						}

						// iterate all catalogs
						for (Map.Entry<Integer, Map<String, FieldDefinition>> entry : globalRecordFieldDefinitionMapForCatalogs.entrySet()) {
							Integer catalogID = entry.getKey();
							Map<String, FieldDefinition> fieldDefinitions = entry.getValue();

							// The catalog name is passed to each descriptor built below so the
							// dialog can tell which catalog a field comes from.
							Catalog catalog = multiRecordItemCollection.getItemCollection(catalogID).getCatalog();
							String catalogName = catalog.getName();

							for (FieldDefinition fieldDefinition : fieldDefinitions.values()) {
								String fieldUID = fieldDefinition.getFieldUID().toString();
								String fieldName = fieldDefinition.getName();

								String layoutTableName = fieldDefinition.getLayout().getTableName();
								// A table name longer than the prefix marks a related catalog; the
								// text after the prefix and one separator character names the link
								// field, so a field GUID F on link field L becomes the virtual uid
								// "L/F".
								if(layoutTableName.length() > assetRecordsTableNameLength) {
									/*
									 * field of a related catalog -> build a virtual field uid
									 * for the value referenzed in the related catalog the link field
									 * is used e.g. of the value "CustomC7" of the record linked by "LinkViaCategory"
									 * is built "LinkViaCategory/CustomC7"
									 */
									fieldUID = layoutTableName.substring(assetRecordsTableNameLength + 1) + "/" + fieldDefinition.getFieldUID();

									// and build sth shiny for display
									String[] fieldParts = fieldUID.split("/");
									StringBuilder stringBuffer = new StringBuilder();
									// Each part of the virtual uid is looked up by GUID and the
									// names are joined with " - ", so "L/F" is shown as "name of L
									// - name of F".
									for (String string : fieldParts) {
										if(stringBuffer.length() > 0) stringBuffer.append(" - ");
										stringBuffer.append(fieldDefinitionCache.get(string).getName());
									}

									fieldName = stringBuffer.toString();
								}
								// The existing-field test uses the virtual uid, so one field can
								// be offered again through a different link, while the exclusion
								// test still uses the field's own GUID.
								if(!existingFields.contains(fieldUID) && !INVALID_QUICKSEARCH_FIELDS.contains(fieldDefinition.getFieldUID())) {
									switch (fieldDefinition.getFieldType()) {
									case 0:
									case 2:
									case 9:
										if(fieldDefinition.getValueInterpretation() == 0) {
											// Linked fields get an anonymous descriptor that
											// reports the virtual uid and composed name, so these
											// values reach the pack when the dialog result is
											// added.
											if(fieldUID.contains("/")) {
												// a field on a referenzed item was added 
												// so the virtual uid and the composed name are used
												final String finalFieldUID = fieldUID;
												final String finalFieldName = fieldName;
												fieldList.add(new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, null) {
													@Override
													public String getFieldUID() {
														return finalFieldUID;
													}
													@Override
													public String getFieldName() {
														return finalFieldName;
													}
												});
											} else { 
												// a standard field was added
												fieldList.add(new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, null));
											}
										}
										break;
									default: break;
									} 
								}
							}
						}
					}
					return fieldList;
				}
			};

			// The dialog is shown without the custom tab and gets its choices from the provider
			// above.
			AddFieldDialog addFieldDialog = new AddFieldDialog(userSettings.getPreferences(), bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.actions.add.popuptitle.label", false), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);
			addFieldDialog.showDialogAndKeepMinimumSize();

			if(addFieldDialog.isDoneWithOk()) {
				// Cancelling the dialog leaves both the pack and the model unchanged.
				Collection<FieldDescriptor> fields = addFieldDialog.getResultingFields();
				for (FieldDescriptor listObj : fields) {
					// The pack's list builds the QuickSearchField, and that same object goes into
					// the model, so remove can later pass the model entry back to the pack.
					QuickSearchField searchField = quickSeachFieldList.addField(listObj.getFieldUID(), listObj.getFieldName());
					listModel.addElement(searchField);
				}
				// New entries are appended unsorted, so the whole model is sorted again after the
				// loop.
				listModel.sort(quickSearchListComparator);
			}
			// Brings the preferences window forward again whether or not the dialog ended with OK.
			userSettings.getPreferences().toFront();
		}
	}

	/**
	 * Removes the selected entries from the displayed model and from the pack's list in one pass.
	 */
	private class RemoveQuickSearchAction extends AbstractAction {

		public RemoveQuickSearchAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.search.quicksearch.actions.remove.label"));
		}

		@Override
        public void actionPerformed(ActionEvent e) {
			FieldListModel listModel = (FieldListModel) actionList.getList().getModel();

			// Each selected entry is the QuickSearchField object held by the model, so the cast
			// and the pack removal act on the same instance.
			Object[] entries = actionList.getSelectedEntries();
			for (Object entry : entries) {
				listModel.removeElement(entry);
				quickSeachFieldList.removeField((QuickSearchField) entry);
			}
		}
	}

	/**
	 * Special {@link DefaultListModel} for {@link QuickSearchField}s
	 *
	 */
	static class FieldListModel extends DefaultListModel<QuickSearchField> {
		public FieldListModel() {
			super();
		}

	    public void sort(Comparator<QuickSearchField> collator) {
			// Sorting goes through a TreeSet, so elements the comparator treats as equal are kept
			// only once after the sort.
			TreeSet<QuickSearchField> sorter = new TreeSet<QuickSearchField>(collator);
			sorter.addAll(getAllElements());
			reset(sorter);
		}

		public List<QuickSearchField> getAllElements() {
			// Returns a new list in model order; changing it does not change the model.
			int size = getSize();
			List<QuickSearchField> result = new ArrayList<QuickSearchField>(size);
			for (int i = 0; i < size; i++) {
				result.add(getElementAt(i));
			}
			return result;
		}

		public void removeElements(Collection<QuickSearchField> remove) {
			// Removes the given elements by rebuilding the model without them, then signals a
			// content change over the remaining range.
			List<QuickSearchField> allElements = getAllElements();
			allElements.removeAll(remove);
			reset(allElements);
			fireContentsChanged(this, 0, allElements.size() - 1);
		}

		public void reset(Collection<QuickSearchField> names) {
			// Clears and refills the model one element at a time, which fires an add event for
			// each element.
			clear();
			addAll(names);
		}

		public void addAll(Collection<? extends QuickSearchField> names) {
			for (QuickSearchField o : names) {
				addElement(o);
			}
		}

	}

	/**
	 * class which is responsible for rendering the list of quick search fields
	 * it uses the field definitions to tell the field name for the uid and
	 * falls back to the stored name. 
	 *
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Keyed by GUID string, the same form that QuickSearchField.getGUID returns.
		 */
		private Map<String, FieldDefinition> guid2fielddef;

		public MyCellRenderer(Map<String, FieldDefinition> guid2fielddef) {
			this.guid2fielddef = guid2fielddef;
			setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Values that are not QuickSearchField leave the label as it was last set up, since
			// the same label instance renders every cell.
			if(value instanceof QuickSearchField)  {
				QuickSearchField listEntry = (QuickSearchField) value;

				// Preferring the definition's name means a renamed field shows its current name;
				// linked-field virtual uids are not in this map and so fall back to the stored
				// composed name.
				FieldDefinition fieldDefinition = guid2fielddef.get(listEntry.getGUID());
				if(fieldDefinition != null) {
					setText(fieldDefinition.getName());
				} else {
					setText(listEntry.getName());
				}

				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				// Mirrors the list's enabled state, so entries look greyed out while the default
				// quick search list is chosen.
				setEnabled(list.isEnabled());
				// JLabel is not opaque by default, so without this the selection background would
				// not be painted.
				setOpaque(true);
			}
			return this;
		}
	}

}
