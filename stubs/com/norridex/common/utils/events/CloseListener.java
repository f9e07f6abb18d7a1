/* Stand-in for the maker's Swing library (com.norridex.common.utils): a listener told when a window closes. */
package com.norridex.common.utils.events;

import java.util.EventListener;

public interface CloseListener extends EventListener {

	/** The window is about to close. */
	void closing(CloseEvent event);

	/** The window has closed. */
	void closed(CloseEvent event);
}
