/* Replacement for the Cumulus preferences model's category view (the info window) of a category view set for one table: the set's own, for the categories, or that for a sub table. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CategoryViewSetTable extends Item {

	private static final int KEY_CATEGORY_FIELDS = JPack.buildKey("CFLs");

	public CategoryViewSetTable(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public CategoryFieldList getCategoryFieldList() {
		return getBaseManager(KEY_CATEGORY_FIELDS, JPack::newListPack, CategoryFieldList::new);
	}

	public String getTableDisplayName() {
		return getOption(TablesList.KEY_TABLE_DISPLAY_NAME, "");
	}
}
