package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAuthenticationException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CoreEngine {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");
	/**
	 * A single engine instance is created when the class loads and shared by every caller; the
	 * private constructor keeps it the only one.
	 */
	private static CoreEngine coreEngineInst = new CoreEngine();
	private static String serverIp;

	private CoreEngine() {

	}

	public static CoreEngine getInstance() {
		return coreEngineInst;
	}

	/**
	 * Creates the target activity and starts it at once; this is the same as passing start as
	 * true.
	 */
	public void createActivityInstance(String procInstId,String activityInstanceId,
			String targetActivityDefinitionId) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		this.createActivityInstance(procInstId, activityInstanceId,
				targetActivityDefinitionId,true);
	}
	/**
	 * Creates an instance of the target definition coming from the given activity instance, while
	 * holding the process lock. Throws when that transition already exists or the source instance
	 * is not in the process.
	 */
	public void createActivityInstance(String procInstId,String activityInstanceId,
			String targetActivityDefinitionId,boolean start) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		logger.info(new String[] { "CoreEngine.createActivityInstance.start",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"start", "$V" + start});
		LockManager lm = WorkflowManagerFactory.getLockManager();
		// Every state-changing call locks the whole process instance, so two callers cannot move
		// activities of one process at the same time. The lock is released in finally, so an
		// exception never leaves the process locked.
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		// A null lock means another owner already holds the process; the call fails at once
		// without waiting or retrying.
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}
		try {
			ActivityRunner activityRunner = null;
			Set activityList = WorkflowManagerFactory.getRunnerManager()
					.getProcessRunner(procInstId).getProcessInstance()
					.getActivityInstances();
			Iterator it = activityList.iterator();
			while (it.hasNext()) {
				ActivityInstance activityInstance = (ActivityInstance) it
						.next();
				// Another instance of the target definition that already lists this source
				// instance among its from-nodes means the same transition was created before; it
				// is rejected rather than duplicated.
				if (activityInstance.getActDefId().equals(targetActivityDefinitionId)) {
					if (activityInstance.getFromNodes().contains(activityInstanceId)) {
						String message = "Target activityInstance [ActDefId: " + targetActivityDefinitionId + " ] already exists, ID is: " + activityInstance.getId() + "!";
						logger.error(message);
						throw new WfException(message);
					}
				}
				// The loop keeps going after the runner is found, so the duplicate check covers
				// every activity instance of the process.
				if (activityInstance.getId().equals(activityInstanceId)) {
					activityRunner = WorkflowManagerFactory.getRunnerManager()
							.getActivityRunner(activityInstanceId);
				}
			}
			// The source instance must belong to the process given by procInstId; an id from
			// another process leaves the runner null.
			if (activityRunner == null) {
				String message = logger
						.generateLocaleString(new String[] {
								"CoreEngine.createActivityInstance.WfNoMoreActivityInstanceException",
								"Act_Inst_Id", "$V" + activityInstanceId });
				logger.error(message);
				throw new WfNoMoreActivityInstanceException(message);
			}
			activityRunner.createInstance(targetActivityDefinitionId,start);
		} finally {
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId});
	}


	/**
	 * Starts an activity that has not been started, either now or through the scheduler when start
	 * times are given or defined on the activity.
	 */
	public void startActivityInstance(String procInstId,String activityInstanceId,String absoluteTime,String relativeTime
			) throws WfInvalidActivityInstaneException,
			WfException {
		logger.info(new String[] { "CoreEngine.startActivityInstance.start",
				"Act_Inst_Id", "$V" + activityInstanceId});
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}
		try {
			ActivityRunner activityRunner = WorkflowManagerFactory
					.getRunnerManager().getActivityRunner(activityInstanceId);
			if (!canStart(activityRunner)) {
				throw new WfException("ActivityInstance [Id: " + activityInstanceId
						+ "] has already been started");
			}
			// A scheduled start registers startup jobs instead of initializing now, so the
			// activity stays not started until the scheduler runs it.
			if(needSchedule(absoluteTime,relativeTime,activityRunner)==true){
				WorkflowManagerFactory.getWorkflowScheduler().parseActivityStartUpJobs(activityRunner,absoluteTime,relativeTime);
			}else{
				activityRunner.initialize();
			}
		} finally {
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
				"Act_Inst_Id"});
	}
	/**
	 * Explicit times from the caller win; otherwise an "AbsoluteTime" or "RelativeTime" extended
	 * attribute on the definition, matched without regard to case, also sends the start to the
	 * scheduler.
	 */
	private boolean needSchedule(String absoluteTime,String relativeTime,ActivityRunner activityRunner){
		if(absoluteTime!=null||relativeTime!=null){
			return true;
		}
		WfActivityDefinition actdef = activityRunner.getDefinition();
		List list = actdef.getExtendedAttributes();
		int n = list.size();
		for (int i = 0; i < n;i++){
			WfExtendedAttribute ea = (WfExtendedAttribute)list.get(i);
			String name = ea.getName();
			if ("AbsoluteTime".equalsIgnoreCase(name) ||
					"RelativeTime".equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Tells whether the activity may be started now, judged by its state and its existing work
	 * items.
	 */
	private boolean canStart(ActivityRunner activityRunner){
		// An activity can be started only from the exact state "open.not_running.not_started"; any
		// other state, including suspended or running, makes this return false.
		if(!"open.not_running.not_started".equals(activityRunner.getCurState())){
			return false;
		}
		//会签的分配策略是all
		if(isCouterAssign(activityRunner.getDefinition())){
			return true;
		}
		// For other policies, a null or empty work item set means nothing has been handed out yet;
		// any work item means the activity was already started.
		Set wis = activityRunner.getActivityInstance().getWorkItems();
		if(wis!=null&&wis.size()>0){
			return false;
		}
		return true;
		
	}
	/**
	 * True when the activity's assign policy is "all".
	 */
	private boolean isCouterAssign(WfActivityDefinition actDef){
		ActivityParticipantSet aps = actDef.getActivityParticipantSet();
		// Only the first participant returned by the set's iterator decides the policy, so the
		// result depends on that set's iteration order when participants carry different assign
		// policies.
		Set ps = actDef.getActivityParticipantSet().getActivityParticipants();
		Iterator it = ps.iterator();
		ActivityParticipant ap = (ActivityParticipant)it.next();
		//会签的分配策略是all
		if("all".equals(ap.getAssignPolicy())){
			return true;
		}
		return false;
	}

	/**
	 * Commits the activity towards the target definition, or completes it when the target is null.
	 */
	public void commitActivityInstance(String participantId,String procInstId,String activityInstanceId,
			String targetActivityDefinitionId) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		logger.info(new String[] { "CoreEngine.commitActivityInstance.start",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"ParticipantId", "$V" + participantId});
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}
		try {
			ActivityRunner activityRunner = WorkflowManagerFactory
					.getRunnerManager().getActivityRunner(activityInstanceId);
			// A null target completes the activity along its own routing; a target commits towards
			// that definition only.
			if (targetActivityDefinitionId == null) {
				activityRunner.complete();
			} else {
				activityRunner.commit(targetActivityDefinitionId);
			}
		} finally {
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"ParticipantId", "$V" + participantId});
	}

	/**
	 * Completes the activity through completeWithoutNextSteps, with no target definition.
	 */
	public void commitActivityWithoutNextSteps(String participantId,String procInstId,String activityInstanceId
				) throws WfInvalidActivityDefinitionException,
				WfInvalidActivityInstaneException, WfException {
			logger.info(new String[] { "CoreEngine.commitActivityInstance.start",
					"Act_Inst_Id", "$V" + activityInstanceId,
					"ParticipantId", "$V" + participantId});
			LockManager lm = WorkflowManagerFactory.getLockManager();
			Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
			if (lock == null) {
				throw new WfException("ProcessInstance [Id: " + procInstId
						+ "] already be locked");
			}
			try {
				ActivityRunner activityRunner = WorkflowManagerFactory
						.getRunnerManager().getActivityRunner(activityInstanceId);
				activityRunner.completeWithoutNextSteps();
			} finally {
				lm.unLock(lock);
			}
			logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
					"Act_Inst_Id", "$V" + activityInstanceId,
					"TargetAct_Def_Id","ParticipantId", "$V" + participantId});
		}

	/**
	 * Commits the activity towards the target through commitComplete, or completes it when the
	 * target is null.
	 */
	public void commitActivityInstancetoComplete(String participantId,String procInstId,String activityInstanceId,
			String targetActivityDefinitionId) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		logger.info(new String[] { "CoreEngine.commitActivityInstance.start",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"ParticipantId", "$V" + participantId});
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}
		try {
			ActivityRunner activityRunner = WorkflowManagerFactory
					.getRunnerManager().getActivityRunner(activityInstanceId);
			// Unlike commitActivityInstance, a non-null target here goes through commitComplete.
			if (targetActivityDefinitionId == null) {
				activityRunner.complete();
			} else {
				activityRunner.commitComplete(targetActivityDefinitionId);
			}
		} finally {
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"ParticipantId", "$V" + participantId});
	}
	/**
	 * Sends the current activity back to the target activity instance and returns the resulting
	 * work items.
	 */
	public List backActivityInstance(String participantId,String currentActivityInstanceId,
				String targetActInstId) throws WfInvalidActivityInstaneException,
				WfException {
			logger.info(new String[] {"CoreEngine.backActivityInstance.start","Act_Inst_Id", "$V" + currentActivityInstanceId,
					"TargetAct_Inst_Id", "$V" + targetActInstId, 
					"ParticipantId", "$V" + participantId });
			// Back and put-back run without the process lock that the other state changes take.
			ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager()
					.getActivityRunner(currentActivityInstanceId);
			Set result = activityRunner.back(targetActInstId);
			logger.info(new String[] { "CoreEngine.backActivityInstance.success",
					"Act_Inst_Id", "$V" + currentActivityInstanceId, 	"TargetAct_Inst_Id", "$V" + targetActInstId, 
					"ParticipantId", "$V" + participantId });
			return WorkflowHelper.fromWorkItems(new ArrayList<>(result));
		}

	/**
	 * Puts the activity back and returns the resulting work items.
	 */
	public List putbackActivityInstance(String participantId,String actInstId)
				throws WfInvalidWorkItemException, WfException {
			logger.info(new String[] { "CoreEngine.putbackActivityInstance.start",
					"Act_Inst_Id",  "$V" + actInstId, 
					"ParticipantId", "$V" + participantId });
			ActivityRunner actRunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInstId);
			WfActivityDefinition actDef = actRunner.getDefinition();
			String actType = actDef.getType();
			Set result = new HashSet();
			//不支持子流程节点和分块节点的Putback
			if (!actType.equals("4") && !actType.equals("0")){
				result = actRunner.putBack();
				logger.info(new String[] { "CoreEngine.putbackActivityInstance.success",
						"Act_Inst_Id", "$V" + actInstId, 
						"ParticipantId", "$V" + participantId });
				return WorkflowHelper.fromWorkItems(new ArrayList<>(
						result));
			}else{
				String message = logger
						.generateLocaleString(new String[] {
								"CoreEngine.putbackActivityInstance",
								"WfException", 
								"Act_Inst_Id", 
								"$V" + actInstId,
								"ParticipantId", 
								"$V" + participantId,
								"Error.SubflowActivityAndBlockActivityNotAllowedPutBack"});
				logger.error(message);
				throw new WfException(
						message);
			}
		}
	/**
	 * Accepts a work item for its assigned participant while holding the process lock.
	 */
	public void acceptWorkItem(String participantId,String procInstId,
			String workItemId) throws WfInvalidWorkItemException, WfException {
		logger.info(new String[] { "CoreEngine.acceptWorkItem.start",
				"WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId});
		/*
		* 找到workItemId对应的participantId与传入的participantId比对，这是workitem的执行人
		**/
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}
		try {
			WorkflowRunnerManager wrmgr = WorkflowManagerFactory.getRunnerManager();
			WorkItemRunner wiRunner = wrmgr.getWorkitemRunner(workItemId);
			String wiResourceId = wiRunner.getResourceId();
			MultiParticipantActivityRunner act = wiRunner.getOwnerActivityRunner();
			// Only the participant the work item is assigned to may accept it; anyone else gets an
			// authentication error.
			if(!participantId.equals(wiResourceId)){
				String message = logger.generateLocaleString(new String[]{
						"CoreEngine.acceptWorkItem","WfException","WorkItemId","$V"+workItemId,
						"ParticipantId","$V"+participantId,"Error.InvalidParameter.ParticipantId"
				});
				logger.error(message);
				throw new WfInvalidAuthenticationException(message);
			}
			WfActivityDefinition am =act.getDefinition();
			String curState = wiRunner.getCurState();
			// A work item can be accepted only once, while it is still not started.
			if (!curState.equals("open.not_running.not_started")) {
				String message = logger.generateLocaleString(new String[]{
						"CoreEngine.acceptWorkItem","WfException","WorkItemId","$V"+workItemId,
						"ParticipantId","$V"+participantId,"CurLogicState","$V"+curState,"Error.CurWorkItemLogicStateConnotTrans"
				});
				logger.error(message);
				throw new WfInvalidAuthenticationException(
						message);
			}
			// Activities with a participant set use the multi-group accept; without one, accept is
			// called only under the "all" assign policy.
			ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(am);
			if(aps == null){
				if (am.getAssignPolicy().equals("all")){
					wiRunner.accept();
				}
			}else{
				wiRunner.multiGroupAccept();
			}
		} finally {
			lm.unLock(lock);
		}

		logger.info(new String[] { "CoreEngine.acceptWorkItem.success",
				"WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId});
	}

	/**
	 * Starts the application instance of the business item; no process lock is taken.
	 */
	public void startApplicationInstance(String businessItemId) throws WfException {
		logger.info(new String[] { "CoreEngine.startApplicationInstance.start",
				"ApplicationId", "$V" + businessItemId});
		WorkflowRunnerManager runnerMgr = WorkflowManagerFactory
				.getRunnerManager();
		ApplicationInstanceRunner appRunner = runnerMgr
				.getApplicationInstanceRunner(businessItemId);
		appRunner.start();
		logger.info(new String[] { "CoreEngine.startApplicationInstance.success",
				"ApplicationId", "$V" + businessItemId});
	}
	
	/**
	 * Completes the application instance of the business item; no process lock is taken.
	 */
	public void completeApplicationInstance(
			String businessItemId) {
		logger.info(new String[] { "CoreEngine.completeApplicationInstance.start",
				"ApplicationId", "$V" + businessItemId});
		WorkflowRunnerManager runnerMgr = WorkflowManagerFactory
				.getRunnerManager();
		ApplicationInstanceRunner appRunner = runnerMgr
				.getApplicationInstanceRunner(businessItemId);
		appRunner.complete();
		logger.info(new String[] { "CoreEngine.completeApplicationInstance.success",
				"ApplicationId", "$V" + businessItemId});
	}


	public void disconnect(String sessionId) throws WfConnectException {
	}


	/**
	 * Lists process definitions; old models are listed only when the filter is null.
	 */
	public List listProcessDefinitions(WfFilter filter)
			throws WfInvalidFilterException, WfException {
		logger.info(new String[] { "CoreEngine.listProcessDefinitions" });
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory
				.getModelManager();
		List aiss = workflowModelManager.listProcessModels(false);
		// A null filter lists the models from the model manager, including old ones. With a
		// filter, only enabled definitions in state 0 are kept.
		if (filter == null) {
			return WorkflowHelper.fromProcessModels(aiss);
		} else {
			new WfFilter();
			List<ProcessModel> definitions = WorkflowManagerFactory
					.getWfEntityManager().listProcessDefinitions(filter);
			List pdfs = new ArrayList();
			for(ProcessModel pm : definitions) {
				if(pm.isEnabled() && pm.getState()==0) {
					pdfs.add(pm);
				}
			}
			return WorkflowHelper
					.fromProcessModels(pdfs);
		}
	}
	/**
	 * Lists process definitions, including old models when withOldModel is true.
	 */
	public List listProcessDefinitions(WfFilter filter,boolean withOldModel)
			throws WfInvalidFilterException, WfException {
		logger.info(new String[] { "CoreEngine.listProcessDefinitions" });
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory
				.getModelManager();
		List aiss = workflowModelManager.listProcessModels(withOldModel);
		if (filter == null) {
			return WorkflowHelper.fromProcessModels(aiss);
		} else {
			new WfFilter();
			List<ProcessModel> definitions = WorkflowManagerFactory
					.getWfEntityManager().listProcessDefinitions(filter);
			List pdfs = new ArrayList();
			for(ProcessModel pm : definitions) {
				// Passing withOldModel lifts the state 0 restriction, but disabled definitions are
				// still left out.
				if(pm.isEnabled() && (withOldModel || pm.getState()==0)) {
					pdfs.add(pm);
				}
			}
			return WorkflowHelper
					.fromProcessModels(pdfs);
		}
	}
	public void changeProcessDefinitionState(String participantId,String procDefId,
			String newState) throws WfTransitionNotAllowedException,
			WfException {

	}

	
}
