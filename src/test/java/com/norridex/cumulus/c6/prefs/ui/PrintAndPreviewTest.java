package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.choose;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PreviewView;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing.PrintSetChooser;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print and preview of records through print sets.
 */
public class PrintAndPreviewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	private static PrintSetChooser choosePrintSet(String menuItem, String printSet) throws Exception {
		choose(menuItem);
		PrintSetChooser chooser = waitFor(PrintSetChooser.class);
		onEdt(() -> {
			JComboBox<?> sets = find(chooser, JComboBox.class);
			for (int i = 0; i < sets.getItemCount(); i++) {
				if (sets.getItemAt(i).toString().equals(printSet)) {
					sets.setSelectedIndex(i);
				}
			}
			return null;
		});
		return chooser;
	}

	@Test
	public void previewSelectedShowsThePreviewOfThePrintSet() throws Exception {
		ClientDriver.selectRecords(0, 1);
		click(choosePrintSet("Preview Selected...", "Contact Sheet"), "Preview");
		PrintPreviewDialog preview = waitFor(PrintPreviewDialog.class);

		assertEquals(1, onEdt(() -> ClientDriver.findAll(preview, PreviewView.class).size()).intValue());
		click(preview, "Close");
		waitUntil(() -> !preview.isShowing(), "the preview stays open");
	}

	@Test
	public void printAllToAPdfFileWritesAPageForEachFourRecords() throws Exception {
		ClientDriver.selectRecords(0, 0);
		PrintSetChooser chooser = choosePrintSet("Print All...", "Contact Sheet");
		onEdt(() -> {
			for (JRadioButton radio : ClientDriver.findAll(chooser, JRadioButton.class)) {
				radio.setSelected(radio.getText().equals("Print to PDF file"));
			}
			return null;
		});
		click(chooser, "Print");

		File pdf = new File(folder.getRoot(), "records.pdf");
		JDialog save = waitFor(JDialog.class, dialog -> !ClientDriver.findAll(dialog, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser fileChooser = find(save, JFileChooser.class);
			fileChooser.setSelectedFile(pdf);
			fileChooser.approveSelection();
			return null;
		});
		waitUntil(() -> {
			try (PDDocument document = Loader.loadPDF(pdf)) {
				// the sample print set lays out 2 x 2 records on a page: six records make two pages
				return document.getNumberOfPages() == 2;
			} catch (Exception notYetWritten) {
				return false;
			}
		}, "no PDF of two pages was written");
	}

	@Test
	public void aPrintSetOfPrintMode0LeavesThePreviewToTheClient() throws Exception {
		ClientDriver.selectRecords(2, 2);
		click(choosePrintSet("Preview Selected...", "Client Layout"), "Preview");
		JDialog clientPreview = waitFor(JDialog.class, dialog -> dialog.getTitle().equals("Preview: Client Layout"));

		JList<?> records = onEdt(() -> find(clientPreview, JList.class));
		assertEquals(1, records.getModel().getSize());
		assertEquals("Brochure.pdf", records.getModel().getElementAt(0));
		click(clientPreview, "Close");
	}
}
