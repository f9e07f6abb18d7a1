/* Stand-in for the maker's Swing library (com.norridex.common.utils): a list with a row of action buttons below it that follow the selection, and a default action. */
package com.norridex.common.utils.ui.swing.widgets.actionlist;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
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
	private final Action defaultAction;

	/**
	 * @param model           the entries
	 * @param actions         one button per action, in this order; each is enabled while its descriptor is
	 *                        active for the selected indices
	 * @param insetsDistance  the gap between the list and the buttons
	 * @param bundleHelper    the caller's texts; the list has no texts of its own
	 */
	public ActionList(ListModel<?> model, List<ActionDescriptor> actions, int insetsDistance, BundleHelper bundleHelper) {
		this(model, actions, null, insetsDistance, bundleHelper);
	}

	/**
	 * @param model           the entries
	 * @param actions         one button per action, in this order; each is enabled while its descriptor is
	 *                        active for the selected indices
	 * @param defaultAction   runs on a double click on an entry and on Enter in the list while entries are selected;
	 *                        <code>null</code> for none
	 * @param insetsDistance  the gap between the list and the buttons
	 * @param bundleHelper    the caller's texts; the list has no texts of its own
	 */
	public ActionList(ListModel<?> model, List<ActionDescriptor> actions, Action defaultAction, int insetsDistance, BundleHelper bundleHelper) {
		super(new BorderLayout(0, insetsDistance));
		this.actions = actions;
		this.defaultAction = defaultAction;

		// the list only reads the model, so showing it as a model of Objects is safe
		@SuppressWarnings("unchecked")
		ListModel<Object> objectModel = (ListModel<Object>) model;
		list = new JList<Object>(objectModel);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		installDefaultAction();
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

	/** Double click on an entry and Enter in the list run the default action. */
	private void installDefaultAction() {
		if (defaultAction == null)
			return;
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
					return;
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint()))
					runDefaultAction();
			}
		});
		list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ActionList.defaultAction");
		list.getActionMap().put("ActionList.defaultAction", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				runDefaultAction();
			}
		});
	}

	private void runDefaultAction() {
		if (isEnabled() && defaultAction.isEnabled() && !list.isSelectionEmpty())
			defaultAction.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "default"));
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

	/** The one selected entry; <code>null</code> if none or several are selected. */
	public Object getSelectedEntry() {
		List<Object> selected = list.getSelectedValuesList();
		return selected.size() == 1 ? selected.get(0) : null;
	}
}
