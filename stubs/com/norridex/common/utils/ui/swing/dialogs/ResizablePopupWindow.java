/* Stand-in for the maker's Swing library (com.norridex.common.utils): an undecorated window that shows a component as a popup, which the user can enlarge by its corner and closes with Escape or by clicking elsewhere. */
package com.norridex.common.utils.ui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The window closes (and tells its close listener once) on Escape and when the user goes back to its owner or to
 * another application; windows it opens itself do not close it.
 */
public class ResizablePopupWindow extends JDialog {

	private static final int GRIP_SIZE = 10;

	private final CloseListener closeListener;
	private boolean closed;

	/** Told when the popup has closed. */
	public interface CloseListener {

		void popupClosed();
	}

	/**
	 * @param owner          the window the popup belongs to
	 * @param content        what the popup shows
	 * @param closeListener  told when the popup closes; <code>null</code> for none
	 */
	public ResizablePopupWindow(Window owner, JComponent content, CloseListener closeListener) {
		super(owner);
		this.closeListener = closeListener;
		setUndecorated(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(content, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(new Grip(), BorderLayout.EAST);
		panel.add(south, BorderLayout.SOUTH);
		setContentPane(panel);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ResizablePopupWindow.close");
		getRootPane().getActionMap().put("ResizablePopupWindow.close", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				Window opposite = e.getOppositeWindow();
				if (opposite == null || opposite == getOwner())
					close();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * Shows the popup at its packed size, which stays its minimum size, with its top left corner at the point (on the
	 * screen), moved as far as needed to fit on the screen.
	 */
	public void showDialogAndKeepMinimumSize(Point location) {
		pack();
		setMinimumSize(getSize());
		showAt(location);
	}

	/**
	 * Shows the popup at its packed size, at least <code>minimumSize</code>, which stays its minimum size, with its top
	 * left corner at the point (on the screen), moved as far as needed to fit on the screen.
	 */
	public void showDialogAndKeepMinimumSize(Point location, Dimension minimumSize) {
		pack();
		setMinimumSize(minimumSize);
		setSize(Math.max(getWidth(), minimumSize.width), Math.max(getHeight(), minimumSize.height));
		showAt(location);
	}

	private void showAt(Point location) {
		GraphicsConfiguration configuration = getOwner() != null ? getOwner().getGraphicsConfiguration() : getGraphicsConfiguration();
		Rectangle screen = configuration.getBounds();
		int x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - getWidth()));
		int y = Math.max(screen.y, Math.min(location.y, screen.y + screen.height - getHeight()));
		setLocation(x, y);
		setVisible(true);
	}

	private void close() {
		if (closed)
			return;
		closed = true;
		setVisible(false);
		dispose();
		if (closeListener != null)
			closeListener.popupClosed();
	}

	/** The corner the user drags to resize the popup. */
	private class Grip extends JComponent {

		private Point start;
		private Dimension startSize;

		Grip() {
			setPreferredSize(new Dimension(GRIP_SIZE, GRIP_SIZE));
			setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			MouseAdapter drag = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					start = e.getLocationOnScreen();
					startSize = ResizablePopupWindow.this.getSize();
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					Dimension minimum = ResizablePopupWindow.this.getMinimumSize();
					Point now = e.getLocationOnScreen();
					ResizablePopupWindow.this.setSize(Math.max(minimum.width, startSize.width + now.x - start.x),
							Math.max(minimum.height, startSize.height + now.y - start.y));
					ResizablePopupWindow.this.validate();
				}
			};
			addMouseListener(drag);
			addMouseMotionListener(drag);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.GRAY);
			for (int i = 3; i < GRIP_SIZE; i += 3)
				g.drawLine(GRIP_SIZE - 1, i, i, GRIP_SIZE - 1);
		}
	}
}
