/*
 * Compact name editor made of a text field bound to the name for Preferences.CUMULUS_LANGUAGE_ID
 * and a small "..." button that opens NameEditorDialog for all languages. Each edit in the text
 * field is written straight back through the NameProvider. Before the dialog opens, the provider's
 * state is saved with pushPack. Cancel restores it with popPack, while OK discards the snapshot
 * with forgetPush, may update the field's language children, and refreshes the text field. The
 * provider is shared with the dialog, so both edit the same data.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.prefs.CatalogField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEditor extends JPanel {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(NameEditor.class.getClassLoader(), "preferences");

    private JTextField textField;
    private JButton selector;

    /**
     * parentComponent is used only to find the Dialog that owns the name dialog. nameProvider
     * supplies and receives every name shown here.
     */
    public NameEditor(final Component parentComponent, final NameProvider nameProvider) {
        super(new BorderLayout());

        textField = new JTextField(nameProvider.getName(Preferences.CUMULUS_LANGUAGE_ID));
        textField.setEditable(nameProvider.isEditable());
        // All three document events write the whole current text back, so after any edit the
        // provider holds what the field shows, including an empty string.
        textField.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        writeNameBackToPack(textField);
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        writeNameBackToPack(textField);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        writeNameBackToPack(textField);
                    }

                    private void writeNameBackToPack(JTextField fieldName) {
                        String name = fieldName.getText();
                        nameProvider.setName(Preferences.CUMULUS_LANGUAGE_ID, name);
                    }
                }
        );

        selector = new JButton("...");

        // Make the selector button very small
        Dimension minimumSize = new Dimension(20, 20);
        selector.setMinimumSize(minimumSize);
        selector.setPreferredSize(minimumSize);
        selector.setMaximumSize(minimumSize);

        selector.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        // Uses the component itself when it is a Dialog, otherwise its nearest
                        // Dialog ancestor. The result can be null, which is why toFront is guarded
                        // below.
                        Dialog parentDialog = null;
                        if (parentComponent instanceof Dialog) {
                            parentDialog = (Dialog) parentComponent;
                        } else {
                            parentDialog = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, parentComponent);
                        }

                        // The snapshot is taken before the dialog changes anything, so Cancel can
                        // roll back every edit made in the table.
                        nameProvider.pushPack();

                        NameEditorDialog nameEditorDialog = new NameEditorDialog(parentDialog, nameProvider);
                        nameEditorDialog.showDialogAndKeepMinimumSize();

                        if (!nameEditorDialog.isDoneWithOk()) {
                            nameProvider.popPack();
                        } else {
                            nameProvider.forgetPush();
                            if (nameProvider instanceof NameProviderCatalogFieldImpl) {
                                NameProviderCatalogFieldImpl nameProviderCatalogField = (NameProviderCatalogFieldImpl) nameProvider;
                                CatalogField catalogField = nameProviderCatalogField.getCatalogField();

                                // Only a base field of a multi-language set asks whether to update
                                // its children's field names, and it does so only on Yes.
                                if (catalogField.getMultipleLanguagesFieldType() == MultipleLanguagesFieldType.BASE_FIELD) {
                                    int confirm = JOptionPane.showConfirmDialog(NameEditor.this,
                                            bundleHelper.getStringFromBundle("prefs.dialog.nameeditor.apply.for.all.languages.question.label"),
                                            bundleHelper.getStringFromBundle("prefs.dialog.nameeditor.apply.for.all.languages.title.label"),
                                            JOptionPane.YES_NO_OPTION);
                                    if (confirm == JOptionPane.YES_OPTION) {
                                        catalogField.updateMultipleLanguagesChildrenFieldNames();
                                    }
                                }
                            }

                            // Setting the text fires the document listener, which writes the same
                            // name back to the provider.
                            textField.setText(nameProvider.getName(Preferences.CUMULUS_LANGUAGE_ID));
                        }

                        if (parentDialog != null) {
                            parentDialog.toFront();
                        }
                    }
                }
        );

        add(textField, BorderLayout.CENTER);

        add(selector, BorderLayout.EAST);
    }

    /**
     * JPanel's constructor calls updateUI before these fields are assigned, so textField can still
     * be null here. Otherwise the selector is squared to the text field's current height.
     */
    public void updateUI() {
        super.updateUI();
        if (textField != null) {
            // Make sure the selector button doesn't get cropped
            int height = textField.getHeight();
            selector.setSize(height, height);
        }
    }

    /**
     * JPanel does not pass its enabled state on to child components, so both are set explicitly.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        selector.setEnabled(enabled);
    }
}
