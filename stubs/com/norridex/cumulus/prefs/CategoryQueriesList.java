/* Replacement for the Cumulus preferences model's list of saved category queries. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CategoryQueriesList extends ItemManager {

	public static final int KEY = JPack.buildKey("CQry");

	public CategoryQueriesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
