package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.Preferences.CatalogDescriptor;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeAdapter;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel of the user settings that defines which asset handling sets the
 * user catalogs with and accesses the assets with: the same sets for all
 * catalogs, or sets per catalog. Update Records and Update Assets start with
 * the set for cataloging.
 *
 */
public class AssetHandlingSetDefinitions extends JPanel {


    // S T A T I C --------------------------------------------------------

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(
            AssetHandlingSetDefinitions.class.getClassLoader(), "preferences");

    // the modes of the general settings
    private static final int MODE_SAME_FOR_ALL_CATALOGS = 0;
    private static final int MODE_PER_CATALOG = 1;


    // P R I V A T E ------------------------------------------------------

    private Preferences preferences;
    private UserSettingsGeneralPack generalSettings;
    private List<CatalogDescriptor> catalogs;
    private List<String> assetHandlingSetNames;

    private JComboBox catalogChooser;
    private JComboBox catalogingSetChooser;
    private JComboBox accessSetChooser;
    private JCheckBox askForCatalogingSet;

    // true while the choosers show the values of another catalog or mode
    private boolean loading = false;


    // C O N S T R U C T O R -----------------------------------------------

    /**
     * Creates the panel
     * @param userSettings the user settings to access
     */
    public AssetHandlingSetDefinitions(UserSettings userSettings) {
        preferences = userSettings.getPreferences();
        generalSettings = userSettings.getGeneralSettings();
        catalogs = preferences.getViewableCatalogNames();
        assetHandlingSetNames = preferences.getAssetHandlingSetNames();

        // create GUI
        initComponents();

        // follow the sets added, renamed and removed on the Asset Handling Sets page
        preferences.getSetChangeManager().addAssetHandlingSetChangeListener(new SetChangeAdapter() {
            @Override
            public void setAdded(SetChangeEvent event) {
                setsChanged(null);
            }

            @Override
            public void setRemoved(SetChangeEvent event) {
                setsChanged(null);
            }

            @Override
            public void setRenamed(SetChangeEvent event) {
                setsChanged(event.getSetName());
            }
        });
    }


    // P R I V A T E  METHODS----------------------------------------------

    /**
     * Creates the gui
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel content = new JPanel(new GridBagLayout());
        int row = 0;

        final JRadioButton sameForAll = new JRadioButton(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.sameforall.label", false),
                generalSettings.getAssetHandlingSetModeChoice() == MODE_SAME_FOR_ALL_CATALOGS);
        final JRadioButton perCatalog = new JRadioButton(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.percatalog.label", false),
                generalSettings.getAssetHandlingSetModeChoice() == MODE_PER_CATALOG);
        ButtonGroup modes = new ButtonGroup();
        modes.add(sameForAll);
        modes.add(perCatalog);

        catalogChooser = new JComboBox(catalogs.toArray());
        catalogingSetChooser = new JComboBox(assetHandlingSetNames.toArray());
        accessSetChooser = new JComboBox(assetHandlingSetNames.toArray());
        askForCatalogingSet = new JCheckBox(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.askforcatalogingset.label", false));

        content.add(sameForAll, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        content.add(perCatalog, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        content.add(catalogChooser, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        content.add(new JLabel(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.cataloging.label", false)),
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        content.add(catalogingSetChooser, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        content.add(new JLabel(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.access.label", false)),
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        content.add(accessSetChooser, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        content.add(askForCatalogingSet, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 0), 0, 0));
        content.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle(
                "prefs.dialog.usersettings.assethandlingsetdefinitions.bordertitle.label", false)));
        add(content, BorderLayout.NORTH);

        ItemListener modeListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    generalSettings.setAssetHandlingSetModeChoice(perCatalog.isSelected() ? MODE_PER_CATALOG : MODE_SAME_FOR_ALL_CATALOGS);
                    showDefinition();
                }
            }
        };
        sameForAll.addItemListener(modeListener);
        perCatalog.addItemListener(modeListener);
        catalogChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showDefinition();
                }
            }
        });
        ItemListener definitionListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!loading) {
                    storeDefinition();
                }
            }
        };
        catalogingSetChooser.addItemListener(definitionListener);
        accessSetChooser.addItemListener(definitionListener);
        askForCatalogingSet.addItemListener(definitionListener);

        showDefinition();
    }

    /**
     * @return the entry of the chosen catalog when the sets are defined per
     * catalog, else null
     */
    private AssetHandlingSetAdvancedEntry getCatalogEntry(boolean create) {
        CatalogDescriptor catalog = (CatalogDescriptor) catalogChooser.getSelectedItem();
        if (generalSettings.getAssetHandlingSetModeChoice() != MODE_PER_CATALOG || catalog == null) {
            return null;
        }
        AssetHandlingSetsAdvancedSettingsList entries = generalSettings.getAdvancedSettingsList();
        AssetHandlingSetAdvancedEntry entry = create
                ? entries.createAssetHandlingSetAdvancedEntry(catalog.getName())
                : entries.getAssetHandlingSetAdvancedEntry(catalog.getName());
        if (entry != null) {
            entry.setCatalogOpen(true);
        }
        return entry;
    }

    /**
     * Offers the sets as they are now; the definitions that named a set that is
     * gone name it under its new name, or no set
     * @param newName the new name of a renamed set, else null
     */
    private void setsChanged(String newName) {
        List<String> names = preferences.getAssetHandlingSetNames();
        for (String name : assetHandlingSetNames) {
            if (!names.contains(name)) {
                replaceSet(name, newName);
            }
        }
        assetHandlingSetNames = names;
        loading = true;
        catalogingSetChooser.setModel(new DefaultComboBoxModel(names.toArray()));
        accessSetChooser.setModel(new DefaultComboBoxModel(names.toArray()));
        showDefinition();
    }

    /**
     * Lets the definitions of all modes and catalogs that name the old set name
     * the new one instead
     */
    private void replaceSet(String oldName, String newName) {
        if (oldName.equals(generalSettings.getSimpleAssetHandlingSetForCataloging())) {
            generalSettings.setSimpleAssetHandlingSetForCataloging(newName);
        }
        if (oldName.equals(generalSettings.getSimpleAssetHandlingSetForAccess())) {
            generalSettings.setSimpleAssetHandlingSetForAccess(newName);
        }
        for (Object object : generalSettings.getAdvancedSettingsList().getAssetHandlingSetAdvancedEntries()) {
            AssetHandlingSetAdvancedEntry entry = (AssetHandlingSetAdvancedEntry) object;
            if (oldName.equals(entry.getAssetHandlingSetForCataloging())) {
                entry.setSimpleAssetHandlingSetForCataloging(newName);
            }
            if (oldName.equals(entry.getAssetHandlingSetForAccess())) {
                entry.setSimpleAssetHandlingSetForAccess(newName);
            }
        }
    }

    /**
     * Shows the sets of the chosen mode, and of the chosen catalog
     */
    private void showDefinition() {
        loading = true;
        boolean perCatalog = generalSettings.getAssetHandlingSetModeChoice() == MODE_PER_CATALOG;
        catalogChooser.setEnabled(perCatalog && isEnabled());
        if (perCatalog) {
            AssetHandlingSetAdvancedEntry entry = getCatalogEntry(false);
            catalogingSetChooser.setSelectedItem(entry != null ? entry.getAssetHandlingSetForCataloging() : null);
            accessSetChooser.setSelectedItem(entry != null ? entry.getAssetHandlingSetForAccess() : null);
            askForCatalogingSet.setSelected(entry == null || entry.getAskAssetHandlingSetForCataloging());
        } else {
            catalogingSetChooser.setSelectedItem(generalSettings.getSimpleAssetHandlingSetForCataloging());
            accessSetChooser.setSelectedItem(generalSettings.getSimpleAssetHandlingSetForAccess());
            askForCatalogingSet.setSelected(generalSettings.getSimpleAskAssetHandlingSetForCataloging());
        }
        loading = false;
    }

    /**
     * Keeps the sets shown in the chosen mode, and for the chosen catalog
     */
    private void storeDefinition() {
        String catalogingSet = (String) catalogingSetChooser.getSelectedItem();
        String accessSet = (String) accessSetChooser.getSelectedItem();
        AssetHandlingSetAdvancedEntry entry = getCatalogEntry(true);
        if (entry != null) {
            entry.setSimpleAssetHandlingSetForCataloging(catalogingSet);
            entry.setSimpleAssetHandlingSetForAccess(accessSet);
            entry.setAskAssetHandlingSetForCataloging(askForCatalogingSet.isSelected());
        } else {
            generalSettings.setSimpleAssetHandlingSetForCataloging(catalogingSet);
            generalSettings.setSimpleAssetHandlingSetForAccess(accessSet);
            generalSettings.setSimpleAskAssetHandlingSetForCataloging(askForCatalogingSet.isSelected());
        }
    }


    // P U B L I C  METHODS -----------------------------------------------

    /**
     * Sets whether all childs are enabled
     * @param value true to enabled all childs
     */
    public void setChildsEnabled(boolean value) {
        ComponentHelper.setEnabledRecursive(this, value);
    }
} // class
