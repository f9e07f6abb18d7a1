/* Stand-in for the maker's Swing library (com.norridex.common.utils): the event a widget sends to its popup listeners when it opens or closes its popup. */
package com.norridex.common.utils.ui.swing.widgets;

import java.util.EventObject;

/** Tells a {@link PopupListener} that the source widget's popup is about to open, or has closed. */
public class PopupEvent extends EventObject {

	/** An event from <code>source</code>, the widget whose popup opens or closes. */
	public PopupEvent(Object source) {
		super(source);
	}
}
