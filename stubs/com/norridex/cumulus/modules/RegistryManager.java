/* Replacement for the Cumulus Java classes' manager of the client's registries of modules and plug-ins. */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistryImpl;

public final class RegistryManager {

	private static final RegistryManager instance = new RegistryManager();

	private RegistryManager() {
	}

	public static RegistryManager getInstance() {
		return instance;
	}

	/** @return the registry of the client's general plug-ins */
	public GeneralEJPRegistryImpl getGeneralEJPRegistry() {
		return GeneralEJPRegistryImpl.getInstance();
	}
}
