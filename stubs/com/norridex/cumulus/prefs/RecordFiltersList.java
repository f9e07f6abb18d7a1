/* Replacement for the Cumulus preferences model's list of record filters. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordFiltersList extends ItemManager {

	public static final int KEY = JPack.buildKey("RFlt");

	public RecordFiltersList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new RecordFilter(pack, this);
	}
}
