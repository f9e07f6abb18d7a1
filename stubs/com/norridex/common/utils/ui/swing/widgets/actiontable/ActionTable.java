/* Stand-in for the maker's Swing library (com.norridex.common.utils): a sortable, filterable table of row objects with a row of action buttons (or choices) that follow the selection, a default action, a context menu, type-ahead and move buttons for tables the user orders by hand. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.tables.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table shows the model through a {@link TableSorter} ({@link #getTableModel()}): the rows of the table are
 * view rows, those of the model data rows, and the sorter converts between them. The methods taking or giving rows
 * say which.
 */
public class ActionTable<T> extends JPanel {

	private final DefaultTableModel<T> model;
	private final TableSorter sorter;
	private final JTable table;
	private final List<ActionDescriptor> actions;
	/** One button per action; a choice action has a combo box. */
	private final List<JComponent> buttons = new ArrayList<JComponent>();
	private final Action defaultAction;
	/** The action buttons, and the move buttons once a mover is set. */
	private final JPanel buttonPanel = new JPanel(new BorderLayout(5, 5));
	/** The table's columns by name, also those hidden now, so that they keep their renderers and widths. */
	private final Map<String, TableColumn> columnsByName = new HashMap<String, TableColumn>();
	private DefaultKeyListener keyListener;
	private Mover<T> mover;
	/** Move to top, up, down, to bottom; empty until a mover is set. */
	private final List<JButton> moveButtons = new ArrayList<JButton>();
	private boolean moveButtonsEnabled = true;
	private JPopupMenu selectionContextMenu;
	private boolean columnsFitted;

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows at least, more while it has more (0: the Swing default)
	 * @param actions         one button per action, in this order
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, List<ActionDescriptor> actions, int insetsDistance, BundleHelper bundleHelper) {
		this(model, visibleRows, actions, null, insetsDistance, bundleHelper);
	}

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows at least, more while it has more (0: the Swing default)
	 * @param actions         one button per action, in this order
	 * @param defaultAction   runs on a double click on a row and on Enter in the table while rows are selected;
	 *                        <code>null</code> for none
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, List<ActionDescriptor> actions, Action defaultAction, int insetsDistance,
			BundleHelper bundleHelper) {
		this(model, visibleRows, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, actions, defaultAction, insetsDistance, bundleHelper);
	}

	/**
	 * @param model           the rows
	 * @param visibleRows     the number of rows the table shows at least, more while it has more (0: the Swing default)
	 * @param selectionMode   one of the {@link ListSelectionModel} selection modes (the other constructors: multiple intervals)
	 * @param actions         one button per action, in this order
	 * @param defaultAction   runs on a double click on a row and on Enter in the table while rows are selected;
	 *                        <code>null</code> for none
	 * @param insetsDistance  the gap between the table and the buttons
	 * @param bundleHelper    the caller's texts; the table has no texts of its own
	 */
	public ActionTable(DefaultTableModel<T> model, int visibleRows, int selectionMode, List<ActionDescriptor> actions, Action defaultAction,
			int insetsDistance, BundleHelper bundleHelper) {
		super(new BorderLayout(0, insetsDistance));
		this.model = model;
		this.actions = actions;
		this.defaultAction = defaultAction;

		sorter = new TableSorter(model);
		table = new JTable(sorter) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				// the rows the table has, at least the visible rows
				Dimension size = super.getPreferredScrollableViewportSize();
				return visibleRows > 0 ? new Dimension(size.width, Math.max(visibleRows, getRowCount()) * getRowHeight()) : size;
			}
		};
		// the columns are kept by name, so that showing and hiding columns keeps their settings
		table.setAutoCreateColumnsFromModel(false);
		table.setSelectionMode(selectionMode);
		table.setFillsViewportHeight(true);
		sorter.install(table);
		TableColumnModel columns = table.getColumnModel();
		for (int col = 0; col < columns.getColumnCount(); col++) {
			TableColumn column = columns.getColumn(col);
			columnsByName.put(String.valueOf(column.getHeaderValue()), column);
			applyRenderers(column);
		}
		installDefaultAction();
		installSelectionContextMenu();
		add(new JScrollPane(table) {
			@Override
			public Dimension getMinimumSize() {
				// the visible rows stay visible where a layout falls back to the minimum sizes
				Dimension minimum = super.getMinimumSize();
				return visibleRows > 0 ? new Dimension(minimum.width, getPreferredSize().height) : minimum;
			}
		}, BorderLayout.CENTER);

		add(buttonPanel, BorderLayout.SOUTH);
		if (!actions.isEmpty()) {
			// the buttons take their own widths, so that the move buttons beside them find room
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			// the choices stand on their own line above the buttons
			JPanel choices = new JPanel(new GridLayout(0, 1, 0, 5));
			for (ActionDescriptor descriptor : actions) {
				JComponent button = descriptor.isChoiceAction() ? createChoice(descriptor) : new JButton(descriptor.getAction());
				buttons.add(button);
				if (descriptor.isChoiceAction())
					choices.add(button.getParent());
				else
					row.add(button);
			}
			buttonPanel.add(choices, BorderLayout.NORTH);
			buttonPanel.add(row, BorderLayout.WEST);
		}

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					updateButtons();
			}
		});
		sorter.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
					syncColumns();
				// later, so that the table has taken in the change first
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}
		});
		updateButtons();
	}

	/** A choice action: its label and a combo box of its choices that runs the action, with the box as source, on each choice. */
	private static JComponent createChoice(final ActionDescriptor descriptor) {
		final JComboBox<Object> choice = new JComboBox<Object>(descriptor.getChoiceData());
		choice.setSelectedIndex(descriptor.getInitialChoiceIndex());
		choice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				descriptor.getAction().actionPerformed(new ActionEvent(choice, ActionEvent.ACTION_PERFORMED, "choice"));
			}
		});
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.add(new JLabel(descriptor.getChoiceLabel()), BorderLayout.WEST);
		panel.add(choice, BorderLayout.CENTER);
		return choice;
	}

	/** After the model showed or hid columns: the table's columns anew, those shown before with their settings. */
	private void syncColumns() {
		TableColumnModel columns = table.getColumnModel();
		while (columns.getColumnCount() > 0)
			columns.removeColumn(columns.getColumn(0));
		List<Integer> created = new ArrayList<Integer>();
		for (int col = 0; col < sorter.getColumnCount(); col++) {
			String name = sorter.getColumnName(col);
			TableColumn column = columnsByName.get(name);
			if (column == null) {
				column = new TableColumn(col);
				column.setHeaderValue(name);
				columnsByName.put(name, column);
				created.add(col);
			}
			column.setModelIndex(col);
			columns.addColumn(column);
		}
		TableRenderingHints hints = DefaultTableModel.renderingHintsOf(model);
		for (int col : created) {
			TableColumn column = columns.getColumn(col);
			applyRenderers(column);
			if (isFixedWidth(column, hints))
				setFixedWidth(column, getContentWidth(column, col));
		}
	}

	/** The model's renderer and editor of the column, by its name. */
	private void applyRenderers(TableColumn column) {
		TableRenderingHints hints = DefaultTableModel.renderingHintsOf(model);
		TableRendererEditor[] rendererEditors = hints == null ? null : hints.getTableRendererEditors();
		if (rendererEditors == null)
			return;
		for (TableRendererEditor rendererEditor : rendererEditors) {
			if (String.valueOf(column.getHeaderValue()).equals(rendererEditor.getColumnName())) {
				column.setCellRenderer(rendererEditor.getRenderer());
				column.setCellEditor(rendererEditor.getEditor());
			}
		}
	}

	/**
	 * The columns of resize weight 0 take the width of their content when the table is first shown: not in the
	 * constructor, since the callers' renderers may ask the table (not yet theirs) for the rows' objects.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		if (columnsFitted)
			return;
		columnsFitted = true;
		TableRenderingHints hints = DefaultTableModel.renderingHintsOf(model);
		TableColumnModel columns = table.getColumnModel();
		for (int col = 0; col < columns.getColumnCount(); col++) {
			if (isFixedWidth(columns.getColumn(col), hints))
				setFixedWidth(columns.getColumn(col), getContentWidth(columns.getColumn(col), col));
		}
	}

	/** True if the column's resize weight is 0. */
	private boolean isFixedWidth(TableColumn column, TableRenderingHints hints) {
		double[] weights = hints == null ? null : hints.getColumnsResizeWeight();
		int col = model.getIndexForVisibleColumn(column.getModelIndex());
		return weights != null && col >= 0 && col < weights.length && weights[col] <= 0;
	}

	private static void setFixedWidth(TableColumn column, int width) {
		column.setMinWidth(0);
		column.setMaxWidth(Integer.MAX_VALUE);
		column.setPreferredWidth(width);
		column.setWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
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

	/**
	 * Fits the columns to their content again, after rows came or went: columns of resize weight 0 take the width of
	 * their content, the others share the table's width in proportion to theirs.
	 */
	public void optimizeTableSize() {
		TableRenderingHints hints = DefaultTableModel.renderingHintsOf(model);
		TableColumnModel columns = table.getColumnModel();
		for (int col = 0; col < columns.getColumnCount(); col++) {
			TableColumn column = columns.getColumn(col);
			int width = getContentWidth(column, col);
			if (isFixedWidth(column, hints))
				setFixedWidth(column, width);
			else
				column.setPreferredWidth(width);
		}
		table.revalidate();
		table.repaint();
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

	/** The context menu opens on the selection; a click on an unselected row selects that row first. */
	private void installSelectionContextMenu() {
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showSelectionContextMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showSelectionContextMenu(e);
			}
		});
	}

	private void showSelectionContextMenu(MouseEvent e) {
		if (selectionContextMenu == null || !e.isPopupTrigger() || !isEnabled())
			return;
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		if (table.getSelectedRowCount() > 0)
			selectionContextMenu.show(table, e.getX(), e.getY());
	}

	private void updateButtons() {
		int[] selectedRows = getSelectedRowsInDefaultTableModel();
		// a button follows its action, which learns of the selection by being enabled or disabled
		for (int i = 0; i < buttons.size(); i++) {
			boolean active = isEnabled() && actions.get(i).isActive(selectedRows);
			if (actions.get(i).isChoiceAction())
				buttons.get(i).setEnabled(active);
			else
				actions.get(i).getAction().setEnabled(active);
		}
		if (!moveButtons.isEmpty()) {
			boolean firstSelected = false;
			boolean lastSelected = false;
			for (int row : table.getSelectedRows()) {
				firstSelected |= row == 0;
				lastSelected |= row == table.getRowCount() - 1;
			}
			// the rows move as a block: up needs the first row free, down the last
			boolean canMove = isEnabled() && moveButtonsEnabled && selectedRows.length > 0;
			boolean canMoveUp = canMove && !firstSelected;
			boolean canMoveDown = canMove && !lastSelected;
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

	/** Adds the key listener to the table inside, which has the keyboard focus. */
	@Override
	public void addKeyListener(KeyListener listener) {
		if (table == null)
			super.addKeyListener(listener);
		else
			table.addKeyListener(listener);
	}

	/** Removes a key listener added with {@link #addKeyListener}. */
	@Override
	public void removeKeyListener(KeyListener listener) {
		if (table == null)
			super.removeKeyListener(listener);
		else
			table.removeKeyListener(listener);
	}

	/** The selected rows as data rows (rows of the model), in the table's order. */
	public int[] getSelectedRowsInDefaultTableModel() {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = sorter.viewRowToDataRow(rows[i]);
		return rows;
	}

	/** The first selected row as a data row (row of the model); -1 if none is selected. */
	public int getSelectedRowInDefaultTableModel() {
		int row = table.getSelectedRow();
		return row < 0 ? -1 : sorter.viewRowToDataRow(row);
	}

	/** The row objects of the selected rows, in the table's order. */
	public List<T> getSelectedEntries() {
		List<T> result = new ArrayList<T>();
		for (int row : getSelectedRowsInDefaultTableModel())
			result.add(model.getElement(row));
		return result;
	}

	/** The row object of the one selected row; <code>null</code> if none or several rows are selected. */
	public T getSelectedEntry() {
		int[] rows = getSelectedRowsInDefaultTableModel();
		return rows.length == 1 ? model.getElement(rows[0]) : null;
	}

	/**
	 * The row object shown in a row of the table: a view row, as cell renderers and <code>rowAtPoint</code> give it;
	 * <code>null</code> if there is no such row.
	 */
	public T getEntry(int row) {
		int dataRow = row < 0 || row >= sorter.getRowCount() ? -1 : sorter.viewRowToDataRow(row);
		return dataRow < 0 ? null : model.getElement(dataRow);
	}

	/** Selects the row of the entry (the first row object that equals it) alone; clears the selection if no row shows it. */
	public void setSelectedEntry(T entry) {
		int dataRow = model.findPosition(entry);
		int row = dataRow < 0 ? -1 : sorter.dataRowToViewRow(dataRow);
		if (row < 0)
			table.clearSelection();
		else
			table.setRowSelectionInterval(row, row);
	}

	/** Selects the row of the entry alone, as {@link #setSelectedEntry}, and scrolls it into view. */
	public void setSelectedEntryAndMakeVisible(T entry) {
		setSelectedEntry(entry);
		int row = table.getSelectedRow();
		if (row >= 0)
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * Enables (the default) or disables the move buttons of {@link #setMover}, e.g. while the rows show in an order
	 * the user cannot change; while enabled, they follow the selection.
	 */
	public void setMoveButtonsEnabled(boolean enabled) {
		moveButtonsEnabled = enabled;
		updateButtons();
	}

	/** The model of the rows, as given to the constructor. */
	public DefaultTableModel<T> getCoreTableModel() {
		return model;
	}

	/** The model the table shows: the model's rows sorted and filtered. */
	public TableSorter getTableModel() {
		return sorter;
	}

	/** The table inside. */
	public JTable getTable() {
		return table;
	}

	/** Shows the busy cursor over the table while it sorts, the default; off for tables that sort at once. */
	public void setProgressSplashEnabled(boolean enabled) {
		sorter.setProgressSplashEnabled(enabled);
	}

	/**
	 * The menu a right click on the table opens for the selected rows (a right click on an unselected row selects
	 * it first); <code>null</code> for none.
	 */
	public void setSelectionContextMenu(JPopupMenu menu) {
		selectionContextMenu = menu;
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
	 * Lets the user order the rows by hand: buttons move the selected rows to the top, up, down and to the bottom
	 * through the mover. The user can no longer sort or filter: the table shows the rows in the order of the model's
	 * default sorting column (whose values such a mover changes), or in the model's order (which {@link DefaultMover}
	 * changes).
	 */
	public void setMover(Mover<T> mover) {
		this.mover = mover;
		sorter.setUserSortingEnabled(false);
		if (moveButtons.isEmpty()) {
			JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			row.add(createMoveButton("Top", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveUpToBeginning(ActionTable.this, model);
				}
			}));
			row.add(createMoveButton("Up", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveUp(ActionTable.this, model);
				}
			}));
			row.add(createMoveButton("Down", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveDown(ActionTable.this, model);
				}
			}));
			row.add(createMoveButton("Bottom", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionTable.this.mover.moveDownToEnd(ActionTable.this, model);
				}
			}));
			// beside the action buttons, so that they need no more height than the table has
			buttonPanel.add(row, BorderLayout.EAST);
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
