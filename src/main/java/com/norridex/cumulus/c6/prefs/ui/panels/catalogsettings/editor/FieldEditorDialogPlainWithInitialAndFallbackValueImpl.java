/*
 * Plain field editor dialog whose field-values tab is a
 * FieldValuesPlainWithInitialAndFallbackValueImpl. Everything else, including the General tab
 * stored in the inherited general field and the null additional tabs, comes from
 * FieldEditorDialogPlainImpl. FieldEditorDialogStringImpl extends this class, so changing the tab
 * chosen here also affects string fields.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesPlainWithInitialAndFallbackValueImpl;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogPlainWithInitialAndFallbackValueImpl extends FieldEditorDialogPlainImpl {

    public FieldEditorDialogPlainWithInitialAndFallbackValueImpl(Dialog owner,
            Catalog targetCatalog,
            CatalogTemplateLayout templateLayout,
            CatalogFieldList fieldList,
            CatalogField catalogField, 
            Preferences preferences) {
        super(owner,
                targetCatalog,
                templateLayout,
                fieldList,
                catalogField,
                preferences);
    }

    /**
     * Builds a fresh panel bound to this dialog on each call.
     */
    @Override
    protected JPanel createFieldValuesTab() {
        return new FieldValuesPlainWithInitialAndFallbackValueImpl(this);
    }

}
