/* Replacement for the Cumulus preferences model's manager of a list pack whose entries are named packs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class ListPackManager extends BaseManager {

	public ListPackManager(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
