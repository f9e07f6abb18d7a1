/* Replacement for the Cumulus preferences model's list of permission templates. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class PermissionTemplatesList extends ItemManager {

	public static final int KEY = JPack.buildKey("PmTp");

	public PermissionTemplatesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new PermissionTemplate(pack, this);
	}
}
