/* Replacement for the Cumulus preferences model's record views of a record view set per sub table, found by the tables' names. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.Set;

public class RecordViewSetTableList extends TablesList<RecordViewSetTable> {

	public RecordViewSetTableList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected RecordViewSetTable createTable(JPack pack) {
		return new RecordViewSetTable(pack, this);
	}

	public Set<String> getRecordViewSetTableNames() {
		return getTableNames();
	}

	/** @return the views of the table of the name, or null */
	public RecordViewSetTable getRecordViewSetTable(String tableName) {
		return getTable(tableName);
	}

	/** @return the views of the table of the name; a table that has none yet gets them, empty */
	public RecordViewSetTable createRecordViewSetTable(String tableName, String tableDisplayName) {
		return createTable(tableName, tableDisplayName);
	}

	public void deleteRecordViewSetTable(RecordViewSetTable recordViewSetTable) {
		deleteTable(recordViewSetTable.getTableName());
	}
}
