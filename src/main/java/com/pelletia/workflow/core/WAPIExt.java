/*
 * Declares WAPIExt, which extends WAPI with more workflow operations. The method names cover
 * committing, backing, withdrawing and aborting activity instances; maintaining work items and
 * processes; calendars and participant calendars; subflow links; "Mh" work-item and process
 * records; proxy info; and transaction control. Most methods take a session id as their first
 * argument, but a few do not: the four-argument backActivityInstance, getStartTime, getConfig,
 * listIncomingTransitionAttributes, queryTotalNumberByInstCode and the proxy-info methods. Many
 * results are raw List, Set or Map types, so their element types are not fixed here.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WAPIExt extends WAPI {
	/**
	 * Has the same parameters and declared exceptions as commitActivityInstanceToComplete, so a
	 * caller tells the two apart only by the method name, not by the signature.
	 */
	void commitActivityInstance(String sessionId, String processInstId, String activityInstId, String resource) throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException,
			WfException;

	void commitActivityInstanceToComplete(String sessionId, String processInstId, String activityInstId, String resource) throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException,
			WfException;

	/**
	 * The two-id overload that needs a session; the four-argument overload further down takes
	 * target and current ids plus an isHis flag and no session id.
	 */
	List backActivityInstance(String sessionId, String processInstId, String activityInstId) throws WfInvalidActivityInstaneException, WfException;

	/**
	 * Works from a work item id rather than an activity instance id, and reports an unknown id
	 * through WfInvalidWorkItemException.
	 */
	List putbackActivityInstance(String sessionId, String workItemId) throws WfInvalidWorkItemException, WfException;
	/**
	 * The accepting resource is passed on its own, separate from the session, so it need not be
	 * the session's user.
	 */
	void acceptWorkItem(String sessionId, String workItemId, String resourceId) throws WfInvalidWorkItemException, WfException;

	void startApplicationInstance(String sessionId, String appInstId) throws WfException;

	void completeApplicationInstance(String sessionId, String appInstId) throws WfException;

	/**
	 * A missing instance is signalled by WfNoMoreApplicationInsatnceException rather than by a
	 * null result.
	 */
	WfApplicationInstance getApplicationInstance(String sessionId, String appInstId) throws WfNoMoreApplicationInsatnceException, WfException;

	/**
	 * The onlyHeader flag selects a lighter result; the element type of the returned List is not
	 * fixed by this signature.
	 */
	List listApplicationInstances(String sessionId, String appDefId, boolean onlyHeader) throws WfException;

	/**
	 * Takes no arguments, unlike the session-scoped methods, so it must get the id from the
	 * implementing object itself.
	 */
	String getSessionId();

	List listBeginerProcessDefinitions(String sessionId, String userId) throws WfException;

	List listProcessesDefInHistory(String sessionId, String processDefId, String packageId) throws WfException;

	List listProcessesDefInRunning(String sessionId, String processDefId, String packageId) throws WfException;

	void reviveProcess(String sessionId, String processInstId) throws WfException;

	void resetWorkItem(String sessionId, String workitemId) throws WfException;

	void resetProcessInstCode(String sessionId, String processInstId, String newProcessInstCode) throws WfException;


	WfProcessDefinition getLatestProcessDefinition(String sessionId, String procDefId) throws WfInvalidParameterException, WfException;


	/**
	 * Takes two activity ids and answers with a plain boolean, so a caller cannot tell a false
	 * result apart from missing data unless a WfException is thrown.
	 */
	boolean isTran(String sessionId, String processInstId, String fromActivityId, String toActivityId) throws WfException;

	List listBackableActivities(String sessionId, String processInstId) throws WfException;

	WfApplicationDefinition getApplicationDefinition(String sessionId, String packageId, String applicationId) throws WfException;

	WfToolDefinition getToolDefinition(String sessionId, String packageId, String applicationId, String toolId) throws WfException;

	Set listApplicationDefinitions(String sessionId, String packageId) throws WfException;

	Set listToolDefinitions(String sessionId, String packageId, String applicationId) throws WfException;

	ResourceProvider getResourceProvider(String sessionId) throws WfException;

	WfDataField getWfDataField(String sessionId, String processInstId, String dataFieldName) throws WfNoMoreDataFieldException, WfException;

	/**
	 * The two-argument form; the overload below adds a boolean all flag. Both declare
	 * WfInvalidParameterException for a bad activity instance id.
	 */
	Set listOutgoingTransitions(String sessionId, String activityInstId) throws WfInvalidParameterException, WfException;

	Set listOutgoingTransitions(String sessionId, String activityInstId, boolean all) throws WfInvalidParameterException, WfException;

	/**
	 * The three transaction methods take only a session id and declare no checked exceptions, so
	 * any failure reaches the caller as an unchecked exception.
	 */
	void beginTransaction(String sessionId);

	void commitTransaction(String sessionId);

	void rollBackTransaction(String sessionId);

	/**
	 * Takes the same parameters as getActivityMatchGroupPaticipants, but returns a List where the
	 * group variant returns a Map.
	 */
	List getActivityMatchPaticipants(String sessionId, String processInstId, String activityDefId, Map dataField, String assignmentType) throws WfException;

	String startProcess(String sessionId, String procDefId, String processName, String loginUser) throws WfException;

	/**
	 * Declares no checked exception, and the start time arrives as a String rather than a Date or
	 * long.
	 */
	void setProcessStartTime(String sessionId, String processInstId, String startTime, boolean startTimeRequired, String processDefName);

	ParseResultSet getCurrentParseResultSet(String sessionId);

	/**
	 * The two flags decide whether child processes are included and whether history is kept; the
	 * boolean result reports the outcome.
	 */
	boolean removeProcessInstance(String sessionId, String processInstId, boolean includeChildProcs, boolean keepHistory) throws WfException;

	List listProcessDefinitions(String sessionId, String packageId, String processDefId, boolean onlyHeader) throws WfException;

	/**
	 * Neither addWorkItem overload declares a checked exception; the second adds a description,
	 * and both return a List.
	 */
	List addWorkItem(String sessionId, String participantId, String activityInstId);

	List addWorkItem(String sessionId, String participantId, String activityInstId, String description);

	void deleteWorkItem(String sessionId, String workitemId, boolean affectProcess);

	/**
	 * Both calculateWorkingTime and calculateEndTime take begin and end times as long values, and
	 * each has an overload with a resourceId.
	 */
	WorkingTimeSpan calculateWorkingTime(String sessionId, long beginTime, long endTime) throws WfException;

	WorkingTimeSpan calculateWorkingTime(String sessionId, long beginTime, long endTime, String resourceId) throws WfException;

	/**
	 * The duration is a String and the result is a long end time computed from beginTime.
	 */
	long calculateEndTime(String sessionId, long beginTime, String duration) throws WfException;

	long calculateEndTime(String sessionId, long beginTime, String duration, String resourceId) throws WfException;

	void unlockProcess(String sessionId, String processInstId);

	/**
	 * The only backActivityInstance overload without a session id.
	 */
	List backActivityInstance(String targetProcessInstId, String targetActivityInstId, String currentActivityInstId, boolean isHis) throws WfException;

	/**
	 * The affectProcess flag lets the abort reach the owning process; an illegal state change is
	 * reported through WfTransitionNotAllowedException.
	 */
	void abortActivityInstance(String sessionId, String activityInstId, boolean affectProcess) throws WfTransitionNotAllowedException,
			WfException;

	List listWithdrawableActivityInstances(String sessionId, String activityInstId, WfFilter filter) throws WfException;

	void withdrawActivityInstance(String sessionId, String destActivityInstId, String currentActivityInstId) throws WfCannotWithdrawException, WfException;

	List listWithdrawableActivityInstances(String sessionId, String activityInstId, WfFilter filter, boolean isHistory) throws WfException;

	void withdrawActivityInstance(String sessionId, String destActivityInstId, String currentActivityInstId, boolean isHistory)
			throws WfCannotWithdrawException, WfException;

	void retakeProxyWorkItem(String sessionId, String participantId, String proxyParticipantId) throws WfException;

	/**
	 * The deleteProcess flag is a boxed Boolean, so callers may pass null, unlike the boolean
	 * flags elsewhere.
	 */
	void retakeProxyWorkItem(String sessionId, String participantId, String proxyParticipantId, Boolean deleteProcess)
			throws WfException;

	Map getActivityMatchGroupPaticipants(String sessionId, String processInstId, String activityDefId, Map dataField, String assignmentType) throws WfException;

	void refresh(String sessionId, String callStack, String processInstId) throws WfException;

	/**
	 * Declares four specific exceptions besides WfException: invalid definition, invalid
	 * parameter, missing input, and the base type.
	 */
	String createAndStartProcessInstance(String sessionId, String procDefId, String procName, String busId, String procInstName, Map variables)
			throws WfInvalidProcessDefinitionException, WfInvalidParameterException, WfNoInputException, WfException;

	/**
	 * The boolean parameter is named b; the overload below filters through a WfFilter instead of a
	 * package id.
	 */
	List listCalendars(String sessionId, String packageId, boolean b) throws WfException;

	List listCalendars(String sessionId, WfFilter filter) throws WfException;

	WfCalendar getCalendar(String sessionId, String calendarId) throws WfException;

	/**
	 * Returns a String id; the boolean is named b and the trailing String is named string.
	 */
	String addCalendar(String sessionId, String calendarId, boolean b, String string) throws WfException;

	void updateCalendar(String sessionId, String calendarId, String calendarName, boolean b, String description) throws WfException;

	void deleteCalendar(String sessionId, String calendarId) throws WfException;

	/**
	 * The daily, weekly and annual list methods each take the parent calendar id.
	 */
	List listDailyCalendars(String sessionId, String calendarId) throws WfException;

	List listWeeklyCalendars(String sessionId, String calendarId) throws WfException;

	List listAnnualCalendars(String sessionId, String calendarId) throws WfException;

	void addDailyCalendar(String sessionId, String calendarId, String calendarName, String fromTime, String tillTime, String type)
			throws WfException;

	void updateDailyCalendar(String sessionId, String calendarId, String dailyCalendarId, String calendarName, String fromTime, String tillTime,
			String type) throws WfException;

	/**
	 * The delete methods for daily, weekly and annual calendars each take only a single id.
	 */
	void deleteDailyCalendar(String sessionId, String calendarId) throws WfException;

	void addWeeklyCalendar(String sessionId, String weekdays, String weekdayCalendarId) throws WfException;

	void updateWeeklyCalendar(String sessionId, String calendarId, String calendarName, String weekdays) throws WfException;

	void deleteWeeklyCalendar(String sessionId, String calendarId) throws WfException;

	void addAnnualCalendar(String sessionId, String fromdate, String todate, String annualCalendarId) throws WfException;

	void updateAnnualCalendar(String sessionId, String annualCalendarId, String calendarName, String fromdate, String todate) throws WfException;

	void deleteAnnualCalendar(String sessionId, String calendarId) throws WfException;

	/**
	 * The participant-calendar methods link a calendar id and name to a participant id; update and
	 * delete address the link by participantCalendarId.
	 */
	List listParticipantCalendars(String sessionId, String calendarId, String calendarName, String participantId) throws WfException;

	void addCalendarParticipant(String sessionId, String calendarId, String calendarName, String participantId) throws WfException;

	void updateParticipantCalendar(String sessionId, String participantCalendarId, String calendarId, String calendarName, String participantId)
			throws WfException;

	void deleteParticipantCalendar(String sessionId, String participantCalendarId) throws WfException;


	/**
	 * Returns the count as a String, not a number.
	 */
	String getSessionCount(String sessionId);

	void addSubflow(String sessionId, WfSubflow subflow) throws WfException;

	List listSubflows(String sessionId, String activityInstId, String processInstId) throws WfException;

	/**
	 * Declares WorkflowStoreException, not WfException, so callers catch a different checked type
	 * here.
	 */
	boolean executeSQL(String sessionId, String sql, boolean user) throws WorkflowStoreException;

	List listParentflows(String sessionId, String subflowId) throws WfException;

	void recoverProcessInstance(String sessionId, String processInstId) throws WfException;

	void setProcessDescription(String sessionId, String processInstId, String description) throws WfException;

	void setProcessExtendedField(String sessionId, String processInstId, String fieldName, String fieldValue) throws WfException;

	void setProcessExecutionLimit(String sessionId, String processInstId, String executionTime) throws WfException;

	void setActivityExecutionLimit(String sessionId, String activityInstId, String executionTime) throws WfException;

	void setWorkitemExecutionLimit(String sessionId, String workitemId, String executionTime) throws WfException;

	/**
	 * Both activity listing methods take a Map of data fields alongside the definition or instance
	 * ids.
	 */
	Set listFirstActivitys(String sessionId, String procDefId, Map dataFields) throws WfInvalidParameterException, WfException;

	Set listOutgoingActivitys(String sessionId, String processInstId, String procDefId, Map dataFields) throws WfInvalidParameterException,
			WfException;

	void setWorkitemExpirationTime(String sessionId, String workitemId, Date expirationTime) throws WfException;

	/**
	 * The Mh work-item batch methods take generic List<String> ids, unlike the raw Lists used
	 * elsewhere in this interface.
	 */
	void backupMhWorkItem(String sessionId, List<String> workitemIds) throws WfException;

	void deleteMhWorkItems(String sessionId, List<String> workitemIds) throws WfException;

	void updateMhWorkItem(String sessionId, MhWorkItem workitem) throws WfException;

	void saveMhWorkItem(String sessionId, MhWorkItem workitem) throws WfException;

	void reviveMhWorkItems(String sessionId, List<String> workitemIds) throws WfException;

	/**
	 * The first parameter is a userId, not a session id, unlike the sibling query methods below.
	 */
	Map queryTotalNumberByInstCode(String userId, String type, List participantIds, String startTime, String endTime, boolean withFinish)
			throws WfException;

	Map queryTotalNumberByParticipant(String sessionId, String type, List participantIds, String startTime, String endTime, boolean withFinish)
			throws WfException;

	List queryTaskDetailsByParticipant(String sessionId, String type, List participantIds, String startTime, String endTime,
			boolean withFinish) throws WfException;

	List queryTaskDetailsByInstCode(String sessionId, String type, String appInstName, String startTime, String endTime,
			boolean withFinish) throws WfException;

	/**
	 * Separates an invalid parameter from a missing work item through two distinct exceptions.
	 */
	MhWorkItem getMhWorkItem(String sessionId, String workitemId) throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException;

	void updateMhworkItemField(String sessionId, String workItemId, String attrName, String attrValue) throws WfException;

	/**
	 * Each String argument is a filter, and isHistory selects the history set.
	 */
	List listMhWorkItems(String sessionId, List ids, String procInstId, String procInstName, String participantId, String participantType,
			String procInstCode, String status, boolean isHistory) throws WfException;

	void changeActivityInstanceName(String sessionId, String activityInstId, String activityInstName) throws WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException;

	void setWorkitemDescription(String sessionId, String workitemId, String description) throws WfException;

	/**
	 * Returns a raw Map and declares no checked exception.
	 */
	Map getLockmap(String sessionId);

	WfProcessDefinition getProcessDefinitionFormDB(String sessionId, String procInstId) throws WfInvalidParameterException, WfException;

	void commitActivityWithoutNextSteps(String sessionId, String activityInstId, String resourceId) throws WfInvalidActivityInstaneException,
			WfException;

	void createActivityInstance(String sessionId, String processInstId, String activityDefId, String javax) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException;

	List listWithdrawableWorkItems(String sessionId, String activityInstId, WfFilter filter) throws WfException;

	void withdrawWorkItem(String sessionId, String workItemId) throws WfCannotWithdrawException, WfException;

	/**
	 * Needs no session id; the start time comes back as a Date.
	 */
	Date getStartTime(String processInstId) throws WfException;

	String getConfig(String name) throws WfException;

	/**
	 * Returns a boxed Boolean and declares no checked exception; besides the session id, it needs
	 * an access key.
	 */
	Boolean reInitConfig(String sessionId, String accessKey);

	void createActivityInstance(String sessionId, String processInstId, String activityDefId, String name, boolean date)
			throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException;

	void startActivityInstance(String sessionId, String activityInstId, String remark, String resourceId, String auth)
			throws WfInvalidActivityInstaneException, WfException;

	/**
	 * Needs no session id and declares no checked exception; it returns a raw Map.
	 */
	Map listIncomingTransitionAttributes(String processInstId, String toActivityInstId);

	/**
	 * The Mh process methods mirror the Mh work-item ones: batch operations use List<String> ids,
	 * and single ones take an MhProcess or an id.
	 */
	void backupMhProcess(String sessionId, List<String> processInstIds) throws WfException;

	void updateMhProcess(String sessionId, MhProcess process) throws WfException;

	void saveMhProcess(String sessionId, MhProcess process) throws WfException;

	void deleteMhProcesses(String sessionId, List<String> ids) throws WfException;

	MhProcess getMhProcess(String sessionId, String processInstId) throws WfException;

	void updateMhProcessField(String sessionId, String processInstId, String fieldName, String fieldValue) throws WfException;

	void reviveMhProcesses(String sessionId, List<String> ids) throws WfException;

	/**
	 * The proxy-info methods are keyed by proxyId instead of a session id. Add, delete and list
	 * declare no checked exception, while get and update declare WfException.
	 */
	String addProxyInfo(String proxyId, WfProxyInfo wfProxyInfo);

	void deleteProxyInfo(String proxyId, String proxyFields);

	List listProxyInfos(String proxyId, WfFilter filter);

	WfProxyInfo getProxyInfo(String proxyId, String id) throws WfException;

	void updateProxyInfo(String proxyId, WfProxyInfo wfproxyInfo) throws WfException;

	/**
	 * The annual, weekly and daily getters each look up a single calendar part by id.
	 */
	WfAnnualCalendar getAnnualCalendar(String sessionId, String id) throws WfException;

	WfWeeklyCalendar getWeeklyCalendar(String sessionId, String id) throws WfException;

	WfDailyCalendar getDailyCalendar(String sessionId, String id) throws WfException;

	void withdrawActivityInstance(String sessionId, String destActivityInstId, String curActivityInstId, boolean fixed, boolean isHistory)
			throws WfCannotWithdrawException, WfException;

}
