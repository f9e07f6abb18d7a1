/*
 * Replacement for the Cumulus preferences model's record field of a print set: the field (GUID,
 * name, type and value interpretation of the catalog's field), or a separator with a name per
 * language, and its font on Windows and on the Mac.
 */
package com.norridex.cumulus.prefs;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.utils.JPack;

public class RecordField extends BaseManager {

	private static final int KEY_UID = JPack.buildKey("UID ");
	private static final int KEY_NAME = JPack.buildKey("Name");
	private static final int KEY_NAMES = JPack.buildKey("Nams");
	private static final int KEY_TYPE = JPack.buildKey("Type");
	private static final int KEY_VALUE_INTERPRETATION = JPack.buildKey("VInt");
	private static final int KEY_SEPARATOR = JPack.buildKey("Sepa");
	private static final int KEY_FONT_WIN = JPack.buildKey("FnWn");
	private static final int KEY_FONT_MAC = JPack.buildKey("FnMc");
	private static final int KEY_NUMBER_OF_LINES = JPack.buildKey("NLin");

	public RecordField(JPack coreData) {
		super(coreData, null);
	}

	/** @return a new record field of the catalog's field */
	static JPack newPack(FieldDefinition fieldDefinition) {
		JPack pack = JPack.newRecordPack();
		pack.putString(KEY_UID, fieldDefinition.getFieldUID().toString());
		pack.putString(KEY_NAME, fieldDefinition.getName());
		pack.putInt(KEY_TYPE, fieldDefinition.getFieldType());
		pack.putInt(KEY_VALUE_INTERPRETATION, fieldDefinition.getValueInterpretation());
		return pack;
	}

	/** @return the GUID of the field, as text */
	public String getUID() {
		return getOption(KEY_UID, "");
	}

	/** Makes the record field one of another field (e.g. after fields were normalized). */
	void setUID(String uid) {
		setOption(KEY_UID, uid);
	}

	public String getFieldName() {
		return getOption(KEY_NAME, "");
	}

	/** @return the name in the language, else the field's name */
	public String getFieldName(int languageID) {
		JPack names = getOption(KEY_NAMES, (JPack) null);
		return names != null && names.hasItem(languageID) ? names.getString(languageID) : getFieldName();
	}

	public int getType() {
		return getOption(KEY_TYPE, 0);
	}

	public int getValueInterpretation() {
		return getOption(KEY_VALUE_INTERPRETATION, 0);
	}

	public boolean isSeparator() {
		return getOption(KEY_SEPARATOR, false);
	}

	/** @return the font of the platform the client runs on */
	public FontDetail getFont() {
		return OSTools.isMac() ? getFontMac() : getFontWin();
	}

	public FontDetail getFontWin() {
		return getFont(KEY_FONT_WIN);
	}

	public FontDetail getFontMac() {
		return getFont(KEY_FONT_MAC);
	}

	private FontDetail getFont(int key) {
		if (!coreData.hasItem(key)) {
			setOption(key, JPack.newRecordPack());
		}
		return new FontDetail(getOption(key, (JPack) null));
	}

	/** @return the number of lines a text value may take */
	public int getTextNumberOfLines() {
		return getOption(KEY_NUMBER_OF_LINES, 1);
	}

	public void setTextNumberOfLine(int lines) {
		setOption(KEY_NUMBER_OF_LINES, lines);
	}
}
