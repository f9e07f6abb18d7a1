/*
 * Gives text field editors for a catalog field's initial and fallback values. Every edit is
 * written straight into catalogField, with no check of the text here.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>FieldValues</code> impl for fields whose initial and fallback values are typed as text
 * (text and number fields).
 *
 *
 */
public class FieldValuesPlainWithInitialAndFallbackValueImpl
        extends FieldValuesPlainImpl {
    public FieldValuesPlainWithInitialAndFallbackValueImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return true;
    }


    protected JComponent getInitialValueComponent() {
        return createEditor(catalogField.getInitialValue(), true);
    }


    protected JComponent getFallbackValueComponent() {
        return createEditor(catalogField.getFallbackValue(), false);
    }


    /**
     * The initialValue flag alone decides which of the two values this field edits.
     */
    private JTextField createEditor(String value, final boolean initialValue) {
        final JTextField textField = new JTextField(value);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                valueChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                valueChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                valueChanged();
            }

            // Each insert, remove or attribute change writes the field's whole current text.
            // Clearing the field therefore stores an empty string rather than keeping the old
            // value.
            private void valueChanged() {
                if (initialValue) {
                    catalogField.setInitialValue(textField.getText());
                } else {
                    catalogField.setFallbackValue(textField.getText());
                }
            }
        });
        return textField;
    }
}
