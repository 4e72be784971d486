package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelletia.workflow.util.TestEngine;

import java.util.Arrays;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.smslib.COutgoingMessage;

/**
 * J30's outside services: the mail of an execution limit reaches the SMTP server of the
 * settings (a GreenMail server on loopback, its port given to javax.mail), the SMS goes to the
 * GSM modem stand-in.
 */
public class ExecutionLimitEventsTest {

	@Test
	public void mailReachesTheSmtpServer() throws Exception {
		TestEngine.start();
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		try {
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			new MailEvent(Arrays.asList("boss@localhost"), Arrays.asList("clerk@localhost"),
					"Time limit", "The work item is overdue.").executeEvent(null);
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("Time limit", mail.getSubject());
			assertEquals("inforflow@localhost", mail.getFrom()[0].toString());
		} finally {
			smtp.stop();
		}
	}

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
