/* Stand-in for the maker's Swing library (com.norridex.common.utils): a list whose entries the user checks with check boxes (several) or radio buttons (one). */
package com.norridex.common.utils.ui.swing.widgets.checkablelist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A click on an entry, or Space on the selected one, checks or unchecks it and tells the change listeners. With
 * one value only, checking an entry unchecks the others. The list works on its current model ({@link #setModel}).
 */
public class CheckableList extends JList<CheckableItem> {

	private boolean multipleValues;

	/** A list of the model's entries; <code>multipleValues</code>: several may be checked, else at most one. */
	public CheckableList(CheckableModel model, boolean multipleValues) {
		super(model);
		this.multipleValues = multipleValues;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new CheckRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				if (isEnabled() && index >= 0 && getCellBounds(index, index).contains(e.getPoint()))
					toggle(index);
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "CheckableList.toggle");
		getActionMap().put("CheckableList.toggle", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (isEnabled() && getSelectedIndex() >= 0)
					toggle(getSelectedIndex());
			}
		});
	}

	/** Lets several entries (check boxes) or at most one (radio buttons) be checked; going to one keeps the first checked. */
	public void setMultipleValues(boolean multipleValues) {
		this.multipleValues = multipleValues;
		ListModel<CheckableItem> model = getModel();
		if (!multipleValues) {
			boolean changed = false;
			boolean found = false;
			for (int i = 0; i < model.getSize(); i++) {
				CheckableItem item = model.getElementAt(i);
				if (item.isActive() && found) {
					item.setActive(false);
					changed = true;
				}
				found |= item.isActive();
			}
			if (changed)
				fireStateChanged();
		}
		repaint();
	}

	/** Tells the listener each time the user checks or unchecks an entry. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	private void toggle(int index) {
		ListModel<CheckableItem> model = getModel();
		CheckableItem item = model.getElementAt(index);
		boolean active = !item.isActive();
		if (active && !multipleValues) {
			for (int i = 0; i < model.getSize(); i++) {
				if (i != index && model.getElementAt(i).isActive())
					model.getElementAt(i).setActive(false);
			}
		}
		item.setActive(active);
		repaint();
		fireStateChanged();
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
			listener.stateChanged(event);
	}

	/** A check box or a radio button with the entry's label. */
	private class CheckRenderer implements ListCellRenderer<CheckableItem> {

		private final JCheckBox checkBox = new JCheckBox();
		private final JRadioButton radioButton = new JRadioButton();

		public Component getListCellRendererComponent(JList<? extends CheckableItem> list, CheckableItem item, int index,
				boolean isSelected, boolean cellHasFocus) {
			AbstractButton button = multipleValues ? checkBox : radioButton;
			button.setText(item.getLabel());
			button.setSelected(item.isActive());
			button.setEnabled(list.isEnabled());
			button.setFont(list.getFont());
			button.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			button.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return button;
		}
	}
}
