/* Replacement for the Cumulus Java classes' platform helper, on the JDK's own platform data. */
package com.norridex.cumulus.utils;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

public final class PlatformUtils {

	private PlatformUtils() {
	}

	public static String[] getFontFamilyNames() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	public static Locale getFormatLocale() {
		return Locale.getDefault(Locale.Category.FORMAT);
	}
}
