/*
 * Replacement for the Cumulus Java classes' validator manager: the field value validators of a server
 * (two samples per server stand-in: a maximum length and a pattern, both for text fields).
 */
package com.norridex.cumulus.db.validator;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.server.CumulusServerStandIn;
import com.norridex.cumulus.server.esp.modules.validator.ValidatorESP;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ValidatorManager {

	private static final int FIELD_TYPE_STRING = 0;
	private static final Map<CumulusServerStandIn, ValidatorManager> managers = new WeakHashMap<CumulusServerStandIn, ValidatorManager>();

	private final CumulusServerStandIn server;
	private final Map<GUID, ValidatorESP> validators = new LinkedHashMap<GUID, ValidatorESP>();

	private ValidatorManager(CumulusServerStandIn server) {
		this.server = server;
		add(new ValidatorESP(new GUID("{3e9d4a61-8b2c-4f7a-a5d3-0c1b2a3f4e01}"), "Maximum Length", "Limit the length of values",
				Collections.singleton(FIELD_TYPE_STRING), "MaxL", "Maximum number of characters:", 255));
		add(new ValidatorESP(new GUID("{3e9d4a61-8b2c-4f7a-a5d3-0c1b2a3f4e02}"), "Pattern", "Values must match a pattern",
				Collections.singleton(FIELD_TYPE_STRING), "Patt", "Regular expression:", ".*"));
	}

	private void add(ValidatorESP validator) {
		validators.put(validator.getID(), validator);
	}

	/** @return the validator manager of the connection's server */
	public static synchronized ValidatorManager getInstance(Server server) {
		return managers.computeIfAbsent(server.getStandIn(), ValidatorManager::new);
	}

	public Set<GUID> getValidatorUIDsAvailable() throws CumulusException {
		return new LinkedHashSet<GUID>(validators.keySet());
	}

	/** @throws CumulusException when the server has no validator of the ID */
	public ValidatorESP getValidator(GUID validatorUID) throws CumulusException {
		ValidatorESP validator = validators.get(validatorUID);
		if (validator == null) {
			throw new CumulusException("The server " + server.getName() + " has no validator " + validatorUID, 8);
		}
		return validator;
	}
}
