/* Replacement for the Cumulus Java classes' definition of a field of a catalog table (part of the server stand-in's data). */
package com.norridex.cumulus;

import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FieldDefinition {

	private final GUID fieldUID;
	private String name;
	private final int fieldType;
	private final int valueInterpretation;
	private boolean editable;
	private boolean sortIndexed;
	private final Map<Integer, String> localizedNames = new HashMap<Integer, String>();
	private final Map<Integer, String> enumValues = new LinkedHashMap<Integer, String>();
	private Layout layout;

	public FieldDefinition(GUID fieldUID, String name, int fieldType, int valueInterpretation, boolean editable) {
		this.fieldUID = fieldUID;
		this.name = name;
		this.fieldType = fieldType;
		this.valueInterpretation = valueInterpretation;
		this.editable = editable;
		sortIndexed = fieldUID.equals(GUID.UID_REC_RECORD_NAME);
	}

	/** @return a copy of the field under another GUID, in the same layout */
	FieldDefinition withFieldUID(GUID otherUID) {
		FieldDefinition copy = new FieldDefinition(otherUID, name, fieldType, valueInterpretation, editable);
		copy.sortIndexed = sortIndexed;
		copy.localizedNames.putAll(localizedNames);
		copy.enumValues.putAll(enumValues);
		copy.layout = layout;
		return copy;
	}

	void setLayout(Layout layout) {
		this.layout = layout;
	}

	/** Adds a value to a string enum field. */
	public FieldDefinition addEnumValue(int enumID, String value) {
		enumValues.put(enumID, value);
		return this;
	}

	/** Sets the name in the language; one that is the name without language is removed. */
	public FieldDefinition setName(int languageID, String localizedName) {
		if (localizedName == null || localizedName.equals(name)) {
			localizedNames.remove(languageID);
		} else {
			localizedNames.put(languageID, localizedName);
		}
		return this;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isSortIndexed() {
		return sortIndexed;
	}

	public void setSortIndexed(boolean sortIndexed) {
		this.sortIndexed = sortIndexed;
	}

	public void clearEnumValues() {
		enumValues.clear();
	}

	public GUID getFieldUID() {
		return fieldUID;
	}

	public String getName() {
		return name;
	}

	public String getName(int languageID) {
		String localized = localizedNames.get(languageID);
		return localized != null ? localized : name;
	}

	public int getFieldType() {
		return fieldType;
	}

	public int getValueInterpretation() {
		return valueInterpretation;
	}

	public boolean isEditable() {
		return editable;
	}

	/** @return the kind of index: 1 for a sort indexed field (the record name is), else 0 */
	public int getIndexing() {
		return sortIndexed ? 1 : 0;
	}

	public Layout getLayout() {
		return layout;
	}

	public MultipleLanguagesFieldType getMultipleLanguagesFieldType() {
		return localizedNames.isEmpty() ? MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE : MultipleLanguagesFieldType.BASE_FIELD;
	}

	/** @return 0: the fields of the sample catalog are no child fields of one language */
	public int getMultipleLanguagesFieldLanguage() {
		return 0;
	}

	public List<Integer> getStringEnumIDs(int languageID) {
		return new ArrayList<Integer>(enumValues.keySet());
	}

	public String getStringEnumName(int enumID, int languageID) {
		return enumValues.get(enumID);
	}

	public String getValueTableName() {
		return fieldType == 10 ? name : null;
	}

	/** @return the field's properties beyond its type: the values of a string enum */
	public JPack getAdditionalFieldProperties() {
		JPack properties = JPack.newRecordPack();
		JPack values = JPack.newListPack();
		for (String value : enumValues.values()) {
			values.putStringAt(value);
		}
		properties.putPackage(JPack.buildKey("EnVl"), values);
		return properties;
	}
}
