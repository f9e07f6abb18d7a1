package com.norridex.cumulus.c6.prefs.ui.utils.fieldlists;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.FallbackProvider;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of fields.
 *
 */
public class FieldList extends RecordPackWrapper {

    /**
     * These keys address the stored record pack. Changing them would leave previously saved names,
     * GUIDs and flags unreadable. readName and readIsLRUList read the same keys directly.
     */
    private static final int KEY_NAME = JPack.buildKey("Name");
    private static final int KEY_GUIDS = JPack.buildKey("GUID");
    private static final int KEY_LRU_LIST = JPack.buildKey("LRUL");

    public FieldList(JPack coreData) {
        super(coreData);
    }

    void setName(String name) {
        this.setOption(KEY_NAME, name);
    }

    public String getName() {
        // An unnamed list gives "" here, while readName gives null for the same record.
        return this.getOption(KEY_NAME, "");
    }

    /**
     * Checks if the field list is a "last recently used" list.
     *
     * @return true if this list has been used the recently
     */
    public boolean isLRUList() {
        // Defaults to false when the flag was never stored.
        return this.getOption(KEY_LRU_LIST, false, true);
    }

    /**
     * Marks this field list as a "last recently used" list (in case
     * it is one)
     *
     * @param value true if this list has been recently used.
     */
    public void setLRUList(boolean value) {
        this.setOption(KEY_LRU_LIST, value, true);
    }

    /**
     * Returns a new set on every call, so changing it does not change the list; use setFields to
     * store changes. Duplicate GUIDs in the pack collapse, and a missing GUID entry gives an empty
     * set.
     */
    public Set<GUID> getFields() {
        Set<GUID> result = new HashSet<GUID>();
        JPack fields = this.getOption(KEY_GUIDS, FallbackProvider.getListPackFallback());
        int cc = fields.countItems();
        for (int i = 0; i < cc; ++i) {
            result.add(fields.getGuidAt(i));
        }
        return result;
    }

    /**
     * Replaces the whole stored GUID list. Entries are written in the set's iteration order.
     */
    public void setFields(Set<GUID> fields) {
        JPack fieldPack = JPack.newListPack();
        for (GUID field : fields) {
            fieldPack.putGUIDAt(field);
        }
        this.setOption(KEY_GUIDS, fieldPack);
    }

    /**
     * Peeks into the name of a field list without having
     * to instantiate the field list itself.
     *
     * @param coreData the data of the field list
     * @return the name, or null if none is stored
     */
    public static String readName(JPack coreData) {
        // Checks hasItem first so that a record without a name yields null.
        if (coreData.hasItem(KEY_NAME)) {
            return coreData.getString(KEY_NAME);
        } else {
            return null;
        }
    }

    /**
     * Peeks into the LRU field list flag of a field list
     * without having to instantiate the field list itself.
     *
     * @param coreData the data of the field list
     * @return the LRU flag, or false if none is stored
     */
    public static boolean readIsLRUList(JPack coreData) {
        if (coreData.hasItem(KEY_LRU_LIST)) {
            return coreData.getBoolean(KEY_LRU_LIST);
        } else {
            return false;
        }
    }

    @Override
    public JPack getPack() {
        return super.getPack();
    }

}
