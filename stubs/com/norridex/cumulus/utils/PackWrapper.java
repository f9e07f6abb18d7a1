/*
 * Replacement for the Cumulus Java classes' pack wrappers: typed options over a JPack and a registry
 * of wrappers of nested packs (by option key in a record pack, by name and index in a list pack),
 * which getPack() writes back into the wrapped pack. A registered wrapper knows its place below the
 * wrapper that registered it, so that it can save its pack alone through the root of the tree.
 */
package com.norridex.cumulus.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PackWrapper {

	protected JPack coreData;

	private final Map<Object, PackWrapper> registry = new LinkedHashMap<Object, PackWrapper>();
	private final Map<String, Integer> positions = new HashMap<String, Integer>();
	private PackWrapper owner;
	private String pathPart;

	protected PackWrapper(JPack coreData) {
		this.coreData = coreData;
	}

	/**
	 * @return the wrapped pack with the packs of all registered wrappers written back into it
	 */
	public JPack getPack() {
		for (Map.Entry<Object, PackWrapper> entry : registry.entrySet()) {
			JPack pack = entry.getValue().getPack();
			if (entry.getKey() instanceof Integer) {
				coreData.putPackage((Integer) entry.getKey(), pack);
			} else {
				coreData.putPackageAt(positions.get(entry.getKey()), pack);
			}
		}
		return coreData;
	}

	protected int countOptions() {
		return coreData.countItems();
	}

	protected int getOption(int key, int defaultValue) {
		return coreData.hasItem(key) ? coreData.getInt(key) : defaultValue;
	}

	protected double getOption(int key, double defaultValue) {
		return coreData.hasItem(key) ? coreData.getDouble(key) : defaultValue;
	}

	protected boolean getOption(int key, boolean defaultValue) {
		return coreData.hasItem(key) ? coreData.getBoolean(key) : defaultValue;
	}

	/**
	 * @param asInt whether the flag is kept as the int 0 or 1, as older packs keep it
	 */
	protected boolean getOption(int key, boolean defaultValue, boolean asInt) {
		if (!coreData.hasItem(key)) {
			return defaultValue;
		}
		return asInt ? coreData.getInt(key) != 0 : coreData.getBoolean(key);
	}

	protected String getOption(int key, String defaultValue) {
		return coreData.hasItem(key) ? coreData.getString(key) : defaultValue;
	}

	protected JPack getOption(int key, JPack defaultValue) {
		return coreData.hasItem(key) ? coreData.getPackage(key) : defaultValue;
	}

	protected void setOption(int key, int value) {
		coreData.putInt(key, value);
	}

	protected void setOption(int key, double value) {
		coreData.putDouble(key, value);
	}

	protected void setOption(int key, boolean value) {
		coreData.putBoolean(key, value);
	}

	protected void setOption(int key, boolean value, boolean asInt) {
		if (asInt) {
			coreData.putInt(key, value ? 1 : 0);
		} else {
			coreData.putBoolean(key, value);
		}
	}

	protected void setOption(int key, String value) {
		coreData.putString(key, value);
	}

	protected void setOption(int key, JPack value) {
		coreData.putPackage(key, value);
	}

	// ---------------------------------------------------------------- nested wrappers

	protected void register(int key, PackWrapper wrapper) {
		registry.put(key, wrapper);
		wrapper.owner = this;
		wrapper.pathPart = "/" + JPack.keyToString(key);
	}

	protected void register(String name, int position, PackWrapper wrapper) {
		registry.put(name, wrapper);
		positions.put(name, position);
		wrapper.owner = this;
		wrapper.pathPart = "/" + getEntryPathPart(name);
	}

	/** Files the registered wrapper of a list entry under the entry's new name. */
	protected void reregister(String oldName, String newName) {
		registry.put(newName, registry.remove(oldName));
		positions.put(newName, positions.remove(oldName));
		registry.get(newName).pathPart = "/" + getEntryPathPart(newName);
	}

	/** @return the part of a path that picks the list entry of the name: the entry whose set name ("SNam") it is */
	protected String getEntryPathPart(String name) {
		return "[SNam]:[" + name + "]";
	}

	/** Saves the wrapped pack, with its changes, alone at its place in the tree whose root registered it. */
	protected void saveInTree() {
		String path = "";
		PackWrapper root = this;
		for (; root.owner != null; root = root.owner) {
			path = root.pathPart + path;
		}
		root.savePack(path, getPack());
	}

	/**
	 * Saves a pack at the path below this wrapper; only the root of a saved tree can.
	 *
	 * @throws IllegalStateException for a wrapper that is no such root
	 */
	protected void savePack(String path, JPack pack) {
		throw new IllegalStateException("The pack at " + path + " is not part of a saved tree");
	}

	/** Drops all registered wrappers, e.g. after the wrapped pack got other contents. */
	protected void forgetWrappers() {
		registry.clear();
		positions.clear();
	}

	protected PackWrapper getPackWrapper(int key) {
		return registry.get(key);
	}

	protected PackWrapper getPackWrapper(String name) {
		return registry.get(name);
	}

	protected boolean isRegistered(String name) {
		return registry.containsKey(name);
	}

	/**
	 * Appends a pack to the wrapped list pack.
	 *
	 * @return the index of the new pack
	 */
	protected int append(JPack pack) {
		coreData.putPackageAt(pack);
		return coreData.countItems() - 1;
	}

	/**
	 * @return the index of the pack (the very object) in the wrapped list pack
	 * @throws JPack.NoSuchElementException when the list does not hold it
	 */
	protected int indexOf(JPack pack) {
		for (int i = 0; i < coreData.countItems(); i++) {
			if (coreData.getPackageAt(i) == pack) {
				return i;
			}
		}
		throw new JPack.NoSuchElementException("the list does not hold the pack");
	}

	/** Moves the pack at one index of the wrapped list pack to another; the packs between shift by one. */
	protected void move(int from, int to) {
		JPack moved = coreData.getPackageAt(from);
		int step = from < to ? 1 : -1;
		for (int i = from; i != to; i += step) {
			coreData.putPackageAt(i, coreData.getPackageAt(i + step));
		}
		coreData.putPackageAt(to, moved);
	}

	/**
	 * Removes the registered pack of the given name from the wrapped list pack.
	 */
	protected void remove(String name) {
		Integer position = positions.remove(name);
		registry.remove(name);
		if (position != null) {
			coreData.removeAt(position);
			for (Map.Entry<String, Integer> entry : positions.entrySet()) {
				if (entry.getValue() > position) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
	}
}
