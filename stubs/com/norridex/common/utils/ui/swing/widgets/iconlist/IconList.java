/* Stand-in for the maker's Swing library (com.norridex.common.utils): a vertical list of entries drawn as an icon above a text, which remembers its selection. */
package com.norridex.common.utils.ui.swing.widgets.iconlist;

import java.awt.Component;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The selected index is stored with <code>java.util.prefs</code> under the list's name whenever it changes;
 * {@link #loadLastSelection()} selects it again.
 */
public class IconList extends JList<DefaultListItem> {

	private static final Preferences selectionPrefs = Preferences.userNodeForPackage(IconList.class);

	private final DefaultListModel<DefaultListItem> items = new DefaultListModel<DefaultListItem>();
	private final String prefsKey;

	/** An empty list whose selection is kept under <code>name</code>. */
	public IconList(String name) {
		String key = "selection." + name;
		prefsKey = key.length() <= Preferences.MAX_KEY_LENGTH ? key : "selection." + Integer.toHexString(name.hashCode());
		setModel(items);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setLayoutOrientation(JList.VERTICAL);
		setCellRenderer(new IconAboveTextRenderer());
		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = getSelectedIndex();
				if (!e.getValueIsAdjusting() && index >= 0)
					selectionPrefs.putInt(prefsKey, index);
			}
		});
	}

	/** Adds an entry at the end. */
	public void addItem(DefaultListItem item) {
		items.addElement(item);
	}

	/** Selects the entry that was selected last (the first when none was stored or it is gone). */
	public void loadLastSelection() {
		if (items.isEmpty())
			return;
		int index = selectionPrefs.getInt(prefsKey, 0);
		if (index < 0 || index >= items.getSize())
			index = 0;
		setSelectedIndex(index);
		ensureIndexIsVisible(index);
	}

	/** Draws an entry as its icon, centred above its text. */
	private static class IconAboveTextRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			DefaultListItem item = (DefaultListItem) value;
			label.setText(item.getText());
			label.setIcon(item.getIcon());
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			return label;
		}
	}
}
