/* Replacement for the Cumulus preferences model's layout of a catalog template: its record and category fields. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogTemplateLayout extends BaseManager {

	private static final int KEY_RECORD_FIELDS = JPack.buildKey("RFLs");
	private static final int KEY_CATEGORY_FIELDS = JPack.buildKey("CFLs");

	public CatalogTemplateLayout(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public CatalogFieldList getCatalogRecordFieldList() {
		return getFieldList(KEY_RECORD_FIELDS, CatalogFieldList.FieldListMode.RECORD_FIELD_LIST);
	}

	public CatalogFieldList getCatalogCategoryFieldList() {
		return getFieldList(KEY_CATEGORY_FIELDS, CatalogFieldList.FieldListMode.CATEGORY_FIELD_LIST);
	}

	private CatalogFieldList getFieldList(int key, CatalogFieldList.FieldListMode fieldListMode) {
		CatalogFieldList fieldList = (CatalogFieldList) getBaseManager(key);
		if (fieldList == null) {
			fieldList = new CatalogFieldList(getOption(key, JPack.newListPack()), this, fieldListMode, true);
			register(key, fieldList);
		}
		return fieldList;
	}

	/** @return a layout pack holding copies of the record and the category fields */
	JPack copyFieldLists() {
		JPack pack = JPack.newRecordPack();
		pack.putPackage(KEY_RECORD_FIELDS, new JPack(getCatalogRecordFieldList().getPack().getData()));
		pack.putPackage(KEY_CATEGORY_FIELDS, new JPack(getCatalogCategoryFieldList().getPack().getData()));
		return pack;
	}
}
