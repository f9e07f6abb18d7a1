/* Stand-in for the maker's Swing library (com.norridex.common.utils): the catalogs whose category trees a CategoryTreePanel shows, and their items by ID. */
package com.norridex.common.utils.ui.swing.widgets.categorytree;

import java.util.List;

public interface TreeDataProvider {

	List<Integer> getCatalogIDs();

	/** @return the item of the ID in the catalog's tree; ID 0 is the root of the catalog's tree */
	TreeItem getCategoryItemByID(int catalogID, int treeItemID);
}
