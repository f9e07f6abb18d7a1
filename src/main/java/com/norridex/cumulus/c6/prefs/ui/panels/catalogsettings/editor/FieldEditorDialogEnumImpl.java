/*
 * Field editor dialog for enumeration fields: it swaps the plain dialog's general and field-values
 * tabs and adds one extra tab holding an EnumFieldValues panel. The general tab receives the
 * field-values panel, and the two lazily filled fields make both tabs share one
 * FieldValuesEnumImpl whichever hook runs first.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.EnumFieldValues;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesEnumImpl;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.GeneralEnumImpl;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogEnumImpl extends FieldEditorDialogPlainImpl {

    /**
     * Created on the first createGeneralTab call and returned on every later one.
     */
    private GeneralEnumImpl generalEnum;
    private FieldValuesEnumImpl fieldValuesEnum;

    public FieldEditorDialogEnumImpl(Dialog owner,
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

    @Override
    protected JPanel createGeneralTab() {
        // Going through createFieldValuesTab hands the general tab the same cached panel the
        // dialog shows. The cast holds only while that method returns a FieldValuesEnumImpl, so a
        // subclass overriding it with another panel type would throw ClassCastException here.
        if (generalEnum == null) {
            generalEnum = new GeneralEnumImpl(this, (FieldValuesEnumImpl) createFieldValuesTab());
        }
        return generalEnum;
    }

    @Override
    protected JPanel createFieldValuesTab() {
        if (fieldValuesEnum == null) {
            fieldValuesEnum = new FieldValuesEnumImpl(this);
        }
        return fieldValuesEnum;
    }

    @Override
    protected FieldEditorDialog.AdditionalTabDescriptor[] createAdditionalTabs() {
        return new FieldEditorDialog.AdditionalTabDescriptor[] {
            new FieldEditorDialog.AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.enumeditor.label"),
            bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.enumeditor.image"),
            new EnumFieldValues(this))
        };
    }

}
