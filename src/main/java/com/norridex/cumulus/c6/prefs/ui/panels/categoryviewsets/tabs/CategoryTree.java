/*
 * Builds the options form for a category tree and edits the given CategoryViewSet in place: each
 * control is filled from the view set, and its listener writes back on every change. The form
 * covers background and font, counting of records, restriction to chosen master categories,
 * auto-switching, and language options. The background colour chooser feeds its colour into the
 * font chooser's preview. One collator-sorted map of master-category names supplies both the
 * restriction check boxes and the auto-switch combo box. The language check boxes are shown only
 * on a remote connection.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.ColorChooser;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.EmbeddedFontChooser;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.FontChooser;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.categoryviewsets.ContentPanel;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CategoryTree extends JPanel {

    private static final BundleHelper bundleHelper =
            BundleHelper.getInstance(CategoryTree.class.getClassLoader(), "preferences");
    private ContentPanel contentPanel;
    private CategoryViewSet categoryViewSet;

    public CategoryTree(ContentPanel contentPanel, CategoryViewSet categoryViewSet) {
        this.contentPanel = contentPanel;
        this.categoryViewSet = categoryViewSet;

        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        Preferences preferences = contentPanel.getCategoryViewSets().getPreferences();

        // outer panel
        JPanel content = new JPanel(new GridBagLayout());
        // Outer grid row counter, advanced with row++ after each row is filled, so the colour
        // takes row 0 and the font row 1.
        int row;

        // bg-color
        row = 0;
        content.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.backgroundcolor.label")),
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Stored as an int RGB value; new Color(int) uses only the low 24 bits and makes the
        // colour fully opaque.
        final int backgroundColor = categoryViewSet.getBackgroundColor();
        final ColorChooser colorChooser = new ColorChooser(new Color(backgroundColor), bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.backgroundcolor.popup.title.label"));
        content.add(colorChooser,
                new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

        // fonts
        content.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.font.title.label")),
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        final FontDetail fontField = categoryViewSet.getFont();
        // AWT fonts only know bold and italic, so the stored style is masked to those bits here.
        // Example: a stored style of 7 becomes 3. The chooser also gets the current background
        // colour for its preview.
        final EmbeddedFontChooser fontChooser = new EmbeddedFontChooser(null,
                new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()),
                new Color(fontField.getColor()), colorChooser.getColor(), 0, 0, bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.font.popup.title.label"));

        // Keeps the view set and the font preview in step with the chosen background.
        colorChooser.addChangeListener(new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent e) {
                final Color color = colorChooser.getColor();
                categoryViewSet.setBackgroundColor(color.getRGB());
                fontChooser.setBackgroundColor(color);
            }
        });
        fontChooser.addChangeListener(new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent e) {
                final FontChooser.FontDescriptor fontDescriptor = fontChooser.getFontDescriptor();
                fontField.setColor(fontDescriptor.getColor().getRGB());
                final Font font = fontDescriptor.getFont();
                fontField.setName(font.getName());
                fontField.setSize(font.getSize());
                // ORs the chooser's additional style bits back onto the font's bold/italic style,
                // so style bits beyond bold and italic are stored too.
                fontField.setStyle(fontDescriptor.getAdditionalStyles() | font.getStyle());
            }
        });

        // Black background (stored exactly as 0) with a black font colour is replaced by white.
        // Color.black.getRGB() carries full alpha (-16777216), so the font colour must be stored
        // with that alpha to match. This runs after the change listener is attached, so any change
        // event from setColor reaches the view set and the font preview.
        if (backgroundColor == 0 && fontField.getColor() == Color.black.getRGB()) {
            colorChooser.setColor(Color.white);
        }

        content.add(fontChooser,
                new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));


        // glue
        content.add(Box.createHorizontalGlue(),
                new GridBagConstraints(2, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // ***********************
        // * CHECK BOXES

        // count records
        final JCheckBox countRecordsCheckbox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.count.records.label"), categoryViewSet.getCountAssignedRecords());
        content.add(countRecordsCheckbox,
                new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        countRecordsCheckbox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                categoryViewSet.setCountAssignedRecords(countRecordsCheckbox.isSelected());
            }
        });

        // restrict to master categories
        final boolean restrictMasterCats = categoryViewSet.getRestrictMasterCategories();
        final JCheckBox restrictMasterCatsBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.restrict.master.categories.label"), restrictMasterCats);
        content.add(restrictMasterCatsBox,
                new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The collator both orders the names and decides key equality, so names the collator
        // considers equal share one check box.
        Map<String, JCheckBox> sortedMasterCats = new TreeMap<String, JCheckBox>(Preferences.getCollator());
        // These four names are offered whatever the catalogs contain.
        sortedMasterCats.put("$All", new JCheckBox("$All"));
        sortedMasterCats.put("$Categories", new JCheckBox("$Categories"));
        sortedMasterCats.put("$Keywords", new JCheckBox("$Keywords"));
        sortedMasterCats.put("$Sources", new JCheckBox("$Sources"));

        Collection<String> masterCategoriesOfCatalogs = preferences.getMasterCategories();
        for (String masterCatName : masterCategoriesOfCatalogs) {
        	// The first check box stored for a name is kept; later duplicates are skipped.
        	if (!sortedMasterCats.containsKey(masterCatName))
        		sortedMasterCats.put(masterCatName, new JCheckBox(masterCatName));
        }
        // also offer allowed names that are not among the known master categories
        Collection<String> allowedNames = categoryViewSet.getAllowedMasterCategoryNames();
        for (String name : allowedNames) {
        	// Keeps previously allowed names visible, and able to be unchecked, even when no
        	// catalog still reports them as master categories.
        	if (!sortedMasterCats.containsKey(name))
        		sortedMasterCats.put(name, new JCheckBox(name));
        }

        for (Map.Entry<String, JCheckBox> entry : sortedMasterCats.entrySet()) {
            final String name = entry.getKey();
            final JCheckBox checkbox = entry.getValue();
            content.add(checkbox,
                    new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            // The boxes stay editable only while the restriction is on, but their checked state
            // always mirrors allowedNames.
            checkbox.setEnabled(restrictMasterCats);
            checkbox.setSelected(allowedNames.contains(name));
            // Attached after setSelected, so filling in the initial state does not call add or
            // remove on the view set.
            checkbox.addItemListener(new ItemListener() {
                @Override
				public void itemStateChanged(ItemEvent e) {
                    if (checkbox.isSelected())
                        categoryViewSet.addAllowedMasterCategoryName(name);
                    else
                        categoryViewSet.removeAllowedMasterCategoryName(name);
                }
            });
        }
        restrictMasterCatsBox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                boolean useRestriction = restrictMasterCatsBox.isSelected();
                categoryViewSet.setRestrictMasterCategories(useRestriction);
                // Toggles every listed name, the four built-in ones included.
                for (JCheckBox checkBox: sortedMasterCats.values()) {
                    checkBox.setEnabled(useRestriction);
                }
            }
        });


        // auto-switch to view setter
        JPanel autoswitchPanel = new JPanel(new GridBagLayout());
        final JCheckBox autoSwitch = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.autoswitch.master.category.label"), categoryViewSet.getUseAutoSwitchViewMode());
        autoswitchPanel.add(autoSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        // Uses the same sorted names as the check boxes, taken once when the form is built.
        final JComboBox viewChooser = new JComboBox(new DefaultComboBoxModel(sortedMasterCats.keySet().toArray()));
        // A non-editable JComboBox rejects an item that is not in its list, which leaves the
        // model's first entry selected. The listener is attached later, so this initial choice is
        // not written back.
        viewChooser.setSelectedItem(categoryViewSet.getAutoSwitchCategoryName());
        autoswitchPanel.add(viewChooser,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
        autoSwitch.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                final boolean selected = autoSwitch.isSelected();
                viewChooser.setEnabled(selected);
                categoryViewSet.setUseAutoSwitchViewMode(selected);
            }
        });
        viewChooser.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                // Guards the cast and setter against an empty selection.
                final String selectedItem = (String) viewChooser.getSelectedItem();
                if (selectedItem != null) {
                    categoryViewSet.setAutoSwitchCategoryName(selectedItem);
                }
            }
        });
        // The auto-switch listener only reacts to changes, so the combo box's starting enabled
        // state is set here by hand.
        viewChooser.setEnabled(autoSwitch.isSelected());
        content.add(autoswitchPanel,
                new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // languages
        JPanel languagePanel = new JPanel(new GridBagLayout());
        // Separate row counter for the inner language grid.
        int langRow = 0;
        // make sortable
        final JCheckBox useCustomAndLanguageSpecificOrderBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.languages.useadvancedtree.label"), categoryViewSet.isUseCustomOrderedLanguageSpecificSortedTree());
        languagePanel.add(useCustomAndLanguageSpecificOrderBox,
                new GridBagConstraints(0, langRow++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

        // -------------
        // use language
        final JCheckBox usePreferredLanguagesBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.languages.usepreferred.label"), categoryViewSet.isUsePreferredLanguage());
        // show only if connected to remote DB
        if (contentPanel.getCategoryViewSets().getPreferences().isRemoteConnection()) {
            // Shares langRow with the language combo box: the check box sits in column 0 and the
            // combo in column 1. The combo box is added on any connection type.
            languagePanel.add(usePreferredLanguagesBox,
                    new GridBagConstraints(0, langRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        }

        // ------------------------------------
        //  chooser for preferred language
        LanguageManager languageManager = LanguageManager.getInstance();
        List<LanguageManager.LanguageDescriptor> languageDescriptorList = languageManager.getLanguages();
        final JComboBox languageChooser = new JComboBox(languageDescriptorList.toArray(new Object[languageDescriptorList.size()]));
        // Clears the default first-item selection before the enabled state is worked out and the
        // stored language is chosen.
        languageChooser.setSelectedItem(null);
        // A new JCheckBox is enabled, so this depends in effect on whether the box is checked.
        languageChooser.setEnabled(usePreferredLanguagesBox.isEnabled() && usePreferredLanguagesBox.isSelected());

        languagePanel.add(languageChooser,
                new GridBagConstraints(1, langRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));

        // select current language
        languageChooser.setSelectedItem(languageManager.getLanguageDescriptor(categoryViewSet.getPreferredLanguageID()));

        // -------------------------------------------
        //  display language specific information
        final JCheckBox showCategoryLanguageBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.languages.showused.label"), categoryViewSet.isShowLanguageOfCategory());
        // Same rule as the language combo box: usable only while preferred languages are in use.
        showCategoryLanguageBox.setEnabled(usePreferredLanguagesBox.isSelected() && usePreferredLanguagesBox.isEnabled());
        // only show if connected to remote DB
        if (contentPanel.getCategoryViewSets().getPreferences().isRemoteConnection()) {
            languagePanel.add(showCategoryLanguageBox,
                    new GridBagConstraints(0, langRow++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 3, 0), 0, 0));
        }

        useCustomAndLanguageSpecificOrderBox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                categoryViewSet.setUseCustomOrderedLanguageSpecificSortedTree(useCustomAndLanguageSpecificOrderBox.isSelected());
            }
        });

        usePreferredLanguagesBox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                final boolean selected = usePreferredLanguagesBox.isSelected();
                languageChooser.setEnabled(selected);
                categoryViewSet.setUsePreferredLanguage(selected);
                // One check box drives both dependent controls and the view-set flag together.
                showCategoryLanguageBox.setEnabled(selected);
            }
        });
        languageChooser.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                // A change of selection fires DESELECTED for the old item and then SELECTED for
                // the new one; only the latter is stored. The cast relies on every item coming
                // from getLanguages().
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    categoryViewSet.setPreferredLanguageID(((LanguageManager.LanguageDescriptor) languageChooser.getSelectedItem()).getLanguageID());
                }
            }
        });
        showCategoryLanguageBox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                categoryViewSet.setShowLanguageOfCategory(showCategoryLanguageBox.isSelected());
            }
        });
        content.add(languagePanel,
                new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // finish outer panel
        content.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.categoryviewsets.categorytree.options.border.label")));
        // NORTH keeps the form at its preferred height, pinned to the top of the panel.
        add(content, BorderLayout.NORTH);

        // finish this
        this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }
}
