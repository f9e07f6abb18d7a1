/* Stand-in for the maker's Swing library (com.norridex.common.utils): the cell renderer of a table column, found by the column's name. */
package com.norridex.common.utils.ui.swing.tables;

import javax.swing.table.TableCellRenderer;

public class TableRendererEditor {

	private final String columnName;
	private final TableCellRenderer renderer;

	/** The renderer for the column whose header is <code>columnName</code>. */
	public TableRendererEditor(String columnName, TableCellRenderer renderer) {
		this.columnName = columnName;
		this.renderer = renderer;
	}

	/** The header of the column. */
	public String getColumnName() {
		return columnName;
	}

	/** The cell renderer of the column. */
	public TableCellRenderer getRenderer() {
		return renderer;
	}
}
