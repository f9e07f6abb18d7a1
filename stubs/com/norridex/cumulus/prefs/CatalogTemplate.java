/* Replacement for the Cumulus preferences model's catalog template: a named set holding the layout of a catalog's fields. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogTemplate extends Item {

	static final int KEY_LAYOUT = JPack.buildKey("Layt");

	public CatalogTemplate(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public CatalogTemplateLayout getLayout() {
		return getBaseManager(KEY_LAYOUT, JPack::newRecordPack, pack -> new CatalogTemplateLayout(pack, this));
	}
}
