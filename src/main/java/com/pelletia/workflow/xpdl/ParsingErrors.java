/*
 * Collects each SAX warning, error and fatal error as one line of text, so a caller can read every
 * problem after the parse. None of the three handlers throws.
 */
package com.pelletia.workflow.xpdl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Collects the parser's warnings and errors as messages instead of stopping the parse.
 */
public class ParsingErrors implements ErrorHandler {

	/**
	 * Keeps insertion order, and an identical message reported twice is kept once.
	 */
	private Set errorMessages = new LinkedHashSet();

	public ParsingErrors() {
	}

	public void warning(SAXParseException ex) throws SAXException {
		add("Warning", ex);
	}

	public void error(SAXParseException ex) throws SAXException {
		add("Error", ex);
	}

	public void fatalError(SAXParseException ex) throws SAXException {
		add("Fatal error", ex);
	}

	private void add(String level, SAXParseException ex) {
		errorMessages.add(level + " at line " + ex.getLineNumber() + ", column "
				+ ex.getColumnNumber() + ": " + ex.getMessage());
	}

	public Set getErrorMessages() {
		return errorMessages;
	}
}
