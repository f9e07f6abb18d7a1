/* Replacement for the Cumulus preferences model's category views of a category view set per sub table, found by the tables' names. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.Set;

public class CategoryViewSetTableList extends TablesList<CategoryViewSetTable> {

	public CategoryViewSetTableList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected CategoryViewSetTable createTable(JPack pack) {
		return new CategoryViewSetTable(pack, this);
	}

	public Set<String> getCategoryViewSetTableNames() {
		return getTableNames();
	}

	/** @return the views of the table of the name, or null */
	public CategoryViewSetTable getCategoryViewSetTable(String tableName) {
		return getTable(tableName);
	}

	/** @return the views of the table of the name; a table that has none yet gets them, empty */
	public CategoryViewSetTable createCategoryViewSetTable(String tableName, String tableDisplayName) {
		return createTable(tableName, tableDisplayName);
	}
}
