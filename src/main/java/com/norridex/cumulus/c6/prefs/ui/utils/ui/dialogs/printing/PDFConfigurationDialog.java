/*
 * Shows a dialog that puts a PDFOptions panel in the centre and an OK/Cancel button row below it.
 * The panel is built from the server and print set given to the constructor. The constructor
 * stores both values before the layout is built, so the panel receives them. Closing is routed
 * through the inherited closing actions.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PDFOptions;
import com.norridex.cumulus.prefs.PrintSet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PDFConfigurationDialog extends AbstractDialog {

  private static final BundleHelper bundleHelper = BundleHelper.getInstance(PDFConfigurationDialog.class.getClassLoader(), "preferences");
  private PrintSet printSet;
  private Server server;

  /**
   * The two fields must be assigned before initComponents runs, because that method passes them to
   * the PDFOptions constructor; if the order were reversed, the panel would get nulls.
   */
  public PDFConfigurationDialog(Frame parent, boolean modal, PrintSet printSet, Server server) {
    super(parent, modal);
    this.printSet = printSet;
    this.server = server;
    initComponents();
    setTitle(bundleHelper.getStringFromBundle("print.preview.pdfconfiguration.dialog.title.label"));
    // With DO_NOTHING_ON_CLOSE, the window's close box does nothing by itself, so closing depends
    // on what installDefaultClosingActions adds.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    installDefaultClosingActions();
  }

  private void initComponents() {

    // Grab the content pane
    Container pane = getContentPane();
    pane.setLayout(new BorderLayout());

    // Add widgets
    PDFOptions pdfOptions = new PDFOptions(server, printSet, new Insets(0, 5, 0, 5), true);

    // A JButton built from an Action takes its text from that Action, so setText runs afterwards
    // to show the localized label instead.
    JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
    okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label"));
    JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
    cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"));
    // Making OK the root pane's default button lets Enter trigger it while focus is in a component
    // that does not consume Enter.
    getRootPane().setDefaultButton(okButton);
    JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] {
            okButton,
            cancelButton,
    });
    // The right padding is 15 pixels on Mac and 8 elsewhere, for example a 5/5/5/15 border on Mac.
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, OSTools.isMac() ? 15 : 8));

    // Add all widgets and panels to top-level panel
    pane.add(pdfOptions, BorderLayout.CENTER);
    pane.add(buttonPanel, BorderLayout.SOUTH);

  }

}
