package com.pelletia.workflow.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

	/** The banner runs; the licence check refuses, so it names the trial edition. */
	@Test
	public void bannerShowsTheRefusal() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// UTF-8 is used both for writing here and for toString below, so the captured text decodes
		// as written. System.out is restored in finally even if main throws.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Version.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = bytes.toString("UTF-8");
		assertTrue(text, text.contains("Licence check failed [code -1"));
		assertTrue(text, text.contains("InforFlow V3.0 Standard Edition (trial) Build 20261212.1"));
		assertTrue(text, text.contains("Copyright(c) 2003-2026"));
	}
}
