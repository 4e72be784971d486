package com.pelletia.workflow.api;

import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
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
import com.pelletia.workflow.api.resources.ResourceProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作流客户端接口
 */
public interface WfClient
{

	/**
	 * 连接到工作流引擎
	 *
	 * @param connectInfo
	 * @throws WfConnectException
	 */
	public void connect(WfConnectInfo connectInfo) throws WfConnectException;

	/**
	 * 断开与工作流引擎的连接
	 */
	public void disconnect();

	/**
	 * 列出用户下可启动的工作流程的定义
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listProcessDefinitions(WfFilter wfFilter) throws WfException;
	
	/**
	 * 列出用户下可启动的工作流程的定义
	 * @param wfFilter
	 * @param init
	 * @return
	 * @throws WfException
	 */
	public List listProcessDefinitions(WfFilter wfFilter, boolean init) throws WfException;

	/**
	 * 创建一个流程实例
	 *
	 * @param processDefId
	 * @param processInstName
	 * @return 被创建的流程实例ID
	 * @throws WfInvalidProcessDefinitionException
	 * @throws WfException
	 */
	public String createProcessInstance(String processDefId, String processInstName) throws WfInvalidProcessDefinitionException, WfException;

	/**
	 * 根据工作流程的定义启动一个工作流程
	 *
	 * @param startPerformer
	 * @param processInstanceId 由createProcessInstance创建的流程实例ID
	 * @return 流程实例ID
	 * @throws WfNoInputException
	 * @throws WfException
	 */
	public String startProcess(String startPerformer, String processInstanceId) throws WfNoInputException, WfException;

	/**
	 * 创建一个活动实例
	 *
	 * @param processInstanceId
	 * @param activityDefId
	 * @param activityInstName
	 * @throws WfInvalidActivityDefinitionException
	 * @throws WfInvalidActivityInstaneException
	 * @throws WfException
	 */
	public void createActivityInstance(String processInstanceId, String activityDefId, String activityInstName)
			throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException,
			WfException;

	/**
	 * 根据工作流程的定义启动一个工作流程
	 *
	 * @param startPerformer
	 * @param processInstanceId 由createProcessInstance创建的流程实例ID
	 * @param activityDefId 开始的活动
	 * @return 流程实例ID
	 * @throws WfNoInputException
	 * @throws WfException
	 */
	public String startProcess(String startPerformer, String processInstanceId, String activityDefId) throws WfNoInputException, WfException;

	/**
	 * 终止一个流程实例
	 *
	 * @param processInstanceId
	 * @throws WfException
	 */
	public void terminateProcessInstance(String processInstanceId) throws WfException;

	/**
	 * 修改流程实例状态
	 *
	 * @param processInstanceId
	 * @param newState
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void changeProcessInstanceState(String processInstanceId, String newState)
			throws WfTransitionNotAllowedException, WfException;

	/**
	 * 列出指定流程实例下的属性列表
	 *
	 * @param processInstanceId
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public Map listProcessInstanceAttributes(String processInstanceId, WfFilter wfFilter) throws WfException;

	/**
	 * 获取指定流程实例下的某一属性
	 *
	 * @param processInstanceId
	 * @param attributeKey
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreAttributeException
	 * @throws WfException
	 */
	public Object getProcessInstanceAttributeValue(String processInstanceId, String attributeKey)
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

	/**
	 * 为指定流程实例赋属性值
	 *
	 * @param processInstanceId
	 * @param attributeKey
	 * @param value
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public void assignProcessInstanceAttribute(String processInstanceId, String attributeKey, Object value)
			throws WfInvalidParameterException, WfException;

	/**
	 * 修改活动实例状态
	 *
	 * @param activityInstId
	 * @param newState
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void changeActivityInstanceState(String activityInstId, String newState)
			throws WfTransitionNotAllowedException, WfException;

	/**
	 * 列出指定活动实例下的属性列表
	 *
	 * @param activityInstanceId
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public Map listActivityInstanceAttributes(String activityInstanceId, WfFilter wfFilter) throws WfException;

	/**
	 * 获取指定活动实例下的某一属性
	 *
	 * @param activityInstanceId
	 * @param attributeKey
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreAttributeException
	 * @throws WfException
	 */
	public Object getActivityInstanceAttributeValue(String activityInstanceId, String attributeKey)
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

	/**
	 * 为指定活动实例赋属性值
	 *
	 * @param activityInstanceId
	 * @param attributeKey
	 * @param value
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public void assignActivityInstanceAttribute(String activityInstanceId, String attributeKey, Object value)
			throws WfInvalidParameterException, WfException;

	/**
	 * 列出流程实例
	 *
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listProcessInstances(WfFilter wfFilter) throws WfException;

	/**
	 * 根据流程实例ID查询某一指定流程实例
	 *
	 * @param processInstanceId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreProcessInstanceException
	 * @throws WfException
	 */
	public WfProcessInstance getProcessInstance(String processInstanceId)
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;
	
	/**
	 * Takes the same argument and declares the same exceptions as getProcessInstance, so callers
	 * can switch between the two without changing their exception handling. The two are separate
	 * methods, so their results need not come from the same source.
	 */
	public WfProcessInstance getWHProcessInstance(String processInstanceId)
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;


	/**
	 * 列出活动实例
	 *
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listActivityInstances(WfFilter wfFilter) throws WfException;

	/**
	 * 根据活动实例ID查询某一指定活动实例
	 *
	 * @param activityInstId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreActivityInstanceException
	 * @throws WfException
	 */
	public WfActivityInstance getActivityInstance(String activityInstId)
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException;

	/**
	 * 列出任务
	 *
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listWorkItems(WfFilter wfFilter) throws WfException;

	/**
	 * 根据任务ID查询某一指定任务
	 *
	 * @param workItemId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreWorkItemException
	 * @throws WfException
	 */
	public WfWorkItem getWorkItem(String workItemId)
			throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException;
	/**
	 * 任务实例完成
	 *
	 * @param processInstanceId
	 * @param workItemId
	 * @throws WfTransitionNotAllowedException
	 * @throws WfApplicationInstancesUncompletedException
	 * @throws WfException
	 */
	public List completeWorkItem(String processInstanceId, String workItemId) throws WfTransitionNotAllowedException,
			WfApplicationInstancesUncompletedException, WfException;

	/**
	 * 修改任务实例状态
	 *
	 * @param workItemId
	 * @param newState
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void changeWorkItemState(String workItemId, String newState)
			throws WfTransitionNotAllowedException, WfException;

	/**
	 * 任务转交:执行任务代办到指定任务接收人
	 * @param workItemId
	 * @param targetparticipant
	 * @param message
	 * @throws WfException
	 *
	 */
	public void reassignWorkItem(String workItemId,  String targetparticipant, String message)

	throws WfException;
	/**
	 * 任务转交:执行任务代办到指定任务接收人
	 * @param workItemId
	 * @param aparticipantId
	 * @param targetparticipant
	 * @param force
	 * @throws WfException
	 *
	 */
	public void reassignWorkItem(String workItemId, String aparticipantId, String targetparticipant, boolean force) throws  WfException;

	/**
	 * 列出任务实例下的属性列表
	 *
	 * @param workItemId
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public Map listWorkItemAttributes(String workItemId, WfFilter wfFilter) throws WfException;

	/**
	 * 获取指定任务实例下的某一属性
	 *
	 * @param workItemId
	 * @param attributeKey
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreAttributeException
	 * @throws WfException
	 */
	public Object getWorkItemAttributeValue(String workItemId, String attributeKey)
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException;

	/**
	 * 为指定任务实例赋属性值
	 *
	 * @param workItemId
	 * @param attributeKey
	 * @param value
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public void assignWorkItemAttribute(String workItemId, String attributeKey, Object value)
			throws WfInvalidParameterException, WfException;

	/**
	 * 终止流程实例
	 *
	 * @param processInstanceId
	 * @throws WfException
	 */
	public void abortProcessInstance(String processInstanceId) throws WfException;


	/**
	 * 执行流程客户端定义的java类
	 *
	 * @param className
	 * @param arg
	 * @throws ToolAgentGeneralException
	 * @throws WfException
	 */
	public void invokeApplication(String className, Object[] arg) throws ToolAgentGeneralException, WfException;

	/**
	 * 执行流程客户端定义的java类
	 *
	 * @param argument
	 * @return
	 * @throws ToolAgentGeneralException
	 * @throws WfException
	 */
	public int invokeApplication(String argument) throws ToolAgentGeneralException, WfException;

	/**
	 * 流程实例的提交
	 *
	 * @param activityInstanceId
	 * @param nextActId
	 * @param option
	 * @throws WfCannotJumpException
	 * @throws WfException
	 */
	public void commitActivityInstance(String activityInstanceId, String nextActId, String option)
			throws WfCannotJumpException, WfException;
	/**
	 * 流程实例的提交
	 *
	 * @param activityInstanceId
	 * @param nextActId
	 * @param option
	 * @throws WfCannotJumpException
	 * @throws WfException
	 */
	public void commitActivityInstanceToComplete(String activityInstanceId, String nextActId, String option)
	throws WfCannotJumpException, WfException;


	/**
	 * Commit task instance and do not execute next activity
	 * @param activityInstanceId
	 * @param option
	 * @throws WfException
	 */
	public void commitActivityWithoutNextSteps(String activityInstanceId, String option) throws WfException;

	/**
	 * Back the task instance
	 * @param activityInstanceId
	 * @param option
	 * @throws WfException
	 */
	public List backActivityInstance(String activityInstanceId, String option) throws WfException;

	/**
	 * Back the task instance
	 * @param activityInstanceId
	 * @param option
	 * @param approved
	 * @throws WfException
	 */
	public List backActivityInstance(String activityInstanceId, String option, boolean approved) throws WfException;

	/**
	 * putback the task instance
	 *
	 * @param activityInstanceId
	 * @throws WfException
	 */
	public List putbackActivityInstance(String activityInstanceId) throws WfException;


	/**
	 * 接受任务
	 * @param processInstanceId
	 * @param workItemId
	 * @throws WfInvalidAuthenticationException
	 * @throws WfException
	 */
	public void acceptWorkItem(String processInstanceId, String workItemId) throws WfInvalidAuthenticationException, WfException;

	/**
	 * 启动一个 application
	 *
	 * @param applicationInstanceId
	 * @throws WfException
	 */
	public void startApplicationInstance(String applicationInstanceId) throws WfException;

	/**
	 * 完成一个 applicationInstance
	 *
	 * @param applicationInstanceId
	 * @throws WfException
	 */
	public void completeApplicationInstance(String applicationInstanceId) throws WfException;

	/**
	 * Looks up one application instance by its ID. It declares a dedicated exception for an ID
	 * with no matching instance, separate from the general WfException, so callers can handle a
	 * missing instance on its own.
	 */
	public WfApplicationInstance getApplicationInstance(String applicationInstanceId)
	throws WfNoMoreApplicationInsatnceException, WfException;

	/**
	 * list all application instances of specific activityInstance
	 *
	 * @param activityInstanceId
	 * @return
	 * @throws WfException
	 */
	public List listApplicationInstances(String activityInstanceId) throws WfException;

	/**
	 * 列出活动实例所有的工具定义和应用定义。
	 *
	 * @param activityInstanceId
	 * @param hasImp
	 * @return
	 * @throws WfException
	 */
	public List listApplicationInstances(String activityInstanceId, boolean hasImp) throws WfException;

	/**
	 * Retrieve a process defintion.
	 *
	 * @param processDefId
	 * @return
	 * @throws WfException
	 */
	public WfProcessDefinition getProcessDefinition(String processDefId)
			throws WfException;

	/**
	 * Retrieve an activity definition.
	 *
	 * @param processDefId
	 * @param activityDefId
	 * @return
	 * @throws WfException
	 */
	public WfActivityDefinition getActivityDefinition(String processDefId, String activityDefId)
			throws WfException;

	/**
	 * Retrieve an application definition.
	 *
	 * @param processDefId
	 * @param applicationId
	 * @return
	 * @throws WfException
	 */
	public WfApplicationDefinition getApplicationDefinition(String processDefId, String applicationId)
			throws WfException;

	/**
	 * Retrieve a tool definition.
	 *
	 * @param processDefId
	 * @param applicationId
	 * @param toolId
	 * @return
	 * @throws WfException
	 */
	public WfToolDefinition getToolDefinition(String processDefId, String applicationId,
			String toolId) throws WfException;

	/**
	 * Retrieve transition definition of between two blocks according to process id and block id.
	 *
	 * @param processDefId
	 * @param fromActIdOrTransId
	 * @param toActId
	 * @return
	 * @throws WfException
	 */
	public WfTransitionDefinition getBlockActivityTransitionDefinition(
			String processDefId, String fromActIdOrTransId, String toActId) throws WfException;

	/**
	 * Retrieve transition definition according to process id and transition id.
	 *
	 * @param processDefId
	 * @param transId
	 * @return
	 * @throws WfException
	 */
	public WfTransitionDefinition getTransitionDefinition(String processDefId, String transId)
			throws WfException;
	/**
	 * Retrieve transition definition according to process id ,from and to activity id.
	 *
	 * @param processDefId
	 * @param fromActivityId
	 * @param toActivityId
	 * @return
	 * @throws WfException
	 */
	public WfTransitionDefinition getTransitionDefinition(String processDefId, String fromActivityId, String toActivityId)
			throws WfException;

	/**
	 * 列出用户下可启动的工作流程的定义
	 * @param userId
	 * @return List for WfProcessDefinition
	 * @throws WfException
	 */
	public List listBeginerProcessDefinitions(String userId) throws WfException;

	/**
	 * 列出历史流程
	 * @param aparticipantId
	 * @param processDefinition
	 * @return List for WfProcessDefinition
	 * @throws WfException
	 */
	public  List listProcessesDefInHistory(String aparticipantId,String processDefinition) throws WfException;

	/**
	 * @param aparticipantId
	 * @param processDefinition
	 * @return List for WfProcessDefinition
	 * @throws WfException
	 */
	public List listProcessesDefInRunning( String aparticipantId,String processDefinition) throws WfException;

	/**
	 * Retrieve the list of application definitions.
	 *
	 * @param processDefinitionId
	 * @return Set<WfApplicationDefinition>
	 * @throws WfException
	 */
	public Set listApplicationDefinitions(String processDefinitionId) throws WfException;

	/**
	 * Retrieve the tool definitions of the given application.
	 *
	 * @param processDefinitionId
	 * @param applicationDefinitionId
	 * @return
	 * @throws WfException
	 */
	public Set listToolDefinitions(String processDefinitionId, String applicationDefinitionId)
			throws WfException;

	/**
	 * Reactive the given process.
	 *
	 * @param processId
	 * @throws WfException
	 */
	public void reviveProcess(String processId) throws WfException;

	/**
	 * Reset the specified work item.
	 *
	 * @param workItemId
	 * @throws WfException
	 */
	public void resetWorkItem(String workItemId) throws WfException;

	/**
	 * Reset the inst code field of the specified process.
	 *
	 * @param processId
	 * @param newCode
	 * @throws WfException
	 */
	public void resetProcessInstCode(String processId, String newCode) throws WfException;

	/**
	 * Retrieve the latest version of the process definition.
	 *
	 * @param name Name for process definition
	 * @return this process definition's latest version
	 * @throws WfInvalidParameterException Invalid process definition name
	 * @throws WfException
	 */
	public WfProcessDefinition getLatestProcessDefinition(String name)
			throws WfInvalidParameterException, WfException;

	/**
	 * Judge whether there is a transition between the two specified activities
	 *
	 * @param processDefinitionId: ID of the process definition
	 * @param sourceId: ID of the source activity
	 * @param targetId: ID of the target (destination) activity
	 * @return true if there is a transition connecting the two activities, else return false
	 * @throws WfException
	 */
	boolean isTran(String processDefinitionId, String sourceId, String targetId)
			throws WfException;

	/**
	 * 获取可被回退的活动实例列表
	 *
	 * @param activityInstanceId 当前活动实例ID
	 * @return 可回退的活动实例列表
	 * @throws WfException
	 */
	List listBackableActivities(String activityInstanceId) throws WfException;

	/**
	 * Get an instance of resource provider to execute resource related APIs.
	 *
	 * @return ResourceProvider
	 * @throws WfException
	 */
	public ResourceProvider getResourceProvider() throws WfException;

	/**
	 * 根据流程实例ID与流程变量ID获得一个流程变量值
	 *
	 * @param processInstanceId 流程实例ID
	 * @param dataFieldId 流程变量ID
	 * @return 返回流程变量的对象值
	 * @throws WfNoMoreDataFieldException 不存在此变量
	 * @throws WfException 其他异常
	 */
	public WfDataField getWfDataField(String processInstanceId, String dataFieldId)
			throws WfNoMoreDataFieldException, WfException;

	/**
	 * 获取指定活动实例的出口Transition列表
	 *
	 * @param activityInstanceId 活动实例ID
	 * @return Transition列表
	 * @throws WfInvalidParameterException 无效参数异常
	 * @throws WfException 其它异常
	 */
	public Set listOutgoingTransitions(String activityInstanceId)
			throws WfInvalidParameterException, WfException;

	/**
	 * 获取指定活动实例的出口Transition列表
	 *
	 * @param activityInstanceId 活动实例ID
	 * @param blocked
	 * @return Transition列表
	 * @throws WfInvalidParameterException 无效参数异常
	 * @throws WfException 其它异常
	 */
	public Set listOutgoingTransitions(String activityInstanceId, boolean blocked)
			throws WfInvalidParameterException, WfException;

	/**
	 * 开启一个新的事务
	 */
	public void beginTransaction();

	/**
	 * 提交当前事务
	 */
	public void commitTransaction();

	/**
	 * 回滚当前事务
	 */
	public void rollBackTransaction();

	/**
	 * 获取流程定义一个活动实例的可发送对象
	 *
	 * @param processDefinitionId 流程定义ID
	 * @param activityId 活动实例ID
	 * @param dataFields 流程变量（map:key为变量id，value为变量值）
	 * @param relativeActivityDefId 用于比较的活动实例id
	 * @return List 可发送对象
	 * @throws WfException
	 */
	public List getActivityMatchPaticipants(String processDefinitionId, String activityId,
			Map dataFields, String relativeActivityDefId) throws WfException;

	/**
	 * Same inputs as getActivityMatchPaticipants: a process definition ID, an activity ID, a map
	 * of data field ID to value, and a relative activity definition ID. It returns a Map rather
	 * than a List, so callers expecting the flat list must use the other method.
	 */
	public Map getActivityMatchGroupPaticipants(String processDefinitionId,
			String activityId, Map dataFields, String relativeActivityDefId)
			throws WfException;

	/**
	 * Add new work item for the specified manual activity.
	 *
	 * @param processInstanceId Process instance ID
	 * @param activityId Id of manual activity
	 * @param toUser
	 * @return
	 */
	public List addWorkItem(String processInstanceId, String activityId, String toUser);

	/**
	 * Overload of addWorkItem without an activity ID. It declares no checked exception, so a
	 * failure can only surface as an unchecked exception, the same as the three-argument form.
	 */
	public List addWorkItem(String processInstanceId, String toUser);
	
	/**
	 * 删除工作项
	 * @param workItemId
	 * @param force
	 */
	public void deleteWorkItem(String workItemId, boolean force);

	/**
	 * Reset  start time for one manual activity
	 *
	 * @param processInstanceId process instance id
	 * @param newStartTime The specified start time
	 * @param inconsistencyAllowed whether inconsistency is allowed or not
	 * @param operateDepth
	 */
	public void setProcessStartTime(String processInstanceId, String newStartTime,
			boolean inconsistencyAllowed, String operateDepth);

	/**
	 * Get  ParseResultSet
	 */
	public ParseResultSet getCurrentParseResultSet();

	/**
	 * 删除指定流程实例
	 *
	 * @param processInstanceId 流程实例ID
	 * @param isSaveHistory 是否保存到历史
	 * @param isSaveDB
	 * @return 成功返回true，失败返回false
	 * @throws WfException
	 */
	public boolean removeProcessInstance(String processInstanceId, boolean isSaveHistory, boolean isSaveDB) throws WfException;

	/**
	 * Third overload of listProcessDefinitions. It takes two strings and the same init flag
	 * instead of a WfFilter. It declares WfException like the filter-based overloads.
	 */
	public List listProcessDefinitions(String string, String pdef,  boolean init) throws WfException;

	/**
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws WfException
	 */
	public WorkingTimeSpan calculateWorkingTime(long startTime, long endTime)
			throws WfException;

	/**
	 * @param startTime
	 * @param endTime
	 * @param calendarId
	 * @return
	 * @throws WfException
	 */
	public WorkingTimeSpan calculateWorkingTime(long startTime, long endTime, String calendarId) throws WfException;

	/**
	 * @param startTime
	 * @param duration
	 * @return
	 * @throws WfException
	 */
	public long calculateEndTime(long startTime, String duration) throws WfException;

	/**
	 * @param startTime
	 * @param duration
	 * @param calendarId
	 * @return
	 * @throws WfException
	 */
	public long calculateEndTime(long startTime, String duration, String calendarId) throws WfException;

	/**
	 * @param processInstanceId
	 * @throws WfException
	 */
	public void unlockProcess(String processInstanceId) throws WfException;

	/**
	 * @param activityInstanceId
	 * @param isresetcreatetime
	 * @throws WfTransitionNotAllowedException
	 * @throws WfException
	 */
	public void abortActivityInstance(String activityInstanceId, boolean isresetcreatetime)
			throws WfTransitionNotAllowedException, WfException;

	/**
	 * 列出环节实例所有的可撤回的后续活动实例
	 * @param activityInstanceId
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listWithdrawableActivityInstances(String activityInstanceId, WfFilter wfFilter)
			throws WfException;

	/**
	 * 列出环节实例所有的可撤回的后续活动实例
	 * @param activityInstanceId
	 * @param wfFilter
	 * @param keepwfProcessInstancelist
	 * @return
	 * @throws WfException
	 */
	public List listWithdrawableActivityInstances(String activityInstanceId, WfFilter wfFilter,
			boolean keepwfProcessInstancelist) throws WfException;

	/**
	 * 活动实例回退到活动实例（撤回）
	 *
	 * @param activityInstanceId 原活动实例id
	 * @param participant 操作者
	 * @throws WfCannotWithdrawException 活动实例无法撤回异常
	 * @throws WfException 以上方法捕获不到的异常都归为此类
	 */
	public void withdrawActivityInstance(String activityInstanceId, String participant)
			throws WfCannotWithdrawException, WfException;

	/**
	 * 活动实例回退到活动实例（撤回）
	 *
	 * @param activityInstanceId 原活动实例id
	 * @param participant 操作者
	 * @param reactiveonlyno1
	 * @throws WfCannotWithdrawException 活动实例无法撤回异常
	 * @throws WfException 以上方法捕获不到的异常都归为此类
	 */
	public void withdrawActivityInstance(String activityInstanceId, String participant, boolean reactiveonlyno1)
			throws WfCannotWithdrawException, WfException;
	/**
	 * 活动实例回退到活动实例（撤回）
	 *
	 * @param activityInstanceId 原活动实例id
	 * @param participant 操作者
	 * @param countersign 判断是否重新激活会签 True激活
	 * @param reactiveonlyno1
	 * @throws WfCannotWithdrawException 活动实例无法撤回异常
	 * @throws WfException 以上方法捕获不到的异常都归为此类
	 */
	public void withdrawActivityInstance(String activityInstanceId, String participant, boolean countersign, boolean reactiveonlyno1)
			throws WfCannotWithdrawException, WfException;

	/**
	 * <p><b>Method: retakeProxyWorkItem</b></p>
	 * <p>Description: retake the proxy WorkItem</p>
	 * @param workItemId
	 * @param participant
	 * @throws WfException
	 */
	public void retakeProxyWorkItem(String workItemId, String participant)
			throws WfException;

	/**
	 * <p><b>Method: retakeProxyWorkItem</b></p>
	 * <p>Description: retake the proxy WorkItem</p>
	 * @param workItemId
	 * @param participant
	 * @param configengergentretake
	 * @throws WfException
	 */
	public void retakeProxyWorkItem(String workItemId, String participant, Boolean configengergentretake)
			throws WfException;

	/**
	 * <p><b>Method: refresh</b></p>
	 * @param processInstanceId
	 * @param activityInstance
	 * @throws WfException
	 */
	public void refresh(String processInstanceId, String activityInstance)
			throws WfException;

	/**
	 * 创建并启动流程实例
	 *
	 * @param processInstanceId 流程实例ID
	 * @param processDefinitionId 流程定义id
	 * @param activityInstanceId 活动实例id
	 * @param participant 参与者
	 * @param attributekey 属性集
	 * @return 新的流程实例id
	 * @throws WfInvalidProcessDefinitionException
	 * @throws WfInvalidParameterException
	 * @throws WfNoInputException
	 * @throws WfException
	 */
	public String createAndStartProcessInstance(String processInstanceId,
			String processDefinitionId, String activityInstanceId, String participant,
			Map attributekey)
			throws WfInvalidProcessDefinitionException, WfInvalidParameterException, WfNoInputException, WfException;

	/**
	 * 获取日历对象
	 *
	 * @param calname
	 * @param ishaveHolidays
	 * @return List
	 * @throws WfException
	 */
	public List listCalendars(String calname, boolean ishaveHolidays) throws WfException;

	/**
	 * 获取日历对象
	 *
	 * @param wfFilter
	 * @return List
	 * @throws WfException
	 */
	public List listCalendars(WfFilter wfFilter) throws WfException;


	/**
	 * 获取指定的日历对象
	 *
	 * @param calname
	 * @return
	 * @throws WfException
	 */
	public WfCalendar getCalendar(String calname) throws WfException;

	/**
	 * 增加工作日历
	 *
	 * @param wfCalendar 工作日历对象
	 * @return String 增加成功新日历的ID号
	 * @throws WfException 添加日历时可能出现的异常
	 */
	public String addCalendar(WfCalendar wfCalendar) throws WfException;

	/**
	 * 修改工作日历
	 *
	 * @param wfCalendar 工作日历对象
	 * @throws WfException 修改日历时可能出现的异常
	 */
	public void updateCalendar(WfCalendar wfCalendar) throws WfException;

	/**
	 * 删除工作日历
	 *
	 * @param calendarId 日历ID
	 * @throws WfException 删除日历时可能出现的异常
	 */
	public void deleteCalendar(String calendarId) throws WfException;

	/**
	 * 获取日工作日历
	 *
	 * @param calendarId
	 * @return List 日工作日历
	 * @throws WfException
	 */
	public List listDailyCalendars(String calendarId) throws WfException;

	/**
	 * 获取周工作日历
	 *
	 * @param calendarId
	 * @return List 周工作日历
	 * @throws WfException
	 */
	public List listWeeklyCalendars(String calendarId) throws WfException;

	/**
	 * 获取年工作日历
	 *
	 * @param calendarId
	 * @return List 年工作日历
	 * @throws WfException
	 */
	public List listAnnualCalendars(String calendarId) throws WfException;

	/**
	 * 增加日工作日历
	 *
	 * @param wfDailyCalendar 日工作日历
	 * @throws WfException 添加日历的可能出现的异常
	 */
	public void addDailyCalendar(WfDailyCalendar wfDailyCalendar) throws WfException;

	/**
	 * 修改日工作日历
	 *
	 * @param wfDailyCalendar 日工作日历
	 * @throws WfException
	 */
	public void updateDailyCalendar(WfDailyCalendar wfDailyCalendar) throws WfException;

	/**
	 * 删除日工作日历
	 *
	 * @param dayId 日工作日历
	 * @throws WfException
	 */
	public void deleteDailyCalendar(String dayId) throws WfException;

	/**
	 * 增加周工作日历
	 *
	 * @param wfWeeklyCalendar 周工作日历
	 * @throws WfException 添加日历的可能出现的异常
	 */
	public void addWeeklyCalendar(WfWeeklyCalendar wfWeeklyCalendar) throws WfException;

	/**
	 * 修改周工作日历
	 *
	 * @param wfWeeklyCalendar 周工作日历
	 * @throws WfException
	 */
	public void updateWeeklyCalendar(WfWeeklyCalendar wfWeeklyCalendar) throws WfException;

	/**
	 * 删除周工作日历
	 *
	 * @param weekId 周工作日历
	 * @throws WfException
	 */
	public void deleteWeeklyCalendar(String weekId) throws WfException;

	/**
	 * 增加年工作日历
	 *
	 * @param wfAnnualCalendar 年工作日历
	 * @throws WfException 添加日历的可能出现的异常
	 */
	public void addAnnualCalendar(WfAnnualCalendar wfAnnualCalendar) throws WfException;

	/**
	 * 修改年工作日历
	 *
	 * @param wfAnnualCalendar 年工作日历
	 * @throws WfException
	 */
	public void updateAnnualCalendar(WfAnnualCalendar wfAnnualCalendar) throws WfException;

	/**
	 * 删除年工作日历
	 *
	 * @param dayId 年工作日历
	 * @throws WfException
	 */
	public void deleteAnnualCalendar(String dayId) throws WfException;

	/**
	 * Lists calendars assigned to a participant within one process definition and activity
	 * definition. All three IDs are passed as strings.
	 */
	public List listParticipantCalendars(String pDefId, String actDefId, String participant)throws WfException;

	/**
	 * Adds a participant calendar assignment. The related calls are listParticipantCalendars,
	 * updateParticipantCalendar and deleteParticipantCalendar.
	 */
	public void addCalendarParticipant(WfCalendarParticipant wfParticipant) throws WfException;

	/**
	 * Updates an existing participant calendar assignment, using the same WfCalendarParticipant
	 * type that addCalendarParticipant accepts.
	 */
	public void updateParticipantCalendar(WfCalendarParticipant wfParticipant) throws WfException;

	/**
	 * Deletes a participant calendar assignment by its ID. The parameter name keeps its capital
	 * letter as declared.
	 */
	public void deleteParticipantCalendar(String Id) throws WfException;

	/**
	 * Returns the session count as a String, not a number, and declares no checked exception.
	 * Callers that need arithmetic must parse the value themselves.
	 */
	public String getSessionCount();

	/**
	 * Add the subflow information.
	 * @param wfSub1
	 * @throws WfException
	 */
	public void addSubflow(WfSubflow wfSub1)throws WfException;


	/**
	 * Execute the special sql statement.
	 * @param sql
	 * @param lockFlag
	 * @throws WorkflowStoreException
	 */
	public boolean executeSQL(String sql, boolean lockFlag)throws WorkflowStoreException;

	/**
	 * List the subflows of one parent flow.
	 * @param processInstanceId
	 * @param activityInstanceId
	 * @throws WfException
	 */
	public List listSubflows(String processInstanceId, String activityInstanceId) throws WfException;

	/**
	 * List the parent flows of one flow.
	 * @param processInstanceId
	 * @throws WfException
	 */
	public List listParentflows(String processInstanceId) throws WfException;

	/**
	 * recover the removed flows.
	 * @param processInstanceId
	 * @throws WfException
	 */
	public void recoverProcessInstance(String processInstanceId) throws WfException;


	/**
	 * Reset the description of processInstance.
	 * @param processInstanceId
	 * @param description
	 * @throws WfException
	 */
	public void setProcessDescription(String processInstanceId, String description)throws WfException;

	/**
	 * Set an extended field of the processInstance.
	 * @param processInstanceId
	 * @param extPropName
	 * @param extPropValue
	 * @throws WfException
	 */
	public void setProcessExtendedField(String processInstanceId, String extPropName, String extPropValue)throws WfException;
	/**
	 * Set the processInstance Execution Limit .
	 * @param processInstanceId
	 * @param limittime
	 * @throws WfException
	 */
	public void setProcessExecutionLimit(String processInstanceId,String limittime)  throws WfException;

	/**
	 * Set the activityInstance Execution Limit .
	 * @param activityInstanceId
	 * @param limittime
	 * @throws WfException
	 */
	public void setActivityExecutionLimit(String activityInstanceId,String limittime) throws WfException;

	/**
	 * Set the workitem Execution Limit .
	 * @param wiid
	 * @param limittime
	 * @throws WfException
	 */
	public void setWorkitemExecutionLimit(String wiid,String limittime) throws WfException;


	/**
	 * 根据条件获取可执行的起始环节
	 *
	 * @param processDefinitionId 流程定义ID
	 * @param mapValues 具体条件
	 * @return 起始环节
	 * @throws WfInvalidParameterException 参数异常
	 * @throws WfException 其他异常
	 */
	Set listFirstActivitys(String processDefinitionId, Map mapValues)
			throws WfInvalidParameterException, WfException;

	/**
	 * 根据条件获取后续环节
	 * @param processDefinitionId
	 * @param activityInstanceId
	 * @param mapValues
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	Set listOutgoingActivitys(String processDefinitionId, String activityInstanceId, Map mapValues)
			throws WfInvalidParameterException, WfException;

	/**
	 * Reset the expiration time of the workitem.
	 * @param workitemid
	 * @param date
	 * @throws WfException
	 */
	public void setWorkitemExpirationTime(String workitemid, Date date) throws WfException;

	/**
	 * Store WorkItem and its sub WorkItems into ehcache.
	 * @param itemIds
	 * @throws WfException
	 */
	public void backupMhWorkItem(List<String> itemIds) throws WfException;
	
	/**
	 * Update MhWorkItem information which store in MhWorkItem table.
	 * @param mhWorkItem
	 * @throws WfException
	 */
	public void updateMhWorkItem(MhWorkItem mhWorkItem) throws WfException;

	/**
	 * Update MhWorkItem field value by field name.
	 * @param workItemId
	 * @param fieldName
	 * @param fieldValue
	 */
	public void updateMhworkItemField(String workItemId, String fieldName, String fieldValue);
	
	/**
	 * Store WorkItem information into MH_WORKITEM table.
	 * @param workItem
	 * @throws WfException
	 */
	public void saveMhWorkItem(MhWorkItem workItem) throws WfException;

	/**
	 * Delete WorkItem and its sub WorkItems from MH_WORKITEM table
	 * @param itemIds
	 * @throws WfException
	 */
	public void deleteMhWorkItems(List<String> itemIds) throws WfException;
	
	/**
	 * Returns a Map of totals keyed by instance code for entries from startTime on, limited to the
	 * given statuses. sortType and sortFields are passed as plain strings, so callers must use the
	 * same field names the implementation expects. The archive flag chooses between archived and
	 * current data, and the two can give different totals for the same arguments.
	 */
	public Map queryTotalNumberByInstCode(String startTime, List statuses, String sortType, String sortFields, boolean archive) throws WfException;
	
	/**
	 * Same totals query as queryTotalNumberByInstCode, but keyed by a single participant instead
	 * of a start time. The statuses list and the sort arguments follow the same rules as that
	 * method.
	 */
	public Map queryTotalNumberByParticipant(String participant, List statuses, String sortType, String sortFields, boolean archive) throws WfException; 
	
	/**
	 * Returns task details for several participants in one given state. This differs from
	 * queryTotalNumberByParticipant, which takes one participant and a list of statuses. Do not
	 * swap the List and String arguments when moving between the two methods.
	 */
	public List queryTaskDetailsByParticipant(String state, List participants, String sortType, String sortFields, boolean archive) throws WfException;
	
	/**
	 * Returns task details from startTime on in one given state. It is the detail counterpart of
	 * queryTotalNumberByInstCode, but takes a single state instead of a statuses list.
	 */
	public List queryTaskDetailsByInstCode(String startTime, String state, String sortType, String sortFields, boolean archive) throws WfException;
	
	/**
	 * Retrieve MhWorkItem information from MH_WORKITEM table.
	 * @param workItemId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreWorkItemException
	 * @throws WfException
	 */
	public MhWorkItem getMhWorkItem(String workItemId) throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException ;
	
	/**
	 * Lists MhWorkItem records restricted by the given items, start and end times, sort type, sort
	 * fields, groups and jars. The archive flag selects which store is read, as in the other query
	 * methods. Unlike getMhWorkItem, this declares only WfException, so a missing item cannot be
	 * told apart by exception type.
	 */
	public List listMhWorkItems(List items, String startTime, String endTime, String sortType, String sortFields, String groups, String jars, boolean archive)
	throws WfException;
	
	/**
	 * 更改活动实例的名称
	 * @param actId
	 * @param name
	 * @throws WfInvalidParameterException
	 * @throws WfNoMoreActivityInstanceException
	 * @throws WfException
	 */
	public void changeActivityInstanceName(String actId, String name)
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException;

	/**
	 * 添加工作项描述
	 * @param workItemID	工作项ID
	 * @param descrip	描述
	 * @throws WfException
	 */
	public void setWorkitemDescription(String workItemID, String descrip)  throws WfException;

	/**
	 * Get lock map
	 * @return
	 * @throws WfException
	 */
	public Map getLockmap() throws WfException;

	/**
	 * 获取数据库中流程模板
	 * @param processDefinitionId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public WfProcessDefinition getProcessDefinitionFormDB(String processDefinitionId)
			throws WfInvalidParameterException, WfException;

	/**
	 * 获取可被撤回的工作项列表
	 *
	 * @param activityInstanceName 当前活动实例Name
	 * @param wfFilter
	 * @return 可撤回的工作项列表
	 * @throws WfException
	 */
	public List listWithdrawableWorkItems(String activityInstanceName, WfFilter wfFilter)
			throws WfException;

	/**
	 * 工作项撤回
	 *
	 * @param wiId  工作项id
	 * @throws WfCannotWithdrawException 工作项无法撤回异常
	 * @throws WfException 以上方法捕获不到的异常都归为此类
	 */
	public void withdrawWorkItem(String wiId)
			throws WfCannotWithdrawException, WfException;

	/**
	 * Revive MhWorkItem from MH_WORKITEM table to database.
	 * @param itemIds
	 */
	public void reviveMhWorkItems(List<String> itemIds);

	/**
	 * 获取服务器启动时间
	 * @throws WfException
	 */
	public Date getStartTime() throws WfException;

	/**
	 * 获取配置
	 * @throws WfException
	 */
	public String getConfig() throws WfException;

	/**
	 * 重置缓存
	 * @param tableName
	 */
	public Boolean reInitConfig(String tableName);	

	/**
	 * 创建活动实例.</br>
	 * 该方法增加了一个强制方式属性，若值为true则采用强制方式执行，反之采用普通方式
	 * @param processInstanceId 流程实例ID
	 * @param activityDefId 活动定义ID
	 * @param activityInstName 活动实例名称
	 * @param force 是否强制执行
	 * @throws WfInvalidActivityDefinitionException
	 * @throws WfInvalidActivityInstaneException
	 * @throws WfException
	 */
	public void createActivityInstance(String processInstanceId,
			String activityDefId, String activityInstName, boolean force)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException;
	
	/**
	 * 开始一个活动实例
	 * @param activityInstanceId 活动实例ID
	 * @param token
	 * @param iOwnerSession
	 * @param user 用户
	 * @throws WfInvalidActivityInstaneException
	 * @throws WfException
	 */
	public void startActivityInstance(String activityInstanceId,
			String token, String iOwnerSession, String user)
			throws WfInvalidActivityInstaneException, WfException;
	
	/**
	 * 获取进入的变迁的属性
	 * @param transitionId
	 * @return
	 * @throws WfException
	 */
	public Map listIncomingTransitionAttributes(String transitionId) throws WfException;


	/**
	 * Store processInstances to memory database.
	 * @param processInstanceIds process instances' IDs
	 * @throws WfException
	 */
	public void backupMhProcess(List<String> processInstanceIds) throws WfException;


	/**
	 * 更新MhProcess至MH_PROCESS表
	 *
	 * @param mhProcess
	 * @throws WfException
	 */
	public void updateMhProcess(MhProcess mhProcess) throws WfException;

	/**
	 * Save MhProcess to MH_PROCESS table.
	 * @param mhProcess
	 * @throws WfException
	 */
	public void saveMhProcess(MhProcess mhProcess) throws WfException;

	/**
	 * Delete MhProcess from MH_PROCESS table by taskFlowIds.
	 * @param taskFlowIds
	 * @throws WfException
	 */
	public void deleteMhProcesses(List<String> taskFlowIds) throws WfException;

	/**
	 * Retrieve MhProcess information from MH_PROCESS table by taskFlowId.
	 * @param taskFlowId
	 * @return
	 * @throws WfException
	 */
	public MhProcess getMhProcess(String taskFlowId) throws WfException;

	/**
	 * 根据指定字段名更新值至MH_PROCESS表
	 *
	 * @param taskFlowId     taskFlowId
	 * @param fieldName      column名
	 * @param fieldValue     值
	 * @throws WfException
	 */
	public void updateMhProcessField(String taskFlowId, String fieldName, String fieldValue) throws WfException;

	/**
	 * 从MH_PROCESS表中恢复流程
	 *
	 * @param processInstanceId
	 * @throws WfException
	 */
	public void reviveMhProcesses(List<String> processInstanceId) throws WfException;

	/**
	 * Add proxy information.
	 * @param proxyInfo
	 * @return
	 * @throws WfException
	 */
	public String addProxyInfo(WfProxyInfo proxyInfo) throws WfException;

	/**
	 * Delete proxy information.
	 * @param proxyId
	 * @throws WfException
	 */
	public void deleteProxyInfo(String proxyId) throws WfException;

	/**
	 * List proxy information by condition.
	 * @param wfFilter
	 * @return
	 * @throws WfException
	 */
	public List listProxyInfos(WfFilter wfFilter) throws WfException;

	/**
	 * Retrieve proxy information by its ID.
	 * @param proxyId
	 * @return
	 * @throws WfException
	 */
	public WfProxyInfo getProxyInfo(String proxyId) throws WfException;

	/**
	 * Update proxy information.
	 *
	 * @param proxyInfo
	 * @throws WfException
	 */
	public void updateProxyInfo(WfProxyInfo proxyInfo) throws WfException;
	
	/**
	 * 获取年工作日历
	 * @param calendarId
	 */
	public WfAnnualCalendar getAnnualCalendar(String calendarId) throws WfException;
	
	/**
	 * Weekly counterpart of getAnnualCalendar. It takes a calendar ID and returns a single
	 * WfWeeklyCalendar, whereas listWeeklyCalendars returns a List for the same ID.
	 */
	public WfWeeklyCalendar getWeeklyCalendar(String calendarId) throws WfException;
	
	/**
	 * Daily counterpart of getAnnualCalendar. It takes a calendar ID and returns a single
	 * WfDailyCalendar, whereas listDailyCalendars returns a List for the same ID.
	 */
	public WfDailyCalendar getDailyCalendar(String calendarId) throws WfException;
}
