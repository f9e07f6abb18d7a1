/*
 * Checks how the client opens the Preferences dialog: locally over its own session, and remotely
 * after a login. It also checks that OK stores the dialog's edits in the server's preferences
 * while Cancel drops them. Client state is read through onEdt, and each test closes any dialog it
 * opened.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.choose;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.dialogs.logindialog.LoginDialog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.ui.Application;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start, the Preferences dialog and Remote Preferences.
 */
public class PreferencesEJPTest {

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	private static CumulusSession clientSession() throws Exception {
		// Follows the client's current collection window down to the session of its main record
		// pane, read on the EDT.
		return onEdt(() -> Application.getInstance().getCurrentCollectionWindow().getMainRecordPane().getMultiItemCollection().getCumulusSession());
	}

	private static PrintSetAdvanced contactSheet(ServerRoot root) {
		// Reaches the Contact Sheet settings the same way for a dialog's copy and for the server's
		// stored settings, so a test can change one and compare with the other.
		return root.getServerSettings().getPrintSetsList().getPrintSet("Contact Sheet").getPrintSetAdvanced();
	}

	@Test
	public void preferencesMenuItemOpensTheDialogOverTheClientsSession() throws Exception {
		Preferences dialog = openDialog();

		// The dialog must work over the very session object the client holds, not over a new
		// login.
		assertSame(clientSession(), dialog.getCumulusSession());
		// Takes the first catalog of the dialog's collection, which the assertion expects to be
		// named "Sample Catalog".
		int catalogID = dialog.getMultiRecordItemCollection().getCatalogIDs().get(0);
		assertEquals("Sample Catalog", dialog.getMultiRecordItemCollection().getItemCollection(catalogID).getCatalog().getName());
		assertTrue(dialog.getPrintSetNames().contains("Contact Sheet"));
		close(dialog, "Cancel");
	}

	@Test
	public void okKeepsTheChangesInTheServersPreferencesAndCancelDropsThem() throws Exception {
		Preferences dialog = openDialog();
		onEdt(() -> {
			// Edits the dialog's copy on the EDT; Cancel must leave the server's value unchanged,
			// while the same edit in a second dialog closed with OK must be stored.
			contactSheet(dialog.getServerRoot()).setPDFWPPICPBaseURL("http://dropped");
			return null;
		});
		close(dialog, "Cancel");
		assertNotEquals("http://dropped", contactSheet(serverRoot()).getPDFWPPICPBaseURL());

		Preferences secondDialog = openDialog();
		onEdt(() -> {
			contactSheet(secondDialog.getServerRoot()).setPDFWPPICPBaseURL("http://kept");
			return null;
		});
		close(secondDialog, "OK");
		assertEquals("http://kept", contactSheet(serverRoot()).getPDFWPPICPBaseURL());
	}

	@Test
	public void remotePreferencesLogsInAndOpensTheDialogForThatServer() throws Exception {
		// Logs in as user "editor" through the Remote Preferences path and returns the dialog that
		// opens.
		Preferences dialog = ClientDriver.remotePreferences("editor", "editor");

		assertTrue(dialog.isRemoteConnection());
		// The title must end with the host name used for the login, and the session must differ
		// from the client's own.
		assertTrue(dialog.getTitle().endsWith("localhost"));
		assertNotEquals(clientSession(), dialog.getCumulusSession());
		assertEquals("editor", dialog.getUserRoot().getName());
		close(dialog, "Cancel");
	}

	@Test
	public void remotePreferencesWithAWrongPasswordOpensNoDialog() throws Exception {
		choose("Remote Preferences...");
		LoginDialog login = waitFor(LoginDialog.class);
		onEdt(() -> {
			// The first text field takes the host and the second the user name; the password goes
			// into the password field.
			ClientDriver.findAll(login, JTextField.class).get(0).setText("localhost");
			ClientDriver.findAll(login, JTextField.class).get(1).setText("editor");
			ClientDriver.find(login, JPasswordField.class).setText("wrong");
			return null;
		});
		click(login, "OK");
		waitUntil(() -> !login.isShowing(), "the login dialog stays open");
		// After the login dialog closes, the half second gives the client time to open a
		// Preferences dialog if it would, before the check that none is showing.
		Thread.sleep(500);
		assertFalse(onEdt(() -> {
			// Scans every window on the EDT for a showing Preferences dialog; finding none means
			// the wrong password opened nothing.
			for (Window window : Window.getWindows()) {
				if (window instanceof Preferences && window.isShowing()) {
					return true;
				}
			}
			return false;
		}));
	}
}
