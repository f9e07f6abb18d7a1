/* Replacement for the Cumulus Java classes' processor module of asset actions. */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.GUID;

public class AssetActionProcessorModule extends AssetActionModule {

	AssetActionProcessorModule(GUID id, String name) {
		super(id, name, ModuleRegistry.TYPE_ASSET_PROCESSOR);
	}
}
