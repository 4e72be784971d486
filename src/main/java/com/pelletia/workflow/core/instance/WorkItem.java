/*
 * A work-item contract on ExecutionObject that links to its ActivityInstance and that instance's
 * id and holds the participant, group, master user, and receive and expiration times. Application
 * instances and relevant-data entities come back as raw Sets.
 */
package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.exception.WorkflowStoreException;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

public interface WorkItem extends ExecutionObject {
	
	/**
	 * The same NAME and COMPLETED_DATE key values are declared in WHWorkItem, so the two work-item
	 * types share these string keys.
	 */
	public static final String NAME = "name";
    public static final String COMPLETED_DATE = "completedDate";  
    

	public ActivityInstance getActivityInstance();

	public String getParticipant();

	public void setParticipant(String participant);

	public String getActivityInstanceId();

	public Timestamp getReceiveTime();

	public void setReceiveTime(Timestamp receiveTime);

	public Set getApplicationInstances();

	public Map getResult() throws WorkflowStoreException;

	public String getProcessId();

	public String getRecordState();

	public void setRecordState(String recordState);

	public String getActDefId();

	public void setActDefId(String defId);

	public String getGroupId();

	public void setGroupId(String groupId);

	public String getMasterUserId();

	public void setMasterUserId(String masterUserId);

	public Set getWorkItemRelevantDataEntities();

	public Timestamp getExpirationTime();

	public void setExpirationTime(Timestamp expirationTime);

	/**
	 * A String overload of the expiration setter; together with getExpirationTimeStr it lets
	 * callers work with this time as text, and the implementation defines the text format.
	 */
	public void setExpirationTime(String expirationTime);

	public String getExpirationTimeStr();

	public String getWorkitemStarter();

	public void setWorkitemStarter(String workitemStarter);
}
