/*
 * Stand-in for the Cumulus client's configuration: the client stand-in's settings are Java system
 * properties, e.g. -DPrefsShowRemotePreferences=true.
 */
package com.norridex.cumulus.utils;

public final class Configuration {

	private Configuration() {
	}

	public static boolean getBooleanValue(String name) {
		return Boolean.parseBoolean(System.getProperty(name));
	}
}
