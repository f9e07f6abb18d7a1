/*
 * Serves catalog fields that take no initial value on the General tab. hasInitialValue answers
 * false and getInitialValueComponent returns null, so no initial-value editor is created. The
 * constructor only passes the FieldEditorDialog on to General.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import javax.swing.JComponent;

public class GeneralPlainImpl extends General {

  //-------------------------------------------------------------------------------
  public GeneralPlainImpl(final FieldEditorDialog fieldEditorDialog) {
  //-------------------------------------------------------------------------------
    super(fieldEditorDialog);
  }

  //-------------------------------------------------------------------------------
  protected boolean hasInitialValue() {
  //-------------------------------------------------------------------------------
    return false;
  }

  //-------------------------------------------------------------------------------
  protected JComponent getInitialValueComponent() {
  //-------------------------------------------------------------------------------
    return null;
  }
  
}
