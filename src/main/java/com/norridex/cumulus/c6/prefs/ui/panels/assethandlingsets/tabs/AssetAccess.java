/*
 * Builds the asset access tab for the set being edited. A metadata-writing group is always shown,
 * and a get-latest-version group is added only when the dialog preferences are not single-user.
 * Each control is initialised from the AssetHandlingSet, and an item listener writes every change
 * back at once, so this class has no separate apply step. The write settings are stored as two
 * integers, a mode and a destination, which three radio buttons and a silently checkbox encode
 * together. The left and right column panels are placed into the result only if they received
 * content.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.prefs.AssetHandlingSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class AssetAccess extends JPanel
{
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(AssetAccess.class.getClassLoader(), "preferences");

    /**
     * Parent view; supplies the set and the dialog preferences.
     */
    private DefaultView defaultView;

    private AssetHandlingSet assetHandlingSet;

    public AssetAccess(DefaultView defaultView)
    {
        this.defaultView = defaultView;
        this.assetHandlingSet = defaultView.getAssetHandlingSet();

        initComponents();
    }

    public void setChildsEnabled(boolean value)
    {
        ComponentHelper.setEnabledRecursive(this, value);
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Placed at NORTH so the content keeps its preferred height at the top of the tab instead
        // of stretching.
        add(createCumulusApplicationDisplayPanel(), BorderLayout.NORTH);
    }

    /**
     * Returns a grid with the write-metadata group in the left column and, in multi-user mode, the
     * versioning group in the right; all controls read and change the same assetHandlingSet
     * instance.
     */
    private JPanel createCumulusApplicationDisplayPanel()
    {
        JPanel content = new JPanel(new GridBagLayout());
        JPanel panelLeft = new JPanel();
        panelLeft.setLayout(new BoxLayout(panelLeft, BoxLayout.Y_AXIS));
        JPanel panelRight = new JPanel();
        panelRight.setLayout(new BoxLayout(panelRight, BoxLayout.Y_AXIS));

        {
            JPanel writingMetaData = new JPanel(new GridBagLayout());
            int writingRow = 0;

            // Write mode: 0 = never, 1 = silently, 2 = ask; destination: 0 = asset and metadata, 1 = metadata only
            final JRadioButton neverWriteMetadata = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.never.label"),
                                                                       assetHandlingSet.getWriteMDToAssets() == 0);

            // Selected when writing is on and the destination is 0; e.g. mode 2 with destination 0
            // selects this button and leaves silently unchecked. A nonzero mode with a destination
            // other than 0 or 1 leaves none of the three radio buttons selected.
            final JRadioButton writeToAssetAndMetadata = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.assetandmetadata.label"),
                                                                    (assetHandlingSet.getWriteMDToAssets() != 0 &&
                                                                     assetHandlingSet.getWriteMetadataDestination() == 0));

            final JCheckBox updateAssetModificationDateOnWrite = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.updateassetmodificationdate.label"),
                                                                   assetHandlingSet.getUpdateAssetModificationDateWhenWritingMetadata());
            // The modification-date option only applies to writing into the asset itself, so it
            // starts enabled only with that choice; the listener below keeps it in step.
            updateAssetModificationDateOnWrite.setEnabled(writeToAssetAndMetadata.isSelected());

            final JRadioButton writeToMetadataOnly = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.metadataonly.label"),
                                                                    (assetHandlingSet.getWriteMDToAssets() != 0 &&
                                                                     assetHandlingSet.getWriteMetadataDestination() == 1));

            // Checked maps to mode 1 and unchecked to mode 2 whenever writing is on; this is an
            // independent checkbox, not part of the radio group.
            final JCheckBox silently = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.silently.label"),
                                                                 assetHandlingSet.getWriteMDToAssets() == 1);

            ButtonGroup buttonGroupWriteMetadata = new ButtonGroup();
            buttonGroupWriteMetadata.add(neverWriteMetadata);
            buttonGroupWriteMetadata.add(writeToAssetAndMetadata);
            buttonGroupWriteMetadata.add(writeToMetadataOnly);

            writingMetaData.add(neverWriteMetadata, new GridBagConstraints(
                    0, writingRow++,
                    1, 1,
                    1.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0),
                    0, 0));
            writingMetaData.add(writeToAssetAndMetadata, new GridBagConstraints(
                    0, writingRow++,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0),
                    0, 0));
            // Indented 20 pixels so it sits visually under the asset-and-metadata choice it
            // depends on.
            writingMetaData.add(updateAssetModificationDateOnWrite, new GridBagConstraints(
                    0, writingRow++,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 0),
                    0, 0));
            writingMetaData.add(writeToMetadataOnly, new GridBagConstraints(
                    0, writingRow++,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0),
                    0, 0));
            writingMetaData.add(silently, new GridBagConstraints(
                    0, writingRow++,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0),
                    0, 0));

            writingMetaData.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.writemetadata.border.label", false)));
            panelLeft.add(writingMetaData);

            // Recomputes both values from the current state of all four controls rather than from
            // the event, so a radio switch that fires for both the deselected and the selected
            // button ends with the same stored values. Example: with metadata only selected,
            // ticking silently stores mode 1 and destination 1.
            ItemListener metadataItemListener = new ItemListener()
            {
				public void itemStateChanged(ItemEvent e)
				{
					boolean isSilently = silently.isSelected();
					if (neverWriteMetadata.isSelected())
					{
						// Never writing resets the destination to 0 as well, so toggling silently
						// while never is selected stores 0 and 0 again.
						assetHandlingSet.setWriteMDToAssets(0);
						assetHandlingSet.setWriteMetadataDestination(0);
					}
					else if (writeToAssetAndMetadata.isSelected())
					{
						assetHandlingSet.setWriteMDToAssets(isSilently ? 1 : 2);
						assetHandlingSet.setWriteMetadataDestination(0);
					}
					else
					{
						// Reached for metadata only, and also when no radio button is selected; in
						// that case a toggle of silently stores mode 1 or 2 with destination 1.
						assetHandlingSet.setWriteMDToAssets(isSilently ? 1 : 2);
	                    assetHandlingSet.setWriteMetadataDestination(1);
					}
					// Keeps the checkbox disabled outside asset-and-metadata; its stored value is
					// left unchanged while it is disabled.
					updateAssetModificationDateOnWrite.setEnabled(writeToAssetAndMetadata.isSelected());
				}
            };

            neverWriteMetadata.addItemListener(metadataItemListener);
            silently.addItemListener(metadataItemListener);
            writeToAssetAndMetadata.addItemListener(metadataItemListener);
            writeToMetadataOnly.addItemListener(metadataItemListener);

            updateAssetModificationDateOnWrite.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Written independently of the write mode, so the stored flag survives
                    // switching to another write choice and back.
                    assetHandlingSet.setUpdateAssetModificationDateWhenWritingMetadata(updateAssetModificationDateOnWrite.isSelected());
                }
            });
        }

        // Versioning is only offered when the dialog is not in single-user mode; otherwise
        // panelRight stays empty and is not added below.
        if (!defaultView.getPreferences().isSingleUser())
        {
            JPanel versioning = new JPanel(new GridBagLayout());
            int versioningRow = 0;

            versioning.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.versioning.glv.label")), new GridBagConstraints(
                        0, versioningRow++,
                        1, 1,
                        0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(4, 5, 5, 0),
                        0, 0));

            // Get-latest-version behaviour: 0 = always, 1 = ask before
            final JRadioButton alwaysGetLatest = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.versioning.glv.always.label"),
                                                                     assetHandlingSet.getVersioningGLVBehaviour() == 0);
            // A stored behaviour other than 0 or 1 leaves both buttons unselected until the user
            // picks one.
            final JRadioButton alwaysAskBeforeGLV = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.versioning.glv.ask.label"),
                                                                     assetHandlingSet.getVersioningGLVBehaviour() == 1);

            ButtonGroup buttonGroupGetVersioning = new ButtonGroup();
            buttonGroupGetVersioning.add(alwaysGetLatest);
            buttonGroupGetVersioning.add(alwaysAskBeforeGLV);

            versioning.add(alwaysGetLatest, new GridBagConstraints(
                    0, versioningRow++,
                    1, 1,
                    1.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0),
                    0, 0));
            versioning.add(alwaysAskBeforeGLV, new GridBagConstraints(
                    0, versioningRow++,
                    1, 1,
                    1.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0),
                    0, 0));

            versioning.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.cataloging.versioning.border.label")));
            panelRight.add(versioning);

            ItemListener versioningItemListener = new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // The last event of a switch decides the stored value; any state where
                    // always-get-latest is not selected maps to 1.
                    assetHandlingSet.setVersioningGLVBehaviour(
                            alwaysGetLatest.isSelected() ? 0 :
                            1);
                }
            };

            alwaysGetLatest.addItemListener(versioningItemListener);
            alwaysAskBeforeGLV.addItemListener(versioningItemListener);
        }

        // panelLeft always receives the write-metadata group above; when both columns are present,
        // weights 0.2 and 1.0 give the right column most of any extra width.
        if (panelLeft.getComponentCount() > 0)
        {
            content.add(panelLeft, new GridBagConstraints(
                    0, 0,
                    1, 1,
                    0.2, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0),
                    0, 0));
        }
        // In single-user mode this column is skipped and the grid holds only the left column.
        if (panelRight.getComponentCount() > 0)
        {
            content.add(panelRight, new GridBagConstraints(
                    1, 0,
                    1, 1,
                    1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0),
                    0, 0));
        }

        return content;
    }

    /**
     * Removes all child components from this tab; the asset handling set itself is left unchanged.
     */
    public void destroy()
    {
        this.removeAll();
    }
}
