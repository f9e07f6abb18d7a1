/* Stand-in for the maker's Swing library (com.norridex.common.utils): an entry of an IconList, a text with an optional icon. */
package com.norridex.common.utils.ui.swing.widgets.iconlist;

import javax.swing.Icon;

public class DefaultListItem {

	private final String text;
	private final Icon icon;

	/** An entry with the text below the icon; the icon may be <code>null</code>. */
	public DefaultListItem(String text, Icon icon) {
		this.text = text;
		this.icon = icon;
	}

	/** The text of the entry. */
	public String getText() {
		return text;
	}

	/** The icon of the entry, or <code>null</code>. */
	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return text;
	}
}
