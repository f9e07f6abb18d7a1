/*
 * Dialog listing every language known to LanguageManager, one table row each, with the catalog
 * field's name in that language. The table model reads and writes through FieldEntry objects,
 * inner instances that go straight to catalogField. An edited cell therefore changes the field at
 * once, and the dialog holds no copy of the names. NameEditor brackets the dialog with pushPack
 * and then popPack or forgetPush. OK and Cancel are built from the inherited enter and escape
 * actions, and the preferred size equals the clamped minimum size.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.nameeditor;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class NameEditorDialog extends AbstractDialog {

  private static final Logger log = Logging.getLogger(NameEditorDialog.class);
  /**
   * Texts come from the "preferences" bundle, looked up through this class's loader.
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(NameEditorDialog.class.getClassLoader(), "preferences");

  /**
   * Resolved once when the class loads, so both headers keep the language in effect at that
   * moment.
   */
  private static final String TABLE_HEADER_LANGUAGE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.nameeditor.table.header.language.label", false);
  private static final String TABLE_HEADER_NAME = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.nameeditor.table.header.name.label", false);

  protected JButton okButton;
  protected JButton cancelButton;
  /**
   * Shared by every FieldEntry, which edits names on this object directly.
   */
  private CatalogField catalogField;
  private ActionTable actionTable;

  //-------------------------------------------------------------------------------
  public NameEditorDialog(final Frame parent, final boolean modal, final CatalogField catalogField) {
  //-------------------------------------------------------------------------------
    super(parent, modal);
    // Assigned before initComponents so the table model and entries, which read it, never see
    // null.
    this.catalogField = catalogField;
    setTitle(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.nameeditor.title.label", false));
    initComponents();
    installDefaultClosingActions();
  }

  //-------------------------------------------------------------------------------
  protected void initComponents() {
  //-------------------------------------------------------------------------------
    Container contentPane = getContentPane();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    contentPane.setLayout(gbl);

    // Languages are fetched afresh each time the dialog is built.
    LanguageManager languageManager = LanguageManager.getInstance();
    List langs = languageManager.getLanguages();

    // Rows follow the order of getLanguages. Each FieldEntry keeps only its language descriptor
    // and fetches the name when asked.
    List entries = new ArrayList(langs.size());
    for (final Iterator iterator = langs.iterator(); iterator.hasNext();) {
      LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)iterator.next();
      entries.add(new FieldEntry(languageDescriptor));
    }
    // The model gets this dialog so that isCellEditable can consult the field's editability.
    actionTable = new ActionTable(new NameEditorTableModel(this, entries), 0, Collections.EMPTY_LIST, 0, bundleHelper);

    createOkButton();
    createCancelButton();

    // The table uses a CENTER anchor and weights of 1.0, so it takes all extra space. The button
    // group uses an EAST anchor and zero weights, which keeps the buttons at their size on the
    // right.
    LayoutHelper.setGridBagConstraintsAndAdd(contentPane, actionTable, gbl, gbc,
     new Insets(10, 5, 5, 5), 0, 0, 1, 1, 1, GridBagConstraints.CENTER, 1.0, 1.0);
    LayoutHelper.setGridBagConstraintsAndAdd(contentPane, ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}), gbl, gbc,
     new Insets(5, 5, 5, 5), 0, 1, 1, 1, 0, GridBagConstraints.EAST, 0.0, 0.0);
  }

  //-------------------------------------------------------------------------------
  protected void createOkButton() {
  //-------------------------------------------------------------------------------
    okButton = new JButton(EXECUTE_ENTER_ACTION);
    // The button takes its first text from the enter action; setText then replaces it with the
    // localized OK label.
    okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
    // As the default button, it is pressed by Enter anywhere in the dialog.
    getRootPane().setDefaultButton(okButton);
  }

  //-------------------------------------------------------------------------------
  protected void createCancelButton() {
  //-------------------------------------------------------------------------------
    cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
    // The escape action supplies the behaviour; only the visible text is replaced here.
    cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
  }

  //-------------------------------------------------------------------------------
  public Dimension getMinimumSize() {
  //-------------------------------------------------------------------------------
    Dimension min = super.getMinimumSize();
    // Each dimension is clamped separately: a layout minimum of 250 by 400 becomes 300 by 400.
    if (min.width < 300) {
      min.width = 300;
    }
    if (min.height < 200) {
      min.height = 200;
    }
    // getPreferredSize returns this same value, so the preferred size is never below 300 by 200
    // and always equals the minimum.
    return min;
  }

  //-------------------------------------------------------------------------------
  public Dimension getPreferredSize() {
  //-------------------------------------------------------------------------------
    return getMinimumSize();
  }

  //===============================================================================
  static class NameEditorTableModel extends DefaultTableModel {
  //===============================================================================

    private final NameEditorDialog dialog;

    //-------------------------------------------------------------------------------
    public NameEditorTableModel(final NameEditorDialog dialog, final List entries) {
    //-------------------------------------------------------------------------------
      super(new String[] {TABLE_HEADER_LANGUAGE, TABLE_HEADER_NAME}, entries);
      this.dialog = dialog;
    }

    //-------------------------------------------------------------------------------
    public Object extractSingleValue(Object obj, int col) {
    //-------------------------------------------------------------------------------
      if (obj instanceof FieldEntry) {
        // Row objects are FieldEntry instances. Column 0 gives the language display name, column 1
        // the current name, and any other column the empty string.
        FieldEntry handlingEntry = (FieldEntry)obj;
        switch (col) {
          case 0: return handlingEntry.getLanguage();
          case 1: return handlingEntry.getName();
          default: return "";
        }
      }
      // Rows that are not FieldEntry show null in every column.
      return null;
    }

    //-------------------------------------------------------------------------------
    public Class getColumnClass(int columnIndex) {
    //-------------------------------------------------------------------------------
      switch (columnIndex) {
        // Both columns hold text; any other index falls back to Object.
        case 0:
        case 1: return String.class;
        default: return Object.class;
      }
    }

    //-------------------------------------------------------------------------------
    public void storeValue(final Object obj, final Object value, final int col) {
    //-------------------------------------------------------------------------------
      if (obj instanceof FieldEntry) {
        FieldEntry handlingEntry = (FieldEntry)obj;
        switch (col) {
          // Only the name column is stored; writes to other columns are dropped. The cast expects
          // the cell editor to hand back a String.
          case 1:
            handlingEntry.setName((String)value);
          break;
          default:
        }
      }
    }

    //-------------------------------------------------------------------------------
    public boolean isCellEditable(final int row, final int col) {
    //-------------------------------------------------------------------------------
      switch (col) {
        case 0: return false;
        // Names are editable only when the field allows it, the same flag NameEditor uses for its
        // text field; the language column never is.
        case 1: return dialog.catalogField.getFieldNameIsEditable();
        default: return false;
      }
    }

  }

  //===============================================================================
  class FieldEntry {
  //===============================================================================

    private LanguageManager.LanguageDescriptor languageDescriptor;

    //-------------------------------------------------------------------------------
    public FieldEntry(final LanguageManager.LanguageDescriptor languageDescriptor) {
    //-------------------------------------------------------------------------------
      this.languageDescriptor = languageDescriptor;
    }

    //-------------------------------------------------------------------------------
    public String getName() {
    //-------------------------------------------------------------------------------
      return catalogField.getName(languageDescriptor.getLanguageID());
    }

    //-------------------------------------------------------------------------------
    public void setName(final String name) {
    //-------------------------------------------------------------------------------
      catalogField.setName(languageDescriptor.getLanguageID(), name);
    }

    //-------------------------------------------------------------------------------
    public String getLanguage() {
    //-------------------------------------------------------------------------------
      return languageDescriptor.getDisplayName();
    }
  }

}
