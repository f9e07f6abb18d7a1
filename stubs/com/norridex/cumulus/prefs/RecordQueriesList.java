/* Replacement for the Cumulus preferences model's list of saved record queries. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class RecordQueriesList extends ItemManager {

	public static final int KEY = JPack.buildKey("RQry");

	public RecordQueriesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new Query(pack, this);
	}

	public List<String> getQueriesNames() {
		return getItemIDs();
	}

	public Query getQuery(String name) {
		return (Query) getItem(name);
	}
}
