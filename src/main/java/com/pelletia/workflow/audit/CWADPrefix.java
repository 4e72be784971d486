/*
 * Holds the common header of an audit record: process and activity instance ids, definition ids,
 * process state, event code, the acting domain, node, user and role, an information id and a
 * timestamp. Its getters are package-private, so only classes in the audit package can read these
 * values.
 */
package com.pelletia.workflow.audit;

import java.util.Date;

/**
 * This class is used to storage common information when audit a workflow event.
 *
 */
public class CWADPrefix {
	
	private String initialProcessInstanceId;
	private String currentProcessInstanceId;
	private String activityInstanceId;
	private String processState;
	/**
	 * The event code is a WfAuditEventCode object rather than an int, so every caller of
	 * getEventCode receives the same stored instance.
	 */
	private WfAuditEventCode eventCode;
	private String domainId;
	private String nodeId;
	private String userId;
	private String roleId;
	/**
	 * Date is mutable, and getTimestamp returns the stored reference itself, so a caller that
	 * changes that Date changes this record.
	 */
	private Date timestamp;
	private String informationId;
	private String activityDefinitionId;
	private String processDefinitionId;
	
	String getInitialProcessInstanceId() {
		return initialProcessInstanceId;
	}
	String getCurrentProcessInstanceId() {
		return currentProcessInstanceId;
	}
	String getActivityInstanceId() {
		return activityInstanceId;
	}
	String getProcessState() {
		return processState;
	}
	WfAuditEventCode getEventCode() {
		return eventCode;
	}
	String getDomainId() {
		return domainId;
	}
	String getNodeId() {
		return nodeId;
	}
	String getUserId() {
		return userId;
	}
	String getRoleId() {
		return roleId;
	}
	Date getTimestamp() {
		return timestamp;
	}
	String getInformationId() {
		return informationId;
	}
	String getActivityDefinitionId() {
		return activityDefinitionId;
	}
	String getProcessDefinitionId() {
		return processDefinitionId;
	}
}
