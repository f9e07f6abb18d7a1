/* Stand-in for the maker's Swing library (com.norridex.common.utils): small Swing helpers for button rows, section separators, button margins and sizes, the event thread, enabling component trees, fitting table rows to their cells and telling right clicks. */
package com.norridex.common.utils.ui.swing.helper;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class ComponentHelper {

	private ComponentHelper() {
	}

	/** A panel with the buttons in one row of equal sizes, aligned to the right. */
	public static JPanel createButtonGroup(JButton[] buttons) {
		return createButtonGroup(buttons, true);
	}

	/** A panel with the buttons in one row, aligned to the right: of equal sizes, or each of its own size. */
	public static JPanel createButtonGroup(JButton[] buttons, boolean equalSizes) {
		JPanel row = new JPanel(equalSizes ? new GridLayout(1, buttons.length, 5, 0) : new FlowLayout(FlowLayout.RIGHT, 5, 0));
		for (JButton button : buttons)
			row.add(button);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(row, BorderLayout.EAST);
		return panel;
	}

	/** A section heading: the label, then a horizontal line over the rest of the width. */
	public static JPanel createSeparator(JLabel label) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		panel.add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}

	/** Queues the runnable on the event dispatch thread. */
	public static void invokeLaterOnEventDispatchThread(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Enables or disables the component and everything inside it; tabbed panes, icon lists and scroll bars, which
	 * choose what is shown, stay as they are, so that a disabled view can still be looked through. What a container
	 * shows later, such as the sub-page that an icon list chooses, follows the container.
	 */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		if (!(component instanceof JTabbedPane || component instanceof IconList || component instanceof JScrollBar))
			component.setEnabled(enabled);
		if (component instanceof JComponent)
			((JComponent) component).putClientProperty(FOLLOW_CONTAINER, null);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents())
				setEnabledRecursive(child, enabled);
			((Container) component).removeContainerListener(FOLLOW_CONTAINER);
			((Container) component).addContainerListener(FOLLOW_CONTAINER);
		}
	}

	/** Disables what a disabled container shows, and enables again what it disabled so once the container is enabled. */
	private static final ContainerListener FOLLOW_CONTAINER = new ContainerAdapter() {
		@Override
		public void componentAdded(ContainerEvent e) {
			if (!(e.getChild() instanceof JComponent))
				return;
			JComponent child = (JComponent) e.getChild();
			boolean enabled = e.getContainer().isEnabled();
			if (enabled == Boolean.TRUE.equals(child.getClientProperty(FOLLOW_CONTAINER))) {
				setEnabledRecursive(child, enabled);
				child.putClientProperty(FOLLOW_CONTAINER, !enabled);
			}
		}
	};

	/**
	 * Sets the height of each of the rows (view indices; <code>null</code> or none: all rows) to the tallest preferred
	 * height of its cells' renderers.
	 *
	 * @param atLeastRowHeight no row lower than the table's row height
	 */
	public static void packTableRows(JTable table, int[] rows, boolean atLeastRowHeight) {
		if (rows == null || rows.length == 0) {
			rows = new int[table.getRowCount()];
			for (int row = 0; row < rows.length; row++)
				rows[row] = row;
		}
		for (int row : rows) {
			int height = atLeastRowHeight ? table.getRowHeight() : 1;
			for (int column = 0; column < table.getColumnCount(); column++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
				height = Math.max(height, cell.getPreferredSize().height + table.getRowMargin());
			}
			if (table.getRowHeight(row) != height)
				table.setRowHeight(row, height);
		}
	}

	/** True for the right mouse button, and on the Mac also for a click of the left button with the control key down. */
	public static boolean isRightMouseButton(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e))
			return true;
		return OSTools.isMac() && SwingUtilities.isLeftMouseButton(e) && e.isControlDown();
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
