/*
 * Replacement for the Cumulus preferences model's list of the fields of a catalog table (the record
 * or the category fields of a catalog or template, or the fields of a table field), over a list pack
 * of field packs.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CatalogFieldList extends ListPackManager {

	/** Whose fields the list holds. */
	public enum FieldListMode {
		RECORD_FIELD_LIST, CATEGORY_FIELD_LIST
	}

	private final FieldListMode fieldListMode;
	private final boolean topLevel;
	private final List<CatalogField> catalogFields = new ArrayList<CatalogField>();

	/**
	 * @param topLevel whether the list holds the fields of the table itself, not of one of its table fields
	 */
	CatalogFieldList(JPack coreData, BaseManager parent, FieldListMode fieldListMode, boolean topLevel) {
		super(coreData, parent);
		this.fieldListMode = fieldListMode;
		this.topLevel = topLevel;
		for (int i = 0; i < coreData.countItems(); i++) {
			catalogFields.add(new CatalogField(coreData.getPackageAt(i), this));
		}
	}

	public FieldListMode getFieldListMode() {
		return fieldListMode;
	}

	public boolean isTopLevelFieldList() {
		return topLevel;
	}

	/** @return the fields, in their order */
	public List<CatalogField> getCatalogFields() {
		return new ArrayList<CatalogField>(catalogFields);
	}

	/** @return the GUIDs of the fields as text, in their order */
	public List<String> getCatalogFieldGUIDs() {
		List<String> guids = new ArrayList<String>();
		for (CatalogField catalogField : catalogFields) {
			guids.add(catalogField.getGUID().toString());
		}
		return guids;
	}

	public Set<GUID> getCatalogFieldUIDs() {
		Set<GUID> guids = new LinkedHashSet<GUID>();
		for (CatalogField catalogField : catalogFields) {
			guids.add(catalogField.getGUID());
		}
		return guids;
	}

	/** @return the field of the GUID (as text), or null */
	public CatalogField getCatalogField(String guid) {
		for (CatalogField catalogField : catalogFields) {
			if (catalogField.getGUID().toString().equals(new GUID(guid).toString())) {
				return catalogField;
			}
		}
		return null;
	}

	/** Appends a new field of the GUID and type, without a name yet. */
	public CatalogField createCatalogField(GUID guid, int fieldType, int valueInterpretation) {
		JPack pack = JPack.newRecordPack();
		pack.putString(CatalogField.KEY_GUID, guid.toString());
		pack.putInt(CatalogField.KEY_FIELD_TYPE, fieldType);
		pack.putInt(CatalogField.KEY_VALUE_INTERPRETATION, valueInterpretation);
		return add(pack);
	}

	/** Appends a copy of the field (of this or another list), with the same GUID. */
	public CatalogField createCatalogField(CatalogField source) {
		return add(new JPack(source.getPack().getData()));
	}

	private CatalogField add(JPack pack) {
		append(pack);
		CatalogField catalogField = new CatalogField(pack, this);
		catalogFields.add(catalogField);
		return catalogField;
	}

	public void remove(CatalogField catalogField) {
		if (catalogFields.remove(catalogField)) {
			coreData.removeAt(indexOf(catalogField.getPack()));
		}
	}

	/** Writes the changes of the fields' nested lists into their packs. */
	@Override
	public JPack getPack() {
		for (CatalogField catalogField : catalogFields) {
			catalogField.getPack();
		}
		return super.getPack();
	}
}
