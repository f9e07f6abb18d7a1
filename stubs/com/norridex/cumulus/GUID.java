/* Replacement for the Cumulus Java classes' GUID: a UUID written in braces, e.g. {b3a5c936-6589-49f2-abb7-85dec75b84e3}. */
package com.norridex.cumulus;

import java.util.UUID;

public final class GUID {

	/** The field that names a record. */
	public static final GUID UID_REC_RECORD_NAME = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f01}");

	private final String value;

	/** Creates a new unique GUID. */
	public GUID() {
		this(UUID.randomUUID().toString());
	}

	/**
	 * @param guid the text of a GUID, with or without braces
	 */
	public GUID(String guid) {
		String s = guid.trim();
		if (s.startsWith("{") && s.endsWith("}")) {
			s = s.substring(1, s.length() - 1);
		}
		value = "{" + UUID.fromString(s).toString() + "}";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GUID && ((GUID) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
