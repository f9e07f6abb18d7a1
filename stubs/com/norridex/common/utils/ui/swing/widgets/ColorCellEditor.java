/* Stand-in for the maker's Swing library (com.norridex.common.utils): edits a table cell's colour (an RGB number) in the Swing colour dialog. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * A double click on the cell (or a key that edits it) opens the colour dialog on the cell's colour; the chosen
 * colour's RGB number is the edited value, Cancel leaves the cell as it was.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final String dialogTitle;
	private final JLabel component = new JLabel();
	private Integer value;

	/** @param dialogTitle the title of the colour dialog */
	public ColorCellEditor(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
	}

	public Component getTableCellEditorComponent(final JTable table, Object cellValue, boolean isSelected, int row, int column) {
		Color initial = Color.BLACK;
		try {
			value = Integer.valueOf(cellValue.toString().trim());
			initial = new Color(value);
		} catch (RuntimeException e) {
			value = null;
		}
		// the renderer's look while the dialog is open
		Component shown = table.getCellRenderer(row, column).getTableCellRendererComponent(table, cellValue, true, true, row, column);
		if (shown instanceof JLabel) {
			component.setIcon(((JLabel) shown).getIcon());
			component.setText(((JLabel) shown).getText());
		}
		final Color start = initial;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Color chosen = JColorChooser.showDialog(table, dialogTitle, start);
				if (chosen == null) {
					cancelCellEditing();
				} else {
					value = chosen.getRGB() & 0xFFFFFF;
					stopCellEditing();
				}
			}
		});
		return component;
	}

	/** The RGB number of the colour. */
	public Object getCellEditorValue() {
		return value;
	}
}
