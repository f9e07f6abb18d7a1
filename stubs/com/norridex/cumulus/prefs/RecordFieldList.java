/* Replacement for the Cumulus preferences model's list of the record fields that a print set prints, in their order. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RecordFieldList extends BaseManager {

	public RecordFieldList(JPack coreData) {
		super(coreData, null);
	}

	public List<RecordField> getRecordFields() {
		List<RecordField> fields = new ArrayList<RecordField>();
		for (int i = 0; i < coreData.countItems(); i++) {
			fields.add(new RecordField(coreData.getPackageAt(i)));
		}
		return fields;
	}

	/**
	 * Inserts the catalog's field at the position.
	 *
	 * @return the new record field, or null when the list holds the field already
	 */
	public RecordField insert(FieldDefinition fieldDefinition, int position) {
		for (RecordField field : getRecordFields()) {
			if (field.getUID().equals(fieldDefinition.getFieldUID().toString())) {
				return null;
			}
		}
		JPack pack = RecordField.newPack(fieldDefinition);
		coreData.putPackageAt(pack);
		move(coreData.countItems() - 1, Math.max(0, Math.min(position, coreData.countItems() - 1)));
		return new RecordField(pack);
	}

	public void remove(RecordField field) {
		coreData.removeAt(indexOf(field.getPack()));
	}

	public void moveUp(RecordField field) {
		int index = indexOf(field.getPack());
		move(index, Math.max(0, index - 1));
	}

	public void moveDown(RecordField field) {
		int index = indexOf(field.getPack());
		move(index, Math.min(coreData.countItems() - 1, index + 1));
	}

	public void moveUpToTop(RecordField field) {
		move(indexOf(field.getPack()), 0);
	}

	public void moveDownToEnd(RecordField field) {
		move(indexOf(field.getPack()), coreData.countItems() - 1);
	}
}
