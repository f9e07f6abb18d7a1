/* Replacement for the Cumulus Java classes' entry of a field that a module knows (see ModuleRegistry). */
package com.norridex.cumulus;

import com.norridex.cumulus.modules.Module;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FieldListEntry {

	private final Module module;
	private final GUID fieldUID;
	private final String name;
	private final int fieldType;
	private final int valueInterpretation;

	public FieldListEntry(Module module, GUID fieldUID, String name, int fieldType, int valueInterpretation) {
		this.module = module;
		this.fieldUID = fieldUID;
		this.name = name;
		this.fieldType = fieldType;
		this.valueInterpretation = valueInterpretation;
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

	/** @return the IDs of the values of a string enum field: a module's field brings none */
	public List<Integer> getStringEnumIDs(int languageID) {
		return new ArrayList<Integer>();
	}

	public String getStringEnumName(int enumID, int languageID) {
		return null;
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
