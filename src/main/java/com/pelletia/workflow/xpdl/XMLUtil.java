package com.pelletia.workflow.xpdl;

import java.io.File;

import org.w3c.dom.Element;

/**
 * File path and id helpers of the XPDL manager.
 */
public class XMLUtil {

	/**
	 * A relative path is taken from user.dir. Returns null when the file does not exist (or is a
	 * directory and canBeDirectory is false).
	 */
	public static String getCanonicalPath(String path, boolean canBeDirectory) {
		File f = new File(path);
		if (!f.isAbsolute()) {
			// For example, "a.xpdl" with user.dir "/work" becomes "/work/a.xpdl".
			f = new File(System.getProperty("user.dir") + File.separator + path);
		}
		// Reports on stderr and returns null, so callers must handle null.
		if (!f.exists() || (f.isDirectory() && !canBeDirectory)) {
			System.err.println("The file " + f.getAbsolutePath() + " does not exist");
			return null;
		}
		try {
			// Resolves ".." and links. If that throws, the absolute path is returned instead.
			return f.getCanonicalPath();
		} catch (Exception ex) {
			// fall back to the absolute path
		}
		return f.getAbsolutePath();
	}

	/**
	 * The Id attribute of an element, e.g. of a package's root element.
	 */
	public static String getID(Element element) {
		// DOM getAttribute returns "" rather than null when Id is absent.
		return element.getAttribute("Id");
	}
}
