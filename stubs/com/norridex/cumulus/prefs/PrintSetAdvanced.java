/*
 * Replacement for the Cumulus preferences model's advanced settings of a print set (print mode 1):
 * the options of its PDF output, the grid of record cells on a page, the thumbnail and the record
 * fields of a cell, and header and footer (with the place holders of the print processor, e.g.
 * %page). Header and footer are styled documents (the stores "of 7.2"); a set from before keeps
 * them as plain texts. Sizes are in millimetres, colours RGB ints.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.constants.URLMode;
import com.norridex.cumulus.utils.JPack;

import java.nio.charset.Charset;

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
	public static final int KEY_HEADER_72 = JPack.buildKey("Hd72");
	public static final int KEY_FOOTER_72 = JPack.buildKey("Ft72");
	public static final int KEY_RECORD_FIELDS = JPack.buildKey("RFLs");
	private static final int KEY_THUMBNAIL_ALIGNMENT = JPack.buildKey("ThAl");
	private static final int KEY_THUMBNAIL_BACKGROUND = JPack.buildKey("ThBg");
	private static final int KEY_THUMBNAIL_MARGIN_TO_FRAME = JPack.buildKey("ThMF");
	private static final int KEY_THUMBNAIL_FRAME = JPack.buildKey("ThFr");
	private static final int KEY_THUMBNAIL_RESOLUTION = JPack.buildKey("ThRs");
	private static final int KEY_JPEG_QUALITY = JPack.buildKey("JPGQ");
	private static final int KEY_IMAGE_SOURCE = JPack.buildKey("ImSr");
	private static final int KEY_APPLY_ASSET_ACTION = JPack.buildKey("ThAA");
	private static final int KEY_ASSET_ACTION = JPack.buildKey("ThAN");
	private static final int KEY_FIELD_ALIGNMENT = JPack.buildKey("FlAl");
	private static final int KEY_FIELD_TO_THUMBNAIL = JPack.buildKey("FlTA");
	private static final int KEY_THUMBNAIL_MARGIN_TO_FIELDS = JPack.buildKey("FlTM");
	private static final int KEY_FIELDS_MARGIN_TO_FRAME = JPack.buildKey("FlMF");
	private static final int KEY_FIELD_SPACING = JPack.buildKey("FlSp");
	private static final int KEY_FIELD_BACKGROUND = JPack.buildKey("FlBg");
	private static final int KEY_FIELD_NAMES = JPack.buildKey("FlNm");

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

	public void setGridColumns(int columns) {
		setOption(KEY_GRID_COLUMNS, columns);
	}

	/** @return the number of rows of record cells on a page */
	public int getGridRows() {
		return getOption(KEY_GRID_ROWS, 3);
	}

	public void setGridRows(int rows) {
		setOption(KEY_GRID_ROWS, rows);
	}

	// ---------------------------------------------------------------- thumbnail

	/** @return the place of the thumbnail in its area, 0 to 8: top left, top, top right, ... bottom right */
	public int getThumbnailAlignment() {
		return getOption(KEY_THUMBNAIL_ALIGNMENT, 4);
	}

	public void setThumbnailAlignment(int alignment) {
		setOption(KEY_THUMBNAIL_ALIGNMENT, alignment);
	}

	public int getThumbnailBackgroundColor() {
		return getOption(KEY_THUMBNAIL_BACKGROUND, 0xFFFFFFFF);
	}

	public void setThumbnailBackgroundColor(int rgb) {
		setOption(KEY_THUMBNAIL_BACKGROUND, rgb);
	}

	public double getThumbnailMarginToFrame() {
		return getOption(KEY_THUMBNAIL_MARGIN_TO_FRAME, 2.0);
	}

	public void setThumbnailMarginToFrame(double millimetres) {
		setOption(KEY_THUMBNAIL_MARGIN_TO_FRAME, millimetres);
	}

	public boolean drawThumbnailFrame() {
		return getOption(KEY_THUMBNAIL_FRAME, true);
	}

	public void setDrawThumbnailFrame(boolean value) {
		setOption(KEY_THUMBNAIL_FRAME, value);
	}

	/** @return 0 the record's thumbnail, 1 the entire asset */
	public int getImageSource() {
		return getOption(KEY_IMAGE_SOURCE, 0);
	}

	public void setImageSource(int imageSource) {
		setOption(KEY_IMAGE_SOURCE, imageSource);
	}

	/** @return the resolution (dpi) of the images of entire assets */
	public int getThumbnailResolution() {
		return getOption(KEY_THUMBNAIL_RESOLUTION, 150);
	}

	public void setThumbnailResolution(int dpi) {
		setOption(KEY_THUMBNAIL_RESOLUTION, dpi);
	}

	/** @return the JPEG quality of the images of entire assets, 1 to 10 */
	public int getJPEGQuality() {
		return getOption(KEY_JPEG_QUALITY, 8);
	}

	public void setJPEGQuality(int quality) {
		setOption(KEY_JPEG_QUALITY, quality);
	}

	public boolean isApplyAssetActionOnThumbnailEnabled() {
		return getOption(KEY_APPLY_ASSET_ACTION, false);
	}

	public void setApplyAssetActionOnThumbnail(boolean value) {
		setOption(KEY_APPLY_ASSET_ACTION, value);
	}

	public String getAppliedAssetAction() {
		return getOption(KEY_ASSET_ACTION, "");
	}

	public void setAppliedAssetAction(String assetAction) {
		setOption(KEY_ASSET_ACTION, assetAction);
	}

	// ---------------------------------------------------------------- record fields

	/** @return the fields printed for each record, in their order */
	public RecordFieldList getRecordFieldList() {
		if (!coreData.hasItem(KEY_RECORD_FIELDS)) {
			setOption(KEY_RECORD_FIELDS, JPack.newListPack());
		}
		return new RecordFieldList(getOption(KEY_RECORD_FIELDS, (JPack) null));
	}

	/** @return 0 left, 1 centred, 2 right */
	public int getFieldAlignment() {
		return getOption(KEY_FIELD_ALIGNMENT, 0);
	}

	public void setFieldAlignment(int alignment) {
		setOption(KEY_FIELD_ALIGNMENT, alignment);
	}

	/** @return where the fields stand: 0 right of the thumbnail, 1 below it, 2 above it */
	public int getFieldToThumbnailAlignment() {
		return getOption(KEY_FIELD_TO_THUMBNAIL, 1);
	}

	public void setFieldToThumbnailAlignment(int alignment) {
		setOption(KEY_FIELD_TO_THUMBNAIL, alignment);
	}

	public double getThumbnailMarginToFields() {
		return getOption(KEY_THUMBNAIL_MARGIN_TO_FIELDS, 2.0);
	}

	public void setThumbnailMarginToFields(double millimetres) {
		setOption(KEY_THUMBNAIL_MARGIN_TO_FIELDS, millimetres);
	}

	public double getFieldsMarginToFrame() {
		return getOption(KEY_FIELDS_MARGIN_TO_FRAME, 2.0);
	}

	public void setFieldsMarginToFrame(double millimetres) {
		setOption(KEY_FIELDS_MARGIN_TO_FRAME, millimetres);
	}

	/** @return the space between the lines of fields */
	public double getFieldSpacing() {
		return getOption(KEY_FIELD_SPACING, 0.5);
	}

	public void setFieldSpacing(double millimetres) {
		setOption(KEY_FIELD_SPACING, millimetres);
	}

	public int getFieldBackgroundColor() {
		return getOption(KEY_FIELD_BACKGROUND, 0xFFFFFFFF);
	}

	public void setFieldBackgroundColor(int rgb) {
		setOption(KEY_FIELD_BACKGROUND, rgb);
	}

	/** @return whether each value is printed after its field's name */
	public boolean drawFieldNames() {
		return getOption(KEY_FIELD_NAMES, true);
	}

	public void setDrawFieldNames(boolean value) {
		setOption(KEY_FIELD_NAMES, value);
	}

	// ---------------------------------------------------------------- header and footer

	/** @return whether header and footer are styled documents; else they are the plain texts of a set from before */
	public boolean supportsHeaderFooter72() {
		return !(coreData.hasItem(KEY_HEADER_TEXT) || coreData.hasItem(KEY_FOOTER_TEXT));
	}

	/** The first change of the header or footer of a set from before makes both of its plain texts styled documents. */
	private void upgradeHeaderFooter() {
		if (!supportsHeaderFooter72()) {
			for (int[] keys : new int[][] { { KEY_HEADER_TEXT, KEY_HEADER_72 }, { KEY_FOOTER_TEXT, KEY_FOOTER_72 } }) {
				JPack store = JPack.newListPack();
				new PrintSetDocumentStore(store).appendText(getOption(keys[0], ""));
				setOption(keys[1], store);
				coreData.putString(keys[0], null);
			}
		}
	}

	/** @return the plain header of a set from before, in the platform's encoding as an editor kit reads it */
	public byte[] getHeader() {
		return getOption(KEY_HEADER_TEXT, "").getBytes(Charset.defaultCharset());
	}

	public byte[] getFooter() {
		return getOption(KEY_FOOTER_TEXT, "").getBytes(Charset.defaultCharset());
	}

	public PrintSetDocumentStore getHeader72() {
		return new PrintSetDocumentStore(getOption(KEY_HEADER_72, JPack.newListPack()));
	}

	public PrintSetDocumentStore getFooter72() {
		return new PrintSetDocumentStore(getOption(KEY_FOOTER_72, JPack.newListPack()));
	}

	/** @return a new empty header, which replaces the header of the set */
	public PrintSetDocumentStore setHeader72() {
		upgradeHeaderFooter();
		setOption(KEY_HEADER_72, JPack.newListPack());
		return getHeader72();
	}

	/** @return a new empty footer, which replaces the footer of the set */
	public PrintSetDocumentStore setFooter72() {
		upgradeHeaderFooter();
		setOption(KEY_FOOTER_72, JPack.newListPack());
		return getFooter72();
	}
}
