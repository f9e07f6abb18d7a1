/*
 * Provides a Swing preferences tab that edits one asset action's chain: an ordered table of
 * processors, an ordered table of packers, and a single saver chosen from a combo box. Each table
 * shows entries from a backing list taken from the asset action, and every add, remove and move is
 * applied to both that list and the table model so their indices stay aligned. The registry's
 * processor and packer modules are fetched once in the constructor and indexed by ID; those maps
 * decide whether the properties action and the show-UI checkbox are enabled for a row. Parameter
 * dialogs for processors, packers and the saver all run the same way: inside a SwingWorker, with
 * the preferences glass pane switched on and off around them.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assetactions.tabs;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultMover;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetActions;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.modules.AssetActionModule;
import com.norridex.cumulus.modules.AssetActionPackerModule;
import com.norridex.cumulus.modules.AssetActionProcessorModule;
import com.norridex.cumulus.modules.AssetActionSaverModule;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.prefs.AssetActionPacker;
import com.norridex.cumulus.prefs.AssetActionPackers;
import com.norridex.cumulus.prefs.AssetActionProcessor;
import com.norridex.cumulus.prefs.AssetActionProcessors;
import com.norridex.cumulus.prefs.AssetActionSaver;
import com.norridex.cumulus.prefs.AssetActionSavers;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.JPack;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class AssetProcess extends ReconfigurablePanel implements BaseSubView {

    // ---- Members

    private static final Logger log = Logging.getLogger(AssetProcess.class);

    /**
     * Shared by every inner action, table model and border to look up localized labels from the
     * "preferences" bundle through this class's loader; being static, it is created once for all
     * instances of the panel.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(AssetProcess.class.getClassLoader(), "preferences");

    /**
     * Owning view; its getPreferences() supplies the session used for module lookup, the parent
     * window for the add-module chooser, and the glass pane toggled around parameter dialogs.
     */
    private AssetActions assetActions;

    /**
     * The asset action being edited; the constructor takes its processor, packer and saver lists
     * from it.
     */
    private AssetAction assetAction;

    /**
     * Assigned while initComponents runs and read later by the actions, descriptors and cell
     * renderers to find the selected entry or the entry for a row.
     */
    private ActionTable<AssetActionProcessor> processorActionTable;
    private ActionTable<AssetActionPacker> packerActionTable;

    /**
     * Backing lists that hold the configuration; table edits are mirrored into these, so row index
     * N in a table must refer to entry N in its list.
     */
    private AssetActionProcessors assetActionProcessorList;
    private AssetActionPackers assetActionPackerList;
    private AssetActionSavers assetActionSaverList;

    // ---- Modules

    private Collection<Module> processorsAvailable;
    /**
     * Processor and packer modules offered by the registry for the current session, fetched once
     * in the constructor; the add dialogs offer exactly these, sorted by name.
     */
    private Collection<Module> packersAvailable;

    /**
     * Module ID to module lookups filled by initModuleMap. Entries are found by exact,
     * case-sensitive UID; an entry whose UID has no module here gets no properties action and a
     * disabled show-UI renderer.
     */
    private Map<String, Module> processorID2Module = new HashMap<String, Module>();
    private Map<String, Module> packerID2Module = new HashMap<String, Module>();


    // ---- Construction

    public AssetProcess(AssetActions assetActions, AssetAction assetAction) {
        this.assetActions = assetActions;
        this.assetAction = assetAction;

        assetActionProcessorList = assetAction.getAssetActionProcessors();
        assetActionPackerList = assetAction.getAssetActionPackers();
        assetActionSaverList = assetAction.getAssetActionSavers();

        // module type flags: 16 = processors, 32 = packers
        processorsAvailable = ModuleRegistry.getInstance().getModules(assetActions.getPreferences().getCumulusSession(), 16);
        packersAvailable = ModuleRegistry.getInstance().getModules(assetActions.getPreferences().getCumulusSession(), 32);

        // Runs after both module collections are fetched and before initComponents, so the ID maps
        // are filled before any table, descriptor or renderer consults them.
        initModuleMap();
        initComponents();
    }

    /**
     * If two modules share an ID, HashMap.put keeps whichever comes later in the collection's
     * iteration order.
     */
    private void initModuleMap() {
        for (Module module : processorsAvailable)
            processorID2Module.put(module.getID(), module);

        for (Module module : packersAvailable)
            packerID2Module.put(module.getID(), module);
    }

    /**
     * Enables or disables this panel together with all nested components in one call, which covers
     * both tables, the saver combo box, its button and the checkbox.
     */
    public void setChildsEnabled(boolean value) {
        ComponentHelper.setEnabledRecursive(this, value);
    }


    /**
     * Stacks three rows in a single GridBag column: processors, packers, then the saver panel;
     * globalRow is post-incremented so each add takes the next row (0, 1, 2).
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        int globalRow = 0;

        // module type flag 64 = savers
        Collection<Module> saversAvailable = ModuleRegistry.getInstance()
                .getModules(assetActions.getPreferences().getCumulusSession(), 64);

        // ---- Processor Action Table

        processorActionTable = createProcessorActionTable();
        // Both tables have weighty 1.0, so extra height is split equally between them, while the
        // saver panel has weighty 0.0 and keeps its own height, stretching only horizontally.
        add(processorActionTable, new GridBagConstraints(0, globalRow++,
                1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 5), 0, 0));

        // ---- Packer Action Table

        packerActionTable = createPackerActionTable();
        add(packerActionTable, new GridBagConstraints(0, globalRow++,
                1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

        // ---- Saver Panel

        JPanel saverPanel = createSaverPanel(saversAvailable);
        add(saverPanel, new GridBagConstraints(0, globalRow++,
                1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Builds the processor table over the list returned by getAssetActionProcessors; the same
     * ProcessorPropertiesAction instance is wrapped in a descriptor for the action list and is
     * also passed to ActionTable on its own.
     */
    private ActionTable<AssetActionProcessor> createProcessorActionTable() {
        // ---- Actions

        List<ActionDescriptor> actionsForProcessors = new ArrayList<ActionDescriptor>(3);

        ProcessorPropertiesAction processorPropertiesAction = new ProcessorPropertiesAction();
        // The wrapping descriptor adds the module check of ProcessorPropertiesActionDescriptor, so
        // properties is offered only for a selected processor whose module has a parameters
        // dialog.
        actionsForProcessors.add(new ProcessorPropertiesActionDescriptor(processorPropertiesAction));
        actionsForProcessors.add(new ActionDescriptor(new AddProcessorAction(), false));
        actionsForProcessors.add(new ActionDescriptor(new RemoveProcessorAction(), true, true));

        // ---- Action Table

        List<AssetActionProcessor> processors = assetActionProcessorList.getAssetActionProcessors();
        ProcessorTableModel processorTableModel = new ProcessorTableModel(processors);

        ActionTable<AssetActionProcessor> actionTable = new ActionTable<AssetActionProcessor>(
                processorTableModel, 2,
                actionsForProcessors, processorPropertiesAction,
                2, bundleHelper);

        Dimension minSize = actionTable.getMinimumSize();
        // Widens the table's reported minimum by 40 pixels; because this panel's getPreferredSize
        // returns its minimum size, the extra width also becomes part of the preferred width.
        minSize.width += 40;
        actionTable.setMinimumSize(minSize);
        // The mover repeats every row move in the processor list, so the stored order follows what
        // the table shows.
        actionTable.setMover(new ProcessorTableMover(assetActionProcessorList));

        actionTable.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.processors.border.label")),
                BorderFactory.createEmptyBorder(0, 5, 5, 0)));

        return actionTable;
    }

    /**
     * Same assembly as the processor table, but rows are gathered by index into a new ArrayList
     * from 0 to countAssetActionPackers() minus one; a count of zero yields an empty table.
     */
    private ActionTable<AssetActionPacker> createPackerActionTable() {
        // ---- Actions

        List<ActionDescriptor> actionsForPackers = new ArrayList<ActionDescriptor>(3);

        PackerPropertiesAction packerPropertiesAction = new PackerPropertiesAction();
        actionsForPackers.add(new PackerPropertiesActionDescriptor(packerPropertiesAction));
        actionsForPackers.add(new ActionDescriptor(new AddPackerAction(), false));
        actionsForPackers.add(new ActionDescriptor(new RemovePackerAction(), true, true));

        // ---- Action Table

        int count = assetActionPackerList.countAssetActionPackers();
        List<AssetActionPacker> packers = new ArrayList<AssetActionPacker>(count);
        for (int i = 0; i < count; i++) {
            AssetActionPacker actionPacker = assetActionPackerList.getAssetActionPacker(i);
            packers.add(actionPacker);
        }
        PackerTableModel packerTableModel = new PackerTableModel(packers);

        ActionTable<AssetActionPacker> actionTable = new ActionTable<AssetActionPacker>(
                packerTableModel, 2,
                actionsForPackers, packerPropertiesAction,
                2, bundleHelper);

        Dimension minSize = actionTable.getMinimumSize();
        minSize.width += 40;
        actionTable.setMinimumSize(minSize);
        // As with processors, the mover applies each row move to the packer list before the table
        // model moves.
        actionTable.setMover(new PackerTableMover(assetActionPackerList));

        actionTable.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.transformer.border.label")),
                BorderFactory.createEmptyBorder(0, 5, 5, 0)));
        return actionTable;
    }

    /**
     * Builds the saver area: a combo of available saver modules, a properties button and a show-UI
     * checkbox, all tied to the saver at index 0 of the saver list. No other index is read or
     * written, so this panel edits a single saver.
     */
    private JPanel createSaverPanel(Collection<Module> saversAvailable) {

        // May be null when no saver is configured yet; the checkbox default and the initial
        // selection below both handle that case.
        AssetActionSaver assetActionSaver = assetActionSaverList.getAssetActionSaver(0);

        JPanel saverPanel = new JPanel(new GridBagLayout());

        int saverRow = 0;

        final JComboBox savers = new JComboBox(saversAvailable.toArray());
        // A JComboBox built from an array preselects its first item; clearing it here makes the
        // selection made later, after the item listener is attached, a real change that fires
        // SELECTED.
        savers.setSelectedIndex(-1);
        savers.setRenderer(new ModuleCellRenderer());
        saverPanel.add(savers, new GridBagConstraints(0, saverRow,
                1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));
        // The button's enabled state is set below from hasProps and again by the combo listener
        // whenever a different module is picked.
        final JButton propButton = new JButton(new SaverPropertiesAction(savers, assetActionSaverList));
        propButton.setMargin(new Insets(1, 5, 1, 5));
        saverPanel.add(propButton, new GridBagConstraints(1, saverRow++,
                1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        saverPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 1,
                1, 1, 10.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The checkbox starts checked only when a saver exists and reports showUI true; with no
        // saver it starts unchecked.
        final JCheckBox showUI = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.saver.showui.label"),
                (assetActionSaver != null && assetActionSaver.showUI()));
        saverPanel.add(showUI, new GridBagConstraints(0, saverRow++,
                3, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 15, 0, 0), 0, 0));

        saverPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.saver.border.label")));

        // Reacts only to SELECTED events; these also fire for the selection made further down
        // during construction, so this listener is part of initialisation too.
        savers.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Object moduleObj = savers.getSelectedItem();
                    if (moduleObj != null) {
                        if (moduleObj instanceof Module) {
                            Module module = (Module)savers.getSelectedItem();
                            AssetActionSaver currentSaver = assetActionSaverList.getAssetActionSaver(0);
                            if (currentSaver != null) {
                                // Picking the module already in use, compared case-insensitively
                                // by ID, changes nothing; this is what lets the initial selection
                                // of the stored saver leave its configuration intact.
                                if (module.getID().equalsIgnoreCase(currentSaver.getUID()))
                                    return;
                            }

                            // Otherwise a new saver entry is created and given the module's name
                            // and ID, the current checkbox state and a new record pack, so
                            // switching modules starts from a fresh configuration instead of the
                            // previous module's parameters.
                            AssetActionSaver newSaver = assetActionSaverList.createAssetActionSaver(0, 0);
                            // The listener has no behaviour of its own; it is only the handle
                            // passed with the configuration calls.
                            PackListener packListener = new PackListener() {
                                public void prepareToSavePack() {
                                }

                                public void packSaved() {
                                }
                            };
                            newSaver.getConfiguration(packListener);
                            newSaver.setConfiguration(JPack.newRecordPack(), packListener);
                            newSaver.setShowUI(showUI.isSelected());
                            newSaver.setModuleName(module.getName());
                            newSaver.setUID(module.getID());

                            // Properties is offered only for modules of type
                            // AssetActionSaverModule that report a parameters dialog; any other
                            // module disables the button, while the checkbox is always re-enabled.
                            propButton.setEnabled(module instanceof AssetActionSaverModule ?
                                                  ((AssetActionModule)module).hasParametersDialog() : false);
                            showUI.setEnabled(true);
                        }
                    }
                    else { // no modules found or selected
                        // With no item selected neither the properties button nor the checkbox has
                        // a saver to act on, so both are disabled.
                        propButton.setEnabled(false);
                        showUI.setEnabled(false);
                    }
                }
            }
        });

        // Chooses the initial selection. If the stored saver's UID matches a module, that module
        // is selected and the listener returns early; if nothing matches and modules exist, index
        // 0 is selected, the listener sees a different ID and creates a new saver for that first
        // module.
        boolean hasProps = false;
        if (assetActionSaver != null) {
            // Select current saver
            String uid = assetActionSaver.getUID();
            Module found = null;
            Iterator<Module> iterator = saversAvailable.iterator();
            // Stops at the first module whose ID equals the stored UID ignoring case; hasProps is
            // set only from that match.
            while (iterator.hasNext() && found == null) {
                Module module = iterator.next();
                if (module.getID().equalsIgnoreCase(uid)) {
                    found = module;
                    hasProps = module instanceof AssetActionSaverModule ?
                               ((AssetActionModule)module).hasParametersDialog() : false;
                }
            }
            if (found != null) {
                propButton.setEnabled(hasProps);
                savers.setSelectedItem(found);
            }
            else { // previously used saver not found, select first
                // hasProps is still false here because no module matched, so the button starts
                // disabled; selecting index 0 then fires the listener, which sets the button from
                // the first module.
                propButton.setEnabled(hasProps);
                if (!saversAvailable.isEmpty())
                    savers.setSelectedIndex(0);
                else
                    savers.setSelectedIndex(-1);
            }
        }
        else {
            // No previous saver. Select first one by default.
            propButton.setEnabled(hasProps);
            // Same fallback as an unmatched saver: with modules present, index 0 is selected and
            // the listener creates the first saver entry; with none, the combo stays empty.
            if (!saversAvailable.isEmpty())
                savers.setSelectedIndex(0);
            else
                savers.setSelectedIndex(-1);
        }

        // Copies the checkbox state to whichever saver sits at index 0 when the box changes, on
        // both check and uncheck; nothing happens when no saver exists.
        showUI.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                AssetActionSaver assetActionSaver = assetActionSaverList.getAssetActionSaver(0);
                if (assetActionSaver != null) {
                    assetActionSaver.setShowUI(showUI.isSelected());
                }
            }
        });
        return saverPanel;
    }

    // ---- SubView

    public void destroy() {
        // Removes this panel's child components; the backing lists and module maps are left as
        // they are.
        removeAll();
    }

    /**
     * Reports the minimum size as the preferred one, so the panel asks only for the room its parts
     * need at minimum, including the 40 extra pixels added to each table.
     */
    @Override
    public Dimension getPreferredSize() {
        return super.getMinimumSize();
    }

    // ---- Inner Classes

    /**
     * Shows the properties for an {@link com.norridex.cumulus.prefs.AssetActionProcessor}.
     *
     */
    class ProcessorPropertiesAction extends AbstractAction {
        public ProcessorPropertiesAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.properties.label", false));
        }

        /**
         * Opens the module's parameters dialog for the selected processor, only when its UID maps
         * to a module that has such a dialog; otherwise the action does nothing.
         */
        public void actionPerformed(ActionEvent e) {
            Object obj = processorActionTable.getSelectedEntry();
            if (obj != null && obj instanceof AssetActionProcessor) {

                final AssetActionProcessor assetActionProcessor = (AssetActionProcessor)obj;
                final AssetActionProcessorModule module = (AssetActionProcessorModule)
                                                        processorID2Module.get(assetActionProcessor.getUID());
                if (module != null && module.hasParametersDialog()) {
                    // The dialog work runs in a SwingWorker, with the preferences glass pane
                    // enabled before it and disabled after it.
                    SwingWorker sw = new SwingWorker() {
                        public Object construct() {
                            assetActions.getPreferences().setGlassPaneEnabled(true);
                            try {
                                PackListener packListener = new PackListener() {
                                    public void prepareToSavePack() {
                                    }

                                    public void packSaved() {
                                    }
                                };
                                // getConfiguration is given the listener; a non-null pack from the
                                // dialog is stored with that same listener, while null leaves the
                                // configuration unchanged and the listener is removed instead.
                                JPack oldParams = assetActionProcessor.getConfiguration(packListener);
                                JPack result = module.showParametersDialog(oldParams);
                                if (result != null)
                                    assetActionProcessor.setConfiguration(result, packListener);
                                else
                                    assetActionProcessor.removePackListener(packListener);

                            } catch (Exception ex) {
                                // Any Exception from reading, showing or storing is logged as a
                                // warning and not rethrown, so the glass pane is still switched
                                // off on the next step.
                                log.warn(ex.getMessage(), ex);
                            }
                            assetActions.getPreferences().setGlassPaneEnabled(false);

                            return null;
                        }

                        public void finished() {
                            // Brings the preferences window back to the front once the worker
                            // finishes.
                            assetActions.getPreferences().toFront();
                        }
                    };
                    sw.start();
                }

            }
        }
    }

    /**
     * Adds an {@link AssetActionProcessor} to the list.
     *
     */
    class AddProcessorAction extends AbstractAction {
        public AddProcessorAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.label", false));
        }

        /**
         * Offers every processor module, including ones already in the list, so the same module
         * can be added more than once.
         */
        public void actionPerformed(ActionEvent e) {


            // The TreeSet sorts modules by name ignoring case, and because it uses this comparator
            // for equality, two modules whose names differ only in case appear once.
            Set<Module> available = new TreeSet<Module>(new Comparator<Module>() {
                public int compare(Module m1, Module m2) {
                    return m1.getName().compareToIgnoreCase(m2.getName());
                }
            });
            available.addAll(processorsAvailable);

            ListChooser<Module> listChooser = new ListChooser<Module>(assetActions.getPreferences(),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.popup.title.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.popup.border.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                    new ArrayList<Module>(available), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                    new ModuleCellRenderer());

            // The chooser opens modal-style and is kept at least 300 by 200 pixels.
            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

            // Nothing changes when the chooser is cancelled.
            if (listChooser.isDoneWithOk()) {
                List<Module> modules = listChooser.getCoreSelections();
                for (Module module : modules) {
                    // Each chosen module is appended to the backing list first and the returned
                    // entry then added to the table model, so both grow in the same order.
                    AssetActionProcessor assetActionProcessor =
                            assetActionProcessorList.appendAssetActionProcessor(0, module.getID(), module.getName());
                    // The initial show-UI flag comes from the module's hasPreferencesDialog.
                    assetActionProcessor.setShowUI(module.hasPreferencesDialog());
                    ProcessorTableModel processorTableModel = (ProcessorTableModel)processorActionTable.getCoreTableModel();
                    processorTableModel.addElement(assetActionProcessor);
                }
            }

        }
    }

    class AddPackerAction extends AbstractAction {
        public AddPackerAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.label", false));
        }

        /**
         * Same flow as adding processors, drawing on the packer modules and appending to the
         * packer list and packer table.
         */
        public void actionPerformed(ActionEvent e) {
            Set<Module> available = new TreeSet<Module>(new Comparator<Module>() {
                public int compare(Module m1, Module m2) {
                    return m1.getName().compareToIgnoreCase(m2.getName());
                }
            });
            available.addAll(packersAvailable);

            ListChooser<Module> listChooser = new ListChooser<Module>(assetActions.getPreferences(),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.popup.title.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.add.popup.border.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                    new ArrayList<Module>(available), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                    new ModuleCellRenderer());

            listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

            if (listChooser.isDoneWithOk()) {
                List<Module> moduleList = listChooser.getCoreSelections();
                for (Module module : moduleList) {
                    AssetActionPacker assetActionPacker =
                            assetActionPackerList.appendAssetActionPacker(0, module.getID(), module.getName());
                    assetActionPacker.setShowUI(module.hasPreferencesDialog());
                    PackerTableModel packerTableModel = (PackerTableModel)packerActionTable.getCoreTableModel();
                    packerTableModel.addElement(assetActionPacker);
                }
            }
        }
    }

    /**
     * Removes an {@link AssetActionProcessor} from the list.
     *
     */
    class RemoveProcessorAction extends AbstractAction {
        public RemoveProcessorAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.remove.label", false));
        }

        /**
         * Deletes every selected row from both the backing list and the table model, using the row
         * indices of the underlying default table model.
         */
        public void actionPerformed(ActionEvent e) {
            int rows[] = processorActionTable.getSelectedRowsInDefaultTableModel();
            ProcessorTableModel processorTableModel = (ProcessorTableModel)processorActionTable.getCoreTableModel();
            // Rows are sorted ascending and walked from the end so each deletion leaves lower
            // indices valid. Example: rows {1, 3} delete 3 then 1; deleting 1 first would shift
            // the old row 3 to index 2.
            Arrays.sort(rows);
            for (int i = rows.length - 1; i >= 0; i--) {
                int row = rows[i];
                assetActionProcessorList.deleteAssetActionProcessor(row);
                processorTableModel.removeElement(row);
            }
        }
    }

    class RemovePackerAction extends AbstractAction {
        public RemovePackerAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.actions.remove.label", false));
        }

        /**
         * Same reverse-order removal as for processors, applied to the packer list and packer
         * table.
         */
        public void actionPerformed(ActionEvent e) {
            int rows[] = packerActionTable.getSelectedRowsInDefaultTableModel();
            PackerTableModel packerTableModel = (PackerTableModel)packerActionTable.getCoreTableModel();
            Arrays.sort(rows);
            for (int i = rows.length - 1; i >= 0; i--) {
                int row = rows[i];
                assetActionPackerList.deleteAssetActionPacker(row);
                packerTableModel.removeElement(row);
            }
        }
    }

    /**
     * The table model for the list of the {@link com.norridex.cumulus.prefs.AssetActionProcessor} objects.
     *
     */
    class ProcessorTableModel extends DefaultTableModel<AssetActionProcessor> {

         /**
          * Two columns: the module name and the show-UI flag.
          */
         public ProcessorTableModel(List<AssetActionProcessor> entries) {
            super(new String[]{bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.processors.table.header.processor.label"),
                               bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.processors.table.header.showui.label")},
                  entries);
        }

        public TableRenderingHints getTableRenderingHints() {
            return new TableRenderingHints() {
                // The name column takes all extra width while the show-UI column keeps its size.
                public double[] getColumnsResizeWeight() {
                    return new double[]{1.0, 0.0};
                }

                // Pairs the show-UI header text, the same key used for column 1 in the
                // constructor, with a checkbox renderer that reflects module support and a
                // centered checkbox editor.
                public TableRendererEditor[] getTableRendererEditors() {
                    JCheckBox showUICheckBox = new JCheckBox();
                    showUICheckBox.setHorizontalAlignment(SwingConstants.CENTER);
                    return new TableRendererEditor[]{ new TableRendererEditor(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.processors.table.header.showui.label"),
                                                                              new ProcessorCheckBoxCellRenderer(),
                                                                              new DefaultCellEditor(showUICheckBox))};
                }
            };
        }

        /**
         * Column 0 gives the module name and column 1 the show-UI flag boxed to Boolean; any other
         * column yields an empty string.
         */
        public Object getValueAtInternal(AssetActionProcessor handlingEntry, int col) {
            switch (col) {
                case 0:
                    return handlingEntry.getModuleName();

                case 1:
                    return handlingEntry.showUI();

                default:
                    return "";

            }
        }

        /**
         * Declaring Boolean for column 1 matches the values returned above and the Boolean cast in
         * setValueAtInternal.
         */
        public Class getColumnClassInternal(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;

                case 1:
                    return Boolean.class;

                default:
                    return Object.class;

            }
        }

        /**
         * Only the show-UI column can be edited: true when the module has a parameters dialog,
         * false when the module exists without one, and true when the UID has no module in the
         * map.
         */
        public boolean isCellEditableInternal(int row, int col) {
            AssetActionProcessor handlingEntry = rowData.get(row);
            switch (col) {
                case 0:
                    return false;
                case 1:
                    AssetActionProcessorModule module = (AssetActionProcessorModule)
                                                        processorID2Module.get(handlingEntry.getUID());
                    return (module != null ? module.hasParametersDialog() : true);

                default:
                    return false;
            }
        }

        /**
         * Writes only column 1, casting the value to Boolean; edits to any other column are
         * ignored.
         */
        public void setValueAtInternal(AssetActionProcessor handlingEntry, Object value, int col) {
            switch (col) {
                case 1:
                    handlingEntry.setShowUI((Boolean)value);
            }
        }

    }

    class PackerTableModel extends DefaultTableModel<AssetActionPacker> {

        /**
         * Packer version of the processor table model, with packer header labels and lookups
         * through packerID2Module.
         */
        public PackerTableModel(List<AssetActionPacker> entries) {
            super(new String[]{bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.packers.table.header.processor.label"),
                               bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.packers.table.header.showui.label")},
                  entries);
        }

        public TableRenderingHints getTableRenderingHints() {
            return new TableRenderingHints() {
                public double[] getColumnsResizeWeight() {
                    return new double[]{1.0, 0.0};
                }

                public TableRendererEditor[] getTableRendererEditors() {
                    JCheckBox showUICheckBox = new JCheckBox();
                    showUICheckBox.setHorizontalAlignment(SwingConstants.CENTER);
                    return new TableRendererEditor[]{ new TableRendererEditor(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.packers.table.header.showui.label"),
                                                                              new PackerCheckBoxCellRenderer(),
                                                                              new DefaultCellEditor(showUICheckBox))};
                }
            };
        }

        public Object getValueAtInternal(AssetActionPacker handlingEntry, int col) {
            switch (col) {
                case 0:
                    return handlingEntry.getModuleName();

                case 1:
                    return handlingEntry.showUI();

                default:
                    return "";
            }
        }

        public Class getColumnClassInternal(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;

                case 1:
                    return Boolean.class;

                default:
                    return Object.class;

            }
        }

        /**
         * Same editability rule as for processors: column 1 is editable when the module has a
         * parameters dialog or when no module is found for the UID.
         */
        public boolean isCellEditableInternal(int row, int col) {
            AssetActionPacker handlingEntry = rowData.get(row);
            switch (col) {
                case 0:
                    return false;
                case 1:
                    AssetActionPackerModule module = (AssetActionPackerModule)packerID2Module.get(handlingEntry.getUID());
                    if (module != null) {
                        return module.hasParametersDialog();
                    }
                    else {
                        return true;
                    }

                default:
                    return false;
            }
        }

        public void setValueAtInternal(AssetActionPacker handlingEntry, Object value, int col) {
            switch (col) {
                case 1:
                    handlingEntry.setShowUI((Boolean)value);
            }
        }

    }

    /**
     * Renders modules by their name in lists and combo boxes.
     *
     */
    class ModuleCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Renders modules by name, and a single JLabel instance is reused and returned for every
         * cell.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Module) {
                Module module = (Module)value;
                setText(module.getName());
            } else {
                // A null value renders as a single space so the label keeps the height of one text
                // line.
                setText(value == null ? " " : value.toString());
            }

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            // JLabel is not opaque by default; without this the selection background set above
            // would not be painted.
            setOpaque(true);
            return this;
        }
    }

    /**
     * Handles movements ('up', 'down', 'up to top', 'down to bottom') of the {@link com.norridex.cumulus.prefs.AssetActionProcessor}s.
     *
     */
    class ProcessorTableMover extends DefaultMover<AssetActionProcessor> {

        /**
         * The backing list whose order is changed alongside the table rows.
         */
        private AssetActionProcessors assetActionProcessors;

        public ProcessorTableMover(AssetActionProcessors assetActionProcessors) {
            this.assetActionProcessors = assetActionProcessors;
        }

        @Override
        public void moveUp(ActionTable<AssetActionProcessor> table, DefaultTableModel<AssetActionProcessor> defaultTableModel) {
            // Each selected row is moved up in the backing list in the ascending order
            // getSelectedRows returns, then super applies the move to the table model. A failed
            // list move is logged and the loop and table move still go on.
            int selectedRows[] = table.getTable().getSelectedRows();
            for (int row : selectedRows) {
                try {
                    assetActionProcessors.moveUp(row);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveUp(table, defaultTableModel);
        }

        @Override
        public void moveDown(ActionTable<AssetActionProcessor> table, DefaultTableModel<AssetActionProcessor> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            // Walks from the last selected row so a row never swaps with another selected row
            // still waiting to move. Example: {2, 3} moves 3 to 4, then 2 to 3, keeping both
            // adjacent and in order.
            for (int i = selectedRows.length - 1; i > -1; i--) {
                int row = selectedRows[i];
                try {
                    assetActionProcessors.moveDown(row);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveDown(table, defaultTableModel);
        }

        @Override
        public void moveUpToBeginning(ActionTable<AssetActionProcessor> table, DefaultTableModel<AssetActionProcessor> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            // Starts with the last selected row and shifts each index by the number of rows
            // already moved to the top. Example: {2, 5} calls moveUpToTop(5), pushing old row 2 to
            // index 3, then moveUpToTop(2 + 1), so old row 2 ends first and old row 5 second.
            for (int i = selectedRows.length - 1; i > -1; i--) {
                int row = selectedRows[i];
                try {
                    assetActionProcessors.moveUpToTop(row + selectedRows.length - 1 - i);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveUpToBeginning(table, defaultTableModel);
        }

        @Override
        public void moveDownToEnd(ActionTable<AssetActionProcessor> table, DefaultTableModel<AssetActionProcessor> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            // Sorted ascending; each earlier move to the end shifts later rows up by one, hence
            // row - i. Example: {1, 4} calls moveDownToEnd(1), moving old row 4 to 3, then
            // moveDownToEnd(3), ending with old row 1 then old row 4.
            java.util.Arrays.sort(selectedRows);
            for (int i = 0; i < selectedRows.length; i++) {
                int row = selectedRows[i];
                try {
                    assetActionProcessors.moveDownToEnd(row - i);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveDownToEnd(table, defaultTableModel);
        }
    }


    /**
     * Packer version of ProcessorTableMover with the same index arithmetic, applied to the packer
     * list before the table model moves.
     */
    class PackerTableMover extends DefaultMover<AssetActionPacker> {

        private AssetActionPackers assetActionPackers;

        public PackerTableMover(AssetActionPackers assetActionPackers) {
            this.assetActionPackers = assetActionPackers;
        }

        @Override
        public void moveUp(ActionTable<AssetActionPacker> table, DefaultTableModel<AssetActionPacker> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            for (int row : selectedRows) {
                try {
                    assetActionPackers.moveUp(row);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveUp(table, defaultTableModel);
        }

        @Override
        public void moveDown(ActionTable<AssetActionPacker> table, DefaultTableModel<AssetActionPacker> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            for (int i = selectedRows.length - 1; i > -1; i--) {
                int row = selectedRows[i];
                try {
                    assetActionPackers.moveDown(row);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveDown(table, defaultTableModel);
        }

        @Override
        public void moveUpToBeginning(ActionTable<AssetActionPacker> table, DefaultTableModel<AssetActionPacker> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            for (int i = selectedRows.length - 1; i > -1; i--) {
                int row = selectedRows[i];
                try {
                    assetActionPackers.moveUpToTop(row + selectedRows.length - 1 - i);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveUpToBeginning(table, defaultTableModel);
        }

        @Override
        public void moveDownToEnd(ActionTable<AssetActionPacker> table, DefaultTableModel<AssetActionPacker> defaultTableModel) {
            int selectedRows[] = table.getTable().getSelectedRows();
            java.util.Arrays.sort(selectedRows);
            for (int i = 0; i < selectedRows.length; i++) {
                int row = selectedRows[i];
                try {
                    assetActionPackers.moveDownToEnd(row - i);
                } catch (JPack.NoSuchElementException e) {
                    log.error(e.getMessage(), e);
                }
            }
            super.moveDownToEnd(table, defaultTableModel);
        }
    }


    /**
     * Decorator with additional checks for the properties action (e.g. check {@link AssetActionProcessorModule#hasParametersDialog()}).
     *
     */
    class ProcessorPropertiesActionDescriptor extends ActionDescriptor {
        /**
         * The properties action is active only when the base check passes and the selected
         * processor's UID maps to a module with a parameters dialog.
         */
        public ProcessorPropertiesActionDescriptor(Action action) {
            super(action, true);
        }

        @Override
        public boolean isActive(int[] selectedRows) {
            boolean prep = super.isActive(selectedRows);
            if (!prep)
                return false;

            // Reached only after the base check succeeded; a UID with no module in the map makes
            // the action inactive.
            AssetActionProcessorModule module = (AssetActionProcessorModule)
                                                processorID2Module.get(
                                                processorActionTable.getSelectedEntry().getUID());

            return ((module != null) ? module.hasParametersDialog() : false);
        }
    }

    /**
     * Packer version of the descriptor, using packerID2Module and the selected packer's UID.
     */
    class PackerPropertiesActionDescriptor extends ActionDescriptor {
        public PackerPropertiesActionDescriptor(Action action) {
            super(action, true);
        }

        @Override
        public boolean isActive(int[] selectedRows) {
            boolean prep = super.isActive(selectedRows);
            if (!prep) {
                return false;
            }
            AssetActionModule module = (AssetActionModule)packerID2Module.get(
                            packerActionTable.getSelectedEntry().getUID());
            return module != null && module.hasParametersDialog();
        }
    }

    /**
     * Opens the parameters dialog for the selected packer, with the same worker, glass pane and
     * listener handling as the processor properties action.
     */
    private class PackerPropertiesAction extends AbstractAction {

        public PackerPropertiesAction() {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.transformer.properties.label"));
        }

        public void actionPerformed(ActionEvent e) {
            Object obj = packerActionTable.getSelectedEntry();
            if (obj != null && obj instanceof AssetActionPacker) {
                final AssetActionPacker assetActionPacker = (AssetActionPacker)obj;
                final AssetActionPackerModule module = (AssetActionPackerModule)
                                                       packerID2Module.get(assetActionPacker.getUID());
                if (module != null && module.hasParametersDialog()) {
                    SwingWorker sw = new SwingWorker() {
                        public Object construct() {
                            assetActions.getPreferences().setGlassPaneEnabled(true);
                            try {
                                PackListener packListener = new PackListener() {
                                    public void prepareToSavePack() {
                                    }
                                    public void packSaved() {
                                    }
                                };
                                JPack oldParams = assetActionPacker.getConfiguration(packListener);
                                JPack result = module.showParametersDialog(oldParams);
                                if (result != null)
                                    assetActionPacker.setConfiguration(result, packListener);
                                else
                                    assetActionPacker.removePackListener(packListener);

                            } catch (Exception ex) {
                                log.warn(ex.getMessage(), ex);
                            }
                            assetActions.getPreferences().setGlassPaneEnabled(false);
                            return null;
                        }

                        public void finished() {
                            assetActions.getPreferences().toFront();
                        }
                    };
                    sw.start();
                }
            }
        }
    }

    /**
     * Properties action for the saver button; holds the combo box and the saver list it edits.
     */
    private class SaverPropertiesAction extends AbstractAction {

        private final JComboBox savers;
        private final AssetActionSavers assetActionSavers;

        public SaverPropertiesAction(JComboBox savers, AssetActionSavers assetActionSavers) {
            super(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.saver.properties.label"));
            this.savers = savers;
            this.assetActionSavers = assetActionSavers;
        }

        /**
         * Acts only when the selected combo item is a saver module; it edits the saver at index 0,
         * the same entry the combo listener compares against, not one looked up by the module's
         * ID.
         */
        public void actionPerformed(ActionEvent e) {
            Object object = savers.getSelectedItem();
            if (object instanceof AssetActionSaverModule) {

                final AssetActionSaverModule module = (AssetActionSaverModule)object;
                SwingWorker sw = new SwingWorker() {
                    public Object construct() {
                        assetActions.getPreferences().setGlassPaneEnabled(true);
                        try {
                            PackListener packListener = new PackListener() {
                                public void prepareToSavePack() {
                                }

                                public void packSaved() {
                                }
                            };
                            AssetActionSaver assetActionSaver = assetActionSavers.getAssetActionSaver(0);
                            JPack oldParams = assetActionSaver.getConfiguration(packListener);
                            JPack result = module.showParametersDialog(oldParams);
                            if (result != null)
                                assetActionSaver.setConfiguration(result, packListener);
                            else
                                assetActionSaver.removePackListener(packListener);

                        } catch (Exception ex) {
                            log.warn(ex.getMessage(), ex);
                        }
                        assetActions.getPreferences().setGlassPaneEnabled(false);

                        return null;
                    }

                    public void finished() {
                        assetActions.getPreferences().toFront();
                    }
                };
                // Like the other properties actions, the dialog runs in the worker and a null
                // result leaves the saver's configuration unchanged.
                sw.start();

            }
        }
    }

    /**
     * The {@link javax.swing.JCheckBox}-style cell renderer for the show-UI column
     * of the {@link com.norridex.cumulus.prefs.AssetActionProcessor} objects.
     *
     */
    public class ProcessorCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

        public ProcessorCheckBoxCellRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Ignores the passed value and reads the row's entry from the processor table; the box
         * shows the show-UI flag and is enabled only when the module is found and has a parameters
         * dialog. A non-processor entry returns the component as the previous call left it.
         */
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                boolean hasFocus, int row, int col) {
            Object entry = processorActionTable.getEntry(row);
            if (entry instanceof AssetActionProcessor) {
                AssetActionProcessor handlingEntry = (AssetActionProcessor)entry;
                boolean showUI = handlingEntry.showUI();

                AssetActionModule module = (AssetActionModule)
                                           processorID2Module.get(handlingEntry.getUID());
                boolean enabled = module != null && module.hasParametersDialog();

                setSelected(showUI);
                setEnabled(enabled);
                // Uses the table's selection colors for selected rows so the checkbox blends into
                // the highlighted row.
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setOpaque(true);
            }
            return this;

        }
    }

    public class PackerCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

        public PackerCheckBoxCellRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Packer version of the show-UI renderer, reading entries from the packer table and
         * modules from packerID2Module.
         */
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                                                  boolean hasFocus, int row, int col) {
            Object entry = packerActionTable.getEntry(row);
            if (entry instanceof AssetActionPacker) {
                AssetActionPacker handlingEntry = (AssetActionPacker)entry;
                boolean showUI = handlingEntry.showUI();

                AssetActionModule module = (AssetActionModule)packerID2Module.get(handlingEntry.getUID());
                boolean enabled = module != null && module.hasParametersDialog();

                setSelected(showUI);
                setEnabled(enabled);
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setOpaque(true);
            }
            return this;

        }
    }
}
