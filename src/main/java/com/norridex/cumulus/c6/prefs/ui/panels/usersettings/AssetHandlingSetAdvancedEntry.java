/*
 * Wraps one record pack of per-catalog settings: a catalog name, the asset handling sets for
 * cataloging and access, a permission template and an ask-on-cataloging flag, all read and written
 * through the inherited option accessors. The static readName lets a list pull the name from a raw
 * pack without building a wrapper, and the hasChanged flag records edits made through the setters.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

public class AssetHandlingSetAdvancedEntry extends BaseManager {

    public static final int CATALOG_NAME = JPack.buildKey("CNam");
    public static final int SET_FOR_CAT = JPack.buildKey("AHSC");//asset handling set to use during cataloging
    public static final int SET_FOR_ACCESS = JPack.buildKey("AHSA");//asset handling set to use during access
    public static final int ASK_FOR_CAT_SET = JPack.buildKey("AskC");
    public static final int TEMPLATE_FOR_CAT = JPack.buildKey("PTmC");//permission template to use during cataloging

    /**
     * Set only by the two asset-handling-set setters and setAskAssetHandlingSetForCataloging;
     * setName and setCatalogOpen leave it untouched, and nothing here resets it to false.
     */
    private boolean hasChanged = false;
    /**
     * Kept only in this object and never written to the pack, so it does not survive beyond the
     * wrapper.
     */
    private boolean catalogIsOpen = false;

    /**
     * Package-private, so entries are created by same-package code such as the settings list, over
     * a pack it already holds or has just made.
     */
    AssetHandlingSetAdvancedEntry(JPack coreData) {
        super(coreData, null);
    }

    public void setCatalogOpen(boolean value) {
        catalogIsOpen = value;
    }

    public boolean getCatalogIsOpen() {
        return catalogIsOpen;
    }


    public String getName() {
        return getOption(CATALOG_NAME, (String) null);
    }

    void setName(String name) {
        setOption(CATALOG_NAME, name);
    }


    public String getAssetHandlingSetForCataloging() {
        return getOption(SET_FOR_CAT, (String) null);
    }

    public String getAssetHandlingSetForAccess() {
        return getOption(SET_FOR_ACCESS, (String) null);
    }

    public String getPermissionTemplateForCataloging() {
        return getOption(TEMPLATE_FOR_CAT, (String) null);
    }


    public void setSimpleAssetHandlingSetForCataloging(String value) {
        hasChanged = true;
        setOption(SET_FOR_CAT, value);
    }

    public void setSimpleAssetHandlingSetForAccess(String value) {
        hasChanged = true;
        setOption(SET_FOR_ACCESS, value);
    }

    public boolean getAskAssetHandlingSetForCataloging() {
        // Passes true as the fallback value, so a pack without this key reads as asking for the
        // set during cataloging.
        return getOption(ASK_FOR_CAT_SET, true);
    }


    public void setAskAssetHandlingSetForCataloging(boolean b) {
        hasChanged = true;
        setOption(ASK_FOR_CAT_SET, b);
    }


    public boolean hasChanged() {
        return hasChanged;
    }


    /**
     * Returns null both when the pack has no name item and when reading it throws
     * NoSuchElementException, so callers see a single missing-name case.
     */
    public static String readName(JPack core) {
        if (core.hasItem(CATALOG_NAME)) {
            try {
                return core.getString(CATALOG_NAME);
            } catch (JPack.NoSuchElementException noe) {
                return null;
            }
        } else {
            return null;
        }
    }
}
