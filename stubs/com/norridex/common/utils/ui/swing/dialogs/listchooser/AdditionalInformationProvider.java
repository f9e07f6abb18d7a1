/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text that a list chooser shows below its list, e.g. a warning. */
package com.norridex.common.utils.ui.swing.dialogs.listchooser;

public interface AdditionalInformationProvider {

	/** The text to show. */
	String getAdditionalInformation();
}
