/* Replacement for the Cumulus Java classes' exception of a failed Cumulus call, with the details of the error. */
package com.norridex.cumulus;

import com.norridex.cumulus.exceptions.CumulusExceptionDetails;

public class CumulusException extends RuntimeException implements CumulusExceptionDetails {

	private final int errorNumber;

	public CumulusException(String message, int errorNumber) {
		super(message);
		this.errorNumber = errorNumber;
	}

	@Override
	public String getMessageFormatString() {
		return getMessage();
	}

	@Override
	public int getErrorNumber() {
		return errorNumber;
	}

	@Override
	public String getModuleName() {
		StackTraceElement origin = getStackTrace().length > 0 ? getStackTrace()[0] : null;
		return origin != null ? origin.getClassName() : "";
	}

	@Override
	public String getFileName() {
		StackTraceElement origin = getStackTrace().length > 0 ? getStackTrace()[0] : null;
		return origin != null ? origin.getFileName() : "";
	}

	@Override
	public int getLineNumber() {
		StackTraceElement origin = getStackTrace().length > 0 ? getStackTrace()[0] : null;
		return origin != null ? origin.getLineNumber() : 0;
	}
}
