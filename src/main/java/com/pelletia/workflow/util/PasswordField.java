package com.pelletia.workflow.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a password typed on the console, one line from the given stream.
 */
public class PasswordField {

	/**
	 * Shows the prompt and reads up to the end of the line, byte by byte so nothing after the line
	 * is consumed. Returns null at the end of the stream or for an empty line.
	 */
	public static char[] getPassword(InputStream in, String prompt) throws IOException {
		System.out.print(prompt);
		System.out.flush();
		StringBuilder buf = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			// A '\r' is dropped, so a CRLF line gives the same password as an LF one; each byte
			// becomes one char.
			if (c != '\r')
				buf.append((char) c);
		}
		if (buf.length() == 0)
			return null;
		// Returned as a char array, which the caller can clear after use.
		char[] password = new char[buf.length()];
		buf.getChars(0, buf.length(), password, 0);
		return password;
	}
}
