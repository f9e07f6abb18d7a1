/* Replacement for the Cumulus preferences model's asset handling set: how assets are cataloged, read and written. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetHandlingSet extends Item {

	public static final int KEY_WRITE_MD_TO_ASSETS = JPack.buildKey("WrMD");

	public AssetHandlingSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	/** @return 0 when the set writes no metadata to assets, else the mode of writing */
	public int getWriteMDToAssets() {
		return getOption(KEY_WRITE_MD_TO_ASSETS, 0);
	}
}
