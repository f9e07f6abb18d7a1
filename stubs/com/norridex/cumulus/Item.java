/* Replacement for the Cumulus Java classes' item: a record of a catalog as an item collection sees it. */
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.AssetHandlingSet;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class Item {

	private final ItemCollection itemCollection;
	private final Catalog.Record record;

	Item(ItemCollection itemCollection, Catalog.Record record) {
		this.itemCollection = itemCollection;
		this.record = record;
	}

	public int getID() {
		return record.id;
	}

	public ItemCollection getItemCollection() {
		return itemCollection;
	}

	/**
	 * @return the value of the field as text: the name of an enum value, a date in the format of the
	 *         locale, or null when the record has no value
	 */
	public String getStringValue(GUID fieldUID) {
		Object value = record.values.get(fieldUID);
		FieldDefinition field = itemCollection.getLayout().getFieldDefinition(fieldUID);
		if (value instanceof Integer && field != null && field.getFieldType() == 7) {
			return field.getStringEnumName((Integer) value, 0);
		}
		if (value instanceof Date) {
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format((Date) value);
		}
		return value != null ? String.valueOf(value) : null;
	}

	/**
	 * Writes the values of the record's fields into the metadata of its asset, as the asset handling
	 * set does when it writes metadata to assets.
	 *
	 * @param assetHandlingSet name of the asset handling set
	 * @param fieldsToUpdate the fields to write, or null for all fields
	 */
	public void updateAsset(String assetHandlingSet, Set<GUID> fieldsToUpdate) {
		AssetHandlingSet set = itemCollection.getCumulusSession().getPreferences().getAssetHandlingSet(assetHandlingSet);
		if (set == null || set.getWriteMDToAssets() == 0) {
			throw new CumulusException("The asset handling set " + assetHandlingSet + " writes no metadata to assets", 5);
		}
		for (Map.Entry<GUID, Object> entry : record.values.entrySet()) {
			if (fieldsToUpdate == null || fieldsToUpdate.contains(entry.getKey())) {
				record.assetMetadata.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** Copies the asset's metadata into the record's fields. @return whether a value changed */
	boolean readAsset(Set<GUID> fieldsToUpdate) {
		boolean changed = false;
		for (Map.Entry<GUID, Object> entry : record.assetMetadata.entrySet()) {
			if ((fieldsToUpdate == null || fieldsToUpdate.contains(entry.getKey())) && !entry.getValue().equals(record.values.get(entry.getKey()))) {
				record.values.put(entry.getKey(), entry.getValue());
				changed = true;
			}
		}
		return changed;
	}

	/** @return the metadata that the record's asset carries for the field */
	public Object getAssetMetadata(GUID fieldUID) {
		return record.assetMetadata.get(fieldUID);
	}

	/** Changes the metadata of the record's asset, as another program writing the file would. */
	public void setAssetMetadata(GUID fieldUID, Object value) {
		record.assetMetadata.put(fieldUID, value);
	}
}
