/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): an item of a client menu, wrapping a JMenuItem; the client's own items carry ids. */
package com.norridex.cumulus.ui;

import com.norridex.cumulus.ui.event.ActionHandler;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuItem {

	/** Shortcut modifier bits: the platform's menu shortcut key (Ctrl, Command on the Mac), Alt (Option), Shift. */
	private static final int SHORTCUT_MENU_KEY = 1;
	private static final int SHORTCUT_ALT = 2;
	private static final int SHORTCUT_SHIFT = 4;

	private final int id;
	private final JMenuItem jMenuItem;
	private Menu menu;
	private ActionHandler actionHandler;

	/** Makes a new item without an id, e.g. for a plug-in's own command. */
	public MenuItem(String label) {
		this(0, label);
	}

	MenuItem(int id, String label) {
		this.id = id;
		jMenuItem = new JMenuItem(label);
		jMenuItem.addActionListener(event -> {
			if (actionHandler != null) {
				actionHandler.handleAction(event);
			}
		});
	}

	int getID() {
		return id;
	}

	JMenuItem getJMenuItem() {
		return jMenuItem;
	}

	void setMenu(Menu menu) {
		this.menu = menu;
	}

	/** @return the menu that holds the item, or null while it is in none */
	public Menu getMenu() {
		return menu;
	}

	/** The handler is called when the user chooses the item. */
	public void setActionHandler(ActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

	public void setEnabled(boolean enabled) {
		jMenuItem.setEnabled(enabled);
	}

	/**
	 * @param key the character of the key, e.g. ','
	 * @param modifiers bits: 1 = the menu shortcut key (Ctrl, Command on the Mac), 2 = Alt (Option),
	 *        4 = Shift; 5 is menu shortcut key + Shift
	 */
	public void setShortcut(char key, int modifiers) {
		int mask = 0;
		if ((modifiers & SHORTCUT_MENU_KEY) != 0) {
			mask |= Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		}
		if ((modifiers & SHORTCUT_ALT) != 0) {
			mask |= InputEvent.ALT_DOWN_MASK;
		}
		if ((modifiers & SHORTCUT_SHIFT) != 0) {
			mask |= InputEvent.SHIFT_DOWN_MASK;
		}
		jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(key), mask));
	}
}
