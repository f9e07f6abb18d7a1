/* Replacement for the Cumulus preferences model's list of record view sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordViewSetList extends ItemManager {

	public static final int KEY = JPack.buildKey("RVSt");

	public RecordViewSetList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
