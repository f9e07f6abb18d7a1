/* Replacement for the Cumulus Java classes' listener of a cataloging run. */
package com.norridex.cumulus.events;

public interface CatalogingListener<T> {

	void catalogingStarted(CatalogingEventObject<T> event);

	void catalogingFinished(CatalogingEventObject<T> event);

	void countingAssets(CatalogingEventObject<T> event);

	void assetAdded(CatalogingEventObject<T> event);

	void assetUpdated(CatalogingEventObject<T> event);

	void assetIgnored(CatalogingEventObject<T> event);

	void assetFailed(CatalogingEventObject<T> event);
}
