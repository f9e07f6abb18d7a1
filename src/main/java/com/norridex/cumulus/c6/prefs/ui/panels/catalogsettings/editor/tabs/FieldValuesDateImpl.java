/*
 * Edits a date field's initial and fallback values with a date chooser, storing each as whole
 * seconds since the epoch. createEditor turns stored text into a Date, wraps it in a
 * FormattedDateChooser, and passes each change to a small callback. That callback writes the value
 * to one of the field's two slots. Both getters share createEditor and differ only in which slot
 * they read and write.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.datechooser.FormattedDateChooser;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.utils.Str;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * <code>FieldValues</code> impl for date fields.
 *
 *
 */
public class FieldValuesDateImpl
        extends FieldValuesPlainImpl {
    public FieldValuesDateImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return true;
    }


    protected JComponent getFallbackValueComponent() {
        return createEditor(new ChangeListener() {
            public void valueChanged(Date newValue) {
                if (newValue != null) {
                    // Milliseconds are divided down to seconds, dropping the remainder; for
                    // example a Date at 1,500,999 ms is stored as "1500".
                    catalogField.setFallbackValue(String.valueOf(newValue.getTime() / 1000));
                } else {
                    // A cleared chooser stores the empty string, which createEditor later reads
                    // back as no date.
                    catalogField.setFallbackValue("");
                }
            }
        }, catalogField.getFallbackValue());
    }


    protected JComponent getInitialValueComponent() {
        return createEditor(new ChangeListener() {
            public void valueChanged(Date newValue) {
                if (newValue != null) {
                    catalogField.setInitialValue(String.valueOf(newValue.getTime() / 1000));
                } else {
                    catalogField.setInitialValue("");
                }
            }
        }, catalogField.getInitialValue());
    }


    /**
     * Reads the stored text in three steps: first as seconds, then as a medium date-time string in
     * the default locale, then as a short one. Text that none of these accept opens the chooser
     * with no date.
     */
    private FormattedDateChooser createEditor(final ChangeListener changeListener, String initialValue) {
        // create model
        Date date = null;
        if (!Str.isEmpty(initialValue)) {
            try {
                // Seconds are scaled back to milliseconds, for example "1500" becomes 1,500,000
                // ms.
                date = new Date(Long.parseLong(initialValue) * 1000);
            } catch (NumberFormatException e) {
                // Reached only when the text is not a plain number, such as a value saved as a
                // formatted date.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                try {
                    date = dateFormat.parse(initialValue);
                } catch (ParseException e1) {
                    // fall back to the short format
                    dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    try {
                        date = dateFormat.parse(initialValue);
                    } catch (ParseException e2) {
                        // not parseable at all; leave the date empty
                    }
                }
            }
        }
        // create editor
        final FormattedDateChooser dateChooser = new FormattedDateChooser(date, true);
        // The Swing change event is mapped to the private callback so the caller sees only the new
        // Date, or null.
        dateChooser.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changeListener.valueChanged((Date) dateChooser.getValue());
            }
        });
        return dateChooser;
    }


    /**
     * Lets each getter choose whether a new Date goes to the initial or the fallback value.
     */
    private interface ChangeListener {
        void valueChanged(Date newValue);
    }

}
