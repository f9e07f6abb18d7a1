/* Replacement for the Cumulus preferences model's entries of a metadata template, one per field, found by the field's GUID. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MetadataTemplateEntryList extends ListPackManager {

	public MetadataTemplateEntryList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public List<MetadataTemplateEntry> getEntries() {
		List<MetadataTemplateEntry> entries = new ArrayList<MetadataTemplateEntry>();
		for (int i = 0; i < coreData.countItems(); i++) {
			entries.add(new MetadataTemplateEntry(coreData.getPackageAt(i), this));
		}
		return entries;
	}

	public Set<GUID> getEntryGUIDs() {
		Set<GUID> guids = new LinkedHashSet<GUID>();
		for (MetadataTemplateEntry entry : getEntries()) {
			guids.add(new GUID(entry.getFieldUID()));
		}
		return guids;
	}

	/** @return the entry of the field's GUID (as text), or null */
	public MetadataTemplateEntry getEntry(String fieldUID) {
		for (MetadataTemplateEntry entry : getEntries()) {
			if (new GUID(entry.getFieldUID()).equals(new GUID(fieldUID))) {
				return entry;
			}
		}
		return null;
	}

	/** Appends an entry of the field, without a value yet. */
	public MetadataTemplateEntry createEntry(String fieldUID, String name, int fieldType, int valueInterpretation) {
		JPack pack = JPack.newRecordPack();
		pack.putString(MetadataTemplateEntry.KEY_FIELD_UID, fieldUID);
		pack.putString(MetadataTemplateEntry.KEY_NAME, name);
		pack.putInt(MetadataTemplateEntry.KEY_FIELD_TYPE, fieldType);
		pack.putInt(MetadataTemplateEntry.KEY_VALUE_INTERPRETATION, valueInterpretation);
		append(pack);
		return new MetadataTemplateEntry(pack, this);
	}

	public void delete(MetadataTemplateEntry entry) {
		coreData.removeAt(indexOf(entry.getPack()));
	}
}
