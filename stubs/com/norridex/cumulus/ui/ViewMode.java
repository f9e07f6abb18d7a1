/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): the views in which a record pane shows records, named as the record views of a record view set. */
package com.norridex.cumulus.ui;

public enum ViewMode {
	DETAILS("com.norridex.recordviewsets.views.DetailsView");

	private final String viewModeLabel;

	ViewMode(String viewModeLabel) {
		this.viewModeLabel = viewModeLabel;
	}

	/** @return the unique ID of the record view of a record view set that the view uses */
	public String getViewModeLabel() {
		return viewModeLabel;
	}
}
