/*
 * Stand-in for rath.msnm's msg.MimeMessage, a message on the former MSN Messenger network (see
 * rath.msnm.MSNMessenger). Only the members examples/scheduler/MsnEvent calls exist.
 */
package rath.msnm.msg;

public class MimeMessage {
	private String message;
	private int kind;

	public MimeMessage(String message) {
		this.message = message;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getMessage() {
		return message;
	}
}
