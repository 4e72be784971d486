package com.pelletia.workflow.api.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Runtime exception that carries a nested cause and an error code of the form "ERROR:NN", taken
 * from a message prefix or from a nested exception of this type.
 */
public class NestableRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -4007611867081762495L;

	/** Holds the cause. */
	private Throwable cause = null;

	private static final String CAUSED_BY = "\nCaused by: ";

	/**
	 * Null until a constructor or setErrorCode sets it; each subclass's getErrorCode supplies its
	 * own default code when it is null.
	 */
	protected String ErrorCode;

	/**
	 * Constructs a new NestableRuntimeException without specified detail
	 * message.
	 */
	public NestableRuntimeException() {
		super();
	}

	/**
	 * Constructs a new NestableRuntimeException with specified detail message.
	 * 
	 * @param msg
	 *            The error message.
	 */
	public NestableRuntimeException(String msg) {
		// The "ERROR:NN" prefix is stripped before reaching Throwable, so getMessage can put the
		// code back in front without repeating it.
		super(getRealMessage(msg));
		// Runs in the constructor, so a subclass override of getErrorCode(String) would run before
		// the subclass fields are set.
		ErrorCode = this.getErrorCode(msg);
	}

	/**
	 * Constructs a new NestableRuntimeException with specified nested
	 * <code>Throwable</code> root cause.
	 * 
	 * @param cause
	 *            The exception or error that caused this exception to be thrown.
	 */
	public NestableRuntimeException(Throwable cause) {
		// Throws NullPointerException when cause is null, because getMessage is called on it.
		super(getRealMessage(cause.getMessage()));
		this.cause = cause;
		// Only a nested exception of this type passes on its code; it goes through getErrorCode,
		// so the cause's default code is copied too.
		if (cause instanceof NestableRuntimeException) {
			this.ErrorCode = ((NestableRuntimeException) cause)
					.getErrorCode();
		}
	}

	/**
	 * Constructs a new NestableRuntimeException with specified detail message
	 * and nested <code>Throwable</code> root cause.
	 * 
	 * @param msg
	 *            The error message.
	 * @param cause
	 *            The exception or error that caused this exception to be thrown.
	 */
	public NestableRuntimeException(String msg, Throwable cause) {
		super(getRealMessage(msg));
		this.cause = cause;
		ErrorCode = this.getErrorCode(msg);
		if (cause instanceof NestableRuntimeException) {
			this.ErrorCode = ((NestableRuntimeException) cause)
					.getErrorCode();
		}
	}

	/**
	 * Returns the nested cause throwable; may be <code>null</code>.
	 * 
	 * @return Throwable the nested exception.
	 */
	@XmlTransient
	public Throwable getCause() {
		return this.cause;
	}

	/**
	 * Returns a short description of this throwable. If this <code>Throwable</code>
	 * has a cause then the the string representation of the cause is appended
	 * to the string representation of this <code>Throwable</code> and
	 * prefaced with "Caused by: ".
	 * 
	 * @return String a description of this <code>Throwable</code>.
	 */
	public String toString() {
		if (cause == null) {
			return super.toString();
		}
		return super.toString() + NestableRuntimeException.CAUSED_BY
				+ cause.toString();
	}

	/**
	 * Prints the composite message to <code>System.err</code>.
	 */
	public void printStackTrace() {
		// The cause is printed after this trace by hand, because Throwable never knows about it.
		super.printStackTrace();
		if (cause != null) {
			System.err.println(NestableRuntimeException.CAUSED_BY);
			cause.printStackTrace();
		}
	}

	/**
	 * Prints the composite message and the embedded stack traces to the
	 * specified print stream.
	 * 
	 * @param ps
	 *            The stream to use for output
	 */
	public void printStackTrace(PrintStream ps) {
		super.printStackTrace(ps);
		if (cause != null) {
			ps.println(NestableRuntimeException.CAUSED_BY);
			cause.printStackTrace(ps);
		}
	}

	/**
	 * Prints the composite message and the embedded stack traces to the
	 * specified print writer.
	 * 
	 * @param pw
	 *            The writer to use for output
	 */
	public void printStackTrace(PrintWriter pw) {
		super.printStackTrace(pw);
		if (cause != null) {
			pw.println(NestableRuntimeException.CAUSED_BY);
			cause.printStackTrace(pw);
		}
	}

	/**
	 * Subclasses override only this method to change the default code; "ERROR:00" is used when
	 * nothing set a code.
	 */
	public String getErrorCode() {
		return this.ErrorCode == null ? "ERROR:00" : this.ErrorCode;
	}

	/**
	 * Always starts with a code; for a message "ERROR:07 timeout", this gives "ERROR:07 timeout"
	 * again, and a null message gives "ERROR:00 null".
	 */
	public String getMessage() {
		return this.getErrorCode() + " " + super.getMessage();
	}

	// Strips a leading 8-character "ERROR:NN" code from the message.
	private static String getRealMessage(String msg) {
		if (msg == null) {
			return null;
		}
		// Assumes a two-character code after "ERROR:"; with "ERROR:5x" the code is "ERROR:5x" and
		// the rest is trimmed. A message shorter than 8 characters, such as "ERROR:1", throws
		// StringIndexOutOfBoundsException.
		if (msg.startsWith("ERROR:")) {
			return msg.substring(8).trim();
		}
		return msg;
	}

	// Extracts the leading 8-character "ERROR:NN" code from the message.
	private String getErrorCode(String msg) {
		if (msg == null) {
			return null;
		}
		if (msg.startsWith("ERROR:")) {
			return msg.substring(0, 8);
		}
		// Keeps whatever code is already set, which is still null during construction.
		return this.ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		this.ErrorCode = errorCode;
	}
}
