/*
 * Replacement for the Cumulus preferences model's print set: how records are printed. Print mode 0
 * leaves printing to the client, print mode 1 lays the records out through the print processor with
 * the advanced settings. Page sizes are in millimetres; the page format names the paper size, the
 * display unit is the unit the settings are shown in (0 cm, 1 inch). Simple mode (of print mode 0):
 * 0 the client's selected record view set, 1 the record view set and view named here.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class PrintSet extends Item {

	public static final int KEY_PRINT_MODE = JPack.buildKey("PrMd");
	public static final int KEY_PAGE_WIDTH = JPack.buildKey("PgWd");
	public static final int KEY_PAGE_HEIGHT = JPack.buildKey("PgHt");
	public static final int KEY_ADVANCED = JPack.buildKey("Advc");
	public static final int KEY_PAGE_MARGIN_TOP = JPack.buildKey("PgMT");
	public static final int KEY_PAGE_MARGIN_LEFT = JPack.buildKey("PgML");
	public static final int KEY_PAGE_MARGIN_BOTTOM = JPack.buildKey("PgMB");
	public static final int KEY_PAGE_MARGIN_RIGHT = JPack.buildKey("PgMR");
	public static final int KEY_PAGE_FORMAT = JPack.buildKey("PgFm");
	private static final int KEY_PAGE_ORIENTATION = JPack.buildKey("PgOr");
	private static final int KEY_DISPLAY_UNIT = JPack.buildKey("DsUn");
	private static final int KEY_SIMPLE_MODE = JPack.buildKey("SmMd");
	private static final int KEY_SIMPLE_MODE_RECORD_VIEW_SET = JPack.buildKey("SmRV");
	private static final int KEY_SIMPLE_MODE_VIEW = JPack.buildKey("SmVw");

	public PrintSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public int getPrintMode() {
		return getOption(KEY_PRINT_MODE, 1);
	}

	public void setPrintMode(int printMode) {
		setOption(KEY_PRINT_MODE, printMode);
	}

	public String getPageFormat() {
		return getOption(KEY_PAGE_FORMAT, "a4");
	}

	public void setPageFormat(String pageFormat) {
		setOption(KEY_PAGE_FORMAT, pageFormat);
	}

	/** @return 0 portrait, 1 landscape */
	public int getPageOrientation() {
		return getOption(KEY_PAGE_ORIENTATION, 0);
	}

	public void setPageOrientation(int orientation) {
		setOption(KEY_PAGE_ORIENTATION, orientation);
	}

	public int getDisplayUnit() {
		return getOption(KEY_DISPLAY_UNIT, 0);
	}

	public void setDisplayUnit(int unit) {
		setOption(KEY_DISPLAY_UNIT, unit);
	}

	public double getPageWidth() {
		return getOption(KEY_PAGE_WIDTH, 210.0);
	}

	public void setPageWidth(double millimetres) {
		setOption(KEY_PAGE_WIDTH, millimetres);
	}

	public double getPageHeight() {
		return getOption(KEY_PAGE_HEIGHT, 297.0);
	}

	public void setPageHeight(double millimetres) {
		setOption(KEY_PAGE_HEIGHT, millimetres);
	}

	public double getPageMarginTop() {
		return getOption(KEY_PAGE_MARGIN_TOP, 10.0);
	}

	public void setPageMarginTop(double millimetres) {
		setOption(KEY_PAGE_MARGIN_TOP, millimetres);
	}

	public double getPageMarginLeft() {
		return getOption(KEY_PAGE_MARGIN_LEFT, 10.0);
	}

	public void setPageMarginLeft(double millimetres) {
		setOption(KEY_PAGE_MARGIN_LEFT, millimetres);
	}

	public double getPageMarginBottom() {
		return getOption(KEY_PAGE_MARGIN_BOTTOM, 10.0);
	}

	public void setPageMarginBottom(double millimetres) {
		setOption(KEY_PAGE_MARGIN_BOTTOM, millimetres);
	}

	public double getPageMarginRight() {
		return getOption(KEY_PAGE_MARGIN_RIGHT, 10.0);
	}

	public void setPageMarginRight(double millimetres) {
		setOption(KEY_PAGE_MARGIN_RIGHT, millimetres);
	}

	public int getSimpleMode() {
		return getOption(KEY_SIMPLE_MODE, 0);
	}

	public void setSimpleMode(int simpleMode) {
		setOption(KEY_SIMPLE_MODE, simpleMode);
	}

	public String getSimpleModeRecordViewSet() {
		return getOption(KEY_SIMPLE_MODE_RECORD_VIEW_SET, "");
	}

	public void setSimpleModeRecordViewSet(String recordViewSet) {
		setOption(KEY_SIMPLE_MODE_RECORD_VIEW_SET, recordViewSet);
	}

	public String getSimpleModeViewModeName() {
		return getOption(KEY_SIMPLE_MODE_VIEW, "");
	}

	public void setSimpleModeViewModeName(String viewModeName) {
		setOption(KEY_SIMPLE_MODE_VIEW, viewModeName);
	}

	public PrintSetAdvanced getPrintSetAdvanced() {
		return getBaseManager(KEY_ADVANCED, JPack::newRecordPack, pack -> new PrintSetAdvanced(pack, this));
	}
}
