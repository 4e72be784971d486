/*
 * Exposes the workflow API by forwarding each operation to the one CoreEngine obtained when the
 * adapter is built, so process, activity, work item, calendar, proxy and cached-record state all
 * live in the engine, not here. The session id that comes with each call is handled in one of
 * three ways. For operations done on behalf of an actor, the inherited getParticipantId turns it
 * into a participant id. It is passed through raw for calendar arithmetic, locking, subflow and
 * description calls, and it is dropped for most reads and definition lookups. Engine results and
 * exceptions come back unchanged, and this class checks no call order itself.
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
 * 核心引擎的接口实现类
 * 只是把所有方法引用到核心引擎
 */
public class CoreEngineAdapter extends WAPIDecorator {

    /**
     * Engine that every forwarding method below talks to; it is set once in the constructor from
     * CoreEngine.getInstance and never reassigned anywhere in this class.
     */
    private CoreEngine core;

    /**
     * Passes null to the WAPIDecorator constructor and then binds the engine, so the behaviour of
     * each method here comes from the engine field rather than from anything handed to the
     * superclass.
     */
    public CoreEngineAdapter(){
        super(null);
        this.core = CoreEngine.getInstance();
    }
    /**
     * The engine receives the participant resolved from the session, not the raw session id.
     * targetActivityDefinitionId is the definition id of the step to move to, sent as the last
     * argument.
     */
    public void commitActivityInstance(String sessionId, String procInstId,
                                       String activityInstanceId, String targetActivityDefinitionId)
                                                                                    throws WfInvalidActivityDefinitionException,
                                                                                    WfInvalidActivityInstaneException,
                                                                                    WfException {
        core.commitActivityInstance(getParticipantId(sessionId), procInstId, activityInstanceId, targetActivityDefinitionId);
    }
    /**
     * 提交活动及其后续环节，及时处理完自动活动，完成流程
     */
    public void commitActivityInstanceToComplete(String sessionId, String procInstId,String activityInstanceId, String targetActivityDefinitionId)
        throws WfInvalidActivityDefinitionException,
        WfInvalidActivityInstaneException,
        WfException
    {
        // Prepares its arguments exactly like commitActivityInstance, with the session turned into
        // a participant id first. The only difference is the engine method it reaches,
        // commitActivityInstancetoComplete, spelled with a lower-case "to".
        core.commitActivityInstancetoComplete(getParticipantId(sessionId), procInstId, activityInstanceId, targetActivityDefinitionId);
    }
    public List backActivityInstance(String sessionId, String currentActivityInstanceId, String targetActivityDefId)
        throws WfInvalidActivityInstaneException, WfException
    {
        // Returns the engine's list as is. Here the target is an activity definition id, whereas
        // the four-argument overload further down names its third argument as an activity instance
        // id and adds a redistribution flag.
        return core.backActivityInstance(getParticipantId(sessionId), currentActivityInstanceId, targetActivityDefId);
    }

    public List putbackActivityInstance(String sessionId, String workItemId)
        throws WfInvalidWorkItemException, WfException
    {
        // Put-back is keyed by work item, not by activity instance, so only the acting participant
        // and the work item id reach the engine, with no process instance id.
        return core.putbackActivityInstance(getParticipantId(sessionId), workItemId);
    }

    public void acceptWorkItem(String sessionId, String procInstId, String workItemId)
        throws WfInvalidWorkItemException,
        WfException
    {
        // Acceptance is done as the participant resolved from the session, and the process
        // instance id is forwarded together with the work item id.
        core.acceptWorkItem(getParticipantId(sessionId), procInstId, workItemId);
    }

    public void startApplicationInstance(String sessionId, String applicationInstanceId)
        throws WfException
    {
        // The session id is not used at all, so nothing about the caller reaches the engine when
        // an application instance is started by id.
        core.startApplicationInstance(applicationInstanceId);
    }

    public void completeApplicationInstance(String sessionId, String businessItemId)
        throws WfException
    {
        // businessItemId is the only value sent to the engine. The session is ignored, just as in
        // startApplicationInstance.
        core.completeApplicationInstance(businessItemId);
    }

    public WfApplicationInstance getApplicationInstance(String sessionId, String id)
        throws WfNoMoreApplicationInsatnceException, WfException
    {
        return core.getApplicationInstance(id);
    }
    public List listApplicationInstances(String sessionId, String workItemId, boolean isProcessClosed)
        throws WfException
    {
        // isProcessClosed travels unchanged with the work item id; the engine, not this adapter,
        // decides how that flag changes the lookup.
        return core.listApplicationInstances(workItemId, isProcessClosed);
    }
    public List listBeginerProcessDefinitions(String sessionId, String userId)
        throws WfException
    {
        // Filters by the explicit userId argument, never by the participant behind the session.
        return core.listBeginerProcessDefinitions(userId);
    }

    public List listProcessesDefInHistory(String sessionId, String howClosed, String actorId)
        throws WfException
    {
        // Two identities reach the engine: the explicit actorId as the second argument and the
        // session's participant as the third. They are separate values, so a caller may query for
        // an actor other than itself.
        return core.listProcessesDefInHistory(howClosed, actorId, getParticipantId(sessionId));
    }

    public List listProcessesDefInRunning(String sessionId, String state, String actorId)
        throws WfException
    {
        // Running-process counterpart of listProcessesDefInHistory. state takes the place of
        // howClosed, and actorId plus the session's participant follow in the same order.
        return core.listProcessesDefInRunning(state, actorId, getParticipantId(sessionId));
    }

    public void reviveProcess(String sessionId, String procInstId) throws WfException
    {
        // Only the process instance id is forwarded; the session plays no part in reviving.
        core.reviveProcess(procInstId);
    }

    public void resetWorkItem(String sessionId, String userId) throws WfException
    {
        // The argument forwarded is a user id, not a work item id. The session is not consulted.
        core.resetWorkItem(userId);
    }

    public void resetProcessInstCode(String sessionId, String procInstId, String instCode) throws WfException
    {
        // Replaces the instance code of one process instance; both strings go to the engine as
        // given and the session is ignored.
        core.resetProcessInstCode(procInstId, instCode);
    }

    public WfProcessDefinition getLatestProcessDefinition(String sessionId, String processDefId)
        throws WfInvalidParameterException, WfException
    {
        // Uses the engine's latest-definition lookup. getProcessDefinitionFormDB below takes the
        // same kind of id but reaches a separate engine method.
        return core.getLatestProcessDefinition(processDefId);
    }

    public boolean isTran(String sessionId, String processModelId, String fromActDefId, String toActDefId)
        throws WfException
    {
        // Returns the engine's boolean unchanged. All three ids are definition-level ids, so no
        // process instance is involved in the check.
        return core.isTran(processModelId, fromActDefId, toActDefId);
    }

    public List listBackableActivities(String sessionId, String actInstId) throws WfException
    {
        // Keyed by an activity instance id, unlike the neighbouring definition lookups that need a
        // process model id.
        return core.listBackableActivities(actInstId);
    }

    public WfApplicationDefinition getApplicationDefinition(String sessionId, String procModelId, String appModelId)
        throws WfException
    {
        // Application definitions are resolved within a process model, so both the model id and
        // the application id are required.
        return core.getApplicationDefinition(procModelId, appModelId);
    }

    public WfToolDefinition getToolDefinition(String sessionId, String procModelId, String actDefId, String toolId)
        throws WfException
    {
        // Tools are scoped one level deeper than applications: a tool id is resolved inside an
        // activity definition inside a process model, so all three ids are forwarded.
        return core.getToolDefinition(procModelId, actDefId, toolId);
    }

    public Set listApplicationDefinitions(String sessionId, String procModelId) throws WfException
    {
        // The declared return type is Set, so this signature promises no order for the definitions
        // returned.
        return core.listApplicationDefinitions(procModelId);
    }

    public Set listToolDefinitions(String sessionId, String procModelId, String actDefId) throws WfException
    {
        return core.listToolDefinitions(procModelId, actDefId);
    }

    public ResourceProvider getResourceProvider(String sessionId) throws WfException
    {
        // The session is ignored, so every caller gets whatever provider the engine currently
        // holds.
        return core.getResourceProvider();
    }

    public WfDataField getWfDataField(String sessionId, String procModelId, String dataFieldId)
        throws WfNoMoreDataFieldException, WfException
    {
        // Data fields are looked up by process model and field id; WfNoMoreDataFieldException
        // comes from the engine unchanged.
        return core.getWfDataField(procModelId, dataFieldId);
    }

    public Set listOutgoingTransitions(String sessionId, String actInstId)
                                                             throws WfInvalidParameterException,
                                                             WfException
    {
        // This form calls the engine's one-argument variant and so leaves route-activity handling
        // to the engine. The overload below lets the caller choose.
        return core.listOutgoingTransitions(actInstId);
    }

	/**
     * 获取活动实例的所有转向线
     */
    public Set listOutgoingTransitions(String sessionId, String actInstId,
                                       boolean withRouteActivity) throws WfInvalidParameterException,
                                                                 WfException {
        // withRouteActivity is forwarded as given; apart from that flag, the call matches the
        // two-argument form above.
        return core.listOutgoingTransitions(actInstId, withRouteActivity);
    }

    /**
     * 暂未实现
     */
    @Override
    public void beginTransaction(String sessionId) {
    }
    /**
     * 暂未实现
     */
    @Override
    public void commitTransaction(String sessionId) {
    }
    /**
     * 暂未实现
     */
    @Override
    public void rollBackTransaction(String sessionId) {
    }
    public List getActivityMatchPaticipants(String sessionId, String procInstId, String instCode,
                                            Map context, String actDefId)
        throws WfException
    {
        // The session is ignored. Matching uses the instance code, the caller's context map and
        // the activity definition, with the map passed by reference and unmodified here.
        return core.getActivityMatchPaticipants(procInstId, instCode, context, actDefId);
    }

    public String startProcess(String sessionId, String startPerformer, String procInstId, String actDefId)
        throws WfException
    {
        // startPerformer names the starter independently of the session, whose participant is not
        // sent. actDefId is the fourth engine argument, and the three-argument overload below
        // sends null in its place.
        return core.startProcess(startPerformer, procInstId, actDefId);
    }

    public String connect(WfConnectInfo connectInfo) throws WfConnectException
    {
        return null;
    }

    public void disconnect(String sessionId) throws WfConnectException
    {
    }

    /**
     * This form calls the engine's filter-only variant rather than supplying a default value for
     * withOldModel.
     */
    public List listProcessDefinitions(String sessionId, WfFilter filter) throws WfInvalidFilterException, WfException
    {
        return core.listProcessDefinitions(filter);
    }

    /**
     * withOldModel is forwarded as given, together with the same filter object.
     */
    public List listProcessDefinitions(String sessionId, WfFilter filter, boolean withOldModel) throws WfInvalidFilterException, WfException
    {
        return core.listProcessDefinitions(filter, withOldModel) ;
    }

    public String createProcessInstance(String sessionId, String procDefId, String procInstName)
        throws WfException
    {
        // The creator sent to the engine is the participant resolved from the session. The
        // engine's string result is returned unchanged.
        return core.createProcessInstance(getParticipantId(sessionId), procDefId, procInstName);
    }

    public String startProcess(String sessionId, String startPerformer, String procInstId)
        throws WfException
    {
        // Equals the four-argument startProcess with actDefId set to null. For example,
        // startProcess(s, "u1", "p1") reaches the engine as startProcess("u1", "p1", null).
        return core.startProcess(startPerformer, procInstId, null);
    }

    public void terminateProcessInstance(String sessionId, String procInstId)
        throws WfException
    {
        // Single-instance termination done as the session's participant. The plural
        // terminateProcessInstances below takes a definition id and a filter instead of an
        // instance id.
        core.terminateProcessInstance(getParticipantId(sessionId), procInstId);
    }

    public void changeProcessInstanceState(String sessionId, String procInstId,
                                           String newState)
                                                           throws WfTransitionNotAllowedException,
                                                           WfException
    {
        // newState is a plain string that this adapter forwards without checking; a disallowed
        // change can only be reported by the engine as WfTransitionNotAllowedException.
        core.changeProcessInstanceState(getParticipantId(sessionId), procInstId, newState);
    }

    public Map listProcessInstanceAttributes(String sessionId, String procInstId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        // Attribute reads ignore the session, while the matching assign methods send the session's
        // participant.
        return core.listProcessInstanceAttributes(procInstId, filter);
    }

    public Object getProcessInstanceAttributeValue(String sessionId, String procInstId, String attrId)
        throws WfInvalidParameterException,
        WfNoMoreAttributeException,
        WfException
    {
        // Reads one attribute by id; a missing attribute is reported by the engine as
        // WfNoMoreAttributeException.
        return core.getProcessInstanceAttributeValue(procInstId, attrId);
    }

    public void assignProcessInstanceAttribute(String sessionId,
                                               String procInstId,
                                               String attrName,
                                               Object attrValue)
                                                                throws WfInvalidParameterException,
                                                                WfAttributeAssignExcepton,
                                                                WfAttributeAssignExcepton,
                                                                WfException
    {
        // The write is done as the session's participant. The value object is handed on as the
        // same reference, with no conversion here.
        core.assignProcessInstanceAttribute(getParticipantId(sessionId), procInstId, attrName, attrValue);
    }

    public void changeActivityInstanceState(String sessionId, String actInstId, String newState)
        throws WfTransitionNotAllowedException,
        WfException
    {
        // Same pattern as changeProcessInstanceState, but keyed by activity instance id.
        core.changeActivityInstanceState(getParticipantId(sessionId), actInstId, newState);
    }

    public Map listActivityInstanceAttributes(String sessionId, String actInstId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        return core.listActivityInstanceAttributes(actInstId, filter);
    }

    public Object getActivityInstanceAttributeValue(String sessionId, String actInstId, String attrName)
        throws WfInvalidParameterException,
        WfNoMoreAttributeException,
        WfException
    {
        // Session ignored; only the instance id and attribute name reach the engine.
        return core.getActivityInstanceAttributeValue(actInstId, attrName);
    }

    public void assignActivityInstanceAttribute(String sessionId, String actInstId,
                                                String attrName, Object attrValue)
                                                                                  throws WfInvalidParameterException,
                                                                                  WfInvalidAttributeException,
                                                                                  WfAttributeAssignExcepton,
                                                                                  WfException
    {
        // Writes to an activity instance attribute as the session's participant, forwarding the
        // value reference unchanged.
        core.assignActivityInstanceAttribute(getParticipantId(sessionId), actInstId, attrName, attrValue);
    }

    public List listProcessInstances(String sessionId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        return core.listProcessInstances(filter);
    }

    public WfProcessInstance getProcessInstance(String sessionId, String procInstId)
        throws WfInvalidParameterException,
        WfNoMoreProcessInstanceException,
        WfException
    {
        // Standard instance lookup. getWHProcessInstance below takes the same argument and
        // declares the same exceptions but calls a different engine method.
        return core.getProcessInstance(procInstId);
    }

    public WfProcessInstance getWHProcessInstance(String sessionId, String procInstId)
        throws WfInvalidParameterException,
        WfNoMoreProcessInstanceException,
        WfException
    {
        // Separate engine lookup from getProcessInstance; which records it reads is decided inside
        // the engine.
        return core.getWHProcessInstance(procInstId);
    }

    public List listActivityInstances(String sessionId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        return core.listActivityInstances(filter);
    }

    public WfActivityInstance getActivityInstance(String sessionId, String actInstId)
        throws WfInvalidParameterException,
        WfNoMoreActivityInstanceException,
        WfException
    {
        return core.getActivityInstance(actInstId);
    }

    public List listWorkItems(String sessionId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        return core.listWorkItems(filter);
    }

    public WfWorkItem getWorkItem(String sessionId, String workItemId)
        throws WfInvalidParameterException,
        WfNoMoreWorkItemException,
        WfException
    {
        // Work item lookup by id alone; the session is not used.
        return core.getWorkItem(workItemId);
    }

    public List completeWorkItem(String sessionId, String procInstId, String workItemId)
        throws WfTransitionNotAllowedException,
        WfApplicationInstancesUncompletedException,
        WfException
    {
        // Completion is done as the session's participant and, unlike acceptWorkItem, returns the
        // engine's List result.
        return core.completeWorkItem(getParticipantId(sessionId), procInstId, workItemId);
    }

    public void changeWorkItemState(String sessionId, String workItemId, String newState)
        throws WfTransitionNotAllowedException,
        WfException
    {
        // Changes a work item's state as the session's participant; newState is forwarded
        // unchecked.
        core.changeWorkItemState(getParticipantId(sessionId), workItemId, newState);
    }

    public void reassignWorkItem(String sessionId, String sourceUser, String targetUser,
                                 String workItemId, boolean recordSource)
                                                                     throws WfException
    {
        // The session's participant performs the reassignment from sourceUser to targetUser.
        // recordSource is forwarded untouched as the last argument.
        core.reassignWorkItem(getParticipantId(sessionId), sourceUser, targetUser, workItemId, recordSource);
    }

    public Map listWorkItemAttributes(String sessionId, String workItemId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        // Session ignored; the filter object is passed on unchanged.
        return core.listWorkItemAttributes(workItemId, filter);
    }

    public Object getWorkItemAttributeValue(String sessionId, String workItemId, String attrId)
        throws WfInvalidParameterException, WfNoMoreAttributeException, WfException
    {
        return core.getWorkItemAttributeValue(workItemId, attrId);
    }

    public void assignWorkItemAttribute(String sessionId, String workItemId, String attrName, Object attrValue)
        throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException
    {
        // Writes a work item attribute as the session's participant.
        core.assignWorkItemAttribute(getParticipantId(sessionId), workItemId, attrName, attrValue);
    }

    public void changeProcessInstancesState(String sessionId,
                                            String procDefId,
                                            WfFilter filter,
                                            String newState)
                                                            throws WfTransitionNotAllowedException,
                                                            WfInvalidFilterException,
                                                            WfException
    {
        // Bulk form of changeProcessInstanceState. procDefId and filter take the place of a single
        // instance id, and the session's participant is still supplied first.
        core.changeProcessInstancesState(getParticipantId(sessionId), procDefId, filter, newState);
    }

    public void changeActivityInstancesState(String sessionId, String procDefId, String actDefId, WfFilter filter,
                                             String newState)
                                                             throws WfTransitionNotAllowedException,
                                                             WfInvalidFilterException,
                                                             WfException
    {
        // Bulk activity state change: the process and activity definition ids plus the filter
        // select the targets, followed by the new state.
        core.changeActivityInstancesState(getParticipantId(sessionId), procDefId, actDefId, filter, newState);
    }

    public void terminateProcessInstances(String sessionId, String procDefId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        // Bulk termination, with the session's participant first, then the definition id and
        // filter.
        core.terminateProcessInstances(getParticipantId(sessionId), procDefId, filter);
    }

    public void assignProcessInstancesAttribute(String sessionId,
                                                String procDefId,
                                                WfFilter filter,
                                                String attrName,
                                                Object attrValue)
                                                                 throws WfInvalidParameterException,
                                                                 WfAttributeAssignExcepton,
                                                                 WfException
    {
        // Bulk attribute write across process instances. The participant, definition id, filter,
        // name and value are forwarded in that order.
        core.assignProcessInstancesAttribute(getParticipantId(sessionId), procDefId, filter, attrName, attrValue);
    }

    public void assignActivityInstancesAttribute(String sessionId, String procDefId, String actDefId, WfFilter filter,
                                                 String attrName, Object attrValue)
                                                                                   throws WfInvalidParameterException,
                                                                                   WfInvalidAttributeException,
                                                                                   WfInvalidFilterException,
                                                                                   WfAttributeAssignExcepton,
                                                                                   WfException
    {
        // Activity-level bulk write; it adds actDefId after procDefId compared with
        // assignProcessInstancesAttribute.
        core.assignActivityInstancesAttribute(getParticipantId(sessionId), procDefId, actDefId, filter, attrName, attrValue);
    }

    public void abortProcessInstances(String sessionId, String procDefId, WfFilter filter)
        throws WfInvalidFilterException, WfException
    {
        // Bulk abort that follows the same argument order as terminateProcessInstances.
        core.abortProcessInstances(getParticipantId(sessionId), procDefId, filter);
    }

    public void abortProcessInstance(String sessionId, String procInstId)
        throws WfException
    {
        // Single-instance abort, passing the participant first and the instance id second, like
        // terminateProcessInstance.
        core.abortProcessInstance(getParticipantId(sessionId), procInstId);
    }

    public void invokeApplication(String sessionId, String applicationId,
                                  Object[] parameters)
                                                      throws WfException
    {
        // The parameter array is forwarded as the same reference. The overload further down takes
        // only an application id and returns an int.
        core.invokeApplication(applicationId, parameters);
    }

    public WfAttribute[] requestAppStatus(String sessionId, int toolAgentHandle,
                                          String workItemId, int[] status)
                                                                            throws WfException
    {
        // toolAgentHandle and the status array pass through unchanged and the session is ignored,
        // whereas terminateApp below does send the session's participant.
        return core.requestAppStatus(toolAgentHandle, workItemId, status);
    }

    public void terminateApp(String sessionId, int toolAgentHandle,
                             String appId)
                                              throws WfException
    {
        // Sends the participant, the tool agent handle and the application id, in that order.
        core.terminateApp(getParticipantId(sessionId), toolAgentHandle, appId);
    }

    public WfProcessDefinition getProcessDefinition(String sessionId, String procModelId)
        throws WfException
    {
        return core.getProcessDefinition(procModelId);
    }

    public WfActivityDefinition getActivityDefinition(String sessionId,
                                                      String procModelId, String actDefId)
        throws WfException
    {
        // Activity definitions are resolved within a process model id.
        return core.getActivityDefinition(procModelId, actDefId);
    }

    public WfTransitionDefinition getTransitionDefinition(String sessionId,
                                                          String procModelId, String transDefId)
        throws WfException
    {
        // Looks a transition up by its own id. The overload below finds it by its from and to node
        // ids instead.
        return core.getTransitionDefinition(procModelId, transDefId);
    }

    public WfTransitionDefinition getTransitionDefinition(String sessionId,
                                                          String procModelId,
                                                          String fromNodeId,
                                                          String toNodeId)
                                                                          throws WfException {
        // Locates the transition by its two endpoint node ids within the process model; argument
        // order is from, then to.
        return core.getTransitionDefinition(procModelId, fromNodeId, toNodeId);
    }

    public WfTransitionDefinition getBlockActivityTransitionDefinition(String sessionId,
                                                                       String procModelId,
                                                                       String blockActDefId,
                                                                       String transDefId)
                                                                                   throws WfException {
        // Block-activity variant: blockActDefId is inserted between the model id and the
        // transition id.
        return core.getBlockActivityTransitionDefinition(procModelId, blockActDefId, transDefId);
    }

    public WfTransitionDefinition getBlockActivityTransitionDefinition(String sessionId,
                                                                       String procModelId,
                                                                       String blockActDefId,
                                                                       String fromNodeId,
                                                                       String toNodeId)
                                                                                   throws WfException {
        // Block-activity variant of the endpoint lookup, with blockActDefId before the from and to
        // node ids.
        return core.getBlockActivityTransitionDefinition(procModelId, blockActDefId, fromNodeId, toNodeId);
    }

    public void setProcessStartTime(String sessionId, String procInstId, String time, boolean isAbsoluteTime, String initContxtClassName) {
        // Declares no checked exception. time and isAbsoluteTime go to the engine together, and
        // initContxtClassName is forwarded only as a class-name string.
        core.setProcessStartTime(procInstId, time, isAbsoluteTime, initContxtClassName);
    }

    public List addWorkItem(String sessionId, String actInstId,
                            String participantId) {
        // The session is ignored. Because no checked exception is declared, engine failures here
        // can only surface as unchecked exceptions.
        return core.addWorkItem(actInstId,participantId);

    }
    public void deleteWorkItem(String sessionId, String workItemId,
                               boolean theLastAutoCommitActivity) {
        // theLastAutoCommitActivity is forwarded as given with the work item id; no checked
        // exception is declared.
        core.deleteWorkItem(workItemId,theLastAutoCommitActivity);
    }

    public ParseResultSet getCurrentParseResultSet(String sessionId) {
        return null;
    }

    public boolean removeProcessInstance(String sessionId, String procInstId, boolean isProcessClosed,
    		boolean canRecovery) {
        // Both flags reach the engine in the same order, and the engine's boolean result is
        // returned unchanged.
        return core.removeProcessInstance(procInstId,isProcessClosed,canRecovery);
    }
    public List listProcessDefinitions(String sessionId, String resourceId,
                                       String resourceType, boolean onlyLatestDefinition) {
        // Third listProcessDefinitions overload, keyed by resource id and type instead of a
        // WfFilter; onlyLatestDefinition is forwarded as given.
        return core.listProcessDefinitions(resourceId,resourceType,onlyLatestDefinition);
    }

	public WorkingTimeSpan calculateWorkingTime(String sessionId,
			long startTimeInMills,
			long endTimeInMills) throws WfException{

		// Unlike most methods here, the raw session id is handed to the engine instead of a
		// participant id. This form names no calendar.
		return core.calculateWorkingTime(sessionId, startTimeInMills, endTimeInMills);
	}

    public WorkingTimeSpan calculateWorkingTime(String sessionId,
            							long startTimeInMills,
            							long endTimeInMills,
            							String calendarId) throws WfException{

		// Calendar-specific working-time calculation; calendarId is the fourth engine argument and
		// refers to a calendar managed by the calendar methods below.
		return core.calculateWorkingTime(sessionId, startTimeInMills, endTimeInMills, calendarId);
	}

	public long calculateEndTime(String sessionId,
			long startTimeInMills,
			String relativetimeString) throws WfException{

		// Works out an end time in milliseconds from a start in milliseconds and a relative-time
		// string, forwarding the raw session id.
		return core.calculateEndTime(sessionId, startTimeInMills, relativetimeString);
	}
	public long calculateEndTime(String sessionId,
			long startTimeInMills,
			String relativetimeString,
			String calendarId) throws WfException{

		// Same as the three-argument calculateEndTime but with a named calendar appended.
		return core.calculateEndTime(sessionId, startTimeInMills, relativetimeString, calendarId);
	}

	public void unlockProcess(String sessionId,
                              String procInstId) throws WfException
    {
        // Forwards the raw session id, not a participant id, with the process instance id;
        // getLockmap also passes the session through.
        core.unlockProcess(sessionId, procInstId);
    }
	 public List backActivityInstance(String sessionId, String currentActInstId, String targetActInstId,boolean redistribution)
     throws WfException
	{
		// Four-argument back operation. Its third argument is named as an activity instance id,
		// not a definition id, and the redistribution flag is forwarded. Both overloads send the
		// session's participant.
		return core.backActivityInstance(getParticipantId(sessionId), currentActInstId, targetActInstId, redistribution);
	}
    /**
     * 拒绝活动实例，可选择是否创建后续环节
    */
	public void abortActivityInstance(String sessionId, String actInstId,boolean createNextStep) throws WfTransitionNotAllowedException, WfException
	{
		// Neither the session nor its participant reaches the engine; only the activity instance
		// id and createNextStep are forwarded.
		this.core.abortActivityInstance(actInstId, createNextStep);
	}
	public List listWithdrawableActivityInstances(String sessionId, String userId,
            								WfFilter filter) throws WfException
    {
		// Lists by explicit userId and filter, with the session ignored. The four-argument
		// overload adds a forcible flag.
		return core.listWithdrawableActivityInstances(userId, filter);
    }
    public void withdrawActivityInstance(String sessionId, String userId, String actInstId) throws WfCannotWithdrawException, WfException
    {
    	// Shorthand for the five-argument withdrawActivityInstance with forcible false and
    	// withdrawCopy true. For example, withdrawActivityInstance(s, "u1", "a1") reaches the
    	// engine as ("u1", "a1", false, true).
    	core.withdrawActivityInstance(userId, actInstId, false, true);
    }
    
	/**
	  * 给定组ID
	  *
	  **/
	public List addWorkItem(String sessionId, String actInstId, String groupId, String participantId){		
		// groupId sits between the activity instance id and the participant id in the engine call;
		// the session is ignored.
		return core.addWorkItem(actInstId, groupId, participantId);
	}

    public void retakeProxyWorkItem(String sessionId, String sourceUser,String workItemId) throws WfException
    {
    	// Retakes a proxied work item for sourceUser; this form calls the engine's two-argument
    	// variant without any reaccept value.
    	core.retakeProxyWorkItem(sourceUser, workItemId);
    }
    public void retakeProxyWorkItem(String sessionId, String sourceUser,String workItemId, Boolean reaccept) throws WfException
    {
    	// reaccept is a boxed Boolean passed on as the same object, so a null value is forwarded
    	// as null.
    	core.retakeProxyWorkItem(sourceUser, workItemId, reaccept);
    }
    /**
     * 获取流程活动所能匹配的参与者,各类参与者返回MAP列表
     */
    public Map getActivityMatchGroupPaticipants(String sessionId, String procInstId,String instCode ,Map context,String actDefId)
    throws WfException{
        // Takes the same four arguments in the same order as getActivityMatchPaticipants, but the
        // declared result is a Map rather than a List.
        return core.getActivityMatchGroupPaticipants(procInstId, instCode, context,actDefId);
    }

    public void refresh(String sessionId, String instanceType, String id) throws WfException {
        // instanceType and id are forwarded as strings, and the session is ignored.
        core.refresh(instanceType, id);
    }

    public String createAndStartProcessInstance(String sessionId,
														String procDefId,
														String procInstName,
														String startPerformer,
														String actDefId,
														Map context)
					throws WfInvalidProcessDefinitionException,
							WfInvalidParameterException,
							WfNoInputException,
							WfException
	{
		// One engine call covers creation and start. The session's participant is the creator,
		// startPerformer the starter, and actDefId and context go along unchanged.
		return core.createAndStartProcessInstance(getParticipantId(sessionId), procDefId, procInstName, startPerformer, actDefId, context);

	}

	//////////calendar//////////////////////
	public List listCalendars(String sessionId, String name,boolean isDefault)  throws WfException{
		// Calendar methods drop the session and forward their other arguments in declared order.
		return core.listCalendars(name, isDefault);
	}

	public List listCalendars(String sessionId, WfFilter filter)  throws WfException {
		// Filter-based calendar listing; the name/default overload above calls a different engine
		// variant.
		return core.listCalendars(filter);
	}

	public WfCalendar getCalendar(String sessionId, String id)  throws WfException {
		return core.getCalendar(id);
	}

	public String addCalendar(String sessionId, String name,boolean isDefault,String description)  throws WfException {
		// Returns the engine's string result for the new calendar; isDefault and description are
		// forwarded as given.
		return core.addCalendar(name, isDefault, description);
	}

	public void updateCalendar(String sessionId, String id, String name,boolean isDefault, String description)  throws WfException {
		// The calendar id comes first, then the replacement name, default flag and description.
		core.updateCalendar(id, name, isDefault, description);
	}

	public void deleteCalendar(String sessionId, String id)  throws WfException {
		core.deleteCalendar(id);
	}

	public List listDailyCalendars(String sessionId, String calendarId) throws WfException {
		return core.listDailyCalendars(calendarId);
	}

	public List listWeeklyCalendars(String sessionId, String calendarId) throws WfException {
		return core.listWeeklyCalendars(calendarId);
	}

	public List listAnnualCalendars(String sessionId, String calendarId) throws WfException {
		return core.listAnnualCalendars(calendarId);
	}


	public void addDailyCalendar(String sessionId, String calendarId, String beginTime,
			String endTime, String startDate,
			String endDate) throws WfException {
		// Times and dates are plain strings passed through unparsed, so any format rules belong to
		// the engine.
		core.addDailyCalendar(calendarId, beginTime, endTime, startDate, endDate);
	}


	public void updateDailyCalendar(String sessionId, String id, String calendarId,
			String beginTime, String endTime, String startDate,
			String endDate) throws WfException {
		// id names the daily entry being updated and calendarId comes next, followed by the same
		// four strings as addDailyCalendar.
		core.updateDailyCalendar(id, calendarId, beginTime, endTime, startDate, endDate);
	}
	public void deleteDailyCalendar(String sessionId, String id) throws WfException {
		core.deleteDailyCalendar(id);
	}
	public void addWeeklyCalendar(String sessionId, String calendarId, String week)
			throws WfException {
		// week is forwarded as a string with the calendar id.
		core.addWeeklyCalendar(calendarId, week);
	}
	public void updateWeeklyCalendar(String sessionId, String id,
			String calendarId, String week) throws WfException {
		// Update takes the entry id before the calendar id, as the daily update does.
		core.updateWeeklyCalendar(id, calendarId, week);
	}
	public void deleteWeeklyCalendar(String sessionId, String id) throws WfException {
		core.deleteWeeklyCalendar(id);
	}
	public void addAnnualCalendar(String sessionId, String calendarId, String date, String type)
			throws WorkflowStoreException {
		// Declares WorkflowStoreException rather than WfException, unlike the other calendar
		// methods.
		core.addAnnualCalendar(calendarId, date, type);
	}
	public void updateAnnualCalendar(String sessionId, String id,
			String calendarId, String date, String type) throws WfException {
		// Entry id, calendar id, date and type are forwarded in that order.
		core.updateAnnualCalendar(id, calendarId, date, type);
	}
	public void deleteAnnualCalendar(String sessionId, String id) throws WfException {
		core.deleteAnnualCalendar(id);
	}
	public List listParticipantCalendars(String sessionId, String calendarId,
			String participantId, String participantType) throws WfException {
		// The participant id and type are forwarded together with the calendar id for the lookup.
		return core.listParticipantCalendars(calendarId, participantId, participantType);
	}

	public void addCalendarParticipant(String sessionId, String calendarId,
			String participantId, String participantType) throws WfException {
		// Links a participant to a calendar using the same id and type pair as the lookup above.
		core.addCalendarParticipant(calendarId, participantId, participantType);
	}
	public void updateParticipantCalendar(String sessionId, String id,
			String calendarId, String participantId, String participantType)
			throws WfException {
		// Update by entry id; the remaining three values replace the stored link.
		core.updateParticipantCalendar(id, calendarId, participantId, participantType);
	}
	public void deleteParticipantCalendar(String sessionId, String id) throws WfException {
		core.deleteParticipantCalendar(id);
	}

	//////////////calendar///////////////////////////////////////

	public String getSessionCount(String sessionId) {
		// Takes a session id, but the engine call has no arguments; the count is returned as a
		// String.
		return core.getSessionCount();
	}
	public void addSubflow(String sessionId,WfSubflow subflow) throws WfException {
		// Forwards the raw session id together with the subflow object.
		core.addSubflow(sessionId, subflow);

	}
	public boolean executeSQL(String sessionId, String sqlStr, boolean isUpdate)
			throws WfException {
		// Sends a caller-supplied SQL string to the engine as the session's participant, with
		// isUpdate alongside it, and returns the engine's boolean unchanged.
		return core.executeSQL(getParticipantId(sessionId), sqlStr, isUpdate);
	}
	public List listSubflows(String sessionId, String parentActInstId,String parentProcInstId)
			throws WfException {
		// The raw session id is forwarded with both parent ids, as for the other subflow calls.
		return core.listSubflows(sessionId, parentActInstId, parentProcInstId);
	}
	public List listParentflows(String sessionId,String subProcInstId)
			throws WfException{
		// Looks up parent flows from a subprocess instance id, forwarding the raw session id.
		return core.listParentflows(sessionId, subProcInstId);
	}
	public void recoverProcessInstance(String sessionId, String procInstId) throws WfException {
		// Raw session id forwarded; not to be confused with reviveProcess, which reaches a
		// different engine method and drops the session.
		core.recoverProcessInstance(sessionId, procInstId);
	}
	public void setProcessDescription(String sessionId,
									  String procInstId,
									  String description)
			throws WfException
	{
		// Process description, extended-field and execution-limit setters all forward the raw
		// session id with the instance id.
		core.setProcessDescription(sessionId, procInstId, description);
	}

	public void setProcessExtendedField(String sessionId,
			String procInstId,
			String extendedFieldName,
			String value)
	throws WfException
	{
		// extendedFieldName and value are both strings passed through unchanged.
		core.setProcessExtendedField(sessionId, procInstId, extendedFieldName, value);
	}

	public void setProcessExecutionLimit(String sessionId,
											 String procInstId,
											 String executionLimit)
				throws WfException
	{
		core.setProcessExecutionLimit(sessionId, procInstId, executionLimit);
	}

	public void setActivityExecutionLimit(String sessionId,String actInstId, String executionLimit) throws WfException
    {
		// Activity-level execution limit, keyed by activity instance id and forwarding the raw
		// session id.
		core.setActivityExecutionLimit(sessionId, actInstId, executionLimit);
    }
	public void setWorkitemExecutionLimit(String sessionId,
			String workitemId, String executionLimit)
			throws WfException
	{
		// Forwards the raw session id, unlike setWorkitemExpirationTime, which drops it.
		core.setWorkitemExecutionLimit(sessionId, workitemId, executionLimit);
	}

	public Set listFirstActivitys(String sessionId, String procModelId, Map dataMap)
			throws WfInvalidParameterException, WfException {
		// Works from a process model id and a data map rather than an instance, passing the map by
		// reference. The session is ignored.
		return this.core.listFirstActivitys(procModelId, dataMap);
	}
	public Set listOutgoingActivitys(String sessionId, String procModelId,
			String actDefId, Map dataMap) throws WfInvalidParameterException,
			WfException {
		// Adds the activity definition whose outgoing activities are wanted; dataMap is forwarded
		// as given.
		return this.core.listOutgoingActivitys(procModelId, actDefId, dataMap);
	}
	
	public void setWorkitemExpirationTime(String sessionId,String workitemId,Date expirationTime) throws WfException
    {
		// The Date reference is forwarded as is, and the session is ignored.
		this.core.setWorkitemExpirationTime(workitemId,expirationTime);
    }
    public void backupMhWorkItem(String sessionId, List<String> workitemIds) throws WfException{
        // MhWorkItem calls drop the session and pass their list or record arguments through
        // unchanged.
        this.core.backupMhWorkItem(workitemIds);
    }
    public void deleteMhWorkItems(String sessionId, List<String> workitemIds) throws WfException{
        this.core.deleteMhWorkItems(workitemIds);
    }
    public void saveMhWorkItem(String sessionId, MhWorkItem mhWorkItem) throws WfException{
    	this.core.saveMhWorkItem(mhWorkItem);
    }
    
    public void updateMhWorkItem(String sessionId, MhWorkItem mhWorkitem) throws WfException{
    	this.core.updateMhWorkItem(mhWorkitem);
    }
    
    public void updateMhworkItemField(String sessionId, String workitemId, String attrName,
            String attrValue) throws WfException{
    	// Updates a single named field. attrName and attrValue are both strings, so any typing is
    	// left to the engine.
    	this.core.updateMhworkItemField(workitemId, attrName, attrValue);
    }
    
    public Map queryTotalNumberByInstCode(String sessionId, String systemCode,
    		List instCodeList, String startTime, String endTime, boolean isHistory)
    		throws WfException{
    	// systemCode, the two time strings and isHistory are forwarded in the same order as in
    	// queryTotalNumberByParticipant; only the key list differs.
    	return this.core.queryTotalNumberByInstCode(systemCode, instCodeList, startTime, endTime, isHistory);
    }
    
    public Map queryTotalNumberByParticipant(String sessionId, String systemCode,
    		List participantList, String startTime, String endTime, boolean isHistory)
    		throws WfException{
    	// Same argument layout as queryTotalNumberByInstCode, with a participant list as the key
    	// list.
    	return this.core.queryTotalNumberByParticipant(systemCode, participantList, startTime, endTime, isHistory);
    }
    
    public List queryTaskDetailsByParticipant(String sessionId, String systemCode,
    		List participantList, String startTime, String endTime, boolean isHistory)
    		throws WfException{
    	// Detail counterpart of queryTotalNumberByParticipant, returning a List instead of a Map.
    	return this.core.queryTaskDetailsByParticipant(systemCode, participantList, startTime, endTime, isHistory);
    }
    
    public List queryTaskDetailsByInstCode(String sessionId, String systemCode,
    		String instCode, String startTime, String endTime, boolean isHistory)
    		throws WfException{
    	// Keyed by a single instCode string, not a list, unlike queryTotalNumberByInstCode.
    	return this.core.queryTaskDetailsByInstCode(systemCode, instCode, startTime, endTime, isHistory);
    }
    
    public MhWorkItem getMhWorkItem(String sessionId, String gzxid) throws WfInvalidParameterException,
    WfNoMoreWorkItemException, WfException{
		// gzxid is the engine's only key; the session is ignored.
		return this.core.getMhWorkItem(gzxid);
	}
		
	public List listMhWorkItems(String sessionId, List xndbrdmList, String xtbm, String lcdyid,
			String lcslid, String rwstatus, String rwfqkssj, String rwfqjssj, boolean isHistory)
			throws WfException{
		// Eight values reach the engine in declared order, starting with xndbrdmList and ending
		// with isHistory.
		return this.core.listMhWorkItems(xndbrdmList, xtbm, lcdyid, lcslid, rwstatus, rwfqkssj, rwfqjssj, isHistory);
	}

    public void changeActivityInstanceName(String sessionId, String actInstId,
			String newName) throws WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
		// Renames an activity instance by id; the session is ignored.
		this.core.changeActivityInstanceName(actInstId, newName);
	}

	public void setWorkitemDescription(String sessionId, String workitemId, String description) throws WfException
    {
		// Forwards the raw session id, like setWorkitemExecutionLimit and unlike
		// setWorkitemExpirationTime.
		core.setWorkitemDescription(sessionId, workitemId, description);
    }

	public Map getLockmap(String sessionId) throws WfException {
		// The raw session id is the engine's only argument, and the Map comes back unchanged.
		return this.core.getLockmap(sessionId);
	}

	public WfProcessDefinition getProcessDefinitionFormDB(String sessionId, String processDefId)
        throws WfInvalidParameterException, WfException
    {
        // Goes through the engine's separate getProcessDefinitionFormDB path, distinct from
        // getLatestProcessDefinition even though both take a process definition id.
        return core.getProcessDefinitionFormDB(processDefId);
    }

    public void commitActivityWithoutNextSteps(String sessionId,String procInstId,String activityInstanceId) throws WfInvalidActivityInstaneException, WfException {
        // Commits as the session's participant without naming any target activity definition,
        // unlike commitActivityInstance.
        core.commitActivityWithoutNextSteps(getParticipantId(sessionId), procInstId, activityInstanceId);
    }
	 /**
     * 创建一个工作环节的实例
     */
    public void createActivityInstance(String sessionId,
                                       String procInstId,
                                       String activityInstanceId,
                                       String targetActivityDefinitionId) throws WfInvalidActivityDefinitionException,
                                                              WfInvalidActivityInstaneException,
                                                              WfException {
        // The session is ignored. activityInstanceId is sent in the slot the five-argument
        // overload names sourceActivityInstanceId.
        core.createActivityInstance(procInstId, activityInstanceId, targetActivityDefinitionId);
    }
    public List listWithdrawableActivityInstances(String sessionId,
                                                  String userId,
                                                  WfFilter filter,
                                                  boolean forcible)
                                                                  throws WfException
    {
        // forcible is forwarded; the three-argument overload calls the engine variant without it.
        return core.listWithdrawableActivityInstances(userId, filter, forcible);
    }
    public void withdrawActivityInstance(String sessionId,
                                         String userId,
                                         String actInstId,
                                         boolean forcible)
                                                          throws WfCannotWithdrawException,
                                                          WfException
    {
    	// Like the five-argument form with withdrawCopy fixed to true; forcible passes through as
    	// given.
    	core.withdrawActivityInstance(userId, actInstId, forcible, true);
    }
    public List listWithdrawableWorkItems(String sessionId, String userId,
                                          WfFilter filter) throws WfException {
    	// Work-item counterpart of listWithdrawableActivityInstances, keyed by userId and filter.
    	return core.listWithdrawableWorkItems(userId, filter);
    }
    public void withdrawWorkItem(String sessionId, String workItemId)
                                                                     throws WfCannotWithdrawException,
                                                                     WfException {
    	// Withdraws by work item id alone, with no user or session sent to the engine.
    	core.withdrawWorkItem(workItemId);
    }

    public void reviveMhWorkItems(String sessionId,
            List<String> workitemIds)throws WfException{
	// Revives MhWorkItem records listed by id; the session is ignored.
	this.core.reviveMhWorkItems(workitemIds);
    }

    public Date getStartTime(String sessionId) throws WfException{
        // Returns the engine's start Date; the session is not used.
        return this.core.getStartTime();
    }
    public String getConfig(String sessionId) throws WfException {
        return this.core.getConfig();
    }
    public Boolean reInitConfig(String sessionId,String config){
    	// Declares no checked exception and returns the engine's Boolean object unchanged, null
    	// included.
    	return this.core.reInitConfig(config);
    }
    public void createActivityInstance(String sessionId, String procInstId, String sourceActivityInstanceId,
                                       String targetActivityDefinitionId, boolean start) throws WfInvalidActivityDefinitionException,
                                                                                                   WfInvalidActivityInstaneException, 
                                                                                                   WfException {
        // Adds a start flag. The four-argument createActivityInstance calls the engine's
        // three-argument method, which takes no flag.
        this.core.createActivityInstance(procInstId,sourceActivityInstanceId,targetActivityDefinitionId,start);
    }
    public void startActivityInstance(String sessionId,
                                      String procInstId,
                                      String activityInstanceId,
                                      String absoluteTime,
                                      String relativeTime) throws WfInvalidActivityInstaneException,
                                                        WfException {
        // absoluteTime and relativeTime both reach the engine as strings after the two instance
        // ids.
        this.core.startActivityInstance(procInstId,activityInstanceId,absoluteTime,relativeTime);
    }
    public int invokeApplication(String sessionId, String applicationId) throws WfException{
        // Returns the engine's int. The array-taking overload above returns nothing.
        return this.core.invokeApplication(applicationId);
    }
    public Map listIncomingTransitionAttributes(String sessionId,String actInstId){
        // Declares no checked exception; the session is ignored and the Map is returned unchanged.
        return this.core.listIncomingTransitionAttributes(actInstId);
    }
    public void backupMhProcess(String sessionId, List<String> procinstids) throws WfException{
        // MhProcess calls mirror the MhWorkItem ones: the session is dropped and ids or records
        // are forwarded unchanged.
        this.core.backupMhProcess(procinstids);
    }
    public void updateMhProcess(String sessionId, MhProcess mhProcess) throws WfException{
    	this.core.updateMhProcess(mhProcess);
    }

    public void saveMhProcess(String sessionId, MhProcess mhProcess) throws WfException{
    	this.core.saveMhProcess(mhProcess);
    }
    
    public void deleteMhProcesses(String sessionId, List<String> procinstid) throws WfException{
    	this.core.deleteMhProcesses(procinstid);
    }
    public MhProcess getMhProcess(String sessionId,String procinstid)throws WfException{
		return this.core.getMhProcess(procinstid);
	}
    public void updateMhProcessField(String sessionId, String procinstid, String attrName, String attrValue) throws WfException{
    	// Single-field update of an MhProcess record, with string name and value.
    	this.core.updateMhProcessField(procinstid, attrName, attrValue);
    }
    
    public void reviveMhProcesses(String sessionId, List<String> procinstids) throws WfException{
    	this.core.reviveMhProcesses(procinstids);
    }
    public void deleteProxyInfo(String sessionId, String proxyId) {
		// deleteProxyInfo, listProxyInfos and addProxyInfo declare no checked exceptions, unlike
		// getProxyInfo and updateProxyInfo.
		this.core.deleteProxyInfo(proxyId);
	}

    public List listProxyInfos(String sessionId, WfFilter filter) {
		return this.core.listProxyInfos(filter);
	}

	public String addProxyInfo(String sessionId, WfProxyInfo proxyInfo) {
		// Returns the engine's string result for the added proxy info.
		return this.core.addProxyInfo(proxyInfo);
	}

	public WfProxyInfo getProxyInfo(String sessionId, String proxyId) throws WfException {
		return this.core.getProxyInfo(proxyId);
	}

	public void updateProxyInfo(String sessionId, WfProxyInfo proxyInfo) throws WfException {
		this.core.updateProxyInfo(proxyInfo);
	}
	public WfAnnualCalendar getAnnualCalendar(String sessionId, String id) throws WfException{
		// Annual, daily and weekly entries are each fetched by their own entry id, with the
		// session ignored.
		return this.core.getAnnualCalendar(id);
	}
	public WfDailyCalendar getDailyCalendar(String sessionId, String id) throws WfException{
		return this.core.getDailyCalendar(id);
	}
	public WfWeeklyCalendar getWeeklyCalendar(String sessionId, String id) throws WfException{
		return this.core.getWeeklyCalendar(id);
	}
	
	public void withdrawActivityInstance(String sessionId, String userId, String actInstId,
			boolean forcible, boolean withdrawCopy)
			throws WfCannotWithdrawException, WfException {
		// Full withdrawal form. The shorter overloads reach this same engine method with forcible
		// false, withdrawCopy true, or both.
		this.core.withdrawActivityInstance(userId, actInstId, forcible, withdrawCopy);
	}
}
