/* Replacement for the Cumulus Java classes' category item collection: the categories of a catalog below one category (or all of them). */
package com.norridex.cumulus;

import com.norridex.cumulus.exceptions.InvalidArgumentException;

public class CategoryItemCollection {

	private final Catalog catalog;
	private final int rootCategoryID;

	/**
	 * @param rootCategoryID the category whose tree the collection holds; 0 for all categories
	 */
	CategoryItemCollection(Catalog catalog, int rootCategoryID) {
		this.catalog = catalog;
		this.rootCategoryID = rootCategoryID;
	}

	Catalog getCatalog() {
		return catalog;
	}

	int getRootCategoryID() {
		return rootCategoryID;
	}

	/** @return the category of the ID; 0 for the collection's root */
	public CategoryItem getCategoryItemByID(int id) {
		if (id != 0 && catalog.getParentCategoryID(id) == null) {
			throw new CumulusException("The catalog " + catalog.getName() + " has no category " + id, 9);
		}
		return new CategoryItem(this, id == 0 ? rootCategoryID : id);
	}

	/**
	 * @param path the names from the master category down, separated by ':' (a ':' in a name doubled), of any master category of the catalog
	 * @return the ID of the category of the path; 0 for the collection's root
	 * @throws InvalidArgumentException when the catalog has no category of the path
	 */
	public int getCategoryTreeItemIDByPath(String path) {
		int id = 0;
		for (String name : path.split("(?<!:):(?!:)")) {
			int found = -1;
			for (int child : catalog.getChildCategoryIDs(id)) {
				if (catalog.getCategoryName(child).equals(name.replace("::", ":"))) {
					found = child;
				}
			}
			if (found < 0) {
				throw new InvalidArgumentException("The catalog " + catalog.getName() + " has no category " + path);
			}
			id = found;
		}
		return id == rootCategoryID ? 0 : id;
	}
}
