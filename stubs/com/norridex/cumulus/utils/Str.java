/* Replacement for the Cumulus Java classes' string helper. */
package com.norridex.cumulus.utils;

public final class Str {

	private Str() {
	}

	/** @return whether the value is null or its text empty */
	public static boolean isEmpty(Object s) {
		return s == null || s.toString().length() == 0;
	}
}
