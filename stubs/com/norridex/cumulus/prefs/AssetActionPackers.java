/* Replacement for the Cumulus preferences model's packers of an asset action, in the order they run. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionPackers extends AssetActionModuleEntries {

	public AssetActionPackers(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public int countAssetActionPackers() {
		return coreData.countItems();
	}

	public AssetActionPacker getAssetActionPacker(int index) {
		return new AssetActionPacker(coreData.getPackageAt(index));
	}

	/** Appends a packer of the module; a module may run more than once. */
	public AssetActionPacker appendAssetActionPacker(int type, String uid, String moduleName) {
		JPack pack = AssetActionModuleEntry.newPack(type, uid, moduleName);
		append(pack);
		return new AssetActionPacker(pack);
	}

	public void deleteAssetActionPacker(int index) {
		coreData.removeAt(index);
	}
}
