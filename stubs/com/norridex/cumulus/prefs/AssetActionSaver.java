/* Replacement for the Cumulus preferences model's saver of an asset action. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionSaver extends AssetActionModuleEntry {

	public AssetActionSaver(JPack coreData) {
		super(coreData);
	}
}
