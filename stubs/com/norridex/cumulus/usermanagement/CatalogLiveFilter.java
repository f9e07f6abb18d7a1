/* Replacement for the Cumulus Java classes' live filter of a role in one catalog. */
package com.norridex.cumulus.usermanagement;

public class CatalogLiveFilter {

	private final CatalogLiveFilterQuery query;

	CatalogLiveFilter(CatalogLiveFilterQuery query) {
		this.query = query;
	}

	public CatalogLiveFilterQuery getCatalogLiveFilterQuery() {
		return query;
	}
}
