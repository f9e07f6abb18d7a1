/* Replacement for the Cumulus Java classes' licensed features of a server (see CumulusSession.getHasFeature). */
package com.norridex.cumulus.constants;

public enum Feature {
	RECORD_CATEGORY_PERMISSIONS,
	AUTO_CATALOG_REFERENCED_ASSETS,
	/** Search and indexes in the category fields. */
	CATEGORY_SEARCH,
	/** Who may view and edit a field, per user and role. */
	EDIT_FIELD_PERMISSIONS,
	/** Roles beyond the plain user rights. */
	ROLES
}
