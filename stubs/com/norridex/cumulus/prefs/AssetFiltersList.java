/* Replacement for the Cumulus preferences model's list of the filter modules of an asset handling set. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.JPack;

public class AssetFiltersList extends AssetModuleList {

	public AssetFiltersList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	public FilterListModuleEntry getModuleEntry(String uid) {
		return (FilterListModuleEntry) super.getModuleEntry(uid);
	}

	@Override
	public FilterListModuleEntry createModuleEntry(String uid, Module module) {
		return (FilterListModuleEntry) super.createModuleEntry(uid, module);
	}

	@Override
	protected AssetHandlingSetModuleEntry createEntry(JPack pack) {
		return new FilterListModuleEntry(pack);
	}
}
