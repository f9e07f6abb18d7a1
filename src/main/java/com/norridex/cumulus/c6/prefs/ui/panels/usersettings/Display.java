/*
 * Builds a preferences page for display options. An icon list on the left picks one of seven
 * option panels, and the chosen panel is swapped into a content area on the right. All panels are
 * built once, up front, and kept in the inherited panel registry under the icon list's index
 * constants, so switching pages only re-parents a panel that already exists. Most controls write
 * straight into the shared UserSettingsDisplayPack from their listeners as soon as they change.
 * Numeric text fields are the exception: they are kept in textfieldRegistry and reach the pack
 * only when prepareToSavePack runs.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.ColorChooser;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.common.utils.ui.swing.widgets.steppedcombobox.SteppedComboBox;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PlatformUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Display extends ReconfigurablePanel {

    /**
     * Loads the strings and icons from the "preferences" bundle through this class's loader. It
     * has to be static because the static block below uses it to label the grid color presets when
     * the class loads, before any instance exists.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(Display.class.getClassLoader(),"preferences");


    /**
     * These constants are both icon list positions and panel registry keys. They must follow the
     * order in which initComponents adds items to the icon list, because the selection listener
     * passes the selected index straight to getPanel. If the addItem calls were reordered without
     * renumbering these constants, each icon would show another icon's panel.
     */
    private static final int ICONLIST_GENERAL = 0;
    private static final int ICONLIST_TRANSPARENCY = 1;
    private static final int ICONLIST_RECORD_INFO_VIEW = 2;
    private static final int ICONLIST_RECORD_INFO_WIN = 3;
    private static final int ICONLIST_PREVIEW_VIEW = 4;
    private static final int ICONLIST_PREVIEW_WIN = 5;
    private static final int ICONLIST_CATEGORY_INFO_WIN = 6;


    /**
     * Holds whichever registered panel the icon list selects. The panel goes into the NORTH slot,
     * so it keeps its preferred height and does not stretch to fill the page.
     */
    private final JPanel contentPanel = new JPanel(new BorderLayout());

    private IconList iconList;

    /**
     * Taken once from userSettings in the constructor. Every listener in this class writes into
     * this same object, so edits land in the pack as they happen, not at save time.
     */
    private UserSettingsDisplayPack displaySettings;

    /**
     * Maps option ids from UserSettingsDisplayPack to the integer fields that edit them: the rows
     * built by createThumbnailSizeSinglePanel plus the two "other" pixel size fields.
     * prepareToSavePack walks this map to copy the typed values into the pack. A second put under
     * an id already present replaces the earlier field, and only the last field registered for an
     * id is saved.
     */
    private Map<Integer,JFormattedTextField> textfieldRegistry = new HashMap<Integer, JFormattedTextField>(6);
    /**
     * Kept so that listeners can reach getPreferences(), for the size check after a page switch
     * and for the glass pane shown around the audio dialogs.
     */
    private UserSettings userSettings;
    /**
     * One formatter shared by every numeric field on the page. An integer instance parses only the
     * integer part, so typing "250.9" commits as 250. It also accepts the locale's grouping
     * separator, so in an English locale "1,024" commits as 1024.
     */
    private static final NumberFormat INTEGER_FORMAT_INSTANCE = NumberFormat.getIntegerInstance();
    /**
     * The preset light/dark pairs offered in the transparency panel's grid color combo. Entries
     * compare by their two colors only. That is how the panel finds the preset matching the stored
     * colors, and how it decides that edited colors no longer match any preset.
     */
    private static final ArrayList<TransparencyGridColor> transparencyGridColors = new ArrayList<TransparencyGridColor>(8);
    static {
        // Eight presets are built when the class loads, each from a bundle label, a light color
        // and then a dark color, in constructor order. This list never gets the Custom entry; only
        // the per-panel copy in createTransparencyPanel adds it.
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.lightgray.label"), Color.white,new Color(204,204,204)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.mediumgray.label"), new Color(153,153,153),new Color(102,102,102)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.darkgray.label"), new Color(51,51,51), new Color(102,102,102)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.red.label"), Color.white, new Color(255,204,204)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.orange.label"), Color.white,new Color(255,216,189)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.green.label"), Color.white,new Color(204,228,204)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.blue.label"), Color.white,new Color(204,224,248)));
        transparencyGridColors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.purple.label"), Color.white, new Color(220,204,248)));

    }


    /**
     * Stores the settings object and its display pack, then builds the whole page. All seven
     * option panels exist once the constructor returns, including panels the user never opens.
     */
    public Display(UserSettings userSettings) {
        this.userSettings = userSettings;
        this.displaySettings = userSettings.getDisplaySettings();
        initComponents();
    }

    /**
     * Recursively enables or disables every control in every registered panel. This covers panels
     * not currently shown and the empty fallback panel under -1. The icon list and the content
     * area itself keep their own enabled state.
     */
    public void setChildsEnabled(boolean value) {
        for (JPanel panel : panelRegistry.values()) {
            ComponentHelper.setEnabledRecursive(panel,value);
        }
    }

    /**
     * The order of steps matters. Panels are registered before the selection listener is attached,
     * and the last selection is restored only after the listener is in place. A restored selection
     * therefore finds both a listener to react and a panel to show.
     */
    private void initComponents(){
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(contentPanel, BorderLayout.CENTER);
        iconList = new IconList(getClass().getName());
        // Items are added in the same order as the ICONLIST constants: general, transparency,
        // record view, record window, preview view, preview window, category window. The listener
        // depends on this match.
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.general.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.general.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.transparency.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.transparency.image")));

        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.recordinfoview.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.recordinfoview.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.recordinfowindow.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.recordinfowindow.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.previewview.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.previewview.image")));
        iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.previewwindow.label"),
                bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.previewwindow.image")));
         iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.iconlist.categoryinfowindow.label"),
                 bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.display.iconlist.categoryinfowindow.image")));
		iconList.setVisibleRowCount(1);
        // The list scrolls vertically when its items do not fit and never horizontally. It sits in
        // the WEST slot, so the content area takes all remaining width.
        JScrollPane scrollPane = new JScrollPane(iconList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane, BorderLayout.WEST);

        // register all JPanels
        registerPanels();

        iconList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
				// Every case does the same thing for its own index: it clears the content area and
				// adds the panel registered under that index. Any index outside 0 to 6 falls to
				// the default branch, which shows the empty panel registered under -1. A selection
				// outside the known range therefore leaves a blank page, not the previous panel.
				int selection = iconList.getSelectedIndex();
				switch (selection) {
					case ICONLIST_GENERAL: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_GENERAL), BorderLayout.NORTH);
						break;
					}
					case ICONLIST_TRANSPARENCY: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_TRANSPARENCY), BorderLayout.NORTH);
						break;
					}

					case ICONLIST_RECORD_INFO_VIEW: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_RECORD_INFO_VIEW), BorderLayout.NORTH);
						break;
					}
					case ICONLIST_RECORD_INFO_WIN: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_RECORD_INFO_WIN), BorderLayout.NORTH);
						break;
					}

					case ICONLIST_PREVIEW_VIEW: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_PREVIEW_VIEW), BorderLayout.NORTH);
						break;
					}
					case ICONLIST_PREVIEW_WIN: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_PREVIEW_WIN), BorderLayout.NORTH);
						break;
					}

					case ICONLIST_CATEGORY_INFO_WIN: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_CATEGORY_INFO_WIN), BorderLayout.NORTH);
						break;
					}

					default: {
						contentPanel.removeAll();
						contentPanel.add(getPanel(-1), BorderLayout.NORTH);
					}
				}

                // After removeAll and add, validate lays out the new child and repaint redraws the
                // area the old panel covered. Without these calls the swapped content may not
                // appear until something else triggers layout. checkSize on the owning preferences
                // object follows every switch.
                contentPanel.validate();
                contentPanel.repaint();
                userSettings.getPreferences().checkSize();
            }
        });



        // Called last, so any selection it restores reaches the listener above with every panel
        // already registered.
        iconList.loadLastSelection();

    }

	/**
	 * Builds every panel eagerly and stores each under its icon index. The order of registration
	 * is free because each panel is keyed by its constant, not by position. The plain JPanel under
	 * -1 is what the listener's default branch fetches, so that lookup has a registered panel to
	 * return.
	 */
	private void registerPanels(){
		registerPanel(ICONLIST_GENERAL, createGeneralPanel());
		registerPanel(ICONLIST_TRANSPARENCY, createTransparencyPanel());

		registerPanel(ICONLIST_PREVIEW_VIEW, createPreviewViewPanel());
		registerPanel(ICONLIST_PREVIEW_WIN, createPreviewWindowPanel());

		registerPanel(ICONLIST_RECORD_INFO_VIEW, createRecordViewPanel());
		registerPanel(ICONLIST_RECORD_INFO_WIN, createRecordWinPanel());
		registerPanel(ICONLIST_CATEGORY_INFO_WIN, createCategoryPanel());

		JPanel defaultPanel = new JPanel();
		registerPanel(-1, defaultPanel);
	}


    /**
     * Builds the general page from three titled groups stacked in a GridBagLayout: thumbnail sizes
     * at gridy 0, collection window options at gridy 2 and color management at gridy 3. Nothing is
     * placed at gridy 1. GridBagLayout gives an empty row no height, so no gap shows.
     */
    private JPanel createGeneralPanel() {
        JPanel content = new JPanel(new GridBagLayout());

        JPanel thumbnailSizesContainer = new JPanel(new BorderLayout());
        // thumbnail sizes

        JPanel thumbnailSizes = new JPanel(new GridBagLayout());
        // Each call adds one label, field and suffix row to thumbnailSizes at the given y, and
        // registers the field under the pack's thumbnail size id. Values typed here reach the pack
        // only in prepareToSavePack, because these fields have no listeners.
        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.THUMBNAIL_SIZE_SMALL, bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.small.label",false),displaySettings.getThumbnailSizeSmall()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.small.pixels.label",false),thumbnailSizes,0);
        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.THUMBNAIL_SIZE_MEDIUM, bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.medium.label",false),displaySettings.getThumbnailSizeMedium()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.medium.pixels.label",false),thumbnailSizes,1);
        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.THUMBNAIL_SIZE_LARGE,  bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.large.label",false),displaySettings.getThumbnailSizeLarge()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.large.pixels.label",false),thumbnailSizes,2);

        // The grid is wrapped in a BorderLayout container and placed WEST. The fields keep their
        // preferred width on the left, while the titled border on the container spans the full
        // width.
        thumbnailSizesContainer.add(thumbnailSizes,BorderLayout.WEST);
        thumbnailSizesContainer.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.thumbnailsizes.bordertitle.label",false)));



        content.add(thumbnailSizesContainer,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));





        // collection window settings
        JPanel collectionWindow = new JPanel(new GridBagLayout());
        // collectionRow is post-incremented after the linkViewSets row. That checkbox sits alone
        // on row 0, spanning two columns. The subview checkbox, its color chooser and the trailing
        // glue then share row 1.
        int collectionRow = 0;
        final JCheckBox linkViewSets = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.collectionwindow.linkviewsets.label"),displaySettings.getLinkViewSets());
        collectionWindow.add(linkViewSets,new GridBagConstraints(0, collectionRow++, 2, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));

        final JCheckBox showActiveSubview= new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.collectionwindow.showactivesubview.label"),displaySettings.getShowActiveSubview());
        collectionWindow.add(showActiveSubview,new GridBagConstraints(0, collectionRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));

        // The stored color is an int read through Color(int), which uses the low 24 bits as RGB
        // and makes the color opaque. The listener below writes back getRGB(), which sets the
        // alpha byte. A stored 0x336699 therefore is written back as 0xFF336699 after the first
        // change through the chooser.
        int backgroundColor =  displaySettings.getActiveSubviewBackgroundColor();
        final ColorChooser activeSubviewBackgroundColorChooser = new ColorChooser(new Color(backgroundColor),bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.collectionwindow.showactivesubview.popup.title.label"));
        collectionWindow.add(activeSubviewBackgroundColorChooser,new GridBagConstraints(1, collectionRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 15, 0, 0), 0,0));

        // Glue with weightx 1.0 in the last column takes up the spare width. The checkbox and
        // chooser stay packed at the left instead of spreading across the row.
        collectionWindow.add(Box.createHorizontalGlue(),new GridBagConstraints(2, collectionRow++, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        // The initial enabled state comes from the checkbox here, and the item listener below
        // keeps it in step afterwards. The chooser is usable only while the active subview option
        // is on.
        activeSubviewBackgroundColorChooser.setEnabled(showActiveSubview.isSelected());
        showActiveSubview.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    // Writes the flag to the pack and mirrors it into the chooser's enabled state
                    // in the same step, so the two cannot drift apart.
                    boolean selected = showActiveSubview.isSelected();
                    displaySettings.setShowActiveSubview(selected);
                    activeSubviewBackgroundColorChooser.setEnabled(selected);
                }
            });
        activeSubviewBackgroundColorChooser.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    // Stores the chosen color as a packed ARGB int, the form that Color(int) read
                    // above. The high alpha byte is ignored when it is read again.
                    final Color color = activeSubviewBackgroundColorChooser.getColor();
                    displaySettings.setActiveSubviewBackgroundColor(color.getRGB());
                }
            });






        collectionWindow.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.collectionwindow.bordertitle.label",false)));

        content.add(collectionWindow,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        // Listeners here are added after each control already shows its loaded value. Building the
        // panel therefore writes nothing back to the pack; only user changes do.
        linkViewSets.addItemListener(new ItemListener() {

                                         public void itemStateChanged(ItemEvent e) {
                                             displaySettings.setLinkViewSets(linkViewSets.isSelected());
                                         }
                                     });


        //color management settings

        JPanel previewDisplay = new JPanel(new GridBagLayout());
        int previewRow = 0;
        // The preview display setting is treated as two-valued. The checkbox starts checked only
        // when the stored value is 2, and its listener writes 2 when checked and 1 otherwise. Any
        // other stored value, for example 0, shows unchecked and becomes 1 on the first toggle.
        final JCheckBox calibratedWithGamutAlarm = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewdisplay.calibratedwithgamutalarm.label",false),displaySettings.getPreviewDisplay() == 2);
        calibratedWithGamutAlarm.addItemListener(new ItemListener() {

                                                     public void itemStateChanged(ItemEvent e) {
                                                         displaySettings.setPreviewDisplay(calibratedWithGamutAlarm.isSelected() ? 2 : 1);
                                                     }
                                                 });
        // The checkbox spans three columns on row 0. Row 1 holds the printer profile label and
        // combo, and row 2 the alarm color label and chooser. Both of those rows are indented 20
        // pixels under the checkbox.
        previewDisplay.add(calibratedWithGamutAlarm,new GridBagConstraints(0, previewRow++, 3, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));

        final JLabel printerProfileLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewdisplay.calibratedwithgamutalarm.printerprofile.label",false));
        previewDisplay.add(printerProfileLabel,new GridBagConstraints(0, previewRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 20, 0, 0), 0,0));
        // Profile names come from PlatformUtils. The stored profile is preselected only when the
        // list has entries. With an empty list the combo starts with nothing selected, and its
        // selected item stays null.
        String[] printerProfileNames = PlatformUtils.getPrinterProfileNames();
        final SteppedComboBox printerProfileCombobox = new SteppedComboBox(printerProfileNames);
        if (printerProfileNames.length > 0) {
            printerProfileCombobox.setSelectedItem(displaySettings.getPrinterProfile());
        }
        previewDisplay.add(printerProfileCombobox,new GridBagConstraints(1, previewRow++, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 10, 0, 5), 0,0));

        final ColorChooser colorChooser = new ColorChooser(new Color(displaySettings.getAlarmColor()),bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewdisplay.calibratedwithgamutalarm.alarmcolor.popup.title.label",false));
        final JLabel colorLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewdisplay.calibratedwithgamutalarm.alarmcolor.label",false));
        previewDisplay.add(colorLabel,new GridBagConstraints(0, previewRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 20, 0, 0), 0,0));
        previewDisplay.add(colorChooser,new GridBagConstraints(1, previewRow++, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 10, 0, 5), 0,0));
        // Where color matching is supported, a second listener ties the enabled state of the
        // profile and alarm color controls to the checkbox, and alarm color changes are saved.
        // Otherwise the whole group, the checkbox included, is disabled and no alarm color
        // listener is attached. The stored alarm color then cannot change from this page.
        if (PlatformUtils.supportsColorMatching()) {
            calibratedWithGamutAlarm.addItemListener(new ItemListener() {

                                                         public void itemStateChanged(ItemEvent e) {
                                                             boolean selected = calibratedWithGamutAlarm.isSelected();
                                                             printerProfileCombobox.setEnabled(selected);
                                                             colorChooser.setEnabled(selected);
                                                             printerProfileLabel.setEnabled(selected);
                                                             colorLabel.setEnabled(selected);
                                                         }
                                                     });
            colorChooser.addChangeListener(new ChangeListener() {

                                               public void stateChanged(ChangeEvent e) {
                                                   displaySettings.setAlarmColor(colorChooser.getColor().getRGB());
                                               }
                                           });
            // Applies the enabled rule once for the loaded checkbox value, since the listener
            // above reacts only to later changes.
            boolean selected = calibratedWithGamutAlarm.isSelected();
            printerProfileCombobox.setEnabled(selected);
            colorChooser.setEnabled(selected);
            printerProfileLabel.setEnabled(selected);
            colorLabel.setEnabled(selected);
        }
        else {
            calibratedWithGamutAlarm.setEnabled(false);
            printerProfileCombobox.setEnabled(false);
            colorChooser.setEnabled(false);
            printerProfileLabel.setEnabled(false);
            colorLabel.setEnabled(false);
        }
        // The combo fires an item event for the old entry and another for the new one. The model
        // has already changed by then, so both write the newly selected name. The listener is
        // registered after the preselection, so the loaded profile is not written back.
        printerProfileCombobox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                displaySettings.setPrinterProfile((String)printerProfileCombobox.getSelectedItem());
            }
        });

        previewDisplay.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewdisplay.colormanagement.bordertitle.label")),BorderFactory.createEmptyBorder(0,0,3,0)));


        content.add(previewDisplay,new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));





        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));
        return content;
    }



    /**
     * Builds the transparency page: two checkerboard swatches with size radios, one for previews
     * and one for thumbnails, plus a shared grid color section. Both swatches paint from the
     * pack's current sizes and colors. That is why every listener here writes to the pack first
     * and then calls repaint.
     */
    private JPanel createTransparencyPanel() {
        JPanel previewGrid = new JPanel(new GridBagLayout());
        int gridRow = 0;
        final JCheckBox usePreviewGrid = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.preview.use.label"),displaySettings.getUsePreviewTransparencyGrid());
        int previewTransparencyGridSize = displaySettings.getPreviewTransparencyGridSize();
        // Stored sizes map to radios as follows: 4 selects Small, 8 selects Medium, and any other
        // value selects Large. A stored 12 shows Large but stays 12 in the pack until a radio
        // event rewrites it as 16.
        final JRadioButton usePreviewGridSmall = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.preview.size.small.label"),previewTransparencyGridSize==4);
        final JRadioButton usePreviewGridMedium = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.preview.size.medium.label"),previewTransparencyGridSize==8);
        final JRadioButton usePreviewGridLarge = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.preview.size.large.label"),previewTransparencyGridSize !=4 && previewTransparencyGridSize!=8);
        // Draws a checkerboard of gridsize-pixel squares. Cell (i, j) is filled at (i*gridsize,
        // j*gridsize), in the light color when i+j is even and in the dark color otherwise. With
        // gridsize 8, cell (1, 0) is dark and covers x 8 to 15. The loops count up to the pixel
        // width and height, so any gridsize of 1 or more covers the whole component, and squares
        // past the edge are clipped. A gridsize of 0 or less paints nothing.
        final JComponent previewGridPreview = new JComponent() {
            protected void paintComponent(Graphics g) {
                Dimension size = getSize();
                int width  = size.width;
                int height = size.height;
                int gridsize  = displaySettings.getPreviewTransparencyGridSize();
                final Color light  = displaySettings.getTransparencyGridLightColor();
                final Color dark  = displaySettings.getTransparencyGridDarkColor();
                int i, j;
                for (i = 0; i < width; i+=1) {

                    for (j = 0; j < height; j+=1){
                        final Color color = (j + i) % 2 == 0 ? light : dark;
                        g.setColor(color);
                        g.fillRect(i*gridsize,j*gridsize,gridsize,gridsize);
                    }
                }
            }
        };
        // setOpaque(true) tells Swing that this component paints every pixel itself, so its
        // parent's background is not painted underneath it first.
        previewGridPreview.setOpaque(true);
        ButtonGroup gridSizePreviewGroup = new ButtonGroup();
        gridSizePreviewGroup.add(usePreviewGridSmall);
        gridSizePreviewGroup.add(usePreviewGridMedium);
        gridSizePreviewGroup.add(usePreviewGridLarge);
        // Registered on all three radios, so it runs for the deselected radio and again for the
        // newly selected one. The later run, for the selection, leaves the final value: Small
        // gives 4, Medium 8, and anything else 16. The swatch then repaints at the new size.
        ItemListener previewGridSizeListener = new ItemListener() {

                                                   public void itemStateChanged(ItemEvent e) {
                                                       displaySettings.setPreviewTransparencyGridSize(usePreviewGridSmall.isSelected() ? 4:(usePreviewGridMedium.isSelected() ? 8:16));
                                                       previewGridPreview.repaint();
                                                   }
                                               };
        usePreviewGridSmall.addItemListener(previewGridSizeListener);
        usePreviewGridMedium.addItemListener(previewGridSizeListener);
        usePreviewGridLarge.addItemListener(previewGridSizeListener);
        final JCheckBox useThumbnailGrid = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.thumbnail.use.label"),displaySettings.getUseThumbnailTransparencyGrid());
        // The thumbnail radios follow the same mapping as the preview ones: 4 is Small, 8 is
        // Medium, and anything else shows as Large.
        int thumbnailTransparencyGridSize = displaySettings.getThumbnailTransparencyGridSize();
        final JRadioButton useThumbnailGridSmall = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.thumbnail.size.small.label"),thumbnailTransparencyGridSize==4);
        final JRadioButton useThumbnailGridMedium = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.thumbnail.size.medium.label"),thumbnailTransparencyGridSize==8);
        final JRadioButton useThumbnailGridLarge = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.thumbnail.size.large.label"),thumbnailTransparencyGridSize != 4 && thumbnailTransparencyGridSize!=8);
        // Same checkerboard as the preview swatch, but sized from the thumbnail grid size. Both
        // swatches share the pack's light and dark colors, so a color change repaints both.
        final JComponent thumbnailGridPreview = new JComponent() {
            protected void paintComponent(Graphics g) {
                Dimension size = getSize();
                int width  = size.width;
                int height = size.height;
                int gridsize  = displaySettings.getThumbnailTransparencyGridSize();
                final Color light  = displaySettings.getTransparencyGridLightColor();
                final Color dark  = displaySettings.getTransparencyGridDarkColor();

                for (int i = 0; i < width; i+=1) {
                    for (int j = 0; j < height; j+=1){
                        final Color color = (j + i)%2 == 0 ? light : dark;
                        g.setColor(color);
                        g.fillRect(i*gridsize,j*gridsize,gridsize,gridsize);
                    }
                }
            }
        };
        thumbnailGridPreview.setOpaque(true);
        ButtonGroup gridSizeThumbnailGroup = new ButtonGroup();
        gridSizeThumbnailGroup.add(useThumbnailGridSmall);
        gridSizeThumbnailGroup.add(useThumbnailGridMedium);
        gridSizeThumbnailGroup.add(useThumbnailGridLarge);
        ItemListener thumbnailGridSizeListener = new ItemListener() {

                                                     public void itemStateChanged(ItemEvent e) {
                                                         displaySettings.setThumbnailTransparencyGridSize(useThumbnailGridSmall.isSelected() ? 4:(useThumbnailGridMedium.isSelected() ? 8:16));

                                                         thumbnailGridPreview.repaint();
                                                     }
                                                 };
        useThumbnailGridSmall.addItemListener(thumbnailGridSizeListener);
        useThumbnailGridMedium.addItemListener(thumbnailGridSizeListener);
        useThumbnailGridLarge.addItemListener(thumbnailGridSizeListener);

        // Copies the presets and appends a Custom entry, with null colors, as the last item. The
        // static list is left without Custom, and the color listener below relies on that when it
        // tests whether a pair is a preset.
        ArrayList<TransparencyGridColor> colors = new ArrayList<TransparencyGridColor>(transparencyGridColors);
        colors.add(new TransparencyGridColor(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.custom.label"),null,null));
        final JComboBox gridColorChooser = new JComboBox(colors.toArray());
        // indexOf compares colors only, so this probe with a null name finds the preset whose
        // light and dark colors equal the stored ones. If nothing matches, the index falls back to
        // the last entry, Custom. The selection is set before the combo's listener is attached, so
        // it does not push colors into the choosers.
        int indexOfGridColor = colors.indexOf(new TransparencyGridColor(null, displaySettings.getTransparencyGridLightColor(), displaySettings.getTransparencyGridDarkColor()));
        if (indexOfGridColor < 0) {
            indexOfGridColor = colors.size()-1;
        }
        gridColorChooser.setSelectedIndex(indexOfGridColor);

        // The two choosers start from the stored colors, not from the selected preset. The two
        // agree whenever a preset matched above. The empty strings are the choosers' popup titles.
        final ColorChooser lightBox = new ColorChooser(displaySettings.getTransparencyGridLightColor(),"");
        final ColorChooser darkBox = new ColorChooser(displaySettings.getTransparencyGridDarkColor(),"");

        gridColorChooser.addItemListener(new ItemListener() {

                                             // Choosing a preset copies its pair into both
                                             // choosers. Choosing Custom, whose light color is
                                             // null, leaves the choosers unchanged, so editing
                                             // starts from the current pair.
                                             public void itemStateChanged(ItemEvent e) {
                                                 TransparencyGridColor selected = (TransparencyGridColor)gridColorChooser.getSelectedItem();
                                                 if (selected != null && selected.getLightColor() != null) {
                                                     lightBox.setColor(selected.getLightColor());
                                                     darkBox.setColor(selected.getDarkColor());
                                                 }
                                             }
                                         });
        // Runs when either chooser changes. It stores both colors in the pack and repaints both
        // swatches. The Custom check goes through invokeLaterOnEventDispatchThread and rereads
        // both choosers when it runs, instead of using the pair captured here. If that pair is not
        // one of the static presets, the combo moves to its last entry, Custom.
        final ChangeListener gridColorChooserListener = new ChangeListener() {

                                                            public void stateChanged(ChangeEvent e) {
                                                                final Color lightColor = lightBox.getColor();
                                                                final Color darkColor = darkBox.getColor();
                                                                ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
                                                                    public void run() {
                                                                        Color lightColor = lightBox.getColor();
                                                                        Color darkColor = darkBox.getColor();
                                                                        if (!transparencyGridColors.contains(new TransparencyGridColor(null,lightColor,darkColor))) {
                                                                            gridColorChooser.setSelectedIndex(gridColorChooser.getModel().getSize()-1);
                                                                        }
                                                                    }
                                                                });
                                                                displaySettings.setTransparencyGridLightColor(lightColor);
                                                                displaySettings.setTransparencyGridDarkColor(darkColor);
                                                                previewGridPreview.repaint();
                                                                thumbnailGridPreview.repaint();
                                                            }
                                                        };
        lightBox.addChangeListener(gridColorChooserListener);
        darkBox.addChangeListener(gridColorChooserListener);
        // Each grid checkbox controls its own size radios. The color combo and both choosers stay
        // enabled while either grid is in use. Both checkbox listeners read both checkboxes, so
        // the shared controls end up correct whichever one changed.
        usePreviewGrid.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               final boolean usePreviewGridEnabled = usePreviewGrid.isSelected();
                                               final boolean useThumbnailGridEnabled = useThumbnailGrid.isSelected();
                                               displaySettings.setUsePreviewTransparencyGrid(usePreviewGridEnabled);
                                               usePreviewGridSmall.setEnabled(usePreviewGridEnabled);
                                               usePreviewGridMedium.setEnabled(usePreviewGridEnabled);
                                               usePreviewGridLarge.setEnabled(usePreviewGridEnabled);
                                               gridColorChooser.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
                                               lightBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
                                               darkBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
                                           }
                                       });
        useThumbnailGrid.addItemListener(new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 final boolean useThumbnailGridEnabled = useThumbnailGrid.isSelected();
                                                 final boolean usePreviewGridEnabled = usePreviewGrid.isSelected();
                                                 displaySettings.setUseThumbnailTransparencyGrid(useThumbnailGridEnabled);
                                                 useThumbnailGridSmall.setEnabled(useThumbnailGridEnabled);
                                                 useThumbnailGridMedium.setEnabled(useThumbnailGridEnabled);
                                                 useThumbnailGridLarge.setEnabled(useThumbnailGridEnabled);
                                                 gridColorChooser.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
                                                 lightBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
                                                 darkBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);

                                             }
                                         });
        // Applies the same enabled rules once for the loaded values, because the listeners above
        // react only to later changes.
        final boolean usePreviewGridEnabled = usePreviewGrid.isSelected();
        final boolean useThumbnailGridEnabled = useThumbnailGrid.isSelected();
        usePreviewGridSmall.setEnabled(usePreviewGridEnabled);
        usePreviewGridMedium.setEnabled(usePreviewGridEnabled);
        usePreviewGridLarge.setEnabled(usePreviewGridEnabled);
        useThumbnailGridSmall.setEnabled(useThumbnailGridEnabled);
        useThumbnailGridMedium.setEnabled(useThumbnailGridEnabled);
        useThumbnailGridLarge.setEnabled(useThumbnailGridEnabled);
        gridColorChooser.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
        lightBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);
        darkBox.setEnabled(usePreviewGridEnabled || useThumbnailGridEnabled);

        // gridRow lays out the rows. The preview checkbox is on row 0, and its swatch sits in
        // column 1, spanning rows 1 to 3 beside the three radios. The thumbnail checkbox is on row
        // 4, with its swatch on rows 5 to 7 beside its radios. The grid color combo is on row 8
        // and the custom choosers on row 9. Adding a swatch does not advance gridRow, so each
        // radio shares a row with part of a swatch.
        previewGrid.add(usePreviewGrid,new GridBagConstraints(0, gridRow++, 3, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        previewGrid.add(previewGridPreview,new GridBagConstraints(1, gridRow, 2, 3, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0, 10, 0, 10), 0,0));
        previewGrid.add(usePreviewGridSmall,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(usePreviewGridMedium,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(usePreviewGridLarge,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(useThumbnailGrid,new GridBagConstraints(0, gridRow++, 3, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        previewGrid.add(thumbnailGridPreview,new GridBagConstraints(1, gridRow, 2, 3, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0, 10, 0, 10), 0,0));
        previewGrid.add(useThumbnailGridSmall,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(useThumbnailGridMedium,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(useThumbnailGridLarge,new GridBagConstraints(0, gridRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewGrid.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.gridcolor.label")),new GridBagConstraints(0, gridRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(6, 20, 0, 0), 0,0));

        previewGrid.add(gridColorChooser,new GridBagConstraints(1, gridRow++, 2, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(6, 10, 0, 10), 0,0));

        previewGrid.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.colors.customcolors.label")),new GridBagConstraints(0, gridRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 20, 3, 0), 0,0));

        previewGrid.add(lightBox,new GridBagConstraints(1, gridRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 10, 3, 0), 0,0));
        previewGrid.add(darkBox,new GridBagConstraints(2, gridRow, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 15, 3, 0), 0,0));

        previewGrid.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,5,0,0),BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.transparencyoptions.border.label"))));

        return previewGrid;
    }

    /**
     * Builds the record info window page: how windows open for assets, keep-on-top, and audio. The
     * synchronize and merge options apply only in one-window mode, so they are enabled only while
     * that radio is selected.
     */
    private JPanel createRecordWinPanel() {
        JPanel content = new JPanel(new GridBagLayout());

        JPanel assets = new JPanel(new GridBagLayout());
        int assetsRow = 0;
        // The mode is stored as 1 for one window and 0 for multiple windows. A stored value that
        // is neither leaves both radios clear until the first click writes 0 or 1.
        final JRadioButton openOneWindow = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.assets.openonewindow.label"),displaySettings.getRecordWindowShowsOneOrAllAssets()== 1);
        final JRadioButton openMultipleWindows = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.assets.openmultiplewindows.label"),displaySettings.getRecordWindowShowsOneOrAllAssets()== 0);
        final ButtonGroup openWindowsGroup = new ButtonGroup();
        openWindowsGroup.add(openOneWindow);
        openWindowsGroup.add(openMultipleWindows);
        final JCheckBox syncToSelection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.assets.synctoselection.label",false),displaySettings.getRecordWindowSynchronize());
        final JCheckBox mergeSelection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.assets.mergerecords.label",false),displaySettings.getRecordWindowMergeSelection());


        syncToSelection.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setRecordWindowSynchronize(syncToSelection.isSelected());
                                            }
                                        });
        mergeSelection.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setRecordWindowMergeSelection(mergeSelection.isSelected());
                                           }
                                       });
        // Sync and merge start enabled only when one window is selected. The showItemsListener
        // below keeps them in step after that.
        syncToSelection.setEnabled(openOneWindow.isSelected());
        mergeSelection.setEnabled(openOneWindow.isSelected());
        // Multiple windows is placed above one window. The two dependent checkboxes follow,
        // indented 20 pixels under the one-window radio.
        assets.add(openMultipleWindows,new GridBagConstraints(0, assetsRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        assets.add(openOneWindow,new GridBagConstraints(0, assetsRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        assets.add(syncToSelection,new GridBagConstraints(0, assetsRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        assets.add(mergeSelection,new GridBagConstraints(0, assetsRow++, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 20, 0, 0), 0,0));
        assets.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.assets.border.title.label")));
        content.add(assets,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        ItemListener showItemsListener = new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 // Runs for both the deselected and the selected
                                                 // radio. The stored value is 0 only while the
                                                 // multiple-windows radio is selected, so the later
                                                 // run, for the new selection, leaves the right value
                                                 // and enabled state.
                                                 displaySettings.setRecordWindowShowsOneOrAllAssets(openMultipleWindows.isSelected()? 0 : 1);
                                                 final boolean selected = openOneWindow.isSelected();
                                                 syncToSelection.setEnabled(selected);
                                                 mergeSelection.setEnabled(selected);
                                             }
                                         };
        openOneWindow.addItemListener(showItemsListener);
        openMultipleWindows.addItemListener(showItemsListener);


        // A one-cell GridLayout lets the single checkbox fill its titled box.
        JPanel windowPosition = new JPanel(new GridLayout(1,1));
        final JCheckBox alwaysKeepOnTop = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.windowposition.keepontop.label",false),displaySettings.getRecordWindowOnTop());
        windowPosition.add(alwaysKeepOnTop);
        windowPosition.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.windowposition.border.label",false)));
        content.add(windowPosition,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));


        alwaysKeepOnTop.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setRecordWindowOnTop(alwaysKeepOnTop.isSelected());
                                            }
                                        });

        JPanel audio = new JPanel(new GridBagLayout());
        final JCheckBox autoplayFirstAudioField = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.audio.autoplayfirst.label",false),displaySettings.getRecordWindowAutoPlayFirstAudio());
        audio.add(autoplayFirstAudioField,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        // The audio settings button is added only on Mac. It is enabled according to the
        // PlatformUtils availability check just below it.
        if (OSTools.isMac()) {
            JButton audioButton = new JButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.audio.settings.label",false));
            audioButton.addActionListener(new ActionListener() {

                                              public void actionPerformed(ActionEvent e) {
                                                  final SwingWorker sw = new SwingWorker() {

                                                      // Covers the preferences window with its glass pane
                                                      // while the platform audio dialog is open. The
                                                      // dialog receives the current window audio pack. A
                                                      // null result leaves the pack untouched. Otherwise
                                                      // the existing pack is overwritten in place from the
                                                      // result's data and passed back to the setter. The
                                                      // glass pane is switched off on both paths.
                                                      public Object construct() {
                                                          userSettings.getPreferences().setGlassPaneEnabled(true);
                                                          JPack pack = displaySettings.getRecordWindowAudioSettings();
                                                          JPack result = PlatformUtils.showAudioSettingsDialog(pack);
                                                          if (result != null) {

                                                              pack.initializeFromData(result.getData());
                                                              displaySettings.setRecordWindowAudioSettings(pack);
                                                          }
                                                          userSettings.getPreferences().setGlassPaneEnabled(false);
                                                          return null;
                                                      }
                                                  };
                                                  // start() launches the worker whose construct body
                                                  // is above; the button handler itself does nothing
                                                  // else.
                                                  sw.start();
                                              }
                                          });


            audioButton.setEnabled(PlatformUtils.isQuickTimeAvailable());
            audio.add(audioButton,new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 0,0));
        }
        audio.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfowindow.audio.border.label",false)));
        content.add(audio,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        // The autoplay listener is attached after the audio group is in place. The checkbox's
        // loaded state is not written back during setup.
        autoplayFirstAudioField.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setRecordWindowAutoPlayFirstAudio(autoplayFirstAudioField.isSelected());
                                                    }
                                                });

        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));

        return content;
    }

    /**
     * Builds the record info view page, which has only an audio group. The group offers autoplay
     * of the first audio field and, on Mac, a button for the view's own audio settings pack. The
     * group sits at gridy 2 with nothing above it, and GridBagLayout collapses the empty rows, so
     * it shows at the top.
     */
    private JPanel createRecordViewPanel() {
        JPanel content = new JPanel(new GridBagLayout());

        JPanel audio = new JPanel(new GridBagLayout());
        
        // Reads and writes the record view variants of the autoplay and audio settings, separate
        // from the record window ones.
        final JCheckBox autoplayFirstAudioField = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfoview.audio.autoplayfirst.label",false),displaySettings.getRecordViewAutoPlayFirstAudio());
        audio.add(autoplayFirstAudioField,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        if (OSTools.isMac()) {

            JButton audioButton = new JButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfoview.audio.settings.label",false));
            audioButton.addActionListener(new ActionListener() {

                                              public void actionPerformed(ActionEvent e) {
                                                  final SwingWorker sw = new SwingWorker() {

                                                      public Object construct() {
                                                          // Same glass pane and dialog sequence as the window
                                                          // page, but it edits and stores the record view
                                                          // audio pack.
                                                          userSettings.getPreferences().setGlassPaneEnabled(true);
                                                          JPack pack = displaySettings.getRecordViewAudioSettings();
                                                          JPack result = PlatformUtils.showAudioSettingsDialog(pack);
                                                          if (result != null) {

                                                              pack.initializeFromData(result.getData());
                                                              displaySettings.setRecordViewAudioSettings(pack);
                                                          }
                                                          userSettings.getPreferences().setGlassPaneEnabled(false);
                                                          return null;
                                                      }
                                                  };
                                                  sw.start();
                                              }
                                          });


            audioButton.setEnabled(PlatformUtils.isQuickTimeAvailable());
            audio.add(audioButton,new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 0,0));
        }
        audio.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.recordinfoview.audio.border.label",false)));
        content.add(audio,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        autoplayFirstAudioField.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setRecordViewAutoPlayFirstAudio(autoplayFirstAudioField.isSelected());
                                                    }
                                                });

        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));
        return content;
    }

    /**
     * Builds the category info window page with the same three groups as the record window page.
     * Every setting goes to the category window fields, including the category audio settings
     * pack.
     */
    private JPanel createCategoryPanel() {
        JPanel content = new JPanel(new GridBagLayout());

        JPanel categories = new JPanel(new GridBagLayout());
        int categoriesRow = 0;
        // As on the record window page, 1 means one window and 0 means multiple windows. Any other
        // stored value leaves both radios clear.
        final JRadioButton openOneWindow = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.categories.openonewindow.label"),displaySettings.getCategoryWindowShowsOneOrAllAssets()== 1);
        final JRadioButton openMultipleWindows = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.categories.openmultiplewindows.label"),displaySettings.getCategoryWindowShowsOneOrAllAssets()== 0);
        final ButtonGroup categoriesInWin = new ButtonGroup();
        categoriesInWin.add(openOneWindow);
        categoriesInWin.add(openMultipleWindows);
        final JCheckBox syncToSelection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.categories.synctoselection.label",false),displaySettings.getCategoryWindowSynchronize());
        final JCheckBox mergeSelection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.categories.mergecategories.label",false),displaySettings.getCategoryWindowMergeSelection());


        syncToSelection.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setCategoryWindowSynchronize(syncToSelection.isSelected());
                                            }
                                        });
        mergeSelection.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setCategoryWindowMergeSelection(mergeSelection.isSelected());
                                           }
                                       });
        // Sync and merge start enabled only in one-window mode, and the showItemsListener below
        // keeps them in step.
        syncToSelection.setEnabled(openOneWindow.isSelected());
        mergeSelection.setEnabled(openOneWindow.isSelected());
        categories.add(openMultipleWindows,new GridBagConstraints(0, categoriesRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        categories.add(openOneWindow,new GridBagConstraints(0, categoriesRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        categories.add(syncToSelection,new GridBagConstraints(0, categoriesRow++, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        categories.add(mergeSelection,new GridBagConstraints(0, categoriesRow++, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 20, 0, 0), 0,0));
        categories.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.categories.border.title.label")));
        content.add(categories,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        ItemListener showItemsListener = new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 // Derives the stored value from the multiple-windows
                                                 // radio alone. The later event of a switch, for the
                                                 // new selection, leaves 0 or 1 and the matching
                                                 // enabled state of sync and merge.
                                                 displaySettings.setCategoryWindowShowsOneOrAllAssets(openMultipleWindows.isSelected()? 0 : 1);
                                                 final boolean selected = openOneWindow.isSelected();
                                                 syncToSelection.setEnabled(selected);
                                                 mergeSelection.setEnabled(selected);
                                             }
                                         };
        openOneWindow.addItemListener(showItemsListener);
        openMultipleWindows.addItemListener(showItemsListener);


        JPanel windowPosition = new JPanel(new GridLayout(1,1));
        final JCheckBox alwaysKeepOnTop = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.windowposition.keepontop.label",false),displaySettings.getCategoryWindowOnTop());
        windowPosition.add(alwaysKeepOnTop);
        windowPosition.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.windowposition.border.label",false)));
        content.add(windowPosition,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));


        alwaysKeepOnTop.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setCategoryWindowOnTop(alwaysKeepOnTop.isSelected());
                                            }
                                        });

        JPanel audio = new JPanel(new GridBagLayout());
        final JCheckBox autoplayFirstAudioField = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.audio.autoplayfirst.label",false),displaySettings.getCategoryAutoPlayFirstAudio());
        audio.add(autoplayFirstAudioField,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        // As on the record pages, the audio settings button exists only on Mac and is enabled
        // according to the PlatformUtils availability check.
        if (OSTools.isMac()) {
            JButton audioButton = new JButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.audio.settings.label",false));
            audioButton.addActionListener(new ActionListener() {

                                              public void actionPerformed(ActionEvent e) {
                                                  final SwingWorker sw = new SwingWorker() {

                                                      public Object construct() {
                                                          // Dims the preferences window, opens the audio
                                                          // dialog on the category audio pack, and copies a
                                                          // non-null result into that pack before storing it.
                                                          // The glass pane is switched off whether or not a
                                                          // result came back.
                                                          userSettings.getPreferences().setGlassPaneEnabled(true);
                                                          JPack pack = displaySettings.getCategoryAudioSettings();
                                                          JPack result = PlatformUtils.showAudioSettingsDialog(pack);
                                                          if (result != null) {

                                                              pack.initializeFromData(result.getData());
                                                              displaySettings.setCategoryAudioSettings(pack);
                                                          }
                                                          userSettings.getPreferences().setGlassPaneEnabled(false);
                                                          return null;
                                                      }
                                                  };
                                                  sw.start();
                                              }
                                          });


            audioButton.setEnabled(PlatformUtils.isQuickTimeAvailable());
            audio.add(audioButton,new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 0,0));
        }
        audio.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.categoryinfowindow.audio.border.label",false)));
        content.add(audio,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        autoplayFirstAudioField.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setCategoryAutoPlayFirstAudio(autoplayFirstAudioField.isSelected());
                                                    }
                                                });

        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));

        return content;
    }

    /**
     * Builds the preview window page from four stacked groups: window mode, image size, navigation
     * and general preview options. Image size codes are 0 original, 1 fit image, 2 other pixel
     * size, 3 fit width and 4 fit height. Each fit mode has its own enlarge and reduce checkboxes,
     * enabled only while that mode is selected.
     */
    private JPanel createPreviewWindowPanel() {
        JPanel content = new JPanel(new GridBagLayout());
        JPanel previewWindowSize = new JPanel(new GridBagLayout());

        // Mode 0 is full screen and 1 is window. The always-on-top box applies only to window mode
        // and is disabled otherwise.
        final JRadioButton fullScreen = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewwindowsize.fullscreen.label"),displaySettings.getPreviewWindowSize() == 0);
        final JRadioButton windowButton = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewwindowsize.window.label"),displaySettings.getPreviewWindowSize() == 1);
        final JCheckBox windowAlwaysOnTop = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewwindowsize.window.alwaysontop.label"),displaySettings.getPreviewWindowStayOnTop());
        windowAlwaysOnTop.setEnabled(windowButton.isSelected());
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(fullScreen);
        buttonGroup.add(windowButton);
        // Shared by both radios and the on-top checkbox. A change to any of them rewrites the
        // mode, the on-top flag and the checkbox's enabled state together. Disabling the checkbox
        // does not clear its checked state, and that state is still stored.
        ItemListener previewWindowModeListener = new ItemListener() {

                                        public void itemStateChanged(ItemEvent e) {
                                            int selected = 0;
                                            if (windowButton.isSelected()) {
                                                selected = 1;
                                            }
                                            displaySettings.setPreviewWindowSize(selected);
                                            displaySettings.setPreviewWindowStayOnTop(windowAlwaysOnTop.isSelected());
                                            windowAlwaysOnTop.setEnabled(windowButton.isSelected());
                                        }
                                    };

        fullScreen.addItemListener(previewWindowModeListener);
        windowButton.addItemListener(previewWindowModeListener);
        windowAlwaysOnTop.addItemListener(previewWindowModeListener);

        previewWindowSize.add(fullScreen,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        previewWindowSize.add(windowButton,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        previewWindowSize.add(windowAlwaysOnTop,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 20, 0, 0), 0,0));
        previewWindowSize.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewwindowmode.border.label")));
        content.add(previewWindowSize,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));

        // image size

        JPanel previewImageSize = new JPanel(new GridLayout(11,1));
        // The grid above has exactly eleven rows, matching the eleven components added further
        // down. With the row count fixed, a twelfth component would make GridLayout add a second
        // column.
        final JRadioButton originalSize = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.original.label",false),displaySettings.getPreviewImageSize() == 0);
        final JRadioButton fitImage = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitimage.label",false),displaySettings.getPreviewImageSize() == 1);

        final JCheckBox fitImageEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitImage());
        fitImageEnlarge.setEnabled(fitImage.isSelected());
        fitImageEnlarge.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setEnlargeSmallerFitImage(fitImageEnlarge.isSelected());
                                            }
                                        });
        final JCheckBox fitImageReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitImage());
        fitImageReduce.setEnabled(fitImage.isSelected());
        fitImageReduce.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setReduceBiggerFitImage(fitImageReduce.isSelected());
                                           }
                                       });

        // Each indent panel gives its checkbox a 20-pixel empty left border, so the option lines
        // up under its radio inside the single-column grid.
        JPanel fitImageEnlargeIndent = new JPanel(new BorderLayout());
        fitImageEnlargeIndent.add(fitImageEnlarge,BorderLayout.CENTER);
        fitImageEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitImageReduceIndent = new JPanel(new BorderLayout());
        fitImageReduceIndent.add(fitImageReduce,BorderLayout.CENTER);
        fitImageReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));




        final JRadioButton fitWidth = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitwidth.label",false),displaySettings.getPreviewImageSize() == 3);
        final JCheckBox fitWidthEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitWidth());
        fitWidthEnlarge.setEnabled(fitWidth.isSelected());
        fitWidthEnlarge.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setEnlargeSmallerFitWidth(fitWidthEnlarge.isSelected());
                                            }
                                        });
        final JCheckBox fitWidthReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitWidth());
        fitWidthReduce.setEnabled(fitWidth.isSelected());
        fitWidthReduce.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setReduceBiggerFitWidth(fitWidthReduce.isSelected());
                                           }
                                       });

        JPanel fitWidthEnlargeIndent = new JPanel(new BorderLayout());
        fitWidthEnlargeIndent.add(fitWidthEnlarge,BorderLayout.CENTER);
        fitWidthEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitWidthReduceIndent = new JPanel(new BorderLayout());
        fitWidthReduceIndent.add(fitWidthReduce,BorderLayout.CENTER);
        fitWidthReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));


        final JRadioButton fitHeight = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitheight.label",false),displaySettings.getPreviewImageSize() == 4);
        final JCheckBox fitHeightEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitHeight());
        fitHeightEnlarge.setEnabled(fitHeight.isSelected());
        fitHeightEnlarge.addItemListener(new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 displaySettings.setEnlargeSmallerFitHeight(fitHeightEnlarge.isSelected());
                                             }
                                         });
        final JCheckBox fitHeightReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitHeight());
        fitHeightReduce.setEnabled(fitHeight.isSelected());
        fitHeightReduce.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setReduceBiggerFitHeight(fitHeightReduce.isSelected());
                                            }
                                        });

        JPanel fitHeightEnlargeIndent = new JPanel(new BorderLayout());
        fitHeightEnlargeIndent.add(fitHeightEnlarge,BorderLayout.CENTER);
        fitHeightEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitHeightReduceIndent = new JPanel(new BorderLayout());
        fitHeightReduceIndent.add(fitHeightReduce,BorderLayout.CENTER);
        fitHeightReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        final JRadioButton otherPixelSize = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.other.label",false),displaySettings.getPreviewImageSize() == 2);

        ButtonGroup buttonGroupImage = new ButtonGroup();
        buttonGroupImage.add(originalSize);
        buttonGroupImage.add(fitImage);
        buttonGroupImage.add(fitWidth);
        buttonGroupImage.add(fitHeight);
        buttonGroupImage.add(otherPixelSize);
        // Checks the radios in a fixed order and falls back to 0, original size, when none of the
        // others is selected. It runs for both the deselected and the selected radio. The later
        // run, for the new selection, sets the stored code and leaves only the matching mode's two
        // checkboxes enabled. For example, selecting fit width stores 3 and enables only the fit
        // width pair.
        ItemListener imageSizeListener = new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 int selected = 0;
                                                 if (fitImage.isSelected()) {
                                                     selected = 1;
                                                 }
                                                 else if (otherPixelSize.isSelected()) {
                                                     selected = 2;
                                                 }
                                                 else if (fitWidth.isSelected()) {
                                                     selected = 3;
                                                 }
                                                 else if (fitHeight.isSelected()) {
                                                     selected = 4;
                                                 }
                                                 displaySettings.setPreviewImageSize(selected);
                                                 fitImageEnlarge.setEnabled(selected == 1);
                                                 fitImageReduce.setEnabled(selected == 1);
                                                 fitWidthEnlarge.setEnabled(selected == 3);
                                                 fitWidthReduce.setEnabled(selected == 3);
                                                 fitHeightEnlarge.setEnabled(selected == 4);
                                                 fitHeightReduce.setEnabled(selected == 4);
                                             }
                                         };

        originalSize.addItemListener(imageSizeListener);
        fitImage.addItemListener(imageSizeListener);
        fitWidth.addItemListener(imageSizeListener);
        fitHeight.addItemListener(imageSizeListener);
        otherPixelSize.addItemListener(imageSizeListener);
        JPanel otherPixelSizePanel = new JPanel(new GridBagLayout());

        JPanel otherPixelSizePanelContainer = new JPanel(new BorderLayout());
        otherPixelSizePanelContainer.add(otherPixelSizePanel,BorderLayout.WEST);

        otherPixelSizePanel.add(otherPixelSize,new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        // The other pixel size field is registered under PREVIEW_IMAGE_SIZE_OTHER, so its value is
        // copied into the pack only by prepareToSavePack. It is editable and enabled only while
        // the other radio is selected.
        final JFormattedTextField otherPixelSizeTextField = new JFormattedTextField(INTEGER_FORMAT_INSTANCE);
        otherPixelSizeTextField.setValue(displaySettings.getPreviewImageSizeOther());
        otherPixelSizeTextField.setColumns(6);
        otherPixelSizePanel.add(otherPixelSizeTextField,new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
        otherPixelSizePanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.other.pixels.label",false)),new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
        textfieldRegistry.put(UserSettingsDisplayPack.PREVIEW_IMAGE_SIZE_OTHER,otherPixelSizeTextField);
        otherPixelSize.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               otherPixelSizeTextField.setEditable(otherPixelSize.isSelected());
                                               otherPixelSizeTextField.setEnabled(otherPixelSize.isSelected());
                                           }
                                       });
        // Applies editable and enabled once for the loaded mode, since the listener above reacts
        // only to later radio changes.
        otherPixelSizeTextField.setEditable(otherPixelSize.isSelected());
        otherPixelSizeTextField.setEnabled(otherPixelSize.isSelected());
        // The order of these adds is the visual row order: original, fit image with its two
        // options, fit width with two, fit height with two, then the other size row.
        previewImageSize.add(originalSize);
        previewImageSize.add(fitImage);
        previewImageSize.add(fitImageEnlargeIndent);
        previewImageSize.add(fitImageReduceIndent);
        previewImageSize.add(fitWidth);
        previewImageSize.add(fitWidthEnlargeIndent);
        previewImageSize.add(fitWidthReduceIndent);
        previewImageSize.add(fitHeight);
        previewImageSize.add(fitHeightEnlargeIndent);
        previewImageSize.add(fitHeightReduceIndent);
        previewImageSize.add(otherPixelSizePanelContainer);
        previewImageSize.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.border.label",false)));
        content.add(previewImageSize,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        //Navigation Panel

        JPanel previewNavigationPanel = new JPanel(new GridLayout(2,1));

        // The navigation labels differ by platform, chosen with OSTools.isWin. The mode is 0 for
        // records and 1 for pages, and each radio starts selected only when the stored value
        // matches.
        JRadioButton recordNavigationButton = new JRadioButton(OSTools.isWin()? bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.records.win.label"):bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.records.mac.label") ,displaySettings.getPreviewWindowNavigationMode() == 0);
        JRadioButton pageNavigationButton = new JRadioButton(OSTools.isWin()? bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.pages.win.label"):bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.pages.mac.label") ,displaySettings.getPreviewWindowNavigationMode() == 1);
        previewNavigationPanel.add(recordNavigationButton);
        previewNavigationPanel.add(pageNavigationButton);
        ButtonGroup buttonGroupNavigation = new ButtonGroup();
        buttonGroupNavigation .add(pageNavigationButton);
        buttonGroupNavigation .add(recordNavigationButton);




        previewNavigationPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.border.label")));
        ItemListener listenerNavigation = new ItemListener() {

                                              public void itemStateChanged(ItemEvent e) {

                                                  // The value is derived from the pages radio alone.
                                                  // The later event of a switch leaves 1 when pages is
                                                  // chosen and 0 when records is chosen.
                                                  displaySettings.setPreviewWindowNavigationMode(pageNavigationButton.isSelected() ? 1 : 0);

                                              }
                                          };

        recordNavigationButton.addItemListener(listenerNavigation);
        pageNavigationButton.addItemListener(listenerNavigation);
        content.add(previewNavigationPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        //Preview Settings


        JPanel previewSettings = new JPanel(new GridLayout(3,1));
        // Three checkboxes fill the three rows of the grid above: autoplay, hide the toolbar in
        // full screen, and show errors. Each writes its own preview window flag.
        final JCheckBox autoplayFirstAudioField = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewwindow.audio.autoplayannotation.label",false),displaySettings.getPreviewWindowAutoPlayFirstAudio());
        previewSettings.add(autoplayFirstAudioField);
        autoplayFirstAudioField.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setPreviewWindowAutoPlayFirstAudio(autoplayFirstAudioField.isSelected());
                                                    }
                                                });
        final JCheckBox hideToolbarInFullscreen = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsettings.hidetoolbarinfullscreen.label",false),displaySettings.hideToolbarInFullscreen());
        hideToolbarInFullscreen.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setHideToolbarInFullscreen(hideToolbarInFullscreen.isSelected());
                                                    }
                                                });
        previewSettings.add(hideToolbarInFullscreen);
        final JCheckBox showErrorMessage = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsettings.showerror.view.label"),displaySettings.showErrorMessagePreviewWindow());
        showErrorMessage.addItemListener(new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 displaySettings.setShowErrorMessagePreviewWindow(showErrorMessage.isSelected());
                                             }
                                         });
        previewSettings.add(showErrorMessage);

        previewSettings.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsettings.border.label",false)));
        content.add(previewSettings,new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));

        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));
        return content;
    }


    /**
     * Builds the preview view page. It is like the preview window page, but has preview size
     * fields at the top and one more image size mode, 5, which uses a predefined small, medium or
     * large size from a combo. Everything is stored in the PreviewView variants in the pack.
     */
    private JPanel createPreviewViewPanel() {

        JPanel content = new JPanel(new GridBagLayout());

        JPanel previewSizesContainer = new JPanel(new BorderLayout());
        // preview sizes

        JPanel previewSizes = new JPanel(new GridBagLayout());

        // These rows reuse the thumbnail row builder with the preview size ids. Their fields land
        // in textfieldRegistry and are saved by prepareToSavePack, like the thumbnail sizes.
        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.PREVIEW_SIZE_SMALL, bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.small.label",false),displaySettings.getPreviewViewSizeSmall()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.small.pixels.label",false),previewSizes,0);

        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.PREVIEW_SIZE_MEDIUM, bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.medium.label",false),displaySettings.getPreviewViewSizeMedium()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.medium.pixels.label",false),previewSizes,1);
        createThumbnailSizeSinglePanel(UserSettingsDisplayPack.PREVIEW_SIZE_LARGE,  bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.large.label",false),displaySettings.getPreviewViewSizeLarge()  ,bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.large.pixels.label",false),previewSizes,2);

        previewSizesContainer.add(previewSizes,BorderLayout.WEST);
        previewSizesContainer.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsizes.bordertitle.label",false)));



        content.add(previewSizesContainer,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));


        // Twelve rows, one for each of the twelve components added below. Here the predefined-size
        // row comes first.
        JPanel previewImageSize = new JPanel(new GridLayout(12,1));



        final JRadioButton usePredefinedSize = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.usepredefined.label",false),displaySettings.getPreviewViewImageSize() == 5);
        final JPanel predefinedPanel = new JPanel(new GridBagLayout());
        // The selected index of this combo, 0 to 2, is the value stored as the predefined image
        // size.
        final JComboBox imageSizeChooser = new JComboBox(new Object[] {bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.small.label",false),
                                                                       bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.medium.label",false),
                                                                       bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.large.label",false)});

        imageSizeChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Reacts only to SELECTED events. A change therefore writes once, with the index
                // of the new item, and the DESELECTED event for the old item is ignored.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    displaySettings.setPredefinedImageSize(imageSizeChooser.getSelectedIndex());
                }
            }
        });
        // The stored index is applied after the listener is attached, so a selection change here
        // writes the same index back. setSelectedIndex throws for an index at or past the item
        // count, or below -1, and the catch then shows the first entry. An index of -1 is accepted
        // and leaves nothing selected.
        try {
            int imageSize = displaySettings.getPredefinedImageSize();
            imageSizeChooser.setSelectedIndex(imageSize);

        } catch (Exception e) {
            //invalid value set in prefs...
            //set to small
            imageSizeChooser.setSelectedIndex(0);
        }
        predefinedPanel.add(usePredefinedSize,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        predefinedPanel.add(imageSizeChooser,new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 15, 0, 10), 0,0));
        // The combo is usable only in mode 5. The image size listener below switches it together
        // with the fit checkboxes.
        imageSizeChooser.setEnabled(usePredefinedSize.isSelected());
        final JRadioButton originalSize = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.original.label",false),displaySettings.getPreviewViewImageSize() == 0);
        final JRadioButton fitImage = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitimage.label",false),displaySettings.getPreviewViewImageSize() == 1);

        final JCheckBox fitImageEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitImagePreviewView());
        fitImageEnlarge.setEnabled(fitImage.isSelected());
        fitImageEnlarge.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setEnlargeSmallerFitImagePreviewView(fitImageEnlarge.isSelected());
                                            }
                                        });
        final JCheckBox fitImageReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitImagePreviewView());
        fitImageReduce.setEnabled(fitImage.isSelected());
        fitImageReduce.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setReduceBiggerFitImagePreviewView(fitImageReduce.isSelected());
                                           }
                                       });

        JPanel fitImageEnlargeIndent = new JPanel(new BorderLayout());
        fitImageEnlargeIndent.add(fitImageEnlarge,BorderLayout.CENTER);
        fitImageEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitImageReduceIndent = new JPanel(new BorderLayout());
        fitImageReduceIndent.add(fitImageReduce,BorderLayout.CENTER);
        fitImageReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));




        final JRadioButton fitWidth = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitwidth.label",false),displaySettings.getPreviewViewImageSize() == 3);
        final JCheckBox fitWidthEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitWidthPreviewView());
        fitWidthEnlarge.setEnabled(fitWidth.isSelected());
        fitWidthEnlarge.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setEnlargeSmallerFitWidthPreviewView(fitWidthEnlarge.isSelected());
                                            }
                                        });
        final JCheckBox fitWidthReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitWidthPreviewView());
        fitWidthReduce.setEnabled(fitWidth.isSelected());
        fitWidthReduce.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               displaySettings.setReduceBiggerFitWidthPreviewView(fitWidthReduce.isSelected());
                                           }
                                       });

        JPanel fitWidthEnlargeIndent = new JPanel(new BorderLayout());
        fitWidthEnlargeIndent.add(fitWidthEnlarge,BorderLayout.CENTER);
        fitWidthEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitWidthReduceIndent = new JPanel(new BorderLayout());
        fitWidthReduceIndent.add(fitWidthReduce,BorderLayout.CENTER);
        fitWidthReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));


        final JRadioButton fitHeight = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.fitheight.label",false),displaySettings.getPreviewViewImageSize() == 4);
        final JCheckBox fitHeightEnlarge = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.enlargesmaller.label",false),displaySettings.enlargeSmallerFitHeightPreviewView());
        fitHeightEnlarge.setEnabled(fitHeight.isSelected());
        fitHeightEnlarge.addItemListener(new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 displaySettings.setEnlargeSmallerFitHeightPreviewView(fitHeightEnlarge.isSelected());
                                             }
                                         });
        final JCheckBox fitHeightReduce = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.reducebigger.label",false),displaySettings.reduceBiggerFitHeightPreviewView());
        fitHeightReduce.setEnabled(fitHeight.isSelected());
        fitHeightReduce.addItemListener(new ItemListener() {

                                            public void itemStateChanged(ItemEvent e) {
                                                displaySettings.setReduceBiggerFitHeightPreviewView(fitHeightReduce.isSelected());
                                            }
                                        });

        JPanel fitHeightEnlargeIndent = new JPanel(new BorderLayout());
        fitHeightEnlargeIndent.add(fitHeightEnlarge,BorderLayout.CENTER);
        fitHeightEnlargeIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        JPanel fitHeightReduceIndent = new JPanel(new BorderLayout());
        fitHeightReduceIndent.add(fitHeightReduce,BorderLayout.CENTER);
        fitHeightReduceIndent.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));

        final JRadioButton otherPixelSize = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.other.label",false),displaySettings.getPreviewViewImageSize() == 2);

        ButtonGroup buttonGroupImage = new ButtonGroup();
        buttonGroupImage.add(usePredefinedSize);
        buttonGroupImage.add(originalSize);
        buttonGroupImage.add(fitImage);
        buttonGroupImage.add(fitWidth);
        buttonGroupImage.add(fitHeight);
        buttonGroupImage.add(otherPixelSize);
        // Works like the preview window listener, with usePredefinedSize checked last as code 5.
        // Besides the fit checkboxes, the final run also enables the size combo only for code 5.
        ItemListener imageSizeListener = new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 int selected = 0;
                                                 if (fitImage.isSelected()) {
                                                     selected = 1;
                                                 }
                                                 else if (otherPixelSize.isSelected()) {
                                                     selected = 2;
                                                 }
                                                 else if (fitWidth.isSelected()) {
                                                     selected = 3;
                                                 }
                                                 else if (fitHeight.isSelected()) {
                                                     selected = 4;
                                                 }
                                                 else if (usePredefinedSize.isSelected()) {
                                                     selected = 5;
                                                 }
                                                 displaySettings.setPreviewViewImageSize(selected);
                                                 fitImageEnlarge.setEnabled(selected == 1);
                                                 fitImageReduce.setEnabled(selected == 1);
                                                 fitWidthEnlarge.setEnabled(selected == 3);
                                                 fitWidthReduce.setEnabled(selected == 3);
                                                 fitHeightEnlarge.setEnabled(selected == 4);
                                                 fitHeightReduce.setEnabled(selected == 4);
                                                 imageSizeChooser.setEnabled(selected == 5);
                                             }
                                         };
        usePredefinedSize.addItemListener(imageSizeListener);
        originalSize.addItemListener(imageSizeListener);
        fitImage.addItemListener(imageSizeListener);
        fitWidth.addItemListener(imageSizeListener);
        fitHeight.addItemListener(imageSizeListener);
        otherPixelSize.addItemListener(imageSizeListener);
        JPanel otherPixelSizePanel = new JPanel(new GridBagLayout());

        JPanel otherPixelSizePanelContainer = new JPanel(new BorderLayout());
        otherPixelSizePanelContainer.add(otherPixelSizePanel,BorderLayout.WEST);

        otherPixelSizePanel.add(otherPixelSize,new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0,0));
        // Registered under PREVIEW_IMAGE_SIZE_OTHER_PREVIEW_VIEW, separate from the preview
        // window's field, so each page keeps its own other pixel size.
        final JFormattedTextField otherPixelSizeTextField = new JFormattedTextField(INTEGER_FORMAT_INSTANCE);
        otherPixelSizeTextField.setValue(displaySettings.getPreviewImageSizeOtherPreviewView());
        otherPixelSizeTextField.setColumns(6);
        otherPixelSizePanel.add(otherPixelSizeTextField,new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
        otherPixelSizePanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.other.pixels.label",false)),new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
        textfieldRegistry.put(UserSettingsDisplayPack.PREVIEW_IMAGE_SIZE_OTHER_PREVIEW_VIEW,otherPixelSizeTextField);
        otherPixelSize.addItemListener(new ItemListener() {

                                           public void itemStateChanged(ItemEvent e) {
                                               otherPixelSizeTextField.setEditable(otherPixelSize.isSelected());
                                               otherPixelSizeTextField.setEnabled(otherPixelSize.isSelected());
                                           }
                                       });
        otherPixelSizeTextField.setEditable(otherPixelSize.isSelected());
        otherPixelSizeTextField.setEnabled(otherPixelSize.isSelected());
        previewImageSize.add(predefinedPanel);
        previewImageSize.add(originalSize);
        previewImageSize.add(fitImage);
        previewImageSize.add(fitImageEnlargeIndent);
        previewImageSize.add(fitImageReduceIndent);
        previewImageSize.add(fitWidth);
        previewImageSize.add(fitWidthEnlargeIndent);
        previewImageSize.add(fitWidthReduceIndent);
        previewImageSize.add(fitHeight);
        previewImageSize.add(fitHeightEnlargeIndent);
        previewImageSize.add(fitHeightReduceIndent);
        previewImageSize.add(otherPixelSizePanelContainer);
        previewImageSize.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewimagesize.border.label",false)));
        content.add(previewImageSize,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        //Navigation Panel

        JPanel previewNavigationPanel = new JPanel(new GridLayout(2,1));

        // Same navigation choice as the preview window, stored in the preview view's navigation
        // mode: 0 for records, 1 for pages.
        JRadioButton recordNavigationButton = new JRadioButton(OSTools.isWin()? bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.records.win.label"):bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.records.mac.label") ,displaySettings.getPreviewViewNavigationMode() == 0);
        JRadioButton pageNavigationButton = new JRadioButton(OSTools.isWin()? bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.pages.win.label"):bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.pages.mac.label") ,displaySettings.getPreviewViewNavigationMode() == 1);
        previewNavigationPanel.add(recordNavigationButton);
        previewNavigationPanel.add(pageNavigationButton);
        ButtonGroup buttonGroupNavigation = new ButtonGroup();
        buttonGroupNavigation .add(pageNavigationButton);
        buttonGroupNavigation .add(recordNavigationButton);




        previewNavigationPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.navigation.border.label")));
        ItemListener listenerNavigation = new ItemListener() {

                                              public void itemStateChanged(ItemEvent e) {

                                                  displaySettings.setPreviewViewNavigationMode(pageNavigationButton.isSelected() ? 1 : 0);

                                              }
                                          };

        recordNavigationButton.addItemListener(listenerNavigation);
        pageNavigationButton.addItemListener(listenerNavigation);
        content.add(previewNavigationPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));
        //Preview Settings


        JPanel previewSettings = new JPanel(new GridLayout(2,1));
        // The grid above has two rows, for the autoplay and error checkboxes. This page has no
        // full-screen toolbar option.
        final JCheckBox autoplayFirstAudioField = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewview.audio.autoplayannotation.label",false),displaySettings.getPreviewViewAutoPlayFirstAudio());
        previewSettings.add(autoplayFirstAudioField);
        autoplayFirstAudioField.addItemListener(new ItemListener() {

                                                    public void itemStateChanged(ItemEvent e) {
                                                        displaySettings.setPreviewViewAutoPlayFirstAudio(autoplayFirstAudioField.isSelected());
                                                    }
                                                });
        final JCheckBox showErrorMessage = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsettings.showerror.view.label"),displaySettings.showErrorMessagePreviewView());
        showErrorMessage.addItemListener(new ItemListener() {

                                             public void itemStateChanged(ItemEvent e) {
                                                 displaySettings.setShowErrorMessagePreviewView(showErrorMessage.isSelected());
                                             }
                                         });
        previewSettings.add(showErrorMessage);

        previewSettings.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.display.previewsettings.border.label",false)));
        content.add(previewSettings,new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0,0));


        content.setBorder(BorderFactory.createEmptyBorder(0, 5,0, 0));
        return content;

    }

    /**
     * Adds one row to the panel at gridy y: the name label in column 0, a five-column integer
     * field in column 1 with a 10-pixel gap, and the suffix label in column 2. sizeValue only sets
     * what the field first shows. The field is registered under id so that prepareToSavePack can
     * copy the edited value to that option.
     */
    private void createThumbnailSizeSinglePanel(int id, String name, int sizeValue, String labelSuffix, JPanel panel, int y) {
        panel.add(new JLabel(name),new GridBagConstraints(0, y, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
        final JFormattedTextField textfield = new JFormattedTextField(INTEGER_FORMAT_INSTANCE);
        textfield.setValue(sizeValue);
        textfield.setColumns(5);
        textfieldRegistry.put(id,textfield);
        panel.add(textfield,new GridBagConstraints(1, y, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 10, 0, 0), 0,0));
        panel.add(new JLabel(labelSuffix),new GridBagConstraints(2, y, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0,0));
    }

    /**
     * Removes this panel's direct children, the scroll pane and the content area. The registered
     * panels and textfieldRegistry keep their references.
     */
    public void destroy() {
        this.removeAll();
    }

    /**
     * For each registered field, commitEdit first turns the typed text into the field's value.
     * Text that does not parse throws ParseException, which is dropped, so the field's last valid
     * value is the one saved. A null value is skipped and leaves that option in the pack as it
     * was. Otherwise the number is narrowed with intValue and its sign dropped, so typing "-120"
     * stores 120.
     */
    public void prepareToSavePack() {
        for (Map.Entry<Integer,JFormattedTextField> entry : textfieldRegistry.entrySet()) {
            Integer key = entry.getKey();
            JFormattedTextField comp = entry.getValue();
            try {
                comp.commitEdit();
            } catch (ParseException e) {
                //ignore it
            }
            Number integerValue = (Number)comp.getValue();
            if (integerValue != null) {
                displaySettings.setPlainOption(key, Math.abs(integerValue.intValue()));
            }
        }
    }



    /**
     * A named light/dark color pair for the grid color combo. toString returns the name, which is
     * what the combo displays. equals and hashCode use only the two colors, so a probe built with
     * a null name finds a preset by its colors.
     */
    private static class TransparencyGridColor {
        private Color lightColor;
        private Color darkColor;
        private String name;


        /**
         * Null colors mark the Custom entry. The combo listener checks getLightColor for null to
         * tell Custom apart from a preset.
         */
        public TransparencyGridColor(String name, Color lightColor, Color darkColor) {
            this.darkColor = darkColor;
            this.lightColor = lightColor;
            this.name = name;
        }


        public Color getDarkColor() {
            return darkColor;
        }

        public Color getLightColor() {
            return lightColor;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // Compares both colors in a null-safe way and ignores the name. Two entries whose
            // colors are both null are equal, so the Custom entry equals any other all-null pair.
            // Because of the getClass check, only objects of exactly this class can be equal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TransparencyGridColor that = (TransparencyGridColor) o;

            if (darkColor != null ? !darkColor.equals(that.darkColor) : that.darkColor != null) return false;
            if (lightColor != null ? !lightColor.equals(that.lightColor) : that.lightColor != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the two color hashes with the usual multiplier of 31 and uses 0 for a null
            // color. Like equals, it ignores the name, so equal entries always hash alike.
            int result = lightColor != null ? lightColor.hashCode() : 0;
            result = 31 * result + (darkColor != null ? darkColor.hashCode() : 0);
            return result;
        }
    }
}
