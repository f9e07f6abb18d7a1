/*
 * Presents redundant-field entries as table rows. Column 0 is the grouping key, column 1 the GUID
 * to normalize to, and each later column the field GUID of the catalog that catalogForColumn
 * assigns to it. Only column 1 is editable, through a combo box that is rebuilt for every edit
 * from the row's entry. It lists "do not normalize" and each distinct GUID annotated with the
 * catalogs using it, and setValueAtInternal turns the chosen text back into a GUID. setActionTable
 * must be called before any edit, because the editor looks up the row's entry through the table.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.steppedcombobox.SteppedComboBox;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

// TableModel
class RedundantEntryTableModel extends DefaultTableModel<RedundantEntry> {
    private CatalogSettings catalogSettings;
    /**
     * Maps a column index of 2 or more to a catalog ID. It is the same map the scan step filled.
     */
    private Map<Integer, Integer> catalogForColumn;
    private ActionTable<RedundantEntry> actionTable;


    RedundantEntryTableModel(CatalogSettings catalogSettings, String[] colNames, ArrayList<RedundantEntry> redundantEntries, Map<Integer, Integer> catalogForColumn) {
        super(colNames, redundantEntries);
        this.catalogSettings = catalogSettings;
        this.catalogForColumn = catalogForColumn;
    }

    public void setActionTable(ActionTable<RedundantEntry> actionTable) {
        this.actionTable = actionTable;
    }

    protected Object getValueAtInternal(RedundantEntry obj, int col) {
        // Column 0 returns the key built by the scan, so the field name cell also carries the
        // type.
        switch (col) {
            case 0 :
                return obj.getFieldName();
            case 1:
                GUID normalizedGUID = obj.getNormalizedGUID();
                // A null choice is shown as the same "do not normalize" label that the combo
                // offers at index 0.
                if (normalizedGUID==null) {
                    return  DefaultWizardPanel.bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.action.donotnormalize.header.label"); //$NON-NLS-1$
                } else {
                    return normalizedGUID.toString();
                }
            default:
                // Returns null for a catalog that has no field in this group.
                Integer catalogID = catalogForColumn.get(col);
                GUID fieldGUID = obj.getFieldsToNormalize().get(catalogID);
                if (fieldGUID != null) {
                    return fieldGUID.toString();
                } else {
                    return null;
                }
        }
    }

    protected Class getColumnClassInternal(int col) {
        return String.class;
    }

    protected boolean isCellEditableInternal(int row, int col) {
        // Only the normalized GUID column can be edited; the catalog columns are read-only.
        return col==1;
    }

    public void setValueAtInternal(RedundantEntry obj, Object value, int col) {
        // Combo items have the form "GUID (catalog names)", so the text is cut at " (" before
        // parsing. If the value is null or parsing throws, the entry falls back to null, meaning
        // do not normalize.
        try {
            String text = value.toString();
            int end = text.indexOf(" ("); //$NON-NLS-1$
            if (end >= 0) {
                text = text.substring(0, end);
            }
            obj.setNormalizedGUID(new GUID(text));
        } catch(Exception e) {
            obj.setNormalizedGUID(null);
        }
    }

    protected TableRenderingHints getTableRenderingHints() {
        return new TableRenderingHints() {
            public double[] getColumnsResizeWeight() {
                return null;
            }

            public TableRendererEditor[] getTableRendererEditors() {
                // A new combo is created each time the hints are requested, and it is shared by
                // the single editor returned below.
                JComboBox editorCombo = new SteppedComboBox();

                editorCombo.putClientProperty("JComboBox.isTableCellEditor", true); //$NON-NLS-1$
                editorCombo.setBorder(null);

                return new TableRendererEditor[] {

                    // Normalized field GUID
                    new TableRendererEditor((String) columnNames.get(1), new DefaultCellEditor(editorCombo) {
                        // Rebuilds the combo's items for each edit, because each row offers
                        // different GUIDs.
                        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                            JComboBox jComboBox = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);

                            RedundantEntry redundantEntry = (RedundantEntry) actionTable.getEntry(row);
                            Map<Integer, GUID> fieldsToNormalize = redundantEntry.getFieldsToNormalize();
                            // relie GUIDs et noms de catalog
                            Map<GUID,StringBuilder> guidsAvailable = new HashMap<GUID, StringBuilder>();
                            // Groups catalogs by GUID. For example, 1→A, 2→B, 3→A yields "A (Cat1,
                            // Cat3" and "B (Cat2", with item order following HashMap order.
                            for (Map.Entry<Integer,GUID> entry : fieldsToNormalize.entrySet()) {
                                StringBuilder stringBuilder = guidsAvailable.get(entry.getValue());
                                if (stringBuilder == null) {
                                    stringBuilder = new StringBuilder(entry.getValue().toString());
                                    stringBuilder.append(" ("); //$NON-NLS-1$
                                    stringBuilder.append(catalogSettings.getCatalogSettingsRoot(entry.getKey()).getCatalogName());
                                    guidsAvailable.put(entry.getValue(), stringBuilder);
                                } else {
                                    stringBuilder.append(", "); //$NON-NLS-1$
                                    stringBuilder.append(catalogSettings.getCatalogSettingsRoot(entry.getKey()).getCatalogName());
                                }
                            }

                            // One extra slot holds the "do not normalize" item at index 0.
                            String[] modelData = new String[guidsAvailable.size()+1];

                            int index = 0;
                            modelData[index++] = DefaultWizardPanel.bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.scanningforredundancy.action.donotnormalize.header.label");

                            // Index 0 stays selected when no GUID is chosen or none of the items
                            // matches.
                            int initialSelected = 0;

                            // select the normalized GUID
                            GUID selectedEntry = redundantEntry.getNormalizedGUID();

                            for (StringBuilder stringBuilder : guidsAvailable.values()) {
                                // The closing parenthesis is added only here, because a builder
                                // may still receive more catalog names during the grouping loop.
                                stringBuilder.append(')');
                                modelData[index] = stringBuilder.toString();
                                // Matches on the GUID text at the start of the item, which is the
                                // same part that setValueAtInternal cuts out again.
                                if (selectedEntry != null && modelData[index].startsWith(selectedEntry.toString())) {
                                    initialSelected = index;
                                }
                                index++;
                            }

                            jComboBox.setModel(new DefaultComboBoxModel<String>(modelData));
                            jComboBox.setSelectedIndex(initialSelected);

                            return jComboBox;
                        }
                    })
                };
            }
        };
    }
}
