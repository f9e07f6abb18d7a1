/*
 * Default field values behaviour: reports no initial value and returns null for both value
 * components, so subclasses override only the parts they support.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import javax.swing.JComponent;

/**
 * <code>FieldValues</code> for fields without an initial/fallback value.
 *
 *
 */
public class FieldValuesPlainImpl
        extends FieldValues {
    public FieldValuesPlainImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return false;
    }


    protected JComponent getInitialValueComponent() {
        return null;
    }


    protected JComponent getFallbackValueComponent() {
        return null;
    }
}
