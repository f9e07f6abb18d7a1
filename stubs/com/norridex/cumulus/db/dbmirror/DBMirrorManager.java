/*
 * Replacement for the Cumulus Java classes' database mirroring manager: the mirroring modules of a
 * server (two samples per server stand-in: an SQL database and XML files) and what the mirror of a
 * catalog reports. The stand-in's mirror works off the records of the server's catalogs, one every
 * two seconds, from the moment it is first asked about a mirroring catalog.
 */
package com.norridex.cumulus.db.dbmirror;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.server.CumulusServerStandIn;
import com.norridex.cumulus.server.esp.modules.dbmirror.DBMirrorESP;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class DBMirrorManager {

	private static final long ITEM_PROCESSING_TIME = 2000;
	private static final Map<CumulusServerStandIn, DBMirrorManager> managers = new WeakHashMap<CumulusServerStandIn, DBMirrorManager>();

	private final CumulusServerStandIn server;
	private final Map<GUID, DBMirrorESP> modules = new LinkedHashMap<GUID, DBMirrorESP>();
	private final Map<GUID, Long> mirrorStarts = new HashMap<GUID, Long>();

	private DBMirrorManager(CumulusServerStandIn server) {
		this.server = server;
		add(new DBMirrorESP(new GUID("{7c1e0f52-3a4b-4d8e-9b21-5f6a7b8c9d01}"), names("SQL Database", "SQL-Datenbank"), new String[][] {
				{ "JURL", "JDBC URL:", "jdbc:postgresql://" + server.getName() + "/cumulus_mirror" }, { "JUsr", "User:", "mirror" },
				{ "TPfx", "Table prefix:", "cu_" } }));
		add(new DBMirrorESP(new GUID("{7c1e0f52-3a4b-4d8e-9b21-5f6a7b8c9d02}"), names("XML Files", "XML-Dateien"), new String[][] {
				{ "Fold", "Folder:", System.getProperty("java.io.tmpdir") + File.separator + "cumulus-mirror" },
				{ "FNam", "File name:", "%catalog%-%id%.xml" } }));
	}

	private void add(DBMirrorESP module) {
		modules.put(module.getID(), module);
	}

	private static Map<Integer, String> names(String english, String german) {
		Map<Integer, String> names = new HashMap<Integer, String>();
		names.put(1, english);
		names.put(2, german);
		return names;
	}

	/** @return the mirroring manager of the connection's server */
	public static synchronized DBMirrorManager getInstance(Server server) {
		return managers.computeIfAbsent(server.getStandIn(), DBMirrorManager::new);
	}

	/** @return the IDs of the server's mirroring modules */
	public GUID[] getMirrorsAvailable() throws CumulusException {
		return modules.keySet().toArray(new GUID[0]);
	}

	/** @throws ClassNotFoundException when the server has no mirroring module of the ID */
	public DBMirrorESP getMirrorESP(GUID moduleID) throws CumulusException, ClassNotFoundException {
		DBMirrorESP module = modules.get(moduleID);
		if (module == null) {
			throw new ClassNotFoundException("The server " + server.getName() + " has no mirroring module " + moduleID);
		}
		return module;
	}

	/** @return what the mirror of the mirroring catalog has done so far */
	public synchronized MirroringInfo getMirroringInfo(GUID mirroringCatalogUID) throws CumulusException {
		long now = System.currentTimeMillis();
		long start = mirrorStarts.computeIfAbsent(mirroringCatalogUID, uid -> now);
		int records = 0;
		for (Catalog catalog : server.getCatalogs()) {
			records += new ItemCollection(null, catalog).getItemCount();
		}
		long processed = Math.min(records, (now - start) / ITEM_PROCESSING_TIME);
		return new MirroringInfo(processed > 0 ? ITEM_PROCESSING_TIME : -1, processed > 0 ? start + processed * ITEM_PROCESSING_TIME : 0, records - processed, "");
	}
}
