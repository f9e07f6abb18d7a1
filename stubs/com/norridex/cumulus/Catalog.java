/*
 * Replacement for the Cumulus Java classes' catalog: its tables' layouts and records, and the
 * settings it keeps (see CatalogSettingsRoot), which hold its display names (part of the server
 * stand-in's data).
 */
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalog {

	public static final String TABLE_RECORDS = "AssetRecords";
	public static final String TABLE_CATEGORIES = "Categories";

	/** The message that gives a record field another GUID: its parameter is the old GUID followed by the new one. */
	private static final String MESSAGE_REPLACE_FIELD_UID = "{1209fdaf-2811-48fe-a118-75810baf2184}";
	/** The message to the catalog's mirroring; "Mess" = "CSlS" clears the catalog's state as a mirror. */
	private static final String MESSAGE_MIRRORING = "{D45E462E-4083-4427-A5D7-4A68FD09DBD6}";

	private final int id;
	private String name;
	private JPack settings = JPack.newRecordPack();
	private final List<Runnable> changeListeners = new ArrayList<Runnable>();
	private final Map<String, Layout> layouts = new LinkedHashMap<String, Layout>();
	private final Map<Integer, Record> records = new LinkedHashMap<Integer, Record>();
	/** The category tree: each category's parent (0 for a master category) and name, by the category's ID. */
	private final Map<Integer, Integer> categoryParents = new LinkedHashMap<Integer, Integer>();
	private final Map<Integer, String> categoryNames = new HashMap<Integer, String>();

	public Catalog(int id, String name) {
		this.id = id;
		this.name = name;
		settings.putString(JPack.buildKey("CLoc"), "Cumulus Catalogs/" + name);
		layouts.put(TABLE_RECORDS, new Layout(this, TABLE_RECORDS));
		layouts.put(TABLE_CATEGORIES, new Layout(this, TABLE_CATEGORIES));
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** @return the name, as lists show the catalog */
	@Override
	public String toString() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Catalog setDisplayName(int languageID, String displayName) {
		JPack displayNames = settings.hasItem(Item.KEY_DISPLAY_NAMES) ? settings.getPackage(Item.KEY_DISPLAY_NAMES) : JPack.newRecordPack();
		displayNames.putString(languageID, displayName);
		settings.putPackage(Item.KEY_DISPLAY_NAMES, displayNames);
		return this;
	}

	public String getDisplayName(int languageID) {
		JPack displayNames = settings.hasItem(Item.KEY_DISPLAY_NAMES) ? settings.getPackage(Item.KEY_DISPLAY_NAMES) : JPack.newRecordPack();
		return displayNames.hasItem(languageID) ? displayNames.getString(languageID) : name;
	}

	/** @return the catalog's settings, over a copy of those it keeps */
	public CatalogSettingsRoot getProperties() {
		return new CatalogSettingsRoot(this, new JPack(settings.getData()));
	}

	/** Keeps the settings that CatalogSettingsRoot.save() writes, and tells the listeners that the catalog changed. */
	public void setSettings(JPack settings) {
		this.settings = settings;
		fireChanged();
	}

	/** Adds a listener told after the catalog's settings or fields changed. */
	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	private void fireChanged() {
		for (Runnable listener : new ArrayList<Runnable>(changeListeners)) {
			listener.run();
		}
	}

	/** @return false: the user may change the catalogs of the stand-in server */
	public boolean getIsReadOnly() {
		return false;
	}

	/** @return true: the catalogs are the server's, not files of the client */
	public boolean getIsRemoteCatalog() {
		return true;
	}

	/** @return the database engine of the catalog, the Cumulus database */
	public GUID getDatabaseEngine() {
		return GUID.UID_SELECTOR_CUE;
	}

	/** @return the bytes the catalog's settings and the values of its records take */
	public long getDataSize() {
		long size = settings.getData().length;
		for (Record record : records.values()) {
			for (Object value : record.values.values()) {
				size += value instanceof String ? 2 * ((String) value).length() : 8;
			}
		}
		return size;
	}

	/**
	 * Handles a message to the catalog: {@value #MESSAGE_REPLACE_FIELD_UID} for the table "AssetRecords"
	 * gives the field of the first GUID of the parameter the second GUID, with its values in all records.
	 *
	 * @throws CumulusException for another message, or when the table has no field of the first GUID
	 */
	public void sendMessage(String messageID, String parameter, String tableName) {
		if (!MESSAGE_REPLACE_FIELD_UID.equalsIgnoreCase(messageID) || !TABLE_RECORDS.equals(tableName)) {
			throw new CumulusException("The catalog " + name + " does not understand the message " + messageID, 7);
		}
		GUID oldUID = new GUID(parameter.substring(0, 38));
		GUID newUID = new GUID(parameter.substring(38));
		getLayout(tableName).replaceFieldUID(oldUID, newUID);
		for (Record record : records.values()) {
			for (Map<GUID, Object> values : Arrays.asList(record.values, record.assetMetadata)) {
				if (values.containsKey(oldUID)) {
					values.put(newUID, values.remove(oldUID));
				}
			}
		}
		fireChanged();
	}

	/**
	 * Handles a message of data to the catalog: {@value #MESSAGE_MIRRORING} with "Mess" = "CSlS" makes the
	 * catalog no longer a mirror of another.
	 *
	 * @throws CumulusException for another message
	 */
	public void sendMessage(String messageID, byte[] data) {
		JPack message = new JPack(data);
		int messageKey = JPack.buildKey("Mess");
		if (!MESSAGE_MIRRORING.equalsIgnoreCase(messageID) || !message.hasItem(messageKey) || message.getInt(messageKey) != JPack.buildKey("CSlS")) {
			throw new CumulusException("The catalog " + name + " does not understand the message " + messageID, 7);
		}
		int mirroringKey = JPack.buildKey("Mirr");
		if (settings.hasItem(mirroringKey)) {
			settings.getPackage(mirroringKey).putBoolean(JPack.buildKey("MSlv"), false);
		}
	}

	/** @return a collection of the records of the table */
	public ItemCollection newItemCollection(String tableName, boolean readOnly) {
		return new ItemCollection(null, this, tableName);
	}

	/** @return the layout of the table, a new empty one (of a new table field) when the catalog has none */
	public Layout getOrCreateLayout(String tableName) {
		return layouts.computeIfAbsent(tableName, name -> new Layout(this, name));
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
		return addCategory(0, name);
	}

	/** Adds a category below the category of the ID (0: a master category). */
	public Catalog addCategory(int parentID, String name) {
		int id = categoryParents.size() + 1;
		categoryParents.put(id, parentID);
		categoryNames.put(id, name);
		return this;
	}

	public List<String> getMasterCategoryNames() {
		List<String> names = new ArrayList<String>();
		for (int id : getChildCategoryIDs(0)) {
			names.add(categoryNames.get(id));
		}
		return names;
	}

	/** @return the IDs of the categories below the category of the ID (0: the master categories), in their order */
	List<Integer> getChildCategoryIDs(int parentID) {
		List<Integer> children = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> entry : categoryParents.entrySet()) {
			if (entry.getValue() == parentID) {
				children.add(entry.getKey());
			}
		}
		return children;
	}

	/** @return the parent of the category (0 for a master category), or null when the catalog has no such category */
	Integer getParentCategoryID(int id) {
		return categoryParents.get(id);
	}

	String getCategoryName(int id) {
		return categoryNames.get(id);
	}

	/** @return the categories of the whole tree */
	public AllCategoriesItemCollection getAllCategoriesItemCollection() {
		return new AllCategoriesItemCollection(this);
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
