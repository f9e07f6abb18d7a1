/* Replacement for the Cumulus preferences model's record views of a record view set per sub table, found by the tables' names. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RecordViewSetTableList extends ListPackManager {

	static final int KEY_TABLE_NAME = JPack.buildKey("TNam");

	public RecordViewSetTableList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public List<String> getRecordViewSetTableNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			names.add(coreData.getPackageAt(i).getString(KEY_TABLE_NAME));
		}
		return names;
	}

	/** @return the views of the table of the name, or null */
	public RecordViewSetTable getRecordViewSetTable(String tableName) {
		int position = getRecordViewSetTableNames().indexOf(tableName);
		if (position < 0) {
			return null;
		}
		if (!isRegistered(tableName)) {
			register(tableName, position, new RecordViewSetTable(coreData.getPackageAt(position), this));
		}
		return (RecordViewSetTable) getBaseManager(tableName);
	}

	@Override
	protected String getEntryPathPart(String tableName) {
		return "[TNam]:[" + tableName + "]";
	}
}
