/*
 * Declares how participants and users are resolved for activity and process instances. Assignment
 * definitions, participant sets and data maps are turned into participant ids, user lists or
 * resource maps. The constants are type codes; all are three letters except COMPUTER.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.WorkflowManager;
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;

import java.util.List;
import java.util.Map;

public interface WorkflowResourceManager extends WorkflowManager {

	/**
	 * HUMAN, ROLE, SYSTEM and METHOD are resource type codes; EXPRESSION_OR and EXPRESSION_AND are
	 * their expression counterparts.
	 */
	public static final String HUMAN = "man";
	public static final String ROLE = "rol";
	public static final String SYSTEM = "sys";
	public static final String METHOD = "met";
	public static final String EXPRESSION_OR = "xor";
	public static final String EXPRESSION_AND = "and";
	public static final String COMPUTER = "Computer";
	/**
	 * Returns a single participant id, unlike the getMatchingParticipantIds overloads, which
	 * return a Map or a List.
	 */
	public abstract String getMatchingParticipantId(String processInstId, String activityInstId,
			AssignmentDefBean assignmentDef, Map dataMap);
	/**
	 * This overload takes both instances and an assignment definition and returns a Map; the next
	 * one takes only the activity instance and returns a List.
	 */
	public abstract Map getMatchingParticipantIds(ProcessInstance processInst,
			ActivityInstance activityInst, AssignmentDefBean assignmentDef, Map dataMap,
			String assignmentType);

	public abstract List getMatchingParticipantIds(ActivityInstance activityInst, Map dataMap,
			String assignmentType);

	public abstract boolean validateResource(String recordId, String a_type);

	public abstract User[] getUsersByRoleId(String a_id);

	public abstract User getUser(String a_id);

	public abstract Map getResourceList(ActivityParticipantSet activityParticipantSet,
			ActivityInstance activityInst, Map dataMap, String forWhat);
	/**
	 * The NoProxy variants take the process instance directly, and the List form also takes the
	 * ProcessModel.
	 */
	public abstract Map getNoProxyResourceMap(ActivityParticipantSet participantSet, ProcessInstance processInstance, Map dataMap, String CommandType);

	public abstract List getNoProxyResourceList(AssignmentDefBean assignmentDefBean, ProcessInstance processInstance, Map dataMap, String assignmentType, ProcessModel processModel);

	public abstract DyAbstractResourceProvider getDyAbstractResourceProvider();

	/**
	 * Resolves proxies per user, scoped by process and activity definition ids, and returns them
	 * as an array.
	 */
	public abstract User[] getAllProxys(String userId, String processDefId, String activityDefId);

}
