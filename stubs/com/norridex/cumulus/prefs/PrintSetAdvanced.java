/*
 * Replacement for the Cumulus preferences model's advanced settings of a print set (print mode 1):
 * here the options of its PDF output, the grid of record cells on a page and the texts of header
 * and footer (with the place holders of the print processor, e.g. %Page%).
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.constants.URLMode;
import com.norridex.cumulus.utils.JPack;

public class PrintSetAdvanced extends BaseManager {

	public static final int KEY_PDF_ENABLED = JPack.buildKey("PDFe");
	private static final int KEY_EDIT_PDF_SETTINGS_WHEN_PRINTING = JPack.buildKey("PDFx");
	private static final int KEY_PDF_WPP_ICP = JPack.buildKey("PDFw");
	private static final int KEY_PDF_WPP_ICP_GUEST_LOGIN = JPack.buildKey("PDFg");
	private static final int KEY_PDF_SECURITY = JPack.buildKey("PDFs");
	private static final int KEY_ALLOW_PRINTING = JPack.buildKey("PApr");
	private static final int KEY_ALLOW_DEGRADED_PRINTING = JPack.buildKey("PAdp");
	private static final int KEY_ALLOW_DOCUMENT_CHANGES = JPack.buildKey("PAdc");
	private static final int KEY_ALLOW_DOCUMENT_ASSEMBLY = JPack.buildKey("PAda");
	private static final int KEY_ALLOW_CONTENT_COPYING = JPack.buildKey("PAcc");
	private static final int KEY_ALLOW_SCREEN_READERS = JPack.buildKey("PAsr");
	private static final int KEY_ALLOW_MODIFY_ANNOTATIONS = JPack.buildKey("PAma");
	private static final int KEY_ALLOW_FILL_IN = JPack.buildKey("PAfi");
	private static final int KEY_PDF_URL_MODE = JPack.buildKey("PDFu");
	private static final int KEY_PDF_WPP_ICP_BASE_URL = JPack.buildKey("PDFb");
	private static final int KEY_PDF_OWNER_PASSWORD = JPack.buildKey("PDFo");
	private static final int KEY_PDF_OPEN_PASSWORD = JPack.buildKey("PDFp");
	public static final int KEY_GRID_COLUMNS = JPack.buildKey("GrdC");
	public static final int KEY_GRID_ROWS = JPack.buildKey("GrdR");
	public static final int KEY_HEADER_TEXT = JPack.buildKey("HdTx");
	public static final int KEY_FOOTER_TEXT = JPack.buildKey("FtTx");

	public PrintSetAdvanced(JPack coreData, PrintSet printSet) {
		super(coreData, printSet);
	}

	public boolean isPDFEnabled() {
		return getOption(KEY_PDF_ENABLED, false);
	}

	public void setPDFEnabled(boolean value) {
		setOption(KEY_PDF_ENABLED, value);
	}

	public boolean isEditPDFSettingsWhenPrintingEnabled() {
		return getOption(KEY_EDIT_PDF_SETTINGS_WHEN_PRINTING, false);
	}

	public void setEditPDFSettingsWhenPrintingEnabled(boolean value) {
		setOption(KEY_EDIT_PDF_SETTINGS_WHEN_PRINTING, value);
	}

	public boolean isPDFWPPICPEnabled() {
		return getOption(KEY_PDF_WPP_ICP, false);
	}

	public void setPDFWPPICPEnabled(boolean value) {
		setOption(KEY_PDF_WPP_ICP, value);
	}

	public boolean allowPDFWPPICPGuestLogin() {
		return getOption(KEY_PDF_WPP_ICP_GUEST_LOGIN, false);
	}

	public void setPDFWPPICPGuestLogin(boolean value) {
		setOption(KEY_PDF_WPP_ICP_GUEST_LOGIN, value);
	}

	public boolean isPDFSecurityEnabled() {
		return getOption(KEY_PDF_SECURITY, false);
	}

	public void setPDFSecurityEnabled(boolean value) {
		setOption(KEY_PDF_SECURITY, value);
	}

	public boolean pdfAllowPrinting() {
		return getOption(KEY_ALLOW_PRINTING, true);
	}

	public void setPDFAllowPrinting(boolean value) {
		setOption(KEY_ALLOW_PRINTING, value);
	}

	public boolean pdfAllowDegradedPrinting() {
		return getOption(KEY_ALLOW_DEGRADED_PRINTING, true);
	}

	public void setPDFAllowDegradedPrinting(boolean value) {
		setOption(KEY_ALLOW_DEGRADED_PRINTING, value);
	}

	public boolean pdfAllowDocumentChanges() {
		return getOption(KEY_ALLOW_DOCUMENT_CHANGES, true);
	}

	public void setPDFAllowDocumentChanges(boolean value) {
		setOption(KEY_ALLOW_DOCUMENT_CHANGES, value);
	}

	public boolean pdfAllowDocumentAssembly() {
		return getOption(KEY_ALLOW_DOCUMENT_ASSEMBLY, true);
	}

	public void setPDFAllowDocumentAssembly(boolean value) {
		setOption(KEY_ALLOW_DOCUMENT_ASSEMBLY, value);
	}

	public boolean pdfAllowContentCopyingAndExtractionAlsoForScreenReaders() {
		return getOption(KEY_ALLOW_CONTENT_COPYING, true);
	}

	public void setPDFAllowContentCopyingAndExtractionAlsoForScreenReaders(boolean value) {
		setOption(KEY_ALLOW_CONTENT_COPYING, value);
	}

	public boolean pdfAllowScreenReaders() {
		return getOption(KEY_ALLOW_SCREEN_READERS, true);
	}

	public void setPDFAllowScreenReaders(boolean value) {
		setOption(KEY_ALLOW_SCREEN_READERS, value);
	}

	public boolean pdfAllowModifyAnnotations() {
		return getOption(KEY_ALLOW_MODIFY_ANNOTATIONS, true);
	}

	public void setPDFAllowModifyAnnotations(boolean value) {
		setOption(KEY_ALLOW_MODIFY_ANNOTATIONS, value);
	}

	public boolean pdfAllowFillIn() {
		return getOption(KEY_ALLOW_FILL_IN, true);
	}

	public void setPDFAllowFillIn(boolean value) {
		setOption(KEY_ALLOW_FILL_IN, value);
	}

	public String getPDFWPPICPBaseURL() {
		return getOption(KEY_PDF_WPP_ICP_BASE_URL, "");
	}

	public void setPDFWPPICPBaseURL(String value) {
		setOption(KEY_PDF_WPP_ICP_BASE_URL, value);
	}

	public String getPDFDocumentOwnerPassword() {
		return getOption(KEY_PDF_OWNER_PASSWORD, "");
	}

	public void setPDFDocumentOwnerPassword(String value) {
		setOption(KEY_PDF_OWNER_PASSWORD, value);
	}

	public String getPDFOpenDocumentPassword() {
		return getOption(KEY_PDF_OPEN_PASSWORD, "");
	}

	public void setPDFOpenDocumentPassword(String value) {
		setOption(KEY_PDF_OPEN_PASSWORD, value);
	}

	public URLMode getPDFURLMode() {
		return URLMode.values()[getOption(KEY_PDF_URL_MODE, URLMode.SHOW_RECORD.ordinal())];
	}

	public void setPDFURLMode(URLMode mode) {
		setOption(KEY_PDF_URL_MODE, mode.ordinal());
	}

	/** @return the number of record cells side by side on a page */
	public int getGridColumns() {
		return getOption(KEY_GRID_COLUMNS, 2);
	}

	/** @return the number of rows of record cells on a page */
	public int getGridRows() {
		return getOption(KEY_GRID_ROWS, 3);
	}

	public String getHeaderText() {
		return getOption(KEY_HEADER_TEXT, "%PrintSet%");
	}

	public String getFooterText() {
		return getOption(KEY_FOOTER_TEXT, "Page %Page% of %Pages%");
	}
}
