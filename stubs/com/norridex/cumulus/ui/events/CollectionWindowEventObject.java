/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): the event of a collection window, with the window's ID. */
package com.norridex.cumulus.ui.events;

import java.util.EventObject;

public class CollectionWindowEventObject<T> extends EventObject {

	private final int collectionWindowID;

	public CollectionWindowEventObject(T source, int collectionWindowID) {
		super(source);
		this.collectionWindowID = collectionWindowID;
	}

	public int getCollectionWindowID() {
		return collectionWindowID;
	}
}
