/*
 * Edits a label field's initial and fallback values with combo boxes of enum names, storing the
 * chosen name as text rather than its key. MyComboBoxModel puts an empty entry first, followed by
 * one name per enum key. Each getter builds a new combo box, selects the stored name and writes
 * the selection back to catalogField on every item event.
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

/**
 * <code>FieldValues</code> impl for C6_Label fields.
 *
 *
 */
public class FieldValuesLabelImpl
        extends FieldValuesPlainImpl {
    private final static String TRUE = "true", FALSE = "false";

    public FieldValuesLabelImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    protected boolean hasInitialValue() {
        return true;
    }


    protected JComponent getFallbackValueComponent() {
        // The model reads the enum container through the dialog's catalog field.
        final JComboBox jComboBox = new JComboBox(new MyComboBoxModel(fieldEditorDialog.getCatalogField().getCatalogFieldEnumListValueContainer()));
        jComboBox.setRenderer(new ColorCellRenderer(jComboBox));
        String oldSelection = catalogField.getFallbackValue();
        // A stored name that matches no entry leaves the selection as it was, null for a new
        // model.
        jComboBox.setSelectedItem(oldSelection);
        jComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Writes the selected display name as text; choosing the first entry stores "".
                catalogField.setFallbackValue((String) jComboBox.getSelectedItem());
            }
        });
        return jComboBox;
    }


    protected JComponent getInitialValueComponent() {
        final JComboBox jComboBox = new JComboBox(new MyComboBoxModel(fieldEditorDialog.getCatalogField().getCatalogFieldEnumListValueContainer()));
        jComboBox.setRenderer(new ColorCellRenderer(jComboBox));
        String oldSelection = catalogField.getInitialValue();
        jComboBox.setSelectedItem(oldSelection);
        jComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                catalogField.setInitialValue((String) jComboBox.getSelectedItem());
            }
        });
        return jComboBox;
    }


    /**
     * Entries are computed on demand: index 0 is the empty entry and index i is the name of enum
     * key i-1. For example keys [3, 7] give size 3, with the name of 3 at index 1.
     */
    class MyComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private final static String NO_VALUE = "";
        CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer;
        List enumIDs;
        String selectedObj = null;

        public MyComboBoxModel(CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer) {
            this.catalogFieldEnumListValueContainer = catalogFieldEnumListValueContainer;
            enumIDs                                 = catalogFieldEnumListValueContainer.getEnumKeys();
        }


        /**
         * Accepts the empty entry or a name that equals one of the enum names; any other object,
         * including null, leaves the selection unchanged. The range -1, -1 marks a change of
         * selection only, not of the entries.
         */
        public void setSelectedItem(Object anItem) {
            if (NO_VALUE.equals(anItem)) {
                selectedObj = NO_VALUE;
                fireContentsChanged(this, -1, -1);
            }
            for (Iterator iterator = enumIDs.iterator();
                 iterator.hasNext();) {
                Integer integer = (Integer) iterator.next();
                String  val     = catalogFieldEnumListValueContainer.getEnumName(integer, Preferences.CUMULUS_LANGUAGE_ID);
                if ((val != null) && val.equals(anItem)) {
                    selectedObj = val;
                    fireContentsChanged(this, -1, -1);
                }
            }
        }


        public Object getSelectedItem() {
            return selectedObj;
        }


        public int getSize() {
            // One more than the number of keys, to make room for the empty entry at index 0.
            return enumIDs.size() + 1;
        }


        public Object getElementAt(int index) {
            if (index == 0) {
                return NO_VALUE;
            } else {
                Integer intObj = (Integer) enumIDs.get(index - 1);
                return catalogFieldEnumListValueContainer.getEnumName(intObj, Preferences.CUMULUS_LANGUAGE_ID);
            }
        }
    }
}
