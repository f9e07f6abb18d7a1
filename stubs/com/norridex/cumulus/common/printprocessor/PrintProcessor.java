/*
 * Replacement for the maker's print processor (com.norridex.cumulus.common.printprocessor): lays out
 * the records of a collection on the pages of a print set (print mode 1) and draws them: the first
 * page as a preview, all pages to a printer (java.awt.print) or into a PDF file (Apache PDFBox).
 *
 * A page, all sizes of the print set in millimetres: the margins of the print set; at the top the
 * header, at the bottom the footer (the styled documents of the advanced settings, or the plain
 * texts of a set from before, with the place holders of PercentSignsPlaceHolderProvider; a tab
 * goes to the paragraph's next tab stop, an image line takes the image's alignment); between them
 * a grid of record cells (columns x rows of the advanced settings), filled row by row. A cell is a
 * framed box with the thumbnail area and the fields area (right of, below or above it), each with
 * its background colour and margin; the stand-in has no thumbnails and draws a grey 4:3 box in the
 * place of one, at the thumbnail alignment, framed when the set asks for it. The fields area lists
 * the record fields of the print set with their fonts, as "Name: value" or the value alone, with
 * the field alignment and spacing, a value over at most the field's number of lines. All pages are
 * drawn by the same Java2D code in points (1/72 inch). The PDF holds each page as an image of 150 dpi.
 */
package com.norridex.cumulus.common.printprocessor;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.ItemIdentifier;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.PrintSetDocumentBlib;
import com.norridex.cumulus.prefs.PrintSetDocumentStore;
import com.norridex.cumulus.prefs.PrintSetTabStop;
import com.norridex.cumulus.prefs.RecordField;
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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class PrintProcessor {

	private static final int PDF_DPI = 150;
	private static final double CELL_GAP = 6;
	private static final double CELL_PADDING = 5;
	private static final Font TEXT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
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
		graphics.setStroke(new BasicStroke(0.5f));

		// header at the top, footer at the bottom, each with a line towards the grid
		PlaceHolders placeHolders = new PlaceHolders(placeHolderProvider, pageIndex + 1, pages);
		List<TextLine> header = getTextLines(true, placeHolders);
		List<TextLine> footer = getTextLines(false, placeHolders);
		double gridTop = top;
		if (!header.isEmpty()) {
			gridTop = drawTextLines(graphics, header, left, top, right - left) + 2;
			graphics.setColor(Color.BLACK);
			graphics.draw(new Line2D.Double(left, gridTop, right, gridTop));
			gridTop += CELL_GAP;
		}
		double gridBottom = bottom;
		if (!footer.isEmpty()) {
			gridBottom = bottom - measureTextLines(graphics, footer) - 2;
			drawTextLines(graphics, footer, left, gridBottom + 2, right - left);
			graphics.setColor(Color.BLACK);
			graphics.draw(new Line2D.Double(left, gridBottom, right, gridBottom));
			gridBottom -= CELL_GAP;
		}

		// the grid of record cells between them
		int columns = getColumns();
		int rows = getRows();
		double cellWidth = (right - left - (columns - 1) * CELL_GAP) / columns;
		double cellHeight = (gridBottom - gridTop - (rows - 1) * CELL_GAP) / rows;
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

	// ---------------------------------------------------------------- record cells

	private void drawCell(Graphics2D graphics, ItemIdentifier record, Rectangle2D cell) {
		PrintSetAdvanced advanced = printSet.getPrintSetAdvanced();
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.clip(cell);
			double x = cell.getX() + CELL_PADDING;
			double y = cell.getY() + CELL_PADDING;
			double width = cell.getWidth() - 2 * CELL_PADDING;
			double height = cell.getHeight() - 2 * CELL_PADDING;
			double fieldsMargin = convertToPoint(advanced.getFieldsMarginToFrame());
			double gap = convertToPoint(advanced.getThumbnailMarginToFields());
			boolean besideThumbnail = advanced.getFieldToThumbnailAlignment() == 0;
			List<TextLine> fields = getFieldLines(g, record, (besideThumbnail ? width * 0.6 - gap : width) - 2 * fieldsMargin);
			double fieldsHeight = fields.isEmpty() ? 0 : measureTextLines(g, fields) + 2 * fieldsMargin;
			gap = fields.isEmpty() ? 0 : gap;

			Rectangle2D thumbnailArea;
			Rectangle2D fieldsArea;
			switch (advanced.getFieldToThumbnailAlignment()) {
			case 0: // fields right of the thumbnail
				double thumbnailWidth = fields.isEmpty() ? width : width * 0.4;
				thumbnailArea = new Rectangle2D.Double(x, y, thumbnailWidth, height);
				fieldsArea = new Rectangle2D.Double(x + thumbnailWidth + gap, y, width - thumbnailWidth - gap, height);
				break;
			case 2: // fields above the thumbnail
				fieldsHeight = Math.min(fieldsHeight, height * 0.6);
				fieldsArea = new Rectangle2D.Double(x, y, width, fieldsHeight);
				thumbnailArea = new Rectangle2D.Double(x, y + fieldsHeight + gap, width, height - fieldsHeight - gap);
				break;
			default: // fields below the thumbnail
				fieldsHeight = Math.min(fieldsHeight, height * 0.6);
				thumbnailArea = new Rectangle2D.Double(x, y, width, height - fieldsHeight - gap);
				fieldsArea = new Rectangle2D.Double(x, y + height - fieldsHeight, width, fieldsHeight);
				break;
			}

			drawThumbnail(g, advanced, thumbnailArea);
			if (!fields.isEmpty()) {
				g.setColor(new Color(advanced.getFieldBackgroundColor()));
				g.fill(fieldsArea);
				Graphics2D fieldsGraphics = (Graphics2D) g.create();
				fieldsGraphics.clip(fieldsArea);
				drawTextLines(fieldsGraphics, fields, fieldsArea.getX() + fieldsMargin, fieldsArea.getY() + fieldsMargin, fieldsArea.getWidth() - 2 * fieldsMargin);
				fieldsGraphics.dispose();
			}
			g.setColor(Color.BLACK);
			g.draw(new Rectangle2D.Double(cell.getX(), cell.getY(), cell.getWidth() - 0.5, cell.getHeight() - 0.5));
		} finally {
			g.dispose();
		}
	}

	/** Fills the area with the thumbnail background; the grey 4:3 box stands at the alignment (0 to 8, row by row). */
	private static void drawThumbnail(Graphics2D g, PrintSetAdvanced advanced, Rectangle2D area) {
		g.setColor(new Color(advanced.getThumbnailBackgroundColor()));
		g.fill(area);
		double margin = convertToPoint(advanced.getThumbnailMarginToFrame());
		double width = area.getWidth() - 2 * margin;
		double height = area.getHeight() - 2 * margin;
		if (width <= 0 || height <= 0) {
			return;
		}
		double boxWidth = Math.min(width, height * 4 / 3);
		double boxHeight = boxWidth * 3 / 4;
		int alignment = advanced.getThumbnailAlignment();
		double x = area.getX() + margin + (width - boxWidth) * (alignment % 3) / 2;
		double y = area.getY() + margin + (height - boxHeight) * (alignment / 3) / 2;
		Rectangle2D thumbnail = new Rectangle2D.Double(x, y, boxWidth, boxHeight);
		g.setColor(THUMBNAIL_GREY);
		g.fill(thumbnail);
		if (advanced.drawThumbnailFrame()) {
			g.setColor(Color.DARK_GRAY);
			g.draw(thumbnail);
		}
	}

	/**
	 * @return a line for each record field of the print set that the record holds a value of, with
	 *         the field's font, cut at the width after its number of lines
	 */
	private List<TextLine> getFieldLines(Graphics2D g, ItemIdentifier record, double width) {
		PrintSetAdvanced advanced = printSet.getPrintSetAdvanced();
		ItemCollection itemCollection = collection.getItemCollection(record.getCatalogID());
		Item item = itemCollection.getItemByID(record.getItemID());
		int languageID = getLanguageID();
		float spacing = (float) convertToPoint(advanced.getFieldSpacing());
		List<TextLine> lines = new ArrayList<TextLine>();
		for (RecordField recordField : advanced.getRecordFieldList().getRecordFields()) {
			GUID fieldUID = new GUID(recordField.getUID());
			FieldDefinition field = itemCollection.getLayout().getFieldDefinition(fieldUID);
			String value = field != null ? item.getStringValue(fieldUID) : null;
			if (value == null || value.trim().isEmpty()) {
				continue;
			}
			String name = field.getName(languageID);
			String text = (advanced.drawFieldNames() ? name + ": " : "") + formatValue(field, value.replaceAll("\\s+", " ").trim());
			FontDetail font = recordField.getFont();
			Run style = new Run(new Font(font.getName(), font.getStyle() & (Font.BOLD | Font.ITALIC), font.getSize()), new Color(font.getColor()),
					(font.getStyle() & 4) != 0);
			FontMetrics metrics = g.getFontMetrics(style.font);
			List<String> wrapped = wrap(text, metrics, g, width, Math.max(1, recordField.getTextNumberOfLines()));
			for (int i = 0; i < wrapped.size(); i++) {
				TextLine line = new TextLine(null);
				line.alignment = advanced.getFieldAlignment();
				line.spacing = i == wrapped.size() - 1 ? spacing : 0;
				line.runs.add(style.withText(wrapped.get(i)));
				lines.add(line);
			}
		}
		return lines;
	}

	/** Breaks the text at blanks into lines of the width; the last of at most maxLines lines is cut with an ellipsis. */
	private static List<String> wrap(String text, FontMetrics metrics, Graphics2D g, double width, int maxLines) {
		List<String> lines = new ArrayList<String>();
		String rest = text;
		while (!rest.isEmpty() && lines.size() < maxLines - 1) {
			int end = rest.length();
			while (end > 0 && metrics.getStringBounds(rest.substring(0, end), g).getWidth() > width) {
				int blank = rest.lastIndexOf(' ', end - 1);
				end = blank > 0 ? blank : end - 1;
			}
			if (end == 0 || end == rest.length()) {
				break;
			}
			lines.add(rest.substring(0, end));
			rest = rest.substring(end).trim();
		}
		lines.add(cut(rest, metrics, g, width));
		return lines;
	}

	private static String cut(String text, FontMetrics metrics, Graphics2D g, double width) {
		String shown = text;
		for (int end = text.length(); end > 0 && metrics.getStringBounds(shown, g).getWidth() > width;) {
			end--;
			shown = text.substring(0, end) + "\u2026";
		}
		return shown;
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

	// ---------------------------------------------------------------- header and footer

	/** The values of the place holders on one page. */
	private class PlaceHolders {
		private final PercentSignsPlaceHolderProvider provider;
		private final int page;
		private final int pages;

		PlaceHolders(PercentSignsPlaceHolderProvider provider, int page, int pages) {
			this.provider = provider;
			this.page = page;
			this.pages = pages;
		}

		String replace(String text) {
			List<String> catalogs = new ArrayList<String>();
			for (int catalogID : collection.getCatalogIDs()) {
				catalogs.add(collection.getItemCollection(catalogID).getCatalog().getName());
			}
			Server server = collection.getServer();
			return provider.replacePlaceHolders(text, page, pages, catalogs, server != null ? server.getUserName() : "",
					server != null ? server.getServerAddress() : "", formatLocale);
		}
	}

	/** @return the lines of the header or footer, without the empty lines at its end */
	private List<TextLine> getTextLines(boolean header, PlaceHolders placeHolders) {
		PrintSetAdvanced advanced = printSet.getPrintSetAdvanced();
		List<TextLine> lines = new ArrayList<TextLine>();
		lines.add(new TextLine(null));
		if (advanced.supportsHeaderFooter72()) {
			addStore(lines, header ? advanced.getHeader72() : advanced.getFooter72(), placeHolders);
		} else {
			String text = new String(header ? advanced.getHeader() : advanced.getFooter(), Charset.defaultCharset());
			addText(lines, placeHolders.replace(text), new Run(TEXT_FONT, Color.BLACK, false));
		}
		while (!lines.isEmpty() && lines.get(lines.size() - 1).isBlank()) {
			lines.remove(lines.size() - 1);
		}
		return lines;
	}

	private void addStore(List<TextLine> lines, PrintSetDocumentStore store, PlaceHolders placeHolders) {
		for (PrintSetDocumentBlib blib : store.getPrintSetDocumentBlibs()) {
			TextLine line = lines.get(lines.size() - 1);
			if (blib.isStore()) {
				List<PrintSetTabStop> tabStops = blib.getPrintSetTabSet().getPrintSetTabStops();
				if (!tabStops.isEmpty()) {
					line.tabStops = tabStops;
				}
				addStore(lines, blib.getDocumentStore(), placeHolders);
			} else if (blib.getImageData() != null) {
				Run image = new Run(TEXT_FONT, Color.BLACK, false);
				image.image = readImage(blib.getImageData());
				if (image.image != null) {
					line.runs.add(image);
					line.alignment = blib.getImageAlignment();
				}
			} else {
				String family = blib.getFont() != null ? blib.getFont() : Font.SANS_SERIF;
				int style = (blib.getBold() ? Font.BOLD : 0) | (blib.getItalic() ? Font.ITALIC : 0);
				addText(lines, placeHolders.replace(blib.getText()), new Run(new Font(family, style, blib.getFontSize()), new Color(blib.getFontColor()), blib.getUnderline()));
			}
		}
	}

	/** Adds the text in the style to the last line; each line break starts a new line with the same tab stops. */
	private static void addText(List<TextLine> lines, String text, Run style) {
		String[] parts = text.split("\n", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				lines.add(new TextLine(lines.get(lines.size() - 1).tabStops));
			}
			if (!parts[i].isEmpty()) {
				lines.get(lines.size() - 1).runs.add(style.withText(parts[i]));
			}
		}
	}

	private static BufferedImage readImage(byte[] data) {
		try {
			return ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			return null;
		}
	}

	private static double measureTextLines(Graphics2D graphics, List<TextLine> lines) {
		double height = 0;
		for (TextLine line : lines) {
			height += line.getHeight(graphics) + line.spacing;
		}
		return height;
	}

	/** @return the bottom of the last line */
	private static double drawTextLines(Graphics2D graphics, List<TextLine> lines, double left, double top, double width) {
		double y = top;
		for (TextLine line : lines) {
			double ascent = line.getAscent(graphics);
			double x = left + (width - line.getWidth(graphics, width)) * line.alignment / 2;
			line.draw(graphics, x, left, y + ascent, width);
			y += line.getHeight(graphics) + line.spacing;
		}
		return y;
	}

	/** A run of text in one style, or an image. */
	private static class Run {
		private final Font font;
		private final Color color;
		private final boolean underline;
		private String text = "";
		private BufferedImage image;

		Run(Font font, Color color, boolean underline) {
			this.font = font;
			this.color = color;
			this.underline = underline;
		}

		Run withText(String text) {
			Run run = new Run(font, color, underline);
			run.text = text;
			return run;
		}

		/** The image in points (a pixel a point), at most 15 mm high and the width wide. */
		double[] getImageSize(double width) {
			double scale = Math.min(1, Math.min(convertToPoint(15) / image.getHeight(), width / image.getWidth()));
			return new double[] { image.getWidth() * scale, image.getHeight() * scale };
		}
	}

	/** A line of a header, footer or fields area: runs, the tab stops of its paragraph, 0 left, 1 centred or 2 right. */
	private static class TextLine {
		private final List<Run> runs = new ArrayList<Run>();
		private List<PrintSetTabStop> tabStops;
		private int alignment;
		private double spacing;

		TextLine(List<PrintSetTabStop> tabStops) {
			this.tabStops = tabStops;
		}

		boolean isBlank() {
			for (Run run : runs) {
				if (run.image != null || !run.text.trim().isEmpty()) {
					return false;
				}
			}
			return true;
		}

		double getAscent(Graphics2D g) {
			double ascent = g.getFontMetrics(TEXT_FONT).getAscent();
			for (Run run : runs) {
				ascent = Math.max(ascent, run.image != null ? run.getImageSize(Double.MAX_VALUE)[1] : g.getFontMetrics(run.font).getAscent());
			}
			return ascent;
		}

		double getHeight(Graphics2D g) {
			double descent = runs.isEmpty() ? g.getFontMetrics(TEXT_FONT).getDescent() : 0;
			for (Run run : runs) {
				descent = Math.max(descent, run.image != null ? 0 : g.getFontMetrics(run.font).getDescent());
			}
			return getAscent(g) + descent;
		}

		double getWidth(Graphics2D g, double width) {
			return draw(null, 0, 0, 0, width);
		}

		/**
		 * Draws the line on the baseline from x on, or only measures it without a graphics; a tab goes to
		 * the next tab stop (counted from the left of the area), else to the next half inch.
		 *
		 * @return the width of the line
		 */
		double draw(Graphics2D g, double x, double left, double baseline, double width) {
			Graphics2D measure = g != null ? g : MEASURE;
			double position = x;
			for (Run run : runs) {
				if (run.image != null) {
					double[] size = run.getImageSize(width);
					if (g != null) {
						g.drawImage(run.image, (int) Math.round(position), (int) Math.round(baseline - size[1]), (int) Math.round(size[0]), (int) Math.round(size[1]), null);
					}
					position += size[0];
					continue;
				}
				FontMetrics metrics = measure.getFontMetrics(run.font);
				String[] parts = run.text.split("\t", -1);
				for (int i = 0; i < parts.length; i++) {
					if (i > 0) {
						position = left + nextTabStop(position - left);
					}
					double partWidth = metrics.getStringBounds(parts[i], measure).getWidth();
					if (g != null && !parts[i].isEmpty()) {
						g.setFont(run.font);
						g.setColor(run.color);
						g.drawString(parts[i], (float) position, (float) baseline);
						if (run.underline) {
							g.draw(new Line2D.Double(position, baseline + 1, position + partWidth, baseline + 1));
						}
					}
					position += partWidth;
				}
			}
			return position - x;
		}

		private double nextTabStop(double offset) {
			if (tabStops != null) {
				for (PrintSetTabStop tabStop : tabStops) {
					if (tabStop.getPosition() > offset + 0.01) {
						return tabStop.getPosition();
					}
				}
			}
			return (Math.floor(offset / 36) + 1) * 36;
		}
	}

	// ---------------------------------------------------------------- the editor of header and footer

	/**
	 * The editor kit of the header and footer of a print set: a styled editor kit whose read() takes
	 * the plain text of a set from before in the font the print processor prints it in.
	 */
	public static class CustomEditorKit extends StyledEditorKit {

		/**
		 * @param printSet the print set whose header or footer the editor shows
		 */
		public CustomEditorKit(PrintSet printSet) {
		}

		@Override
		public void read(InputStream in, Document document, int position) throws IOException, BadLocationException {
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attributes, TEXT_FONT.getFamily());
			StyleConstants.setFontSize(attributes, TEXT_FONT.getSize());
			document.insertString(position, new String(in.readAllBytes(), Charset.defaultCharset()), attributes);
		}
	}

	/**
	 * An image in a header or footer: the bytes of its file and its alignment on the line, 0 left, 1
	 * centred, 2 right.
	 */
	public static class SpecialImageIcon extends ImageIcon {

		private final byte[] coreData;
		private int alignment;

		public SpecialImageIcon(byte[] coreData, int alignment) throws IOException {
			super(read(coreData));
			this.coreData = coreData;
			this.alignment = alignment;
		}

		/** @throws IOException when the file can't be read or is no image */
		public SpecialImageIcon(File file) throws IOException {
			this(Files.readAllBytes(file.toPath()), 0);
		}

		private static BufferedImage read(byte[] data) throws IOException {
			BufferedImage image = readImage(data);
			if (image == null) {
				throw new IOException("no image");
			}
			return image;
		}

		public byte[] getCoreData() {
			return coreData;
		}

		public int getAlignment() {
			return alignment;
		}

		/** Left, centred, right, then left again. */
		public void nextAlignment() {
			alignment = (alignment + 1) % 3;
		}
	}
}
