/* Replacement for the Cumulus Java classes' licensed features of a server (see CumulusSession.getHasFeature). */
package com.norridex.cumulus.constants;

public enum Feature {
	RECORD_CATEGORY_PERMISSIONS,
	AUTO_CATALOG_REFERENCED_ASSETS
}
