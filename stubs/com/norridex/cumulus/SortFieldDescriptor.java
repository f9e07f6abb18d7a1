/* Replacement for the Cumulus Java classes' sort field: a field and the direction in which an item collection sorts by it. */
package com.norridex.cumulus;

import com.norridex.cumulus.constants.SortDirection;

public class SortFieldDescriptor {

	private final GUID fieldUID;
	private final SortDirection sortDirection;

	public SortFieldDescriptor(GUID fieldUID, SortDirection sortDirection) {
		this.fieldUID = fieldUID;
		this.sortDirection = sortDirection;
	}

	public GUID getFieldUID() {
		return fieldUID;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}
}
