/*
 * Replacement for the Cumulus Java classes' module: a plug-in of the client (filter, metadata,
 * storage, asset processing, asset action). The stand-in's modules have an about dialog and no
 * settings dialog of their own.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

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

	/** @return the module's unique ID, the text of a GUID */
	public String getID() {
		return id.toString();
	}

	public String getName() {
		return name;
	}

	/** @return the name in the language; the stand-in's modules are named in English only */
	public String getName(int languageID) {
		return name;
	}

	/** @return the module type bit of {@link ModuleRegistry} */
	public int getType() {
		return type;
	}

	public boolean hasAboutDialog() {
		return true;
	}

	/** Shows the module's name and kind. */
	public void showAboutDialog() {
		JOptionPane.showMessageDialog(null, name + "\n" + ModuleRegistry.getTypeName(type) + " of the Cumulus client", name, JOptionPane.INFORMATION_MESSAGE);
	}

	public boolean hasPreferencesDialog() {
		return false;
	}

	/** The stand-in's modules have no settings of their own. @return the changed settings, or null when nothing changed */
	public Pack showPreferencesDialog(Pack preferences) {
		return null;
	}

	/**
	 * @param enumNames the values of a string list field
	 */
	Module addRecordField(GUID fieldUID, String fieldName, int fieldType, int valueInterpretation, String... enumNames) {
		recordFields.add(new FieldListEntry(this, fieldUID, fieldName, fieldType, valueInterpretation, enumNames));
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
