/* Stand-in for the maker's Swing library (com.norridex.common.utils): the classic SwingWorker, which runs construct() on a background thread and then finished() on the event dispatch thread. */
package com.norridex.common.utils.concurrency;

import javax.swing.SwingUtilities;

/**
 * Subclasses put the slow work in {@link #construct()} and what to do with its result on the screen in
 * {@link #finished()}; {@link #start()} sets it off. If <code>construct()</code> throws, the exception goes to
 * the thread's uncaught exception handler and <code>finished()</code> is not called.
 */
public abstract class SwingWorker {

	private Object value;
	private Thread thread;

	/** The work, run on the background thread; returns the value {@link #getValue()} gives afterwards. */
	public abstract Object construct();

	/** Runs on the event dispatch thread once {@link #construct()} has returned; does nothing by default. */
	public void finished() {
	}

	/**
	 * Runs {@link #construct()} on a new thread, then {@link #finished()} on the event dispatch thread.
	 *
	 * @throws IllegalStateException if the worker was started before
	 */
	public synchronized void start() {
		if (thread != null)
			throw new IllegalStateException("The worker has been started already");
		thread = new Thread(new Runnable() {
			public void run() {
				setValue(construct());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		}, "SwingWorker-" + getClass().getName());
		thread.start();
	}

	/** The value {@link #construct()} returned; <code>null</code> while it is still running. */
	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object value) {
		this.value = value;
	}
}
