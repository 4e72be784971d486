package com.pelletia.workflow.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * Generic top level checked application Exception.
 * </p>
 */
public class GeneralException extends Exception {
	protected Throwable cause = null;

	/**
	 * The nested exception is kept in this class's own cause field, which is what getCause and the
	 * overrides below read; super(msg) is given only the message.
	 */
	public GeneralException(String msg, Throwable nested) {
		super(msg);
		this.cause = nested;
	}

	public GeneralException(String msg) {
		super(msg);
	}

	public GeneralException() {
	}

	/*
	 * Override methods from Throwable. These methods are overridden to handle
	 * nesting of exceptions.
	 */

	public String getMessage() {
		// get the message from this exception
		String msg = super.getMessage();
		// Builds the combined message by walking the causes. Example: "load failed" with a cause
		// message "no file" gives "load failed: no file". Null messages are skipped without adding
		// a separator.
		Throwable root = this;
		Throwable cause;

		// append the message from the nested exception
		while ((cause = getNestedException(root)) != null) {
			String causeMsg = cause.getMessage();
			if (causeMsg != null) {
				if (msg != null) {
					msg += ": " + causeMsg;
				} else {
					msg = causeMsg;
				}
			}
			// a nested GeneralException already includes the messages of its own causes
			if (cause instanceof GeneralException)
				break;
			else
				root = cause;
		}
		return msg;
	}

	/*
	 * Returns the nested exception for the specified (parent) exception, or null
	 * if none exists. This convenience method prevents unnecessary casting.
	 */
	private Throwable getNestedException(Throwable parent) {
		// Only a GeneralException exposes a nested cause here, so the walk stops at the first
		// cause of any other type.
		if (parent instanceof GeneralException)
			return ((GeneralException) parent).getCause();
		return null;
	}

	public Throwable getCause() {
		return cause;
	}

	/**
	 * Prints this trace, then each nested cause's trace prefixed with "Caused by: ". The
	 * PrintStream and PrintWriter overloads below follow the same rule.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		Throwable root = this;
		Throwable cause;

		while ((cause = getNestedException(root)) != null) {
			if (cause == null)
				return;
			System.err.print("Caused by: ");
			cause.printStackTrace();
			// a nested GeneralException already prints its own causes
			if (cause instanceof GeneralException)
				break;
			else
				root = cause;
		}
	}

	public void printStackTrace(java.io.PrintStream ps) {
		super.printStackTrace(ps);
		Throwable root = this;
		Throwable cause;
		while ((cause = getNestedException(root)) != null) {
			if (cause == null)
				return;
			ps.print("Caused by: ");
			cause.printStackTrace(ps);
			// a nested GeneralException already prints its own causes
			if (cause instanceof GeneralException)
				break;
			else
				root = cause;
		}
	}

	public void printStackTrace(java.io.PrintWriter pw) {
		super.printStackTrace(pw);
		Throwable root = this;
		Throwable cause;
		// iterate through the nested exceptions
		while ((cause = getNestedException(root)) != null) {
			if (cause == null)
				return;
			pw.print("Caused by: ");
			cause.printStackTrace(pw);
			// a nested GeneralException already prints its own causes
			if (cause instanceof GeneralException)
				break;
			else
				root = cause;
		}
	}
}
