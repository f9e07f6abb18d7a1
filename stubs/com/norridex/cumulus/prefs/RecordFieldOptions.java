/* Replacement for the Cumulus preferences model's field options of a record view: the fields it shows, in their order. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordFieldOptions extends BaseManager {

	private static final int KEY_RECORD_FIELDS = JPack.buildKey("RFLs");

	public RecordFieldOptions(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public RecordFieldList getRecordFieldList() {
		RecordFieldList list = (RecordFieldList) getBaseManager(KEY_RECORD_FIELDS);
		if (list == null) {
			list = new RecordFieldList(getOption(KEY_RECORD_FIELDS, JPack.newListPack()));
			register(KEY_RECORD_FIELDS, list);
		}
		return list;
	}
}
