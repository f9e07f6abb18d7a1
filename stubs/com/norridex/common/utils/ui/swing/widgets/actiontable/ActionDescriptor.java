/* Stand-in for the maker's Swing library (com.norridex.common.utils): an action of an ActionTable and when it is active (no selection needed, one row, or several rows); a choice action shows its choices in a combo box. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import javax.swing.Action;

public class ActionDescriptor {

	private final Action action;
	private final boolean selectionNeeded;
	private final boolean supportsMultipleSelections;

	/** An action for one selected row (if <code>selectionNeeded</code>) or for no selection. */
	public ActionDescriptor(Action action, boolean selectionNeeded) {
		this(action, selectionNeeded, false);
	}

	public ActionDescriptor(Action action, boolean selectionNeeded, boolean supportsMultipleSelections) {
		this.action = action;
		this.selectionNeeded = selectionNeeded;
		this.supportsMultipleSelections = supportsMultipleSelections;
	}

	public Action getAction() {
		return action;
	}

	/** True if the action may run with these rows (of the table model) selected. */
	public boolean isActive(int[] selectedRows) {
		if (!selectionNeeded)
			return true;
		return selectedRows.length == 1 || (selectedRows.length > 1 && supportsMultipleSelections);
	}

	/** True if the table shows a combo box of {@link #getChoiceData()} for the action instead of a button. */
	public boolean isChoiceAction() {
		return false;
	}

	/** The choices of a choice action. */
	public Object[] getChoiceData() {
		return new Object[0];
	}

	/** The label before the choices of a choice action. */
	public String getChoiceLabel() {
		return "";
	}

	/** The choice shown first. */
	public int getInitialChoiceIndex() {
		return 0;
	}
}
