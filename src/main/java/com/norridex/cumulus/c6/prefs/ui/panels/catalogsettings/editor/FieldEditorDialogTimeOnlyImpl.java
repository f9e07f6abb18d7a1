/*
 * Sets up the field editor dialog for time-only fields. It keeps everything from the plain-field
 * dialog except the field values tab, which is supplied by FieldValuesTimeOnlyImpl.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldValuesTimeOnlyImpl;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Dialog;

import javax.swing.JPanel;

/**
 * The field editor dialog used for time-only fields.
 */
public class FieldEditorDialogTimeOnlyImpl extends FieldEditorDialogPlainImpl {
  public FieldEditorDialogTimeOnlyImpl(Dialog parent, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList, CatalogField catalogField, Preferences preferences) {
    super(parent, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
  }

  /**
   * Replaces the plain dialog's field values tab and passes this dialog to the time-only panel.
   */
  protected JPanel createFieldValuesTab() {
    return new FieldValuesTimeOnlyImpl(this);
  }
}
