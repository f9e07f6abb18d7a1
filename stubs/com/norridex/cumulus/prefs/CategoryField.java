/* Replacement for the Cumulus preferences model's category field of a category view: a record field (see RecordField) over a field of the categories. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CategoryField extends RecordField {

	public CategoryField(JPack coreData) {
		super(coreData);
	}
}
