/*
 * Builds the default tab for editing one permission template: a table of the users and roles the
 * template mentions, three groups of permission checkboxes with add and remove radio buttons, and
 * a table of per-table permissions. Selecting a row in the user/role table loads that entry's
 * stored state into the checkboxes and points the per-table model at the entry. Later checkbox and
 * radio changes are written back to the entry's templates. The shared resettingCheckboxes flag
 * keeps those programmatic reloads from being written back as edits. The add and remove actions
 * change both the table models and the underlying template objects, and the build order in
 * initComponents matters because some listeners reach fields that are assigned later.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.permissiontemplates;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.obj.TableDescriptor;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.AdditionalInformationProvider;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.DataProvider;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.PermissionTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.db.permissions.PermissionManager;
import com.norridex.cumulus.db.permissions.Role;
import com.norridex.cumulus.db.permissions.Roles;
import com.norridex.cumulus.db.permissions.User;
import com.norridex.cumulus.db.permissions.Users;
import com.norridex.cumulus.fieldvalue.UserUIDFieldValue;
import com.norridex.cumulus.prefs.PermissionTemplate;
import com.norridex.cumulus.prefs.PermissionsListTable;
import com.norridex.cumulus.prefs.PermissionsListTables;
import com.norridex.cumulus.utils.Str;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Panel that lets the user pick a user or role and edit what the template grants or withdraws for
 * it, both globally and per table.
 */
public class DefaultView extends ReconfigurablePanel implements BaseSubView  {
    private static final Logger log = Logging.getLogger(DefaultView.class);

    /**
     * Resolves labels and icons from the "preferences" bundle through this class's loader. It is
     * declared before the static header labels because Java runs static initializers in textual
     * order, and those labels read it while the class initializes.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(
    		DefaultView.class.getClassLoader(),
            "preferences"
    );

    /**
     * Owner of the preferences window; it gives access to the session, the permission manager and
     * the record collection that the actions query.
     */
    private PermissionTemplates permissionTemplates;
    /**
     * Template being edited; the user/role rows, the per-table permission lists and all
     * write-backs all go through this object.
     */
    private PermissionTemplate permissionTemplate;

    protected Map comboBoxModels = new HashMap();
    /**
     * Taken once from the preferences in the constructor and reused to list roles and users and to
     * read the current-user template.
     */
    private PermissionManager permissionManager;

    /**
     * User/role table; its selection decides which entry the checkboxes and the per-table model
     * show and edit.
     */
    private ActionTable<UserRolesListEntry> actionTable;

    /**
     * True only while a selection change reloads the checkboxes; the item listeners check it so
     * that setting a box from stored data is not saved back as if the user had clicked it.
     */
    private boolean resettingCheckboxes;

    /**
     * Resolved once when the class loads; it is both a column title and the key that attaches the
     * icon renderer to the type column.
     */
    public static final String TABLE_HEADER_TYPE = bundleHelper.getStringFromBundle(
    		"prefs.dialog.permissiontemplates.defaultview.table.header.type"
    );
    public static final String TABLE_HEADER_NAME = bundleHelper.getStringFromBundle(
    		"prefs.dialog.permissiontemplates.defaultview.table.header.name"
    );

	/**
	 * Per-table permissions table. It is assigned in createTablePermissionsPanel but already read
	 * by selection listeners registered earlier, so those listeners must not run before that
	 * method has finished.
	 */
	private ActionTable<PermissionsListTable> actionTableSpecificPermissions;

    /**
     * Stores the template references and permission manager before building the UI, because
     * initComponents reads them to decide which actions appear and which rows are loaded.
     */
    public DefaultView(PermissionTemplates permissionTemplates, PermissionTemplate permissionTemplate) {
        this.permissionTemplates = permissionTemplates;
        this.permissionTemplate = permissionTemplate;
        this.permissionManager = permissionTemplates.getPreferences().getPermissionManager();

        initComponents();
    }

    /**
     * Enables or disables this panel and every nested component in one call, checkboxes and both
     * tables included.
     */
    public void setChildsEnabled(boolean value) {
        ComponentHelper.setEnabledRecursive(this, value);
    }

    /**
     * Order matters here: actionTable must exist before createPermissionsPanel, whose sub-panels
     * attach listeners to its selection model, and the per-table table must exist before the first
     * row is selected at the end.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        JPanel layout = new JPanel(new GridBagLayout());

        int layoutRow = 0;

        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        // The $BrowseUsers server permission is read once when the descriptor is built, so the
        // add-user action stays inactive for this panel's lifetime when the session lacks it,
        // whatever the selection.
        actions.add(new ActionDescriptor(new AddUserAction(), /* autoTriggerDoubleSelection */ false) {
        	boolean hasBrowseUsersPermission = permissionTemplates
        		.getPreferences()
        		.getCumulusSession()
        		.getUserContext()
        		.hasServerPermission("$BrowseUsers");

        	public boolean isActive(int[] selectedRows) {
        		return hasBrowseUsersPermission && super.isActive(selectedRows);
        	}
        });
        // Adding roles is offered only when the session has the ROLES feature and the permission
        // manager is in advanced mode; otherwise only users can be added.
        if (permissionTemplates.getPreferences().getCumulusSession().getHasFeature(Feature.ROLES) &&
                permissionManager.isAdvancedMode()) {
            actions.add(new ActionDescriptor(new AddRoleAction(), /* autoTriggerDoubleSelection */ false));
        }
        actions.add(new ActionDescriptor(new RemoveAction(), /* autoTriggerDoubleSelection */ true));

        UserRolesTableModel tableModel = new UserRolesTableModel();
        // Gathers every UID named by the template itself or by any of its per-table lists; the
        // HashSet collapses repeats, so a UID used in several places yields one row, and the row
        // order follows set iteration rather than any sort.
        Set<String> distinctUIDNames = new HashSet<String>(permissionTemplate.getUserAndRoleNames());
        PermissionsListTables permissionsListTables = permissionTemplate.getPermissionsListTables();
        Set<String> permissionsListTableNames = permissionsListTables.getPermissionsListTableNames();
        for (String permissionsListTableName : permissionsListTableNames) {
            PermissionsListTable permissionsListTable = permissionsListTables.getPermissionsListTable(permissionsListTableName);
            distinctUIDNames.addAll(permissionsListTable.getUserAndRoleNames());
        }
        // Each loaded entry starts with this template as its only target and no display name, so
        // addUserRolesListEntry starts a background lookup of its name.
        for (String name : distinctUIDNames) {
            UserRolesListEntry newEntry = new UserRolesListEntry(
                name,
                permissionTemplate
            );
            tableModel.addUserRolesListEntry(newEntry);
        }
        actionTable = new ActionTable<UserRolesListEntry>(
            tableModel,
            1,
            actions,
            /* insets distance */ 0,
            bundleHelper);

        // The user/role table takes the full width (two grid columns) and shares vertical space
        // with the per-table panel through their equal weights of 1.0.
        layout.add(
            actionTable,
            new GridBagConstraints(0, layoutRow++, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0)
        );

        // Checkbox groups take no extra height (weighty 0.0) and only stretch horizontally.
        layout.add(
                createPermissionsPanel(),
                new GridBagConstraints(0, layoutRow++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
            );

        // Building this panel assigns actionTableSpecificPermissions, which the selection
        // listeners need before any row is selected.
        layout.add(
            createTablePermissionsPanel(),
            new GridBagConstraints(0, layoutRow++, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)
        );

        // A titled border groups all three sections under one label.
        layout.setBorder(BorderFactory.createTitledBorder(
            bundleHelper.getStringFromBundle(
                "prefs.dialog.permissiontemplates.defaultview.border.label"
            )
        ));

        add(layout,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)
        );

        // Selecting the first row fires the selection listeners, which load its state into the
        // checkboxes and the per-table model. With no rows nothing is selected, so the checkboxes
        // keep their initial disabled state and the per-table table stays disabled.
        if (tableModel.getRowCount() > 0) {
        	actionTable.setSelectedEntryAndMakeVisible(tableModel.getElement(0));
        }
    }

    /**
     * Pairs a permission key with its label and optional parent permission, and keeps the checkbox
     * and radio buttons created for it so later listeners can reach them by descriptor.
     */
    private static class PermissionCheckboxDescriptor {
        private String permission;
        private String parentPermission = null;

        private String label;
        private JCheckBox checkBox;
        private JRadioButton add;
        private JRadioButton remove;

        public PermissionCheckboxDescriptor(String label, String permission, String parentPermission) {
            this(label, permission);
            this.parentPermission = parentPermission;
        }
        public PermissionCheckboxDescriptor(String label, String permission) {
            this.label = label;
            this.permission = permission;
        }

        /**
         * A dependent permission is indented and can be enabled only while its parent's checkbox
         * is checked.
         */
        public boolean isDependent() {
            return parentPermission != null;
        }

        public String getParentPermission() {
            return parentPermission;
        }

        public String getLabel() {
            return label;
        }

        public String getPermission() {
            return permission;
        }

        public JRadioButton getAdd() {
            return add;
        }

        public void setAdd(JRadioButton add) {
            this.add = add;
        }

        public JCheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(JCheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public JRadioButton getRemove() {
            return remove;
        }

        public void setRemove(JRadioButton remove) {
            this.remove = remove;
        }
    }

    /**
     * Builds one titled group in a three-column grid of checkbox, add radio and remove radio, with
     * a header row above, and registers a selection listener on the user/role table that reloads
     * this group when the selection changes.
     */
    private JPanel createPermissionsSubPanel(String label, List<PermissionCheckboxDescriptor> permissions) {
        // Maps permission key to its descriptor and is filled as the loop runs. A dependent entry
        // finds its parent here, so the parent must come earlier in the same list or the lookup
        // returns null.
        Map<String, PermissionCheckboxDescriptor> createdPermissions = new HashMap<String, PermissionCheckboxDescriptor>(permissions.size());

        JPanel panel = new JPanel(new GridBagLayout());

        int row = 0;

        panel.add(ComponentHelper.createSeparator(new JLabel(label)),
            new GridBagConstraints(0, row++, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
        );
        panel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permission.action.add.label")),
            new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
        );

        panel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permission.action.remove.label")),
            new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0)
        );

        Insets defaultInsets = new Insets(0, 5, 0, 0);
        Insets dependentInsets = new Insets(0, 25, 0, 0);
        for (final PermissionCheckboxDescriptor checkboxDescriptor : permissions) {
            final JCheckBox cb = new JCheckBox(checkboxDescriptor.getLabel());
            // Every checkbox starts disabled; it becomes usable only once a user or role is
            // selected.
            cb.setEnabled(false);

            boolean dependent = checkboxDescriptor.isDependent();
            // Dependent rows are indented 25 pixels instead of 5 to show that they belong under
            // the parent row above.
            panel.add(cb,
                new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, dependent ? dependentInsets : defaultInsets, 0, 0)
            );

            // A dependent checkbox tracks its parent: for example, while $ModifyItem is unchecked
            // or disabled, the $ModifyItemAssetReference box stays disabled, and the listener
            // re-evaluates this whenever the parent's item state changes.
            if (dependent) {
                PermissionCheckboxDescriptor checkboxDescriptorParent = createdPermissions.get(checkboxDescriptor.getParentPermission());
                final JCheckBox parent = checkboxDescriptorParent.getCheckBox();

                parent.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        cb.setEnabled(parent.isSelected() && parent.isEnabled());
                    }
                });

                cb.setEnabled(parent.isSelected() && parent.isEnabled());
            }

            // Add is preselected. The ButtonGroup below makes the two radios exclusive, so exactly
            // one of add or remove is always chosen per row.
            final JRadioButton addRB = new JRadioButton("", true);
            panel.add(addRB,
                new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
            );

            final JRadioButton removeRB = new JRadioButton("", false);
            panel.add(removeRB,
                new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0)
            );

            final ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(addRB);
            buttonGroup.add(removeRB);

            // The button model fires a change event both on selection and on enabling, so the
            // radios stay usable only while their checkbox is checked and enabled, whichever of
            // the two changes.
            cb.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    boolean enabled = cb.isSelected() && cb.isEnabled();
                    addRB.setEnabled(enabled);
                    removeRB.setEnabled(enabled);
                }
            });

            // Applies the same rule once now, because no change event has fired yet for the new
            // checkbox.
            addRB.setEnabled(cb.isSelected() && cb.isEnabled());
            removeRB.setEnabled(cb.isSelected() && cb.isEnabled());

            // Edits made by the user on this row are written back to the template through these
            // listeners.
            installCheckboxUpdateListener(cb, addRB, removeRB, checkboxDescriptor.getPermission());

            // Storing the controls on the descriptor lets the selection listener below and
            // updateCheckbox find them; registering the descriptor in the map lets later dependent
            // rows find their parent.
            checkboxDescriptor.setCheckBox(cb);
            checkboxDescriptor.setAdd(addRB);
            checkboxDescriptor.setRemove(removeRB);
            createdPermissions.put(checkboxDescriptor.getPermission(), checkboxDescriptor);

            row++;
        }

        // Each call adds its own listener, so one selection change reloads all three groups in
        // turn. The flag around the reload stops the resulting item events from writing the loaded
        // values back.
        actionTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                UserRolesListEntry listEntry = actionTable.getSelectedEntry();
                boolean enabled = listEntry != null;

                resettingCheckboxes = true;
                actionTableSpecificPermissions.setEnabled(enabled);
        		if (enabled) {
        			Set<PermissionTemplate> permissionsListOfRole = listEntry.getPermissions();
        			String uid = listEntry.getUniqueID();

        			for (PermissionCheckboxDescriptor checkboxDescriptor : permissions) {
                        JCheckBox jCheckBox = checkboxDescriptor.getCheckBox();
                        // A parent comes earlier in the list, so its checkbox has already been
                        // reloaded for the new entry when the dependent row is enabled from its
                        // state here.
                        if (checkboxDescriptor.isDependent()) {
            	            PermissionCheckboxDescriptor checkboxDescriptorParent = createdPermissions.get(checkboxDescriptor.getParentPermission());
            	            JCheckBox parent = checkboxDescriptorParent.getCheckBox();
            	            jCheckBox.setEnabled(parent.isSelected());
                        } else {
                            jCheckBox.setEnabled(enabled);
                        }
                        updateCheckbox(permissionsListOfRole, uid, checkboxDescriptor);
        			}
        			((TableSpecificPermissionsTableModel) actionTableSpecificPermissions.getCoreTableModel()).setSelectedUserOrRole(listEntry);
        		} else {
        			// With no selection every checkbox is disabled, and through the change
        			// listener their radios become disabled too.
        			for (PermissionCheckboxDescriptor checkboxDescriptor : permissions) {
        				checkboxDescriptor.getCheckBox().setEnabled(enabled);
        			}
        			((TableSpecificPermissionsTableModel) actionTableSpecificPermissions.getCoreTableModel()).setSelectedUserOrRole(null);
        		}
                // Cleared only after all boxes are reloaded, so that later user clicks are saved
                // again.
                resettingCheckboxes = false;

        		actionTableSpecificPermissions.repaint();
            }
        });

        return panel;
    }

    /**
     * Lays out three permission groups: item permissions span two grid rows in column 0, while
     * asset and web permissions sit one above the other in column 1.
     */
    private JPanel createPermissionsPanel() {
        JPanel permissions = new JPanel(new GridBagLayout());

        int row = 0;

        List<PermissionCheckboxDescriptor> perms = new ArrayList<PermissionCheckboxDescriptor>();
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.create"),
                "$CreateItem"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.view"),
                "$ViewItem"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.modify"),
                "$ModifyItem"
            )
        );
        // Dependent on $ModifyItem, which is added just above it as the parent must be.
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.modifyassetreference"),
                "$ModifyItemAssetReference",
                "$ModifyItem"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.delete"),
                "$DeleteItem"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.modifytriggers"),
                "$ModifyItemTriggers"
            )
        );

        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.modifypermissions"),
                "$ModifyItemPermissions"
            )
        );

        JPanel permissionsSubPanel = createPermissionsSubPanel(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.item.permissions"),
                perms
        );

        // A grid height of 2 lets the longer item group stand beside both groups in the right-hand
        // column.
        permissions.add(permissionsSubPanel,
            new GridBagConstraints(0, row, 1, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
        );

        perms = new ArrayList<PermissionCheckboxDescriptor>();
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.versioning"),
                "$CheckoutAssets"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.transfer"),
                "$TransferAssets"
            )
        );
        perms.add(new PermissionCheckboxDescriptor(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.delete"),
                "$DeleteAssets"
            )
        );

        permissionsSubPanel = createPermissionsSubPanel(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.permissions"),
                perms
        );
        permissions.add(permissionsSubPanel,
            new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0)
        );

        perms = new ArrayList<PermissionCheckboxDescriptor>();
        perms.add(new PermissionCheckboxDescriptor(
 	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.collect"),
 	            "$CollectAssets"
 	        )
 	    );
 	    perms.add(new PermissionCheckboxDescriptor(
 	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.download"),
 	            "$DownloadAssets"
 	        )
 	    );
 	    perms.add(new PermissionCheckboxDescriptor(
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.email"),
	            "$EmailAssets"
	        )
	    );
 	    perms.add(new PermissionCheckboxDescriptor(
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.asset.showoriginal"),
	            "$ShowOriginal"
	        )
	    );
        permissionsSubPanel = createPermissionsSubPanel(
                bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.permissions.web.permissions"),
                perms
        );
        permissions.add(permissionsSubPanel,
            new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0)
        );


        return permissions;
    }

	/**
	 * Builds the per-table permissions section: a table with one row per table that has its own
	 * permission list, plus actions that add such lists for chosen tables or delete them.
	 */
	private JPanel createTablePermissionsPanel() {
		JPanel permissions = new JPanel(new GridBagLayout());

		int row = 0;

		// Held final so the anonymous actions can add and delete permission lists on the same
		// object the rows come from.
		final PermissionsListTables tables = permissionTemplate.getPermissionsListTables();
		TableSpecificPermissionsTableModel tableSpecificPermissionsTableModel = new TableSpecificPermissionsTableModel();
        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle(
            "prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.addtable.label"
        )) {
			public void actionPerformed(ActionEvent e) {
				// Both searches feed one TreeSet, once with subSubs true and once false, so a
				// table found by both appears only once and the list is ordered by
				// TableDescriptor's own ordering.
				Set<TableDescriptor> tablesAvailable = new TreeSet<TableDescriptor>();
				TableDescriptor.findAllSubTables(
						permissionTemplates.getPreferences().getMultiRecordItemCollection(),
						/* subSubs */ true, /* items */ true, /* newOnes */ true,
						tablesAvailable);
				TableDescriptor.findAllSubTables(
						permissionTemplates.getPreferences().getMultiRecordItemCollection(),
						/* subSubs */ false, /* items */ true, /* newOnes */ true,
						tablesAvailable);

				// Drops every table that already has a permission list, compared by table name, so
				// it cannot be added twice.
				Set<String> names = tables.getPermissionsListTableNames();
				for (Iterator<TableDescriptor> it = tablesAvailable.iterator(); it.hasNext(); ) {
					TableDescriptor tableDescriptor = it.next();
					if (names.contains(tableDescriptor.getTableName())) {
						it.remove();
					}
				}
				final ListChooser<TableDescriptor> listChooser = new ListChooser<TableDescriptor>(
						permissionTemplates.getPreferences(),
						bundleHelper.getStringFromBundle(
								"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.addtable.popup.title.label"
						),
						bundleHelper.getStringFromBundle(
								"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.addtable.popup.header.label"
						),
						bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
						bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
						new ArrayList<TableDescriptor>(tablesAvailable),
						ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
						null, null, null,
						new AdditionalInformationProvider() {
							public String getAdditionalInformation() {
								return bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.addtable.popup.warning.label");
							}
                        }
					);
				listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
				// Only OK creates anything: each chosen table gets a new permission list in the
				// template and a matching row here. Cancel leaves both unchanged.
				if (listChooser.isDoneWithOk()) {
					List<TableDescriptor> selections = listChooser.getCoreSelections();
					for (TableDescriptor selection : selections) {
						PermissionsListTable permissionsListTable = tables.createPermissionsListTable(
								selection.getTableName(), selection.getTableDisplayString());
						tableSpecificPermissionsTableModel.addElement(permissionsListTable);
					}
				}
			}
		}, /* autoTriggerDoubleSelection */ false));

        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle(
        	"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.removetable.label"
        )) {
			public void actionPerformed(ActionEvent e) {
				// Only a Yes answer deletes; each selected list is removed both from the template
				// and from this table's rows.
				if (JOptionPane.showConfirmDialog(
						permissionTemplates.getPreferences(),
						bundleHelper.getStringFromBundle(
								"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.removetable.warning.message.label"),
						bundleHelper.getStringFromBundle(
								"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.actions.removetable.warning.title.label"
						),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					List<PermissionsListTable> entries = actionTableSpecificPermissions.getSelectedEntries();
					for (PermissionsListTable entry : entries) {
						tables.deletePermissionsListTable(entry);
						tableSpecificPermissionsTableModel.removeElement(entry);
					}
				}
			}
		}, /* singleSelection */true, /* autoTriggerDoubleSelection */ true));

        // Loads one row for each permission list the template already holds.
        Set<String> permissionsListTableNames = tables.getPermissionsListTableNames();
        for (String permissionsListTableName : permissionsListTableNames) {
        	PermissionsListTable permissionsListTable = tables.getPermissionsListTable(permissionsListTableName);
			tableSpecificPermissionsTableModel.addElement(permissionsListTable);
        }
        actionTableSpecificPermissions = new ActionTable<PermissionsListTable>(
			tableSpecificPermissionsTableModel,
 			13,
			actions,
			/* insets distance */ 2,
			bundleHelper
		);
        // Starts disabled; the user/role selection listener enables it once an entry is selected.
        actionTableSpecificPermissions.setEnabled(false);

		permissions.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle(
				"prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.border.label"
		))),
            new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
		);
		permissions.add(actionTableSpecificPermissions,
	            new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0)
			);
		return permissions;
	}

	/**
	 * Routes clicks on the checkbox and on either radio to the same write-back, so the template
	 * always mirrors the row's combined state for the selected entry.
	 */
	private void installCheckboxUpdateListener(final JCheckBox checkbox, final JRadioButton addRadio, JRadioButton removeRB, final String permissionName) {
        checkbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!resettingCheckboxes) {
                    writePermissionStateToPack(checkbox, addRadio, permissionName);
                }
            }
        });

        ItemListener radioListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!resettingCheckboxes) {
                    writePermissionStateToPack(checkbox, addRadio, permissionName);
                }
            }
        };
        addRadio.addItemListener(radioListener);
        removeRB.addItemListener(radioListener);
    }

    /**
     * Writes one permission row's state for the selected entry into each of its templates. Checked
     * with add stores a grant, checked with remove stores a removal, and unchecked clears both, so
     * the entry then leaves that permission unchanged. Example: checking $DeleteAssets with remove
     * selected calls addPermissionRemoval(uid, "$DeleteAssets"). With no selected entry nothing is
     * written.
     */
    private void writePermissionStateToPack(final JCheckBox checkbox, final JRadioButton addRadio, final String permissionName) {
        UserRolesListEntry listEntry = actionTable.getSelectedEntry();
        if (listEntry != null) {
            Set<PermissionTemplate> permissionsListOfRole = listEntry.getPermissions();
            String uid = listEntry.getUniqueID();

            if (checkbox.isSelected()) {
                if (addRadio.isSelected()) {
                    for (PermissionTemplate perms : permissionsListOfRole) {
                        perms.addPermission(uid, permissionName);
                    }
                } else {
                    for (PermissionTemplate perms : permissionsListOfRole) {
                        perms.addPermissionRemoval(uid, permissionName);
                    }
                }
            } else {
                for (PermissionTemplate perms : permissionsListOfRole) {
                    perms.removePermission(uid, permissionName);
                    perms.removePermissionRemoval(uid, permissionName);
                }
            }
        }
    }

    /**
     * Reloads one row from stored data for the given UID. The first template that holds either a
     * grant or a removal for this permission decides the state. Example: a template holding only a
     * removal for $ViewItem gives a checked box with remove selected.
     */
    private void updateCheckbox(Set<PermissionTemplate> permissionsListOfRole, String uid, PermissionCheckboxDescriptor checkboxDescriptor) {
        JCheckBox checkbox = checkboxDescriptor.getCheckBox();
        JRadioButton addRB = checkboxDescriptor.getAdd();
        JRadioButton removeRB = checkboxDescriptor.getRemove();

        String permissionToCheckFor = checkboxDescriptor.getPermission();

        // Starts as true so that, when no template holds anything for this permission, the box is
        // unchecked and the add radio is shown selected.
        boolean foundAsAdd = true;
        boolean foundTrue = false;
        boolean foundFalse = false;
        for (PermissionTemplate perms : permissionsListOfRole) {
            if (!foundTrue) {
                if (perms.hasPermission(uid, permissionToCheckFor)) {
                    foundTrue = true;
                    foundAsAdd = true;
                } else if (perms.hasPermissionRemoval(uid, permissionToCheckFor)) {
                    foundTrue = true;
                    foundAsAdd = false;
                }
            } else if (!foundFalse) {
                if (!perms.hasPermission(uid, permissionToCheckFor)) {
                    if (perms.hasPermission(uid, permissionToCheckFor)) {
                        foundFalse = true;
                        foundAsAdd = true;
                    } else if (perms.hasPermissionRemoval(uid, permissionToCheckFor)) {
                        foundFalse = true;
                        foundAsAdd = false;
                    }
                }
            }
        }

        // Runs while resettingCheckboxes is true, so the item listeners skip writing back; the
        // change listener still runs and syncs the radios' enabled state.
        checkbox.setSelected(foundTrue);

        addRB.setSelected(foundAsAdd);
        removeRB.setSelected(!foundAsAdd);
    }

    /**
     * Detaches all child components when the panel is discarded.
     */
    public void destroy() {
        removeAll();
    }

    /**
     * Reports the minimum size as the preferred size, so layouts do not give this panel more room
     * than its minimum.
     */
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    /**
     * One row of the user/role table. It is identified by UID and carries the templates to which
     * its edits are written.
     */
    private static class UserRolesListEntry {
        /**
         * The type field holds one of these shared objects, and the cell renderer compares the
         * value against TYPE_ROLE by identity.
         */
        public static Integer TYPE_UNKNOWN = 0;
        public static Integer TYPE_ROLE = 1;
        public static Integer TYPE_USER = 2;

        String displayName;
        String uniqueID;
        /**
         * Templates that write-backs and reloads walk; the constructors put at most one template
         * in it.
         */
        Set<PermissionTemplate> listOfPermissions;
        Integer type = TYPE_UNKNOWN;

        /**
         * A UID starting with "R:" is treated as a role and any other UID as a user.
         */
        public UserRolesListEntry(String uniqueID) {
            this.uniqueID = uniqueID;
            listOfPermissions = new HashSet<PermissionTemplate>();

            if (uniqueID.startsWith("R:")) {
                type = TYPE_ROLE;
            } else {
                type = TYPE_USER;
            }
        }

        public UserRolesListEntry(String uniqueID, PermissionTemplate permissions) {
            this.uniqueID = uniqueID;
            listOfPermissions = new HashSet<PermissionTemplate>();
            listOfPermissions.add(permissions);

            if (uniqueID.startsWith("R:")) {
                type = TYPE_ROLE;
            } else {
                type = TYPE_USER;
            }
        }

        public void addPermissions(PermissionTemplate permissions) {
            listOfPermissions.add(permissions);
        }

        public String getUniqueID() {
            return uniqueID;
        }

        public Set<PermissionTemplate> getPermissions() {
            return listOfPermissions;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Shows the display name when it is set, otherwise falls back to the raw UID.
         */
        public String toString() {
            if (!Str.isEmpty(displayName)) {
                return displayName;
            } else {
                return uniqueID;
            }
        }

        public Integer getType() {
            return type;
        }

        /**
         * Equality and hash use only the UID, so two entries for the same user or role are equal
         * even when their names or templates differ; this matches the UID keys of dataMap.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserRolesListEntry that = (UserRolesListEntry) o;

            return uniqueID.equals(that.uniqueID);
        }

        @Override
        public int hashCode() {
            return uniqueID.hashCode();
        }
    }

    /**
     * Table model for the user/role rows that also indexes entries by UID, which lets the add
     * actions leave out users and roles already shown.
     */
    private class UserRolesTableModel extends DefaultTableModel<UserRolesListEntry> {
        /**
         * Kept in step with the rows by addUserRolesListEntry and removeUserRolesListEntry; it
         * answers lookups by UID without scanning the rows.
         */
        private Map<String, UserRolesListEntry> dataMap = new HashMap<String, UserRolesListEntry>();

        public UserRolesTableModel() {
            super(new String[]{TABLE_HEADER_TYPE, TABLE_HEADER_NAME});
        }

        @Override
        public Object getValueAtInternal(UserRolesListEntry userRolesListEntry, int col) {
            switch (col) {
                case 0 : return userRolesListEntry.getType();
                case 1 : return userRolesListEntry.getDisplayName();
                default : return null;
            }
        }

        @Override
		public Class getColumnClassInternal(int col) {
            switch (col) {
	            case 0 : return Integer.class;
	            case 1 : return String.class;
	        	default : return Object.class;
	        }
		}

        public UserRolesListEntry getUserRolesListEntry(String uid) {
            return dataMap.get(uid);
        }

        /**
         * An entry without a display name first shows its UID, then a worker thread asks the
         * server for the name. The result is applied on the event thread, and the whole table is
         * refreshed. If the lookup throws CumulusException, the UID stays as the name. Entries
         * from the add actions already carry names, so they skip the lookup.
         */
        public void addUserRolesListEntry (final UserRolesListEntry userRolesListEntry) {
            if (Str.isEmpty(userRolesListEntry.getDisplayName())) {
                userRolesListEntry.setDisplayName(userRolesListEntry.getUniqueID());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String displayName =
                                UserUIDFieldValue.getDisplayString(permissionTemplates.getPreferences().getMultiRecordItemCollection().getServer(), userRolesListEntry.getUniqueID());
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    userRolesListEntry.setDisplayName(displayName);
                                    UserRolesTableModel.this.fireTableDataChanged();
                                }
                            });
                        } catch (CumulusException e) {
                            // cannot get user name
                        }
                    }
                }).start();
            }

            dataMap.put(userRolesListEntry.getUniqueID(), userRolesListEntry);
            super.addElement(userRolesListEntry);
        }

        /**
         * Removes the entry from both the index and the rows, so the add dialogs offer it again.
         */
        public void removeUserRolesListEntry(UserRolesListEntry selectedEntry) {
            dataMap.remove(selectedEntry.getUniqueID());
            super.removeElement(selectedEntry);
        }

        /**
         * The type column keeps its width (weight 0) while the name column takes all extra width,
         * and the type column is drawn with the icon renderer.
         */
        public TableRenderingHints getTableRenderingHints( ) {
            return new TableRenderingHints() {
                public double[] getColumnsResizeWeight( ) {
                    return new double[] {0, 1};
                }

				public TableRendererEditor[] getTableRendererEditors() {
					return new TableRendererEditor[] {
							new TableRendererEditor(TABLE_HEADER_TYPE, new EntryTypeCellRenderer())
					};
				}
            };
        }
    }

    /**
     * Lets the user add roles that are not yet in the table, chosen from a sorted list of all
     * roles the permission manager returns.
     */
    private class AddRoleAction extends AbstractAction {
        public AddRoleAction() {
            super(bundleHelper.getStringFromBundle(
                "prefs.dialog.permissiontemplates.defaultview.actions.addrole.label"
            ));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();
                Roles roles = permissionManager.getRoles();
                int roleCount = roles.countRoles();
                // Sorts the offered roles by display name with the default locale's Collator, so
                // the order follows the user's language rather than raw character codes.
                Set<Role> rolesToAdd = new TreeSet<Role>(
                    new Comparator<Role>() {
                        Collator coll = Collator.getInstance();
                        @Override
                        public int compare(Role r1, Role r2) {
                            return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                        }
                    }
                );
                // Roles already present are skipped by looking their UID up in the model's index.
                for (int i = 0; i < roleCount; i++) {
                    Role role = roles.getRole(i);
                    if (model.getUserRolesListEntry(role.getUniqueID()) == null) {
                        rolesToAdd.add(role);
                    }
                }
                final ListChooser<Role> listChooser  = new ListChooser<Role>(
                    permissionTemplates.getPreferences(),
                    bundleHelper.getStringFromBundle(
                        "prefs.dialog.permissiontemplates.defaultview.actions.addrole.dialog.title"
                    ),
                    bundleHelper.getStringFromBundle(
                        "prefs.dialog.permissiontemplates.defaultview.actions.addrole.dialog.border"
                    ),
                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                    new ArrayList<Role>(rolesToAdd),
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
                // Each chosen role becomes a row with its known display name and is then selected,
                // so after several picks the last one is selected and its permissions are loaded.
                if (listChooser.isDoneWithOk()) {
                    List<Role> selections = listChooser.getCoreSelections();
                    for (Role roleSelected : selections) {
                        UserRolesListEntry userRolesListEntry = new UserRolesListEntry(roleSelected.getUniqueID(), permissionTemplate);
                        userRolesListEntry.setDisplayName(roleSelected.getDisplayName());
                        model.addUserRolesListEntry(userRolesListEntry);
                        actionTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                    }
                }
            } catch (CumulusException e1) {
                e1.printStackTrace();
                ExceptionHelper.showCumulusExceptionFromBundle(
                    /* parent */ null,
                    bundleHelper,
                    "prefs.error.genericErrorCommunicatingWithServer.message.label",
                    "prefs.error.genericErrorCommunicatingWithServer.title.label",
                    e1
                );
            }
        }
    }

    /**
     * Lets the user search users on the server and add one as a row, or add the current-user
     * template directly with one button.
     */
    private class AddUserAction extends AbstractAction {
        public AddUserAction() {
            super(bundleHelper.getStringFromBundle(
                "prefs.dialog.permissiontemplates.defaultview.actions.adduser.label"
            ));
        }

        public void actionPerformed(ActionEvent e) {
            final UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();

            final User currentUserTemplate = permissionManager.getCurrentUserTemplate();
            // The current-user shortcut is offered only while that template's UID is not already
            // in the table.
            boolean allowCurrentUser = model.getUserRolesListEntry(currentUserTemplate.getUniqueID()) == null;

            final ListChooser<User> listChooser  = new ListChooser<User>(
                permissionTemplates.getPreferences(),
                bundleHelper.getStringFromBundle(
                    "prefs.dialog.permissiontemplates.defaultview.actions.adduser.dialog.title"
                ),
                bundleHelper.getStringFromBundle(
                    "prefs.dialog.permissiontemplates.defaultview.actions.adduser.dialog.border"
                ),
                bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                new ArrayList<User>(),
                ListSelectionModel.SINGLE_SELECTION,
                null,
                allowCurrentUser ? new ListChooser.Callback<User>() {
					public String getName() {
						return bundleHelper.getStringFromBundle(
							"prefs.dialog.permissiontemplates.defaultview.actions.adduser.dialog.currentuser.label"
						);
					}

					// Replaces the list with just the current-user template, selects it and
					// submits OK, so the normal OK handling below adds it like any picked user.
					public void actionPerformed(ActionEvent event, ListChooser<User> listChooser) {
						List<User> currentUserList = new ArrayList<User>(1);
			            currentUserList.add(currentUserTemplate);
			            listChooser.setDataList(currentUserList);
			            listChooser.setSelectedIndex(0);
			            listChooser.submitOkButton();
					}
				} : null,
                new DataProvider<User>() {
                    @Override
                    public List<User> getData(String query) {
                        Set<User> usersToAdd = new TreeSet<User>(
                            new Comparator<User>() {
                                Collator coll = Collator.getInstance();
                                @Override
                                public int compare(User r1, User r2) {
                                    return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                                }
                            }
                        );

                        try {
                            Users users = permissionManager.getUsers(query);
                            int usersCount = users.countUsers();
                            for (int i = 0; i < usersCount; i++) {
                                User user = users.getUser(i);
                                if (model.getUserRolesListEntry(user.getUniqueID()) == null) {
                                    usersToAdd.add(user);
                                }
                            }
                        } catch (CumulusException e1) {
                            log.error(e1.getMessage(),e1);
                            ExceptionHelper.showCumulusExceptionFromBundle(
                                /* parent */ null,
                                bundleHelper,
                                "prefs.error.genericErrorCommunicatingWithServer.message.label",
                                "prefs.error.genericErrorCommunicatingWithServer.title.label",
                                e1
                            );
                        }
                        return new ArrayList<User>(usersToAdd);
                    }

                    @Override
                    public String getFindLabel() {
                        return bundleHelper.getStringFromBundle(
                            "prefs.dialog.permissiontemplates.defaultview.actions.adduser.dialog.find"
                        );
                    }

                    @Override
                    public boolean isValidQuery(String text) {
                        return text.length() > 0;
                    }
                }
            );
            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
            // The chosen user becomes a row with its known display name and is selected, which
            // loads its checkbox state.
            if (listChooser.isDoneWithOk()) {
                List<User> selections = listChooser.getCoreSelections();
                for (User userSelected : selections) {
                    UserRolesListEntry userRolesListEntry = new UserRolesListEntry(userSelected.getUniqueID(), permissionTemplate);
                    userRolesListEntry.setDisplayName(userSelected.getDisplayName());
                    model.addUserRolesListEntry(userRolesListEntry);
                    actionTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                }
            }
        }
    }

    /**
     * Removes the selected users and roles from the table and from the template, then selects the
     * first remaining row so the checkboxes show valid data again.
     */
    private class RemoveAction extends AbstractAction {
        public RemoveAction() {
            super(bundleHelper.getStringFromBundle(
                "prefs.dialog.permissiontemplates.defaultview.actions.remove.label"
            ));
        }

        public void actionPerformed(ActionEvent e) {
            List<UserRolesListEntry> selectedEntries = actionTable.getSelectedEntries();
            UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();
            for (UserRolesListEntry selectedEntry : selectedEntries) {
                model.removeUserRolesListEntry(selectedEntry);
                // The template drops everything it holds for this UID, so removing a row discards
                // its stored grants and removals as well.
                permissionTemplate.removeUserOrRole(selectedEntry.getUniqueID());
            }
            if (model.getRowCount() > 0) {
                actionTable.setSelectedEntryAndMakeVisible(model.getElement(0));
            }
        }
    }

    /**
     * Draws the type column as an icon only; this one label is reused for every cell, so each call
     * resets its icon and colours.
     */
    class EntryTypeCellRenderer extends JLabel implements TableCellRenderer {
        private ImageIcon roleIcon;
        private ImageIcon userIcon;

        public EntryTypeCellRenderer() {
            setText("");
            userIcon = bundleHelper.getImageIconFromBundle(
            		"prefs.dialog.permissiontemplates.defaultview.table.type.user.image"
            );
            roleIcon = bundleHelper.getImageIconFromBundle(
            		"prefs.dialog.permissiontemplates.defaultview.table.type.role.image"
            );
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
            // Only the TYPE_ROLE object gets the role icon; a user or any other value gets the
            // user icon.
            if (value == UserRolesListEntry.TYPE_ROLE) {
                setIcon(roleIcon);
            } else {
                setIcon(userIcon);
            }

            // Follows the table's selection colours so the icon cell is highlighted like the rest
            // of the row.
            setForeground(
                isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(
                isSelected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }
    }

    /**
     * One row per table that has its own permission list. Column 0 shows the table's name, and
     * each further column shows or edits, for the selected user or role, the state of the
     * permission at PERMISSIONS[col-1].
     */
    private static class TableSpecificPermissionsTableModel extends DefaultTableModel<PermissionsListTable> {
    	/**
    	 * Also used as the edit values: setValueAtInternal compares the chosen combo item to these
    	 * strings to decide what to store.
    	 */
    	private static final String PERMISSION_DISPLAY_ADD_PERMISSION = bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.display.permission.add.label");
		private static final String PERMISSION_DISPLAY_REMOVE_PERMISSION = bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.display.permission.remove.label");
		private static final String PERMISSION_DISPLAY_NO_CHANGE = bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.display.permission.nooperation.label");
		/**
		 * COL_NAMES[i+1] must stay aligned with PERMISSIONS[i]; for example COL_NAMES[3], the
		 * modify header, belongs to "$ModifyItem".
		 */
		private static final String[] COL_NAMES = new String[] {
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.table.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.create.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.view.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.modify.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.modifyassetreference.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.delete.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.managertriggers.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.managerpermissions.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetdelete.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assettransfer.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetversioning.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetcollect.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetdownload.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetemail.label"),
	            bundleHelper.getStringFromBundle("prefs.dialog.permissiontemplates.defaultview.specifictablepermissions.table.headers.permissions.assetshoworiginal.label"),
	    };
	    private static final String[] PERMISSIONS = new String[] {
                "$CreateItem",
                "$ViewItem",
                "$ModifyItem",
                "$ModifyItemAssetReference",
                "$DeleteItem",
                "$ModifyItemTriggers",
                "$ModifyItemPermissions",
                "$DeleteAssets",
                "$TransferAssets",
                "$CheckoutAssets",
        	    "$CollectAssets",
         	    "$DownloadAssets",
            	"$EmailAssets",
            	"$ShowOriginal",
	    };
		/**
		 * Set by the user/role selection listener; while null, every permission cell shows an
		 * empty string and edits are ignored.
		 */
		private UserRolesListEntry currentlySelectedUserOrRole = null;

		private TableSpecificPermissionsTableModel() {
			super(COL_NAMES, new Integer[] {0,1,2,3,4,5,6}, new Integer[] {0}, new ArrayList<PermissionsListTable>(), TableSpecificPermissionsTableModel.class.getName());
		}

		/**
		 * For a selected entry the cell shows the add label when a grant exists, else the remove
		 * label when a removal exists, else the no-change label. Example: col 2 checks
		 * "$ViewItem".
		 */
		protected Object getValueAtInternal(PermissionsListTable obj, int col) {
			switch (col) {
				case 0: 	return obj.getTableDisplayName();
				default:	return currentlySelectedUserOrRole != null ?
								obj.hasPermission(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]) ? PERMISSION_DISPLAY_ADD_PERMISSION :
									obj.hasPermissionRemoval(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]) ? PERMISSION_DISPLAY_REMOVE_PERMISSION
									: PERMISSION_DISPLAY_NO_CHANGE
								: "";
			}
		}

		public void setSelectedUserOrRole(UserRolesListEntry currentlySelectedUserOrRole) {
			this.currentlySelectedUserOrRole = currentlySelectedUserOrRole;
		}

		protected Class getColumnClassInternal(int col) {
	        return String.class;
		}

	    /**
	     * Every permission column can be edited; the table-name column cannot.
	     */
	    protected boolean isCellEditableInternal(int row, int col) {
	    	return col != 0;
	    }

	    /**
	     * The add label stores a grant, the remove label stores a removal, and any other value,
	     * such as the blank combo item, clears both. Example: choosing the remove label in column
	     * 8 calls addPermissionRemoval(uid, "$DeleteAssets").
	     */
	    public void setValueAtInternal(PermissionsListTable obj, Object value, int col) {
			if (col > 0 && currentlySelectedUserOrRole != null) {
				if (PERMISSION_DISPLAY_ADD_PERMISSION.equals(value)) {
					obj.addPermission(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]);
				} else if (PERMISSION_DISPLAY_REMOVE_PERMISSION.equals(value)) {
					obj.addPermissionRemoval(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]);
				} else {
					obj.removePermission(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]);
					obj.removePermissionRemoval(currentlySelectedUserOrRole.getUniqueID(), PERMISSIONS[col-1]);
				}
			}
	    }

	    protected TableRenderingHints getTableRenderingHints( ) {
	        return new TableRenderingHints() {
	            public double[] getColumnsResizeWeight( ) {
	                return new double[] {1, 0, 0, 0, 0, 0, 0};
	            }

				public TableRendererEditor[] getTableRendererEditors() {
	    			// Offers blank, add and remove; choosing blank ends up in the branch that
	    			// clears both records.
	    			JComboBox comboBox = new JComboBox(new Object[] {
	    					"",
	    					PERMISSION_DISPLAY_ADD_PERMISSION,
	    					PERMISSION_DISPLAY_REMOVE_PERMISSION
	    			});
	    			comboBox.setBorder(null);
	    			final DefaultCellEditor permissionCellEditor = new DefaultCellEditor(comboBox);
	    			// Builds one entry per permission column, all sharing one combo editor and
	    			// matched to their columns by header text.
	    			TableRendererEditor[] editors = new TableRendererEditor[COL_NAMES.length-1];
	    			for (int i = 0; i < editors.length; i++) {
	    				editors[i] = new TableRendererEditor(COL_NAMES[i+1], permissionCellEditor);
	    			}
	    			return editors;
				}
	        };
		}
	}
}
