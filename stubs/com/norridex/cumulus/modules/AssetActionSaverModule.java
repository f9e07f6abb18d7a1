/* Replacement for the Cumulus Java classes' saver module of asset actions. */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.GUID;

public class AssetActionSaverModule extends AssetActionModule {

	AssetActionSaverModule(GUID id, String name) {
		super(id, name, ModuleRegistry.TYPE_ASSET_SAVER);
	}
}
