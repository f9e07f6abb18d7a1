package com.norridex.cumulus.c6.prefs.ui.utils;

/**
* Class which describes a view. This class is used to hold a view id
* and the view label which is put in view combo boxes.
*
*/
public class ViewDescriptor {

    /**
     * The name of the view
     */
    protected String viewLabel;

    /**
     * The id of the view
     */
    protected String viewID;

    /**
     * Init with the label and an affiliated id
     * @param viewLabel the description
     * @param viewID the id
     */
    public ViewDescriptor(String viewLabel, String viewID) {
        this.viewLabel = viewLabel;
        this.viewID = viewID;
    }
    
    /**
     * Returns the view id
     * @return the view id
     */
    public String getViewID() {
        return viewID;
    }

    /**
     * Returns the view name
     * @return the view label
     */
    public String getViewLabel() {
        return viewLabel;
    }

    /**
     * Combo boxes render the label. The id stays hidden and is read with getViewID().
     */
    public String toString() {
        return viewLabel;
    }
}
