/* Stand-in for the maker's Swing library (com.norridex.common.utils): a category item of a catalog as an item of a category tree. */
package com.norridex.common.utils.ui.swing.widgets.categorytree;

import com.norridex.cumulus.CategoryItem;

public class TreeItemCategoryItem implements TreeItem {

	private final CategoryItem categoryItem;

	public TreeItemCategoryItem(CategoryItem categoryItem) {
		this.categoryItem = categoryItem;
	}

	public TreeItem getFirstChildCategoryItem() {
		return wrap(categoryItem.getFirstChildCategoryItem());
	}

	public TreeItem getNextSiblingCategoryItem() {
		return wrap(categoryItem.getNextSiblingCategoryItem());
	}

	public TreeItem getParentCategoryItem() {
		return wrap(categoryItem.getParentCategoryItem());
	}

	private static TreeItem wrap(CategoryItem item) {
		return item != null ? new TreeItemCategoryItem(item) : null;
	}

	public int getID() {
		return categoryItem.getID();
	}

	public int getCatalogID() {
		return categoryItem.getCatalogID();
	}

	/** @return the name of the category */
	@Override
	public String toString() {
		return categoryItem.getName();
	}
}
