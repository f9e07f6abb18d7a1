/*
 * Builds the field-values tab of the catalog field editor, a panel that edits one CatalogField in
 * place: its listeners write each change straight into that field or into lists the field owns, so
 * there is no separate apply step. The constructor captures the dialog, the field and the
 * permission manager, then initComponents lays out a static section (initial value, user
 * editability, mandatory flag, validators, per-user or per-role edit restrictions) and, for
 * CuDBEngine catalogs only, a dynamic section with a formula editor, completion helpers and an
 * on-error mode. checkStaticUIState and checkDynamicUIState recompute which controls are enabled
 * from the selected mode and the checkboxes. Subclasses supply the initial and fallback value
 * components through abstract hooks and may override the layout hooks. The inner actions add or
 * remove users and roles in the restriction table, and ValidatorDialog hosts a validator's own
 * configuration panel.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.DataProvider;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.completion.CompletionManager;
import com.norridex.common.utils.ui.swing.widgets.completion.CompletionPopupAction;
import com.norridex.common.utils.ui.swing.widgets.completion.StaticCompletionContentProvider;
import com.norridex.common.utils.ui.swing.widgets.text.BracketMatcher;
import com.norridex.common.utils.ui.swing.widgets.text.documents.CumulusFunctionsSyntaxDocument;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles.UserRolesListEntry;
import com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles.UserRolesTableModel;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.db.permissions.PermissionManager;
import com.norridex.cumulus.db.permissions.Role;
import com.norridex.cumulus.db.permissions.Roles;
import com.norridex.cumulus.db.permissions.User;
import com.norridex.cumulus.db.permissions.Users;
import com.norridex.cumulus.db.validator.ValidatorManager;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogFieldValidatorConfiguration;
import com.norridex.cumulus.prefs.CatalogFieldValidatorConfigurationList;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.prefs.RestrictionsList;
import com.norridex.cumulus.server.esp.modules.validator.ValidatorConfigurator;
import com.norridex.cumulus.server.esp.modules.validator.ValidatorESP;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.FieldFormulaFunctions;
import com.norridex.cumulus.utils.JPack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * The abstract hooks are called from initComponents during this constructor, which runs before a
 * subclass's own field initializers and constructor body, so a subclass's fields are not yet set
 * when hasInitialValue, getInitialValueComponent or getFallbackValueComponent run.
 */
public abstract class FieldValues extends JPanel {

    /**
     * Shared by the whole panel; it records validator loading failures and user lookup errors,
     * while the user is also shown a dialog for lookup errors.
     */
    private final static Logger log = Logging.getLogger(FieldValues.class);


    /**
     * Bundle helper for internationalization purposes.
     */
    protected final static BundleHelper bundleHelper = BundleHelper.getInstance(FieldValues.class.getClassLoader(), "preferences");

    /**
     * The FieldEditorDialog.
     */
    protected FieldEditorDialog fieldEditorDialog;

    /**
     * The CatalogField being edited.
     */
    protected CatalogField catalogField;

    /**
     * The permission manager.
     */
    private PermissionManager permissionManager;

    /**
     * The list of users and roles that are allowed to edit the field.
     */
    private RestrictionsList userEditRestrictionsList;

    /**
     * The table for the list of users and roles that are allowed to edit the field.
     */
    private ActionTable<UserRolesListEntry> usersAndRolesTable;

    /**
     * The radio button for static field values.
     */
    private JRadioButton staticContent;

    /**
     * The radio button for dynamic field values.
     */
    private JRadioButton dynamicContent;

    /**
     * The checkbox indicating that the initial value should be used.
     */
    private JCheckBox useInitialValue;

    /**
     * The checkbox indicating that the field is editable by the user.
     */
    private JCheckBox isUserEditable;

    /**
     * The checkbox indicating that the field is editable by specific users / roles.
     */
    private JCheckBox restrictUserEdit;

    /**
     * A flag indicating whether the user-editability checkbox may be enabled.
     */
    private boolean userEditabilityFlag = true;

    /**
     * The checkbox indicating that the field is mandatory.
     */
    private JCheckBox isMandatory;

    /**
     * The checkboxes for the validators supporting this field.
     */
    private List<ValidatorConfiguratorDescriptor> validatorBoxes = new ArrayList<>();

    /**
     * The textpane for the dynamic field value formula.
     */
    private JTextPane formulaEditor;

    /**
     * The scrollpane containing the dynamic field value formula.
     */
    private JScrollPane formulaEditorScrollPane;

    /**
     * The error mode radio button; leave value when error occurs.
     */
    private JRadioButton formulaErrorLeaveValue;

    /**
     * The error mode radio button; clear value when error occurs.
     */
    private JRadioButton formulaErrorClearValue;

    /**
     * The error mode radio button; use the fallback value when error occurs.
     */
    private JRadioButton formulaErrorUseFollowing;

    /**
     * The component for the initial value. This field can be null if no such value needs to be displayed for this field type.
     */
    private JComponent initialValueComponent;

    /**
     * The component for the fall back initial value.
     */
    private JComponent fallbackComponent;

    /**
     * The button to open the field chooser popup.
     */
    private JButton fieldsButton;

    /**
     * The button to open the function chooser popup.
     */
    private JButton functionsButton;


    /**
     * Constructs a field values panel for the given field editor.
     *
     * @param fieldEditorDialog the dialog to edit the field of a catalog.
     */
    public FieldValues(FieldEditorDialog fieldEditorDialog) {
        // These assignments must come before initComponents, which reads catalogField and
        // permissionManager while building the layout and its listeners.
        this.fieldEditorDialog = fieldEditorDialog;
        catalogField = fieldEditorDialog.getCatalogField();
        permissionManager = fieldEditorDialog.getPreferences().getPermissionManager();
        initComponents();
    }

    /**
     * Initializes the components.
     */
    private void initComponents() {
        // BorderLayout with the single titled panel in CENTER lets that panel take all available
        // space; the 5-pixel empty border keeps it off the tab edges.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Both values are read once here; together with the field GUID they decide which mandatory
        // and validator options are offered below.
        int fieldType = catalogField.getFieldType();
        int valueInterpretation = catalogField.getValueInterpretation();


        // values config; static or dynamic

        JPanel contentValues = new JPanel(new GridBagLayout());
        // Row counter for contentValues; each add post-increments it, so the selector radio
        // buttons and their panels stack in order, and for non-CuDBEngine catalogs the static
        // panel simply lands at row 0.
        int valuesRow = 0;

        // Radio button to select static field values mode
        staticContent =  new JRadioButton(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.fieldvalues.mode.usestaticvalues.label"),
                catalogField.getFieldValueMode() == 0);

        // Radio button to select dynamic field values mode
        dynamicContent =  new JRadioButton(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.fieldvalues.mode.usedynamicvalues.label"),
                catalogField.getFieldValueMode() == 1);

        // Button group
        ButtonGroup valueGroup = new ButtonGroup();
        // The group makes the two modes mutually exclusive; a stored mode other than 0 or 1 leaves
        // both buttons unselected at first.
        valueGroup.add(staticContent);
        valueGroup.add(dynamicContent);

        // The mode selector is only shown for CuDBEngine catalogs; elsewhere the static panel
        // appears without a radio button and no dynamic section is built, so neither check method
        // is ever called.
        if (fieldEditorDialog.isCuDBEngineCatalog()) {
            contentValues.add(staticContent, new GridBagConstraints(0, valuesRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Static field values config
        JPanel staticPanel = new JPanel(new GridBagLayout());
        // Row counter inside staticPanel; the initial-value row uses two columns (checkbox and
        // value component) while every other row spans both columns.
        int staticRow = 0;
        // Becomes true only when the restriction table is added, so the static panel then grows in
        // both directions instead of keeping its preferred height.
        boolean contentNeedsMoreSpace = false;

        // Initial value?
        useInitialValue = null;
        // hasInitialValue is a subclass hook; when it returns false useInitialValue stays null and
        // the null checks in checkStaticUIState skip the whole initial-value row.
        if (hasInitialValue()) {
            useInitialValue = new JCheckBox(bundleHelper.getStringFromBundle(
                    "prefs.dialog.catalogsettings.fieldeditor.general.details.useinitialvalue.label", false),
                    catalogField.getUseInitialValue());

            // The checkbox cell uses the subclass's label orientation, the same value used for the
            // fallback radio button, so both labels line up against their value components.
            staticPanel.add(useInitialValue, new GridBagConstraints(0, staticRow, 1, 1, 0, 0, getInitialValueLabelOrientation(),
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The unwrapped component is kept in the field so that enabling and disabling act on
            // the component itself rather than on a scroll pane wrapper.
            initialValueComponent = getInitialValueComponent();
            Component valueComponent = initialValueComponent;
            if (needsScrollPaneForInitialValueComponent()) {
                valueComponent = new JScrollPane(initialValueComponent);
            }
            // Weights, fill and insets come from overridable hooks; with the defaults (weights 1.0
            // and 0.0, HORIZONTAL fill, insets 4/5/5/5) the component stretches across but keeps
            // its preferred height.
            staticPanel.add(valueComponent, new GridBagConstraints(1, staticRow++, 1, 1, getInitialValueComponentWeightHorizontal(), getInitialValueComponentWeightVertical(),
                    GridBagConstraints.WEST, getInitialValueComponentFill(), getInitialValueComponentInsets(), 0, 0));

            // Enable or disable the component depending on the checkbox
            useInitialValue.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The flag is written into the field and mirrored on the value component, so
                    // the value can only be typed while it is actually in use.
                    boolean selected = useInitialValue.isSelected();
                    catalogField.setUseInitialValue(selected);
                    initialValueComponent.setEnabled(selected);
                }
            });
        }

        // Field editable by user?
        isUserEditable = new JCheckBox(bundleHelper.getStringFromBundle(
                "prefs.dialog.catalogsettings.fieldeditor.general.details.isusereditable.label", false),
                catalogField.isUserEditable());
        // Spans both columns and starts from the field's current user-editable flag; which
        // listener it gets depends on the branch taken below.
        staticPanel.add(isUserEditable, new GridBagConstraints(0, staticRow++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        /**
         * Generate config options depending on field type and value interpretation.
         */

        restrictUserEdit = null;
        // The extra options are only built for fields other than the related master assets,
        // related sub assets and asset reference GUIDs, and only for a value interpretation other
        // than 1; all other fields go straight to the editability override check further down.
        if (!catalogField.getGUID().equals(GUID.UID_REC_RELATED_MASTER_ASSETS)
            && !catalogField.getGUID().equals(GUID.UID_REC_RELATED_SUB_ASSETS)
            && !catalogField.getGUID().equals(GUID.UID_REC_ASSET_REFERENCE)
            && valueInterpretation != 1) {
            // Only the listed field type codes get a mandatory checkbox; for any other type
            // isMandatory is null, and every later use checks for null first.
            switch (fieldType) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 7:
                case 9:
                    // mandatory option
                    isMandatory = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.ismandatory.label"), catalogField.isMandatory());
                    // The 20-pixel left inset places it visually under the user-editable checkbox,
                    // the control it depends on.
                    staticPanel.add(isMandatory, new GridBagConstraints(0, staticRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                    isMandatory.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            // Each toggle writes the mandatory flag straight into the field.
                            catalogField.setMandatory(isMandatory.isSelected());
                        }
                    });
                    break;
                default:
                    isMandatory = null;
                    break;
            }

            // user editable restrictions / extended validation options
            CumulusSession cumulusSession = fieldEditorDialog.getPreferences().getCumulusSession();
            // Validator options are only built for remote sessions; the ValidatorManager used here
            // is obtained from the server of the preferences' item collection.
            if (cumulusSession.isRemoteSession()) {

                // Any exception while loading validators is logged and swallowed, so the tab still
                // opens; checkboxes added before the failure stay on the panel and in
                // validatorBoxes.
                try {
                    ValidatorManager validatorManager = ValidatorManager.getInstance(fieldEditorDialog.getPreferences().getMultiRecordItemCollection().getServer());
                    Set<GUID> validatorUIDsAvailable = validatorManager.getValidatorUIDsAvailable();
                    for (GUID guid : validatorUIDsAvailable) {
                        final ValidatorESP validatorESP = validatorManager.getValidator(guid);
                        // Only validators whose supportsField accepts this field's GUID, type and
                        // value interpretation get a checkbox; the others are skipped silently.
                        if (validatorESP.supportsField(catalogField.getGUID(), fieldType, valueInterpretation)) {

                            // The checkbox text is provided by the validator itself in the default
                            // locale.
                            final JCheckBox validatorBox = new JCheckBox(validatorESP.getUserInterfaceCheckboxText(Locale.getDefault()));
                            ValidatorConfiguratorDescriptor validatorConfiguratorDescriptor = new ValidatorConfiguratorDescriptor(validatorBox);

                            CatalogFieldValidatorConfigurationList catalogFieldValidatorConfigurationList = catalogField.getCatalogFieldValidatorConfigurationList();
                            // A configuration is created through the field's list for every
                            // supported validator, whether enabled or not, and the checkbox starts
                            // from that configuration's enabled flag.
                            final CatalogFieldValidatorConfiguration catalogFieldValidatorConfiguration = catalogFieldValidatorConfigurationList.createCatalogFieldValidatorConfiguration(validatorESP.getID());
                            validatorBox.setSelected(catalogFieldValidatorConfiguration.isEnabled());
                            // Registering the descriptor lets checkStaticUIState and the
                            // user-editable listeners reach this checkbox and, where one exists,
                            // its customize button.
                            validatorBoxes.add(validatorConfiguratorDescriptor);

                            // Validators with a configurator get a wrapper panel holding the
                            // checkbox and a customize button side by side; the others get the
                            // bare checkbox on its own row.
                            if (validatorESP.hasConfigurator()) {

                                JPanel validatorWrapperPanel = new JPanel(new GridBagLayout());

                                validatorWrapperPanel.add(validatorBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

                                final JButton customizeValidatorButton = new JButton(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.validator.customize.label")) {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {

                                        // Listener that ignores pack events while the configuration is edited here.
                                        PackListener dummyListener = new PackListener() {
                                            @Override
                                            public void prepareToSavePack() {
                                                // nothing to do
                                            }
                                            @Override
                                            public void packSaved() {
                                                // nothing to do
                                            }
                                        };

                                        // Keep the current configuration so it can be restored on cancel
                                        catalogFieldValidatorConfiguration.pushPack();

                                        // The configurator is created on the current configuration
                                        // pack and its panel is shown in a ValidatorDialog;
                                        // isDoneWithOk is read right after the show call returns.
                                        JPack configurationPack = catalogFieldValidatorConfiguration.getConfiguration(dummyListener);
                                        ValidatorConfigurator configurator = validatorESP.createConfigurator(configurationPack);
                                        ValidatorDialog validatorDialog = new ValidatorDialog(fieldEditorDialog, validatorESP.getName(Locale.getDefault()), configurator.getConfigurationPanel());
                                        // The dialog keeps a minimum size of 200 by 100 pixels
                                        // however small the configurator panel is.
                                        validatorDialog.showDialogAndKeepMinimumSize(new Dimension(200, 100));
                                        // On OK the saved copy is discarded and the edited pack is
                                        // written back; otherwise popPack restores what pushPack
                                        // saved, so each pushPack is matched by exactly one
                                        // forgetPush or popPack.
                                        if (validatorDialog.isDoneWithOk()) {
                                            catalogFieldValidatorConfiguration.forgetPush();
                                            catalogFieldValidatorConfiguration.setConfiguration(configurationPack, dummyListener);
                                        } else {
                                            catalogFieldValidatorConfiguration.popPack();
                                        }
                                    }
                                });
                                // One-pixel margins keep the button close to the height of the
                                // checkbox beside it.
                                customizeValidatorButton.setMargin(new Insets(1, 1, 1, 1));

                                // The descriptor enables the customize button together with its checkbox
                                validatorConfiguratorDescriptor.setCustomizeButton(customizeValidatorButton);

                                validatorBox.addItemListener(new ItemListener() {
                                    @Override
                                    public void itemStateChanged(ItemEvent e) {
                                        // The button follows both the enabled and the selected
                                        // state of its checkbox, so an unticked or disabled
                                        // validator cannot be customized; the selection is also
                                        // stored as the configuration's enabled flag.
                                        customizeValidatorButton.setEnabled(validatorBox.isEnabled() && validatorBox.isSelected());
                                        catalogFieldValidatorConfiguration.setEnabled(validatorBox.isSelected());
                                    }
                                });

                                // The 20-pixel left inset separates the button from the checkbox
                                // label inside the wrapper.
                                validatorWrapperPanel.add(customizeValidatorButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

                                // The whole wrapper is indented like the other dependent options
                                // under the user-editable checkbox.
                                staticPanel.add(validatorWrapperPanel, new GridBagConstraints(0, staticRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

                            } else {
                                validatorBox.addItemListener(new ItemListener() {
                                    @Override
                                    public void itemStateChanged(ItemEvent e) {
                                        // Without a configurator the checkbox only toggles the
                                        // configuration's enabled flag.
                                        catalogFieldValidatorConfiguration.setEnabled(validatorBox.isSelected());
                                    }
                                });

                                staticPanel.add(validatorBox, new GridBagConstraints(0, staticRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            // The restriction UI needs both a remote session and the EDIT_FIELD_PERMISSIONS
            // feature; without either, restrictUserEdit, usersAndRolesTable and
            // userEditRestrictionsList stay null and the simpler user-editable listener in the
            // else branch is used.
            if (cumulusSession.isRemoteSession()
                && cumulusSession.getHasFeature(Feature.EDIT_FIELD_PERMISSIONS)) {

                // Starts from the field's user-edit-restricted flag.
                restrictUserEdit = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.restrictuseredit.label"), catalogField.isUserEditRestricted());

                // Table actions in order: add user always, add role only with roles support, and
                // remove last.
                List<ActionDescriptor> actions = new ArrayList<>();

                actions.add(
                        new ActionDescriptor(new AddUserAction(), false) {
                            // The $BrowseUsers server permission is checked once, when the
                            // descriptor is created; isActive then requires it as well as the base
                            // condition, so without that permission the add-user action is never
                            // active.
                            boolean hasBrowseUsersPermission = cumulusSession.getUserContext().hasServerPermission("$BrowseUsers");

                            @Override
                            public boolean isActive(int[] selectedRows) {
                                return hasBrowseUsersPermission && super.isActive(selectedRows);
                            }
                        }
                );
                // Roles are offered only when the session has the ROLES feature and the permission
                // manager is in advanced mode.
                if (cumulusSession.getHasFeature(Feature.ROLES)
                        && permissionManager.isAdvancedMode()) {
                    actions.add(new ActionDescriptor(new AddRoleAction(), false));
                }
                actions.add(new ActionDescriptor(new RemoveAction(), true));

                // The table model and this UID list are kept in step: every entry the add and
                // remove actions put into or take out of the model is also added to or removed
                // from this list.
                userEditRestrictionsList = catalogField.getUserEditRestrictionsList();
                Collection<String> uiDs = userEditRestrictionsList.getUIDs();

                UserRolesTableModel tableModel = new UserRolesTableModel(fieldEditorDialog.getPreferences().getMultiRecordItemCollection().getServer());
                // Existing restrictions are loaded as entries built from the UID alone; entries
                // added later through the actions also get a display name.
                for (String uid : uiDs) {
                    UserRolesListEntry userRolesListEntry = new UserRolesListEntry(uid);
                    tableModel.addUserRolesListEntry(userRolesListEntry);
                }

                usersAndRolesTable = new ActionTable<>(tableModel, 1, actions, 0, bundleHelper);
                // The preferred height is the minimum plus 35 pixels, for example a 120-pixel
                // minimum gives a preferred height of 155.
                Dimension minimumSize = usersAndRolesTable.getMinimumSize();
                minimumSize.height += 35;
                usersAndRolesTable.setPreferredSize(minimumSize);

                staticPanel.add(restrictUserEdit, new GridBagConstraints(0, staticRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                // The table is indented 35 pixels, deeper than its checkbox at 20, and has weight
                // 1 in both directions so it absorbs the extra space of the static panel.
                staticPanel.add(usersAndRolesTable, new GridBagConstraints(0, staticRow++, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 35, 5, 5), 0, 0));

                restrictUserEdit.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // The table is enabled exactly while the restriction checkbox is ticked,
                        // and the flag is written into the field.
                        catalogField.setUserEditRestricted(restrictUserEdit.isSelected());
                        usersAndRolesTable.setEnabled(restrictUserEdit.isSelected());
                    }
                });

                isUserEditable.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Unticking user editability writes the flag and disables the restriction
                        // checkbox, the table, the mandatory box and every validator box; ticking
                        // re-enables them, with the table still also needing the restriction
                        // checkbox.
                        boolean selected = isUserEditable.isSelected();
                        catalogField.setUserEditable(selected);
                        restrictUserEdit.setEnabled(selected);
                        usersAndRolesTable.setEnabled(isUserEditable.isSelected() && restrictUserEdit.isSelected());
                        if (isMandatory != null ) {
                            isMandatory.setEnabled(selected);
                        }
                        for (ValidatorConfiguratorDescriptor validatorBox : validatorBoxes) {
                            validatorBox.setEnabled(selected);
                        }
                    }
                });

                // Tells the layout below that the static panel now holds a table and should
                // stretch in both directions.
                contentNeedsMoreSpace = true;
            }
            else {
                isUserEditable.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Same as the listener above without the restriction controls, which do
                        // not exist in this branch.
                        boolean selected = isUserEditable.isSelected();
                        catalogField.setUserEditable(selected);

                        if (isMandatory != null ) {
                            isMandatory.setEnabled(selected);
                        }
                        for (ValidatorConfiguratorDescriptor validatorBox : validatorBoxes) {
                                validatorBox.setEnabled(selected);
                        }
                    }
                });
            }
        }
        else if (Configuration.getBooleanValue("PrefsOverrideUserEditability")) {
            // For the excluded fields the PrefsOverrideUserEditability configuration value still
            // lets the user-editable checkbox write through, without any of the dependent options.
            isUserEditable.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    catalogField.setUserEditable(isUserEditable.isSelected());
                }
            });
        }
        else {
            // Otherwise the checkbox gets no listener at all, and checkStaticUIState keeps it
            // disabled whenever it runs.
            userEditabilityFlag = false;
        }

        // Add the panel for the static values and make the panel active / inactive depending on the state of the radio button
        contentValues.add(staticPanel, new GridBagConstraints(0, valuesRow++, 1, 1, 1, contentNeedsMoreSpace ? 1 : 0, GridBagConstraints.WEST, contentNeedsMoreSpace ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));


        // Dynamic field values config
        if (fieldEditorDialog.isCuDBEngineCatalog()) {
            // The CuDBEngine catalog supports a formula to specify the field values.
            contentValues.add(dynamicContent, new GridBagConstraints(0, valuesRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Holds the formula editor, the helper buttons and the on-error radio buttons, stacked
            // with dynamicRow.
            JPanel dynamicPanel = new JPanel(new GridBagLayout());
            int dynamicRow = 0;

            // Create a list for the field and function completion entries.
            Map<String, StaticCompletionContentProvider.CompletionEntry> possibleCompletionEntries = new TreeMap<>();
            // Three maps: the combined one feeds autocompletion in the editor, the other two feed
            // the Functions and Fields popup buttons; TreeMap keeps each sorted by name.
            Map<String, StaticCompletionContentProvider.CompletionEntry> functionsOnly = new TreeMap<>();
            Map<String, StaticCompletionContentProvider.CompletionEntry> fieldsOnly = new TreeMap<>();

            // Add the function entries
            SortedMap<String, FieldFormulaFunctions.FunctionDescriptor> functionDescriptorSortedMap = FieldFormulaFunctions.getFunctions();
            // Each function becomes an entry whose inserted text is just the function name, with
            // help text and signature taken from its descriptor.
            for (final FieldFormulaFunctions.FunctionDescriptor functionDescriptor : functionDescriptorSortedMap.values()) {
                possibleCompletionEntries.put(functionDescriptor.getFunctionName(), new StaticCompletionContentProvider.CompletionEntry() {
                    @Override
                    public String getName() {
                        return functionDescriptor.getFunctionName();
                    }

                    @Override
                    public String getFinishedName() {
                        return functionDescriptor.getFunctionName();
                    }

                    @Override
                    public String getHelp() {
                        return functionDescriptor.getFunctionHelp();
                    }

                    @Override
                    public String getSignature() {
                        return functionDescriptor.getFunctionSignature();
                    }
                });
            }
            // Copied here, before any field is added, so this map holds functions only.
            functionsOnly.putAll(possibleCompletionEntries);

            // Add the field entries
            CatalogFieldList fieldList = fieldEditorDialog.getCatalogFieldList();
            // Field names are taken in the CUMULUS_LANGUAGE_ID language; choosing a field inserts
            // its GUID, a colon and that name, for example a field named Notes inserts its GUID
            // followed by :Notes.
            List<CatalogField> list = fieldList.getCatalogFields();
            for (final CatalogField field : list) {
                final String name = field.getName(Preferences.CUMULUS_LANGUAGE_ID);
                StaticCompletionContentProvider.CompletionEntry completionEntry = new StaticCompletionContentProvider.CompletionEntry() {
                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public String getFinishedName() {
                        return field.getGUID() + ":" + name;
                    }

                    @Override
                    public String getHelp() {
                        return field.getDescription(Preferences.CUMULUS_LANGUAGE_ID);
                    }

                    @Override
                    public String getSignature() {
                        // Fields take no arguments, so no signature is shown for them.
                        return null;
                    }
                };
                // A field whose name equals a function name replaces that function in the combined
                // map, since both use the name as key, but it stays in functionsOnly.
                possibleCompletionEntries.put(name, completionEntry);
                fieldsOnly.put(name, completionEntry);
            }

            formulaEditor = new JTextPane(new CumulusFunctionsSyntaxDocument());
            // The BracketMatcher is attached as a caret listener, so it reacts to every caret move
            // in the formula.
            formulaEditor.addCaretListener(new BracketMatcher());

            // Install a CompletionManager
            new CompletionManager(fieldEditorDialog, new StaticCompletionContentProvider(possibleCompletionEntries, true), formulaEditor);

            // The stored formula is loaded before the document listener is attached, so the
            // initial load does not write back into the field.
            formulaEditor.setText(catalogField.getDynamicFieldValueFormula());
            // Every insert, removal or attribute change copies the whole editor text into the
            // field, so the field holds the current formula after each keystroke.
            formulaEditor.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    save();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    save();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    save();
                }

                public void save() {
                    catalogField.setDynamicFieldValueFormula(formulaEditor.getText());
                }
            });

            formulaEditorScrollPane = new JScrollPane(formulaEditor);
            // Small minimum and preferred sizes let the 3.0 vertical weight, rather than the
            // length of the text, decide how tall the editor is.
            formulaEditorScrollPane.setMinimumSize(new Dimension(20, 20));
            formulaEditorScrollPane.setPreferredSize(new Dimension(20, 20));

            functionsButton = new JButton(new CompletionPopupAction(fieldEditorDialog,
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.helper.functions.label"), functionsOnly, formulaEditor));
            fieldsButton = new JButton(new CompletionPopupAction(fieldEditorDialog,
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.helper.fields.label"), fieldsOnly, formulaEditor));
            // Fields button first, then Functions; both share margins and a common minimum size so
            // they match.
            JPanel functionsPanel = ComponentHelper.createButtonGroup(new JButton[] {fieldsButton, functionsButton}, false);
            ComponentHelper.setButtonMargin(functionsPanel, new Insets(1, 5, 1, 5));
            ComponentHelper.setMinimumCommonButtonSizes(functionsPanel);

            dynamicPanel.add(formulaEditorScrollPane, new GridBagConstraints(0, dynamicRow++, 2, 1, 1.0, 3.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
            dynamicPanel.add(functionsPanel, new GridBagConstraints(0, dynamicRow++, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

            // On error mode
            dynamicPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.onerror.label")), new GridBagConstraints(0, dynamicRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
            // The initial selection mirrors the stored error mode.
            formulaErrorLeaveValue = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.onerror.mode.leave.label"), catalogField.getDynamicFieldValueErrorMode() == 0);
            formulaErrorClearValue = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.onerror.mode.clear.label"), catalogField.getDynamicFieldValueErrorMode() == 1);
            ButtonGroup formulaErrorGroup = new ButtonGroup();
            formulaErrorGroup.add(formulaErrorLeaveValue);
            formulaErrorGroup.add(formulaErrorClearValue);
            dynamicPanel.add(formulaErrorLeaveValue, new GridBagConstraints(0, dynamicRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            dynamicPanel.add(formulaErrorClearValue, new GridBagConstraints(0, dynamicRow++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            // This button is always created because the shared error-mode listener reads it, but
            // it joins the group and the panel only when an initial value exists.
            formulaErrorUseFollowing = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.dynamic.onerror.mode.fallback.label"), catalogField.getDynamicFieldValueErrorMode() == 2);
            if (hasInitialValue()) {
                formulaErrorGroup.add(formulaErrorUseFollowing);
                // The fallback editor is built by the same subclass that builds the initial value
                // component, with its layout from the fallback hooks.
                fallbackComponent = getFallbackValueComponent();
                Component wrapper = fallbackComponent;
                if (needsScrollPaneForFallbackValueComponent()) {
                    wrapper = new JScrollPane(fallbackComponent);
                }
                dynamicPanel.add(formulaErrorUseFollowing, new GridBagConstraints(0, dynamicRow, 1, 1, 0, 0, getInitialValueLabelOrientation(), GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                dynamicPanel.add(wrapper, new GridBagConstraints(1, dynamicRow++, 1, 1, getFallbackValueComponentWeightHorizontal(), getFallbackValueComponentWeightVertical(),
                        GridBagConstraints.WEST, getFallbackValueComponentFill(), getFallbackValueComponentInsets(), 0, 0));

                // Enable or disable the component depending on the radio button
                formulaErrorUseFollowing.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // The fallback editor is usable only while its radio button is selected.
                        fallbackComponent.setEnabled(formulaErrorUseFollowing.isSelected());
                    }
                });
            }

            // Error modes: 0 = leave value, 1 = clear value, 2 = use fallback value
            ItemListener onErrorListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The listener reads which button is currently selected rather than inspecting
                    // the event, so one instance can serve all three buttons.
                    catalogField.setDynamicFieldValueErrorMode(formulaErrorLeaveValue.isSelected()
                            ? 0
                            : formulaErrorClearValue.isSelected()
                            ? 1
                            : 2);
                }
            };
            formulaErrorClearValue.addItemListener(onErrorListener);
            formulaErrorLeaveValue.addItemListener(onErrorListener);
            formulaErrorUseFollowing.addItemListener(onErrorListener);

            // The mode listener first recomputes the enabled states of both panels and then stores
            // mode 0 when static is selected, otherwise 1.
            if (fieldEditorDialog.isCuDBEngineCatalog()) {
                // Add listeners to adjust the components if the radio buttons are clicked.
                ItemListener modeListener = new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        checkStaticUIState();
                        checkDynamicUIState();
                        catalogField.setFieldValueMode(staticContent.isSelected() ? 0 : 1);
                    }
                };
                dynamicContent.addItemListener(modeListener);
                staticContent.addItemListener(modeListener);
            }

            // Verify the state of both panels
            checkStaticUIState();
            checkDynamicUIState();

            // Weight 3 in the vertical direction gives the dynamic panel, and with it the formula
            // editor, most of the extra height.
            contentValues.add(dynamicPanel, new GridBagConstraints(0, valuesRow++, 1, 1, 1, 3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
        }

        contentValues.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.fieldvalues.border.title")));
        add(contentValues, BorderLayout.CENTER);
    }

    /**
     * Enables or disables the components for the dynamic part of the panel if the radio button itself is selected or not.
     */
    private void checkDynamicUIState() {
        // It dereferences formulaEditor, both helper buttons and the error radio buttons without
        // null checks, so it may only run after the dynamic panel is built.
        boolean selected = dynamicContent.isSelected();
        formulaEditor.setEnabled(selected);
        fieldsButton.setEnabled(selected);
        functionsButton.setEnabled(selected);
        // The background colour is switched explicitly so a disabled editor also looks inactive.
        formulaEditor.setBackground(selected ? UIManager.getColor("TextField.background") : UIManager.getColor("TextField.inactiveBackground"));
        formulaErrorLeaveValue.setEnabled(selected);
        formulaErrorClearValue.setEnabled(selected);

        // fallbackComponent is non-null only when the fallback row was built, so the fallback
        // radio button is only touched when it is on the panel.
        if (fallbackComponent != null) {
            formulaErrorUseFollowing.setEnabled(selected);
            fallbackComponent.setEnabled(selected && formulaErrorUseFollowing.isSelected());
        }
    }

    /**
     * Enables or disables the components for the static part of the panel if the radio button itself is selected or not.
     */
    private void checkStaticUIState() {
        // Each static control is enabled only while static mode is selected; the dependent ones
        // also need user editability.
        boolean selected = staticContent.isSelected();

        if (useInitialValue != null) {
            useInitialValue.setEnabled(selected);
            // The value component additionally needs its checkbox ticked.
            initialValueComponent.setEnabled(selected && useInitialValue.isSelected());
        }

        // userEditabilityFlag is false for the excluded fields without the override, which keeps
        // the checkbox disabled for them.
        isUserEditable.setEnabled(selected && userEditabilityFlag);
        boolean isUserEditabilitySelected = isUserEditable.isSelected();

        if (isMandatory != null) {
            isMandatory.setEnabled(selected && isUserEditabilitySelected);
        }
        if (restrictUserEdit != null) {
            restrictUserEdit.setEnabled(selected && isUserEditabilitySelected);
        }
        for (ValidatorConfiguratorDescriptor validatorBox : validatorBoxes) {
            validatorBox.setEnabled(selected && isUserEditabilitySelected);
        }

        if (usersAndRolesTable != null) {
            // restrictUserEdit is never null here, because it is created in the same branch as the
            // table.
            usersAndRolesTable.setEnabled(selected && isUserEditabilitySelected && restrictUserEdit.isSelected());
        }
    }

    /**
     * @return true if this field supports an initial value; false otherwise.
     */
    protected abstract boolean hasInitialValue();

    /**
     * Returns the component to use for the initial value. This method is not called if the return value of hasInitialValue
     * is false.
     *
     * @return the component to use for the initial value.
     */
    protected abstract JComponent getInitialValueComponent();

    /**
     * @return the alignment of the label component of the initial value; GridBagConstraints.WEST by default.
     */
    protected int getInitialValueLabelOrientation() {
        // Used both for the initial value checkbox and for the fallback radio button, so
        // overriding it moves both labels.
        return GridBagConstraints.WEST;
    }

    /**
     * @return the insets to use for the component if the user wants to use an initial value.
     */
    protected Insets getInitialValueComponentInsets() {
        // A new Insets is returned on each call, so the constraints of different components never
        // share one instance.
        return new Insets(4, 5, 5, 5);
    }

    /**
     * @return the fill rule for the initial value component.
     */
    protected int getInitialValueComponentFill() {
        // The default fill stretches the component horizontally only.
        return GridBagConstraints.HORIZONTAL;
    }

    /**
     * @return the weightY value for the initial value component.
     */
    protected double getInitialValueComponentWeightVertical() {
        // Zero vertical weight keeps the component at its preferred height.
        return 0.0;
    }

    /**
     * @return the weightX value for the initial value component.
     */
    protected double getInitialValueComponentWeightHorizontal() {
        // Full horizontal weight lets the component take the spare width of the row.
        return 1.0;
    }

    /**
     * @return true if the initial value component must be inside a scroll pane before being added to the panel
     */
    protected boolean needsScrollPaneForInitialValueComponent() {
        // When true, initComponents wraps the component in a JScrollPane, while enabling still
        // acts on the unwrapped component.
        return false;
    }


    /**
     * Returns the component to use for the fall back value. This method is not called if the return value of hasInitialValue
     * is false.
     *
     * @return the component to use for the fall back value.
     */
    protected abstract JComponent getFallbackValueComponent();

    /**
     * @return the insets to use for the fallback value component.
     */
    protected Insets getFallbackValueComponentInsets() {
        // Same default as the initial value insets, so both value rows line up.
        return new Insets(4, 5, 5, 5);
    }

    /**
     * @return the fill rule for the fallback value component.
     */
    protected int getFallbackValueComponentFill() {
        // The default fill stretches the fallback component horizontally only.
        return GridBagConstraints.HORIZONTAL;
    }

    /**
     * @return the weightY value for the fallback value component.
     */
    protected double getFallbackValueComponentWeightVertical() {
        // Zero vertical weight keeps the fallback component at its preferred height.
        return 0.0;
    }

    /**
     * @return the weightX value for the fallback value component.
     */
    protected double getFallbackValueComponentWeightHorizontal() {
        // Full horizontal weight lets the fallback component take the spare width of its row.
        return 1.0;
    }

    /**
     * @return true if the fallback value component must be inside a scroll pane before being added to the panel
     */
    protected boolean needsScrollPaneForFallbackValueComponent() {
        // When true, the fallback component is placed in a JScrollPane, while checkDynamicUIState
        // enables the unwrapped component.
        return false;
    }


    /**
     * Cleans up the panel by removing all its components.
     */
    public void destroy() {
        // Only removes the child components; everything the listeners already wrote into the
        // catalog field stays there.
        removeAll();
    }


    /**
     * AddUserAction for the users list.
     */
    private class AddUserAction extends AbstractAction {

        public AddUserAction() {
            // The label comes from the bundle; the action is wrapped in an ActionDescriptor whose
            // isActive also checks the $BrowseUsers permission.
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.type.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // The model is read from the table on every call, so the filter below sees the rows as
            // they are now.
            final UserRolesTableModel model = (UserRolesTableModel) usersAndRolesTable.getCoreTableModel();
            ListChooser<User> listChooser = new ListChooser<>(fieldEditorDialog,
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.title.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.border.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                    new ArrayList<User>(),
                    ListSelectionModel.SINGLE_SELECTION,
                    null,
                    null,
                    new DataProvider<User>() {

                        @Override
                        public List<User> getData(String query) {
                            // Users are sorted by display name with the default locale's collator;
                            // users whose display names compare equal count as one element of the
                            // set, so only the first of them is kept.
                            final Set<User> usersToAdd = new TreeSet<>(new Comparator<User>() {
                                Collator coll = Collator.getInstance();

                                @Override
                                public int compare(User r1, User r2) {
                                    return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                                }
                            });


                            try {
                                // Each search passes the query text to the permission manager, and
                                // the loop keeps only users not yet in the table.
                                Users users = permissionManager.getUsers(query);
                                int usersCount = users.countUsers();
                                for (int i = 0; i < usersCount; i++) {
                                    User user = users.getUser(i);
                                    String uid = user.getUniqueID();
                                    // Skip this one reserved user and users already in the list
                                    if (!"U:{a6d9de9d-afbb-4790-bce6-fb31517dff94}:{e0e895ce-bde7-4ce2-9fd3-1ad349358623}".equals(uid) && model.getUserRolesListEntry(uid) == null) {
                                        usersToAdd.add(user);
                                    }
                                }
                            } catch (CumulusException e1) {
                                // On a lookup failure the error is logged and shown, and the users
                                // collected before it are still returned.
                                log.error(e1.getMessage(), e1);
                                ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper, "prefs.error.genericErrorCommunicatingWithServer.message.label", "prefs.error.genericErrorCommunicatingWithServer.title.label", e1);
                            }
                            return new ArrayList<User>(usersToAdd);
                        }

                        @Override
                        public String getFindLabel() {
                            return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.find.label");
                        }

                        @Override
                        public boolean isValidQuery(String text) {
                            // An empty query is rejected, so a search needs at least one
                            // character.
                            return text.length() > 0;
                        }
                    }
            );
            // The chooser keeps a minimum size of 300 by 200 pixels.
            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
            if (listChooser.isDoneWithOk()) {
                // The chooser was opened with SINGLE_SELECTION; each chosen user goes into both
                // the model and the restriction UID list, and is then selected and scrolled into
                // view.
                List<User> userList = listChooser.getCoreSelections();
                for (User userSelected : userList) {
                    UserRolesListEntry userRolesListEntry = new UserRolesListEntry(userSelected.getUniqueID());
                    userRolesListEntry.setDisplayName(userSelected.getDisplayName());
                    model.addUserRolesListEntry(userRolesListEntry);
                    userEditRestrictionsList.addUID(userSelected.getUniqueID());
                    usersAndRolesTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                }
            }
        }
    }

    /**
     * AddRoleAction for the Roles list.
     */
    private class AddRoleAction extends AbstractAction {

        public AddRoleAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.type.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                // Unlike the user chooser, every role is loaded at once without a query, and roles
                // already in the table are left out.
                final UserRolesTableModel model = (UserRolesTableModel) usersAndRolesTable.getCoreTableModel();
                Roles roles = permissionManager.getRoles();
                int roleCount = roles.countRoles();
                // Roles are sorted by display name with the default locale's collator; roles whose
                // display names compare equal count as one element, so only the first is offered.
                Set<Role> rolesToAdd = new TreeSet<>(new Comparator<Role>() {
                    Collator coll = Collator.getInstance();

                    @Override
                    public int compare(Role r1, Role r2) {
                        return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                    }
                });
                for (int i = 0; i < roleCount; i++) {
                    Role role = roles.getRole(i);
                    if (model.getUserRolesListEntry(role.getUniqueID()) == null) {
                        rolesToAdd.add(role);
                    }
                }
                // Multiple interval selection lets several roles be added in one step.
                ListChooser<Role> listChooser = new ListChooser<>(fieldEditorDialog,
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.dialog.title.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.dialog.border.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                        new ArrayList<>(rolesToAdd), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
                if (listChooser.isDoneWithOk()) {
                    List<Role> roleList = listChooser.getCoreSelections();
                    // Each chosen role goes into both the model and the restriction UID list, then
                    // is selected and scrolled into view.
                    for (Role roleSelected : roleList) {
                        UserRolesListEntry userRolesListEntry = new UserRolesListEntry(roleSelected.getUniqueID());
                        userRolesListEntry.setDisplayName(roleSelected.getDisplayName());
                        model.addUserRolesListEntry(userRolesListEntry);
                        userEditRestrictionsList.addUID(roleSelected.getUniqueID());
                        usersAndRolesTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                    }
                }

            } catch (CumulusException e1) {
                e1.printStackTrace();
                // On failure no role is added and the error is shown to the user.
                ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper, "error.genericErrorCommunicatingWithServer.message.label", "error.genericErrorCommunicatingWithServer.title.label", e1);
            }

        }
    }

    /**
     * RemoveAction for the users and roles list.
     */
    private class RemoveAction extends AbstractAction {

        public RemoveAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.remove.type.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each selected entry leaves both the model and the restriction UID list, which keeps
            // the two in step.
            List<UserRolesListEntry> selectedEntries = usersAndRolesTable.getSelectedEntries();
            UserRolesTableModel model = (UserRolesTableModel) usersAndRolesTable.getCoreTableModel();
            for (UserRolesListEntry selectedEntry : selectedEntries) {
                model.removeUserRolesListEntry(selectedEntry);
                userEditRestrictionsList.removeUID(selectedEntry.getUniqueID());
            }
        }
    }


    /**
     * The GUI components related to a specific validator.
     */
    private static class ValidatorConfiguratorDescriptor {

        /**
         * The checkbox to select the validator.
         */
        private JCheckBox checkBox;

        /**
         * Null for validators without a configurator; setEnabled checks for that before touching
         * it.
         */
        private JButton customizeButton;

        /**
         * @param checkBox the checkbox to select a validator
         */
        private ValidatorConfiguratorDescriptor(JCheckBox checkBox) {
            // Only the checkbox is known at construction; the customize button, if any, is
            // attached later.
            this.checkBox = checkBox;
        }

        public void setCustomizeButton(JButton customizeButton){
            this.customizeButton = customizeButton;
        }

        public void setEnabled(boolean enabled) {
            // Follows the same rule as the checkbox listener: the button is enabled only when the
            // descriptor is enabled and the checkbox is also selected.
            checkBox.setEnabled(enabled);
            if (customizeButton != null){
                customizeButton.setEnabled(enabled && checkBox.isSelected());
            }
        }
    }

    /**
     * The Dialog containing a validator configurations panel.
     */
    public class ValidatorDialog extends AbstractDialog {

        /**
         * The panel containing the validator related components.
         */
        private JPanel panel;

        /**
         * The OK button.
         */
        private JButton okButton;

        /**
         * The Cancel button.
         */
        private JButton cancelButton;

        /**
         * Constructs a validator dialog.
         */
        public ValidatorDialog(Dialog parent, String title, JPanel panel) {
            // The parent is the field editor dialog; the title is set and the components are built
            // before installDefaultClosingActions runs.
            super(parent, true);

            // The panel must be stored before initComponents, which adds it to the content pane.
            this.panel = panel;

            setTitle(title);
            initComponents();
            installDefaultClosingActions();
        }

        protected void initComponents() {
            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());

            // The validator's panel takes all extra space, with the button row below it aligned to
            // the right.
            contentPane.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));

            createOkButton();
            createCancelButton();
            contentPane.add(ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}),
                    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
        }

        protected void createOkButton() {
            // OK uses the dialog's enter action and is the root pane's default button, so pressing
            // Enter confirms; the customize button then reads isDoneWithOk and keeps the edited
            // pack.
            okButton = new JButton(EXECUTE_ENTER_ACTION);
            okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
            getRootPane().setDefaultButton(okButton);
        }

        protected void createCancelButton() {
            // Cancel uses the escape action, so Escape also cancels and the customize button
            // restores the saved pack with popPack.
            cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
            cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
        }
    }
}
