package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel implementation that is able to display different subpanels.
 * The subpanels must be registered with the <em>registerPanel()</em> method.
 *
  */
public class ReconfigurablePanel extends JPanel {


    // P R I V A T E ------------------------------------------------------

    protected Map<Object, JPanel> panelRegistry =
        new HashMap<Object, JPanel>(5);


    // P U B L I C  METHODS -----------------------------------------------

    /**
     * Registers a new subpanel.
     * @param key a unique identifier for the subpanel
     * @param panel the panel to register
     */
    protected void registerPanel(Object key, JPanel panel) {
        // An existing panel under the same key is replaced.
        panelRegistry.put(key, panel);
    }

    /**
     * Retrieves a registered subpanel
     * @param key the unique identifier for the panel
     * @return the requested panel reference or <em>null</em>
     * if no such panel is registered
     */
    protected JPanel getPanel(Object key) {
        return panelRegistry.get(key);
    }
  
    /**
     * Removes a subpanel from the registry
     * @param key the unique identifier for the panel to be removed
     * @return the removed panel or <em>null</em> if no panel with the given
     * key exists
     */
    protected JPanel unregisterPanel(Object key) {
        return panelRegistry.remove(key);
    }

    /**
     * The preferred size is the per-axis maximum over this panel and every registered subpanel,
     * even ones not currently shown. Switching subpanels therefore never resizes the container.
     * For example, own 100x50 with subpanels 200x30 and 80x90 gives 200x90.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dom = super.getPreferredSize();
        Iterator<JPanel> it = panelRegistry.values().iterator();
        while(it.hasNext()) {
            Dimension panelPrefSize = it.next().getPreferredSize();
            if (panelPrefSize.width > dom.width) {
                dom.width = panelPrefSize.width;
            }
            if (panelPrefSize.height > dom.height) {
                dom.height = panelPrefSize.height;
            }
        }
        return dom;
    }

    /**
     * Takes the largest maximum on each axis, so the panel may grow as large as its biggest
     * subpanel allows.
     */
    @Override
    public Dimension getMaximumSize() {
        Dimension dom = super.getMaximumSize();
        Iterator<JPanel> it = panelRegistry.values().iterator();
        while(it.hasNext()) {
            Dimension panelMaxSize = it.next().getMaximumSize();
            if (panelMaxSize.width > dom.width) {
                dom.width = panelMaxSize.width;
            }
            if (panelMaxSize.height > dom.height) {
                dom.height = panelMaxSize.height;
            }
        }
        return dom;
    }
    
    /**
     * Takes the largest minimum on each axis, so the panel never shrinks below what any registered
     * subpanel needs.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension dom = super.getMinimumSize();
        Iterator<JPanel> it = panelRegistry.values().iterator();
        while(it.hasNext()) {
            Dimension panelMinSize = it.next().getMinimumSize();
            if (panelMinSize.width > dom.width) {
                dom.width = panelMinSize.width;
            }
            if (panelMinSize.height > dom.height) {
                dom.height = panelMinSize.height;
            }
        }
        return dom;
    }
} // class
