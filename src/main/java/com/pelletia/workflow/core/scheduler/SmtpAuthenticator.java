package com.pelletia.workflow.core.scheduler;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the SMTP user and password of the mail settings to the mail session.
 */
public class SmtpAuthenticator extends Authenticator {
	private String user;
	private String password;

	public SmtpAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * The mail session calls this when the server asks for a login. It returns the same user and
	 * password every time.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
