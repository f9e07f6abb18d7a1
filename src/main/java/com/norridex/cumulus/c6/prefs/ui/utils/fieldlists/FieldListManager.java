package com.norridex.cumulus.c6.prefs.ui.utils.fieldlists;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistryImpl;
import com.norridex.cumulus.prefs.FallbackProvider;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

/**
 * This class implements the field list manager.
 *
 * @see RecordPackWrapper
 */
public class FieldListManager extends RecordPackWrapper {
    /** the module id */
    private static final String MODULE_UID = "{9949e8cd-0ce4-4dc8-9800-c1cc2ff95153}";

    private static final int KEY_LISTS = JPack.buildKey("List");

    private CumulusSession cumulusSession;

    /**
     * Creates a new instance of FieldListManager
     * @param cumulusSession the session used to load and save the preferences
     */
    public FieldListManager(CumulusSession cumulusSession) {
        // The preferences are loaded once, here. Later changes stay in this pack until save writes
        // the whole pack back under MODULE_UID.
        super(GeneralEJPRegistryImpl.getInstance().getPreferencesAsJPack(cumulusSession,
                MODULE_UID));
        this.cumulusSession = cumulusSession;
    }

    public void save() {
        GeneralEJPRegistryImpl.getInstance().setPreferences(cumulusSession, MODULE_UID, getPack());
    }

    public FieldLists getFieldLists() {
        // The wrapper is created on first use and registered, so repeated calls return the same
        // FieldLists instance.
        FieldLists fieldLists = (FieldLists)this.getPackWrapper(KEY_LISTS);
        if (fieldLists == null) {
            fieldLists = new FieldLists(this.getOption(KEY_LISTS, FallbackProvider.getListPackFallback()));
            this.register(KEY_LISTS, fieldLists);
        }
        return fieldLists;
    }

} // end class FieldListManager
