/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): told when the client has built a context menu (before it shows) and when it is gone. */
package com.norridex.cumulus.ui.events;

public interface ContextMenuListener<T> {

	void contextMenuCreated(ContextMenuEventObject<T> event);

	void contextMenuDeleted(ContextMenuEventObject<T> event);
}
