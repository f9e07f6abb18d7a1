/*
 * Field editor dialog for label fields. It keeps the plain dialog's general tab, shows a
 * FieldValuesLabelImpl as the field-values tab and adds one extra tab holding a LabelEditor; each
 * panel receives this dialog and is built fresh on each hook call.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesLabelImpl;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.LabelEditor;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogLabelImpl extends FieldEditorDialogPlainImpl {

    private LabelEditor enumEditor;

    public FieldEditorDialogLabelImpl(Dialog owner,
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
    protected JPanel createFieldValuesTab() {
        return new FieldValuesLabelImpl(this);
    }

    /**
     * Returns a one-element array whose tab title and icon are looked up in the resource bundle by
     * key. The panel is a new LabelEditor bound to this dialog, so calling the method twice yields
     * two separate editors.
     */
    @Override
    protected FieldEditorDialog.AdditionalTabDescriptor[] createAdditionalTabs() {
        return new FieldEditorDialog.AdditionalTabDescriptor[] {
            new FieldEditorDialog.AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.labeleditor.label"),
            bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.enumeditor.image"),
            new LabelEditor(this))
        };
    }

}
