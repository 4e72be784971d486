package com.pelletia.cviccpr.exception;

/*
 * Stand-in for the maker's licence library (com.pelletia.cviccpr), which can't be had.
 * The licence check always refuses: this is the exception the stand-ins throw.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
