/* Replacement for the Cumulus preferences model's record view set: the record views of the records table and of the catalogs' sub tables. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordViewSet extends Item {

	private static final int KEY_RECORD_VIEWS = JPack.buildKey("RVws");
	private static final int KEY_TABLES = JPack.buildKey("RVTb");

	public RecordViewSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	/** @return the views of the records table */
	public RecordViewList getRecordViewList() {
		RecordViewList list = (RecordViewList) getBaseManager(KEY_RECORD_VIEWS);
		if (list == null) {
			list = new RecordViewList(getOption(KEY_RECORD_VIEWS, JPack.newListPack()), this);
			register(KEY_RECORD_VIEWS, list);
		}
		return list;
	}

	/** @return the views of the sub tables, by table */
	public RecordViewSetTableList getRecordViewSetTableList() {
		RecordViewSetTableList list = (RecordViewSetTableList) getBaseManager(KEY_TABLES);
		if (list == null) {
			list = new RecordViewSetTableList(getOption(KEY_TABLES, JPack.newListPack()), this);
			register(KEY_TABLES, list);
		}
		return list;
	}
}
