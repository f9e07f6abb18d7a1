/*
 * Replacement for the maker's print processor (com.norridex.cumulus.common.printprocessor): lays out
 * the records of a collection on the pages of a print set (print mode 1) and draws them: the first
 * page as a preview, all pages to a printer (java.awt.print) or into a PDF file (Apache PDFBox).
 *
 * A page, all sizes of the print set in millimetres: the margins of the print set; at the top the
 * header line, at the bottom the footer line (the texts of the advanced settings, with the place
 * holders of PercentSignsPlaceHolderProvider); between them a grid of record cells (columns x rows
 * of the advanced settings), filled row by row. A cell is a framed box with a grey box in the place
 * of the thumbnail and below it the record's non-empty field values as "Name: value", in the order
 * of the catalog's record layout. All pages are drawn by the same Java2D code in points (1/72 inch).
 * The PDF holds each page as an image of 150 dpi.
 */
package com.norridex.cumulus.common.printprocessor;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.ItemIdentifier;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.utils.LanguageManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PrintProcessor {

	private static final int PDF_DPI = 150;
	private static final double CELL_GAP = 6;
	private static final double CELL_PADDING = 5;
	private static final Font HEADER_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 11);
	private static final Font FOOTER_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
	private static final Font FIELD_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
	private static final Color THUMBNAIL_GREY = new Color(0xD8D8D8);

	private final PrintSet printSet;
	private final MultiItemCollection collection;
	private final List<ItemIdentifier> selection;
	private Locale formatLocale = Locale.getDefault(Locale.Category.FORMAT);
	private Locale locale = Locale.getDefault();
	private boolean usePreviewThumbnails;

	/**
	 * @param selection the records to print, or null for all records of all catalogs of the collection
	 */
	public PrintProcessor(PrintSet printSet, MultiItemCollection collection, List<ItemIdentifier> selection) {
		this.printSet = printSet;
		this.collection = collection;
		this.selection = selection;
	}

	public static double convertToPoint(double millimetres) {
		return millimetres * 72 / 25.4;
	}

	/**
	 * @param formatLocale the locale of the numbers and dates in the field values, header and footer
	 * @param locale the language of the field names
	 */
	public void setFormatLocale(Locale formatLocale, Locale locale) {
		this.formatLocale = formatLocale;
		this.locale = locale;
	}

	/**
	 * @param usePreviewThumbnails whether the preview is drawn in high quality (antialiased) or fast
	 */
	public void setUsePreviewThumbnails(boolean usePreviewThumbnails) {
		this.usePreviewThumbnails = usePreviewThumbnails;
	}

	/** Draws the first page on a graphics whose unit is one point. */
	public void printPreview(Graphics2D graphics) {
		List<ItemIdentifier> records = getRecords();
		setRenderingHints(graphics, usePreviewThumbnails);
		drawPage(graphics, records, 0, countPages(records), new PercentSignsPlaceHolderProvider());
	}

	/**
	 * Prints all pages through the print dialog of the platform; nothing is printed when the user
	 * cancels the dialog.
	 */
	public void printToPrinter(final PrintProgress progress, final PercentSignsPlaceHolderProvider placeHolderProvider) throws PrinterException {
		final List<ItemIdentifier> records = getRecords();
		final int pages = countPages(records);
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(printSet.getName());
		job.setPrintable(new Printable() {
			@Override
			public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
				if (pageIndex >= pages || progress.isCanceled()) {
					return NO_SUCH_PAGE;
				}
				progress.printing(pageIndex + 1, pages);
				Graphics2D graphics2D = (Graphics2D) graphics;
				setRenderingHints(graphics2D, true);
				drawPage(graphics2D, records, pageIndex, pages, placeHolderProvider);
				return PAGE_EXISTS;
			}
		}, createPageFormat());
		if (!job.printDialog()) {
			progress.printFinished();
			return;
		}
		progress.printStarted();
		try {
			job.print();
		} finally {
			progress.printFinished();
		}
	}

	/**
	 * Writes all pages into a PDF file, protected when the PDF security of the print set is on. No
	 * file is written when the user cancels.
	 */
	public void printToPDF(File file, PrintProgress progress, PercentSignsPlaceHolderProvider placeHolderProvider) throws IOException {
		List<ItemIdentifier> records = getRecords();
		int pages = countPages(records);
		float pageWidth = (float) convertToPoint(printSet.getPageWidth());
		float pageHeight = (float) convertToPoint(printSet.getPageHeight());
		double scale = PDF_DPI / 72.0;
		progress.printStarted();
		try (PDDocument document = new PDDocument()) {
			for (int page = 0; page < pages; page++) {
				if (progress.isCanceled()) {
					return;
				}
				progress.printing(page + 1, pages);
				BufferedImage image = new BufferedImage((int) Math.ceil(pageWidth * scale), (int) Math.ceil(pageHeight * scale), BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.scale(scale, scale);
				setRenderingHints(graphics, true);
				drawPage(graphics, records, page, pages, placeHolderProvider);
				graphics.dispose();

				PDPage pdPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
				document.addPage(pdPage);
				PDImageXObject pageImage = LosslessFactory.createFromImage(document, image);
				try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
					content.drawImage(pageImage, 0, 0, pageWidth, pageHeight);
				}
			}
			document.getDocumentInformation().setTitle(printSet.getName());
			PrintSetAdvanced advanced = printSet.getPrintSetAdvanced();
			if (advanced.isPDFSecurityEnabled()) {
				document.protect(createProtectionPolicy(advanced));
			}
			document.save(file);
		} finally {
			progress.printFinished();
		}
	}

	/** The permissions hold only with an owner password: without one of the set, a random one is used. */
	private static StandardProtectionPolicy createProtectionPolicy(PrintSetAdvanced advanced) {
		AccessPermission permission = new AccessPermission();
		permission.setCanPrint(advanced.pdfAllowPrinting() || advanced.pdfAllowDegradedPrinting());
		permission.setCanPrintFaithful(advanced.pdfAllowPrinting());
		permission.setCanModify(advanced.pdfAllowDocumentChanges());
		permission.setCanAssembleDocument(advanced.pdfAllowDocumentAssembly());
		permission.setCanExtractContent(advanced.pdfAllowContentCopyingAndExtractionAlsoForScreenReaders());
		permission.setCanExtractForAccessibility(advanced.pdfAllowScreenReaders());
		permission.setCanModifyAnnotations(advanced.pdfAllowModifyAnnotations());
		permission.setCanFillInForm(advanced.pdfAllowFillIn());
		String ownerPassword = advanced.getPDFDocumentOwnerPassword();
		if (ownerPassword.isEmpty()) {
			ownerPassword = UUID.randomUUID().toString();
		}
		StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, advanced.getPDFOpenDocumentPassword(), permission);
		policy.setEncryptionKeyLength(256);
		return policy;
	}

	/** A page of the print set's size whose printable area is the whole sheet: the margins are drawn by drawPage. */
	private PageFormat createPageFormat() {
		Paper paper = new Paper();
		double width = convertToPoint(printSet.getPageWidth());
		double height = convertToPoint(printSet.getPageHeight());
		paper.setSize(width, height);
		paper.setImageableArea(0, 0, width, height);
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		return pageFormat;
	}

	private List<ItemIdentifier> getRecords() {
		if (selection != null) {
			return selection;
		}
		List<ItemIdentifier> records = new ArrayList<ItemIdentifier>();
		for (int catalogID : collection.getCatalogIDs()) {
			ItemCollection itemCollection = collection.getItemCollection(catalogID);
			for (int itemID : itemCollection.getItemIDs(0, itemCollection.getItemCount())) {
				records.add(new ItemIdentifier(catalogID, itemID));
			}
		}
		return records;
	}

	private int getCellsPerPage() {
		return getColumns() * getRows();
	}

	private int getColumns() {
		return Math.max(1, printSet.getPrintSetAdvanced().getGridColumns());
	}

	private int getRows() {
		return Math.max(1, printSet.getPrintSetAdvanced().getGridRows());
	}

	/** @return the number of pages, at least one: a job without records prints header and footer */
	private int countPages(List<ItemIdentifier> records) {
		return Math.max(1, (records.size() + getCellsPerPage() - 1) / getCellsPerPage());
	}

	private static void setRenderingHints(Graphics2D graphics, boolean quality) {
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, quality ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				quality ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, quality ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_SPEED);
		// the same text widths at every scale, so that the preview breaks the lines as the print does
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	/** Draws a page in points, the origin at the top left corner of the sheet. */
	private void drawPage(Graphics2D graphics, List<ItemIdentifier> records, int pageIndex, int pages, PercentSignsPlaceHolderProvider placeHolderProvider) {
		double pageWidth = convertToPoint(printSet.getPageWidth());
		double pageHeight = convertToPoint(printSet.getPageHeight());
		double left = convertToPoint(printSet.getPageMarginLeft());
		double right = pageWidth - convertToPoint(printSet.getPageMarginRight());
		double top = convertToPoint(printSet.getPageMarginTop());
		double bottom = pageHeight - convertToPoint(printSet.getPageMarginBottom());

		graphics.setColor(Color.WHITE);
		graphics.fill(new Rectangle2D.Double(0, 0, pageWidth, pageHeight));
		graphics.setColor(Color.BLACK);
		graphics.setStroke(new BasicStroke(0.5f));

		PrintSetAdvanced advanced = printSet.getPrintSetAdvanced();
		String header = placeHolderProvider.replacePlaceHolders(advanced.getHeaderText(), printSet.getName(), pageIndex + 1, pages, records.size(), formatLocale);
		String footer = placeHolderProvider.replacePlaceHolders(advanced.getFooterText(), printSet.getName(), pageIndex + 1, pages, records.size(), formatLocale);

		// header: the text, a line below it
		graphics.setFont(HEADER_FONT);
		FontMetrics headerMetrics = graphics.getFontMetrics();
		drawString(graphics, header, left, top + headerMetrics.getAscent(), right - left);
		double headerLine = top + headerMetrics.getHeight() + 2;
		graphics.draw(new Line2D.Double(left, headerLine, right, headerLine));

		// footer: a line above the text
		graphics.setFont(FOOTER_FONT);
		FontMetrics footerMetrics = graphics.getFontMetrics();
		drawString(graphics, footer, left, bottom - footerMetrics.getDescent(), right - left);
		double footerLine = bottom - footerMetrics.getHeight() - 2;
		graphics.draw(new Line2D.Double(left, footerLine, right, footerLine));

		// the grid of record cells between the lines
		int columns = getColumns();
		int rows = getRows();
		double gridTop = headerLine + CELL_GAP;
		double cellWidth = (right - left - (columns - 1) * CELL_GAP) / columns;
		double cellHeight = (footerLine - CELL_GAP - gridTop - (rows - 1) * CELL_GAP) / rows;
		if (cellWidth <= 2 * CELL_PADDING || cellHeight <= 2 * CELL_PADDING) {
			return;
		}
		int first = pageIndex * getCellsPerPage();
		int last = Math.min(records.size(), first + getCellsPerPage());
		for (int index = first; index < last; index++) {
			int cell = index - first;
			double x = left + (cell % columns) * (cellWidth + CELL_GAP);
			double y = gridTop + (cell / columns) * (cellHeight + CELL_GAP);
			drawCell(graphics, records.get(index), new Rectangle2D.Double(x, y, cellWidth, cellHeight));
		}
	}

	private void drawCell(Graphics2D graphics, ItemIdentifier record, Rectangle2D cell) {
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setColor(Color.BLACK);
			g.draw(cell);
			g.clip(cell);

			double innerWidth = cell.getWidth() - 2 * CELL_PADDING;
			double innerHeight = cell.getHeight() - 2 * CELL_PADDING;
			double thumbnailHeight = Math.min(innerHeight / 2, innerWidth * 0.75);
			Rectangle2D thumbnail = new Rectangle2D.Double(cell.getX() + CELL_PADDING, cell.getY() + CELL_PADDING, innerWidth, thumbnailHeight);
			g.setColor(THUMBNAIL_GREY);
			g.fill(thumbnail);
			g.setColor(Color.GRAY);
			g.draw(thumbnail);

			g.setColor(Color.BLACK);
			g.setFont(FIELD_FONT);
			FontMetrics metrics = g.getFontMetrics();
			double baseline = thumbnail.getMaxY() + 4 + metrics.getAscent();
			double limit = cell.getMaxY() - CELL_PADDING;
			for (String line : getFieldLines(record)) {
				if (baseline + metrics.getDescent() > limit) {
					break;
				}
				drawString(g, line, cell.getX() + CELL_PADDING, baseline, innerWidth);
				baseline += metrics.getHeight();
			}
		} finally {
			g.dispose();
		}
	}

	/** @return "Name: value" for each field of the record's layout that holds a value */
	private List<String> getFieldLines(ItemIdentifier record) {
		ItemCollection itemCollection = collection.getItemCollection(record.getCatalogID());
		Item item = itemCollection.getItemByID(record.getItemID());
		int languageID = getLanguageID();
		List<String> lines = new ArrayList<String>();
		for (FieldDefinition field : itemCollection.getLayout()) {
			String value = item.getStringValue(field.getFieldUID());
			if (value != null && !value.trim().isEmpty()) {
				lines.add(field.getName(languageID) + ": " + formatValue(field, value.replaceAll("\\s+", " ").trim()));
			}
		}
		return lines;
	}

	/** @return the Cumulus language of the locale, 0 (no language: the field's name) when Cumulus has none */
	private int getLanguageID() {
		LanguageManager languageManager = LanguageManager.getInstance();
		String language = locale.getDisplayLanguage(Locale.getDefault());
		for (int id = 1; languageManager.getLanguageDescriptor(id) != null; id++) {
			if (languageManager.getLanguageDescriptor(id).getDisplayName().equals(language)) {
				return id;
			}
		}
		return 0;
	}

	/**
	 * Writes numbers and dates in the format locale. Item.getStringValue gives numbers as Java writes
	 * them and dates in the client's format (medium date, short time); others stay as they are.
	 */
	private String formatValue(FieldDefinition field, String value) {
		try {
			switch (field.getFieldType()) {
			case 2: // integer
			case 9: // large integer
				return NumberFormat.getIntegerInstance(formatLocale).format(Long.parseLong(value));
			case 3: // decimal
				return NumberFormat.getNumberInstance(formatLocale).format(Double.parseDouble(value));
			case 4: // date and time
				Date date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).parse(value);
				return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, formatLocale).format(date);
			default:
				return value;
			}
		} catch (NumberFormatException | ParseException e) {
			return value;
		}
	}

	/** Draws the text on the baseline, cut with an ellipsis where it is wider than the width. */
	private static void drawString(Graphics2D graphics, String text, double x, double baseline, double width) {
		FontMetrics metrics = graphics.getFontMetrics();
		String shown = text;
		if (metrics.getStringBounds(shown, graphics).getWidth() > width) {
			int end = text.length();
			do {
				end--;
				shown = text.substring(0, end) + "\u2026";
			} while (end > 0 && metrics.getStringBounds(shown, graphics).getWidth() > width);
		}
		graphics.drawString(shown, (float) x, (float) baseline);
	}
}
