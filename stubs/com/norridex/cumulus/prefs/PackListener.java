/* Replacement for the Cumulus preferences model's listener of a pack that is about to be saved: the editors write their state into it first. */
package com.norridex.cumulus.prefs;

public interface PackListener {

	/** The pack is about to be gathered for saving: write the pending changes into it now. */
	void prepareToSavePack();

	/** The pack was gathered for saving. */
	void packSaved();
}
