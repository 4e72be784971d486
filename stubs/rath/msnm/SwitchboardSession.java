/*
 * Stand-in for rath.msnm's SwitchboardSession, a chat session on the former MSN Messenger
 * network (see MSNMessenger). Only the members examples/scheduler/MsnEvent calls exist.
 */
package rath.msnm;

import rath.msnm.entity.MsnFriend;

public class SwitchboardSession {
	private String sessionId;
	private MsnFriend friend;

	public SwitchboardSession(String sessionId, MsnFriend friend) {
		this.sessionId = sessionId;
		this.friend = friend;
	}

	public String getSessionId() {
		return sessionId;
	}

	public MsnFriend getMsnFriend() {
		return friend;
	}
}
