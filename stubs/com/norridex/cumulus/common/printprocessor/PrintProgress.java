/*
 * Replacement for the maker's print processor (com.norridex.cumulus.common.printprocessor): the
 * listener that a print job of the PrintProcessor reports to, to the printer or into a PDF file.
 */
package com.norridex.cumulus.common.printprocessor;

public interface PrintProgress {

	/** The job starts: pages are about to be drawn. */
	void printStarted();

	/** The job is over: done, canceled, or stopped by an error. */
	void printFinished();

	/** @return whether the user asked to stop the job; the processor asks before each page */
	boolean isCanceled();

	/**
	 * @param currentPage the page being drawn, counted from 1
	 * @param maxPages the number of pages of the job
	 */
	void printing(int currentPage, int maxPages);
}
