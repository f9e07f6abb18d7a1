/* Replacement for the Cumulus preferences model's settings of a field of a catalog. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.utils.JPack;

public class CatalogField extends BaseManager {

	private static final int KEY_ENUM_LIST_SORT = JPack.buildKey("ELSo");
	private static final int KEY_LOGGED_ASSET_USAGES = JPack.buildKey("LgAU");

	public CatalogField(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public CatalogFieldEnumListSort getCatalogFieldEnumListSort() {
		CatalogFieldEnumListSort sort = (CatalogFieldEnumListSort) getBaseManager(KEY_ENUM_LIST_SORT);
		if (sort == null) {
			sort = new CatalogFieldEnumListSort(getOption(KEY_ENUM_LIST_SORT, JPack.newRecordPack()), this);
			register(KEY_ENUM_LIST_SORT, sort);
		}
		return sort;
	}

	/** @return whether the catalog logs the usage of the field's asset in this way; the usages are bits of an int */
	public boolean isAssetUsageEnabledForLogging(AssetUsage assetUsage) {
		return (getOption(KEY_LOGGED_ASSET_USAGES, 0) & (1 << assetUsage.ordinal())) != 0;
	}
}
