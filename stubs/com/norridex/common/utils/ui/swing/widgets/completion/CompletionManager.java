/* Stand-in for the maker's Swing library (com.norridex.common.utils): completion in a text component: Ctrl+Space lists the entries that start with the word before the caret, with their help, and inserts the chosen one. */
package com.norridex.common.utils.ui.swing.widgets.completion;

import com.norridex.common.utils.ui.swing.widgets.completion.StaticCompletionContentProvider.CompletionEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * While the list shows, the focus stays in the text component: typing narrows the list (the text typed since the
 * word's start must begin an entry's name, else the list closes), Up and Down choose, Enter, Tab or a double click
 * insert the entry's finished name in place of the typed text, Escape or leaving the text component close the list.
 */
public class CompletionManager {

	private final Window owner;
	private final StaticCompletionContentProvider provider;
	private final JTextComponent editor;
	private final DefaultListModel<CompletionEntry> shown = new DefaultListModel<CompletionEntry>();
	private final JList<CompletionEntry> list = new JList<CompletionEntry>(shown);
	private final JTextArea help = new JTextArea(4, 30);
	private JWindow window;
	/** Where the typed text that the entries complete starts. */
	private int wordStart;

	/** Installs completion by Ctrl+Space in the editor; <code>owner</code> is the editor's window. */
	public CompletionManager(Window owner, StaticCompletionContentProvider provider, JTextComponent editor) {
		this(owner, provider, editor, true);
	}

	/** Completion in the editor, opened by Ctrl+Space if <code>onCtrlSpace</code>, else only by {@link #open()}. */
	CompletionManager(Window owner, StaticCompletionContentProvider provider, JTextComponent editor, final boolean onCtrlSpace) {
		this.owner = owner;
		this.provider = provider;
		this.editor = editor;

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(8);
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((CompletionEntry) value).getName(), index, isSelected, cellHasFocus);
			}
		});
		list.addListSelectionListener(e -> showHelp());
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					insert();
			}
		});
		help.setEditable(false);
		help.setLineWrap(true);
		help.setWrapStyleWord(true);

		editor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!isOpen()) {
					if (onCtrlSpace && e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
						e.consume();
						open();
					}
					return;
				}
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
					int index = list.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
					if (index >= 0 && index < shown.size()) {
						list.setSelectedIndex(index);
						list.ensureIndexIsVisible(index);
					}
					break;
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_TAB:
					insert();
					break;
				case KeyEvent.VK_ESCAPE:
					close();
					break;
				default:
					return;
				}
				e.consume();
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (onCtrlSpace && e.getKeyChar() == ' ' && e.isControlDown())
					e.consume();
			}
		});
		editor.addCaretListener(e -> {
			if (isOpen())
				SwingUtilities.invokeLater(this::update);
		});
		editor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				close();
			}
		});
	}

	/** Lists the entries for the word before the caret, below it; nothing opens if no entry matches. */
	void open() {
		String text = editor.getText();
		wordStart = editor.getCaretPosition();
		while (wordStart > 0 && Character.isJavaIdentifierPart(text.charAt(wordStart - 1)))
			wordStart--;
		if (window == null) {
			Window ancestor = SwingUtilities.getWindowAncestor(editor);
			window = new JWindow(owner != null && owner.isShowing() ? owner : ancestor);
			window.setFocusableWindowState(false);
			JPanel panel = new JPanel(new BorderLayout(0, 2));
			panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			panel.add(new JScrollPane(list), BorderLayout.CENTER);
			panel.add(new JScrollPane(help), BorderLayout.SOUTH);
			window.setContentPane(panel);
		}
		if (!update())
			return;
		try {
			Rectangle2D caret = editor.modelToView2D(wordStart);
			Point location = new Point((int) caret.getX(), (int) caret.getMaxY());
			SwingUtilities.convertPointToScreen(location, editor);
			window.setLocation(location);
		} catch (BadLocationException e) {
			return;
		}
		window.pack();
		window.setVisible(true);
	}

	private boolean isOpen() {
		return window != null && window.isVisible();
	}

	/** Lists the entries for the text typed since the word's start; closes the list and returns false if none matches. */
	private boolean update() {
		int caret = editor.getCaretPosition();
		String prefix = null;
		try {
			if (caret >= wordStart)
				prefix = editor.getDocument().getText(wordStart, caret - wordStart);
		} catch (BadLocationException e) {
			// the word is gone
		}
		shown.clear();
		if (prefix != null) {
			for (CompletionEntry entry : provider.getCompletionEntries(prefix))
				shown.addElement(entry);
		}
		if (shown.isEmpty()) {
			close();
			return false;
		}
		list.setSelectedIndex(0);
		list.ensureIndexIsVisible(0);
		return true;
	}

	private void showHelp() {
		CompletionEntry entry = list.getSelectedValue();
		StringBuilder text = new StringBuilder();
		if (entry != null && entry.getSignature() != null)
			text.append(entry.getSignature()).append('\n');
		if (entry != null && entry.getHelp() != null)
			text.append(entry.getHelp());
		help.setText(text.toString());
		help.setCaretPosition(0);
	}

	/** Puts the chosen entry's finished name in place of the typed text. */
	private void insert() {
		CompletionEntry entry = list.getSelectedValue();
		close();
		if (entry == null)
			return;
		try {
			int caret = editor.getCaretPosition();
			editor.getDocument().remove(wordStart, caret - wordStart);
			editor.getDocument().insertString(wordStart, entry.getFinishedName(), null);
		} catch (BadLocationException e) {
			// the text changed under the list: nothing to insert into
		}
	}

	private void close() {
		if (window != null)
			window.setVisible(false);
	}
}
