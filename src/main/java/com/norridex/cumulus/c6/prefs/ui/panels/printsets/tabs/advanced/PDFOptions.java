/*
 * Builds the PDF section of a print set's advanced settings as a Swing panel. Each control starts
 * from a value read from the print set's PrintSetAdvanced, and a listener writes any change
 * straight back to it. The constructor calls initComponents, which assembles nested GridBag
 * panels, attaches listeners, then sets the initial enabled states once, because listeners react
 * only to later changes. When doActualPrinting is false, a master allow-PDF checkbox gates the
 * other controls; when it is true, that checkbox is absent and owner and open-document password
 * fields appear instead. Client application types also get a web URL section with a base URL
 * chooser, a URL mode choice and a guest login option.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.constants.URLMode;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.ui.Application;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class PDFOptions extends JPanel {

  /**
   * Label texts come from the "preferences" bundle, loaded through this class's class loader and
   * shared by all instances.
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(PDFOptions.class.getClassLoader(), "preferences");

  private PrintSet printSet;
  private Insets outerInsets;
  private boolean doActualPrinting;
  /**
   * Every listener in this panel writes into this object as soon as a control changes, so edits
   * reach the print set without any separate apply step here.
   */
  private PrintSetAdvanced printSetAdvanced;

  /**
   * Stays null when doActualPrinting is true; later code tests this null to tell the two modes
   * apart.
   */
  private JCheckBox allowPDFPrinting = null;

  /**
   * Computed once per instance from application types 2 and 5; it decides whether the web URL
   * section, wppPanel and allowWPPPURLLink are created at all.
   */
  boolean isClientApp = Application.getInstance().getApplicationType() == 2 || Application.getInstance().getApplicationType() == 5;
  /**
   * Set only when isClientApp is true; the enable-state code touches it only inside isClientApp
   * checks.
   */
  private JPanel wppPanel = null;
  private JCheckBox allowWPPPURLLink;
  /**
   * May be null, in which case the base URL chooser offers only the URL already stored in the
   * print set.
   */
  private Server server;
  private JCheckBox allowPDFEditingWhenPrinting;

  /**
   * printSet must be non-null, since its advanced settings are fetched at once; the whole widget
   * tree is built before the constructor returns.
   */
  public PDFOptions(Server server, PrintSet printSet, Insets outerInsets, boolean doActualPrinting) {
    this.server = server;
    this.printSet = printSet;
    this.outerInsets = outerInsets;
    this.doActualPrinting = doActualPrinting;
    this.printSetAdvanced = printSet.getPrintSetAdvanced();
    initComponents();
  }

  /**
   * The order matters: widgets are created with stored values, listeners are attached, and only at
   * the end are enabled states synced. Constructor-set selections fire no item events, so that
   * last step is what makes the first display consistent.
   */
  private void initComponents()	{
    this.setLayout(new GridBagLayout());

    int row = 0;

    // Inner panel that gets the titled PDF border; optionsRow hands out its GridBag rows in order,
    // so a section left out simply takes no row.
    JPanel pdfOptions = new JPanel(new GridBagLayout());
    int optionsRow = 0;

    // Settings mode: a master checkbox decides whether PDF output is allowed at all, and the
    // editing option is nested under it.
    if(!(doActualPrinting)) {
      // not for actual printing
      allowPDFPrinting = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.allowpdfprinting.label"),
        printSetAdvanced.isPDFEnabled());
      pdfOptions.add(allowPDFPrinting, new GridBagConstraints(0, optionsRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      allowPDFEditingWhenPrinting = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.allowpdfeditingwhenprinting.label"),
        printSetAdvanced.isEditPDFSettingsWhenPrintingEnabled());
      // The editing option starts usable only when PDF printing is already allowed; the master
      // checkbox's listener keeps it in step afterwards.
      allowPDFEditingWhenPrinting.setEnabled(allowPDFPrinting.isSelected());
      allowPDFEditingWhenPrinting.addItemListener(new ItemListener() {
        
        public void itemStateChanged(ItemEvent e) {
          printSetAdvanced.setEditPDFSettingsWhenPrintingEnabled(allowPDFEditingWhenPrinting.isSelected());
        }
      });
      // The left inset of 20 indents this option under the master checkbox.
      pdfOptions.add(allowPDFEditingWhenPrinting, new GridBagConstraints(0, optionsRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    }

    JRadioButton showRecordURLButton = null;
    JCheckBox wppGuestLogin = null;
    if(isClientApp) {
      // wpp-url features
      JPanel wppPanelCore = new JPanel(new GridBagLayout());
      int wppRowCore = 0;
      allowWPPPURLLink = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.allowwppicp.label"),
        printSetAdvanced.isPDFWPPICPEnabled());
      // In actual-printing mode allowPDFPrinting is null, so the link checkbox starts disabled
      // here; the sync near the end enables it again because doActualPrinting counts as selected.
      allowWPPPURLLink.setEnabled(allowPDFPrinting != null && allowPDFPrinting.isSelected());
      wppPanelCore.add(allowWPPPURLLink, new GridBagConstraints(0, wppRowCore++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.wppPanel = new JPanel(new GridBagLayout());
      int wppRow = 0;
      wppPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.wppicp.baseurl.label")),
        new GridBagConstraints(0, wppRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      // A TreeSet sorts the offered URLs and drops duplicates, so a stored URL that the server
      // also lists appears once. It uses natural ordering, which rejects null, so the stored base
      // URL must not be null here.
      Set<String> baseURLs = new TreeSet<>();
      String setWPPValue = printSetAdvanced.getPDFWPPICPBaseURL();
      // The stored value is added first, so it is always offered even when the server does not
      // list it.
      baseURLs.add(setWPPValue);
      if (server != null) {
        // Only the values of the server's base URL map are offered; its keys are ignored.
        baseURLs.addAll(server.getBaseWebURLs().values());
      }
      JComboBox baseURLChooser = new JComboBox(baseURLs.toArray());
      baseURLChooser.setEnabled(allowPDFPrinting != null && allowPDFPrinting.isSelected());
      // Editable, so a URL that is in neither source can be typed in directly.
      baseURLChooser.setEditable(true);
      baseURLChooser.setSelectedItem(setWPPValue);
      ((JComponent) baseURLChooser.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      ((JTextComponent) baseURLChooser.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
        
        // Attribute changes do not alter the text, so they store nothing.
        public void changedUpdate(DocumentEvent e) {
        }
        
        // Insertions and removals both store the full text again, so the print set always holds
        // what the editor shows after each edit.
        public void insertUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFWPPICPBaseURL(((JTextComponent) baseURLChooser.getEditor().getEditorComponent()).getText());
        }
        
        public void removeUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFWPPICPBaseURL(((JTextComponent) baseURLChooser.getEditor().getEditorComponent()).getText());
        }
      });
      wppPanel.add(baseURLChooser, new GridBagConstraints(1, wppRow++, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

      showRecordURLButton = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.wppicp.urltype.showrecord.label"),
        printSetAdvanced.getPDFURLMode() == URLMode.SHOW_RECORD);
      showRecordURLButton.setEnabled(allowPDFPrinting != null && allowPDFPrinting.isSelected());
      // Any stored mode other than SHOW_RECORD selects the direct asset button, so exactly one of
      // the two starts selected.
      final JRadioButton directAssetURLButton = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.wppicp.urltype.directasset.label"),
        printSetAdvanced.getPDFURLMode() != URLMode.SHOW_RECORD);
      directAssetURLButton.setEnabled(allowPDFPrinting != null && allowPDFPrinting.isSelected());
      // The group keeps the two URL modes mutually exclusive.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(showRecordURLButton);
      buttonGroup.add(directAssetURLButton);

      // Rows go show-record, then guest login indented by 20, then direct asset, so guest login
      // sits visually under the show-record option it depends on.
      wppPanel.add(showRecordURLButton, new GridBagConstraints(0, wppRow++, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      wppGuestLogin = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.wppicp.useguestlogin.label"),
        printSetAdvanced.allowPDFWPPICPGuestLogin());
      // Guest login only applies to show-record URLs, so it starts disabled when direct asset mode
      // is stored.
      wppGuestLogin.setEnabled(showRecordURLButton.isSelected());
      // Anonymous classes can capture only effectively final locals, and wppGuestLogin is assigned
      // after its declaration, so a final copy is needed.
      final JCheckBox finalWppGuestLogin = wppGuestLogin;
      wppGuestLogin.addItemListener(new ItemListener() {
        
        public void itemStateChanged(ItemEvent e) {
          printSetAdvanced.setPDFWPPICPGuestLogin(finalWppGuestLogin.isSelected());
        }
      });
      final JRadioButton finalShowRecordURLButton = showRecordURLButton;
      // Shared by both radio buttons. A switch fires a deselect on one and a select on the other,
      // so this runs twice, but both runs read showRecordURLButton and so store the same mode. For
      // example, choosing direct asset stores ASSET_URL twice and disables guest login.
      ItemListener urlTypeListener = new ItemListener() {
        
        public void itemStateChanged(ItemEvent e) {
          finalWppGuestLogin.setEnabled(finalShowRecordURLButton.isSelected());
          // Guest login's checkbox state is left as it is; it is only disabled, so its stored
          // value survives a mode switch.
          printSetAdvanced.setPDFURLMode(finalShowRecordURLButton.isSelected() ? URLMode.SHOW_RECORD : URLMode.ASSET_URL);
        }
      };
      showRecordURLButton.addItemListener(urlTypeListener);
      directAssetURLButton.addItemListener(urlTypeListener);
      wppPanel.add(wppGuestLogin, new GridBagConstraints(0, wppRow++, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
      wppPanel.add(directAssetURLButton, new GridBagConstraints(0, wppRow++, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // The URL details panel is indented by 20 under the link checkbox in the same core panel.
      wppPanelCore.add(wppPanel, new GridBagConstraints(0, wppRowCore++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
      // When the master checkbox exists, the whole section is indented 20 under it; otherwise it
      // sits flush left.
      pdfOptions.add(wppPanelCore, new GridBagConstraints(0, optionsRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, allowPDFPrinting != null ? new Insets(0, 20, 0, 5) : new Insets(0, 0, 0, 5), 0, 0));
    }

    // Security
    JPanel securityCore = new JPanel(new GridBagLayout());
    int secrowCore = 0;
    // Turning this on or off only greys out the permission controls below; their stored values are
    // left untouched.
    final JCheckBox enablePDFSecurity = new JCheckBox(bundleHelper.getStringFromBundle(
      "prefs.dialog.printsets.layout.useadvanced.pdf.security.enable.label"), printSetAdvanced.isPDFSecurityEnabled());
    securityCore.add(enablePDFSecurity, new GridBagConstraints(0, secrowCore++, 1, 1, 1, 0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    final JPanel security = new JPanel(new GridBagLayout());
    int secrow = 0;

    // Password fields appear only when actually printing, laid out as two columns of label or
    // checkbox and field.
    if(doActualPrinting) {
      security.add(new JLabel(bundleHelper.getStringFromBundle(
        "prefs.dialog.printsets.layout.useadvanced.pdf.security.docowner.label")), new GridBagConstraints(0, secrow, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      // The stored owner password starts in the field, and each edit below stores the field's
      // whole content as a new String.
      final JPasswordField docOwnerPWField = new JPasswordField(printSetAdvanced.getPDFDocumentOwnerPassword());
      docOwnerPWField.getDocument().addDocumentListener(new DocumentListener() {
        
        public void changedUpdate(DocumentEvent e) {
        }
        
        public void insertUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFDocumentOwnerPassword(new String(docOwnerPWField.getPassword()));
        }
        
        public void removeUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFDocumentOwnerPassword(new String(docOwnerPWField.getPassword()));
        }
      });
      security.add(docOwnerPWField, new GridBagConstraints(1, secrow++, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 15, 0, 5), 0, 0));
      // Checked only when an open-document password is stored and not empty; a null or empty value
      // leaves it unchecked.
      final JCheckBox openDocCB = new JCheckBox(bundleHelper.getStringFromBundle(
        "prefs.dialog.printsets.layout.useadvanced.pdf.security.opendoc.label"),
        printSetAdvanced.getPDFOpenDocumentPassword() != null && !printSetAdvanced.getPDFOpenDocumentPassword().isEmpty());
      security.add(openDocCB, new GridBagConstraints(0, secrow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));
      final JPasswordField openDocPWField = new JPasswordField(printSetAdvanced.getPDFOpenDocumentPassword());
      openDocPWField.getDocument().addDocumentListener(new DocumentListener() {
        
        public void changedUpdate(DocumentEvent e) {
        }
        
        public void insertUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFOpenDocumentPassword(new String(openDocPWField.getPassword()));
        }
        
        public void removeUpdate(DocumentEvent e) {
          printSetAdvanced.setPDFOpenDocumentPassword(new String(openDocPWField.getPassword()));
        }
      });
      // Unchecking stores an empty password but keeps the typed text in the disabled field, so
      // checking again stores that same text once more.
      openDocCB.addItemListener(new ItemListener() {
        
        public void itemStateChanged(ItemEvent e) {
          openDocPWField.setEnabled(openDocCB.isSelected());
          printSetAdvanced.setPDFOpenDocumentPassword(openDocCB.isSelected() ? new String(openDocPWField.getPassword()) : "");
        }
      });
      // Initial enabled state matches the checkbox, since setting the selection in the constructor
      // fired no event.
      openDocPWField.setEnabled(openDocCB.isSelected());
      security.add(openDocPWField, new GridBagConstraints(1, secrow++, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 15, 0, 5), 0, 0));
    }

    // Each permission checkbox below starts from one stored flag and writes only that flag back
    // through its own setter. They all span both columns of the security panel, so they line up
    // under the password rows.
    final JCheckBox pdfAllowPrinting = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowprinting.label"), printSetAdvanced.pdfAllowPrinting());
    pdfAllowPrinting.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowPrinting(pdfAllowPrinting.isSelected());
      }
    });
    security.add(pdfAllowPrinting, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfAllowDegradedPrinting = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowdegradedprinting.label"), printSetAdvanced.pdfAllowDegradedPrinting());
    pdfAllowDegradedPrinting.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowDegradedPrinting(pdfAllowDegradedPrinting.isSelected());
      }
    });
    security.add(pdfAllowDegradedPrinting, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfAllowDocumentChanges = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowdocumentchanges.label"), printSetAdvanced.pdfAllowDocumentChanges());
    pdfAllowDocumentChanges.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowDocumentChanges(pdfAllowDocumentChanges.isSelected());
      }
    });
    security.add(pdfAllowDocumentChanges, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfAllowAssembly = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowdocumentassembly.label"), printSetAdvanced.pdfAllowDocumentAssembly());
    pdfAllowAssembly.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowDocumentAssembly(pdfAllowAssembly.isSelected());
      }
    });
    security.add(pdfAllowAssembly, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfCopy = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowcontentcopyingorextraction.label"), printSetAdvanced.pdfAllowContentCopyingAndExtractionAlsoForScreenReaders());
    pdfCopy.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowContentCopyingAndExtractionAlsoForScreenReaders(pdfCopy.isSelected());
      }
    });
    security.add(pdfCopy, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    // Separate from the copy checkbox above: each reads and writes its own setting.
    final JCheckBox pdfCopyForScreenreaders = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowcontentcopyingorextractionforscreenreaders.label"), printSetAdvanced.pdfAllowScreenReaders());
    pdfCopyForScreenreaders.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowScreenReaders(pdfCopyForScreenreaders.isSelected());
      }
    });
    security.add(pdfCopyForScreenreaders, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfAnnotations = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowtomodifyannotations.label"), printSetAdvanced.pdfAllowModifyAnnotations());
    pdfAnnotations.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowModifyAnnotations(pdfAnnotations.isSelected());
      }
    });
    security.add(pdfAnnotations, new GridBagConstraints(0, secrow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));
    final JCheckBox pdfFormsFillInAndSigning = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.security.allowtofillinformsandsigning.label"), printSetAdvanced.pdfAllowFillIn());
    pdfFormsFillInAndSigning.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        printSetAdvanced.setPDFAllowFillIn(pdfFormsFillInAndSigning.isSelected());
      }
    });
    // Last permission row; secrow now equals the number of rows used in the security panel.
    security.add(pdfFormsFillInAndSigning, new GridBagConstraints(0, secrow++, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));

    // The permission and password controls sit indented by 20 under the enable-security checkbox.
    securityCore.add(security, new GridBagConstraints(0, secrowCore++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 20, 0, 5), 0, 0));
    // Same indentation rule as the URL section: 20 extra when nested under the master checkbox.
    pdfOptions.add(securityCore, new GridBagConstraints(0, optionsRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      allowPDFPrinting != null ? new Insets(0, 20, 0, 5) : new Insets(0, 0, 0, 5), 0, 0));
    // Attached after the security panel is filled, so the enable call reaches every control added
    // above.
    enablePDFSecurity.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        boolean selected = enablePDFSecurity.isSelected();
        ComponentHelper.setEnabledRecursive(security, selected);
        printSetAdvanced.setPDFSecurityEnabled(selected);
      }
    });

    pdfOptions.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.pdf.border.label")));

    // Final copies of locals that stay null when isClientApp is false, so the listeners below can
    // capture them; the null checks guard that case.
    final JCheckBox finalWppGuestLogin1 = wppGuestLogin;
    final JRadioButton finalShowRecordURLButton1 = showRecordURLButton;
    // Only in settings mode does the master checkbox exist and need a listener.
    if(allowPDFPrinting != null) {
      // not for actual printing
      allowPDFPrinting.addItemListener(new ItemListener() {

        // Recomputes every dependent enabled state from the current selections instead of
        // toggling, so turning the master back on restores exactly the nested states. For example,
        // master on, security off gives a disabled security panel but an enabled security
        // checkbox.
        public void itemStateChanged(ItemEvent e) {
          boolean selected = allowPDFPrinting.isSelected();
          boolean securityEnabled = enablePDFSecurity.isSelected();
          ComponentHelper.setEnabledRecursive(security, selected && securityEnabled);
          if(PDFOptions.this.isClientApp) {
            ComponentHelper.setEnabledRecursive(wppPanel, selected && PDFOptions.this.allowWPPPURLLink.isSelected());
            if(finalWppGuestLogin1 != null) {
              // Guest login needs three conditions: PDF allowed, link allowed and show-record mode
              // selected.
              finalWppGuestLogin1.setEnabled(selected && PDFOptions.this.allowWPPPURLLink.isSelected() && finalShowRecordURLButton1.isSelected());
            }
            allowWPPPURLLink.setEnabled(selected);
          }
          enablePDFSecurity.setEnabled(selected);
          // Selections below the master are only disabled, not cleared, so their stored values are
          // kept while PDF printing is off.
          printSetAdvanced.setPDFEnabled(selected);
          allowPDFEditingWhenPrinting.setEnabled(selected);
        }
      });
    }

    if(isClientApp) {
      // The link checkbox enables or disables the whole URL details panel, and guest login again
      // also needs show-record mode.
      allowWPPPURLLink.addItemListener(new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
          boolean selected = allowWPPPURLLink.isSelected();
          ComponentHelper.setEnabledRecursive(wppPanel, selected);
          if(finalWppGuestLogin1 != null) {
            finalWppGuestLogin1.setEnabled(selected && PDFOptions.this.allowWPPPURLLink.isSelected() && finalShowRecordURLButton1.isSelected());
          }
          printSetAdvanced.setPDFWPPICPEnabled(selected);
        }
      });
    }
    // This sync repeats the listener rules for the first display. When allowPDFPrinting is null
    // (actual printing), the security panel depends only on the enable-security checkbox.
    ComponentHelper.setEnabledRecursive(security,
      (allowPDFPrinting == null || allowPDFPrinting.isSelected()) && enablePDFSecurity.isSelected());
    // Acts as the master switch: always true when actually printing, otherwise the master
    // checkbox's current state.
    boolean selected = (doActualPrinting) || (allowPDFPrinting != null && allowPDFPrinting.isSelected());
    if(isClientApp) {
      ComponentHelper.setEnabledRecursive(wppPanel, selected && allowWPPPURLLink.isSelected());
      if(finalWppGuestLogin1 != null) {
        finalWppGuestLogin1.setEnabled(selected && allowWPPPURLLink.isSelected() && finalShowRecordURLButton1.isSelected());
      }
      allowWPPPURLLink.setEnabled(selected);
    }
    // With the master checkbox unchecked, the security checkbox itself starts disabled, matching
    // what the master listener sets later.
    enablePDFSecurity.setEnabled(selected);

    // The caller's outerInsets place the titled PDF panel, which stretches horizontally only.
    add(pdfOptions, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      outerInsets, 0, 0));
    // Vertical glue with weighty 1 takes up the spare height, keeping the options pinned to the
    // top of this panel.
    add(Box.createVerticalGlue(), new GridBagConstraints(0, row++, 1, 1, 0, 1, GridBagConstraints.WEST,
      GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }
}
