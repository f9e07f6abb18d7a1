/* Replacement for the Cumulus preferences model's savers of an asset action: the one that saves the result, at index 0. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionSavers extends ListPackManager {

	public AssetActionSavers(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the saver at the index, or null when there is none */
	public AssetActionSaver getAssetActionSaver(int index) {
		return index < coreData.countItems() ? new AssetActionSaver(coreData.getPackageAt(index)) : null;
	}

	/** @return a new empty saver at the index, in the place of the one there, which those who hold it see as the new one */
	public AssetActionSaver createAssetActionSaver(int index, int type) {
		if (index >= coreData.countItems()) {
			coreData.putPackageAt(JPack.newRecordPack());
		}
		JPack pack = coreData.getPackageAt(Math.min(index, coreData.countItems() - 1));
		pack.initializeFromData(AssetActionModuleEntry.newPack(type, "", "").getData());
		return new AssetActionSaver(pack);
	}
}
