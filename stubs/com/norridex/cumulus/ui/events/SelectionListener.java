/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): told when the selection of the front collection window may have changed. */
package com.norridex.cumulus.ui.events;

public interface SelectionListener<T> {

	void selectionChanged(SelectionChangedEventObject<T> event);
}
