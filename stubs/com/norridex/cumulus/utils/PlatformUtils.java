/*
 * Replacement for the Cumulus Java classes' platform helper, on the JDK's own platform data. The
 * stand-in has no colour management and no QuickTime: no printer profiles, no audio settings.
 */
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

	/** @return the names of the printer profiles of the colour management: none here */
	public static String[] getPrinterProfileNames() {
		return new String[0];
	}

	public static boolean supportsColorMatching() {
		return false;
	}

	public static boolean isQuickTimeAvailable() {
		return false;
	}

	/** Shows QuickTime's dialog of audio settings; without QuickTime none. @return the new settings, or null */
	public static JPack showAudioSettingsDialog(JPack settings) {
		return null;
	}
}
