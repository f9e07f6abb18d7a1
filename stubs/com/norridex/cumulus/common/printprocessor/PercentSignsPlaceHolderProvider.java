/*
 * Replacement for the maker's print processor (com.norridex.cumulus.common.printprocessor): fills in
 * the place holders written between percent signs in the header and footer texts of a print set.
 *
 * The place holders (names are case sensitive):
 *   %Page%      the number of the page, counted from 1
 *   %Pages%     the number of pages of the print job
 *   %Records%   the number of records of the print job
 *   %PrintSet%  the name of the print set
 *   %Date%      the date of the print job (medium format of the format locale)
 *   %Time%      the time of the print job (short format of the format locale)
 * Numbers, date and time are written in the format locale. Any other name between percent signs
 * stays as it is. Date and time are those of the creation of the provider, the same on every page.
 */
package com.norridex.cumulus.common.printprocessor;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentSignsPlaceHolderProvider {

	private static final Pattern PLACE_HOLDER = Pattern.compile("%(\\w+)%");

	private final Date printDate = new Date();

	/**
	 * @param text a header or footer text
	 * @param printSetName the name of the print set
	 * @param page the number of the page, counted from 1
	 * @param pages the number of pages of the print job
	 * @param records the number of records of the print job
	 * @param formatLocale the locale of numbers, dates and times
	 * @return the text with the known place holders replaced
	 */
	public String replacePlaceHolders(String text, String printSetName, int page, int pages, int records, Locale formatLocale) {
		NumberFormat numberFormat = NumberFormat.getIntegerInstance(formatLocale);
		Matcher matcher = PLACE_HOLDER.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value;
			switch (matcher.group(1)) {
			case "Page":
				value = numberFormat.format(page);
				break;
			case "Pages":
				value = numberFormat.format(pages);
				break;
			case "Records":
				value = numberFormat.format(records);
				break;
			case "PrintSet":
				value = printSetName;
				break;
			case "Date":
				value = DateFormat.getDateInstance(DateFormat.MEDIUM, formatLocale).format(printDate);
				break;
			case "Time":
				value = DateFormat.getTimeInstance(DateFormat.SHORT, formatLocale).format(printDate);
				break;
			default:
				value = matcher.group();
				break;
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
