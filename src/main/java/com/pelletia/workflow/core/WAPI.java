/*
 * Declares the workflow client operations, all addressed by string ids: connect takes connection
 * info and returns a String, disconnect takes a session id, and every other method takes a
 * sessionId as its first argument. The operations cover process definitions, process and activity
 * instances, work items and their attributes and states, bulk changes selected by a WfFilter,
 * application invocation and definition lookups. Lists and maps are raw types, so callers cast
 * their elements, and states are passed as plain strings.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;

import java.util.List;
import java.util.Map;

public interface WAPI {

        /**
         * Only connect and disconnect declare WfConnectException; every other method reports
         * failure through WfException and the narrower subtypes in its throws clause.
         */
        public String connect(WfConnectInfo connectInfo)
                        throws WfConnectException;

        public void disconnect(String sessionId) throws WfConnectException;

        public List listProcessDefinitions(String sessionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        /**
         * Same as the two-argument form plus an isLatestVersion flag; the two-argument form has no
         * such flag, so which versions it lists is up to the implementation.
         */
        public List listProcessDefinitions(String sessionId, WfFilter filter,
                        boolean isLatestVersion) throws WfInvalidFilterException,
                        WfException;

        /**
         * Takes a definition id and an instance name and returns a String, whereas startProcess
         * takes a business key instead of a name; neither declares anything narrower than
         * WfException.
         */
        public String createProcessInstance(String sessionId,
                        String processDefinitionId, String processInstanceName)
                        throws WfException;

        public String startProcess(String sessionId, String businessKey,
                        String processDefinitionId) throws WfException;

        public void terminateProcessInstance(String sessionId,
                        String processInstanceId) throws WfException;

        /**
         * States are plain strings checked only at run time; WfTransitionNotAllowedException is
         * the narrower failure a caller can catch when a change is refused.
         */
        public void changeProcessInstanceState(String sessionId,
                        String processInstanceId, String state)
                        throws WfTransitionNotAllowedException, WfException;

        /**
         * Accepts a WfFilter and so can fail with WfInvalidFilterException, while the single-value
         * getter below declares WfNoMoreAttributeException and WfInvalidParameterException
         * instead.
         */
        public Map listProcessInstanceAttributes(String sessionId,
                        String processInstanceId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public Object getProcessInstanceAttributeValue(String sessionId,
                        String processInstanceId, String attributeName)
                        throws WfInvalidParameterException,
                        WfNoMoreAttributeException, WfException;

        /**
         * The value is an Object, so matching it to the attribute is left to the implementation,
         * with WfAttributeAssignExcepton as the declared failure.
         */
        public void assignProcessInstanceAttribute(String sessionId,
                        String processInstanceId, String attributeName,
                        Object value) throws WfInvalidParameterException,
                        WfAttributeAssignExcepton, WfAttributeAssignExcepton,
                        WfException;

        /**
         * Activity-instance methods mirror the process-instance group above, keyed by an activity
         * instance id.
         */
        public void changeActivityInstanceState(String sessionId,
                        String activityInstanceId, String state)
                        throws WfTransitionNotAllowedException, WfException;

        public Map listActivityInstanceAttributes(String sessionId,
                        String activityInstanceId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public Object getActivityInstanceAttributeValue(String sessionId,
                        String activityInstanceId, String attributeName)
                        throws WfInvalidParameterException,
                        WfNoMoreAttributeException, WfException;

        /**
         * Unlike the process-instance assigner, this also declares WfInvalidAttributeException.
         */
        public void assignActivityInstanceAttribute(String sessionId,
                        String activityInstanceId, String attributeName,
                        Object value) throws WfInvalidParameterException,
                        WfInvalidAttributeException, WfAttributeAssignExcepton,
                        WfException;

        /**
         * List methods take only a filter and return a raw List; the single getters take an id and
         * declare a WfNoMore exception along with WfInvalidParameterException.
         */
        public List listProcessInstances(String sessionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        /**
         * getWHProcessInstance and getProcessInstance share parameters, return type and
         * exceptions, so nothing in their signatures tells them apart.
         */
        public WfProcessInstance getWHProcessInstance(String sessionId,
                        String processInstanceId) throws WfInvalidParameterException,
                        WfNoMoreProcessInstanceException, WfException;

        public WfProcessInstance getProcessInstance(String sessionId,
                        String processInstanceId) throws WfInvalidParameterException,
                        WfNoMoreProcessInstanceException, WfException;

        public List listActivityInstances(String sessionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public WfActivityInstance getActivityInstance(String sessionId,
                        String activityInstanceId) throws WfInvalidParameterException,
                        WfNoMoreActivityInstanceException, WfException;

        /**
         * Work-item lookups follow the same pattern as the instance lookups: a filtered list and a
         * getter by id.
         */
        public List listWorkItems(String sessionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public WfWorkItem getWorkItem(String sessionId, String workItemId)
                        throws WfInvalidParameterException, WfNoMoreWorkItemException,
                        WfException;

        /**
         * Takes the id of the chosen transition and returns a raw List;
         * WfApplicationInstancesUncompletedException is declared only here.
         */
        public List completeWorkItem(String sessionId, String workItemId,
                        String selectedTransitionId)
                        throws WfTransitionNotAllowedException,
                        WfApplicationInstancesUncompletedException, WfException;

        /**
         * Work-item state is a plain string, like the instance states above.
         */
        public void changeWorkItemState(String sessionId, String workItemId,
                        String state) throws WfTransitionNotAllowedException,
                        WfException;

        /**
         * Takes both a userId and a performerId plus an auto flag, and declares only WfException.
         */
        public void reassignWorkItem(String sessionId, String workItemId,
                        String userId, String performerId, boolean auto)
                        throws WfException;

        /**
         * Work-item attributes repeat the list, get and assign trio of the instance groups.
         */
        public Map listWorkItemAttributes(String sessionId, String workItemId,
                        WfFilter filter) throws WfInvalidFilterException, WfException;

        public Object getWorkItemAttributeValue(String sessionId,
                        String workItemId, String attributeName)
                        throws WfInvalidParameterException,
                        WfNoMoreAttributeException, WfException;

        public void assignWorkItemAttribute(String sessionId, String workItemId,
                        String attributeName, Object value)
                        throws WfInvalidParameterException,
                        WfInvalidAttributeException, WfAttributeAssignExcepton,
                        WfException;

        /**
         * Bulk operations pick targets by a process definition id, or by a process instance id and
         * an activity definition id, narrowed by a WfFilter; all but
         * assignProcessInstancesAttribute declare WfInvalidFilterException.
         */
        public void changeProcessInstancesState(String sessionId,
                        String processDefinitionId, WfFilter filter, String state)
                        throws WfTransitionNotAllowedException,
                        WfInvalidFilterException, WfException;

        public void changeActivityInstancesState(String sessionId,
                        String processInstanceId, String activityDefinitionId,
                        WfFilter filter, String state)
                        throws WfTransitionNotAllowedException,
                        WfInvalidFilterException, WfException;

        public void terminateProcessInstances(String sessionId,
                        String processDefinitionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public void assignProcessInstancesAttribute(String sessionId,
                        String processDefinitionId, WfFilter filter,
                        String attributeName, Object value)
                        throws WfInvalidParameterException, WfAttributeAssignExcepton,
                        WfException;

        public void assignActivityInstancesAttribute(String sessionId,
                        String processInstanceId, String activityDefinitionId,
                        WfFilter filter, String attributeName, Object value)
                        throws WfInvalidParameterException,
                        WfInvalidAttributeException, WfInvalidFilterException,
                        WfAttributeAssignExcepton, WfException;

        /**
         * Abort and terminate take the same arguments in both single and filtered forms, and their
         * signatures declare nothing that separates their effects.
         */
        public void abortProcessInstances(String sessionId,
                        String processDefinitionId, WfFilter filter)
                        throws WfInvalidFilterException, WfException;

        public void abortProcessInstance(String sessionId,
                        String processInstanceId) throws WfException;

        /**
         * Takes an int type, an application id and an int array of part ids, and returns a
         * WfAttribute array; terminateApp takes the same type and application id without parts.
         */
        public WfAttribute[] requestAppStatus(String sessionId, int type,
                        String applicationId, int[] partIds) throws WfException;

        public void terminateApp(String sessionId, int type,
                        String applicationId) throws WfException;

        /**
         * Definition lookups take the process definition id plus an activity id or transition end
         * ids and return definition objects rather than ids.
         */
        public WfProcessDefinition getProcessDefinition(String sessionId,
                        String processDefinitionId) throws WfException;
        
        public WfActivityDefinition getActivityDefinition(String sessionId,
                        String processDefinitionId,String activityId) throws WfException;

        /**
         * This form identifies a transition by toId alone; the overload below adds a transitionId.
         */
        public WfTransitionDefinition getTransitionDefinition(String sessionId,
                        String processDefinitionId, String toId) throws WfException;
        
        public WfTransitionDefinition getTransitionDefinition(String sessionId,
                        String processDefinitionId, String toId, String transitionId) throws WfException;
        
        /**
         * Block-activity variants add blockActivityId and key on fromId instead of toId, again
         * with and without a transitionId.
         */
        public WfTransitionDefinition getBlockActivityTransitionDefinition(String sessionId,
                        String processDefinitionId, String blockActivityId,String fromId)throws WfException;

        public WfTransitionDefinition getBlockActivityTransitionDefinition(String sessionId,
                        String processDefinitionId, String blockActivityId,String fromId, String transitionId ) throws WfException;

    	/**
    	 * Invokes an application instance with an Object array of parameters and returns nothing;
    	 * the overload below takes no parameters and returns an int, the only invocation result
    	 * this interface exposes.
    	 */
    	public abstract void invokeApplication(String sessionId, String applicationInstanceId, Object[] parameters) throws WfException;
    	public abstract int invokeApplication(String sessionId, String applicationInstanceId)throws WfException ;

   
}
