/*
 * Builds the thumbnail settings group: a nine-position alignment grid, background colour, margin
 * to frame, entire asset (with resolution and JPEG quality) versus thumbnail, an optional asset
 * action and frame drawing. Each control starts from the print set's PrintSetAdvanced and writes
 * each change straight back through its own listener, with no apply step. Most listeners are
 * attached after the initial values are set, so building the panel writes nothing except possibly
 * the asset action choice. The image-source radios enable the resolution and quality combos, and
 * the apply-asset-action box enables the action list.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.widgets.ColorChooser;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.NumberDocument;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.DocumentSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.Layout;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class Thumbnails extends JPanel {

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Thumbnails.class.getClassLoader(), "preferences");

	/**
	 * Offered resolutions in dpi; the combo index doubles as the index into this array, so labels
	 * and stored values stay paired by position.
	 */
	private static int[] RESOLUTIONS = new int[] { 72, 150, 300, 600 };

	/**
	 * Only used to read the asset action names from its default view's preferences.
	 */
	private Layout layout;
	private PrintSet printSet;
	private PrintSetAdvanced printSetAdvanced;

	private JTextField thumbnailMarginToFrame;

	public Thumbnails(Layout layout, PrintSet printSet) {
		this.layout = layout;
		this.printSet = printSet;
		printSetAdvanced = printSet.getPrintSetAdvanced();

		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel thumbnails = new JPanel(new GridBagLayout());
		// Shared row counter: a label goes in column 0 at row, and its control goes in column 1 at
		// row++, so each pair lands on one row.
		int row = 0;
		thumbnails.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.alignment.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// GridLayout fills row by row, so button i sits at row i / 3 and column i % 3, and index 4
		// is the centre. A stored alignment outside 0..8 leaves every button unselected.
		JPanel alignment = new JPanel(new GridLayout(3, 3));
		ButtonGroup albg = new ButtonGroup();

		int thumbnailAlignment = printSetAdvanced.getThumbnailAlignment();

		for (int i = 0; i < 9; i++) {
			JRadioButton comp = new JRadioButton();
			comp.setSelected(i == thumbnailAlignment);
			alignment.add(comp);
			albg.add(comp);
			final int alignmentIndex = i;
			// Attached after setSelected, so the initial selection writes nothing. On a click the
			// group first deselects the old button, firing its listener with its own index, then
			// selects the new one, so the last write is the new index.
			comp.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					printSetAdvanced.setThumbnailAlignment(alignmentIndex);
				}
			});
		}

		thumbnails.add(alignment,
				new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		thumbnails.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.backgroundcolor.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// new Color(int) keeps only the RGB bits at full opacity, and getRGB writes back an ARGB
		// int whose alpha byte is 0xFF.
		final ColorChooser thumbnailColorChooser = new ColorChooser(new Color(printSetAdvanced.getThumbnailBackgroundColor()), bundleHelper
				.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.backgroundcolor.popup.title.label"));
		thumbnails.add(thumbnailColorChooser,
				new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));
		thumbnailColorChooser.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Each colour change from the chooser is stored at once.
				printSetAdvanced.setThumbnailBackgroundColor(thumbnailColorChooser.getColor().getRGB());
			}
		});

		thumbnails.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.margintoframe.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		thumbnailMarginToFrame = new JTextField();
		thumbnailMarginToFrame.setDocument(new NumberDocument(true));
		// The stored margin is converted into the print set's display unit for editing; it is set
		// before the document listener exists, so it writes nothing.
		thumbnailMarginToFrame.setText(DocumentSettings.convertToDisplay(printSetAdvanced.getThumbnailMarginToFrame(), printSet.getDisplayUnit()));
		// Every insert, removal or attribute change re-parses the whole text and stores the result
		// in storage units via convertToStore.
		thumbnailMarginToFrame.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFrame);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFrame);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFrame);
			}

			private void updateValue(JTextField field) {
				String text = field.getText();

				// Empty or unparsable text is not stored, so the margin keeps its last valid value
				// while the field is cleared or partly typed.
				if (!Str.isEmpty(text)) {
					try {
						double marginValue = DocumentSettings.convertToStore(text, printSet.getDisplayUnit());
						printSetAdvanced.setThumbnailMarginToFrame(marginValue);
					} catch (ParseException ex) {
					}
				}
			}
		});

		thumbnails.add(thumbnailMarginToFrame, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 15, 0, 5), 0, 0));

		// Selected when the image source is 1 (entire asset); the thumbnail radio below is
		// selected for 0, and any other value selects neither.
		final JRadioButton useEntireAssetBox = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.useassets.label"),
				printSetAdvanced.getImageSource() == 1);

		thumbnails.add(useEntireAssetBox, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		// resolution chooser
		int resChooserIdx = 0;
		// A stored resolution not in RESOLUTIONS leaves resChooserIdx at 0, so 72 dpi is shown
		// although nothing is written until the user picks.
		int thumbnailResolution = printSetAdvanced.getThumbnailResolution();

		String[] labels = new String[RESOLUTIONS.length];

		for (int i = 0; i < RESOLUTIONS.length; i++) {
			int resolution = RESOLUTIONS[i];
			if (resolution == thumbnailResolution)
				resChooserIdx = i;

			// Labels follow the array, e.g. 300 becomes "300 dpi".
			labels[i] = resolution + " dpi";
		}

		final JComboBox resolutionChooser = new JComboBox(labels);

		// Set before the listener is attached, so the initial display does not write the
		// resolution.
		resolutionChooser.setSelectedIndex(resChooserIdx);

		resolutionChooser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change fires DESELECTED for the old entry and SELECTED for the new one; only
				// the latter stores.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					printSetAdvanced.setThumbnailResolution(RESOLUTIONS[resolutionChooser.getSelectedIndex()]);
				}
			}
		});

		thumbnails.add(resolutionChooser, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));

		// JPEG quality chooser
		thumbnails.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		final JComboBox jpegQualityChooser = new JComboBox(new Object[] { bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.1.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.2.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.3.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.4.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.5.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.6.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.7.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.8.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.9.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.jpegquality.10.label") });

		// Quality 1..10 maps to index 0..9; a stored 0 gives index -1 (no selection), and values
		// below 0 or above 10 make setSelectedIndex throw IllegalArgumentException.
		jpegQualityChooser.setSelectedIndex(printSetAdvanced.getJPEGQuality() - 1);
		jpegQualityChooser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Inverse mapping: index 4 stores quality 5.
					printSetAdvanced.setJPEGQuality(jpegQualityChooser.getSelectedIndex() + 1);
				}
			}
		});

		// Shared by both radios and read from the entire-asset button, so the deselect event of
		// one and the select event of the other store the same value.
		ItemListener imageSourceListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				final boolean selected = useEntireAssetBox.isSelected();

				// 1 = entire asset, 0 = thumbnail
				printSetAdvanced.setImageSource(selected ? 1 : 0);

				// Disabling keeps the combos' current values; only the source flag changes.
				resolutionChooser.setEnabled(selected);
				jpegQualityChooser.setEnabled(selected);
			}
		};

		thumbnails.add(jpegQualityChooser, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

		final JRadioButton useThumbnailRadio = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.usethumbnail.label"),
				printSetAdvanced.getImageSource() == 0);
		// Spans both columns because the thumbnail option has no companion control.
		thumbnails.add(useThumbnailRadio, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		// Grouping makes the two radios exclusive; the listener is attached afterwards, so
		// constructing them writes nothing.
		ButtonGroup imageSource = new ButtonGroup();
		imageSource.add(useEntireAssetBox);
		imageSource.add(useThumbnailRadio);

		useEntireAssetBox.addItemListener(imageSourceListener);
		useThumbnailRadio.addItemListener(imageSourceListener);

		// The listener has not fired yet, so the combos' enabled state is synced to the initial
		// selection here.
		resolutionChooser.setEnabled(useEntireAssetBox.isSelected());
		jpegQualityChooser.setEnabled(useEntireAssetBox.isSelected());

		final JCheckBox applyAssetActionBox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.applyassetaction.label"),
				printSetAdvanced.isApplyAssetActionOnThumbnailEnabled());
		// Shares its row with the action list, since only the list's row++ advances the counter.
		thumbnails.add(applyAssetActionBox, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		List<String> assetActionNames = layout.getDefaultView().getPreferences().getAssetActionNames();
		final JComboBox assetActions = new JComboBox(assetActionNames.toArray());
		// JComboBox selects its first item by default; clearing it makes the selection made after
		// the listener is attached always a change, so that selection is stored.
		assetActions.setSelectedIndex(-1);
		assetActions.setEnabled(applyAssetActionBox.isSelected());

		thumbnails.add(assetActions, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		applyAssetActionBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The box stores only its flag and enables the list; the chosen action itself is
				// stored by the list's own listener.
				boolean selected = applyAssetActionBox.isSelected();

				printSetAdvanced.setApplyAssetActionOnThumbnail(selected);

				assetActions.setEnabled(selected);
			}
		});

		assetActions.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Only SELECTED events store, so the old item's DESELECTED event is ignored.
					printSetAdvanced.setAppliedAssetAction((String) assetActions.getSelectedItem());
				}
			}
		});

		// A stored action found in the list is reselected and written again; otherwise the first
		// name is selected and stored in its place, and an empty list leaves nothing selected or
		// written.
		if (assetActionNames.contains(printSetAdvanced.getAppliedAssetAction())) {
			assetActions.setSelectedItem(printSetAdvanced.getAppliedAssetAction());
		} else if (!assetActionNames.isEmpty()) {
			assetActions.setSelectedIndex(0);
		}

		assetActions.setEnabled(applyAssetActionBox.isSelected());

		// border preferences
		final JCheckBox drawFrame = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.drawborder.label"), printSetAdvanced
				.drawThumbnailFrame());
		// Each toggle is stored at once.
		drawFrame.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				printSetAdvanced.setDrawThumbnailFrame(drawFrame.isSelected());
			}
		});

		thumbnails.add(drawFrame, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		thumbnails.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10), BorderFactory.createTitledBorder(bundleHelper
				.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.thumbnails.options.label"))));

		// NORTH keeps the group at its preferred height at the top of the panel.
		add(thumbnails, BorderLayout.NORTH);
	}
}
