/* Replacement for the Cumulus preferences model's list of the record fields that a print set prints or a record view shows, in their order. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RecordFieldList extends BaseManager {

	public RecordFieldList(JPack coreData) {
		super(coreData, null);
	}

	public List<RecordField> getRecordFields() {
		List<RecordField> fields = new ArrayList<RecordField>();
		for (int i = 0; i < coreData.countItems(); i++) {
			fields.add(wrap(coreData.getPackageAt(i)));
		}
		return fields;
	}

	/** @return the field over the pack, of the kind this list holds */
	protected RecordField wrap(JPack pack) {
		return new RecordField(pack);
	}

	/** @return the GUIDs of the fields, without the separators */
	public Set<GUID> getRecordFieldUIDs() {
		Set<GUID> uids = new LinkedHashSet<GUID>();
		for (RecordField field : getRecordFields()) {
			if (!field.isSeparator()) {
				uids.add(new GUID(field.getUID()));
			}
		}
		return uids;
	}

	/** @return the record field of the field's GUID (as text), or null */
	public RecordField getRecordField(String uid) {
		for (RecordField field : getRecordFields()) {
			if (!field.isSeparator() && new GUID(field.getUID()).equals(new GUID(uid))) {
				return field;
			}
		}
		return null;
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
		return insert(RecordField.newPack(fieldDefinition), position);
	}

	/**
	 * Inserts a copy of the field (e.g. of another view) at the position.
	 *
	 * @return the new record field, or null when the list holds the field already
	 */
	public RecordField insert(RecordField recordField, int position) {
		return getRecordField(recordField.getUID()) != null ? null : insert(new JPack(recordField.getPack().getData()), position);
	}

	/** Inserts a separator of the name at the position. */
	public RecordField insertSeparator(String name, int position) {
		return insert(RecordField.newSeparatorPack(name), position);
	}

	private RecordField insert(JPack pack, int position) {
		coreData.putPackageAt(pack);
		move(coreData.countItems() - 1, Math.max(0, Math.min(position, coreData.countItems() - 1)));
		return wrap(pack);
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
