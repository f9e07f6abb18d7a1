/* Stand-in for the Cumulus client (com.norridex.cumulus.ejp): the class loader of a plug-in, defining its entry class itself and asking its parent first for every other class. */
package com.norridex.cumulus.ejp;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Defines the plug-in's entry class (and the classes nested in it, which must share its loader)
 * itself, from the jar or classes folder that holds it; every other class it asks its parent for
 * first, so that the plug-in and the client share the model classes. Classes of the plug-in that
 * come from the parent are in another runtime package than the entry class, so the entry class
 * reaches only their public members.
 */
public class EJPClassLoader extends URLClassLoader {

	private final String entryClassName;

	/**
	 * @param entryClassName the plug-in's entry class, which the parent must be able to find as a resource
	 * @throws ClassNotFoundException when the parent finds no such class file
	 */
	public EJPClassLoader(String entryClassName, ClassLoader parent) throws ClassNotFoundException {
		super(new URL[] { codeSource(entryClassName, parent) }, parent);
		this.entryClassName = entryClassName;
	}

	/** @return the URL of the jar or the classes folder that holds the class */
	private static URL codeSource(String className, ClassLoader parent) throws ClassNotFoundException {
		String path = className.replace('.', '/') + ".class";
		URL classFile = parent.getResource(path);
		if (classFile == null) {
			throw new ClassNotFoundException(className);
		}
		String url = classFile.toString();
		try {
			if (url.startsWith("jar:")) {
				return new URL(url.substring("jar:".length(), url.indexOf("!/")));
			}
			return new URL(url.substring(0, url.length() - path.length()));
		} catch (MalformedURLException e) {
			throw new ClassNotFoundException(className, e);
		}
	}

	/** @return the URL of the plug-in's jar or classes folder */
	public URL getEJPURL() {
		return getURLs()[0];
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!name.equals(entryClassName) && !name.startsWith(entryClassName + "$")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				loaded = findClass(name);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}
}
