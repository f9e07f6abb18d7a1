/*
 * Base class for this wizard's panels. It supplies the Next, Previous and Cancel button labels
 * from the preferences resource bundle, and subclasses reuse the static bundleHelper for their own
 * texts.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardPanel;

public abstract class DefaultWizardPanel extends WizardPanel
{
    /**
     * Created once for all panels, looking up the preferences bundle through this class's loader.
     */
    protected static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultWizardPanel.class.getClassLoader(), "preferences");

	@Override
	public String getNextButtonLabel()
	{
		return bundleHelper.getStringFromBundle("prefs.dialog.next.label");
	}

	@Override
	public String getPreviousButtonLabel()
	{
		return bundleHelper.getStringFromBundle("prefs.dialog.previous.label");
	}

	@Override
	public String getCancelButtonLabel()
	{
		return bundleHelper.getStringFromBundle("prefs.dialog.cancel.label");
	}
}
