/* Stand-in for the maker's Swing library (com.norridex.common.utils): a horizontal ruler in centimetres or inches above a text pane, greying out what lies beyond the printable width. */
package com.norridex.common.utils.ui.swing.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Meant as the column header of the text pane's scroll pane. Its zero lies at the left inset of the pane, where
 * the text starts; lengths are drawn at 72 pixels per inch, the scale of Java's font sizes, so that the ruler fits
 * the text.
 */
public class Ruler extends JComponent {

	private static final int HEIGHT = 20;
	private static final double PIXELS_PER_INCH = 72.0;
	private static final double MM_PER_INCH = 25.4;

	private final JTextPane pane;
	private boolean metric = true;
	/** The printable width in millimetres; 0 or less: none marked. */
	private double usableWidth;

	/** A ruler for the text pane, in centimetres until {@link #setMetric(boolean)} says otherwise. */
	public Ruler(JTextPane pane) {
		this.pane = pane;
		setOpaque(true);
		Font font = UIManager.getFont("Label.font");
		setFont(font != null ? font.deriveFont(9f) : new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		pane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				revalidate();
				repaint();
			}
		});
	}

	/** Centimetre ticks if true, inch ticks if false. */
	public void setMetric(boolean metric) {
		this.metric = metric;
		repaint();
	}

	/** Marks the printable width (the page width less the margins), in millimetres. */
	public void setUsableWidth(double usableWidth) {
		this.usableWidth = usableWidth;
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(pane.getWidth(), HEIGHT);
	}

	@Override
	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		int origin = pane.getInsets().left;
		Color background = UIManager.getColor("Panel.background");
		g.setColor(background != null ? background : Color.LIGHT_GRAY);
		g.fillRect(0, 0, width, height);

		// outside the printable width
		g.setColor(new Color(0, 0, 0, 40));
		g.fillRect(0, 0, origin, height);
		if (usableWidth > 0) {
			int end = origin + (int) Math.round(usableWidth / MM_PER_INCH * PIXELS_PER_INCH);
			if (end < width)
				g.fillRect(end, 0, width - end, height);
		}

		// metric: a tick per millimetre, longer at 5 mm, numbered per centimetre; else per 1/8 inch, longer at 1/2, numbered per inch
		double step = metric ? PIXELS_PER_INCH / MM_PER_INCH : PIXELS_PER_INCH / 8;
		int ticksPerNumber = metric ? 10 : 8;
		int ticksPerMedium = metric ? 5 : 4;
		g.setColor(getForeground() != null ? getForeground() : Color.BLACK);
		g.drawLine(0, height - 1, width, height - 1);
		FontMetrics metrics = g.getFontMetrics();
		for (int i = 0; ; i++) {
			int x = origin + (int) Math.round(i * step);
			if (x > width)
				break;
			int tick;
			if (i % ticksPerNumber == 0) {
				tick = height / 2;
				if (i > 0)
					g.drawString(String.valueOf(i / ticksPerNumber), x + 2, metrics.getAscent());
			} else if (i % ticksPerMedium == 0) {
				tick = height / 3;
			} else {
				tick = height / 6;
			}
			g.drawLine(x, height - 1 - tick, x, height - 1);
		}
	}
}
