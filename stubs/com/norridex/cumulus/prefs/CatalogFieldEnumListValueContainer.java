/*
 * Replacement for the Cumulus preferences model's values of a string enum field (also of label and
 * rating fields): each value has an ID, unique in the field, and names per language (0: no
 * language). The pack: 'Vals' a list of {'EnID'=ID, 'Name'={language ID=name}} in the order the
 * values were added, 'NxID' the next new ID (IDs of deleted values are not given again), and
 * 'Repl' a list of {'EnID'=deleted ID, 'RpID'=ID} of the deleted values whose records get another
 * value instead.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class CatalogFieldEnumListValueContainer extends BaseManager {

	private static final int KEY_VALUES = JPack.buildKey("Vals");
	private static final int KEY_NEXT_ID = JPack.buildKey("NxID");
	private static final int KEY_REPLACEMENTS = JPack.buildKey("Repl");
	private static final int KEY_ID = JPack.buildKey("EnID");
	private static final int KEY_NAMES = JPack.buildKey("Name");
	private static final int KEY_REPLACEMENT_ID = JPack.buildKey("RpID");

	CatalogFieldEnumListValueContainer(JPack coreData, CatalogField catalogField) {
		super(coreData, catalogField);
	}

	/** @return the IDs of the values, in the order they were added */
	public List<Integer> getEnumKeys() {
		List<Integer> ids = new ArrayList<Integer>();
		JPack values = getValues();
		for (int i = 0; i < values.countItems(); i++) {
			ids.add(values.getPackageAt(i).getInt(KEY_ID));
		}
		return ids;
	}

	/** @return the name of the value in the language, else its name without language, else ""; null for an unknown ID */
	public String getEnumName(int enumID, int languageID) {
		JPack entry = getEntry(enumID);
		if (entry == null) {
			return null;
		}
		JPack names = entry.getPackage(KEY_NAMES);
		if (names.hasItem(languageID)) {
			return names.getString(languageID);
		}
		return names.hasItem(0) ? names.getString(0) : "";
	}

	/** Sets the name of the value in the language (an empty one is removed), adding a value of the ID when there is none. */
	public void setEnumName(int enumID, int languageID, String name) {
		JPack entry = getEntry(enumID);
		if (entry == null) {
			entry = addEntry(enumID);
		}
		entry.getPackage(KEY_NAMES).putString(languageID, name == null || name.isEmpty() ? null : name);
	}

	/**
	 * Adds a value of a new ID.
	 *
	 * @param name the name without language
	 * @return the new ID
	 */
	public int createEnumEntry(String name) {
		int id = getOption(KEY_NEXT_ID, 1);
		for (int existing : getEnumKeys()) {
			id = Math.max(id, existing + 1);
		}
		setEnumName(id, 0, name);
		return id;
	}

	/** Deletes the value; records holding it lose it. */
	public void deleteEnumEntry(int enumID) {
		JPack values = getValues();
		for (int i = 0; i < values.countItems(); i++) {
			if (values.getPackageAt(i).getInt(KEY_ID) == enumID) {
				values.removeAt(i);
				return;
			}
		}
	}

	/** Deletes the value; records holding it get the value of the replacement ID instead. */
	public void deleteEnumEntry(int enumID, int replacementID) {
		if (getEntry(enumID) != null) {
			deleteEnumEntry(enumID);
			JPack replacement = JPack.newRecordPack();
			replacement.putInt(KEY_ID, enumID);
			replacement.putInt(KEY_REPLACEMENT_ID, replacementID);
			JPack replacements = getOption(KEY_REPLACEMENTS, JPack.newListPack());
			replacements.putPackageAt(replacement);
			setOption(KEY_REPLACEMENTS, replacements);
		}
	}

	private JPack getValues() {
		return getOption(KEY_VALUES, JPack.newListPack());
	}

	private JPack getEntry(int enumID) {
		JPack values = getValues();
		for (int i = 0; i < values.countItems(); i++) {
			if (values.getPackageAt(i).getInt(KEY_ID) == enumID) {
				return values.getPackageAt(i);
			}
		}
		return null;
	}

	private JPack addEntry(int enumID) {
		JPack entry = JPack.newRecordPack();
		entry.putInt(KEY_ID, enumID);
		entry.putPackage(KEY_NAMES, JPack.newRecordPack());
		JPack values = getValues();
		values.putPackageAt(entry);
		setOption(KEY_VALUES, values);
		setOption(KEY_NEXT_ID, Math.max(getOption(KEY_NEXT_ID, 1), enumID + 1));
		return entry;
	}
}
