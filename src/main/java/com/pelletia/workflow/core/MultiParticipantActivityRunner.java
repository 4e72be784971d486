/*
 * Runs an activity instance whose work is split into several work items, one per matched
 * participant, possibly spread over several participant groups. initialize() resolves the
 * participants, creates a work item runner for each one, records the new items in the cache in
 * batches and, for automatic start, accepts them and calls the subclass hook startActivity().
 * Completion of a work item comes back through workItemCompleteded(), which closes the activity
 * once every item is closed. Abort, terminate, complete and back first close the work items that
 * are still open and then call finish() with the matching closed state. The activityInstance and
 * activityModel fields inherited from ActivityRunner are the state that every method reads and
 * changes.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.messager.Message;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MultiParticipantActivityRunner extends ActivityRunner {
	private static Logger logger = Logger
			.getLogger(MultiParticipantActivityRunner.class.getName());

	public MultiParticipantActivityRunner() {
		super();
	}
	public MultiParticipantActivityRunner(String actInstId) {
		super(actInstId);
	}
	public MultiParticipantActivityRunner(
			ActivityInstance activityInstance) {
		super(activityInstance);
	}
	@Override
	public void start() throws WfException {
		logger.debug(new String[] { "Runtime.activity.start.start", "Act_Inst_Id",
				"$V" + getInstanceId() });
		// Only an activity still in "open.not_running.not_started" may be started; any other
		// state, including one that is already running or closed, ends in the WfException below.
		String state = getCurState();
		// 检查活动当前状态，根据状态启动
		if (state.equals("open.not_running.not_started"))
		{
			String actInstId = getInstanceId();
			// The work item to accept is found by the start performer stored on the instance, so
			// this path accepts exactly one work item even when the activity has several.
			String resourceId = activityInstance.getStartPerformer();
			WorkItemRunner workitemRunner = WorkflowManagerFactory.getRunnerManager().
					getWorkitemRunner(resourceId, actInstId);
			// The order matters: the work item is accepted before the subclass hook runs, and the
			// activity timers are parsed only after the activity has started.
			workitemRunner.accept();
			startActivity();
			// 设置活动定时任务
			WorkflowManagerFactory.getWorkflowScheduler().parseActivityLimitJobs(this);
		}
		else
		{
			String message = logger.generateLocaleString(new String[] { "Runtime.activity.start",
					"WfException", "Act_Inst_Id", "$V" + getInstanceId() ,
					"CurState","$V" + getCurState(),
					"activityInstance_already_started"
			});
			logger.error(message);
			throw new WfException(message);		
		}	
		logger.debug(new String[] { "Runtime.activity.start.success", "Act_Inst_Id",
				"$V" + getInstanceId() });
	}
	
	/**
	 * 启动活动
	 * 
	 * @param resources		可执行该工作的资源ID列表
	 * @throws WfException
	 */
	private void start(List resources) throws WfException {
		logger.debug(new String[] { "Runtime.activity.start[2].start", "Act_Inst_Id",
				"$V" + getInstanceId() });
		
		//接受每个资源的工作项
		String actInstId = getInstanceId();
		// Unlike the public start(), this overload does not check the activity state; its caller
		// invokes it only right after it has created the work items for an automatic activity.
		// Each listed resource must already have a work item in this activity for the runner
		// manager to resolve.
		for(int i=0; i<resources.size(); i++){
			String resourceId = (String) resources.get(i);
			WorkItemRunner workitemRunner = WorkflowManagerFactory.getRunnerManager().
					getWorkitemRunner(resourceId, actInstId);
			workitemRunner.accept();
		}
		// startActivity() runs once after all of the work items have been accepted, not once per
		// work item.
		startActivity();
		
		logger.debug(new String[] { "Runtime.activity.start[2].success", "Act_Inst_Id",
				"$V" + getInstanceId() });
	}
	
	/**
	 * Subclass hook that moves the activity itself into its running state. Both start variants
	 * call it after their work items have been accepted.
	 */
	abstract public void startActivity();

	/**
	 * 中止该活动下所有未结束的工作项，然后将该活动结束为closed.aborted状态。
	 */
	@Override
	protected void abortActivity() throws WfException {
		logger.debug(new String[] { "Runtime.activity.abortActivity.start", "Act_Inst_Id",
				"$V" + getInstanceId() });
		// getAllWorkItems() builds a new runner list on each call, so the loop sees a snapshot of
		// the work items at entry.
		List workItems = getAllWorkItems();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemRunner workitemRunner = (WorkItemRunner) workItems.get(i);
			// The state is read before abortWorkitem() changes it, so that the pre-abort state can
			// be stored as the record state afterwards.
			String curState = workitemRunner.getWorkItem().getCurState();
			//判断工作项是否处于未结束的状态
			if (!curState.startsWith("closed")) {
				//中止该工作项
				workitemRunner.abortWorkitem();
				workitemRunner.getWorkItem().setRecordState(curState);  
			}
		}
		finish("closed.aborted");
		logger.debug(new String[] { "Runtime.activity.abortActivity.success", "Act_Inst_Id",
				"$V" + getInstanceId() });
	}

	/**
	 * 终止该活动下所有处于激活状态的工作项，然后将该活动结束为closed.terminated状态。
	 */
	@Override
	protected void terminateActivity() throws WfException {
		logger.debug(new String[] { "Runtime.activity.terminateActivity.start", "Act_Inst_Id",
				"$V" + getInstanceId() });
		List wis = getAllWorkItems();
		// The list is walked from the last index down to 0. Items whose state starts with neither
		// "open" nor "closed" are left alone.
		int i = wis.size();
		//遍历该活动的每一工作项
		while (--i > -1) {
			WorkItemRunner wiRunner = (WorkItemRunner) wis.get(i);
			//若该工作项处于激活状态，则终止该工作项并记录其原状态
			if (wiRunner.getWorkItem().getCurState().startsWith("open")) {
				// The open state is captured first, because terminateWorkitem() changes the
				// current state and the original would otherwise be lost.
				String recordState =wiRunner.getWorkItem().getCurState();
				wiRunner.terminateWorkitem();
				wiRunner.getWorkItem().setRecordState(recordState);
			}
		}
		finish("closed.terminated");
		logger.debug(new String[] { "Runtime.activity.terminateActivity.success", "Act_Inst_Id",
				"$V" + getInstanceId() });
	}

	/**
	 * 完成该活动下所有处于激活状态的工作项，然后将该活动结束为closed.completed状态。
	 */
	@Override
	protected void completeActivity() throws WfException {
		logger.debug(new String[] { "Runtime.activity.terminateActivity.start", 
				"Act_Inst_Id", "$V" + getInstanceId() });
		
		// This mirrors terminateActivity(), but each open item is closed through
		// completeForJumpToComplete() and the activity ends as "closed.completed".
		List wis = getAllWorkItems();
		int i = wis.size();
		//遍历该活动的每一工作项
		while (--i > -1) {
			WorkItemRunner wiRunner = (WorkItemRunner) wis.get(i);
			//若该工作项处于激活状态，则完成该工作项并记录其原状态
			if (wiRunner.getWorkItem().getCurState().startsWith("open")) {
				String recordState =wiRunner.getWorkItem().getCurState();
				wiRunner.completeForJumpToComplete();
				wiRunner.getWorkItem().setRecordState(recordState);
			}
		}
		finish("closed.completed");
		logger.debug(new String[] { "Runtime.activity.terminateActivity.success", 
				"Act_Inst_Id", "$V" + getInstanceId() });
	}
	
	
	@Override
	public Set back(String targetActInstId) throws WfException {
		// Delegates with redistribution set to false.
		return back(targetActInstId, false);
	}

	/**
	 * 将该活动退回到目标活动实例。若未指定目标，则退回到唯一的前驱（非路由）活动实例；
	 * 该活动下未结束的工作项均被终止。
	 */
	@Override
	public Set back(String targetActInstId, boolean redistribution) throws WfException {
		logger.debug(new String[] { "Runtime.activity.back.start", "Act_Inst_Id",
				"$V" + getInstanceId(),"TargetAct_Def_Id","$V"+targetActInstId});
		
		// Event code 16 is fired before any state changes and event code 17 after the back has
		// been handed on, so listeners see both sides of the operation.
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		//引发活动被退回事件
		web.fireActivityRunner(this,16);
		ProcessRunner processRunner = getOwnerProcessRunner();
		// Predecessors are taken from the instance returned by getOrignActInstance for this runner
		// within the owning process, not necessarily from this instance.
		ActivityRunner actinstance = getOrignActInstance(this,processRunner.getInstanceId());
		ActivityInstance backActInst = null;
		//获取退回活动实例
		if(targetActInstId == null || targetActInstId.length()==0)
		{
			List fromNodes = actinstance.getActivityInstance().getFromNodes();
			if(fromNodes.isEmpty())
			{
				String message = logger.generateLocaleString(new String[] { "Runtime.activity.back",
					"WfException", "Act_Inst_Id", "$V" + getInstanceId(),
					"Error.ActivityNoDirectBackActInst"});
				logger.error(message);
				throw new WfException(message);	
			}
			else if(fromNodes.size()==1)
			{
				String backInstId = (String) fromNodes.get(0);
				backActInst = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(backInstId);
				// A predecessor of activity type "2" is not used as the target; getNotRouteActInst
				// walks further back from it until it reaches an instance of another type.
				if("2".equals(backActInst.getActivityType()))
					backActInst = getNotRouteActInst(backActInst);
				// targetActInstId is overwritten here so that the target model lookup and the
				// final log use the resolved instance.
				targetActInstId = backActInst.getId();
			}
			else
			{						
				String message = logger.generateLocaleString(new String[] { "Runtime.activity.back",
					"WfException", "Act_Inst_Id", "$V" + getInstanceId(),
					"Error.SelectBackActivity"});
				logger.error(message);
				throw new WfException(message);	
			}																			
		}
		else
		{
			backActInst = WorkflowManagerFactory.getWfEntityManager().
					loadActivityInstance(targetActInstId);
		}
		
		// Every work item not yet closed is terminated, without storing a record state, before the
		// activity itself is finished as "closed.terminated".
		List workItems = getAllWorkItems();
		for (int i=0; i<workItems.size(); i++){
			WorkItemRunner workitemRunner = (WorkItemRunner)workItems.get(i);
			String curState = workitemRunner.getCurState();
			if(!curState.startsWith("closed")){
				//终止该工作项
				workitemRunner.terminateWorkitem();
			}
		}
		finish("closed.terminated");
		//设置该活动的退回状态
		if (activityInstance.getBackState() != null
				&& "1".equals(activityInstance.getBackState()))
			activityInstance.setBackState("2");
		else
			activityInstance.setBackState("0");
		// This empty set is replaced by whichever handler below takes the back, so the method
		// returns that handler's result.
		Set result = new HashSet();
		String setId = activityInstance.getOwnerActivitySetId();
	
		//获取退回目标活动模型
		WfActivityDefinition targetModel = WorkflowManagerFactory.getWfEntityManager().
				loadActivityInstance(targetActInstId).getActivityModel();
		//判断该活动是否属于块活动
		if (setId != null) {
			//由所属块活动处理退回
			result = getOwnerBlockActivityRunner().activityCompleted(this, targetModel, true, "1");
		} else {
			//继续退回
			result = processRunner.activityBack(this, actinstance, targetModel, backActInst, redistribution);				
		}
		web.fireActivityRunner(this,17);
		logger.debug(new String[] { "Runtime.activity.back.success", "Act_Inst_Id",
				"$V" + getInstanceId() ,"TargetAct_Def_Id","$V"+targetActInstId});
		return result;
	}
	
	/**
	 * 从给定的路由活动实例向前查找唯一的前驱非路由活动实例。
	 */
	private ActivityInstance getNotRouteActInst( ActivityInstance backActInst)
	{
		// Recursive walk up the predecessor chain. Each step requires exactly one predecessor and
		// repeats while the loaded instance still has activity type "2".
		List fromNodes = backActInst.getFromNodes();	
		// No predecessor means there is nowhere to go back to, and the same error as in back() is
		// raised.
		if(fromNodes.size()==0){
			String message = logger.generateLocaleString(new String[] { "Runtime.activity.back",
				"WfException", "Act_Inst_Id", "$V" + getInstanceId(),
				"Error.ActivityNoDirectBackActInst"});
			logger.error(message);
			throw new WfException(message);	
			
		}
		else if(fromNodes.size()==1)
		{
			String backInstId = (String) fromNodes.get(0);
			backActInst = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(backInstId);	
			if("2".equals(backActInst.getActivityType()))
				backActInst = getNotRouteActInst(backActInst);			
			return backActInst;			
		}
		else
		{						
			String message = logger.generateLocaleString(new String[] { "Runtime.activity.back",
				"WfException", "Act_Inst_Id", "$V" + getInstanceId(),
				"Error.SelectBackActivity"});
			logger.error(message);
			throw new WfException(message);	
		}
		

	}
	

	/**
	 * Tests whether the activity is finished. For an implementation, this would
	 * be true if and only if every one of its work items is in the closed state.
	 */
	@Override
	public boolean isFinished() {
		// An activity with no work items counts as finished, because the check finds no open item.
		return isAllWorkItemsFinished();
	}
	
	/**
	 * Invoked by a work item runner when its work item is completed (regardless
	 * of the latter’s readiness state).By default, this function will invoke the
	 * complete operation if and only if all work items are completed.
	 * 
	 * @param wiRunner
	 *            已完成工作项
	 * @return 活动集合，如果没有则返回空集合
	 * @throws WfException
	 *             当模块返回的异常。
	 */
	public Set workItemCompleteded(WorkItemRunner wiRunner) throws WfTransitionNotAllowedException,WfException {
		logger.debug(new String[] { "Runtime.activity.workItemCompleteded.start", "Act_Inst_Id",
				"$V" + getInstanceId() ,"WorkItemId","$V"+ (wiRunner == null ? null : wiRunner.getInstanceId())});
		//获取该活动的模型定义
		WfActivityDefinition activityModel = getDefinition();
		//获取该活动的结束模式
		String finishModel = activityModel.getFinishMode();
		//若该活动为自动结束，且该活动的所有工作项均已处于关闭状态
		Set result = new HashSet();
		// Only activities whose finish mode is "Automatic" are closed here, and only once every
		// work item is closed; in all other cases the empty set is returned and the activity stays
		// as it is.
		if ("Automatic".equals(finishModel)&&isAllWorkItemsFinished()){
			//将该工作项记录状态设置为运行态
			wiRunner.getWorkItem().setRecordState("open.running");
			//若活动尚未启动，则终止该活动
			if(getActivityInstance().getCurState().equals("open.not_running.not_started")){
				terminate();
			}
			//否则完成该活动
			else{
				// complete() supplies the set returned to the work item runner that reported
				// completion.
				result = complete();
			}
		}
		logger.debug(new String[] { "Runtime.activity.workItemCompleteded.success", "Act_Inst_Id",
				"$V" + getInstanceId(),"WorkItemId","$V"+ (wiRunner == null ? null : wiRunner.getInstanceId())});
		return result;
	}

	/**
	 * 获取该活动的所有工作项运行器
	 * 
	 * @return 工作项集合
	 */
	public List getAllWorkItems() {
		// The runner manager is asked for a runner per work item entity. The list order follows
		// the iteration order of the instance's work item set, so callers must not rely on it.
		List awiRunners = new ArrayList();
		Set set = activityInstance.getWorkItems();
		for (Iterator it = set.iterator(); it.hasNext();) {
			WorkItem workItem = (WorkItem) it.next();
			WorkItemRunner workitemRunner = WorkflowManagerFactory.getRunnerManager().getWorkItemRunner(workItem);
			awiRunners.add(workitemRunner);
		}
		return awiRunners;
	}

	/**
	 * 判断该活动的所有工作项是否均已结束
	 * 
	 * @return 是：true, 否：false
	 */
	public boolean isAllWorkItemsFinished() {
		// Returns true for an empty list, and returns false as soon as any runner's state does not
		// start with "closed".
		List allWorkItems = getAllWorkItems();
		int i = allWorkItems.size();
		while (--i > -1) {
			WorkItemRunner wiRunner = (WorkItemRunner) allWorkItems.get(i);
			if (!wiRunner.getCurState().startsWith("closed")) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void initialize() throws WfException{
		logger.debug(new String[] { "Runtime.activity.initialize.start",
				"Act_Inst_Id", "$V"+getInstanceId() });
		
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		WfActivityDefinition activityModel = getDefinition();
		String startMode = activityModel.getStartMode();
		// A null participant set selects the single-group path, built from the assignment
		// definition of the activity model; a non-null set selects the multi-group path.
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(activityModel);
		if(aps ==null){
			// On the single-group path, events 2 and 3 enclose work item creation only when the
			// start mode is not "Manual". The multi-group path fires neither of these events here.
			if(!"Manual".equals(startMode)){
				web.fireActivityRunner(this, 2);
			}
			
			// Process data is imported into ctx before creation, so automatic work items can be
			// given it as their result.
			Map ctx  = importDataFromProcess();
			
			createWorkItem(startMode, ctx);
			
			if(!"Manual".equals(startMode)){
				web.fireActivityRunner(this, 3);
			}
		}else{//多组
			Map ctx  = importDataFromProcess();
			
			createMutiGroupWorkitem(startMode, ctx,aps);
		}
		// 分析该活动XPDL附加属性中的扩展信息，设置活动定时任务
		WorkflowManagerFactory.getWorkflowScheduler().parseActivityLimitJobs(this);
		
		logger.debug(new String[] { "Runtime.activity.initialize.success",
				"Act_Inst_Id", "$V"+getInstanceId() });
	}
	
	private void createWorkItem(String startMode, Map ctx){
		WorkflowResourceManager resourceManager = WorkflowManagerFactory.getResourceManager();
		//获得该活动的参与者分派逻辑策略
		String assignPolicy = activityModel.getAssignPolicy();
		//活动实例编号
		String actInstCode =  activityInstance.getInstCode();
		List wis = new ArrayList();
		// The process context is passed to participant matching, so assignment expressions can
		// depend on process data.
		Map context = getProcessContext();
		//若活动在定义时设置为单人处理，且若该活动为自动执行
		if("single".equals(assignPolicy) && "Automatic".equals(startMode)){
			//获得参与者列表
			AssignmentDefBean adb = ((ActivityModel)activityModel).getAssignmentDefBean();
			//获得匹配的参与者（资源ID到组织机构ID的映射）
			Map resourceList = resourceManager.getMatchingParticipantIds(getOwnerProcessRunner().processInstance, activityInstance, adb,context,actInstCode);
			for(Iterator it = resourceList.keySet().iterator();it.hasNext();){
				String resourceId =  (String)it.next();
				String upId = (String)resourceList.get(resourceId);
				//为每一个资源用户创建一个工作项，并添加至工作项运行器中
				WorkItemRunner workitemRunner = createWorkitemRunner(resourceId, upId, activityInstance);
				//设置初始参与者
				setStartResourceId(resourceId);
				// In this branch every work item receives the imported data, since the start mode
				// is always automatic here.
				workitemRunner.setResult(ctx);
				wis.add(workitemRunner.getWorkItem());
			}
			//向缓存中添加工作项
			if(wis.size() > 0){
				ProcessInstance procInst = activityInstance.getProcessInstance();
				CacheUtil.getInstance().createWorkItemList(WorkflowHelper.fromWorkItems(wis), 
						WorkflowHelper.fromActivityInstance(activityInstance), WorkflowHelper.fromProcessInstance(procInst), procInst.getAttribute());
			}
			//启动该活动
			start();

		}else{
			//获得参与者列表
			AssignmentDefBean adb = ((ActivityModel)activityModel).getAssignmentDefBean();
			Map resourceList = resourceManager.getMatchingParticipantIds(getOwnerProcessRunner().processInstance, activityInstance, adb,context,actInstCode);
			// No matching participant is a hard error. The process data fields are logged at debug
			// level first to help trace why the assignment expression matched nobody, and the
			// exception carries the error code "ERROR:43".
			if(resourceList.size() ==0){
				Map result = getOwnerProcessRunner().processInstance.getResult();
				for(Iterator it = result.keySet().iterator();it.hasNext();){
					WfDataField key = (WfDataField)it.next();
					logger.debug("!!!!!!DataField Id = ["+key.getId()+"] DataField name = ["+key.getName()+"] value = ["+result.get(key)+"]");
				}
				String message = logger.generateLocaleString(new String[] { "Runtime.activity.initialize.start",
					"WfException", "InstCode", "$V"+actInstCode , "RoleId", "$V"+adb.getPerformer(),"expression:","$V"+adb.getAssignExpression(),
					"Act_Inst_Id", "$V" + getInstanceId(), "Error.CannnotFindUsers"});
				logger.error(message);
				WfException e = new WfException(message);
				e.setErrorCode("ERROR:43");
				throw e;
			}
			for(Iterator it = resourceList.keySet().iterator();it.hasNext();){
				String resourceId =  (String)it.next();
				String upId = (String)resourceList.get(resourceId);
				//为每一个参与者创建相应的工作项运行器
				WorkItemRunner workitemRunner = createWorkitemRunner(resourceId, upId, activityInstance);
				// Only automatic activities copy ctx into each work item; manual ones are created
				// without a result.
				if(startMode.equals("Automatic")){
					//将运行结果保存至工作项相关数据中
					workitemRunner.setResult(ctx);
				}
				wis.add(workitemRunner.getWorkItem());
			}
			//向缓存中添加工作项
			if(wis.size() > 0){
				ProcessInstance procInst = activityInstance.getProcessInstance();
				CacheUtil.getInstance().createWorkItemList(WorkflowHelper.fromWorkItems(wis), 
						WorkflowHelper.fromActivityInstance(activityInstance), WorkflowHelper.fromProcessInstance(procInst), procInst.getAttribute());
			}
			//若该活动为自动启动的
			if(startMode.equals("Automatic")){
				//启动该活动
				start(new ArrayList(resourceList.keySet()));
			}
		}
	}
	
	/**
	 * 如果活动是多组的，分别为所有组里的资源创建工作项<br>
	 * 如果在该活动的XPDL定义中存在该组的附加属性"LoadBalance"且属性值为"true"，且该组为单人处理，
	 * 那么只为组内工作量最小的资源创建工作项
	 * 
	 * @param startMode 活动的启动模式
	 * @param ctx 该活动产生的结果
	 * @param aps 活动参与者集合
	 * @return 创建的工作项列表
	 * @throws WfException
	 */
	public List createMutiGroupWorkitem(String startMode, Map ctx,
			ActivityParticipantSet aps) {
		// 活动参与者分派逻辑策略
		String assignPolicy = aps.getAssignPolicy();
		// 活动实例编号
		String actInstCode = activityInstance.getInstCode();		
		List wiList = new ArrayList();
		Map context = getProcessContext();
		WorkflowResourceManager resourceManager = WorkflowManagerFactory
				.getResourceManager();
		//获得参与者列表
		Map resourceMap = resourceManager.getResourceList(aps, activityInstance,
				context, actInstCode);
		//若未找到可用组，则抛出异常
		if (resourceMap.size() == 0) {
			for(Iterator it = context.keySet().iterator();it.hasNext();){
				WfDataField key = (WfDataField)it.next();
				logger.debug("!!!!!!DataField Id = ["+key.getId()+"] DataField name = ["+key.getName()+"] value = ["+context.get(key)+"]");
			}			
			String message = logger.generateLocaleString(new String[] {
					"Runtime.activity.createMutiGroupWorkitem",
					"WfException", "InstCode", "$V" + actInstCode,
					"Act_Inst_Id", "$V" + getInstanceId(),
					"Error.CannnotFindGroups" });
			logger.error(message);
			WfException e = new WfException(message);
			e.setErrorCode("ERROR:43");
			throw e;
		}		
		// count totals the work items created across all groups, and a zero total is checked after
		// the loop.
		int count = 0;
		boolean loadBalance = false;
		//获取活动的附加属性
		List eas = this.getDefinition().getExtendedAttributes();	
		// Only the "all" policy combined with "Automatic" start accepts work items during
		// creation; every other combination just creates them.
		if (assignPolicy.equals("all")
				&& startMode.equals("Automatic")) {
			Iterator it1 = resourceMap.keySet().iterator();
			List wis = new ArrayList();
			//遍历所有参与者列表
			while (it1.hasNext()) {
				String key = (String) it1.next();
				//获得该参与者列表下的所有资源ID列表
				Set curGroupResources = (Set) resourceMap.get(key);
				//该列表的资源个数
				int curGroupResourceSize = curGroupResources.size();
				//遍历该活动的所有附加属性
				for (int i = eas.size() - 1; i >= 0; i--) {
					WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
					String curEthod = "LoadBalance"
							.toLowerCase();
					//若该附加属性匹配当前组
					if (ea.getName().toLowerCase().startsWith(
							curEthod)
							&& ea.getName().substring(
									"LoadBalance"
											.length()).equals(key)) {
						//获取值，判断该参与者是否含有“负载平均”策略
						loadBalance = ea.getValue()
								.equalsIgnoreCase("true");
						break;
					}
				}			
				//若该参与者下无可用用户，则打印警告信息
				if(curGroupResourceSize == 0){
					String message = logger.generateLocaleString(new String[] {
							"Runtime.activity.createMutiGroupWorkitem",
							"WfException", "InstCode", "$V" + actInstCode,"GroupId","$V"+key,
							"Act_Inst_Id", "$V" + getInstanceId(),
							"Error.CannnotFindGroupUsers" });
					logger.warn(message);
				}else{//若该参与者下可用用户数多于0
					//获取参与者策略
					String groupAssignPolicy = ActivityModelUtil.getActivityParticipant(aps, key).getAssignPolicy();
					// groupStart marks where this group's items begin in wiList, so that only the
					// new slice is sent to the cache.
					int groupStart = wiList.size();
					List wir = new ArrayList();
					Iterator it = curGroupResources.iterator();
					//若上述负载平衡策略标记为true，且当前可用用户数超过1个，且参与者分配策略为单人处理
					if(loadBalance&&curGroupResourceSize>1&&"single".equals(groupAssignPolicy)){
						// calculateWorkload may return several users tied at the lowest load, and
						// each of them gets a work item.
						List temp = calculateWorkload(it);
						//为工作量最小的每一个资源创建相应的工作项运行器
						for (int i = temp.size() - 1; i >= 0; i--) {
							String[] ups = (String[])temp.get(i);
							String resourceId = ups[0];
							String upId = ups[1];
							WorkItemRunner workitemRunner = createWorkitemRunner(
									resourceId, upId, key, activityInstance);
							count++;
							// Load-balanced runners are not added to wir, so they are never
							// collected into wis and are not accepted by the multi-group accept
							// loop below.
							wiList.add(workitemRunner.getWorkItem());
						}
					}else{
						//为组内每一个资源创建相应的工作项运行器
						while (it.hasNext()) {
							String[] ups = (String[]) it.next();							
							String resourceId = ups[0];
							String upId = ups[1];
							WorkItemRunner workitemRunner = createWorkitemRunner(
									resourceId, upId, key, activityInstance);
							count++;
							wir.add(workitemRunner);
							wiList.add(workitemRunner.getWorkItem());
						}
					}
					//向缓存中添加工作项
					if(wiList.size() > groupStart){
						ProcessInstance procInst = activityInstance.getProcessInstance();
						// The sublist is copied into a new ArrayList before it is handed to the
						// cache, so later additions to wiList cannot affect what the cache
						// received.
						CacheUtil.getInstance().createWorkItemList(WorkflowHelper.fromWorkItems(new ArrayList(wiList.subList(groupStart, wiList.size()))), 
								WorkflowHelper.fromActivityInstance(activityInstance), WorkflowHelper.fromProcessInstance(procInst), procInst.getAttribute());
					}
					//若该参与者分配策略为all
					if("all".equals(groupAssignPolicy)){
						wis.addAll(wir);
					}
					// Resetting after each non-empty group keeps one group's "true" setting from
					// applying to the next group.
					loadBalance = false;
				}
			}
			//遍历每个工作项，以多组方式接受
			for(int i=wis.size()-1;i>=0;i--){
				WorkItemRunner wi = (WorkItemRunner)wis.get(i);
				wi.multiGroupAccept();
			}
		//否则只创建工作项，不自动接受
		}else{
			// This branch repeats the group loop above but collects no runners to accept, so all
			// of these work items wait for manual acceptance.
			Iterator it1 = resourceMap.keySet().iterator();
			while (it1.hasNext()) {
				String key = (String) it1.next();
				Set curGroupResources = (Set) resourceMap.get(key);
				int curGroupResourceSize = curGroupResources.size();
				//遍历该活动的所有附加属性
				for (int i = eas.size() - 1; i >= 0; i--) {
					WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
					String curEthod = "LoadBalance"
							.toLowerCase();
					//若该附加属性匹配当前组
					if (ea.getName().toLowerCase().startsWith(
							curEthod)
							&& ea.getName().substring(
									"LoadBalance"
											.length()).equals(key)) {
						//获取值，判断该参与者是否含有“负载平均”策略
						loadBalance = ea.getValue()
								.equalsIgnoreCase("true");
						break;
					}
				}		
						
			if(curGroupResourceSize == 0){
					String message = logger.generateLocaleString(new String[] {
							"Runtime.activity.createMutiGroupWorkitem",
							"WfException", "InstCode", "$V" + actInstCode,"GroupId","$V"+key,
							"Act_Inst_Id", "$V" + getInstanceId(),
							"Error.CannnotFindGroupUsers" });
					logger.warn(message);
				}else{
					//获取参与者策略
					String groupAssignPolicy = ActivityModelUtil.getActivityParticipant(aps, key).getAssignPolicy();
					int groupStart = wiList.size();
					Iterator it = curGroupResources.iterator();
					//若上述负载平衡策略标记为true，且当前可用用户数超过1个，且参与者分配策略为单人处理
					if(loadBalance&&curGroupResourceSize>1&&"single".equals(groupAssignPolicy)){
						List temp = calculateWorkload(it);
						//为工作量最小的每一个资源创建相应的工作项运行器
						for (int i = temp.size() - 1; i >= 0; i--) {
							String[] ups = (String[])temp.get(i);
							String resourceId = ups[0];
							String upId = ups[1];
							WorkItemRunner workitemRunner = createWorkitemRunner(
									resourceId, upId, key, activityInstance);
							wiList.add(workitemRunner.getWorkItem());
							count++;
						}
					}else{//为组内每一个资源创建工作项
						while (it.hasNext()) {
							String[] ups = (String[]) it.next();
							String resourceId = ups[0];
							String upId = ups[1];
							WorkItemRunner workitemRunner = createWorkitemRunner(
									resourceId, upId, key, activityInstance);
							wiList.add(workitemRunner.getWorkItem());
							count++;
						}
					}
					loadBalance = false;
					//向缓存中添加工作项
					if(wiList.size() > groupStart){
						ProcessInstance procInst = activityInstance.getProcessInstance();
						CacheUtil.getInstance().createWorkItemList(WorkflowHelper.fromWorkItems(new ArrayList(wiList.subList(groupStart, wiList.size()))), 
								WorkflowHelper.fromActivityInstance(activityInstance), WorkflowHelper.fromProcessInstance(procInst), procInst.getAttribute());
					}					
				}
			}
		}
		//若未创建任何工作项，则抛出异常
		if(count==0){
			for(Iterator it = context.keySet().iterator();it.hasNext();){
				WfDataField key = (WfDataField)it.next();
				logger.debug("!!!!!!DataField Id = ["+key.getId()+"] DataField name = ["+key.getName()+"] value = ["+context.get(key)+"]");
			}
			String message = logger.generateLocaleString(new String[] {
					"Runtime.activity.createMutiGroupWorkitem",
					"WfException", "InstCode", "$V" + actInstCode,
					"Act_Inst_Id", "$V" + getInstanceId(),
					"Error.CannnotFindUsers" });
			logger.error(message);
			WfException e = new WfException(message);
			e.setErrorCode("ERROR:43");
			throw e;
		}
		// Returns the work items of all groups in creation order, group by group.
		return wiList;
	}
	
	/**
	 * 获取所有可用用户中，具备最小待处理工作项的用户集合。
	 * 
	 * @param it 某一组下所有可用用户
	 * @return 最小工作量用户列表
	 */
	
	private List calculateWorkload(Iterator it){
		//空列表
		List temp = new ArrayList();
		//待处理工作项个数
		int workItemSize = -1;
		boolean totalOverPass = false;
		while (it.hasNext()) {
			boolean overPassWorkload = false;
			//获得该可用用户ID和组织机构ID
			String[] ups = (String[]) it.next();	
			String resourceId = ups[0];
			// Counts the open work items of this resource across the whole engine, not only within
			// this activity.
			int curPerformerWorkItemSize = queryPerformerWorkItemSize(resourceId);
			WfParticipant performer = this.getOwnerProcessRunner().getProcessModel().getParticipant(resourceId);
			if (performer != null) {
				List extList = performer.getExtendedAttributes();
				String participantWorkload = null;
				// A resource is over its limit when the numeric "ParticipantWorkload" attribute is
				// less than or equal to its open count. A missing, "0", empty or non-numeric
				// value, or a resource with no matching participant, leaves the resource not over
				// its limit.
				participantWorkload = WorkflowModelHelper.getExtendedAttributeValue(extList, "ParticipantWorkload");
				if (participantWorkload != null && !"0".equals(participantWorkload)&& !"".equals(participantWorkload)) {
					try {
						int workload = Integer.parseInt(participantWorkload);
						if ((workload <= curPerformerWorkItemSize) ) {
							overPassWorkload = true;
						}						
					} catch (NumberFormatException e) {
					}				
				} else
					overPassWorkload = false;		
			}
			//若待处理工作项为-1,表示起始,添加资源
			if(workItemSize == -1){
				workItemSize = curPerformerWorkItemSize;
				temp.add(ups);	
				totalOverPass = overPassWorkload;
			//若当前资源的负载没超过上限，而已存有的超过负载上线的资源
			}else if(!overPassWorkload&&totalOverPass){
				workItemSize = curPerformerWorkItemSize;
				temp = new ArrayList();
				totalOverPass = false;
				temp.add(ups);				
			}else if(!overPassWorkload&&!totalOverPass){//若当前资源的负载没超过上限，而已存有的资源也没超过负载上限
				//若存有的待处理工作项>新添加的待处理工作项
				if(workItemSize>curPerformerWorkItemSize){
					workItemSize = curPerformerWorkItemSize;
					temp = new ArrayList();
					temp.add(ups);
				}else if(workItemSize==curPerformerWorkItemSize){//若存有的待处理工作项=新添加的待处理工作项
					temp.add(ups);
				}
			}else if(overPassWorkload&&totalOverPass){//若当前资源的负载已超过上限，而已存有的超过负载上线的资源
				//若存有的待处理工作项>新添加的待处理工作项
				if(workItemSize>curPerformerWorkItemSize){
					workItemSize = curPerformerWorkItemSize;
					temp = new ArrayList();
					temp.add(ups);
				}else if(workItemSize==curPerformerWorkItemSize){//若存有的待处理工作项=新添加的待处理工作项
					temp.add(ups);
				}
			}
			//若当前资源的负载已超过上限，而已存有的资源没有超过负载上限，则什么都不用做
		}	
			// Returns at least one pair whenever the iterator was non-empty; its caller passes
			// only groups with two or more users.
			return temp;		
	}
	/**
	 * 根据负载平衡过滤列表
	 * @param it 某一组下所有可用用户
	 * @param curGroupResourceSize 该组的资源个数
	 * @return 超过负载的用户列表（若其个数不小于资源个数），否则为未超过负载的用户列表
	 */
	private List noLoadBalanceList(Iterator it,int curGroupResourceSize){
		List overPassWorkloadList = new ArrayList();
		List noOverPassWorkloadList = new ArrayList();	
		int workItemSize = -1;
		boolean totalOverPass = false;
		while (it.hasNext()) {
			//获得该可用用户ID和组织机构ID
			String[] ups = (String[]) it.next();	
			String resourceId = ups[0];
			int curPerformerWorkItemSize = queryPerformerWorkItemSize(resourceId);
			WfParticipant performer = this.getOwnerProcessRunner().getProcessModel().getParticipant(resourceId);
			List extList = performer.getExtendedAttributes();
			String participantWorkload = null;
			participantWorkload = WorkflowModelHelper.getExtendedAttributeValue(extList, "ParticipantWorkload");
			boolean overPassWorkload = false;
			if(participantWorkload != null && !"0".equals(participantWorkload)&& !"".equals(participantWorkload)){
			if (performer != null) {
				try {
					int workload = Integer.parseInt(participantWorkload);
					if ((workload < curPerformerWorkItemSize) ) {
						overPassWorkload = true;
					}				
				} catch (NumberFormatException e) {
				}				
			} }else overPassWorkload = false;	
			if(overPassWorkload)
				overPassWorkloadList.add(ups);
			else 
				noOverPassWorkloadList.add(ups);
		}
		if(overPassWorkloadList.size()>=curGroupResourceSize)
			return overPassWorkloadList;
		else return noOverPassWorkloadList;		
	}
	/**
	 * 对活动参与者参与的相关工作项数进行查询
	 * 这里的查询条件是工作项处于open状态
	 * @param resourceId 参与者ID
	 * @return int 活动参与者参与的相关工作项数
	 */
	private int queryPerformerWorkItemSize(String resourceId){
		// The filter combines the performer id and any state beginning with "open"; the full
		// matching list is loaded just to take its size.
		WfFilter filter = new WfFilter("WorkItem.Performer","=",resourceId);
		filter = new WfFilter(filter,"and",new WfFilter("WorkItem.CurState","startswith","open"));
		int wiSize = WorkflowManagerFactory.getWfEntityManager().listWorkItems(filter).size();
		return wiSize;
	}
	
	private WorkItemRunner createWorkitemRunner(String resourceId, String upId, String groupId,
			ActivityInstance actInst) {
		WorkItemRunner workitemRunner = null;
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		// Listeners are keyed by process model id and activity definition id joined with ":".
		// Event code 0 is fired before the runner exists, with a work item stub that carries only
		// the process instance, activity instance and process model ids.
		String listenerKey = actInst.getProcModelId() + ":" + getDefinition().getId();
		if(web.containWorkItemLiseners(listenerKey,0))
		{
			WfWorkItemImpl wfWorkItem = new WfWorkItemImpl(null,null,actInst.getProcessInstance().getId() ,
										actInst.getId(),null, null,0,
										null,null,null,null,null,actInst.getProcModelId()+"",
										null, null,null	,null,null,null,null,null,null,null);
			WorkflowEvent workflowEvent = new WfWorkItemEvent(wfWorkItem,0,
								getDefinition(),actInst.getResult());
			web.fireWorkItem(workflowEvent);	
		}
		logger.debug(new String[] { "Runtime.activity.createWorkItemRunner.start", "Act_Inst_Id",
				"$V" + actInst.getId(), "ResourceId", "$V"+resourceId });
		// The group id is passed on to the runner manager, which is how a multi-group work item is
		// tied to its group.
		workitemRunner = WorkflowManagerFactory.getRunnerManager().createWorkitemRunner(resourceId, upId, groupId,actInst);
		logger.debug(new String[] { "Runtime.activity.createWorkItemRunner.success", "Act_Inst_Id",
				"$V" + actInst.getId(), "ResourceId", "$V"+resourceId });
		// 分析该任务参与者XPDL附加属性中的扩展信息，设置参与者定时任务
		WorkflowManagerFactory.getWorkflowScheduler().parseParticipantJobs(workitemRunner, resourceId);	
		
		// 通过消息插座给用户-发送消息
		if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager()))
		{
			Message message = new Message();
			message.setUserId(resourceId);
			message.setWorkItemId(workitemRunner.getInstanceId());
			message.setDate(TimeAndStr.TimeToString(TimeUtil.getCurrentTimeStamp()));
			MessageManager.getInstance().createTextMessage(message);
		}
	
		// Event code 1 is fired last, after scheduling and messaging, with the finished runner.
		web.fireWorkItemRunner(workitemRunner,1);
		return workitemRunner;
	}
	
	/**
	 * 启动多组活动：若活动尚未启动则将其置为运行态，并为工作项创建和执行应用实例
	 * @param runner	当前工作项
	 */
	public void startMultiGroupActivity(WorkItemRunner runner)
	{
		logger.debug(new String[] { "Runtime.activity.startActivity.start", 
				"Act_Inst_Id", "$V"+getInstanceId() });
		WorkflowEventBroker web=null;
		boolean started = false;
		// The activity moves to "open.running" only on the first call. Later calls, such as those
		// for the other groups' work items, skip the state change and the activity events but
		// still create this runner's application instances.
		if ("open.not_running.not_started".equals(activityInstance
				.getCurState())) {
			web = WorkflowManagerFactory.getWorkflowEventBroker();
			//引发活动启动事件
			web.fireActivityRunner(this, 2);
			//设置前状态和当前状态
			activityInstance.setPreviousState(activityInstance.getCurState());
			activityInstance.setCurState("open.running");
			//设置开始时间
			this.getActivityInstance().setStartTime(TimeUtil.getCurrentTimeStamp());
			// 将活动状态更新到缓存中
			CacheUtil.getInstance().changeActivityState(activityInstance.getId(), activityInstance.getPreviousState(),
					"open.running", activityInstance.getStartTime() + "",
					activityInstance.getLastStateChangeTime() + "", activityInstance.getCompleteTime() + "");
			// The started flag makes sure event 3 is fired only when this call fired event 2.
			started = true;
		}
		//创建Application及ApplicationInstance执行对象
		runner.createMultiGroupApplicationInstances();
		// Applications are invoked here only for work items whose participant is "Computer"; other
		// work items keep their application instances for later handling.
		if ("Computer".equals(runner.workItem.getParticipant())) {
			//取得工作项运行器中的所有相关应用程序
			List appRunnerList = runner.getAllApplications();
			//循环遍历
			for (int j = 0, m = appRunnerList.size(); j < m;) {
				//获取其中的一项应用程序运行器
				ApplicationInstanceRunner ar = (ApplicationInstanceRunner) appRunnerList.get(j);
				// Applications of type "0" are not invoked; they keep appState -1 and are
				// therefore only marked "open.running".
				int appState = -1;
				if (!ar.applicationInstance.getType().equalsIgnoreCase("0")) {
					appState = ar.invokeApplication();
				}
				//若应用程序已经执行完毕
				if (appState == 4) {
					ar.complete();
				//若应用程序没有执行完毕
				} else {
					// 将该应用实例状态置为运行态
					ar.changeState("open.running");
				}
				j++;
			}
			//若所有应用均已结束，则该工作项也随之结束
			if (runner.isAllApplicationsCompleted()) {
				runner.complete();
			}
		}
		if(started){
			//引发活动启动完成事件
			web.fireActivityRunner(this, 3);
		}
		logger.debug(new String[] { "Runtime.activity.startActivity.success", 
				"Act_Inst_Id", "$V"+getInstanceId() });
	}
	
	
	/**
	 * 创建工作项
	 * 
	 * @param resourceId 资源ID
	 * @param upId 组织机构ID
	 * @param actInst 活动实例
	 * @return 工作项运行器
	 * @throws WfException 
	 */
	private WorkItemRunner createWorkitemRunner(String resourceId, String upId, ActivityInstance actInst) throws WfException {

		WorkItemRunner workitemRunner = null;
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		// Same sequence as the group-aware overload: listener event, creation, participant timers,
		// optional message, then event 1.
		String listenerKey = actInst.getProcModelId()+":"+this.getDefinition().getId();
		if(web.containWorkItemLiseners(listenerKey,0))
		{
			WfWorkItemImpl wfWorkItem = new WfWorkItemImpl(null,null,actInst.getProcessInstance().getId() ,
					actInst.getId(),null, null,0,
					null,null,null,null,null,actInst.getProcModelId()+"",null,
					null,null,null,null,null,null,null,null,null);
			WorkflowEvent workflowEvent = new WfWorkItemEvent(wfWorkItem,0,
					this.getDefinition(),actInst.getResult());
			web.fireWorkItem(workflowEvent);	
		}
		logger.debug(new String[] { "Runtime.activity.createWorkItemRunner.start", "Act_Inst_Id",
				"$V" + actInst.getId(), "ResourceId", "$V"+resourceId });
		// A null group id is passed here, because this overload serves the single-group path,
		// which has no participant groups.
		workitemRunner = WorkflowManagerFactory.getRunnerManager().createWorkitemRunner(resourceId, upId, null,actInst);
		logger.debug(new String[] { "Runtime.activity.createWorkItemRunner.success", "Act_Inst_Id",
				"$V" + actInst.getId(), "ResourceId", "$V"+resourceId });
		// 分析该任务参与者XPDL附加属性中的扩展信息，设置参与者定时任务
		WorkflowManagerFactory.getWorkflowScheduler().parseParticipantJobs(workitemRunner, resourceId);	
		
		// 通过消息插座给用户-发送消息
		if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager()))
		{
			Message message = new Message();
			message.setUserId(resourceId);
			message.setWorkItemId(workitemRunner.getInstanceId());
			message.setDate(TimeAndStr.TimeToString(TimeUtil.getCurrentTimeStamp()));
			MessageManager.getInstance().createTextMessage(message);
		}
	
		web.fireWorkItemRunner(workitemRunner,1);
		return workitemRunner;
	}
}
