package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.core.CoreXPDLImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The WorkflowUtil console run in its own JVM (its exit command ends the JVM), with the
 * answers typed one line at a time as a person does: log in, list the process definitions, remove
 * the listed model, exit.
 */
public class WorkflowUtilConsoleTest {

	/**
	 * The console's JVM: the engine behind the licence check with the sample model imported, then
	 * WorkflowUtil.main.
	 */
	public static void main(String[] args) throws Exception {
		// Entry point of the child JVM the test starts; the console's exit ends only that JVM.
		TestEngine.start();
		WfManagerClient client = WfManagerClientFactory.getInstance().getWfManagerClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		client.xpdlImport(new File(CoreXPDLImpl.class.getResource("sample.xpdl").toURI()), true);
		client.disconnect();
		WorkflowUtil.main(args);
	}

	@Test
	public void listsTheImportedModelFromTheConsole() throws Exception {
		// Same Java and class path, so the child finds this class and the sample resource.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), WorkflowUtilConsoleTest.class.getName());
		// One stream for both outputs, so a single reader drains them and a full error pipe can't
		// block the child.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final InputStream in = p.getInputStream();
		// Drains output all the time; an unread pipe would fill and stall the console.
		Thread reader = new Thread() {
			public void run() {
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						synchronized (output) {
							output.write(buf, 0, n);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		reader.start();
		OutputStream typed = p.getOutputStream();
		// user, password, list command, list process definitions, remove command, the listed id, exit
		String[] lines = { "admin", "admin", "1", "1", "11", null, "E" };
		int sent = 0;
		for (int i = 0; i < lines.length; i++) {
			sent = waitForReply(output, p, sent);
			// Searched in all output so far; "12\tsample:sample\t" gives the id 12.
			Matcher listed = Pattern.compile("(\\d+)\tsample:sample\t").matcher(output.toString());
			typed.write(((lines[i] == null && listed.find() ? listed.group(1) : lines[i]) + "\n").getBytes());
			typed.flush();
		}
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		reader.join(5000);
		String text = output.toString();
		assertEquals(text, 0, p.exitValue());
		assertTrue(text, text.indexOf("\tsample:sample\t") > 0);
		assertTrue(text, text.indexOf("Removed process model [") > 0);
	}

	/**
	 * Waits until the console has printed more than the given size and then nothing for a second
	 * and a half; before the first answer until it shows a prompt (text not ended by a newline).
	 */
	private static int waitForReply(ByteArrayOutputStream output, Process p, int sent) throws InterruptedException {
		// Two-minute cap; also stops once the child has exited, returning the last length seen.
		long deadline = System.currentTimeMillis() + 120000;
		int last = -1;
		while (System.currentTimeMillis() < deadline && p.isAlive()) {
			String text;
			synchronized (output) {
				text = output.toString();
			}
			// Needs two polls with the same length, so at least 1.5 s; with sent 0, six characters
			// without a newline, seen twice, return 6.
			if (text.length() == last && text.length() > sent && (sent > 0 || !text.endsWith("\n")))
				return text.length();
			last = text.length();
			Thread.sleep(1500);
		}
		return last;
	}
}
