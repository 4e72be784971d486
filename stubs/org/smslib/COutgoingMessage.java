/*
 * Stand-in for org.smslib 2.x COutgoingMessage, an SMS to send through a GSM modem (see
 * CService). Only the members the engine calls (core/scheduler/MobileEvent) exist.
 */
package org.smslib;

public class COutgoingMessage {
	private String recipient;
	private String text;

	public COutgoingMessage(String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}

	/**
	 * Ignored here, unlike smslib, which stores it on the message.
	 */
	public void setStatusReport(boolean statusReport) {
	}

	public void setMessageEncoding(int encoding) {
	}

	public String getRecipient() {
		return recipient;
	}

	public String getText() {
		return text;
	}
}
