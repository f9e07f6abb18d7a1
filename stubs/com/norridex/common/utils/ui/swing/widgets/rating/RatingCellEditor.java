/* Stand-in for the maker's Swing library (com.norridex.common.utils): edits a rating in a table cell as a row of five stars. */
package com.norridex.common.utils.ui.swing.widgets.rating;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The cell's value is the rating: a number or its text (anything else is 0). A press on a star sets the rating and
 * ends the editing; the editor's value is the rating as text (e.g. "3").
 */
public class RatingCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final Rating rating = new Rating(5, 0);

	public RatingCellEditor() {
		rating.setOpaque(true);
		rating.addChangeListener(e -> fireEditingStopped());
	}

	public Object getCellEditorValue() {
		return String.valueOf(rating.getValue());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		rating.setValue(RatingCellRenderer.toRating(value));
		rating.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return rating;
	}
}
