/* Stand-in for the maker's Swing library (com.norridex.common.utils): a fixed set of completion entries (e.g. functions and fields of a formula), found by the start of their names. */
package com.norridex.common.utils.ui.swing.widgets.completion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaticCompletionContentProvider {

	private final Map<String, CompletionEntry> entries;
	private final boolean ignoreCase;

	/** An entry of the completion: what is shown, what is inserted, and its help. */
	public interface CompletionEntry {

		/** The name shown in the list and matched against what the user typed. */
		String getName();

		/** The text inserted for the entry. */
		String getFinishedName();

		/** The help shown for the entry; <code>null</code> for none. */
		String getHelp();

		/** The signature shown above the help (e.g. of a function); <code>null</code> for none. */
		String getSignature();
	}

	/**
	 * @param entries     the entries, in the order the list shows them
	 * @param ignoreCase  true to match the typed text ignoring case
	 */
	public StaticCompletionContentProvider(Map<String, CompletionEntry> entries, boolean ignoreCase) {
		this.entries = entries;
		this.ignoreCase = ignoreCase;
	}

	/** The entries whose names start with the prefix; all for an empty prefix. */
	public List<CompletionEntry> getCompletionEntries(String prefix) {
		List<CompletionEntry> result = new ArrayList<CompletionEntry>();
		for (CompletionEntry entry : entries.values()) {
			String name = entry.getName();
			if (name != null && name.regionMatches(ignoreCase, 0, prefix, 0, prefix.length()))
				result.add(entry);
		}
		return result;
	}
}
