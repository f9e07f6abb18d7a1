/* Replacement for the Cumulus Java classes' event of a cataloging run (adding or updating assets). */
package com.norridex.cumulus.events;

import java.util.EventObject;

public class CatalogingEventObject<T> extends EventObject {

	private final int itemID;
	private final boolean canceled;

	public CatalogingEventObject(T source, int itemID, boolean canceled) {
		super(source);
		this.itemID = itemID;
		this.canceled = canceled;
	}

	public int getItemID() {
		return itemID;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
