/* Replacement for the Cumulus Java classes' value of the categories field of a record: the IDs of its categories. */
package com.norridex.cumulus.fieldvalue;

import java.util.LinkedHashSet;
import java.util.Set;

public class CategoriesFieldValue {

	private final Set<Integer> ids = new LinkedHashSet<Integer>();

	/** @param ids the IDs of the categories, or null for none */
	public CategoriesFieldValue(Set<Integer> ids) {
		if (ids != null) {
			this.ids.addAll(ids);
		}
	}

	public Set<Integer> getIDs() {
		return new LinkedHashSet<Integer>(ids);
	}
}
