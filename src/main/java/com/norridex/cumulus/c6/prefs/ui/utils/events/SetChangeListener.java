package com.norridex.cumulus.c6.prefs.ui.utils.events;

import java.util.EventListener;

/**
 * The set change listener.
 *
 */
public interface SetChangeListener extends EventListener {

    /**
     * The set has been removed.
     *
     * @param event The set remove event.
     */
    public void setRemoved(SetChangeEvent event);

    /**
     * The set has been added.
     *
     * @param event The set add event.
     */
    public void setAdded(SetChangeEvent event);

    /**
     * The set has been renamed.
     *
     * @param event The set rename event.
     */
    public void setRenamed(SetChangeEvent event);


    /**
     * The set has been set as default.
     *
     * @param event The set-as-default event.
     */
    public void setSetAsDefault(SetChangeEvent event);

} // end interface SetChangeListener
