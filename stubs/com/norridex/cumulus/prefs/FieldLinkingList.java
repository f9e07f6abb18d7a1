/* Replacement for the Cumulus preferences model's list of the module fields linked to a catalog field (the matching or the additional ones), over a list pack. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class FieldLinkingList extends ListPackManager {

	FieldLinkingList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the linked fields, in their order (a new list) */
	public List<CatalogLinkedField> getCatalogLinkedFields() {
		List<CatalogLinkedField> linkedFields = new ArrayList<CatalogLinkedField>();
		for (int i = 0; i < coreData.countItems(); i++) {
			linkedFields.add(new CatalogLinkedField(coreData.getPackageAt(i), this));
		}
		return linkedFields;
	}

	/** Appends a linked field, not active. */
	public CatalogLinkedField createCatalogLinkedField(GUID moduleGUID, String moduleName, GUID fieldGUID, String fieldName) {
		JPack pack = CatalogLinkedField.newPack(moduleGUID, moduleName, fieldGUID, fieldName);
		append(pack);
		return new CatalogLinkedField(pack, this);
	}

	public void remove(CatalogLinkedField linkedField) {
		coreData.removeAt(indexOf(linkedField.getPack()));
	}
}
