/* Stand-in for the maker's Swing library (com.norridex.common.utils): a combo box whose popup grows to the width of its widest item, so long names show in full. */
package com.norridex.common.utils.ui.swing.widgets.steppedcombobox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The box itself keeps the size its layout gives it; each time the popup opens it is made at least as wide as
 * the widest item (and a vertical scroll bar, when there are more items than rows).
 */
public class SteppedComboBox extends JComboBox<Object> {

	/** An empty box, for a model set later. */
	public SteppedComboBox() {
	}

	/** A box of these items, the first one selected. */
	public SteppedComboBox(Object[] items) {
		super(items);
	}

	/**
	 * Installs the look and feel's UI and listens to its popup, which is sized only after the combo box's own
	 * popup listeners have been told: the popup's listeners come after that, just before it is laid out.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		Accessible child = getUI().getAccessibleChild(this, 0);
		if (child instanceof JPopupMenu) {
			((JPopupMenu) child).addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					widenPopup();
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
		}
	}

	/** Gives the popup's scroll pane the width of the widest item (never less than the box). */
	private void widenPopup() {
		Accessible child = getUI().getAccessibleChild(this, 0);
		if (!(child instanceof ComboPopup))
			return;
		JList<?> list = ((ComboPopup) child).getList();
		JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
		if (scroller == null)
			return;

		int width = getWidestItemWidth(list);
		Insets insets = scroller.getInsets();
		width += insets.left + insets.right;
		if (getItemCount() > getMaximumRowCount()) {
			Dimension scrollBar = scroller.getVerticalScrollBar().getPreferredSize();
			width += scrollBar.width > 0 ? scrollBar.width : UIManager.getInt("ScrollBar.width");
		}
		Dimension size = scroller.getPreferredSize();
		if (width <= getWidth() || width <= size.width)
			return;
		size = new Dimension(width, size.height);
		scroller.setPreferredSize(size);
		scroller.setMaximumSize(size);
		scroller.setMinimumSize(size);
	}

	/** The largest preferred width among the items as the box's renderer draws them in the popup's list. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int getWidestItemWidth(JList<?> list) {
		ListCellRenderer renderer = getRenderer();
		int width = 0;
		for (int i = 0; i < getItemCount(); i++) {
			Component cell = renderer.getListCellRendererComponent(list, getItemAt(i), i, false, false);
			width = Math.max(width, cell.getPreferredSize().width);
		}
		return width;
	}
}
