/*
 * Log4j pattern layout that parses its conversion pattern with PatternParserEx instead of log4j's
 * default parser.
 */
package com.pelletia.workflow.logging.layout;

import org.apache.log4j.helpers.PatternParser;

public class PatternLayout extends org.apache.log4j.PatternLayout {
	protected PatternParser createPatternParser(String pattern) {
		return new PatternParserEx(pattern);
	}
}
