/*
 * Exposes the workflow engine as a JAX-WS web service. Each operation of the WsClient endpoint
 * forwards its arguments to one WAPIExt engine object and returns that engine's result; engine
 * exceptions pass through unchanged, since no method here catches anything. The engine is built
 * lazily by getWAPIExt on the first call and reused by later calls on the same instance, so that
 * field is the only state the methods share. A few methods do work of their own: those taking
 * Context arrays flatten them into a key-value map, those needing activity-aware user lookup check
 * the session's resource provider type, and the calendar add and update calls unpack a WfCalendar
 * into separate fields.
 */
package com.pelletia.workflow.api.client.webservice.cxf.service;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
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
import com.pelletia.workflow.api.client.webservice.cxf.entity.Context;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfCannotJumpException;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAuthenticationException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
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
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.core.WAPIExt;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebService;

/**
 * Under JAX-WS the published operations, with their names and parameter types, are taken from the
 * WsClient interface named as endpointInterface; serviceName and portName set the service and port
 * names in the generated WSDL. Several engine overloads are reached here through distinct
 * operation names, such as addWorkItem1, listProcessDefinitions1, getTransitionDefinition1,
 * calculateEndTime1 and getUsers2 through getUsers6.
 */
@WebService(serviceName = "WsClient", portName = "WsClientPort", endpointInterface = "com.pelletia.workflow.api.client.webservice.cxf.service.WsClient")
public class WsClientImpl implements WsClient {
	/**
	 * Holds the assembled engine, null until the first getWAPIExt call assigns it. No method reads
	 * it directly; every operation goes through getWAPIExt, which is what ensures an assembly
	 * attempt happens before first use.
	 */
	private WAPIExt wapiExt = null;

	/**
	 * 描述: 获得工作流引擎接口，首次调用时创建
	 */
	private WAPIExt getWAPIExt() {
		// Once the field is set it is never cleared, so every later operation on this instance
		// uses the same engine object. If assembleEngine returned null, the field would stay null,
		// the next call would try to assemble again, and the current caller would get a
		// NullPointerException when it dereferences the result.
		if (wapiExt == null) {
			wapiExt = WorkflowService.getInstance().assembleEngine();
		}
		return wapiExt;
	}

	/**
	 * The createNextStep flag is handed to the engine as given; this class does not decide whether
	 * a following step is created. WfTransitionNotAllowedException from the engine reaches the web
	 * service client as thrown.
	 */
	@Override
	public void abortActivityInstance(String sessionId,
			String actInstId, boolean createNextStep)
			throws WfTransitionNotAllowedException, WfException {
		getWAPIExt().abortActivityInstance(sessionId, actInstId,
				createNextStep);
	}

	@Override
	public void abortProcessInstance(String sessionId,
			String procInstId) throws WfException {
		getWAPIExt()
				.abortProcessInstance(sessionId, procInstId);

	}

	/**
	 * procInstId and workItemId are both forwarded. This class does not check that the work item
	 * belongs to that process instance; any such check is left to the engine.
	 */
	@Override
	public void acceptWorkItem(String sessionId, String procInstId,
			String workItemId) throws WfInvalidAuthenticationException,
			WfException {
		getWAPIExt().acceptWorkItem(sessionId, procInstId,
				workItemId);
	}

	/**
	 * Exposed as addWorkItem1 but calls the engine's two-argument addWorkItem overload (activity
	 * instance and participant). The method below reaches the four-argument overload, which also
	 * takes a groupId.
	 */
	@Override
	public List<WfWorkItem> addWorkItem1(String sessionId, String actInstId,
			String participantId) throws WfException {
		return getWAPIExt().addWorkItem(sessionId, actInstId,
				participantId);
	}
	
	@Override
	public List<WfWorkItem> addWorkItem(String sessionId, String actInstId,
			String groupId, String participantId) throws WfException {
		return getWAPIExt().addWorkItem(sessionId, actInstId,
				groupId, participantId);
	}

	/**
	 * The three assign...Attribute methods share one shape: target id, attribute id and an untyped
	 * value, all forwarded as received. Because attrValue is Object, its runtime type is whatever
	 * the web service binding produced when it unmarshalled the request.
	 */
	@Override
	public void assignActivityInstanceAttribute(String sessionId,
			String actInstId, String attrId, Object attrValue)
			throws WfInvalidParameterException, WfException {
		getWAPIExt().assignActivityInstanceAttribute(sessionId,
				actInstId, attrId, attrValue);
	}

	@Override
	public void assignProcessInstanceAttribute(String sessionId,
			String procInstId, String attrId, Object attrValue)
			throws WfInvalidParameterException, WfException {
		getWAPIExt().assignProcessInstanceAttribute(sessionId,
				procInstId, attrId, attrValue);
	}

	@Override
	public void assignWorkItemAttribute(String sessionId, String workItemId,
			String attrId, Object attrValue)
			throws WfInvalidParameterException, WfException {
		getWAPIExt().assignWorkItemAttribute(sessionId, workItemId,
				attrId, attrValue);
	}

	/**
	 * Returns the engine's raw List unchanged. The redistribution flag and both activity instance
	 * ids are passed through without validation here.
	 */
	@Override
	public List backActivityInstance(String sessionId, String currentActInstId,
			String targetActInstId, boolean redistribution) throws WfException {
		return getWAPIExt().backActivityInstance(sessionId, currentActInstId,
				targetActInstId, redistribution);
	}

	/**
	 * beginTransaction, commitTransaction and rollBackTransaction each pass only the session id.
	 * This class keeps no record of open transactions, so any pairing of a begin with a later
	 * commit or rollback is tracked by the engine per session, not here.
	 */
	@Override
	public void beginTransaction(String sessionId) {
		getWAPIExt().beginTransaction(sessionId);

	}

	/**
	 * The start time is an epoch value in milliseconds held in a long, and the relative time
	 * string is interpreted entirely by the engine. The result is another millisecond value.
	 * calculateEndTime1 further down is the same call with an explicit calendarId.
	 */
	@Override
	public long calculateEndTime(String sessionId, long startTimeInMills,
			String relativetimeString) throws WfException {
		return getWAPIExt().calculateEndTime(sessionId,
				startTimeInMills, relativetimeString);
	}

	/**
	 * The two long arguments are millisecond timestamps. The WorkingTimeSpan comes straight from
	 * the engine; calculateWorkingTime1 is the variant that also names a calendar.
	 */
	@Override
	public WorkingTimeSpan calculateWorkingTime(String sessionId,
			long startTimeInMills, long endTimeInMills) throws WfException {
		return getWAPIExt().calculateWorkingTime(sessionId,
				startTimeInMills, endTimeInMills);
	}

	@Override
	public void changeActivityInstanceState(String sessionId,
			String actInstId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		getWAPIExt().changeActivityInstanceState(sessionId,
				actInstId, newState);
	}

	@Override
	public void changeProcessInstanceState(String sessionId,
			String procInstId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		getWAPIExt().changeProcessInstanceState(sessionId,
				procInstId, newState);
	}

	@Override
	public void changeWorkItemState(String sessionId, String workItemId,
			String newState) throws WfTransitionNotAllowedException, WfException {
		getWAPIExt().changeWorkItemState(sessionId, workItemId,
				newState);
	}

	/**
	 * Commits with an explicit targetActDefId. The following method takes no target and calls the
	 * engine's commitActivityWithoutNextSteps instead; both can surface WfCannotJumpException from
	 * the engine.
	 */
	@Override
	public void commitActivityInstance(String sessionId,
			String procInstId, String actInstId,
			String targetActDefId) throws WfCannotJumpException,
			WfException {
		getWAPIExt().commitActivityInstance(sessionId,
				procInstId, actInstId, targetActDefId);
	}

	@Override
	public void commitActivityWithoutNextSteps(String sessionId,
			String procInstId, String actInstId)
			throws WfCannotJumpException, WfException {
		getWAPIExt().commitActivityWithoutNextSteps(sessionId,
				procInstId, actInstId);
	}

	@Override
	public void commitTransaction(String sessionId) {
		getWAPIExt().commitTransaction(sessionId);

	}

	@Override
	public void completeApplicationInstance(String sessionId,
			String appInstId) throws WfException {
		getWAPIExt().completeApplicationInstance(sessionId,
				appInstId);
	}

	/**
	 * Returns the engine's list of work items. WfApplicationInstancesUncompletedException and
	 * WfTransitionNotAllowedException are declared separately from WfException, so clients can
	 * tell those cases apart.
	 */
	@Override
	public List<WfWorkItem> completeWorkItem(String sessionId,
			String procInstId, String workItemId)
			throws WfTransitionNotAllowedException,
			WfApplicationInstancesUncompletedException, WfException {
		return getWAPIExt().completeWorkItem(sessionId, procInstId,
				workItemId);
	}

	/**
	 * The only operation that takes no session id. Its String result comes from the engine; every
	 * other operation takes a sessionId string as its first argument, and disconnect is the one
	 * that takes that id back.
	 */
	@Override
	public String connect(WfConnectInfo connectInfo) throws WfConnectException {
		return getWAPIExt().connect(connectInfo);
	}

	/**
	 * Context arrays arrive over the wire as key/value entries. This method rebuilds them into a
	 * Map, because that is the type the engine's createAndStartProcessInstance takes, and forwards
	 * every other argument unchanged.
	 */
	@Override
	public String createAndStartProcessInstance(String sessionId,
			String procDefId, String procInstName, String startPerformer, 
			String startActDefId, Context[] context)
			throws WfInvalidProcessDefinitionException,
			WfInvalidParameterException, WfNoInputException, WfException {
		// A fresh HashMap per call, so no context from one request leaks into another. For
		// example, entries (a,1), (b,2), (a,3) end up as {a=3, b=2}.
		Map<Object,Object> contexts = new HashMap<Object,Object>();
		// A null array is allowed: the engine then gets an empty map rather than null. A
		// zero-length array gives the same empty map.
		if (context != null) {
			int size = context.length;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					// HashMap.put overwrites, so for a duplicate key the entry later in the array
					// wins. A null element in the array throws NullPointerException here before
					// the engine is reached.
					contexts.put(context[i].getKey(), context[i].getValue());
				}
			}
		}
		return getWAPIExt().createAndStartProcessInstance(
				sessionId,
				procDefId,
				procInstName,
				startPerformer,startActDefId, contexts
				);
	}

	/**
	 * Only creates the instance and returns the engine's String result. startProcess further down
	 * is the separate call that takes a procInstId together with a performer and a start activity
	 * definition.
	 */
	@Override
	public String createProcessInstance(String sessionId,
			String procDefId, String procInstName)
			throws WfInvalidProcessDefinitionException, WfException {
		return getWAPIExt().createProcessInstance(sessionId,
				procDefId, procInstName);
	}

	/**
	 * This method declares no checked exceptions, so only unchecked failures from the engine can
	 * reach the caller.
	 */
	@Override
	public void deleteWorkItem(String sessionId, String workItemId,
			boolean theLastAutoCommitActivity) {
		getWAPIExt().deleteWorkItem(sessionId, workItemId,
				theLastAutoCommitActivity);

	}

	@Override
	public void disconnect(String sessionId) {
		getWAPIExt().disconnect(sessionId);
	}

	@Override
	public WfActivityDefinition getActivityDefinition(
			String sessionId, String procModelId, String actDefId)
			throws WfException {
		return getWAPIExt().getActivityDefinition(sessionId,
				procModelId, actDefId);
	}

	/**
	 * Two-argument form with no withRouteActivity flag. It calls the engine's matching
	 * two-argument overload rather than supplying a default flag here.
	 */
	public Set<WfActivityDefinition> listOutgoingTransitions(
			String sessionId, String actInstId)
			throws WfInvalidParameterException, WfException {
		return getWAPIExt().listOutgoingTransitions(sessionId,
				actInstId);
	}

	@Override
	public Set<WfActivityDefinition> listOutgoingTransitions(
			String sessionId, String actInstId, boolean withRouteActivity)
			throws WfInvalidParameterException, WfException {
		return getWAPIExt().listOutgoingTransitions(sessionId,
				actInstId, withRouteActivity);
	}

	@Override
	public WfActivityInstance getActivityInstance(String sessionId,
			String actInstId) throws WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
		return getWAPIExt().getActivityInstance(sessionId,
				actInstId);
	}

	@Override
	public Object getActivityInstanceAttributeValue(String sessionId,
			String actInstId, String attrId)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		return getWAPIExt().getActivityInstanceAttributeValue(
				sessionId, actInstId, attrId);
	}

	/**
	 * Uses the same Context-to-Map flattening as createAndStartProcessInstance, with the same
	 * null, empty and duplicate-key behaviour. The grouped participant map from the engine is
	 * returned as is.
	 */
	@Override
	public Map<Object,List<User>> getActivityMatchGroupPaticipants(
			String sessionId, String procInstId,
			String instCode, Context[] context, String actDefId)
			throws WfException {
		Map<Object,Object> contexts = new HashMap<Object,Object>();
		if (context != null) {
			int size = context.length;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					contexts.put(context[i].getKey(), context[i].getValue());
				}
			}
		}
		Map<Object,List<User>> patipants = getWAPIExt()
				.getActivityMatchGroupPaticipants(sessionId,
						procInstId, instCode, contexts, actDefId);
		return patipants;
	}

	@Override
	public List<User> getActivityMatchPaticipants(String sessionId,
			String procInstId, String instCode, Context[] context,
			String actDefId) throws WfException {
		// This copy of the flattening loop has no separate size check. A zero-length array still
		// leaves the map empty, because the loop body never runs.
		Map<Object,Object> contexts = new HashMap<Object,Object>();
		if (context != null) {
			int length = context.length;
			for (int i = 0; i < length; i++) {
				contexts.put(context[i].getKey(), context[i].getValue());
			}
		}
		List<User> userList = getWAPIExt().getActivityMatchPaticipants(
				sessionId, procInstId, instCode, contexts, actDefId);
		return userList;
	}

	@Override
	public WfApplicationDefinition getApplicationDefinition(
			String sessionId, String procModelId, String appDefId)
			throws WfException {
		return getWAPIExt().getApplicationDefinition(sessionId,
				procModelId, appDefId);
	}

	@Override
	public WfApplicationInstance getApplicationInstance(String sessionId,
			String appInstId) throws WfNoMoreApplicationInsatnceException,
			WfException {
		return getWAPIExt().getApplicationInstance(sessionId,
				appInstId);
	}

	/**
	 * Takes only the session id. The ParseResultSet returned belongs to whatever state the engine
	 * holds for that session.
	 */
	@Override
	public ParseResultSet getCurrentParseResultSet(String sessionId) {
		return getWAPIExt().getCurrentParseResultSet(sessionId);
	}

	/**
	 * Each of the process definition getters is a single engine call. This class adds no caching,
	 * so repeated calls reach the engine each time.
	 */
	@Override
	public WfProcessDefinition getLatestProcessDefinition(
			String sessionId, String processDefId)
			throws WfInvalidParameterException, WfException {
		return getWAPIExt().getLatestProcessDefinition(sessionId,
				processDefId);
	}

	@Override
	public WfProcessDefinition getProcessDefinition(String sessionId,
			String procModelId) throws WfException {
		return getWAPIExt().getProcessDefinition(sessionId,
				procModelId);
	}

	@Override
	public List<WfProcessDefinition> listProcessesDefInHistory(
			String sessionId, String howClosed,
			String actorId) throws WfException {
		return getWAPIExt().listProcessesDefInHistory(sessionId,
				howClosed, actorId);
	}

	@Override
	public List<WfProcessDefinition> listProcessesDefInRunning(
			String sessionId, String state,
			String actorId) throws WfException {
		return getWAPIExt().listProcessesDefInRunning(sessionId,
				state, actorId);
	}

	/**
	 * Two-argument listing that calls the engine's filter-only overload. The next method adds
	 * withOldModel, and listProcessDefinitions1 reaches the overload keyed by resource id,
	 * resource type and a latest-only flag.
	 */
	public List<WfProcessDefinition> listProcessDefinitions(
			String sessionId, WfFilter filter) throws WfException {
		return getWAPIExt().listProcessDefinitions(sessionId,
				filter);
	}
	
	@Override
	public List<WfProcessDefinition> listProcessDefinitions(
			String sessionId, WfFilter filter, boolean withOldModel) throws WfException {
		return getWAPIExt().listProcessDefinitions(sessionId,
				filter, withOldModel);
	}

	@Override
	public List<WfProcessDefinition> listProcessDefinitions1(
			String sessionId, String resourceId, String resourceType,
			boolean onlyLatestDefinition) throws WfException {
		return getWAPIExt().listProcessDefinitions(sessionId,
				resourceId, resourceType, onlyLatestDefinition);
	}

	@Override
	public List<WfProcessDefinition> listBeginerProcessDefinitions(
			String sessionId, String userId) throws WfException {
		return getWAPIExt().listBeginerProcessDefinitions(
				sessionId, userId);
	}

	@Override
	public WfProcessInstance getProcessInstance(String sessionId,
			String procInstId) throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		return getWAPIExt().getProcessInstance(sessionId,
				procInstId);
	}

	/**
	 * Calls the engine's separate getWHProcessInstance rather than getProcessInstance, and
	 * declares the same exceptions as that method.
	 */
	@Override
	public WfProcessInstance getWHProcessInstance(String sessionId,
			String procInstId) throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		return getWAPIExt().getWHProcessInstance(sessionId,
				procInstId);
	}

	@Override
	public Object getProcessInstanceAttributeValue(String sessionId,
			String procInstId, String attrId)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		return getWAPIExt().getProcessInstanceAttributeValue(
				sessionId, procInstId, attrId);
	}

	@Override
	public WfToolDefinition getToolDefinition(String sessionId,
			String procModelId, String actDefId, String appDefId)
			throws WfException {
		return getWAPIExt().getToolDefinition(sessionId, procModelId,
				actDefId, appDefId);
	}

	/**
	 * Needs the block activity's definition id as well as the transition id. The plain
	 * getTransitionDefinition below looks a transition up by id alone within the process model.
	 */
	@Override
	public WfTransitionDefinition getBlockActivityTransitionDefinition(
			String sessionId, String procModelId, String blockActDefId,
			String transDefId) throws WfException {
		return getWAPIExt().getBlockActivityTransitionDefinition(
				sessionId, procModelId, blockActDefId, transDefId);
	}

	@Override
	public WfTransitionDefinition getTransitionDefinition(
			String sessionId, String procModelId, String transDefId)
			throws WfException {
		return getWAPIExt().getTransitionDefinition(sessionId,
				procModelId, transDefId);
	}

	/**
	 * Exposed as getTransitionDefinition1. It looks the transition up by its from and to node ids
	 * through the four-argument engine overload.
	 */
	@Override
	public WfTransitionDefinition getTransitionDefinition1(
			String sessionId, String procModelId, String fromNodeId,
			String toNodeId) throws WfException {
		return getWAPIExt().getTransitionDefinition(sessionId,
				procModelId, fromNodeId, toNodeId);
	}

	@Override
	public WfDataField getWfDataField(String sessionId, String procModelId,
			String dataFieldId) throws WfNoMoreDataFieldException,
			WfException {
		return getWAPIExt().getWfDataField(sessionId, procModelId,
				dataFieldId);
	}

	@Override
	public WfWorkItem getWorkItem(String sessionId, String workItemId)
			throws WfInvalidParameterException, WfNoMoreWorkItemException,
			WfException {
		return getWAPIExt().getWorkItem(sessionId, workItemId);
	}

	@Override
	public Object getWorkItemAttributeValue(String sessionId,
			String workItemId, String attrId)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		return getWAPIExt().getWorkItemAttributeValue(sessionId,
				workItemId, attrId);
	}

	/**
	 * The int result comes straight from the engine's invokeApplication. ToolAgentGeneralException
	 * is declared separately so callers can tell it apart from WfException.
	 */
	@Override
	public int invokeApplication(String sessionId,
			String appId) throws ToolAgentGeneralException, WfException {
		return getWAPIExt().invokeApplication(sessionId, appId);
	}

	/**
	 * Returns the engine's boolean for the pair of activity definitions within the given process
	 * model.
	 */
	@Override
	public boolean isTran(String sessionId, String processModelId,
			String fromActDefId, String toActDefId) throws WfException {
		return getWAPIExt().isTran(sessionId, processModelId, fromActDefId, toActDefId);
	}

	/**
	 * Like the other list...Attributes methods, it returns the engine's raw Map; the WfFilter is
	 * forwarded without inspection.
	 */
	@Override
	public Map listActivityInstanceAttributes(String sessionId,
			String actInstId, WfFilter filter) throws WfException {
		return getWAPIExt().listActivityInstanceAttributes(
				sessionId, actInstId, filter);
	}

	@Override
	public List<WfActivityInstance> listActivityInstances(String sessionId,
			WfFilter filter) throws WfException {
		return getWAPIExt().listActivityInstances(sessionId, filter);
	}

	@Override
	public Set<WfApplicationDefinition> listApplicationDefinitions(
			String sessionId, String procModelId) throws WfException {
		return getWAPIExt().listApplicationDefinitions(sessionId,
				procModelId);

	}

	/**
	 * The isProcessClosed flag is forwarded as given.
	 */
	@Override
	public List<WfApplicationInstance> listApplicationInstances(
			String sessionId, String workItemId,
			boolean isProcessClosed) throws WfException {
		return getWAPIExt().listApplicationInstances(sessionId,
				workItemId, isProcessClosed);
	}

	@Override
	public List<WfActivityInstance> listBackableActivities(String sessionId,
			String actInstId) throws WfException {
		return getWAPIExt().listBackableActivities(sessionId,
				actInstId);
	}

	@Override
	public Map listProcessInstanceAttributes(String sessionId,
			String procInstId, WfFilter filter) throws WfException {
		return getWAPIExt().listProcessInstanceAttributes(sessionId,
				procInstId, filter);
	}

	@Override
	public List<WfProcessInstance> listProcessInstances(String sessionId,
			WfFilter filter) throws WfException {
		return getWAPIExt().listProcessInstances(sessionId, filter);
	}

	@Override
	public Set<WfToolDefinition> listToolDefinitions(String sessionId,
			String procModelId, String actDefId) throws WfException {
		return getWAPIExt().listToolDefinitions(sessionId, procModelId,
				actDefId);
	}

	/**
	 * The userId, filter and forcible flag are all forwarded. The matching
	 * withdrawActivityInstance call further down takes the same forcible flag plus withdrawCopy.
	 */
	@Override
	public List<WfActivityInstance> listWithdrawableActivityInstances(
			String sessionId, String userId, WfFilter filter,
			boolean forcible) throws WfException {
		return getWAPIExt().listWithdrawableActivityInstances(sessionId,
				userId, filter, forcible);
	}

	@Override
	public Map listWorkItemAttributes(String sessionId, String workItemId,
			WfFilter filter) throws WfException {
		return getWAPIExt().listWorkItemAttributes(sessionId,
				workItemId, filter);
	}

	@Override
	public List<WfWorkItem> listWorkItems(String sessionId, WfFilter filter)
			throws WfException {
		return getWAPIExt().listWorkItems(sessionId, filter);
	}

	/**
	 * Returns the engine's raw List unchanged.
	 */
	@Override
	public List putbackActivityInstance(String sessionId, String actInstId)
			throws WfException {
		return getWAPIExt().putbackActivityInstance(sessionId,
				actInstId);
	}

	/**
	 * Both user ids and the recordSource flag go to the engine unchanged.
	 */
	@Override
	public void reassignWorkItem(String sessionId, String sourceUser,
			String targetUser, String workItemId, boolean recordSource)
			throws WfException {
		getWAPIExt().reassignWorkItem(sessionId, sourceUser, targetUser,
				workItemId, recordSource);
	}

	@Override
	public void refresh(String sessionId, String instanceType, String id)
			throws WfException {
		getWAPIExt().refresh(sessionId, instanceType, id);
	}

	/**
	 * The boolean result is the engine's answer. Both flags are passed through without any local
	 * check.
	 */
	@Override
	public boolean removeProcessInstance(String sessionId,
			String procInstId, boolean isProcessClosed, boolean canRecovery)
			throws WfException {
		return getWAPIExt().removeProcessInstance(sessionId,
				procInstId, isProcessClosed, canRecovery);
	}

	@Override
	public void resetProcessInstCode(String sessionId, String procInstId,
			String instCode) throws WfException {
		getWAPIExt().resetProcessInstCode(sessionId, procInstId,
				instCode);

	}

	@Override
	public void resetWorkItem(String sessionId, String userId)
			throws WfException {
		getWAPIExt().resetWorkItem(sessionId, userId);

	}

	/**
	 * The reaccept flag is forwarded together with the original user and the work item id.
	 */
	@Override
	public void retakeProxyWorkItem(String sessionId, String sourceUser,
			String workItemId, boolean reaccept) throws WfException {
		getWAPIExt().retakeProxyWorkItem(sessionId, sourceUser,
				workItemId, reaccept);

	}

	@Override
	public void reviveProcess(String sessionId, String procInstId)
			throws WfException {
		getWAPIExt().reviveProcess(sessionId, procInstId);

	}

	@Override
	public void rollBackTransaction(String sessionId) {
		getWAPIExt().rollBackTransaction(sessionId);
	}

	/**
	 * The time string and its isAbsoluteTime flag are handed on together, so the same string is
	 * read differently depending on the flag. initContxtClassName is also forwarded. No checked
	 * exceptions are declared.
	 */
	@Override
	public void setProcessStartTime(String sessionId, String procInstId,
			String time, boolean isAbsoluteTime, String initContxtClassName) {
		getWAPIExt().setProcessStartTime(sessionId, procInstId,
				time, isAbsoluteTime, initContxtClassName);
	}

	@Override
	public void startApplicationInstance(String sessionId, String appInstId)
			throws WfException {
		getWAPIExt().startApplicationInstance(sessionId, appInstId);
	}

	@Override
	public String startProcess(String sessionId, String startPerformer,
			String procInstId, String startActDefId) throws WfNoInputException,
			WfException {
		return getWAPIExt().startProcess(sessionId, startPerformer,
				procInstId, startActDefId);
	}

	@Override
	public void terminateProcessInstance(String sessionId,
			String procInstId) throws WfException {
		getWAPIExt().terminateProcessInstance(sessionId,
				procInstId);
	}

	@Override
	public void unlockProcess(String sessionId, String procInstId)
			throws WfException {
		getWAPIExt().unlockProcess(sessionId, procInstId);
	}

	/**
	 * Both boolean flags go to the engine unchanged; WfCannotWithdrawException is declared
	 * separately from WfException.
	 */
	@Override
	public void withdrawActivityInstance(String sessionId,
			String userId, String actInstId, boolean forcible,
			boolean withdrawCopy) throws WfCannotWithdrawException,
			WfException {
		getWAPIExt().withdrawActivityInstance(sessionId,
				userId, actInstId, forcible,
				withdrawCopy);
	}

	/**
	 * From here the resource methods ask the engine for the session's ResourceProvider on every
	 * call and delegate to it. This class does not cache the provider, so each call sees whatever
	 * the engine returns for that session at that moment.
	 */
	public OrgnizationUnit[] getOrgnizationUnits(String sessionId)
			throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getOrgnizationUnits();
	}

	@Override
	public Resource getResource(String sessionId, String id)
			throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getResource(id);
	}

	@Override
	public List<Object> getResourceMethodList(String sessionId) throws WfException {
		return 	getWAPIExt().getResourceProvider(sessionId).getResourceMethodList();
		
	}

	/**
	 * Exposed as getResources2; it calls the provider's getResources overload that takes a role id
	 * and an organization unit id.
	 */
	@Override
	public Resource[] getResources2(String sessionId, String roleId,
			String orgnizationUnitId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getResources(roleId, orgnizationUnitId);
	}

	@Override
	public Resource[] getResources(String sessionId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getResources();
	}

	@Override
	public Role[] getRoles(String sessionId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId).getRoles();
	}

	@Override
	public User getUser(String sessionId, String id)
			throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getUser(id);
	}

	/**
	 * getUser2 needs the activity-aware getUser on DyAbstractResourceProvider, which the plain
	 * ResourceProvider type does not offer, so the provider is checked with instanceof before the
	 * cast.
	 */
	@Override
	public User getUser2(String sessionId, String userId,
			WfActivityInstance wfActivityInstance) throws WfException {
		ResourceProvider rp = getWAPIExt().getResourceProvider(
				sessionId);
		// If the engine returned a null provider, instanceof is false, so the caller gets a
		// WfException rather than a NullPointerException.
		if (rp instanceof DyAbstractResourceProvider) {
			return ((DyAbstractResourceProvider) rp).getUser(userId,
					wfActivityInstance);
		} else {
			// The message embeds the provider's toString, or the text null, so the rejected
			// implementation can be identified from the error.
			throw new WfException("类" + rp + "不是有效的DyAbstractResourceProvider实现类");
		}
	}

	@Override
	public User[] getUsers(String sessionId, String roleId,
			String orgnizationUnitId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getUsers(roleId, orgnizationUnitId);
	}

	/**
	 * getUsers2 calls the provider's no-argument getUsers, and getUsers3 calls the one-argument
	 * overload with a role id. Neither needs the DyAbstractResourceProvider check, because both
	 * overloads are called on the ResourceProvider type.
	 */
	@Override
	public User[] getUsers2(String sessionId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getUsers();
	}

	@Override
	public User[] getUsers3(String sessionId, String roleId)
			throws WfException {
		return getWAPIExt().getResourceProvider(sessionId)
				.getUsers(roleId);
	}

	/**
	 * getUsers4, getUsers5 and getUsers6 each take a WfActivityInstance, so each uses the same
	 * instanceof guard and error as getUser2 before calling the matching getUsers overload.
	 */
	@Override
	public User[] getUsers4(String sessionId,
			WfActivityInstance wfActivityInstance) throws WfException {
		ResourceProvider rp = getWAPIExt().getResourceProvider(
				sessionId);
		if (rp instanceof DyAbstractResourceProvider) {
			return ((DyAbstractResourceProvider) rp)
					.getUsers(wfActivityInstance);
		} else {
			throw new WfException("类" + rp + "不是有效的DyAbstractResourceProvider实现类");
		}
	}

	@Override
	public User[] getUsers5(String sessionId, String roleId,
			String orgnizationUnitId, WfActivityInstance wfActivityInstance)
			throws WfException {
		ResourceProvider rp = getWAPIExt().getResourceProvider(
				sessionId);
		if (rp instanceof DyAbstractResourceProvider) {
			return ((DyAbstractResourceProvider) rp).getUsers(roleId,
					orgnizationUnitId, wfActivityInstance);
		} else {
			throw new WfException("类" + rp + "不是有效的DyAbstractResourceProvider实现类");
		}
	}

	@Override
	public User[] getUsers6(String sessionId, String roleId,
			WfActivityInstance wfActivityInstance) throws WfException {
		ResourceProvider rp = getWAPIExt().getResourceProvider(
				sessionId);
		if (rp instanceof DyAbstractResourceProvider) {
			return ((DyAbstractResourceProvider) rp).getUsers(roleId,
					wfActivityInstance);
		} else {
			throw new WfException("类" + rp + "不是有效的DyAbstractResourceProvider实现类");
		}
	}
	

	/**
	 * Returns the provider's map as is, with no copy made here.
	 */
	@Override
	public Map<Object,Object> getWorkerExtAttrs(String sessionId) throws WfException {
		return getWAPIExt().getResourceProvider(sessionId).getWorkerExtAttrs();

	}

	/**
	 * Checks credentials through DyAbstractResourceProvider and shares the same guard as getUser2.
	 * The password string is forwarded unchanged.
	 */
	@Override
	public boolean validateResource(String sessionId, String resourceId,
			String password, String resourceType) throws WfException {
		ResourceProvider rp = getWAPIExt().getResourceProvider(
				sessionId);
		if (rp instanceof DyAbstractResourceProvider) {
			return ((DyAbstractResourceProvider) rp).validateResource(resourceId,
					password, resourceType);
		} else {
			throw new WfException("类" + rp + "不是有效的DyAbstractResourceProvider实现类");
		}
	}

	@Override
	public List listCalendars(String sessionId, String name, boolean isDefault) throws WfException {
		return getWAPIExt().listCalendars(sessionId, name,isDefault);
	}

	@Override
	public WfCalendar getCalendar(String sessionId, String id) throws WfException {
		return getWAPIExt().getCalendar(sessionId, id);
	}

	/**
	 * Only the name, default flag and description of the WfCalendar are read; its id is ignored,
	 * and the String returned is the engine's result. A null calendar throws NullPointerException
	 * before the engine is called.
	 */
	@Override
	public String addCalendar(String sessionId, WfCalendar calendar) throws WfException {
		return getWAPIExt().addCalendar(sessionId,calendar.getName(), calendar.getIsDefault(),calendar.getDescription());
	}

	@Override
	public void updateCalendar(String sessionId, WfCalendar calendar) throws WfException {
		// The calendar's id is turned into a String with toString before being passed on. A
		// calendar with a null id therefore fails with NullPointerException here, while a calendar
		// with a non-null id updates that record using the given name, default flag and
		// description.
		getWAPIExt().updateCalendar(sessionId, calendar.getId().toString(), calendar.getName(), calendar.getIsDefault(),calendar.getDescription());
		
	}

	@Override
	public void deleteCalendar(String sessionId, String id) throws WfException {
		getWAPIExt().deleteCalendar(sessionId, id);
		
	}

	/**
	 * The daily, weekly and annual listings each take a parent calendarId and return the engine's
	 * raw List.
	 */
	@Override
	public List listDailyCalendars(String sessionId, String calendarId) throws WfException {
		return getWAPIExt().listDailyCalendars(sessionId, calendarId);
	}

	@Override
	public List listWeeklyCalendars(String sessionId, String calendarId) throws WfException {
		return getWAPIExt().listWeeklyCalendars(sessionId, calendarId);
	}

	@Override
	public List listAnnualCalendars(String sessionId, String calendarId) throws WfException {
		return getWAPIExt().listAnnualCalendars(sessionId, calendarId);
	}

	/**
	 * Times and dates travel as strings; their format is checked by the engine, not here. The
	 * update variant below takes the record id in addition to the same fields.
	 */
	@Override
	public void addDailyCalendar(String sessionId, String calendarId, String beginTime, String endTime,
			String startDate, String endDate) throws WfException {
		getWAPIExt().addDailyCalendar(sessionId, calendarId, beginTime, endTime, startDate, endDate);
	}

	@Override
	public void updateDailyCalendar(String sessionId, String id, String calendarId, String beginTime,
			String endTime, String startDate, String endDate) throws WfException {
		getWAPIExt().updateDailyCalendar(sessionId, id, calendarId, beginTime, endTime, startDate, endDate);
	}

	@Override
	public void deleteDailyCalendar(String sessionId, String id) throws WfException {
		getWAPIExt().deleteDailyCalendar(sessionId, id);
	}

	/**
	 * A weekly entry holds a single week string under a calendar. Update and delete address it by
	 * its own id.
	 */
	@Override
	public void addWeeklyCalendar(String sessionId, String calendarId, String week) throws WfException {
		getWAPIExt().addWeeklyCalendar(sessionId, calendarId, week);
	}

	@Override
	public void updateWeeklyCalendar(String sessionId, String id, String calendarId, String week)
			throws WfException {
		getWAPIExt().updateWeeklyCalendar(sessionId, id, calendarId, week);		
	}

	@Override
	public void deleteWeeklyCalendar(String sessionId, String id) throws WfException {
		getWAPIExt().deleteWeeklyCalendar(sessionId, id);		
	}

	@Override
	public void addAnnualCalendar(String sessionId, String calendarId, String date, String type)
			throws WfException {
		getWAPIExt().addAnnualCalendar(sessionId, calendarId, date, type);		
	}

	@Override
	public void updateAnnualCalendar(String sessionId, String id, String calendarId, String date,
			String type) throws WfException {
		getWAPIExt().updateAnnualCalendar(sessionId, id, calendarId, date, type);		
	}

	@Override
	public void deleteAnnualCalendar(String sessionId, String id) throws WfException {
		getWAPIExt().deleteAnnualCalendar(sessionId, id);		
	}

	/**
	 * Participant calendars link a participant, given by id and type, to a calendar. The add
	 * method names the engine call addCalendarParticipant, while update and delete use the
	 * ...ParticipantCalendar names.
	 */
	@Override
	public List listParticipantCalendars(String sessionId, String calendarId, String participantId, String participantType)
			throws WfException {
		return getWAPIExt().listParticipantCalendars(sessionId, calendarId, participantId, participantType);
	}

	@Override
	public void addCalendarParticipant(String sessionId, String calendarId, String participantId, String participantType)
			throws WfException {
		getWAPIExt().addCalendarParticipant(sessionId, calendarId, participantId,participantType);
	}

	@Override
	public void updateParticipantCalendar(String sessionId, String id, String calendarId, String participantId,
			String participantType) throws WfException {
		getWAPIExt().updateParticipantCalendar(sessionId, id, calendarId, participantId,participantType);
	}

	@Override
	public void deleteParticipantCalendar(String sessionId, String id) throws WfException {
		getWAPIExt().deleteParticipantCalendar(sessionId, id);
	}

	/**
	 * The WfSubflow is forwarded as received. listSubflows and listParentflows query the link from
	 * the parent and child sides respectively.
	 */
	@Override
	public void addSubflow(String sessionId, WfSubflow subflow) throws WfException {
		getWAPIExt().addSubflow(sessionId, subflow);
	}

	@Override
	public List listSubflows(String sessionId, String parentActInstId, String parentProcInstId) throws WfException {
		return getWAPIExt().listSubflows(sessionId, parentActInstId, parentProcInstId);
	}

	@Override
	public List listParentflows(String sessionId, String subProcInstId) throws WfException {
		return getWAPIExt().listParentflows(sessionId, subProcInstId);
	}

	@Override
	public void recoverProcessInstance(String sessionId, String procInstId) throws WfException {
		getWAPIExt().recoverProcessInstance(sessionId, procInstId);		
	}

	/**
	 * Returns the engine's raw Map for the session.
	 */
	@Override
	public Map getLockmap(String sessionId) throws WfException {
		return getWAPIExt().getLockmap(sessionId);
	}

	/**
	 * The start flag is handed through, and the engine's invalid-definition and invalid-instance
	 * exceptions are declared separately.
	 */
	@Override
	public void createActivityInstance(String sessionId, String procInstId, String activityInstanceId, String targetActivityDefinitionId, boolean start) throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException {
		getWAPIExt().createActivityInstance(sessionId, procInstId, activityInstanceId, targetActivityDefinitionId, start);
	}

	@Override
	public List listWithdrawableWorkItems(String sessionId, String userId, WfFilter filter){
		return null;
	}

	@Override
	public void withdrawWorkItem(String sessionId, String workItemId) {
	}

	/**
	 * Returns the engine's Date for the session and declares no checked exceptions.
	 */
	@Override
	public Date getStartTime(String sessionId) {
		return getWAPIExt().getStartTime(sessionId);
	}

	@Override
	public Map<Object,Object> listIncomingTransitionAttributes(String sessionId, String actInstId)
			throws WfException {
		return getWAPIExt().listIncomingTransitionAttributes(sessionId, actInstId);
	}

	@Override
	public WfProcessDefinition getProcessDefinitionFormDB(String sessionId, String processDefId) throws WfException {
		return getWAPIExt().getProcessDefinitionFormDB(sessionId, processDefId);
	}

	/**
	 * The proxy-info methods forward the WfProxyInfo or its id. addProxyInfo returns the engine's
	 * String result, while getProxyInfo and updateProxyInfo are the only two in this group that
	 * declare WfException.
	 */
	@Override
	public void deleteProxyInfo(String sessionId, String proxyId) {
		getWAPIExt().deleteProxyInfo(sessionId, proxyId);
	}

	@Override
	public List<WfProxyInfo> listProxyInfos(String sessionId, WfFilter filter) {
		return getWAPIExt().listProxyInfos(sessionId, filter);
	}

	@Override
	public String addProxyInfo(String sessionId, WfProxyInfo proxyInfo) {
		return getWAPIExt().addProxyInfo(sessionId, proxyInfo);
	}

	@Override
	public WfProxyInfo getProxyInfo(String sessionId, String proxyId) throws WfException {
		return getWAPIExt().getProxyInfo(sessionId, proxyId);
	}

	@Override
	public void updateProxyInfo(String sessionId, WfProxyInfo proxyInfo) throws WfException {
		getWAPIExt().updateProxyInfo(sessionId, proxyInfo);		
	}

	/**
	 * getConfig returns the engine's configuration string, and reInitConfig hands a config string
	 * back to the engine. The latter returns a boxed Boolean and declares no checked exceptions.
	 */
	@Override
	public String getConfig(String sessionId) throws WfException {
		return getWAPIExt().getConfig(sessionId);
	}

	@Override
	public Boolean reInitConfig(String sessionId,String config) {
		return getWAPIExt().reInitConfig(sessionId,config);
	}

	/**
	 * Returns the engine's count as a String rather than a number.
	 */
	@Override
	public String getSessionCount(String sessionId) {
		return getWAPIExt().getSessionCount(sessionId);
	}

	/**
	 * Same id arguments as createActivityInstance, minus the start flag; the call goes to the
	 * engine's commitActivityInstanceToComplete.
	 */
	@Override
	public void commitActivityInstanceToComplete(String sessionId, String procInstId,
			String activityInstanceId, String targetActivityDefinitionId)
			throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException {
		getWAPIExt().commitActivityInstanceToComplete(sessionId, procInstId, activityInstanceId, targetActivityDefinitionId);
	}

	/**
	 * The SQL string and the isUpdate flag reach the engine unchanged. Only WorkflowStoreException
	 * is declared, and the boolean result is the engine's.
	 */
	@Override
	public boolean executeSQL(String sessionId,String sqlStr,boolean isUpdate) throws WorkflowStoreException{
		return getWAPIExt().executeSQL(sessionId,sqlStr,isUpdate);
	}

	@Override
	public void setProcessDescription(String sessionId, String procInstId, String description) throws WfException {
		getWAPIExt().setProcessDescription(sessionId, procInstId, description);
	}

	@Override
	public void setProcessExtendedField(String sessionId, String procInstId, String extendedFieldName, String value)
			throws WfException {
		getWAPIExt().setProcessExtendedField(sessionId, procInstId, extendedFieldName, value);
	}

	/**
	 * The activity, process and work item execution limits are all passed as strings, so their
	 * parsing happens in the engine.
	 */
	@Override
	public void setActivityExecutionLimit(String sessionId, String actInstId, String executionLimit) throws WfException {
		getWAPIExt().setActivityExecutionLimit(sessionId, actInstId, executionLimit);		
	}

	@Override
	public void setProcessExecutionLimit(String sessionId, String procInstId, String executionLimit) throws WfException {
		getWAPIExt().setProcessExecutionLimit(sessionId, procInstId, executionLimit);
	}

	@Override
	public void setWorkitemExecutionLimit(String sessionId, String workitemId, String executionLimit) throws WfException {
		getWAPIExt().setWorkitemExecutionLimit(sessionId, workitemId, executionLimit);
	}

	/**
	 * Same as calculateEndTime, but with an explicit calendarId, using the engine's four-argument
	 * overload.
	 */
	@Override
	public long calculateEndTime1(String sessionId, long startTimeInMills, 
			String relativetimeString, String calendarId) throws WfException {
		return getWAPIExt().calculateEndTime(sessionId, startTimeInMills,
				relativetimeString, calendarId);
	}

	/**
	 * Same as calculateWorkingTime, with an explicit calendarId.
	 */
	@Override
	public WorkingTimeSpan calculateWorkingTime1(String sessionId, long startTimeInMills,
			long endTimeInMills, String calendarId) throws WfException {
		return getWAPIExt().calculateWorkingTime(sessionId, startTimeInMills,
				endTimeInMills, calendarId);
	}
	
	/**
	 * Unlike the Context-array methods, dataMap is already a Map and goes to the engine without
	 * being copied or rebuilt.
	 */
	@Override
	public Set listFirstActivitys(String sessionId, String procModelId, Map dataMap)
			throws WfInvalidParameterException, WfException {
		return getWAPIExt().listFirstActivitys(sessionId, procModelId, dataMap);
	}

	@Override
	public Set listOutgoingActivitys(String sessionId, String procModelId, String actDefId, Map dataMap)
			throws WfInvalidParameterException, WfException {
		return getWAPIExt().listOutgoingActivitys(sessionId, procModelId, actDefId, dataMap);
	}
	
	/**
	 * The Date is forwarded as received.
	 */
	@Override
	public void setWorkitemExpirationTime(String sessionId, String workitemId, Date expirationTime) throws WfException {
		getWAPIExt().setWorkitemExpirationTime(sessionId, workitemId, expirationTime);
		
	}

	/**
	 * The MhWorkItem methods save, update or patch a single field. updateMhworkItemField names the
	 * field as an attribute name plus a string value.
	 */
	@Override
	public void saveMhWorkItem(String sessionId,MhWorkItem mhWorkItem) throws WfException {
		getWAPIExt().saveMhWorkItem(sessionId,mhWorkItem);
	}
	
	@Override
	public void updateMhWorkItem(String sessionId,MhWorkItem mhWorkitem) throws WfException{
		getWAPIExt().updateMhWorkItem(sessionId, mhWorkitem);
	}
	
	@Override
	public void updateMhworkItemField(String sessionId,String workitemId,String attrName,String attrValue) throws WfException{
		getWAPIExt().updateMhworkItemField(sessionId,workitemId,attrName,attrValue);
	}
	
	/**
	 * The four query methods share one argument shape: a system code, an instance code or list, a
	 * start and end time as strings, and an isHistory flag. Their raw List or Map results come
	 * straight from the engine.
	 */
	@Override
	public List queryTaskDetailsByInstCode(String sessionId,String systemCode, String instCode, String startTime, String endTime,boolean isHistory) throws WfException{
		return getWAPIExt().queryTaskDetailsByInstCode(sessionId,systemCode,instCode,startTime,endTime,isHistory);
	}

	@Override
	public List queryTaskDetailsByParticipant(String sessionId,String systemCode, List participantList, String startTime, String endTime,boolean isHistory) throws WfException{
		return getWAPIExt().queryTaskDetailsByParticipant(sessionId,systemCode,participantList,startTime,endTime,isHistory);
	}
	
	@Override
	public Map queryTotalNumberByInstCode(String sessionId,String systemCode, List instCodeList, String startTime, String endTime,boolean isHistory) throws WfException{
		return getWAPIExt().queryTotalNumberByInstCode(sessionId,systemCode, instCodeList, startTime, endTime,isHistory);
	}
	
	@Override
	public Map queryTotalNumberByParticipant(String sessionId,String systemCode, List participantList, String startTime, String endTime,boolean isHistory) throws WfException{
		return getWAPIExt().queryTotalNumberByParticipant(sessionId,systemCode, participantList, startTime, endTime,isHistory);
	}

	@Override
	public MhWorkItem getMhWorkItem(String sessionId,String gzxid) throws WfInvalidParameterException,WfNoMoreWorkItemException,WfException{
		return getWAPIExt().getMhWorkItem(sessionId,gzxid);
	}
	
	/**
	 * All nine arguments are passed on in the order received, with isHistory last.
	 */
	@Override
	public List listMhWorkItems(String sessionId, List xndbrdmList, String xtbm, String lcdyid,
			String lcslid, String rwstatus,String rwfqkssj,String rwfqjssj,boolean isHistory) throws WfException{
		return getWAPIExt().listMhWorkItems(sessionId,xndbrdmList, xtbm, lcdyid,lcslid,rwstatus,rwfqkssj,rwfqjssj,isHistory);
	}
	
	@Override
	public void changeActivityInstanceName(String sessionId, String actInstId, String newName)
			throws WfInvalidParameterException, WfException {
		getWAPIExt().changeActivityInstanceName(sessionId, actInstId, newName);
	}

	@Override
	public void setWorkitemDescription(String sessionId, String workitemId, String description)
			throws WfException {
		getWAPIExt().setWorkitemDescription(sessionId, workitemId, description);		
	}

	/**
	 * Both an absoluteTime and a relativeTime string are forwarded; which one takes effect is left
	 * to the engine.
	 */
	public void startActivityInstance(String sessionId,String procInstId, String activityInstanceId, String absoluteTime, String relativeTime) throws WfInvalidActivityInstaneException,WfException{
		getWAPIExt().startActivityInstance(sessionId, procInstId, activityInstanceId,absoluteTime,relativeTime);
	}
	/**
	 * The MhProcess methods mirror the MhWorkItem ones: save, update, single-field update and a
	 * getter keyed by procinstid.
	 */
	@Override
	public void saveMhProcess(String sessionId, MhProcess mhProcess) throws WfException {
		getWAPIExt().saveMhProcess(sessionId, mhProcess);
	}

	@Override
	public void updateMhProcess(String sessionId, MhProcess mhProcess) throws WfException {
		getWAPIExt().updateMhProcess(sessionId, mhProcess);		
	}

	@Override
	public void updateMhProcessField(String sessionId, String procinstid, String attrName, String attrValue)
			throws WfException {
		getWAPIExt().updateMhProcessField(sessionId, procinstid, attrName, attrValue);
	}

	/**
	 * The backup, delete and revive operations for MH work items and MH processes take a list of
	 * ids and forward it in one engine call, so a single request covers the whole batch.
	 */
	@Override
	public void backupMhWorkItem(String sessionId, List<String> workitemIds) throws WfException {
		getWAPIExt().backupMhWorkItem(sessionId, workitemIds);
	}

	@Override
	public void deleteMhWorkItems(String sessionId, List<String> workitemIds) throws WfException {
		getWAPIExt().deleteMhWorkItems(sessionId, workitemIds);		
	}

	@Override
	public void reviveMhWorkItems(String sessionId, List<String> workitemIds) throws WfException {
		getWAPIExt().reviveMhWorkItems(sessionId, workitemIds);		
	}

	@Override
	public void backupMhProcess(String sessionId, List<String> procinstids) throws WfException {
		getWAPIExt().backupMhProcess(sessionId, procinstids);
	}

	@Override
	public void deleteMhProcesses(String sessionId, List<String> procinstid) throws WfException {
		getWAPIExt().deleteMhProcesses(sessionId, procinstid);		
	}

	@Override
	public MhProcess getMhProcess(String sessionId, String procinstid) throws WfException {
		return getWAPIExt().getMhProcess(sessionId, procinstid);
	}

	@Override
	public void reviveMhProcesses(String sessionId, List<String> procinstids) throws WfException {
		getWAPIExt().reviveMhProcesses(sessionId, procinstids);
	
	}

	/**
	 * These three getters fetch an annual, daily or weekly calendar entry by its own id. They
	 * complement the list methods above, which take the parent calendarId.
	 */
	@Override
	public WfAnnualCalendar getAnnualCalendar(String sessionId, String id) throws WfException {
		return getWAPIExt().getAnnualCalendar(sessionId, id);
	}

	@Override
	public WfDailyCalendar getDailyCalendar(String sessionId, String id) throws WfException {
		return getWAPIExt().getDailyCalendar(sessionId, id);
	}

	@Override
	public WfWeeklyCalendar getWeeklyCalendar(String sessionId, String id) throws WfException {
		return getWAPIExt().getWeeklyCalendar(sessionId, id);
	}

}
