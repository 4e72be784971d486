/*
 * Runs SubXPDLDocumentEntityManager.main on the sample package stored beside CoreXPDLImpl, writing
 * into a fresh temporary directory. It then reads the written "sample*sample.xpdl" and checks that
 * it holds a WorkflowProcess with Id "sample".
 */
package com.pelletia.workflow.xpdl;

import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.core.CoreXPDLImpl;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SubXPDLMainTest {

	/** The main method splits the shipped sample package into one XPDL file per process. */
	@Test
	public void mainWritesOneFilePerProcess() throws Exception {
		String userDir = System.getProperty("user.dir");
		File out = Files.createTempDirectory("subxpdl").toFile();
		try {
			SubXPDLDocumentEntityManager.main(new String[] {
					new File(CoreXPDLImpl.class.getResource("sample.xpdl").toURI()).getPath(),
					out.getPath() + File.separator });
		} finally {
			// Restores user.dir in finally so a change made by main cannot leak into later tests.
			System.setProperty("user.dir", userDir);
		}
		String text = new String(Files.readAllBytes(new File(out, "sample*sample.xpdl").toPath()));
		assertTrue(text, text.indexOf("<WorkflowProcess") > 0 && text.indexOf("Id=\"sample\"") > 0);
	}
}
