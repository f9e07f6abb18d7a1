/*
 * Name editor row for the field editor: a text field holding the field's name in the Cumulus
 * language, next to a small "..." button that opens NameEditorDialog for all languages. Typing
 * writes the name straight into catalogField. Around the dialog, catalogField.pushPack is followed
 * by popPack on cancel or forgetPush on OK, and the text field is refreshed only after OK.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.nameeditor.NameEditorDialog;
import com.norridex.cumulus.prefs.CatalogField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameEditor extends JPanel {

  private JTextField textField;
  private JButton selector;

  //-------------------------------------------------------------------------------
  public NameEditor(final FieldEditorDialog fieldEditorDialog, final CatalogField catalogField) {
  //-------------------------------------------------------------------------------
    super(new BorderLayout());

    textField = new JTextField(catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID));
    // This blocks typing only; the document listener still runs on programmatic setText calls.
    textField.setEditable(catalogField.getFieldNameIsEditable());
    textField.getDocument().addDocumentListener(new DocumentListener() {
    public void insertUpdate(DocumentEvent e) {
      writeNameBackToPack(textField);
    }
    public void removeUpdate(DocumentEvent e) {
      writeNameBackToPack(textField);
    }
    public void changedUpdate(DocumentEvent e) {
      writeNameBackToPack(textField);
    }
    private void writeNameBackToPack(final JTextField fieldName) {
      final String name = fieldName.getText();
      catalogField.setName(Preferences.CUMULUS_LANGUAGE_ID, name);
    }
    });

    // Fixed at 20 by 20 for minimum, preferred and maximum size, so the layout keeps the button
    // small.
    selector = new JButton("..."); // NO I18N
    Dimension minimumSize = new Dimension(20, 20);
    selector.setMinimumSize(minimumSize);
    selector.setPreferredSize(minimumSize);
    selector.setMaximumSize(minimumSize);
    selector.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      catalogField.pushPack();
      final NameEditorDialog nameEditorDialog = new NameEditorDialog(null, true, catalogField);
      nameEditorDialog.showDialogAndKeepMinimumSize();
      if (!nameEditorDialog.isDoneWithOk()) {
        catalogField.popPack();
      } else {
        catalogField.forgetPush();
        // setText fires the document listener, which writes the same name back for the Cumulus
        // language.
        textField.setText(catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID));
      }
      // The name dialog is created with no parent frame, so the field editor dialog is raised
      // again afterwards.
      fieldEditorDialog.toFront();
    }});

    add(textField, BorderLayout.CENTER);
    add(selector, BorderLayout.EAST);
  }

  //-------------------------------------------------------------------------------
  public void updateUI() {
  //-------------------------------------------------------------------------------
    super.updateUI();
    // JPanel's constructor calls updateUI before textField and selector are assigned, so this
    // check skips that first call. Later calls make the button square at the text field's current
    // height.
    if (textField != null) {
      int height = textField.getHeight();
      selector.setSize(height, height);
    }
  }

  //-------------------------------------------------------------------------------
  public void setEnabled(final boolean b) {
  //-------------------------------------------------------------------------------
    super.setEnabled(b);
    textField.setEnabled(b);
    selector.setEnabled(b);
  }

}
