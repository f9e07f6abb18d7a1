/*
 * Builds a preferences tab that edits one AssetAction in place through three areas: a file-format
 * filter, the error mode, and an optional asset handling set. Each control starts from the
 * AssetAction's current value, and its listener writes every change straight back through a
 * setter, so this class has no separate apply step. The file-format list is held in a
 * FileFormatTableModel, and the add and remove actions change that model first and then copy its
 * whole contents back as a Set. The choice descriptor maps combo indexes 0 to 3 onto
 * ErrorModeFileFormats values in both directions, so its two switches and its label array must
 * keep the same order.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assetactions.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetActions;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * The three bordered sub-panels are stacked top to bottom by initComponents, and only the
 * file-format row takes extra height.
 */
public class General extends ReconfigurablePanel implements BaseSubView {

    private static final Logger log = Logging.getLogger(General.class);

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(General.class.getClassLoader(), "preferences");

    /**
     * Key under which each entry pack returned by the module registry holds a format identifier
     * string, read by the add action.
     */
    private static final int KEY_FILE_FORMAT_ID = JPack.buildKey("FFID");

    /**
     * Supplies the preferences that list the asset handling set names and that are passed to the
     * list chooser.
     */
    private AssetActions assetActions;
    /**
     * Object that every listener in this tab writes to directly.
     */
    private AssetAction assetAction;

    /**
     * Kept as a field because the remove action reads its selected entries; it is assigned in
     * createFileFormatPanel before any action can run.
     */
    private ActionTable<String> fileFormatActionTable;

    public General(AssetActions assetActions, AssetAction assetAction) {
        this.assetActions = assetActions;
        this.assetAction = assetAction;
        initComponents();
    }

    @Override
    public void setChildsEnabled(boolean value) {
        // Applies the flag to this panel and to every nested component, including all three
        // sub-panels.
        ComponentHelper.setEnabledRecursive(this, value);
    }

    private void initComponents() {
        this.setLayout(new GridBagLayout());
        int globalRow = 0;
        // Only this row has weighty 1, so extra height goes to the file-format table while the two
        // lower panels keep their preferred height; the post-increment places the panels in rows
        // 0, 1 and 2.
        add(createFileFormatPanel(), new GridBagConstraints(0, globalRow++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        add(createErrorHandlingPanel(), new GridBagConstraints(0, globalRow++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        add(createAdditionalPropertiesPanel(), new GridBagConstraints(0, globalRow++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    private JPanel createAdditionalPropertiesPanel() {
        JPanel propertiesPanel = new JPanel(new GridBagLayout());

        final JCheckBox useAHS = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.additionalproperties.useahs.label"), assetAction.useAssetHandlingSet());
        final JComboBox ahs = new JComboBox(assetActions.getPreferences().getAssetHandlingSetNames().toArray());
        propertiesPanel.add(useAHS, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        propertiesPanel.add(ahs, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 3, 0), 0, 0));
        // The glue has weightx 10 against the combo's 1, so spare width is split 10 to 1; with 110
        // spare pixels the combo grows by 10 and the glue takes 100.
        propertiesPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 1, 1, 1, 10, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        propertiesPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.additionalproperties.border.label")));

        useAHS.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The flag and the combo's enabled state are set together, so the combo can only
                // be changed while the flag is on.
                assetAction.setUseAssetHandlingSet(useAHS.isSelected());
                ahs.setEnabled(useAHS.isSelected());
            }
        });

        // The selection is set before the listener below is attached, so this initial value is not
        // written back; a non-editable JComboBox keeps its current selection if the name is not in
        // its list.
        ahs.setSelectedItem(assetAction.getAssetHandlingSet());
        ahs.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change fires DESELECTED for the old item and SELECTED for the new one, so the
                // setter runs once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    assetAction.setAssetHandlingSet((String)ahs.getSelectedItem());
                }
            }
        });

        // Needed for the initial state, because the checkbox listener fires only on later changes.
        ahs.setEnabled(useAHS.isSelected());

        // refresh the asset handling set names whenever the panel is shown again
        addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The ancestor property has a non-null new value when the panel is added to a
                // parent and null when it is removed, so the list is reloaded only in the first
                // case.
                if (evt.getNewValue() != null) {
                    // The current choice is saved before the model is replaced and restored
                    // afterwards; if that name is no longer listed, the combo stays on the new
                    // model's first entry.
                    String oldValue = (String)ahs.getSelectedItem();
                    ahs.setModel(new DefaultComboBoxModel(assetActions.getPreferences().getAssetHandlingSetNames().toArray()));
                    ahs.setSelectedItem(oldValue);
                }
            }
        });

        return propertiesPanel;
    }

    private JPanel createErrorHandlingPanel() {
        JPanel errorPanel = new JPanel(new GridBagLayout());
        int row = 0;

        // Each button starts selected only when the stored mode matches it, and the ButtonGroup
        // below keeps at most one selected.
        final JRadioButton failAssetAction = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.onerror.fail.label"), assetAction.getErrorMode() == AssetAction.ErrorMode.FAIL);
        final JRadioButton skipAssetAction = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.onerror.skip.label"), assetAction.getErrorMode() == AssetAction.ErrorMode.SKIP);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(failAssetAction);
        buttonGroup.add(skipAssetAction);

        errorPanel.add(failAssetAction, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        errorPanel.add(skipAssetAction, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // One listener serves both buttons; a switch fires for both of them, but each call
                // computes the same mode from failAssetAction, so any state other than FAIL is
                // stored as SKIP.
                assetAction.setErrorMode(failAssetAction.isSelected() ? AssetAction.ErrorMode.FAIL : AssetAction.ErrorMode.SKIP);
            }
        };

        failAssetAction.addItemListener(itemListener);
        skipAssetAction.addItemListener(itemListener);

        errorPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.onerror.border.label")));
        return errorPanel;
    }

    private JPanel createFileFormatPanel() {
        JPanel fileFormatPanel = new JPanel(new GridBagLayout());
        int row = 0;

        final JCheckBox restrictFor = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.label"), assetAction.getUseFileFormatFilter());
        fileFormatPanel.add(restrictFor, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The model is given a list copy of the stored filter set, so the rows start in that set's
        // iteration order.
        final FileFormatTableModel tableModel = new FileFormatTableModel(assetAction.getFileFormatFilterList());

        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        // ActionTable receives the error-mode choice, the add action and the remove action in this
        // order.
        actions.add(new InvalidAssetsModeActionDescriptor());
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.actions.add.label")) {
            public void actionPerformed(ActionEvent e) {
                // A TreeSet sorts the offered formats and drops duplicates; entries TIFF, JPEG,
                // TIFF become [JPEG, TIFF].
                Set<String> fileFormats = new TreeSet<String>();
                try {
                    // the registry method is not accessible, so it is invoked reflectively
                    Method method = ModuleRegistry.class.getDeclaredMethod("getAvailableAssetFormats1", JPack.class);
                    method.setAccessible(true);
                    ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
                    // The method is called with a new list pack, and each entry of the returned
                    // pack is then scanned for the format key.
                    JPack result = (JPack) method.invoke(moduleRegistry, JPack.newListPack());

                    int count = result.countItems();
                    for (int i = 0; i < count; i++) {
                        JPack entryPack = result.getPackageAt(i);
                        // Entries without the key, or with an empty format string, are skipped.
                        if (entryPack.hasItem(KEY_FILE_FORMAT_ID)) {
                            String format = entryPack.getString(KEY_FILE_FORMAT_ID);
                            if (!Str.isEmpty(format)) {
                                fileFormats.add(format);
                            }
                        }
                    }
                } catch (NoSuchMethodException ex) {
                    log.error(ex.getMessage(), ex);
                } catch (InvocationTargetException ex) {
                    log.error(ex.getMessage(), ex);
                } catch (IllegalAccessException ex) {
                    log.error(ex.getMessage(), ex);
                }

                // Formats already in the table are removed, so the chooser offers only new ones.
                fileFormats.removeAll(tableModel.getValues());

                ListChooser<String> listChooser = new ListChooser<String>(
                        assetActions.getPreferences(),
                        bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.chooser.title.label"), bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.chooser.border.label"),
                        bundleHelper.getStringFromBundle("prefs.dialog.ok.label"), bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
                        new ArrayList(fileFormats), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));

                // On cancel, neither the table nor the AssetAction is changed.
                if (listChooser.isDoneWithOk()) {
                    tableModel.addElements(listChooser.getCoreSelections());
                    // The full set from the table is written back, not just the added formats.
                    assetAction.setFileFormatFilterList(tableModel.getValues());
                }
            }
        }, false));
        actions.add(new ActionDescriptor(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.actions.remove.label")) {
            public void actionPerformed(ActionEvent e) {
                // Removes the rows currently selected in the table, then writes the remaining full
                // set back.
                tableModel.removeElements(fileFormatActionTable.getSelectedEntries());
                assetAction.setFileFormatFilterList(tableModel.getValues());
            }
        }, true, true));

        fileFormatActionTable = new ActionTable<String>(tableModel, 1, actions, 2, bundleHelper);
        // The table's starting enabled state mirrors the checkbox, and the listener below keeps
        // them in step afterwards.
        fileFormatActionTable.setEnabled(restrictFor.isSelected());
        fileFormatPanel.add(fileFormatActionTable, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 20, 5, 5), 0, 0));

        restrictFor.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean selected = restrictFor.isSelected();
                fileFormatActionTable.setEnabled(selected);
                // One checkbox drives both whether the table is enabled and the stored filter
                // flag.
                assetAction.setUseFileFormatFilter(selected);
            }
        });

        fileFormatPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.border.label")));
        return fileFormatPanel;
    }

    @Override
    public void destroy() {
        // Only the child components are removed; values already written to the AssetAction stay in
        // place.
        removeAll();
    }

    @Override
    public Dimension getPreferredSize() {
        // Reports the minimum size as the preferred size, so a layout that honours preferred sizes
        // gives this tab only the room its minimum needs.
        return super.getMinimumSize();
    }

    /**
     * A choice-type descriptor: isChoiceAction returns true, getChoiceData supplies four labels,
     * and the action reads the chosen index from the combo box that is the event's source.
     */
    private class InvalidAssetsModeActionDescriptor extends ActionDescriptor {

        public InvalidAssetsModeActionDescriptor() {
            super(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    JComboBox comboBox = (JComboBox)e.getSource();
                    if (comboBox != null) {
                        // An index outside 0 to 3, such as -1 when nothing is selected, matches no
                        // case and leaves the mode unchanged.
                        int index = comboBox.getSelectedIndex();
                        switch (index) {
                            case 0:
                                assetAction.setInvalidFileFormatsErrorMode(AssetAction.ErrorModeFileFormats.FAIL);
                                break;
                            case 1:
                                assetAction.setInvalidFileFormatsErrorMode(AssetAction.ErrorModeFileFormats.SKIP_AND_IGNORE_ASSET);
                                break;
                            case 2:
                                assetAction.setInvalidFileFormatsErrorMode(AssetAction.ErrorModeFileFormats.SKIP_PROCESSORS);
                                break;
                            case 3:
                                assetAction.setInvalidFileFormatsErrorMode(AssetAction.ErrorModeFileFormats.SKIP_PROCESSORS_AND_PACKERS);
                                break;
                        }
                    }
                };
            }, false);
        }

        public boolean isChoiceAction() {
            return true;
        }

        public Object[] getChoiceData() {
            // The label order must match the index mapping in actionPerformed and
            // getInitialChoiceIndex; for example, index 2 is the skip-processors label and maps to
            // SKIP_PROCESSORS.
            return new String[] {
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.errormode.error.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.errormode.skip.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.errormode.skipprocessors.label"),
                    bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.errormode.skipprocessorsandpackaging.label")
            };
        }

        public String getChoiceLabel() {
            return bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.errormode.prefix.label");
        }

        @Override
        public int getInitialChoiceIndex() {
            // The inverse of the mapping in actionPerformed; any value not matched falls through
            // to index 0.
            switch (assetAction.getInvalidFileFormatsErrorMode()) {
                case FAIL:
                    return 0;
                case SKIP_AND_IGNORE_ASSET:
                    return 1;
                case SKIP_PROCESSORS:
                    return 2;
                case SKIP_PROCESSORS_AND_PACKERS:
                    return 3;
            }
            return 0;
        }
    }

    /**
     * Static because it uses only the static bundleHelper and none of the enclosing instance's
     * state.
     */
    private static class FileFormatTableModel extends DefaultTableModel<String> {

        public FileFormatTableModel(Set<String> fileFormatFilterList) {
            // A single column whose header comes from the bundle, with rows taken from a list copy
            // of the given set.
            super(new String[] { bundleHelper.getStringFromBundle("prefs.dialog.assetactions.defaultview.fileformats.enablefilter.table.header.label") }, new ArrayList<String>(fileFormatFilterList));
        }

        public Set<String> getValues() {
            // Returns a new HashSet copied from the rows, so duplicate rows collapse and later
            // changes to the result do not affect the table.
            return new HashSet<String>(rowData);
        }

        @Override
        protected Object getValueAtInternal(String obj, int col) {
            // Each row is its own format string, shown unchanged in the only column.
            return obj;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Class getColumnClassInternal(int col) {
            // Every column is reported as String, whatever index is passed in.
            return String.class;
        }
    }
}
