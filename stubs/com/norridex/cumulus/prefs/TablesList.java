/* Replacement for the Cumulus preferences model's entries of a set per table, found by the tables' names: what the lists of tables of the record and category view sets and of the permission templates share. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class TablesList<T extends Item> extends ListPackManager {

	static final int KEY_TABLE_NAME = JPack.buildKey("TNam");
	static final int KEY_TABLE_DISPLAY_NAME = JPack.buildKey("TDNm");

	protected TablesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the views of the table over the pack */
	protected abstract T createTable(JPack pack);

	protected Set<String> getTableNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			names.add(coreData.getPackageAt(i).getString(KEY_TABLE_NAME));
		}
		return names;
	}

	/** @return the views of the table of the name, or null */
	@SuppressWarnings("unchecked")
	protected T getTable(String tableName) {
		int position = new ArrayList<String>(getTableNames()).indexOf(tableName);
		if (position < 0) {
			return null;
		}
		if (!isRegistered(tableName)) {
			register(tableName, position, createTable(coreData.getPackageAt(position)));
		}
		return (T) getBaseManager(tableName);
	}

	/** @return the views of the table of the name; a table that has none yet gets them, empty */
	protected T createTable(String tableName, String tableDisplayName) {
		if (!getTableNames().contains(tableName)) {
			JPack pack = JPack.newRecordPack();
			pack.putString(KEY_TABLE_NAME, tableName);
			pack.putString(KEY_TABLE_DISPLAY_NAME, tableDisplayName);
			append(pack);
		}
		return getTable(tableName);
	}

	protected void deleteTable(String tableName) {
		getTable(tableName);
		remove(tableName);
	}

	@Override
	protected String getEntryPathPart(String tableName) {
		return "[TNam]:[" + tableName + "]";
	}
}
