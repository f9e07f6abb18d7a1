/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field that accepts digits only. */
package com.norridex.common.utils.ui.swing.widgets;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumbersOnlyTextField extends JTextField {

	/** A field showing <code>value</code>, <code>columns</code> characters wide. */
	public NumbersOnlyTextField(int value, int columns) {
		super(String.valueOf(value), columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DigitsFilter());
	}

	/** The number in the field; 0 when it is empty, <code>Integer.MAX_VALUE</code> when it is too large. */
	public int getValue() {
		String text = getText().trim();
		if (text.isEmpty())
			return 0;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/** Shows the number; the field takes digits only, so a negative number shows as 0. */
	public void setValue(int value) {
		setText(String.valueOf(Math.max(value, 0)));
	}

	/** Lets only digits in. */
	private static class DigitsFilter extends DocumentFilter {

		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
			if (isDigits(text))
				super.insertString(fb, offset, text, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			if (isDigits(text))
				super.replace(fb, offset, length, text, attrs);
		}

		private static boolean isDigits(String text) {
			if (text == null)
				return true;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c < '0' || c > '9')
					return false;
			}
			return true;
		}
	}
}
