/*
 * Builds the print-set layout tab, where the user picks between printing through a record view set
 * (print mode 0) and an advanced layout (print mode 1). Radio buttons, combo boxes and an icon
 * list write the user's choices straight into the shared PrintSet as they change, and enable or
 * disable the controls that belong to the mode that is not chosen. In advanced mode, selecting an
 * icon swaps the sub-panel registered under that index into contentPanel. initComponents registers
 * the sub-panels and attaches the selection listener before it restores the last icon selection.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.Fields;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.Grid;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.HeaderFooter;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PDFOptions;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PreviewView;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.Thumbnails;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.c6.prefs.ui.utils.ViewDescriptor;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows one print set's layout settings and edits that same PrintSet object in place, so changes
 * take effect without a separate save step on this panel.
 */
public class Layout extends ReconfigurablePanel {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(Layout.class.getClassLoader(), "preferences");

    /**
     * Holds whichever advanced sub-panel the icon list currently selects; the selection listener
     * empties and refills it on every change.
     */
    private JPanel contentPanel = new JPanel(new BorderLayout());

    /**
     * These indices must match the order in which initComponents adds items to the icon list,
     * because the selection listener passes the selected index straight to getPanel.
     */
    private static final int ICONLIST_GRID = 0;
    private static final int ICONLIST_THUMBNAIL = 1;
    private static final int ICONLIST_FIELDS = 2;
    private static final int ICONLIST_HEADERS = 3;
    private static final int ICONLIST_PDF_OPTIONS = 4;
    private static final int ICONLIST_PREVIEW = 5;


    private DefaultView defaultView;
    private PrintSet printSet;

    private IconList iconList;

    /**
     * Both fields are assigned before initComponents runs, because building the controls reads the
     * print set's modes and the view's preferences.
     */
    public Layout(DefaultView defaultView, PrintSet printSet) {
        super();
        this.defaultView = defaultView;
        this.printSet = printSet;
        initComponents();
    }

    /**
     * Gives access to the owning view; registerPanels passes this panel to several advanced
     * sub-panels and uses this getter for the preview panel.
     */
    public DefaultView getDefaultView() {
        return defaultView;
    }

    /**
     * Each control gets its initial state from the print set before its listener is attached, so
     * building the panel does not write back into the print set.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        int row = 0;

        // use view set layout panel
        int rvsRow = 0;
        // Selected only when the print mode is exactly 0; the advanced button checks for 1, so any
        // other value leaves both unselected.
        final JRadioButton useRVS = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.uservs.label"),
                printSet.getPrintMode() == 0);
        final JPanel rvsPrint = new JPanel(new GridBagLayout());
        final JRadioButton useSelectedRVS = new JRadioButton (bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.uservs.selected.label"),
                printSet.getSimpleMode() == 0);
        rvsPrint.add(useSelectedRVS, new GridBagConstraints(0, rvsRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        final JRadioButton useSpecificRVS = new JRadioButton (bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.uservs.specific.label"),
                printSet.getSimpleMode() == 1);
        rvsPrint.add(useSpecificRVS, new GridBagConstraints(0, rvsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The record view set combo shows every name from the preferences, in the order the
        // preferences return them.
        List recordViewSetNames = defaultView.getPreferences().getRecordViewSetNames();
        final JComboBox rvsChooser = new JComboBox(recordViewSetNames.toArray());
        String rvs = printSet.getSimpleModeRecordViewSet();
        // Falls back to the first name when the stored set is empty or no longer exists, for
        // example after that set was renamed or deleted.
        if (!Str.isEmpty(rvs) && recordViewSetNames.contains(rvs)) {
            rvsChooser.setSelectedItem(rvs);
        } else {
            rvsChooser.setSelectedIndex(0);
        }
        // Attached after the initial selection, so only changes the user makes are written to the
        // print set.
        rvsChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    printSet.setSimpleModeRecordViewSet((String) rvsChooser.getSelectedItem());
                }
            }
        });
        rvsPrint.add(rvsChooser, new GridBagConstraints(1, rvsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        rvsPrint.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.uservs.specific.usingview.label")),
                new GridBagConstraints(2, rvsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        final JComboBox viewModeChooser = createViewModeChooser();
        rvsPrint.add(viewModeChooser, new GridBagConstraints(3, rvsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // The glue in the last column takes all extra width (weightx 1.0), which keeps the combos
        // and label packed to the left.
        rvsPrint.add(Box.createHorizontalGlue(), new GridBagConstraints(4, rvsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The item listener receives both the select and the deselect event, so the simple mode
        // becomes 1 when the specific option is chosen and 0 when it is cleared.
        useSpecificRVS.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selected = useSpecificRVS.isSelected();
                rvsChooser.setEnabled(selected);
                viewModeChooser.setEnabled(selected);
                printSet.setSimpleMode(selected ? 1 : 0);
            }
        });

        final JRadioButton useAdvanced = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.label"),
                printSet.getPrintMode() == 1);
        final JPanel advancedPanel = new JPanel(new BorderLayout());
        advancedPanel.add(contentPanel, BorderLayout.CENTER);

        // The icon list is built with this class's name, which loadLastSelection later uses to
        // restore which advanced tab was last shown.
        iconList = new IconList(this.getClass().getName());
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.grid.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.grid.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.thumbnail.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.thumbnail.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.fields.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.fields.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.headerfooter.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.headerfooter.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.pdfoptions.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.pdfoptions.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.preview.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.layout.useadvanced.iconlist.preview.image")));
        // A single visible row, together with a scroll pane that never scrolls horizontally, gives
        // a vertical strip of icons down the west side.
        iconList.setVisibleRowCount(1);
        JScrollPane scrollPane = new JScrollPane(iconList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        advancedPanel.add(scrollPane, BorderLayout.WEST);

        // register the panels for the advanced layout tabs
        registerPanels();

        add(useRVS, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The left inset of 20 indents each option panel under its radio button; only the advanced
        // panel gets vertical weight, so it fills the remaining height.
        add(rvsPrint, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        add(useAdvanced, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(advancedPanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 5), 0, 0));

        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.layoutmode.border.label"))));
        // Two separate groups make the mode choice and the selected or specific choice mutually
        // exclusive each within its own pair.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(useRVS);
        buttonGroup.add(useAdvanced);

        ButtonGroup buttonGroup2 = new ButtonGroup();
        buttonGroup2.add(useSelectedRVS);
        buttonGroup2.add(useSpecificRVS);

        // Turning on record view set mode sets print mode 0, and turning it off sets 1.
        useRVS.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selected = useRVS.isSelected();
                printSet.setPrintMode(selected ? 0 : 1);
                // Enabling recursively would also turn on both combos, so they are narrowed again
                // below to follow the specific option.
                ComponentHelper.setEnabledRecursive(rvsPrint, selected);
                if (selected) {
                    boolean useSpecificSelected = useSpecificRVS.isSelected();
                    rvsChooser.setEnabled(useSpecificSelected);
                    viewModeChooser.setEnabled(useSpecificSelected);
                } else {
                    rvsChooser.setEnabled(false);
                    viewModeChooser.setEnabled(false);
                }
            }
        });
        // Only enables or disables the advanced panel; the print mode itself is written by the
        // record view set button's listener, which fires when the group deselects it.
        useAdvanced.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                ComponentHelper.setEnabledRecursive(advancedPanel, useAdvanced.isSelected());
            }
        });
        // Listeners fire only on later changes, so the initial enabled state is applied here. With
        // print mode 2, for example, neither button is selected, so the record view set panel is
        // disabled and the advanced panel is enabled.
        boolean selected = useRVS.isSelected();
        ComponentHelper.setEnabledRecursive(rvsPrint, selected);
        ComponentHelper.setEnabledRecursive(advancedPanel, !selected);
        rvsChooser.setEnabled(useRVS.isSelected() && useSpecificRVS.isSelected());
        viewModeChooser.setEnabled(useRVS.isSelected() && useSpecificRVS.isSelected());

        // ensures the panel for each tab gets displayed properly
        iconList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // All six known indices share one branch; any other index, such as -1 when nothing
                // is selected, shows the empty placeholder registered under -1.
                int selection = iconList.getSelectedIndex();
                switch (selection) {
                    case ICONLIST_GRID :
                    case ICONLIST_THUMBNAIL :
                    case ICONLIST_FIELDS:
                    case ICONLIST_HEADERS:
                    case ICONLIST_PDF_OPTIONS:
                    case ICONLIST_PREVIEW:
                        contentPanel.removeAll();
                        contentPanel.add(getPanel(Integer.valueOf(selection)), BorderLayout.CENTER);
                        break;
                    default:
                        contentPanel.removeAll();
                        contentPanel.add(getPanel(Integer.valueOf(-1)), BorderLayout.CENTER);
                        break;
                }
                // Revalidation and repainting are needed because components were swapped in a
                // panel that is already displayed.
                contentPanel.validate();
                contentPanel.repaint();
                defaultView.getPreferences().checkSize();
            }
        });
        // Called after the listener is attached, so any selection change made while restoring the
        // last tab reaches the listener and shows the matching panel.
        iconList.loadLastSelection();
    }

    /**
     * Builds the combo of five view modes; each entry pairs a localized label with the view ID
     * string that is stored in the print set.
     */
    private JComboBox createViewModeChooser() {
        Object[] views = new Object[5];
        int i = 0;
        views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.thumbnails.label"),
                "com.norridex.recordviewsets.views.ThumbnailView");
        views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.details.label"),
                "com.norridex.recordviewsets.views.DetailsView");
        views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.info.label"),
                "com.norridex.recordviewsets.views.InfoView");
        views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.palette.label"),
                "com.norridex.recordviewsets.views.PaletteMode");
        views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewview.label"),
                "com.norridex.recordviewsets.views.PreviewView");

        // Creating the combo from this model selects the first entry at once, before any listener
        // exists.
        final JComboBox viewChooser = new JComboBox(new DefaultComboBoxModel(views));
        viewChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Object selectedItem = viewChooser.getSelectedItem();
                    if (selectedItem != null) {
                        ViewDescriptor viewDescriptor = (ViewDescriptor)selectedItem;
                        String oldSimpleModeViewModeName = printSet.getSimpleModeViewModeName();
                        String viewID = viewDescriptor.getViewID();
                        // Writes the ID only when it differs from the stored name, so reselecting
                        // the already stored mode leaves the print set untouched.
                        if (Str.isEmpty(oldSimpleModeViewModeName) || !oldSimpleModeViewModeName.equals(viewID)) {
                            printSet.setSimpleModeViewModeName(viewID);
                        }
                    }
                }
            }
        });

        // Defaults to the first entry when no mode is stored or the stored ID matches none of the
        // five.
        int pos = 0;
        String chosenMode = printSet.getSimpleModeViewModeName();
        if (!Str.isEmpty(chosenMode)) {
            for (int j=0; j<views.length; j++) {
                ViewDescriptor view = (ViewDescriptor)views[j];
                if (view.getViewID().equals(chosenMode)) {
                    pos = j;
                    break;
                }
            }
        }

        // If the stored name is the info view ID, pos is 2 and selecting it fires the listener,
        // but the listener sees an equal stored name and skips the write. For pos 0 the selection
        // does not change, so no event fires.
        viewChooser.setSelectedIndex(pos);
        return viewChooser;
    }

    /**
     * Runs before the icon list's selection listener is attached and before the last selection is
     * restored, so a panel exists for every index when the first switch happens.
     */
    private void registerPanels() {
        Application application = Application.getInstance();
        registerPanel(ICONLIST_GRID, new Grid(this, printSet));
        registerPanel(ICONLIST_THUMBNAIL, new Thumbnails(this, printSet));
        registerPanel(ICONLIST_FIELDS, new Fields(this, printSet));
        registerPanel(ICONLIST_HEADERS, new HeaderFooter(this, printSet, false));
        registerPanel(ICONLIST_PDF_OPTIONS, new PDFOptions(
                defaultView.getPreferences().getMultiRecordItemCollection().getServer(), printSet, new Insets(0, 10, 0, 10), false));
        // Needs a current collection window from the application, because the preview is built on
        // that window's main record pane.
        registerPanel(ICONLIST_PREVIEW, new PreviewView(getDefaultView().getPreferences(), printSet, application.getCurrentCollectionWindow().getMainRecordPane(), true, new Insets(0, 10, 10, 10)));
        // The plain panel under -1 is what the selection listener shows for any index outside the
        // six tabs.
        registerPanel(-1, new JPanel());
    }

}
