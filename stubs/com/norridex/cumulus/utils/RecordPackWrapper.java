/* Replacement for the Cumulus Java classes' wrapper of a record pack (see PackWrapper). */
package com.norridex.cumulus.utils;

public class RecordPackWrapper extends PackWrapper {

	public RecordPackWrapper(JPack coreData) {
		super(coreData);
	}
}
