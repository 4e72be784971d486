/*
 * Stand-in for rath.msnm's MsnFriend, a contact on the former MSN Messenger network (see
 * rath.msnm.MSNMessenger). Only the members examples/scheduler/MsnEvent calls exist.
 */
package rath.msnm.entity;

public class MsnFriend {
	private String loginName;

	public MsnFriend(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginName() {
		return loginName;
	}
}
