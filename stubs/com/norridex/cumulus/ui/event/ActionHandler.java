/* Stand-in for the Cumulus client (com.norridex.cumulus.ui.event): what a plug-in sets on a menu item to run when the user chooses it. */
package com.norridex.cumulus.ui.event;

import java.awt.event.ActionEvent;

public interface ActionHandler {

	void handleAction(ActionEvent event);
}
