/* Replacement for the Cumulus preferences model's list of category view sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CategoryViewSetList extends ItemManager {

	public static final int KEY = JPack.buildKey("CVSt");

	public CategoryViewSetList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new CategoryViewSet(pack, this);
	}
}
