/* Stand-in for the maker's Swing library (com.norridex.common.utils): an entry of a checkable list, with its label and whether it is checked. */
package com.norridex.common.utils.ui.swing.widgets.checkablelist;

public interface CheckableItem {

	/** True if the entry is checked. */
	boolean isActive();

	/** Checks or unchecks the entry; the list calls this when the user does. */
	void setActive(boolean value);

	/** The text shown. */
	String getLabel();
}
