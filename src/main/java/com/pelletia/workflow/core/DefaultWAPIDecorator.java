/*
 * Passes every workflow API call, unchanged, to a wrapped WAPIExt object, and serves as the plain
 * delegate that other decorators can build on. The constructor hands the wrapped object to
 * WAPIDecorator. Each method then calls the same-named method on the inherited wapiExt field, with
 * the same arguments in the same order, and returns that call's result as is. Nothing here catches
 * or translates exceptions, checks arguments or keeps state of its own, so null or malformed
 * identifiers reach the wrapped object exactly as given. A subclass can override one method to act
 * before or after the call while the rest keep forwarding.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缺省的WAPIDecorator类。负责将调用传递给被装饰的WAPIExt对象
 */
public class DefaultWAPIDecorator extends WAPIDecorator {
	
	/**
	 * The wrapped object goes straight to the superclass constructor, and this class declares no
	 * fields. Every method below therefore relies on the inherited wapiExt field, and this
	 * constructor does no checking of the passed object.
	 */
	public DefaultWAPIDecorator(WAPIExt wapiExt){
		super(wapiExt);
	}
	/**
	 * The four identifiers are forwarded in the order received. No exception is caught, so the
	 * wrapped call can raise only the checked exceptions declared here (or their subtypes), and
	 * callers see them unaltered.
	 */
	public void commitActivityInstance(String sessionHandle,
			String processInstId, String activityInstId, String executedBy)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		wapiExt.commitActivityInstance(sessionHandle, processInstId, activityInstId, executedBy);		
	}

	/**
	 * Here the second argument is a user id. The four-argument overload further down takes the
	 * activity instance id in that same position. Switching overloads therefore means shifting
	 * arguments, not just appending the boolean.
	 */
	public List backActivityInstance(String sessionHandle, String userId,
			String activityInstId) throws WfInvalidActivityInstaneException,
			WfException {
		
		// The raw List comes back exactly as the wrapped object built it. Being raw, its element
		// type is not checked at compile time, so callers must cast the elements themselves.
		return wapiExt.backActivityInstance(sessionHandle, userId, activityInstId);
	}

	/**
	 * Takes only the activity instance id, with no user id. Any invalid work item surfaces as the
	 * declared WfInvalidWorkItemException straight from the wrapped call.
	 */
	public List putbackActivityInstance(String sessionHandle, String activityInstId)
			throws WfInvalidWorkItemException, WfException {
		
		return wapiExt.putbackActivityInstance(sessionHandle, activityInstId);
	}

	/**
	 * The participant id comes before the work item id. Both are passed through without checking
	 * whether the participant may accept the item; that decision belongs to the wrapped object.
	 */
	public void acceptWorkItem(String sessionHandle, String participantId,
			String workItemId) throws WfInvalidWorkItemException, WfException {
		
		wapiExt.acceptWorkItem(sessionHandle, participantId, workItemId);
	}

	/**
	 * This decorator does not check that an application instance is started before
	 * completeApplicationInstance is called for it. Each of the two calls is forwarded on its own.
	 */
	public void startApplicationInstance(String sessionHandle,
			String applicationInstanceId) throws WfException {
		wapiExt.startApplicationInstance(sessionHandle, applicationInstanceId);
	}

	public void completeApplicationInstance(String sessionHandle,
			String applicationInstanceId) throws WfException {
		wapiExt.completeApplicationInstance(sessionHandle, applicationInstanceId);
	}

	/**
	 * The declared exception type is spelled as it stands in the API. It propagates unchanged when
	 * the wrapped object finds no such instance.
	 */
	public WfApplicationInstance getApplicationInstance(String sessionHandle,
			String applicationInstanceId)
			throws WfNoMoreApplicationInsatnceException, WfException {
		
		return wapiExt.getApplicationInstance(sessionHandle, applicationInstanceId);
	}

	/**
	 * The filterCompletedItems flag is forwarded untouched. Whether completed entries are dropped
	 * depends entirely on the wrapped implementation.
	 */
	public List listApplicationInstances(String sessionHandle,
			String workItemId, boolean filterCompletedItems) throws WfException {
		
		return wapiExt.listApplicationInstances(sessionHandle, workItemId, filterCompletedItems);
	}

	public List listBeginerProcessDefinitions(String sessionHandle,
			String userId) throws WfException {
		
		return wapiExt.listBeginerProcessDefinitions(sessionHandle, userId);
	}

	
	/**
	 * The includeChildProcess parameter is a String, not a boolean. It is handed over without
	 * parsing, so its accepted values are set by the wrapped object; the same holds for
	 * listProcessesDefInRunning.
	 */
	public List listProcessesDefInHistory(String sessionHandle,
			String processDefId, String includeChildProcess) throws WfException {
		
		return wapiExt.listProcessesDefInHistory(sessionHandle, processDefId, includeChildProcess);
	}

	
	public List listProcessesDefInRunning(String sessionHandle,
			String processDefId, String includeChildProcess) throws WfException {
		
		return wapiExt.listProcessesDefInRunning(sessionHandle, processDefId, includeChildProcess);
	}

	
	/**
	 * Unlike most methods here, this one takes no session handle. It is forwarded with no session
	 * context at all, as are resetWorkItem and resetProcessInstCode below.
	 */
	public void reviveProcess(String procInstId,String projectCodeId) throws WfException{
		wapiExt.reviveProcess(procInstId, projectCodeId);
	}	
	
	public void resetWorkItem(String procInstId,String workItemId) throws WfException{
		wapiExt.resetWorkItem(procInstId, workItemId);
	}

	/**
	 * The three strings, xntb, bmbh and instCode, keep their positions exactly. Swapping the first
	 * two at a call site would not be caught by the compiler, since all three are String.
	 */
	public void resetProcessInstCode(String xntb,String bmbh,String instCode) throws WfException{
		wapiExt.resetProcessInstCode(xntb, bmbh, instCode);
	}

	/**
	 * This is one of three process-definition lookups, alongside getProcessDefinition and
	 * getProcessDefinitionFormDB. Each goes to its own wrapped method, and this decorator never
	 * falls back from one to another.
	 */
	public WfProcessDefinition getLatestProcessDefinition(String sessionHandle,
			String processDefinitionId) throws WfInvalidParameterException,
			WfException {
		
		return wapiExt.getLatestProcessDefinition(sessionHandle, processDefinitionId);
	}

	/**
	 * The boolean answer comes from the wrapped object unchanged. Both activity names are passed
	 * as plain strings, with the current name first and the fore name second.
	 */
	public boolean isTran(String sessionHandle,String procModelDefId,String currentAcName,String foreAcName) throws WfException{		
		return wapiExt.isTran(sessionHandle, procModelDefId, currentAcName, foreAcName);
	}
	
	public List listBackableActivities(String sessionHandle,String processInstanceId) throws WfException{
		
		return wapiExt.listBackableActivities(sessionHandle, processInstanceId);
	}	
	
	public WfApplicationDefinition getApplicationDefinition(
			String sessionHandle, String processDefId,
			String applicationDefinitionId) throws WfException {
		
		return wapiExt.getApplicationDefinition(sessionHandle, processDefId, applicationDefinitionId);
	}

	public WfToolDefinition getToolDefinition(String sessionHandle,
			String processDefId, String applicationDefinitionId, String toolId)
			throws WfException {
		
		return wapiExt.getToolDefinition(sessionHandle, processDefId, applicationDefinitionId, toolId);
	}

	public Set listApplicationDefinitions(String sessionHandle, String processDefId)
			throws WfException {
		
		return wapiExt.listApplicationDefinitions(sessionHandle, processDefId);
	}

	public Set listToolDefinitions(String sessionHandle,
			String processDefId, String applicationDefinitionId)
			throws WfException {
		return wapiExt.listToolDefinitions(sessionHandle, processDefId, applicationDefinitionId);
	}

	public ResourceProvider getResourceProvider(String sessionHandle)
			throws WfException {
		return wapiExt.getResourceProvider(sessionHandle);
	}

	public WfDataField getWfDataField(String sessionHandle,
			String processDefinitionId, String dataFieldName)
			throws WfNoMoreDataFieldException, WfException {

		return wapiExt.getWfDataField(sessionHandle, processDefinitionId, dataFieldName);
	}

	/**
	 * Overloads are chosen by argument count. This three-argument form takes a process instance id
	 * plus a flag. A call like listOutgoingTransitions(h, id) always resolves to the two-argument
	 * activity-instance version, even if id names a process instance.
	 */
	public Set listOutgoingTransitions(String sessionHandle,
			String processInstId, boolean withSequentialParallelAnd) throws WfInvalidParameterException,
			WfException {
		return wapiExt.listOutgoingTransitions(sessionHandle, processInstId, withSequentialParallelAnd) ;
	}
	

	public Set listOutgoingTransitions(String sessionHandle,
			String activityInstId) throws WfInvalidParameterException,
			WfException {

		return wapiExt.listOutgoingTransitions(sessionHandle, activityInstId);
	}

	/**
	 * None of the three transaction methods declares a checked exception, so the wrapped calls can
	 * fail only with unchecked ones. This decorator records nothing, so pairing begin with commit
	 * or rollback is up to the caller and the wrapped object.
	 */
	public void beginTransaction(String sessionHandle) {
		wapiExt.beginTransaction(sessionHandle);
		
	}

	public void commitTransaction(String sessionHandle) {
		wapiExt.commitTransaction(sessionHandle);
	}

	public void rollBackTransaction(String sessionHandle) {
		wapiExt.rollBackTransaction(sessionHandle);
	}

	/**
	 * The same Map reference reaches the wrapped object, so any change it makes to applicationData
	 * is visible to the caller afterwards.
	 */
	public List getActivityMatchPaticipants(String sessionHandle, String processInstanceId, String currentActInstId, Map applicationData, String source) throws WfException {
		return wapiExt.getActivityMatchPaticipants(sessionHandle, processInstanceId, currentActInstId, applicationData, source);
	}

	/**
	 * Overloads differ only by the trailing packageString. startProcess(h, s, id) goes to the
	 * three-argument form, and adding a fourth String selects this one.
	 */
	public String startProcess(String sessionHandle, String source, String processInstanceIdString, String packageString) throws WfException {
		return wapiExt.startProcess(sessionHandle, source, processInstanceIdString, packageString);
	}

	/**
	 * Only WfConnectException can escape either connect or disconnect. The returned String is
	 * whatever the wrapped object produced; this class does not keep or check it.
	 */
	public String connect(WfConnectInfo parms) throws WfConnectException {
		return wapiExt.connect(parms);
	}

	public void disconnect(String sessionHandle) throws WfConnectException {
		wapiExt.disconnect(sessionHandle);
	}

	/**
	 * Three overloads exist. With two arguments the filter form is the only match, so
	 * listProcessDefinitions(h, null) resolves here. The three-argument form adds
	 * mergeToOldProModel, and the four-argument form takes two strings and onlyLatestProDef.
	 */
	public List listProcessDefinitions(String sessionHandle, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listProcessDefinitions(sessionHandle, filter);
	}

	public List listProcessDefinitions(String sessionHandle, WfFilter filter, boolean mergeToOldProModel) throws WfInvalidFilterException, WfException {
		return wapiExt.listProcessDefinitions(sessionHandle, filter, mergeToOldProModel);
	}

	/**
	 * This only creates the instance. createAndStartProcessInstance further down covers creating
	 * and starting in one forwarded call, rather than this call followed by startProcess.
	 */
	public String createProcessInstance(String sessionHandle, String processDefinitionId, String processInstName) throws WfException {
		return wapiExt.createProcessInstance(sessionHandle, processDefinitionId, processInstName);
	}

	public String startProcess(String sessionHandle, String source, String processInstanceId) throws WfException {
		return wapiExt.startProcess(sessionHandle, source, processInstanceId);
	}

	public void terminateProcessInstance(String sessionHandle, String processInstanceId) throws WfException {
		wapiExt.terminateProcessInstance(sessionHandle, processInstanceId);
	}

	/**
	 * The new state travels as a String id and is not validated here. A disallowed change reaches
	 * the caller as the wrapped object's WfTransitionNotAllowedException.
	 */
	public void changeProcessInstanceState(String sessionHandle, String processInstanceId, String newStateId) throws WfTransitionNotAllowedException, WfException {
		wapiExt.changeProcessInstanceState(sessionHandle, processInstanceId, newStateId);
	}

	public Map listProcessInstanceAttributes(String sessionHandle, String processInstanceId, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listProcessInstanceAttributes(sessionHandle, processInstanceId, filter);
	}

	/**
	 * Here the attribute selector is a String, whereas listProcessInstanceAttributes takes a
	 * WfFilter. The activity-instance and work-item attribute methods follow the same split.
	 */
	public Object getProcessInstanceAttributeValue(String sessionHandle, String processInstanceId, String filter) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
		return wapiExt.getProcessInstanceAttributeValue(sessionHandle, processInstanceId, filter);
	}

	/**
	 * The value is passed as the same Object reference, with no conversion. Whether its type suits
	 * the attribute is for the wrapped object to decide.
	 */
	public void assignProcessInstanceAttribute(String sessionHandle, String processInstanceId, String filter, Object value) throws WfInvalidParameterException, WfAttributeAssignExcepton, WfAttributeAssignExcepton, WfException {
		wapiExt.assignProcessInstanceAttribute(sessionHandle, processInstanceId, filter, value);
	}

	public void changeActivityInstanceState(String sessionHandle, String activityInstanceId, String newStateId) throws WfTransitionNotAllowedException, WfException {
		wapiExt.changeActivityInstanceState(sessionHandle, activityInstanceId, newStateId);
	}

	public Map listActivityInstanceAttributes(String sessionHandle, String activityInstanceId, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listActivityInstanceAttributes(sessionHandle, activityInstanceId, filter);
	}

	public Object getActivityInstanceAttributeValue(String sessionHandle, String activityInstanceId, String filter) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
		return wapiExt.getActivityInstanceAttributeValue(sessionHandle, activityInstanceId, filter);
	}

	public void assignActivityInstanceAttribute(String sessionHandle, String activityInstanceId, String filter, Object value) throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		wapiExt.assignActivityInstanceAttribute(sessionHandle, activityInstanceId, filter, value);

	}

	public List listProcessInstances(String sessionHandle, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listProcessInstances(sessionHandle, filter);

	}

	public WfProcessInstance getProcessInstance(String sessionHandle, String processInstanceId) throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException {
		return wapiExt.getProcessInstance(sessionHandle, processInstanceId);

	}

	/**
	 * This is a separate lookup from getProcessInstance. Each forwards to its own wrapped method,
	 * and a miss in one is not retried in the other.
	 */
	public WfProcessInstance getWHProcessInstance(String sessionHandle, String processInstanceId) throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException {
		return wapiExt.getWHProcessInstance(sessionHandle, processInstanceId);

	}

	public List listActivityInstances(String sessionHandle, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listActivityInstances(sessionHandle, filter);

	}

	public WfActivityInstance getActivityInstance(String sessionHandle, String activityInstId) throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException {
		return wapiExt.getActivityInstance(sessionHandle, activityInstId);

	}

	public List listWorkItems(String sessionHandle, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listWorkItems(sessionHandle, filter);

	}

	public WfWorkItem getWorkItem(String sessionHandle, String workItemId) throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException {
		return wapiExt.getWorkItem(sessionHandle, workItemId);

	}

	/**
	 * The returned raw List comes straight from the wrapped object.
	 * WfApplicationInstancesUncompletedException passes through when the wrapped object refuses
	 * completion.
	 */
	public List completeWorkItem(String sessionHandle, String participantId, String workItemId) throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException,
			WfException {
		return wapiExt.completeWorkItem(sessionHandle, participantId, workItemId);

	}

	public void changeWorkItemState(String sessionHandle, String workItemId, String newStateId) throws WfTransitionNotAllowedException, WfException {
		wapiExt.changeWorkItemState(sessionHandle, workItemId, newStateId);

	}

	/**
	 * The from-participant comes before the to-participant. Both are Strings, so reversing them
	 * compiles silently; applyToAllRecords is forwarded as given.
	 */
	public void reassignWorkItem(String sessionHandle, String fromParticipantId, String toParticipantId, String workItemId, boolean applyToAllRecords) throws WfException {
		wapiExt.reassignWorkItem(sessionHandle, fromParticipantId, toParticipantId, workItemId, applyToAllRecords);

	}

	public Map listWorkItemAttributes(String sessionHandle, String workItemId, WfFilter filter) throws WfInvalidFilterException, WfException {
		return wapiExt.listWorkItemAttributes(sessionHandle, workItemId, filter);

	}

	public Object getWorkItemAttributeValue(String sessionHandle, String workItemId, String filter) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
		return wapiExt.getWorkItemAttributeValue(sessionHandle, workItemId, filter);

	}

	public void assignWorkItemAttribute(String sessionHandle, String workItemId, String filter, Object value) throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		wapiExt.assignWorkItemAttribute(sessionHandle, workItemId, filter, value);

	}

	/**
	 * These bulk operations take both a process instance id and a WfFilter. How the two combine
	 * when both are given is decided by the wrapped object, not here.
	 */
	public void changeProcessInstancesState(String sessionHandle, String processInstanceId, WfFilter filter, String newStateId) throws WfTransitionNotAllowedException, WfInvalidFilterException, WfException {
		wapiExt.changeProcessInstancesState(sessionHandle, processInstanceId, filter, newStateId);

	}

	public void changeActivityInstancesState(String sessionHandle, String processInstanceId, String activityInstId, WfFilter filter, String newStateId) throws WfTransitionNotAllowedException, WfInvalidFilterException, WfException {
		wapiExt.changeActivityInstancesState(sessionHandle, processInstanceId, activityInstId, filter, newStateId);

	}

	public void terminateProcessInstances(String sessionHandle, String processInstanceId, WfFilter filter) throws WfInvalidFilterException, WfException {
		wapiExt.terminateProcessInstances(sessionHandle, processInstanceId, filter);

	}

	public void assignProcessInstancesAttribute(String sessionHandle, String processInstanceId, WfFilter filter, String attributeName, Object value) throws WfInvalidParameterException,
			WfAttributeAssignExcepton, WfException {
		wapiExt.assignProcessInstancesAttribute(sessionHandle, processInstanceId, filter, attributeName, value);

	}

	public void assignActivityInstancesAttribute(String sessionHandle, String processInstanceId, String activityInstId, WfFilter filter, String attributeName, Object value)
			throws WfInvalidParameterException,
			WfInvalidAttributeException, WfInvalidFilterException,
			WfAttributeAssignExcepton, WfException {
		wapiExt.assignActivityInstancesAttribute(sessionHandle, processInstanceId, activityInstId, filter, attributeName, value);

	}

	public void abortProcessInstances(String sessionHandle, String processInstId, WfFilter filter) throws WfInvalidFilterException,
			WfException {
		wapiExt.abortProcessInstances(sessionHandle, processInstId, filter);
	}

	/**
	 * This is a separate call from terminateProcessInstance. The decorator does not map one onto
	 * the other; each reaches its own wrapped method.
	 */
	public void abortProcessInstance(String sessionHandle, String processInstId) throws WfException{
		wapiExt.abortProcessInstance(sessionHandle, processInstId);
	}

	/**
	 * The parameters array is passed as the same reference, not copied. The two-argument
	 * invokeApplication further down returns an int instead of nothing.
	 */
	public void invokeApplication(String sessionHandle, String instantiationTarget, Object[] parameters) throws WfException {
		wapiExt.invokeApplication(sessionHandle, instantiationTarget, parameters);

	}

	/**
	 * The status array is passed by reference, so any values the wrapped object writes into it are
	 * visible to the caller after return.
	 */
	public WfAttribute[] requestAppStatus(String sessionHandle, int handle, String cmd, int[] status) throws WfException {
		return wapiExt.requestAppStatus(sessionHandle, handle, cmd, status);

	}

	public void terminateApp(String sessionHandle, int handle, String cmd) throws WfException {
		wapiExt.terminateApp(sessionHandle, handle, cmd);
	}
	
	public WfProcessDefinition getProcessDefinition(String sessionHandle, String processDefinitionId) throws WfException {
		return wapiExt.getProcessDefinition(sessionHandle, processDefinitionId);
	}

	/**
	 * The transition lookups are overloaded by count. Three strings select by transition id, and
	 * four select by the from and to activity ids; the block-activity variants add the block
	 * activity id in front.
	 */
	public WfActivityDefinition getActivityDefinition(String sessionHandle, String processDefinitionId, String activityDefinitionId) throws WfException {
		return wapiExt.getActivityDefinition(sessionHandle, processDefinitionId, activityDefinitionId);
	}

	public WfTransitionDefinition getTransitionDefinition(String sessionHandle, String processDefinitionId, String transitionDefinitionId) throws WfException {
		return wapiExt.getTransitionDefinition(sessionHandle, processDefinitionId, transitionDefinitionId);
	}
	
	public WfTransitionDefinition getTransitionDefinition(
			String sessionHandle, String processDefinitionId,
			String fromActDefId, String toActDefId) throws WfException{
		return wapiExt.getTransitionDefinition(sessionHandle, processDefinitionId, fromActDefId, toActDefId);
	}

	public WfTransitionDefinition getBlockActivityTransitionDefinition(
			String sessionHandle, String processDefinitionId,
			String blockActivityDefId, String transitionId) throws WfException {

		return wapiExt.getBlockActivityTransitionDefinition(sessionHandle, processDefinitionId, blockActivityDefId, transitionId);
	}

	public WfTransitionDefinition getBlockActivityTransitionDefinition(
			String sessionHandle, String processDefinitionId,
			String blockActivityDefId, String fromActDefId, String toActDefId) throws WfException {

		return wapiExt.getBlockActivityTransitionDefinition(sessionHandle, processDefinitionId, blockActivityDefId, fromActDefId, toActDefId);
	}
	
	/**
	 * Declares no checked exception, so only unchecked failures can come out. In this overload the
	 * third argument is a user id, whereas the four-argument overload puts a group id there and
	 * the participant last.
	 */
	public List addWorkItem(String sessionHandle,String activityInstId, 
			String userId){
		return wapiExt.addWorkItem(sessionHandle, activityInstId, userId);
	}
	
	/**
	 * No checked exception is declared here. The isLast flag is forwarded as given, and this
	 * decorator does not work out whether the item really is the last one.
	 */
	public void deleteWorkItem(String sessionHandle,String workItemId,boolean isLast){
		wapiExt.deleteWorkItem(sessionHandle, workItemId, isLast);
	}

	/**
	 * This is one of three commit variants, alongside commitActivityInstance and
	 * commitActivityWithoutNextSteps. Each forwards to its own wrapped method with its own
	 * argument list.
	 */
	public void commitActivityInstanceToComplete(String sessionHandle,
			String processInstanceId, String activityInstId, String executedBy)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException{
		wapiExt.commitActivityInstanceToComplete(sessionHandle, processInstanceId, activityInstId, executedBy);
	}


	/**
	 * No checked exception is declared. The result set is returned as the wrapped object holds it
	 * for that session handle.
	 */
	public ParseResultSet getCurrentParseResultSet(String sessionHandle) {

		return wapiExt.getCurrentParseResultSet(sessionHandle);
	}

	
	public List listProcessDefinitions(String sessionHandle,
			String processInstanceName, String processInstanceDefinition,boolean onlyLatestProDef) throws WfException {

		return wapiExt.listProcessDefinitions(sessionHandle, processInstanceName, processInstanceDefinition, onlyLatestProDef);
	}

	/**
	 * The two booleans are easily swapped at a call site: isCompletedProcess comes first and
	 * plusParentRemove second. The boolean result is the wrapped object's.
	 */
	public boolean removeProcessInstance(String sessionHandle,
			String processInstId,boolean isCompletedProcess,boolean plusParentRemove) throws WfException {

		return wapiExt.removeProcessInstance(sessionHandle, processInstId, isCompletedProcess, plusParentRemove);
	}

	/**
	 * The SQL text is forwarded exactly as written. Only WorkflowStoreException can escape, so
	 * failures from the other API methods' exception family cannot surface from this call.
	 */
	@Override
	public boolean executeSQL(String sessionHandle, String sql,
			boolean needWorkflowDataSource) throws WorkflowStoreException {
		return wapiExt.executeSQL(sessionHandle, sql, needWorkflowDataSource);
	}

	

	/**
	 * The start date is a String and is not parsed here. With no throws clause, the wrapped call
	 * can report failure only through unchecked exceptions.
	 */
	@Override
	public void setProcessStartTime(String sessionHandle,
			String processInstanceId, String date, boolean isWorkingTime,
			String calendarid) {
		wapiExt.setProcessStartTime(sessionHandle, processInstanceId, date, isWorkingTime, calendarid);
	}

	

	/**
	 * The two overloads of calculateWorkingTime differ only by calendarid, and calculateEndTime
	 * follows the same pattern. Which calendar the shorter forms use is decided by the wrapped
	 * object.
	 */
	public WorkingTimeSpan calculateWorkingTime(String sessionHandle,
			long beginTime, long endTime) throws WfException {
		return wapiExt.calculateWorkingTime(sessionHandle, beginTime, endTime);
	}

	

	/**
	 * The time expression string is passed unparsed. The long result is returned as computed by
	 * the wrapped object.
	 */
	public long calculateEndTime(String sessionHandle, long beginTime,
			String timeExpression) throws WfException {
		return wapiExt.calculateEndTime(sessionHandle, beginTime, timeExpression);
	}
	
	

	public WorkingTimeSpan calculateWorkingTime(String sessionHandle,
			long beginTime, long endTime, String calendarid) throws WfException {
		return wapiExt.calculateWorkingTime(sessionHandle, beginTime, endTime, calendarid);
	}

	

	public long calculateEndTime(String sessionHandle, long beginTime,
			String timeExpression, String calendarid) throws WfException {
		return wapiExt.calculateEndTime(sessionHandle, beginTime, timeExpression, calendarid);
	}

	/**
	 * Forwards the unlock request as is. getLockmap further down exposes the wrapped object's lock
	 * map directly, without copying it here.
	 */
	@Override
	public void unlockProcess(String sessionHandle, String processId)
			throws WfException {
		wapiExt.unlockProcess(sessionHandle, processId);
	}
	
	/**
	 * 退回到指定的活动步骤，并可根据参数进行重新分配工作人员。
	 */
	public List backActivityInstance(String sessionHandle,
			String activityInstId, String targetActInstId, boolean isRedistribution) throws WfInvalidActivityInstaneException, WfException{
		
		// In this overload the second argument is the activity instance id and the third is the
		// target. Keep that order in mind when moving from the three-argument form, whose second
		// argument is a user id.
		return wapiExt.backActivityInstance(sessionHandle, activityInstId, targetActInstId , isRedistribution);
	}

	/**
	 * 废弃指定步骤实例
	 */
	@Override
	public void abortActivityInstance(String sessionHandle, String aiid,
			boolean isLastActivityInstance)
			throws WfTransitionNotAllowedException, WfException {
		// The isLastActivityInstance flag is taken from the caller, not derived. Both declared
		// exceptions pass through unchanged.
		wapiExt.abortActivityInstance(sessionHandle, aiid, isLastActivityInstance);
		
	}

	/**
	 * 列举某用户能进行撤销的步骤。
	 */
	public List listWithdrawableActivityInstances(String sessionHandle,
			String userId, WfFilter filter) throws WfException {
		// This is the three-argument form. A four-argument overload further down adds
		// isLastActivity, and each reaches its matching wrapped method.
		return wapiExt.listWithdrawableActivityInstances(sessionHandle, userId, filter);
	}

	/**
	 * 撤回该步骤的工作项，恢复到其工作项所在的步骤。
	 */
	public void withdrawActivityInstance(String sessionHandle, String userId,
			String activityInstId) throws WfCannotWithdrawException,
			WfException {
		// This is the shortest of three overloads. They differ only by the trailing booleans
		// isLastActivity and withdrawCopy, and each forwards to the wrapped overload with the same
		// count.
		wapiExt.withdrawActivityInstance(sessionHandle, userId, activityInstId);
	}

	
	public List addWorkItem(String sessionHandle,String activityInstId, 
			String groupId,String participantId) {
		// Here the third argument is a group id and the fourth is the participant id. Calling with
		// three strings instead selects the user-id overload.
		return wapiExt.addWorkItem(sessionHandle, activityInstId, groupId, participantId);
	}

	
	public void retakeProxyWorkItem(String sessionHandle, String targetUserId,
			String workItemId) throws WfException {
		wapiExt.retakeProxyWorkItem(sessionHandle, targetUserId, workItemId);
	}

	
	public void retakeProxyWorkItem(String sessionHandle, String targetUserId,
			String workItemId,Boolean reAccept) throws WfException {
		 // The Boolean is passed without a null check, so what a null reAccept does is left to the
		 // wrapped call.
		 wapiExt.retakeProxyWorkItem(sessionHandle, targetUserId, workItemId,reAccept);
	}
	
	public Map getActivityMatchGroupPaticipants(String sessionHandle, String source, String currentActInstId, Map applicationData, String activityInstId) throws WfException{
		// Argument order differs from getActivityMatchPaticipants. Here source comes second and
		// currentActInstId third, whereas that method takes processInstanceId second and source
		// last. The applicationData map is shared by reference.
		return wapiExt.getActivityMatchGroupPaticipants(sessionHandle, source,currentActInstId, applicationData, activityInstId);
	}

	
	public void refresh(String sessionHandle, String entityType, String id)
			throws WfException {
		// The entityType is a free-form String. Which types are accepted is set by the wrapped
		// object, and an unknown one is reported, if at all, by it.
		wapiExt.refresh(sessionHandle, entityType, id);

	}


	public String createAndStartProcessInstance(String sessionHandle,
			String processDefinitionId, String processInstName,
			String source, String currentActivityIdString, Map condata)
			throws WfInvalidProcessDefinitionException,
			WfInvalidParameterException, WfNoInputException, WfException {
		// The condata map is passed by reference. The returned String is produced by the wrapped
		// object.
		return wapiExt.createAndStartProcessInstance(sessionHandle, processDefinitionId,processInstName,source , currentActivityIdString, condata);
	}



	public List listCalendars(String sessionHandle, String calendarType,
			boolean isPrivate) throws WfException {
		// Overloads are chosen by arity. The three-argument form filters by type and privacy, and
		// the two-argument form takes a WfFilter.
		return wapiExt.listCalendars(sessionHandle, calendarType, isPrivate);
	}



	public List listCalendars(String sessionHandle, WfFilter filter)
			throws WfException {
		return wapiExt.listCalendars(sessionHandle, filter);
	}



	public WfCalendar getCalendar(String sessionHandle, String calendarId)
			throws WfException {
		return wapiExt.getCalendar(sessionHandle, calendarId);
	}



	public String addCalendar(String sessionHandle, String calendarName,
			boolean isPrivate, String calendarType) throws WfException {
		// addCalendar returns the String the wrapped object produced, whereas the daily, weekly
		// and annual add methods return nothing.
		return wapiExt.addCalendar(sessionHandle, calendarName, isPrivate, calendarType);
	}



	public void updateCalendar(String sessionHandle, String calendarId,
			String calendarName, boolean isPrivate, String calendarType)
			throws WfException {
		wapiExt.updateCalendar(sessionHandle, calendarId, calendarName, isPrivate, calendarType);

	}



	public void deleteCalendar(String sessionHandle, String calendarId)
			throws WfException {
		wapiExt.deleteCalendar(sessionHandle, calendarId);

	}



	public List listDailyCalendars(String sessionHandle, String calendarId)
			throws WfException {
		return wapiExt.listDailyCalendars(sessionHandle, calendarId);
	}


	public List listWeeklyCalendars(String sessionHandle, String calendarId)
			throws WfException {
		return wapiExt.listWeeklyCalendars(sessionHandle, calendarId);
	}


	public List listAnnualCalendars(String sessionHandle, String calendarId)
			throws WfException {
		return wapiExt.listAnnualCalendars(sessionHandle, calendarId);
	}



	public void addDailyCalendar(String sessionHandle, String calendarId,
			String startTime, String endTime, String startDate,
			String holidayOrWeekend) throws WfException {
		wapiExt.addDailyCalendar(sessionHandle, calendarId, startTime, endTime, startDate, holidayOrWeekend);
	}



	/**
	 * The entry id cdid comes before the owning calendarId, and all six values are Strings, so a
	 * swap compiles unnoticed. The weekly and annual update methods use cwid and caid the same
	 * way.
	 */
	public void updateDailyCalendar(String sessionHandle, String cdid,
			String calendarId, String startTime, String endTime,
			String startDate, String holidayOrWeekend) throws WfException {
		wapiExt.updateDailyCalendar(sessionHandle, cdid, calendarId, startTime, endTime, startDate, holidayOrWeekend);

	}



	public void deleteDailyCalendar(String sessionHandle, String cdid)
			throws WfException {
		wapiExt.deleteDailyCalendar(sessionHandle, cdid);
	}



	public void addWeeklyCalendar(String sessionHandle, String calendarId,
			String weekDay) throws WfException {
		wapiExt.addWeeklyCalendar(sessionHandle, calendarId, weekDay);

	}



	public void updateWeeklyCalendar(String sessionHandle, String cwid,
			String calendarId, String weekDay) throws WfException {
		wapiExt.updateWeeklyCalendar(sessionHandle, cwid, calendarId, weekDay);

	}



	public void deleteWeeklyCalendar(String sessionHandle, String cwid)
			throws WfException {
		wapiExt.deleteWeeklyCalendar(sessionHandle, cwid);

	}



	public void addAnnualCalendar(String sessionHandle, String calendarId,
			String startDate, String holidayOrWeekend) throws WfException {
		wapiExt.addAnnualCalendar(sessionHandle, calendarId, startDate, holidayOrWeekend);

	}



	public void updateAnnualCalendar(String sessionHandle, String caid,
			String calendarId, String startDate, String holidayOrWeekend)
			throws WfException {
		wapiExt.updateAnnualCalendar(sessionHandle, caid, calendarId, startDate, holidayOrWeekend);

	}



	public void deleteAnnualCalendar(String sessionHandle, String caid)
			throws WfException {
		wapiExt.deleteAnnualCalendar(sessionHandle, caid);

	}



	/**
	 * Parameter order differs across the participant-calendar methods. Here it is filter,
	 * participantName, calendarId; addCalendarParticipant takes participantName, calendarId,
	 * filter; updateParticipantCalendar takes pcId, filter, participantName, calendarId.
	 */
	public List listParticipantCalendars(String sessionHandle, String filter,
			String participantName, String calendarId) throws WfException {
		return wapiExt.listParticipantCalendars(sessionHandle, filter, participantName, calendarId);
	}



	public void addCalendarParticipant(String sessionHandle,
			String participantName, String calendarId, String filter)
			throws WfException {
		wapiExt.addCalendarParticipant(sessionHandle, participantName, calendarId, filter);

	}



	public void updateParticipantCalendar(String sessionHandle, String pcId,
			String filter, String participantName, String calendarId)
			throws WfException {
		wapiExt.updateParticipantCalendar(sessionHandle, pcId, filter, participantName, calendarId);

	}



	public void deleteParticipantCalendar(String sessionHandle, String pcId)
			throws WfException {
		wapiExt.deleteParticipantCalendar(sessionHandle, pcId);

	}
/**
 * Declares no checked exception. The count comes back as the wrapped object's String, with no
 * conversion to a number here.
 */
@Override
public String getSessionCount(String sessionHandle)
{	
	return wapiExt.getSessionCount(sessionHandle);
}

@Override
public void addSubflow(String sessionHandle, WfSubflow subflow)
		throws WfException {
	wapiExt.addSubflow(sessionHandle, subflow);
}

/**
 * The parent activity instance id comes before the parent process instance id. listParentflows
 * goes the other way, starting from a sub-process instance id.
 */
@Override
public List listSubflows(String sessionHandle, String parentActInstId,
		String parentProcInstId) throws WfException {
	return wapiExt.listSubflows(sessionHandle, parentActInstId,parentProcInstId);
}

@Override
public List listParentflows(String sessionHandle, String subProcInstId)
		throws WfException {
	return wapiExt.listParentflows(sessionHandle, subProcInstId);
}

@Override
public void recoverProcessInstance(String sessionHandle, String processId)
		throws WfException {
	wapiExt.recoverProcessInstance(sessionHandle, processId);	
}

@Override
public void setProcessDescription(String sessionHandle, String processId,
		String description) throws WfException {
	wapiExt.setProcessDescription(sessionHandle, processId, description);	
}

@Override
public void setProcessExtendedField(String sessionHandle, String processId,
		String fieldName, String fieldValue) throws WfException {
	wapiExt.setProcessExtendedField(sessionHandle, processId, fieldName, fieldValue);	
}

@Override
public void setActivityExecutionLimit(String sessionHandle, String activityId,
		String activityInstanceId) throws WfException {
	wapiExt.setActivityExecutionLimit(sessionHandle, activityId, activityInstanceId);	
}

/**
 * The limit is a String and is forwarded unparsed, as is the one in setWorkitemExecutionLimit.
 */
@Override
public void setProcessExecutionLimit(String sessionHandle, String processId,
		String milliseconds) throws WfException {
	wapiExt.setProcessExecutionLimit(sessionHandle, processId, milliseconds);	
}

@Override
public void setWorkitemExecutionLimit(String sessionHandle,
		String workitemId, String milliseconds) throws WfException {
	wapiExt.setWorkitemExecutionLimit(sessionHandle, workitemId, milliseconds);
	
}

/**
 * The condata map is shared by reference with the wrapped object. listOutgoingActivitys below does
 * the same with dataMap.
 */
@Override
public Set listFirstActivitys(String sessionHandle, String packageId,
		Map condata) throws WfInvalidParameterException, WfException {
	return wapiExt.listFirstActivitys(sessionHandle, packageId, condata);
}

@Override
public Set listOutgoingActivitys(String sessionHandle,
		String currentActivityIdString, String packageString, Map dataMap)
		throws WfInvalidParameterException, WfException {
	return wapiExt.listOutgoingActivitys(sessionHandle, currentActivityIdString, packageString, dataMap);
}

/**
 * The Date is passed as the same mutable object. If the caller changes it afterwards, the wrapped
 * object may see the change if it kept the reference.
 */
@Override
public void setWorkitemExpirationTime(String sessionHandle,
		String processInstanceId, Date expirationTime) throws WfException {
	wapiExt.setWorkitemExpirationTime(sessionHandle, processInstanceId, expirationTime);
}

/**
 * The gzxids list is passed by reference. The backup, delete and revive methods for Mh work items
 * and Mh processes all take such id lists, while save and update take a single object.
 */
public void backupMhWorkItem(String sessionHandle, List<String> gzxids)
	throws WfException {
	wapiExt.backupMhWorkItem(sessionHandle, gzxids);
}
	
public void saveMhWorkItem(String sessionHandle, MhWorkItem mhWorkItem)
	throws WfException {
	wapiExt.saveMhWorkItem(sessionHandle, mhWorkItem);
}

public void deleteMhWorkItems(String sessionHandle, List<String> gzxids)
	throws WfException {
		wapiExt.deleteMhWorkItems(sessionHandle, gzxids);
}
		
public void updateMhWorkItem(String sessionHandle, MhWorkItem mhWorkitem)
	throws WfException {
		wapiExt.updateMhWorkItem(sessionHandle, mhWorkitem);
}
		
public void updateMhworkItemField(String sessionHandle, String gzxid,
	      String fieldName, String fieldValue)
	throws WfException {
		wapiExt.updateMhworkItemField(sessionHandle, gzxid, fieldName, fieldValue);
}

/**
 * The two time bounds rwfqkssj and rwfqjssj are Strings and are not parsed here. isHistory is
 * forwarded as given, and the three query methods below use the same parameters.
 */
public Map queryTotalNumberByInstCode(String sessionHandle, String xtbm,
		List instCodeList, String rwfqkssj, String rwfqjssj, boolean isHistory)
		throws WfException {		
	return wapiExt.queryTotalNumberByInstCode(sessionHandle, xtbm, instCodeList, rwfqkssj, rwfqjssj, isHistory);
}

public Map queryTotalNumberByParticipant(String sessionHandle, String xtbm,
		List participantList, String rwfqkssj, String rwfqjssj, boolean isHistory)
		throws WfException {	
	return wapiExt.queryTotalNumberByParticipant(sessionHandle, xtbm, participantList, rwfqkssj, rwfqjssj, isHistory);
}

public List queryTaskDetailsByParticipant(String sessionHandle, String xtbm,
		List participantList, String rwfqkssj, String rwfqjssj, boolean isHistory)
		throws WfException {	
	return wapiExt.queryTaskDetailsByParticipant(sessionHandle, xtbm, participantList, rwfqkssj, rwfqjssj, isHistory);
}

public List queryTaskDetailsByInstCode(String sessionHandle, String xtbm,
		String instCode, String rwfqkssj, String rwfqjssj, boolean isHistory)
		throws WfException {
	return wapiExt.queryTaskDetailsByInstCode(sessionHandle, xtbm, instCode, rwfqkssj, rwfqjssj, isHistory);
}

public MhWorkItem getMhWorkItem(String sessionHandle, String gzxid)
		throws WfInvalidParameterException, WfNoMoreWorkItemException,
		WfException {
	return wapiExt.getMhWorkItem(sessionHandle, gzxid);
}

/**
 * There are nine arguments, seven of them Strings, so the compiler cannot catch a misordered call.
 * They are forwarded strictly in the declared order.
 */
public List listMhWorkItems(String sessionHandle, List xndbrdmList,
	String xtbm, String lcdyid, String lcslid, String rwstatus, String rwfqkssj, String rwfqjssj, boolean isHistory)
	throws WfException {
	return wapiExt.listMhWorkItems(sessionHandle, xndbrdmList, xtbm, lcdyid, lcslid, rwstatus, rwfqkssj, rwfqjssj, isHistory);
}

@Override
public void changeActivityInstanceName(String sessionHandle,
		String activityInstanceId, String name)
		throws WfInvalidParameterException, WfException {
	wapiExt.changeActivityInstanceName(sessionHandle, activityInstanceId, name);
	
}

@Override
public void setWorkitemDescription(String sessionHandle, String workitemId,
		String description) throws WfException {
	wapiExt.setWorkitemDescription(sessionHandle, workitemId, description);
}

@Override
public Map getLockmap(String sessionHandle) {
	return wapiExt.getLockmap(sessionHandle);
}

@Override
public WfProcessDefinition getProcessDefinitionFormDB(String sessionHandle,
		String processDefComplexId) throws WfInvalidParameterException,
		WfException {
	return  wapiExt.getProcessDefinitionFormDB(sessionHandle, processDefComplexId);
}

/**
 * No next-step arguments are taken. The wrapped object alone decides what committing without next
 * steps does to the process.
 */
@Override
public void commitActivityWithoutNextSteps(String sessionHandle,
		String processInstanceId, String activityInstId)
		throws WfInvalidActivityInstaneException, WfException {
	wapiExt.commitActivityWithoutNextSteps(sessionHandle, processInstanceId, activityInstId);
}

@Override
public void createActivityInstance(String sessionHandle,
		String processInstanceId, String activityInstanceId,
		String activityDefinitionId)
		throws WfInvalidActivityDefinitionException,
		WfInvalidActivityInstaneException, WfException {
	wapiExt.createActivityInstance(sessionHandle, processInstanceId, activityInstanceId, activityDefinitionId);
}


/**
 * Same as the three-argument form plus isLastActivity, which is forwarded unchanged to the
 * four-argument wrapped method.
 */
public List listWithdrawableActivityInstances(String sessionHandle,
		String userId, WfFilter filter, boolean isLastActivity)
		throws WfException{
	return wapiExt.listWithdrawableActivityInstances(sessionHandle, userId, filter,isLastActivity);
}

public void withdrawActivityInstance(String sessionHandle, String userId, String activityInstId,boolean isLastActivity)
		throws WfCannotWithdrawException, WfException{
	wapiExt.withdrawActivityInstance(sessionHandle, userId, activityInstId,isLastActivity);
}

public void backupMhProcess(String sessionHandle, List<String> gzxids)
		throws WfException {
		wapiExt.backupMhProcess(sessionHandle, gzxids);
}
	
/**
 * The MhProcess object is passed as is. The Mh process methods mirror the Mh work-item ones above,
 * each forwarding to its own wrapped method.
 */
public void saveMhProcess(String sessionHandle, MhProcess mhProcess)
		throws WfException {
		wapiExt.saveMhProcess(sessionHandle, mhProcess);
}
		
public void deleteMhProcesses(String sessionHandle, List<String> gzxids)
		throws WfException {
		wapiExt.deleteMhProcesses(sessionHandle, gzxids);
}
		
public void updateMhProcess(String sessionHandle, MhProcess mhProcess)
		throws WfException {
		wapiExt.updateMhProcess(sessionHandle, mhProcess);
}
		
public void updateMhProcessField(String sessionHandle, String gzxid,
		      String fieldName, String fieldValue)
	throws WfException {
		wapiExt.updateMhProcessField(sessionHandle, gzxid, fieldName, fieldValue);
}
public MhProcess getMhProcess(String sessionHandle, String gzxid)
		throws WfException{
	return wapiExt.getMhProcess(sessionHandle, gzxid);
	}

public void reviveMhProcesses(String sessionHandle, List<String> gzxids)
		throws WfException{
	wapiExt.reviveMhProcesses(sessionHandle, gzxids);
}

public void reviveMhWorkItems(String sessionHandle, List<String> gzxids)
		throws WfException {
	wapiExt.reviveMhWorkItems(sessionHandle, gzxids);
}

public Date getStartTime(String sessionHandle) throws WfException{
	return wapiExt.getStartTime(sessionHandle);
}

public String getConfig(String sessionHandle) throws WfException {
	return wapiExt.getConfig(sessionHandle);
}

/**
 * Declares no checked exception and returns a boxed Boolean from the wrapped object. Callers that
 * unbox it should allow for whatever the wrapped object returns.
 */
public Boolean reInitConfig(String sessionHandle, String config){
	return wapiExt.reInitConfig(sessionHandle, config);

}

/**
 * The second argument here is a source process instance id, whereas the four-argument overload
 * takes an activity instance id in that position. The trailing boolean selects this form.
 */
public void createActivityInstance(String sessionHandle,
		String processInstanceId, String sourceProcInstId,
		String activityDefinitionId, boolean isBlockSubProcActivity)
		throws WfInvalidActivityDefinitionException,
		WfInvalidActivityInstaneException, WfException {
	wapiExt.createActivityInstance(sessionHandle, processInstanceId, sourceProcInstId, activityDefinitionId, isBlockSubProcActivity);
}

public void startActivityInstance(String sessionHandle,
		String processInstanceId, String activityInstanceId,
		String absoluteTime, String relativeTime)
		throws WfInvalidActivityInstaneException, WfException {
	// Both time values are Strings and are not parsed here. Whether one overrides the other is
	// decided by the wrapped object.
	wapiExt.startActivityInstance(sessionHandle, processInstanceId, activityInstanceId, absoluteTime, relativeTime);
}

public int invokeApplication(String sessionHandle, String gzxid)
		throws WfException {
	return wapiExt.invokeApplication(sessionHandle, gzxid);
}

/**
 * Unlike most methods, this returns a typed Map<Object,Object> and declares no checked exception.
 */
public Map<Object,Object> listIncomingTransitionAttributes(String sessionHandle,String activityInstanceId){
	return wapiExt.listIncomingTransitionAttributes(sessionHandle, activityInstanceId);
}

public void deleteProxyInfo(String sessionHandle, String proxyInfoId){
	wapiExt.deleteProxyInfo(sessionHandle, proxyInfoId);
}

public List listProxyInfos(String sessionHandle, WfFilter filter) {
	return wapiExt.listProxyInfos(sessionHandle, filter);
}

/**
 * addProxyInfo, deleteProxyInfo and listProxyInfos declare no checked exception, while
 * getProxyInfo and updateProxyInfo can raise WfException.
 */
public String addProxyInfo(String sessionHandle, WfProxyInfo proxyInfo) {
	return wapiExt.addProxyInfo(sessionHandle, proxyInfo);

}

public WfProxyInfo getProxyInfo(String sessionHandle, String proxyInfoId)
		throws WfException {
	return wapiExt.getProxyInfo(sessionHandle, proxyInfoId);
}

public void updateProxyInfo(String sessionHandle, WfProxyInfo proxyInfo)
		throws WfException {
	wapiExt.updateProxyInfo(sessionHandle, proxyInfo);
}

/**
 * These single-entry calendar lookups complement the list methods above. Each forwards its id to
 * the matching wrapped getter.
 */
@Override
public WfAnnualCalendar getAnnualCalendar(String sessionHandle, String id)
		throws WfException {
	return wapiExt.getAnnualCalendar(sessionHandle, id);

}

@Override
public WfDailyCalendar getDailyCalendar(String sessionHandle, String id)
		throws WfException {
	return wapiExt.getDailyCalendar(sessionHandle, id);

}

@Override
public WfWeeklyCalendar getWeeklyCalendar(String sessionHandle, String id)
		throws WfException {
	return wapiExt.getWeeklyCalendar(sessionHandle, id);

}

@Override
public void withdrawActivityInstance(String sessionHandle, String userId,
		String activityInstId, boolean isLast, boolean withdrawCopy)
		throws WfCannotWithdrawException, WfException {
	wapiExt.withdrawActivityInstance(sessionHandle, userId, activityInstId, isLast, withdrawCopy);
}

@Override
public List listWithdrawableWorkItems(String sessionHandle, String activityInstId, WfFilter filter)
		throws WfException {
	// Lists work items rather than activity instances. withdrawWorkItem below then withdraws a
	// single item by id.
	return wapiExt.listWithdrawableWorkItems(sessionHandle, activityInstId, filter);
}

@Override
public void withdrawWorkItem(String sessionHandle, String workItemId)
		throws WfCannotWithdrawException, WfException {
	wapiExt.withdrawWorkItem(sessionHandle, workItemId);
}

}
