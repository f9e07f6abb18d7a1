/* Replacement for the Cumulus preferences model's list of saved record queries. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordQueriesList extends ItemManager {

	public static final int KEY = JPack.buildKey("RQry");

	public RecordQueriesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
