/*
 * Lets the user pick a sub-table of a category view set from a combo box and shows an InfoWindow
 * editor for it below. The choices combine the sub-tables found in the preferences' multi-record
 * item collection with the tables already configured in the set. A TreeSet keeps them sorted and
 * drops duplicates by TableDescriptor's ordering. The first time a table is picked, its editor is
 * built around a table entry from createCategoryViewSetTable and cached by table name, so
 * switching back reuses it.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.obj.TableDescriptor;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.tabs.InfoWindow;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.prefs.CategoryViewSetTable;
import com.norridex.cumulus.prefs.CategoryViewSetTableList;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubTablePanel extends JPanel
	{
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(SubTablePanel.class.getClassLoader(), "preferences");

	private static final String LRU_SELECTED_TABLE = "LRU_SELECTED_TABLE";
	private Preferences preferencesLRU = Preferences.userNodeForPackage(this.getClass());
	
	private CategoryViewSet categoryViewSet;
	private CategoryViewSets categoryViewSets;
	/**
	 * Editor cache keyed by table name; entries are never removed in this class.
	 */
	private Map<String, JPanel> registeredItemPanels = new HashMap<String, JPanel>();
	private JPanel contentPanel = null;
	private JComboBox tableChooser;
	
	public SubTablePanel(CategoryViewSets categoryViewSets, CategoryViewSet categoryViewSet, String jumpToTableName)
		{
		this.categoryViewSets = categoryViewSets;
		this.categoryViewSet = categoryViewSet;
		// The table name is saved instead of the combo index, so the saved choice survives changes
		// in the list's contents or order.
		categoryViewSets.getPreferences().addCloseListener(new CloseListener()
			{
		    public void closing(CloseEvent event)
				{
				if (tableChooser != null)
					{
					// Get the selected element
					TableDescriptor tableDescriptor = (TableDescriptor) tableChooser.getSelectedItem();
					if (tableDescriptor != null)
						{
						// Persist its table name
						preferencesLRU.put(LRU_SELECTED_TABLE, tableDescriptor.getTableName());
						}
					}
				}
		    public void closed(CloseEvent event)
		    	{
		    	}
			});
		initComponents(jumpToTableName);
		}
	
	private void initComponents(String jumpToTableName)
		{
		setLayout(new GridBagLayout());
		
		final Set<TableDescriptor> tablesAvailable = new TreeSet<TableDescriptor>();
		TableDescriptor.findAllSubTables(categoryViewSets.getPreferences().getMultiRecordItemCollection(), false, false, true, tablesAvailable);
		
		final CategoryViewSetTableList categoryViewSetTableList = categoryViewSet.getCategoryViewSetTableList();
		Set<String> alreadyConfiguredTablesInSet = 	categoryViewSetTableList.getCategoryViewSetTableNames();
		for (String tableName : alreadyConfiguredTablesInSet)
			{
			CategoryViewSetTable categoryViewSetTable = categoryViewSetTableList.getCategoryViewSetTable(tableName);
			String tableDisplayName = categoryViewSetTable.getTableDisplayName();
			// An empty display name falls back to the table name; for example, a configured table
			// "Sizes" with no display name is listed as "Sizes".
			tablesAvailable.add(new TableDescriptor(Str.isEmpty(tableDisplayName) ? tableName : tableDisplayName, tableName));
			}
			
		// Create the table chooser combo box
		tableChooser = new JComboBox(tablesAvailable.toArray());
		// Clearing the automatic first-item selection ensures that the initial selection below
		// changes state and fires SELECTED. Without this, selecting index 0 would build no editor
		// and the area would stay blank.
		tableChooser.setSelectedItem(null);
		tableChooser.addItemListener(new ItemListener()
			{
		    public void itemStateChanged(ItemEvent e)
			    {
		    	// Only SELECTED events are handled, so each change swaps the editor once rather
		    	// than also reacting to the deselection of the previous item.
		    	if (e.getStateChange() == ItemEvent.SELECTED)
			    	{
			    	// Get current selected element
			    	TableDescriptor currentItem = (TableDescriptor) tableChooser.getSelectedItem();
			    	if (currentItem != null)
			    		{
			    		String tableName = currentItem.getTableName();
			    		JPanel panel = registeredItemPanels.get(tableName);
			    		if (panel == null)
			    			{
			    			// contentPanel is assigned only further down, so this listener must
			    			// not fire before then; every selection this method makes comes after
			    			// that assignment.
			    			panel = new InfoWindow(categoryViewSets, categoryViewSetTableList.createCategoryViewSetTable(tableName, currentItem.getTableDisplayString()));
			    			registeredItemPanels.put(tableName, panel);
			    			}
			    		contentPanel.removeAll();
			    		contentPanel.add(panel, BorderLayout.CENTER);
			    		contentPanel.validate();
			    		contentPanel.repaint();
			    		}
			    	}
			    }
			});
		
		// Add controls
		add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.tableselector.title.label")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(tableChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
		
		// Tab panel
		contentPanel = new JPanel(new BorderLayout());
		add(contentPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Null when no table has been saved yet.
		String lruTableName = preferencesLRU.get(LRU_SELECTED_TABLE, null);
		
		// A requested jump target takes precedence over the last selected table
		boolean foundItem = false;
		// A jump target replaces the saved name, so it is looked up instead.
		if (!Str.isEmpty(jumpToTableName))
			lruTableName = jumpToTableName;

		// Do we have a table last selected/active when open
		if (!Str.isEmpty(lruTableName))
			{
			// Select it otherwise it will show nothing
			for (TableDescriptor tableDescriptor : tablesAvailable)
				{
				// There is no break, so if several descriptors share the name, the last one ends
				// up selected.
				if (tableDescriptor.getTableName().equals(lruTableName))
					{
					tableChooser.setSelectedItem(tableDescriptor);
					foundItem = true;
					}
				}
			}
		// If no name matched, the first sorted entry is selected; with no tables at all, the combo
		// box and the editor area stay empty.
		if (!tablesAvailable.isEmpty() && !foundItem)
			{
			// First item in tablesAvailables
			tableChooser.setSelectedIndex(0);
			}
		}
	}
