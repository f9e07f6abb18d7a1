/* Replacement for the Cumulus preferences model's list of sets of one kind, found by name: copy, rename, delete, the default set and the import of sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.naming.InvalidNameException;

public class ItemManager extends ListPackManager {

	/** The list of this kind of sets of the other owner (see SetOwner), whose names an import takes as taken too. */
	Supplier<ItemManager> otherList = () -> null;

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

	/**
	 * Adds a copy of the item (of this or another list) under the name; the copy is not the default.
	 *
	 * @throws InvalidNameException when the name is empty or blank, or this list holds an item of the name
	 */
	public Item copy(String name, Item item, boolean keepDisplayNames, boolean keepDescriptions) throws InvalidNameException {
		checkName(name);
		JPack pack = item.exportSet();
		pack.putString(Item.KEY_NAME, name);
		pack.putBoolean(Item.KEY_DEFAULT, false);
		dropTexts(pack, keepDisplayNames, keepDescriptions);
		append(pack);
		return getItem(name);
	}

	/**
	 * Gives the item of this list another name.
	 *
	 * @throws InvalidNameException when the name is empty or blank, or this list holds an item of the name
	 */
	public void rename(String name, Item item, boolean keepDisplayNames, boolean keepDescriptions) throws InvalidNameException {
		checkName(name);
		String oldName = item.getName();
		getItem(oldName);
		JPack pack = item.getPack();
		pack.putString(Item.KEY_NAME, name);
		dropTexts(pack, keepDisplayNames, keepDescriptions);
		reregister(oldName, name);
	}

	/** Removes the item from this list. */
	public void delete(Item item) {
		getItem(item.getName());
		remove(item.getName());
	}

	/** Makes the item the default of this list, and no other. */
	public void setAsDefault(Item item) {
		for (int i = 0; i < coreData.countItems(); i++) {
			JPack pack = coreData.getPackageAt(i);
			pack.putBoolean(Item.KEY_DEFAULT, pack.getString(Item.KEY_NAME).equals(item.getName()));
		}
	}

	/**
	 * Adds a set that an export wrote; it is not the default.
	 *
	 * @param mode what is done when this list, or the other list of its kind, holds a set of the name
	 */
	public Item importSet(JPack set, SetImportDuplicatesMode mode) {
		JPack pack = new JPack(set.getData());
		String name = pack.getString(Item.KEY_NAME);
		List<String> names = getItemIDs();
		ItemManager other = otherList.get();
		if (other != null) {
			names.addAll(other.getItemIDs());
		}
		for (int number = 2; names.contains(name); number++) {
			name = pack.getString(Item.KEY_NAME) + " " + number;
		}
		pack.putString(Item.KEY_NAME, name);
		pack.putBoolean(Item.KEY_DEFAULT, false);
		append(pack);
		return getItem(name);
	}

	private void checkName(String name) throws InvalidNameException {
		if (name == null || name.trim().isEmpty() || getItemIDs().contains(name)) {
			throw new InvalidNameException(name);
		}
	}

	private static void dropTexts(JPack pack, boolean keepDisplayNames, boolean keepDescriptions) {
		if (!keepDisplayNames) {
			pack.putPackage(Item.KEY_DISPLAY_NAMES, null);
		}
		if (!keepDescriptions) {
			pack.putPackage(Item.KEY_DESCRIPTIONS, null);
		}
	}
}
