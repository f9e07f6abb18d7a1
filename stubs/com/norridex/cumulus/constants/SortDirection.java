/* Replacement for the Cumulus Java classes' sort directions, in the order of their IDs. */
package com.norridex.cumulus.constants;

public enum SortDirection {
	ASCENDING, DESCENDING;

	public int getID() {
		return ordinal();
	}

	/** @return the direction of the ID, ascending for an unknown one */
	public static SortDirection find(int id) {
		return id == DESCENDING.getID() ? DESCENDING : ASCENDING;
	}
}
