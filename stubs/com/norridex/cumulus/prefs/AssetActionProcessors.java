/* Replacement for the Cumulus preferences model's processors of an asset action, in the order they run. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class AssetActionProcessors extends AssetActionModuleEntries {

	public AssetActionProcessors(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public List<AssetActionProcessor> getAssetActionProcessors() {
		List<AssetActionProcessor> processors = new ArrayList<AssetActionProcessor>();
		for (int i = 0; i < coreData.countItems(); i++) {
			processors.add(new AssetActionProcessor(coreData.getPackageAt(i)));
		}
		return processors;
	}

	/** Appends a processor of the module; a module may run more than once. */
	public AssetActionProcessor appendAssetActionProcessor(int type, String uid, String moduleName) {
		JPack pack = AssetActionModuleEntry.newPack(type, uid, moduleName);
		append(pack);
		return new AssetActionProcessor(pack);
	}

	public void deleteAssetActionProcessor(int index) {
		coreData.removeAt(index);
	}
}
