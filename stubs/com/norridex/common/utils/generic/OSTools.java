/* Stand-in for the maker's Swing library (com.norridex.common.utils): tells the operating system from the os.name property. */
package com.norridex.common.utils.generic;

import java.util.Locale;

public final class OSTools {

	private OSTools() {
	}

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	}

	public static boolean isMac() {
		return osName().startsWith("mac");
	}

	public static boolean isWin() {
		return osName().startsWith("windows");
	}
}
