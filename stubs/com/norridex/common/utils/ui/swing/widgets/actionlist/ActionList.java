/* Stand-in for the maker's Swing library (com.norridex.common.utils): a list with a row of action buttons below it that follow the selection. */
package com.norridex.common.utils.ui.swing.widgets.actionlist;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActionList extends JPanel {

	private final JList<Object> list;
	private final List<ActionDescriptor> actions;
	private final List<JButton> buttons = new ArrayList<JButton>();

	/**
	 * @param model           the entries
	 * @param actions         one button per action, in this order; each is enabled while its descriptor is
	 *                        active for the selected indices
	 * @param insetsDistance  the gap between the list and the buttons
	 * @param bundleHelper    the caller's texts; the list has no texts of its own
	 */
	public ActionList(ListModel<?> model, List<ActionDescriptor> actions, int insetsDistance, BundleHelper bundleHelper) {
		super(new BorderLayout(0, insetsDistance));
		this.actions = actions;

		// the list only reads the model, so showing it as a model of Objects is safe
		@SuppressWarnings("unchecked")
		ListModel<Object> objectModel = (ListModel<Object>) model;
		list = new JList<Object>(objectModel);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);

		if (!actions.isEmpty()) {
			JPanel row = new JPanel(new GridLayout(1, actions.size(), 5, 0));
			for (ActionDescriptor descriptor : actions) {
				JButton button = new JButton(descriptor.getAction());
				buttons.add(button);
				row.add(button);
			}
			JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.add(row, BorderLayout.WEST);
			add(buttonPanel, BorderLayout.SOUTH);
		}

		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					updateButtons();
			}
		});
		// later, so that the list has taken in the change first
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				updateButtonsLater();
			}

			public void intervalRemoved(ListDataEvent e) {
				updateButtonsLater();
			}

			public void contentsChanged(ListDataEvent e) {
				updateButtonsLater();
			}
		});
		updateButtons();
	}

	private void updateButtonsLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateButtons();
			}
		});
	}

	private void updateButtons() {
		int[] selectedIndices = list.getSelectedIndices();
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setEnabled(isEnabled() && actions.get(i).isActive(selectedIndices));
	}

	/** Enables or disables the list and its buttons. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		list.setEnabled(enabled);
		updateButtons();
	}

	/** The list inside; its model is the one given to the constructor. */
	public JList<?> getList() {
		return list;
	}

	/** The selected entries, in the list's order; empty if none is selected. */
	public Object[] getSelectedEntries() {
		return list.getSelectedValuesList().toArray();
	}
}
