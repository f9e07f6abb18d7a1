package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor;

/**
 * Source of per-language names and descriptions for the name editor, keyed by Cumulus language ID.
 * The dialog passes 0 for its no-language row.
 */
public interface NameProvider {

	public String getName(int cumulusLanguageID);

	public void setName(int cumulusLanguageID, String name);

	public boolean supportsDescription();

	public String getDescription(int cumulusLanguageID);

	public void setDescription(int cumulusLanguageID, String description);

	public boolean isEditable();

	// Saves the current state so that it can be restored with popPack()
	public abstract void pushPack();

	// Restores the state saved by the last pushPack()
	public abstract void popPack();

	// Discards the state saved by the last pushPack()
	public abstract void forgetPush();

	/**
	 * When true, the dialog may add a no-language row with ID 0, depending on configuration.
	 */
	public boolean supportNoLanguage();
}
