package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfProcessDefinitionAdapter;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Passed across the web-service layer through WfProcessDefinitionAdapter, because JAXB cannot
 * marshal interfaces directly.
 */
@XmlJavaTypeAdapter(WfProcessDefinitionAdapter.class)
public interface WfProcessDefinition extends WorkflowDefinition {
	/**
	 * These keys name the extended attributes that hold the version and the storage mode (memory
	 * or database).
	 */
	public static final String VERSION = "Version";
	public static final String STORAGE = "Storage";
	public static final String STORAGE_MEMORY = "MemoryStorage";
	public static final String STORAGE_DB = "DBStorage";

	/**
	 * Gets the name of this process.
	 * 
	 * @return the name of this process
	 */
	public String getName();

	/**
	 * Gets the id of this process.
	 * 
	 * @return the id of this process
	 */
	public String getId();

	/**
	 * Gets the state of this process.
	 * 
	 * @return the state of this process.
	 */
	public String getState();

	/**
	 * Gets the extended attributes of this process according to the format
	 * defined in the xpdl document.
	 * 
	 * @return a list of all the extended attributes
	 */
	public List getExtendedAttributes();

	/**
	 * Gets the id of the parent process model of this process.
	 * 
	 * @return the id of the parent process model
	 */
	public String getProcessModelId();

	/**
	 * Gets the created date of this process.
	 * 
	 * @return the creation date
	 */
	public String getCreatedDate();

	/**
	 * Gets the priority of this process.
	 * 
	 * @return the priority
	 */
	public String getPriority();

	/**
	 * Gets the duration of this process.
	 * 
	 * @return the duration
	 */
	public String getDuration();

	/**
	 * Gets the duration unit of this process.
	 * 
	 * @return the duration unit
	 */
	public char getDurationUnit();

	/**
	 * Gets the list of formal parameter definitions.
	 * 
	 * @return a list of all the formal parameters for this object
	 */
	public List getFormalParameters();

	/**
	 * Gets a set of all the applications covered by this process.
	 * 
	 * @return a set of the applications
	 */
	public Set getApplications();

	/**
	 * Gets a set of all the data fields covered by this process.
	 * 
	 * @return a set of all the data fields
	 */
	public Set getDataFields();

	/**
	 * Gets a set of all the transitions covered by this process.
	 * 
	 * @return a set of all the transitions
	 */
	public Set getTransitions();

	/**
	 * Gets a set of all the activities of this process.
	 * 
	 * @return a set of all the activities
	 */
	public Set getActivities();

	/**
	 * Gets the description of this process.
	 * 
	 * @return the description of this process.
	 */
	public String getDescription();

	/**
	 * Gets the start activity of this process.
	 * 
	 * @return the start activity
	 */
	public WfActivityDefinition getStartActivity();

	/**
	 * Gets the end activity of this process.
	 * 
	 * @return the end activity
	 */
	public WfActivityDefinition getEndActivity();

	public String getPackageId();

	public String getStartActivityId();

	public String getLimit();

	public String getAccessLevel();

	/**
	 * Unlike WfProcessModel, which returns an Integer, this returns a primitive int, so it is
	 * never null.
	 */
	public int getVersion();

	public boolean isValid();

	public boolean isEndOfProcess(String actId);

	/**
	 * Tells whether some chain of transitions leads from the first activity definition to the
	 * second.
	 */
	public boolean hasPath(String fromActDefId, String toActDefId);

	public WfActivityDefinition getActivity(String id);

	public WfActivitySet getActivitySet(String id);

	public WfTransitionDefinition getTransition(String id);

	/**
	 * Finds the transition by its two endpoints instead of by its own id.
	 */
	public WfTransitionDefinition getTransition(String fromActDefId, String toActDefId);

	public Set getActivitySets();

	public Set getDataTypes();

	public Set getParticipants();

	public WfApplicationDefinition getApplication(String id);

	public WfParticipant getParticipant(String id);

	public WfDataField getDataField(String id);
	
	/**
	 * getValidFrom and getValidTo are XPDL validity times, kept as strings exactly as written in
	 * the document.
	 */
	public String getValidFrom();

	public String getValidTo();
	
    /**
     * 等待时限
     * */
    public String getWaitingTime();
    /**
     * 办理时限
     * */
    public String getWorkingTime();

	public WfParticipantMetaModel getParticipantMetaModel();
	
	public String getDepartId();

	/**
	 * @return the uuid
	 */
	public String getUuid();
}
