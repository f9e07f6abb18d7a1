/* Stand-in for the maker's Swing library (com.norridex.common.utils): how a table shows the columns of its model (resize weights, cell renderers). */
package com.norridex.common.utils.ui.swing.tables;

public interface TableRenderingHints {

	/**
	 * One weight per column, in the model's column order: the share of the table's width each column gets;
	 * a column of weight 0 keeps its preferred width.
	 */
	double[] getColumnsResizeWeight();

	/** The cell renderers of some columns, by column name. */
	TableRendererEditor[] getTableRendererEditors();
}
