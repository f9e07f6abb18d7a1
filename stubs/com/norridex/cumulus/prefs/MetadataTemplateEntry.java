/* Replacement for the Cumulus preferences model's entry of a metadata template: the field and the value it gets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

public class MetadataTemplateEntry extends BaseManager {

	private static final int KEY_FIELD_UID = JPack.buildKey("FUID");

	public MetadataTemplateEntry(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public GUID getFieldUID() {
		return new GUID(getOption(KEY_FIELD_UID, ""));
	}

	/** Makes the entry one of another field (e.g. after fields were normalized). */
	void setFieldUID(String fieldUID) {
		setOption(KEY_FIELD_UID, fieldUID);
	}
}
