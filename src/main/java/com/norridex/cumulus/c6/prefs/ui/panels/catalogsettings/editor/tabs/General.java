/*
 * Builds the "General" tab of a catalog field editor as a Swing panel whose checkboxes, combo box
 * and user/role table write their changes straight back into the CatalogField taken from the
 * owning FieldEditorDialog. The constructor lays out three stacked areas: a details box (name,
 * type, optional GUID, short ID and table name, subclass options, visibility restrictions), an
 * indexing box from the static createIndexingPanel, and a vertical glue filler. The field editor
 * and the listeners share the catalogField and the live restrictions list with no separate apply
 * step. updateIndexingPanel rebuilds only the indexing box in place after the field's type or
 * interpretation changes. The inner actions edit the visibility table and the restrictions list
 * together so they stay in step.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.DataProvider;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableItem;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableList;
import com.norridex.common.utils.ui.swing.widgets.checkablelist.CheckableModel;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles.UserRolesListEntry;
import com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles.UserRolesTableModel;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameEditor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameProviderCatalogFieldImpl;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.db.permissions.PermissionManager;
import com.norridex.cumulus.db.permissions.Role;
import com.norridex.cumulus.db.permissions.Roles;
import com.norridex.cumulus.db.permissions.User;
import com.norridex.cumulus.db.permissions.Users;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;
import com.norridex.cumulus.prefs.RestrictionsList;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * Tab panel that edits one CatalogField. It depends on the dialog passed in for the session,
 * preferences, template layout and field list. Subclasses can add rows to the details box through
 * the two protected hooks.
 */
public class General extends JPanel
{
    private final static Logger log = Logging.getLogger(General.class);

    protected final static BundleHelper bundleHelper = BundleHelper.getInstance(General.class.getClassLoader(), "preferences");
    /**
     * Shared by every instance and by the static createIndexingPanel. It answers which index kinds
     * a given field type and value interpretation support.
     */
    private static FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(General.class.getClassLoader(), "preferences");

    /**
     * Owning dialog. It supplies the edited field and the preferences, and it is the parent window
     * of the chooser dialogs opened by the add actions.
     */
    protected FieldEditorDialog fieldEditorDialog;
    /**
     * The field being edited. All listeners in this class write their changes into it as soon as a
     * control changes.
     */
    protected CatalogField catalogField;
    /**
     * Position of the indexing box inside the content panel, or -1 when createIndexingPanel
     * returned null at construction. In that case updateIndexingPanel does nothing.
     */
    private int contentPanelIndex = -1;
    /**
     * Layout constraints last used for the indexing box. They are rebuilt each time the box is
     * replaced, so its grow behaviour follows the latest needsExpandableSpace result.
     */
    private GridBagConstraints contentPanelGridBagConstraints;
    /**
     * Vertical glue in the content panel at grid row 3, below the indexing box at row 1. It soaks
     * up extra height only when nothing above it is allowed to grow.
     */
    private Component bottomFillerBox;
    /**
     * Table of users and roles that may see the field. It stays null unless createVisibilityPanel
     * built the visibility section, and the three inner actions assume it exists.
     */
    private ActionTable<UserRolesListEntry> actionTable = null;
    /**
     * The field's own restrictions list, not a copy. The add and remove actions change it directly
     * and mirror each change in the table model.
     */
    private RestrictionsList userViewRestrictionsList;
    /**
     * Set once the visibility table is present. The details box then takes the spare height and
     * the bottom glue is hidden.
     */
    private boolean generalPanelIsExpandable = false;

    /**
     * The dialog must already hold its CatalogField, because the whole layout is built here from
     * that field's current state.
     */
    public General(FieldEditorDialog fieldEditorDialog)
    {
        this.fieldEditorDialog = fieldEditorDialog;
        catalogField = fieldEditorDialog.getCatalogField();
        initComponents();
    }

    /**
     * Layout order matters: the details box goes in row 0 of contentPanel, the indexing box in row
     * 1 and the glue in row 3. hasAdditionalGlobalOptions and getAdditionalGlobalOptionsPanel run
     * from here during construction, so an override runs before the subclass's own field
     * initializers.
     */
    private void initComponents()
    {
        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel contentPanel = new JPanel(new GridBagLayout());

        JPanel content = new JPanel(new GridBagLayout());

        int row = 0;

        // * Name
        final JLabel nameLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.name.label", false));
        // Column 0 holds labels and column 1 holds editors. Each editor's constraints
        // post-increment row, so every label and its editor share one grid row.
        content.add(nameLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Read once and captured by the copy listener and the GUID text field, so both show the
        // GUID the field had when the tab was built.
        final GUID catalogFieldGUID = catalogField.getGUID();
        // double click copies the field GUID to the clipboard
        final MouseListener guidCopierListener = new MouseListener()
        {
            // Only the second click of a double click copies. The string is wrapped in a minimal
            // Transferable that offers only the plain string flavor. Any error from clipboard
            // access is caught and dropped, so the click never raises a dialog.
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    if (e.getClickCount() == 2)
                    {
                        final String fieldGUID = catalogFieldGUID.toString();
                        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                        cb.setContents(new Transferable()
                        {
                            public DataFlavor[] getTransferDataFlavors()
                            {
                                return new DataFlavor[]{DataFlavor.stringFlavor};
                            }

                            public boolean isDataFlavorSupported(DataFlavor flavor)
                            {
                                return flavor.match(DataFlavor.stringFlavor);
                            }

                            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
                            {
                                // The requested flavor is not checked here; isDataFlavorSupported
                                // has already limited callers to the string flavor.
                                return fieldGUID;
                            }
                        }, null);
                    }
                }
                catch (Throwable e1)
                {
                }
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

        };
        // The same listener object is attached to the GUID label in advanced view, so double
        // clicking either label copies the GUID.
        nameLabel.addMouseListener(guidCopierListener);

        // The name editor edits the field's name through the catalog-field name provider and uses
        // the dialog as its parent.
        NameEditor nameEditor = new NameEditor(
                fieldEditorDialog,
                new NameProviderCatalogFieldImpl(catalogField));
        content.add(nameEditor, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // * Type
        content.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.type.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
        // The type and interpretation are read once here. They drive the type label or chooser,
        // the table-name row and the contains-index dependency flag passed to createIndexingPanel.
        int fieldType = catalogField.getFieldType();
        int valueInterpretation = catalogField.getValueInterpretation();
        // With the configuration switch off, the type is shown as plain text built from the core
        // type and interpretation, and it cannot be changed here.
        if (!Configuration.getBooleanValue("PrefsShowValueInterpretationChooser"))
        {
            content.add(new JLabel(fieldTypesHelper.getDisplayFieldType(fieldType, valueInterpretation)), new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
        }
        else
        {
            // Copied into a new ArrayList because the loop below removes entries, and the helper's
            // own collection must not be changed.
            Collection<FieldTypesHelper.FieldtypeWrapper> valueInterpretations = new ArrayList<FieldTypesHelper.FieldtypeWrapper>(fieldTypesHelper.getFieldTypes());
            FieldTypesHelper.FieldtypeWrapper current = null;
            for (Iterator iterator = valueInterpretations.iterator(); iterator.hasNext(); )
            {
                FieldTypesHelper.FieldtypeWrapper fieldtypeWrapper = (FieldTypesHelper.FieldtypeWrapper) iterator.next();
                // Only interpretations of the field's current core type stay in the list. For a
                // field whose core type is 0, every wrapper with another core type is removed, so
                // the chooser can change the interpretation but never the core type.
                if (fieldtypeWrapper.getCoreType() != fieldType)
                {
                    iterator.remove();
                    continue;
                }
                // Remembers the wrapper matching the field's stored interpretation. If none
                // matches, current stays null and the combo box starts with no selection.
                if (fieldtypeWrapper.getValueInterpretation() == valueInterpretation)
                {
                    current = fieldtypeWrapper;
                }
            }
            // The listener is added after setSelectedItem. The initial selection therefore does
            // not fire a write back to the field.
            final JComboBox valueInterpretationsChooser = new JComboBox(valueInterpretations.toArray());
            valueInterpretationsChooser.setSelectedItem(current);
            valueInterpretationsChooser.addItemListener(
                    new ItemListener()
                    {
                        public void itemStateChanged(ItemEvent e)
                        {
                            // A combo box sends a DESELECTED event for the old item and a SELECTED
                            // event for the new one. Acting only on SELECTED writes the
                            // interpretation once per change.
                            if (e.getStateChange() == ItemEvent.SELECTED)
                            {
                                FieldTypesHelper.FieldtypeWrapper fieldtypeWrapper = (FieldTypesHelper.FieldtypeWrapper) valueInterpretationsChooser.getSelectedItem();
                                if (fieldtypeWrapper != null)
                                {
                                    catalogField.setValueInterpretation(fieldtypeWrapper.getValueInterpretation());
                                }
                            }
                        }
                    });
            content.add(valueInterpretationsChooser, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
        }

        // Rows shown only when the advanced field view switch is on: GUID, short ID and, for one
        // field type, the table name.
        if (Configuration.getBooleanValue("PrefsUseAdvancedFieldView"))
        {
            // * GUID
            JLabel guidLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.guid.label"));
            guidLabel.addMouseListener(guidCopierListener);
            content.add(guidLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0));
            // Read-only text field rather than a label, so the GUID can be selected and copied by
            // hand as well as by double click.
            JTextField guid = new JTextField(catalogFieldGUID.toString());
            guid.setEditable(false);

            content.add(guid, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 5), 0, 0));

            // * Short id
            JLabel shortIDLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.shortid.label"));
            content.add(shortIDLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0));
            int shortID = catalogField.getShortID();
            // Shows the short ID in decimal and then in hex. For example, 255 is shown as "255
            // (ff)".
            JTextField shortIDField = new JTextField(shortID + " (" + Integer.toHexString(shortID) + ')');
            shortIDField.setEditable(false);
            content.add(shortIDField, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 5), 0, 0));
            // table fields
            if (fieldType == 10)
            {
                JLabel tableNameLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.tablename.label"));
                content.add(tableNameLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0));
                JTextField tableNameField = new JTextField(catalogField.getTableName());
                tableNameField.setEditable(false);
                content.add(tableNameField, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 5), 0, 0));

            }
        }

        // Hook for subclasses. The extra panel spans both columns and fills the width but does not
        // grow vertically.
        if (hasAdditionalGlobalOptions())
        {
            JPanel additional = getAdditionalGlobalOptionsPanel();
            content.add(additional, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        }

        // Null unless the field qualifies for per-user visibility restrictions (see
        // createVisibilityPanel). When present, it is the only row of the details box with weighty
        // 1.0.
        JPanel visibilityPanel = createVisibilityPanel();
        if (visibilityPanel != null)
        {
            content.add(visibilityPanel, new GridBagConstraints(0, row++, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 5, 5), 0, 0));
            generalPanelIsExpandable = true;
        }

        content.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.details.border.label", false)));

        // The details box takes spare height only when it holds the visibility table. Otherwise it
        // fills the width and keeps its preferred height.
        contentPanel.add(content, new GridBagConstraints(0, 0, 1, 1, 1.0, generalPanelIsExpandable ? 1.0 : 0.0, GridBagConstraints.CENTER, generalPanelIsExpandable ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));

        // One-element array used as an out parameter. createIndexingPanel sets it when its
        // language list should grow, and both the constraints below and the glue visibility read
        // it.
        final boolean[] needsExpandableSpace = {false};

        // The contains-index dependency flag comes from the helper for this GUID, type and
        // interpretation. createIndexingPanel uses it to decide whether the contains-index
        // checkbox may be changed.
        JPanel resultingIndexPanel = createIndexingPanel(
                fieldEditorDialog.getPreferences().getCumulusSession(),
                fieldEditorDialog.isCuDBEngineCatalog(),
                fieldEditorDialog.getCatalogTemplateLayout(),
                fieldEditorDialog.getCatalogFieldList(),
                catalogField,
                fieldTypesHelper.getContainsIndexStateDependencies(catalogFieldGUID, fieldType, valueInterpretation),
                needsExpandableSpace);

        if (resultingIndexPanel != null)
        {
            // The indexing box grows vertically only when it asked for expandable space. Otherwise
            // it fills the width and keeps its height.
            contentPanelGridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, needsExpandableSpace[0] ? 1.0 : 0.0, GridBagConstraints.CENTER, needsExpandableSpace[0] ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
            contentPanel.add(resultingIndexPanel, contentPanelGridBagConstraints);
            // The index is taken right after adding, which is 1 here because the details box is
            // child 0. updateIndexingPanel relies on this position to swap the box.
            contentPanelIndex = contentPanel.getComponentCount() - 1;
        }

        bottomFillerBox = Box.createVerticalGlue();
        // Weights of 1.0 in both directions let this glue claim leftover space. It is hidden when
        // the details or indexing box is set to grow, so the two never compete for height.
        contentPanel.add(bottomFillerBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // hide glue when list is expanded to its maximum size
        bottomFillerBox.setVisible(!needsExpandableSpace[0] && !generalPanelIsExpandable);

        // This contentPanel is the only child of the tab. updateIndexingPanel reaches it again
        // with getComponent(0).
        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Returns null unless every condition below holds. When it returns a panel, the panel holds a
     * restriction checkbox and the user/role table, and the actionTable and
     * userViewRestrictionsList fields are set as a side effect.
     */
    private JPanel createVisibilityPanel()
    {
        JPanel panel = null;

        CumulusSession cumulusSession = fieldEditorDialog.getPreferences().getCumulusSession();

        // * Visibility
        GUID guid = catalogField.getGUID();

        // Requires a remote session with the record-category-permission feature and a deletable
        // field. Three fixed system fields are excluded even when they are deletable.
        if (cumulusSession.isRemoteSession() &&
                cumulusSession.getHasFeature(Feature.RECORD_CATEGORY_PERMISSIONS) &&
                catalogField.isDeletable() &&
                !guid.equals(GUID.UID_REC_CATEGORIES) &&
                !guid.equals(GUID.UID_ITEM_ID) &&
                !guid.equals(GUID.UID_REC_CATALOG_NAME))
        {
            // The server is handed to the table model. The permission manager decides below
            // whether the add-role action is offered.
            Server server = fieldEditorDialog.getPreferences().getMultiRecordItemCollection().getServer();
            final PermissionManager permissionManager = fieldEditorDialog.getPreferences().getPermissionManager();

            panel = new JPanel(new GridBagLayout());
            int row = 0;

            // Starts from the field's stored restricted flag. The table's enabled state is set
            // from this box below and kept in step by its listener.
            final JCheckBox restrictVisibilityBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.visiblity.enable.label"), catalogField.isUserVisibilityRestricted());
            panel.add(restrictVisibilityBox, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
            // The add-user descriptor is additionally inactive when the session user lacks the
            // "$BrowseUsers" server permission. That permission is read once when the descriptor
            // is created, not on each selection change.
            actions.add(new ActionDescriptor(new AddUserAction(), false)
            {
                // Evaluated once while the anonymous descriptor is being constructed, using the
                // session captured from the enclosing method.
                boolean hasBrowseUsersPermission = cumulusSession.getUserContext().hasServerPermission("$BrowseUsers");

                @Override
                public boolean isActive(int[] selectedRows)
                {
                    return hasBrowseUsersPermission && super.isActive(selectedRows);
                }
            });

            // Roles can be added only when the session has the roles feature and the permission
            // manager is in advanced mode. Otherwise only users can be added.
            if (cumulusSession.getHasFeature(Feature.ROLES) && permissionManager.isAdvancedMode())
            {
                actions.add(new ActionDescriptor(new AddRoleAction(), false));
            }
            // The remove descriptor gets true where the two add descriptors get false.
            actions.add(new ActionDescriptor(new RemoveUserOrRoleAction(), true));

            // Kept in a field so the inner actions can change the same list the catalog field
            // holds.
            userViewRestrictionsList = catalogField.getUserViewRestrictionsList();
            Collection<String> uids = userViewRestrictionsList.getUIDs();
            // Existing entries are created from their UIDs alone, with no display name set here,
            // unlike entries added through the actions.
            UserRolesTableModel tableModel = new UserRolesTableModel(server);
            for (String uid : uids)
            {
                UserRolesListEntry userRolesListEntry = new UserRolesListEntry(uid);
                tableModel.addUserRolesListEntry(userRolesListEntry);
            }
            // The table is built from the model, the action descriptors and the shared bundle
            // helper.
            actionTable = new ActionTable<UserRolesListEntry>(tableModel, 1, actions, 0, bundleHelper);
            actionTable.setEnabled(restrictVisibilityBox.isSelected());
            // Adds 35 pixels to the minimum height for the preferred size, so the table starts a
            // little taller than its minimum without a fixed pixel size.
            Dimension minimumSize = actionTable.getMinimumSize();
            minimumSize.height += 35;
            actionTable.setPreferredSize(minimumSize);
            panel.add(actionTable, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));

            // Each toggle writes the restricted flag to the field and enables or disables the
            // whole table to match. Existing entries stay in the list while the table is disabled.
            restrictVisibilityBox.addItemListener(
                    new ItemListener()
                    {
                        public void itemStateChanged(ItemEvent e)
                        {
                            catalogField.setUserVisibilityRestricted(restrictVisibilityBox.isSelected());
                            actionTable.setEnabled(restrictVisibilityBox.isSelected());
                        }
                    });
        }
        // Null here tells initComponents to skip the visibility row and leave
        // generalPanelIsExpandable false.
        return panel;
    }

    /**
     * Rebuilds the indexing box for the field's current type and interpretation and swaps it into
     * the slot recorded at construction. It does nothing when no indexing box was added then
     * (contentPanelIndex is -1).
     */
    protected void updateIndexingPanel()
    {
        // the indexing panel is only replaced if it was added after the details panel
        if (contentPanelIndex > 0)
        {
            final boolean[] needsExpandableSpace = {false};

            // Child 0 of this tab is the content panel added in initComponents.
            JPanel panel = (JPanel) getComponent(0);
            GUID guid = catalogField.getGUID();
            int fieldType = catalogField.getFieldType();
            int valueInterpretation = catalogField.getValueInterpretation();
            // Called with the same arguments as in initComponents but with the field's current
            // GUID, type and interpretation, so a changed interpretation can add or remove index
            // options.
            JPanel indexingPanel = createIndexingPanel(
                    fieldEditorDialog.getPreferences().getCumulusSession(),
                    fieldEditorDialog.isCuDBEngineCatalog(),
                    fieldEditorDialog.getCatalogTemplateLayout(),
                    fieldEditorDialog.getCatalogFieldList(),
                    catalogField,
                    fieldTypesHelper.getContainsIndexStateDependencies(guid, fieldType, valueInterpretation),
                    needsExpandableSpace);

            contentPanelGridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, needsExpandableSpace[0] ? 1.0 : 0.0, GridBagConstraints.CENTER, needsExpandableSpace[0] ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
            // The new box is inserted at the old index first. This pushes the old box to index +
            // 1, and the next line removes it there.
            panel.add(indexingPanel, contentPanelGridBagConstraints, contentPanelIndex);

            // Removing at index + 1 rather than at index removes the old box, not the one just
            // inserted.
            panel.remove(contentPanelIndex + 1);

            // The glue is shown again only when neither the new indexing box nor the details box
            // needs to grow.
            bottomFillerBox.setVisible(!needsExpandableSpace[0] && !generalPanelIsExpandable);

            // Needed because children were added and removed after layout. Without it the old box
            // can stay on screen until some other layout pass.
            panel.revalidate();
        }
    }

    /**
     * Builds the indexing options for any catalog field, not only the one in this tab, since it is
     * static. It returns null for a multiple-languages child field or when no index kind applies.
     * It may set spaces[0] to true to ask the caller to let the result grow vertically. The
     * returned panel stacks an "indexing" box (sort, contains, word) above an "additional options"
     * box (catalog-view sorting, searchable).
     */
    public static JPanel createIndexingPanel(
            CumulusSession cumulusSession,
            boolean isCuDBEngineCatalog,
            CatalogTemplateLayout catalogTemplateLayout,
            CatalogFieldList catalogFieldList,
            final CatalogField catalogField,
            boolean containsIndexStateDependencies,
            boolean[] spaces)
    {
        JPanel resultPanel = null;

        // Child fields of a multiple-languages field get no indexing panel at all, so null is
        // returned for them.
        if (catalogField.getMultipleLanguagesFieldType() != MultipleLanguagesFieldType.CHILD_FIELD)
        {
            int resultRow = 0;

            JPanel indexingPanel = null;

            final GUID catalogFieldGUID = catalogField.getGUID();
            int fieldType = catalogField.getFieldType();
            int valueInterpretation = catalogField.getValueInterpretation();
            // Each capability starts from the helper and is then narrowed by the engine and
            // list-mode checks below. The no-word-break variant is considered only when a contains
            // index exists at all.
            boolean hasSortIndex = fieldTypesHelper.hasSortIndex(fieldType, valueInterpretation);
            boolean hasContainsIndex = fieldTypesHelper.hasContainsIndex(catalogFieldGUID, fieldType, valueInterpretation);
            boolean hasContainsIndexNoWordBreak = hasContainsIndex && fieldTypesHelper.hasContainsIndexWithoutWordBreak(catalogFieldGUID, fieldType, valueInterpretation);
            boolean hasWordIndex = fieldTypesHelper.hasWordIndex(catalogFieldGUID, fieldType);

            // The related master/sub asset fields lose the contains index unless the catalog uses
            // the CuDB engine.
            if ((GUID.UID_REC_RELATED_MASTER_ASSETS.equals(catalogFieldGUID) || GUID.UID_REC_RELATED_SUB_ASSETS.equals(catalogFieldGUID)) && !isCuDBEngineCatalog)
            {
                hasContainsIndex = false;
            }

            // A word index is offered only for CuDB-engine catalogs, whatever the helper reported.
            if (hasWordIndex && !isCuDBEngineCatalog)
            {
                hasWordIndex = false;
            }

            final CatalogFieldList.FieldListMode fieldListMode = catalogFieldList.getFieldListMode();
            // A category field list without the category-search feature offers no index of any
            // kind. For such fields the method returns null.
            if (fieldListMode == CatalogFieldList.FieldListMode.CATEGORY_FIELD_LIST && !cumulusSession.getHasFeature(Feature.CATEGORY_SEARCH))
            {
                hasSortIndex = false;
                hasContainsIndex = false;
                hasWordIndex = false;
            }

            // The result panel is created only here, so it exists whenever any index kind survived
            // the checks above. The additional-options block below relies on this.
            if (hasSortIndex || hasContainsIndex || hasWordIndex)
            {
                resultPanel = new JPanel(new GridBagLayout());

                indexingPanel = new JPanel(new GridBagLayout());
                int contentRow = 0;

                // This flag also disables the word-index checkbox further down, not only the
                // sort-index controls.
                boolean cannotChangeSortIndexing = !fieldTypesHelper.supportsChangingSortIndexing(catalogFieldGUID, fieldType, valueInterpretation);

                if (hasSortIndex)
                {
                    // The initial sort state is also used to enable or disable the per-language
                    // controls, which make sense only while sorting is on.
                    final boolean isSortedIndex = catalogField.isSortedIndex();
                    final JCheckBox sortIndex = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.sortingindex.label", false), isSortedIndex);
                    indexingPanel.add(sortIndex, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    // The box still shows the stored value when disabled, but the user cannot
                    // change it.
                    sortIndex.setEnabled(!cannotChangeSortIndexing);

                    // Assigned only in the base-field branch, for use by that branch's listener.
                    // The separate finals below carry either control into the sort-index listener.
                    final JCheckBox finalLanguageSpecificSortingBox1;
                    JList listOfIndexableLanguages;

                    JCheckBox languageSpecificSortingBox = null;
                    listOfIndexableLanguages = null;
                    // language specific sorting for text fields
                    if (isCuDBEngineCatalog && fieldType == 0 && !cannotChangeSortIndexing)
                    {
                        // A base field gets a single checkbox for its own language. Any other text
                        // field gets a list of every known language with its own checkbox.
                        if (catalogField.getMultipleLanguagesFieldType() == MultipleLanguagesFieldType.BASE_FIELD)
                        {
                            // The language is read once and captured. The checkbox listener always
                            // toggles indexing for this one language.
                            final int multipleLanguagesFieldLanguage = catalogField.getMultipleLanguagesFieldLanguage();
                            languageSpecificSortingBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.sortingindex.uselanguageindex.multiplelanguages.help.label"), catalogField.isIndexedLanguage(multipleLanguagesFieldLanguage));
                            finalLanguageSpecificSortingBox1 = languageSpecificSortingBox;
                            languageSpecificSortingBox.setEnabled(isSortedIndex);
                            languageSpecificSortingBox.addItemListener(
                                    new ItemListener()
                                    {
                                        public void itemStateChanged(ItemEvent e)
                                        {
                                            catalogField.setIndexedLanguage(multipleLanguagesFieldLanguage, finalLanguageSpecificSortingBox1.isSelected());
                                        }
                                    });

                            indexingPanel.add(languageSpecificSortingBox, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 20, 0, 5), 0, 0));
                        }
                        else
                        {
                            // Each list row is an IndexableLanguage that writes straight to the
                            // field when checked or unchecked, so no listener is needed on the
                            // list.
                            final CheckableModel listModel = new CheckableModel();
                            listOfIndexableLanguages = new CheckableList(listModel, true);
                            listOfIndexableLanguages.setEnabled(isSortedIndex);
                            // Two visible rows give the list a small preferred height. Setting
                            // spaces[0] below lets the caller stretch it instead.
                            listOfIndexableLanguages.setVisibleRowCount(2);

                            LanguageManager languageManager = LanguageManager.getInstance();
                            List<LanguageManager.LanguageDescriptor> languages = languageManager.getLanguages();
                            for (LanguageManager.LanguageDescriptor languageDescriptor : languages)
                            {
                                // Order follows the LanguageManager's language list. Each item
                                // reads its initial checked state from the field.
                                listModel.addCheckableItem(new IndexableLanguage(languageDescriptor, catalogField));
                            }

                            indexingPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.sortingindex.uselanguageindex.help.label")), new GridBagConstraints(0, contentRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));
                            indexingPanel.add(new JScrollPane(listOfIndexableLanguages), new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 20, 0, 5), 0, 0));

                            // make list of indexable languages bigger
                            spaces[0] = true;
                        }
                    }

                    // Effectively final copies, so the listener can reach whichever language
                    // control was built. Either may be null and the listener checks for that.
                    final JList finalListOfIndexableLanguages = listOfIndexableLanguages;
                    final JCheckBox finalLanguageSpecificSortingBox = languageSpecificSortingBox;
                    // Toggling the sort index writes the flag to the field and enables or disables
                    // the per-language control. That control's own indexed-language choices are
                    // kept.
                    sortIndex.addItemListener(
                            new ItemListener()
                            {
                                public void itemStateChanged(ItemEvent e)
                                {
                                    boolean selected = sortIndex.isSelected();
                                    catalogField.setSortedIndex(selected);
                                    if (finalListOfIndexableLanguages != null)
                                    {
                                        finalListOfIndexableLanguages.setEnabled(selected);
                                    }
                                    if (finalLanguageSpecificSortingBox != null)
                                    {
                                        finalLanguageSpecificSortingBox.setEnabled(selected);
                                    }
                                }
                            });
                }
                // The contains index has an optional "no word break" sub-option, indented 20
                // pixels beneath it and enabled only while the contains index is on.
                if (hasContainsIndex)
                {
                    final JCheckBox containsIndex = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.containsindex.label"), catalogField.isContainsIndex());
                    indexingPanel.add(containsIndex, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    boolean supportsChangingContainsIndexing = fieldTypesHelper.supportsChangingContainsIndexing(catalogFieldGUID, fieldType, valueInterpretation);
                    // The box can be changed only when the helper allows changes for this field
                    // and the caller's dependency flag is true.
                    containsIndex.setEnabled(supportsChangingContainsIndexing && containsIndexStateDependencies);

                    boolean databaseSupportsContainsIndexNoWordBreak = true;
                    // Only a CatalogSettingsRoot layout carries a database format version. For any
                    // other layout the no-word-break option is assumed to be supported.
                    if (catalogTemplateLayout instanceof CatalogSettingsRoot)
                    {
                        // The option is allowed only when the database format version is at least
                        // this fixed number.
                        databaseSupportsContainsIndexNoWordBreak = ((CatalogSettingsRoot) catalogTemplateLayout).getInfo().getDatabaseFormatVersionNumber() >= 134283264;
                    }

                    JCheckBox containsIndexNoWordBreak = null;
                    // Shown only when the field type supports it and the database format allows
                    // it. Otherwise the reference stays null and the contains-index listener skips
                    // it.
                    if (hasContainsIndexNoWordBreak && databaseSupportsContainsIndexNoWordBreak)
                    {
                        containsIndexNoWordBreak = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.containsindexnowordbreak.label"), catalogField.isContainsIndexWithoutWordBreaks());
                        // Starts enabled only when the contains index is checked, the contains box
                        // itself can be changed, and the helper allows changes.
                        containsIndexNoWordBreak.setEnabled(containsIndex.isSelected() && containsIndex.isEnabled() && supportsChangingContainsIndexing);
                        indexingPanel.add(containsIndexNoWordBreak, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                        JCheckBox finalContainsIndexNoWordBreak = containsIndexNoWordBreak;
                        containsIndexNoWordBreak.addItemListener(
                                new ItemListener()
                                {
                                    public void itemStateChanged(ItemEvent e)
                                    {
                                        catalogField.setContainsIndexWithoutWordBreaks(finalContainsIndexNoWordBreak.isSelected());
                                    }
                                });
                    }

                    final JCheckBox finalContainsIndexNoWordBreak1 = containsIndexNoWordBreak;
                    // Registered after the sub-option exists so the listener can reach it. It
                    // writes the contains flag to the field and updates the sub-option's enabled
                    // state.
                    containsIndex.addItemListener(
                            new ItemListener()
                            {
                                public void itemStateChanged(ItemEvent e)
                                {
                                    boolean selected = containsIndex.isSelected();
                                    catalogField.setContainsIndex(selected);
                                    if (finalContainsIndexNoWordBreak1 != null)
                                    {
                                        // When the contains index is turned off, the sub-option is
                                        // disabled but keeps its stored value on the field.
                                        finalContainsIndexNoWordBreak1.setEnabled(selected && supportsChangingContainsIndexing);
                                    }
                                }
                            });
                }
                // The word-index box is always built enabled and is then disabled when sort
                // indexing cannot be changed.
                if (hasWordIndex)
                {
                    final JCheckBox wordIndex = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.wordindex.label"), catalogField.isWordIndex());
                    indexingPanel.add(wordIndex, new GridBagConstraints(0, contentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    wordIndex.addItemListener(
                            new ItemListener()
                            {
                                public void itemStateChanged(ItemEvent e)
                                {
                                    catalogField.setWordIndex(wordIndex.isSelected());
                                }
                            });

                    // The sort-indexing support flag, not a word-index one, decides whether this
                    // box can be changed.
                    if (cannotChangeSortIndexing)
                    {
                        wordIndex.setEnabled(false);
                    }
                }

                indexingPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.border.label")));

                // The indexing box grows vertically only when the language list set spaces[0].
                // Otherwise it fills the width.
                resultPanel.add(indexingPanel, new GridBagConstraints(0, resultRow++, 1, 1, 1.0, spaces[0] ? 1.0 : 0.0, GridBagConstraints.WEST, spaces[0] ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }

            // The additional options depend only on sort or contains indexing. A field whose only
            // index is a word index does not get this block.
            if (hasSortIndex || hasContainsIndex)
            {
                JPanel additionalOptionsPanel = new JPanel(new GridBagLayout());
                int additionalRow = 0;

                // Every field with a sort index except the categories field can be offered in the
                // catalog view's sortable field list.
                if (hasSortIndex && !catalogFieldGUID.equals(GUID.UID_REC_CATEGORIES))
                {
                    // The checkbox shows the inverse of the stored "hide" flag, and the listener
                    // writes the inverse back. So checked means the field is shown in that list.
                    JCheckBox sortableForCatalogView = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.sortingindex.showincatalogview.label", false), !catalogField.hideInCatalogViewSortableFieldlist());
                    additionalOptionsPanel.add(sortableForCatalogView, new GridBagConstraints(0, additionalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    sortableForCatalogView.addItemListener(
                            new ItemListener()
                            {
                                public void itemStateChanged(ItemEvent e)
                                {
                                    catalogField.hideInCatalogViewSortableFieldlist(!sortableForCatalogView.isSelected());
                                }
                            });
                }

                // Present whenever this block is built. It writes the field's searchable flag
                // directly.
                final JCheckBox searchableWithFind = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.sortingindex.showassearchable.label", false), catalogField.getIsSearchable());
                additionalOptionsPanel.add(searchableWithFind, new GridBagConstraints(0, additionalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                searchableWithFind.addItemListener(
                        new ItemListener()
                        {
                            public void itemStateChanged(ItemEvent e)
                            {
                                catalogField.setSearchable(searchableWithFind.isSelected());
                            }
                        });

                additionalOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.additionaloptions.border.label")));

                resultPanel.add(additionalOptionsPanel, new GridBagConstraints(0, resultRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }

            // With no growing language list, a glue row keeps both boxes at the top of the result
            // panel. With one, the indexing box takes the height instead.
            if (!spaces[0] && resultPanel != null)
            {
                resultPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, resultRow++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            }
        }
        // Null when the field is a multiple-languages child or no index kind remained. Callers
        // must handle null, as initComponents does.
        return resultPanel;
    }

    /**
     * Hook for subclasses. It is used only when hasAdditionalGlobalOptions returns true, so the
     * base version never has its null result added.
     */
    protected JPanel getAdditionalGlobalOptionsPanel()
    {
        return null;
    }

    /**
     * Paired with getAdditionalGlobalOptionsPanel. A subclass that overrides one should override
     * both, because initComponents checks this first.
     */
    protected boolean hasAdditionalGlobalOptions()
    {
        return false;
    }

    /**
     * Drops every child component of this tab, so the panel and its listeners are no longer
     * reachable through it.
     */
    public void destroy()
    {
        removeAll();
    }

    /**
     * One row of the per-language sorting list. It ties a language to the edited field so that
     * checking the row changes that language's indexing on the field.
     */
    private static class IndexableLanguage implements CheckableItem
    {
        LanguageManager.LanguageDescriptor languageDescriptor;
        CatalogField catalogField;
        /**
         * Cached checked state, read from the field in the constructor and kept in step by
         * setActive.
         */
        boolean active = false;

        public IndexableLanguage(LanguageManager.LanguageDescriptor languageDescriptor, CatalogField catalogField)
        {
            this.catalogField = catalogField;
            this.languageDescriptor = languageDescriptor;
            // Initial state comes from the field for this language ID.
            active = catalogField.isIndexedLanguage(languageDescriptor.getLanguageID());
        }

        public boolean isActive()
        {
            return active;
        }

        /**
         * Updates the cached flag and the field together, so the list and the field agree after
         * each toggle.
         */
        public void setActive(boolean value)
        {
            active = value;
            catalogField.setIndexedLanguage(languageDescriptor.getLanguageID(), value);
        }

        /**
         * The row text is the language's display name.
         */
        public String getLabel()
        {
            return languageDescriptor.getDisplayName();
        }
    }

    /**
     * Lets the user search the server for users and adds the chosen one to both the visibility
     * table and the field's restrictions list.
     */
    private class AddUserAction extends AbstractAction
    {
        public AddUserAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.type.label"));
        }

        /**
         * The chooser starts empty and fills from DataProvider.getData for each query the user
         * runs. Single selection means at most one user is added per use.
         */
        public void actionPerformed(ActionEvent e)
        {
            final PermissionManager permissionManager = fieldEditorDialog.getPreferences().getPermissionManager();
            // The model is read before the dialog opens and captured, so getData can skip users
            // already in the table.
            final UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();

            ListChooser<User> listChooser = new ListChooser<User>(
                    fieldEditorDialog,
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.title.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.border.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                    new ArrayList<User>(),
                    ListSelectionModel.SINGLE_SELECTION,
                    null,
                    null,
                    new DataProvider<User>()
                            {
                                // Fetches users matching the query and keeps those not already in
                                // the table, minus one fixed ID. Results are sorted by display
                                // name with a locale Collator. The TreeSet treats names the
                                // collator finds equal as duplicates, so only one of such users is
                                // listed.
                                public List<User> getData(String query)
                                {
                                    Set<User> usersToAdd = new TreeSet<User>(new Comparator<User>()
                                    {
                                        Collator coll = Collator.getInstance();

                                        public int compare(User r1, User r2)
                                        {
                                            return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                                        }
                                    });
                                    try
                                    {
                                        // The query is passed to the permission manager as typed.
                                        // isValidQuery keeps empty queries from reaching here.
                                        Users users = permissionManager.getUsers(query);
                                        int usersCount = users.countUsers();
                                        for (int i = 0; i < usersCount; i++)
                                        {
                                            User user = users.getUser(i);
                                            String uid = user.getUniqueID();
                                            // Users already in the table are skipped, so the same
                                            // UID cannot be added twice through this dialog.
                                            if (!"U:{a6d9de9d-afbb-4790-bce6-fb31517dff94}:{e0e895ce-bde7-4ce2-9fd3-1ad349358623}".equals(uid) && model.getUserRolesListEntry(uid) == null)
                                            {
                                                usersToAdd.add(user);
                                            }
                                        }
                                    }
                                    catch (CumulusException e1)
                                    {
                                        // On a server error the users collected so far are still
                                        // returned after the message is shown, and this can be an
                                        // empty list.
                                        log.error(e1.getMessage(), e1);
                                        ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper, "prefs.error.genericErrorCommunicatingWithServer.message.label", "prefs.error.genericErrorCommunicatingWithServer.title.label", e1);
                                    }
                                    return new ArrayList<User>(usersToAdd);
                                }

                                public String getFindLabel()
                                {
                                    return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.adduser.dialog.find.label");
                                }

                                // A search needs at least one character. Null text is not handled
                                // here.
                                public boolean isValidQuery(String text)
                                {
                                    return text.length() > 0;
                                }
                            });

            // The chooser is shown with a minimum size of 300 by 200 pixels.
            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

            // Nothing changes unless the dialog is closed with OK.
            if (listChooser.isDoneWithOk())
            {
                List<User> userList = listChooser.getCoreSelections();
                for (User userSelected : userList)
                {
                    UserRolesListEntry userRolesListEntry = new UserRolesListEntry(userSelected.getUniqueID());
                    userRolesListEntry.setDisplayName(userSelected.getDisplayName());
                    model.addUserRolesListEntry(userRolesListEntry);
                    // The table model and the field's restrictions list are updated together for
                    // each pick, so the table and the field stay in step.
                    userViewRestrictionsList.addUID(userSelected.getUniqueID());
                    actionTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                }
            }
        }
    }

    /**
     * Lets the user pick one or more roles and adds them to both the visibility table and the
     * restrictions list.
     */
    private class AddRoleAction extends AbstractAction
    {
        public AddRoleAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.type.label"));
        }

        /**
         * Unlike adding users, this loads every role up front and offers a fixed list with
         * multiple selection.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                PermissionManager permissionManager = fieldEditorDialog.getPreferences().getPermissionManager();
                UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();
                // Any server error while reading roles skips the dialog entirely and falls through
                // to the catch block below.
                Roles roles = permissionManager.getRoles();
                int roleCount = roles.countRoles();
                // Sorted by display name with a locale Collator. Roles whose names the collator
                // treats as equal count as one entry in this set.
                Set<Role> rolesToAdd = new TreeSet<Role>(new Comparator<Role>()
                {
                    Collator coll = Collator.getInstance();

                    public int compare(Role r1, Role r2)
                    {
                        return coll.compare(r1.getDisplayName(), r2.getDisplayName());
                    }
                });
                for (int i = 0; i < roleCount; i++)
                {
                    Role role = roles.getRole(i);
                    // Roles already in the table are left out, so each role UID appears at most
                    // once.
                    if (model.getUserRolesListEntry(role.getUniqueID()) == null)
                    {
                        rolesToAdd.add(role);
                    }
                }
                // The remaining roles become the chooser's fixed list, with multiple selection
                // allowed.
                ListChooser<Role> listChooser = new ListChooser<Role>(
                        fieldEditorDialog,
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.dialog.title.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.addrole.dialog.border.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                        new ArrayList(rolesToAdd),
                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

                if (listChooser.isDoneWithOk())
                {
                    // Each selected role is added to the table model and the field's restrictions
                    // list in the same step.
                    List<Role> roleList = listChooser.getCoreSelections();
                    for (Role roleSelected : roleList)
                    {
                        UserRolesListEntry userRolesListEntry = new UserRolesListEntry(roleSelected.getUniqueID());
                        userRolesListEntry.setDisplayName(roleSelected.getDisplayName());
                        model.addUserRolesListEntry(userRolesListEntry);
                        userViewRestrictionsList.addUID(roleSelected.getUniqueID());
                        actionTable.setSelectedEntryAndMakeVisible(userRolesListEntry);
                    }
                }
            }
            catch (CumulusException e1)
            {
                // A server error prints the stack trace and shows an error dialog. Nothing is
                // added in that case.
                e1.printStackTrace();
                ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper, "error.genericErrorCommunicatingWithServer.message.label", "error.genericErrorCommunicatingWithServer.title.label", e1);
            }
        }

    }

    /**
     * Removes the selected users and roles from the table and from the field's restrictions list.
     */
    private class RemoveUserOrRoleAction extends AbstractAction
    {
        public RemoveUserOrRoleAction()
        {
            super(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.iseditableby.table.actions.remove.type.label"));
        }

        /**
         * Works on the list of selected entries returned by the table. With nothing selected the
         * loop does nothing.
         */
        public void actionPerformed(ActionEvent e)
        {
            List<UserRolesListEntry> selectedEntries = actionTable.getSelectedEntries();
            UserRolesTableModel model = (UserRolesTableModel) actionTable.getCoreTableModel();
            for (UserRolesListEntry selectedEntry : selectedEntries)
            {
                // Each removal updates the model and the field's list together, so the table and
                // the field stay in step.
                model.removeUserRolesListEntry(selectedEntry);
                userViewRestrictionsList.removeUID(selectedEntry.getUniqueID());
            }
        }

    }
}
