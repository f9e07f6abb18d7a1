/* Stand-in for the maker's Swing library (com.norridex.common.utils): a table model over a list of row objects, with column names, sortable and default sort columns, a key for its stored settings and rendering hints. */
package com.norridex.common.utils.ui.swing.tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class DefaultTableModel<T> extends AbstractTableModel {

	private final String[] columnNames;
	private final List<Integer> sortableColumns;
	private final List<Integer> defaultSortColumns;
	private final String id;

	/** The row objects, one per table row. */
	protected List<T> rowData;

	/**
	 * @param columnNames        the column headers
	 * @param sortableColumns    the columns the user may sort by; <code>null</code> for all
	 * @param defaultSortColumns the columns sorted by (ascending) until the user picks another order; <code>null</code> for none
	 * @param rows               the initial rows
	 * @param id                 the key under which the table keeps its settings (the sort order)
	 */
	public DefaultTableModel(String[] columnNames, Integer[] sortableColumns, Integer[] defaultSortColumns, List<T> rows, String id) {
		this.columnNames = columnNames;
		this.sortableColumns = sortableColumns == null ? null : Arrays.asList(sortableColumns);
		this.defaultSortColumns = defaultSortColumns == null ? Collections.<Integer>emptyList() : Arrays.asList(defaultSortColumns);
		this.rowData = new ArrayList<T>(rows);
		this.id = id;
	}

	/** The value of a column for one row object. */
	protected abstract Object getValueAtInternal(T rowObject, int col);

	/** The class of a column's values. */
	protected abstract Class getColumnClassInternal(int col);

	public int getRowCount() {
		return rowData.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		return getValueAtInternal(rowData.get(row), col);
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return getColumnClassInternal(col);
	}

	public T getElement(int row) {
		return rowData.get(row);
	}

	public void addElements(Collection<? extends T> elements) {
		if (elements.isEmpty())
			return;
		int first = rowData.size();
		rowData.addAll(elements);
		fireTableRowsInserted(first, rowData.size() - 1);
	}

	/** Inserts the row object at the row index (0 to the row count). */
	public void insertElement(T element, int row) {
		rowData.add(row, element);
		fireTableRowsInserted(row, row);
	}

	/** Removes the first row whose object equals the given one; does nothing if there is none. */
	public void removeElement(T element) {
		int row = rowData.indexOf(element);
		if (row >= 0) {
			rowData.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * Moves one row object from <code>fromRow</code> to <code>toRow</code>; the rows between shift by one. The
	 * movers of the action tables reorder the rows with this, without the side effects that subclasses may add
	 * to removing and inserting.
	 */
	public void moveElement(int fromRow, int toRow) {
		if (fromRow == toRow)
			return;
		rowData.add(toRow, rowData.remove(fromRow));
		fireTableRowsUpdated(Math.min(fromRow, toRow), Math.max(fromRow, toRow));
	}

	public void removeElements(Collection<? extends T> elements) {
		if (rowData.removeAll(elements))
			fireTableDataChanged();
	}

	public void clear() {
		rowData.clear();
		fireTableDataChanged();
	}

	/** True if the user may sort by the column. */
	public boolean isSortableColumn(int col) {
		return sortableColumns == null || sortableColumns.contains(col);
	}

	/** The columns sorted by until the user picks another order. */
	public List<Integer> getDefaultSortColumns() {
		return defaultSortColumns;
	}

	/** The key under which the table keeps its settings. */
	public String getId() {
		return id;
	}

	/**
	 * How a table shows the columns: their resize weights and cell renderers; <code>null</code> (the default) for
	 * the table's defaults. Subclasses override this.
	 */
	protected TableRenderingHints getTableRenderingHints() {
		return null;
	}

	/** The rendering hints of a model, for the table widgets outside this package. */
	public static TableRenderingHints renderingHintsOf(DefaultTableModel<?> model) {
		return model.getTableRenderingHints();
	}

	/** A cell renderer that right-aligns its values, for number columns. */
	protected static class NumberCellRenderer extends DefaultTableCellRenderer {

		/** A renderer that right-aligns. */
		public NumberCellRenderer() {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}
}
