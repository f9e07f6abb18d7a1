/*
 * Configures the shared set-management panel for catalog templates. It supplies bundle-based
 * labels and tooltips, the permission names checked for shared sets, the user and server item
 * managers, and the editor view built for a selected template. It also listens for catalog
 * templates added through the preferences' set change manager and inserts each new name into the
 * inherited chooser, skipping duplicates and keeping the list sorted. Changes made here are
 * broadcast through that same manager with this panel as the event source.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogtemplates.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeListener;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.utils.Str;

import java.awt.Insets;

import javax.swing.JPanel;

public class CatalogTemplates extends BasePanel {

	private static final BundleHelper	bundleHelper		= BundleHelper.getInstance(CatalogTemplates.class.getClassLoader(), "preferences");
	/**
	 * Returned by getLRUKey; it differs from the print set and permission template keys, so each
	 * panel keeps its own entry.
	 */
	private static final String			LRU_SELECTED_SET	= "LRU_SELECTED_CATALOG_TEMPLATE";

	public CatalogTemplates(Preferences preferences) {
		super(preferences);

		// The listener is registered in the constructor, so the chooser can pick up templates
		// added while this panel exists; it handles only additions.
		preferences.getSetChangeManager().addCatalogTemplateChangeListener(new SetChangeListener() {

			public void setAdded(SetChangeEvent e) {
				String setName = e.getSetName();

				// An event with an empty name leaves the chooser untouched.
				if (!Str.isEmpty(setName)) {
					// The cast assumes the chooser's model is MyComboBoxModel; any other model
					// type would throw ClassCastException here.
					MyComboBoxModel myComboBoxModel = (MyComboBoxModel) itemChooser.getModel();
					int size = myComboBoxModel.getSize();

					// This is a linear scan by name. If the name is already listed, the method
					// returns without adding, selecting or resorting, so a repeated event changes
					// nothing.
					for (int i = 0; i < size; i++) {
						String name = myComboBoxModel.getElementAt(i);

						if (setName.equals(name)) {
							return;
						}
					}

					// The order is add, then select, then resort. For example, a list of A and C
					// receiving B gets B appended and selected, and resort then moves it to give
					// A, B, C.
					itemChooser.addItem(setName);
					itemChooser.setSelectedItem(setName);

					myComboBoxModel.resort();
				}
			}

			// Removals, renames and default changes do not alter the chooser through this
			// listener.
			public void setRemoved(SetChangeEvent e) {}

			public void setRenamed(SetChangeEvent e) {}

			public void setSetAsDefault(SetChangeEvent e) {}
		});
	}

	@Override
	protected String getExportBaseFileName() {
		return "CatalogTemplates";
	}

	@Override
	protected Insets getEditorPanelInsets() {
		// The editor panel gets 10 at the top and 5 on the left; of these three panels only
		// catalog templates override the insets.
		return new Insets(10, 5, 0, 0);
	}

	@Override
	protected JPanel createConfigurationInstance(Item item) {
		// The item is cast to CatalogTemplate, so the item managers below must hold only that type
		// or this throws.
		return new DefaultView(this, (CatalogTemplate) item);
	}

	@Override
	protected void fireItemChanges(int type, String itemID) {
		// Wraps the item ID in a SetChangeEvent with this panel as source and passes the change
		// type through unchanged.
		getPreferences().getSetChangeManager().fireCatalogTemplateChanges(type, new SetChangeEvent(this, itemID));
	}

	@Override
	protected String getDeleteSetMessage(String setName) {
		// The set name fills the message's first placeholder.
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.actions.delete.dialog.message.label", new Object[] {setName});
	}

	@Override
	protected String getDeleteSetTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.actions.delete.dialog.title.label");
	}

	@Override
	protected String getInvalidNameErrorMessage() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.errors.invalidname.message.label");
	}

	@Override
	protected String getInvalidNameErrorTitle() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.errors.invalidname.title.label");
	}

	@Override
	protected String getItemChooserPrefixLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.title.label");
	}

	@Override
	protected String getItemCopyLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.copy.label");
	}

	@Override
	protected String getItemDeleteLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.delete.label");
	}

	@Override
	protected ItemManager getItemManagerServer() {
		// Shared templates come from the server settings, while user templates come from the user
		// root.
		return getPreferences().getServerRoot().getServerSettings().getCatalogTemplates();
	}

	@Override
	protected ItemManager getItemManagerUser() {
		return getPreferences().getUserRoot().getCatalogTemplates();
	}

	@Override
	protected String getItemRenameLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.rename.label");
	}

	@Override
	protected String getItemSetDefaultLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.default.label");
	}

	@Override
	protected String getItemDescriptionTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.description.tooltip.label");
	}

	@Override
	protected String getItemSetDefaultTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.default.tooltip.label");
	}

	@Override
	protected String getItemDeleteTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.delete.tooltip.label");
	}

	@Override
	protected String getItemRenameTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.rename.tooltip.label");
	}

	@Override
	protected String getItemCopyTooltip() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.selector.action.copy.tooltip.label");
	}

	@Override
	protected String getLRUKey() {
		return LRU_SELECTED_SET;
	}

	@Override
	protected String getNotEnoughPermissionsToViewSetLabel() {
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.notenoughpermissionstoviewthisset.label");
	}

	@Override
	protected String getPermissionCreateSharedSet() {
		// Permission names are fixed identifiers and are not read from the bundle, unlike the
		// texts above. Renaming one changes which right is checked.
		return "$CreateSharedCatalogTemplate";
	}

	@Override
	protected String getPermissionDeleteSharedSet() {
		return "$DeleteSharedCatalogTemplate";
	}

	@Override
	protected String getPermissionManageUserSets() {
		return "$ManageUserCatalogTemplates";
	}

	@Override
	protected String getPermissionModifySharedSet() {
		return "$ModifySharedCatalogTemplate";
	}

	@Override
	protected String getPermissionSetDefaultSharedSet() {
		return "$SetDefaultSharedCatalogTemplate";
	}

	@Override
	protected String getPermissionViewSharedSet() {
		return "$ViewSharedCatalogTemplate";
	}
}
