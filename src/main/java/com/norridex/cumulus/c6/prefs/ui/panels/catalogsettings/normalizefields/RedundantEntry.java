/*
 * Holds one group of same-named, same-typed fields across catalogs as a map from catalog ID to
 * field GUID, plus the GUID chosen to replace them all. A null chosen GUID means the group is left
 * unchanged.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.cumulus.GUID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RedundantEntry {
    private String fieldName;
    private GUID normalizedGUID;
    private Map<Integer, GUID> fieldsToNormalize=new HashMap<Integer, GUID>();


    /**
     * The first field found seeds both the map and the chosen GUID.
     */
    RedundantEntry(String fieldName, int catalogID, GUID normalizedGUID) {
        this.fieldName = fieldName;
        this.normalizedGUID = normalizedGUID;
        putEntry(catalogID, normalizedGUID);
    }

    /**
     * Keeps one GUID per catalog, so a second field with the same key in the same catalog replaces
     * the first.
     */
    public void putEntry(int catalogID, GUID catalogFieldGUID) {
        fieldsToNormalize.put(catalogID, catalogFieldGUID);
    }


    public String getFieldName() {
        return fieldName;
    }

    public GUID getNormalizedGUID() {
        return normalizedGUID;
    }

    //以最频繁使用的 GUID 为 正确的 GUID
    public void normalizeGUID() {
        Map<GUID, Integer> summedUp = new HashMap<GUID, Integer>();
        // The current choice starts as leader with count 1, so another GUID must occur twice to
        // displace it. With 1→A, 2→B, 3→B and A current, B reaches 2 and wins; with 1→A, 2→B it
        // stays A. From null, the first GUID seen wins, and ties go to whichever reaches the count
        // first in map order.
        GUID maxCountGUID = normalizedGUID;
        int maxCount = normalizedGUID==null?0:1;
        for (GUID guid : fieldsToNormalize.values()) {
            Integer countObj = summedUp.get(guid);
            int count=1;
            if (countObj!=null){
                count = countObj+1;
            }
            summedUp.put(guid, count);
            if (count>maxCount) {
                maxCountGUID = guid;
                maxCount = count;
            }
        }
        normalizedGUID = maxCountGUID;
    }

    public void setNormalizedGUID(GUID normalizedGUID) {
        this.normalizedGUID = normalizedGUID;
    }

    // check if there are at least two different GUIDs for the same field
    public boolean canBeNormalized() {
        // Returns false when only one catalog has the field or when all catalogs share one GUID.
        Set<GUID> testSet = new HashSet<GUID>(fieldsToNormalize.values());
        return testSet.size()>1;
    }

    public Map<Integer, GUID> getFieldsToNormalize() {
        // Returns the live map, which the table model and the editor read directly.
        return fieldsToNormalize;
    }
}
