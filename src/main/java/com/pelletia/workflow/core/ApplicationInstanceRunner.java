/*
 * Drives one application (tool) instance attached to a work item through its lifecycle.
 * createInstance builds and saves the entity from the work item and process model. start and
 * complete move it between states after checking the tool's extended attributes, and
 * invokeApplication runs it through a tool agent and hands output parameters to the owning work
 * item runner. All methods act on the single applicationInstance field, so a constructor or
 * createInstance must set it first. The PreCondition, DisposedTime, StartEffect and CommitEffect
 * attributes gate transitions and push state changes onto sibling instances of the same work item.
 * Only createInstance calls saveApplicationInstance; the other transitions change the entity in
 * memory.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.core.rule.ActionPrecondition;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.toolagent.AppParameter;
import com.pelletia.workflow.toolagent.ToolAgent;
import com.pelletia.workflow.toolagent.ToolAgentFactory;
import com.pelletia.workflow.toolagent.ToolMetaData;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.IntegerUtil;
import com.pelletia.workflow.util.StateUtil;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationInstanceRunner implements WorkflowRunner
{
	/**
	 * The entity every method reads and changes. It stays null after the no-argument constructor
	 * until createInstance assigns it, and most methods dereference it without a null check.
	 */
	protected ApplicationInstance applicationInstance;

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.ApplicationInstanceRunner");

	public ApplicationInstanceRunner()
	{
	}

	public ApplicationInstanceRunner(ApplicationInstance app)
	{
		// Wraps an already loaded entity as is, without going through the entity manager.
		applicationInstance = app;
	}

	public ApplicationInstanceRunner(String id)
	{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
				.getWfEntityManager();
		// Loads the instance by id through the entity manager obtained from the shared factory.
		applicationInstance = workflowEntityManager.loadApplicationInstance(id);
	}

	/**
	 * 获取应用ID
	 * 
	 * @return
	 */
	public String getInstanceId()
	{
		return applicationInstance.getId();
	}

	/**
	 * 创建工具调度实例
	 * 
	 * @param toolId
	 * @param workitemId
	 */
	public void createInstance(String toolId, String workitemId)
	{
		logger.debug(new String[] { "Runtime.application.createInstance.start",
				"WorkItemId", "$V" + workitemId, "ToolDefId", "$V" + toolId });

		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
		// The work item supplies the process model id and activity definition, plus the process,
		// activity instance and participant that are copied onto the new instance.
		WorkItem workItem = workflowEntityManager.loadWorkItem(workitemId);
		String procModelId = workItem.getProcModelId().toString();

		// These defaults are kept when the activity or tool lookup below fails. Any exception
		// there is caught, leaving description empty and priority "0".
		String description = "";
		String priority = "0";
		try
		{
			WfToolActivityDefinition act = (WfToolActivityDefinition) workflowModelManager.getActivity(procModelId, workItem.getActDefId());
			ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(act);
			WfToolDefinition tool = null;
			// When the activity has a participant set, the tool is looked up through that set;
			// otherwise it is looked up directly on the activity definition.
			if (aps == null)
			{
				tool = act.getTool(toolId);
			}
			else
			{
				tool = ActivityModelUtil.getTool(aps, toolId);
			}
			description = tool.getDescription();
			priority = act.getPriority();
		}
		catch (Exception e)
		{
		}

		// The entity is created before the application definition is checked, so it exists even
		// when the check below throws. It is only saved at the end of this method.
		applicationInstance = workflowEntityManager.createApplicationInstance(workItem);
		applicationInstance.setAppDefId(toolId);

		WfApplicationDefinition app = workflowModelManager.getApplication(procModelId, toolId);
		// An unknown tool id stops creation with a WfException carrying a localized message built
		// from the work item, model and tool ids.
		if (app == null)
		{
			String message = logger.generateLocaleString( new String[] {
					"Runtime.application.createInstance", "WfException",
					"WorkItemId", "$V" + workitemId, "Proc_Model_Id",
					"$V" + procModelId, "ToolDefId", "$V" + toolId,
					"Error.toolIsNotExist" });
			logger.error(message);
			throw new WfException(message);
		}
		String appName = app.getName();
		applicationInstance.setProcInstId(workItem.getProcessId());
		applicationInstance.setActInstId(workItem.getActivityInstanceId());
		applicationInstance.setName(appName);
		applicationInstance.setPerformer(workItem.getParticipant());
		applicationInstance.setPriority(priority);
		applicationInstance.setDescription(description);
		// New instances start unstarted with a dispose count of zero. start moves them to
		// open.running, and each completion raises the count by one.
		applicationInstance.setCurState("open.not_running.not_started");
		applicationInstance.setProcModelId(new Long(procModelId));
		applicationInstance.setDisposeTimes(new Integer(0));
		// Type "0" marks an operation application. checkPreCondition and doEffect skip type "0"
		// instances, so only type "1" instances take part in preconditions and effects.
		applicationInstance.setType(app.isOperation() ? "0" : "1");
		applicationInstance.setCreateTime(TimeUtil.getCurrentTimeStamp());
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());

		workflowEntityManager.saveApplicationInstance(applicationInstance);
		logger.debug(new String[] { "Runtime.application.createInstance.success",
				"WorkItemId", "$V" + workitemId });
	}

	/**
	 * 启动工具调度实例
	 */
	public void start() throws WfTransitionNotAllowedException
	{
		logger.debug(new String[] { "Runtime.application.start.start",
				"ApplicationId", "$V" + getInstanceId() });
		if (canTranslate("open.running"))
		{
			// The model id, the owning activity set, the activity definition and the tool id
			// together locate the tool definition whose extended attributes drive the checks.
			String procModelId = StringUtil.trim(applicationInstance.getProcModelId()+"");
			String actDefId = StringUtil.trim(applicationInstance.getWorkItem().getActDefId());
			String appDefId = StringUtil.trim(applicationInstance.getAppDefId());
			
			WorkItem wi = applicationInstance.getWorkItem();
			ActivityInstance ai = wi.getActivityInstance();
			String asId = StringUtil.trim(ai.getOwnerActivitySetId());

			WfToolDefinition tool = WorkflowManagerFactory.getModelManager()
					.getTool(procModelId, asId, actDefId, appDefId);
			// Without a tool definition, the instance moves to open.running with no checks and no
			// effects.
			if (tool == null)
			{
				applicationInstance.setPreviousState(applicationInstance.getCurState());
				applicationInstance.setCurState("open.running");
				applicationInstance.setStartTime(TimeUtil.getCurrentTimeStamp());
				applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
			}
			else
			{
				// The && chain short-circuits. A suspended instance fails before checkPreCondition
				// runs, and a failing precondition skips the dispose count check. Either of those
				// two checks also sets the work state to suspended when it fails.
				List list = tool.getExtendedAttributes();
				// 验证applicationInstance是否可以转换状态
				if (checkApplicationStatue("open.running") && checkPreCondition(list)
						&& checkStartDisposeTimes(list) == true)
				{
					// The current state is saved as previous before it is overwritten, which is
					// what resume swaps back to.
					applicationInstance.setPreviousState(applicationInstance.getCurState());
					applicationInstance.setCurState("open.running");
					applicationInstance.setStartTime(TimeUtil.getCurrentTimeStamp());
					applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
					// 处理 StartEffect
					doStartEffect(list);
				}
				else
				{
					// 状态操作失败,工具调度实例不可启动,转为挂起状态
					String message = logger.generateLocaleString(new String[] {
							"Runtime.application.start",
							"WfTransitionNotAllowedException", "ApplicationId",
							"$V" + getInstanceId() });
					logger.error(message);
					// Failure marks the work state as suspended, not the current state, and then
					// throws, so the current state stays as it was.
					applicationInstance.setWorkState("open.not_running.suspended");
					applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
					// 抛出异常,终止正常流程
					throw new WfTransitionNotAllowedException(message);
				}
			}
			logger.debug(new String[] { "Runtime.application.start.success",
					"ApplicationId", "$V" + getInstanceId() });
		}
		else
		{
			// 状态不可转换,工具调度实例不可启动
			String message = logger.generateLocaleString(new String[] {
					"Runtime.application.start",
					"WfTransitionNotAllowedException", "ApplicationId",
					"$V" + getInstanceId() });
			logger.error(message);
			throw new WfTransitionNotAllowedException(message);
		}
	}

	/**
	 * 调用工具调度实例
	 * 
	 * @return
	 */
	public int invokeApplication() throws ToolAgentGeneralException
	{
		logger.debug(new String[] { "Runtime.application.invokeApplication.start",
				"ApplicationId", "$V" + getInstanceId() });
		// 调用工具代理
		ToolMetaData toolMetaData = applicationInstance.getToolMetaData();
		// The factory picks the agent from the instance's tool metadata, and the same metadata is
		// passed to the call.
		ToolAgent toolAgent = ToolAgentFactory.createToolAgent(toolMetaData);

		// 返回调试状态
		toolAgent.invokeApplication(toolMetaData);
		// The status is read from the agent after the call and returned unchanged to the caller.
		int status = toolAgent.requestAppStatus();

		// 获得参数并复制到WorkItem中
		// 假定当前应用调度实例属于WorkItem
		AppParameter[] appParameters = toolMetaData.getAppParameter();
		Map result = new HashMap();
		for (int i = 0; i < appParameters.length; i++)
		{
			AppParameter ap = appParameters[i];
			// Only "In and out" and "Out" parameters carry results back; other modes are ignored.
			// The comparison is exact and case sensitive.
			if ("In and out".equals(ap.getMode())
					|| "Out".equals(ap.getMode()))
			{
				String name = ap.getActualName();
				Object value = ap.getValue();
				// Each output is keyed by the data field whose id equals the parameter's actual
				// name in this process model. When two parameters name the same field, the later
				// value is kept.
				WfDataField df = WorkflowManagerFactory.getModelManager().getDataFieldByID(
						applicationInstance.getProcModelId().toString(), name);
				result.put(df, value);
			}
		}

		// The collected values go to the runner of the owning work item through setResult.
		WorkItemRunner workitemRunner = getOwnerWorkitemRunner();
		workitemRunner.setResult(result);
		logger.debug(new String[] {
				"Runtime.application.invokeApplication.success", "ApplicationId",
				"$V" + getInstanceId() });
		return status;
	}

	/**
	 * 完成工具调度实例
	 */
	public void complete() throws WfTransitionNotAllowedException
	{
		logger.debug(new String[] { "Runtime.application.complete.start",
				"ApplicationId", "$V" + getInstanceId() });
		if (canTranslate("closed.completed"))
		{
			String procModelId = StringUtil.trim(applicationInstance.getProcModelId()+"");
			String actDefId = StringUtil.trim(applicationInstance.getWorkItem().getActDefId());
			String appDefId = StringUtil.trim(applicationInstance.getAppDefId());
			
			WorkItem wi = applicationInstance.getWorkItem();
			ActivityInstance ai = wi.getActivityInstance();
			String asId = StringUtil.trim(ai.getOwnerActivitySetId());

			WfToolDefinition tool = WorkflowManagerFactory.getModelManager()
					.getTool(procModelId, asId, actDefId, appDefId);

			// 无工具定义时直接转为completed状态
			if (tool == null)
			{
				// With no tool definition, completion is unconditional and still raises the
				// dispose count.
				applicationInstance.setPreviousState(applicationInstance.getCurState());
				applicationInstance.setCurState("closed.completed");
				applicationInstance.setCompleteTime(TimeUtil.getCurrentTimeStamp());
				applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());

				int disposeTimes = IntegerUtil.IntegerToInt(applicationInstance.getDisposeTimes()) + 1;
				applicationInstance.setDisposeTimes(new Integer(disposeTimes));
			}
			else
			{
				List list = tool.getExtendedAttributes();
				// A suspended instance cannot complete. This branch sets the work state to
				// suspended and throws in the else below.
				if (checkApplicationStatue("closed.completed"))
				{
					// Completion reuses the start checks. When they fail, the method throws without
					// completing, and the work state shows the suspension set by the checks.
					if (checkPreCondition(list) && checkStartDisposeTimes(list) == true)
					{
						applicationInstance.setPreviousState(applicationInstance.getCurState());
						applicationInstance.setCurState("closed.completed");
						applicationInstance.setCompleteTime(TimeUtil.getCurrentTimeStamp());
						applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
						// The count is checked by checkStartDisposeTimes before this increment.
						// With DisposedTime "2", the first two completions pass at counts 0 and 1
						// and raise the count to 2; after that, both start and complete are
						// refused.
						int disposeTimes = IntegerUtil
								.IntegerToInt(applicationInstance.getDisposeTimes()) + 1;
						// Effects run only after the state change, so sibling instances change
						// state only when completion succeeds.
						applicationInstance.setDisposeTimes(new Integer(disposeTimes));

						// 处理 CommitEffect
						doCompleteEffect(list);
					}
					else
					{
						String message = logger.generateLocaleString(new String[] {
								"Runtime.application.complete",
								"WfTransitionNotAllowedException", "ApplicationId",
								"$V" + getInstanceId() });
						logger.error(message);
						throw new WfTransitionNotAllowedException(message);
					}
				}
				else
				{
					// 当前状态不可进行转换
					// 把 WorkState设置为Suspended
					String message = logger.generateLocaleString(new String[] {
							"Runtime.application.complete",
							"WfTransitionNotAllowedException", "ApplicationId",
							"$V" + getInstanceId() });
					logger.error(message);
					applicationInstance.setWorkState("open.not_running.suspended");
					throw new WfTransitionNotAllowedException(message);
				}
			}
			logger.debug(new String[] { "Runtime.application.complete.success",
					"ApplicationId", "$V" + getInstanceId() });
		}
		else
		{
			String message = logger.generateLocaleString(new String[] {
					"Runtime.application.complete",
					"WfTransitionNotAllowedException", "ApplicationId",
					"$V" + getInstanceId() });
			logger.error(message);
			throw new WfTransitionNotAllowedException(message);
		}
	}

	/**
	 * 返回运行结果
	 * @return
	 */
	public Map getResult()
	{
		return applicationInstance.getResult();
	}

	/**
	 * 中止工具调用
	 * 
	 * @return
	 */
	public Set abort()
	{
		logger.debug(new String[] { "Runtime.application.abort.start",
				"ApplicationId", "$V" + getInstanceId() });
		// 当前状态转为closed.aborted
		applicationInstance.setPreviousState(applicationInstance.getCurState());
		// The prior state is kept as previous. Abort always succeeds, runs no checks and returns
		// an empty set of affected activities.
		applicationInstance.setCurState("closed.aborted");
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		logger.debug(new String[] { "Runtime.application.abort.success",
				"ApplicationId", "$V" + getInstanceId() });
		// 工具无影响的活动
		return new HashSet();
	}

	/**
	 * 终止工具调用
	 */
	public void terminate()
	{
		logger.debug(new String[] { "Runtime.application.terminate.start",
				"ApplicationId", "$V" + getInstanceId() });
		// 当前状态转为closed.terminated
		applicationInstance.setPreviousState(applicationInstance.getCurState());
		// Like abort, termination is unconditional and keeps the prior state as previous.
		applicationInstance.setCurState("closed.terminated");
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		logger.debug(new String[] { "Runtime.application.terminate.success",
				"ApplicationId", "$V" + getInstanceId() });
	}

	/**
	 * 挂起工具调度实例
	 */
	public void suspend()
	{
		logger.debug(new String[] { "Runtime.application.suspend.start",
				"ApplicationId", "$V" + getInstanceId() });
		// 当前状态转为 open.not_running.suspended
		applicationInstance.setPreviousState(applicationInstance.getCurState());
		// This sets the current state itself. The failed checks in start and complete set only the
		// work state.
		applicationInstance.setCurState("open.not_running.suspended");
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		logger.debug(new String[] { "Runtime.application.suspend.success",
				"ApplicationId", "$V" + getInstanceId() });
	}

	/**
	 * 恢复已挂起的工具调度实例
	 */
	public void resume()
	{
		logger.debug(new String[] { "Runtime.application.resume.start",
				"ApplicationId", "$V" + getInstanceId() });
		// 当前状态回复至上一状态
		String previousState = applicationInstance.getPreviousState();
		// 此处将当前状态与以往状态进行转换
		applicationInstance.setPreviousState(applicationInstance.getCurState());
		// Swaps the current and previous states. Suspending a running instance gives previous
		// running and current suspended; resume then restores running and records suspended as
		// previous.
		applicationInstance.setCurState(previousState);
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		logger.debug(new String[] { "Runtime.application.resume.success",
				"ApplicationId", "$V" + getInstanceId() });
	}

	/**
	 * 检查PreCondition，如果检查结果为false，将WorkState设置为挂起
	 * @param toolExtendedAttributes
	 * @return 检查结果
	 * @throws WfTransitionNotAllowedException
	 */
	public boolean checkPreCondition(List toolExtendedAttributes) throws WfTransitionNotAllowedException
	{
		String PreCondition = null; 
		// Only a PreCondition attribute with a non-blank value counts, and when several exist the
		// last one wins. With none, the method returns true without evaluating anything.
		for (int i = 0; i < toolExtendedAttributes.size(); i++)
		{
			ExtendedAttributeEntity att = (ExtendedAttributeEntity) toolExtendedAttributes.get(i);
			if (att.getName().equals("PreCondition")
						&& att.getValue().trim().length() > 0)
				PreCondition = att.getValue(); 
		}
		boolean flag = true;
		if(PreCondition!=null)
		{		
		Map actionMap = new HashMap();
		//获得action的内容
		Set set = this.applicationInstance.getWorkItem().getApplicationInstances();
			for (Iterator it = set.iterator(); it.hasNext();)
			{
				ApplicationInstance applicationInstance = (ApplicationInstance) it.next();
				// Inside this loop, applicationInstance is the local sibling, not the field. Each
				// sibling that is not type "0" is entered under its trimmed tool id, with its
				// state converted to an integer string by StateUtil.
				if (!applicationInstance.getType().equalsIgnoreCase("0"))
					actionMap.put(applicationInstance.getAppDefId().trim(), StateUtil.appStrToIntState(applicationInstance.getCurState())+"");
			}
					
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		ProcessInstance pi= workflowEntityManager.loadProcessInstance(this.applicationInstance.getProcInstId());	
		// Process-level data is taken first and the work item's result is merged over it, so a
		// work item value replaces the process value for the same data field.
		Map result = pi.getResult();
		result.putAll(this.applicationInstance.getWorkItem().getResult());
		Iterator relateDataIt=	result.keySet().iterator();
		Map idTypeMap=new HashMap();
		Map idValueMap = new HashMap();
		// The merged map is split into two maps keyed by data field id: one holds the declared
		// data type and the other the value. ActionPrecondition takes both.
		while(relateDataIt.hasNext()){		
			WfDataField dataField= (WfDataField)relateDataIt.next();
			idTypeMap.put(dataField.getId(),dataField.getDataType());
			idValueMap.put(dataField.getId(),result.get(dataField));			
		}
		
		//注册system变量的Factory
		SystemVariableRegister  systemVariableRegister = new SystemVariableRegister();
		ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(pi);
		systemVariableRegister.register(processSystemVariableFactory);		
		
		//actionMap为action的状态和id，idValueMap为相关的数据值		
			flag =  ActionPrecondition.conditionCalculate(actionMap, PreCondition, idValueMap, idTypeMap, systemVariableRegister);
		}
		// A false result also marks the work state suspended, so callers can see the refusal even
		// though this method does not throw.
		if (flag == false)
			this.applicationInstance.setWorkState("open.not_running.suspended");
		return flag;
	}

	/**
	 * 根据DisposedTime的值判断应用程序的处理次数是否未超出限制
	 * @param toolExtendedAttributes
	 * @return
	 * @throws WfTransitionNotAllowedException
	 */
	public boolean checkStartDisposeTimes(List toolExtendedAttributes) throws WfTransitionNotAllowedException
	{
		int disposeTimes = IntegerUtil.IntegerToInt(applicationInstance.getDisposeTimes());
		boolean flag = true;
		// 遍历ToolExtendedAttributes
		for (int j = 0; j < toolExtendedAttributes.size(); j++)
		{
			// 比较当前处理次数与允许的处理次数，0表示不限制
			ExtendedAttributeEntity o = (ExtendedAttributeEntity) toolExtendedAttributes.get(j);
			// Only non-blank DisposedTime attributes matter; if several are present, the last one
			// decides.
			if (o.getName().equals("DisposedTime")
					&& o.getValue().trim().length() > 0)
			{
				// "0" means no limit, and the test is an exact string match. Otherwise the current
				// count must be below the limit: with DisposedTime "3", counts 0, 1 and 2 pass and
				// 3 fails.
				if (o.getValue().equals("0"))
				{
					flag = true;
				}
				else
				{
					flag = disposeTimes < IntegerUtil.stringToInt(o.getValue()) ? true
							: false;
				}
			}

		}
		// Like checkPreCondition, a refusal sets the work state to suspended and returns false
		// rather than throwing.
		if (flag == false)
			applicationInstance.setWorkState("open.not_running.suspended");
		return flag;
	}

	/**
	 * 处理StartEffect
	 * @param toolExtendedAttributes
	 */
	public void doStartEffect(List toolExtendedAttributes) throws WfTransitionNotAllowedException
	{
		for (int j = 0; j < toolExtendedAttributes.size(); j++)
		{
			ExtendedAttributeEntity attributeEntity = (ExtendedAttributeEntity) toolExtendedAttributes
					.get(j);
			// Each StartEffect attribute is parsed and applied in list order, so a later one can
			// overwrite a state set by an earlier one.
			if (attributeEntity.getName().equals("StartEffect"))
			{
				Map EffecAppMap = generateEffect(attributeEntity.getValue());
				doEffect(EffecAppMap);
			}
		}
	}

	
	/**
	 * 按照effectMap建立的id和State的映射，修改对应ApplicationInstance的状态
	 * @param effectMap
	 */
	public void doEffect(Map effectMap)
	{
		// An empty map leaves every sibling untouched.
		if(effectMap.size()==0)
		{
			//没有影响操作
		}else
		{
		Set set = this.applicationInstance.getWorkItem().getApplicationInstances();
		for (Iterator it = set.iterator(); it.hasNext();)
		{
			ApplicationInstance applicationInstance = (ApplicationInstance) it.next();
			// Siblings are matched by trimmed tool id against the map keys. Type "0" siblings are
			// never changed, and siblings whose id is absent from the map keep their state.
			if (!applicationInstance.getType().equalsIgnoreCase("0") && (effectMap.get(StringUtil.trim(applicationInstance.getAppDefId()))!= null))
			{
				// 当前ApplicationInstance 活动，进行Effect修改
				applicationInstance.setPreviousState(applicationInstance.getCurState());
				String appState =(String)effectMap.get(StringUtil.trim(applicationInstance.getAppDefId()));
				applicationInstance.setPreviousState(applicationInstance.getCurState());
				// The map value is an integer state code, turned back into a state string by
				// StateUtil.appIntToState. This mirrors appStrToIntState in checkPreCondition.
				applicationInstance.setCurState(StateUtil.appIntToState(IntegerUtil.stringToInt(appState)));
				applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
				
			}
		}
		}
	}
	
	/**
	 * 处理CommitEffect
	 * @param toolExtendedAttributes
	 */
	public void doCompleteEffect(List toolExtendedAttributes)  throws WfTransitionNotAllowedException
	{
		for (int j = 0; j < toolExtendedAttributes.size(); j++)
		{
			ExtendedAttributeEntity attributeEntity = (ExtendedAttributeEntity) toolExtendedAttributes
					.get(j);
			// Works like doStartEffect but for CommitEffect attributes. complete calls it after a
			// successful transition.
			if (attributeEntity.getName().equals("CommitEffect"))
			{
				Map effectMap = generateEffect(attributeEntity.getValue());
				doEffect(effectMap);			
			}
		}		
	}
	/**
	 * 获取WorkItem应用调度实例所属WorkItem的Runner
	 * @return WorkItemRunner
	 */
	public WorkItemRunner getOwnerWorkitemRunner()
	{
		// The runner is fetched from the shared runner manager using the owning work item's id.
		String workitemId = applicationInstance.getWorkItem().getId();
		WorkflowRunnerManager workflowRunnerMgr = WorkflowManagerFactory.getRunnerManager();
		return workflowRunnerMgr.getWorkitemRunner(workitemId);
	}

	/**
	 * 验证工具调度实例状态是否可转换到newState状态
	 * @param newState 新状态
	 * @return 是否可转换
	 */
	public boolean canTranslate(String newState)
	{
		String oldState = applicationInstance.getCurState();
		boolean result = true;

		return result;
	}

	/**
	 * 改变工具调度实例状态为 newState，并返回状态转换后对其他活动的状态影响。
	 * 
	 * @param newState	新状态
	 * @return Set
	*/ 
	public Set changeState(String newState)
	{
		// Changes state unconditionally, with no checks and no effects. Like abort, it reports no
		// affected activities.
		applicationInstance.setPreviousState(applicationInstance.getCurState());
		applicationInstance.setCurState(newState);
		applicationInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		return new HashSet();
	}

	/**
	 * 获取工具调度实例状态
	 * @return String
	 */
	public String getCurState()
	{
		return applicationInstance.getCurState();
	}

	/**
	 * 获取调度实例状态操作步骤
	 * 
	 * @param sourceState 原状态
	 * @param targerState 目标状态
	 * @return 操作名称
	 */
	public String getStateTransOperation(String sourceState, String targerState)
	{
		String OperationName = null;
		// Only four transitions have names. Not started to running gives "start", and running to
		// completed, terminated or aborted gives "completed", "terminated" or "aborted". Every
		// other pair returns null, and a null sourceState throws at equals.
		if (sourceState.equals("open.not_running.not_started") && targerState.equals("open.running"))
		{
			OperationName = "start";
		}
		else if (sourceState.equals("open.running") && targerState.equals("closed.completed"))
		{
			OperationName = "completed";
		}
		else if (sourceState.equals("open.running") && targerState.equals("closed.terminated"))
		{
			OperationName = "terminated";
		}
		else if (sourceState.equals("open.running") && targerState.equals("closed.aborted"))
		{
			OperationName = "aborted";
		}
		return OperationName;
	}
	@Override
	public boolean equals(Object obj)
	{		
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Runners are equal only when both wrap non-null, equal instances. A runner without an
		// instance equals only itself, which matches hashCode falling back to identity.
		if (this.applicationInstance == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final ApplicationInstanceRunner other = (ApplicationInstanceRunner) obj;
		if (other.applicationInstance == null)
		{
			return false;
		}
		return applicationInstance.equals(other.applicationInstance);
	}
	@Override
	public int hashCode()
	{	
		return applicationInstance==null?super.hashCode():applicationInstance.hashCode(); 
	}
	
	@Override
	public String toString()
	{
		// Requires an assigned instance.
		return this.applicationInstance.toString();
	}

	public boolean transitionValidate(String newState)
	{

		return false;
	}

	private String mapToString(Map map)
	{
		// Writes each entry as "(key,value)", back to back, which is the shape generateEffect
		// reads. A null or empty map gives null.
		if (map == null || map.isEmpty())
		{
			return null;
		}
		else
		{
			String string = "";
			for (final Iterator it = map.keySet().iterator(); it.hasNext();)
			{
				final String actionId = it.next().toString();
				final String state = map.get(actionId).toString();
				string += "(" + actionId + "," + state + ")";
			}
			if (string.length() <= 0)
				return null;
			else
				return string;
		}
	}

	private Map generateEffect(String effectStr)
	{
		Map effect = new HashMap();
		// Parses text such as "(a1,2)(b3,5)" one parenthesised pair at a time into {a1="2",
		// b3="5"}, trimming ids and states. A repeated id keeps its last state, and null or empty
		// text gives an empty map. Text that is not a sequence of such pairs makes the substring
		// calls throw.
		while (effectStr != null && effectStr.length() > 0)
		{
			String subString = effectStr.substring(0, effectStr.indexOf(")") + 1).trim();
			String actionId = subString.substring(1, subString.indexOf(",")).trim();
			String state = subString.substring(subString.indexOf(",") + 1, (subString.indexOf(")")))
					.trim();
			effect.put(actionId, state);
			effectStr = effectStr.substring(effectStr.indexOf(")") + 1).trim();
		}
		return effect;
	}

	private boolean checkApplicationStatue(String strStatue)
			throws WfTransitionNotAllowedException
	{
		boolean flag = true;
		// Only open.not_running.suspended blocks the transition; every other current state passes.
		if (applicationInstance.getCurState().equals("open.not_running.suspended"))
			flag = false;		
		return flag;
	}
	
	
	public ApplicationInstance getApplicationInstance() {
		return applicationInstance;
	}	
}
