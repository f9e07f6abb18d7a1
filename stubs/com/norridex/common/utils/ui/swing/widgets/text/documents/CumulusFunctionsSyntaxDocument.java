/* Stand-in for the maker's Swing library (com.norridex.common.utils): a styled document that colours a Cumulus field formula as it is typed: function names, field references, strings and numbers. */
package com.norridex.common.utils.ui.swing.widgets.text.documents;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * After each change the whole text is coloured anew (formulas are short): a name followed by "(" is a function, a
 * GUID in curly brackets a field reference, text in double quotes a string; the rest plain.
 */
public class CumulusFunctionsSyntaxDocument extends DefaultStyledDocument {

	/** Groups: 1 string, 2 field reference, 3 number, 4 function name. */
	private static final Pattern TOKENS = Pattern.compile(
			"(\"[^\"]*\"?)|(\\{[0-9A-Fa-f-]+\\})|(\\b\\d+(?:\\.\\d+)?\\b)|([A-Za-z_][A-Za-z0-9_]*)(?=\\s*\\()");

	private final SimpleAttributeSet plain = new SimpleAttributeSet();
	private final SimpleAttributeSet[] styles = {style(new Color(0x2A00FF), false), style(new Color(0x7F0055), false),
			style(new Color(0x007F00), false), style(new Color(0x0000C0), true)};

	private static SimpleAttributeSet style(Color color, boolean bold) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		StyleConstants.setBold(style, bold);
		return style;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		super.insertString(offset, text, attributes);
		colour();
	}

	@Override
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		colour();
	}

	private void colour() throws BadLocationException {
		String text = getText(0, getLength());
		setCharacterAttributes(0, text.length(), plain, true);
		Matcher matcher = TOKENS.matcher(text);
		while (matcher.find()) {
			for (int group = 1; group <= styles.length; group++) {
				if (matcher.group(group) != null)
					setCharacterAttributes(matcher.start(group), matcher.end(group) - matcher.start(group), styles[group - 1], true);
			}
		}
	}
}
