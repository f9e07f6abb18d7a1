/* Stand-in for the maker's Swing library (com.norridex.common.utils): an item of a category tree, which finds its neighbours itself; 0 is the ID of a catalog's root. */
package com.norridex.common.utils.ui.swing.widgets.categorytree;

public interface TreeItem {

	/** @return the first child, or null for a leaf */
	TreeItem getFirstChildCategoryItem();

	/** @return the next child of the same parent, or null for the last */
	TreeItem getNextSiblingCategoryItem();

	/** @return the parent, or null for the root */
	TreeItem getParentCategoryItem();

	int getID();

	int getCatalogID();
}
