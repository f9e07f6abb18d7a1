/*
 * Edits an enum field's initial and fallback values as two checkable lists of the field's enum
 * names. The stored form is a comma-separated list of enum keys, and fillModel turns it into
 * checked items. Each list's change listener turns the checked items back into text on
 * catalogField. Both lists are built together on the first request for either one and then reused.
 * A hierarchy listener reloads a list from the field whenever its showing state changes, so edits
 * made elsewhere reappear. multipleValuesStateChanged sets whether a list allows several checked
 * entries, from the field's current setting.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableItem;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableList;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableModel;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * <code>FieldValues</code> impl for C6_Enum fields.
 *
 *
 */
public class FieldValuesEnumImpl
        extends FieldValuesPlainImpl {
    private static final Logger log = Logging.getLogger(FieldValuesEnumImpl.class);

    /**
     * Built lazily by init; init tests only this field, so it also stands in for
     * fallbackValueList.
     */
    private CheckableList initialValueList;
    private CheckableList fallbackValueList;

    public FieldValuesEnumImpl(FieldEditorDialog fieldEditorDialog) {
        super(fieldEditorDialog);
    }


    /**
     * Builds both lists the first time either getter is called; after that each getter returns the
     * same component.
     */
    private void init() {
        if (initialValueList == null) {
            initInitialValuesList();
            initFallbackValuesList();
        }
    }


    protected boolean hasInitialValue() {
        return true;
    }


    /**
     * Fill, weight and insets let the list take the spare space in the layout, with its label at
     * the top left.
     */
    protected int getInitialValueComponentFill() {
        return GridBagConstraints.BOTH;
    }


    protected int getInitialValueLabelOrientation() {
        return GridBagConstraints.NORTHWEST;
    }


    protected double getInitialValueComponentWeightHorizontal() {
        return 1.0;
    }


    protected double getInitialValueComponentWeightVertical() {
        return 1.0;
    }


    protected boolean needsScrollPaneForFallbackValueComponent() {
        return true;
    }


    protected boolean needsScrollPaneForInitialValueComponent() {
        return true;
    }


    protected Insets getInitialValueComponentInsets() {
        return new Insets(4, 5, 0, 5);
    }


    protected JComponent getInitialValueComponent() {
        init();
        return initialValueList;
    }


    protected JComponent getFallbackValueComponent() {
        init();
        return fallbackValueList;
    }


    /**
     * Single or multiple checking follows the field's current setting; multipleValuesStateChanged
     * updates it later.
     */
    private void initInitialValuesList() {
        final CheckableModel listModel = new CheckableModel();

        initialValueList = new CheckableList(listModel, catalogField.isMultipleValuesStringEnum());
        initialValueList.setVisibleRowCount(2);
        fillModel(listModel, catalogField.getInitialValue());
        // Observe changes in list
        initialValueList.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int count = listModel.getSize();
                List<CheckableItemWithKey> activeEntries = new ArrayList<CheckableItemWithKey>(count);
                for (int i = 0; i < count; i++) {
                    CheckableItemWithKey currentItem = (CheckableItemWithKey) listModel.getElementAt(i);
                    if (currentItem.isActive()) {
                        activeEntries.add(currentItem);
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (CheckableItemWithKey checkableItemWithKey : activeEntries) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(checkableItemWithKey.getKey().intValue());
                }
                catalogField.setInitialValue(sb.toString());
            }
        });
        // Observe whether the list gets visible again
        initialValueList.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // The bit test matches both showing and hiding, so the model is rebuilt from the
                // stored value on each of them.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                    // Clearing first keeps the entries from being duplicated when the model is
                    // filled again.
                    listModel.clear();
                    fillModel(listModel, catalogField.getInitialValue());
                }
            }
        });
    }


    /**
     * Mirrors initInitialValuesList but reads and writes the fallback value.
     */
    private void initFallbackValuesList() {
        final CheckableModel listModel = new CheckableModel();

        fallbackValueList = new CheckableList(listModel, catalogField.isMultipleValuesStringEnum());
        fallbackValueList.setVisibleRowCount(2);
        fillModel(listModel, catalogField.getFallbackValue());
        // Observe changes in list
        fallbackValueList.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int count = listModel.getSize();
                List<CheckableItemWithKey> activeEntries = new ArrayList<CheckableItemWithKey>(count);
                for (int i = 0; i < count; i++) {
                    CheckableItemWithKey currentItem = (CheckableItemWithKey) listModel.getElementAt(i);
                    if (currentItem.isActive()) {
                        activeEntries.add(currentItem);
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (CheckableItemWithKey checkableItemWithKey : activeEntries) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(checkableItemWithKey.getKey().intValue());
                }
                catalogField.setFallbackValue(sb.toString());
            }
        });
        // Observe whether the list gets visible again
        fallbackValueList.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                    listModel.clear();
                    fillModel(listModel, catalogField.getFallbackValue());
                }
            }
        });
    }


    /**
     * A null value leaves every item unchecked. Each comma-separated token that is not an integer
     * is logged and skipped, so "2,x,5" checks keys 2 and 5. Items follow the order of getEnumKeys
     * and use names in Preferences.CUMULUS_LANGUAGE_ID. Keys in the stored text that are not enum
     * keys are ignored.
     */
    private void fillModel(CheckableModel listModel, String values) {
        List<Integer> initialVals = new ArrayList<Integer>();
        if (values != null) {
            // Determine values which should be pre-selected in list
            StringTokenizer tokenizer = new StringTokenizer(values, ",");

            while (tokenizer.hasMoreTokens()) {
                try {
                    initialVals.add(Integer.valueOf(tokenizer.nextToken()));
                } catch (NumberFormatException e) {
                    log.warn(e.getMessage(), e);
                }
            }
        }
        // Fill list
        CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer =
                catalogField.getCatalogFieldEnumListValueContainer();
        List<Integer> enumKeys = catalogFieldEnumListValueContainer.getEnumKeys();
        for (Integer key : enumKeys) {
            String enumName = catalogFieldEnumListValueContainer.getEnumName(key, Preferences.CUMULUS_LANGUAGE_ID);
            CheckableItemWithKey checkableItemWithKey = new CheckableItemWithKey(key, enumName);
            if (initialVals.contains(key)) {
                checkableItemWithKey.setActive(true);
            }
            listModel.addCheckableItem(checkableItemWithKey);
        }
    }


    /**
     * Lists not built yet are skipped; they pick up the setting from the field when init builds
     * them.
     */
    void multipleValuesStateChanged() {
        boolean multipleValuesStringEnum = catalogField.isMultipleValuesStringEnum();
        if (initialValueList != null) {
            initialValueList.setMultipleValues(multipleValuesStringEnum);
        }
        if (fallbackValueList != null) {
            fallbackValueList.setMultipleValues(multipleValuesStringEnum);
        }
    }

    /**
     * One checkable list entry for an enum key and its display name.
     */
    private static class CheckableItemWithKey implements CheckableItem {
        private boolean active;
        private final String  enumName;
        private final Integer key;

        public CheckableItemWithKey(Integer key, String enumName) {
            this.enumName = enumName;
            this.key      = key;
            active        = false;
        }


        public boolean isActive() {
            return active;
        }


        public void setActive(boolean value) {
            active = value;
        }


        public String getLabel() {
            return enumName;
        }


        public Integer getKey() {
            return key;
        }


        /**
         * Equality and hash use only the key, so two items with the same key but different names
         * are equal.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if ((o == null) || (getClass() != o.getClass())) return false;

            CheckableItemWithKey that = (CheckableItemWithKey) o;

            return key.equals(that.key);
        }


        public int hashCode() {
            return key.hashCode();
        }
    }
}
