/*
 * Replacement for the Cumulus preferences model's permission template: the permissions given to
 * new records (see PermissionsListTable) and those for the items of other tables.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class PermissionTemplate extends PermissionsListTable {

	private static final int KEY_TABLES = JPack.buildKey("PLTb");

	public PermissionTemplate(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public PermissionsListTables getPermissionsListTables() {
		return getBaseManager(KEY_TABLES, JPack::newListPack, pack -> new PermissionsListTables(pack, this));
	}

	/** Drops all that the template gives to or takes from the user or role, in all tables. */
	@Override
	public void removeUserOrRole(String uid) {
		super.removeUserOrRole(uid);
		PermissionsListTables tables = getPermissionsListTables();
		for (String tableName : tables.getPermissionsListTableNames()) {
			tables.getPermissionsListTable(tableName).removeUserOrRole(uid);
		}
	}
}
