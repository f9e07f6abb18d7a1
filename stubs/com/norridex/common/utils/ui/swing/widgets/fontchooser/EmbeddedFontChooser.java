/* Stand-in for the maker's Swing library (com.norridex.common.utils): a panel for a settings page that shows the current font in a preview and opens the font dialog to change it. */
package com.norridex.common.utils.ui.swing.widgets.fontchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A preview label in the current font and colour on the background colour, and a button that opens
 * {@link FontChooser#showDialog(Component, String, Font, Color, int, int, Color, JPanel, com.norridex.common.utils.ui.swing.helper.BundleHelper)};
 * when the user picks a font the preview shows it and the change listeners are told.
 */
public class EmbeddedFontChooser extends JPanel {

	private final Component dialogParent;
	private final int underlineStyle;
	private final String title;
	private final JLabel preview = new JLabel();
	private FontChooser.FontDescriptor fontDescriptor;
	private Color backgroundColor;

	/**
	 * @param parent          a component of the dialog's owner window, or <code>null</code> for this panel's window
	 * @param font            the font shown first (family, size, bold and italic)
	 * @param color           the text colour shown first
	 * @param backgroundColor the background of the preview
	 * @param style           the caller's style bits
	 * @param underlineStyle  the bit of <code>style</code> that means underlined
	 * @param title           the title of the font dialog
	 */
	public EmbeddedFontChooser(Component parent, Font font, Color color, Color backgroundColor, int style, int underlineStyle, String title) {
		super(new BorderLayout(5, 0));
		this.dialogParent = parent;
		this.underlineStyle = underlineStyle;
		this.title = title;
		this.backgroundColor = backgroundColor;
		fontDescriptor = new FontChooser.FontDescriptor(font != null ? font : preview.getFont(), color != null ? color : Color.BLACK,
				(style & underlineStyle) != 0, style & underlineStyle);

		preview.setOpaque(true);
		preview.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(2, 5, 2, 5)));
		JButton button = new JButton("Change...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFont();
			}
		});
		add(preview, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		updatePreview();
	}

	private void chooseFont() {
		FontChooser.FontDescriptor chosen = FontChooser.showDialog(dialogParent != null ? dialogParent : this, title, fontDescriptor.getFont(),
				fontDescriptor.getColor(), fontDescriptor.isUnderline() ? underlineStyle : 0, underlineStyle, backgroundColor, null, null);
		if (chosen != null) {
			fontDescriptor = chosen;
			updatePreview();
			fireStateChanged();
		}
	}

	private void updatePreview() {
		Font font = fontDescriptor.getFont();
		preview.setText(font.getName() + " " + font.getSize());
		if (fontDescriptor.isUnderline()) {
			Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(attributes);
		}
		preview.setFont(font);
		preview.setForeground(fontDescriptor.getColor());
		preview.setBackground(backgroundColor);
		revalidate();
		repaint();
	}

	/** The font, colour and underline chosen last, or those given to the constructor. */
	public FontChooser.FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	/** Sets the background of the preview and of the dialog's preview. */
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		updatePreview();
	}

	/** Tells the listener each time the user picks a font in the dialog. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
			listener.stateChanged(event);
	}
}
