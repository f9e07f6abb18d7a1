/* Replacement for the Cumulus Java classes' event of a cataloging run (adding or updating assets). */
package com.norridex.cumulus.events;

import java.util.EventObject;

public class CatalogingEventObject<T> extends EventObject {

	private final boolean canceled;

	public CatalogingEventObject(T source, boolean canceled) {
		super(source);
		this.canceled = canceled;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
