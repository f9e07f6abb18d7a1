/* Stand-in for the maker's Swing library (com.norridex.common.utils): moves the selected rows of an action table in its model (up, down, to the top, to the bottom) and keeps them selected. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableSorter;

import java.util.Arrays;

import javax.swing.JTable;

/**
 * The selected rows move as a block and keep their order. Subclasses move their own data first and then
 * call the method of this class, which moves the rows of the table model.
 */
public class DefaultMover<T> implements Mover<T> {

	/** Moves each selected row up by one; rows already at the top (or below such rows) stay. */
	public void moveUp(ActionTable<T> table, DefaultTableModel<T> model) {
		int[] rows = getSelectedModelRows(table);
		int[] newRows = new int[rows.length];
		int firstFree = 0;
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			if (row > firstFree) {
				model.moveElement(row, row - 1);
				newRows[i] = row - 1;
				firstFree = row;
			} else {
				newRows[i] = row;
				firstFree = row + 1;
			}
		}
		select(table, newRows);
	}

	/** Moves each selected row down by one; rows already at the bottom (or above such rows) stay. */
	public void moveDown(ActionTable<T> table, DefaultTableModel<T> model) {
		int[] rows = getSelectedModelRows(table);
		int[] newRows = new int[rows.length];
		int lastFree = model.getRowCount() - 1;
		for (int i = rows.length - 1; i >= 0; i--) {
			int row = rows[i];
			if (row < lastFree) {
				model.moveElement(row, row + 1);
				newRows[i] = row + 1;
				lastFree = row;
			} else {
				newRows[i] = row;
				lastFree = row - 1;
			}
		}
		select(table, newRows);
	}

	/** Moves the selected rows to the top, in their order. */
	public void moveUpToBeginning(ActionTable<T> table, DefaultTableModel<T> model) {
		int[] rows = getSelectedModelRows(table);
		int[] newRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			model.moveElement(rows[i], i);
			newRows[i] = i;
		}
		select(table, newRows);
	}

	/** Moves the selected rows to the bottom, in their order. */
	public void moveDownToEnd(ActionTable<T> table, DefaultTableModel<T> model) {
		int[] rows = getSelectedModelRows(table);
		int[] newRows = new int[rows.length];
		int rowCount = model.getRowCount();
		for (int i = rows.length - 1; i >= 0; i--) {
			int target = rowCount - rows.length + i;
			model.moveElement(rows[i], target);
			newRows[i] = target;
		}
		select(table, newRows);
	}

	/** The selected rows as model rows, ascending. */
	private static int[] getSelectedModelRows(ActionTable<?> table) {
		int[] rows = table.getSelectedRowsInDefaultTableModel();
		Arrays.sort(rows);
		return rows;
	}

	/** Selects the model rows and scrolls the first into view. */
	private static void select(ActionTable<?> table, int[] modelRows) {
		JTable jTable = table.getTable();
		TableSorter sorter = table.getTableModel();
		jTable.clearSelection();
		for (int row : modelRows) {
			int viewRow = sorter.dataRowToViewRow(row);
			if (viewRow >= 0)
				jTable.addRowSelectionInterval(viewRow, viewRow);
		}
		if (modelRows.length > 0 && sorter.dataRowToViewRow(modelRows[0]) >= 0)
			jTable.scrollRectToVisible(jTable.getCellRect(sorter.dataRowToViewRow(modelRows[0]), 0, true));
	}
}
