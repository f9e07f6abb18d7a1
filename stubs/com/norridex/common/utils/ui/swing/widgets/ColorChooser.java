/* Stand-in for the maker's Swing library (com.norridex.common.utils): a button showing a colour swatch that lets the user pick another colour. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A click opens the Swing colour dialog with the popup title; when the user picks another colour the swatch
 * shows it and the change listeners are told. The popup listeners are told before the dialog opens and after it closes.
 */
public class ColorChooser extends JComponent {

	private static final int SWATCH_WIDTH = 32;
	private static final int SWATCH_HEIGHT = 14;

	private final JButton button;
	private final String popupTitle;
	private Color color;

	/** A swatch of <code>color</code>; <code>popupTitle</code> is the title of the colour dialog. */
	public ColorChooser(Color color, String popupTitle) {
		this.color = color;
		this.popupTitle = popupTitle;
		setLayout(new BorderLayout());
		button = new JButton(new SwatchIcon());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseColor();
			}
		});
		add(button, BorderLayout.CENTER);
	}

	private void chooseColor() {
		PopupEvent event = new PopupEvent(this);
		for (PopupListener listener : listenerList.getListeners(PopupListener.class))
			listener.popupRequested(event);
		Color chosen = JColorChooser.showDialog(this, popupTitle, color);
		for (PopupListener listener : listenerList.getListeners(PopupListener.class))
			listener.popupClosed(event);
		if (chosen != null && !chosen.equals(color)) {
			color = chosen;
			button.repaint();
			fireStateChanged();
		}
	}

	/** The colour shown. */
	public Color getColor() {
		return color;
	}

	/**
	 * Shows <code>color</code>; if it differs from the colour shown, the change listeners are told (after the
	 * swatch holds the new colour). The same colour again, or <code>null</code>, changes nothing.
	 */
	public void setColor(Color color) {
		if (color == null || color.equals(this.color))
			return;
		this.color = color;
		button.repaint();
		fireStateChanged();
	}

	/** Tells the listener each time the colour changes, by the user or through {@link #setColor(Color)}. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/** Tells the listener each time the colour dialog is about to open and after it has closed. */
	public void addPopupListener(PopupListener listener) {
		listenerList.add(PopupListener.class, listener);
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
			listener.stateChanged(event);
	}

	/** Enables or disables the button. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	/** The colour as a framed rectangle, grey when the button is disabled. */
	private class SwatchIcon implements Icon {

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c.isEnabled() ? color : Color.LIGHT_GRAY);
			g.fillRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
			g.setColor(c.isEnabled() ? Color.DARK_GRAY : Color.GRAY);
			g.drawRect(x, y, SWATCH_WIDTH - 1, SWATCH_HEIGHT - 1);
		}

		public int getIconWidth() {
			return SWATCH_WIDTH;
		}

		public int getIconHeight() {
			return SWATCH_HEIGHT;
		}
	}
}
