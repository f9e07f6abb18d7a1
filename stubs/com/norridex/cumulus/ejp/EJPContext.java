/* Stand-in for the Cumulus client (com.norridex.cumulus.ejp): what the client hands a plug-in at initialisation: here the class loader that loaded it. */
package com.norridex.cumulus.ejp;

public class EJPContext {

	private final EJPClassLoader classLoader;

	public EJPContext(EJPClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
