package com.norridex.cumulus.c6.prefs.ui.utils.fieldlists;

import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.ListPackWrapper;
import com.norridex.cumulus.utils.Str;

import java.util.Set;
import java.util.TreeSet;

/**
 * List of field lists.
 *
 * @see ListPackWrapper
 */
public class FieldLists extends ListPackWrapper {

    public FieldLists(JPack coreData) {
        super(coreData);
    }

    /**
     * Retrieves the names of all lists available.
     *
     * @param includeLRULists whether or not to include last recently used field lists
     * @return a (sorted) set of field list names
     */
    public Set<String> getFieldListNames(boolean includeLRULists) {
        // TreeSet sorts the names and merges duplicates.
        Set<String> result = new TreeSet<String>();
        int maxSize = countOptions();
        for (int i = 0; i < maxSize; ++i) {
            // LRU lists are left out unless includeLRULists is true.
            if (includeLRULists || !FieldList.readIsLRUList(coreData.getPackageAt(i))) {
                result.add(FieldList.readName(coreData.getPackageAt(i)));
            }
        }
        return result;
    }

    public void deleteFieldList(String name) {
        this.remove(name);
    }

    /**
     * Creates a new list or returns the already present list using the given name.
     *
     * @param newName the name of the list
     * @param isLRU   if the new list is to be a last recently used list
     */
    public FieldList create(String newName, boolean isLRU) { // throws InvalidParameterException
        // Empty names are rejected because getFieldList never matches an empty name, so such a
        // list could not be found again.
        if (Str.isEmpty(newName)) {
            throw new InvalidParameterException("Empty name not allowed.");
        }
        // If a list with this name exists, it is returned unchanged and isLRU is ignored.
        FieldList fieldList = this.getFieldList(newName);
        if (fieldList == null) {
            fieldList = new FieldList(JPack.newRecordPack());
            fieldList.setName(newName);
            fieldList.setLRUList(isLRU);
            // Registering the name with its index lets later getFieldList calls find it without
            // scanning.
            int pos = this.append(fieldList.getPack());
            this.register(newName, pos, fieldList);
        }
        return fieldList;
    }

    public FieldList getFieldList(String name) {
        // On a cache miss, every pack is scanned and each unregistered one is registered as a side
        // effect. A name that is not present costs a full scan on every call.
        FieldList fieldList = (FieldList)this.getPackWrapper(name);
        if (fieldList == null) {
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; ++i) {
                JPack core = coreData.getPackageAt(i);
                String foundName = FieldList.readName(core);
                if (!this.isRegistered(foundName)) {
                    FieldList fieldListTemp = new FieldList(core);
                    this.register(foundName, i, fieldListTemp);
                    // Only the first matching list is returned.
                    if (fieldList == null && !Str.isEmpty(foundName) && foundName.equals(name)) {
                        fieldList = fieldListTemp;
                    }
                }
            }
        }
        return fieldList;
    }

} // end class FieldLists
