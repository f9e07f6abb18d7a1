/* Stand-in for the maker's Swing library (com.norridex.common.utils): a JLabel that shows its whole text as tool tip when the text does not fit. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class EnhancedLabel extends JLabel {

	/** The own tool tip, or else the full text while the label is too narrow for it. */
	@Override
	public String getToolTipText(MouseEvent event) {
		String toolTip = super.getToolTipText(event);
		if (toolTip == null && getText() != null && getWidth() > 0 && getPreferredSize().width > getWidth())
			return getText();
		return toolTip;
	}
}
