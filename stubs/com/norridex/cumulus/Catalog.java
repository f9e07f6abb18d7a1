/* Replacement for the Cumulus Java classes' catalog: its tables' layouts and records (part of the server stand-in's data). */
package com.norridex.cumulus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalog {

	public static final String TABLE_RECORDS = "AssetRecords";
	public static final String TABLE_CATEGORIES = "Categories";

	private final int id;
	private final String name;
	private final Map<Integer, String> displayNames = new HashMap<Integer, String>();
	private final Map<String, Layout> layouts = new LinkedHashMap<String, Layout>();
	private final Map<Integer, Record> records = new LinkedHashMap<Integer, Record>();
	private final List<String> masterCategories = new ArrayList<String>();

	public Catalog(int id, String name) {
		this.id = id;
		this.name = name;
		layouts.put(TABLE_RECORDS, new Layout(this, TABLE_RECORDS));
		layouts.put(TABLE_CATEGORIES, new Layout(this, TABLE_CATEGORIES));
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Catalog setDisplayName(int languageID, String displayName) {
		displayNames.put(languageID, displayName);
		return this;
	}

	public String getDisplayName(int languageID) {
		String displayName = displayNames.get(languageID);
		return displayName != null ? displayName : name;
	}

	public Layout getLayout(String tableName) throws CumulusException {
		Layout layout = layouts.get(tableName);
		if (layout == null) {
			throw new CumulusException("The catalog " + name + " has no table " + tableName, 4);
		}
		return layout;
	}

	/**
	 * Adds a new record with the given field values; its asset carries the same values as metadata.
	 *
	 * @return the ID of the record
	 */
	public int addRecord(Map<GUID, Object> values) {
		Record record = new Record(records.size() + 1, values);
		records.put(record.id, record);
		return record.id;
	}

	Record getRecord(int id) {
		return records.get(id);
	}

	List<Integer> getRecordIDs() {
		return new ArrayList<Integer>(records.keySet());
	}

	public Catalog addMasterCategory(String name) {
		masterCategories.add(name);
		return this;
	}

	public List<String> getMasterCategoryNames() {
		return new ArrayList<String>(masterCategories);
	}

	/** The stored data of a record and of the metadata of its asset. */
	static class Record {
		final int id;
		final Map<GUID, Object> values;
		final Map<GUID, Object> assetMetadata;

		Record(int id, Map<GUID, Object> values) {
			this.id = id;
			this.values = new HashMap<GUID, Object>(values);
			this.assetMetadata = new HashMap<GUID, Object>(values);
		}
	}
}
