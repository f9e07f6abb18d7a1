/* Replacement for the Cumulus Java classes' item: a record of a catalog as an item collection sees it. */
package com.norridex.cumulus;

import com.norridex.cumulus.fieldvalue.DataSizeFieldValue;
import com.norridex.cumulus.fieldvalue.DateOnlyFieldValue;
import com.norridex.cumulus.fieldvalue.LengthInInchFieldValue;
import com.norridex.cumulus.fieldvalue.ResolutionFieldValue;
import com.norridex.cumulus.fieldvalue.StringEnumFieldValue;
import com.norridex.cumulus.fieldvalue.TimeOnlyFieldValue;
import com.norridex.cumulus.fieldvalue.UserUIDFieldValue;
import com.norridex.cumulus.prefs.AssetHandlingSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Item {

	private final ItemCollection itemCollection;
	final Catalog.Record record;

	Item(ItemCollection itemCollection, Catalog.Record record) {
		this.itemCollection = itemCollection;
		this.record = record;
	}

	public int getID() {
		return record.id;
	}

	/** @return the record's name, as lists show it */
	@Override
	public String toString() {
		String name = getStringValue(GUID.UID_REC_RECORD_NAME);
		return name != null ? name : String.valueOf(record.id);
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
		if (value instanceof Set) {
			List<String> names = new ArrayList<String>();
			for (Object categoryID : (Set<?>) value) {
				names.add(itemCollection.getCatalog().getCategoryName((Integer) categoryID));
			}
			return String.join(", ", names);
		}
		return value != null ? String.valueOf(value) : null;
	}

	public boolean hasValue(GUID fieldUID) {
		return record.values.get(fieldUID) != null;
	}

	public boolean getBooleanValue(GUID fieldUID) {
		return (Boolean) record.values.get(fieldUID);
	}

	public int getIntValue(GUID fieldUID) {
		return ((Number) record.values.get(fieldUID)).intValue();
	}

	public long getLongValue(GUID fieldUID) {
		return ((Number) record.values.get(fieldUID)).longValue();
	}

	public double getDoubleValue(GUID fieldUID) {
		return ((Number) record.values.get(fieldUID)).doubleValue();
	}

	public Date getDateValue(GUID fieldUID) {
		return (Date) record.values.get(fieldUID);
	}

	public DataSizeFieldValue getDataSizeValue(GUID fieldUID) {
		return new DataSizeFieldValue(getLongValue(fieldUID));
	}

	/** @return the value of a date only field, kept as the number yyyymmdd */
	public DateOnlyFieldValue getDateOnlyValue(GUID fieldUID) {
		DateOnlyFieldValue value = new DateOnlyFieldValue();
		value.setCoreValue(getIntValue(fieldUID));
		return value;
	}

	/** @return the value of a time only field, kept as the seconds since midnight */
	public TimeOnlyFieldValue getTimeOnlyValue(GUID fieldUID) {
		TimeOnlyFieldValue value = new TimeOnlyFieldValue();
		value.setCoreValue(getIntValue(fieldUID));
		return value;
	}

	public ResolutionFieldValue getResolutionValue(GUID fieldUID) {
		return new ResolutionFieldValue(getDoubleValue(fieldUID));
	}

	public LengthInInchFieldValue getLengthInInchValue(GUID fieldUID) {
		return new LengthInInchFieldValue(getDoubleValue(fieldUID));
	}

	/** @return the value of a string list field: one value's ID, or several of a field of multiple values */
	public StringEnumFieldValue getStringEnumValue(GUID fieldUID) {
		Object value = record.values.get(fieldUID);
		FieldDefinition field = itemCollection.getLayout().getFieldDefinition(fieldUID);
		return value instanceof int[] ? new StringEnumFieldValue(field, (int[]) value) : new StringEnumFieldValue(field, getIntValue(fieldUID));
	}

	public StringEnumFieldValue getLabelValue(GUID fieldUID) {
		return getStringEnumValue(fieldUID);
	}

	public StringEnumFieldValue getRatingValue(GUID fieldUID) {
		return getStringEnumValue(fieldUID);
	}

	/** @return the value of a user field: the UID of a user or role, named by the server of the session */
	public UserUIDFieldValue getUserUIDValue(GUID fieldUID) {
		return new UserUIDFieldValue(itemCollection.getCumulusSession().getServer(), (String) record.values.get(fieldUID));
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
