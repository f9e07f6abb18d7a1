/* Stand-in for the maker's Swing library (com.norridex.common.utils): a table model over a list of row objects, with visible and always visible columns, hooks for editing, sorting and filtering, a key for its stored settings and rendering hints. */
package com.norridex.common.utils.ui.swing.tables;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The model has a full list of columns (<code>columnNames</code>; the column numbers of the <code>...Internal</code>
 * methods, of the sort descriptors and of the rendering hints' weights count in it) and shows the visible ones
 * (<code>columnsCurrentlyVisible</code>) to the table: the column numbers of the <code>TableModel</code> methods count
 * among those.
 */
public abstract class DefaultTableModel<T> extends AbstractTableModel {

	/** All columns, by name. */
	protected List<String> columnNames;
	/** The names of the columns the table shows, in this order. */
	protected List<String> columnsCurrentlyVisible;
	/** The names of the columns that the user cannot hide. */
	protected Set<String> columnsAlwaysVisible;
	/** The row objects, one per table row. */
	protected List<T> rowData;

	private final String id;

	/** A model without rows and settings key, showing all columns. */
	public DefaultTableModel(String[] columnNames) {
		this(columnNames, null, null, Collections.<T>emptyList(), null);
	}

	/** A model without settings key, showing all columns. */
	public DefaultTableModel(String[] columnNames, List<T> rows) {
		this(columnNames, null, null, rows, null);
	}

	/**
	 * @param columnNames           all columns
	 * @param visibleColumns        the columns shown at first; <code>null</code> for all
	 * @param alwaysVisibleColumns  the columns the user cannot hide; <code>null</code> for all
	 * @param rows                  the initial rows
	 * @param id                    the key under which the table keeps its settings (the sort order); <code>null</code> for none
	 */
	public DefaultTableModel(String[] columnNames, Integer[] visibleColumns, Integer[] alwaysVisibleColumns, List<T> rows, String id) {
		this.columnNames = new ArrayList<String>(Arrays.asList(columnNames));
		this.columnsCurrentlyVisible = new ArrayList<String>(Arrays.asList(initParamArray(columnNames, visibleColumns)));
		this.columnsAlwaysVisible = new HashSet<String>(Arrays.asList(initParamArray(columnNames, alwaysVisibleColumns)));
		this.rowData = new ArrayList<T>(rows);
		this.id = id;
	}

	/** The names of the columns with these numbers; all names if <code>columns</code> is <code>null</code>. */
	protected String[] initParamArray(String[] names, Integer[] columns) {
		if (columns == null)
			return names.clone();
		String[] result = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			result[i] = names[columns[i]];
		return result;
	}

	/** The column (of all columns) shown as the visible column <code>visibleColumn</code>; -1 if there is none. */
	public int getIndexForVisibleColumn(int visibleColumn) {
		if (visibleColumn < 0 || visibleColumn >= columnsCurrentlyVisible.size())
			return -1;
		return columnNames.indexOf(columnsCurrentlyVisible.get(visibleColumn));
	}

	/** The visible column showing the column <code>column</code> (of all columns); -1 if it is hidden. */
	int getVisibleIndexForColumn(int column) {
		return column < 0 || column >= columnNames.size() ? -1 : columnsCurrentlyVisible.indexOf(columnNames.get(column));
	}

	/** Shows or hides a column, keeping the columns in the model's order; the table rebuilds its columns. */
	void setColumnVisible(String name, boolean visible) {
		List<String> shown = new ArrayList<String>();
		for (String column : columnNames) {
			if (column.equals(name) ? visible : columnsCurrentlyVisible.contains(column))
				shown.add(column);
		}
		columnsCurrentlyVisible = shown;
		fireTableStructureChanged();
	}

	/** The value of a column (of all columns) for one row object. */
	protected abstract Object getValueAtInternal(T rowObject, int col);

	/** The class of a column's (of all columns) values. */
	protected abstract Class getColumnClassInternal(int col);

	/** True if the cell of a row and a column (of all columns) may be edited; false (the default) for none. */
	protected boolean isCellEditableInternal(int row, int col) {
		return false;
	}

	/** Stores an edited value of a column (of all columns) in a row object; the default stores nothing. */
	protected void setValueAtInternal(T rowObject, Object value, int col) {
	}

	/** The number of row objects. */
	public int getRowCount() {
		return rowData.size();
	}

	/** The number of visible columns. */
	public int getColumnCount() {
		return columnsCurrentlyVisible.size();
	}

	/** The name of a visible column. */
	@Override
	public String getColumnName(int col) {
		return columnsCurrentlyVisible.get(col);
	}

	/** The value of a visible column. */
	public Object getValueAt(int row, int col) {
		int column = getIndexForVisibleColumn(col);
		return column < 0 ? null : getValueAtInternal(getElement(row), column);
	}

	/** The value of a column of all columns, shown or not. */
	Object getValueAtColumn(int row, int column) {
		int visible = getVisibleIndexForColumn(column);
		return visible >= 0 ? getValueAt(row, visible) : getValueAtInternal(getElement(row), column);
	}

	/** The class of a visible column's values. */
	@Override
	public Class<?> getColumnClass(int col) {
		int column = getIndexForVisibleColumn(col);
		return column < 0 ? Object.class : getColumnClassInternal(column);
	}

	/** True if the subclass lets the cell of a visible column be edited. */
	@Override
	public boolean isCellEditable(int row, int col) {
		int column = getIndexForVisibleColumn(col);
		return column >= 0 && isCellEditableInternal(row, column);
	}

	/** Passes an edited value of a visible column to the subclass and tells the listeners. */
	@Override
	public void setValueAt(Object value, int row, int col) {
		int column = getIndexForVisibleColumn(col);
		if (column < 0)
			return;
		setValueAtInternal(getElement(row), value, column);
		fireTableCellUpdated(row, col);
	}

	/** The row object of a row; <code>null</code> if there is no such row. */
	public T getElement(int row) {
		return row >= 0 && row < rowData.size() ? rowData.get(row) : null;
	}

	/** The row objects, in the model's order (a copy). */
	public List<T> getElements() {
		return new ArrayList<T>(rowData);
	}

	/** The row of the first row object that equals <code>element</code>; -1 if there is none. */
	public int findPosition(T element) {
		return rowData.indexOf(element);
	}

	/** Appends a row object. */
	public void addElement(T element) {
		rowData.add(element);
		fireTableRowsInserted(rowData.size() - 1, rowData.size() - 1);
	}

	/** Appends row objects. */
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
		if (row >= 0)
			removeElement(row);
	}

	/** Removes the row with this index. */
	public void removeElement(int row) {
		rowData.remove(row);
		fireTableRowsDeleted(row, row);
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

	/** Removes the rows whose objects equal one of the given ones. */
	public void removeElements(Collection<? extends T> elements) {
		if (rowData.removeAll(elements))
			fireTableDataChanged();
	}

	/** Removes all rows. */
	public void clear() {
		rowData.clear();
		fireTableDataChanged();
	}

	/** The key under which the table keeps its settings. */
	public String getId() {
		return id;
	}

	/** The column (of all columns) the table sorts by, ascending, until the user picks another order; -1 (the default) for none. */
	public int getDefaultSortingColumn() {
		return -1;
	}

	/**
	 * True if the model puts its rows in order itself, through {@link #setSorting}, instead of the table sorting
	 * the rows it shows; false by default.
	 */
	public boolean hasCustomSorting() {
		return false;
	}

	/**
	 * Puts the rows in this order; called only if {@link #hasCustomSorting()}. The table shows the rows in their
	 * new order afterwards.
	 *
	 * @param primarySortDescriptor    the column sorted by first; <code>null</code> for the model's own order
	 * @param secondarySortDescriptor  the column sorted by among equal rows; <code>null</code> for none
	 */
	public void setSorting(TableSorter.SortDescriptor primarySortDescriptor, TableSorter.SortDescriptor secondarySortDescriptor) {
	}

	/** True (the default) if the user may filter the rows by the values of this column (of all columns). */
	protected boolean isFilterableColumnInternal(int column) {
		return true;
	}

	/**
	 * The values a filter of a column (of all columns) offers, each with the rows showing it; by default the
	 * texts of the column's values, sorted.
	 */
	protected Map<String, Set<Integer>> getFilterPopupValueMapInternal(int column) {
		Map<String, Set<Integer>> values = new TreeMap<String, Set<Integer>>(Collator.getInstance());
		for (int row = 0; row < rowData.size(); row++) {
			String value = filterTextOf(getValueAtInternal(rowData.get(row), column));
			Set<Integer> rows = values.get(value);
			if (rows == null) {
				rows = new HashSet<Integer>();
				values.put(value, rows);
			}
			rows.add(row);
		}
		return values;
	}

	/**
	 * True if the row object passes the filter of a column (of all columns) that lets through the given values;
	 * by default if the text of its value is one of them.
	 */
	protected boolean passesFilterInternal(T rowObject, int column, Set<String> filteredValues) {
		return filteredValues.contains(filterTextOf(getValueAtInternal(rowObject, column)));
	}

	/** True if the row passes all filters, each the values let through by a column (of all columns). */
	boolean passesFilters(int row, Map<Integer, Set<String>> filters) {
		T rowObject = getElement(row);
		for (Map.Entry<Integer, Set<String>> filter : filters.entrySet()) {
			if (!passesFilterInternal(rowObject, filter.getKey(), filter.getValue()))
				return false;
		}
		return true;
	}

	private static String filterTextOf(Object value) {
		return value == null ? "" : value.toString();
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
