/*
 * Checks the Preview Selected and print paths of the client's print sets. It covers a preview
 * dialog for the Contact Sheet set and a PDF of all records with an expected page count. It also
 * covers the client's own preview window for a set whose print mode is 0.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PreviewView;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JList;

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

	@Test
	public void previewSelectedShowsThePreviewOfThePrintSet() throws Exception {
		ClientDriver.selectRecords(0, 1);
		click(ClientDriver.choosePrintSet("Preview Selected...", "Contact Sheet"), "Preview");
		PrintPreviewDialog preview = waitFor(PrintPreviewDialog.class);

		// The preview must hold exactly one PreviewView; the count is read on the EDT.
		assertEquals(1, onEdt(() -> ClientDriver.findAll(preview, PreviewView.class).size()).intValue());
		click(preview, "Close");
		// Waits for the preview to close so that later tests do not find it among the windows.
		waitUntil(() -> !preview.isShowing(), "the preview stays open");
	}

	@Test
	public void printAllToAPdfFileWritesAPageForEachFourRecords() throws Exception {
		ClientDriver.selectRecords(0, 0);
		// the sample print set lays out 2 x 2 records on a page: six records make two pages
		ClientDriver.printAllToPdf("Contact Sheet", new File(folder.getRoot(), "records.pdf"), 2);
	}

	@Test
	public void aPrintSetOfPrintMode0LeavesThePreviewToTheClient() throws Exception {
		ClientDriver.selectRecords(2, 2);
		click(ClientDriver.choosePrintSet("Preview Selected...", "Client Layout"), "Preview");
		// The client's preview is told apart from other dialogs only by its title.
		JDialog clientPreview = waitFor(JDialog.class, dialog -> dialog.getTitle().equals("Preview: Client Layout"));

		JList<?> records = onEdt(() -> find(clientPreview, JList.class));
		// Exactly one entry, "Brochure.pdf", is expected in the client's preview list.
		assertEquals(1, records.getModel().getSize());
		assertEquals("Brochure.pdf", records.getModel().getElementAt(0));
		click(clientPreview, "Close");
	}
}
