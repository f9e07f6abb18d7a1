/* Replacement for the Cumulus preferences model's server settings: the shared sets of the server. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class ServerSettings extends SetOwner {

	private final ServerRoot serverRoot;

	public ServerSettings(JPack coreData, ServerRoot serverRoot) {
		super(coreData, serverRoot);
		this.serverRoot = serverRoot;
	}

	@Override
	protected SetOwner getOtherOwner() {
		return serverRoot.getUsers().getUserByUID(serverRoot.getCurrentActiveUserUID());
	}

	public RecordQueriesList getRecordQueriesList() {
		return (RecordQueriesList) getList(RecordQueriesList.KEY, RecordQueriesList::new);
	}

	public CategoryQueriesList getCategoryQueriesList() {
		return (CategoryQueriesList) getList(CategoryQueriesList.KEY, CategoryQueriesList::new);
	}
}
