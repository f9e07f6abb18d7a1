/* Stand-in for the maker's Swing library (com.norridex.common.utils): turns the preferences model's packs into the packs the client's plug-ins see. */
package com.norridex.common.utils.generic;

import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.JPack;

public final class PackConverter {

	private PackConverter() {
	}

	/** @return a pack over a copy of the JPack */
	public static Pack toPack(JPack pack) {
		return new Pack(new JPack(pack.getData()));
	}
}
