/* Stand-in for the maker's Swing library (com.norridex.common.utils): an action (e.g. of a button beside a formula editor) that lists some completion entries at the editor's caret and inserts the chosen one. */
package com.norridex.common.utils.ui.swing.widgets.completion;

import com.norridex.common.utils.ui.swing.widgets.completion.StaticCompletionContentProvider.CompletionEntry;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** The list behaves as the one of {@link CompletionManager}, for the word at the caret. */
public class CompletionPopupAction extends AbstractAction {

	private final JTextComponent editor;
	private final CompletionManager completion;

	/**
	 * @param owner    the editor's window
	 * @param name     the action's label
	 * @param entries  the entries listed, in this order
	 * @param editor   the text component to insert into
	 */
	public CompletionPopupAction(Window owner, String name, Map<String, CompletionEntry> entries, JTextComponent editor) {
		super(name);
		this.editor = editor;
		completion = new CompletionManager(owner, new StaticCompletionContentProvider(entries, true), editor, false);
	}

	public void actionPerformed(ActionEvent e) {
		editor.requestFocusInWindow();
		completion.open();
	}
}
