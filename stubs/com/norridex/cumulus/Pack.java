/* Replacement for the Cumulus Java classes' pack as the client's plug-ins (EJPs) see their preferences. */
package com.norridex.cumulus;

import com.norridex.cumulus.utils.JPack;

public class Pack {

	private final JPack pack;

	public Pack(JPack pack) {
		this.pack = pack;
	}

	/** @return the pack's data, which JPack.initializeFromData reads */
	public byte[] getData() {
		return pack.getData();
	}
}
