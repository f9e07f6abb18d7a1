/*
 * Stand-in for the maker's Swing library (com.norridex.common.utils): a table of a catalog, by name
 * and the text shown for it, and the search for the tables under a catalog's records or categories
 * (the sub tables that their table fields hold).
 */
package com.norridex.common.utils.obj;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.Layout;

import java.util.Set;

public class TableDescriptor {

	private final String tableDisplayString;
	private final String tableName;

	public TableDescriptor(String tableDisplayString, String tableName) {
		this.tableDisplayString = tableDisplayString;
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableDisplayString() {
		return tableDisplayString;
	}

	/**
	 * Adds the tables under the catalog's records or categories to the set; a sub table shows as the
	 * name of the table field that holds it.
	 *
	 * @param records whether the tables under the records count, else those under the categories
	 * @param withItemTable whether the table of the records (categories) itself counts
	 * @param withSubSubTables whether the sub tables of the sub tables count, and theirs
	 */
	public static void findAllSubTables(Catalog catalog, boolean records, boolean withItemTable, boolean withSubSubTables, Set<TableDescriptor> tables) {
		Layout layout = catalog.getLayout(records ? Catalog.TABLE_RECORDS : Catalog.TABLE_CATEGORIES);
		if (withItemTable) {
			tables.add(new TableDescriptor(layout.getTableName(), layout.getTableName()));
		}
		addSubTables(catalog, layout, withSubSubTables, tables);
	}

	private static void addSubTables(Catalog catalog, Layout layout, boolean withSubSubTables, Set<TableDescriptor> tables) {
		for (FieldDefinition field : layout) {
			String subTableName = field.getValueTableName();
			// a table already found is not searched again, so tables that hold each other end the search
			if (subTableName != null && tables.add(new TableDescriptor(field.getName(), subTableName)) && withSubSubTables) {
				addSubTables(catalog, catalog.getLayout(subTableName), true, tables);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TableDescriptor && ((TableDescriptor) o).tableName.equals(tableName);
	}

	@Override
	public int hashCode() {
		return tableName.hashCode();
	}
}
