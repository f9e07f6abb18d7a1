/*
 * Edits the initial value of string catalog fields with a plain text field that starts from the
 * stored value. A document listener copies the whole text back into catalogField on every edit, so
 * the field's initial value follows each keystroke with no separate commit step. MyTextField makes
 * disabling the field also stop editing.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class GeneralStringImpl extends General {

  //-------------------------------------------------------------------------------
  public GeneralStringImpl(final FieldEditorDialog fieldEditorDialog) {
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
    final JTextField textfield = new MyTextField(this, catalogField.getInitialValue());
    // The listener is attached only after construction, so filling in the starting text does not
    // write back. A null starting value shows as empty and stays null until the user edits.
    Document document = textfield.getDocument();
    document.addDocumentListener(new DocumentListener(){
     public void insertUpdate(final DocumentEvent e) {
      check();
     }
     public void removeUpdate(final DocumentEvent e) {
      check();
     }
     public void changedUpdate(final DocumentEvent e) {
      check();
     }
     // Inserts, removals and attribute changes all end here. A setText call fires a removal and
     // then an insert, so the value briefly becomes the empty string before the new text.
     public void check() {
      catalogField.setInitialValue(textfield.getText());
     }});
    return textfield;
  }

  //===============================================================================
  static class MyTextField extends JTextField {
  //===============================================================================

    private final GeneralStringImpl general;

    //-------------------------------------------------------------------------------
    public MyTextField(final GeneralStringImpl general, final String text) {
    //-------------------------------------------------------------------------------
      super(text);
      this.general = general;
    }

    //-------------------------------------------------------------------------------
    public void setEnabled(final boolean b) {
    //-------------------------------------------------------------------------------
      super.setEditable(b);
      // Editable and enabled always change together through this method.
      super.setEnabled(b);
    }

  }

}
