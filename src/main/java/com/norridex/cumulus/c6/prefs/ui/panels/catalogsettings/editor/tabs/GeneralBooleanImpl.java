/*
 * Provides the General-tab initial-value editor for boolean catalog fields as a single checkbox,
 * using the catalogField and bundleHelper inherited from General. The box starts checked only when
 * the stored initial value is exactly "true"; any other value, null included, starts unchecked.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class GeneralBooleanImpl extends General {

  private static final String TRUE = "true";
  private static final String FALSE = "false";

  //-------------------------------------------------------------------------------
  public GeneralBooleanImpl(final FieldEditorDialog fieldEditorDialog) {
  //-------------------------------------------------------------------------------
    super(fieldEditorDialog);
  }

  //-------------------------------------------------------------------------------
  protected boolean hasInitialValue() {
  //-------------------------------------------------------------------------------
    return true;
  }

  //-------------------------------------------------------------------------------
  protected JComponent getInitialValueComponent() {
  //-------------------------------------------------------------------------------
    final JCheckBox jCheckBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.boolean.initialvalue.label", false), TRUE.equals(catalogField.getInitialValue()));
    // Every toggle writes the new state back at once, so after the first click the field's initial
    // value is "true" or "false", even if it held something else before.
    jCheckBox.addItemListener(new ItemListener() {
    public void itemStateChanged(final ItemEvent e) {
     catalogField.setInitialValue(jCheckBox.isSelected() ? TRUE : FALSE);
    }
   });
   return jCheckBox;
  }

}
