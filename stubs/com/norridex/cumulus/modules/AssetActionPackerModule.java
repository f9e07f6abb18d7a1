/* Replacement for the Cumulus Java classes' packer module of asset actions. */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.GUID;

public class AssetActionPackerModule extends AssetActionModule {

	AssetActionPackerModule(GUID id, String name) {
		super(id, name, ModuleRegistry.TYPE_ASSET_PACKER);
	}
}
