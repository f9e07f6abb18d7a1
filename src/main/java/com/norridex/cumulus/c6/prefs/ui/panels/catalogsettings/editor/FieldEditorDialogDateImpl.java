/*
 * Field editor dialog for the field type that getFieldEditorDialog maps to this class (type 4). It
 * inherits everything from FieldEditorDialogPlainImpl and replaces only the field values tab with
 * a FieldValuesDateImpl built on this dialog.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesDateImpl;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

public class FieldEditorDialogDateImpl extends FieldEditorDialogPlainImpl {

	public FieldEditorDialogDateImpl(Dialog parent, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList, CatalogField catalogField,
			Preferences preferences) {
		super(parent, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
	}

	/**
	 * @see com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialogPlainImpl#createFieldValuesTab()
	 */
	@Override
	protected JPanel createFieldValuesTab() {
		// Called from the base constructor, so only the dialog reference is passed and no field of
		// this subclass is used.
		return new FieldValuesDateImpl(this);
	}

}
