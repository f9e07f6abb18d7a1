/*
 * Builds a read-only Swing panel showing which permissions and which named sets a chosen user or
 * role gets for the catalog of the given DefaultView. Construction loads roles and users from the
 * AuthenticationManager into a table, then builds two tabs: one of disabled checkboxes keyed by
 * permission name, and one of disabled lists, each paired with a reflected Role getter and an
 * "access all" permission. A selection listener on the table does the work: it resolves the
 * selected entry to role names, ticks checkboxes, refills every list and rebuilds a permission
 * tree from table-encoded permissions. The maps permissionCheckboxes, methodsForSetAccessiblity
 * and rolesMap are filled while the tabs are built and read by that listener, so the tabs must
 * exist before the first selection is made.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.obj.TableDescriptor;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.tablepermissionstree.PermissionsTreePanel;
import com.norridex.common.utils.ui.swing.widgets.tablepermissionstree.TableTreePermissionWrapper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.DefaultView;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.usermanagement.AuthenticationManager;
import com.norridex.cumulus.usermanagement.EntityRestrictor;
import com.norridex.cumulus.usermanagement.Role;
import com.norridex.cumulus.usermanagement.RolePermissions;
import com.norridex.cumulus.usermanagement.User;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Panel whose fields carry state from the build methods to the selection listener; the listener
 * only reads roles and sets check states, list models and the tree, and never writes permissions
 * back.
 */
public class PermissionSummary extends JPanel {

   private static final Logger log = Logging.getLogger(PermissionSummary.class);
   /**
    * Static so the nested static classes can also read header texts and icons from it; the
    * "preferences" bundle is loaded through the class loader of Mirroring.
    */
   private static final BundleHelper bundleHelper = BundleHelper.getInstance(Mirroring.class.getClassLoader(), "preferences");
   private DefaultView defaultView;

   private AuthenticationManager authenticationManager;
   private Catalog catalog;

   /**
    * Permission key to its checkbox, filled by createPermissionCheckbox; on every selection each
    * box is cleared and re-ticked, and a key added twice keeps only the later box here.
    */
   private Map<String, JCheckBox> permissionCheckboxes = new HashMap<String, JCheckBox>();
   /**
    * Each set list mapped to the descriptor that says how its contents are computed; a list whose
    * getter could not be found is missing here and stays empty.
    */
   private Map<JList, SetPermissionAccessDescriptor> methodsForSetAccessiblity = new HashMap<JList, SetPermissionAccessDescriptor>();
   /**
    * Role name to Role, filled for every role that resolves, also in simple mode, so user entries
    * can look up their roles even when roles are not shown as rows.
    */
   private Map<String, Role> rolesMap = new HashMap<String, Role>();
   /**
    * Host for the PermissionsTreePanel that is swapped on each selection; it is created in
    * createPermissionsPanel, which has to run before the listener fires.
    */
   private JPanel permissionsSummaryContainer;


   /**
    * The catalog is read from defaultView before initComponents because the listener, fired at the
    * end of initComponents, compares against its name.
    */
   public PermissionSummary(DefaultView defaultView, AuthenticationManager authenticationManager) {
      this.defaultView = defaultView;
      this.authenticationManager = authenticationManager;
      this.catalog = defaultView.getCatalog();
      initComponents();
   }

   /**
    * Fills the table, builds both tabs, attaches the selection listener and finally selects the
    * first row, so the tabs already show data when the panel opens.
    */
   private void initComponents() {
      setLayout(new BorderLayout());

      JPanel content = new JPanel(new GridBagLayout());
      int row = 0;
      final UserRolesTableModel tableModel = new UserRolesTableModel();
      try {
         // In simple mode roles go into rolesMap but get no table row, so only users are listed.
         boolean isSimpleMode = authenticationManager.isSimpleMode();

         String[] roleNames = authenticationManager.getRoleNamesAsArray();
         for (String roleName : roleNames) {
            // Each name gets its own try, so one name that fails to resolve is skipped without
            // stopping the others.
            try {
               Role role = authenticationManager.getRole(roleName);
               if (!isSimpleMode) {
                  tableModel.addUserRolesListEntry(new UserRolesListEntry(role));
               }
               rolesMap.put(roleName, role);
            }
            catch (CumulusException e) {
               //we just don't make the roles visible in the list if no role with the given name exists
            }
         }

         // Users are added after roles, so row 0 is the first role in full mode and the first user
         // in simple mode.
         String[] userNames = authenticationManager.getUserNamesAsArray();
         for (String userName : userNames) {
            try {
               tableModel.addUserRolesListEntry(new UserRolesListEntry(authenticationManager.getUser(userName)));
            }
            catch (CumulusException e) {
               //we just don't make the users visible in the list if no user with the given name exists
            }
         }
      }
      catch (CumulusException e) {
         // A failure in the mode check or in fetching the name arrays leaves the table with
         // whatever was added so far; the rest of the panel is still built.
         log.error(e.getMessage(), e);
      }

      // Fixed 150 by 150 size; with weighty 0 on its constraints below, all extra height goes to
      // the tabbed pane, which has weighty 1.
      final ActionTable<UserRolesListEntry> actionTable = new ActionTable<UserRolesListEntry>(tableModel, 1, Collections.emptyList(), 0, bundleHelper);
      actionTable.setMinimumSize(new Dimension(150, 150));
      actionTable.setSize(new Dimension(150, 150));
      actionTable.setPreferredSize(new Dimension(150, 150));
      content.add(actionTable, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      JTabbedPane tabbedPane = new JTabbedPane();
      // Building each tab registers its checkboxes or lists in the maps, which must be complete
      // before the listener below can run.
      tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.tabs.permissions.label"), createPermissionsPanel());
      tabbedPane.addTab(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.tabs.sets.label"), createSetAccessibilityPanel());

      content.add(tabbedPane, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

      content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.border.label")),
              BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(content, BorderLayout.CENTER);

      // Fires on every selection change, including the programmatic one at the end of
      // initComponents; a cleared selection gives a null entry and leaves the display as it was.
      actionTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            UserRolesListEntry listEntry = actionTable.getSelectedEntry();
            if (listEntry != null) {
               //gather the roles to use for permissions
               Set<String> roleNames;
               // A user is judged by the union of all its roles; a role entry is judged by itself
               // alone.
               if (listEntry.getType() == UserRolesListEntry.Type.User) {
                  roleNames = listEntry.getUser().getRoleNames().getNames();
               }
               else {
                  roleNames = new HashSet<String>(1);
                  roleNames.add(listEntry.getRole().getName());
               }

               //see which permissions a user has
               String catalogName = catalog.getName();
               // Each box is reset first so ticks from the previous selection do not stay, then
               // ticked if any one of the roles grants the key.
               for (Map.Entry<String, JCheckBox> entry : permissionCheckboxes.entrySet()) {
                  String permission = entry.getKey();
                  JCheckBox box = entry.getValue();
                  box.setSelected(false);
                  //Check all roles with the user, and see if there is a role that has permission to access the displayed catalog
                  for (String roleName : roleNames) {
                     Role role = rolesMap.get(roleName);
                     RolePermissions permissions = role.getRolePermissions();
                     boolean hasCatalog = role.getCatalogNames().getCatalogNames().contains(catalogName);
                     boolean canAccessAllCats = role.getServerPermissions().getServerPermissions().contains("$CanAccessAllCatalogs");
                     boolean catalogHasPermission = permissions.getPermissions(catalogName).contains(permission);
                     boolean globalHasPermission = permissions.getPermissions().contains(permission);
                     // A role without catalog access but with "$CanAccessAllCatalogs" counts only
                     // for global permissions: if it holds "$LogAdmin" globally the box is ticked,
                     // but if it holds it only for this catalog the box stays clear, because
                     // hasCatalog is false.
                     if ((canAccessAllCats && globalHasPermission) || //Roles that can access all catalogs and the currently viewed permission is global
                           hasCatalog && (catalogHasPermission || globalHasPermission)) { //Roles that can access the catalog, and either the permission is global or is set for the currently viewed catalog

                        box.setSelected(true);
                        // One granting role is enough for this permission, so the remaining roles
                        // are not checked.
                        break;
                     }
                  }
               }

               //Create the set accessibility side
               for (Map.Entry<JList, SetPermissionAccessDescriptor> entry : methodsForSetAccessiblity.entrySet()) {
                  JList list = entry.getKey();
                  SetPermissionAccessDescriptor accessDescriptor = entry.getValue();
                  Method methodToCallOnRole = accessDescriptor.getMethod();
                  String allPermission = accessDescriptor.getCanAccessAllPermission();
                  Set<String> sets = new TreeSet<String>(Preferences.getCollator());
                  for (String roleName : roleNames) { //Check all roles with the user

                     Role role = rolesMap.get(roleName);
                     RolePermissions rolePermissions = role.getRolePermissions();
                     boolean hasCatalog = role.getCatalogNames().getCatalogNames().contains(catalogName);
                     boolean canAccessAllCats = role.getServerPermissions().getServerPermissions().contains("$CanAccessAllCatalogs");
                     // Global permissions only count for roles that can access this catalog

                     if (((hasCatalog || canAccessAllCats) && rolePermissions.getPermissions().contains(allPermission)) || rolePermissions.getPermissions(catalogName).contains(allPermission)) {
                        //Role may access all sets
                        sets.addAll(accessDescriptor.getAllSets());
                     }
                     else {
                        try {
                           // Calls the Role getter stored in the descriptor, such as
                           // getRecordViewSets, and treats its result as an EntityRestrictor
                           // holding global and per-catalog set names.
                           EntityRestrictor entityRestrictor = (EntityRestrictor) methodToCallOnRole.invoke(role);
                           // Global set names count only when the role reaches this catalog; names
                           // granted for this catalog are added in any case.
                           if (hasCatalog || canAccessAllCats) { //add global sets if we can get them
                              sets.addAll(entityRestrictor.getEntities());
                           }
                           sets.addAll(entityRestrictor.getEntities(catalogName)); //we can always get the ones for the catalog
                        }
                        catch (IllegalAccessException e1) {
                           // A reflection failure is logged and that role adds nothing to this
                           // list; the loop goes on with the next role.
                           log.error(e1.getMessage(), e1);
                        }
                        catch (InvocationTargetException e1) {
                           log.error(e1.getMessage(), e1);
                        }
                     }
                  }

                  // The sorted set is copied to a list for index access, and a fresh model
                  // replaces the previous one, so the JList shows exactly this selection's names.
                  final ArrayList<String> listOfSets = new ArrayList<String>(sets);
                  list.setModel(new AbstractListModel() {
                     public Object getElementAt(int index) {
                        return listOfSets.get(index);
                     }

                     public int getSize() {
                        return listOfSets.size();
                     }
                  });
               }

               // Collects every permission relevant to this catalog, then groups the table-scoped
               // ones by table for the permission tree.
               Map<String, Set<String>> permissionPerTable = new HashMap<String, Set<String>>();
               Set<String> foundPermissionsForCatalog = new HashSet<String>();
               for (String roleName : roleNames) { //Check all roles with the user and combine permissions
                  Role role = rolesMap.get(roleName);
                  boolean hasCatalog = role.getCatalogNames().getCatalogNames().contains(catalogName);
                  boolean canAccessAllCats = role.getServerPermissions().getServerPermissions().contains("$CanAccessAllCatalogs");
                  // Global permissions count only for roles that reach the catalog; per-catalog
                  // permissions of each role are added in any case.
                  if (canAccessAllCats || hasCatalog) {
                     List permissionsForAll = role.getRolePermissions().getPermissions();
                     foundPermissionsForCatalog.addAll(permissionsForAll);
                  }
                  List<String> permissionsForCatalog = role.getRolePermissions().getPermissions(catalogName);
                  foundPermissionsForCatalog.addAll(permissionsForCatalog);

               }


               //table permissions are encoded as table name, separator and permission
               for (String encodedPermission : foundPermissionsForCatalog) {
                  // Only the first occurrence of the separator literal splits the entry; entries
                  // without it get no table group here but stay in foundPermissionsForCatalog,
                  // which the tree wrapper below reads.
                  int separatorIndex = encodedPermission.indexOf("{4d6f5f20-8ffd-48a0-89f1-cf03e67a5e3a}");
                  if (separatorIndex > -1) {
                     String tableName = encodedPermission.substring(0, separatorIndex);
                     // The permission part starts right after the separator, so for "Assets" plus
                     // the separator plus "Read", table "Assets" gets "Read".
                     String permission = encodedPermission.substring(separatorIndex + "{4d6f5f20-8ffd-48a0-89f1-cf03e67a5e3a}".length());
                     Set<String> tablePermissions = permissionPerTable.get(tableName);
                     // The per-table set is created on the first permission seen for that table.
                     if (tablePermissions == null) {
                        tablePermissions = new HashSet<String>();
                        permissionPerTable.put(tableName, tablePermissions);
                     }
                     tablePermissions.add(permission);
                  }
               }

               // Both calls add into the same set, so their results are merged before names are
               // mapped.
               Set<TableDescriptor> tableDescriptors = new HashSet<TableDescriptor>();
               TableDescriptor.findAllSubTables(catalog, true, true, true, tableDescriptors);
               TableDescriptor.findAllSubTables(catalog, false, true, true, tableDescriptors);

               Map<String, String> tableNames = new HashMap<String, String>();
               for (TableDescriptor tableDescriptor : tableDescriptors) {
                  // Table name to display text for the tree; a later descriptor with the same name
                  // overwrites the earlier text.
                  tableNames.put(tableDescriptor.getTableName(), tableDescriptor.getTableDisplayString());
               }
               // The wrapper makes the tree read-only: presence is answered from the combined set,
               // the three change methods do nothing, and editing and setting are refused.
               PermissionsTreePanel permissionsTreePanel = new PermissionsTreePanel(PermissionSummary.this.authenticationManager.getCumulusSession(),
                       permissionPerTable,
                       tableNames,
                       new TableTreePermissionWrapper() {
                          @Override
                          public boolean hasPermission(String permission) {
                             // Looks up the full encoded string, so table permissions are matched
                             // with their table prefix and separator.
                             return foundPermissionsForCatalog.contains(permission);
                          }

                          @Override
                          public void setPermission(String permission) {
                          }

                          @Override
                          public void removePermission(String permission) {
                          }

                          @Override
                          public void changePermission(String name, boolean add) {

                          }

                          @Override
                          public Set<String> getAllPermissions() {
                             // Returns the set itself; it is a local created anew for each
                             // selection, so no other selection shares it.
                             return foundPermissionsForCatalog;
                          }

                          @Override
                          public boolean allowPermissionEditing() {
                             return false;
                          }

                          @Override
                          public boolean canSetPermission(UserContext userContext, String permission) {
                             return false;
                          }
                       });
               // All nodes are opened so every table's permissions can be seen without clicking.
               permissionsTreePanel.expandAll();

               // The old tree is removed before the new one is added, and revalidate makes the
               // layout pick up the swapped child.
               permissionsSummaryContainer.removeAll();
               permissionsSummaryContainer.add(permissionsTreePanel, BorderLayout.CENTER);
               permissionsSummaryContainer.revalidate();
            }

         }
      });

      // Selecting the first entry fires the listener once; the null check covers a table with no
      // first entry.
      UserRolesListEntry firstElement = tableModel.getElement(0);
      if (firstElement != null) {
         actionTable.setSelectedEntry(firstElement);
      }
   }

   /**
    * Lays out catalog permissions in column 0 and admin permissions in column 1, each column with
    * its own row counter so the two fill independently.
    */
   private JPanel createPermissionsPanel() {
      JPanel permissionsContainerPanel = new JPanel(new GridBagLayout());
      JPanel permissionsPanel = new JPanel(new GridBagLayout());
      int rowLeft = 0;
      int rowRight = 0;
      // Left insets give the indent levels: 10 for headers, 20 for checkboxes, 35 for children and
      // 50 for their children.
      Insets headerInsets = new Insets(5, 10, 0, 10);
      Insets checkBoxInsets = new Insets(0, 20, 0, 10);
      Insets childInsets = new Insets(0, 35, 0, 10);
      permissionsPanel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.catalog.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));

      // The base open key is "$OpenCatalog"; client-group variants below append the group name to
      // it.
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.catalog.open.label"), "$OpenCatalog"), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));

      try {
         // One extra checkbox per client group, keyed "$OpenCatalog" followed by the name; if
         // fetching the names fails only the base box is shown.
         List<String> openCatalogClientGroupNames = authenticationManager.getOpenCatalogClientGroupNames();
         for (String name : openCatalogClientGroupNames) {
            permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.catalog.open.clientgroup.label", new Object[]{name}), "$OpenCatalog" + name), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));
         }
      }
      catch (CumulusException e) {
         log.error(e.getMessage(), e);
      }

      // This box is added only when the feature is present, so its key exists in
      // permissionCheckboxes only then.
      if (authenticationManager.getHasFeature(Feature.RECORD_CATEGORY_PERMISSIONS)) {
         permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.catalog.modifypermissions.label"), "$ModifyCatalogCategoryPermissions"), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));
      }
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.catalog.managetriggers.label"), "$ManageCatalogTriggers"), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));

      permissionsPanel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.border"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));

      //right side admin
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.catalog.view"), "$ViewCatalogSettings"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));
      // The larger left inset shows this as a child of the view-settings box above it.
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.catalog.modify"), "$ModifyCatalogSettings"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, childInsets, 0, 0));
      // The 50-pixel inset nests this and the next box one level under modify settings.
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.catalog.centralassetlocation.modify"), "$ModifyCentralAssetLocation"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 10), 0, 0));
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.catalog.mirroring.manage"), "$ManageCatalogMirroring"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 10), 0, 0));
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.log"), "$LogAdmin"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.monitor"), "$MonitorAdmin"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));
      permissionsPanel.add(createPermissionCheckbox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.admin.trigger"), "$TriggerAdmin"), new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, checkBoxInsets, 0, 0));

      // The summary container is placed in column 0 here and then added again to
      // permissionsContainerPanel below; Swing gives a component a single parent, so the second
      // add moves it under the checkbox grid.
      permissionsSummaryContainer = new JPanel(new BorderLayout());
      permissionsPanel.add(permissionsSummaryContainer, new GridBagConstraints(0, rowLeft++, 1, 10, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, headerInsets, 0, 0));

      // The grid gets weighty 0 and the summary container weighty 1, so extra height goes to the
      // tree.
      permissionsContainerPanel.add(permissionsPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
      permissionsContainerPanel.add(permissionsSummaryContainer, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      return permissionsContainerPanel;
   }


   /**
    * Builds five header and list pairs per column; each call gives a public no-argument Role
    * getter name, the permission granting all such sets, and the full set names from the
    * preferences.
    */
   private JPanel createSetAccessibilityPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      int rowLeft = 0;
      int rowRight = 0;
      Insets headerInsets = new Insets(5, 10, 0, 10);
      Insets listboxInsets = new Insets(3, 20, 0, 10);
      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.rvs.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getRecordViewSets", "$CanAccessAllRecordViewSets", defaultView.getPreferences().getRecordViewSetNames()), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));


      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.cvs.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getCategoryViewSets", "$CanAccessAllCategoryViewSets", defaultView.getPreferences().getCategoryViewSetNames()), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));


      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.ahs.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getAssetHandlingSets", "$CanAccessAllAssetHandlingSets", defaultView.getPreferences().getAssetHandlingSetNames()), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));


      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.aa.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getAssetActions", "$CanAccessAllAssetActions", defaultView.getPreferences().getAssetActionNames()), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));


      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.mdt.title.label"))),
              new GridBagConstraints(0, rowLeft++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      // The last list in each column gets a bottom inset of 5 to end that column's spacing.
      panel.add(createListForSetAccessiblity("getMetadataTemplates", "$CanAccessAllMetadataTemplates", defaultView.getPreferences().getMetadataTemplateNames()), new GridBagConstraints(0, rowLeft++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 10), 0, 0));


      //right side
      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.print.title.label"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getPrintSets", "$CanAccessAllPrintSets", defaultView.getPreferences().getPrintSetNames()), new GridBagConstraints(1, rowRight++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));

      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.permissiontemplates.title.label"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getPermissionTemplates", "$CanAccessAllPermissionTemplates", defaultView.getPreferences().getPermissionTemplateNames()), new GridBagConstraints(1, rowRight++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));

      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.recordfilters.title.label"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getRecordFilters", "$CanAccessAllRecordFilters", defaultView.getPreferences().getRecordFilterNames()), new GridBagConstraints(1, rowRight++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));

      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.recordqueries.title.label"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getRecordQueries", "$CanAccessAllRecordQueries", defaultView.getPreferences().getRecordQueryNames()), new GridBagConstraints(1, rowRight++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, listboxInsets, 0, 0));


      panel.add(ComponentHelper.createSeparator(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.setaccessiblity.categoryqueries.title.label"))),
              new GridBagConstraints(1, rowRight++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, headerInsets, 0, 0));
      panel.add(createListForSetAccessiblity("getCategoryQueries", "$CanAccessAllCategoryQueries", defaultView.getPreferences().getCategoryQueryNames()), new GridBagConstraints(1, rowRight++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 10), 0, 0));


      return panel;
   }

   /**
    * Looks up the getter by name on Role; if none exists the error is logged and the list is not
    * registered, so the listener never fills it.
    */
   private JScrollPane createListForSetAccessiblity(String methodName, String canAccessAllPermission, List<String> allSets) {
      JList contentList = new JList();
      // A single visible row and a 10 by 10 size keep preferred sizes small, so the GridBag
      // weights, not the content, share space among the lists.
      contentList.setVisibleRowCount(1);
      contentList.setEnabled(false);
      try {
         // The JList itself is the map key, and the listener later sets models on these same
         // lists.
         methodsForSetAccessiblity.put(contentList, new SetPermissionAccessDescriptor(Role.class.getMethod(methodName), canAccessAllPermission, allSets));
      }
      catch (NoSuchMethodException e) {
         log.error(e.getMessage(), e);
      }

      JScrollPane scrollPane = new JScrollPane(contentList);
      scrollPane.setMinimumSize(new Dimension(10, 10));
      scrollPane.setPreferredSize(new Dimension(10, 10));
      scrollPane.setSize(new Dimension(10, 10));
      return scrollPane;
   }

   private JCheckBox createPermissionCheckbox(String stringFromBundle, final String permission) {
      // The label is wrapped in html tags so Swing renders it as HTML; the box starts disabled
      // since it only displays state.
      JCheckBox box = new JCheckBox("<html>" + stringFromBundle + "</html>");
      box.setEnabled(false);
      // Registration by key is what lets the listener find this box; the caller gets the same box
      // to place in the layout.
      permissionCheckboxes.put(permission, box);
      return box;
   }


   /**
    * Removes the child components; the three maps still hold their entries afterwards.
    */
   public void destroy() {
      removeAll();
   }

   public void setChildsEnabled(boolean enabled) {
      // Works recursively, so enabling can also turn on the checkboxes and lists that were created
      // disabled.
      ComponentHelper.setEnabledRecursive(this, enabled);
   }

   /**
    * Two-column model: column 0 holds the entry type's ordinal, drawn as an icon by
    * EntryTypeCellRenderer, and column 1 holds the name.
    */
   private static class UserRolesTableModel extends DefaultTableModel<UserRolesListEntry> {
      private final static String TABLE_HEADER_TYPE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.type");
      private final static String TABLE_HEADER_NAME = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.name");


      public UserRolesTableModel() {
         super(new String[]{
                 TABLE_HEADER_TYPE,
                 TABLE_HEADER_NAME,
         });
      }

      @Override
      public Object getValueAtInternal(UserRolesListEntry userRolesListEntry, int col) {
         switch (col) {
            case 0:
               // The ordinal is 0 for Role and 1 for User by enum order; EntryTypeCellRenderer
               // compares against Role's ordinal, so enum order and renderer must stay in step.
               return userRolesListEntry.getType().ordinal();
            case 1:
               return userRolesListEntry.getDisplayName();
            default:
               return null;
         }
      }

      @Override
      public Class getColumnClassInternal(int col) {
         switch (col) {
            case 0:
               return Integer.class;
            case 1:
               return String.class;
            default:
               return Object.class;
         }
      }

      public void addUserRolesListEntry(UserRolesListEntry userRolesListEntry) {
         super.addElement(userRolesListEntry);
      }

      public void removeUserRolesListEntry(UserRolesListEntry selectedEntry) {
         super.removeElement(selectedEntry);
      }

      @Override
      public TableRenderingHints getTableRenderingHints() {
         return new TableRenderingHints() {
            @Override
            public double[] getColumnsResizeWeight() {
               // Weight 0 keeps the type column from growing; the name column takes all extra
               // width.
               return new double[]{0, 1};
            }

            @Override
            public TableRendererEditor[] getTableRendererEditors() {
               // The renderer is bound to the type column by its header text, so that text must
               // match the header given to the constructor.
               return new TableRendererEditor[]{
                       new TableRendererEditor(TABLE_HEADER_TYPE, new EntryTypeCellRenderer())
               };
            }
         };
      }
   }


   /**
    * Wraps exactly one of a Role or a User; the constructor used sets type, and the getter for the
    * other kind returns null.
    */
   private static class UserRolesListEntry {
      enum Type {
         Role, User;
      }

      private Role role = null;
      private User user = null;
      private Type type;

      public UserRolesListEntry(Role role) {
         this.role = role;
         type = Type.Role;
      }

      public UserRolesListEntry(User user) {
         this.user = user;
         type = Type.User;
      }

      public Role getRole() {
         return role;
      }

      public User getUser() {
         return user;
      }

      /**
       * Picks the name from whichever object the type says is set; toString below delegates here.
       */
      public String getDisplayName() {
         switch (type) {
            case Role:
               return role.getName();
            case User:
               return user.getName();
            default:
               return null;

         }
      }

      @Override
      public String toString() {
         return getDisplayName();
      }

      public Type getType() {
         return type;
      }
   }


   /**
    * One JLabel is reused for every cell it draws; both icons are loaded once in the constructor.
    */
   static class EntryTypeCellRenderer extends JLabel implements TableCellRenderer {
      private ImageIcon roleIcon;
      private ImageIcon userIcon;

      public EntryTypeCellRenderer() {
         setText("");
         userIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.type.user.image");
         roleIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.type.role.image");
         setOpaque(true);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         // The user icon is the default, so a non-Integer value gets it too.
         setIcon(userIcon);
         if (value instanceof Integer) {
            Integer integer = (Integer) value;
            // The Integer is unboxed for the comparison, so it matches by value: 0, Role's
            // ordinal, gives the role icon.
            if (integer == UserRolesListEntry.Type.Role.ordinal()) {
               setIcon(roleIcon);
            }
            else {
               setIcon(userIcon);
            }
         }

         // Colours follow the table's selection state so the icon cell looks the same as the rest
         // of the row.
         setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
         setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

         return this;
      }
   }

   /**
    * Ties one set list to the Role getter that gives a role's allowed sets, the permission that
    * grants all of them, and the full set names shown in that case.
    */
   private static class SetPermissionAccessDescriptor {
      List<String> allSets;
      Method method;
      String canAccessAllPermission;

      private SetPermissionAccessDescriptor(Method method, String canAccessAllPermission, List<String> allSets) {
         this.canAccessAllPermission = canAccessAllPermission;
         this.method = method;
         this.allSets = allSets;
      }

      public List<String> getAllSets() {
         return allSets;
      }

      public String getCanAccessAllPermission() {
         return canAccessAllPermission;
      }

      public Method getMethod() {
         return method;
      }
   }


}
