package com.pelletia.workflow.util;

/**
 * String helpers. substring(...) are also called by name from rule expressions (core/rule/RuleItem).
 */
public class StringUtil {

	/**
	 * Trims the string; null gives null.
	 */
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Replaces every occurrence of from in src by to.
	 */
	public static String replace(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		// A null replacement deletes every occurrence. A null or empty from returns src unchanged.
		return src.replace(from, to == null ? "" : to);
	}

	/**
	 * Escapes '&', '<' and '>' for XML text.
	 */
	public static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The first entry of a comma separated list.
	 */
	public static String substring(String list) {
		return substring(list, "0");
	}

	/**
	 * The entry at index of a comma separated list, or "" past its end.
	 */
	public static String substring(String list, String index) {
		if (list == null) {
			return "";
		}
		String[] items = list.split(",");
		// The index arrives as text and is trimmed first. A non-number throws
		// NumberFormatException.
		int i = Integer.parseInt(index.trim());
		// For example, ("a, b ,c", "1") gives "b". A negative or too large index gives "".
		return i >= 0 && i < items.length ? items[i].trim() : "";
	}
}
