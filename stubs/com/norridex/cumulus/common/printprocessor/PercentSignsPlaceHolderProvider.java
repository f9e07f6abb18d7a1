/*
 * Replacement for the maker's print processor (com.norridex.cumulus.common.printprocessor): fills in
 * the place holders, a percent sign and a name, in the header and footer of a print set, as the
 * header and footer editor offers them:
 *   %page       the number of the page, counted from 1
 *   %pages      the number of pages of the print job
 *   %catalogs   the names of the catalogs of the printed collection
 *   %date       the date of the print job (medium format of the format locale)
 *   %time       the time of the print job (short format of the format locale)
 *   %user       the name of the user who prints
 *   %server     the name of the server
 * Numbers, date and time are written in the format locale; any other text stays as it is. Date
 * and time are those of the creation of the provider, the same on every page.
 */
package com.norridex.cumulus.common.printprocessor;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentSignsPlaceHolderProvider {

	private static final Pattern PLACE_HOLDER = Pattern.compile("%(pages|page|catalogs|date|time|user|server)");

	private final Date printDate = new Date();

	/**
	 * @param text a part of a header or footer
	 * @param page the number of the page, counted from 1
	 * @param pages the number of pages of the print job
	 * @param catalogs the names of the catalogs
	 * @param user the name of the user
	 * @param server the name of the server
	 * @param formatLocale the locale of numbers, dates and times
	 * @return the text with the place holders replaced
	 */
	public String replacePlaceHolders(String text, int page, int pages, List<String> catalogs, String user, String server, Locale formatLocale) {
		NumberFormat numberFormat = NumberFormat.getIntegerInstance(formatLocale);
		Matcher matcher = PLACE_HOLDER.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value;
			switch (matcher.group(1)) {
			case "page":
				value = numberFormat.format(page);
				break;
			case "pages":
				value = numberFormat.format(pages);
				break;
			case "catalogs":
				value = String.join(", ", catalogs);
				break;
			case "date":
				value = DateFormat.getDateInstance(DateFormat.MEDIUM, formatLocale).format(printDate);
				break;
			case "time":
				value = DateFormat.getTimeInstance(DateFormat.SHORT, formatLocale).format(printDate);
				break;
			case "user":
				value = user;
				break;
			default:
				value = server;
				break;
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
