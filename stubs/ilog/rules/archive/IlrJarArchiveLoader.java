/*
 * Stand-in for ILOG JRules (ilog.rules.*), a commercial rule engine that no registry serves.
 * Only what IlogRuleInvocationToolAgent and AsynchronousInvocationToolAgent call is here.
 * Reads the entries of a ruleset archive given as a jar stream.
 */
package ilog.rules.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class IlrJarArchiveLoader implements IlrRulesetArchiveLoader {

	private Map entries = new LinkedHashMap();

	public IlrJarArchiveLoader(JarInputStream in) {
		try {
			JarEntry entry;
			byte[] b = new byte[1024];
			while ((entry = in.getNextJarEntry()) != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int len;
				while ((len = in.read(b)) != -1)
					out.write(b, 0, len);
				entries.put(entry.getName(), out.toString("UTF-8"));
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Map getEntries() {
		return entries;
	}
}
