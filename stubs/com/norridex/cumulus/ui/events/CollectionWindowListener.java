/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): told when a collection window opens, is about to close, or comes to the front. */
package com.norridex.cumulus.ui.events;

public interface CollectionWindowListener<T> {

	void collectionWindowOpened(CollectionWindowEventObject<T> event);

	void collectionWindowClosing(CollectionWindowEventObject<T> event);

	void frontCollectionWindowChanged(CollectionWindowEventObject<T> event);
}
