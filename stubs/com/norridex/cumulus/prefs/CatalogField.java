/*
 * Replacement for the Cumulus preferences model's settings of a field of a catalog table (or of a
 * catalog template): its GUID, type and value interpretation, names per language (0: no language),
 * indexing, field values, language fields, field linking; a table field holds the list of its fields.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class CatalogField extends BaseManager {

	static final int KEY_GUID = JPack.buildKey("FUID");
	static final int KEY_FIELD_TYPE = JPack.buildKey("FTyp");
	static final int KEY_VALUE_INTERPRETATION = JPack.buildKey("VInt");
	static final int KEY_NAMES = JPack.buildKey("Name");
	static final int KEY_USER_EDITABLE = JPack.buildKey("UEdt");
	static final int KEY_ENUM_VALUES = JPack.buildKey("EnVl");
	static final int KEY_FIELD_LIST = JPack.buildKey("FLst");
	private static final int KEY_ENUM_LIST_SORT = JPack.buildKey("ELSo");
	private static final int KEY_LOGGED_ASSET_USAGES = JPack.buildKey("LgAU");
	/** Set by {@link #setModified()}: the field was edited. */
	static final int KEY_MODIFIED = JPack.buildKey("Mdfd");
	private static final int KEY_SHORT_ID = JPack.buildKey("ShID");
	private static final int KEY_TABLE_NAME = JPack.buildKey("TNam");
	private static final int KEY_READ_ONLY = JPack.buildKey("ROnl");
	private static final int KEY_DESCRIPTIONS = JPack.buildKey("Desc");
	private static final int KEY_INDEX_KIND = JPack.buildKey("IdxK");
	private static final int KEY_INDEXED_LANGUAGES = JPack.buildKey("IdxL");
	private static final int KEY_SEARCHABLE = JPack.buildKey("Srch");
	private static final int KEY_HIDE_IN_SORTABLE_FIELDS = JPack.buildKey("HdSo");
	private static final int KEY_MULTIPLE_VALUES = JPack.buildKey("MVSE");
	private static final int KEY_INITIAL_VALUE = JPack.buildKey("InVl");
	private static final int KEY_USE_INITIAL_VALUE = JPack.buildKey("UInV");
	private static final int KEY_FALLBACK_VALUE = JPack.buildKey("FalV");
	private static final int KEY_MANDATORY = JPack.buildKey("Mand");
	private static final int KEY_FIELD_VALUE_MODE = JPack.buildKey("FVMd");
	private static final int KEY_DYNAMIC_FORMULA = JPack.buildKey("DFFm");
	private static final int KEY_DYNAMIC_ERROR_MODE = JPack.buildKey("DEFB");
	private static final int KEY_VALIDATORS = JPack.buildKey("FVal");
	private static final int KEY_VIEW_RESTRICTED = JPack.buildKey("UVRs");
	private static final int KEY_VIEW_RESTRICTIONS = JPack.buildKey("UVRL");
	private static final int KEY_EDIT_RESTRICTED = JPack.buildKey("UERs");
	private static final int KEY_EDIT_RESTRICTIONS = JPack.buildKey("UERL");
	private static final int KEY_LINK_WHEN_ADDING = JPack.buildKey("LkWA");
	private static final int KEY_LINK_READ_ALL_WHEN_ADDING = JPack.buildKey("LkRA");
	private static final int KEY_LINK_WHEN_UPDATING = JPack.buildKey("LkWU");
	private static final int KEY_LINK_READ_ALL_WHEN_UPDATING = JPack.buildKey("LkRU");
	private static final int KEY_LINK_CLEAR_WHEN_UPDATING = JPack.buildKey("LkCU");
	private static final int KEY_LINK_WHEN_SAVING = JPack.buildKey("LkWS");
	private static final int KEY_LINK_AUTO_EXTEND = JPack.buildKey("LkAE");
	private static final int KEY_LINK_MATCHING_FIELDS = JPack.buildKey("LkMF");
	private static final int KEY_LINK_ADDITIONAL_FIELDS = JPack.buildKey("LkAF");
	private static final int KEY_LANGUAGES_FIELD_TYPE = JPack.buildKey("MLTy");
	private static final int KEY_LANGUAGES_FIELD_LANGUAGE = JPack.buildKey("MLLa");

	/** The index kinds, bits of {@link #getIndexKind()}. */
	private static final int INDEX_SORT = 1, INDEX_CONTAINS = 2, INDEX_WORD = 4, INDEX_CONTAINS_WITHOUT_WORD_BREAKS = 8;

	/** The fields every catalog has, which it keeps: they can't be deleted nor renamed. */
	private static final Set<GUID> SYSTEM_FIELDS = new HashSet<GUID>(Arrays.asList(GUID.UID_REC_RECORD_NAME, GUID.UID_REC_RECORD_ID,
			GUID.UID_REC_CATALOG_NAME, GUID.UID_ITEM_ID, GUID.UID_REC_CATEGORIES, GUID.UID_REC_ASSET_REFERENCE, GUID.UID_REC_RELATED_MASTER_ASSETS,
			GUID.UID_REC_RELATED_SUB_ASSETS, GUID.UID_ASSET_USAGE_HISTORY, GUID.UID_ASSET_USAGE));

	private final CatalogFieldList catalogFieldList;
	private final Deque<byte[]> pushedPacks = new ArrayDeque<byte[]>();

	/**
	 * @param catalogFieldList the list that holds the field
	 */
	public CatalogField(JPack coreData, CatalogFieldList catalogFieldList) {
		super(coreData, catalogFieldList);
		this.catalogFieldList = catalogFieldList;
	}

	/** @return the list that holds the field */
	CatalogFieldList getCatalogFieldList() {
		return catalogFieldList;
	}

	public GUID getGUID() {
		return new GUID(getOption(KEY_GUID, ""));
	}

	/** Makes the field one of another GUID (e.g. after fields were normalized). */
	void setGUID(GUID guid) {
		setOption(KEY_GUID, guid.toString());
	}

	public int getFieldType() {
		return getOption(KEY_FIELD_TYPE, 0);
	}

	public int getValueInterpretation() {
		return getOption(KEY_VALUE_INTERPRETATION, 0);
	}

	public void setValueInterpretation(int valueInterpretation) {
		setOption(KEY_VALUE_INTERPRETATION, valueInterpretation);
	}

	/** @return the name in the language, else the name without language */
	public String getName(int languageID) {
		JPack names = getOption(KEY_NAMES, JPack.newRecordPack());
		if (names.hasItem(languageID)) {
			return names.getString(languageID);
		}
		return names.hasItem(0) ? names.getString(0) : "";
	}

	/** Sets the name in the language (0: the name without language); an empty one is removed, but for language 0. */
	public void setName(int languageID, String name) {
		JPack names = getOption(KEY_NAMES, JPack.newRecordPack());
		names.putString(languageID, (name == null || name.isEmpty()) && languageID != 0 ? null : name);
		setOption(KEY_NAMES, names);
	}

	public boolean isUserEditable() {
		return getOption(KEY_USER_EDITABLE, true);
	}

	public void setUserEditable(boolean userEditable) {
		setOption(KEY_USER_EDITABLE, userEditable);
	}

	/** @return the fields of a table field */
	public CatalogFieldList getFieldList() {
		return getBaseManager(KEY_FIELD_LIST, JPack::newListPack, pack -> new CatalogFieldList(pack, this, catalogFieldList.getFieldListMode(), false));
	}

	public CatalogFieldEnumListSort getCatalogFieldEnumListSort() {
		return getBaseManager(KEY_ENUM_LIST_SORT, JPack::newRecordPack, pack -> new CatalogFieldEnumListSort(pack, this));
	}

	/** @return whether the catalog logs the usage of the field's asset in this way; the usages are bits of an int */
	public boolean isAssetUsageEnabledForLogging(AssetUsage assetUsage) {
		return (getOption(KEY_LOGGED_ASSET_USAGES, 0) & (1 << assetUsage.ordinal())) != 0;
	}

	public void setAssetUsageEnabledForLogging(AssetUsage assetUsage, boolean enabled) {
		int bits = getOption(KEY_LOGGED_ASSET_USAGES, 0);
		setOption(KEY_LOGGED_ASSET_USAGES, enabled ? bits | (1 << assetUsage.ordinal()) : bits & ~(1 << assetUsage.ordinal()));
	}

	/** @return the short ID the catalog gave the field, 0 when it has none */
	public int getShortID() {
		return getOption(KEY_SHORT_ID, 0);
	}

	/** @return the name of the table that holds the values of a table field (by default the field's name without language), null for other fields */
	public String getTableName() {
		return getOption(KEY_TABLE_NAME, getFieldType() == 10 ? getName(0) : null);
	}

	/** @return whether the field's settings can't be edited */
	public boolean isReadOnly() {
		return getOption(KEY_READ_ONLY, false);
	}

	/** @return whether the field may be removed from the catalog: all but the catalog's system fields */
	public boolean isDeletable() {
		return !SYSTEM_FIELDS.contains(getGUID());
	}

	/** @return whether the field's name can be changed: not for the catalog's system fields nor for read-only fields */
	public boolean getFieldNameIsEditable() {
		return !SYSTEM_FIELDS.contains(getGUID()) && !isReadOnly();
	}

	/** Marks the field as edited. */
	public void setModified() {
		setOption(KEY_MODIFIED, true);
	}

	/** @return the description in the language, else the description without language, else null */
	public String getDescription(int languageID) {
		JPack descriptions = getOption(KEY_DESCRIPTIONS, JPack.newRecordPack());
		if (descriptions.hasItem(languageID)) {
			return descriptions.getString(languageID);
		}
		return descriptions.hasItem(0) ? descriptions.getString(0) : null;
	}

	/** Sets the description in the language (0: without language); an empty one is removed. */
	public void setDescription(int languageID, String description) {
		JPack descriptions = getOption(KEY_DESCRIPTIONS, JPack.newRecordPack());
		descriptions.putString(languageID, description == null || description.isEmpty() ? null : description);
		setOption(KEY_DESCRIPTIONS, descriptions);
	}

	// ---------------------------------------------------------------- indexing

	/** @return the indexes of the field, bits: 1 sort index, 2 contains index, 4 word index, 8 contains index without word breaks */
	public int getIndexKind() {
		return getOption(KEY_INDEX_KIND, 0);
	}

	public boolean isSortedIndex() {
		return (getIndexKind() & INDEX_SORT) != 0;
	}

	public void setSortedIndex(boolean index) {
		setIndexKind(INDEX_SORT, index);
	}

	public boolean isContainsIndex() {
		return (getIndexKind() & INDEX_CONTAINS) != 0;
	}

	public void setContainsIndex(boolean index) {
		setIndexKind(INDEX_CONTAINS, index);
	}

	public boolean isContainsIndexWithoutWordBreaks() {
		return (getIndexKind() & INDEX_CONTAINS_WITHOUT_WORD_BREAKS) != 0;
	}

	public void setContainsIndexWithoutWordBreaks(boolean index) {
		setIndexKind(INDEX_CONTAINS_WITHOUT_WORD_BREAKS, index);
	}

	public boolean isWordIndex() {
		return (getIndexKind() & INDEX_WORD) != 0;
	}

	public void setWordIndex(boolean index) {
		setIndexKind(INDEX_WORD, index);
	}

	private void setIndexKind(int bit, boolean on) {
		setOption(KEY_INDEX_KIND, on ? getIndexKind() | bit : getIndexKind() & ~bit);
	}

	/** @return whether the sort index of the field sorts by the rules of the language */
	public boolean isIndexedLanguage(int languageID) {
		JPack languages = getOption(KEY_INDEXED_LANGUAGES, JPack.newRecordPack());
		return languages.hasItem(languageID) && languages.getBoolean(languageID);
	}

	public void setIndexedLanguage(int languageID, boolean indexed) {
		JPack languages = getOption(KEY_INDEXED_LANGUAGES, JPack.newRecordPack());
		languages.putBoolean(languageID, indexed);
		setOption(KEY_INDEXED_LANGUAGES, languages);
	}

	/** @return whether the Find dialog offers the field */
	public boolean getIsSearchable() {
		return getOption(KEY_SEARCHABLE, true);
	}

	public void setSearchable(boolean searchable) {
		setOption(KEY_SEARCHABLE, searchable);
	}

	/** @return whether the catalog view leaves the field out of the fields it sorts by */
	public boolean hideInCatalogViewSortableFieldlist() {
		return getOption(KEY_HIDE_IN_SORTABLE_FIELDS, false);
	}

	public void hideInCatalogViewSortableFieldlist(boolean hide) {
		setOption(KEY_HIDE_IN_SORTABLE_FIELDS, hide);
	}

	// ---------------------------------------------------------------- values

	/** @return the values of a string enum (label, rating) field */
	public CatalogFieldEnumListValueContainer getCatalogFieldEnumListValueContainer() {
		return getBaseManager(KEY_ENUM_VALUES, JPack::newRecordPack, pack -> new CatalogFieldEnumListValueContainer(pack, this));
	}

	/** @return whether a record's string enum field may hold several of the values */
	public boolean isMultipleValuesStringEnum() {
		return getOption(KEY_MULTIPLE_VALUES, false);
	}

	public void setMultipleValuesStringEnum(boolean multipleValues) {
		setOption(KEY_MULTIPLE_VALUES, multipleValues);
	}

	/** @return the value new records get, as text ("" when there is none); of a string enum field the IDs, separated by commas */
	public String getInitialValue() {
		return getOption(KEY_INITIAL_VALUE, "");
	}

	/** @param value the value as text; empty for none */
	public void setInitialValue(String value) {
		setOption(KEY_INITIAL_VALUE, value == null || value.isEmpty() ? null : value);
	}

	/** @return whether new records get the initial value */
	public boolean getUseInitialValue() {
		return getOption(KEY_USE_INITIAL_VALUE, false);
	}

	public void setUseInitialValue(boolean use) {
		setOption(KEY_USE_INITIAL_VALUE, use);
	}

	/** @return the value a formula field gets when its formula fails (error mode 2), as text; "" when there is none */
	public String getFallbackValue() {
		return getOption(KEY_FALLBACK_VALUE, "");
	}

	/** @param value the value as text; empty for none */
	public void setFallbackValue(String value) {
		setOption(KEY_FALLBACK_VALUE, value == null || value.isEmpty() ? null : value);
	}

	/** @return whether a record can't be saved with the field empty */
	public boolean isMandatory() {
		return getOption(KEY_MANDATORY, false);
	}

	public void setMandatory(boolean mandatory) {
		setOption(KEY_MANDATORY, mandatory);
	}

	/** @return where the field's values come from: 0 the user, 1 the formula */
	public int getFieldValueMode() {
		return getOption(KEY_FIELD_VALUE_MODE, 0);
	}

	public void setFieldValueMode(int mode) {
		setOption(KEY_FIELD_VALUE_MODE, mode);
	}

	/** @return the formula that computes the field's values, "" when there is none */
	public String getDynamicFieldValueFormula() {
		return getOption(KEY_DYNAMIC_FORMULA, "");
	}

	public void setDynamicFieldValueFormula(String formula) {
		setOption(KEY_DYNAMIC_FORMULA, formula);
	}

	/** @return what a failing formula does: 0 leaves the value, 1 clears it, 2 sets the fallback value */
	public int getDynamicFieldValueErrorMode() {
		return getOption(KEY_DYNAMIC_ERROR_MODE, 0);
	}

	public void setDynamicFieldValueErrorMode(int mode) {
		setOption(KEY_DYNAMIC_ERROR_MODE, mode);
	}

	public CatalogFieldValidatorConfigurationList getCatalogFieldValidatorConfigurationList() {
		return (CatalogFieldValidatorConfigurationList) getList(KEY_VALIDATORS, CatalogFieldValidatorConfigurationList::new);
	}

	// ---------------------------------------------------------------- restrictions to users and roles

	/** @return whether only the users and roles of {@link #getUserViewRestrictionsList()} see the field */
	public boolean isUserVisibilityRestricted() {
		return getOption(KEY_VIEW_RESTRICTED, false);
	}

	public void setUserVisibilityRestricted(boolean restricted) {
		setOption(KEY_VIEW_RESTRICTED, restricted);
	}

	public RestrictionsList getUserViewRestrictionsList() {
		return (RestrictionsList) getList(KEY_VIEW_RESTRICTIONS, RestrictionsList::new);
	}

	/** @return whether only the users and roles of {@link #getUserEditRestrictionsList()} may edit the field */
	public boolean isUserEditRestricted() {
		return getOption(KEY_EDIT_RESTRICTED, false);
	}

	public void setUserEditRestricted(boolean restricted) {
		setOption(KEY_EDIT_RESTRICTED, restricted);
	}

	public RestrictionsList getUserEditRestrictionsList() {
		return (RestrictionsList) getList(KEY_EDIT_RESTRICTIONS, RestrictionsList::new);
	}

	private BaseManager getList(int key, BiFunction<JPack, BaseManager, BaseManager> factory) {
		return getBaseManager(key, JPack::newListPack, pack -> factory.apply(pack, this));
	}

	// ---------------------------------------------------------------- field linking

	/** @return whether cataloging an asset fills the field from the linked module fields */
	public boolean getWhenAdding() {
		return getOption(KEY_LINK_WHEN_ADDING, true);
	}

	public void setWhenAdding(boolean link) {
		setOption(KEY_LINK_WHEN_ADDING, link);
	}

	/** @return whether cataloging reads all linked fields (else the first that has a value) */
	public boolean getReadAllWhenAdding() {
		return getOption(KEY_LINK_READ_ALL_WHEN_ADDING, false);
	}

	public void setReadAllWhenAdding(boolean readAll) {
		setOption(KEY_LINK_READ_ALL_WHEN_ADDING, readAll);
	}

	/** @return whether updating a record fills the field from the linked module fields */
	public boolean getWhenUpdating() {
		return getOption(KEY_LINK_WHEN_UPDATING, true);
	}

	public void setWhenUpdating(boolean link) {
		setOption(KEY_LINK_WHEN_UPDATING, link);
	}

	/** @return whether updating reads all linked fields (else the first that has a value) */
	public boolean getReadAllWhenUpdating() {
		return getOption(KEY_LINK_READ_ALL_WHEN_UPDATING, false);
	}

	public void setReadAllWhenUpdating(boolean readAll) {
		setOption(KEY_LINK_READ_ALL_WHEN_UPDATING, readAll);
	}

	/** @return whether updating clears the field before it reads the linked fields */
	public boolean getClearWhenUpdating() {
		return getOption(KEY_LINK_CLEAR_WHEN_UPDATING, false);
	}

	public void setClearWhenUpdating(boolean clear) {
		setOption(KEY_LINK_CLEAR_WHEN_UPDATING, clear);
	}

	/** @return whether writing metadata to an asset writes the field into the linked module fields */
	public boolean getWhenSaving() {
		return getOption(KEY_LINK_WHEN_SAVING, false);
	}

	public void setWhenSaving(boolean link) {
		setOption(KEY_LINK_WHEN_SAVING, link);
	}

	/** @return whether the matching fields of modules new to the field get linked, active */
	public boolean getAutoExtendMatchingFieldList() {
		return getOption(KEY_LINK_AUTO_EXTEND, true);
	}

	public void setAutoExtendMatchingFieldList(boolean autoExtend) {
		setOption(KEY_LINK_AUTO_EXTEND, autoExtend);
	}

	/** @return the linked module fields of the same GUID or name as the field */
	public FieldLinkingList getMatchingFieldLinkingList() {
		return (FieldLinkingList) getList(KEY_LINK_MATCHING_FIELDS, FieldLinkingList::new);
	}

	/** @return the other linked module fields */
	public FieldLinkingList getAdditionalFieldLinkingList() {
		return (FieldLinkingList) getList(KEY_LINK_ADDITIONAL_FIELDS, FieldLinkingList::new);
	}

	// ---------------------------------------------------------------- fields of several languages

	/**
	 * @return the field's role: a base field has a child field per further language, in the same
	 *         list, whose GUID is the base GUID's {@link GUID#createLanguageFieldGUID(int)}
	 */
	public MultipleLanguagesFieldType getMultipleLanguagesFieldType() {
		return MultipleLanguagesFieldType.values()[getOption(KEY_LANGUAGES_FIELD_TYPE, MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE.ordinal())];
	}

	/** @return the language of a base or child field's values, 0 for other fields */
	public int getMultipleLanguagesFieldLanguage() {
		return getOption(KEY_LANGUAGES_FIELD_LANGUAGE, 0);
	}

	/**
	 * Makes the field a base field of values in the language, or with 0 a field of no language,
	 * which removes its child fields from the list.
	 */
	public void setMultipleLanguagesBaseField(int languageID) {
		if (languageID == 0) {
			for (int childLanguageID : getMultipleLanguagesChildren().keySet()) {
				removeMultipleLanguagesLanguage(childLanguageID);
			}
			setOption(KEY_LANGUAGES_FIELD_TYPE, MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE.ordinal());
			setOption(KEY_LANGUAGES_FIELD_LANGUAGE, 0);
		} else {
			setOption(KEY_LANGUAGES_FIELD_TYPE, MultipleLanguagesFieldType.BASE_FIELD.ordinal());
			setOption(KEY_LANGUAGES_FIELD_LANGUAGE, languageID);
		}
	}

	/** Sets the language of a base field's values. */
	public void setMultipleLanguagesBaseFieldLanguage(int languageID) {
		setOption(KEY_LANGUAGES_FIELD_LANGUAGE, languageID);
	}

	/** @return the GUIDs of the child fields in the list, by their language */
	public Map<Integer, GUID> getMultipleLanguagesChildren() {
		Map<Integer, GUID> children = new TreeMap<Integer, GUID>();
		GUID guid = getGUID();
		for (CatalogField field : catalogFieldList.getCatalogFields()) {
			int languageID = field.getMultipleLanguagesFieldLanguage();
			if (field.getMultipleLanguagesFieldType() == MultipleLanguagesFieldType.CHILD_FIELD && field.getGUID().equals(guid.createLanguageFieldGUID(languageID))) {
				children.put(languageID, field.getGUID());
			}
		}
		return children;
	}

	/** Adds a child field for the language to the list, named after this field, unless it has one. */
	public void addMultipleLanguagesLanguage(int languageID) {
		GUID childGUID = getGUID().createLanguageFieldGUID(languageID);
		if (catalogFieldList.getCatalogField(childGUID.toString()) == null) {
			CatalogField child = catalogFieldList.createCatalogField(childGUID, getFieldType(), getValueInterpretation());
			child.setOption(KEY_LANGUAGES_FIELD_TYPE, MultipleLanguagesFieldType.CHILD_FIELD.ordinal());
			child.setOption(KEY_LANGUAGES_FIELD_LANGUAGE, languageID);
			child.setUserEditable(isUserEditable());
			nameChild(child, languageID);
		}
	}

	/** Removes the child field of the language from the list. */
	public void removeMultipleLanguagesLanguage(int languageID) {
		CatalogField child = catalogFieldList.getCatalogField(getGUID().createLanguageFieldGUID(languageID).toString());
		if (child != null) {
			catalogFieldList.remove(child);
		}
	}

	/** Names each child field after this field, in each language: the name and the child's language. */
	public void updateMultipleLanguagesChildrenFieldNames() {
		for (Map.Entry<Integer, GUID> child : getMultipleLanguagesChildren().entrySet()) {
			nameChild(catalogFieldList.getCatalogField(child.getValue().toString()), child.getKey());
		}
	}

	private void nameChild(CatalogField child, int childLanguageID) {
		LanguageManager languageManager = LanguageManager.getInstance();
		LanguageManager.LanguageDescriptor childLanguage = languageManager.getLanguageDescriptor(childLanguageID);
		String suffix = " (" + (childLanguage != null ? childLanguage.getDisplayName() : String.valueOf(childLanguageID)) + ")";
		JPack names = getOption(KEY_NAMES, JPack.newRecordPack());
		child.setName(0, getName(0) + suffix);
		for (LanguageManager.LanguageDescriptor language : languageManager.getLanguages()) {
			int languageID = language.getLanguageID();
			child.setName(languageID, names.hasItem(languageID) ? names.getString(languageID) + suffix : null);
		}
	}

	// ---------------------------------------------------------------- edits that can be undone

	/** Keeps the field's current state, to which {@link #popPack()} goes back. */
	public void pushPack() {
		pushedPacks.push(getPack().getData());
	}

	/** Goes back to the state kept by the last {@link #pushPack()}. */
	public void popPack() {
		coreData.initializeFromData(pushedPacks.pop());
		forgetWrappers();
	}

	/** Drops the state kept by the last {@link #pushPack()}: the changes since stay. */
	public void forgetPush() {
		pushedPacks.pop();
	}
}
