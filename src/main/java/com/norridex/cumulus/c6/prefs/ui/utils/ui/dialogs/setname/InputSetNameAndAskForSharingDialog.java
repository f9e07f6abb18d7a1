/*
 * Shows a modal dialog that asks for a set name, with a sharing checkbox and two keep-related
 * checkboxes. The constructor stores all labels and initial states before initComponents reads
 * them. OK is enabled only while the name is non-empty and not in invalidNames. An optional help
 * label is visible exactly while the name is invalid. After the dialog closes, callers read the
 * name and the three checkbox states through the getters.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.setname;

import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.utils.Str;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InputSetNameAndAskForSharingDialog extends AbstractDialog {

  // GUI

  protected JButton okButton, cancelButton;
  /**
   * Holds the entered name; a document listener re-checks its validity after every edit.
   */
  private JTextField textfield;
  private JCheckBox shared;
  private boolean enableSharing;
  private String initialValue;
  private boolean initialShared;
  /**
   * Names that keep OK disabled; each check uses contains with the exact field text.
   */
  private Collection invalidNames;
  private String shareLabel;
  private String borderLabel;
  private String nameLabel;
  private String invalidNameHelpText; 
  private String keepDisplayNames;
  private boolean initialStateKeepDisplayNames;
  private String keepDescriptions;
  private boolean initialStateKeepDescriptions;
  /**
   * Stays null when no help text is given, which is why every visibility update is guarded by a
   * null check.
   */
  private JLabel invalidNameLabel = null;
  private JCheckBox keepDisplayNamesBox;
  private JCheckBox keepDescriptionsBox;

  // Constructors
  public InputSetNameAndAskForSharingDialog(Frame parent, boolean enableSharing, String initialValue, boolean isInitialShared, Collection invalidNames, String titleLabel, String borderLabel, String nameLabel, String shareLabel, String invalidNameHelpText, String keepDisplayNames, boolean initialStateKeepDisplayNames, String keepDescriptions, boolean initialStateKeepDescriptions) {

    // The dialog is always modal; the parent frame is the only caller choice.
    super(parent, true);
    this.enableSharing = enableSharing;
    this.initialValue = initialValue;
    this.initialShared = isInitialShared;
    this.invalidNames = invalidNames;
    this.borderLabel = borderLabel;
    this.nameLabel = nameLabel;
    this.shareLabel = shareLabel;
    this.invalidNameHelpText = invalidNameHelpText;
    this.keepDisplayNames = keepDisplayNames;
    this.initialStateKeepDisplayNames = initialStateKeepDisplayNames;
    this.keepDescriptions = keepDescriptions;
    this.initialStateKeepDescriptions = initialStateKeepDescriptions;
    // The title is set before the components are built; initComponents relies on the label fields
    // assigned just above.
    setTitle(titleLabel);
    initComponents();
    installDefaultClosingActions();

  }
	
 /*********************
   -                   -
   -      GETTERS      -
   -                   -
   *********************/
	
  @Override
  public String getName() {
    // Overrides Component.getName, so this returns the typed set name rather than the component's
    // name.
    return textfield.getText();
  }
	
  public boolean isShared() {
    // Reports the checkbox state even when sharing is disabled, so the caller gets the initial
    // shared value unchanged.
    return shared.isSelected();
  }

  public boolean getKeepDescriptions() {
    return keepDescriptionsBox.isSelected();
  }

  public boolean getKeepDisplayNames() {
    return keepDisplayNamesBox.isSelected();
  }

  /**
   * The content pane has three rows: row 0 holds the titled form, row 1 the optional help label
   * and row 2 the buttons.
   */
  protected void initComponents() {

    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());

    JPanel body = new JPanel(new GridBagLayout());

    textfield = new JTextField(initialValue, 20);
    // In the form, row 0 pairs the name label with the text field, which is the only cell that
    // stretches horizontally. Rows 1–3 hold the checkboxes, each spanning both columns.
    body.add(new JLabel(nameLabel), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    body.add(textfield, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));

    shared = new JCheckBox(shareLabel, initialShared);
    // A disabled sharing checkbox remains visible with its initial state.
    shared.setEnabled(enableSharing);
    body.add(shared, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

    keepDisplayNamesBox = new JCheckBox(keepDisplayNames, initialStateKeepDisplayNames);
    body.add(keepDisplayNamesBox, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    keepDescriptionsBox = new JCheckBox(keepDescriptions, initialStateKeepDescriptions);
    body.add(keepDescriptionsBox, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    body.setBorder(BorderFactory.createTitledBorder(borderLabel));

    // The help label is added only for non-empty help text, so an empty or null text gives no
    // label row.
    if (!Str.isEmpty(invalidNameHelpText)) {
      invalidNameLabel = new JLabel(invalidNameHelpText);
      contentPane.add(invalidNameLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0 , 5), 0, 0));
    }

    // Vertical weight 1 gives the form any extra height, keeping the button row at the bottom.
    contentPane.add(body, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    okButton = new JButton(EXECUTE_ENTER_ACTION);
    cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
    contentPane.add(ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}),
      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // All three document events run the same check, so typing, deleting or replacing text each
    // re-evaluate the name. For example, with invalidNames {"Default"}, typing "Default" disables
    // OK and shows the help label, and adding "x" enables OK again.
    textfield.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) { check(); }

      @Override
      public void removeUpdate(DocumentEvent e) { check(); }
			
      @Override
      public void changedUpdate(DocumentEvent e) { check(); }
			
      private void check() {
        String text = textfield.getText();
        boolean nameValid = !Str.isEmpty(text) && !invalidNames.contains(text);
        okButton.setEnabled(nameValid);
        if (invalidNameLabel != null)
          invalidNameLabel.setVisible(!nameValid);
        }

    });
    // The listener only reacts to edits, so the initial state is computed here with the same rule.
    // An empty initial value starts with OK disabled and the help label shown.
    okButton.setEnabled(!Str.isEmpty(initialValue) && !invalidNames.contains(initialValue));
    if (invalidNameLabel != null)
      invalidNameLabel.setVisible(Str.isEmpty(initialValue) || invalidNames.contains(initialValue));

    }

}
