/* Replacement for the Cumulus preferences model's entry of a filter module in an asset handling set. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class FilterListModuleEntry extends AssetHandlingSetModuleEntry {

	public FilterListModuleEntry(JPack coreData) {
		super(coreData);
	}
}
