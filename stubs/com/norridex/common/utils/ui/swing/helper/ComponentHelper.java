/* Stand-in for the maker's Swing library (com.norridex.common.utils): small Swing helpers for button rows, button margins and sizes, the event thread and enabling component trees. */
package com.norridex.common.utils.ui.swing.helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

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

	/** Sets the margin of every {@link JButton} inside the container, at any depth. */
	public static void setButtonMargin(Container container, Insets margin) {
		for (JButton button : findButtons(container))
			button.setMargin(margin);
	}

	/**
	 * Gives every {@link JButton} inside the container, at any depth, the same preferred and minimum size:
	 * the largest preferred width and height among them.
	 */
	public static void setMinimumCommonButtonSizes(Container container) {
		List<JButton> buttons = findButtons(container);
		int width = 0;
		int height = 0;
		for (JButton button : buttons) {
			Dimension size = button.getPreferredSize();
			width = Math.max(width, size.width);
			height = Math.max(height, size.height);
		}
		for (JButton button : buttons) {
			button.setPreferredSize(new Dimension(width, height));
			button.setMinimumSize(new Dimension(width, height));
		}
	}

	private static List<JButton> findButtons(Container container) {
		List<JButton> buttons = new ArrayList<JButton>();
		collectButtons(container, buttons);
		return buttons;
	}

	private static void collectButtons(Component component, List<JButton> buttons) {
		if (component instanceof JButton)
			buttons.add((JButton) component);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents())
				collectButtons(child, buttons);
		}
	}
}
