/* Replacement for the Cumulus preferences model's saved query: a named query string, whose field conditions name fields by their GUIDs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class Query extends Item {

	private static final int KEY_QUERY = JPack.buildKey("QStr");

	public Query(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public String getQuery() {
		return getOption(KEY_QUERY, "");
	}

	public void setQuery(String query) {
		setOption(KEY_QUERY, query);
	}
}
