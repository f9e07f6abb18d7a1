/*
 * Replacement for the Cumulus preferences model's settings of a catalog: name, sharing, journaling,
 * the central asset location, display names and descriptions, mirroring and the record and category
 * fields, over a copy of the settings that the catalog (part of the server stand-in) keeps. save()
 * writes them back to the catalog, whose tables then have the fields of the lists.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CatalogSettingsRoot extends CatalogTemplateLayout {

	private static final int KEY_CATALOG_NAME = JPack.buildKey("CNam");
	private static final int KEY_LOCATION = JPack.buildKey("CLoc");
	private static final int KEY_SHARE_CATALOG = JPack.buildKey("Shar");
	private static final int KEY_PUBLISH_TO_INTERNET = JPack.buildKey("PubI");
	private static final int KEY_CAL_SETTING = JPack.buildKey("CALS");
	private static final int KEY_CAL = JPack.buildKey("CALc");
	private static final int KEY_MIRRORING = JPack.buildKey("Mirr");
	private static final int KEY_SHORT_ID = JPack.buildKey("ShID");
	/** The largest database of the Cumulus database engine. */
	private static final long MAX_DATABASE_SIZE = 4L << 30;
	/** Version 8.5 of the database format. */
	private static final int DATABASE_FORMAT_VERSION = 0x08050000;

	private final Catalog catalog;
	/** The fields of each table as the settings were read, to tell what the user added and deleted from what changed meanwhile. */
	private final Map<String, Set<GUID>> loadedFields = new HashMap<String, Set<GUID>>();

	/**
	 * @param coreData a copy of the settings that the catalog keeps; fields of the catalog's tables
	 *        that the settings do not hold yet are added from their definitions
	 */
	public CatalogSettingsRoot(Catalog catalog, JPack coreData) {
		super(coreData, null);
		this.catalog = catalog;
		addMissingFields(getCatalogRecordFieldList(), catalog.getLayout(Catalog.TABLE_RECORDS));
		addMissingFields(getCatalogCategoryFieldList(), catalog.getLayout(Catalog.TABLE_CATEGORIES));
	}

	private void addMissingFields(CatalogFieldList fieldList, Layout layout) {
		loadedFields.put(layout.getTableName(), layout.getFieldUIDs());
		for (CatalogField catalogField : fieldList.getCatalogFields()) {
			if (layout.getFieldDefinition(catalogField.getGUID()) == null) {
				fieldList.remove(catalogField);
			}
		}
		int shortID = 1;
		for (FieldDefinition fieldDefinition : layout) {
			CatalogField catalogField = fieldList.getCatalogField(fieldDefinition.getFieldUID().toString());
			if (catalogField == null) {
				catalogField = fieldList.createCatalogField(fieldDefinition.getFieldUID(), fieldDefinition.getFieldType(), fieldDefinition.getValueInterpretation());
				catalogField.setName(0, fieldDefinition.getName());
				for (LanguageManager.LanguageDescriptor language : LanguageManager.getInstance().getLanguages()) {
					String name = fieldDefinition.getName(language.getLanguageID());
					if (!name.equals(fieldDefinition.getName())) {
						catalogField.setName(language.getLanguageID(), name);
					}
				}
				catalogField.setUserEditable(fieldDefinition.isEditable());
				catalogField.setSortedIndex(fieldDefinition.isSortIndexed());
				for (int enumID : fieldDefinition.getStringEnumIDs(0)) {
					catalogField.getCatalogFieldEnumListValueContainer().setEnumName(enumID, 0, fieldDefinition.getStringEnumName(enumID, 0));
				}
				if (fieldDefinition.getValueTableName() != null) {
					addMissingFields(catalogField.getFieldList(), catalog.getLayout(fieldDefinition.getValueTableName()));
				}
			}
			catalogField.getPack().putInt(KEY_SHORT_ID, shortID++);
		}
	}

	/**
	 * Writes the settings back to the catalog: its tables lose the fields deleted from the lists and get
	 * those added, and their fields take the names, values and indexing of the lists. A field that left
	 * the table meanwhile (e.g. by normalizing fields) is not brought back.
	 */
	public void save() {
		catalog.setName(getCatalogName());
		catalog.setSettings(new JPack(getPack().getData()));
		syncFields(getCatalogRecordFieldList(), catalog.getLayout(Catalog.TABLE_RECORDS));
		syncFields(getCatalogCategoryFieldList(), catalog.getLayout(Catalog.TABLE_CATEGORIES));
	}

	private void syncFields(CatalogFieldList fieldList, Layout layout) {
		Set<GUID> loaded = loadedFields.getOrDefault(layout.getTableName(), Collections.<GUID>emptySet());
		Set<GUID> kept = fieldList.getCatalogFieldUIDs();
		for (GUID fieldUID : loaded) {
			if (!kept.contains(fieldUID)) {
				layout.remove(fieldUID);
			}
		}
		for (CatalogField catalogField : fieldList.getCatalogFields()) {
			FieldDefinition fieldDefinition = layout.getFieldDefinition(catalogField.getGUID());
			if (fieldDefinition == null && loaded.contains(catalogField.getGUID())) {
				continue;
			}
			if (fieldDefinition == null) {
				fieldDefinition = new FieldDefinition(catalogField.getGUID(), catalogField.getName(0), catalogField.getFieldType(), catalogField.getValueInterpretation(),
						catalogField.isUserEditable());
				layout.add(fieldDefinition);
			}
			fieldDefinition.setName(catalogField.getName(0));
			fieldDefinition.setEditable(catalogField.isUserEditable());
			fieldDefinition.setSortIndexed(catalogField.isSortedIndex());
			for (LanguageManager.LanguageDescriptor language : LanguageManager.getInstance().getLanguages()) {
				fieldDefinition.setName(language.getLanguageID(), catalogField.getName(language.getLanguageID()));
			}
			fieldDefinition.clearEnumValues();
			CatalogFieldEnumListValueContainer enumValues = catalogField.getCatalogFieldEnumListValueContainer();
			for (Integer enumID : enumValues.getEnumKeys()) {
				fieldDefinition.addEnumValue(enumID, enumValues.getEnumName(enumID, 0));
			}
			if (catalogField.getFieldType() == 10) {
				syncFields(catalogField.getFieldList(), catalog.getOrCreateLayout(fieldDefinition.getValueTableName()));
			}
		}
	}

	public String getCatalogName() {
		return getOption(KEY_CATALOG_NAME, catalog.getName());
	}

	public void setCatalogName(String name) {
		setOption(KEY_CATALOG_NAME, name);
	}

	/** @return where the server keeps the catalog */
	public String getCatalogLocation() {
		return getOption(KEY_LOCATION, "");
	}

	public CatalogInfo getInfo() {
		return new CatalogInfo(catalog.getDatabaseEngine(), DATABASE_FORMAT_VERSION, catalog.getDataSize(), MAX_DATABASE_SIZE);
	}

	public boolean getShareCatalog() {
		return getOption(KEY_SHARE_CATALOG, true);
	}

	public void setShareCatalog(boolean share) {
		setOption(KEY_SHARE_CATALOG, share);
	}

	public boolean getPublishToInternet() {
		return getOption(KEY_PUBLISH_TO_INTERNET, false);
	}

	public void setPublishToInternet(boolean publish) {
		setOption(KEY_PUBLISH_TO_INTERNET, publish);
	}

	/** @return 0: no central asset location; 1 to 3: how the catalog uses it, 3 for exclusive use */
	public int getCentralAssetLocationSetting() {
		return getOption(KEY_CAL_SETTING, 0);
	}

	public void setCentralAssetLocationSetting(int setting) {
		setOption(KEY_CAL_SETTING, setting);
	}

	/** @return the data of the list pack of the asset references of the central asset location, or null */
	public byte[] getCentralAssetLocation() {
		return coreData.hasItem(KEY_CAL) ? coreData.getBytes(KEY_CAL) : null;
	}

	public void setCentralAssetLocation(byte[] data) {
		coreData.putBytes(KEY_CAL, data);
	}

	public String getDisplayName(int languageID) {
		return getText(Item.KEY_DISPLAY_NAMES, languageID);
	}

	public void setDisplayName(Integer languageID, String displayName) {
		setText(Item.KEY_DISPLAY_NAMES, languageID, displayName);
	}

	public String getDescription(int languageID) {
		return getText(Item.KEY_DESCRIPTIONS, languageID);
	}

	public void setDescription(Integer languageID, String description) {
		setText(Item.KEY_DESCRIPTIONS, languageID, description);
	}

	private String getText(int key, int languageID) {
		JPack texts = getOption(key, JPack.newRecordPack());
		return texts.hasItem(languageID) ? texts.getString(languageID) : null;
	}

	private void setText(int key, int languageID, String text) {
		JPack texts = getOption(key, JPack.newRecordPack());
		texts.putString(languageID, text == null || text.isEmpty() ? null : text);
		setOption(key, texts);
	}

	public DBMirroring getDBMirroring() {
		return getBaseManager(KEY_MIRRORING, JPack::newRecordPack, pack -> new DBMirroring(pack, this));
	}
}
