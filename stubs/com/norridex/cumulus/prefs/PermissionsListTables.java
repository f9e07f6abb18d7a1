/* Replacement for the Cumulus preferences model's permissions of a permission template per table, found by the tables' names. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.Set;

public class PermissionsListTables extends TablesList<PermissionsListTable> {

	public PermissionsListTables(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected PermissionsListTable createTable(JPack pack) {
		return new PermissionsListTable(pack, this);
	}

	public Set<String> getPermissionsListTableNames() {
		return getTableNames();
	}

	/** @return the permissions for the table of the name, or null */
	public PermissionsListTable getPermissionsListTable(String tableName) {
		return getTable(tableName);
	}

	/** @return the permissions for the table of the name; a table that has none yet gets them, empty */
	public PermissionsListTable createPermissionsListTable(String tableName, String tableDisplayName) {
		return createTable(tableName, tableDisplayName);
	}

	public void deletePermissionsListTable(PermissionsListTable permissionsListTable) {
		for (String tableName : getTableNames()) {
			if (getTable(tableName) == permissionsListTable) {
				deleteTable(tableName);
				return;
			}
		}
	}
}
