/*
 * Lets the user pick a print set and, optionally, whether it goes to the printer or to PDF.
 * Candidate names are the collator-sorted union of the server and user print set lists, narrowed
 * to the names every catalog in the multi-item collection offers. Each name is wrapped in a
 * SetDescriptor for the combo box. A combo item listener decides whether the PDF radio may be
 * enabled and which radio is selected. The server list's default print set, or else the first
 * entry, is selected after the listener is attached so that the radios get set up. Callers then
 * read getSelection and getPrintTarget.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.PrintSetsList;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrintSetChooser extends AbstractDialog {

  private static final BundleHelper bundleHelper = BundleHelper.getInstance(PrintSetChooser.class.getClassLoader(), "preferences");
  private PrintSetsList printSetsListServer;
  private PrintSetsList printSetsListUser;
  private boolean targetChooser;
  private String okLabel;
  private JComboBox printSetChooser;
  private JRadioButton printerRadio;
  private JRadioButton pdfRadio;
  private MultiItemCollection multiItemCollection;

  public PrintSetChooser(Frame parent, boolean modal, MultiItemCollection multiItemCollection, PrintSetsList printSetsListServer,
          PrintSetsList printSetsListUser, boolean targetChooser, String okLabel) {
    super(parent, modal);
    this.multiItemCollection = multiItemCollection;
    this.printSetsListServer = printSetsListServer;
    this.printSetsListUser = printSetsListUser;
    this.targetChooser = targetChooser;
    this.okLabel = okLabel;
    initComponents();
    setTitle(bundleHelper.getStringFromBundle("print.preview.printsetchooser.dialog.title.label"));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    installDefaultClosingActions();
  }

  private void initComponents() {

    // Grab the content pane
    Container pane = getContentPane();
    pane.setLayout(new BorderLayout());

    // Add widgets
    JPanel core = new JPanel(new GridBagLayout());
    // Counts grid rows as components are added: the combo goes in row 0, the printer radio in row
    // 1 and the PDF radio in row 2.
    int coreRow = 0;

    // Construct the list of print set names to offer. Only those print sets are taken that are:
    //
    // a/ Either in the user print set list or in the server print set list
    // b/ Applicable to all involved multi-item collections

    // Start with the union of both sets. If a name occurs twice, that's not a problem.
    TreeSet<String> names = new TreeSet<>(Preferences.getCollator());
    // The collator-ordered TreeSet both sorts the names and drops names the collator treats as
    // equal, so a name present in both lists appears once.
    names.addAll(printSetsListServer.getPrintSetNames());
    names.addAll(printSetsListUser.getPrintSetNames());

    // Now reduce this list to those elements that still make up a part of all multi-item
    // collections.
    UserContext context = multiItemCollection.getCumulusSession().getUserContext();
    // Each retainAll intersects with one catalog's names. For example, a union {A, B, C}, a
    // catalog offering {A, B} and another offering {B, C} leaves {B}; with no catalog IDs, the
    // union stays whole.
    for (final int catalogID : (List<Integer>) (List) multiItemCollection.getCatalogIDs())
      names.retainAll(context.getPrintSetNames(multiItemCollection.getItemCollection(catalogID).getCatalog()));

    // Select a print set to start
    Map<String, SetDescriptor> comboValues = new HashMap<>();
    ArrayList<SetDescriptor> setDescriptorList = new ArrayList<>(names.size());
    SetDescriptor descriptor;
    for (String name : names) {
      descriptor = new SetDescriptor(getPrintSet(name));
      setDescriptorList.add(descriptor);
      comboValues.put(name, descriptor);
    }
    printSetChooser = new JComboBox(setDescriptorList.toArray());
    // A combo built from a non-empty array starts with its first item selected. Clearing the
    // selection here means the later selection is a real change and fires a SELECTED event to the
    // listener added below.
    printSetChooser.setSelectedIndex(-1);
    core.add(printSetChooser, new GridBagConstraints(0, coreRow++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Go ahead with the radio buttons
    printerRadio = new JRadioButton(bundleHelper.getStringFromBundle("print.preview.printsetchooser.mode.printer.label"));
    core.add(printerRadio, new GridBagConstraints(0, coreRow++, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pdfRadio = new JRadioButton(bundleHelper.getStringFromBundle("print.preview.printsetchooser.mode.pdf.label"));
    core.add(pdfRadio, new GridBagConstraints(0, coreRow++, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(printerRadio);
    buttonGroup.add(pdfRadio);
    // When targetChooser is false, both radios stay disabled whatever print set is chosen.
    printerRadio.setEnabled(targetChooser);
    pdfRadio.setEnabled(targetChooser);

    // Add an item listener that takes action on the type of the list box selection and ensures
    // that the appropriate radio button default is selected.
    printSetChooser.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        // Changing the selection also fires DESELECTED for the previous item; only the newly
        // selected one is handled.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          SetDescriptor setDescriptor = (SetDescriptor)e.getItem();
          PrintSet printSet = setDescriptor.getPrintSet();
          // PDF is offered only when the print mode equals 1 and the print set's advanced settings
          // report PDF as enabled.
          boolean pdfAllowed = printSet.getPrintMode() == 1;
          if (pdfAllowed) {
            PrintSetAdvanced printSetAdvanced = printSet.getPrintSetAdvanced();
            pdfAllowed = printSetAdvanced.isPDFEnabled();
          }
          // The PDF radio can still be selected while disabled when targetChooser is false;
          // getPrintTarget checks isEnabled so that this case yields 0.
          pdfRadio.setEnabled(pdfAllowed && targetChooser);
          if (!pdfAllowed) {
            printerRadio.setSelected(true);
          } else {
            pdfRadio.setSelected(true);
          }

        }

      }

    });

    // Now select the default print set in order to trigger the radio button activations
    List printSets = printSetsListServer.getPrintSets();
    String defaultPrintSet = null;
    Iterator iterator = printSets.iterator();
    while (iterator.hasNext() && defaultPrintSet == null) {
      PrintSet printSet = (PrintSet)iterator.next();
      if (printSet.getIsDefault()) {
        defaultPrintSet = printSet.getID();
      }

    }
    // If there is no default, or it was filtered out above, the first entry is used. An empty
    // combo leaves nothing selected and no radio chosen.
    if (!Str.isEmpty(defaultPrintSet) && comboValues.containsKey(defaultPrintSet)) {
      printSetChooser.setSelectedItem(comboValues.get(defaultPrintSet));
    } else if (printSetChooser.getItemCount() > 0) {
      printSetChooser.setSelectedIndex(0);
    }

    // Fine-tune layout
    core.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("print.preview.printsetchooser.border.label")));

    // Add the OK / Cancel buttons
    JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
    // The OK text comes from the caller rather than from the bundle.
    okButton.setText(okLabel);
    JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
    cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"));
    getRootPane().setDefaultButton(okButton);
    JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] {
            okButton,
            cancelButton,
    });
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, OSTools.isMac() ? 15 : 8));

    // Add all panels to top-level panel
    pane.add(core, BorderLayout.CENTER);
    pane.add(buttonPanel, BorderLayout.SOUTH);

  }

  public PrintSet getSelection() {
    return ((SetDescriptor)printSetChooser.getSelectedItem()).getPrintSet();
  }

  public int getPrintTarget() {
    // Returns 1 only when the PDF radio is both enabled and selected, otherwise 0.
    return pdfRadio.isEnabled() && pdfRadio.isSelected() ? 1 : 0;
  }

  /**
   * When both lists hold the name, the server's print set wins; the user list is only consulted
   * when the server returns null.
   */
  private PrintSet getPrintSet(String name) {

    PrintSet printSet;
    printSet = printSetsListServer.getPrintSet(name);
    if (printSet == null)
      printSet = printSetsListUser.getPrintSet(name);
    return printSet;

  }

  /**
   * Wraps a print set so the combo box can show its display name while getSelection still returns
   * the print set itself.
   */
  private static class SetDescriptor {

    private PrintSet printSet;

    private SetDescriptor(PrintSet printSet) {
      this.printSet = printSet;
    }

    public PrintSet getPrintSet() {
      return printSet;
    }

    @Override
    public String toString() {
      // The combo's default renderer calls toString, so each entry shows the display name in the
      // current Cumulus language ID.
      return printSet.getDisplayName(LanguageManager.getInstance().getCumulusLanguageID(), true);
    }

  }

}
