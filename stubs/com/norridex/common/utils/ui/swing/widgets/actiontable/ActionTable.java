/* Stand-in for the maker's Swing library (com.norridex.common.utils): a sortable table of row objects with a row of action buttons that follow the selection. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class ActionTable<T> extends JPanel {

	private static final Preferences sortPrefs = Preferences.userNodeForPackage(ActionTable.class);

	private final DefaultTableModel<T> model;
	private final JTable table;
	private final List<ActionDescriptor> actions;
	private final List<JButton> buttons = new ArrayList<JButton>();

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows without scrolling (0: the Swing default)
	 * @param actions         one button per action, in this order
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, List<ActionDescriptor> actions, int insetsDistance, BundleHelper bundleHelper) {
		super(new BorderLayout(0, insetsDistance));
		this.model = model;
		this.actions = actions;

		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setFillsViewportHeight(true);
		if (visibleRows > 0) {
			Dimension size = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension(size.width, visibleRows * table.getRowHeight()));
		}
		installSorter();
		add(new JScrollPane(table), BorderLayout.CENTER);

		if (!actions.isEmpty()) {
			JPanel row = new JPanel(new GridLayout(1, actions.size(), 5, 0));
			for (ActionDescriptor descriptor : actions) {
				JButton button = new JButton(descriptor.getAction());
				buttons.add(button);
				row.add(button);
			}
			JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.add(row, BorderLayout.WEST);
			add(buttonPanel, BorderLayout.SOUTH);
		}

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					updateButtons();
			}
		});
		// later, so that the table has taken in the change first
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}
		});
		updateButtons();
	}

	/** Sortable columns as the model says; the saved order of this model's id, else its default sort columns. */
	private void installSorter() {
		TableRowSorter<DefaultTableModel<T>> sorter = new TableRowSorter<DefaultTableModel<T>>(model);
		for (int col = 0; col < model.getColumnCount(); col++)
			sorter.setSortable(col, model.isSortableColumn(col));

		final String prefsKey = model.getId() == null ? null : "sort." + Integer.toHexString(model.getId().hashCode());
		List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
		String saved = prefsKey == null ? null : sortPrefs.get(prefsKey, null);
		if (saved != null && !saved.isEmpty()) {
			for (String part : saved.split(",")) {
				String[] colAndOrder = part.split(":");
				int col = Integer.parseInt(colAndOrder[0]);
				if (col < model.getColumnCount())
					keys.add(new RowSorter.SortKey(col, SortOrder.valueOf(colAndOrder[1])));
			}
		} else {
			for (Integer col : model.getDefaultSortColumns())
				keys.add(new RowSorter.SortKey(col, SortOrder.ASCENDING));
		}
		sorter.setSortKeys(keys);

		if (prefsKey != null) {
			sorter.addRowSorterListener(new RowSorterListener() {
				public void sorterChanged(RowSorterEvent e) {
					if (e.getType() != RowSorterEvent.Type.SORT_ORDER_CHANGED)
						return;
					StringBuilder sb = new StringBuilder();
					for (RowSorter.SortKey key : e.getSource().getSortKeys()) {
						if (sb.length() > 0)
							sb.append(',');
						sb.append(key.getColumn()).append(':').append(key.getSortOrder().name());
					}
					sortPrefs.put(prefsKey, sb.toString());
				}
			});
		}
		table.setRowSorter(sorter);
	}

	private int[] getSelectedModelRows() {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		return rows;
	}

	private void updateButtons() {
		int[] selectedRows = getSelectedModelRows();
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setEnabled(isEnabled() && actions.get(i).isActive(selectedRows));
	}

	/** Enables or disables the table and its buttons. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
		table.getTableHeader().setEnabled(enabled);
		updateButtons();
	}

	/** The row objects of the selected rows, in the table's order. */
	public List<T> getSelectedEntries() {
		List<T> result = new ArrayList<T>();
		for (int row : getSelectedModelRows())
			result.add(model.getElement(row));
		return result;
	}

	public DefaultTableModel<T> getCoreTableModel() {
		return model;
	}
}
