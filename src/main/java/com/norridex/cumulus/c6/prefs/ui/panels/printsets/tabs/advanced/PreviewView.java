/*
 * Shows a scaled preview of the print set's page in a titled group, with a checkbox that switches
 * the PrintProcessor between its normal and thumbnail-based rendering. The inner PreviewPanel
 * renders through the PrintProcessor into an offscreen image once, and later paints reuse it until
 * a resize, a hierarchy change or a quality toggle marks it stale. The checkbox state is read from
 * and written to preferencesLRU under LRU_USE_HQ. Toggling shows a rendering label at once, then
 * applies the new mode and repaints inside a Runnable handed to ComponentHelper, which hides the
 * label again.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.common.printprocessor.PrintProcessor;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.ui.MultiItemPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PreviewView extends JPanel {

	/** The tag for the Resource Handler */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(PreviewView.class.getClassLoader(), "preferences");

	/**
	 * Key of the boolean holding the high-quality choice; a missing entry reads as false.
	 */
	private static final String LRU_USE_HQ = "LRU_USE_HQ";

	private PrintSet printSet;

	private MultiItemPane multiItemPane;

	private boolean selectionOnly;

	private Insets outerBorder;
	private PrintSetAdvanced printSetAdvanced;

	private JCheckBox useHighQualityPreview;

	private Window window;

	private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());

	/**
	 * Every field must be assigned before initComponents, because the PreviewPanel built there
	 * reads printSet, multiItemPane and selectionOnly in its own constructor.
	 */
	public PreviewView(Window window, PrintSet printSet, MultiItemPane multiItemPane, boolean selectionOnly, Insets outerBorder) {
		this.window = window;
		this.printSet = printSet;
		this.multiItemPane = multiItemPane;
		this.selectionOnly = selectionOnly;
		this.outerBorder = outerBorder;

		printSetAdvanced = printSet.getPrintSetAdvanced();

		initComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		final PreviewPanel previewPanel = new PreviewPanel();
		previewPanel.setBackground(Color.white);

		JLabel jLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.preview.rendering.label"));
		jLabel.setVisible(false);
		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setLayout(new GridBagLayout());
		// The label and the preview share cell (0,0), so the label, when visible, sits over the
		// preview's top-left corner instead of taking a row of its own.
		layeredPane.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0), 1);

		layeredPane.add(previewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0), 1);

		add(layeredPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		useHighQualityPreview = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.preview.usehighqualitypreview.label"),
				preferencesLRU.getBoolean(LRU_USE_HQ, false));

		// Applied before the listener is added, so startup sets the processor mode from the stored
		// choice without writing the preference back.
		previewPanel.setUsePreviewThumbnails(useHighQualityPreview.isSelected());

		useHighQualityPreview.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Read from the checkbox rather than the event, so the select and the deselect
				// events both store the current state.
				final boolean selected = PreviewView.this.useHighQualityPreview.isSelected();

				preferencesLRU.putBoolean(LRU_USE_HQ, selected);

				// Shown now; the mode switch and the repaint, which rebuild the image, run in the
				// deferred Runnable, which hides the label again.
				jLabel.setVisible(true);
				jLabel.repaint();

				ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
					@Override
					public void run() {
						previewPanel.setUsePreviewThumbnails(selected);
						jLabel.setVisible(false);

						previewPanel.repaint();
					}
				});
			}
		});

		add(useHighQualityPreview, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(outerBorder.top, outerBorder.left, outerBorder.bottom, outerBorder.right),
				BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.preview.border.label"))));
	}

	/**
	 * Paints the cached preview image centred in the panel, sized to a rectangle with the page's
	 * aspect ratio.
	 */
	private class PreviewPanel extends JPanel {

		private PrintProcessor printProcessor = null;

		/**
		 * True whenever the cached image may no longer match the panel size or render mode; starts
		 * true so the first paint renders.
		 */
		private boolean needsRefresh = true;

		private BufferedImage image = null;

		public PreviewPanel() {
			// With selectionOnly the processor gets the items from index 0 up to the selected
			// count; otherwise null is passed in place of a selection.
			printProcessor = new PrintProcessor(printSet, multiItemPane.getMultiItemCollection(), (selectionOnly ? multiItemPane.getSelection(0, multiItemPane.getSelectedItemCount()) : null));

			// A resize or hierarchy change only flags the image; the rebuild happens in the next
			// paint.
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					needsRefresh = true;
				}
			});

			addHierarchyListener(new HierarchyListener() {
				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					needsRefresh = true;
				}
			});
		}

		@Override
		@SuppressWarnings("boxing")
		protected void paintChildren(Graphics graphics) {
			Dimension size = getSize();

			double paintAreaWidth = size.getWidth();
			double paintAreaHeight = size.getHeight();

			// compute maximum sizes for the image
			double pageWidthInPts = PrintProcessor.convertToPoint(printSet.getPageWidth());
			double pageHeightInPts = PrintProcessor.convertToPoint(printSet.getPageHeight());
			// Page sizes in points decide the fit. Landscape example: area 400x200 with page
			// 842x595 gives factorScreen 2.0 over factorPrint about 1.415, so width becomes 283
			// and height stays 200; area 400x400 keeps width 400 and gets height 283. Portrait,
			// including a square page, derives the width from the full height: height 400 with
			// page 595x842 gives width 283.
			if (pageWidthInPts > pageHeightInPts) {
				// landscape paper
				double factorScreen = paintAreaWidth / paintAreaHeight;
				double factorPrint = pageWidthInPts / pageHeightInPts;
				if (factorScreen > factorPrint) {
					// the area is wider than the page: fit the width to the height
					paintAreaWidth = paintAreaHeight * factorPrint;
				}
				// derive the height from the width
				paintAreaHeight = paintAreaWidth * pageHeightInPts / pageWidthInPts;
			} else {
				// portrait paper
				paintAreaWidth = paintAreaHeight * pageWidthInPts / pageHeightInPts;
			}

			// see if we need to and can regenerate the image
			if (needsRefresh || image == null) {
				// need to generate new image
				window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Releases the old image's resources before it is replaced.
				if (image != null) {
					image.flush();
				}

				// generate the new image and its context
				image = new BufferedImage((int) Math.round(paintAreaWidth) + 1, (int) Math.round(paintAreaHeight) + 1, BufferedImage.TYPE_INT_ARGB);
				Graphics2D gr2 = image.createGraphics();
				gr2.setClip(0, 0, (int) Math.round(paintAreaWidth) + 1, (int) Math.round(paintAreaHeight) + 1);

				// scale it down to display in the right size
				double scaleFactor = paintAreaWidth / pageWidthInPts;
				gr2.scale(scaleFactor, scaleFactor);
				printProcessor.printPreview(gr2);
				gr2.dispose();
				// Cleared only after rendering, so later paints reuse the image until a listener
				// flags it again.
				needsRefresh = false;
				window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			// draw the image in the center
			graphics.drawImage(image, (int) Math.round((getSize().getWidth() - paintAreaWidth) / 2.0), (int) Math.round((getSize().getHeight() - paintAreaHeight) / 2.0),
					(int) Math.round(paintAreaWidth) + 1, (int) Math.round(paintAreaHeight) + 1, null);

			// The image was just centred, e.g. a 283-pixel-wide image in a 400-pixel-wide panel
			// starts at x = 59; children are painted afterwards, so they appear on top of the
			// preview.
			super.paintChildren(graphics);
		}

		/**
		 * Changes the processor's mode and flags a rebuild; nothing is redrawn until the caller
		 * repaints.
		 */
		public void setUsePreviewThumbnails(boolean selected) {
			printProcessor.setUsePreviewThumbnails(selected);
			needsRefresh = true;
		}
	}
}
