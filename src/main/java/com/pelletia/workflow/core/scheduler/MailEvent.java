/*
 * Sends one plain-text email for an execution-limit event, using SMTP settings read from the
 * shared ConfigElement mail map on every call. executeEvent builds a JavaMail session, with an
 * authenticator only when the config enables auth, then fills the sender, TO and CC lists, subject
 * and body before sending. The recipients, subject and body are fixed at construction, so one
 * instance can be fired repeatedly with the same message. Any failure while composing or sending
 * is printed and logged, not thrown to the caller.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ConfigElement;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailEvent implements ExecutionLimitEvent {

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.scheduler.MailEvent");
	
	private List toRecipientsList;
	private List ccRecipientsList;
	private String subject;
	private String content;
	/**
	 * Constructor
	 */
	public MailEvent(List toRecipientsList, List ccRecipientsList, String subject, String content){
		this.toRecipientsList = toRecipientsList;
		this.ccRecipientsList = ccRecipientsList;
		this.subject = subject;
		this.content = content;
	}

	/**
	 * @see com.pelletia.workflow.api.scheduler.ExecutionLimitEvent#executeEvent(java.util.List)
	 */
	public void executeEvent(List contextList){
		ConfigElement configElement = ConfigElement.getInstance();
	    Map configMap = configElement.getMailPropertiesMap();

	    // Only a value reading "true" in any letter case turns auth on, so a missing key leaves it
	    // off.
	    boolean isAuth = "true".equalsIgnoreCase(configMap.get("isAuth") + "");
	    String authUser = configMap.get("authUser")+"";
	    String authPassword = configMap.get("authPassword")+"";
	    String sender = configMap.get("sender")+"";
	    String host = configMap.get("host")+"";
	    
	    // These are the JVM-wide system properties, so the host and auth flag set here stay in
	    // place after the call returns.
	    Properties props = System.getProperties();  
		  props.put("mail.smtp.host", host);
		  props.put("mail.smtp.auth",  isAuth+"");
		  Session session = null;		  
		  
		  if (isAuth) {
		        SmtpAuthenticator authenticator = new SmtpAuthenticator(authUser, authPassword);
		        session = Session.getInstance(props, authenticator);
		  } else {
		  	session = Session.getInstance(props);
		  }
		  
		  Message msg = new MimeMessage(session);

		  try {
		    msg.setFrom(new InternetAddress(sender));
		    // add recipients into a stringbuffer connected by ","
		    StringBuffer to = new StringBuffer();
		    StringBuffer cc = new StringBuffer();
		    int toCount = toRecipientsList.size();
		    for(int i=0; i<toCount; i++) {
		      if(i!=0) {
		        to.append(",");
		      }
		      to.append(toRecipientsList.get(i));
		    }
		    
		    int ccCount = ccRecipientsList.size();
		    for(int i=0; i<ccCount; i++) {
		      if(i!=0) {
		        cc.append(",");
		      }
		      cc.append(ccRecipientsList.get(i));
		    }
		    
		    // Strict parsing is off, so the joined string is split on commas without full
		    // address-syntax checks.
		    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.toString(), false));
		    int ccLength = cc.length();
		    // An empty CC list yields an empty buffer, and then the message gets no CC header at
		    // all.
		    if(ccLength != 0){
		       msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc.toString(), false));
		    }
		    msg.setSubject(subject);
		    msg.setContent(content, "text/plain;charset=gb2312");
		    msg.setSentDate(new Date());
		    Transport.send(msg);
		  } catch (Exception e) {
		    e.printStackTrace();
		    logger.warn(e.getMessage());
		  }
	}
}
