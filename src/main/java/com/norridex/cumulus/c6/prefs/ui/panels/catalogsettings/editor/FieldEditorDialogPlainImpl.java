/*
 * Base field editor dialog that the other variants extend. It forwards its arguments to
 * FieldEditorDialog and supplies the default tab set: a General panel, a FieldValuesPlainImpl
 * panel, and null for the additional tabs. Subclasses override these hooks to swap or add tabs.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesPlainImpl;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.General;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogPlainImpl extends FieldEditorDialog {

    /**
     * Set by createGeneralTab and null before it runs; subclasses read it, for example to hand the
     * general panel to another tab.
     */
    protected General general;

    public FieldEditorDialogPlainImpl(Dialog owner, 
                                        Catalog targetCatalog, 
                                        CatalogTemplateLayout templateLayout, 
                                        CatalogFieldList fieldList, 
                                        CatalogField catalogField, 
                                        Preferences preferences) {
        super(owner, 
                true, 
                targetCatalog, 
                templateLayout, 
                fieldList, 
                catalogField,
                preferences);
    }

    /**
     * Each call replaces general with a fresh panel, so later readers see the latest one.
     */
    @Override
    protected JPanel createGeneralTab() {
        this.general = new General(this);
        return general;
    }

    @Override
    protected JPanel createFieldValuesTab() {
        return new FieldValuesPlainImpl(this);
    }

    @Override
    protected FieldEditorDialog.AdditionalTabDescriptor[] createAdditionalTabs() {
        return null;
    }

}
