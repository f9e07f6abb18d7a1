/* Replacement for the Cumulus Java classes' collection helpers. */
package com.norridex.cumulus.utils;

import java.util.Collection;

public final class CollectionUtilities {

	private CollectionUtilities() {
	}

	public static int[] toIntArray(Collection<Integer> values) {
		int[] result = new int[values.size()];
		int i = 0;
		for (int value : values) {
			result[i++] = value;
		}
		return result;
	}
}
