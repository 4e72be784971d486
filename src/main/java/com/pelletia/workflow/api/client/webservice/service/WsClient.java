/*
 * Declares the remote operations a client can call on the workflow web service. These cover
 * connecting and disconnecting, transaction calls, reading process, activity, transition,
 * application and tool definitions, and creating, listing and changing process instances, activity
 * instances and work items. Because the interface extends java.rmi.Remote, each method is a remote
 * call that reports failures as java.rmi.RemoteException. Most operations take one Parameter and
 * return a typed entity, an Object[] or Context[], a String, or nothing; a few take a String
 * instead.
 */
package com.pelletia.workflow.api.client.webservice.service;

import com.pelletia.workflow.api.client.webservice.resources.OrgnizationUnit;
import com.pelletia.workflow.api.client.webservice.resources.Role;

public interface WsClient extends java.rmi.Remote {
    /**
     * Takes a bare String. getUser, getUsers2 and getUsers3 further down are separate operations
     * that take a Parameter instead, and a caller tells them apart only by name and signature.
     */
    public UserAgent[] getUsers(String arg0) throws java.rmi.RemoteException;
    /**
     * Returns an untyped Object[]; each element's runtime type depends on how the response is
     * deserialized, so callers must cast the elements themselves.
     */
    public Object[] getActivityDefinitions(Parameter arg0) throws java.rmi.RemoteException;
    public Role[] getRoles(String arg0) throws java.rmi.RemoteException;
    /**
     * Takes two String arguments in declared order; swapping them still compiles because both are
     * String.
     */
    public Role[] getRolesByUserId(String arg0, String arg1) throws java.rmi.RemoteException;
    /**
     * Void operations like this one return no result, so success shows only as the absence of a
     * RemoteException.
     */
    public void abortProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    public void acceptWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public void assignActivityInstanceAttribute(Parameter arg0) throws java.rmi.RemoteException;
    public void assignProcessInstanceAttribute(Parameter arg0) throws java.rmi.RemoteException;
    public void assignWorkItemAttribute(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * backActivityInstance1 and backActivityInstance have the same signature but are distinct
     * remote operations; calling one never runs the other.
     */
    public Object[] backActivityInstance1(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] backActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * beginTransaction, commitTransaction and rollBackTransaction each take one String and return
     * nothing, so the only value linking the three calls is the String the caller passes.
     */
    public void beginTransaction(String arg0) throws java.rmi.RemoteException;
    public void changeActivityInstanceState(Parameter arg0) throws java.rmi.RemoteException;
    public void changeProcessInstanceState(Parameter arg0) throws java.rmi.RemoteException;
    public void changeWorkItemState(Parameter arg0) throws java.rmi.RemoteException;
    public void commitActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    public void commitTransaction(String arg0) throws java.rmi.RemoteException;
    public void completeApplicationInstance(Parameter arg0) throws java.rmi.RemoteException;
    public void completeWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * createProcessInstance, startProcess and createAndStartProcessInstance return a String,
     * unlike most mutating operations here, which are void.
     */
    public String createProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ActivityModelEntity getActivityDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.WfActivityInstanceImpl getActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * A single attribute value comes back as a plain Object, so the caller must know the expected
     * type before casting.
     */
    public Object getActivityInstanceAttributeValue(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] getActivityMatchPaticipants(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] getActivityMatchGroupPaticipants(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ApplicationEntity getApplicationDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.WfApplicationInstanceImpl getApplicationInstance(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.TransitionModelEntity getBlockActivityTransitionDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ProcessDefinitionEntity getLatestProcessDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ProcessDefinitionEntity getProcessDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.WfProcessInstanceImpl getProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * Returns the same WfProcessInstanceImpl type as getProcessInstance, but it is a separate
     * operation.
     */
    public com.pelletia.workflow.api.client.webservice.entity.WfProcessInstanceImpl getWHProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    public Object getProcessInstanceAttributeValue(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ToolEntity getToolDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.TransitionModelEntity getTransitionDefinition1(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.TransitionModelEntity getTransitionDefinition(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.DataFieldEntity getWfDataField(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.WfWorkItemImpl getWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public Object getWorkItemAttributeValue(Parameter arg0) throws java.rmi.RemoteException;
    public void invokeApplication(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * isTran and removeProcessInstance are the only operations in this interface that return
     * boolean.
     */
    public boolean isTran(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] listActivityInstanceAttributes(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listActivityInstances(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listApplicationDefinitions(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listApplicationInstances(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * Has the same signature as listApplicationInstances and differs only by name; each is its own
     * remote operation.
     */
    public Object[] listApplicationInstances1(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listBackableActivities(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listBeginerProcessDefinitions(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listOutgoingTransitions(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listProcessDefinitions(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] listProcessInstanceAttributes(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listProcessInstances(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listProcessesDefInHistory(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listProcessesDefInRunning(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listToolDefinitions(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] listWorkItemAttributes(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listWorkItems(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] putbackActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    public void reassignWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public void resetProcessInstCode(Parameter arg0) throws java.rmi.RemoteException;
    public void resetWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public void reviveProcess(Parameter arg0) throws java.rmi.RemoteException;
    public void rollBackTransaction(String arg0) throws java.rmi.RemoteException;
    public void startApplicationInstance(Parameter arg0) throws java.rmi.RemoteException;
    public String startProcess(Parameter arg0) throws java.rmi.RemoteException;
    public void terminateProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] getActivityDefinitionInTransitions(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] getActivityDefinitionOutTransitions(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ActivityModelEntity getTransitionFrom(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.ActivityModelEntity getTransitionTo(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * Returns a single UserAgent, while getUsers3 and getUsers2 take the same Parameter type and
     * return arrays.
     */
    public UserAgent getUser(Parameter arg0) throws java.rmi.RemoteException;
    public UserAgent[] getUsers3(Parameter arg0) throws java.rmi.RemoteException;
    public UserAgent[] getUsers2(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] getWorkerExtendedAttribute(String arg0) throws java.rmi.RemoteException;
    public Object[] addWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public void deleteWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public void setProcessStartTime(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * Takes a String rather than a Parameter and returns the ParseResultSet type that WfFilter
     * also carries.
     */
    public com.pelletia.workflow.api.client.webservice.query.ParseResultSet getCurrentParseResultSet(String arg0) throws java.rmi.RemoteException;
    public boolean removeProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * listProcessDefinitions1 and listProcessDefinitions share one signature but are separate
     * operations.
     */
    public Object[] listProcessDefinitions1(Parameter arg0) throws java.rmi.RemoteException;
    public com.pelletia.workflow.api.client.webservice.entity.WorkingTimeSpanEntity calculateWorkingTime(Parameter arg0) throws java.rmi.RemoteException;
    public void unlockProcess(Parameter arg0) throws java.rmi.RemoteException;
    public void abortActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    public void withdrawActivityInstance(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listWithdrawableActivityInstances(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * Shares its signature with addWorkItem; both return Object[] and are distinct operations.
     */
    public Object[] addWorkItem1(Parameter arg0) throws java.rmi.RemoteException;
    public void retakeProxyWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public String createAndStartProcessInstance(Parameter arg0) throws java.rmi.RemoteException;
    /**
     * The only operation taking a WfConnectInfoAgent; its String result is handed back to the
     * caller as is.
     */
    public String connect(WfConnectInfoAgent arg0) throws java.rmi.RemoteException;
    public void refresh(Parameter arg0) throws java.rmi.RemoteException;
    public void disconnect(String arg0) throws java.rmi.RemoteException;
    /**
     * The only operation returning a primitive long, so its result can never be null.
     */
    public long calculateEndTime(Parameter arg0) throws java.rmi.RemoteException;
    public OrgnizationUnit[] getOrgnizationUnits(String arg0) throws java.rmi.RemoteException;
    public void changeActivityInstanceName(Parameter arg0) throws java.rmi.RemoteException;
    public Context[] getLockmap(String arg0) throws java.rmi.RemoteException;
    public void commitActivityWithoutNextSteps(Parameter arg0) throws java.rmi.RemoteException;
    public void createActivityInstace(Parameter arg0) throws java.rmi.RemoteException;
    public void withdrawWorkItem(Parameter arg0) throws java.rmi.RemoteException;
    public Object[] listWithdrawableWorkItems(Parameter arg0) throws java.rmi.RemoteException;
    public Object getStartTime(String arg0) throws java.rmi.RemoteException;
    /**
     * Returns Context[] like the other attribute-listing operations.
     */
    public Context[] listIncomingTransitionAttributes(Parameter arg0) throws java.rmi.RemoteException;
}
