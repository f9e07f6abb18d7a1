package com.norridex.cumulus.c6.prefs.ui.utils.events;

import java.util.EventObject;

/**
 * The set change event.
 *
 */
public class SetChangeEvent extends EventObject {

    private String setName;

    /**
     * Creates a new instance of SetChangeEvent.
     *
     * @param source  The set change source.
     * @param setName The set name.
     */
    public SetChangeEvent(Object source, String setName) {
        // EventObject throws IllegalArgumentException on a null source, so every event needs a
        // sender.
        super(source);
        this.setName = setName;
    }

    /**
     * Returns the set name.
     *
     * @return The set name.
     */
    public String getSetName() {
        return setName;
    }

} // end class SetChangeEvent
