/* Replacement for the Cumulus preferences model: what the import of a set does when a set of its name exists. */
package com.norridex.cumulus.prefs;

public enum SetImportDuplicatesMode {
	/** The imported set gets the name with the first free number added, e.g. "Labels 2". */
	ADD_NUMBER
}
