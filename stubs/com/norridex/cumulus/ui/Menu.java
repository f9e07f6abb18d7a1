/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): a menu of the menu bar (a JMenu) or a context menu (a JPopupMenu) holding MenuItems. */
package com.norridex.cumulus.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class Menu {

	private final JComponent component;
	private final List<MenuItem> items = new ArrayList<MenuItem>();

	/** A menu of the menu bar. */
	Menu(String title) {
		component = new JMenu(title);
	}

	/** A context menu. */
	Menu() {
		component = new JPopupMenu();
	}

	/** @return the JMenu of a menu bar menu, the JPopupMenu of a context menu */
	JComponent getComponent() {
		return component;
	}

	/** @return the item of the id, or null when the menu holds none */
	public MenuItem findMenuItem(int id) {
		for (MenuItem item : items) {
			if (item.getID() == id) {
				return item;
			}
		}
		return null;
	}

	/** Inserts the item at the position (0 = first). */
	public void addMenuItem(int position, MenuItem item) {
		items.add(position, item);
		// JMenu.add(Component, int) adds to the menu's popup, as JPopupMenu.add(Component, int) does
		component.add(item.getJMenuItem(), position);
		item.setMenu(this);
	}
}
