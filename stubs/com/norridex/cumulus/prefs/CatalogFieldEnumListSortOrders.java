/*
 * Replacement for the Cumulus preferences model's orders of the values of a string enum field:
 * the enum IDs in order, per language (0: no language). The pack: a list of {'Lang'=language ID,
 * 'Ordr'="ID,ID,..."}.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class CatalogFieldEnumListSortOrders extends ListPackManager {

	private static final int KEY_LANGUAGE = JPack.buildKey("Lang");
	private static final int KEY_ORDER = JPack.buildKey("Ordr");

	CatalogFieldEnumListSortOrders(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the languages that have an order */
	public List<Integer> getAvailableOrderIDs() {
		List<Integer> languageIDs = new ArrayList<Integer>();
		for (int i = 0; i < coreData.countItems(); i++) {
			languageIDs.add(coreData.getPackageAt(i).getInt(KEY_LANGUAGE));
		}
		return languageIDs;
	}

	/** @return the enum IDs in the order of the language; empty when it has none */
	public int[] getSortOrder(int languageID) {
		int index = getAvailableOrderIDs().indexOf(languageID);
		if (index < 0) {
			return new int[0];
		}
		String order = coreData.getPackageAt(index).getString(KEY_ORDER);
		if (order.isEmpty()) {
			return new int[0];
		}
		String[] ids = order.split(",");
		int[] result = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = Integer.parseInt(ids[i]);
		}
		return result;
	}

	public void setSortOrder(int languageID, int[] order) {
		StringBuilder text = new StringBuilder();
		for (int id : order) {
			text.append(text.length() > 0 ? "," : "").append(id);
		}
		int index = getAvailableOrderIDs().indexOf(languageID);
		JPack entry = index >= 0 ? coreData.getPackageAt(index) : JPack.newRecordPack();
		entry.putInt(KEY_LANGUAGE, languageID);
		entry.putString(KEY_ORDER, text.toString());
		if (index < 0) {
			append(entry);
		}
	}
}
