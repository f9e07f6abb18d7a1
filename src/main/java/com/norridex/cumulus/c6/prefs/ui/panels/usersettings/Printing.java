package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The panel showing the printing options of the user settings
 *
 */
public class Printing extends JPanel {


    // S T A T I C --------------------------------------------------------

    private static final Logger log = Logging.getLogger(Printing.class);

    /**
     * Loaded once per class from the "preferences" bundle and shared by every Printing panel.
     */
    private static final BundleHelper bundleHelper;
    static {
        bundleHelper = BundleHelper.getInstance(
                Printing.class.getClassLoader(), "preferences");
    }


    // P R I V A T E ------------------------------------------------------

    private UserSettingsGeneralPack generalSettings;


    // C O N S T R U C T O R -----------------------------------------------

    /**
     * Creates a Printing panel
     * @param userSettings the user settings to access
     */
    public Printing(UserSettings userSettings) {
        // The panel keeps the general settings pack and writes straight into it. Toggling the
        // checkbox changes the setting at once, not on a later apply.
        generalSettings = userSettings.getGeneralSettings();

        // create GUI
        initComponents();
    }


    // P R I V A T E  METHODS----------------------------------------------

    /**
     * Creates the gui
     */
    private void initComponents() {
        // layout
        GridBagLayout gblr = new GridBagLayout();
        GridBagConstraints gbcr = new GridBagConstraints();
        setLayout(gblr);

        // A 5 pixel empty margin on every side keeps the titled border off the dialog edge.
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        JPanel printOptionsPanel = new JPanel(new GridLayout(1,1));
        // The checkbox starts from the current stored value, so reopening the panel shows what was
        // saved.
        final JCheckBox printHires = new JCheckBox(
            bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.printing.useassetsforthumbnails.label", false),
            generalSettings.isHiResPrintingEnabled());
        printOptionsPanel.add(printHires);
        printOptionsPanel.setBorder(BorderFactory.createTitledBorder(
            bundleHelper.getStringFromBundle("prefs.dialog.usersettings.printing.bordertitle.label", false)));
        // Reads isSelected() rather than the event's state change, so the stored value always
        // matches what the checkbox shows.
        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                generalSettings.setHiResPrintingEnabled(printHires.isSelected());
            }
        };
        printHires.addItemListener(itemListener);
        // Weights of 1.0 with a NORTHWEST anchor and horizontal fill stretch the group across the
        // width and pin it to the top. Extra height stays empty below it.
        LayoutHelper.setGridBagConstraintsAndAdd(this, printOptionsPanel, gblr, gbcr,
                new Insets(0, 0, 0, 0), 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0);
    }


    // P U B L I C  METHODS -----------------------------------------------

    /**
     * Sets whether all childs are enabled
     * @param value true to enabled all childs
     */
    public void setChildsEnabled(boolean value) {
        // Recursive, so the checkbox inside the nested titled panel is disabled along with the
        // panel.
        ComponentHelper.setEnabledRecursive(this, value);
    }

    /**
     * Destroy this panel. Remove all objects and references that were
     * possibly created with this panel.
     */
    public void destroy() {
        // Removes only the child components. The settings pack reference stays in this panel.
        removeAll();
    }
} // class
