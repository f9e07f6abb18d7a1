/* Replacement for the Cumulus preferences model's record view: how one view shows the records, with the fields it shows. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordView extends BaseManager {

	private static final int KEY_FIELD_OPTIONS = JPack.buildKey("RFOp");

	public RecordView(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public RecordFieldOptions getRecordFieldOptions() {
		return getBaseManager(KEY_FIELD_OPTIONS, JPack::newRecordPack, pack -> new RecordFieldOptions(pack, this));
	}
}
