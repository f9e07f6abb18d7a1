/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): the event of a changed selection; its source is the client's Application. */
package com.norridex.cumulus.ui.events;

import java.util.EventObject;

public class SelectionChangedEventObject<T> extends EventObject {

	public SelectionChangedEventObject(T source) {
		super(source);
	}
}
