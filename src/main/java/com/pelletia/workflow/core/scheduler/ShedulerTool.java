/*
 * Static helpers that turn a user into a mail address or mobile number and append it to a
 * recipient list. The process participant matching the user's id takes precedence through its
 * ParticipantMail or ParticipantMobilephone extended attribute, and the user's own value is the
 * fallback.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.util.List;

public class ShedulerTool {
	public static void addMail(List toRecipientsList, User user,ProcessModel pm){
		if(user != null){
			WfParticipant participant = pm.getParticipant(user.getId());
			String mail=null;
			if(participant != null){
				List extList = participant.getExtendedAttributes();
				mail = WorkflowModelHelper.getExtendedAttributeValue(extList,
					"ParticipantMail");
				mail = mail == null ? user.getEmail() : mail;
			}else{
				mail = user.getEmail();
			}
			// Null users and missing or blank values add nothing. Duplicates are not filtered, so
			// callers can collect the same address twice.
			if(mail != null&& mail.trim().length() > 0){
				toRecipientsList.add(mail);
			}
		}
		
		
	}
	public static void addPhone(List toRecipientsList, User user,ProcessModel pm){
		if(user != null){
			WfParticipant participant = pm.getParticipant(user.getId());
			String phone=null;
			if(participant != null){
				List extList = participant.getExtendedAttributes();
				phone = WorkflowModelHelper.getExtendedAttributeValue(extList,
					"ParticipantMobilephone");
				phone = phone == null ? user.getMobilePhone() : phone;
			}else{
				phone = user.getMobilePhone();
			}
			if(phone != null && phone.trim().length() > 0){
				toRecipientsList.add(phone);
			}
		}
	}

}
