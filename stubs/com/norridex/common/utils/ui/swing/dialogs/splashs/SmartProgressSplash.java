/* Stand-in for the maker's Swing library (com.norridex.common.utils): a progress splash that runs a worker on a background thread and counts its steps. */
package com.norridex.common.utils.ui.swing.dialogs.splashs;

import java.awt.Frame;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

public class SmartProgressSplash extends ProgressSplash {

	private final int min;
	private final int max;
	private final AtomicInteger value;
	private Runnable worker;
	private volatile boolean done = false;

	public SmartProgressSplash(Frame parent, boolean modal, int min, int max, String label, String title,
			boolean cancelable, String cancelLabel) {
		super(parent, modal, title, label, cancelable, cancelLabel);
		this.min = min;
		this.max = max;
		this.value = new AtomicInteger(min);
		setValues(min, min, max);
	}

	/** The work to run; it calls {@link #next()} per step and {@link #setDone(boolean)} at the end. */
	public void setWorker(Runnable worker) {
		this.worker = worker;
	}

	/** Starts the worker on a background thread and shows the splash (blocking while modal). */
	public void start() {
		Thread thread = new Thread(worker, "SmartProgressSplash");
		thread.setDaemon(true);
		Runnable show = new Runnable() {
			public void run() {
				if (!done)
					setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			thread.start();
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
			thread.start();
		}
	}

	/** Advances the bar by one step; may be called from any thread. */
	public void next() {
		final int current = value.incrementAndGet();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setValues(min, current, max);
			}
		});
	}

	/** With <code>true</code> closes the splash. */
	public void setDone(boolean done) {
		this.done = done;
		if (done) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(false);
					dispose();
				}
			});
		}
	}
}
