/* Replacement for the Cumulus Java classes' exception for a call that the state of its object does not allow. */
package com.norridex.cumulus.utils;

public class InvalidStateException extends RuntimeException {

	public InvalidStateException(String message) {
		super(message);
	}
}
