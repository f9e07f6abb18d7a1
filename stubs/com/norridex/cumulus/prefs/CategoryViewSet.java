/*
 * Replacement for the Cumulus preferences model's category view set: the info window of the
 * categories (see CategoryViewSetTable) and of the sub tables, and how the category tree shows.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryViewSet extends CategoryViewSetTable {

	private static final int KEY_TABLES = JPack.buildKey("CVTb");
	private static final int KEY_BACKGROUND_COLOR = JPack.buildKey("BKCL");
	private static final int KEY_FONT = JPack.buildKey("Font");
	private static final int KEY_COUNT_RECORDS = JPack.buildKey("CntR");
	private static final int KEY_RESTRICT_MASTER_CATEGORIES = JPack.buildKey("RstM");
	private static final int KEY_ALLOWED_MASTER_CATEGORIES = JPack.buildKey("AlMC");
	private static final int KEY_AUTO_SWITCH = JPack.buildKey("AuSw");
	private static final int KEY_AUTO_SWITCH_CATEGORY = JPack.buildKey("AuSC");
	private static final int KEY_CUSTOM_ORDERED_TREE = JPack.buildKey("CuOT");
	private static final int KEY_USE_PREFERRED_LANGUAGE = JPack.buildKey("UPLg");
	private static final int KEY_PREFERRED_LANGUAGE = JPack.buildKey("PrLg");
	private static final int KEY_SHOW_LANGUAGE = JPack.buildKey("ShLg");

	public CategoryViewSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	/** @return the info windows of the sub tables, by table */
	public CategoryViewSetTableList getCategoryViewSetTableList() {
		return getBaseManager(KEY_TABLES, JPack::newListPack, pack -> new CategoryViewSetTableList(pack, this));
	}

	/** @return the RGB background of the tree */
	public int getBackgroundColor() {
		return getOption(KEY_BACKGROUND_COLOR, 0);
	}

	public void setBackgroundColor(int rgb) {
		setOption(KEY_BACKGROUND_COLOR, rgb);
	}

	/** @return the font of the tree */
	public FontDetail getFont() {
		return getFontDetail(KEY_FONT);
	}

	/** @return whether the tree shows the number of records assigned to each category */
	public boolean getCountAssignedRecords() {
		return getOption(KEY_COUNT_RECORDS, false);
	}

	public void setCountAssignedRecords(boolean count) {
		setOption(KEY_COUNT_RECORDS, count);
	}

	/** @return whether the tree shows the allowed master categories only */
	public boolean getRestrictMasterCategories() {
		return getOption(KEY_RESTRICT_MASTER_CATEGORIES, false);
	}

	public void setRestrictMasterCategories(boolean restrict) {
		setOption(KEY_RESTRICT_MASTER_CATEGORIES, restrict);
	}

	public Collection<String> getAllowedMasterCategoryNames() {
		List<String> names = new ArrayList<String>();
		JPack list = getOption(KEY_ALLOWED_MASTER_CATEGORIES, JPack.newListPack());
		for (int i = 0; i < list.countItems(); i++) {
			names.add(list.getStringAt(i));
		}
		return names;
	}

	public void addAllowedMasterCategoryName(String name) {
		Collection<String> names = getAllowedMasterCategoryNames();
		if (!names.contains(name)) {
			names.add(name);
			setAllowedMasterCategoryNames(names);
		}
	}

	public void removeAllowedMasterCategoryName(String name) {
		Collection<String> names = getAllowedMasterCategoryNames();
		names.remove(name);
		setAllowedMasterCategoryNames(names);
	}

	private void setAllowedMasterCategoryNames(Collection<String> names) {
		JPack list = JPack.newListPack();
		for (String name : names) {
			list.putStringAt(name);
		}
		setOption(KEY_ALLOWED_MASTER_CATEGORIES, list);
	}

	/** @return whether the client shows a master category when it shows the tree */
	public boolean getUseAutoSwitchViewMode() {
		return getOption(KEY_AUTO_SWITCH, false);
	}

	public void setUseAutoSwitchViewMode(boolean useAutoSwitch) {
		setOption(KEY_AUTO_SWITCH, useAutoSwitch);
	}

	/** @return the name of the master category to show, or null */
	public String getAutoSwitchCategoryName() {
		return getOption(KEY_AUTO_SWITCH_CATEGORY, (String) null);
	}

	public void setAutoSwitchCategoryName(String name) {
		setOption(KEY_AUTO_SWITCH_CATEGORY, name);
	}

	/** @return whether the tree keeps the categories' own order, sorted by language */
	public boolean isUseCustomOrderedLanguageSpecificSortedTree() {
		return getOption(KEY_CUSTOM_ORDERED_TREE, false);
	}

	public void setUseCustomOrderedLanguageSpecificSortedTree(boolean use) {
		setOption(KEY_CUSTOM_ORDERED_TREE, use);
	}

	/** @return whether the tree shows the category names in the preferred language */
	public boolean isUsePreferredLanguage() {
		return getOption(KEY_USE_PREFERRED_LANGUAGE, false);
	}

	public void setUsePreferredLanguage(boolean use) {
		setOption(KEY_USE_PREFERRED_LANGUAGE, use);
	}

	/** @return the preferred language, see LanguageManager */
	public int getPreferredLanguageID() {
		return getOption(KEY_PREFERRED_LANGUAGE, 0);
	}

	public void setPreferredLanguageID(int languageID) {
		setOption(KEY_PREFERRED_LANGUAGE, languageID);
	}

	/** @return whether the tree tells in which language it shows a category's name */
	public boolean isShowLanguageOfCategory() {
		return getOption(KEY_SHOW_LANGUAGE, false);
	}

	public void setShowLanguageOfCategory(boolean show) {
		setOption(KEY_SHOW_LANGUAGE, show);
	}
}
