/*
 * Replacement for the Cumulus preferences model's order in which a catalog field lists its enum
 * values: the sort type (0: one order for all languages, 1: alphabetically, 2: an order per language)
 * and the orders.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class CatalogFieldEnumListSort extends BaseManager {

	private static final int KEY_SORT_TYPE = JPack.buildKey("SrtT");
	private static final int KEY_SORT_ORDERS = JPack.buildKey("SOrd");

	public CatalogFieldEnumListSort(JPack coreData, CatalogField catalogField) {
		super(coreData, catalogField);
	}

	public int getSortType() {
		return getOption(KEY_SORT_TYPE, 0);
	}

	public void setSortType(int sortType) {
		setOption(KEY_SORT_TYPE, sortType);
	}

	public CatalogFieldEnumListSortOrders getSortOrders() {
		return getBaseManager(KEY_SORT_ORDERS, JPack::newListPack, pack -> new CatalogFieldEnumListSortOrders(pack, this));
	}
}
