/* Replacement for the Cumulus Java classes' filter module: reads the asset formats it names (name, file extension, Mac file type, identifier). */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;

import java.util.ArrayList;
import java.util.List;

public class FilterModule extends Module {

	private final List<String[]> formats = new ArrayList<String[]>();

	public FilterModule(GUID id, String name) {
		super(id, name, ModuleRegistry.TYPE_FILTER);
	}

	FilterModule addFormat(String name, String extension, String macFiletype, String identifier) {
		formats.add(new String[] { name, extension, macFiletype, identifier });
		return this;
	}

	/** @return the formats the filter reads: name, extension, Mac file type, identifier; a format's position is its index */
	List<String[]> getFormats() {
		return formats;
	}

	/** @param filterPosition the position of the format, -1 for the filter as a whole */
	public boolean hasFormatPreferencesDialog(Pack preferences, int filterPosition) {
		return false;
	}

	/** The stand-in's filters have no settings per format. @return the changed settings, or null when nothing changed */
	public Pack showFormatPreferencesDialog(Pack preferences, int filterPosition) {
		return null;
	}
}
