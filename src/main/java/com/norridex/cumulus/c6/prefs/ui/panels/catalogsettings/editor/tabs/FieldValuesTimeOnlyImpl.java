package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.FormattedTimeOnlyEditor;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.fieldvalue.TimeOnlyFieldValue;
import com.norridex.cumulus.utils.Str;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * Tab for time-only fields. The initial and fallback values are stored as the decimal string of
 * the time's core int value, and an empty string means no value.
 */
public class FieldValuesTimeOnlyImpl extends FieldValuesPlainImpl
{
    public FieldValuesTimeOnlyImpl(FieldEditorDialog dialog)
    {
        super(dialog);
    }

    /**
     * Return if an initial value can be set or not.
     * @return If an initial value can be set or not.
     */
    protected boolean hasInitialValue()
    {
        return true;
    }

    /**
     * Create and return the component to set the fallback value.
     * @return The time editor component.
     */
    protected JComponent getFallbackValueComponent()
    {
        return createEditor(new ChangeListener()
            {
                public void valueChanged(TimeOnlyFieldValue newValue)
                {
                    // An editor without a value clears the stored fallback to an empty string
                    // rather than keeping the previous number.
                    if (newValue != null && newValue.hasValue())
                    {
                        catalogField.setFallbackValue(String.valueOf(newValue.getCoreValue()));
                    }
                    else
                    {
                        catalogField.setFallbackValue("");
                    }
                }
            }, catalogField.getFallbackValue());
    }

    /**
     * Create and return the component to set the initial value.
     * @return The time editor component.
     */
    protected JComponent getInitialValueComponent()
    {
        return createEditor(new ChangeListener()
            {
                public void valueChanged(TimeOnlyFieldValue newValue)
                {
                    // Same encoding as the fallback value: a decimal core value, or an empty
                    // string when the editor has no value.
                    if (newValue != null && newValue.hasValue())
                    {
                        catalogField.setInitialValue(String.valueOf(newValue.getCoreValue()));
                    }
                    else
                    {
                        catalogField.setInitialValue("");
                    }
                }
            }, catalogField.getInitialValue());
    }

    /**
     * Create a time editor component with a given initial value and change listener.
     * @param changeListener The change listener.
     * @param initialValue The initial value as a string.
     * @return The created time editor.
     */
    private FormattedTimeOnlyEditor createEditor(final ChangeListener changeListener, String initialValue)
    {
        final TimeOnlyFieldValue timeOnlyFieldValue = new TimeOnlyFieldValue();

        // An empty or non-numeric stored string leaves the field value as constructed, so the
        // editor opens without a value. Nothing is written back until the user edits.
        if (!Str.isEmpty(initialValue))
        {
            try
            {
                timeOnlyFieldValue.setCoreValue(Integer.parseInt(initialValue));
            }
            catch (NumberFormatException e)
            {
                // don't care
            }
        }

        final FormattedTimeOnlyEditor formattedTimeOnlyEditor = new FormattedTimeOnlyEditor(timeOnlyFieldValue);

        // Each Swing change event writes the editor's current value straight into the catalog
        // field. There is no separate apply step.
        formattedTimeOnlyEditor.addChangeListener(new javax.swing.event.ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    changeListener.valueChanged(formattedTimeOnlyEditor.getValue());
                }
            });
        return formattedTimeOnlyEditor;
    }

    /**
     * An interface to handle time changes in the editor component.
     */
    private interface ChangeListener
    {
        /**
         * This local listener type shares its simple name with the Swing interface, so the Swing
         * one is written fully qualified above.
         */
        public void valueChanged(TimeOnlyFieldValue newValue);
    }
}
