/* Stand-in for the maker's Swing library (com.norridex.common.utils): shows colour values (RGB numbers, their texts, or ColorProviders) as swatches in lists, combo boxes and tables. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A value is a {@link ColorProvider} or a colour's RGB number (an <code>Integer</code>, or its text); an empty value,
 * one that is not a number and a provider without colour show as an empty cell. The swatch is followed by the colour's
 * hex code.
 */
public class ColorCellRenderer extends DefaultListCellRenderer implements TableCellRenderer {

	private static final int SWATCH_WIDTH = 32;
	private static final int SWATCH_HEIGHT = 12;

	private final JComboBox comboBox;
	private final DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

	/** @param comboBox the combo box the renderer draws, whose state the box itself shows; <code>null</code> in a list or table */
	public ColorCellRenderer(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		showColor(value, this);
		// the closed combo box greys its swatch while disabled
		if (comboBox != null && index < 0)
			setEnabled(comboBox.isEnabled());
		return this;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		showColor(value, tableRenderer);
		return tableRenderer;
	}

	private static void showColor(Object value, JLabel label) {
		Color valueColor = null;
		try {
			if (value instanceof ColorProvider)
				valueColor = ((ColorProvider) value).getColor();
			else if (value != null && !value.toString().trim().isEmpty())
				valueColor = new Color(Integer.parseInt(value.toString().trim()));
		} catch (NumberFormatException e) {
			// not a colour: an empty cell
		}
		label.setIcon(valueColor == null ? null : new Swatch(valueColor));
		label.setText(valueColor == null ? " " : String.format("#%06X", valueColor.getRGB() & 0xFFFFFF));
	}

	/** The colour as a framed rectangle, grey when the component is disabled. */
	private static class Swatch implements Icon {

		private final Color color;

		Swatch(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c.isEnabled() ? color : Color.LIGHT_GRAY);
			g.fillRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x, y, SWATCH_WIDTH - 1, SWATCH_HEIGHT - 1);
		}

		public int getIconWidth() {
			return SWATCH_WIDTH;
		}

		public int getIconHeight() {
			return SWATCH_HEIGHT;
		}
	}
}
