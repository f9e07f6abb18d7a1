/* Replacement for the Cumulus Java classes' entry of a field that a module knows (see ModuleRegistry). */
package com.norridex.cumulus;

import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.InvalidParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FieldListEntry {

	private final Module module;
	private final GUID fieldUID;
	private final String name;
	private final int fieldType;
	private final int valueInterpretation;
	private final List<String> enumNames;

	/**
	 * @param enumNames the values of a string list field, whose IDs are 1, 2, ...
	 */
	public FieldListEntry(Module module, GUID fieldUID, String name, int fieldType, int valueInterpretation, String... enumNames) {
		this.module = module;
		this.fieldUID = fieldUID;
		this.name = name;
		this.fieldType = fieldType;
		this.valueInterpretation = valueInterpretation;
		this.enumNames = Arrays.asList(enumNames);
	}

	/**
	 * @return the master category under which the values of a categories field go
	 * @throws InvalidParameterException for a field that fills no categories
	 */
	public String getDefaultMasterCategoryName() {
		if (!GUID.UID_REC_CATEGORIES.equals(fieldUID)) {
			throw new InvalidParameterException("The field " + name + " fills no categories");
		}
		return "$Categories";
	}

	public GUID getFieldUID() {
		return fieldUID;
	}

	public GUID getModuleClassUID() {
		return new GUID(module.getID());
	}

	public String getName() {
		return name;
	}

	/** @return the name; the stand-in's modules name their fields in English only */
	public String getName(int languageID) {
		return name;
	}

	public String getModuleName() {
		return module.getName();
	}

	public String getModuleName(int languageID) {
		return module.getName();
	}

	public int getFieldType() {
		return fieldType;
	}

	public int getValueInterpretation() {
		return valueInterpretation;
	}

	/** @return 0: a module's field comes unindexed */
	public int getIndexKind() {
		return 0;
	}

	/** @return the IDs of the values of a string enum field; the stand-in's modules name them without language */
	public List<Integer> getStringEnumIDs(int languageID) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id = 1; id <= enumNames.size(); id++) {
			ids.add(id);
		}
		return ids;
	}

	/** @return the IDs of the values of a string list field, without language */
	public List<Integer> getStringEnumIDs() {
		return getStringEnumIDs(0);
	}

	public String getStringEnumName(int enumID, int languageID) {
		return enumID >= 1 && enumID <= enumNames.size() ? enumNames.get(enumID - 1) : null;
	}

	/** @return whether users may edit the values the module fills in: not those of date, size and resolution */
	public boolean allowUserToEdit() {
		return fieldType == 0 || fieldType == 7;
	}

	/** @return the fields of the table of a table field: the stand-in's modules bring no table fields */
	public Set<GUID> getTableFieldUIDs() {
		return new HashSet<GUID>();
	}
}
