/* Replacement for the Cumulus Java classes' collection of all categories of a catalog. */
package com.norridex.cumulus;

public class AllCategoriesItemCollection extends CategoryItemCollection {

	AllCategoriesItemCollection(Catalog catalog) {
		super(catalog, 0);
	}
}
