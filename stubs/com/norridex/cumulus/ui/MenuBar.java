/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): the client's menu bar, wrapping a JMenuBar. */
package com.norridex.cumulus.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuBar {

	private final JMenuBar jMenuBar = new JMenuBar();
	private final List<Menu> menus = new ArrayList<Menu>();

	void addMenu(Menu menu) {
		menus.add(menu);
		jMenuBar.add((JMenu) menu.getComponent());
	}

	JMenuBar getJMenuBar() {
		return jMenuBar;
	}

	/** @return the item of the id from any of the menus, or null when none holds it */
	public MenuItem findMenuItem(int id) {
		for (Menu menu : menus) {
			MenuItem item = menu.findMenuItem(id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}
}
