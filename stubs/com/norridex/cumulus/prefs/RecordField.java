/*
 * Replacement for the Cumulus preferences model's record field of a print set or a record view: the
 * field (GUID, name, type and value interpretation of the catalog's field), or a separator with a
 * name per language, its font on Windows and on the Mac, and how a view shows its value.
 */
package com.norridex.cumulus.prefs;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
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
	private static final int KEY_IMAGE_SIZE = JPack.buildKey("ImSz");
	private static final int KEY_SINGLE_VALUE_ENUM_VIEW = JPack.buildKey("SVEV");
	private static final int KEY_SHOW_FRAME = JPack.buildKey("ShFr");
	private static final int KEY_SPACING = JPack.buildKey("Spac");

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

	/** @return a new separator of the name; it gets a GUID of its own */
	static JPack newSeparatorPack(String name) {
		JPack pack = JPack.newRecordPack();
		pack.putString(KEY_UID, new GUID().toString());
		pack.putString(KEY_NAME, name);
		pack.putBoolean(KEY_SEPARATOR, true);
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

	/** Sets the name in the language; an empty one is removed. */
	public void setFieldName(int languageID, String name) {
		JPack names = getOption(KEY_NAMES, JPack.newRecordPack());
		names.putString(languageID, name == null || name.isEmpty() ? null : name);
		setOption(KEY_NAMES, names);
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
		return getFontDetail(KEY_FONT_WIN);
	}

	public FontDetail getFontMac() {
		return getFontDetail(KEY_FONT_MAC);
	}

	/** @return the number of lines a text value may take */
	public int getTextNumberOfLines() {
		return getOption(KEY_NUMBER_OF_LINES, 1);
	}

	public void setTextNumberOfLine(int lines) {
		setOption(KEY_NUMBER_OF_LINES, lines);
	}

	/** @return the size of a thumbnail: 0 small, 1 medium, 2 large */
	public int getImageSize() {
		return getOption(KEY_IMAGE_SIZE, 0);
	}

	public void setImageSize(int imageSize) {
		setOption(KEY_IMAGE_SIZE, imageSize);
	}

	/** @return how a single value of a string list shows: 0 as a drop-down list, 1 as radio buttons */
	public int getPreferredSingleValueEnumView() {
		return getOption(KEY_SINGLE_VALUE_ENUM_VIEW, 0);
	}

	public void setPreferredSingleValueEnumView(int view) {
		setOption(KEY_SINGLE_VALUE_ENUM_VIEW, view);
	}

	public boolean getShowFrame() {
		return getOption(KEY_SHOW_FRAME, false);
	}

	public void setShowFrame(boolean showFrame) {
		setOption(KEY_SHOW_FRAME, showFrame);
	}

	public int getSpacing() {
		return getOption(KEY_SPACING, 0);
	}

	public void setSpacing(int spacing) {
		setOption(KEY_SPACING, spacing);
	}
}
