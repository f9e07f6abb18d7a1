/*
 * Replacement for the Cumulus Java classes' language manager: the languages that Cumulus names by
 * int IDs (0 stands for "no language"), here a small table of JDK locales.
 */
package com.norridex.cumulus.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LanguageManager {

	private static final LanguageManager instance = new LanguageManager();

	private final Map<Integer, LanguageDescriptor> languages = new LinkedHashMap<Integer, LanguageDescriptor>();

	private LanguageManager() {
		Locale[] locales = { Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN, new Locale("es"), Locale.JAPANESE };
		for (int i = 0; i < locales.length; i++) {
			languages.put(i + 1, new LanguageDescriptor(i + 1, locales[i]));
		}
	}

	public static LanguageManager getInstance() {
		return instance;
	}

	/**
	 * @return the ID of the language the client runs in, English when it is none of the table
	 */
	public int getCumulusLanguageID() {
		return getCumulusLanguageId(Locale.getDefault());
	}

	/** @return the ID of the locale's language, English when it is none of the table */
	public static int getCumulusLanguageId(Locale locale) {
		for (LanguageDescriptor descriptor : instance.languages.values()) {
			if (descriptor.locale.getLanguage().equals(locale.getLanguage())) {
				return descriptor.languageID;
			}
		}
		return 1;
	}

	public LanguageDescriptor getLanguageDescriptor(int languageID) {
		return languages.get(languageID);
	}

	/**
	 * @return all languages of the table, in the order of their IDs
	 */
	public List<LanguageDescriptor> getLanguages() {
		return new ArrayList<LanguageDescriptor>(languages.values());
	}

	public static class LanguageDescriptor {
		private final int languageID;
		private final Locale locale;
		private final String displayName;

		LanguageDescriptor(int languageID, Locale locale) {
			this(languageID, locale, null);
		}

		/**
		 * A language that is none of the table, e.g. 0 for "no language".
		 *
		 * @param languageCode the ISO code of the language
		 * @param builtIn whether Cumulus defines the language itself; the stand-in keeps no other
		 */
		public LanguageDescriptor(int languageID, String languageCode, String displayName, boolean builtIn) {
			this(languageID, new Locale(languageCode), displayName);
		}

		private LanguageDescriptor(int languageID, Locale locale, String displayName) {
			this.languageID = languageID;
			this.locale = locale;
			this.displayName = displayName;
		}

		/**
		 * @return the Cumulus ID of the language
		 */
		public int getLanguageID() {
			return languageID;
		}

		public String getDisplayName() {
			return displayName != null ? displayName : locale.getDisplayLanguage(Locale.getDefault());
		}

		/** @return the collator that sorts texts of the language */
		public Collator getCollator() {
			return Collator.getInstance(locale);
		}

		@Override
		public String toString() {
			return getDisplayName();
		}
	}
}
