/*
 * Wraps one quick search field pack holding a field UID and a display name. The static readUID
 * gives the list a lowercased UID straight from a raw pack, returning null when the key is missing
 * or cannot be read, while getGUID returns the stored value with its case unchanged.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

public class QuickSearchField extends BaseManager {

    private static final int KEY_GUID = JPack.buildKey("GUID");

    private static final int KEY_NAME = JPack.buildKey("FNam");


    public QuickSearchField(JPack coreData) {
        super(coreData, null);
    }


    static String readUID(JPack core) {
        try {
            if (!core.hasItem(KEY_GUID)) {
                return null;
            } else {
                //force lowercase (shouldnt be needed)
                return core.getString(KEY_GUID).toLowerCase();
            }
        } catch (JPack.NoSuchElementException noe) {
            return null;
        }

    }

    public String getGUID() {
        return getOption(KEY_GUID, (String) null);
    }

    void setUID(String fieldUID) {
        setOption(KEY_GUID, fieldUID);
    }

    public String getName() {
        return getOption(KEY_NAME, (String) null);
    }

    void setName(String name) {
        setOption(KEY_NAME, name);
    }
}
