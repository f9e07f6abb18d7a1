/* Replacement for the Cumulus Java classes' wrapper of a list pack (see PackWrapper). */
package com.norridex.cumulus.utils;

public class ListPackWrapper extends PackWrapper {

	public ListPackWrapper(JPack coreData) {
		super(coreData);
	}
}
