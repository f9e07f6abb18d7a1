/* Replacement for the Cumulus Java classes' multi category item collection: the categories below a master category in several catalogs. */
package com.norridex.cumulus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiCategoryItemCollection {

	private final Map<Integer, CategoryItemCollection> collections = new LinkedHashMap<Integer, CategoryItemCollection>();

	/**
	 * @param masterCategory the master category whose trees the collection holds, in each catalog that has it
	 */
	public MultiCategoryItemCollection(List<Catalog> catalogs, String masterCategory) {
		for (Catalog catalog : catalogs) {
			for (int id : catalog.getChildCategoryIDs(0)) {
				if (catalog.getCategoryName(id).equals(masterCategory)) {
					collections.put(catalog.getID(), new CategoryItemCollection(catalog, id));
				}
			}
		}
	}

	public List<Integer> getCatalogIDs() {
		return new ArrayList<Integer>(collections.keySet());
	}

	public CategoryItemCollection getCategoryItemCollection(Integer catalogID) {
		return collections.get(catalogID);
	}

	public CategoryItem getCategoryItemByID(int catalogID, int id) {
		return collections.get(catalogID).getCategoryItemByID(id);
	}

	public CategoryItem getCategoryItemByID(ItemIdentifier identifier) {
		return getCategoryItemByID(identifier.getCatalogID(), identifier.getItemID());
	}
}
