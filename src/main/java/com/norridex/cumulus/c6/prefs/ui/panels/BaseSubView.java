/*
 * Lets a sub-view switch its children's enabled state and be destroyed.
 */
package com.norridex.cumulus.c6.prefs.ui.panels;

public interface BaseSubView {
	void setChildsEnabled(boolean enabled);
	void destroy();
}
