/* Stand-in for the maker's Swing library (com.norridex.common.utils): what the move buttons of an action table do with its selected rows. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;

/**
 * Moves the selected rows of an action table (see {@link ActionTable#setMover}); {@link DefaultMover} reorders the
 * rows of the table model.
 */
public interface Mover<T> {

	/** Moves the selected rows up by one. */
	void moveUp(ActionTable<T> table, DefaultTableModel<T> model);

	/** Moves the selected rows down by one. */
	void moveDown(ActionTable<T> table, DefaultTableModel<T> model);

	/** Moves the selected rows to the top. */
	void moveUpToBeginning(ActionTable<T> table, DefaultTableModel<T> model);

	/** Moves the selected rows to the bottom. */
	void moveDownToEnd(ActionTable<T> table, DefaultTableModel<T> model);
}
