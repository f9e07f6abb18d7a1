/* Replacement for the Cumulus preferences model's entries of a metadata template, one per field, found by the field's GUID. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.LinkedHashSet;
import java.util.Set;

public class MetadataTemplateEntryList extends ListPackManager {

	public MetadataTemplateEntryList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public Set<GUID> getEntryGUIDs() {
		Set<GUID> guids = new LinkedHashSet<GUID>();
		for (int i = 0; i < coreData.countItems(); i++) {
			guids.add(new MetadataTemplateEntry(coreData.getPackageAt(i), this).getFieldUID());
		}
		return guids;
	}

	/** @return the entry of the field's GUID (as text), or null */
	public MetadataTemplateEntry getEntry(String fieldUID) {
		for (int i = 0; i < coreData.countItems(); i++) {
			MetadataTemplateEntry entry = new MetadataTemplateEntry(coreData.getPackageAt(i), this);
			if (entry.getFieldUID().equals(new GUID(fieldUID))) {
				return entry;
			}
		}
		return null;
	}

	public void delete(MetadataTemplateEntry entry) {
		coreData.removeAt(indexOf(entry.getPack()));
	}
}
