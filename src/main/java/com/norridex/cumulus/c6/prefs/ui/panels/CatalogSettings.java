/*
 * Builds the catalog settings section of the preferences dialog: a selector of viewable catalogs,
 * a description button, a copy-to-template button, and a panel below that shows the settings view
 * of the chosen catalog. Choosing a catalog builds its view once, caches it per descriptor, and
 * also loads and caches the catalog and its settings root. save() later writes back only the
 * settings roots that were loaded this way. The first selection comes from the jump target, else
 * the last-used catalog when it belongs to the record collection, else the collection's first
 * catalog, else the first entry. Closing the dialog stores the selected catalog's name for next
 * time, and a nested dialog edits per-language descriptions and display names of one settings
 * root.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.Preferences.CatalogDescriptor;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields.NormalizeFields;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeManager;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.setname.InputSetNameAndAskForSharingDialog;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.CatalogTemplateList;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import javax.naming.InvalidNameException;
import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * The Catalog Settings section, showing a {@link DefaultView} for the catalog
 * selected in the catalog selector.
 */
public class CatalogSettings extends ReconfigurablePanel
{
    // -------------------------------------------------------------------------
    // DATA MEMBERS
    // -------------------------------------------------------------------------
    private static final Logger log = Logging.getLogger(CatalogSettings.class);
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(CatalogSettings.class.getClassLoader(), "preferences");
    /**
     * Preference key holding the name of the catalog that was selected when the dialog last
     * closed; it is read back while choosing the first selection.
     */
    private static final String LRU_SELECTED_CAT = "LRU_SELECTED_CAT";
    /**
     * Per-user preference node for this class's package; in this class it only stores the
     * last-used catalog name.
     */
    private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());

    /**
     * Views built per catalog descriptor and reused when that descriptor is selected again, so
     * edits stay in the same view; this class only adds entries.
     */
    private Map<CatalogDescriptor, JPanel> registeredViewSets = new HashMap<CatalogDescriptor, JPanel>(5);
    /**
     * Settings roots keyed by catalog ID and filled on demand by getCatalogSettingsRoot; save()
     * iterates exactly these, so a catalog whose root was never requested is never saved.
     */
    private Map<Integer, CatalogSettingsRoot> registeredCatalogProperties = new HashMap<Integer, CatalogSettingsRoot>(1);
    /**
     * Assigned in initComponents, which runs after the close listener is registered; that is why
     * the listener checks it for null.
     */
    private JComboBox viewSetChooser;
    private com.norridex.cumulus.c6.prefs.ui.Preferences prefs;
    private UserContext userContext;

    // -------------------------------------------------------------------------
    // CONSTRUCTORS
    // -------------------------------------------------------------------------
    public CatalogSettings(com.norridex.cumulus.c6.prefs.ui.Preferences prefs)
    {
        this.prefs = prefs;
        // Cached for the menu, button and copy permission checks; save() and the view builder
        // fetch the user context from the session again instead.
        userContext = prefs.getCumulusSession().getUserContext();
        // Registered before initComponents, so a close during construction finds viewSetChooser
        // still null and stores nothing.
        prefs.addCloseListener(new CloseListener()
        {
            // --------------------------------------------------------------------------
            // INTERFACE "CloseListener"
            // --------------------------------------------------------------------------
            public void closing(CloseEvent event)
            {
                if(viewSetChooser != null)
                {
                    Object selection = viewSetChooser.getSelectedItem();
                    if(selection != null)
                    {
                        CatalogDescriptor desc = (CatalogDescriptor)selection;
                        // Stores the name, not the ID, because the startup logic matches the
                        // remembered catalog by name.
                        preferencesLRU.put(LRU_SELECTED_CAT, desc.getName());
                    }
                }
            }
            // --------------------------------------------------------------------------
            public void closed(CloseEvent event)
            {
                // NONE
            }
        });
        initComponents();
    }

    // -------------------------------------------------------------------------
    // PUBLIC
    // -------------------------------------------------------------------------

    /**
     * Saves the settings of every loaded catalog the user may modify and that is not read-only.
     */
    public void save()
    {
        // Only catalogs whose settings root was loaded through getCatalogSettingsRoot appear here.
        for(Map.Entry<Integer, CatalogSettingsRoot> entry : registeredCatalogProperties.entrySet())
        {
            int catID = entry.getKey().intValue();
            CatalogSettingsRoot catalogSettingsRoot = entry.getValue();

            Catalog catalog = getCatalog(catID);
            // Same two conditions that decide whether the view is editable; roots of catalogs
            // failing either are left unsaved.
            if(prefs.getCumulusSession().getUserContext().hasPermission("$ModifyCatalogSettings", catalog) &&
               !catalog.getIsReadOnly())
            {
                catalogSettingsRoot.save();
            }
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the preferences dialog this section belongs to.
     */
    public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences()
    {
        return prefs;
    }

    // -------------------------------------------------------------------------
    // PRIVATE
    // -------------------------------------------------------------------------

    private void initComponents()
    {
        // main layout
        setLayout(new GridBagLayout());

        // 1. Select catalogue set manipulation panel
        // 1.1 create panel
        JPanel viewSetManipulationPanel = new JPanel(new GridBagLayout());

        // 1.1.a create viewSet selector
        List<CatalogDescriptor> catalogDescriptors = prefs.getViewableCatalogNames();
        // The descriptors are copied and sorted for display only; the unsorted list is still used
        // below to match names and IDs.
        CatalogDescriptor[] viewSetNames = new CatalogDescriptor[catalogDescriptors.size()];
        viewSetNames = catalogDescriptors.toArray(viewSetNames);
        Arrays.sort(viewSetNames, prefs.getCatalogDescriptorComparator());
        viewSetChooser = new JComboBox(new MyComboBoxModel(viewSetNames));
        // DefaultComboBoxModel preselects its first item, and re-selecting an already selected
        // item fires no event, so clearing it here lets the later selection fire SELECTED and
        // build the first view.
        viewSetChooser.setSelectedIndex(-1);
        viewSetChooser.setRenderer(new MyCellRenderer());

        // context menu on the selector with admin actions
        MouseAdapter importExportMouseAdapter = new MouseAdapter()
        {
            // -------------------------------------------------------------------------
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // The menu is rebuilt on every right click, so permission and configuration
                // changes take effect immediately.
                if(SwingUtilities.isRightMouseButton(e)) // right click on the selector will popup menu
                {
                    JPopupMenu popupMenu = new JPopupMenu();
                    // Normalizing fields is offered only to admins and only when the
                    // PrefsUseAdvancedFieldView setting is true; otherwise the menu stays empty.
                    if(userContext.isAdmin())
                    {
                        if(Configuration.getBooleanValue("PrefsUseAdvancedFieldView"))
                        {
                            JMenuItem normalizeFields = new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.title.label"))
                            {
                                public void actionPerformed(ActionEvent e)
                                {
                                    // A new NormalizeFields is created for each use and given this
                                    // section as its owner.
                                    NormalizeFields normalizeFields = new NormalizeFields(CatalogSettings.this);
                                    normalizeFields.go();
                                }
                            });
                            popupMenu.add(normalizeFields);
                        }
                    }

                    // show it if there is something in
                    if(popupMenu.getComponentCount() > 0)
                    {
                        // Shown directly below the selector; an empty menu is skipped so a right
                        // click shows nothing.
                        popupMenu.show(viewSetChooser, 0, viewSetChooser.getHeight());
                    }
                }
            }
        };
        viewSetChooser.addMouseListener(importExportMouseAdapter);

        // 1.1.b add label and selector
        viewSetManipulationPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.selector.title.label", false)),
                                     new GridBagConstraints(0,0,1,1,0.0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
        // The selector takes the only horizontal weight in this row, so extra width goes to it
        // rather than the buttons.
        viewSetManipulationPanel.add(viewSetChooser, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                                            new Insets(0,10,0,0),0,0));

       // 1.1.c display description button
        JButton descriptionButton = new JButton(bundleHelper.getImageIconFromBundle("prefs.dialog.generic.selector.action.description.image", 14, 14, 4));
        // Stays disabled until a catalog is selected and the user has $ModifyCatalogSettings for
        // it.
        descriptionButton.setEnabled(false);
        descriptionButton.setMargin(new Insets(1,1,1,1));
        viewSetManipulationPanel.add(descriptionButton, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,15,0,0),0,0));
        
        // 1.1.d copy view set button
        JButton copyButton = new JButton(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.selector.action.copytotemplate.label"));
        viewSetManipulationPanel.add(copyButton, new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
        copyButton.setMargin(new Insets(1,5,1,5));

        // 1.2 add manipulation panel to section
        add(viewSetManipulationPanel, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(6,5,0,0),0,0));

        // 2. Add catalog settings view container panel
        JPanel editorPanel = new JPanel(new BorderLayout());

        // Swaps the editor panel contents to the view of the newly selected catalog, building and
        // caching it on first use.
        viewSetChooser.addItemListener(new ItemListener()
        {
            // --------------------------------------------------------------------------
            public void itemStateChanged(ItemEvent e)
            {
                // A selection change fires a DESELECTED and a SELECTED event; only the SELECTED
                // one does the work so the panel is rebuilt once.
                if(e.getStateChange() == ItemEvent.SELECTED)
                {
                    CatalogDescriptor catDesc = (CatalogDescriptor)viewSetChooser.getSelectedItem();
                    if(catDesc != null)
                    {
                        int catID = catDesc.getId();
                        Catalog catalog = getCatalog(catID);
                        // Looked up by the descriptor object itself; a hit reuses the earlier view
                        // with its unsaved edits.
                        JPanel contentPanel = registeredViewSets.get(catDesc);
                        // Cleared first so the old catalog's view is not left next to the new one
                        // in BorderLayout.CENTER.
                        editorPanel.removeAll();
                        if(contentPanel == null)
                        {
                            // check permissions
                            if(prefs.getCumulusSession().getUserContext().hasPermission("$ViewCatalogSettings", catalog))
                            {
                                // show editor panel
                                contentPanel = new DefaultView(prefs, CatalogSettings.this, getCatalogSettingsRoot(catID), catalog);

                                // check for modification rights
                                boolean edit = prefs.getCumulusSession().getUserContext().hasPermission("$ModifyCatalogSettings", catalog);
                                // Editing needs both the modify permission and a catalog that is
                                // not read-only; otherwise every child of the view is disabled.
                                edit = edit && !catalog.getIsReadOnly();
                                // if no permission to edit we set all children to readonly
                                if(!edit)
                                {
                                    ((BaseSubView)contentPanel).setChildsEnabled(false);
                                }
                            }
                            else
                            {
                                // no permission
                                contentPanel = new JPanel(new BorderLayout());
                                // The no-permission placeholder is cached too, so permission is
                                // checked only once per descriptor while this section exists.
                                contentPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.notenoughpermissionstoviewthisset.label")), BorderLayout.CENTER);
                            }
                            // Calling getCatalogSettingsRoot above also registered this catalog's
                            // root, so save() will consider it.
                            registeredViewSets.put(catDesc, contentPanel);
                        }

                        // update description
                        String description = getCatalogSettingsRoot(catID).getDescription(com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID);
                        // An empty description gives a null tooltip, which hides the tooltip
                        // instead of showing an empty one.
                        descriptionButton.setToolTipText(Str.isEmpty(description) ? null : description);
                        // Enabled from the $ModifyCatalogSettings permission alone.
                        descriptionButton.setEnabled(userContext.hasPermission("$ModifyCatalogSettings", catalog));

                        // add panel and update UI
                        editorPanel.add(contentPanel, BorderLayout.CENTER);
                        // The panel's children changed after layout, so it must be laid out and
                        // painted again for the new view to appear.
                        editorPanel.revalidate();
                        editorPanel.repaint();
                    }
                    else // reset panel
                    {
                        // Reached when the selection is cleared: the description button is reset
                        // and the editor area emptied.
                        descriptionButton.setToolTipText(null);
                        descriptionButton.setEnabled(false);
                        editorPanel.removeAll();
                        editorPanel.revalidate();
                        editorPanel.repaint();
                    }
                }
            }
        });

        // select catalog
        if(viewSetChooser.getModel().getSize() > 0)
        {
            // found is reused by the three selection steps below; each step runs only while it is
            // still false.
            boolean found = false;
            // A jump target from the preferences dialog wins over the remembered catalog and is
            // used without checking collection membership.
            String catalogToShow = prefs.popJumpToTarget();
            MultiRecordItemCollection mric = prefs.getMultiRecordItemCollection();
            
            if(Str.isEmpty(catalogToShow))
            {
                // try LRU next
                catalogToShow = preferencesLRU.get(LRU_SELECTED_CAT, "");
                // We are only interested in LRU if it is in our catalog set so just keep it if it is
                // and nullify it if it isn't. This will help keep the code readable...
                if(!Str.isEmpty(catalogToShow))
                {
                    // The remembered name is kept only if a catalog of the record collection has
                    // that name; an empty collection keeps it unchecked.
                    List<Integer> catalogIDs = mric.getCatalogIDs();
                    if(!catalogIDs.isEmpty())
                    {
                        // make sure catalogToShow is a member of the catalogIDs
                        for (int catID : catalogIDs) 
                        {
                            // Catalog objects come from the record collection, not from the
                            // descriptor list.
                            Catalog catToCheck = mric.getItemCollection(catID).getCatalog();
                            if(catToCheck.getName().equals(catalogToShow))
                            {
                                found = true;
                                break;
                            }
                        }
                        if(!found)
                        {
                            // Cleared so the name step below is skipped and the collection
                            // fallback is used.
                            catalogToShow = null;
                        }
                        else
                        {
                            // Reset because found only meant "member of the collection" here; it
                            // must be set again only when a selector entry with that name is
                            // actually selected.
                            found =  false;
                        }
                    }
                }
            }
            // Matched by name against the descriptor list; the first descriptor with an equal name
            // is selected.
            if(!Str.isEmpty(catalogToShow)) // find it in the combo box and select it.
            {
                for(CatalogDescriptor catalogDescriptor : catalogDescriptors)
                {
                    if(catalogDescriptor.getName().equals(catalogToShow))
                    {
                        viewSetChooser.setSelectedItem(catalogDescriptor);
                        found = true;
                        break;
                    }
                }
            }

            // Fallback when no name matched. Example: no jump target, remembered "Photos" not in
            // the collection, catalogToShow becomes null; if the collection's first ID is 7 and a
            // descriptor has ID 7, that one is selected, otherwise entry 0 of the sorted selector.
            if(!found)
            {
                List<Integer> catalogIDs = mric.getCatalogIDs();
                if(!catalogIDs.isEmpty())
                {
                    int catID = catalogIDs.get(0);
                    for(CatalogDescriptor catalogDescriptor : catalogDescriptors)
                    {
                        if(catalogDescriptor.getId() == catID)
                        {
                            viewSetChooser.setSelectedItem(catalogDescriptor);
                            found = true;
                            break;
                        }
                    }
                }

                // Entry 0 is the first catalog in sorted order, and the model has at least one
                // entry here.
                if(!found) viewSetChooser.setSelectedIndex(0);
            }
        }

        // Opens the description editor for the selected catalog and then refreshes the tooltip
        // from the settings root, so the edits made in the dialog show on hover.
        descriptionButton.addActionListener(new ActionListener()
        {
            // ----------------------------------------------------------------------
            public void actionPerformed(ActionEvent e)
            {
                CatalogDescriptor catDesc = (CatalogDescriptor)viewSetChooser.getSelectedItem();
                if(catDesc != null)
                {
                    int catID = catDesc.getId();
                    // prefs is passed as the parent Dialog; the editor works on the same cached
                    // settings root that save() writes, so its changes are stored only on save.
                    DescriptionEditorDialog descriptionEditorDialog = new DescriptionEditorDialog(prefs, getCatalogSettingsRoot(catID));
                    descriptionEditorDialog.showDialogAndKeepMinimumSize(new Dimension(300, 200));
                    String description = getCatalogSettingsRoot(catID).getDescription(com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID);
                    descriptionButton.setToolTipText(Str.isEmpty(description) ? null : description);
                }
            }
        });

        // Copying needs at least one catalog and either the shared-template or the user-template
        // server permission.
        copyButton.setEnabled((viewSetChooser.getModel().getSize() > 0) && 
                              ( userContext.hasServerPermission("$CreateSharedCatalogTemplate") || 
                                userContext.hasServerPermission("$ManageUserCatalogTemplates") 
                              ));
        copyButton.addActionListener(new ActionListener()
        {
            // ----------------------------------------------------------------------
            public void actionPerformed(ActionEvent e)
            {
                CatalogDescriptor catDesc = (CatalogDescriptor)viewSetChooser.getSelectedItem();
                if(catDesc != null)
                {
                    int catID = catDesc.getId();
                    CatalogSettingsRoot settingsRoot = getCatalogSettingsRoot(catID);
                    // determine rights from user context
                    boolean createSharedSetPerm = userContext.hasServerPermission("$CreateSharedCatalogTemplate");
                    boolean createUserSetPerm = userContext.hasServerPermission("$ManageUserCatalogTemplates");
                    // Passed to the name dialog together with the negated user-template
                    // permission; which kind of template is created then follows from the dialog's
                    // isShared().
                    boolean bothSetPerms = createSharedSetPerm && createUserSetPerm;

                    InputSetNameAndAskForSharingDialog setDlg = new InputSetNameAndAskForSharingDialog(null,
                                                                                                       bothSetPerms,
                                                                                                       settingsRoot.getCatalogName(),
                                                                                                       !createUserSetPerm,
                                                                                                       prefs.getCatalogTemplateNames(),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.title.label"),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.border.label"),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.setname.label"),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.shareset.label"),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.invalidname.label"),
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.copydisplaynames.label"), true,
                                                                                                       bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.copydescriptions.label"), true);
                    setDlg.showDialogAndKeepMinimumSize();
                    // Cancelling the name dialog skips the copy, but prefs.toFront() below still
                    // runs.
                    if(setDlg.isDoneWithOk())
                    {
                        String name = setDlg.getName();
                        boolean isShared = setDlg.isShared();
                        try
                        {
                            CatalogTemplateList itemManagerServer = prefs.getServerRoot().getServerSettings().getCatalogTemplates();
                            CatalogTemplateList itemManagerUser =prefs.getUserRoot().getCatalogTemplates();
                            // Shared templates go to the server's template list, others to the
                            // user's list; the two dialog checkboxes decide whether display names
                            // and descriptions are copied.
                            CatalogTemplate template =  isShared ? itemManagerServer.copy(name,
                                                                                          settingsRoot,
                                                                                          setDlg.getKeepDisplayNames(),
                                                                                          setDlg.getKeepDescriptions()
                                                                                          ) :
                                                                   itemManagerUser.copy(name,
                                                                                        settingsRoot,
                                                                                        setDlg.getKeepDisplayNames(),
                                                                                        setDlg.getKeepDescriptions()
                                                                                      );
                            // Tells the set change manager that a catalog template with this name
                            // was added; the event source is this listener object, not the
                            // section.
                            prefs.getSetChangeManager().fireCatalogTemplateChanges(SetChangeManager.SET_ADDED, new SetChangeEvent(this, name));
                        }
                        catch(CumulusException ex)
                        {
                            // Server errors are logged and shown in a message built from the
                            // bundle; the template list event is not fired in that case.
                            log.info(ex,ex);
                            ExceptionHelper.showCumulusExceptionFromBundle(null,
                                                                           bundleHelper, "prefs.error.genericErrorCommunicatingWithServer.message.label",
                                                                           "prefs.error.genericErrorCommunicatingWithServer.title.label",
                                                                           ex);
                        }
                        catch (InvalidNameException ex)
                        {
                            // Shown when the template list rejects the chosen name.
                            JOptionPane.showMessageDialog(null,
                                                          bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.errors.invalidname.message.label"),
                                                          bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.errors.invalidname.title.label"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                // Runs whether or not a template was created, so the preferences dialog comes back
                // in front after the name dialog or an error message.
                prefs.toFront();
            }
        });

        // Row 1 gets all the vertical and horizontal weight, so the catalog view fills the section
        // below the selector row.
        add(editorPanel, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                new Insets(10,5,0,0),0,0));
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the {@link com.norridex.cumulus.prefs.CatalogSettingsRoot} for a given
     * catalog.
     * @param catID    the catalog to grab settings for
     */
    public CatalogSettingsRoot getCatalogSettingsRoot(int catID)
    {
        // Lazily loads and caches the settings root for a catalog; any caller, including the
        // description and copy buttons, thereby adds that catalog to the set save() walks.
        Integer catObj = catID;
        CatalogSettingsRoot catalogSettingsRoot = registeredCatalogProperties.get(catObj);
        if(catalogSettingsRoot == null)
        {
            // Loaded through getCatalog, so a catalog outside the record collection is opened on
            // the server first.
            catalogSettingsRoot = getCatalog(catID).getProperties();
            registeredCatalogProperties.put(catObj, catalogSettingsRoot);
        }
        return catalogSettingsRoot;
    }

    /**
     * Keys are boxed catalog IDs; when an entry is missing, getCatalog simply looks the catalog up
     * again.
     */
    private WeakHashMap<Integer, Catalog> catalogCache = new WeakHashMap<Integer, Catalog>();

    /**
     * Returns the catalog for an ID, preferring the record collection's own catalog and opening it
     * through the server otherwise; the result is cached.
     */
    private Catalog getCatalog(int catID)
    {
        Integer cacheKey = catID;
        Catalog catalog = catalogCache.get(cacheKey);
        if(catalog == null)
        {
            MultiRecordItemCollection multiRecordItemCollection = prefs.getMultiRecordItemCollection();
            List<Integer> catalogIDs = multiRecordItemCollection.getCatalogIDs();
            // IDs in the record collection reuse the collection's catalog object; any other ID is
            // opened through the collection's server.
            if(catalogIDs.contains(catID))
            {
                catalog = multiRecordItemCollection.getItemCollection(catID).getCatalog();
            }
            else
            {
                catalog = multiRecordItemCollection.getServer().openCatalog(catID);
            }
            catalogCache.put(cacheKey, catalog);
        }
        return catalog;
    }

    // -------------------------------------------------------------------------
    public void destroy()
    {
        // Removes the child components only; the cached views, settings roots and catalogs stay in
        // their maps.
        removeAll();
    }

    // -------------------------------------------------------------------------
    public JComboBox getViewSetChooser()
    {
        // Exposes the selector so other code can read or change the selected catalog.
        return viewSetChooser;
    }

    // -------------------------------------------------------------------------
    // INNER CLASSES
    // -------------------------------------------------------------------------

    /**
     * Renders the list of catalogues in the user-accessible catalogue set selector.
     */
    class MyCellRenderer extends DefaultListCellRenderer
    {
        // ---------------------------------------------------------------------
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            // Descriptors show their name; any other value falls back to toString, and null
            // becomes an empty string.
            if(value instanceof CatalogDescriptor)
            {
                CatalogDescriptor listEntry = (CatalogDescriptor)value;
                setText(listEntry.getName());

                if(isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                setEnabled(list.isEnabled());
                // Opaque so the selection background set above is actually painted.
                setOpaque(true);
            }
            else
            {
                setText(value == null ? "" : value.toString());
                // Clears an icon that this reused renderer component may still hold.
                setIcon(null);
            }
            return this;
        }
    }

    // -------------------------------------------------------------------------

    /**
     * Combo box model that can notify its listeners about a change of a single item.
     */
    public static class MyComboBoxModel extends DefaultComboBoxModel
    {
        // ---------------------------------------------------------------------
        public MyComboBoxModel(Object[] items)
        {
            super(items);
        }

        // ---------------------------------------------------------------------
        /**
         * Notifies the listeners that the given item has changed.
         * @param item the item that has changed.
         */
        public void dataChanged(Object item)
        {
            // Notifies list listeners that one item changed so the selector redraws it; the index
            // comes from the model's own lookup of the item.
            int indexOf = getIndexOf(item);
            if(OSTools.isWin())
            {
                // On Windows the item is announced as removed and re-added before the content
                // change event; other platforms get only the content change.
                fireIntervalRemoved(this, indexOf, indexOf);
                fireIntervalAdded(this, indexOf, indexOf);
            }
            fireContentsChanged(this, indexOf, indexOf);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private static class DescriptionEditorDialog extends AbstractDialog
    {
        // -------------------------------------------------------------------------
        // STATIC MEMBERS
        // -------------------------------------------------------------------------
        private static final BundleHelper bundleHelper = BundleHelper.getInstance(BasePanel.class.getClassLoader(), "preferences");

        // -------------------------------------------------------------------------
        // DATA MEMBERS
        // -------------------------------------------------------------------------
        private JButton okButton;
        private JButton cancelButton;
        private CatalogSettingsRoot catalogSettingsRoot;
        /**
         * Per-language description drafts keyed by language ID; filled from the settings root and
         * written back only when OK is pressed.
         */
        private Map<Integer, String> editorContent = new HashMap<Integer, String>();
        /**
         * Per-language display name drafts, kept the same way as the descriptions.
         */
        private Map<Integer, String> displayNameContent = new HashMap<Integer, String>();

        // -------------------------------------------------------------------------
        // CONSTRUCTORS
        // -------------------------------------------------------------------------
        public DescriptionEditorDialog(Dialog parent, CatalogSettingsRoot catalogSettingsRoot)
        {
            // The settings root must be set before initComponents, which reads it to fill the
            // drafts.
            super(parent, true);

            this.catalogSettingsRoot = catalogSettingsRoot;
            setTitle(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.title.label"));

            initComponents();
            // Called after the components exist, so the dialog's default closing actions have its
            // buttons to work with.
            installDefaultClosingActions();
        }

        // -------------------------------------------------------------------------
        protected void initComponents()
        {
            // configure main container
            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());
            int row = 0;

            // create language selector
            java.util.List<LanguageManager.LanguageDescriptor> languages = LanguageManager.getInstance().getLanguages();
            final JComboBox languageChooser = new JComboBox(languages.toArray());
            // Cleared so the later selection of the default language fires SELECTED and loads that
            // language's texts into the fields.
            languageChooser.setSelectedIndex(-1);

            // display name editor
            final JTextField displayNameField = new JTextField();

            // description editor
            final JTextArea descriptionArea = new JTextArea();
            descriptionArea.setFont(UIManager.getFont("TextField.font"));

            // add items listener to load/save the display name
            languageChooser.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if(e.getStateChange() == ItemEvent.SELECTED)
                    {
                        LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                        Integer key = languageDescriptor.getLanguageID();
                        // setText fires the document listeners below, which write the field text
                        // back under the same key, so the maps end up holding what the fields
                        // show.
                        descriptionArea.setText(editorContent.get(key));
                        displayNameField.setText(displayNameContent.get(key));
                    }
                }
            });

            // add document listener to display name field
            displayNameField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    // Each edit stores the whole field text under the currently selected language,
                    // so switching languages keeps earlier edits.
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }
                public void removeUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }
                public void changedUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }
            });

            // add document listener to store content
            descriptionArea.getDocument().addDocumentListener(new DocumentListener()
            {
                // ---------------------------------------------------------------
                public void insertUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    // Same rule as the display name field: the full text replaces the draft for
                    // the selected language on every change.
                    editorContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }
                // ---------------------------------------------------------------
                public void removeUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    editorContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }
                // ---------------------------------------------------------------
                public void changedUpdate(DocumentEvent e)
                {
                    LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.LanguageDescriptor)languageChooser.getSelectedItem();
                    editorContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }
            });

            // fill contents
            for(LanguageManager.LanguageDescriptor languageDescriptor : languages)
            {
                // The listeners are attached before this loop, so the default language's drafts
                // are stored first and then its selection loads them into the fields.
                int languageID = languageDescriptor.getLanguageID();
                editorContent.put(languageID, catalogSettingsRoot.getDescription(languageID));
                displayNameContent.put(languageID, catalogSettingsRoot.getDisplayName(languageID));
                // Only the language whose ID equals CUMULUS_LANGUAGE_ID is preselected; if none
                // matches, nothing is selected.
                if(com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID == languageID)
                {
                    languageChooser.setSelectedItem(languageDescriptor);
                }
            }

            // add UI elements
             contentPane.add(languageChooser, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                                   GridBagConstraints.NONE, new Insets(5,5,0,5), 0, 0));
            contentPane.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.displayname.header.label")), new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                                   GridBagConstraints.NONE, new Insets(5,5,0,5), 0, 0));
            contentPane.add(displayNameField, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                                                   GridBagConstraints.HORIZONTAL, new Insets(2,5,0,5), 0, 0));
            contentPane.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.editor.header.label")), new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                                   GridBagConstraints.NONE, new Insets(5,5,0,5), 0, 0));
            contentPane.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                                                  GridBagConstraints.BOTH, new Insets(5,5,0,5), 0, 0));

            // instantiate button panel
            createOkButton();
            createCancelButton();
            // OK and Cancel sit in the last row, aligned to the right edge.
            contentPane.add(ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }

        // -------------------------------------------------------------------------
        @Override
        protected boolean processOk()
        {
            // Every language's draft is written back, including unchanged ones; returning true
            // lets the dialog close.
            for(Map.Entry<Integer, String> entry : editorContent.entrySet())
            {
                catalogSettingsRoot.setDescription(entry.getKey(), entry.getValue());
            }

            for(Map.Entry<Integer, String> entry : displayNameContent.entrySet())
            {
                catalogSettingsRoot.setDisplayName(entry.getKey(), entry.getValue());
            }

            return true;
        }

        // -------------------------------------------------------------------------
        // PROTECTED
        // -------------------------------------------------------------------------
        protected void createOkButton()
        {
            // Uses the dialog's Enter action and is made the default button, so Enter confirms the
            // dialog.
            okButton = new JButton(EXECUTE_ENTER_ACTION);
            okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
            getRootPane().setDefaultButton(okButton);
        }

        protected void createCancelButton()
        {
            // Uses the dialog's Escape action, so the button and the Escape key behave the same.
            cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
            cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
        }
    }
}
