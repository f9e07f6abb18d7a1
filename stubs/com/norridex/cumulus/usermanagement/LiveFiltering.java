/* Replacement for the Cumulus Java classes' live filtering of a role: its live filter per catalog (a copy of the server stand-in's). */
package com.norridex.cumulus.usermanagement;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveFiltering {

	private final Map<String, CatalogLiveFilter> filters = new LinkedHashMap<String, CatalogLiveFilter>();

	/**
	 * @param recordFilters the record queries of the filters by catalog name
	 */
	LiveFiltering(Map<String, String> recordFilters) {
		for (Map.Entry<String, String> filter : recordFilters.entrySet()) {
			filters.put(filter.getKey(), new CatalogLiveFilter(new CatalogLiveFilterQuery(filter.getValue())));
		}
	}

	/** @return the live filter of the catalog, null when the role filters none there */
	public CatalogLiveFilter getCatalogLiveFilter(String catalogName) {
		return filters.get(catalogName);
	}

	/** @return the record queries of the filters by catalog name */
	Map<String, String> getRecordFilters() {
		Map<String, String> recordFilters = new LinkedHashMap<String, String>();
		for (Map.Entry<String, CatalogLiveFilter> filter : filters.entrySet()) {
			recordFilters.put(filter.getKey(), filter.getValue().getCatalogLiveFilterQuery().getRecordFilter());
		}
		return recordFilters;
	}
}
