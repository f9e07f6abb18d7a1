/*
 * Stores the user's search and sorting preferences as keyed options in a JPack, and each getter
 * returns a fixed default when its key is unset. Sort direction is stored as an int ID and turned
 * back into a SortDirection on read. The quick search field list is a nested list pack: it is
 * loaded from coreData on first use, an empty list is used when the key is absent, and it is
 * registered so later calls reuse it. setPlainOption writes a raw int under any key.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.cumulus.constants.SortDirection;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

public class UserSettingsSearchPack extends BaseManager {
	
	/**
	 * Each key is an int built from a four-character tag, and all of them are read from the single
	 * pack passed to the constructor.
	 */
	public final static int KEY_MATCH_AT_LEAST_ONE_OR_ALL = JPack.buildKey ("CSMa");
	public final static int KEY_CAT_SEARCH_FINDS_ABOVE = JPack.buildKey ("CSFA");
	public final static int KEY_CAT_SEARCH_FINDS_BELOW = JPack.buildKey ("CSFB");
	public static final int KEY_CAT_SEARCH_FINDS_RELATED = JPack.buildKey ("CSFR");
	public static final int KEY_SORT_KEEP_SORTING_OVER_NEW_SEARCH = JPack.buildKey("KSPS");
	public static final int KEY_SORT_UP_TO_X_RECORDS = JPack.buildKey("SUTR");
	public static final int KEY_ALWAYS_SORT_NEWLY_OPENED_CATALOG = JPack.buildKey("AlSt");
	public static final int KEY_ALWAYS_SORT_FIELD_NAME = JPack.buildKey("DSFN");
	public static final int KEY_ALWAYS_SORT_FIELD_GUID = JPack.buildKey("DSFG");
	public static final int KEY_DEFAULT_SORT_DIRECTION = JPack.buildKey("DSDr");
	public static final int KEY_USE_QUICK_SEARCH_FIELD_LIST = JPack.buildKey("UQuS");
	public static final int KEY_QUICK_SEARCH_FIELD_LIST = JPack.buildKey("QuSe");
	public static final int KEY_QUICK_SEARCH_ALL_LANGUAGES = JPack.buildKey("QuAL");
	public static final int KEY_KEEP_SELECTION = JPack.buildKey("KpSl");
	
	public UserSettingsSearchPack(JPack pack) {
		super(pack, null);
	}
	
	// Default: 0
	public int getMatchAtLeastOneOrAll() {
		// The value is stored as a plain int with no range check here, and an unset key reads as
		// 0.
		return getOption(KEY_MATCH_AT_LEAST_ONE_OR_ALL, 0);
	}
	
	// Default: false
	public boolean getSearchFindsAbove() {
		return getOption(KEY_CAT_SEARCH_FINDS_ABOVE, false);
	}

	// Default: true
	public boolean getSearchFindsBelow() {
		return getOption(KEY_CAT_SEARCH_FINDS_BELOW, true);
	}

	// Default: false
	public boolean getSearchFindsRelated() {
		return getOption(KEY_CAT_SEARCH_FINDS_RELATED, false);
	}

	public void setMatchAtLeastOneOrAll(int val) {
		setOption(KEY_MATCH_AT_LEAST_ONE_OR_ALL, val);
	}
	
	public void setSearchFindsBelow(boolean val) {
		setOption(KEY_CAT_SEARCH_FINDS_BELOW, val);
	}
	
	public void setSearchFindsAbove(boolean val) {
		setOption(KEY_CAT_SEARCH_FINDS_ABOVE, val);
	}
	
	public void setSearchFindsRelated(boolean val) {
		setOption(KEY_CAT_SEARCH_FINDS_RELATED, val);
	}
	
	// Default: true
	public boolean isKeepSorting() {
		return getOption(KEY_SORT_KEEP_SORTING_OVER_NEW_SEARCH, true);
	}
	
	public void setKeepSorting(boolean keepSorting) {
		setOption(KEY_SORT_KEEP_SORTING_OVER_NEW_SEARCH, keepSorting);
	}
	
	// Default: 1000
	public int getSortingLimit() {
		// setSortingLimit stores its value as given, with no bounds check, and an unset key reads
		// as 1000.
		return getOption(KEY_SORT_UP_TO_X_RECORDS, 1000);
	}
	
	public void setSortingLimit(int limit) {
		setOption(KEY_SORT_UP_TO_X_RECORDS, limit);
	}
	
	// Default: false
	public boolean automaticallySortNewlyOpenedCatalog(){
		return getOption(KEY_ALWAYS_SORT_NEWLY_OPENED_CATALOG, false);
	}
	
	// Default: false
	public void setAutomaticallySortNewlyOpenedCatalog(boolean value){
		setOption(KEY_ALWAYS_SORT_NEWLY_OPENED_CATALOG, value);
	}
	
	// Default: null
	public String getAutomaticallySortNewlyOpenedCatalogFieldName(){
		// The (String) cast selects the String overload of getOption for a null default.
		return getOption(KEY_ALWAYS_SORT_FIELD_NAME, (String)null);
	}
	
	// Default: null
	public void setAutomaticallySortNewlyOpenedCatalogFieldName(String value){
		setOption(KEY_ALWAYS_SORT_FIELD_NAME, value);
	}
	
	// Default: null
	public String getAutomaticallySortNewlyOpenedCatalogFieldGUID(){
		return getOption(KEY_ALWAYS_SORT_FIELD_GUID, (String)null);
	}
	
	// Default: null
	public void setAutomaticallySortNewlyOpenedCatalogFieldGUID(String value){
		setOption(KEY_ALWAYS_SORT_FIELD_GUID, value);
	}
	
	// Default: false
	public boolean useQuickSearchFieldList(){
		return getOption(KEY_USE_QUICK_SEARCH_FIELD_LIST, false);
	}
	
	public void setUseQuickSearchFieldList(boolean value){
		setOption(KEY_USE_QUICK_SEARCH_FIELD_LIST, value);
	}
	
	// Default: ascending
	public SortDirection getDefaultSortDirection(){
		// The stored int is the direction's ID, as written by setDefaultSortDirection. When
		// nothing is stored, ID 0 is passed to find.
		return SortDirection.find(getOption(KEY_DEFAULT_SORT_DIRECTION, 0));
	}
	
	public void setDefaultSortDirection(SortDirection dir){
		// A null direction fails on getID before anything is written.
		setOption(KEY_DEFAULT_SORT_DIRECTION, dir.getID());
	}

	// Default: false
	public boolean getQuickSearchFindInAllLanguages(){
		return getOption(KEY_QUICK_SEARCH_ALL_LANGUAGES, false);
	}

	public void setQuickSearchFindInAllLanguages(boolean value){
		setOption(KEY_QUICK_SEARCH_ALL_LANGUAGES, value);
	}

	// Default: true
	public boolean isKeepSelection(){
		return getOption(KEY_KEEP_SELECTION, true);
	}

	public void setKeepSelection(boolean value){
		setOption(KEY_KEEP_SELECTION, value);
	}
	
	// lazy creates sublist for quick search fields
	public QuickSeachFieldList getQuickSeachFieldList(){
		// getBaseManager gives null until the list is registered, so the list pack is wrapped only
		// once.
		QuickSeachFieldList quickSeachFieldList = (QuickSeachFieldList)getBaseManager(KEY_QUICK_SEARCH_FIELD_LIST);
		if (quickSeachFieldList == null) {
			JPack quickSeachFieldListCore = null;
			try {
				quickSeachFieldListCore = coreData.getPackage(KEY_QUICK_SEARCH_FIELD_LIST);
			}
			catch(JPack.NoSuchElementException e){
				// A missing key is not logged here; an empty list pack is used instead, so callers
				// still get a list object.
				quickSeachFieldListCore = JPack.newListPack();
			}
			quickSeachFieldList = new QuickSeachFieldList(quickSeachFieldListCore);
			// Registering under the same key makes later calls return this instance rather than
			// reading coreData again.
			register(KEY_QUICK_SEARCH_FIELD_LIST, quickSeachFieldList);
		}	
		return quickSeachFieldList;
	}
	
	
	// sets an option
	public void setPlainOption(int key, int value){
		// This writes any int under any key, so it can also overwrite a typed setting. For
		// example, setPlainOption(KEY_SORT_UP_TO_X_RECORDS, 500) makes getSortingLimit return 500.
		setOption(key, value);
	}
}
