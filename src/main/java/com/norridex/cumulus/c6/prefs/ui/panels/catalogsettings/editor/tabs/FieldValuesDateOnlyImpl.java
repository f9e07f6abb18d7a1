/*
 * Edits a date-only field's initial and fallback values with a FormattedDateOnlyEditor, storing
 * the DateOnlyFieldValue core integer as text. createEditor builds the model from the stored text
 * and sends each change to a callback. Each getter supplies a callback that writes its own slot on
 * catalogField.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.FormattedDateOnlyEditor;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.fieldvalue.DateOnlyFieldValue;
import com.norridex.cumulus.utils.Str;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * <code>FieldValues</code> impl for C6_DateOnly fields.
 *
 *
 */
public class FieldValuesDateOnlyImpl
        extends FieldValuesPlainImpl {
    public FieldValuesDateOnlyImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return true;
    }


    protected JComponent getFallbackValueComponent() {
        return createEditor(new ChangeListener() {
            public void valueChanged(DateOnlyFieldValue newValue) {
                // A null value and a value without hasValue both store the empty string, so
                // clearing the editor clears the field.
                if ((newValue != null) && newValue.hasValue()) {
                    catalogField.setFallbackValue(String.valueOf(newValue.getCoreValue()));
                } else {
                    catalogField.setFallbackValue("");
                }
            }
        }, catalogField.getFallbackValue());
    }


    protected JComponent getInitialValueComponent() {
        return createEditor(new ChangeListener() {
            public void valueChanged(DateOnlyFieldValue newValue) {
                if ((newValue != null) && newValue.hasValue()) {
                    catalogField.setInitialValue(String.valueOf(newValue.getCoreValue()));
                } else {
                    catalogField.setInitialValue("");
                }
            }
        }, catalogField.getInitialValue());
    }


    /**
     * Non-empty text must parse as an int core value; for example "20240" sets that core value.
     * Anything else leaves the model empty rather than failing.
     */
    private FormattedDateOnlyEditor createEditor(final ChangeListener changeListener, String initialValue) {
        // create model
        final DateOnlyFieldValue dateOnlyFieldValue = new DateOnlyFieldValue();
        if (!Str.isEmpty(initialValue)) {
            try {
                dateOnlyFieldValue.setCoreValue(Integer.parseInt(initialValue));
            } catch (NumberFormatException e) {
                // not a number; leave the value empty
            }
        }
        // create editor
        final FormattedDateOnlyEditor formattedDateOnlyEditor = new FormattedDateOnlyEditor(dateOnlyFieldValue);
        // Reads the editor's current value on every change and passes it to the callback.
        formattedDateOnlyEditor.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changeListener.valueChanged(formattedDateOnlyEditor.getValue());
            }
        });
        return formattedDateOnlyEditor;
    }


    /**
     * Lets each getter choose which of the field's two values a change updates.
     */
    private interface ChangeListener {
        void valueChanged(DateOnlyFieldValue newValue);
    }

}
