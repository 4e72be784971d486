/*
 * Sends one SMS per phone number in the recipient list through the shared SMSService connection,
 * with the same text for every number. Numbers are given the +86 prefix when needed, and any
 * failure is logged and stops the remaining sends.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.logging.Logger;

import java.util.List;

import org.smslib.COutgoingMessage;
import org.smslib.CService;

public class MobileEvent implements ExecutionLimitEvent {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.scheduler.MobileEvent");

	private List toRecipientsList;
	private String content;
	
	/**
	 * Constructor
	 */
	public MobileEvent(List toRecipientsList, String content){
		this.toRecipientsList = toRecipientsList;
		this.content = content;
	}
	
	/**
	 * @see com.pelletia.workflow.api.scheduler.ExecutionLimitEvent#executeEvent(java.util.List)
	 */
	public void executeEvent(List contextList){
		try{
			for(int i=0; i<toRecipientsList.size(); i++){
			CService srv = SMSService.getInsance().getSrv();
			String phoneNum = (String)toRecipientsList.get(i);
			// A number starting with neither "+86" nor "86" gets "+86" added, so "13800000000"
			// becomes "+8613800000000".
			if(!phoneNum.startsWith("+86") && !phoneNum.startsWith("86")){
				phoneNum = "+86" + phoneNum;
			}
			COutgoingMessage msg = new COutgoingMessage(phoneNum, content);
			logger.debug(phoneNum + "\t" + content);
			msg.setStatusReport(false);
			msg.setMessageEncoding(3);

			logger.debug(new String[] { "Debug.MessageSentStaring" });
			srv.sendMessage(msg);	
			logger.debug(new String[] { "Debug.MessageSentComplete"});		
		}
		}catch(Exception e){
			e.printStackTrace();
			logger.warn(e.getMessage());
		}
		
	}
}
