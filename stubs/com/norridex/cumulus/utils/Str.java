/* Replacement for the Cumulus Java classes' string helper. */
package com.norridex.cumulus.utils;

public final class Str {

	private Str() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
