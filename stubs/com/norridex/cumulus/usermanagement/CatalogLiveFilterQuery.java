/* Replacement for the Cumulus Java classes' query of a live filter: the record query (fields named by their GUIDs) that limits the records a role's users see. */
package com.norridex.cumulus.usermanagement;

public class CatalogLiveFilterQuery {

	private String recordFilter;

	CatalogLiveFilterQuery(String recordFilter) {
		this.recordFilter = recordFilter;
	}

	public String getRecordFilter() {
		return recordFilter;
	}

	public void setRecordFilter(String recordFilter) {
		this.recordFilter = recordFilter;
	}
}
