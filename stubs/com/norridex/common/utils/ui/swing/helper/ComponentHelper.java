/* Stand-in for the maker's Swing library (com.norridex.common.utils): small Swing helpers for button rows, the event thread and enabling component trees. */
package com.norridex.common.utils.ui.swing.helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ComponentHelper {

	private ComponentHelper() {
	}

	/** A panel with the buttons in one row of equal sizes, aligned to the right. */
	public static JPanel createButtonGroup(JButton[] buttons) {
		JPanel row = new JPanel(new GridLayout(1, buttons.length, 5, 0));
		for (JButton button : buttons)
			row.add(button);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(row, BorderLayout.EAST);
		return panel;
	}

	/** Queues the runnable on the event dispatch thread. */
	public static void invokeLaterOnEventDispatchThread(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/** Enables or disables the component and everything inside it. */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents())
				setEnabledRecursive(child, enabled);
		}
	}
}
