/*
 * Checks that a scripting command, put in the "cumulus.script" system property before the client
 * starts, opens the Preferences dialog on the PrintSets page with the set named in the command's
 * 'Parm' list already chosen.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static org.junit.Assert.assertEquals;

import com.norridex.cumulus.c6.prefs.ui.panels.PrintSets;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The scripting command that the client hands to the plug-in.
 */
public class ScriptingCommandTest {

	@Test
	public void command1OpensTheDialogAtThePageAndTheSetOfTheJumpList() throws Exception {
		System.setProperty("cumulus.script", "{'Comd'=1, 'CWId'=1, 'Parm'=[\"PrintSets\", \"Labels of admin\"]}");
		ClientDriver.startClient();
		Preferences dialog = waitFor(Preferences.class);

		PrintSets page = onEdt(() -> find(dialog, PrintSets.class));
		assertEquals("Labels of admin", onEdt(() -> find(page, JComboBox.class).getSelectedItem()));
		// Cancel closes the dialog without keeping anything.
		click(dialog, "Cancel");
	}
}
