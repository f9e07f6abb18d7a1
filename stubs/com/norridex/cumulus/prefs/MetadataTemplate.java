/* Replacement for the Cumulus preferences model's metadata template: values that it writes into fields of records. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class MetadataTemplate extends Item {

	private static final int KEY_ENTRIES = JPack.buildKey("MTEn");

	public MetadataTemplate(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public MetadataTemplateEntryList getMetadataTemplateEntryList() {
		return getBaseManager(KEY_ENTRIES, JPack::newListPack, pack -> new MetadataTemplateEntryList(pack, this));
	}
}
