/* Stand-in for the maker's Swing library (com.norridex.common.utils): the table model a table shows over a DefaultTableModel: its rows sorted by up to two columns and filtered by column values, the sort order kept under the model's key. */
package com.norridex.common.utils.ui.swing.tables;

import com.norridex.cumulus.constants.SortDirection;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The rows of the table ("view rows") are the rows of the model ("data rows") that pass the filters, sorted by the
 * sort descriptors (the primary first, then the secondary), equal rows in the model's order. Without sort descriptors
 * and filters, and for a model that sorts itself ({@link DefaultTableModel#hasCustomSorting()}), the view rows are
 * the data rows. The sorter keeps its order when data rows change; rows added to the model go to their place in
 * the order, and {@link #resort()} sorts all rows again. Columns of the sort descriptors and filters count among all
 * columns of the model, visible or not; the other column numbers among the visible ones.
 */
public class TableSorter extends AbstractTableModel {

	private static final Preferences sortPrefs = Preferences.userNodeForPackage(TableSorter.class);
	private static final int MAX_SORT_DESCRIPTORS = 2;

	private final DefaultTableModel<?> model;
	private final String prefsKey;
	/** The primary first. */
	private final List<SortDescriptor> sortDescriptors = new ArrayList<SortDescriptor>();
	/** The values each filtered column lets through, by column of all columns. */
	private final Map<Integer, Set<String>> filters = new HashMap<Integer, Set<String>>();
	private final Collator collator = Collator.getInstance();
	/** The data row of each view row; <code>null</code> while the view rows are the data rows. */
	private List<Integer> viewToModel;
	/** The view row of each data row (-1 for filtered rows), built when asked for. */
	private int[] modelToView;
	private boolean userSortingEnabled = true;
	private boolean progressSplashEnabled = true;
	private JTable table;

	private final Comparator<Integer> rowComparator = new Comparator<Integer>() {
		public int compare(Integer row1, Integer row2) {
			for (SortDescriptor descriptor : sortDescriptors) {
				int result = compareValues(model.getValueAtColumn(row1, descriptor.getColumn()), model.getValueAtColumn(row2, descriptor.getColumn()));
				if (result != 0)
					return descriptor.getSortDirection() == SortDirection.DESCENDING ? -result : result;
			}
			return row1.compareTo(row2);
		}
	};

	/** A sorter over the model, sorted as the user last sorted a table of the model's key, else by the model's default sorting column. */
	public TableSorter(DefaultTableModel<?> model) {
		this.model = model;
		this.prefsKey = model.getId() == null ? null : "sort." + Integer.toHexString(model.getId().hashCode());
		sortDescriptors.addAll(initialSortDescriptors(true));
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				modelChanged(e);
			}
		});
		if (model.hasCustomSorting() && !sortDescriptors.isEmpty())
			model.setSorting(getSortDescriptor(0), getSortDescriptor(1));
		rebuild();
	}

	/** The model whose rows this sorter shows. */
	public DefaultTableModel<?> getModel() {
		return model;
	}

	/** The number of view rows. */
	public int getRowCount() {
		return viewToModel == null ? model.getRowCount() : viewToModel.size();
	}

	/** The model's visible columns. */
	public int getColumnCount() {
		return model.getColumnCount();
	}

	/** The name of a visible column of the model. */
	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	/** The class of a visible column of the model. */
	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	/** True if the model lets the cell of the view row be edited. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(viewRowToDataRow(row), column);
	}

	/** The model's value of the view row. */
	public Object getValueAt(int row, int column) {
		return model.getValueAt(viewRowToDataRow(row), column);
	}

	/** Passes an edited value of the view row to the model. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, viewRowToDataRow(row), column);
	}

	/** The data row (row of the model) shown as a view row; -1 if there is no such view row. */
	public int viewRowToDataRow(int viewRow) {
		if (viewToModel == null)
			return viewRow;
		return viewRow >= 0 && viewRow < viewToModel.size() ? viewToModel.get(viewRow) : -1;
	}

	/** The view row showing a data row (row of the model); -1 if the row is filtered out or there is no such row. */
	public int dataRowToViewRow(int dataRow) {
		if (viewToModel == null)
			return dataRow;
		if (modelToView == null) {
			modelToView = new int[model.getRowCount()];
			Arrays.fill(modelToView, -1);
			for (int view = 0; view < viewToModel.size(); view++) {
				if (viewToModel.get(view) < modelToView.length)
					modelToView[viewToModel.get(view)] = view;
			}
		}
		return dataRow >= 0 && dataRow < modelToView.length ? modelToView[dataRow] : -1;
	}

	/** Sorts and filters all rows again, after their values changed; the selected rows stay selected. */
	public void resort() {
		sortingChanged();
	}

	/**
	 * Builds the view rows anew from the model, after it was emptied or refilled.
	 *
	 * @param keepSortOrder  true to keep the sort order and the filters; false to go back to the model's default
	 *                       sorting column (or its own order), without filters
	 */
	public void reinitSorter(boolean keepSortOrder) {
		if (!keepSortOrder) {
			filters.clear();
			sortDescriptors.clear();
			sortDescriptors.addAll(initialSortDescriptors(false));
			if (model.hasCustomSorting())
				model.setSorting(getSortDescriptor(0), getSortDescriptor(1));
		}
		rebuild();
		fireTableDataChanged();
	}

	/** Sorts by this descriptor first; the column sorted by first so far comes second. */
	public void setPrimarySortDescriptor(SortDescriptor sortDescriptor) {
		for (int i = sortDescriptors.size() - 1; i >= 0; i--) {
			if (sortDescriptors.get(i).getColumn() == sortDescriptor.getColumn())
				sortDescriptors.remove(i);
		}
		sortDescriptors.add(0, sortDescriptor);
		while (sortDescriptors.size() > MAX_SORT_DESCRIPTORS)
			sortDescriptors.remove(sortDescriptors.size() - 1);
		sortingChanged();
	}

	/**
	 * Lets the user sort (by clicking a column header) and filter (in the header's context menu), the default. While
	 * not, the rows show in the order of the model's default sorting column, or in the model's order: for tables whose
	 * rows the user orders by hand.
	 */
	public void setUserSortingEnabled(boolean enabled) {
		userSortingEnabled = enabled;
		if (!enabled) {
			filters.clear();
			sortDescriptors.clear();
			sortDescriptors.addAll(initialSortDescriptors(false));
			sortingChanged();
		}
	}

	/**
	 * Shows the busy cursor over the table while it sorts, the default; off for tables that sort at once. (The
	 * maker's library shows a progress splash; sorting here runs on the event thread, where a cursor is what shows.)
	 */
	public void setProgressSplashEnabled(boolean enabled) {
		progressSplashEnabled = enabled;
	}

	/**
	 * Lets the user sort by clicking a column header of the table (that shows this sorter) and shows the order there;
	 * the header's context menu offers the values of the column to filter by and the columns to show.
	 */
	public void install(JTable table) {
		this.table = table;
		final JTableHeader header = table.getTableHeader();
		if (header == null)
			return;
		header.setDefaultRenderer(new SortHeaderRenderer(header.getDefaultRenderer()));
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 1 || !SwingUtilities.isLeftMouseButton(e) || !header.isEnabled() || header.getResizingColumn() != null)
					return;
				int column = columnAt(header, e);
				if (userSortingEnabled && column >= 0)
					toggleSortOrder(column);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				showHeaderMenu(header, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showHeaderMenu(header, e);
			}
		});
	}

	/** The column (of all columns) under the mouse in the header; -1 for none. */
	private int columnAt(JTableHeader header, MouseEvent e) {
		int viewColumn = header.columnAtPoint(e.getPoint());
		return viewColumn < 0 ? -1 : model.getIndexForVisibleColumn(table.convertColumnIndexToModel(viewColumn));
	}

	/** A click on the header of the primary column turns its direction; on another column sorts by that first. */
	private void toggleSortOrder(int column) {
		SortDescriptor primary = getSortDescriptor(0);
		SortDirection direction = SortDirection.ASCENDING;
		if (primary != null && primary.getColumn() == column && primary.getSortDirection() == SortDirection.ASCENDING)
			direction = SortDirection.DESCENDING;
		setPrimarySortDescriptor(new SortDescriptor(column, direction));
		saveSortOrder();
	}

	/** The filter values of the column (if it can be filtered) and the columns to show or hide. */
	private void showHeaderMenu(JTableHeader header, MouseEvent e) {
		if (!e.isPopupTrigger() || !header.isEnabled())
			return;
		JPopupMenu menu = new JPopupMenu();
		final int column = columnAt(header, e);
		if (userSortingEnabled && !model.hasCustomSorting() && column >= 0 && model.isFilterableColumnInternal(column)) {
			final Set<String> current = filters.get(column);
			for (final String value : model.getFilterPopupValueMapInternal(column).keySet()) {
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(value.isEmpty() ? "\u2014" : value, current != null && current.contains(value));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						toggleFilterValue(column, value);
					}
				});
				menu.add(item);
			}
			if (menu.getComponentCount() > 0)
				menu.addSeparator();
		}
		for (final String name : model.columnNames) {
			final boolean visible = model.columnsCurrentlyVisible.contains(name);
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, visible);
			item.setEnabled(!model.columnsAlwaysVisible.contains(name) && !(visible && model.columnsCurrentlyVisible.size() == 1));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					model.setColumnVisible(name, !visible);
				}
			});
			menu.add(item);
		}
		menu.show(header, e.getX(), e.getY());
	}

	/** Lets the value through the column's filter, or no more; a filter that lets nothing through is none. */
	private void toggleFilterValue(int column, String value) {
		Set<String> values = filters.get(column);
		if (values == null) {
			values = new HashSet<String>();
			filters.put(column, values);
		}
		if (!values.remove(value))
			values.add(value);
		if (values.isEmpty())
			filters.remove(column);
		sortingChanged();
	}

	/** The saved order (if <code>saved</code> and there is one), else the model's default sorting column, else none. */
	private List<SortDescriptor> initialSortDescriptors(boolean saved) {
		List<SortDescriptor> result = new ArrayList<SortDescriptor>();
		String value = saved && prefsKey != null ? sortPrefs.get(prefsKey, null) : null;
		if (value != null && !value.isEmpty()) {
			for (String part : value.split(",")) {
				String[] columnAndDirection = part.split(":");
				try {
					int column = Integer.parseInt(columnAndDirection[0]);
					if (column >= 0 && column < model.columnNames.size() && result.size() < MAX_SORT_DESCRIPTORS)
						result.add(new SortDescriptor(column, SortDirection.valueOf(columnAndDirection[1])));
				} catch (RuntimeException e) {
					// a damaged entry counts as none
				}
			}
		} else if (model.getDefaultSortingColumn() >= 0) {
			result.add(new SortDescriptor(model.getDefaultSortingColumn(), SortDirection.ASCENDING));
		}
		return result;
	}

	private void saveSortOrder() {
		if (prefsKey == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (SortDescriptor descriptor : sortDescriptors) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(descriptor.getColumn()).append(':').append(descriptor.getSortDirection().name());
		}
		sortPrefs.put(prefsKey, sb.toString());
	}

	private SortDescriptor getSortDescriptor(int index) {
		return index < sortDescriptors.size() ? sortDescriptors.get(index) : null;
	}

	/** Sorts anew after the order or the filters changed; the selected data rows stay selected. */
	private void sortingChanged() {
		if (table != null && table.isEditing() && !table.getCellEditor().stopCellEditing())
			table.getCellEditor().cancelCellEditing();
		boolean busy = table != null && progressSplashEnabled;
		Cursor cursor = busy && table.isCursorSet() ? table.getCursor() : null;
		if (busy)
			table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			List<Integer> selected = new ArrayList<Integer>();
			if (table != null && !model.hasCustomSorting()) {
				for (int viewRow : table.getSelectedRows())
					selected.add(viewRowToDataRow(viewRow));
			}
			if (model.hasCustomSorting())
				model.setSorting(getSortDescriptor(0), getSortDescriptor(1));
			rebuild();
			fireTableDataChanged();
			for (int dataRow : selected) {
				int viewRow = dataRowToViewRow(dataRow);
				if (viewRow >= 0)
					table.addRowSelectionInterval(viewRow, viewRow);
			}
			if (table != null && table.getTableHeader() != null)
				table.getTableHeader().repaint();
		} finally {
			if (busy)
				table.setCursor(cursor);
		}
	}

	/** The view rows from the model's rows, the filters and the sort descriptors. */
	private void rebuild() {
		modelToView = null;
		if (model.hasCustomSorting() || (sortDescriptors.isEmpty() && filters.isEmpty())) {
			viewToModel = null;
			return;
		}
		List<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < model.getRowCount(); row++) {
			if (filters.isEmpty() || model.passesFilters(row, filters))
				rows.add(row);
		}
		Collections.sort(rows, rowComparator);
		viewToModel = rows;
	}

	/** Passes a change of the model on in view rows. */
	private void modelChanged(TableModelEvent e) {
		modelToView = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			rebuild();
			fireTableStructureChanged();
		} else if (viewToModel == null) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() == Integer.MAX_VALUE) {
			rebuild();
			fireTableDataChanged();
		} else if (e.getType() == TableModelEvent.INSERT) {
			rowsInserted(e.getFirstRow(), e.getLastRow());
		} else if (e.getType() == TableModelEvent.DELETE) {
			rowsDeleted(e.getFirstRow(), e.getLastRow());
		} else if (getRowCount() > 0) {
			// the rows keep their places until the next sort
			fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, e.getColumn(), TableModelEvent.UPDATE));
		}
	}

	/** Puts the new data rows in their places of the order (if they pass the filters), unselected. */
	private void rowsInserted(int first, int last) {
		int count = last - first + 1;
		for (int view = 0; view < viewToModel.size(); view++) {
			if (viewToModel.get(view) >= first)
				viewToModel.set(view, viewToModel.get(view) + count);
		}
		for (int row = first; row <= last; row++) {
			if (!filters.isEmpty() && !model.passesFilters(row, filters))
				continue;
			int position = Collections.binarySearch(viewToModel, row, rowComparator);
			position = position < 0 ? -position - 1 : position;
			viewToModel.add(position, row);
			modelToView = null;
			fireTableRowsInserted(position, position);
			// the table selects a row inserted at a selected one; here the sorter chose the place
			if (table != null && table.isRowSelected(position))
				table.removeRowSelectionInterval(position, position);
		}
	}

	/** Removes the view rows of the deleted data rows. */
	private void rowsDeleted(int first, int last) {
		int count = last - first + 1;
		for (int view = 0; view < viewToModel.size(); view++) {
			int row = viewToModel.get(view);
			if (row > last)
				viewToModel.set(view, row - count);
			else if (row >= first)
				viewToModel.set(view, -1);
		}
		for (int view = viewToModel.size() - 1; view >= 0; view--) {
			if (viewToModel.get(view) == -1) {
				viewToModel.remove(view);
				modelToView = null;
				fireTableRowsDeleted(view, view);
			}
		}
	}

	/** Nulls first; texts by the collator; values of one comparable class by their order; else by their texts. */
	@SuppressWarnings("unchecked")
	private int compareValues(Object value1, Object value2) {
		if (value1 == value2)
			return 0;
		if (value1 == null)
			return -1;
		if (value2 == null)
			return 1;
		if (value1 instanceof String && value2 instanceof String)
			return collator.compare(value1, value2);
		if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
			return ((Comparable<Object>) value1).compareTo(value2);
		return collator.compare(value1.toString(), value2.toString());
	}

	/** The header renderer of the table, with the direction of the primary sort column and filtered columns in italics. */
	private class SortHeaderRenderer implements TableCellRenderer {

		private final TableCellRenderer renderer;

		SortHeaderRenderer(TableCellRenderer renderer) {
			this.renderer = renderer;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int viewColumn) {
			Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, viewColumn);
			if (component instanceof JLabel && table != null) {
				JLabel label = (JLabel) component;
				int column = model.getIndexForVisibleColumn(table.convertColumnIndexToModel(viewColumn));
				SortDescriptor primary = getSortDescriptor(0);
				Icon icon = null;
				if (primary != null && column >= 0 && primary.getColumn() == column)
					icon = UIManager.getIcon(primary.getSortDirection() == SortDirection.DESCENDING ? "Table.descendingSortIcon" : "Table.ascendingSortIcon");
				label.setIcon(icon);
				label.setHorizontalTextPosition(JLabel.LEADING);
				Font font = label.getFont();
				int style = filters.containsKey(column) ? font.getStyle() | Font.ITALIC : font.getStyle() & ~Font.ITALIC;
				if (style != font.getStyle())
					label.setFont(font.deriveFont(style));
			}
			return component;
		}
	}

	/** A column (of all columns of the model) to sort by and the direction. */
	public static class SortDescriptor {

		private final int column;
		private final SortDirection sortDirection;

		/** Sorting by the column (counted among all columns of the model) in the direction. */
		public SortDescriptor(int column, SortDirection sortDirection) {
			this.column = column;
			this.sortDirection = sortDirection;
		}

		/** The column, counted among all columns of the model. */
		public int getColumn() {
			return column;
		}

		/** The direction. */
		public SortDirection getSortDirection() {
			return sortDirection;
		}
	}
}
