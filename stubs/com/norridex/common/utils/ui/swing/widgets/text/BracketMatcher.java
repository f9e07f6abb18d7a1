/* Stand-in for the maker's Swing library (com.norridex.common.utils): highlights the bracket at the caret of a text component and its partner, or the bracket alone when it has none. */
package com.norridex.common.utils.ui.swing.widgets.text;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The bracket is the one before the caret, else the one after it: round, square or curly. Brackets inside double
 * quotes do not count.
 */
public class BracketMatcher implements CaretListener {

	private static final String OPENING = "([{";
	private static final String CLOSING = ")]}";

	private final Highlighter.HighlightPainter matchPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xB4D7FF));
	private final Highlighter.HighlightPainter mismatchPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xFFB4B4));
	private final List<Object> highlights = new ArrayList<Object>();

	public void caretUpdate(CaretEvent e) {
		JTextComponent editor = (JTextComponent) e.getSource();
		Highlighter highlighter = editor.getHighlighter();
		for (Object highlight : highlights)
			highlighter.removeHighlight(highlight);
		highlights.clear();
		if (e.getDot() != e.getMark())
			return;
		String text = editor.getText();
		boolean[] quoted = quotedPositions(text);
		int position = bracketAt(text, quoted, e.getDot() - 1);
		if (position < 0)
			position = bracketAt(text, quoted, e.getDot());
		if (position < 0)
			return;
		int partner = findPartner(text, quoted, position);
		try {
			highlights.add(highlighter.addHighlight(position, position + 1, partner < 0 ? mismatchPainter : matchPainter));
			if (partner >= 0)
				highlights.add(highlighter.addHighlight(partner, partner + 1, matchPainter));
		} catch (BadLocationException ex) {
			// the text changed under the caret: nothing to highlight
		}
	}

	/** The position if a bracket outside quotes stands there, else -1. */
	private static int bracketAt(String text, boolean[] quoted, int position) {
		if (position < 0 || position >= text.length() || quoted[position])
			return -1;
		char c = text.charAt(position);
		return OPENING.indexOf(c) >= 0 || CLOSING.indexOf(c) >= 0 ? position : -1;
	}

	/** The position of the bracket that pairs with the one at <code>position</code>; -1 if there is none. */
	private static int findPartner(String text, boolean[] quoted, int position) {
		char c = text.charAt(position);
		boolean forward = OPENING.indexOf(c) >= 0;
		char partner = forward ? CLOSING.charAt(OPENING.indexOf(c)) : OPENING.charAt(CLOSING.indexOf(c));
		int depth = 0;
		for (int i = position; i >= 0 && i < text.length(); i += forward ? 1 : -1) {
			if (quoted[i])
				continue;
			if (text.charAt(i) == c)
				depth++;
			else if (text.charAt(i) == partner && --depth == 0)
				return i;
		}
		return -1;
	}

	/** True at each position inside double quotes (the quotes included). */
	private static boolean[] quotedPositions(String text) {
		boolean[] quoted = new boolean[text.length()];
		boolean inside = false;
		for (int i = 0; i < text.length(); i++) {
			boolean quote = text.charAt(i) == '"';
			quoted[i] = inside || quote;
			if (quote)
				inside = !inside;
		}
		return quoted;
	}
}
