/* Stand-in for the maker's Swing library (com.norridex.common.utils): fills GridBagConstraints and adds a component in one call. */
package com.norridex.common.utils.ui.swing.helper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public final class LayoutHelper {

	private LayoutHelper() {
	}

	public static void setGridBagConstraintsAndAdd(Container target, Component component, GridBagLayout layout,
			GridBagConstraints constraints, Insets insets, int gridx, int gridy, int gridwidth, int gridheight,
			int fill, int anchor, double weightx, double weighty) {
		constraints.insets = insets;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.fill = fill;
		constraints.anchor = anchor;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		layout.setConstraints(component, constraints);
		target.add(component);
	}
}
