/* Stand-in for the maker's Swing library (com.norridex.common.utils): makes sure the UIManager defaults the plug-in reads exist in the current look and feel. */
package com.norridex.common.utils.ui.swing.theme;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public final class CantoTheme {

	/**
	 * Client property key: a text pane with this property set to <code>Boolean.TRUE</code> keeps its caret when it
	 * gains the focus instead of selecting all its text. The stand-in's look never selects all on focus, so nothing
	 * reads the property here.
	 */
	public static final String CLIENT_KEY_SKIP_TEXTPANE_SELECT_ALL = "CantoTheme.skipTextPaneSelectAll";

	private CantoTheme() {
	}

	/** Fills in the defaults the plug-in reads when the look and feel lacks them. */
	public static void installUISpecials() {
		if (UIManager.getColor("TextField.inactiveBackground") == null)
			UIManager.put("TextField.inactiveBackground", UIManager.getColor("Panel.background"));
		if (UIManager.getFont("TextField.font") == null)
			UIManager.put("TextField.font", UIManager.getFont("Label.font"));
		Color focusColor = UIManager.getColor("List.selectionBackground");
		if (focusColor == null)
			focusColor = Color.GRAY;
		if (UIManager.getBorder("List.focusCellHighlightBorder") == null)
			UIManager.put("List.focusCellHighlightBorder", BorderFactory.createLineBorder(focusColor));
		if (UIManager.getBorder("Table.focusCellHighlightBorder") == null)
			UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createLineBorder(focusColor));
	}
}
