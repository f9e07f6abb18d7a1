/*
 * Abstract base for the catalog field editor dialogs. The constructor stores the catalog, layout,
 * field list, field and session, derives isCuDBEngineCatalog and sets the title. It then calls
 * initComponents, which calls the subclass factories createGeneralTab, createFieldValuesTab and
 * createAdditionalTabs. Because these calls run from the base constructor, before any subclass
 * constructor body, the factories may rely only on base fields. The tabs are added in a fixed
 * order: general, optional field values, additional tabs, then field linking when it is supported.
 * The selected tab is saved in cleanupDialog and restored at the end of initComponents. The static
 * getFieldEditorDialog picks the concrete subclass from the field type and value interpretation.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedActivator;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedTabbedPane;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.FieldLinking;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class FieldEditorDialog extends AbstractDialog {

	private static final Logger	log	= Logging.getLogger(FieldEditorDialog.class);
	protected static final BundleHelper bundleHelper = BundleHelper.getInstance(FieldEditorDialog.class.getClassLoader(), "preferences");
	/**
	 * Node for the remembered tab index, obtained with the runtime class from getClass(), so the
	 * node follows each concrete subclass's package.
	 */
	Preferences prefs = Preferences.userNodeForPackage(getClass());
	private static final String KEY_FIELD_EDITOR_SELECTED_TAB = "FIELD EDITOR SELECTED TAB";
	
	public static final int RECORD = 0;
	public static final int CATEGORY = 1;
	
	protected JButton okButton;
	protected JButton cancelButton;
	protected CatalogField catalogField;
	protected DelayedTabbedPane tabbedPane;
	protected JPanel general;
	protected JPanel fieldValues;
	protected AdditionalTabDescriptor[] additionalPanels;
	protected FieldLinking fieldLinking;
	protected CatalogTemplateLayout catalogTemplateLayout;
	protected CatalogFieldList catalogFieldList;
	protected com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
	protected Catalog catalog;
	protected CumulusSession cumulusSession;
	/**
	 * Defaults to true and is recomputed only when the layout is a CatalogSettingsRoot.
	 */
	protected boolean isCuDBEngineCatalog = true;
	

	public FieldEditorDialog(Dialog parent, boolean modal, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList, CatalogField catalogField, com.norridex.cumulus.c6.prefs.ui.Preferences preferences) {
		super(parent, modal);
		this.catalog = catalog;
		this.catalogTemplateLayout = catalogTemplateLayout;
		
		// For any other layout, the engine check is skipped and the flag stays true.
		if (catalogTemplateLayout instanceof CatalogSettingsRoot) {
			CatalogSettingsRoot catalogSettingsRoot = (CatalogSettingsRoot)catalogTemplateLayout;
			isCuDBEngineCatalog = GUID.UID_SELECTOR_CUE.equals(catalogSettingsRoot.getInfo().getDatabaseEngine());
		}
		this.catalogFieldList = catalogFieldList;
		this.catalogField = catalogField;
		this.preferences = preferences;
		// Must be assigned before initComponents, because supportsFieldLinking reads the session.
		this.cumulusSession = preferences.getCumulusSession();
		
		// The field name is formatted into the title in the CUMULUS_LANGUAGE_ID language.
		setTitle(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.title.label",
				false, new Object[] {catalogField.getName(com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID)}));
		
		// Runs after every base field is set; subclass fields are still at their defaults at this
		// point.
		initComponents();
		
		installDefaultClosingActions();
	}

	public boolean isCuDBEngineCatalog() {
		return isCuDBEngineCatalog;
	}

	public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences() {
		return preferences;
	}

	public CatalogField getCatalogField() {
		return catalogField;
	}
	
	public Catalog getCatalog() {
		return catalog;
	}
	
	public CatalogTemplateLayout getCatalogTemplateLayout() {
		return catalogTemplateLayout;
	}

	public CatalogFieldList getCatalogFieldList() {
		return catalogFieldList;
	}

	/**
	 * Builds the tabbed content and the button row.
	 */
	protected void initComponents() {
		Container contentPane = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPane.setLayout(gbl);

		//create
		tabbedPane = new DelayedTabbedPane();
		tabbedPane.setMinimumSize(new Dimension(0, 0));
		// The order of these calls, together with the addTab calls below, fixes the tab order that
		// the saved index refers to.
		general = createGeneralTab();
		fieldValues = createFieldValuesTab();
		additionalPanels = createAdditionalTabs();
		
		//add
		tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.general.label"), general);

		// A subclass that returns null gets no field values tab.
		if (fieldValues != null) {
			tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.fieldvalues.label"), fieldValues);
		}

		if (additionalPanels != null) {
			for (AdditionalTabDescriptor  additionalTabDescriptor : additionalPanels) {
				JPanel panel = additionalTabDescriptor.getPanel();
				// A descriptor's panel takes precedence; without one, its DelayedActivator is
				// handed to the pane and builds the component on demand.
				if (panel != null) {
					tabbedPane.addTab(additionalTabDescriptor.getTabName(), panel);
				} else {
					tabbedPane.addTab(additionalTabDescriptor.getTabName(), additionalTabDescriptor.getDelayedActivator());
				}
			}
		}
		
		// Field linking is always added last, after all subclass tabs.
		if (supportsFieldLinking()) {
			fieldLinking = new FieldLinking(this);
			tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.fieldlinking.label"), fieldLinking);
		}

		
		// Both buttons must exist before they are placed into the button group during layout
		// below.
		createOkButton();
		createCancelButton();

		//layout
		LayoutHelper.setGridBagConstraintsAndAdd(contentPane, tabbedPane, gbl, gbc, 
				new Insets(5,5,5,5), 0, 0, 1, 1, 1, GridBagConstraints.CENTER, 1.0d, 1.0d);
		
		// The button row sits in grid row 1, anchored east, with zero weight, so all extra space
		// goes to the tab pane in row 0.
		LayoutHelper.setGridBagConstraintsAndAdd(contentPane, ComponentHelper.createButtonGroup(new JButton[]{ okButton, cancelButton }), gbl, gbc, 
				new Insets(5,5,5,5), 0, 1, 1, 1, 0, GridBagConstraints.EAST, 0.0d, 0.0d);
		
		// restore the last selected tab
		int selected = prefs.getInt(KEY_FIELD_EDITOR_SELECTED_TAB, 0);
		// An out-of-range index resets to 0. For example, a saved 3 in a dialog with only 2 tabs
		// (valid range 0 to 1) selects the first tab.
		if ( (selected > (tabbedPane.getTabCount() - 1)) || (selected < 0) )
			selected = 0;

		if(selected < tabbedPane.getTabCount())
			tabbedPane.setSelectedIndex(selected);
	}

	/**
	 * Record field lists always support linking; category field lists need the session to have the
	 * CATEGORY_SEARCH feature.
	 */
	protected boolean supportsFieldLinking() {
		return catalogFieldList.getFieldListMode() == CatalogFieldList.FieldListMode.RECORD_FIELD_LIST
				|| cumulusSession.getHasFeature(Feature.CATEGORY_SEARCH);
	}

	@Override
	protected void cleanupDialog() {
			// Stored here and read back by the next dialog's initComponents.
			prefs.putInt(KEY_FIELD_EDITOR_SELECTED_TAB, tabbedPane.getSelectedIndex());
	}
	
	/**
	 * These three factories are invoked from the base constructor, so they run before subclass
	 * field initializers.
	 */
	protected abstract JPanel createGeneralTab();	
	protected abstract JPanel createFieldValuesTab();
	/**
	 * May return null, or descriptors that each carry either a panel or a delayed activator.
	 */
	protected abstract AdditionalTabDescriptor[] createAdditionalTabs();
	
	
	/**
	 * create Ok button 
	 */
	protected void createOkButton() {
		// The inherited Enter action drives the button, and registering it as the root pane
		// default lets Enter trigger it.
		okButton = new JButton(EXECUTE_ENTER_ACTION);
		okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
		getRootPane().setDefaultButton(okButton);
	}
	
	protected void createCancelButton() {
		// Bound to the inherited Escape action.
		cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
		cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
	}

	/**
	 * Creates the editor dialog matching the field's type and value interpretation.
	 */
	public static FieldEditorDialog getFieldEditorDialog(JDialog parentDialog, com.norridex.cumulus.c6.prefs.ui.Preferences preferences, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, 
			CatalogFieldList catalogFieldList, CatalogField catalogField) {
			
		// Stays null for any field type not matched by the switch, so callers can receive null.
		FieldEditorDialog fieldEditorDialog = null;
		GUID guid = catalogField.getGUID();
		int valueInterpretation = catalogField.getValueInterpretation();
		switch (catalogField.getFieldType()) {
		case 0 :
			// The catalog-name field is routed to the special-fields editor instead of the generic
			// one for this type.
			if (GUID.UID_REC_CATALOG_NAME.equals(guid)) {
				fieldEditorDialog = new FieldEditorDialogSpecialFieldsImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			} else {
				fieldEditorDialog = new FieldEditorDialogStringImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			}
			break;

		case 1 :
			fieldEditorDialog = new FieldEditorDialogBooleanImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			break;

		case 2 :
			// Interpretation 6 selects the time-only editor and 5 the date-only editor; each of
			// these branches breaks on its own.
			if (valueInterpretation == 6) {
				fieldEditorDialog = new FieldEditorDialogTimeOnlyImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
				break;
			} else if (valueInterpretation == 5) {
				fieldEditorDialog = new FieldEditorDialogDateOnlyImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
				break;
			}
			// other interpretations are handled like numeric fields
		case 3 :
		case 9 :
			// For types 2, 3 and 9, the record-ID field goes to the special-fields editor and
			// every other field goes to the initial-and-fallback editor.
			if (GUID.UID_REC_RECORD_ID.equals(guid)) {
				fieldEditorDialog = new FieldEditorDialogSpecialFieldsImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			} else {
				fieldEditorDialog = new FieldEditorDialogPlainWithInitialAndFallbackValueImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			}
			break;

		case 4 : 
			fieldEditorDialog = new FieldEditorDialogDateImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			break;

		case 5 :
		case 6 :
		case 8 :
			fieldEditorDialog = new FieldEditorDialogPlainImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			break;

		case 7 :
			// Every branch of this inner switch returns directly, so type 7 never reaches the
			// shared return below.
			switch (valueInterpretation) {
			case 8 : 
				fieldEditorDialog = new FieldEditorDialogLabelImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
				return fieldEditorDialog;

			case 9 :
				fieldEditorDialog = new FieldEditorDialogRatingImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
				return fieldEditorDialog;
				
			default :
				fieldEditorDialog = new FieldEditorDialogEnumImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
				return fieldEditorDialog;
			}

		// Type 10 is routed to the table editor.
		case 10 :
			fieldEditorDialog = new FieldEditorDialogTableImpl(parentDialog, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
			break;
		}

		return fieldEditorDialog;
	}
	
	/**
	 * Describes one subclass-supplied tab. Each constructor fills either the panel or the
	 * activator, and initComponents uses the panel when it is non-null.
	 */
	protected static final class AdditionalTabDescriptor{
		private String tabName;
		private DelayedActivator delayedActivator;
		private Icon tabIcon;
		private JPanel panel;
		
		public AdditionalTabDescriptor(String tabName, Icon tabIcon, JPanel panel) {
			this.tabIcon = tabIcon;
			this.tabName = tabName;
			this.panel  = panel;
		}
		
		public AdditionalTabDescriptor(String tabName, Icon tabIcon, DelayedActivator delayedActivator) {
			this.tabIcon = tabIcon;
			this.tabName = tabName;
			this.delayedActivator = delayedActivator;
		}
		
		public DelayedActivator getDelayedActivator() {
			return delayedActivator;
		}
		public JPanel getPanel() {
			return panel;
		}
		public Icon getTabIcon() {
			return tabIcon;
		}
		public String getTabName() {
			return tabName;
		}
	}
}
