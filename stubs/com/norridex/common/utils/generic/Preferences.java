/* Stand-in for the maker's Swing library (com.norridex.common.utils): a thin front to java.util.prefs for small per-package user settings. */
package com.norridex.common.utils.generic;

public class Preferences {

	private final java.util.prefs.Preferences node;

	private Preferences(java.util.prefs.Preferences node) {
		this.node = node;
	}

	public static Preferences userNodeForPackage(Class clazz) {
		return new Preferences(java.util.prefs.Preferences.userNodeForPackage(clazz));
	}

	public String get(String key, String def) {
		return node.get(key, def);
	}

	public void put(String key, String value) {
		node.put(key, value);
	}

	public int getInt(String key, int def) {
		return node.getInt(key, def);
	}

	public void putInt(String key, int value) {
		node.putInt(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		return node.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		node.putBoolean(key, value);
	}
}
