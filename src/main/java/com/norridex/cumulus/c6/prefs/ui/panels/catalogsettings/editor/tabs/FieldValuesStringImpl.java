/*
 * A string field uses all of its initial and fallback value editing from
 * FieldValuesPlainWithInitialAndFallbackValueImpl without change.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

/**
 * <code>FieldValues</code> impl for C6_String fields.
 *
 *
 */
public class FieldValuesStringImpl
        extends FieldValuesPlainWithInitialAndFallbackValueImpl {
    public FieldValuesStringImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }
}
