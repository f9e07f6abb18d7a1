/* Stand-in for the Cumulus client: its main, which logs in, shows the client's window, loads the Preferences plug-in and calls it as the client would. */
package com.norridex.cumulus.client;

import com.norridex.common.utils.log.Logging;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ejp.AbstractEJP;
import com.norridex.cumulus.ejp.EJPClassLoader;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJP;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistryImpl;
import com.norridex.cumulus.ejp.EJPContext;
import com.norridex.cumulus.ui.Application;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Logs in at the server (system properties cumulus.server, default "localhost", cumulus.user and
 * cumulus.password, default admin / admin), shows the client's window, loads and initialises the
 * Preferences plug-in, opens a collection window over the user's catalogs, and hands the plug-in
 * the script command of the system property cumulus.script when it is set.
 */
public final class CumulusClient {

	private static final Logger log = Logging.getLogger(CumulusClient.class);

	private static final String EJP_CLASS_NAME = "com.norridex.cumulus.c6.prefs.ui.PreferencesEJP";

	public static void main(String[] args) throws Exception {
		Server server = Server.openConnection(true, System.getProperty("cumulus.server", "localhost"), System.getProperty("cumulus.user", "admin"),
				System.getProperty("cumulus.password", "admin"));
		MultiRecordItemCollection collection = server.newMultiRecordItemCollection();

		SwingUtilities.invokeAndWait(() -> Application.getInstance().start());

		EJPClassLoader classLoader = new EJPClassLoader(EJP_CLASS_NAME, CumulusClient.class.getClassLoader());
		AbstractEJP ejp = (AbstractEJP) classLoader.loadClass(EJP_CLASS_NAME).getDeclaredConstructor().newInstance();
		log.info("Loaded plug-in " + ejp.getName() + " (" + ejp.getID() + ") from " + classLoader.getEJPURL());
		if (ejp instanceof GeneralEJP) {
			GeneralEJPRegistryImpl.getInstance().register((GeneralEJP) ejp);
		}
		SwingUtilities.invokeAndWait(() -> {
			ejp.initialize(new EJPContext(classLoader));
			Application.getInstance().openCollectionWindow(collection);
		});

		String script = System.getProperty("cumulus.script");
		if (script != null) {
			log.info("Script command for " + ejp.getName() + ": " + ejp.executeScriptingCommand(script));
		}
	}
}
