/*
 * Declares a JAX-WS service endpoint interface: each method is a remote operation on a workflow
 * server, covering process, activity and work item instances, application and tool definitions,
 * users, roles and resources, calendars, subflows, proxy records and MhWorkItem/MhProcess records.
 * Every operation except connect and getConfig takes a workflowSession string as its first
 * argument. connect takes a WfConnectInfo and returns a String, the same type as that session
 * argument. Map-shaped results and parameters are marshalled through ObjectMapAdapter or
 * PaticipantsMapAdapter. Failures are reported through the declared checked exceptions, which
 * JAX-WS turns into WSDL faults.
 */
package com.pelletia.workflow.api.client.webservice.cxf.service;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfCalendarParticipant;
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
import com.pelletia.workflow.api.client.webservice.cxf.adapter.ObjectMapAdapter;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.PaticipantsMapAdapter;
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
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService
public interface WsClient {
   /**
    * This is the only operation that declares WfConnectException, so a failed connection reaches
    * the client as that fault rather than as WfException.
    */
   @WebMethod
   public String connect(WfConnectInfo wfConnectInfo) throws WfConnectException;

   /**
    * There is no throws clause, so no WSDL fault is declared here. Any failure reaches the client
    * only as a generic SOAP fault.
    */
   @WebMethod
   public void disconnect(String workflowSession);

   /**
    * createProcessInstance, startProcess and createAndStartProcessInstance overlap. This one
    * declares WfInvalidProcessDefinitionException, startProcess declares WfNoInputException, and
    * the combined operation declares both plus WfInvalidParameterException.
    */
   @WebMethod
   public String createProcessInstance(String workflowSession, String processDefinitionId,
         String processInstanceName) throws WfInvalidProcessDefinitionException, WfException;

   /**
    * newAttributeValue is declared as Object, which JAXB binds as anyType. The runtime value must
    * therefore be a type the service's JAXB context can marshal, or the call fails before it
    * reaches the server.
    */
   @WebMethod
   public void assignProcessInstanceAttribute(String workflowSession, String processInstanceCode,
         String attributeName, Object newAttributeValue) throws WfInvalidParameterException, WfException;

   /**
    * startParameter is a plain String, while createAndStartProcessInstance additionally takes a
    * businessKey and a Context array.
    */
   @WebMethod
   public String startProcess(String workflowSession, String processDefinitionId, String processInstanceName,
         String startParameter) throws WfNoInputException, WfException;

   /**
    * WfInvalidParameterException and WfNoMoreProcessInstanceException let a caller tell a
    * malformed code from one that matches no instance, before falling back to the general
    * WfException.
    */
   @WebMethod
   public WfProcessInstance getProcessInstance(String workflowSession, String processInstanceCode)
         throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;

   /**
    * This operation has exactly the same parameters, result type and exceptions as
    * getProcessInstance and is a separate operation only by its method name.
    */
   @WebMethod
   public WfProcessInstance getWHProcessInstance(String workflowSession, String processInstanceCode)
         throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;

   /**
    * The result is Object and is bound as anyType, so the caller must check or cast the runtime
    * type. WfNoMoreAttributeException is declared separately from WfInvalidParameterException.
    */
   @WebMethod
   public Object getProcessInstanceAttributeValue(String workflowSession, String processInstanceCode,
         String attributeName) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

   @WebMethod
   public List<WfProcessInstance> listProcessInstances(String workflowSession, WfFilter wfFilter) throws WfException;

   /**
    * A method-level XmlJavaTypeAdapter applies to the return value. The Map<Object, Object> is
    * marshalled through ObjectMapAdapter rather than bound directly.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> listProcessInstanceAttributes(String workflowSession, String processInstanceCode,
         WfFilter wfFilter) throws WfException;

   /**
    * The two booleans are positional with no parameter names on the wire, so force and removeAll
    * must be passed in this order. The boolean result is the only success indicator this signature
    * offers.
    */
   @WebMethod
   public boolean removeProcessInstance(String workflowSession, String processInstanceCode, boolean force,
         boolean removeAll) throws WfException;

   @WebMethod
   public void abortProcessInstance(String workflowSession, String processInstanceCode) throws WfException;

   /**
    * plannedStartTime is a String here, whereas setWorkitemExpirationTime takes a java.util.Date.
    * No exception is declared.
    */
   @WebMethod
   public void setProcessStartTime(String workflowSession, String processInstanceCode,
         String processDefinitionId, boolean advanced, String plannedStartTime);

   /**
    * localDataField is a Context array passed alongside businessKey and startParameter. The throws
    * clause is the union of the exceptions from the separate create and start operations.
    */
   @WebMethod
   public String createAndStartProcessInstance(String workflowSession, String processDefinitionId,
         String processInstanceName, String businessKey, String startParameter, Context[] localDataField)
         throws WfInvalidProcessDefinitionException, WfInvalidParameterException, WfNoInputException, WfException;

   /**
    * Both participant-matching operations take the same five inputs. This one returns a flat User
    * list, and getActivityMatchGroupPaticipants returns the users grouped under map keys.
    */
   @WebMethod
   public List<User> getActivityMatchPaticipants(String workflowSession, String procDefinitionName,
         String actDefinitionName, Context[] localDataField, String procInstanceCode) throws WfException;

   /**
    * The Map<Object, List<User>> result goes through PaticipantsMapAdapter instead of
    * ObjectMapAdapter because its values are user lists rather than arbitrary objects.
    */
   @WebMethod
   @XmlJavaTypeAdapter(PaticipantsMapAdapter.class)
   public Map<Object, List<User>> getActivityMatchGroupPaticipants(String workflowSession, String procDefinitionName,
         String actDefinitionName, Context[] localDataField, String procInstanceCode) throws WfException;

   /**
    * This is the only operation declaring ToolAgentGeneralException. Its int result is returned as
    * a primitive, so it is never null on the client.
    */
   @WebMethod
   public int invokeApplication(String workflowSession, String applicationInstCode) throws ToolAgentGeneralException,
         WfException;

   @WebMethod
   public void changeProcessInstanceState(String workflowSession, String processInstanceCode, String newStateCode)
         throws WfTransitionNotAllowedException, WfException;

   @WebMethod
   public void resetProcessInstCode(String workflowSession, String oldCode, String newCode) throws WfException;

   @WebMethod
   public void terminateProcessInstance(String workflowSession, String processInstanceCode) throws WfException;

   @WebMethod
   public WfActivityInstance getActivityInstance(String workflowSession, String activityInstanceCode)
         throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException;

   @WebMethod
   public List<WfActivityInstance> listActivityInstances(String workflowSession, WfFilter wfFilter) throws WfException;

   @WebMethod
   public void assignActivityInstanceAttribute(String workflowSession, String activityInstanceCode,
         String attributeName, Object newAttributeValue) throws WfInvalidParameterException, WfException;

   @WebMethod
   public Object getActivityInstanceAttributeValue(String workflowSession, String activityInstanceCode,
         String attributeName) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

   /**
    * Activity state changes declare WfTransitionNotAllowedException, like the equivalent process
    * instance and work item operations.
    */
   @WebMethod
   public void changeActivityInstanceState(String workflowSession, String activityInstanceCode, String newStateCode)
         throws WfTransitionNotAllowedException, WfException;

   /**
    * The result is a raw List with no element type. JAXB therefore binds each element as anyType,
    * and callers must cast the elements themselves.
    */
   @WebMethod
   public List putbackActivityInstance(String workflowSession, String activityInstanceCode) throws WfException;

   /**
    * This operation takes a processInstanceCode rather than an activity instance code. The handled
    * and input flags are positional booleans.
    */
   @WebMethod
   public void withdrawActivityInstance(String workflowSession, String processInstanceCode,
         String userId, boolean handled, boolean input) throws WfCannotWithdrawException, WfException;

   /**
    * have_workitem_only is the fourth, positional argument after the filter.
    */
   @WebMethod
   public List<WfActivityInstance> listWithdrawableActivityInstances(String workflowSession, String userId,
         WfFilter wfFilter, boolean have_workitem_only) throws WfException;

   /**
    * loginId and dynamicPerformer are both plain Strings passed positionally.
    * WfCannotJumpException is declared in addition to WfException.
    */
   @WebMethod
   public void commitActivityInstance(String workflowSession, String processInstanceCode, String loginId,
         String dynamicPerformer) throws WfCannotJumpException, WfException;

   @WebMethod
   public void commitActivityWithoutNextSteps(String workflowSession, String activityInstCode, String targetActivityId)
         throws WfException;

   /**
    * targetActivityCode names the activity to return to. The result is a list of work items,
    * unlike listBackableActivities, which returns activity instances.
    */
   @WebMethod
   public List<WfWorkItem> backActivityInstance(String workflowSession, String processInstanceCode,
         String targetActivityCode, boolean reexecute) throws WfException;

   /**
    * This takes an activity instance code, whereas backActivityInstance takes a process instance
    * code. A caller must pass different identifiers to the two.
    */
   @WebMethod
   public List<WfActivityInstance> listBackableActivities(String workflowSession, String activityInstanceCode)
         throws WfException;

   @WebMethod
   public void abortActivityInstance(String workflowSession, String processInstanceCode, boolean fail)
         throws WfTransitionNotAllowedException, WfException;

   /**
    * beginTransaction, commitTransaction and rollBackTransaction take only the session string, so
    * whatever they act on is identified by that session alone. None of the three declares an
    * exception.
    */
   @WebMethod
   public void beginTransaction(String workflowSession);

   @WebMethod
   public void commitTransaction(String workflowSession);

   @WebMethod
   public void rollBackTransaction(String workflowSession);

   @WebMethod
   public void refresh(String workflowSession, String className, String workflowInstCode) throws WfException;

   @WebMethod
   public WfDataField getWfDataField(String workflowSession, String processInstanceCode, String dataFieldName)
         throws WfNoMoreDataFieldException, WfException;

   /**
    * startTime and the result are both long, while days is a String. Compare calculateEndTime1,
    * which takes workingTime and dateTimeUnit strings and declares no exception.
    */
   @WebMethod
   public long calculateEndTime(String workflowSession, long startTime, String days) throws WfException;

   /**
    * The attribute map goes through ObjectMapAdapter, like the process instance and work item
    * attribute listings.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> listActivityInstanceAttributes(String workflowSession, String activityInstanceCode,
         WfFilter wfFilter) throws WfException;

   @WebMethod
   public void reviveProcess(String workflowSession, String processInstanceCode) throws WfException;

   /**
    * fromTransitionVersionName and toTransitionVersionName are positional Strings, and the answer
    * is a primitive boolean.
    */
   @WebMethod
   public boolean isTran(String workflowSession, String defPackageId, String fromTransitionVersionName,
         String toTransitionVersionName) throws WfException;

   @WebMethod
   public void resetWorkItem(String workflowSession, String workItemCode) throws WfException;

   @WebMethod
   public List<WfWorkItem> listWorkItems(String workflowSession, WfFilter wfFilter) throws WfException;

   /**
    * As with the other attribute setters, the Object value is bound as anyType and must be
    * marshallable by the service's JAXB context.
    */
   @WebMethod
   public void assignWorkItemAttribute(String workflowSession, String workItemCode, String attributeName,
         Object newAttributeValue) throws WfInvalidParameterException, WfException;

   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> listWorkItemAttributes(String workflowSession, String workItemCode, WfFilter wfFilter)
         throws WfException;

   @WebMethod
   public Object getWorkItemAttributeValue(String workflowSession, String workItemCode, String attributeName)
         throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

   @WebMethod
   public WfWorkItem getWorkItem(String workflowSession, String workItemCode) throws WfInvalidParameterException,
         WfNoMoreWorkItemException, WfException;

   /**
    * Two user identifiers are passed in order, userId and then assignedUserId, followed by the
    * automatic flag.
    */
   @WebMethod
   public void reassignWorkItem(String workflowSession, String workItemCode, String userId, String assignedUserId,
         boolean automatic) throws WfException;

   @WebMethod
   public void changeWorkItemState(String workflowSession, String workItemCode, String newStateCode)
         throws WfTransitionNotAllowedException, WfException;

   /**
    * Completion returns a list of work items. WfApplicationInstancesUncompletedException is
    * declared alongside WfTransitionNotAllowedException.
    */
   @WebMethod
   public List<WfWorkItem> completeWorkItem(String workflowSession, String workItemCode, String conclusion)
         throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException, WfException;

   /**
    * There is no throws clause, so a failure here has no declared fault.
    */
   @WebMethod
   public void deleteWorkItem(String workflowSession, String workItemCode, boolean active);

   @WebMethod
   public void retakeProxyWorkItem(String workflowSession, String workItemCode, String userId, boolean proxy)
         throws WfException;

   @WebMethod
   public void acceptWorkItem(String workflowSession, String workItemCode, String userId)
         throws WfInvalidAuthenticationException, WfException;

   /**
    * addWorkItem1 and addWorkItem share the same leading arguments, and only addWorkItem takes a
    * userid. Neither declares an exception.
    */
   @WebMethod
   public List<WfWorkItem> addWorkItem1(String workflowSession, String workflowInstCode, String ActInstId);

   @WebMethod
   public List<WfWorkItem> addWorkItem(String workflowSession, String workflowInstCode, String ActInstId, String userid);

   /**
    * The session string is the only input, so the returned ParseResultSet depends solely on that
    * session.
    */
   @WebMethod
   public ParseResultSet getCurrentParseResultSet(String workflowSession);

   /**
    * calculateWorkingTime1 takes the same two long bounds plus a calendarId, and both return a
    * WorkingTimeSpan.
    */
   @WebMethod
   public WorkingTimeSpan calculateWorkingTime(String workflowSession, long startTime, long endTime)
         throws WfException;

   /**
    * onlyUncompleted is a positional boolean that follows the activity instance id.
    */
   @WebMethod
   public List<WfApplicationInstance> listApplicationInstances(String workflowSession, String actInstId,
         boolean onlyUncompleted) throws WfException;

   @WebMethod
   public WfApplicationInstance getApplicationInstance(String workflowSession, String appInstId)
         throws WfNoMoreApplicationInsatnceException, WfException;

   @WebMethod
   public void startApplicationInstance(String workflowSession, String appInstId) throws WfException;

   @WebMethod
   public void completeApplicationInstance(String workflowSession, String appInstId) throws WfException;

   /**
    * Application definitions are looked up by defPackageId plus a version name.
    * listApplicationDefinitions returns a Set of them for a package.
    */
   @WebMethod
   public WfApplicationDefinition getApplicationDefinition(String workflowSession, String defPackageId,
         String applicationVersionName) throws WfException;

   /**
    * A Set result is marshalled as a repeated element. The client sees the elements in whatever
    * order the server-side set iterates them.
    */
   @WebMethod
   public Set<WfApplicationDefinition> listApplicationDefinitions(String workflowSession, String defPackageId)
         throws WfException;

   /**
    * Tool definitions are keyed by three strings: the package id, the application version id and
    * the tool id.
    */
   @WebMethod
   public WfToolDefinition getToolDefinition(String workflowSession, String defPackageId, String applicationVersionId,
         String toolId) throws WfException;

   @WebMethod
   public Set<WfToolDefinition> listToolDefinitions(String workflowSession, String defPackageId,
         String applicationVersionId) throws WfException;

   @WebMethod
   public void unlockProcess(String workflowSession, String processInstanceCode) throws WfException;

   /**
    * checked is a positional boolean. listProcessDefinitions1 instead takes a packageId, a
    * versionId and a checkLimit flag.
    */
   @WebMethod
   public List<WfProcessDefinition> listProcessDefinitions(String workflowSession, WfFilter wfFilter, boolean checked)
         throws WfException;

   @WebMethod
   public WfProcessDefinition getProcessDefinition(String workflowSession, String defPackageId) throws WfException;

   @WebMethod
   public List<WfProcessDefinition> listBeginerProcessDefinitions(String workflowSession, String userId)
         throws WfException;

   @WebMethod
   public List<WfProcessDefinition> listProcessesDefInHistory(String workflowSession, String pkgId, String procDefId)
         throws WfException;

   @WebMethod
   public List<WfProcessDefinition> listProcessesDefInRunning(String workflowSession, String pkgId, String procDefId)
         throws WfException;

   /**
    * This declares WfInvalidParameterException in addition to WfException, unlike the other
    * process definition getters.
    */
   @WebMethod
   public WfProcessDefinition getLatestProcessDefinition(String workflowSession, String versionId)
         throws WfInvalidParameterException, WfException;

   @WebMethod
   public List<WfProcessDefinition> listProcessDefinitions1(String workflowSession, String packageId, String versionId,
         boolean checkLimit) throws WfException;

   @WebMethod
   public WfActivityDefinition getActivityDefinition(String workflowSession, String packageId,
         String activityVersionId) throws WfException;

   /**
    * full is a positional boolean. The result is a Set of activity definitions, not transition
    * definitions.
    */
   @WebMethod
   public Set<WfActivityDefinition> listOutgoingTransitions(String workflowSession, String activityVersionId,
         boolean full) throws WfInvalidParameterException, WfException;

   /**
    * getTransitionDefinition1, getBlockActivityTransitionDefinition and getTransitionDefinition
    * each return one WfTransitionDefinition. They differ only in whether it is located by two
    * activity ids, a block and an activity id, or a transition id.
    */
   @WebMethod
   public WfTransitionDefinition getTransitionDefinition1(String workflowSession, String packageId,
         String activityFromInternalId, String toActivityInternalId) throws WfException;

   @WebMethod
   public WfTransitionDefinition getBlockActivityTransitionDefinition(String workflowSession, String packageId,
         String blockActivityId, String activityId) throws WfException;

   @WebMethod
   public WfTransitionDefinition getTransitionDefinition(String workflowSession, String packageId, String transitionId)
         throws WfException;

   /**
    * getUser2 adds a WfActivityInstance argument. The User[] variants getUsers through getUsers6
    * differ only in which of roleId, resourceId and an activity instance they take.
    */
   @WebMethod
   public User getUser(String workflowSession, String userId) throws WfException;

   @WebMethod
   public User getUser2(String workflowSession, String userId, WfActivityInstance activity) throws WfException;

   /**
    * Array results are marshalled as repeated elements. Because JAX-WS matches operations by
    * method name, each variant needs its own distinct name.
    */
   @WebMethod
   public User[] getUsers(String workflowSession, String roleId, String resourceId) throws WfException;

   @WebMethod
   public User[] getUsers2(String workflowSession) throws WfException;

   @WebMethod
   public User[] getUsers3(String workflowSession, String resourceId) throws WfException;

   @WebMethod
   public User[] getUsers4(String workflowSession, WfActivityInstance activityInstance) throws WfException;

   @WebMethod
   public User[] getUsers5(String workflowSession, String roleId, String resourceId, WfActivityInstance activity)
         throws WfException;

   @WebMethod
   public User[] getUsers6(String workflowSession, String resourceId, WfActivityInstance activity) throws WfException;

   @WebMethod
   public Role[] getRoles(String workflowSession) throws WfException;

   @WebMethod
   public Resource getResource(String workflowSession, String resourceId) throws WfException;

   @WebMethod
   public Resource[] getResources(String workflowSession) throws WfException;

   /**
    * userId and roleId are passed in that order.
    */
   @WebMethod
   public Resource[] getResources2(String workflowSession, String userId, String roleId) throws WfException;

   /**
    * Extended worker attributes come back as a Map marshalled through ObjectMapAdapter.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> getWorkerExtAttrs(String workflowSession) throws WfException;

   /**
    * The list elements are typed Object and are bound as anyType on the wire.
    */
   @WebMethod
   public List<Object> getResourceMethodList(String workflowSession) throws WfException;

   /**
    * The three identifiers are passed positionally in the order userId, roleId, resourceId.
    */
   @WebMethod
   public boolean validateResource(String workflowSession, String userId, String roleId, String resourceId)
         throws WfException;

   /**
    * type is a String and isDefault a positional boolean. getCalendar looks up a single calendar
    * by name.
    */
   @WebMethod
   public List<WfCalendar> listCalendars(String workflowSession, String type, boolean isDefault) throws WfException;

   @WebMethod
   public WfCalendar getCalendar(String workflowSession, String name) throws WfException;

   /**
    * addCalendar returns a String, while updateCalendar returns nothing.
    */
   @WebMethod
   public String addCalendar(String workflowSession, WfCalendar wfCalendar) throws WfException;

   @WebMethod
   public void updateCalendar(String workflowSession, WfCalendar wfCalendar) throws WfException;

   @WebMethod
   public void deleteCalendar(String workflowSession, String id) throws WfException;

   @WebMethod
   public List<WfDailyCalendar> listDailyCalendars(String workflowSession, String id) throws WfException;

   @WebMethod
   public List<WfWeeklyCalendar> listWeeklyCalendars(String workflowSession, String id) throws WfException;

   @WebMethod
   public List<WfAnnualCalendar> listAnnualCalendars(String workflowSession, String id) throws WfException;

   /**
    * Dates and times are passed as Strings, so their format is not fixed by this signature and
    * must match whatever the server parses.
    */
   @WebMethod
   public void addDailyCalendar(String workflowSession, String calendarId, String startDate, String endDate,
         String startTime, String endTime) throws WfException;

   /**
    * The update takes both the owning calendarId and the dailyCalendarId, followed by the same
    * four strings as addDailyCalendar.
    */
   @WebMethod
   public void updateDailyCalendar(String workflowSession, String calendarId, String dailyCalendarId,
         String startDate, String endDate, String startTime, String endTime) throws WfException;

   @WebMethod
   public void deleteDailyCalendar(String workflowSession, String dailyCalendarId) throws WfException;

   /**
    * The weekly entry is described by a single days String. Updates also take the
    * weeklyCalendarId.
    */
   @WebMethod
   public void addWeeklyCalendar(String workflowSession, String calendarId, String days) throws WfException;

   @WebMethod
   public void updateWeeklyCalendar(String workflowSession, String calendarId, String weeklyCalendarId, String days)
         throws WfException;

   @WebMethod
   public void deleteWeeklyCalendar(String workflowSession, String weeklyCalendarId) throws WfException;

   /**
    * Annual entries take two date Strings, date1 and date2, with no format fixed by the signature.
    */
   @WebMethod
   public void addAnnualCalendar(String workflowSession, String calendarId, String date1, String date2)
         throws WfException;

   @WebMethod
   public void updateAnnualCalendar(String workflowSession, String calendarId, String annualCalendarId, String date1,
         String date2) throws WfException;

   @WebMethod
   public void deleteAnnualCalendar(String workflowSession, String annualCalendarId) throws WfException;

   /**
    * Participant calendar operations share participantId and dailyCalendarId. The list and update
    * forms also take a type string, and deletion takes only participantId.
    */
   @WebMethod
   public List<WfCalendarParticipant> listParticipantCalendars(String workflowSession, String participantId,
         String dailyCalendarId, String type) throws WfException;

   @WebMethod
   public void addCalendarParticipant(String workflowSession, String calendarId, String participantId,
         String dailyCalendarId) throws WfException;

   @WebMethod
   public void updateParticipantCalendar(String workflowSession, String calendarId, String participantId,
         String dailyCalendarId, String type) throws WfException;

   @WebMethod
   public void deleteParticipantCalendar(String workflowSession, String participantId) throws WfException;

   @WebMethod
   public void addSubflow(String workflowSession, WfSubflow wfSubflow) throws WfException;

   /**
    * listSubflows takes a workflowVersionId in addition to defPackageId, while listParentflows
    * takes the package id only.
    */
   @WebMethod
   public List<WfSubflow> listSubflows(String workflowSession, String defPackageId, String workflowVersionId)
         throws WfException;

   @WebMethod
   public List<WfSubflow> listParentflows(String workflowSession, String defPackageId) throws WfException;

   @WebMethod
   public void recoverProcessInstance(String workflowSession, String processInstanceCode) throws WfException;

   /**
    * The lock map is returned through ObjectMapAdapter like the other Map results.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> getLockmap(String workflowSession) throws WfException;

   /**
    * Neither listWithdrawableWorkItems nor withdrawWorkItem declares an exception.
    */
   @WebMethod
   public List<WfWorkItem> listWithdrawableWorkItems(String workflowSession, String userId, WfFilter wfFilter);

   @WebMethod
   public void withdrawWorkItem(String workflowSession, String workitemCode);

   /**
    * java.util.Date is bound by JAXB as xs:dateTime.
    */
   @WebMethod
   public Date getStartTime(String workflowSession);

   /**
    * Apart from connect, this is the only operation without a workflowSession argument. Its single
    * String is named addservers.
    */
   @WebMethod
   public String getConfig(String addservers) throws WfException;

   /**
    * The result is a boxed Boolean, unlike the primitive boolean results elsewhere, so the
    * declared type permits null.
    */
   @WebMethod
   public Boolean reInitConfig(String workflowSession, String appLicationId);

   /**
    * Incoming transition attributes for an activity instance come back as a Map through
    * ObjectMapAdapter.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> listIncomingTransitionAttributes(String workflowSession, String activityInstanceCode)
         throws WfException;

   @WebMethod
   public WfProcessDefinition getProcessDefinitionFormDB(String workflowSession, String defPackageId)
         throws WfException;

   /**
    * addProxyInfo returns a String. deleteProxyInfo takes a String parameter named proxyInfo,
    * while getProxyInfo takes a proxyInfoCode.
    */
   @WebMethod
   public String addProxyInfo(String workflowSession, WfProxyInfo proxyInfo);

   @WebMethod
   public void deleteProxyInfo(String workflowSession, String proxyInfo);

   @WebMethod
   public List<WfProxyInfo> listProxyInfos(String workflowSession, WfFilter filter);

   @WebMethod
   public WfProxyInfo getProxyInfo(String workflowSession, String proxyInfoCode) throws WfException;

   @WebMethod
   public void updateProxyInfo(String workflowSession, WfProxyInfo proxyInfo) throws WfException;

   /**
    * isSubflow is a positional boolean. Two distinct exceptions cover invalid activity definitions
    * and invalid activity instances.
    */
   @WebMethod
   public void createActivityInstance(String workflowSession, String processInstanceCode,
		   String activityDefinitionCode, String activityInstName, boolean isSubflow)
		throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException;

   /**
    * The result is a String rather than a numeric type.
    */
   @WebMethod
   public String getSessionCount(String workflowSession);

   /**
    * Three string codes are passed in order: activityInstanceCode, processInstanceCode, then
    * activityInstCode.
    */
   @WebMethod
   public void commitActivityInstanceToComplete(String workflowSession, String activityInstanceCode,
      String processInstanceCode, String activityInstCode)
      throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException;

   /**
    * This declares WorkflowStoreException instead of WfException, and returnRecords is a
    * positional boolean.
    */
   @WebMethod
   public boolean executeSQL(String workflowSession, String sql, boolean returnRecords) throws WorkflowStoreException;

   /**
    * The setters from here through setWorkitemExecutionLimit take their values as plain Strings,
    * so any structure in the value is not expressed in the signature.
    */
   @WebMethod
   public void setProcessDescription(String workflowSession, String processInstId, String description)
         throws WfException;// 设置流程实例描述

   @WebMethod
   public void setProcessExtendedField(String workflowSession, String processInstId, String fieldName,
         String fieldValue)
         throws WfException;// 设置流程实例扩展属性

   @WebMethod
   public void setProcessExecutionLimit(String workflowSession, String processInstId, String executionLimit)
         throws WfException;// 设置流程实例最长运行时间

   /**
    * The same String limit parameter is used for process, activity and work item instances. Only
    * the id it is applied to differs.
    */
   @WebMethod
   public void setActivityExecutionLimit(String workflowSession, String activityInstId, String executionLimit)
         throws WfException;// 设置活动实例最长运行时间

   @WebMethod
   public void setWorkitemExecutionLimit(String workflowSession, String workitemInstId, String executionLimit)
         throws WfException;// 设置任务实例最长运行时间


   /**
    * Unlike calculateEndTime, this declares no exception, so a failure has no declared fault.
    */
   @WebMethod
   public long calculateEndTime1(String workflowSession, long startTime, String workingTime, String dateTimeUnit);// 根据起始时间及工作时间计算截止时间

   /**
    * This is the only working-time calculation that names a calendarId. calculateWorkingTime takes
    * just the two bounds.
    */
   @WebMethod
   public WorkingTimeSpan calculateWorkingTime1(String workflowSession, long startTime, long endTime, String calendarId)
         throws WfException;


   /**
    * Here the adapter annotation sits on the criteria parameter rather than on the method, so
    * ObjectMapAdapter marshals the request map instead of the result.
    */
   @WebMethod
   public Set<WfActivityDefinition> listFirstActivitys(String workflowSession, String procPkgId,
         @XmlJavaTypeAdapter(ObjectMapAdapter.class)Map<Object, Object> criteria)
         throws WfInvalidParameterException, WfException;//获取流程定义的所有第一个工作

   /**
    * actVerId selects the activity whose neighbours are listed. criteria is marshalled through
    * ObjectMapAdapter as in listFirstActivitys.
    */
   @WebMethod
   public Set<WfActivityDefinition> listOutgoingActivitys(String workflowSession, String procPkgId,
         String actVerId, @XmlJavaTypeAdapter(ObjectMapAdapter.class)Map<Object, Object> criteria)
         throws WfInvalidParameterException, WfException;//根据工作定义获取流程图中(即节同活动定义有关的)的前面或后面的活动定义


   /**
    * expirationTime is a java.util.Date bound as xs:dateTime, whereas other time inputs in this
    * interface are Strings or longs.
    */
   @WebMethod
   public void setWorkitemExpirationTime(String workflowSession, String workItemCode, java.util.Date expirationTime)
         throws WfException;


   /**
    * The bulk MhWorkItem operations take a List of work item codes, while update and save take a
    * whole MhWorkItem.
    */
   @WebMethod
   public void backupMhWorkItem(String workflowSession, List<String> workItemCodes)throws WfException;
   @WebMethod
   public void deleteMhWorkItems(String workflowSession, List<String> workItemCodes)throws WfException;
   @WebMethod
   public void updateMhWorkItem(String workflowSession, MhWorkItem mhWorkItem)throws WfException;
   @WebMethod
   public void saveMhWorkItem(String workflowSession, MhWorkItem mhWorkItem)throws WfException;
   @WebMethod
   public void reviveMhWorkItems(String workflowSession, List<String> workItemCodes)throws WfException;
   /**
    * The list parameter is a raw List whose elements are bound as anyType. The Map result goes
    * through ObjectMapAdapter.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> queryTotalNumberByInstCode(String workflowSession, String sql, List list, String groupWhere, String criteria, boolean calAll)throws WfException;
   /**
    * This has the same parameter list as queryTotalNumberByInstCode, and its map result is
    * likewise adapted.
    */
   @WebMethod
   @XmlJavaTypeAdapter(ObjectMapAdapter.class)
   public Map<Object, Object> queryTotalNumberByParticipant(String workflowSession, String sql, List list, String groupWhere, String criteria, boolean calAll) throws WfException;
   /**
    * Here criteria precedes order and there is no groupWhere. queryTaskDetailsByInstCode instead
    * has no list, and places groupWhere after order.
    */
   @WebMethod
   public List<MhWorkItem> queryTaskDetailsByParticipant(String workflowSession, String sql, List list, String criteria, String order, boolean calAll)throws WfException;
   @WebMethod
   public List<MhWorkItem> queryTaskDetailsByInstCode(String workflowSession, String sql, String criteria, String order, String groupWhere, boolean calAll)throws WfException;
   /**
    * This declares the same three exceptions as getWorkItem.
    */
   @WebMethod
   public MhWorkItem getMhWorkItem(String workflowSession, String workItemCode)throws WfInvalidParameterException, WfNoMoreWorkItemException,WfException;
   /**
    * Field name and value are both Strings. The operation name uses lowercase "work", unlike
    * updateMhProcessField, and operation names are matched exactly.
    */
   @WebMethod
   public void updateMhworkItemField(String workflowSession, String workItemCode,String fieldName,String fieldValue)throws WfException;
   /**
    * Filter values are passed as six positional Strings, followed by the onlyTaskNames boolean.
    */
   @WebMethod
   public List<MhWorkItem> listMhWorkItems(String workflowSession, List list, String orderBy, String income, String approved, String processInstName,String activityName, String DueDate, boolean onlyTaskNames) throws WfException;


   /**
    * This declares the same exceptions as getActivityInstance.
    */
   @WebMethod
   public void changeActivityInstanceName(String workflowSession, String activityInstanceCode, String newName)throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException;

   @WebMethod
   public void setWorkitemDescription(String workflowSession, String workItemCode,String description)throws WfException;
   /**
    * The activity is identified by process instance code and activity definition id, followed by a
    * name and a userId.
    */
   @WebMethod
   public void startActivityInstance(String workflowSession, String processInstCode, String activityDefId, String activityName,String userId)
           throws WfInvalidActivityInstaneException,WfException;
   /**
    * The MhProcess operations mirror the MhWorkItem set: bulk code lists for backup, delete and
    * revive; a whole record for update and save; and a single code for get and field update.
    */
   @WebMethod
   public void backupMhProcess(String workflowSession, List<String> processInstanceCodes)
           throws WfException;
   @WebMethod
   public void updateMhProcess(String workflowSession, MhProcess mhProcess)
           throws WfException;
   @WebMethod
   public void saveMhProcess(String workflowSession, MhProcess mhProcess)
           throws WfException;
   @WebMethod
   public void deleteMhProcesses(String workflowSession, List<String> processInstanceCodes)
           throws WfException;
   @WebMethod
   public MhProcess getMhProcess(String workflowSession, String processInstanceCode)
           throws WfException;
   @WebMethod
   public void updateMhProcessField(String workflowSession, String processInstanceCode,String fieldName,String fieldValue)
           throws WfException;
   @WebMethod
   public void reviveMhProcesses(String workflowSession, List<String> processInstanceCodes)
           throws WfException;

   /**
    * These getters fetch one annual, weekly or daily calendar entry by its own id, complementing
    * the list operations that take a calendar id.
    */
   @WebMethod
   public WfAnnualCalendar getAnnualCalendar(String workflowSession, String annualCalendarId) throws WfException;
   @WebMethod
   public WfWeeklyCalendar getWeeklyCalendar(String workflowSession, String weeklyCalendarId) throws WfException;
   @WebMethod
   public WfDailyCalendar getDailyCalendar(String workflowSession, String dailyCalendarId) throws WfException;

}
