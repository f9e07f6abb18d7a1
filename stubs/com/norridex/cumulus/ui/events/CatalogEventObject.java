/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): the event of a catalog opened or closing, with the catalog's ID. */
package com.norridex.cumulus.ui.events;

import java.util.EventObject;

public class CatalogEventObject<T> extends EventObject {

	private final int catalogID;

	public CatalogEventObject(T source, int catalogID) {
		super(source);
		this.catalogID = catalogID;
	}

	public int getCatalogID() {
		return catalogID;
	}
}
