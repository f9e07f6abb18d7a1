/* Stand-in for the maker's Swing library (com.norridex.common.utils): the cell renderer and editor of a table column, found by the column's name. */
package com.norridex.common.utils.ui.swing.tables;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableRendererEditor {

	private final String columnName;
	private final TableCellRenderer renderer;
	private final TableCellEditor editor;

	/** The renderer for the column whose header is <code>columnName</code>. */
	public TableRendererEditor(String columnName, TableCellRenderer renderer) {
		this(columnName, renderer, null);
	}

	/** The editor for the column whose header is <code>columnName</code>, with the table's default renderer. */
	public TableRendererEditor(String columnName, TableCellEditor editor) {
		this(columnName, null, editor);
	}

	/** The renderer and the editor (<code>null</code>: the table's default) for the column whose header is <code>columnName</code>. */
	public TableRendererEditor(String columnName, TableCellRenderer renderer, TableCellEditor editor) {
		this.columnName = columnName;
		this.renderer = renderer;
		this.editor = editor;
	}

	/** The header of the column. */
	public String getColumnName() {
		return columnName;
	}

	/** The cell renderer of the column; <code>null</code> for the table's default. */
	public TableCellRenderer getRenderer() {
		return renderer;
	}

	/** The cell editor of the column; <code>null</code> for the table's default. */
	public TableCellEditor getEditor() {
		return editor;
	}
}
