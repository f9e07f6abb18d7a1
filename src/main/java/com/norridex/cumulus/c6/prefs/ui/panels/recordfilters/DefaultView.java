/*
 * Builds a Swing panel for editing one RecordFilter: pick a relation with its direction and scope,
 * or, in multi-user mode, a table, restrict by asset type, and optionally attach a query read from
 * a file or taken from a shared server query. The constructor stores the two references and calls
 * initComponents, which reads the filter's current values into the controls. From then on each
 * listener writes its change straight into the RecordFilter, with no separate apply step. The
 * relation combo and the table radio both go through updateEnablingState, which keeps the filter's
 * relation and direction in step with the selection. RelationState supplies the fixed combo
 * entries.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.recordfilters;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.obj.TableDescriptor;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordFilters;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.prefs.Query;
import com.norridex.cumulus.prefs.RecordFilter;
import com.norridex.cumulus.utils.Str;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class DefaultView extends ReconfigurablePanel implements BaseSubView {
	
	//Constants
	private static final Logger log = Logging.getLogger(DefaultView.class);
	/**
	 * Label texts come from the "preferences" bundle, looked up through this class's loader;
	 * RelationState keeps its own helper for the same bundle.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");
	
	//Attributes
	private RecordFilters recordFilters;
	/**
	 * The filter being edited; every listener in this panel mutates it directly, so the caller
	 * sees changes as soon as a control changes.
	 */
	private RecordFilter recordFilter;
	/**
	 * Kept as a field because both query actions replace its text after the panel is built.
	 */
	private JLabel recordQuery;
	
	
	/**
	 * recordFilters must be non-null: initComponents calls getPreferences() on it to check
	 * single-user mode and to find tables.
	 */
	public DefaultView(RecordFilters recordFilters, RecordFilter recordFilter) {
		super();
		this.recordFilters = recordFilters;
		this.recordFilter = recordFilter;
		initComponents();
	}
	
	/**
	 * Sets the enabled state of this panel and all of its children recursively.
	 * 
	 * @param value
	 *            the enabled state
	 */
	public void setChildsEnabled(boolean value) {
		// Walks the whole component tree, so the restriction controls still apply their own
		// applyRestrictions gate when re-enabled.
		ComponentHelper.setEnabledRecursive(this, value);
	}
	
	private void initComponents() {
		setLayout(new GridBagLayout());
		int row = 0;
		//Default
		JRadioButton radioRelation = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.findrecordsofrelation.label"),
		!GUID.UID_ASSET_RELATION_RELATED_IN_TABLE.equals(recordFilter.getRelation()));
		add(radioRelation, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		JPanel assetRelations = new JPanel(new GridBagLayout());
		ArrayList<RelationState> relations = RelationState.RELATIONS;
		JComboBox relationChooser = new JComboBox(relations.toArray());
		Object itemToSelect = null;
		GUID chosenRelation = recordFilter.getRelation();
		if (chosenRelation != null) {
			int direction = recordFilter.getDirection();
			// A match needs both type and direction. A filter with the contains relation and
			// direction 0 selects RELATION_CONTAINS, not RELATION_CONTAINER, which has direction
			// 1.
			for (Iterator it = relations.iterator(); it.hasNext();) {
				RelationState relationState = (RelationState) it.next();
				if (relationState.getRelationType().equals(chosenRelation) && relationState.getRelationDirection() == direction)
				{
					itemToSelect = relationState;
					break;
				}
			}
		}
		assetRelations.add(relationChooser, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		//Scope
		assetRelations.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.scope.label")), new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// Scope values map 0 to first level, 1 to last level and 2 to all levels; any other stored
		// value leaves no scope button selected.
		final JRadioButton firstLevel = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.scope.firstlevel.label"), recordFilter.getScope() == 0);
		assetRelations.add(firstLevel, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		final JRadioButton lastLevel = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.scope.lastlevel.label"), recordFilter.getScope() == 1);
		assetRelations.add(lastLevel, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		final JRadioButton allLevels = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.scope.alllevels.label"), recordFilter.getScope() == 2);
		assetRelations.add(allLevels, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		//Adding to group
		ButtonGroup lvls = new ButtonGroup();
		lvls.add(firstLevel);
		lvls.add(lastLevel);
		lvls.add(allLevels);
		ItemListener scopeListener = new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// The value is recomputed from the buttons' current states rather than from the
				// event. If neither the first nor the last level is selected, the result is 2.
				recordFilter.setScope(firstLevel.isSelected() ? 0 : (lastLevel.isSelected()) ? 1 : 2);
			}
		};
		firstLevel.addItemListener(scopeListener);
		lastLevel.addItemListener(scopeListener);
		allLevels.addItemListener(scopeListener);
		// The listener reads the combo's current selection rather than the event item. The
		// deselect and select events of one change therefore both apply the same new relation, and
		// the repeat is harmless.
		relationChooser.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				updateEnablingState((RelationState) relationChooser.getSelectedItem(), firstLevel, lastLevel, allLevels, assetRelations);
			}
		});
		// The listener is attached before this call, so a real selection change here already
		// copies the relation into the filter. A selection equal to the current one fires no
		// event.
		if (itemToSelect!=null) {
			relationChooser.setSelectedItem(itemToSelect);
		}
		else {
			relationChooser.setSelectedIndex(0);
		}
		//Shot/Page
		if (!recordFilters.getPreferences().isSingleUser()) {
			assetRelations.add(buildShotPageSelector(), new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		add(assetRelations, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));

		// The group makes the relation and table radios mutually exclusive. In single-user mode
		// the relation radio is its only member.
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(radioRelation);
		
		//Tablefilter
		if (!recordFilters.getPreferences().isSingleUser()) {
			final JRadioButton radioTable = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.findrecordsoftable.label"),
			GUID.UID_ASSET_RELATION_RELATED_IN_TABLE.equals(recordFilter.getRelation()));
			// tablePanel is an instance field whose initializer runs before the constructor body,
			// so it already exists when the constructor calls initComponents.
			tablePanel.add(radioTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			Set<TableDescriptor> tablesAvailable = new TreeSet<TableDescriptor>();
			String currentTableName = recordFilter.getTableName();
			String currentTableDisplayName = recordFilter.getTableDisplayName();
			TableDescriptor currentItem = null;
			if (!Str.isEmpty(currentTableName)) {
				// The display name falls back to the table name when empty. Adding the stored
				// table first keeps it in the list even if the sub-table search does not return
				// it.
				currentItem = new TableDescriptor(Str.isEmpty(currentTableDisplayName)? currentTableName : currentTableDisplayName, currentTableName);
				tablesAvailable.add(currentItem);
			}
			// recursively find all sub tables of the multi record item collection
			TableDescriptor.findAllSubTables(recordFilters.getPreferences().getMultiRecordItemCollection(), true, true, true, tablesAvailable);

			// The TreeSet orders the entries and drops duplicates by TableDescriptor's own
			// ordering, so the combo lists tables in that order.
			final JComboBox tableChooser = new JComboBox(tablesAvailable.toArray());
			tableChooser.setSelectedItem(currentItem);
			tableChooser.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events write to the filter, so one change stores the table
					// name and display name once rather than also on deselect.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						TableDescriptor item = (TableDescriptor) tableChooser.getSelectedItem();
						if (item != null) {
							recordFilter.setTableName(item.getTableName());
							recordFilter.setTableDisplayName(item.getTableDisplayString());
						}
					}
				}
			});
			tablePanel.add(tableChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// The table combo is usable only while the table radio is chosen; the radio's listener
			// keeps it that way afterwards.
			tableChooser.setEnabled(radioTable.isSelected());
			
			tablePanel.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			add(tablePanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

			buttonGroup.add(radioTable);

			// The relation radio has no listener of its own. Switching back to it fires this
			// listener's deselect branch, which reapplies the combo's relation and overwrites the
			// in-table relation in the filter.
			radioTable.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (radioTable.isSelected()) {
						recordFilter.setRelation(GUID.UID_ASSET_RELATION_RELATED_IN_TABLE);
						// Passing null disables the whole relation section, including the scope
						// buttons.
						updateEnablingState(null, firstLevel, lastLevel, allLevels, assetRelations);
						tableChooser.setEnabled(true);
					}
					else {
						updateEnablingState((RelationState) relationChooser.getSelectedItem(), firstLevel, lastLevel, allLevels, assetRelations);
						tableChooser.setEnabled(false);
					}
				}
			});
			// Listeners fire only on change, so the enabled state and the filter's relation must
			// be applied once here for the initial selection.
			if (radioTable.isSelected()) {
				updateEnablingState(null, firstLevel, lastLevel, allLevels, assetRelations);
			}
			else {
				updateEnablingState((RelationState) relationChooser.getSelectedItem(), firstLevel, lastLevel, allLevels, assetRelations);
			}
		}
		boolean useQuery = recordFilter.getUseQuery();
		JCheckBox useRecQuery = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.usequery.label"),
		useQuery);
		add(useRecQuery, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		recordQuery = new JLabel();
		String query = recordFilter.getQuery();
		// Wrapping in html makes the JLabel render the query as HTML. When Str.isEmpty reports the
		// query empty, a bundle placeholder is shown instead.
		recordQuery.setText(!Str.isEmpty(query) ? ("<html>" + query + "</html>") : bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.noqueryfound.label"));
		add(recordQuery, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 50, 10, 20), 0, 0));
		
		final JButton fromShRQuery = new JButton(new RecordQueryFromSharedServerQuery());
		
		final JButton fromRFile = new JButton(new RecordQueryFromFile());
		
		JPanel buttonsR = ComponentHelper.createButtonGroup(new JButton[]{fromShRQuery, fromRFile});
		// Button margins are narrowed on every platform except Mac.
		if (!OSTools.isMac()) {
			ComponentHelper.setButtonMargin(buttonsR, new Insets(1, 5, 1, 5));
		}
		add(buttonsR, new GridBagConstraints(0, row++, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 50, 0, 10), 0, 0));
		
		useRecQuery.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The checkbox both stores the flag and gates the two query buttons, so a query
				// can only be replaced while it is in use.
				boolean selected = useRecQuery.isSelected();
				recordFilter.setUseQuery(selected);
				fromRFile.setEnabled(selected);
				fromShRQuery.setEnabled(selected);
			}
		});
		// These set the initial button state, because the checkbox listener runs only when the box
		// is toggled later.
		fromRFile.setEnabled(useQuery);
		fromShRQuery.setEnabled(useQuery);
		// The glue takes all the spare weight in both directions, keeping the rows above packed at
		// the top-left.
		add(Box.createGlue(), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10), BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.border.label"))));
	}
	
	JPanel tablePanel = new JPanel(new GridBagLayout());
	
	/**
	 * relationState is null when the table option is chosen. Otherwise the relation section is
	 * enabled and the filter's relation and direction are updated only where they differ. The
	 * scope buttons are set after the recursive enable because it would turn them on regardless of
	 * hasScope; relations built with hasScope false leave them disabled.
	 */
	private void updateEnablingState(RelationState relationState, JRadioButton firstLevel, JRadioButton lastLevel, JRadioButton allLevels, JPanel assetRelations) {
		if (relationState != null) {
			ComponentHelper.setEnabledRecursive(assetRelations, true);
			GUID relationType = relationState.getRelationType();
			if (!relationType.equals(recordFilter.getRelation())) {
				recordFilter.setRelation(relationType);
			}
			int relationDirection = relationState.getRelationDirection();
			if (relationDirection != recordFilter.getDirection()) {
				recordFilter.setDirection(relationDirection);
			}
			firstLevel.setEnabled(relationState.hasScope());
			lastLevel.setEnabled(relationState.hasScope());
			allLevels.setEnabled(relationState.hasScope());
		}
		else {
			ComponentHelper.setEnabledRecursive(assetRelations, false);
			firstLevel.setEnabled(false);
			lastLevel.setEnabled(false);
			allLevels.setEnabled(false);
		}
	}
	
	/**
	 * Each restriction control overrides setEnabled to AND the request with the apply checkbox.
	 * The recursive enables from updateEnablingState and setChildsEnabled therefore cannot
	 * activate them while restrictions are off.
	 */
	private JPanel buildShotPageSelector() {
		JPanel pagePanel = new JPanel(new GridBagLayout());
		int row = 0;
		final JCheckBox applyRestrictions = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.apply.label"), recordFilter.getApplyRestrictions());
		pagePanel.add(applyRestrictions, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The entry order fixes the stored mode: index 0 is include and index 1 is exclude. The
		// filter's restriction mode is used directly as the combo index.
		final JComboBox restrictMode = new JComboBox(new Object[]{bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.include.label"),
		bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.exclude.label")
		}) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && applyRestrictions.isSelected());
			}
		};
		restrictMode.setSelectedIndex(recordFilter.getRestrictionMode());
		pagePanel.add(restrictMode, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

		pagePanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.assetsoftype.label")), new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// Each type checkbox starts checked when the filter's restricted list already holds that
		// asset type's GUID.
		List restrictedTypes = recordFilter.getRestrictedTypes();
		JCheckBox page = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.types.page.label"), restrictedTypes.contains(GUID.UID_ASSET_TYPE_PAGE)) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && applyRestrictions.isSelected());
			}
		};
		pagePanel.add(page, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		final JCheckBox shot = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.types.videoshot.label"), restrictedTypes.contains(GUID.UID_ASSET_TYPE_VIDEO_SHOT)) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && applyRestrictions.isSelected());
			}
		};
		pagePanel.add(shot, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		final JCheckBox image = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.restrictions.types.image.label"), restrictedTypes.contains(GUID.UID_ASSET_TYPE_IMAGE)) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && applyRestrictions.isSelected());
			}
		};
		pagePanel.add(image, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		
		// The initial enabled state is applied by hand because the apply checkbox's listener fires
		// only when it is toggled later.
		boolean selected = applyRestrictions.isSelected();
		restrictMode.setEnabled(selected);
		page.setEnabled(selected);
		shot.setEnabled(selected);
		image.setEnabled(selected);
		
		
		// Toggling the checkbox stores the flag before re-enabling the four controls. Their
		// setEnabled overrides read the checkbox, so passing the same flag enables or disables
		// them all together.
		applyRestrictions.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = applyRestrictions.isSelected();
				recordFilter.setApplyRestrictions(selected);
				restrictMode.setEnabled(selected);
				page.setEnabled(selected);
				shot.setEnabled(selected);
				image.setEnabled(selected);
			}
		});

		restrictMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The selected index is stored as the restriction mode, so reordering the combo
				// entries would change the meaning of stored values.
				recordFilter.setRestrictionMode(restrictMode.getSelectedIndex());
			}
		});
		
		// Each type checkbox adds its GUID to the filter's restricted types when checked and
		// removes it when unchecked. Shot and image below follow the same pattern.
		page.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (page.isSelected()) {
					recordFilter.addRestrictedType(GUID.UID_ASSET_TYPE_PAGE);
				}
				else {
					recordFilter.removeRestrictedType(GUID.UID_ASSET_TYPE_PAGE);
				}
			}
		});

		shot.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (shot.isSelected()) {
					recordFilter.addRestrictedType(GUID.UID_ASSET_TYPE_VIDEO_SHOT);
				}
				else {
					recordFilter.removeRestrictedType(GUID.UID_ASSET_TYPE_VIDEO_SHOT);
				}
			}
		});

		image.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (image.isSelected()) {
					recordFilter.addRestrictedType(GUID.UID_ASSET_TYPE_IMAGE);
				}
				else {
					recordFilter.removeRestrictedType(GUID.UID_ASSET_TYPE_IMAGE);
				}
			}
		});
		
		return pagePanel;
	}
	
	/**
	 * Removes all child components.
	 */
	public void destroy() {
		this.removeAll();
	}

	/**
	 * Reports the minimum size as the preferred size, so layouts size this panel to its minimum.
	 */
	public Dimension getPreferredSize() {
		return super.getMinimumSize();
	}
	
	//--------------------------------------------------------------------------------
	//Nested classes
	//--------------------------------------------------------------------------------
	private static class RelationState {
		
		/**
		 * A separate helper over the same bundle, used only by toString to label combo entries.
		 */
		private static final BundleHelper bundleHelper = BundleHelper.getInstance(RelationState.class.getClassLoader(), "preferences");
		
		/**
		 * Each relation type appears twice: direction 1 and direction 0 become two combo entries,
		 * such as container and contains for the contains type.
		 */
		public static final RelationState RELATION_CONTAINER = new RelationState(GUID.UID_ASSET_RELATION_CONTAINS, 1);
		public static final RelationState RELATION_CONTAINS = new RelationState(GUID.UID_ASSET_RELATION_CONTAINS, 0);
		public static final RelationState RELATION_ALTERNATE_MASTER = new RelationState(GUID.UID_ASSET_RELATION_IS_ALTERNATE, 1);
		public static final RelationState RELATION_ALTERNATES = new RelationState(GUID.UID_ASSET_RELATION_IS_ALTERNATE, 0);
		public static final RelationState RELATION_VARIATION_MASTER = new RelationState(GUID.UID_ASSET_RELATION_IS_VARIATION, 1);
		public static final RelationState RELATION_VARIATIONS = new RelationState(GUID.UID_ASSET_RELATION_IS_VARIATION, 0);
		public static final RelationState RELATION_REFERENCED_BY = new RelationState(GUID.UID_ASSET_RELATION_REFERENCES, 1);
		public static final RelationState RELATION_REFERENCES = new RelationState(GUID.UID_ASSET_RELATION_REFERENCES, 0);
		/**
		 * The selection and category relations use the three-argument constructor with hasScope
		 * false, so choosing them disables the scope buttons.
		 */
		public static final RelationState RELATION_IS_SELECTED = new RelationState(GUID.UID_ASSET_RELATION_IS_SELECTED, 0, false);
		public static final RelationState RELATION_MATCHES_ONE_ASSIGNED_CATEGORY = new RelationState(GUID.UID_ASSET_RELATION_MATCHES_ONE_ASSIGNED_CATEGORY, 0, false);
		public static final RelationState RELATION_MATCHES_ALL_ASSIGNED_CATEGORIES = new RelationState(GUID.UID_ASSET_RELATION_MATCHES_ALL_ASSIGNED_CATEGORIES, 0, false);
		
		public static final ArrayList<RelationState> RELATIONS = new ArrayList<RelationState>(7);
		
		static {
			// The insertion order is the combo's display order. The first entry,
			// RELATION_CONTAINER, is selected when the filter's relation matches no entry.
			RELATIONS.add(RELATION_CONTAINER);
			RELATIONS.add(RELATION_CONTAINS);
			RELATIONS.add(RELATION_ALTERNATE_MASTER);
			RELATIONS.add(RELATION_ALTERNATES);
			RELATIONS.add(RELATION_VARIATION_MASTER);
			RELATIONS.add(RELATION_VARIATIONS);
			RELATIONS.add(RELATION_REFERENCED_BY);
			RELATIONS.add(RELATION_REFERENCES);
			RELATIONS.add(RELATION_IS_SELECTED);
			RELATIONS.add(RELATION_MATCHES_ONE_ASSIGNED_CATEGORY);
			RELATIONS.add(RELATION_MATCHES_ALL_ASSIGNED_CATEGORIES);
		}
		
		private GUID relationType;
		private int relationDirection;
		private boolean hasScope;
		
		/**
		 * Relations built through this constructor offer a scope.
		 */
		private RelationState(GUID relationType, int relationDirection) {
			this(relationType, relationDirection, true); 
		}

		private RelationState(GUID relationType, int relationDirection, boolean hasScope) {
			this.relationDirection = relationDirection;
			this.relationType = relationType;
			this.hasScope = hasScope;
		}
		
		public int getRelationDirection() {
			return relationDirection;
		}
		
		public GUID getRelationType() {
			return relationType;
		}
		
		public String toString() {
			// The bundle key combines the relation type's string form with the direction, such as
			// "prefs.dialog.recordfilters.defaultview.relationstates.<type>.1.label". The combo
			// uses this method to show the entry's label.
			return bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.relationstates." + relationType + '.' + relationDirection + ".label");
		}
		
		public boolean hasScope() {
			return hasScope;
		}
	}

	/**
	 * <p>
	 * The <code>RecordQueryFromFile</code> represents the
	 * <code>Action</code> for creating a record query from a file.
	 * </p>
	 */
	private class RecordQueryFromFile extends AbstractAction {

		/**
		 * <p>
		 * Creates a new instance of <code>RecordQueryFromFile</code>.
		 * </p>
		 */
		public RecordQueryFromFile() {
			// The button text comes from the bundle.
			super(bundleHelper
					.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queryfromfile.label"));
		}

		/* (non-Javadoc)
		 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					// Only directories, for navigation, and names ending in ".cqe" are listed; the
					// suffix match is case-sensitive.
					return file.isDirectory() || file.getName().endsWith(".cqe");
				}

				public String getDescription() {
					return bundleHelper
							.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queryfromfile.exportedfile.label");
				}
			});
			fileChooser.setMultiSelectionEnabled(false);
			// The preferences window is the dialog's parent. Any result other than approve, such
			// as cancel or closing the dialog, leaves the query unchanged.
			int dialogResult = fileChooser.showDialog(recordFilters.getPreferences(), bundleHelper
					.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queryfromfile.selectfile.label"));
			if (dialogResult != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null && selectedFile.isFile()) {
				Reader reader = null;
				String liveFilter = null;
				StringBuffer stringBuffer = new StringBuffer();
				try {
					// FileReader decodes with the platform default charset. The file is read one
					// character at a time into the buffer and becomes the query text as a whole.
					reader = new BufferedReader(new FileReader(selectedFile));
					int charCode = -1;
					while ((charCode = reader.read()) != -1) {
						stringBuffer.append((char) charCode);
					}
					liveFilter = stringBuffer.toString();
				} catch (IOException ex) {

				} finally {
					// The reader is closed in finally whether or not reading succeeded, and
					// failures on close are ignored.
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ignored) {
						}
					}
				}
				// The label and the filter receive the same text, so the shown query always
				// matches the stored one after a load.
				recordQuery.setText("<html>" + liveFilter + "</html>");
				recordFilter.setQuery(liveFilter);
			}
		}
	}
	
	/**
	 * <p>
	 * The <code>RecordQueryFromSharedServerQuery</code> represents the
	 * <code>Action</code> for creating a record query from a shared server
	 * query.
	 * </p>
	 */
	private class RecordQueryFromSharedServerQuery extends AbstractAction {

		/**
		 * <p>
		 * Creates a new instance of <code>RecordQueryFromSharedServerQuery</code>
		 * </p>
		 */
		public RecordQueryFromSharedServerQuery() {
			// The button text comes from the bundle.
			super(
					bundleHelper
					.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queryfromsharedquery.label"));
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Names are sorted with the preferences collator. The TreeSet also collapses names the
			// collator treats as equal, leaving one of them in the list.
			TreeSet<String> sortedSet = new TreeSet<String>(Preferences.getCollator());
			sortedSet.addAll(recordFilters.getPreferences().getRecordQueryNames());
			List<String> sortedList = new ArrayList<String>(sortedSet);
			ListChooser<String> listChooser = new ListChooser<String>(
					recordFilters.getPreferences(),
					bundleHelper
					.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queryfromsharedquery.choosequery.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.recordfilters.defaultview.actions.queriesavailable.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
					sortedList, ListSelectionModel.SINGLE_SELECTION);
			// The dialog opens at least 300 by 200 pixels and allows a single selection.
			listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
			if (listChooser.isDoneWithOk()) {
				String result = listChooser.getSelection();
				// The fully qualified name is needed because the imported Preferences here is the
				// dialog class, not the session's preferences.
				com.norridex.cumulus.prefs.Preferences cumPreferences = recordFilters.getPreferences()
						.getCumulusSession().getPreferences();
				Query query = cumPreferences.getQuery(result);
				// If no query exists under the chosen name, the label and the filter keep their
				// current query.
				if (query != null) {
					String realQuery = query.getQuery();
					recordQuery.setText("<html>" + realQuery + "</html>");
					recordFilter.setQuery(realQuery);
				}
			}
		}
	}

}
