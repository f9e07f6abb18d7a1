/* Replacement for the Cumulus preferences model's set: a named item of an item manager, shared or of a user. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class Item extends BaseManager {

	public static final int KEY_NAME = JPack.buildKey("SNam");
	public static final int KEY_DEFAULT = JPack.buildKey("Dflt");
	public static final int KEY_DISPLAY_NAMES = JPack.buildKey("DNam");

	public Item(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public String getName() {
		return getOption(KEY_NAME, "");
	}

	/** @return the name, by which an item manager knows its items */
	public String getID() {
		return getName();
	}

	public boolean getIsDefault() {
		return getOption(KEY_DEFAULT, false);
	}

	/**
	 * @param languageID the language of the display name, see LanguageManager
	 * @param useNameAsFallback whether to answer the name when there is no display name in the language
	 */
	public String getDisplayName(int languageID, boolean useNameAsFallback) {
		JPack displayNames = getOption(KEY_DISPLAY_NAMES, (JPack) null);
		if (displayNames != null && displayNames.hasItem(languageID)) {
			return displayNames.getString(languageID);
		}
		return useNameAsFallback ? getName() : null;
	}
}
