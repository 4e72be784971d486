/*
 * Unchecked exception built directly on RuntimeException, so it carries no error code and its
 * message is kept as given, "ERROR:" prefix included.
 */
package com.pelletia.workflow.api.exception;

public class UndefinedCacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UndefinedCacheException() {
	}

	public UndefinedCacheException(String message, Throwable throwable) {
		super( message, throwable );
	}

	public UndefinedCacheException(String message) {
		super( message );
	}

	public UndefinedCacheException(Throwable message) {
		super(message);
	}
}
