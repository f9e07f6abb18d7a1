/* Replacement for the Cumulus preferences model's record views of a record view set for one sub table. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordViewSetTable extends BaseManager {

	private static final int KEY_RECORD_VIEWS = JPack.buildKey("RVws");

	public RecordViewSetTable(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public RecordViewList getRecordViewList() {
		RecordViewList list = (RecordViewList) getBaseManager(KEY_RECORD_VIEWS);
		if (list == null) {
			list = new RecordViewList(getOption(KEY_RECORD_VIEWS, JPack.newListPack()), this);
			register(KEY_RECORD_VIEWS, list);
		}
		return list;
	}
}
