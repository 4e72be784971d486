package com.pelletia.workflow.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.report.Authentication;

import java.io.File;

import org.junit.Test;

/**
 * Function and data permission checks from an authentication set read through the public DOM
 * parser, and the report template permissions that report/AuthenticationManager reads from the
 * shipped inforreport-authentication.xml.
 */
public class AuthenticationJobTest {

	@Test
	public void answersFunctionAndDataPermissions() throws Exception {
		AuthenticationManager am = AuthenticationManagerImpl.getInstance();
		File file = new File(getClass().getResource("/authentication/authentication.xml").toURI());
		// Built from a file path taken from the resource URL, so the test resource must be a plain
		// file, not an entry in a jar.
		assertNotNull(am.openAuthenticationSet(file.getAbsolutePath()));
		am.init();

		assertTrue(am.isPermitted("clerk", "User", "listWorkItems"));
		assertFalse(am.isPermitted("clerk", "User", "removeProcess"));
		// A role without a grant is refused rather than raising an error.
		assertFalse(am.isPermitted("guest", "User", "listWorkItems"));
		assertTrue(am.isPermitted("admin", "User", "removeProcess"));
		// a function granted without data restriction has no filter
		assertNull(am.getFilter("clerk", "User", "listWorkItems"));
	}

	@Test
	public void readsReportTemplatePermissions() {
		com.pelletia.workflow.report.AuthenticationManager rm = com.pelletia.workflow.report.AuthenticationManager
				.getInstance();
		Authentication[] aus = rm.getAuthentication("node1", "Node", "aaa.ipr");
		assertEquals(1, aus.length);
		assertEquals("readonly", aus[0].getPermissions().get("F:amount"));
		// The same target and template with another type give nothing, so the type is part of the
		// match.
		assertEquals(0, rm.getAuthentication("node1", "Action", "aaa.ipr").length);
	}

	/** A template's permissions do not apply to a target that the template does not list. */
	@Test
	public void reportTemplateIgnoresUnlistedTarget() {
		// The overload without a type also finds nothing for a target the template does not list.
		assertEquals(0, com.pelletia.workflow.report.AuthenticationManager.getInstance()
				.getAuthentication("node2", "aaa.ipr").length);
	}
}
