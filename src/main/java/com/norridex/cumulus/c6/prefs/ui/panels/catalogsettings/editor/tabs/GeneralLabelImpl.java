/*
 * Offers the initial value of enum-list catalog fields as a combo box. MyComboBoxModel lists a
 * blank entry first, then the field's enum names in the Cumulus language, and it matches a
 * selection by name text rather than by key. The stored initial value is the selected name string,
 * or the empty string for the blank entry.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.ColorCellRenderer;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class GeneralLabelImpl extends General {

  private static final String TRUE = "true";
  private static final String FALSE = "false";

  //-------------------------------------------------------------------------------
  public GeneralLabelImpl(final FieldEditorDialog fieldEditorDialog) {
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
    final JComboBox jComboBox = new JComboBox(new MyComboBoxModel(this, fieldEditorDialog.getCatalogField().getCatalogFieldEnumListValueContainer()));
    jComboBox.setRenderer(new ColorCellRenderer(jComboBox));

    // The stored value is selected before the listener is attached, so this first sync does not
    // write back. A value that matches no entry leaves the model's selection at null.
    String oldSelection = catalogField.getInitialValue();
    jComboBox.setSelectedItem(oldSelection);
    // Runs for both the deselect and the select event of a change; the second write leaves the
    // newly chosen name in place. Choosing the blank row stores the empty string.
    jComboBox.addItemListener(new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
     catalogField.setInitialValue((String)jComboBox.getSelectedItem());
    }});
   return jComboBox;
  }

  //===============================================================================
  static class MyComboBoxModel extends AbstractListModel implements ComboBoxModel {
  //===============================================================================

    private static final String NO_VALUE = "";
    CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer;
    /**
     * Enum keys as Integer objects in the order getEnumKeys gives; list index i maps to enumIDs
     * index i - 1.
     */
    List enumIDs;
    /**
     * Name currently selected, or null until setSelectedItem finds a match.
     */
    String selectedObj;
    private final GeneralLabelImpl general;

    //-------------------------------------------------------------------------------
    public MyComboBoxModel(final GeneralLabelImpl general, final CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer) {
    //-------------------------------------------------------------------------------
      this.general = general;
      selectedObj = null;
      this.catalogFieldEnumListValueContainer = catalogFieldEnumListValueContainer;
      enumIDs = catalogFieldEnumListValueContainer.getEnumKeys();
    }

    //-------------------------------------------------------------------------------
    public void setSelectedItem(final Object anItem) {
    //-------------------------------------------------------------------------------
      if (NO_VALUE.equals(anItem)) {
        selectedObj = NO_VALUE;
        // The -1, -1 range reports a selection change rather than changed rows; JComboBox compares
        // the selection on this event and fires item events when it differs.
        fireContentsChanged(this, -1, -1);
      }
      // Each key's name is compared with the requested text. Null names never match, and duplicate
      // names overwrite the selection with an equal string. Text that matches no name leaves the
      // previous selection as it was.
      for (final Iterator iterator = enumIDs.iterator(); iterator.hasNext();) {
       final Integer integer = (Integer)iterator.next();
       final String val = catalogFieldEnumListValueContainer.getEnumName(integer, Preferences.CUMULUS_LANGUAGE_ID);
       if (val != null && val.equals(anItem)) {
         selectedObj = val;
         fireContentsChanged(this, -1, -1);
       }
      }
    }

    //-------------------------------------------------------------------------------
    public Object getSelectedItem() {
    //-------------------------------------------------------------------------------
      return selectedObj;
    }

    //-------------------------------------------------------------------------------
    public int getSize() {
    //-------------------------------------------------------------------------------
      return enumIDs.size() + 1;
    }

    //-------------------------------------------------------------------------------
    public Object getElementAt(final int index) {
    //-------------------------------------------------------------------------------
      if (index == 0) {
        return NO_VALUE;
      } else {
        // The index shifts by one past the blank row. With keys [3, 7], index 1 shows the name of
        // 3 and index 2 the name of 7, which matches getSize's count of 3.
        final Integer intObj = (Integer)enumIDs.get(index - 1);
        return catalogFieldEnumListValueContainer.getEnumName(intObj, Preferences.CUMULUS_LANGUAGE_ID);
      }
    }
  }

}
