/* Replacement for the Cumulus Java classes' GUID: a UUID written in braces, e.g. {b3a5c936-6589-49f2-abb7-85dec75b84e3}. */
package com.norridex.cumulus;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GUID {

	/** The field that names a record. */
	public static final GUID UID_REC_RECORD_NAME = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f01}");
	/** The field that holds the unique ID of a record. */
	public static final GUID UID_REC_RECORD_ID = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f21}");
	/** The field that names the catalog of a record. */
	public static final GUID UID_REC_CATALOG_NAME = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f22}");
	/** The field that holds the categories a record is assigned to. */
	public static final GUID UID_REC_CATEGORIES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f23}");
	/** The field that holds the reference to a record's asset. */
	public static final GUID UID_REC_ASSET_REFERENCE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f24}");
	/** The rating field of a record. */
	public static final GUID UID_REC_RATING = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f25}");
	/** The table field of the master assets a record's asset belongs to. */
	public static final GUID UID_REC_RELATED_MASTER_ASSETS = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f26}");
	/** The table field of the sub assets of a record's asset. */
	public static final GUID UID_REC_RELATED_SUB_ASSETS = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f27}");
	/** The field that holds the ID of an item (a record or category), in every table. */
	public static final GUID UID_ITEM_ID = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f28}");
	/** The table field that logs the usages of a record's asset. */
	public static final GUID UID_ASSET_USAGE_HISTORY = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f29}");
	/** The field of the asset usage history that names the kind of usage (a string enum). */
	public static final GUID UID_ASSET_USAGE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f2a}");
	/** The asset relations of record filters: an asset contains others (e.g. a document its pages) ... */
	public static final GUID UID_ASSET_RELATION_CONTAINS = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f40}");
	/** ... is an alternate of another ... */
	public static final GUID UID_ASSET_RELATION_IS_ALTERNATE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f41}");
	/** ... is a variation of another ... */
	public static final GUID UID_ASSET_RELATION_IS_VARIATION = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f42}");
	/** ... references others. */
	public static final GUID UID_ASSET_RELATION_REFERENCES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f43}");
	/** The records selected in the client. */
	public static final GUID UID_ASSET_RELATION_IS_SELECTED = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f44}");
	/** The records assigned to one of the categories of a record. */
	public static final GUID UID_ASSET_RELATION_MATCHES_ONE_ASSIGNED_CATEGORY = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f45}");
	/** The records assigned to all the categories of a record. */
	public static final GUID UID_ASSET_RELATION_MATCHES_ALL_ASSIGNED_CATEGORIES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f46}");
	/** Not a relation: a record filter finds the records of a table. */
	public static final GUID UID_ASSET_RELATION_RELATED_IN_TABLE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f47}");
	/** The asset types a record filter may be restricted to: a page of a document, a shot of a video, an image. */
	public static final GUID UID_ASSET_TYPE_PAGE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f48}");
	public static final GUID UID_ASSET_TYPE_VIDEO_SHOT = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f49}");
	public static final GUID UID_ASSET_TYPE_IMAGE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f4a}");
	/** The database engine of a Cumulus database catalog. */
	public static final GUID UID_SELECTOR_CUE = new GUID("{e3c8a1d0-2b4f-4c6e-8a9d-1f0b3c5d7e01}");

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

	/**
	 * @return the GUID of the field that holds this (base) field's values in the language: the same
	 *         for the same field and language each time (a name-based UUID)
	 */
	public GUID createLanguageFieldGUID(int languageID) {
		return new GUID(UUID.nameUUIDFromBytes((value + ":" + languageID).getBytes(StandardCharsets.UTF_8)).toString());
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
