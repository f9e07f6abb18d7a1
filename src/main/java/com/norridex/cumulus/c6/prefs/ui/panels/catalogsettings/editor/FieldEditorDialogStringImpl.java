/*
 * String-field editor dialog built on the initial-and-fallback-value variant. It may add one
 * Languages tab, decided on each call from the preferences, a shared FieldTypesHelper and the
 * edited field's properties.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.Languages;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

public class FieldEditorDialogStringImpl extends FieldEditorDialogPlainWithInitialAndFallbackValueImpl {

    /**
     * Created once when the class loads, using this class's class loader, and shared by all
     * instances.
     */
    private static final FieldTypesHelper FIELD_TYPE_HELPER_INSTANCE = FieldTypesHelper.getInstance(FieldEditorDialogStringImpl.class.getClassLoader());

    public FieldEditorDialogStringImpl(Dialog owner,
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
    protected FieldEditorDialog.AdditionalTabDescriptor[] createAdditionalTabs() {
        // All three checks must pass: a remote connection, a field type the helper reports as
        // multilingual, and a field that is not a child field. A local connection alone yields
        // null. The general field is passed as it stands, so it is null unless createGeneralTab
        // ran earlier.
        if (preferences.isRemoteConnection()
                && FIELD_TYPE_HELPER_INSTANCE.isSupportingMultipleLanguages(catalogField.getGUID(), catalogField.getFieldType(), catalogField.getValueInterpretation())
                && catalogField.getMultipleLanguagesFieldType() != MultipleLanguagesFieldType.CHILD_FIELD) {
            return new FieldEditorDialog.AdditionalTabDescriptor[]{
                        new FieldEditorDialog.AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.languages.label"),
                        null,
                        new Languages(this, general))
                    };
        }
        return null;
    }

}
