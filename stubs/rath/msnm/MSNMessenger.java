/*
 * Stand-in for rath.msnm's MSNMessenger (JMSN), a client of the MSN Messenger network, which no
 * longer exists. Only the members examples/scheduler/MsnEvent calls exist; a call is answered at
 * once by a session with the called friend, and messages are kept in memory.
 */
package rath.msnm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rath.msnm.entity.MsnFriend;
import rath.msnm.msg.MimeMessage;

public class MSNMessenger {
	private String loginName;
	private String password;
	private List<String> sentMessages = new ArrayList<String>();

	public MSNMessenger(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	/**
	 * Does nothing here; JMSN signs in to the MSN servers.
	 */
	public void login() {
	}

	public void logout() {
	}

	public void setMyStatus(String status) throws IOException {
	}

	public void doCall(String loginName) throws IOException {
	}

	public SwitchboardSession doCallWait(String loginName) throws IOException, InterruptedException {
		return new SwitchboardSession(this.loginName + "/" + loginName, new MsnFriend(loginName));
	}

	public boolean sendMessage(String loginName, MimeMessage message) throws IOException {
		sentMessages.add(loginName + ":" + message.getMessage());
		return true;
	}
}
