/*
 * Wraps a log4j logger and adds level methods that build their message from resource keys. String
 * and Object messages pass straight to log4j, and Throwable-only calls log the throwable's message
 * together with it. The String[] forms and the forms taking three or more keys go through
 * generateLocaleString. The debug and info key forms check the level before building any text, so
 * resource lookups are skipped when that level is off, while the warn and error key forms always
 * build it.
 */
package com.pelletia.workflow.logging;

import com.pelletia.workflow.util.resource.ResourceManager;

/**
 * The engine's logger. It writes through log4j; a message given as a String[] is a list of
 * resource keys that generateLocaleString turns into text.
 */
public class Logger {

	private final org.apache.log4j.Logger log;

	private Logger(String name) {
		log = org.apache.log4j.Logger.getLogger(name);
	}

	/**
	 * Each call makes a new wrapper; log4j itself hands back the same logger for the same name.
	 */
	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	/**
	 * Looks each entry up as a resource key; an entry starting with $V or $N is taken as it is,
	 * without that prefix. The parts are joined with a space.
	 */
	public String generateLocaleString(String[] keys) {
		StringBuilder builder = new StringBuilder();
		// A null array yields an empty string, and null entries are skipped without adding a
		// separator.
		for (int i = 0; keys != null && i < keys.length; i++) {
			String key = keys[i];
			if (key == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(' ');
			}
			// For {"$V42", null, "msg.key"} the result is "42", then a space, then the text looked
			// up for msg.key.
			if (key.startsWith("$V") || key.startsWith("$N")) {
				builder.append(key.substring(2));
			} else {
				builder.append(ResourceManager.getLocaleString(key));
			}
		}
		return builder.toString();
	}

	public void debug(String message) {
		log.debug(message);
	}

	public void debug(Object message) {
		log.debug(message);
	}

	public void debug(Throwable t) {
		// With a null throwable, both the message and the throwable passed to log4j are null.
		log.debug(t == null ? null : t.getMessage(), t);
	}

	public void debug(String[] keys) {
		if (log.isDebugEnabled()) {
			log.debug(generateLocaleString(keys));
		}
	}

	public void debug(String message, Throwable t) {
		log.debug(message, t);
	}

	public void debug(String[] keys, Throwable t) {
		if (log.isDebugEnabled()) {
			log.debug(generateLocaleString(keys), t);
		}
	}

	/**
	 * Needs at least three keys; join puts them and any further ones into a single array, in
	 * order.
	 */
	public void debug(String key1, String key2, String key3, String... keys) {
		if (log.isDebugEnabled()) {
			log.debug(generateLocaleString(join(key1, key2, key3, keys)));
		}
	}

	public void info(String message) {
		log.info(message);
	}

	public void info(Object message) {
		log.info(message);
	}

	public void info(Throwable t) {
		log.info(t == null ? null : t.getMessage(), t);
	}

	public void info(String[] keys) {
		if (log.isInfoEnabled()) {
			log.info(generateLocaleString(keys));
		}
	}

	public void info(String message, Throwable t) {
		log.info(message, t);
	}

	public void info(String[] keys, Throwable t) {
		if (log.isInfoEnabled()) {
			log.info(generateLocaleString(keys), t);
		}
	}

	public void info(String key1, String key2, String key3, String... keys) {
		if (log.isInfoEnabled()) {
			log.info(generateLocaleString(join(key1, key2, key3, keys)));
		}
	}

	public void warn(String message) {
		log.warn(message);
	}

	public void warn(Object message) {
		log.warn(message);
	}

	public void warn(Throwable t) {
		log.warn(t == null ? null : t.getMessage(), t);
	}

	public void warn(String[] keys) {
		log.warn(generateLocaleString(keys));
	}

	public void warn(String message, Throwable t) {
		log.warn(message, t);
	}

	public void warn(String[] keys, Throwable t) {
		log.warn(generateLocaleString(keys), t);
	}

	public void error(String message) {
		log.error(message);
	}

	public void error(Object message) {
		log.error(message);
	}

	public void error(Throwable t) {
		log.error(t == null ? null : t.getMessage(), t);
	}

	public void error(String[] keys) {
		log.error(generateLocaleString(keys));
	}

	public void error(String message, Throwable t) {
		log.error(message, t);
	}

	public void error(String[] keys, Throwable t) {
		log.error(generateLocaleString(keys), t);
	}

	private static String[] join(String key1, String key2, String key3, String[] keys) {
		// keys must not be null, since its length is read; an empty varargs call gives an array of
		// exactly three.
		String[] all = new String[3 + keys.length];
		all[0] = key1;
		all[1] = key2;
		all[2] = key3;
		System.arraycopy(keys, 0, all, 3, keys.length);
		return all;
	}
}
