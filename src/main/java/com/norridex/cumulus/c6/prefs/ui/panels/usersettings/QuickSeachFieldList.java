package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickSeachFieldList extends ListPackManager {

    /**
     * UIDs in record order. This stays null until getFieldUIDs first runs, and addField and
     * removeField keep it in step afterwards.
     */
    private List fieldUIDsCache = null;    

    QuickSeachFieldList(JPack core) {
        super(core, null);
    }

    /**
     * get the UIDs of all quicksearch fields
     * @return all UIDs
     */
    public List getFieldUIDs() {
        if (fieldUIDsCache == null) {
            fieldUIDsCache = new ArrayList();

            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                    //ignore
                }
                // readUID lowercases, so the cache holds lowercase UIDs. It holds null where a
                // record has no readable GUID.
                String fieldUID = QuickSearchField.readUID(core);

                fieldUIDsCache.add(fieldUID);
            }
        }
        return fieldUIDsCache;
    }

    /**
     * get all quicksearch field objects
     * @return all quicksearch field objects
     */
    public List getFields() {
        List fieldUIDs = getFieldUIDs();
        List result = new ArrayList(fieldUIDs.size());
        for (Iterator iterator = fieldUIDs.iterator(); iterator.hasNext();) {
            String fieldUID = (String) iterator.next();
            result.add(getField(fieldUID));
        }
        return result;
    }

    /**
     * get a quick search field by UID
     * @param guid field UID
     * @return the quick search field, or null if not found
     */
    public QuickSearchField getField(String guid) {
        // The scan below compares case-insensitively, so a mixed-case guid still finds its record.
        // All unregistered records are registered along the way.
        QuickSearchField quickSearchField = (QuickSearchField) getBaseManager(guid);
        if (quickSearchField == null) {
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                    //ignore
                }
                String tempUID = QuickSearchField.readUID(core);

                if (!isRegistered(tempUID)) {
                    QuickSearchField tempQuickSearchField = new QuickSearchField(core);
                    register(tempUID, i, tempQuickSearchField);
                    if (quickSearchField == null && !Str.isEmpty(tempUID) && tempUID.equalsIgnoreCase(guid)) {
                        quickSearchField = tempQuickSearchField;
                    }
                }
            }
        }
        return quickSearchField;
    }

    /**
     * create a new quicksearch field configuration
     * @param fieldUID field UID  (lowercase)
     * @param fieldName field name to display
     * @return the created QuickSearchField object
     */
    public QuickSearchField addField(String fieldUID, String fieldName) {
        // This call also makes sure the cache exists before the add below. The contains check
        // compares exactly against lowercased UIDs, so fieldUID must be lowercase to avoid a
        // duplicate.
        List list = getFieldUIDs();
        if (list.contains(fieldUID)) {
            //already on the list
            return getField(fieldUID);
        }

        JPack newPack = JPack.newRecordPack();
        QuickSearchField rf = new QuickSearchField(newPack);
        rf.setUID(fieldUID);
        rf.setName(fieldName);

        //add to the list
        int newpos = super.append(rf.getPack());
        register(fieldUID, newpos, rf);
        // Keeps the cache matching the new record without a rescan.
        fieldUIDsCache.add(fieldUID);

        return rf;
    }


    /**
     * remove a quicksearch field configuration
     * @param quickSeachField object to remove
     */
    public void removeField(QuickSearchField quickSeachField) {
        // Uses the stored GUID as is, not lowercased.
        String fieldUID = quickSeachField.getGUID();
        super.remove(fieldUID);
        // If the cache was never built, it is later built from the remaining records.
        if (fieldUIDsCache != null) {
            fieldUIDsCache.remove(fieldUID);
        }
    }
}
