/* Replacement for the Cumulus Java classes' exception for an argument that a method refuses. */
package com.norridex.cumulus.utils;

public class InvalidParameterException extends RuntimeException {

	public InvalidParameterException(String message) {
		super(message);
	}
}
