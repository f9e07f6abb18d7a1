/* Replacement for the Cumulus preferences model's list of catalog templates. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogTemplateList extends ItemManager {

	public static final int KEY = JPack.buildKey("CTmp");

	public CatalogTemplateList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
