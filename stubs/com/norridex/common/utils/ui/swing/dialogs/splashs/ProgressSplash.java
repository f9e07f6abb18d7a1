/* Stand-in for the maker's Swing library (com.norridex.common.utils): a small progress window with a label, a progress bar and an optional Cancel button. */
package com.norridex.common.utils.ui.swing.dialogs.splashs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressSplash extends JDialog {

	private final JLabel label;
	private final JProgressBar progressBar;
	private final JButton cancelButton;
	private volatile boolean canceled = false;

	public ProgressSplash(Frame parent, boolean modal, String title, String labelText, boolean cancelable, String cancelLabel) {
		super(parent, title, modal);

		label = new JLabel(labelText);
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);

		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(label, BorderLayout.NORTH);
		content.add(progressBar, BorderLayout.CENTER);

		cancelButton = new JButton(cancelLabel);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		if (cancelable) {
			JPanel buttonRow = new JPanel(new BorderLayout());
			buttonRow.add(cancelButton, BorderLayout.EAST);
			content.add(buttonRow, BorderLayout.SOUTH);
		}

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (cancelButton.isShowing())
					cancel();
			}
		});

		setContentPane(content);
		pack();
		setSize(Math.max(getWidth(), 350), getHeight());
		setMinimumSize(new Dimension(getWidth(), getHeight()));
		setLocationRelativeTo(parent);
	}

	private void cancel() {
		canceled = true;
		cancelButton.setEnabled(false);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	/** Sets the range and the current value of the progress bar. */
	public void setValues(int min, int value, int max) {
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(value);
	}

	/** True once the user pressed Cancel. */
	public boolean isCanceled() {
		return canceled;
	}
}
