/* Replacement for the Cumulus preferences model's packer of an asset action. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionPacker extends AssetActionModuleEntry {

	public AssetActionPacker(JPack coreData) {
		super(coreData);
	}
}
