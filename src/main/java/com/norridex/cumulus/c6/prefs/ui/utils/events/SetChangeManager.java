package com.norridex.cumulus.c6.prefs.ui.utils.events;

import com.norridex.cumulus.utils.InvalidParameterException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The set change manager.
 *
 */
public class SetChangeManager {

    public static final int SET_ADDED = 1;
    public static final int SET_REMOVED = 2;
    public static final int SET_RENAMED = 3;
    public static final int SET_SET_AS_DEFAULT = 4;

    // the listener list
    protected Set<SetChangeListener> ahsChangeListener;
    protected Set<SetChangeListener> rvsChangeListener;
    protected Set<SetChangeListener> cvsChangeListener;
    protected Set<SetChangeListener> mdChangeListener;
    protected Set<SetChangeListener> aaChangeListener;
    protected Set<SetChangeListener> psChangeListener;
    protected Set<SetChangeListener> rfChangeListener;
    protected Set<SetChangeListener> ptChangeListener;
    protected Set<SetChangeListener> ctChangeListener;

    /**
     * Creates a new instance of the SetChangeManager.
     */
    public SetChangeManager() {
        super();

        ahsChangeListener = new HashSet<SetChangeListener>(2);
        rvsChangeListener = new HashSet<SetChangeListener>(2);
        cvsChangeListener = new HashSet<SetChangeListener>(2);
        mdChangeListener = new HashSet<SetChangeListener>(2);
        aaChangeListener = new HashSet<SetChangeListener>(2);
        psChangeListener = new HashSet<SetChangeListener>(2);
        rfChangeListener = new HashSet<SetChangeListener>(2);
        ptChangeListener = new HashSet<SetChangeListener>(2);
        ctChangeListener = new HashSet<SetChangeListener>(2);
    }


    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addAssetHandlingSetChangeListener(SetChangeListener listener) {
        ahsChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addRecordViewSetChangeListener(SetChangeListener listener) {
        rvsChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addPrintSetChangeListener(SetChangeListener listener) {
        psChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addRecordFilterChangeListener(SetChangeListener listener) {
        rfChangeListener.add(listener);
    }


    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addCategoryViewSetChangeListener(SetChangeListener listener) {
        cvsChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addMetadataTemplateChangeListener(SetChangeListener listener) {
        mdChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addPermissionTemplateChangeListener(SetChangeListener listener) {
        ptChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addAssetActionChangeListener(SetChangeListener listener) {
        aaChangeListener.add(listener);
    }

    /**
     * Adds the specified SetChangeListener to this set manager.
     *
     * @param listener The set change listener.
     */
    public void addCatalogTemplateChangeListener(SetChangeListener listener) {
        ctChangeListener.add(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeAssetHandlingSetChangeListener(SetChangeListener listener) {
        ahsChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeRecordViewSetChangeListener(SetChangeListener listener) {
        rvsChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removePrintSetChangeListener(SetChangeListener listener) {
        psChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeRecordFilterChangeListener(SetChangeListener listener) {
        rfChangeListener.remove(listener);
    }


    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeCategoryViewSetChangeListener(SetChangeListener listener) {
        cvsChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeMetadataTemplateChangeListener(SetChangeListener listener) {
        mdChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removePermissionTemplateChangeListener(SetChangeListener listener) {
        ptChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeAssetActionChangeListener(SetChangeListener listener) {
        aaChangeListener.remove(listener);
    }

    /**
     * Removes the specified SetChangeListener from this set manager.
     *
     * @param listener The set change listener.
     */
    public void removeCatalogTemplateChangeListener(SetChangeListener listener) {
        ctChangeListener.remove(listener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param listener The list of SetChangeListener
     * @param type     added, removed, renamed or set as default.
     * @param event    The event which happened.
     */
    protected void fireSetChanged(int type, SetChangeEvent event, Collection<SetChangeListener> listener) {

        for (SetChangeListener setChangeListener : listener) {
            switch (type) {

                case SET_ADDED:
                    setChangeListener.setAdded(event);
                    break;

                case SET_REMOVED:
                    setChangeListener.setRemoved(event);
                    break;

                case SET_RENAMED:
                    setChangeListener.setRenamed(event);
                    break;

                case SET_SET_AS_DEFAULT:
                    setChangeListener.setSetAsDefault(event);
                    break;

                default:
                    throw new InvalidParameterException("unknown set event type " + type);
            }
        }
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireAssetHandlingSetChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, ahsChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireRecordViewSetChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, rvsChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void firePrintSetChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, psChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireRecordFilterChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, rfChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireCategoryViewSetChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, cvsChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireMetadataTemplateChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, mdChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void firePermissionTemplateChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, ptChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireAssetActionChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, aaChangeListener);
    }

    /**
     * An event in the set has occured - fire an event to appropriate listener.
     *
     * @param type  added, removed, renamed or set as default
     * @param event The event which happened.
     */
    public void fireCatalogTemplateChanges(int type, SetChangeEvent event) {
        fireSetChanged(type, event, ctChangeListener);
    }

} // end class SetChangeManager
