/*
 * Edits a rating field's initial and fallback values with a Rating widget, storing the chosen
 * rating as text. Each getter uses the number of enum keys as the widget's size. It starts the
 * widget at the key whose text matches the stored value, and writes the widget's value back as
 * text on every change. The catalogField used here is a local variable read from the dialog.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.rating.Rating;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>FieldValues</code> impl for C6_Rating fields.
 *
 *
 */
public class FieldValuesRatingImpl
        extends FieldValuesPlainImpl {
    private final static String TRUE = "true", FALSE = "false";

    public FieldValuesRatingImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return true;
    }


    protected JComponent getFallbackValueComponent() {
        final CatalogField catalogField = fieldEditorDialog.getCatalogField();
        String             fallbackValue = catalogField.getFallbackValue();
        final CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer =
                catalogField.getCatalogFieldEnumListValueContainer();

        // For example keys 0 to 5 give size 6; a stored "3" starts at 3, and null or an unmatched
        // value starts at 0.
        List enumIDs = catalogFieldEnumListValueContainer.getEnumKeys();
        int  size    = enumIDs.size(), value = 0;

        for (Iterator iterator = enumIDs.iterator();
             iterator.hasNext();) {
            Integer integer = (Integer) iterator.next();

            if ((fallbackValue != null) && fallbackValue.equals(integer.toString())) {
                value = integer.intValue();
            }
        }

        final Rating rating = new Rating(size, value);

        rating.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The widget's numeric value is stored as text, such as "4".
                catalogField.setFallbackValue(String.valueOf(rating.getValue()));
            }
        });

        return rating;
    }


    /**
     * Same as the fallback component but bound to the initial value.
     */
    protected JComponent getInitialValueComponent() {
        final CatalogField catalogField = fieldEditorDialog.getCatalogField();
        String             initialValue = catalogField.getInitialValue();

        final CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer =
                catalogField.getCatalogFieldEnumListValueContainer();

        List enumIDs = catalogFieldEnumListValueContainer.getEnumKeys();
        int  size    = enumIDs.size(), value = 0;

        for (Iterator iterator = enumIDs.iterator();
             iterator.hasNext();) {
            Integer integer = (Integer) iterator.next();

            // The stored text must equal a key's decimal form exactly, so " 3" or "03" does not
            // match and the rating starts at 0.
            if ((initialValue != null) && initialValue.equals(integer.toString())) {
                value = integer.intValue();
            }
        }

        final Rating rating = new Rating(size, value);

        rating.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                catalogField.setInitialValue(String.valueOf(rating.getValue()));
            }
        });

        return rating;
    }

}
