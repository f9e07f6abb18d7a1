/* Replacement for the Cumulus preferences model's order in which a catalog field lists its enum values. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogFieldEnumListSort extends BaseManager {

	public CatalogFieldEnumListSort(JPack coreData, CatalogField catalogField) {
		super(coreData, catalogField);
	}
}
