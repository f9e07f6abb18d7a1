package com.norridex.cumulus.c6.prefs.ui.panels.printsets;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of the text fields of sizes, margins and spacings: takes digits
 * only, and with decimals one decimal separator of the locale, as
 * DocumentSettings writes and reads the values.
 */
public class NumberDocument extends PlainDocument {

    private static final char DECIMAL_SEPARATOR = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    private boolean allowDecimals;

    public NumberDocument(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str == null) {
            return;
        }
        boolean hasSeparator = getText(0, getLength()).indexOf(DECIMAL_SEPARATOR) >= 0;
        StringBuilder accepted = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (Character.isDigit(c)) {
                accepted.append(c);
            } else if (allowDecimals && c == DECIMAL_SEPARATOR && !hasSeparator) {
                accepted.append(c);
                hasSeparator = true;
            }
        }
        super.insertString(offset, accepted.toString(), attributes);
    }
}
