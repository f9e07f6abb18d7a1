/* Stand-in for the maker's Swing library (com.norridex.common.utils): type-ahead for an action table: the keys pressed select the first row whose first text column starts with them. */
package com.norridex.common.utils.ui.swing.widgets.actiontable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The characters of pressed keys add to a search text ({@link #typed}) that is reset about a second after the last
 * key; each time the first row whose text in the table's first column of texts (of class <code>String</code>; else
 * the first column) starts with the search text (ignoring case) is selected.
 * While the user types, a small window of the owner below the table shows the search text between the prefix and the
 * suffix. Subclasses may override {@link #keyPressed} to take some keys for themselves and pass the others on.
 */
public class DefaultKeyListener extends KeyAdapter {

	private static final int RESET_DELAY_MILLIS = 1000;

	private final Window owner;
	private final JTable table;
	private final String messagePrefix;
	private final String messageSuffix;
	/** The search text typed so far; empty when the user is not typing. */
	protected String typed = "";
	private final Timer resetTimer;
	private JWindow statusWindow;
	private JLabel statusLabel;

	/**
	 * @param owner          the window of the table, owner of the status window
	 * @param table          the table to search
	 * @param messagePrefix  the text before the typed text in the status
	 * @param messageSuffix  the text after the typed text in the status
	 */
	public DefaultKeyListener(Window owner, ActionTable<?> table, String messagePrefix, String messageSuffix) {
		this.owner = owner;
		this.table = table.getTable();
		this.messagePrefix = messagePrefix == null ? "" : messagePrefix;
		this.messageSuffix = messageSuffix == null ? "" : messageSuffix;
		resetTimer = new Timer(RESET_DELAY_MILLIS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		resetTimer.setRepeats(false);
	}

	/** Adds the character of the key to the search text and selects the first matching row; other keys pass. */
	@Override
	public void keyPressed(KeyEvent e) {
		char c = e.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isAltDown() || e.isMetaDown())
			return;
		typed = typed + c;
		resetTimer.restart();
		selectFirstMatch();
		showStatus();
		e.consume();
	}

	private void selectFirstMatch() {
		String search = typed;
		int column = getSearchColumn();
		for (int row = 0; row < table.getRowCount(); row++) {
			Object value = table.getValueAt(row, column);
			String text = value == null ? "" : value.toString();
			if (text.regionMatches(true, 0, search, 0, search.length())) {
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, column, true));
				return;
			}
		}
	}

	/** The table's first column of texts; the first column if there is none. */
	private int getSearchColumn() {
		for (int column = 0; column < table.getColumnCount(); column++) {
			if (table.getColumnClass(column) == String.class)
				return column;
		}
		return 0;
	}

	private void showStatus() {
		if (!table.isShowing())
			return;
		if (statusWindow == null) {
			statusWindow = new JWindow(owner);
			statusWindow.setFocusableWindowState(false);
			statusLabel = new JLabel();
			statusLabel.setOpaque(true);
			statusLabel.setBackground(UIManager.getColor("ToolTip.background"));
			statusLabel.setForeground(UIManager.getColor("ToolTip.foreground"));
			statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
					BorderFactory.createEmptyBorder(2, 4, 2, 4)));
			statusWindow.getContentPane().add(statusLabel, BorderLayout.CENTER);
		}
		statusLabel.setText(messagePrefix + typed + messageSuffix);
		statusWindow.pack();
		// below the visible part of the table
		Component shown = table.getParent() != null ? table.getParent() : table;
		Point location = shown.getLocationOnScreen();
		statusWindow.setLocation(location.x, location.y + shown.getHeight());
		statusWindow.setVisible(true);
	}

	private void reset() {
		typed = "";
		if (statusWindow != null) {
			statusWindow.setVisible(false);
			statusWindow.dispose();
			statusWindow = null;
		}
	}
}
