/* Replacement for the Cumulus preferences model's set: a named item of an item manager, shared or of a user. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class Item extends BaseManager {

	public static final int KEY_NAME = JPack.buildKey("SNam");
	public static final int KEY_DEFAULT = JPack.buildKey("Dflt");
	public static final int KEY_DISPLAY_NAMES = JPack.buildKey("DNam");
	public static final int KEY_DESCRIPTIONS = JPack.buildKey("Desc");

	/** @param parent the item manager that holds the item, or the manager of another kind of entries (see RecordViewSetTable) */
	public Item(JPack coreData, BaseManager parent) {
		super(coreData, parent);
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

	public boolean isDefault() {
		return getIsDefault();
	}

	/**
	 * @param languageID the language of the display name, see LanguageManager
	 * @param useNameAsFallback whether to answer the name when there is no display name in the language
	 */
	public String getDisplayName(int languageID, boolean useNameAsFallback) {
		String displayName = getText(KEY_DISPLAY_NAMES, languageID);
		return displayName != null || !useNameAsFallback ? displayName : getName();
	}

	/** Sets the display name in the language; an empty one is removed. */
	public void setDisplayName(Integer languageID, String displayName) {
		setText(KEY_DISPLAY_NAMES, languageID, displayName);
	}

	/** @return the description in the language, or null */
	public String getDescription(int languageID) {
		return getText(KEY_DESCRIPTIONS, languageID);
	}

	/** Sets the description in the language; an empty one is removed. */
	public void setDescription(Integer languageID, String description) {
		setText(KEY_DESCRIPTIONS, languageID, description);
	}

	private String getText(int key, int languageID) {
		JPack texts = getOption(key, (JPack) null);
		return texts != null && texts.hasItem(languageID) ? texts.getString(languageID) : null;
	}

	private void setText(int key, int languageID, String text) {
		JPack texts = getOption(key, JPack.newRecordPack());
		texts.putString(languageID, text == null || text.isEmpty() ? null : text);
		setOption(key, texts);
	}

	/** Saves the set, with its changes, at the server at once. */
	public void save() {
		saveInTree();
	}

	/** @return a copy of the set's pack, with all changes, as the export of sets writes it */
	public JPack exportSet() {
		return new JPack(getPack().getData());
	}
}
