/* Replacement for the Cumulus preferences model's list of metadata templates. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class MetadataTemplatesList extends ItemManager {

	public static final int KEY = JPack.buildKey("MDTp");

	public MetadataTemplatesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new MetadataTemplate(pack, this);
	}

	public List<MetadataTemplate> getMetadataTemplates() {
		List<MetadataTemplate> templates = new ArrayList<MetadataTemplate>();
		for (String name : getItemIDs()) {
			templates.add((MetadataTemplate) getItem(name));
		}
		return templates;
	}
}
