/* Replacement for the Cumulus preferences model's list of metadata templates. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class MetadataTemplatesList extends ItemManager {

	public static final int KEY = JPack.buildKey("MDTp");

	public MetadataTemplatesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}
}
