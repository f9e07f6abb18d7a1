/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): the pane of a collection window that shows the category trees of its catalogs, a tab per master category. */
package com.norridex.cumulus.ui;

import com.norridex.cumulus.CategoryItem;
import com.norridex.cumulus.MultiCategoryItemCollection;
import com.norridex.cumulus.MultiItemCollection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CategoriesPane {

	private final MultiItemCollection multiItemCollection;
	private final List<String> masterCategories = new ArrayList<String>();
	private final JTabbedPane tabs = new JTabbedPane();

	CategoriesPane(MultiItemCollection multiItemCollection) {
		this.multiItemCollection = multiItemCollection;
		Set<String> names = new LinkedHashSet<String>();
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			names.addAll(multiItemCollection.getItemCollection(catalogID).getCatalog().getMasterCategoryNames());
		}
		masterCategories.addAll(names);
		for (int tab = 0; tab < masterCategories.size(); tab++) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(masterCategories.get(tab));
			MultiCategoryItemCollection categories = getMultiCategoryItemCollection(tab);
			for (int catalogID : categories.getCatalogIDs()) {
				addChildren(root, categories.getCategoryItemByID(catalogID, 0));
			}
			JTree tree = new JTree(root);
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tabs.addTab(masterCategories.get(tab), new JScrollPane(tree));
		}
	}

	private static void addChildren(DefaultMutableTreeNode node, CategoryItem parent) {
		for (CategoryItem child = parent.getFirstChildCategoryItem(); child != null; child = child.getNextSiblingCategoryItem()) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child.getName());
			node.add(childNode);
			addChildren(childNode, child);
		}
	}

	JComponent getComponent() {
		return tabs;
	}

	/** @return the index of the master category whose tab is shown */
	public int getSelectedMasterCategoryTab() {
		return tabs.getSelectedIndex();
	}

	/** @return the categories of the master category of the tab, in the catalogs that have it */
	public MultiCategoryItemCollection getMultiCategoryItemCollection(int tab) {
		List<com.norridex.cumulus.Catalog> catalogs = new ArrayList<com.norridex.cumulus.Catalog>();
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			catalogs.add(multiItemCollection.getItemCollection(catalogID).getCatalog());
		}
		return new MultiCategoryItemCollection(catalogs, masterCategories.get(tab));
	}
}
