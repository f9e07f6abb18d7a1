/*
 * Builds the Cataloging tab for one asset handling set as a Swing panel. Every radio button,
 * checkbox and combo box takes its starting state from the AssetHandlingSet that the DefaultView
 * holds when this panel is constructed. Each control has an item listener that writes every user
 * change straight back into that same object, so nothing is collected or applied later. The left
 * column holds add/update mode, duplicates, linked assets and, when allowed, referenced-asset
 * handling; the right column holds asset location and additional metadata. The two name combo
 * boxes are rebuilt whenever the Preferences' set change manager reports that record view sets or
 * metadata templates were added, removed or renamed.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeAdapter;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Cataloging extends JPanel
  {
  // STATIC DECLARATIONS
  ///////////////////////////////////////////////////////////////////////////
  private static final BundleHelper bundleHelper = BundleHelper
      .getInstance(Cataloging.class.getClassLoader(), "preferences");

  // INSTANCE VARIABLES
  ///////////////////////////////////////////////////////////////////////////
  private DefaultView defaultView;
  /**
   * The single object that every listener below mutates; it is fetched once in the constructor, so
   * this panel never sees a different set held later by the DefaultView.
   */
  private AssetHandlingSet assetHandlingSet;

  // CONSTRUCTION & INITIALISATION
  ///////////////////////////////////////////////////////////////////////////
  public Cataloging(final DefaultView defaultView)
    {
    super();
    this.defaultView = defaultView;
    // Must be assigned before initComponents, because each control reads its initial value from
    // this set while it is being built.
    assetHandlingSet = defaultView.getAssetHandlingSet();
    initComponents();
    }

  // MANIPULATION
  ///////////////////////////////////////////////////////////////////////////
  public void setChildsEnabled(boolean value)
    {
    // Delegates to ComponentHelper with this panel as the root, so the call reaches the controls
    // nested in the sub-panels and not only this panel's direct children.
    ComponentHelper.setEnabledRecursive(this, value);
    }

  private void initComponents()
    {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Only the NORTH region is used, so the content keeps its preferred height and does not
    // stretch when the tab is taller.
    add(createCumulusApplicationDisplayPanel(), BorderLayout.NORTH);
    }

  private JPanel createCumulusApplicationDisplayPanel()
    {
    // Two-column grid: panelLeft goes in column 0 and panelRight in column 1 (see the end of this
    // method).
    JPanel content = new JPanel(new GridBagLayout());
    JPanel panelLeft = new JPanel();
    panelLeft.setLayout(new BoxLayout(panelLeft, BoxLayout.Y_AXIS));
    JPanel panelRight = new JPanel();
    panelRight.setLayout(new BoxLayout(panelRight, BoxLayout.Y_AXIS));

    // add mode: 0 = add only, 1 = add and update, 2 = update only
    JPanel whenCataloging = new JPanel(new GridLayout(3, 1));
    // Each button is preselected when the stored mode equals its code; a stored value outside 0..2
    // leaves all three unselected, and the group then stays empty until the user picks one.
    final JRadioButton addOnly = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.whencataloging.addonly.label",
            false),
            assetHandlingSet.getAddAndUpdate() == 0);
    final JRadioButton addAndUpdate = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.whencataloging.addandupdate.label",
            false),
            assetHandlingSet.getAddAndUpdate() == 1);
    final JRadioButton updateOnly = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.whencataloging.updateOnly.label",
            false),
            assetHandlingSet.getAddAndUpdate() == 2);
    // The group keeps at most one of the three selected, so selecting one deselects the previous
    // button and fires item events on both.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(addOnly);
    buttonGroup.add(addAndUpdate);
    buttonGroup.add(updateOnly);
    whenCataloging.add(addOnly);
    whenCataloging.add(addAndUpdate);
    whenCataloging.add(updateOnly);
    whenCataloging.setBorder(BorderFactory.createTitledBorder(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.whencataloging.border.label",
            false)));
    panelLeft.add(whenCataloging);

    // Derives the mode from which button is selected now rather than from the event, so the
    // deselect and select events of one switch both write the same final value; choosing
    // updateOnly, for example, writes 2 twice.
    ItemListener whenCatalogingItemListener = new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        // Starts at 0, which covers addOnly and is also the value written if neither of the other
        // two buttons is selected.
        int selection = 0;
        if (addAndUpdate.isSelected())
          {
          selection = 1;
          }
        else if (updateOnly.isSelected())
          {
          selection = 2;
          }
        assetHandlingSet.setAddAndUpdate(selection);
        }
      };
    addOnly.addItemListener(whenCatalogingItemListener);
    addAndUpdate.addItemListener(whenCatalogingItemListener);
    updateOnly.addItemListener(whenCatalogingItemListener);

    // duplicates: 0 = add, 1 = ignore
    JPanel duplicates = new JPanel(new GridLayout(2, 1));
    // Same pattern as the add mode: preselection compares the stored value with 0 and 1, so any
    // other stored value leaves both buttons unselected.
    final JRadioButton addDuplicates = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.duplicates.add.label",
            false),
            assetHandlingSet.getAddOrIgnoreDuplicates() == 0);
    final JRadioButton ignoreDuplicates = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.duplicates.ignore.label",
            false),
            assetHandlingSet.getAddOrIgnoreDuplicates() == 1);
    ButtonGroup buttonGroupDuplicates = new ButtonGroup();
    buttonGroupDuplicates.add(addDuplicates);
    buttonGroupDuplicates.add(ignoreDuplicates);
    duplicates.add(addDuplicates);
    duplicates.add(ignoreDuplicates);
    duplicates.setBorder(BorderFactory.createTitledBorder(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.duplicates.border.label",
            false)));
    panelLeft.add(duplicates);
    ItemListener recordDuplicatesItemListener = new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        // Writes 0 when addDuplicates is selected and 1 otherwise, including the case where
        // neither button is selected.
        assetHandlingSet.setAddOrIgnoreDuplicates(addDuplicates
            .isSelected() ? 0 : 1);

        }
      };
    addDuplicates.addItemListener(recordDuplicatesItemListener);
    ignoreDuplicates.addItemListener(recordDuplicatesItemListener);

    // asset location: 0 = copy to central location, 1 = reference original
    JPanel assetLocation = new JPanel(new GridBagLayout());
    int assetRow = 0;
    final JRadioButton copyToCentralLocation = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.copytocentral.label"),
            assetHandlingSet.getCentralAssetLocation() == 0);
    // This checkbox and the sub-asset checkbox are not tied to the location radio buttons; they
    // stay usable and keep their own stored flags even when referencing the original is chosen.
    final JCheckBox deleteAfterCopyToCentralLocation = new JCheckBox(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.deleteaftercopytocentral.label"),
            assetHandlingSet.deleteOriginalAssetAfterCopyToCentralAssetLocation());
    final JRadioButton referenceOriginalAsset = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.referenceoriginal.label"),
            assetHandlingSet.getCentralAssetLocation() == 1);
    ButtonGroup buttonGroupAssetLocation = new ButtonGroup();
    buttonGroupAssetLocation.add(copyToCentralLocation);
    buttonGroupAssetLocation.add(referenceOriginalAsset);

    final JCheckBox copySubAssetsToCentralLocation = new JCheckBox(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.copysubassetstocentral.label"),
            assetHandlingSet.copySubAssetsToCentralLocation());
    copySubAssetsToCentralLocation.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        assetHandlingSet.setCopySubAssetsToCentralLocation(copySubAssetsToCentralLocation.isSelected());
        }
      });

    // Rows are numbered by assetRow++: heading label 0, copy 1, reference 2, options label 3,
    // delete 4, sub-assets 5. Labels are inset by 5 pixels and options by 10, so options appear
    // indented under their heading.
    assetLocation.add(
        new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.copytocentralifcatalogallows.label")),
        new GridBagConstraints(0, assetRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    assetLocation.add(copyToCentralLocation, new GridBagConstraints(0, assetRow++, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    assetLocation.add(referenceOriginalAsset, new GridBagConstraints(0, assetRow++, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    assetLocation.add(
        new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.copytocentral.options.label")),
        new GridBagConstraints(0, assetRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    assetLocation.add(deleteAfterCopyToCentralLocation, new GridBagConstraints(0, assetRow++, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    assetLocation.add(copySubAssetsToCentralLocation, new GridBagConstraints(0, assetRow++, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    assetLocation.setBorder(BorderFactory.createTitledBorder(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.assetlocation.border.label",
            false)));
    panelRight.add(assetLocation);

    ItemListener calItemListener = new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        // Maps the pair back to the stored code: 0 while copy is selected, 1 otherwise.
        assetHandlingSet.setCentralAssetLocation(copyToCentralLocation.isSelected()
            ? 0
                : 1);
        }
      };
    copyToCentralLocation.addItemListener(calItemListener);
    referenceOriginalAsset.addItemListener(calItemListener);

    deleteAfterCopyToCentralLocation.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        assetHandlingSet.setDeleteOriginalAssetAfterCopyToCentralAssetLocation(
            deleteAfterCopyToCentralLocation.isSelected());
        }
      });

    // linked assets: 0 = resolve, 1 = ignore
    JPanel linkedAssets = new JPanel(new GridLayout(2, 1));
    // Preselected by comparing the stored resolve/ignore value with 0 and 1; the listener below
    // writes 0 only while resolveLinks is selected.
    final JRadioButton resolveLinks = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.linkedassets.resolve.label",
            false), assetHandlingSet.getResolveOrIgnore() == 0);
    final JRadioButton ignoreLinks = new JRadioButton(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.linkedassets.ignore.label",
            false), assetHandlingSet.getResolveOrIgnore() == 1);
    ButtonGroup buttonGroupLinkedAssets = new ButtonGroup();
    buttonGroupLinkedAssets.add(resolveLinks);
    buttonGroupLinkedAssets.add(ignoreLinks);
    linkedAssets.add(resolveLinks);
    linkedAssets.add(ignoreLinks);
    linkedAssets.setBorder(BorderFactory.createTitledBorder(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.linkedassets.border.label",
            false)));
    panelLeft.add(linkedAssets);
    ItemListener linkedAssetsItemListener = new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        assetHandlingSet.setResolveOrIgnore(resolveLinks.isSelected() ? 0
            : 1);
        }
      };
    resolveLinks.addItemListener(linkedAssetsItemListener);
    ignoreLinks.addItemListener(linkedAssetsItemListener);

    // Also needed below for the record view set names, the template names and the set change
    // manager.
    Preferences preferences = defaultView.getPreferences();
    // The referenced-asset panel is built only when the session has this feature or the
    // preferences are a super client; otherwise the stored flag is neither shown nor changed here.
    if (preferences.getCumulusSession().getHasFeature(Feature.AUTO_CATALOG_REFERENCED_ASSETS)
        || preferences.isSuperClient())
      {
      JPanel axrPanel = new JPanel(new GridBagLayout());
      int axrRow = 0;
      final JCheckBox axrCatalogMissing =
          new JCheckBox(bundleHelper.getStringFromBundle(
              "prefs.dialog.assethandlingsets.defaultview.cataloging.axr.catalogmissingfiles.label"),
              assetHandlingSet.getCatalogMissingReferencedAssets());
      axrPanel.add(axrCatalogMissing, new GridBagConstraints(0, axrRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      axrPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle(
          "prefs.dialog.assethandlingsets.defaultview.cataloging.axr.border.label")));
      panelLeft.add(axrPanel);

      axrCatalogMissing.addItemListener(new ItemListener()
        {
        @Override
        public void itemStateChanged(ItemEvent e)
          {
          assetHandlingSet.setCatalogMissingReferencedAssets(axrCatalogMissing.isSelected());
          }
        });
      }

    JPanel metadataTemplate = new JPanel(new GridBagLayout());

    int metadataRow = 0;
    // MyComboBoxModel fills the list without selecting the first entry, and setSelectedIndex(-1)
    // makes the empty selection explicit before the stored name is applied.
    MyComboBoxModel myRVSModel = new MyComboBoxModel();
    final List<String> recordViewSetNames = preferences.getRecordViewSetNames();
    myRVSModel.addElements(recordViewSetNames);

    final JComboBox rvsChooser = new JComboBox(myRVSModel);
    rvsChooser.setSelectedIndex(-1);
    // Reconciles the stored name with the current list: an empty name leaves no selection, a
    // listed name is selected, and a name no longer listed is cleared to null in the set. The
    // combo's item listener is added only afterwards, so this step writes nothing back through it.
    String rvsToUse = assetHandlingSet.getPreFillerRecordViewSet();
    if (Str.isEmpty(rvsToUse) == false)
      {
      if (recordViewSetNames.contains(rvsToUse))
        {
        rvsChooser.setSelectedItem(rvsToUse);
        }
      else // rvs was removed
        {
        assetHandlingSet.setPreFillerRecordViewSet(null);
        }
      }

    // On any record view set change the model is emptied and refilled from the current names, and
    // the earlier selection is kept only if that name still exists. For example, with "A" selected
    // and names now [B, C], the selection becomes null.
    preferences.getSetChangeManager().addRecordViewSetChangeListener(new SetChangeAdapter()
      {
      @Override
      public void setRemoved(SetChangeEvent event)
        {
        // Read before removeAllElements, which clears the model's selection.
        Object selectedItem = rvsChooser.getSelectedItem();
        MyComboBoxModel model = (MyComboBoxModel) rvsChooser.getModel();
        model.removeAllElements();
        Collection rvsNames = preferences.getRecordViewSetNames();
        if (selectedItem != null && rvsNames.contains(selectedItem) == false)
          {
          selectedItem = null;
          }
        model.addElements(rvsNames);
        // Re-selecting a name that survived fires a SELECTED event, so the item listener writes
        // the same name back; setting null fires no SELECTED event, so the stored name in the set
        // is left as it was.
        rvsChooser.setSelectedItem(selectedItem);
        }

      @Override
      public void setRenamed(SetChangeEvent event)
        {
        // Rename reuses the full rebuild, so a renamed selected set is not found under its old
        // name and the selection is cleared.
        setRemoved(event);
        }

      @Override
      public void setAdded(SetChangeEvent event)
        {
        setRemoved(event);
        }

      });

    rvsChooser.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        // Only SELECTED events write, so the DESELECTED half of a change and the clearing of the
        // model never store null.
        if (e.getStateChange() == ItemEvent.SELECTED)
          {
          assetHandlingSet.setPreFillerRecordViewSet((String)rvsChooser.getSelectedItem());
          }
        }
      });

    // Row 0: the label sits in column 0 with no extra width, and the combo in column 1 takes the
    // spare width and fills it horizontally.
    metadataTemplate.add(new JLabel(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.prefillerviewset.label")),
            new GridBagConstraints(0, metadataRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    metadataTemplate.add(rvsChooser,
        new GridBagConstraints(1, metadataRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));

    final JCheckBox useMetadataTemplate = new JCheckBox(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.usemetadatetemplate.resolve.label"),
            assetHandlingSet.useMetadataTemplate());
    MyComboBoxModel myModel = new MyComboBoxModel();
    final List<String> templateNames = preferences.getMetadataTemplateNames();
    myModel.addElements(templateNames);

    final JComboBox metadataTemplates = new JComboBox(myModel);
    metadataTemplates.setSelectedIndex(-1);
    // A template name that is no longer listed also switches off use of a template, both in the
    // set and on the checkbox. The checkbox's listener is added later, so setSelected(false) here
    // does not fire it, and the set is updated directly instead.
    String metadataTemplateToUse = assetHandlingSet.getMetadataTemplate();
    if (Str.isEmpty(metadataTemplateToUse) == false)
      {
      if (templateNames.contains(metadataTemplateToUse))
        {
        metadataTemplates.setSelectedItem(metadataTemplateToUse);
        }
      else // template was removed
        {
        assetHandlingSet.setUseMetadataTemplate(false);
        assetHandlingSet.setMetadataTemplate(null);
        useMetadataTemplate.setSelected(false);
        }
      }

    // Same rebuild as for record view sets: the model is refilled from getMetadataTemplateNames()
    // and the earlier selection survives only if that name is still present.
    preferences.getSetChangeManager().addMetadataTemplateChangeListener(new SetChangeAdapter()
      {
      @Override
      public void setRemoved(SetChangeEvent event)
        {
        Object selectedItem = metadataTemplates.getSelectedItem();
        MyComboBoxModel model = (MyComboBoxModel) metadataTemplates.getModel();
        model.removeAllElements();
        List<String> templateNames = preferences.getMetadataTemplateNames();
        if (selectedItem != null && templateNames.contains(selectedItem) == false)
          {
          selectedItem = null;
          }
        model.addElements(templateNames);
        // As with the record view set combo, only a surviving name fires SELECTED and is written
        // back; a cleared selection leaves the stored template name untouched.
        metadataTemplates.setSelectedItem(selectedItem);
        }

      @Override
      public void setRenamed(SetChangeEvent event)
        {
        setRemoved(event);
        }

      @Override
      public void setAdded(SetChangeEvent event)
        {
        setRemoved(event);
        }

      });

    // Toggling the checkbox stores the flag and enables or disables the combo, but keeps the
    // stored template name, so re-checking restores the earlier choice.
    useMetadataTemplate.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        boolean selected = useMetadataTemplate.isSelected();
        assetHandlingSet.setUseMetadataTemplate(selected);
        metadataTemplates.setEnabled(selected);
        }
      });

    // Runs after the reconciliation above, so a stored template that has disappeared leaves the
    // combo disabled at start.
    metadataTemplates.setEnabled(useMetadataTemplate.isSelected());
    metadataTemplates.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        if (e.getStateChange() == ItemEvent.SELECTED)
          {
          assetHandlingSet.setMetadataTemplate((String)metadataTemplates.getSelectedItem());
          }
        }
      });

    metadataTemplate.add(useMetadataTemplate,
        new GridBagConstraints(0, metadataRow, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
    metadataTemplate.add(metadataTemplates,
        new GridBagConstraints(1, metadataRow++, 2, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));

    // The initial state comes from useMetadataEditorForNewRecords(), and changes are stored
    // through setUsePreFillerForNewRecords.
    final JCheckBox useMetadataEditorForNewRecords = new JCheckBox(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.usemetadataeditor.fornewrecords.label"),
            assetHandlingSet.useMetadataEditorForNewRecords());
    useMetadataEditorForNewRecords.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        boolean selected = useMetadataEditorForNewRecords.isSelected();
        assetHandlingSet.setUsePreFillerForNewRecords(selected);
        }
      });
    metadataTemplate.add(useMetadataEditorForNewRecords,
        new GridBagConstraints(
            0, metadataRow++, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

    // The initial state comes from useMetadataEditorForUpdatedRecords(), and changes are stored
    // through setUsePreFillerForUpdatedRecords.
    final JCheckBox useMetadataEditorForUpdatedRecords = new JCheckBox(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.usemetadataeditor.forupdatedrecords.label"),
            assetHandlingSet.useMetadataEditorForUpdatedRecords());
    useMetadataEditorForUpdatedRecords.addItemListener(new ItemListener()
      {
      @Override
      public void itemStateChanged(ItemEvent e)
        {
        boolean selected = useMetadataEditorForUpdatedRecords.isSelected();
        assetHandlingSet.setUsePreFillerForUpdatedRecords(selected);
        }
      });
    metadataTemplate.add(useMetadataEditorForUpdatedRecords,
        new GridBagConstraints(
            0, metadataRow++, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

    metadataTemplate.setBorder(BorderFactory.createTitledBorder(bundleHelper
        .getStringFromBundle(
            "prefs.dialog.assethandlingsets.defaultview.cataloging.additionalmetadata.border.label")));
    panelRight.add(metadataTemplate);
    // Both columns have weight 1 in each direction, so extra width is split equally; NORTHWEST
    // anchoring keeps the shorter column at the top.
    content.add(panelLeft, new GridBagConstraints(0, 0, 1, 1, 1d, 1d,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 0, 0, 0), 0, 0));
    content.add(panelRight, new GridBagConstraints(1, 0, 1, 1, 1d, 1d,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 5, 0, 0), 0, 0));
    return content;
    }

  // CLEANUP
  ///////////////////////////////////////////////////////////////////////////
  public void destroy()
    {
    // Removes the child components only; the listeners registered with the set change manager in
    // createCumulusApplicationDisplayPanel stay registered and keep references to the two combo
    // boxes.
    removeAll();
    }


  /**
   * Lets a list of names be appended in one call without the automatic first-item selection that
   * addElement would make.
   */
  private static class MyComboBoxModel extends DefaultComboBoxModel
    {

    public MyComboBoxModel()
      {
      super();
      }


    /**
     * Appends in the collection's iteration order; an empty collection leaves the model empty, and
     * a repeated name is added once per occurrence.
     */
    public void addElements(Collection templateNames)
      {
      for (Object o : templateNames)
        {
        // unlike addElement, selects nothing when the first name comes in
        insertElementAt(o, getSize());
        }
      }
    }
  }
