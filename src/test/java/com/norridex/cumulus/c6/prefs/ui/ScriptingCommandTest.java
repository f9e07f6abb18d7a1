package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The scripting command that the client hands to the plug-in.
 */
public class ScriptingCommandTest {

	@Test
	public void command1OpensTheDialogAndHandsOnTheJumpList() throws Exception {
		System.setProperty("cumulus.script", "{'Comd'=1, 'CWId'=1, 'Parm'=[\"NoSuchPage\", \"Target\"]}");
		ClientDriver.startClient();
		Preferences dialog = waitFor(Preferences.class);

		// no page of that name: the targets stay for the pages
		assertEquals("NoSuchPage", onEdt(dialog::popJumpToTarget));
		assertEquals("Target", onEdt(dialog::peekJumpToTarget));
		click(dialog, "Cancel");
	}
}
