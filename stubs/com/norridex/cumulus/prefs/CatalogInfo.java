/* Replacement for the Cumulus preferences model's facts about a catalog's database: engine, format version and size. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;

public class CatalogInfo {

	private final GUID databaseEngine;
	private final int databaseFormatVersionNumber;
	private final long currentDatabaseSize;
	private final long maxDatabaseSize;

	/**
	 * @param databaseFormatVersionNumber the version with one byte per part, e.g. 0x08050000 for 8.5
	 */
	public CatalogInfo(GUID databaseEngine, int databaseFormatVersionNumber, long currentDatabaseSize, long maxDatabaseSize) {
		this.databaseEngine = databaseEngine;
		this.databaseFormatVersionNumber = databaseFormatVersionNumber;
		this.currentDatabaseSize = currentDatabaseSize;
		this.maxDatabaseSize = maxDatabaseSize;
	}

	public GUID getDatabaseEngine() {
		return databaseEngine;
	}

	public int getDatabaseFormatVersionNumber() {
		return databaseFormatVersionNumber;
	}

	/** @return the version as text, e.g. "8.5" */
	public String getDatabaseFormatVersion() {
		return (databaseFormatVersionNumber >>> 24) + "." + ((databaseFormatVersionNumber >>> 16) & 0xFF);
	}

	public long getCurrentDatabaseSize() {
		return currentDatabaseSize;
	}

	public long getMaxDatabaseSize() {
		return maxDatabaseSize;
	}
}
