/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): told when a catalog is opened in a collection window or is about to be closed. */
package com.norridex.cumulus.ui.events;

public interface CatalogListener<T> {

	void catalogOpened(CatalogEventObject<T> event);

	void catalogClosing(CatalogEventObject<T> event);
}
