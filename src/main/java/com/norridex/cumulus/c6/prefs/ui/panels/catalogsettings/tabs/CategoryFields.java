/*
 * Supplies the category-field wording for the shared Fields panel. Each overridden getter returns
 * one label, dialog title or delete warning, looked up by key in the "preferences" resource
 * bundle. The constructor passes its four arguments unchanged to Fields.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

public class CategoryFields extends Fields
{
	/**
	 * Static, so all instances share one helper. It loads the bundle through this class's class
	 * loader, so the "preferences" bundle must be reachable from that loader.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(CategoryFields.class.getClassLoader(),"preferences");

	public CategoryFields(Preferences preferences, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList)
	{
		super(preferences, catalog, catalogTemplateLayout, catalogFieldList);
	}

	@Override
	protected String getActionTableBorderTitle()
	{
		// These keys use the same paths as RecordFields, with categoryfields in place of
		// recordfields, so the two tabs' bundle entries stay parallel.
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.border.label"));
	}

	@Override
	protected String getPropertiesLabel()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.properties.label"));
	}

	@Override
	protected String getAddFieldLabel()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.addfield.label"));
	}

	@Override
	protected String getAddFieldDialogTitle()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.addfielddialog.title.label"));
	}

	@Override
	protected String getDeleteFieldLabel()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.delete.label"));
	}

	@Override
	protected String getDeleteFieldFromCatalogWarning()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.delete.warning.label"));
	}

	@Override
	protected String getDeleteFieldFromTemplateWarning()
	{
		// Unlike the other getters, this key sits under the catalogtemplates prefix rather than
		// catalogsettings, so renaming catalogsettings keys leaves this warning untouched.
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.defaultview.categoryfields.actions.delete.warning.label"));
	}

	@Override
	protected String getDeleteFieldWarningTitle()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.delete.warning.title.label"));
	}

	@Override
	protected String getDeleteFieldSelectionPopupTitle()
	{
		return(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.categoryfields.actions.delete.popup.title.label"));
	}
}
