/*
 * Hosts the editing tabs for one print set, a document settings tab and a layout tab, each given
 * this panel and the print set. The tab pane is built in the constructor. A close listener on the
 * shared preferences then writes the selected tab index to a per-user preference node when they
 * close, and the next construction reads it back and reselects that tab. Tabs call fireSizeChanged
 * to notify the ChangeListeners registered here.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.PrintSets;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.DocumentSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.Layout;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.prefs.PrintSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefaultView extends ReconfigurablePanel implements BaseSubView {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");

    /**
     * The node comes from the package of the runtime class, so a subclass in another package would
     * remember its tab under a different node.
     */
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
    private static final String LRU_SELECTED_TAB = "LRU_SELECTED_TAB";

    private PrintSets printSets;

    private PrintSet printSet;

    private JTabbedPane jTabbedPane = null;

    private ChangeEvent changeEvent = null;

    public DefaultView(PrintSets printSets, PrintSet printSet) {

        this.printSets = printSets;
        this.printSet = printSet;

        initComponents();

        // Registered after initComponents, so jTabbedPane already exists when closing runs; the
        // index saved here is what initComponents reads on the next build.
        printSets.getPreferences().addCloseListener(new CloseListener() {

            public void closing(CloseEvent event) {
                if (jTabbedPane != null) {
                    int idx = jTabbedPane.getSelectedIndex();
                    preferencesLRU.putInt(LRU_SELECTED_TAB, idx);
                }
            }

            public void closed(CloseEvent event) {
            }
        });
    }

    public void setChildsEnabled(boolean value) {
        ComponentHelper.setEnabledRecursive(this, value);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        int globalRow = 0;

        jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.printsets.defaultview.tabs.documentsettings.label"),
                new DocumentSettings(this, printSet));
        jTabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.printsets.defaultview.tabs.layout.label"),
                new Layout(this, printSet));
        add(jTabbedPane, new GridBagConstraints(0, globalRow, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        int jumpTo = preferencesLRU.getInt(LRU_SELECTED_TAB, 0);
        // Clamps a stored index beyond the tab range to the last tab: with two tabs, a stored 5
        // gives min(5, 1) = 1, and the default 0 selects the first tab.
        jTabbedPane.setSelectedIndex(Math.min(jumpTo, jTabbedPane.getTabCount() - 1));
    }

    public void addSizeChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeSizeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    public void fireSizeChanged() {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList keeps class/listener pairs in one flat array, so the loop steps by two
        // from the last pair and calls the newest listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // One event is created on first use and reused for every later call, since its
                // source is always this panel.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    public void destroy() {
        removeAll();
    }

    @Override
    public Dimension getPreferredSize() {
        // Reports the minimum size as the preferred one, so the enclosing layout sizes this view
        // to what its tabs need at least.
        return super.getMinimumSize();
    }

    public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences() {
        return printSets.getPreferences();
    }
}
