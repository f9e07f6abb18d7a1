/* Replacement for the Cumulus preferences model's field options of a record view: the fields it shows, in their order, and how it shows them. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordFieldOptions extends BaseManager {

	private static final int KEY_RECORD_FIELDS = JPack.buildKey("RFLs");
	// the keys of the background colours, to which DefaultView listens
	private static final int KEY_BACKGROUND_COLOR = JPack.buildKey("BKCL");
	private static final int KEY_ALTERNATE_BACKGROUND_COLOR = JPack.buildKey("AlBC");
	private static final int KEY_USE_ALTERNATE_COLOR = JPack.buildKey("UAlC");
	private static final int KEY_SPACING = JPack.buildKey("Spac");
	private static final int KEY_USE_LABEL_COLOR = JPack.buildKey("ULbC");
	private static final int KEY_LABEL_COLOR_MODE = JPack.buildKey("LbCM");
	private static final int KEY_LABEL_COLOR_FIELD = JPack.buildKey("LbCF");
	private static final int KEY_SHOW_FRAME = JPack.buildKey("ShFr");
	private static final int KEY_SHOW_FIELD_NAMES = JPack.buildKey("ShFN");
	private static final int KEY_SHOW_FIELD_VALUES = JPack.buildKey("ShFV");
	private static final int KEY_FIELD_VALUES_OVERLAY = JPack.buildKey("FVOv");
	private static final int KEY_FIELD_NAME_ALIGNMENT = JPack.buildKey("FNAl");
	private static final int KEY_FIELD_FONTS_FOR_NAMES = JPack.buildKey("FFFN");
	private static final int KEY_SHOW_REPORT_THUMBNAIL = JPack.buildKey("ShRT");
	private static final int KEY_FONT = JPack.buildKey("Font");
	private static final int KEY_FONT2 = JPack.buildKey("Fnt2");
	private static final int KEY_FONT3 = JPack.buildKey("Fnt3");

	public RecordFieldOptions(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public RecordFieldList getRecordFieldList() {
		return getBaseManager(KEY_RECORD_FIELDS, JPack::newListPack, RecordFieldList::new);
	}

	/** @return the RGB background */
	public int getBackgroundColor() {
		return getOption(KEY_BACKGROUND_COLOR, 0xFFFFFF);
	}

	public void setBackgroundColor(int rgb) {
		setOptionAndTell(KEY_BACKGROUND_COLOR, rgb);
	}

	/** @return the RGB background of every second row */
	public int getBackgroundColorForAlternateRows() {
		return getOption(KEY_ALTERNATE_BACKGROUND_COLOR, 0xEEEEEE);
	}

	public void setBackgroundColorForAlternateRows(int rgb) {
		setOptionAndTell(KEY_ALTERNATE_BACKGROUND_COLOR, rgb);
	}

	public boolean getUseSecondColorForAlternateRows() {
		return getOption(KEY_USE_ALTERNATE_COLOR, false);
	}

	public void setUseSecondColorForAlternateRows(boolean use) {
		setOption(KEY_USE_ALTERNATE_COLOR, use);
	}

	/** @return the space between the records, in pixels */
	public int getSpacing() {
		return getOption(KEY_SPACING, 0);
	}

	public void setSpacing(int spacing) {
		setOption(KEY_SPACING, spacing);
	}

	/** @return whether a record's label colour is its background */
	public boolean getUseLabelColorAsBackground() {
		return getOption(KEY_USE_LABEL_COLOR, false);
	}

	public void setUseLabelColorAsBackground(boolean use) {
		setOption(KEY_USE_LABEL_COLOR, use);
	}

	/** @return what the label colour is the background of: 0 the entire record, 1 the record name */
	public int getLabelColorBackgroundMode() {
		return getOption(KEY_LABEL_COLOR_MODE, 0);
	}

	public void setLabelColorBackgroundMode(int mode) {
		setOption(KEY_LABEL_COLOR_MODE, mode);
	}

	/** @return the GUID of the field that holds the label colour, or null */
	public String getLabelColorBackgroundField() {
		return getOption(KEY_LABEL_COLOR_FIELD, (String) null);
	}

	public void setLabelColorBackgroundField(String uid) {
		setOption(KEY_LABEL_COLOR_FIELD, uid);
	}

	public boolean getShowFrame() {
		return getOption(KEY_SHOW_FRAME, false);
	}

	public void setShowFrame(boolean showFrame) {
		setOption(KEY_SHOW_FRAME, showFrame);
	}

	public boolean getShowFieldNames() {
		return getOption(KEY_SHOW_FIELD_NAMES, false);
	}

	public void setShowFieldNames(boolean show) {
		setOption(KEY_SHOW_FIELD_NAMES, show);
	}

	public boolean getShowFieldValues() {
		return getOption(KEY_SHOW_FIELD_VALUES, true);
	}

	public void setShowFieldValues(boolean show) {
		setOption(KEY_SHOW_FIELD_VALUES, show);
	}

	/** @return whether the field values show over the preview */
	public boolean getUseFieldValuesOverlay() {
		return getOption(KEY_FIELD_VALUES_OVERLAY, false);
	}

	public void setUseFieldValuesOverlay(boolean use) {
		setOption(KEY_FIELD_VALUES_OVERLAY, use);
	}

	/** @return the alignment of the field names: 0 left, 1 right */
	public int getFieldNameAlignment() {
		return getOption(KEY_FIELD_NAME_ALIGNMENT, 0);
	}

	public void setFieldNameAlignment(int alignment) {
		setOption(KEY_FIELD_NAME_ALIGNMENT, alignment);
	}

	/** @return whether the field names show in the fonts of the fields, else in the view's font */
	public boolean getUseFieldFontsForFieldNames() {
		return getOption(KEY_FIELD_FONTS_FOR_NAMES, true);
	}

	public void setUseFieldFontsForFieldNames(boolean use) {
		setOption(KEY_FIELD_FONTS_FOR_NAMES, use);
	}

	public boolean getShowReportThumbnail() {
		return getOption(KEY_SHOW_REPORT_THUMBNAIL, true);
	}

	public void setShowReportThumbnail(boolean show) {
		setOption(KEY_SHOW_REPORT_THUMBNAIL, show);
	}

	/** @return the view's font (of the field names; of the calendar pane's days) */
	public FontDetail getFont() {
		return getFontDetail(KEY_FONT);
	}

	/** @return the font of the calendar pane's headers (its style counts) */
	public FontDetail getFont2() {
		return getFontDetail(KEY_FONT2);
	}

	/** @return the font of the calendar pane's days with records found (its style counts) */
	public FontDetail getFont3() {
		return getFontDetail(KEY_FONT3);
	}
}
