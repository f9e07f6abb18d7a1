/* Stand-in for the maker's Swing library (com.norridex.common.utils): the search of a list chooser, which fills the list with the entries found for a text. */
package com.norridex.common.utils.ui.swing.dialogs.listchooser;

import java.util.List;

public interface DataProvider<T> {

	/** The entries found for the query. */
	List<T> getData(String query);

	/** The label of the find button. */
	String getFindLabel();

	/** True if the query may be searched for. */
	boolean isValidQuery(String text);
}
