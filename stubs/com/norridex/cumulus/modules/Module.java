/* Replacement for the Cumulus Java classes' module: a plug-in of the client (filter, metadata, storage, asset action). */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;

import java.util.ArrayList;
import java.util.List;

public class Module {

	private final GUID id;
	private final String name;
	private final int type;
	private final List<FieldListEntry> recordFields = new ArrayList<FieldListEntry>();
	private final List<FieldListEntry> categoryFields = new ArrayList<FieldListEntry>();

	/**
	 * @param type one of the module type bits of {@link ModuleRegistry}
	 */
	public Module(GUID id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public GUID getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	int getType() {
		return type;
	}

	Module addRecordField(GUID fieldUID, String fieldName, int fieldType, int valueInterpretation) {
		recordFields.add(new FieldListEntry(this, fieldUID, fieldName, fieldType, valueInterpretation));
		return this;
	}

	Module addCategoryField(GUID fieldUID, String fieldName, int fieldType, int valueInterpretation) {
		categoryFields.add(new FieldListEntry(this, fieldUID, fieldName, fieldType, valueInterpretation));
		return this;
	}

	List<FieldListEntry> getRecordFields() {
		return recordFields;
	}

	List<FieldListEntry> getCategoryFields() {
		return categoryFields;
	}
}
