/*
 * Replacement for the Cumulus preferences model's asset format of an asset handling set: the filter
 * module that reads it (its ID), the format's name, file extension, Mac file type and identifier,
 * its position among the filter's formats, whether the set catalogs it (active) and whether a
 * filter of this client reads it (available).
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class FormatListModuleEntry extends BaseManager {

	private static final int KEY_UID = JPack.buildKey("UID ");
	private static final int KEY_NAME = JPack.buildKey("Name");
	private static final int KEY_EXTENSION = JPack.buildKey("Ext ");
	private static final int KEY_MAC_FILETYPE = JPack.buildKey("MacT");
	private static final int KEY_IDENTIFIER = JPack.buildKey("FmID");
	private static final int KEY_FILTER_POSITION = JPack.buildKey("FPos");
	private static final int KEY_ACTIVE = JPack.buildKey("Actv");
	private static final int KEY_AVAILABLE = JPack.buildKey("Avai");

	public FormatListModuleEntry(JPack coreData) {
		super(coreData, null);
	}

	static JPack newPack(String uid, String name, String extension, String macFiletype, String identifier, int filterPosition) {
		JPack pack = JPack.newRecordPack();
		pack.putString(KEY_UID, uid);
		pack.putString(KEY_NAME, name);
		pack.putString(KEY_EXTENSION, extension);
		pack.putString(KEY_MAC_FILETYPE, macFiletype);
		pack.putString(KEY_IDENTIFIER, identifier);
		pack.putInt(KEY_FILTER_POSITION, filterPosition);
		pack.putBoolean(KEY_ACTIVE, true);
		pack.putBoolean(KEY_AVAILABLE, true);
		return pack;
	}

	/** @return the ID of the filter module that reads the format */
	public String getUID() {
		return getOption(KEY_UID, "");
	}

	public String getFileFormatName() {
		return getOption(KEY_NAME, "");
	}

	public String getFileFormatExtension() {
		return getOption(KEY_EXTENSION, "");
	}

	public String getFileFormatMacFiletype() {
		return getOption(KEY_MAC_FILETYPE, "");
	}

	public String getFileFormatIdentifier() {
		return getOption(KEY_IDENTIFIER, "");
	}

	public int getFilterPosition() {
		return getOption(KEY_FILTER_POSITION, -1);
	}

	public boolean getIsActive() {
		return getOption(KEY_ACTIVE, true);
	}

	public void setActive(boolean active) {
		setOption(KEY_ACTIVE, active);
	}

	public boolean getFormatIsAvailable() {
		return getOption(KEY_AVAILABLE, true);
	}

	public void setFormatIsAvailable(boolean available) {
		setOption(KEY_AVAILABLE, available);
	}

	/** @return whether the format has settings of its own: the stand-in's filters have none */
	public boolean getSetupIsAvailable() {
		return false;
	}
}
