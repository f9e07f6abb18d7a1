/*
 * Assembles a three-step modal wizard over the given catalog settings, in the order catalog
 * selection, redundancy scan and work panel, and shows it. The string constants are keys into the
 * map the steps pass data through: the redundancy step reads ID_CATALOGS and writes ID_FIELDS and
 * the ID_NORMALIZE_ flags.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardDialog;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;

import java.awt.Dimension;

public class NormalizeFields {

    /**
     * Supplies the localized dialog title from the "preferences" bundle, loaded through this
     * class's class loader.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(NormalizeFields.class.getClassLoader(), "preferences");

    // initial value
    public static final String ID_CATALOGS = "ID_CATALOGS";
    // user selection
	public static final String ID_FIELDS   = "ID_FIELDS";
	/**
	 * Each ID_NORMALIZE_ key maps to the Boolean state of one additional-option checkbox in the
	 * redundancy step.
	 */
	public static final String ID_NORMALIZE_RVS   = "ID_NORMALIZE_RVS";
	public static final String ID_NORMALIZE_MT   = "ID_NORMALIZE_MT";
	public static final String ID_NORMALIZE_CT   = "ID_NORMALIZE_CT";
	public static final String ID_NORMALIZE_PS   = "ID_NORMALIZE_PS";
	public static final String ID_NORMALIZE_QUERIES   = "ID_NORMALIZE_QUERIES";
	public static final String ID_NORMALIZE_LIVE_FILTER   = "ID_NORMALIZE_LIVE_FILTER";

    private CatalogSettings catalogSettings;

    public NormalizeFields(CatalogSettings catalogSettings) {
        this.catalogSettings = catalogSettings;
    }

    public void go() {
        // The order of the add calls fixes the step order, and each step gets the same manager so
        // it can refresh the wizard.
        WizardManager wizardManager = new WizardManager();
        wizardManager.add(new CatalogSelector(wizardManager, catalogSettings));
        wizardManager.add(new RedundancyChecker(wizardManager, catalogSettings));
        wizardManager.add(new DoWorkPanel(wizardManager, catalogSettings));
        // The anonymous subclass exists only to make getPrefsKey return NormalizeFields.class.
        WizardDialog wizardDialog = new WizardDialog(catalogSettings.getPreferences(), true, bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.title.label", false), wizardManager) {
            @Override
            protected Class getPrefsKey() {
                return NormalizeFields.class;
            }
        };
        // The dialog cannot shrink below 500 by 400 pixels.
        wizardDialog.showDialogAndKeepMinimumSize(new Dimension(500, 400));
    }
}
