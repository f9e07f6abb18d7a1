/* Stand-in for the maker's Swing library (com.norridex.common.utils): the entries of a checkable list. */
package com.norridex.common.utils.ui.swing.widgets.checkablelist;

import javax.swing.DefaultListModel;

public class CheckableModel extends DefaultListModel<CheckableItem> {

	/** Appends an entry. */
	public void addCheckableItem(CheckableItem item) {
		addElement(item);
	}
}
