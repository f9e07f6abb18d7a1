/*
 * Replacement for the Cumulus preferences model's entry of a metadata template: the field (GUID,
 * name, type and value interpretation), the value it gets (of the field's type; a date field may
 * have a formula such as "$today" instead), whether it is filled, and how (replace, replace if
 * empty, and the others that the field's type offers).
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.Date;

public class MetadataTemplateEntry extends BaseManager {

	static final int KEY_FIELD_UID = JPack.buildKey("FUID");
	static final int KEY_NAME = JPack.buildKey("FNam");
	static final int KEY_FIELD_TYPE = JPack.buildKey("FTyp");
	static final int KEY_VALUE_INTERPRETATION = JPack.buildKey("VInt");
	private static final int KEY_VALUE = JPack.buildKey("Valu");
	private static final int KEY_ENUM_IDS = JPack.buildKey("VEnm");
	private static final int KEY_FORMULA = JPack.buildKey("Frml");
	private static final int KEY_FILL = JPack.buildKey("Fill");
	private static final int KEY_FILL_MODE = JPack.buildKey("FlMd");

	public MetadataTemplateEntry(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the GUID of the field, as text */
	public String getFieldUID() {
		return getOption(KEY_FIELD_UID, "");
	}

	/** Makes the entry one of another field (e.g. after fields were normalized). */
	void setFieldUID(String fieldUID) {
		setOption(KEY_FIELD_UID, fieldUID);
	}

	/** @return the name the field had when the entry was made */
	public String getName() {
		return getOption(KEY_NAME, "");
	}

	public int getFieldType() {
		return getOption(KEY_FIELD_TYPE, 0);
	}

	public int getValueInterpretation() {
		return getOption(KEY_VALUE_INTERPRETATION, 0);
	}

	/** @return whether the template fills the field */
	public boolean fillField() {
		return getOption(KEY_FILL, true);
	}

	public void setFillField(Boolean fill) {
		setOption(KEY_FILL, fill.booleanValue());
	}

	/** @return how the field is filled: the index of the modes that the field's type offers, 0 replaces the value */
	public int getFillMode() {
		return getOption(KEY_FILL_MODE, 0);
	}

	public void setFillMode(Integer fillMode) {
		setOption(KEY_FILL_MODE, fillMode.intValue());
	}

	public boolean hasFormula() {
		return coreData.hasItem(KEY_FORMULA);
	}

	public String getFormula() {
		return getOption(KEY_FORMULA, (String) null);
	}

	/** Sets a formula of a date field (e.g. "$today"), in the place of its value. */
	public void setFormula(String formula) {
		coreData.putString(KEY_VALUE, null);
		setOption(KEY_FORMULA, formula);
	}

	/**
	 * @return the value, of the field's type: String, Boolean, Integer, Double, Date, Long, for a string list
	 *         the Integer ID of the value or the int[] IDs of a field of multiple values; null when there is none
	 */
	public Object getValue() {
		if (coreData.hasItem(KEY_ENUM_IDS)) {
			String[] ids = coreData.getString(KEY_ENUM_IDS).split(",");
			int[] values = new int[ids[0].isEmpty() ? 0 : ids.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = Integer.parseInt(ids[i]);
			}
			return values;
		}
		if (!coreData.hasItem(KEY_VALUE)) {
			return null;
		}
		switch (getFieldType()) {
			case 1:
				return coreData.getBoolean(KEY_VALUE);
			case 2:
			case 7:
				return coreData.getInt(KEY_VALUE);
			case 3:
				return coreData.getDouble(KEY_VALUE);
			case 4:
				return new Date(coreData.getLong(KEY_VALUE));
			case 9:
				return coreData.getLong(KEY_VALUE);
			default:
				return coreData.getString(KEY_VALUE);
		}
	}

	/** Sets the value (see {@link #getValue()}); null removes it. */
	public void setValue(Object value) {
		coreData.putString(KEY_VALUE, null);
		coreData.putString(KEY_ENUM_IDS, null);
		coreData.putString(KEY_FORMULA, null);
		if (value instanceof int[]) {
			StringBuilder ids = new StringBuilder();
			for (int id : (int[]) value) {
				ids.append(ids.length() > 0 ? "," : "").append(id);
			}
			coreData.putString(KEY_ENUM_IDS, ids.toString());
		} else if (value instanceof Boolean) {
			coreData.putBoolean(KEY_VALUE, (Boolean) value);
		} else if (value instanceof Integer) {
			coreData.putInt(KEY_VALUE, (Integer) value);
		} else if (value instanceof Double) {
			coreData.putDouble(KEY_VALUE, (Double) value);
		} else if (value instanceof Date) {
			coreData.putLong(KEY_VALUE, ((Date) value).getTime());
		} else if (value instanceof Long) {
			coreData.putLong(KEY_VALUE, (Long) value);
		} else if (value != null) {
			coreData.putString(KEY_VALUE, value.toString());
		}
	}

	/** @return the value of a text field, or of the categories field (the text of a list pack of category paths) */
	public String getStringValue() {
		Object value = getValue();
		return value != null ? value.toString() : null;
	}

	public void setStringValue(String value) {
		setValue(value);
	}

	public void setBooleanValue(boolean value) {
		setValue(value);
	}

	public void setIntValue(int value) {
		setValue(value);
	}

	public void setDoubleValue(double value) {
		setValue(value);
	}

	public void setDateValue(Date value) {
		setValue(value);
	}

	public void setLongValue(long value) {
		setValue(value);
	}

	/** Sets the IDs of the values of a string list field. */
	public void setStringEnumValue(int[] ids) {
		setValue(getValueInterpretation() == 7 || ids.length != 1 ? ids : Integer.valueOf(ids[0]));
	}
}
