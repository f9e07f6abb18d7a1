/* Stand-in for the maker's Swing library (com.norridex.common.utils): a value that has a colour, which the ColorCellRenderer shows. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.Color;

public interface ColorProvider {

	/** @return the colour of the value; <code>null</code> for none */
	Color getColor();
}
