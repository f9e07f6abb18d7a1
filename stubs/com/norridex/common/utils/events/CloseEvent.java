/* Stand-in for the maker's Swing library (com.norridex.common.utils): the event of a window that closes. */
package com.norridex.common.utils.events;

import java.util.EventObject;

public class CloseEvent extends EventObject {

	public CloseEvent(Object source) {
		super(source);
	}
}
