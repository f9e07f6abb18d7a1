/*
 * Provides an abstract Swing panel for picking one named set from a combined list of server-shared
 * and user-owned items, editing it in a configuration panel that a subclass supplies, and copying,
 * renaming, deleting, describing or making default the chosen set. The constructor takes the user
 * context from the session and registers a close hook that stores the current selection under a
 * subclass key. It then fetches both item managers from the subclass and builds the UI, so
 * subclass overrides called there run before subclass field initializers. A selection change
 * resolves an ItemDescriptor through a lazy cache, builds the editor panel for that ID once and
 * reuses it, then recomputes which buttons are enabled from server permissions. Right-clicking the
 * chooser or its label offers zip export of the selected set and, for admins only, zip import into
 * the shared or the user manager. The combo model, cell renderer and description dialog are inner
 * helpers that read the outer panel's caches.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.io.StreamCopier;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeManager;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.setname.InputSetNameAndAskForSharingDialog;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.SetImportDuplicatesMode;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.LanguageManager.LanguageDescriptor;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.naming.InvalidNameException;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

///////////////////////////////////////////////////////////////////////////
//
//     BasePanel bundles code for all views which are variable and deal with
//     a set of "Items" which are unique an may have three different states.
//
//     => Shared Item (shared and is NOT the default Item)
//     => Default Item (shared and is the default Item)
//     => User Item (specific to the owner)

public abstract class BasePanel extends ReconfigurablePanel {

    // our logging
    private static final Logger log = Logging.getLogger(BasePanel.class);
    // our translations
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(BasePanel.class.getClassLoader(), "preferences");
    // remembers the last selected item
    private Preferences preferencesLRU;
    /**
     * Static, so one chooser is shared by every BasePanel instance; it is created lazily by
     * whichever of export or import runs first, and its filter and last directory carry over
     * between uses.
     */
    private static JFileChooser fileChooser = null;   // File chooser for import/export
    // import/export keys used by a specific set package
    private final static int KEY_SET_NAME = JPack.buildKey("SNam");          // Set Name
    /**
     * The owning preferences window: parent for dialogs, source of the jump target and the
     * collator, and brought to the front after each set action.
     */
    protected com.norridex.cumulus.c6.prefs.ui.Preferences preferences;
    protected UserContext userContext;
    protected JComboBox itemChooser;
    /**
     * Descriptors keyed by item ID, filled lazily by getItemDescriptor and re-keyed or dropped by
     * the rename and delete actions so lookups stay consistent with the chooser.
     */
    protected Map<String, ItemDescriptor> itemCache = new HashMap<String, ItemDescriptor>();
    /**
     * Editor panel per item ID, built on first selection and reused on later ones; destroy() walks
     * these to release the BaseSubView instances.
     */
    protected Map<String, JPanel> registeredItemPanels = new HashMap<String, JPanel>();
    /**
     * The shared-item manager; getItemDescriptor asks it before the user manager, so an ID present
     * in both resolves to the shared item.
     */
    protected ItemManager itemManagerServer;
    protected ItemManager itemManagerUser;

    /**
     * Order matters: the LRU node and user context must exist before initComponents, which reads
     * both managers and the permissions, so the managers are fetched just before building the UI.
     */
    public BasePanel(final com.norridex.cumulus.c6.prefs.ui.Preferences preferences) {

        this.preferencesLRU = Preferences.userNodeForPackage(getClass());
        this.preferences = preferences;
        userContext = preferences.getCumulusSession().getUserContext();

        preferences.addCloseListener(new CloseListener() {

            // Runs as the preferences window closes; the chosen set's name is saved under
            // getLRUKey() so initComponents can reselect it next time. Nothing is stored when no
            // set is selected.
            public void closing(CloseEvent event) {
                if (itemChooser != null) {
                    Object selectedItem = itemChooser.getSelectedItem();
                    if (selectedItem != null) {
                        preferencesLRU.put(getLRUKey(), selectedItem.toString());
                    }
                }
            }

            public void closed(CloseEvent event) {
            }
        });

        // These abstract getters run inside the superclass constructor, so subclass
        // implementations cannot rely on the subclass's own instance fields being initialized yet.
        itemManagerServer = getItemManagerServer();
        itemManagerUser = getItemManagerUser();

        // Called last because it reads itemManagerServer, itemManagerUser and userContext, which
        // are all set above.
        initComponents();
    }

    // abstract getters

    protected abstract ItemManager getItemManagerServer();

    /**
     * Manager for items owned by the current user; its IDs are appended after the shared ones
     * before sorting.
     */
    protected abstract ItemManager getItemManagerUser();

    /**
     * Key for this panel's entry in the per-class preference node; read when choosing the initial
     * set and written when the window closes.
     */
    protected abstract String getLRUKey();

    // getters

    public com.norridex.cumulus.c6.prefs.ui.Preferences getPreferences() {
        return preferences;
    }

    /**
     * Builds the chooser row and the editor area, wires all listeners, then picks the initial set.
     * The listeners capture the buttons and manageUserSets as effectively final locals, so the
     * permission flag is read once per panel.
     */
    protected void initComponents() {

        setLayout(new GridBagLayout());

        // panel containing set chooser and button for set manipulation

        JPanel viewSetManipulationPanel = new JPanel(new GridBagLayout());

        // add set chooser

        int col = 0;

        // IDs from both managers are merged without deduplication; if the same ID exists in both,
        // it appears twice in the chooser but always resolves to the shared item.
        List<String> setList = new ArrayList<String>();
        setList.addAll(itemManagerServer.getItemIDs());
        setList.addAll(itemManagerUser.getItemIDs());

        // Build Item chooser
        itemChooser = new JComboBox();
        String[] setNames = new String[setList.size()];
        setNames = setList.toArray(setNames);
        // Sorted with the preferences collator, the same one MyComboBoxModel.resort uses, so later
        // inserts settle in the same order.
        Arrays.sort(setNames, com.norridex.cumulus.c6.prefs.ui.Preferences.getCollator());
        MyComboBoxModel comboBoxModel = new MyComboBoxModel(setNames);
        itemChooser.setRenderer(new MyCellRenderer(itemChooser));
        itemChooser.setModel(comboBoxModel);
        // The model constructor preselects element 0; clearing it here means the later
        // setSelectedItem or setSelectedIndex(0) is a real change, so the item listener gets a
        // SELECTED event and builds the first editor.
        itemChooser.setSelectedIndex(-1);

        // Mouse adapter used to export current set as zip or import sets from zip
        MouseAdapter importExportMouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the right button opens the menu; left clicks fall through to normal combo
                // behaviour.
                if (SwingUtilities.isRightMouseButton(e)) {
                    JPopupMenu popupMenu = new JPopupMenu();

                    // Export to zip
                    popupMenu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle
                            ("sets.exportimport.export.menuitem.label")) {
                        public void actionPerformed(ActionEvent e) {
                            // Same lazy setup as importFile: only directories and names ending in
                            // ".zip" are shown, and only files can be chosen.
                            if (fileChooser == null) {
                                fileChooser = new JFileChooser();
                                fileChooser.setFileFilter(new FileFilter() {
                                    @Override
                                    public boolean accept(File file) {
                                        return file.isDirectory() || file.getName().endsWith(".zip");
                                    }

                                    @Override
                                    public String getDescription() {
                                        return bundleHelper.getStringFromBundle("sets.exportimport.filechooser.filetype.label");
                                    }
                                });
                                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                            }
                            if (fileChooser.showSaveDialog(BasePanel.this) == JFileChooser.APPROVE_OPTION) {
                                File selectedFile = fileChooser.getSelectedFile();
                                // Ensures the extension, e.g. "sets" becomes "sets.zip" while
                                // "sets.zip" is left as is.
                                if (!selectedFile.getAbsolutePath().endsWith(".zip")) {
                                    selectedFile = new File(selectedFile.getAbsolutePath() + ".zip");
                                }
                                // A new file is written without asking; for an existing one the
                                // confirm dialog returns OK_OPTION, which equals YES_OPTION in
                                // Swing, only when the user answers Yes.
                                if (!selectedFile.exists() || JOptionPane.showConfirmDialog(null,
                                        bundleHelper.getStringFromBundle("sets.exportimport.export.chooser.overwrite.file.label",
                                                new Object[]{selectedFile.getAbsolutePath()})) == JOptionPane.OK_OPTION) {
                                    try {
                                        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(selectedFile));
                                        try {
                                            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);

                                            String itemID = (String) itemChooser.getSelectedItem();
                                            // The zip holds one entry at conf/Options/Server/<base
                                            // name>.xml containing a list pack with the selected
                                            // set's exported pack, which is the layout importFile
                                            // looks for.
                                            JPack containerPack = JPack.newListPack();
                                            containerPack.putPackageAt(getItemDescriptor(itemID).getItem().exportSet());
                                            zipOutputStream.putNextEntry(new ZipEntry("conf/Options/Server/" + getExportBaseFileName() + ".xml"));
                                            // Encoded as UTF-8, matching the decoding on import.
                                            zipOutputStream.write(containerPack.getXML().getBytes("UTF-8"));
                                        } finally {
                                            // Closed in finally so the file handle is released
                                            // even when export or write fails.
                                            zipOutputStream.close();
                                        }
                                    } catch (Exception e1) {
                                        // Export errors are logged only; the user sees no message.
                                        log.error(e1.getMessage(), e1);
                                    }
                                }
                            }
                        }
                    }));

                    // Import from zip
                    // Only admins can import sets
                    if (userContext.isAdmin()) {
                        // The import submenu is only built for admins; other users see the export
                        // entry alone.
                        JMenu menu = new JMenu(bundleHelper.getStringFromBundle("sets.exportimport.import.submenu.label"));
                        menu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("sets.exportimport.import.intoshared.menuitem.label")) {
                            public void actionPerformed(ActionEvent e) {
                                // true selects itemManagerServer as the import target, false the
                                // user manager.
                                importFile(true);
                            }
                        }));
                        menu.add(new JMenuItem(new AbstractAction(bundleHelper.getStringFromBundle("sets.exportimport.import.intouser.menuitem.label")) {
                            public void actionPerformed(ActionEvent e) {
                                importFile(false);
                            }
                        }));
                        popupMenu.add(menu);
                    }
                    // Shown directly below the chooser regardless of where the click landed.
                    popupMenu.show(itemChooser, 0, itemChooser.getHeight());
                }
            }

            // Reads every set pack from the expected zip entry, lets the user pick some, imports
            // them into the shared or user manager, then rebuilds the chooser model. A missing
            // file shows a message; any other failure is only logged.
            private void importFile(boolean shared) {
                if (fileChooser == null) {
                    // First use of file chooser for import
                    fileChooser = new JFileChooser();
                    fileChooser.setFileFilter(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return file.isDirectory() || file.getName().endsWith(".zip");
                        }

                        @Override
                        public String getDescription() {
                            return bundleHelper.getStringFromBundle("sets.exportimport.filechooser.filetype.label");
                        }
                    });
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                }
                if (fileChooser.showOpenDialog(BasePanel.this) == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();
                    if (selectedFile.exists()) {
                        try {
                            // set name -> jpack containing the set settings
                            Map<String, JPack> foundSets = new HashMap<String, JPack>();

                            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(selectedFile));
                            try {
                                // Load all set settings and store them in foundSets
                                ZipEntry nextEntry = zipInputStream.getNextEntry();
                                // Only entries whose name equals this exact path are read; every
                                // other entry in the zip is skipped.
                                String expectedFileName = "conf/Options/Server/" + getExportBaseFileName() + ".xml";
                                while (nextEntry != null) {
                                    String fileName = nextEntry.getName();
                                    if (fileName.equals(expectedFileName)) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        StreamCopier.copy(zipInputStream, baos);
                                        String data = new String(baos.toByteArray(), "UTF-8");
                                        JPack foundPack = new JPack(data);
                                        // list pack type
                                        if (foundPack.getType() == 1818850164) {
                                            // Each child of the list pack is one set; the type
                                            // check above skips packs of any other type.
                                            int mapCount = foundPack.countItems();
                                            for (int i = 0; i < mapCount; i++) {
                                                try {
                                                    JPack mapPack = foundPack.getPackageAt(i);
                                                    // Children without a set name throw
                                                    // NoSuchElementException and are skipped; a later
                                                    // set with an already-seen name replaces the earlier
                                                    // one in foundSets.
                                                    String mapName = mapPack.getString(KEY_SET_NAME);
                                                    foundSets.put(mapName, mapPack);
                                                } catch (JPack.NoSuchElementException e) {
                                                    // ignore
                                                }
                                            }
                                        }
                                    }
                                    nextEntry = zipInputStream.getNextEntry();
                                }
                            } finally {
                                zipInputStream.close();
                            }

                            // if any sets have been found, show set chooser dialog and import selected sets
                            if (!foundSets.isEmpty()) {
                                // Offers the names sorted by the TreeSet's natural String order,
                                // not by the collator, with multiple selection allowed.
                                ListChooser<String> listChooser = new ListChooser<String>(preferences,
                                        bundleHelper.getStringFromBundle("sets.exportimport.import.setchooser.title.label"),
                                        bundleHelper.getStringFromBundle("sets.exportimport.import.setchooser.border.label"),
                                        bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                                        bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                                        new ArrayList<String>(new TreeSet<String>(foundSets.keySet())),
                                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                                listChooser.showDialogAndKeepMinimumSize(new Dimension(400, 300));
                                if (listChooser.isDoneWithOk()) {
                                    List<String> coreSelections = listChooser.getCoreSelections();
                                    // The shared flag from the menu entry picks the target
                                    // manager.
                                    ItemManager itemManager = shared ? itemManagerServer : itemManagerUser;
                                    // importSet is looked up on the manager's runtime class by
                                    // reflection; if it is absent, NoSuchMethodException lands in
                                    // the catch below and is only logged.
                                    Method method = itemManager.getClass().getMethod("importSet", JPack.class, SetImportDuplicatesMode.class);
                                    // Import all selected sets
                                    for (String coreSelection : coreSelections) {
                                        // Each selected name is imported with
                                        // SetImportDuplicatesMode.ADD_NUMBER, leaving duplicate
                                        // handling to the manager.
                                        method.invoke(itemManager, foundSets.get(coreSelection), SetImportDuplicatesMode.ADD_NUMBER);
                                    }

                                    // Reload item list into set chooser
                                    List<String> setList = new ArrayList<String>();
                                    // Rebuilds the name list the same way initComponents does;
                                    // existing itemCache and registeredItemPanels entries are left
                                    // in place.
                                    setList.addAll(itemManagerServer.getItemIDs());
                                    setList.addAll(itemManagerUser.getItemIDs());
                                    String[] setNames = new String[setList.size()];
                                    setNames = setList.toArray(setNames);
                                    Arrays.sort(setNames, com.norridex.cumulus.c6.prefs.ui.Preferences.getCollator());
                                    MyComboBoxModel comboBoxModel = new MyComboBoxModel(setNames);
                                    // The new model's constructor selects its first element, so
                                    // the previous selection is read before setModel and restored
                                    // after it.
                                    Object selectedChooserItem = itemChooser.getSelectedItem();
                                    itemChooser.setModel(comboBoxModel);
                                    itemChooser.setSelectedItem(selectedChooserItem);
                                }
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    } else {
                        JOptionPane.showMessageDialog(BasePanel.this, bundleHelper.getStringFromBundle("sets.exportimport.import.chooser.nofilefile.label"));
                    }
                }
            }
        };
        // The same adapter is attached to the chooser and its prefix label, so either one opens
        // the import/export menu.
        itemChooser.addMouseListener(importExportMouseAdapter);
        JLabel prefixLabel = new JLabel(getItemChooserPrefixLabel());
        prefixLabel.addMouseListener(importExportMouseAdapter);
        viewSetManipulationPanel.add(prefixLabel, new GridBagConstraints(col++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        viewSetManipulationPanel.add(itemChooser, new GridBagConstraints(col++, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        // add workbutton

        boolean manageUserSets = userContext.hasServerPermission(getPermissionManageUserSets());

        // Created now but added only after the common button sizing, so it keeps its own small
        // icon margin; its column is reserved through descriptionPos.
        JButton descriptionButton = new JButton(bundleHelper.getImageIconFromBundle(
                "prefs.dialog.generic.selector.action.description.image", 14, 14, 4));
        // Initial states only; checkSetManagementButtons recalculates every button on each
        // selection.
        descriptionButton.setEnabled(userContext.hasServerPermission(getPermissionModifySharedSet()) || manageUserSets);
        descriptionButton.setToolTipText(getItemDescriptionTooltip());
        // Reserves the column right after the chooser for the description button, which is added
        // further down.
        final int descriptionPos = col++;

        JButton copyButton = new JButton(getItemCopyLabel());
        copyButton.setEnabled(userContext.hasServerPermission(getPermissionCreateSharedSet()) || manageUserSets);
        copyButton.setToolTipText(getItemCopyTooltip());
        viewSetManipulationPanel.add(copyButton, new GridBagConstraints(col++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        JButton renameButton = new JButton(getItemRenameLabel());
        renameButton.setEnabled(userContext.hasServerPermission(getPermissionModifySharedSet()) || manageUserSets);
        renameButton.setToolTipText(getItemRenameTooltip());
        viewSetManipulationPanel.add(renameButton, new GridBagConstraints(col++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // Delete and default start enabled; the first selection corrects them, or they are
        // disabled below when the list is empty.
        JButton deleteButton = new JButton(getItemDeleteLabel());
        deleteButton.setToolTipText(getItemDeleteTooltip());
        viewSetManipulationPanel.add(deleteButton, new GridBagConstraints(col++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        JButton defaultButton = new JButton(getItemSetDefaultLabel());
        defaultButton.setToolTipText(getItemSetDefaultTooltip());
        viewSetManipulationPanel.add(defaultButton, new GridBagConstraints(col++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // size all buttons at once, except for Mac OS

        if (!OSTools.isMac()) {
            // The description button is not yet in the panel, so whatever these helpers do to the
            // panel's buttons does not reach it.
            ComponentHelper.setButtonMargin(viewSetManipulationPanel, new Insets(1, 5, 1, 5));
            ComponentHelper.setMinimumCommonButtonSizes(viewSetManipulationPanel);
        }

        // add description button
        viewSetManipulationPanel.add(descriptionButton, new GridBagConstraints(descriptionPos, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        // Tight margin so the 14x14 icon button stays small next to the text buttons.
        descriptionButton.setMargin(new Insets(1, 1, 1, 1));

        // add upper panel containing set chooser and set buttons to main panel

        add(viewSetManipulationPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

        //
        // add container for item configuration
        //

        final JPanel editorPanel = new JPanel(new BorderLayout());

        // Swaps the editor panel and refreshes the buttons each time a set becomes selected.
        itemChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // DESELECTED events are ignored; each change is handled once, through the newly
                // selected item.
                if (e.getStateChange() == ItemEvent.SELECTED) {

                    String itemID = (String) itemChooser.getSelectedItem();

                    ItemDescriptor descriptor = getItemDescriptor(itemID);
                    JPanel contentPanel = registeredItemPanels.get(itemID);

                    boolean shared = descriptor.isShared();
                    Item item = descriptor.getItem();
                    boolean isDefault = item.isDefault();
                    // Removes the previous editor before the new one is added; cached panels are
                    // detached, not destroyed.
                    editorPanel.removeAll();

                    if (contentPanel == null) {
                        // Since && binds tighter than ||, this reads (shared and may view shared
                        // sets) or (user set and may manage user sets).
                        if (shared && userContext.hasServerPermission(getPermissionViewSharedSet()) || !shared && manageUserSets) {

                            // for those who have permission to view the item either
                            // it is shared and being allowed to view shared items
                            // or it is a user item and user sets may be managed

                            contentPanel = createConfigurationInstance(item);

                            // Editing needs the modify permission for shared sets rather than
                            // view; when it is missing, the subclass panel is cast to BaseSubView
                            // and disabled, so createConfigurationInstance must return a
                            // BaseSubView in that case.
                            boolean childsEnabled = shared && userContext.hasServerPermission(getPermissionModifySharedSet()) || !shared && manageUserSets;
                            if (!childsEnabled) {
                                ((BaseSubView) contentPanel).setChildsEnabled(false);
                            }
                        } else {
                            // Users without view rights get a label-only placeholder, which is
                            // cached like a real editor for this ID.
                            contentPanel = new JPanel(new BorderLayout());
                            contentPanel.add(new JLabel(getNotEnoughPermissionsToViewSetLabel()), BorderLayout.CENTER);
                        }
                        // Cached so reselecting the same ID reuses the panel and keeps any state
                        // it holds.
                        registeredItemPanels.put(itemID, contentPanel);
                    }
                    editorPanel.add(contentPanel, BorderLayout.CENTER);
                    // validate and repaint are needed because children of an already displayed
                    // container were replaced.
                    editorPanel.validate();
                    editorPanel.repaint();
                    // Enabled states depend on the selected item's default and shared flags, so
                    // they are recomputed on every selection.
                    checkSetManagementButtons(isDefault, shared, defaultButton, deleteButton, itemChooser, manageUserSets, renameButton, descriptionButton, copyButton);
                }
            }
        });

        // Show the jump target or the last used item, otherwise the first one

        String setToShow = preferences.popJumpToTarget();
        // A non-empty jump target wins; only when Str.isEmpty reports it empty is the stored LRU
        // name used.
        if (Str.isEmpty(setToShow)) {
            setToShow = preferencesLRU.get(getLRUKey(), "");
        }

        if (itemChooser.getModel().getSize() > 0) {
            // A remembered name is used only if it is still among the loaded IDs; otherwise, e.g.
            // for a set deleted elsewhere, the first entry is selected.
            if (!Str.isEmpty(setToShow) && setList.contains(setToShow)) {
                itemChooser.setSelectedItem(setToShow);
            } else {
                itemChooser.setSelectedIndex(0);
            }
        } else {
            // With no sets no selection event ever fires, so the editor stays empty and every
            // control is disabled.
            itemChooser.setEnabled(false);
            defaultButton.setEnabled(false);
            copyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            renameButton.setEnabled(false);
            descriptionButton.setEnabled(false);
        }

        // add editor panel

        add(editorPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, getEditorPanelInsets(), 0, 0));

        // add listeners to set buttons

        descriptionButton.addActionListener(new ActionListener() {
            // Opens the per-language editor for the selected item and then refreshes the button
            // tooltip from it.
            public void actionPerformed(ActionEvent e) {
                String itemID = (String) itemChooser.getSelectedItem();
                ItemDescriptor descriptor = getItemDescriptor(itemID);
                Item item = descriptor.getItem();

                DescriptionEditorDialog descriptionEditorDialog = new DescriptionEditorDialog(preferences, item);
                descriptionEditorDialog.showDialogAndKeepMinimumSize(new Dimension(300, 200));

                String descriptionText = item.getDescription(com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID);
                // The tooltip shows the description in CUMULUS_LANGUAGE_ID read after the dialog
                // call returns; an empty one clears the tooltip to null.
                descriptionButton.setToolTipText(Str.isEmpty(descriptionText) ? null : descriptionText);
            }
        });

        copyButton.addActionListener(new ActionListener() {
            // Copies the selected set under a new name into the shared or user manager, then adds
            // and selects it in the chooser.
            public void actionPerformed(ActionEvent e) {

                // get the selected item

                String itemID = (String) itemChooser.getSelectedItem();
                ItemDescriptor descriptor = getItemDescriptor(itemID);

                // Only allow "als shared" if user is allowed to create shared sets AND user sets
                boolean createSharedSetPerm = userContext.hasServerPermission(getPermissionCreateSharedSet());
                boolean createUserSetPerm = userContext.hasServerPermission(getPermissionManageUserSets());
                // Example: with shared-create but no user-set permission, enableSharing is false
                // and defaultOption true; with both permissions the sharing choice is offered and
                // defaultOption is false.
                boolean enableSharing = createSharedSetPerm && createUserSetPerm;
                boolean defaultOption = !createUserSetPerm;

                // All current names are passed so the dialog can autoincrement the proposed name;
                // both copy options start unchecked.
                InputSetNameAndAskForSharingDialog setDialog = new InputSetNameAndAskForSharingDialog(null,
                        enableSharing,
                        itemID,
                        defaultOption,
                        // for autoincrement of set name
                        ((MyComboBoxModel) itemChooser.getModel()).getElements(),
                        // dialog title
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.title.label"),
                        // dialog border message
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.border.label"),
                        // dialog description
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.setname.label"),
                        // als shared flag
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.shareset.label"),
                        // invalid message
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.invalidname.label"),
                        // copy display names option
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.copydisplaynames.label"),
                        false,
                        // copy descriptions option
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.copydescriptions.label"),
                        false);
                // Called before isDoneWithOk, whose result decides below whether a copy is made.
                setDialog.showDialogAndKeepMinimumSize();

                if (setDialog.isDoneWithOk()) {
                    String name = setDialog.getName();
                    boolean isShared = setDialog.isShared();

                    try {
                        // The returned item is not cached here; getItemDescriptor loads it from
                        // its manager on first use.
                        Item copiedSet = isShared ?
                                itemManagerServer.copy(name, descriptor.getItem(), setDialog.getKeepDisplayNames(), setDialog.getKeepDescriptions()) :
                                itemManagerUser.copy(name, descriptor.getItem(), setDialog.getKeepDisplayNames(), setDialog.getKeepDescriptions());

                        // addElement appends at the end; selecting it builds its editor via the
                        // item listener, and resort then moves the name into collator order while
                        // the selection, stored as a string, is kept.
                        itemChooser.addItem(name);
                        itemChooser.setSelectedItem(name);
                        ((MyComboBoxModel) itemChooser.getModel()).resort();

                        // tell others that a set has been created
                        fireItemChanges(SetChangeManager.SET_ADDED, name);

                    } catch (CumulusException e1) {
                        // Server errors are logged at info level and shown through the bundle's
                        // generic communication error texts.
                        log.info(e1, e1);
                        ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper,
                                "prefs.error.genericErrorCommunicatingWithServer.message.label",
                                "prefs.error.genericErrorCommunicatingWithServer.title.label", e1);
                    } catch (InvalidNameException e1) {
                        // Raised by the manager for an unacceptable name; the subclass supplies
                        // the message and title.
                        JOptionPane.showMessageDialog(null,
                                getInvalidNameErrorMessage(), getInvalidNameErrorTitle(),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Runs whether the dialog was confirmed, cancelled or failed.
                preferences.toFront();
            }
        });

        renameButton.addActionListener(new ActionListener() {
            // Renames the selected set within its own manager and moves its cached panel,
            // descriptor and chooser entry to the new name.
            public void actionPerformed(ActionEvent e) {

                // get the selected item

                String itemID = (String) itemChooser.getSelectedItem();
                // The sharing choice is disabled and preset to the item's current shared flag,
                // since the rename goes through the descriptor's own manager; both keep options
                // start checked.
                ItemDescriptor descriptor = getItemDescriptor(itemID);

                // disallow  "als shared "

                InputSetNameAndAskForSharingDialog setDialog = new InputSetNameAndAskForSharingDialog(null,
                        false,
                        itemID,
                        descriptor.isShared(),
                        // for autoincrement of set name
                        ((MyComboBoxModel) itemChooser.getModel()).getElements(),
                        // dialog title
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.title.label"),
                        // dialog border message
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.border.label"),
                        // dialog description
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.setname.label"),
                        // als shared flag
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.shareset.label"),
                        // invalid message
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.invalidname.label"),
                        // display names fields option
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.keepdisplaynames.label"),
                        true,
                        // keep descriptions option
                        bundleHelper.getStringFromBundle("prefs.dialog.utils.inputsetnameandaskforsharingdialog.keepdescriptions.label"),
                        true);
                setDialog.showDialogAndKeepMinimumSize();

                if (setDialog.isDoneWithOk()) {
                    String name = setDialog.getName();

                    try {
                        // The manager call comes first, so when it throws, the caches and the
                        // chooser still hold the old name.
                        descriptor.getItemManager().rename(name, descriptor.getItem(), setDialog.getKeepDisplayNames(), setDialog.getKeepDescriptions());
                        // remove returns null when nothing was cached under the old ID; the null
                        // stored under the new name is then treated as uncached by later lookups.
                        registeredItemPanels.put(name, registeredItemPanels.remove(itemID));
                        itemCache.put(name, itemCache.remove(itemID));

                        MyComboBoxModel comboBoxModel = (MyComboBoxModel) itemChooser.getModel();
                        // The old name is replaced at the same index; removing the selected entry
                        // first moves the selection to a neighbour, which the item listener
                        // handles like any selection, before setSelectedItem returns it to the new
                        // name.
                        int idx = comboBoxModel.getIndexOf(itemID);
                        comboBoxModel.removeElementAt(idx);
                        comboBoxModel.insertElementAt(name, idx);
                        comboBoxModel.setSelectedItem(name);
                        comboBoxModel.resort();
                        revalidate();
                        repaint();
                        // Subclasses are told the new name, not the old one.
                        fireItemChanges(SetChangeManager.SET_RENAMED, name);
                    } catch (CumulusException e1) {
                        log.info(e1, e1);
                        ExceptionHelper.showCumulusExceptionFromBundle(null, bundleHelper,
                                "prefs.error.genericErrorCommunicatingWithServer.message.label",
                                "prefs.error.genericErrorCommunicatingWithServer.title.label", e1);
                    } catch (InvalidNameException e1) {
                        JOptionPane.showMessageDialog(null,
                                getInvalidNameErrorMessage(), getInvalidNameErrorTitle(),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                preferences.toFront();
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            // After confirmation, deletes the selected set, drops its caches and selects a
            // neighbouring entry.
            public void actionPerformed(ActionEvent e) {
                try {
                    String itemID = (String) itemChooser.getSelectedItem();
                    if (JOptionPane.showConfirmDialog(null,
                            getDeleteSetMessage(itemID), getDeleteSetTitle(),
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        ItemDescriptor descriptor = getItemDescriptor(itemID);
                        // The manager call comes before any local cleanup, so a CumulusException
                        // leaves the chooser and the caches unchanged.
                        descriptor.getItemManager().delete(descriptor.getItem());
                        registeredItemPanels.remove(itemID);
                        itemCache.remove(itemID);
                        editorPanel.removeAll();

                        MyComboBoxModel comboBoxModel = (MyComboBoxModel) itemChooser.getModel();
                        int idx = comboBoxModel.getIndexOf(itemID);
                        comboBoxModel.removeElementAt(idx);

                        // Clamps to the last entry, e.g. deleting index 2 of [A,B,C] leaves size 2
                        // and selects index 1, while deleting index 0 selects the new index 0.
                        // Delete is only enabled with more than one entry, so idx stays at or
                        // above 0.
                        if (idx >= comboBoxModel.getSize()) {
                            idx = comboBoxModel.getSize() - 1;
                        }
                        itemChooser.setSelectedIndex(idx);
                        fireItemChanges(SetChangeManager.SET_REMOVED, itemID);
                    }
                    // Reached whether or not the user confirmed, but skipped when the delete
                    // throws.
                    preferences.toFront();
                } catch (CumulusException e1) {
                    // Delete failures are logged only; no dialog is shown.
                    log.error(e1.getMessage(), e1);
                }
            }
        });

        defaultButton.addActionListener(new ActionListener() {
            // Marks the selected set as default through its manager and refreshes the fonts and
            // buttons that depend on it.
            public void actionPerformed(ActionEvent e) {
                String itemID = (String) itemChooser.getSelectedItem();
                ItemDescriptor descriptor = getItemDescriptor(itemID);
                descriptor.getItemManager().setAsDefault(descriptor.getItem());
                // Repaints so the renderer reads isDefault again and shows the bold fonts for the
                // new default.
                itemChooser.repaint();

                // check whether set is shared

                boolean shared = descriptor.isShared();
                // Read back from the item after setAsDefault rather than assumed true.
                boolean isDefault = descriptor.getItem().isDefault();

                checkSetManagementButtons(isDefault, shared, defaultButton, deleteButton, itemChooser, manageUserSets, renameButton, descriptionButton, copyButton);

                // Subclasses are told which ID became default.
                fireItemChanges(SetChangeManager.SET_SET_AS_DEFAULT, itemID);
            }
        });
    }

    /**
     * Default spacing around the editor area; subclasses may override to change it.
     */
    protected Insets getEditorPanelInsets() {
        return new Insets(10, 0, 0, 5);
    }

    // abstract messages

    protected abstract String getInvalidNameErrorTitle();

    /**
     * Shown with the title when copy or rename throws InvalidNameException.
     */
    protected abstract String getInvalidNameErrorMessage();

    /**
     * Text of the placeholder shown instead of an editor when the user may not view the set.
     */
    protected abstract String getNotEnoughPermissionsToViewSetLabel();

    protected abstract String getDeleteSetTitle();

    /**
     * Receives the ID of the set about to be deleted, for the confirmation text.
     */
    protected abstract String getDeleteSetMessage(String itemID);

    /**
     * Called after a successful add, rename, delete or set-default, with a SetChangeManager
     * constant and the affected name: the new name for a rename, the removed ID for a delete.
     */
    protected abstract void fireItemChanges(final int changeType, final String itemID);

    // abstract permissions etc.

    protected abstract JPanel createConfigurationInstance(final Item item);

    /**
     * These return permission keys that are only passed to userContext.hasServerPermission.
     */
    protected abstract String getPermissionViewSharedSet();

    protected abstract String getPermissionModifySharedSet();

    protected abstract String getPermissionCreateSharedSet();

    /**
     * Gates every action on user sets, and also enables copy and description even for users who
     * lack the shared-set rights.
     */
    protected abstract String getPermissionManageUserSets();

    /**
     * Checked only for shared sets; deleting a user set depends on the manage permission instead.
     */
    protected abstract String getPermissionDeleteSharedSet();

    /**
     * Only shared sets can ever become default; the default button is never enabled for user sets.
     */
    protected abstract String getPermissionSetDefaultSharedSet();

    // abstract labels

    protected abstract String getItemSetDefaultLabel();

    protected abstract String getItemDeleteLabel();

    protected abstract String getItemRenameLabel();

    protected abstract String getItemCopyLabel();

    /**
     * Text of the label before the chooser, which also opens the import/export menu on
     * right-click.
     */
    protected abstract String getItemChooserPrefixLabel();

    // get base file name for initialization data used for export/import
    protected abstract String getExportBaseFileName();

    // abstract tooltips

    protected abstract String getItemDescriptionTooltip();

    /**
     * Tooltips are set once when the buttons are created and do not follow the selection, except
     * the description tooltip after editing.
     */
    protected abstract String getItemSetDefaultTooltip();

    protected abstract String getItemDeleteTooltip();

    protected abstract String getItemRenameTooltip();

    protected abstract String getItemCopyTooltip();

    /**
     * Enables each button from the selected item's default and shared flags, the number of sets
     * and the user's permissions; called after every selection and after set-default.
     */
    private void checkSetManagementButtons(boolean isDefault, boolean shared,
                                           JButton defaultButton,
                                           JButton deleteButton, JComboBox viewSetChooser, boolean manageUserSets, JButton renameButton, JButton descriptionButton, JButton copyButton) {

        // Remark: only test for a fingerprint of permissions to see if we should
        // allow him to modify them

        int modelSize = viewSetChooser.getModel().getSize();

        // Example: a shared, non-default set with set-default permission enables the button; a
        // user set or the current default leaves it disabled.
        defaultButton.setEnabled(!isDefault && modelSize > 0 && shared && userContext.hasServerPermission(getPermissionSetDefaultSharedSet()));

        // a shared set may only be deleted if not the default one and there are at least
        // two sets to choose from otherwise the only remaining one would be deleted

        deleteButton.setEnabled(
                !isDefault && modelSize > 1
                        &&
                        (
                                shared && userContext.hasServerPermission(getPermissionDeleteSharedSet())
                                        ||
                                        !shared && manageUserSets
                        )
        );
        // Rename and description share one rule: modify permission for shared sets, manage
        // permission for user sets, and at least one set.
        renameButton.setEnabled(
                (
                        shared && modelSize > 0 && userContext.hasServerPermission(getPermissionModifySharedSet())
                                ||
                                !shared && modelSize > 0 && manageUserSets
                )
        );
        descriptionButton.setEnabled(
                (
                        shared && modelSize > 0 && userContext.hasServerPermission(getPermissionModifySharedSet())
                                ||
                                !shared && modelSize > 0 && manageUserSets
                )
        );

        // Copy does not depend on the selected set's type, only on either create-shared or
        // manage-user permission.
        copyButton.setEnabled(
                modelSize > 0
                        && (
                        userContext.hasServerPermission(getPermissionCreateSharedSet())
                                || manageUserSets // Normal users are allowed to save user sets
                )
        );
    }

    /**
     * Releases every cached editor that is a BaseSubView, then empties this panel; placeholder
     * panels are only removed.
     */
    public void destroy() {
        for (JPanel jPanel : registeredItemPanels.values()) {
            if (jPanel instanceof BaseSubView) {
                ((BaseSubView) jPanel).destroy();
            }
        }
        removeAll();
    }

    //
    // MyComboBoxModel
    //

    class MyComboBoxModel extends AbstractListModel
            implements MutableComboBoxModel, Serializable {

        /**
         * Backing list of set names; its order is what the chooser displays.
         */
        ArrayList<String> objects = new ArrayList<String>();
        /**
         * Kept as a String even when setSelectedItem receives another object, since it stores
         * toString().
         */
        String selectedObject;

        /**
         * Constructs an empty MyComboBoxModel object.
         */
        public MyComboBoxModel() {
        }

        /**
         * Constructs a MyComboBoxModel object initialized with
         * an array of strings.
         *
         * @param items an array of String objects
         */
        public MyComboBoxModel(String items[]) {
            // Copies the array in order and preselects element 0 when it is not empty.
            objects.ensureCapacity(items.length);

            int size = items.length;

            for (int i = 0; i < size; i++) {
                objects.add(items[i]);
            }
            if (getSize() > 0) {
                selectedObject = getElementAt(0);
            }
        }

        /**
         * Set the value of the selected item. The selected item may be null.
         * <p/>
         *
         * @param anObject The combo box value or null for no selection.
         */
        public void setSelectedItem(Object anObject) {
            // Fires only on a real change, e.g. A to B or null to A; the -1,-1 range is the
            // ComboBoxModel way to signal a selection change rather than a list edit.
            if ((selectedObject != null && !selectedObject.equals(anObject)) ||
                    selectedObject == null && anObject != null) {
                selectedObject = (anObject != null) ? anObject.toString() : null;
                fireContentsChanged(this, -1, -1);
            }
        }

        // implements javax.swing.ComboBoxModel
        public Object getSelectedItem() {
            return selectedObject;
        }

        // implements javax.swing.ListModel
        public int getSize() {
            return objects.size();
        }

        // implements javax.swing.ListModel
        public String getElementAt(int index) {
            // Out-of-range indexes return null instead of throwing.
            if (index >= 0 && index < objects.size())
                return objects.get(index);
            else
                return null;
        }

        /**
         * Returns the index-position of the specified object in the list.
         *
         * @param anObject
         * @return an int representing the index position, where 0 is
         *         the first position
         */
        public int getIndexOf(String anObject) {
            // Uses equals, so it finds the first matching name, or returns -1.
            return objects.indexOf(anObject);
        }

        // implements javax.swing.MutableComboBoxModel
        public void addElement(Object anObject) {

            // The very first element added to an empty, unselected model becomes the selection.
            objects.add(anObject.toString());
            fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);
            if (objects.size() == 1 && selectedObject == null) {
                setSelectedItem(anObject);
            }
        }

        // implements javax.swing.MutableComboBoxModel
        public void insertElementAt(Object anObject, int index) {

            // Unlike addElement, this never changes the selection.
            objects.add(index, anObject.toString());
            fireIntervalAdded(this, index, index);
        }

        // implements javax.swing.MutableComboBoxModel
        public void removeElementAt(int index) {
            // Moves the selection away from the removed entry, e.g. in [A,B,C] removing selected A
            // selects B, removing selected C selects B, and removing the only entry clears it.
            if (getElementAt(index).equals(selectedObject)) {
                if (index == 0) {
                    setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
                } else {
                    setSelectedItem(getElementAt(index - 1));
                }
            }

            objects.remove(index);

            fireIntervalRemoved(this, index, index);
        }

        /**
         * Resort the list
         */
        public void resort() {
            // Sorts the backing list in place with the same collator used for the initial load.
            Collections.sort(objects, com.norridex.cumulus.c6.prefs.ui.Preferences.getCollator());
        }

        // implements javax.swing.MutableComboBoxModel
        public void removeElement(Object anObject) {
            // Matches by toString() and does nothing for an unknown name.
            int index = objects.indexOf(anObject.toString());
            if (index != -1) {
                removeElementAt(index);
            }
        }

        public List<String> getElements() {
            // Returns a copy, so the dialog that receives it cannot change the model's list.
            return new ArrayList<String>(objects);
        }

        // implements javax.swing.MutableComboBoxModel
        public void removeAllElements() {
            // Clearing also resets the selection; the removal event is fired only when there was
            // something to remove.
            if (!objects.isEmpty()) {
                int firstIndex = 0;
                int lastIndex = objects.size() - 1;
                objects.clear();
                selectedObject = null;
                fireIntervalRemoved(this, firstIndex, lastIndex);
            } else {
                selectedObject = null;
            }
        }
    }

    //
    // ItemDescriptor is used in the cache of available Item instances so we
    // may access them here in the BasePaneL rather than having to refresh them
    // from the server

    public class ItemDescriptor {

        /**
         * Flags whether the item came from the server manager; it decides permissions, fonts and
         * button states.
         */
        private boolean shared;
        private Item item;
        private ItemManager itemManager;

        /**
         * The manager is kept so rename, delete and set-default act on the manager that owns the
         * item.
         */
        public ItemDescriptor(ItemManager itemManager, Item item, boolean shared) {
            this.itemManager = itemManager;
            this.item = item;
            this.shared = shared;
        }

        public Item getItem() {
            return item;
        }

        public ItemManager getItemManager() {
            return itemManager;
        }

        public boolean isShared() {
            return shared;
        }
    }

    /**
     * Checks the cache, then the server manager, then the user manager; an ID found in neither
     * returns null and is not cached, so a later call asks both managers again.
     */
    private ItemDescriptor getItemDescriptor(final String id) {

        ItemDescriptor itemDescriptor;

        itemDescriptor = itemCache.get(id);

        if (itemDescriptor == null) {

            Item item = itemManagerServer.getItem(id);

            if (item != null) {
                itemDescriptor = new ItemDescriptor(itemManagerServer, item, true);
            } else {
                item = itemManagerUser.getItem(id);
                if (item != null) {
                    itemDescriptor = new ItemDescriptor(itemManagerUser, item, false);
                }
            }
            if (itemDescriptor != null) {
                itemCache.put(id, itemDescriptor);
            }
        }
        return itemDescriptor;
    }

    //
    // MyCellRenderer
    //

    class MyCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Variants of the label's default font, derived once in the constructor.
         */
        private Font fontDefault;
        private Font fontBold;
        private Font fontBoldItalic;
        private Font fontItalic;
        /**
         * The chooser whose own font is set to match each rendered cell that has a descriptor.
         */
        private JComboBox itemChooser;

        public MyCellRenderer(final JComboBox itemChooser) {

            this.itemChooser = itemChooser;
            fontDefault = getFont();
            fontBold = fontDefault.deriveFont(Font.BOLD);
            fontItalic = fontDefault.deriveFont(Font.ITALIC);
            fontBoldItalic = fontDefault.deriveFont(Font.BOLD | Font.ITALIC);
            setBorder(new EmptyBorder(1, 1, 1, 1));
        }

        /**
         * Chooses the font from the item: a shared default in bold italic, a user default in bold,
         * other shared sets in italic and other user sets plain.
         */
        public Component getListCellRendererComponent(final JList list,
                                                      final Object value,
                                                      final int index,
                                                      final boolean isSelected,
                                                      final boolean cellHasFocus) {
            final String str = (String) value;
            final Font font;

            setText(str);

            // determine font
            ItemDescriptor descriptor = getItemDescriptor(str);
            // Names that resolve to no descriptor skip the font update entirely.
            if (descriptor == null) {
                font = fontDefault;
            } else {
                Item item = descriptor.getItem();
                if (item != null) {
                    if (item.isDefault()) {
                        font = descriptor.isShared() ? fontBoldItalic : fontBold;
                    } else {
                        font = descriptor.isShared() ? fontItalic : fontDefault;
                    }
                } else {
                    font = fontDefault;
                }

                setFont(font);
                // Also applied to the combo box itself, so the closed box takes the font of the
                // cell rendered last.
                itemChooser.setFont(font);
            }

            // Uses the list's selection colours so the highlighted row looks like a standard list
            // entry.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            // A JLabel is not opaque by default, so without this the background colours set above
            // would not paint.
            setOpaque(true);

            return this;
        }
    }

    /**
     * Modal dialog that edits an item's display name and description for each language. Edits go
     * into two maps keyed by language ID and reach the item only when OK is pressed.
     */
    private static class DescriptionEditorDialog extends AbstractDialog {
        // our translations
        private static final BundleHelper bundleHelper =
                BundleHelper.getInstance(BasePanel.class.getClassLoader(), "preferences");
        private JButton okButton;
        private JButton cancelButton;
        private Item item;
        /**
         * Both maps start with the item's current texts for every language and then follow each
         * keystroke.
         */
        private Map<Integer, String> descriptionContent = new HashMap<Integer, String>();
        private Map<Integer, String> displayNameContent = new HashMap<Integer, String>();

        /**
         * Takes a Dialog parent, so the preferences object passed by the description button must
         * be a Dialog.
         */
        public DescriptionEditorDialog(Dialog parent, Item item) {
            super(parent, true);
            this.item = item;
            setTitle(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.title.label"));
            initComponents();
            installDefaultClosingActions();
        }

        protected void initComponents() {
            final Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());

            int row = 0;

            // get language selector configured:
            List<LanguageDescriptor> languages = LanguageManager.getInstance().getLanguages();
            final JComboBox languageChooser = new JComboBox(languages.toArray());
            // Starts with no selection so that selecting the Cumulus language in the loop below
            // fires SELECTED and fills both fields.
            languageChooser.setSelectedIndex(-1);
            final JTextField displayNameField = new JTextField();
            final JTextArea descriptionArea = new JTextArea();
            descriptionArea.setFont(UIManager.getFont("TextField.font"));
            // Loads both fields from the maps for the new language; the selection has already
            // changed, so the document events fired by setText write the same text back under the
            // new key.
            languageChooser.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                        Integer key = languageDescriptor.getLanguageID();
                        descriptionArea.setText(descriptionContent.get(key));
                        displayNameField.setText(displayNameContent.get(key));
                    }
                }
            });
            // Each edit stores the whole field text under the currently selected language, so
            // switching languages keeps unsaved edits in the map.
            displayNameField.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }

                public void removeUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }

                public void changedUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    displayNameContent.put(languageDescriptor.getLanguageID(), displayNameField.getText());
                }
            });
            // Same mirroring for the description area into descriptionContent.
            descriptionArea.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    descriptionContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }

                public void removeUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    descriptionContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }

                public void changedUpdate(DocumentEvent e) {
                    LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageChooser.getSelectedItem();
                    descriptionContent.put(languageDescriptor.getLanguageID(), descriptionArea.getText());
                }
            });

            // Seeds both maps for each language before it can be selected, so the listener finds
            // the texts when CUMULUS_LANGUAGE_ID is selected in the same iteration.
            for (LanguageDescriptor language : languages) {
                int languageID = language.getLanguageID();
                descriptionContent.put(languageID, item.getDescription(languageID));
                displayNameContent.put(languageID, item.getDisplayName(languageID, false));
                // Only this language is preselected; if it is not among the languages, the dialog
                // opens with no language chosen.
                if (com.norridex.cumulus.c6.prefs.ui.Preferences.CUMULUS_LANGUAGE_ID == languageID) {
                    languageChooser.setSelectedItem(language);
                }
            }

            contentPane.add(languageChooser, new GridBagConstraints(0, row++, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            contentPane.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.displayname.header.label")),
                    new GridBagConstraints(0, row++, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            contentPane.add(displayNameField, new GridBagConstraints(0, row++, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
            contentPane.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.generic.selector.action.description.dialog.editor.header.label")),
                    new GridBagConstraints(0, row++, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
            contentPane.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, row++, 1, 1, 1, 1,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));
            // The buttons must exist before the button group is built on the next line.
            createOkButton();
            createCancelButton();
            contentPane.add(
                    ComponentHelper.createButtonGroup(new JButton[]{okButton, cancelButton}),
                    new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
            );
        }

        /**
         * Writes every language in both maps back to the item, including unchanged ones, and
         * returns true to accept.
         */
        @Override
        protected boolean processOk() {
            for (Map.Entry<Integer, String> entry : descriptionContent.entrySet()) {
                item.setDescription(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Integer, String> entry : displayNameContent.entrySet()) {
                item.setDisplayName(entry.getKey(), entry.getValue());
            }
            return true;
        }

        protected void createOkButton() {
            // Built on the inherited Enter action and set as the root pane default button, so
            // Enter confirms the dialog.
            okButton = new JButton(EXECUTE_ENTER_ACTION);
            okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label", false));
            getRootPane().setDefaultButton(okButton);
        }

        protected void createCancelButton() {
            // Built on the inherited Escape action, so Cancel and Escape share one behaviour and
            // processOk is not run.
            cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
            cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label", false));
        }
    }
}
