/*
 * Builds the editor for one category view set. On the left is a two-entry icon list for the
 * category info window and the category tree. On the right is a content area showing the panel
 * registered for the selected entry. The panels are created up front by registerPanels and fetched
 * through the inherited getPanel, and any other selection shows the empty panel registered under
 * -1. The first entry shown comes from a pending jump target, matched by name against the
 * ICONLIST_ constants, or else from the index saved when the dialog last closed.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.tabs.CategoryTree;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContentPanel extends ReconfigurablePanel implements BaseSubView
	{
	// Icon list positions; fields prefixed with ICONLIST_ are collected by reflection as jump targets
	private static final int ICONLIST_CATEGORY_INFO_WINDOW = 0;
	private static final int ICONLIST_CATEGORY_TREE = 1;
	private static final Map<String, Integer> JUMP_TO_MANAGER;
	/**
	 * Collects every declared field whose name starts with ICONLIST_, strips the prefix and maps
	 * the rest to the field's value, so ICONLIST_CATEGORY_TREE becomes "CATEGORY_TREE" mapped to
	 * 1. A new field with this prefix must be a static int, because it is read with getInt(null).
	 * Access errors are swallowed, which leaves that name out of the map.
	 */
	static
		{
		JUMP_TO_MANAGER = new HashMap<String, Integer>();
		Class clazz = ContentPanel.class;
		Field[] fields = clazz.getDeclaredFields();
		String iconListPrefix = "ICONLIST_";
		for (Field field: fields)
			{
			String sName = field.getName();
			if (sName.startsWith(iconListPrefix))
				{
				String name = sName.substring(iconListPrefix.length());
				try {
					JUMP_TO_MANAGER.put(name, field.getInt(null));
					}
				catch (SecurityException e) {}
				catch (IllegalAccessException e) {}
				}
			}
		
		}
	
	/**
	 * Keeps the last selected icon list index across openings of the dialog.
	 */
	private Preferences preferencesLRU = Preferences.userNodeForPackage(this.getClass());
	private static final String LRU_SELECTED_VIEW = "LRU_SELECTED_VIEW";
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(ContentPanel.class.getClassLoader(), "preferences");
	private JPanel contentPanel;
	
	private CategoryViewSet categoryViewSet;
	private CategoryViewSets categoryViewSets;
	
	private JPanel setPropertiesPanel;
	private IconList iconList;
	
	public ContentPanel(CategoryViewSets categoryViewSets, CategoryViewSet categoryViewSet)
		{
		this.categoryViewSets = categoryViewSets;
		this.categoryViewSet = categoryViewSet;
		// Must run before the selection listener is added and the first selection is made, because
		// that listener looks up these panels.
		registerPanels();
		categoryViewSets.getPreferences().addCloseListener(new CloseListener()
			{
		    public void closing(CloseEvent event)
				{
				if (null != iconList)
					{
					int selectedItem = iconList.getSelectedIndex();
					// A cleared list (index -1) leaves the previously stored index untouched.
					if (selectedItem != -1)
						preferencesLRU.putInt(LRU_SELECTED_VIEW, selectedItem);
					}
				}
		    public void closed(CloseEvent event)
		    	{
		    	}
			});
		
		setLayout(new GridBagLayout());
		
		iconList = new IconList(getClass().getName());
		iconList.addItem(new DefaultListItem(
				bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.iconlist.application.infowindow.label"),
				bundleHelper.getImageIconFromBundle("prefs.dialog.categoryviewsets.iconlist.application.thumbnails.image")));
		iconList.addItem(new DefaultListItem(
				bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.iconlist.application.tree.label"),
				bundleHelper.getImageIconFromBundle("prefs.dialog.categoryviewsets.iconlist.application.tree.image")));
		// Shows exactly the two entries added above.
		iconList.setVisibleRowCount(2);
		
		JScrollPane scrollPane = new JScrollPane(iconList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Column 0 gets no horizontal weight but fills vertically, so the list stays narrow and
		// runs the full height.
		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 0, 0), 0, 0));

		// the list elements, the info set panel
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		
		// info set
		setPropertiesPanel = buildSetPropertiesPanel();
		// Row 1 spans both columns under the list and the content area.
		add(setPropertiesPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

		// list box selection listener
		iconList.addListSelectionListener(new ListSelectionListener()
			{
		    public void valueChanged(ListSelectionEvent e)
				{
				int selection = iconList.getSelectedIndex();
				switch (selection)
					{
					case ICONLIST_CATEGORY_INFO_WINDOW: 
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_CATEGORY_INFO_WINDOW)), BorderLayout.CENTER);
						break;
					case ICONLIST_CATEGORY_TREE: 
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_CATEGORY_TREE)), BorderLayout.CENTER);
						break;
					// Positions other than 0 and 1, including -1 when the selection is cleared,
					// show the placeholder panel at NORTH so it is not stretched.
					default:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(-1)), BorderLayout.NORTH);
					}
				contentPanel.validate();
				contentPanel.repaint();
				categoryViewSets.getPreferences().checkSize();
				}
			});
		
		// Select the requested jump target, otherwise the last viewed entry
		String jumpTo = categoryViewSets.getPreferences().popJumpToTarget();
		int jumpToPosition = 0;
		if (!Str.isEmpty(jumpTo))
			for (Map.Entry<String, Integer> entry : JUMP_TO_MANAGER.entrySet())
				{
				String key = entry.getKey();
				if (key.equals(jumpTo))
					{
					jumpToPosition = entry.getValue().intValue();
					break;
					}
				}
		else jumpToPosition = preferencesLRU.getInt(LRU_SELECTED_VIEW, 0);
		try {
			// Selecting fires the listener above, which fills contentPanel before contentPanel is
			// added to this panel below. If selecting throws, the first entry is selected instead.
			iconList.setSelectedIndex(jumpToPosition);
			}
		catch (Exception e)
			{
			iconList.setSelectedIndex(0);
			}

		add(contentPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		}

	private JPanel buildSetPropertiesPanel()
		{
		// The returned panel is empty, but setChildsEnabled still includes it.
		JPanel panel = new JPanel(new BorderLayout());
		
		return panel;
		}
	
	public void setChildsEnabled(boolean value)
		{
		if (setPropertiesPanel != null)
			ComponentHelper.setEnabledRecursive(setPropertiesPanel, value);
		// This covers every registered panel, including the ones not currently shown and the -1
		// placeholder.
		for (JPanel panel : panelRegistry.values())
			ComponentHelper.setEnabledRecursive(panel, value);
		}

	public void destroy()
		{
		// The panels stay in the registry after their removal from view.
		removeAll();
		}
	
	public CategoryViewSets getCategoryViewSets()
		{
		return categoryViewSets;
		}

	private void registerPanels()
		{
		// The registry keys match the switch cases in the selection listener, and -1 is the
		// fallback for any other position.
		registerPanel(ICONLIST_CATEGORY_INFO_WINDOW, new TableChooserPanel(categoryViewSets, categoryViewSet));
		registerPanel(ICONLIST_CATEGORY_TREE, new CategoryTree(this, categoryViewSet));
		registerPanel(-1, new JPanel());
		}

	public CategoryViewSet getCategoryViewSet()
		{
		return categoryViewSet;
		}
}
