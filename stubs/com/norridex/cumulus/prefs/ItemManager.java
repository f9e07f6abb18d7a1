/* Replacement for the Cumulus preferences model's list of sets of one kind, found by name. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class ItemManager extends ListPackManager {

	public ItemManager(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the names of the items in their order */
	public List<String> getItemIDs() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			names.add(coreData.getPackageAt(i).getString(Item.KEY_NAME));
		}
		return names;
	}

	/** @return the item of the name, or null */
	public Item getItem(String name) {
		if (!isRegistered(name)) {
			List<String> names = getItemIDs();
			int position = names.indexOf(name);
			if (position < 0) {
				return null;
			}
			register(name, position, createItem(coreData.getPackageAt(position)));
		}
		return (Item) getBaseManager(name);
	}

	/** @return the item over the pack, of the kind this manager holds */
	protected Item createItem(JPack pack) {
		return new Item(pack, this);
	}
}
