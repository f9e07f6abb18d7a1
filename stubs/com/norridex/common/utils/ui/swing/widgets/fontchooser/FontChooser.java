/* Stand-in for the maker's Swing library (com.norridex.common.utils): a modal dialog to pick a font family, size, style, underline and colour, with a preview. */
package com.norridex.common.utils.ui.swing.widgets.fontchooser;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class FontChooser {

	private static final String PREVIEW_TEXT = "AaBbCcXxYyZz 0123";

	private FontChooser() {
	}

	/**
	 * Shows the dialog modally and waits for the user.
	 *
	 * @param parent          a component of the owner window, or <code>null</code>
	 * @param title           the dialog's title
	 * @param font            the font shown first (family, size, bold and italic)
	 * @param color           the text colour shown first
	 * @param style           the caller's style bits
	 * @param underlineStyle  the bit of <code>style</code> that means underlined
	 * @param backgroundColor the background of the preview
	 * @param customPanel     more settings of the caller, shown below the font settings; may be <code>null</code>
	 * @param bundleHelper    the caller's bundle; it holds no texts for the dialog, which labels in English
	 * @return the chosen font, colour and underline, or <code>null</code> if the user cancelled
	 */
	public static FontDescriptor showDialog(Component parent, String title, Font font, Color color, int style, int underlineStyle,
			Color backgroundColor, JPanel customPanel, BundleHelper bundleHelper) {
		Window owner = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		ChooserDialog dialog = new ChooserDialog(owner, title, font != null ? font : new JLabel().getFont(),
				color != null ? color : Color.BLACK, style, underlineStyle, backgroundColor != null ? backgroundColor : Color.WHITE,
				customPanel);
		dialog.setVisible(true);
		return dialog.result;
	}

	/**
	 * Like {@link #showDialog(Component, String, Font, Color, int, int, Color, JPanel, BundleHelper)}, with a white
	 * preview background.
	 */
	public static FontDescriptor showDialog(Component parent, String title, Font font, Color color, int style, int underlineStyle,
			JPanel customPanel, BundleHelper bundleHelper) {
		return showDialog(parent, title, font, color, style, underlineStyle, null, customPanel, bundleHelper);
	}

	/** The result of the dialog: the font (family, size, bold, italic), the colour and whether to underline. */
	public static class FontDescriptor {

		private final Font font;
		private final Color color;
		private final boolean underline;
		private final int additionalStyles;

		/** <code>additionalStyles</code>: the caller's style bits beyond bold and italic, see {@link #getAdditionalStyles()}. */
		FontDescriptor(Font font, Color color, boolean underline, int additionalStyles) {
			this.font = font;
			this.color = color;
			this.underline = underline;
			this.additionalStyles = additionalStyles;
		}

		/** The font; its style holds bold and italic only. */
		public Font getFont() {
			return font;
		}

		/** The text colour. */
		public Color getColor() {
			return color;
		}

		/** True if the text is to be underlined. */
		public boolean isUnderline() {
			return underline;
		}

		/** The caller's style bits beyond bold and italic: its underline bit if underline is chosen, else 0. */
		public int getAdditionalStyles() {
			return additionalStyles;
		}
	}

	private static class ChooserDialog extends JDialog {

		private final JComboBox<String> familyChooser;
		private final JSpinner sizeSpinner;
		private final JCheckBox boldBox = new JCheckBox("Bold");
		private final JCheckBox italicBox = new JCheckBox("Italic");
		private final JCheckBox underlineBox = new JCheckBox("Underline");
		private final JLabel preview = new JLabel(PREVIEW_TEXT, SwingConstants.CENTER);
		private final int underlineStyle;
		private Color color;
		FontDescriptor result;

		ChooserDialog(Window owner, String title, Font font, Color color, int style, int underlineStyle, Color backgroundColor,
				JPanel customPanel) {
			super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
			this.color = color;
			this.underlineStyle = underlineStyle;

			familyChooser = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
			// the font's own name, so that a font this machine lacks comes back unchanged
			if (((DefaultComboBoxModel<String>) familyChooser.getModel()).getIndexOf(font.getName()) < 0)
				familyChooser.insertItemAt(font.getName(), 0);
			familyChooser.setSelectedItem(font.getName());
			sizeSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, font.getSize()), 1, 999, 1));
			boldBox.setSelected(font.isBold());
			italicBox.setSelected(font.isItalic());
			underlineBox.setSelected((style & underlineStyle) != 0);
			final JButton colorButton = new JButton("Color...", new ColorIcon());
			colorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color chosen = JColorChooser.showDialog(ChooserDialog.this, "Color", ChooserDialog.this.color);
					if (chosen != null) {
						ChooserDialog.this.color = chosen;
						colorButton.repaint();
						updatePreview();
					}
				}
			});

			ActionListener updateOnAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updatePreview();
				}
			};
			familyChooser.addActionListener(updateOnAction);
			boldBox.addActionListener(updateOnAction);
			italicBox.addActionListener(updateOnAction);
			underlineBox.addActionListener(updateOnAction);
			sizeSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updatePreview();
				}
			});

			JPanel settings = new JPanel(new GridBagLayout());
			settings.add(new JLabel("Font:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			settings.add(familyChooser, new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			settings.add(new JLabel("Size:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			settings.add(sizeSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			JPanel styles = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			styles.add(boldBox);
			styles.add(italicBox);
			styles.add(underlineBox);
			settings.add(styles, new GridBagConstraints(0, 2, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			settings.add(colorButton, new GridBagConstraints(0, 3, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

			preview.setOpaque(true);
			preview.setBackground(backgroundColor);
			preview.setPreferredSize(new Dimension(320, 70));
			preview.setBorder(BorderFactory.createLineBorder(Color.GRAY));

			JPanel center = new JPanel(new BorderLayout(0, 5));
			center.add(settings, BorderLayout.NORTH);
			center.add(preview, BorderLayout.CENTER);
			if (customPanel != null)
				center.add(customPanel, BorderLayout.SOUTH);

			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean underline = underlineBox.isSelected();
					result = new FontDescriptor(createFont(), ChooserDialog.this.color, underline,
							underline ? ChooserDialog.this.underlineStyle : 0);
					dispose();
				}
			});
			JButton cancelButton = new JButton("Cancel");
			ActionListener cancel = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = null;
					dispose();
				}
			};
			cancelButton.addActionListener(cancel);
			getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
			getRootPane().setDefaultButton(okButton);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			buttons.add(okButton);
			buttons.add(cancelButton);

			JPanel content = new JPanel(new BorderLayout(0, 10));
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			content.add(center, BorderLayout.CENTER);
			content.add(buttons, BorderLayout.SOUTH);
			setContentPane(content);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			updatePreview();
			pack();
			setLocationRelativeTo(owner);
		}

		private Font createFont() {
			int fontStyle = (boldBox.isSelected() ? Font.BOLD : 0) | (italicBox.isSelected() ? Font.ITALIC : 0);
			return new Font((String) familyChooser.getSelectedItem(), fontStyle, ((Number) sizeSpinner.getValue()).intValue());
		}

		private void updatePreview() {
			Font font = createFont();
			if (underlineBox.isSelected()) {
				Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				font = font.deriveFont(attributes);
			}
			preview.setFont(font);
			preview.setForeground(color);
		}

		/** The chosen colour as a small framed square. */
		private class ColorIcon implements Icon {

			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, 12, 12);
				g.setColor(Color.DARK_GRAY);
				g.drawRect(x, y, 11, 11);
			}

			public int getIconWidth() {
				return 12;
			}

			public int getIconHeight() {
				return 12;
			}
		}
	}
}
