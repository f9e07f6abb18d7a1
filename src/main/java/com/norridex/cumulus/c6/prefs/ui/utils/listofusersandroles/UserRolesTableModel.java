package com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.fieldvalue.UserUIDFieldValue;
import com.norridex.cumulus.utils.Str;

import java.util.HashMap;
import java.util.Map;

/**
 * The table model.
 */
public class UserRolesTableModel extends DefaultTableModel<UserRolesListEntry> {
    /** the bundle helper */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(
            UserRolesTableModel.class.getClassLoader(), "preferences");

    /**
     * Entries are indexed by unique ID so getUserRolesListEntry avoids a scan. Add and remove keep
     * this map in step with the element list. Adding a second entry with the same ID leaves only
     * the latest one in the map.
     */
    private Map<String, UserRolesListEntry> dataMap;
    private Server server;

    /**
     * The constructor.
     */
    public UserRolesTableModel(Server server) {
        // The header order must match the column indices used below: 0 is type, 1 is name.
        super(new String[]{bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.header.type.label"),
                bundleHelper.getStringFromBundle(
                        "prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.header.name.label")});
        dataMap = new HashMap<String, UserRolesListEntry>();
        this.server = server;
    }

    /**
     * Returns the element at the specified position in this table model.
     *
     * @param userRolesListEntry the object.
     * @param col                the column number.
     * @return the object at the specified position.
     * @see javax.swing.table.TableModel#getValueAt(int,int)
     */
    public Object getValueAtInternal(UserRolesListEntry userRolesListEntry, int col) {
        switch (col) {
            case 0:
                return userRolesListEntry.getType();
            case 1:
                return userRolesListEntry.getDisplayName();
        }
        // Any column other than 0 or 1 yields null.
        return null;
    }

    /**
     * Returns the class of the elements in the specified column.
     *
     * @param col the column number.
     * @return the column class.
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClassInternal(int col) {
        switch (col) {
            case 0:
                return UserRolesListEntry.Type.class;
            case 1:
                return String.class;
        }
        return Object.class;
    }

    public UserRolesListEntry getUserRolesListEntry(String uid) {
        return dataMap.get(uid);
    }

    /**
     * Adds a value to the valuemap and as element of the valuelist.
     *
     * @param userRolesListEntry the object to add
     */
    public void addUserRolesListEntry(UserRolesListEntry userRolesListEntry) {
        // resolve the user uid into a name.
        if (Str.isEmpty(userRolesListEntry.getDisplayName())) {
            // The unique ID is shown as a placeholder name. It stays if the lookup throws
            // CumulusException.
            userRolesListEntry.setDisplayName(userRolesListEntry.getUniqueID());
            // The server lookup runs on its own thread so this call returns at once.
            // fireTableDataChanged redraws the table once the name arrives.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        userRolesListEntry.setDisplayName(
                                UserUIDFieldValue.getDisplayString(server, userRolesListEntry.getUniqueID()));
                        UserRolesTableModel.this.fireTableDataChanged();
                    } catch (CumulusException e) { /* ignore */ }
                }
            }
            ).start();
        }
        // The entry is added immediately, before its name is resolved.
        dataMap.put(userRolesListEntry.getUniqueID(), userRolesListEntry);
        super.addElement(userRolesListEntry);
    }

    /**
     * Removes a value from the valuemap and the valuelist.
     *
     * @param selectedEntry the object to remove
     */
    public void removeUserRolesListEntry(UserRolesListEntry selectedEntry) {
        dataMap.remove(selectedEntry.getUniqueID());
        super.removeElement(selectedEntry);
    }

    /**
     * Returns the rendering hints for this table.
     *
     * @return The rendering hint instance.
     */
    public TableRenderingHints getTableRenderingHints() {
        return new TableRenderingHints() {
            public double[] getColumnsResizeWeight() {
                // The type column keeps its width, and the name column takes all extra space.
                return new double[]{0,      // type
                        1};    // name
            }

            public TableRendererEditor[] getTableRendererEditors() {
                // Only the type column gets a custom renderer; the name column keeps the default.
                return new TableRendererEditor[]{
                        new TableRendererEditor(bundleHelper.getStringFromBundle(
                                "prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.header.type.label"),
                                new EntryTypeCellRenderer())};
            }
        };
    } // end getTableRenderingHints
} // end class UserRolesTableModel
