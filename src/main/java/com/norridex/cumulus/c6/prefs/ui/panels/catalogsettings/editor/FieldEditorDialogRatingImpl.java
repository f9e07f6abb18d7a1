/*
 * Rating-field variant of the plain field editor dialog. The constructor forwards all six
 * arguments unchanged, and only the field-values tab differs; the general tab and the null
 * additional tabs are inherited from FieldEditorDialogPlainImpl.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesRatingImpl;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogRatingImpl extends FieldEditorDialogPlainImpl {

    public FieldEditorDialogRatingImpl(Dialog owner,
            Catalog catalog,
            CatalogTemplateLayout catalogTemplateLayout,
            CatalogFieldList catalogFieldList,
            CatalogField catalogField,
            Preferences preferences) {
        super(owner,
                catalog,
                catalogTemplateLayout,
                catalogFieldList,
                catalogField,
                preferences);
    }

    /**
     * Each call builds a new FieldValuesRatingImpl that receives this dialog; nothing is kept in a
     * field.
     */
    @Override
    protected JPanel createFieldValuesTab() {
        return new FieldValuesRatingImpl(this);
    }

}
