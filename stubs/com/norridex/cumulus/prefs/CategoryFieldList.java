/* Replacement for the Cumulus preferences model's list of the category fields that a category view shows, in their order. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class CategoryFieldList extends RecordFieldList {

	public CategoryFieldList(JPack coreData) {
		super(coreData);
	}

	@Override
	protected RecordField wrap(JPack pack) {
		return new CategoryField(pack);
	}

	public List<CategoryField> getCategoryFields() {
		List<CategoryField> fields = new ArrayList<CategoryField>();
		for (RecordField field : getRecordFields()) {
			fields.add((CategoryField) field);
		}
		return fields;
	}

	@Override
	public CategoryField insert(FieldDefinition fieldDefinition, int position) {
		return (CategoryField) super.insert(fieldDefinition, position);
	}

	@Override
	public CategoryField insertSeparator(String name, int position) {
		return (CategoryField) super.insertSeparator(name, position);
	}
}
