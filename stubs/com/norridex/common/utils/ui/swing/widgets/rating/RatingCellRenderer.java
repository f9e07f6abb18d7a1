/* Stand-in for the maker's Swing library (com.norridex.common.utils): shows a rating as a row of stars in a table cell. */
package com.norridex.common.utils.ui.swing.widgets.rating;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** The value is the rating: a number or its text (e.g. "3"); any other value shows no filled star. */
public class RatingCellRenderer extends Rating implements TableCellRenderer {

	/** Shows ratings with <code>count</code> stars. */
	public RatingCellRenderer(int count) {
		super(count, 0);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setValue(toRating(value));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setEnabled(table.isEnabled());
		return this;
	}

	/** The rating of a number or of its text; 0 for anything else. */
	static int toRating(Object value) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
