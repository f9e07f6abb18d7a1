/*
 * Replacement for the Cumulus Java classes' category item: a category of a catalog as a category
 * collection sees it, whose root (ID 0) is the collection's top category, or the catalog itself.
 */
package com.norridex.cumulus;

import java.util.List;

public class CategoryItem {

	private final CategoryItemCollection collection;
	/** the catalog's ID of the category; 0 for the catalog itself */
	private final int categoryID;

	CategoryItem(CategoryItemCollection collection, int categoryID) {
		this.collection = collection;
		this.categoryID = categoryID;
	}

	/** @return the ID of the category; 0 for the root of the collection */
	public int getID() {
		return categoryID == collection.getRootCategoryID() ? 0 : categoryID;
	}

	public int getCatalogID() {
		return collection.getCatalog().getID();
	}

	/** @return the name; the catalog's name for the catalog itself */
	public String getName() {
		return categoryID == 0 ? collection.getCatalog().getName() : collection.getCatalog().getCategoryName(categoryID);
	}

	/** @return the names from the master category down, separated by ':' (a ':' in a name doubled), e.g. "$Keywords:Sea" */
	public String getCategoryTreePath() {
		StringBuilder path = new StringBuilder(getName().replace(":", "::"));
		for (int parent = collection.getCatalog().getParentCategoryID(categoryID); parent != 0; parent = collection.getCatalog().getParentCategoryID(parent)) {
			path.insert(0, collection.getCatalog().getCategoryName(parent).replace(":", "::") + ":");
		}
		return path.toString();
	}

	/** @return the parent, or null for the root of the collection */
	public CategoryItem getParentCategoryItem() {
		return categoryID == collection.getRootCategoryID() ? null : new CategoryItem(collection, collection.getCatalog().getParentCategoryID(categoryID));
	}

	/** @return the first category below this one, or null */
	public CategoryItem getFirstChildCategoryItem() {
		List<Integer> children = collection.getCatalog().getChildCategoryIDs(categoryID);
		return children.isEmpty() ? null : new CategoryItem(collection, children.get(0));
	}

	/** @return the next category of the same parent, or null */
	public CategoryItem getNextSiblingCategoryItem() {
		if (categoryID == collection.getRootCategoryID()) {
			return null;
		}
		List<Integer> siblings = collection.getCatalog().getChildCategoryIDs(collection.getCatalog().getParentCategoryID(categoryID));
		int next = siblings.indexOf(categoryID) + 1;
		return next < siblings.size() ? new CategoryItem(collection, siblings.get(next)) : null;
	}
}
