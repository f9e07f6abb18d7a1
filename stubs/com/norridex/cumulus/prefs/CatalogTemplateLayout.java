/* Replacement for the Cumulus preferences model's layout of a catalog template: its record and category fields and the settings a catalog made from it starts with. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogTemplateLayout extends BaseManager {

	private static final int KEY_RECORD_FIELDS = JPack.buildKey("RFLs");
	private static final int KEY_CATEGORY_FIELDS = JPack.buildKey("CFLs");
	private static final int KEY_KEEP_CATEGORIES_UNIQUE = JPack.buildKey("KCUq");
	private static final int KEY_USE_JOURNALING = JPack.buildKey("UJrn");
	private static final int KEY_ALLOW_CATALOG_CREATION = JPack.buildKey("AlCC");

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
		return getBaseManager(key, JPack::newListPack, pack -> new CatalogFieldList(pack, this, fieldListMode, true));
	}

	public boolean keepCategoriesUnique() {
		return getOption(KEY_KEEP_CATEGORIES_UNIQUE, false);
	}

	public void setKeepCategoriesUnique(boolean keep) {
		setOption(KEY_KEEP_CATEGORIES_UNIQUE, keep);
	}

	public boolean getUseJournaling() {
		return getOption(KEY_USE_JOURNALING, false);
	}

	public void setUseJournaling(boolean use) {
		setOption(KEY_USE_JOURNALING, use);
	}

	/** @return whether users may make new catalogs from the template */
	public boolean getAllowCatalogCreation() {
		return getOption(KEY_ALLOW_CATALOG_CREATION, true);
	}

	public void setAllowCatalogCreation(boolean allow) {
		setOption(KEY_ALLOW_CATALOG_CREATION, allow);
	}

	/** @return a layout pack holding copies of the record and the category fields and of the settings a template keeps */
	JPack copyLayout() {
		JPack pack = JPack.newRecordPack();
		pack.putPackage(KEY_RECORD_FIELDS, new JPack(getCatalogRecordFieldList().getPack().getData()));
		pack.putPackage(KEY_CATEGORY_FIELDS, new JPack(getCatalogCategoryFieldList().getPack().getData()));
		pack.putBoolean(KEY_KEEP_CATEGORIES_UNIQUE, keepCategoriesUnique());
		pack.putBoolean(KEY_USE_JOURNALING, getUseJournaling());
		return pack;
	}
}
