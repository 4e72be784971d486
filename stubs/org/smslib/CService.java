/*
 * Stand-in for org.smslib 2.x CService, the SMS service that drives a GSM modem on a serial
 * port. Neither the device nor this API is available here; only the members the engine calls
 * (core/scheduler/SMSService, MobileEvent) exist. It keeps the messages sent in memory.
 */
package org.smslib;

import java.util.ArrayList;
import java.util.List;

public class CService {
	private String port;
	private boolean connected;
	private List<COutgoingMessage> sentMessages = new ArrayList<COutgoingMessage>();

	public CService(String port, int baud, String gsmDeviceManufacturer, String gsmDeviceModel) {
		this.port = port;
	}

	public void setSimPin(String simPin) {
	}

	/**
	 * Sets a flag only; smslib opens the serial port.
	 */
	public void connect() throws Exception {
		connected = true;
	}

	public void setSmscNumber(String smscNumber) {
	}

	public void sendMessage(COutgoingMessage message) throws Exception {
		if (!connected) {
			throw new Exception("Not connected to the GSM device on " + port);
		}
		sentMessages.add(message);
	}

	public List<COutgoingMessage> getSentMessages() {
		return sentMessages;
	}
}
