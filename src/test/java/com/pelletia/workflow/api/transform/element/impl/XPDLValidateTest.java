/*
 * Loads the sample.xpdl resource that sits next to CoreXPDLImpl, alters it by plain text
 * replacement and compares the exact numbered report from XPDLValidate. Both tests replace
 * Value="6" with Value="1", which, by the expected reports, leaves a process without an end
 * activity. The second test breaks only a renamed copy of the process, to show each process is
 * checked on its own.
 */
package com.pelletia.workflow.api.transform.element.impl;

import static org.junit.Assert.assertEquals;

import com.pelletia.workflow.core.CoreXPDLImpl;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

public class XPDLValidateTest {

	/** The problems of a process read as text from the message bundle, numbered. */
	@Test
	public void problemsReadAsText() throws Exception {
		InputStream in = CoreXPDLImpl.class.getResourceAsStream("sample.xpdl");
		// The \A delimiter makes the Scanner return the whole stream as a single token.
		String xpdl = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		xpdl = xpdl.replace("Value=\"6\"", "Value=\"1\"");

		assertEquals("XPDL validation found 2 problem(s):\n"
				+ "1: Process [sample] has no end activity.\n"
				+ "2: Process [sample] activity end has no outgoing transition.\n",
				new XPDLValidate(xpdl).getValidateResult().toString());
	}

	/** Each process is checked on its own: a second process without an end activity is reported. */
	@Test
	public void secondProcessWithoutEndIsReported() throws Exception {
		InputStream in = CoreXPDLImpl.class.getResourceAsStream("sample.xpdl");
		String xpdl = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Takes the text from the first WorkflowProcess start tag up to the closing
		// WorkflowProcesses tag, then inserts a renamed and altered copy just before that closing
		// tag.
		String process = xpdl.substring(xpdl.indexOf("<WorkflowProcess "), xpdl.indexOf("</WorkflowProcesses>"));
		xpdl = xpdl.replace("</WorkflowProcesses>", process.replace("sample", "second").replace("Value=\"6\"", "Value=\"1\"")
				+ "</WorkflowProcesses>");

		// The original sample process is left valid, so only the two problems of the copy named
		// second are expected.
		assertEquals("XPDL validation found 2 problem(s):\n"
				+ "1: Process [second] has no end activity.\n"
				+ "2: Process [second] activity end has no outgoing transition.\n",
				new XPDLValidate(xpdl).getValidateResult().toString());
	}
}
