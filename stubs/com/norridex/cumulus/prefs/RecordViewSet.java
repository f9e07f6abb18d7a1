/* Replacement for the Cumulus preferences model's record view set: the record views of the records table (see RecordViewSetTable) and of the catalogs' sub tables. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordViewSet extends RecordViewSetTable {

	private static final int KEY_TABLES = JPack.buildKey("RVTb");

	public RecordViewSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	/** @return the views of the sub tables, by table */
	public RecordViewSetTableList getRecordViewSetTableList() {
		return getBaseManager(KEY_TABLES, JPack::newListPack, pack -> new RecordViewSetTableList(pack, this));
	}
}
