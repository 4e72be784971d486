/*
 * Converts nullable Integer values and strings to int, returning 0 or a caller-given default for
 * null, empty or unparsable input and logging the parse failures.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.logging.Logger;

public class IntegerUtil {
	private static Logger logger = Logger.getLogger(IntegerUtil.class.getName());

	public static int IntegerToInt(Integer in) {
		if (in == null)
			return 0;
		else
			try {
				return in;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return 0;
			}
	}

	/**
	 * Null or "" gives 0 without logging; "12a" or " 7" makes parseInt throw, which is logged and
	 * gives 0.
	 */
	public static int stringToInt(String in) {
		if (in == null || in.equals(""))
			return 0;
		else
			try {
				return Integer.parseInt(in);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return 0;
			}
	}

	public static int stringToInt(String in, int defaultInt) {
		if (in == null || in.length() == 0)
			return defaultInt;
		else
			try {
				return Integer.parseInt(in);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return defaultInt;
			}
	}
}
