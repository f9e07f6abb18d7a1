/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.events): the event of a context menu, with the menu and the ID of the pane it belongs to. */
package com.norridex.cumulus.ui.events;

import com.norridex.cumulus.ui.Menu;

import java.util.EventObject;

public class ContextMenuEventObject<T> extends EventObject {

	private final Menu menu;
	private final String paneID;

	public ContextMenuEventObject(T source, Menu menu, String paneID) {
		super(source);
		this.menu = menu;
		this.paneID = paneID;
	}

	public Menu getMenu() {
		return menu;
	}

	/** @return the ID of the pane, one of the CollectionWindow.PANE_ID_ constants */
	public String getPaneID() {
		return paneID;
	}
}
