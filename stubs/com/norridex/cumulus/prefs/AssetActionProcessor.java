/* Replacement for the Cumulus preferences model's processor of an asset action. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionProcessor extends AssetActionModuleEntry {

	public AssetActionProcessor(JPack coreData) {
		super(coreData);
	}
}
