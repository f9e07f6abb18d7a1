/* Replacement for the Cumulus preferences model's permission template: the permissions given to new records. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class PermissionTemplate extends Item {

	public PermissionTemplate(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}
}
