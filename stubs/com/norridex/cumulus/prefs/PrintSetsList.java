/* Replacement for the Cumulus preferences model's list of print sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class PrintSetsList extends ItemManager {

	public static final int KEY = JPack.buildKey("PrSt");

	public PrintSetsList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new PrintSet(pack, this);
	}

	public PrintSet getPrintSet(String name) {
		return (PrintSet) getItem(name);
	}

	public List<String> getPrintSetNames() {
		return getItemIDs();
	}

	public List<PrintSet> getPrintSets() {
		List<PrintSet> printSets = new ArrayList<PrintSet>();
		for (String name : getItemIDs()) {
			printSets.add(getPrintSet(name));
		}
		return printSets;
	}
}
