/* Replacement for the Cumulus Java classes' record item: a record of a catalog's records table, with its categories. */
package com.norridex.cumulus;

import com.norridex.cumulus.fieldvalue.CategoriesFieldValue;

import java.util.Set;

public class RecordItem extends Item {

	RecordItem(ItemCollection itemCollection, Catalog.Record record) {
		super(itemCollection, record);
	}

	/** @return the IDs of the categories the record is in */
	@SuppressWarnings("unchecked")
	public CategoriesFieldValue getCategoriesValue() {
		return new CategoriesFieldValue((Set<Integer>) record.values.get(GUID.UID_REC_CATEGORIES));
	}
}
