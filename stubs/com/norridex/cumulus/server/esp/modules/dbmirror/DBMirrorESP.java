/*
 * Part of the Cumulus server stand-in: a database mirroring module of the server, with its ID, its
 * names by Cumulus language ID (English when the language has none) and the text settings that its
 * configurator edits.
 */
package com.norridex.cumulus.server.esp.modules.dbmirror;

import com.norridex.cumulus.GUID;

import java.util.Map;

public class DBMirrorESP {

	private final GUID id;
	private final Map<Integer, String> names;
	private final String[][] settings;

	/**
	 * @param names the names by language ID, English (1) among them
	 * @param settings per setting its key (four characters), label and default value
	 */
	public DBMirrorESP(GUID id, Map<Integer, String> names, String[][] settings) {
		this.id = id;
		this.names = names;
		this.settings = settings;
	}

	public GUID getID() {
		return id;
	}

	public String getName(int languageID) {
		return names.getOrDefault(languageID, names.get(1));
	}

	public DBMirrorConfigurator createConfigurator() {
		return new DBMirrorConfigurator(settings);
	}
}
