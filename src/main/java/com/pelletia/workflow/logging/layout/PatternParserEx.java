package com.pelletia.workflow.logging.layout;

import org.apache.log4j.helpers.PatternParser;

/**
 * The pattern parser of PatternLayout; it keeps log4j's conversion characters.
 */
public class PatternParserEx extends PatternParser {
	/**
	 * Hands the pattern to log4j unchanged; no conversion characters are added.
	 */
	public PatternParserEx(String pattern) {
		super(pattern);
	}
}
