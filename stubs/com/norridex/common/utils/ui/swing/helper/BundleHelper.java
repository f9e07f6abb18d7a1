/* Stand-in for the maker's Swing library (com.norridex.common.utils): reads texts and image paths from a resource bundle of a class loader. */
package com.norridex.common.utils.ui.swing.helper;

import com.norridex.common.utils.log.Logging;

import java.net.URL;
import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class BundleHelper {

	private static final Logger log = Logging.getLogger(BundleHelper.class);

	private static final Map<Map.Entry<ClassLoader, String>, BundleHelper> instances = new HashMap<Map.Entry<ClassLoader, String>, BundleHelper>();

	private final ClassLoader classLoader;
	private final String baseName;
	private final ResourceBundle bundle;
	private final Set<String> warnedKeys = new HashSet<String>();

	private BundleHelper(ClassLoader classLoader, String baseName) {
		this.classLoader = classLoader;
		this.baseName = baseName;
		ResourceBundle found = null;
		try {
			found = ResourceBundle.getBundle(baseName, Locale.getDefault(), classLoader);
		} catch (MissingResourceException e) {
			log.warn("Resource bundle '" + baseName + "' not found");
		}
		this.bundle = found;
	}

	/** One helper per class loader and bundle name. */
	public static synchronized BundleHelper getInstance(ClassLoader classLoader, String baseName) {
		Map.Entry<ClassLoader, String> key = new AbstractMap.SimpleImmutableEntry<ClassLoader, String>(classLoader, baseName);
		BundleHelper helper = instances.get(key);
		if (helper == null) {
			helper = new BundleHelper(classLoader, baseName);
			instances.put(key, helper);
		}
		return helper;
	}

	/** The text of the key, or "!key!" when the bundle lacks it. */
	public String getStringFromBundle(String key) {
		return getStringFromBundle(key, false);
	}

	/**
	 * The text of the key; with <code>stripMnemonic</code> the mnemonic markers are taken out
	 * ("&amp;x" becomes "x", "&amp;&amp;" becomes "&amp;").
	 */
	public String getStringFromBundle(String key, boolean stripMnemonic) {
		String value = lookup(key);
		if (value == null)
			return "!" + key + "!";
		return stripMnemonic ? stripMnemonicMarkers(value) : value;
	}

	/** The text of the key with the arguments filled in by {@link MessageFormat}. */
	public String getStringFromBundle(String key, Object[] args) {
		return getStringFromBundle(key, false, args);
	}

	public String getStringFromBundle(String key, boolean stripMnemonic, Object[] args) {
		String value = lookup(key);
		if (value == null)
			return "!" + key + "!";
		String text = MessageFormat.format(value, args);
		return stripMnemonic ? stripMnemonicMarkers(text) : text;
	}

	/** The image whose classpath path is the key's value, or <code>null</code> if key or image are missing. */
	public ImageIcon getImageIconFromBundle(String key) {
		String path = lookup(key);
		if (path == null)
			return null;
		if (path.startsWith("/"))
			path = path.substring(1);
		URL url = classLoader.getResource(path);
		if (url == null) {
			log.warn("Image '" + path + "' of key '" + key + "' not found");
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * The image of {@link #getImageIconFromBundle(String)} scaled to the size by
	 * {@link java.awt.Image#getScaledInstance(int, int, int)} with the hints (e.g. <code>Image.SCALE_SMOOTH</code>),
	 * or <code>null</code> if key or image are missing.
	 */
	public ImageIcon getImageIconFromBundle(String key, int width, int height, int hints) {
		ImageIcon icon = getImageIconFromBundle(key);
		if (icon == null)
			return null;
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, hints));
	}

	private String lookup(String key) {
		if (bundle != null && bundle.containsKey(key))
			return bundle.getString(key);
		synchronized (warnedKeys) {
			if (warnedKeys.add(key))
				log.warn("Key '" + key + "' missing in resource bundle '" + baseName + "'");
		}
		return null;
	}

	private static String stripMnemonicMarkers(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&' && i + 1 < text.length() && text.charAt(i + 1) != ' ') {
				i++;
				c = text.charAt(i);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
