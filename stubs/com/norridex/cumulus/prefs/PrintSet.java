/*
 * Replacement for the Cumulus preferences model's print set: how records are printed. Print mode 0
 * leaves printing to the client, print mode 1 lays the records out through the print processor with
 * the advanced settings. Page sizes are in millimetres.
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

	public PrintSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public int getPrintMode() {
		return getOption(KEY_PRINT_MODE, 1);
	}

	public double getPageWidth() {
		return coreData.hasItem(KEY_PAGE_WIDTH) ? coreData.getDouble(KEY_PAGE_WIDTH) : 210;
	}

	public double getPageHeight() {
		return coreData.hasItem(KEY_PAGE_HEIGHT) ? coreData.getDouble(KEY_PAGE_HEIGHT) : 297;
	}

	public double getPageMarginTop() {
		return coreData.hasItem(KEY_PAGE_MARGIN_TOP) ? coreData.getDouble(KEY_PAGE_MARGIN_TOP) : 10;
	}

	public double getPageMarginLeft() {
		return coreData.hasItem(KEY_PAGE_MARGIN_LEFT) ? coreData.getDouble(KEY_PAGE_MARGIN_LEFT) : 10;
	}

	public double getPageMarginBottom() {
		return coreData.hasItem(KEY_PAGE_MARGIN_BOTTOM) ? coreData.getDouble(KEY_PAGE_MARGIN_BOTTOM) : 10;
	}

	public double getPageMarginRight() {
		return coreData.hasItem(KEY_PAGE_MARGIN_RIGHT) ? coreData.getDouble(KEY_PAGE_MARGIN_RIGHT) : 10;
	}

	public PrintSetAdvanced getPrintSetAdvanced() {
		PrintSetAdvanced advanced = (PrintSetAdvanced) getBaseManager(KEY_ADVANCED);
		if (advanced == null) {
			advanced = new PrintSetAdvanced(getOption(KEY_ADVANCED, JPack.newRecordPack()), this);
			register(KEY_ADVANCED, advanced);
		}
		return advanced;
	}
}
