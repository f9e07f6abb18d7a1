/*
 * Drives the Preferences dialog through the Record Filters and Permission Templates pages and
 * checks both the events the dialog raises and what the server stores. Helpers such as
 * findAllLevels and letTheEditorView make one change in a fresh dialog and close it with the given
 * button. scope and viewers then read the saved result back from serverRoot(), so a Cancel call
 * followed by an OK call shows whether each button drops or keeps the change. addUser steps
 * through the Add User list chooser: it types a search text, clicks Find, collects the matches and
 * adds the first.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.nameSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.select;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.showSet;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.cumulus.c6.prefs.ui.panels.PermissionTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordFilters;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeAdapter;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeEvent;
import com.norridex.cumulus.prefs.PermissionTemplate;
import com.norridex.cumulus.prefs.RecordFilter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Record Filters and Permission Templates pages.
 */
public class FiltersAndPermissionsTest {

	/**
	 * Runs once before the tests of this class; the client it starts is shared by all of them.
	 */
	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/**
	 * Sets the Contained Assets filter to All levels in a new dialog and closes it with the given
	 * button, so the caller decides whether the change is kept.
	 */
	private static void findAllLevels(String button) throws Exception {
		Preferences dialog = openDialog();
		select(showSet(dialog, "RecordFilters", RecordFilters.class, "Contained Assets"), "All levels", true);
		close(dialog, button);
	}

	/**
	 * Reads the saved scope of Contained Assets from the server settings, not from an open dialog.
	 */
	private static int scope() throws Exception {
		return ((RecordFilter) serverRoot().getServerSettings().getRecordFiltersList().getItem("Contained Assets")).getScope();
	}

	@Test
	public void aCopiedRecordFilterReachesTheListenersOfRecordFilters() throws Exception {
		Preferences dialog = openDialog();
		List<String> added = new ArrayList<String>();
		// The listener is registered before the copy is made so its setAdded call is caught; it
		// records the name of each added set.
		dialog.getSetChangeManager().addRecordFilterChangeListener(new SetChangeAdapter() {
			@Override
			public void setAdded(SetChangeEvent event) {
				added.add(event.getSetName());
			}
		});
		click(nameSet(showSet(dialog, "RecordFilters", RecordFilters.class, "Contained Assets"), "Copy...", "My Filter", true), "OK");
		// The list is checked after Cancel: the event already arrived while editing, and
		// cancelling does not remove the recorded name.
		close(dialog, "Cancel");
		assertEquals(Arrays.asList("My Filter"), added);
	}

	@Test
	public void aChangedRecordFilterIsKeptOnOkAndDroppedOnCancel() throws Exception {
		findAllLevels("Cancel");
		// Cancel must leave the stored scope at 0, and OK must then store 2.
		assertEquals(0, scope());
		findAllLevels("OK");
		assertEquals(2, scope());
	}

	@Test
	public void aQueryFileChosenAndCancelledLeavesTheQuery() throws Exception {
		// A real query file is written so the chooser has an existing file to select; it is
		// deleted when the JVM exits.
		File file = File.createTempFile("query", ".cqe");
		file.deleteOnExit();
		Files.write(file.toPath(), "Approved is true".getBytes(StandardCharsets.UTF_8));
		Preferences dialog = openDialog();
		RecordFilters page = showSet(dialog, "RecordFilters", RecordFilters.class, "Contained Assets");
		select(page, "That also match the query:", true);
		click(page, "From a Query File...");
		// The predicate accepts only a JDialog that holds a JFileChooser.
		JDialog chooserDialog = waitFor(JDialog.class, candidate -> !ClientDriver.findAll(candidate, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser chooser = find(chooserDialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			// The file is first set as selected and then cancelled, so the test checks that
			// selecting alone does not load it.
			chooser.cancelSelection();
			return null;
		});
		// The query is read only after the chooser has closed, so any handling of the cancel has
		// already run.
		waitUntil(() -> !chooserDialog.isShowing(), "the file chooser stays open");
		RecordFilter filter = (RecordFilter) dialog.getServerRoot().getServerSettings().getRecordFiltersList().getItem("Contained Assets");
		// The dialog's working copy of the filter, taken from dialog.getServerRoot(), must still
		// have the same query as the copy on the server.
		assertEquals(((RecordFilter) serverRoot().getServerSettings().getRecordFiltersList().getItem("Contained Assets")).getQuery(), onEdt(filter::getQuery));
		close(dialog, "Cancel");
	}

	/** @return the users that the Add User dialog finds for the text; the first is added */
	private static List<String> addUser(PermissionTemplates page, String text) throws Exception {
		click(page, "Add User...");
		@SuppressWarnings("rawtypes")
		ListChooser chooser = waitFor(ListChooser.class);
		onEdt(() -> {
			find(chooser, JTextField.class).setText(text);
			return null;
		});
		click(chooser, "Find");
		List<String> found = onEdt(() -> {
			JList<?> list = find(chooser, JList.class);
			List<String> names = new ArrayList<String>();
			// Every match in the list is collected as text before one is selected.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				names.add(list.getModel().getElementAt(i).toString());
			}
			// Index 0 is selected so that OK adds the first match; when nothing was found the
			// chooser is cancelled instead.
			list.setSelectedIndex(0);
			return names;
		});
		click(chooser, found.isEmpty() ? "Cancel" : "OK");
		// Waits for the chooser to close so the next action reaches the page rather than the
		// chooser.
		waitUntil(() -> !chooser.isShowing(), "the Add User dialog stays open");
		return found;
	}

	private static PermissionTemplates showEveryone(Preferences dialog) throws Exception {
		return showSet(dialog, "PermissionTemplates", PermissionTemplates.class, "Everyone");
	}

	private static void letTheEditorView(String button) throws Exception {
		Preferences dialog = openDialog();
		PermissionTemplates page = showEveryone(dialog);
		// The first user found for the text edi is added to Everyone, and View is then selected on
		// the page.
		addUser(page, "edi");
		select(page, "View", true);
		close(dialog, button);
	}

	/** @return the users and roles that the template gives the permission to view */
	private static List<String> viewers() throws Exception {
		PermissionTemplate template = (PermissionTemplate) serverRoot().getServerSettings().getPermissionTemplatesList().getItem("Everyone");
		List<String> viewers = new ArrayList<String>();
		for (String uid : template.getUserAndRoleNames()) {
			if (template.hasPermission(uid, "$ViewItem")) {
				// Only the first two characters are kept, so the list names kinds of entries such
				// as R: or U: rather than the entries themselves.
				viewers.add(uid.substring(0, 2));
			}
		}
		return viewers;
	}

	@Test
	public void aUserGivenPermissionsIsKeptOnOkAndDroppedOnCancel() throws Exception {
		letTheEditorView("Cancel");
		// After Cancel only an R: entry may view; after OK a U: entry, the user added in
		// letTheEditorView, must follow it.
		assertEquals("[R:]", viewers().toString());
		letTheEditorView("OK");
		assertEquals("[R:, U:]", viewers().toString());
	}

	@Test
	public void aUserOfTheTemplateIsNotOfferedTwice() throws Exception {
		Preferences dialog = openDialog();
		PermissionTemplates page = showEveryone(dialog);
		// The first search finds Administrator and adds it; the same search again in this dialog
		// finds no one, so a user already in the template is not offered.
		assertEquals("[Administrator]", addUser(page, "adm").toString());
		assertTrue(addUser(page, "adm").isEmpty());
		close(dialog, "Cancel");
	}
}
