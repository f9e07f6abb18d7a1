/*
 * Stand-in for the maker's Swing library (com.norridex.common.utils): a table of a catalog, by name
 * and the text shown for it (sorted by that text), and the search for the tables under a catalog's
 * records or categories (the sub tables that their table fields hold), or under those of catalogs.
 */
package com.norridex.common.utils.obj;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiRecordItemCollection;

import java.util.Set;

public class TableDescriptor implements Comparable<TableDescriptor> {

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

	/** Adds the tables under the records or categories of each catalog of the collection, see above. */
	public static void findAllSubTables(MultiRecordItemCollection collection, boolean records, boolean withItemTable, boolean withSubSubTables,
			Set<TableDescriptor> tables) {
		for (int catalogID : collection.getCatalogIDs()) {
			findAllSubTables(collection.getItemCollection(catalogID).getCatalog(), records, withItemTable, withSubSubTables, tables);
		}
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
	public int compareTo(TableDescriptor other) {
		int order = tableDisplayString.compareToIgnoreCase(other.tableDisplayString);
		return order != 0 ? order : tableName.compareTo(other.tableName);
	}

	@Override
	public String toString() {
		return tableDisplayString;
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
