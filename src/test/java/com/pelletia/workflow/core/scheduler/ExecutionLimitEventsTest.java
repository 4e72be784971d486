package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertEquals;

import com.pelletia.workflow.util.TestEngine;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.smslib.COutgoingMessage;

/**
 * The SMS of an execution limit: its message goes to the GSM modem stand-in (the mail goes to
 * an SMTP server in ProcessLimitJobsTest).
 */
public class ExecutionLimitEventsTest {

	@Test
	public void smsGoesToTheModem() {
		TestEngine.start();
		new MobileEvent(Arrays.asList("13800000000", "8613900000000"), "overdue").executeEvent(Collections.EMPTY_LIST);
		java.util.List<COutgoingMessage> sent = SMSService.getInsance().getSrv().getSentMessages();
		assertEquals(2, sent.size());
		assertEquals("+8613800000000", sent.get(0).getRecipient());
		assertEquals("8613900000000", sent.get(1).getRecipient());
	}
}
