/*
 * Keeps the per-catalog asset handling entries stored as child packs of one list pack, handing out
 * AssetHandlingSetAdvancedEntry wrappers by catalog name. Lookups go through the inherited
 * registry first; on a miss, every child pack not yet registered is wrapped and registered under
 * its name and index. createAssetHandlingSetAdvancedEntry reuses an entry with the same name or
 * appends a new pack, and remove drops an entry by its name.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.log.Logging;
import com.norridex.cumulus.utils.Str;
import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AssetHandlingSetsAdvancedSettingsList extends ListPackManager {

    private static Logger log = Logging.getLogger(AssetHandlingSetsAdvancedSettingsList.class);

    public AssetHandlingSetsAdvancedSettingsList(JPack core) {
        super(core, null);
    }

    /**
     * Names come back in pack order; a child without a name contributes null, and a child that
     * cannot be fetched is logged and left out, so the list can be shorter than countItems().
     */
    public List getAssetHandlingSetAdvancedEntryNames() {
        List result = new ArrayList();
        int maxSize = coreData.countItems();
        for (int i = 0; i < maxSize; i++) {
            try {
                result.add(AssetHandlingSetAdvancedEntry.readName(coreData.getPackageAt(i)));
            } catch (JPack.NoSuchElementException e) {
                log.error("shouldnt happen: " + e.getMessage(), e);
            }
        }

        return result;
    }


    /**
     * The result follows the order of getAssetHandlingSetAdvancedEntryNames, one lookup per name.
     */
    public List getAssetHandlingSetAdvancedEntries() {
        List names = getAssetHandlingSetAdvancedEntryNames();
        List result = new ArrayList(names.size());
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            result.add(getAssetHandlingSetAdvancedEntry(name));
        }
        return result;
    }

    public AssetHandlingSetAdvancedEntry getAssetHandlingSetAdvancedEntry(String name) {
        AssetHandlingSetAdvancedEntry assetHandlingSetAdvancedEntry = (AssetHandlingSetAdvancedEntry) getBaseManager(name);
        if (assetHandlingSetAdvancedEntry == null) {

            JPack core = null;
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                    log.error("shouldnt happen: " + e.getMessage(), e);
                }
                String foundName = AssetHandlingSetAdvancedEntry.readName(core);

                // Only packs not yet registered are wrapped, so existing wrappers keep their
                // registration; a match needs a non-empty name equal to the request, compared
                // case-sensitively, and the first match is kept.
                if (!isRegistered(foundName)) {
                    AssetHandlingSetAdvancedEntry entryTemp = new AssetHandlingSetAdvancedEntry(core);
                    register(foundName, i, entryTemp);
                    if (!Str.isEmpty(foundName) && foundName.equals(name) && assetHandlingSetAdvancedEntry == null) {
                        assetHandlingSetAdvancedEntry = entryTemp;
                    }
                }
            }
        }
        return assetHandlingSetAdvancedEntry;
    }


    public AssetHandlingSetAdvancedEntry createAssetHandlingSetAdvancedEntry(String name) {
        // Looking up first means asking for an existing name returns that entry and adds no second
        // pack.
        AssetHandlingSetAdvancedEntry entry = getAssetHandlingSetAdvancedEntry(name);
        if (entry == null) {
            entry = new AssetHandlingSetAdvancedEntry(JPack.newRecordPack());
            entry.setName(name);
            int newpos = append(entry.getPack());
            // Registers the new entry under its name and the position append returned, as the scan
            // in getAssetHandlingSetAdvancedEntry does for existing packs.
            register(name, newpos, entry);
        }
        return entry;
    }


    public void remove(AssetHandlingSetAdvancedEntry entry) {
        super.remove(entry.getName());

    }


}
