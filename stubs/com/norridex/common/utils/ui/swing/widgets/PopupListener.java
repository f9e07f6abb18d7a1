/* Stand-in for the maker's Swing library (com.norridex.common.utils): the listener a widget tells when it opens and closes its popup. */
package com.norridex.common.utils.ui.swing.widgets;

import java.util.EventListener;

/** Told when a widget's popup is about to open and when it has closed. */
public interface PopupListener extends EventListener {

	/** The popup is about to open. */
	void popupRequested(PopupEvent event);

	/** The popup has closed, whether the user chose something or not. */
	void popupClosed(PopupEvent event);
}
