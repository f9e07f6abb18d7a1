/* Stand-in for the maker's Swing library (com.norridex.common.utils): a sortable table of row objects with a row of action buttons that follow the selection, a default action, type-ahead and move buttons for tables the user orders by hand. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class ActionTable<T> extends JPanel {

	private static final Preferences sortPrefs = Preferences.userNodeForPackage(ActionTable.class);

	private final DefaultTableModel<T> model;
	private final JTable table;
	private final List<ActionDescriptor> actions;
	private final List<JButton> buttons = new ArrayList<JButton>();
	private final Action defaultAction;
	private final int insetsDistance;
	private DefaultKeyListener keyListener;
	private DefaultMover<T> mover;
	/** Move to top, up, down, to bottom; empty until a mover is set. */
	private final List<JButton> moveButtons = new ArrayList<JButton>();

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows without scrolling (0: the Swing default)
	 * @param actions         one button per action, in this order
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, List<ActionDescriptor> actions, int insetsDistance, BundleHelper bundleHelper) {
		this(model, visibleRows, actions, null, insetsDistance, bundleHelper);
	}

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows without scrolling (0: the Swing default)
	 * @param actions         one button per action, in this order
	 * @param defaultAction   runs on a double click on a row and on Enter in the table while rows are selected;
	 *                        <code>null</code> for none
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, List<ActionDescriptor> actions, Action defaultAction, int insetsDistance,
			BundleHelper bundleHelper) {
		super(new BorderLayout(0, insetsDistance));
		this.model = model;
		this.actions = actions;
		this.defaultAction = defaultAction;
		this.insetsDistance = insetsDistance;

		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setFillsViewportHeight(true);
		if (visibleRows > 0) {
			Dimension size = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension(size.width, visibleRows * table.getRowHeight()));
		}
		installSorter();
		applyRenderingHints();
		installDefaultAction();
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

	/** The model's renderers by column name; columns of resize weight 0 keep their width. */
	private void applyRenderingHints() {
		TableRenderingHints hints = DefaultTableModel.renderingHintsOf(model);
		if (hints == null)
			return;
		TableColumnModel columns = table.getColumnModel();
		TableRendererEditor[] rendererEditors = hints.getTableRendererEditors();
		if (rendererEditors != null) {
			for (TableRendererEditor rendererEditor : rendererEditors) {
				for (int col = 0; col < columns.getColumnCount(); col++) {
					TableColumn column = columns.getColumn(col);
					if (String.valueOf(column.getHeaderValue()).equals(rendererEditor.getColumnName()))
						column.setCellRenderer(rendererEditor.getRenderer());
				}
			}
		}
		double[] weights = hints.getColumnsResizeWeight();
		for (int col = 0; weights != null && col < columns.getColumnCount(); col++) {
			TableColumn column = columns.getColumn(col);
			if (column.getModelIndex() < weights.length && weights[column.getModelIndex()] <= 0) {
				// a column of weight 0 keeps the width of its content, the others share the rest
				int width = getContentWidth(column, col);
				column.setMinWidth(width);
				column.setMaxWidth(width);
			}
		}
	}

	/** The width the header and the cells of a column need. */
	private int getContentWidth(TableColumn column, int viewColumn) {
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer == null && table.getTableHeader() != null)
			headerRenderer = table.getTableHeader().getDefaultRenderer();
		int width = 0;
		if (headerRenderer != null) {
			Component header = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, viewColumn);
			width = header.getPreferredSize().width;
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			Component cell = table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn);
			width = Math.max(width, cell.getPreferredSize().width);
		}
		return width + table.getIntercellSpacing().width + 10;
	}

	/** Double click on a row and Enter in the table run the default action. */
	private void installDefaultAction() {
		if (defaultAction == null)
			return;
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && table.rowAtPoint(e.getPoint()) >= 0)
					runDefaultAction();
			}
		});
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ActionTable.defaultAction");
		table.getActionMap().put("ActionTable.defaultAction", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				runDefaultAction();
			}
		});
	}

	private void runDefaultAction() {
		if (isEnabled() && defaultAction.isEnabled() && table.getSelectedRowCount() > 0)
			defaultAction.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "default"));
	}

	private void updateButtons() {
		int[] selectedRows = getSelectedModelRows();
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setEnabled(isEnabled() && actions.get(i).isActive(selectedRows));
		if (!moveButtons.isEmpty()) {
			boolean firstSelected = false;
			boolean lastSelected = false;
			for (int row : selectedRows) {
				firstSelected |= row == 0;
				lastSelected |= row == model.getRowCount() - 1;
			}
			// the rows move as a block: up needs the first row free, down the last
			boolean canMoveUp = isEnabled() && selectedRows.length > 0 && !firstSelected;
			boolean canMoveDown = isEnabled() && selectedRows.length > 0 && !lastSelected;
			moveButtons.get(0).setEnabled(canMoveUp);
			moveButtons.get(1).setEnabled(canMoveUp);
			moveButtons.get(2).setEnabled(canMoveDown);
			moveButtons.get(3).setEnabled(canMoveDown);
		}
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

	/** The row object of the one selected row; <code>null</code> if none or several rows are selected. */
	public T getSelectedEntry() {
		int[] rows = getSelectedModelRows();
		return rows.length == 1 ? model.getElement(rows[0]) : null;
	}

	/** The table inside. */
	public JTable getTable() {
		return table;
	}

	/** Installs the type-ahead key listener on the table, in place of the one set before. */
	public void setKeyListener(DefaultKeyListener keyListener) {
		if (this.keyListener != null)
			table.removeKeyListener(this.keyListener);
		this.keyListener = keyListener;
		if (keyListener != null)
			table.addKeyListener(keyListener);
	}

	/**
	 * Lets the user order the rows by hand: the table shows the model's order (no sorting any more) and buttons
	 * that move the selected rows to the top, up, down and to the bottom through the mover.
	 */
	public void setMover(DefaultMover<T> mover) {
		this.mover = mover;
		table.setRowSorter(null);
		if (moveButtons.isEmpty()) {
			JPanel column = new JPanel(new GridLayout(0, 1, 0, 5));
			column.add(createMoveButton("Top", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveUpToBeginning(ActionTable.this, model);
				}
			}));
			column.add(createMoveButton("Up", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveUp(ActionTable.this, model);
				}
			}));
			column.add(createMoveButton("Down", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveDown(ActionTable.this, model);
				}
			}));
			column.add(createMoveButton("Bottom", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveDownToEnd(ActionTable.this, model);
				}
			}));
			JPanel movePanel = new JPanel(new BorderLayout());
			movePanel.setBorder(BorderFactory.createEmptyBorder(0, insetsDistance, 0, 0));
			movePanel.add(column, BorderLayout.NORTH);
			add(movePanel, BorderLayout.EAST);
			revalidate();
		}
		updateButtons();
	}

	private JButton createMoveButton(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		moveButtons.add(button);
		return button;
	}
}
