/* Stand-in for the maker's Swing library (com.norridex.common.utils): hands out log4j loggers and sets up a console appender when log4j has none. */
package com.norridex.common.utils.log;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public final class Logging {

	private static boolean configured = false;

	private Logging() {
	}

	/**
	 * Returns the log4j logger of the class; the first call adds a console appender
	 * at level INFO if log4j was not configured otherwise.
	 */
	public static Logger getLogger(Class<?> clazz) {
		synchronized (Logging.class) {
			if (!configured) {
				configured = true;
				Logger root = Logger.getRootLogger();
				if (!root.getAllAppenders().hasMoreElements()) {
					root.addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n")));
					root.setLevel(Level.INFO);
				}
			}
		}
		return Logger.getLogger(clazz);
	}
}
