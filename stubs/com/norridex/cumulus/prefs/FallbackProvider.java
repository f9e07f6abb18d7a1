/* Replacement for the Cumulus preferences model's fallback values for options that a pack does not hold. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public final class FallbackProvider {

	private FallbackProvider() {
	}

	/** @return a new empty list pack */
	public static JPack getListPackFallback() {
		return JPack.newListPack();
	}
}
