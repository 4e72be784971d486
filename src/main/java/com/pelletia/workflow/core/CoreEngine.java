/*
 * Serves as the single entry point through which callers drive the workflow engine. It creates,
 * starts, commits, sends back, withdraws and aborts process and activity instances, manages work
 * items and their attributes, and answers model, calendar, proxy and statistics queries. Most
 * operations that change a running process first take a per-process lock from the LockManager,
 * keyed by the process instance id. They then hand the state change to a runner from the runner
 * manager and release the lock in a finally block. Read operations load entities through the
 * entity or model manager and convert them with WorkflowHelper into API types. Several operations
 * also keep CacheUtil and the workflow scheduler in step with the store, always after the store
 * call.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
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
import com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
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
import com.pelletia.workflow.api.exception.WfInvalidAuthenticationException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.monitor.FlowMonitorManager;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.calendar.BaseCalendar;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.ApplicationInstanceComparator;
import com.pelletia.workflow.util.Relativetime;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;
import org.hibernate.Query;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreEngine {
	/**
	 * Shared logger. Most calls pass an array of alternating labels and values, with each value
	 * prefixed by "$V". generateLocaleString builds the localized text used in thrown exceptions.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");
	/**
	 * Eagerly created singleton returned by getInstance. The private constructor prevents other
	 * instances, so every caller shares this object and its only state is static.
	 */
	private static CoreEngine coreEngineInst = new CoreEngine();
	/**
	 * Host address of this machine, filled lazily by getServerIp and reused in every lock owner
	 * string. It stays null while the local host lookup fails, so the lookup is retried on the
	 * next call.
	 */
	private static String serverIp;

	private CoreEngine() {

	}

	public static CoreEngine getInstance() {
		return coreEngineInst;
	}

	/**
	 * Convenience overload that creates the target activity instance with start set to true.
	 */
	public void createActivityInstance(String procInstId,String activityInstanceId,
			String targetActivityDefinitionId) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		this.createActivityInstance(procInstId, activityInstanceId,
				targetActivityDefinitionId,true);
	}
	/**
	 * Creates an activity instance of targetActivityDefinitionId reached from the existing
	 * instance activityInstanceId, all under the process lock. A single scan over the process
	 * instance's activity instances does two jobs: it rejects a duplicate and it finds the source
	 * runner. Whether the new instance starts at once is left to ActivityRunner.createInstance
	 * through the start flag.
	 */
	public void createActivityInstance(String procInstId,String activityInstanceId,
			String targetActivityDefinitionId,boolean start) throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		logger.info(new String[] { "CoreEngine.createActivityInstance.start",
				"Act_Inst_Id", "$V" + activityInstanceId,
				"TargetAct_Def_Id", "$V" + targetActivityDefinitionId,
				"start", "$V" + start});
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, CoreEngine.generateLockOwner());
		// lock returns null when the process is already locked. The call then fails at once
		// instead of waiting, so a caller that loses the race must retry or report the conflict.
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
				// An instance of the target definition that already lists the source among its
				// from-nodes means this step was already taken. Example: source 17 created an
				// instance of B once, so a second call with (17, B) throws instead of creating a
				// second B.
				if (activityInstance.getActDefId().equals(targetActivityDefinitionId)) {
					if (activityInstance.getFromNodes().contains(activityInstanceId)) {
						String message = "Target activityInstance [ActDefId: " + targetActivityDefinitionId + " ] already exists, ID is: " + activityInstance.getId() + "!";
						logger.error(message);
						throw new WfException(message);
					}
				}
				// The source runner is picked only when the id is one of this process's activity
				// instances. An id from another process therefore ends in the
				// WfNoMoreActivityInstanceException below.
				if (activityInstance.getId().equals(activityInstanceId)) {
					activityRunner = WorkflowManagerFactory.getRunnerManager()
							.getActivityRunner(activityInstanceId);
				}
			}
			// Thrown inside the try block, so the finally still releases the lock.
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
	 * Starts an activity instance that has not been started yet, either at once or through the
	 * scheduler, under the process lock. absoluteTime and relativeTime reach the scheduler
	 * unparsed. Either one being non-null, or a timing attribute on the definition, defers the
	 * start to parseActivityStartUpJobs.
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
			// Refuses an activity in any state other than open.not_running.not_started. Unless the
			// assign policy is "all", an activity that already holds work items is also refused,
			// as if it had been started.
			if (!canStart(activityRunner)) {
				throw new WfException("ActivityInstance [Id: " + activityInstanceId
						+ "] has already been started");
			}
			if(needSchedule(absoluteTime,relativeTime,activityRunner)==true){
				WorkflowManagerFactory.getWorkflowScheduler().parseActivityStartUpJobs(activityRunner,absoluteTime,relativeTime);
			}else{
				// The immediate path: the runner initializes the activity now, still inside the
				// lock.
				activityRunner.initialize();
			}
		} finally {
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.commitActivityInstance.success",
				"Act_Inst_Id"});
	}
	/**
	 * Returns true when either time argument is given, even if the other is null. It also returns
	 * true when the activity definition carries an extended attribute named AbsoluteTime or
	 * RelativeTime, in any letter case. Only the attribute's presence counts here, not its value.
	 * Example: no arguments plus an attribute named "relativetime" still gives true.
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
	 * Gate for startActivityInstance. A state other than open.not_running.not_started always
	 * fails. When the first participant group uses assign policy "all", existing work items do not
	 * matter. Otherwise, any existing work item means the activity counts as already started.
	 */
	private boolean canStart(ActivityRunner activityRunner){
		if(!"open.not_running.not_started".equals(activityRunner.getCurState())){
			return false;
		}
		//会签的分配策略是all
		if(isCouterAssign(activityRunner.getDefinition())){
			return true;
		}
		// A null or empty work item set lets the start go ahead.
		Set wis = activityRunner.getActivityInstance().getWorkItems();
		if(wis!=null&&wis.size()>0){
			return false;
		}
		return true;
		
	}
	/**
	 * Decides whether the activity uses the "all" assign policy. With a participant set, only the
	 * first participant returned by the set's iterator is examined, and the set-level policy is
	 * not consulted. With several groups the answer therefore follows that set's iteration order.
	 * The set must hold at least one participant.
	 */
	private boolean isCouterAssign(WfActivityDefinition actDef){
		ActivityParticipantSet aps = actDef.getActivityParticipantSet();
		// Without a participant set the activity's own policy decides, as in acceptWorkItem.
		if (aps == null) {
			return "all".equals(actDef.getAssignPolicy());
		}
		Set ps = aps.getActivityParticipants();
		Iterator it = ps.iterator();
		ActivityParticipant ap = (ActivityParticipant)it.next();
		//会签的分配策略是all
		if("all".equals(ap.getAssignPolicy())){
			return true;
		}
		return false;
	}

	/**
	 * Commits the activity under the process lock. A null target calls complete(); any other value
	 * calls commit for that one target definition. participantId appears only in the log entries,
	 * so no permission check takes place here, unlike completeWorkItem.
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
			// The null check picks between the two runner calls. Callers that want the runner's
			// plain completion pass null here.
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
	 * Completes the activity through completeWithoutNextSteps while holding the process lock.
	 * There is no target argument, and participantId again appears only in the logs.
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
	 * Same lock handling and null-target rule as commitActivityInstance. A given target goes
	 * through commitComplete instead of commit; how the two differ is decided inside
	 * ActivityRunner.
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
	 * Sends the current activity back to the earlier instance targetActInstId through
	 * ActivityRunner.back. It returns the resulting work items as API objects. The set from back
	 * is copied into a list first, so the order follows that set's iteration.
	 */
	public List backActivityInstance(String participantId,String currentActivityInstanceId,
				String targetActInstId) throws WfInvalidActivityInstaneException,
				WfException {
			logger.info(new String[] {"CoreEngine.backActivityInstance.start","Act_Inst_Id", "$V" + currentActivityInstanceId,
					"TargetAct_Inst_Id", "$V" + targetActInstId, 
					"ParticipantId", "$V" + participantId });
			ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager()
					.getActivityRunner(currentActivityInstanceId);
			Set result = activityRunner.back(targetActInstId);
			logger.info(new String[] { "CoreEngine.backActivityInstance.success",
					"Act_Inst_Id", "$V" + currentActivityInstanceId, 	"TargetAct_Inst_Id", "$V" + targetActInstId, 
					"ParticipantId", "$V" + participantId });
			return WorkflowHelper.fromWorkItems(new ArrayList<>(result));
		}

	/**
	 * Puts the activity back through ActivityRunner.putBack and returns the resulting work items.
	 * Types "4" and "0" are refused with a localized error before the runner is asked to do
	 * anything. The definition's type must be non-null, because equals is called on it.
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
				// The localized message lists the activity id, the participant and an error key.
				// The same text is logged and then thrown.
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
	 * Accepts a work item for its own performer under the process lock. The caller must be the
	 * work item's resource id, and the item must still be in open.not_running.not_started. Either
	 * failure throws WfInvalidAuthenticationException with a localized message. Which accept call
	 * runs depends on whether the activity has a participant set.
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
			// The owner activity runner is needed only for its definition, which later selects
			// plain or multi-group accept.
			MultiParticipantActivityRunner act = wiRunner.getOwnerActivityRunner();
			// equals is called on the argument, so a null participantId raises
			// NullPointerException instead of the authentication error.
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
			// Only a not-yet-started item can be accepted. A second accept of the same item fails
			// here because its state has already moved on.
			if (!curState.equals("open.not_running.not_started")) {
				String message = logger.generateLocaleString(new String[]{
						"CoreEngine.acceptWorkItem","WfException","WorkItemId","$V"+workItemId,
						"ParticipantId","$V"+participantId,"CurLogicState","$V"+curState,"Error.CurWorkItemLogicStateConnotTrans"
				});
				logger.error(message);
				throw new WfInvalidAuthenticationException(
						message);
			}
			// Activities with a participant set use the multi-group accept; without one, the plain
			// accept.
			ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(am);
			if(aps == null){
				wiRunner.accept();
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
	 * Looks up the application instance runner by id and starts it. No process lock is involved.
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
	 * Counterpart of startApplicationInstance: it completes the runner for the same id and
	 * declares no checked exception.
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
	 * Without a filter, returns every model that listProcessModels(false) lists. With a filter,
	 * the entity manager runs the query and only enabled models with state 0 are kept. Example:
	 * three matches with states 0, 1 and 0, where the last one is disabled, give back only the
	 * first.
	 */
	public List listProcessDefinitions(WfFilter filter)
			throws WfInvalidFilterException, WfException {
		logger.info(new String[] { "CoreEngine.listProcessDefinitions" });
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory
				.getModelManager();
		List aiss = workflowModelManager.listProcessModels(false);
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
	 * Works like the one-argument form, but withOldModel widens both paths. The model manager list
	 * includes older models, and the filtered list keeps enabled models of any state. With
	 * withOldModel false the result equals that of listProcessDefinitions(filter).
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

	

// Public engine operations that create, start, terminate and change process and activity
// instances, read and assign their attributes, and list or fetch instances and work items.


    public String createProcessInstance(String participantId, String procDefId, String procInstName) throws WfException {
        // Creates the process instance through a new ProcessRunner and returns its id without
        // starting it. startProcess must follow with this id. createAndStartProcessInstance
        // combines both steps.
        logger.info(new String[] { "CoreEngine.createProcessInstance", "Proc_Def_Id", "$V" + procDefId, "Proc_Inst_Name",
                "$V" + procInstName, "ParticipantId", "$V" + participantId });
        
        WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ProcessRunner processRunner = workflowRunnerManager.createProcessRunner(procDefId, procInstName, participantId);
        
        return processRunner.getInstanceId();
    }
    
    /**
     * Starts a created process at actDefId. The runner is fetched before the lock is taken, and
     * the state check then runs under the lock. On success the caller is recorded as start
     * performer before start runs, so the value is already set when the start logic executes.
     */
    public String startProcess(String participantId, String procInstId, String actDefId) throws WfException {
        logger.info(new String[] { "CoreEngine.startProcess", "Proc_Inst_Id", "$V" + procInstId, "ParticipantId",
                "$V" + participantId });
        
        WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ProcessRunner pi = workflowRunnerManager.getProcessRunner(procInstId);

        LockManager lm = WorkflowManagerFactory.getLockManager();
        Lock lock = lm.lock(procInstId, generateLockOwner());
        if (lock == null) {
            throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
        }
        
        // only a process that has not been started yet may be started
        if ("open.not_running.not_started".equals(StringUtil.trim(pi.getCurState()))) {
	        try {
	        	pi.processInstance.setStartPerformer(participantId);
	        	pi.start(actDefId);
	        } catch (WfException ex) {
	            throw ex;
	        } finally {
	            if (lock != null) {
	                lm.unLock(lock);
	            }
	        }
	        return pi.getInstanceId();
        } else {
        	// This branch lies outside the try/finally, so the lock must be released by hand
        	// before the error is raised.
        	if (lock != null) {
                lm.unLock(lock);
            }
        	String message = logger.generateLocaleString(new String[] { 
        			"CoreEngine.startProcess", "Proc_Inst_Id", "$V" + procInstId, "ParticipantId", "$V" + participantId, "Error.ProcessStarted"});
        	logger.error(message);
			throw new WfException(message);
        }

    }
    
    /**
     * Terminates the process instance through its ProcessRunner while holding the process lock. If
     * terminate throws, the finally still unlocks, but the success entry is not logged.
     */
    public void terminateProcessInstance(String participantId, String procInstId) throws WfException {
        logger.info(new String[] { "CoreEngine.terminateProcessInstance.start", "Proc_Inst_Id", "$V" + procInstId,
                "ParticipantId", "$V" + participantId });
        
        LockManager lm = WorkflowManagerFactory.getLockManager();
        Lock lock = lm.lock(procInstId, generateLockOwner());
        if (lock == null) {
            throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
        }
        try {
        	WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
            ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
            pr.terminate();
        } finally {
            lm.unLock(lock);
        }

        logger.info(new String[] { "CoreEngine.terminateProcessInstance.success", "Proc_Inst_Id",
                "$V" + procInstId, "ParticipantId", "$V" + participantId });
    }
    
    /**
     * Returns the states recorded for the process instance that match the filter, converted with
     * WorkflowHelper.fromProcessInstanceStates.
     */
    public List listProcessInstanceStates(String procInstId, WfFilter filter)
    	    		throws WfInvalidFilterException, WfException {
	    logger.info(new String[] { "CoreEngine.listProcessInstanceStates", "Proc_Inst_Id", "$V" + procInstId });
	
	    WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	    List aiss = workflowEntityManager.listProcessInstanceStates(procInstId, filter);
	    return WorkflowHelper.fromProcessInstanceStates(aiss);
    }
    
    /**
     * Applies newState through ProcessRunner.changeState, which decides whether the transition is
     * allowed.
     */
    public void changeProcessInstanceState(String participantId, String procInstId, String newState)
    			throws WfTransitionNotAllowedException, WfException {
	    logger.info(new String[] { "CoreEngine.changeProcessInstanceState.start", 
	                                "Proc_Inst_Id", "$V" + procInstId, "TargetState", "$V" + (newState == null ? null : newState), 
	                                "ParticipantId", "$V" + participantId });
	
	    WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
		pr.changeState(newState);
	
	    logger.info(new String[] { "CoreEngine.changeProcessInstanceState.success", 
	                                "Proc_Inst_Id", "$V" + procInstId, "TargetState", "$V" + (newState == null ? null : newState), 
	                                "ParticipantId", "$V" + participantId });
    }
    
    /**
     * Returns the process instance attributes selected by the filter as a converted map.
     */
    public Map listProcessInstanceAttributes(String procInstId, WfFilter filter)
        		throws WfInvalidFilterException, WfException {
        logger.info(new String[] { "CoreEngine.listProcessInstanceAttributes", "Proc_Inst_Id", 
        		"$V" + procInstId });

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        Map wisi = workflowEntityManager.listProcessInstanceAttributes(procInstId, filter);
        return WorkflowHelper.fromAttributes(wisi);
    }

    /**
     * Resolves attrName as a data field id within the instance's own process model, then reads
     * that field's value from the instance. The model id comes from the loaded instance, so the
     * caller needs only the instance id. An unknown attrName is left to getDataFieldByID and
     * getRelevantData.
     */
    public Object getProcessInstanceAttributeValue(String procInstId, String attrName)
                throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
        logger.info(new String[] { "CoreEngine.getProcessInstanceAttributeValue", "Proc_Inst_Id", 
        		"$V" + procInstId, "AttrName", "$V" + attrName });
        
        //find data field
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance processInstance = workflowEntityManager.loadProcessInstance(procInstId);
        String processModelId = processInstance.getProcModelId().toString();
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        
        Object value;
                
        value = processInstance.getRelevantData(dataField);
        
        return value;
    }

    /**
     * Writes attrValue into the instance's relevant data for the data field named attrName. The
     * field is resolved against the instance's own process model, as in
     * getProcessInstanceAttributeValue.
     */
    public void assignProcessInstanceAttribute(String participantId, String procInstId, String attrName, Object attrValue)
    				throws WfInvalidParameterException, WfAttributeAssignExcepton,
    				WfAttributeAssignExcepton, WfException {
    	logger.info(new String[] { "CoreEngine.assignProcessInstanceAttribute.start", "Proc_Inst_Id", 
    			"$V" + procInstId, "AttrName", "$V" + attrName, "ParticipantId", "$V" + participantId });
    	//find data field
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance processInstance = workflowEntityManager.loadProcessInstance(procInstId);
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        String processModelId = processInstance.getProcModelId().toString();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        processInstance.setRelevantData(dataField, attrValue);
    	
    	logger.info(new String[] { "CoreEngine.assignProcessInstanceAttribute.success", 
    			"Proc_Inst_Id", "$V" + procInstId, "AttrName", "$V" + attrName, "ParticipantId", "$V" + participantId });
    }

    /**
     * Applies newState through ActivityRunner.changeState, which decides whether the transition is
     * allowed. The runner is loaded first so that its activity type can be checked before any
     * change.
     */
    public void changeActivityInstanceState(String participantId, String actInstId, String newState)
    		throws WfTransitionNotAllowedException, WfException {
		logger.info(new String[] { "CoreEngine.changeActivityInstanceState.start", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "TargetState", "$V" + (newState == null ? null : newState) });
		
		WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
        ActivityRunner activityRunner = workflowRunnerManager.getActivityRunner(actInstId);
        
        // activities of type "0" and "4" cannot have their state changed directly
        if (activityRunner.getActivityType().equals("0")
				|| activityRunner.getActivityType().equals("4")) {
        	String message = "CoreEngine.changeActivityInstanceState.cancel";
        	logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
        activityRunner.changeState(newState);
		
		logger.info(new String[] { "CoreEngine.changeActivityInstanceState.success", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "TargetState", "$V" + (newState == null ? null : newState) });
    }
    
    /**
     * Returns the activity instance attributes selected by the filter as a converted map.
     */
    public Map listActivityInstanceAttributes(String actInstId, WfFilter filter)
        		throws WfInvalidFilterException, WfException {
        logger.info(new String[] { "CoreEngine.listActivityInstanceAttributes", "Act_Inst_Id", 
        		"$V" + actInstId });

        WorkflowEntityManager wfEntityManager = WorkflowManagerFactory.getWfEntityManager();
        Map aias = wfEntityManager.listActivityInstanceAttributes(actInstId, filter);
        return WorkflowHelper.fromAttributes(aias);
    }

    /**
     * Reads an activity instance attribute. The data field is resolved against the process model
     * recorded on the activity instance.
     */
    public Object getActivityInstanceAttributeValue(String actInstId, String attrName)
            throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
    	logger.info(new String[] { "CoreEngine.getActivityInstanceAttributeValue", "Act_Inst_Id", 
    			"$V" + actInstId, "AttrName", "$V" + attrName });

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ActivityInstance activityInstance = workflowEntityManager.loadActivityInstance(actInstId);
        //find data field
        WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
        String processModelId = activityInstance.getProcModelId().toString();
        WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
        Object value = activityInstance.getRelevantData(dataField);
        
        return value;
    }
    
    /**
     * Writes an activity instance attribute. The data field is resolved through the activity
     * instance's process model, as on the read side.
     */
    public void assignActivityInstanceAttribute(String participantId, String actInstId, String attrName, Object attrValue) 
    		throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		logger.info(new String[] { "CoreEngine.assignActivityInstanceAttribute.start", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "AttrName", "$V" + attrName });
		
		ActivityInstance activityInstance = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(actInstId);
		WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(activityInstance.getProcModelId().toString(), attrName);
		activityInstance.setRelevantData(dataField, attrValue);
		
		logger.info(new String[] { "CoreEngine.assignActivityInstanceAttribute.success", "Act_Inst_Id",
		        "$V" + actInstId, "ParticipantId", "$V" + participantId, "AttrName", "$V" + attrName });
    }
    
    /**
     * Loads the process instances matching the filter and converts them. When the filter marks
     * closed processes, the result is converted with the WH helper; otherwise it is converted as
     * live instances. A null filter counts as not closed.
     */
    public List listProcessInstances(WfFilter filter)
        		throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listProcessInstances" });    	
    	
       WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
       List pis = workflowEntityManager.listProcessInstances(filter);
		
       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           return WorkflowHelper.fromProcessInstances(pis);
       } else {
           return WorkflowHelper.fromWHProcessInstances(pis);
       }
    }

    /**
     * Loads the live process instance and converts it. A store failure is rethrown as a new
     * WorkflowStoreException whose localized message names the id.
     */
    public WfProcessInstance getProcessInstance(String procInstId)
                        throws WorkflowStoreException, WfInvalidParameterException,
                        WfNoMoreProcessInstanceException, WfException {
        logger.info(new String[] { "CoreEngine.getProcessInstance", "Proc_Inst_Id", "$V" + procInstId });        
        
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        ProcessInstance pi = null;
			try {
				pi = workflowEntityManager.loadProcessInstance(procInstId);
			} catch (WorkflowStoreException e) {
				String message = logger.generateLocaleString(new String[] { 
						"CoreEngine.getProcessInstance", "WorkflowStoreException", "Proc_Inst_Id", "$V" + procInstId});
				logger.error(message);			
				throw new WorkflowStoreException(message);
			}
		 WfProcessInstance wfProcessInstance = WorkflowHelper.fromProcessInstance(pi);
		 return wfProcessInstance;  
    }
    
    /**
     * Like getProcessInstance, but it reads the WH instance through loadWHProcessInstance and
     * converts it with fromWHProcessInstance.
     */
    public WfProcessInstance getWHProcessInstance(String procInstId)
    			throws WorkflowStoreException, WfInvalidParameterException,
    			WfNoMoreProcessInstanceException, WfException {
    	logger.info(new String[] { "CoreEngine.getProcessInstance", "Proc_Inst_Id", "$V" + procInstId });        
        
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        WHProcessInstance pi = null;
			try {
				pi = workflowEntityManager.loadWHProcessInstance(procInstId);
			} catch (WorkflowStoreException e) {
				String message = logger.generateLocaleString(new String[] { 
						"CoreEngine.getProcessInstance", "WorkflowStoreException", "Proc_Inst_Id", "$V" + procInstId});
				logger.error(message);			
				throw new WorkflowStoreException(message);
			}
		 WfProcessInstance wfProcessInstance = WorkflowHelper.fromWHProcessInstance(pi);
		 return wfProcessInstance;
    }
    
    /**
     * Same closed-flag switch as listProcessInstances, applied to activity instances.
     */
    public List listActivityInstances(WfFilter filter)
							throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listActivityInstances" });    	
    	
       WorkflowEntityManager workflowWntityManager = WorkflowManagerFactory.getWfEntityManager();
       List ais = workflowWntityManager.listActivityInstances(filter);

       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           return WorkflowHelper.fromActivityInstances(ais);
       } else {
           return WorkflowHelper.fromWHActivityInstances(ais);
       }
    }
    
    /**
     * Loads one activity instance and converts it. A store failure is rethrown with a localized
     * message naming the id.
     */
    public WfActivityInstance getActivityInstance(String actInstId)
			throws WorkflowStoreException, WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
	logger.info(new String[] { "CoreEngine.getActivityInstance", "Act_Inst_Id", "$V" + actInstId });        

	WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	ActivityInstance ai = null;
		try {
			ai = workflowEntityManager.loadActivityInstance(actInstId);
		} catch (WorkflowStoreException e) {
			String message = logger.generateLocaleString(new String[] { 
					"CoreEngine.getActivityInstance", "WorkflowStoreException", "Act_Inst_Id", "$V" + actInstId});
			logger.error(message);			
			throw new WorkflowStoreException(message);
		}
	 WfActivityInstance wfActivityInstance = WorkflowHelper.fromActivityInstance(ai);
	 return wfActivityInstance;  
    }

    /**
     * Same closed-flag switch as listProcessInstances, applied to work items.
     */
    public List listWorkItems(WfFilter filter)
			throws WfInvalidFilterException, WfException {
    	logger.info(new String[] { "CoreEngine.listWorkItems" });    	
    	
       WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
       List wii = workflowEntityManager.listWorkItems(filter);

       boolean isProcessClosed = false;
       if (filter != null) {
           isProcessClosed = filter.isProcessClosed();
       }

       if (!isProcessClosed) {
           return WorkflowHelper.fromWorkItems(wii);
       } else {
           return WorkflowHelper.fromWHWorkItems(wii);
       }
    }
    
    /**
     * Loads one live work item and converts it to the API type.
     */
    public WfWorkItem getWorkItem(String workItemId)
                throws WfInvalidParameterException, WfNoMoreWorkItemException,
                WfException {
        logger.info(new String[] { "CoreEngine.getWorkItem", "WorkItemId", "$V" + workItemId });        

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        WorkItem wi = workflowEntityManager.loadWorkItem(workItemId);
        WfWorkItem wfWorkItem = WorkflowHelper.fromWorkItem(wi);
        return wfWorkItem;
    }



	/**
	 * Completes a work item under the process lock and, for activities with participant groups,
	 * decides whether the rest of the group's work items can be closed. Every path first checks
	 * that participantId equals the item's resource id. The item is finished when one of three
	 * conditions holds: the completed count reaches the pass threshold, the summed performer
	 * weights reach 1.0, or the completion condition holds for this item's result. In that case
	 * the remaining open items in scope are set to closed.aborted.
	 */
	public List completeWorkItem(String participantId, String procInstId, String workItemId)
			throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException, WfException {

		logger.info(new String[] { "CoreEngine.completeWorkItem.start", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId });

		// Acquire an lock
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
		}
		Set result = new HashSet();
		// Engine Control
		try {
			WorkflowRunnerManager runnerMgr = WorkflowManagerFactory.getRunnerManager();
			WorkItemRunner wiRunner = runnerMgr.getWorkitemRunner(workItemId);
			String wiResourceId = wiRunner.getResourceId();
			// The group id is read through getWorkItem, a separate load and conversion of the
			// stored work item.
			String groupId = this.getWorkItem(workItemId).getGroupId();
			String procModelId = "" + wiRunner.workItem.getProcModelId();
			String actDefId = wiRunner.workItem.getActDefId();
			// The definition is fetched through getActivityDefinition so that its extended
			// attributes (percent, passNum, completeCondition) and its participant set can be
			// read.
			WfActivityDefinition wfactdf = getActivityDefinition(procModelId, actDefId);
			List list = wfactdf.getExtendedAttributes();

			ActivityParticipantSet actParticipantSet = wfactdf.getActivityParticipantSet();

			if (actParticipantSet != null) {
				Set actSet = actParticipantSet.getActivityParticipants();

				String passRateValue = null;
				String passPeopleNum = null;
				// The counters are doubles so that a threshold derived from a percentage can be
				// fractional and compared directly.
				double workItemNum = 0;
				double completeCount = 0;
				double totalParticipantExecuteWeight = 0;

				// 当参与者类型为组动态会签

				if ("all".equalsIgnoreCase(actParticipantSet.getAssignPolicy())) {

					// Perform operation permission verification
					if (!participantId.equals(wiResourceId)) {
						String message = "参与者[" + participantId + "] 没有提交参与者[" + wiResourceId + "]的工作项["
								+ workItemId + "]的权限";
						logger.error(new String[] { message });
						throw new WfInvalidAuthenticationException(message);
					}

					// Under a set-level policy of "all", the item is completed before the
					// counting, so it is itself among the closed.completed items counted below.
					// Only items of this item's own group are counted.
					result = wiRunner.complete();

					Iterator it2 = actSet.iterator();
					while (it2.hasNext()) {
						ActivityParticipant activityParticipant = (ActivityParticipant) it2.next();
						// Only the participant entry whose id matches the item's group, ignoring
						// case, is examined. If no entry matches, nothing happens beyond the
						// single completion.
						if (activityParticipant.getId().equalsIgnoreCase(groupId)) {
							if ("all".equalsIgnoreCase(activityParticipant.getAssignPolicy())) {
								// getExtendedAttribute matches by name prefix and returns an empty
								// string when nothing matches. A missing percent therefore
								// defaults to 100, and a missing passNum stays empty, which leaves
								// the percentage in force.
								passRateValue = getExtendedAttribute(list, "percent", groupId);
								passRateValue = (passRateValue == null || passRateValue.equals("")) ? "100"
										: passRateValue;
								passPeopleNum = getExtendedAttribute(list, "passNum", groupId);

								MultiParticipantActivityRunner act = wiRunner.getOwnerActivityRunner();

								// getAllWorkItemRunners covers every work item of the activity.
								// The group test inside the loop narrows the count to this group.
								Set set = act.getAllWorkItemRunners();
								Iterator it = set.iterator();

								completeCount = 0;
								workItemNum = 0;
								totalParticipantExecuteWeight = 0;
								while (it.hasNext()) {
									WorkItemRunner workitem = (WorkItemRunner) it.next();
									if (workitem.getWorkItem().getGroupId().equalsIgnoreCase(groupId)) {
										workItemNum++;
										if (workitem.getCurState().equals("closed.completed")) {
											completeCount++;
											// 以下部分判断完成权重
											WfParticipant performer = runnerMgr.getProcessRunner(procInstId)
													.getProcessModel().getParticipant(workitem.getResourceId());
											// Each completed item adds the
											// ParticipantExecuteWeight attribute of the process
											// participant whose id equals the item's resource id.
											// A missing or empty value counts as 0, and a resource
											// that is not a process participant adds nothing.
											// Example: two completed performers with weights 0.5
											// and 0.5 give 1.0 and finish the group even below the
											// count threshold.
											String participantExecuteWeight = "0";
											if (performer != null) {
												List extList = performer.getExtendedAttributes();
												participantExecuteWeight = WorkflowModelHelper
														.getExtendedAttributeValue(extList, "ParticipantExecuteWeight");
												if ("".equals(participantExecuteWeight)
														|| participantExecuteWeight == null) {
													participantExecuteWeight = "0";
												}
												totalParticipantExecuteWeight += Double
														.parseDouble(participantExecuteWeight);
											}
										}
									}
								}

								// Threshold from the percentage. Example: 5 group items at percent
								// 60 give 5 * 60 / 100 = 3.0 required completions.
								double count = workItemNum * Double.parseDouble(passRateValue) / 100;

								// A non-empty passNum replaces the percentage and is capped at the
								// group size. Example: passNum 2 with 5 items gives 2, and passNum
								// 8 with 5 items gives 5.
								if (passPeopleNum != null && passPeopleNum.length() > 0) {
									count = (Double.parseDouble(passPeopleNum) > workItemNum) ? workItemNum
											: Double.parseDouble(passPeopleNum);
								}

								// Any one of the three conditions finishes the group.
								// completeCondition is evaluated against this work item's result
								// only, not against the other members' results.
								if ((completeCount >= count) || (totalParticipantExecuteWeight >= 1.0)
										|| canWorkItemComplete(getExtendedAttribute(list, "completeCondition", groupId),
												wiRunner.getWorkItem().getResult())) {

									// A fresh iterator is needed because the counting loop used up
									// the previous one.
									it = set.iterator();
									while (it.hasNext()) {
										WorkItemRunner workitem = (WorkItemRunner) it.next();

										// 终止仍未完成的工作项
										if (workitem.getCurState().equalsIgnoreCase("open.running")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.not_started")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.suspended")) {

											// Only still-open items of the same group are aborted;
											// other groups keep running. Each abort replaces
											// result with the set returned by changeWorkItemState.
											// The method therefore returns the set from the last
											// abort when one happened, and the set from complete()
											// otherwise.
											if (workitem.getWorkItem().getGroupId().equalsIgnoreCase(groupId)) {
												// call work item changeState
												result = changeWorkItemState(workitem.getResourceId(),
														workitem.getWorkItem().getId(), "closed.aborted");
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Perform operation permission verification
					if (!participantId.equals(wiResourceId)) {
						String message = "参与者[" + participantId + "] 没有提交参与者[" + wiResourceId + "]的工作项["
								+ workItemId + "]的权限";
						logger.error(new String[] { message });
						throw new WfInvalidAuthenticationException(message);
					}

					// Any set-level policy other than "all" lands here. The count below covers the
					// work items of every group in the activity, not only this group's. Likewise,
					// the abort loop closes open items in all groups.
					result = wiRunner.complete();

					Iterator it2 = actSet.iterator();
					while (it2.hasNext()) {
						ActivityParticipant activityParticipant = (ActivityParticipant) it2.next();
						if (activityParticipant.getId().equalsIgnoreCase(groupId)) {
							// 若是配置的动态会签
							if ("all".equalsIgnoreCase(activityParticipant.getAssignPolicy())) {
								passRateValue = getExtendedAttribute(list, "percent", groupId);
								passPeopleNum = getExtendedAttribute(list, "passNum", groupId);
								passRateValue = (passRateValue == null || passRateValue.equals("")) ? "100"
										: passRateValue;

								MultiParticipantActivityRunner act = wiRunner.getOwnerActivityRunner();

								Set set = act.getAllWorkItemRunners();
								Iterator it = set.iterator();

								// Here workItemNum is the whole activity's item count. Example:
								// groups of 3 and 2 items with percent 50 give 5 * 50 / 100 = 2.5,
								// so three completions anywhere in the activity are needed.
								workItemNum = set.size();
								completeCount = 0;
								totalParticipantExecuteWeight = 0;
								while (it.hasNext()) {
									WorkItemRunner workitem = (WorkItemRunner) it.next();

									if (workitem.getCurState().equals("closed.completed")) {
										completeCount++;
										// 以下部分判断完成权重
										WfParticipant performer = runnerMgr.getProcessRunner(procInstId)
												.getProcessModel().getParticipant(workitem.getResourceId());
										String participantExecuteWeight = "0";
										if (performer != null) {
											List extList = performer.getExtendedAttributes();
											participantExecuteWeight = WorkflowModelHelper.getExtendedAttributeValue(
													extList, "ParticipantExecuteWeight");
											if ("".equals(participantExecuteWeight) || participantExecuteWeight == null)
												participantExecuteWeight = "0";
											totalParticipantExecuteWeight += Double.parseDouble(participantExecuteWeight);
										}
									}

								}

								// Same threshold rule as in the "all" branch: the percentage
								// first, then a non-empty passNum capped at the item count.
								double count = workItemNum * Double.parseDouble(passRateValue) / 100;
								if (passPeopleNum != null && passPeopleNum.length() > 0) {
									count = (Double.parseDouble(passPeopleNum) > workItemNum) ? workItemNum
											: Double.parseDouble(passPeopleNum);
								}

								// 若完成任务数大于等于通过数量||完成权重完成||符合完成条件
								if ((completeCount >= count) || (totalParticipantExecuteWeight >= 1.0)
										|| canWorkItemComplete(getExtendedAttribute(list, "completeCondition", groupId),
												wiRunner.getWorkItem().getResult())) {
									// This loop has no group test, so reaching the threshold
									// aborts open items in every group of the activity.
									it = set.iterator();
									while (it.hasNext()) {
										WorkItemRunner workitem = (WorkItemRunner) it.next();

										// 终止仍未完成的工作项
										if (workitem.getCurState().equalsIgnoreCase("open.running")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.not_started")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.suspended")) {
											// call work item changeState
											result = changeWorkItemState(workitem.getResourceId(), workitem
													.getWorkItem().getId(), "closed.aborted");
										}
									}
								}
							}
						}
					}
				}
			} else {// 单参与者完结

				// Perform operation permission verification
				if (!participantId.equals(wiResourceId)) {
					String message = "参与者[" + participantId + "] 没有提交参与者[" + wiResourceId + "]的工作项[" + workItemId
							+ "]的权限";
					logger.error(new String[] { message });
					throw new WfInvalidAuthenticationException(message);
				}

				// Without a participant set, no counting or aborting happens here. Only the
				// caller's own item is completed.
				result = wiRunner.complete();
			}
		} finally {
			// Release the locks
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.completeWorkItem.success", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId });

		// The Set is copied into a list for conversion, so the order follows the set's iteration.
		return WorkflowHelper.fromWorkItems(new ArrayList(result));
	}

	/*
	 * 根据完成条件表达式和WorkItemRunner的result对象进行运算
	 */
	private boolean canWorkItemComplete(String condition, Map result) {
		if (condition == null || condition.length() == 0) {
			return false;
		}
		Map idTypeMap = new HashMap();
		Map idValueMap = new HashMap();
		Iterator relateDataIt = result.keySet().iterator();
		while (relateDataIt.hasNext()) {
			WfDataField dataField = (WfDataField) relateDataIt.next();
			idTypeMap.put(dataField.getId(), dataField.getDataType());
			idValueMap.put(dataField.getId(), result.get(dataField));
		}

		return RuleTest.isPermit(condition, idValueMap, idTypeMap);
	}

	/**
	 * Returns the states of the referenced work item that match the filter.
	 * 
	 * @param workItemId
	 *            The id of work item to which filter the state.
	 * @param filter
	 *            Only those state of work item matching the filter is return.
	 * @return The list of work item state of given filter.
	 * @exception WfInvalidFilterException
	 *                Invalid filter parameter.
	 * @exception WfException
	 *                General exception.
	 */
	public List listWorkItemStates(String workItemId, WfFilter filter) throws WfInvalidFilterException, WfException {

		logger.info(new String[] { "CoreEngine.listWorkItemStates", "WorkItemId", "$V" + workItemId });

		WorkflowEntityManager workflwoEntityManager = WorkflowManagerFactory.getWfEntityManager();
		List aiss = workflwoEntityManager.listWorkItemStates(workItemId, filter);

		return WorkflowHelper.fromWorkItemStates(aiss);

	}

	/**
	 * Changes the state of the referenced work item.
	 * 
	 * @param participantId
	 *            The participant Id, used for logging.
	 * @param workItemId
	 *            The Id of work item to which to do the mentioned transition.
	 * @param newState
	 *            The state on which the work item have to transfer.
	 * @return The result of the state change.
	 * @exception WfTransitionNotAllowedException
	 *                The workflow engine denied this request.
	 * @exception WfException
	 * 
	 */
	public Set changeWorkItemState(String participantId, String workItemId, String newState)
			throws WfTransitionNotAllowedException, WfException {

		logger.info(new String[] { "CoreEngine.changeWorkItemState.start", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId, "TargetState", "$V" + ((newState == null) ? newState : newState) });

		// Get Work item runner
		Set result = new HashSet();
		WorkflowRunnerManager runnerMgr = WorkflowManagerFactory.getRunnerManager();
		WorkItemRunner wiRunner = runnerMgr.getWorkitemRunner(workItemId);

		// The runner decides whether the transition is allowed and returns the affected set that
		// the caller receives.
		result = wiRunner.changeState(newState);

		logger.info(new String[] { "CoreEngine.changeWorkItemState.success", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId, "TargetState", "$V" + ((newState == null) ? newState : newState) });

		return result;
	}

	/**
	 * Reassigns the work item to the target user.
	 * 
	 * @param participantId
	 *            The participant Id, used for logging.
	 * @param sourceUser
	 *            The source user of reassign, used for logging.
	 * @param targetUser
	 *            The user to which the work item will be given.
	 * @param workItemId
	 * @param recordSource
	 * @exception WfException
	 */
	public void reassignWorkItem(String participantId, String sourceUser, String targetUser, String workItemId,
			boolean recordSource) throws WfException {

		logger.info(new String[] { "CoreEngine.reassignWorkItem.start", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId, "SourceUser", "$V" + sourceUser, "TargetUser",
				"$V" + targetUser });
		WorkflowRunnerManager runnerMgr = WorkflowManagerFactory.getRunnerManager();
		WorkItemRunner wiRunner = runnerMgr.getWorkitemRunner(workItemId);
		// recordSource is passed to WorkItemRunner.reassign unchanged. sourceUser and
		// participantId appear only in the log entries.
		wiRunner.reassign(targetUser, recordSource);
		logger.info(new String[] { "CoreEngine.reassignWorkItem.success", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId, "SourceUser", "$V" + sourceUser, "TargetUser",
				"$V" + targetUser });
	}

	/**
	 * Lists the attributes of a work item that match the filter.
	 * 
	 * @param workItemId
	 *            The Id in order to which work item to list the attribute.
	 * @param filter
	 *            The filter to specify which attributes to list.
	 * @return Returns the attributes that match the filter.
	 * @exception WfInvalidFilterException
	 *                Invalid filter parameter.
	 * @exception WfException
	 */
	public Map listWorkItemAttributes(String workItemId, WfFilter filter)
			throws WfInvalidFilterException, WfException {

		logger.info(new String[] { "CoreEngine.listWorkItemAttributes", "WorkItemId", "$V" + workItemId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		Map wisi = workflowEntityManager.listWorkItemAttributes(workItemId, filter);
		return WorkflowHelper.fromAttributes(wisi);
	}

	/**
	 * Returns the value of the relevant data field with the given name on a
	 * work item.
	 * 
	 * @param workItemId
	 *            The Id of work item to access the attribute.
	 * @param attrName
	 *            The name of attribute to access.
	 * @return Returns the value of the attribute.
	 * @exception WfInvalidParameterException
	 *                The parameters is unvalid.
	 * @exception WfNoMoreAttributeException
	 *                No such attribute on work item.
	 * @exception WfException
	 */
	public Object getWorkItemAttributeValue(String workItemId, String attrName)
			throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {

		logger.info(new String[] { "CoreEngine.getWorkItemAttributeValue", "WorkItemId", "$V" + workItemId,
				"AttrName", "$V" + attrName });

		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The data field is resolved against the process model recorded on the loaded work item,
		// as for process and activity attributes.
		WorkItem workItem = workflowEntityManager.loadWorkItem(workItemId);
		WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(
				workItem.getProcModelId().toString(), attrName);
		Object value = workItem.getRelevantData(dataField);
		return value;
	}

	/**
	 * Assigns a value to the relevant data field with the given name on a
	 * work item.
	 * 
	 * @param workItemId
	 *            The Id of work item to access the attribute.
	 * @param attrName
	 *            The name of attribute to access.
	 * @param attrValue
	 *            The value to assign to work item attribute.
	 * @exception WfInvalidParameterException
	 *                Invalid parameter operation.
	 * @exception WfInvalidAttributeException
	 *                Invalid attribute operation.
	 * @exception WfAttributeAssignExcepton
	 *                Assign attribute exception.
	 * @exception WfException
	 */
	public void assignWorkItemAttribute(String participantId, String workItemId, String attrName, Object attrValue)
			throws WfInvalidParameterException, WfInvalidAttributeException, WfAttributeAssignExcepton, WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		WorkItem wi = workflowEntityManager.loadWorkItem(workItemId);
		WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(wi.getProcModelId().toString(),
				attrName);
		wi.setRelevantData(dataField, attrValue);
	}

	/**
	 * Not implemented; does nothing.
	 */
	public void changeProcessInstancesState(String participantId, String procDefId, WfFilter filter, String newState)
			throws WfTransitionNotAllowedException, WfInvalidFilterException, WfException {

	}

	/**
	 * Applies newState to each activity instance of actDefId in procDefId that matches the filter,
	 * one runner at a time. If one change throws, the loop stops and the instances already changed
	 * keep their new state.
	 */
	public void changeActivityInstancesState(String participantId, String procDefId, String actDefId, WfFilter filter,
			String newState) throws WfTransitionNotAllowedException, WfInvalidFilterException, WfException {

		logger.info(new String[] { "CoreEngine.changeActivityInstancesState.start", "Proc_Def_Id", "$V" + procDefId,
				"Act_Def_Id", "$V" + actDefId, "ParticipantId", "$V" + participantId, "TargetState",
				"$V" + ((newState == null) ? newState : newState) });

		List activityInstances = WorkflowManagerFactory.getWfEntityManager().listActivityInstances(procDefId, actDefId,
				filter);

		for (int i = 0; i < activityInstances.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) activityInstances.get(i);
			ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInst);
			// Appending "" turns a null state into the string "null" before it reaches
			// changeState.
			activityRunner.changeState(newState + "");
		}

		logger.info(new String[] { "CoreEngine.changeActivityInstancesState.success", "Proc_Def_Id", "$V" + procDefId,
				"Act_Def_Id", "$V" + actDefId, "ParticipantId", "$V" + participantId, "TargetState",
				"$V" + ((newState == null) ? newState : newState) });
	}

	/**
	 * Not implemented; does nothing.
	 */
	public void terminateProcessInstances(String participantId, String procDefId, WfFilter filter)
			throws WfInvalidFilterException, WfException {

	}

	/**
	 * Not implemented; does nothing.
	 */
	public void assignProcessInstancesAttribute(String participantId, String procDefId, WfFilter filter,
			String attrName, Object attrValue) throws WfInvalidParameterException, WfAttributeAssignExcepton,
			WfException {

	}

	/**
	 * Not implemented; does nothing.
	 */
	public void assignActivityInstancesAttribute(String participantId, String procDefId, String actDefId,
			WfFilter filter, String attrName, Object attrValue) throws WfInvalidParameterException,
			WfInvalidAttributeException, WfInvalidFilterException, WfAttributeAssignExcepton, WfException {

	}

	/**
	 * Not implemented; does nothing.
	 */
	public void abortProcessInstances(String participantId, String procDefId, WfFilter filter)
			throws WfInvalidFilterException, WfException {

	}

	/**
	 * Aborts the whole process instance through ProcessRunner.abort under the process lock. The
	 * lock is released in finally even when abort throws.
	 */
	public void abortProcessInstance(String participantId, String procInstId) throws WfException {

		logger.info(new String[] { "CoreEngine.abortProcessInstance.start", "Proc_Inst_Id", "$V" + procInstId,
				"ParticipantId", "$V" + participantId });

		// Acquire an lock
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, generateLockOwner());
		if (lock == null) {
			throw new WfException("ProcessInstance [Id: " + procInstId + "] already be locked");
		}

		try {
			// Engine Control
			WorkflowRunnerManager wfRunnerMgr = WorkflowManagerFactory.getRunnerManager();
			ProcessRunner pRunner = wfRunnerMgr.getProcessRunner(procInstId);
			pRunner.abort();
		} finally {
			// Release the locks
			lm.unLock(lock);
		}

		logger.info(new String[] { "CoreEngine.abortProcessInstance.success", "Proc_Inst_Id", "$V" + procInstId,
				"ParticipantId", "$V" + participantId });
	}

	/**
	 * Invokes the application instance with the given id.
	 * 
	 * @param appId
	 *            The id of the application instance to invoke.
	 * @param parameters
	 *            Not used.
	 * @exception WfException
	 */
	public void invokeApplication(String appId, Object[] parameters) throws WfException {
		WorkflowRunnerManager wfRunnerMgr = WorkflowManagerFactory.getRunnerManager();
		ApplicationInstanceRunner ar = wfRunnerMgr.getApplicationInstanceRunner(appId);
		// The int returned by invokeApplication is dropped here. The one-argument overload returns
		// it.
		ar.invokeApplication();
	}




	/**
	 * Returns the int produced by ApplicationInstanceRunner.invokeApplication for the instance
	 * with this id.
	 */
	public int invokeApplication(String appId) throws WfException {
		WorkflowRunnerManager wfRunnerMgr = WorkflowManagerFactory
		        .getRunnerManager();
		ApplicationInstanceRunner ar = wfRunnerMgr
		        .getApplicationInstanceRunner(appId);
		return ar.invokeApplication();
	}

	public WfAttribute[] requestAppStatus(int toolAgentHandle,
	        String workItemId, int[] status) throws WfException {
		return null;
	}

	public void terminateApp(String participantId, int toolAgentHandle,
	        String workItemId) throws WfException {
	}

	/* Applications */
	public WfApplicationInstance getApplicationInstance(String id)
	        throws WfNoMoreApplicationInsatnceException, WfException {
		logger.info(new String[] { "CoreEngine.getWorkItemAttributeValue",
		        "ApplicationId", "$V" + id });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		// Loads one application instance and converts it to the API type.
		ApplicationInstance ai = workflowEntityManager
		        .loadApplicationInstance(id);
		WfApplicationInstance wfApplicationInstance = WorkflowHelper
		        .fromApplicationInstance(ai);
		return wfApplicationInstance;
	}

	/**
	 * Picks the WH or the live work item by isProcessClosed and returns its application instances
	 * sorted with ApplicationInstanceComparator. The live work item exposes a Set, which is copied
	 * into a new list so it can be sorted. The WH item returns a List, and that list is sorted as
	 * returned.
	 */
	public List listApplicationInstances(String workItemId,
	        boolean isProcessClosed) {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		if (isProcessClosed) {
			WHWorkItem workItem = workflowEntityManager
			        .loadWHWorkItem(workItemId);
			List list = workItem.getApplicationInstances();
			Collections.sort(list, new ApplicationInstanceComparator(true,
			        true));
			return WorkflowHelper.fromWHApplicationInstances(list);
		} else {
			WorkItem workItem = workflowEntityManager.loadWorkItem(workItemId);
			Set set = workItem.getApplicationInstances();
			List list = new ArrayList();
			list.addAll(set);
			Collections.sort(list, new ApplicationInstanceComparator(false,
			        true));
			return WorkflowHelper.fromApplicationInstances(list);
		}
	}

	public List listApplicationInstanceStates(String applicationInstanceId,
	        WfFilter filter) throws WfException {
		logger.info(new String[] { "CoreEngine.listApplicationInstanceStates",
		        "ApplicationId", "$V" + applicationInstanceId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		List ais = workflowEntityManager.listApplicationInstanceStates(
		        applicationInstanceId, filter);
		return WorkflowHelper.fromApplicationInstanceStates(ais);
	}

	/* ProcessDefinition */
	public WfProcessDefinition getProcessDefinition(String procModelId)
	        throws WfException {
		logger.info(new String[] { "CoreEngine.getProcessDefinition",
		        "Proc_Model_Id", "$V" + procModelId });
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
		        procModelId);
		WfProcessDefinition wfProcessDefinition = WorkflowHelper
		        .fromProcessModel(pm);
		return wfProcessDefinition;
	}

	/* ActivityDefinition */
	public WfActivityDefinition getActivityDefinition(String procModelId,
	        String actDefId) throws WfException {
		logger.info(new String[] { "CoreEngine.getActivityDefinition",
		        "Proc_Model_Id", "$V" + procModelId, "Act_Def_Id",
		        "$V" + actDefId });

		WfActivityDefinition am = WorkflowManagerFactory.getModelManager()
		        .getActivity(procModelId, actDefId);
		WfActivityDefinition wfActivityDefinition = WorkflowHelper
		        .fromActivityModel(am);
		return wfActivityDefinition;
	}

	/* TransitionDefinition */
	public WfTransitionDefinition getTransitionDefinition(String procModelId,
	        String transDefId) {
		logger.info(new String[] { "CoreEngine.getTransitionDefinition[1]",
		        "Proc_Model_Id", "$V" + procModelId, "Arc_Def_Id",
		        "$V" + transDefId });
		WfTransitionDefinition arcModel = WorkflowManagerFactory
		        .getModelManager().getTransition(procModelId, transDefId);
		return WorkflowHelper.fromTransitionModel(arcModel);
	}

	/**
	 * Looks up the transition joining two activity nodes of the process model.
	 */
	public WfTransitionDefinition getTransitionDefinition(String procModelId,
	        String fromNodeId, String toNodeId) {
		logger.info(new String[] { "CoreEngine.getTransitionDefinition[2]",
		        "Proc_Model_Id", "$V" + procModelId, "FromNodeId",
		        "$V" + fromNodeId, "ToNodeId", "$V" + toNodeId });
		WfTransitionDefinition arcModel = WorkflowManagerFactory
		        .getModelManager().getTransition(procModelId, fromNodeId,
		                toNodeId);
		return WorkflowHelper.fromTransitionModel(arcModel);
	}

	/**
	 * Block-activity versions of the transition lookups: the transition is searched inside the
	 * block activity blockActDefId.
	 */
	public WfTransitionDefinition getBlockActivityTransitionDefinition(
	        String procModelId, String blockActDefId, String transDefId) {
		logger.info(new String[] {
		        "CoreEngine.getBlockActivityTransitionDefinition[1]",
		        "Proc_Model_Id", "$V" + procModelId, "BlockActDefId",
		        "$V" + blockActDefId, "Arc_Def_Id", "$V" + transDefId });
		WfTransitionDefinition arcModel = WorkflowManagerFactory
		        .getModelManager().getBlockActivityTransition(procModelId,
		                blockActDefId, transDefId);
		return WorkflowHelper.fromTransitionModel(arcModel);
	}

	public WfTransitionDefinition getBlockActivityTransitionDefinition(
	        String procModelId, String blockActDefId, String fromNodeId,
	        String toNodeId) {
		logger.info(new String[] {
		        "CoreEngine.getBlockActivityTransitionDefinition[2]",
		        "Proc_Model_Id", "$V" + procModelId, "BlockActDefId",
		        "$V" + blockActDefId, "FromNodeId", "$V" + fromNodeId,
		        "ToNodeId", "$V" + toNodeId });
		WfTransitionDefinition arcModel = WorkflowManagerFactory
		        .getModelManager().getBlockActivityTransition(procModelId,
		                blockActDefId, fromNodeId, toNodeId);
		return WorkflowHelper.fromTransitionModel(arcModel);
	}

	/* Service */
	public List listBeginerProcessDefinitions(String userId) {
		logger.info(new String[] { "CoreEngine.listBeginerProcessDefinitions",
		        "ResourceId", "$V" + userId });
		List pms = WorkflowManagerFactory.getModelManager()
		        .listBeginerProcessModels(userId);
		return WorkflowHelper.fromProcessModels(pms);
	}

	/**
	 * Returns the distinct process definitions behind a participant's live work items. The HQL
	 * query reads the process model id of each matching WorkItemEntity. A null or blank state
	 * drops the state condition, and a null actorId drops the actor condition. Each named
	 * parameter is bound only when its clause was added to the query text.
	 */
	public List listProcessesDefInRunning(String state, String actorId,
	        String participantId) throws WfException {
		org.hibernate.Session s = WfTxManager.getInstance().currentSession();
		String sqlStr = null;
		boolean hasState = state != null && state.trim().length() > 0;
		if (hasState) {
			sqlStr = " select we.processInstanceEntity.procModelId from WorkItemEntity we where we.curState=:state"
			        + " and we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		} else {
			sqlStr = " select we.processInstanceEntity.procModelId from WorkItemEntity we where we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		}
		Query q = s.createQuery(sqlStr);
		if (hasState) {
			q.setString("state", state);
		}
		q.setString("participantId", participantId);
		if (actorId != null) {
			q.setString("actorId", actorId);
		}
		List l = q.list();
		// The HashSet keeps each model id once, so ten work items of one model give one
		// definition. Ids are trimmed first, so padded copies collapse too. The result order
		// follows the set, not the query.
		Set s1 = new HashSet();
		for (int i = 0; i < l.size(); i++) {
			String procModelId = l.get(i).toString();
			if (procModelId != null) {
				s1.add(procModelId.trim());
			}
		}
		Iterator it = s1.iterator();
		List p = new ArrayList();
		try {
			WorkflowModelManager pmm = WorkflowManagerFactory.getModelManager();
			while (it.hasNext()) {
				ProcessModel pm = pmm.getProcess((String) it.next());
				p.add(WorkflowHelper.fromProcessModel(pm));
			}
			return p;
		} catch (Exception ex) {
			throw new WfException(ex.getMessage());
		}
	}

	/**
	 * Closed-process counterpart of listProcessesDefInRunning. It queries WHWorkItemEntity and
	 * matches the state against howClosed instead of curState; the rest is the same.
	 */
	public List listProcessesDefInHistory(String state, String actorId,
	        String participantId) throws WfException {
		org.hibernate.Session s = WfTxManager.getInstance().currentSession();
		String sqlStr = null;
		boolean hasState = state != null && state.trim().length() > 0;
		if (hasState) {
			sqlStr = " select we.processInstanceEntity.procModelId from WHWorkItemEntity we where we.howClosed=:state"
			        + " and we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		} else {
			sqlStr = " select we.processInstanceEntity.procModelId from WHWorkItemEntity we where we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		}
		Query q = s.createQuery(sqlStr);
		if (hasState) {
			q.setString("state", state);
		}
		q.setString("participantId", participantId);
		if (actorId != null) {
			q.setString("actorId", actorId);
		}
		List l = q.list();
		Set s1 = new HashSet();
		for (int i = 0; i < l.size(); i++) {
			String procModelId = l.get(i).toString();
			if (procModelId != null) {
				s1.add(procModelId.trim());
			}
		}
		Iterator it = s1.iterator();
		List p = new ArrayList();
		try {
			WorkflowModelManager pmm = WorkflowManagerFactory.getModelManager();
			while (it.hasNext()) {
				ProcessModel pm = pmm.getProcess((String) it.next());
				p.add(WorkflowHelper.fromProcessModel(pm));
			}
			return p;
		} catch (Exception ex) {
			throw new WfException(ex.getMessage());
		}
	}

	/**
	 * Revives the stored process and then rebuilds its cached copy. The cache step runs only after
	 * the store call returns, so a store failure leaves the cache untouched and is rethrown with a
	 * localized message.
	 */
	public void reviveProcess(String procInstId) throws WfException {
		logger.info(new String[] { "CoreEngine.reviveProcess",
		        "Proc_Inst_Id", "$V" + procInstId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		try {
			// 复活流程
			workflowEntityManager.reviveProcess(procInstId, false);
			// 重新初始化缓存中的该流程实例
			CacheUtil.getInstance().initProcessInstance(procInstId);
		} catch (WorkflowStoreException e) {
			String message = logger.generateLocaleString(new String[] {
			        "CoreEngine.reviveProcess", "WorkflowStoreException",
			        "Proc_Inst_Id", "$V" + procInstId });
			logger.error(message);
			throw new WorkflowStoreException(message);
		}
	}

	/**
	 * Calls the entity manager's resetWorkItem for userId. A store failure is rethrown with a
	 * localized message naming the user.
	 */
	public void resetWorkItem(String userId) throws WfException {
		logger.info(new String[] { "CoreEngine.resetWorkItem", "SourceUser",
		        "$V" + userId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		try {
			workflowEntityManager.resetWorkItem(userId);
		} catch (WorkflowStoreException e) {
			String message = logger.generateLocaleString(new String[] {
			        "CoreEngine.resetWorkItem", "WorkflowStoreException",
			        "SourceUser", "$V" + userId });
			logger.error(message);
			throw new WorkflowStoreException(message);
		}
	}

	// 重设流程实例的InstCode,并同步缓存
	public void resetProcessInstCode(String procInstId, String instCode)
	        throws WfException {
		logger.info(new String[] { "CoreEngine.resetProcessInstCode",
		        "Proc_Inst_Id", "$V" + procInstId, "InstCode", "$V" + instCode });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		try {
			// The cache is updated only after the store update returns. A WorkflowStoreException
			// skips the cache step and is rethrown with a localized message.
			workflowEntityManager.resetProcessInstCode(procInstId, instCode);
			// 修改缓存数据
			CacheUtil.getInstance().updateProcessInstCode(procInstId, instCode);
		} catch (WorkflowStoreException e) {
			String message = logger.generateLocaleString(new String[] {
			        "CoreEngine.resetProcessInstCode",
			        "WorkflowStoreException", "Proc_Inst_Id", "$V" + procInstId,
			        "InstCode", "$V" + instCode });
			logger.error(message);
			throw new WorkflowStoreException(message);
		}
	}

	/**
	 * Asks the model manager for the latest model of this definition id and converts it.
	 */
	public WfProcessDefinition getLatestProcessDefinition(String processDefId)
	        throws WfInvalidParameterException, WfException {
		logger.info(new String[] { "CoreEngine.getLatestProcessDefinition",
		        "Proc_Def_Id", "$V" + processDefId });
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory
		        .getModelManager();
		ProcessModel pm = workflowModelManager
		        .getLatestProcessDefinition(processDefId);
		return WorkflowHelper.fromProcessModel(pm);
	}

	/**
	 * Lists the earlier closed activities an activity instance could be sent back to, one instance
	 * per activity definition. Inside a block activity, the search covers closed instances of the
	 * same parent block and tests with the block's canTran. Outside a block, it covers closed
	 * instances of the whole process, skips instances that belong to an activity set, and tests
	 * with the process model's canTran.
	 */
	public List listBackableActivities(String actInstId) throws WfException {

		logger.info(new String[] { "CoreEngine.listCanBackActDefId",
		        "Act_Inst_Id", "$V" + actInstId });

		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		ActivityInstance ai = wem.loadActivityInstance(actInstId);
		String setId = ai.getOwnerActivitySetId();
		WfBlockActivityDefinition blockActivity = null;
		// A non-null activity set id marks the instance as inside a block. The block definition is
		// loaded through the parent block instance's definition id.
		if (setId != null) {
			blockActivity = (WfBlockActivityDefinition) wmm.getActivity(ai
			        .getProcModelId().toString(), ai.getParentBlockActivity()
			        .getActDefId());
		}
		ProcessInstance pi = ai.getProcessInstance();
		ProcessModel pm = wmm.getProcess(pi.getProcModelId().toString());
		WfActivityDefinition am = ai.getActivityModel();

		// A null activity model means the instance's definition is no longer in the loaded model.
		// The call fails instead of listing targets against nothing.
		if (am == null) {
			String message = logger.generateLocaleString(new String[] {
			        "CoreEngine.listBackableActivities",
			        "WorkflowStoreException",
			        "Act_Inst_Id",
			        "$V"
			                + actInstId,
			        "'s definition["
			                + ai.getActDefId()
			                + "] no longger exits!" });
			logger.error(message);
			throw new WorkflowStoreException(message);
		}
		WfFilter wf = null;
		if (setId != null) {
			WfFilter wf1 = new WfFilter("Activity.CurState", "like", "closed");
			WfFilter wf2 = new WfFilter("Activity.BlockActInstId",
			        "=", ai.getParentBlockActivity().getId());
			wf = new WfFilter(wf1, "and", wf2);
			// Sorting by id ascending means the loops below see lower ids first.
			ParseResultSet prs = new ParseResultSet(" id asc ");
			wf.setParseResultSet(prs);
		} else {
			WfFilter wf1 = new WfFilter("Activity.CurState", "like", "closed");
			WfFilter wf2 = new WfFilter("Activity.ProcessId",
			        "=", pi.getId());
			wf = new WfFilter(wf1, "and", wf2);
			ParseResultSet prs = new ParseResultSet(" id asc ");
			wf.setParseResultSet(prs);
		}
		List actInsts = wem.listActivityInstances(wf);

		// ActDefId与其最新的ActivityInst之间的映射关系
		Map modelInstanceMap = new HashMap();
		List temp = new ArrayList();
		for (int i = 0; i < actInsts.size(); i++) {
			ActivityInstance sai = (ActivityInstance) actInsts.get(i);
			WfActivityDefinition sam = sai.getActivityModel();
			// canTran is called with the closed activity first and the current one second, the
			// same from/to order that isTran uses.
			boolean cantran = false;
			if (setId != null) {// 如果当前的执行活动是在块活动内
				// 那么检测的时候加入块活动的定义进去
				cantran = blockActivity.canTran(sam, am);
			} else
			// 如果是在块活动之外
			{
				// 那么不把块活动内部的活动也加入初步的可退回列表
				if (sai.getOwnerActivitySetId() == null)
					cantran = pm.canTran(sam, am);
			}
			if (cantran) {
				String defId = sam.getId();
				// For a definition seen before, the instance with the larger numeric id wins, so
				// ids must parse as longs. Example: closed instances 12 and 30 of definition A
				// give A → 30. temp records each definition once, in order of first appearance.
				if (modelInstanceMap.containsKey(defId)) {
					ActivityInstance instanceInMap = (ActivityInstance) modelInstanceMap
					        .get(defId);
					if (Long.parseLong(sai.getId()) > Long
					        .parseLong(instanceInMap.getId())) {
						modelInstanceMap.put(defId, sai);
					}
				} else {
					modelInstanceMap.put(defId, sai);
					temp.add(defId);
				}
			}
		}

		// 初步的可退回列表
		List backableList = new ArrayList();
		// Builds the result in the order temp recorded, using the winning instance for each
		// definition.
		for (int j = 0; j < temp.size(); j++) {
			String actDefId = (String) temp.get(j);
			ActivityInstance actInst = (ActivityInstance) modelInstanceMap
			        .get(actDefId);
			backableList.add(WorkflowHelper.fromActivityInstance(actInst));
		}

		return backableList;
	}

	/**
	 * Checks whether the process model allows a transition from fromActDefId to toActDefId, using
	 * the model's canTran.
	 */
	public boolean isTran(String processModelId, String fromActDefId,
	        String toActDefId) throws WfException {
		logger.info(new String[] { "CoreEngine.isTran", "Proc_Model_Id",
		        "$V" + processModelId, "FromAct_Def_Id", "$V" + fromActDefId,
		        "TargetAct_Def_Id", "$V" + toActDefId });
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		ProcessModel pm = wmm.getProcess(processModelId);
		WfActivityDefinition fam = wmm.getActivity(processModelId,
		        fromActDefId);
		WfActivityDefinition tam = wmm.getActivity(processModelId, toActDefId);
		return pm.canTran(fam, tam);
	}

	/**
	 * Returns the application definition from the model manager without conversion.
	 */
	public WfApplicationDefinition getApplicationDefinition(String procModelId,
	        String appModelId) throws WfException {
		WfApplicationDefinition application = WorkflowManagerFactory
		        .getModelManager().getApplication(procModelId, appModelId);
		return application;
	}

	/**
	 * Finds a tool by id on a tool activity; the activity is cast to WfToolActivityDefinition, so
	 * it must be one. With a participant set, the tool is looked up among the set's participants
	 * through ActivityModelUtil.getTool. Otherwise the activity's own tool list is used.
	 */
	public WfToolDefinition getToolDefinition(String procModelId,
	        String actDefId, String toolId) throws WfException {
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
		        procModelId);
		WfToolActivityDefinition toolAct = (WfToolActivityDefinition) pm
		        .getActivity(actDefId);

		ActivityParticipantSet aps = ActivityModelUtil
		        .getActivityParticipantSet(toolAct);
		WfToolDefinition wfToolDefinition = null;
		if (aps == null) {
			wfToolDefinition = toolAct.getTool(toolId);
		} else {
			wfToolDefinition = ActivityModelUtil.getTool(aps, toolId);
		}

		return wfToolDefinition;
	}

	public Set listApplicationDefinitions(String procModelId)
	        throws WfException {
		Set applications = WorkflowManagerFactory.getModelManager()
		        .getApplications(procModelId);
		return applications;
	}


	/**
	 * Returns the tools declared directly on the activity. The definition is cast to
	 * WfToolActivityDefinition, and participant-set tools are not consulted here.
	 */
	public Set listToolDefinitions(String procModelId, String actDefId)
			throws WfException {
		Set toolDefinitions = ((WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getProcess(procModelId).getActivity(actDefId))
				.getTools();
		return toolDefinitions;
	}
	/**
	 * get resource provider to get resource
	 * @return
	 * @throws WfException
	 */
	public ResourceProvider getResourceProvider() throws WfException {
		// Fetches the bean named resourceProvider from WorkflowConfig on every call.
		ResourceProvider rp=( ResourceProvider)WorkflowConfig.getBean("resourceProvider");
		return rp;
	}
	public WfDataField getWfDataField(String procModelId, String dataFieldId)
			throws WfNoMoreDataFieldException, WfException {
		return WorkflowManagerFactory.getModelManager().getDataFieldByID(
				procModelId.toString(), dataFieldId);
	}
	/**
	 * 获得指定活动实例的所有后续活动
	 * @param actInstId
	 * @return
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public Set listOutgoingTransitions(String actInstId)
			throws WfInvalidParameterException, WfException {
		logger.info(new String[] { "CoreEngine.listOutgoingTransitions",
				"Act_Inst_Id", "$V" + actInstId });
		WorkflowEntityManager wem = WorkflowManagerFactory
				.getWfEntityManager();
		ActivityInstance ai = wem.loadActivityInstance(actInstId);
		ProcessInstance pi = ai.getProcessInstance();
		WfActivityDefinition am = ai.getActivityModel();
		// Transition conditions are evaluated against the process result merged with the activity
		// result. putAll lets an activity value replace a process value stored under the same key.
		Map aResult = ai.getResult();
		Map pResult = pi.getResult();
		pResult.putAll(aResult);
		Set actDefs = new HashSet();//返回结果
		List sourceAms = new ArrayList();//保存需要分析的活动
		// Breadth-first walk over outgoing transitions. A target of type "2" that is not an end
		// activity (IsEndAct) is expanded through its own outgoing transitions instead of being
		// returned; every other target is collected. Example: A → R (type "2") → {B, C} returns
		// {B, C}. A → E, where E has RouteType "6", returns {E}.
		sourceAms.add(am);
		while (sourceAms.size() > 0) {
			WfActivityDefinition tempAm = (WfActivityDefinition) sourceAms.remove(0);
			Set temp = AlgorithmsCoreUtils.analyseOutTransitions(pResult, tempAm.getOutgoingTransitions());
			Iterator it = temp.iterator();
			while (it.hasNext()) {
				WfActivityDefinition actModel = (WfActivityDefinition) it.next();
				String actType = actModel.getType();
				if ("2".equals(actType) && !IsEndAct(actModel)) {//非结束自动活动需要再次判断出口转移
					sourceAms.add(actModel);
				} else {
					actDefs.add(actModel);
				}
			}
		}
		return actDefs;
	}
	/**
	 * 获得指定活动实例的所有后续活动
	 * @param actInstId 活动实例ID
	 * @param withRouteActivity 是否包含路由活动
	 * @return 所有后续活动
	 * @throws WfInvalidParameterException
	 * @throws WfException
	 */
	public Set listOutgoingTransitions(String actInstId, boolean withRouteActivity)
			throws WfInvalidParameterException, WfException {
		logger.info(new String[] { "CoreEngine.listOutgoingTransitions",
				"Act_Inst_Id", "$V" + actInstId });
		WorkflowEntityManager wem = WorkflowManagerFactory
				.getWfEntityManager();
		ActivityInstance ai = wem.loadActivityInstance(actInstId);
		ProcessInstance pi = ai.getProcessInstance();
		WfActivityDefinition am = ai.getActivityModel();
		Map aResult = ai.getResult();
		Map pResult = pi.getResult();
		// Same result merge as the one-argument form: activity values replace process values under
		// equal keys.
		pResult.putAll(aResult);
		Set actDefs = new HashSet();//返回结果
		List sourceAms = new ArrayList();//保存需要分析的活动
		sourceAms.add(am);
		while (sourceAms.size() > 0) {
			WfActivityDefinition tempAm = (WfActivityDefinition) sourceAms.remove(0);
			Set temp = AlgorithmsCoreUtils.analyseOutTransitions(pResult, tempAm.getOutgoingTransitions());
			Iterator it = temp.iterator();
			while (it.hasNext()) {
				WfActivityDefinition actModel = (WfActivityDefinition) it.next();
				String actType = actModel.getType();
				// With withRouteActivity true nothing is expanded, so the result is only the
				// direct targets whose transitions pass, type "2" activities included. With false
				// the method matches the one-argument form.
				if ((!withRouteActivity) && "2".equals(actType)
						&& !IsEndAct(actModel)) {//非结束自动活动需要再次判断出口转移
					sourceAms.add(actModel);
				} else {
					actDefs.add(actModel);
				}
			}
		}
		return actDefs;
	}
	/**
	 * Returns the cached local host address, looking it up on first use. A failed lookup leaves
	 * serverIp null, and the next call tries again.
	 */
	public static String getServerIp() {
		if (serverIp == null) {
			InetAddress ia = null;
			try {
				ia = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
			}
			if (ia != null) {
				serverIp = ia.getHostAddress();
			}
		}
		return serverIp;
	}
	
	/**
	 * Builds a lock owner of the form address_threadHash_timestamp. Repeated calls from one thread
	 * differ in the timestamp part. When the address lookup failed, string concatenation writes
	 * "null" for the address.
	 */
	private static String generateLockOwner() {
		return getServerIp() + '_' + Thread.currentThread().hashCode() + '_'
				+ TimeUtil.getCurrentTimeStamp();
	}
	/**
	 * 
	 * @param procInstId
	 * @param instCode
	 * @param context
	 * @param actDefId
	 * @return map of group id -> list of performers
	 * @throws WfException
	 */
	public Map getActivityMatchGroupPaticipants(String procInstId,
			String instCode, Map context, String actDefId) throws WfException {
		if (procInstId == null) {
			String message = logger
					.generateLocaleString(new String[] { "CoreEngine.getActivityMatchGroupPaticipantsError" });
			logger.error(message);
			throw new WfException(message);
		}
		WorkflowResourceManager rm = WorkflowManagerFactory
				.getResourceManager();
		ProcessRunner processRunner = WorkflowManagerFactory
				.getRunnerManager().getProcessRunner(procInstId);
		ProcessInstance process = processRunner.getProcessInstance();
		((ResourceManager) WorkflowManagerFactory.getResourceManager()).getResourceProvider();
		ProcessModel processModel = processRunner.getProcessModel();
		WfActivityDefinition actModel = processModel
				.getActivity(actDefId);
		Map groupPerformers = new HashMap();
		// A definition id unknown to this process's model is reported with a localized error
		// instead of resolving nobody.
		if (actModel == null) {
			String msg = logger
					.generateLocaleString(new String[] {
							"CoreEngine.getActivityMatchGroupPaticipantsError[1]",
							"$V" + procInstId,
							"CoreEngine.getActivityMatchGroupPaticipantsError[2]",
							"$V" + actDefId,
							"CoreEngine.getActivityMatchGroupPaticipantsError[3]" });
			logger.error(msg);
			throw new WfException(msg);
		}
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(actModel);
		if (aps == null) {
			// Without participant groups, the assignment definition bean of the activity model
			// drives the resolution, with the process, context, instCode and model as inputs.
			AssignmentDefBean assignBean=((ActivityModel) actModel).getAssignmentDefBean();
			// 获得指定资源参与者的记录集
			List userIds = rm.getNoProxyResourceList(assignBean, process,
					context, instCode,processModel);
			List performers = new ArrayList();
			for (int i = userIds.size() - 1; i >= 0; i--) {
				performers.add(rm.getUser((String) userIds.get(i)));
			}
			groupPerformers.put("1", performers);//没有参与者组时组id默认为1
		} else {
			Map groupUserIds = rm.getNoProxyResourceMap(aps, process, context,
					instCode);//获得多组resource map
			Iterator it = groupUserIds.keySet().iterator();
			while (it.hasNext()) {
				String groupId = (String)it.next();
				List performers = new ArrayList();
				List groupPerformerList = (List) groupUserIds.get(groupId);
				for (int i = groupPerformerList.size() - 1; i >= 0; i--) {
					String performer=(String) groupPerformerList.get(i);
					performers.add(rm.getUser(performer));
				}
				groupPerformers.put(groupId,performers);
			}
			
		}
		return groupPerformers;
	}
	/**
	 * Flat variant of getActivityMatchGroupPaticipants that returns a single list of users. A user
	 * who appears in several groups is kept once, at the position where they are first met. Each
	 * group is walked from last to first, and groups follow the map's key iteration order.
	 */
	public List getActivityMatchPaticipants(String procInstId, String instCode,
			Map context, String actDefId) {
		if (procInstId == null) {
			String message = logger
					.generateLocaleString(new String[] { "CoreEngine.getActivityMatchGroupPaticipantsError" });
			logger.error(message);
			throw new WfException(message);
		}
		WorkflowResourceManager rm = WorkflowManagerFactory
				.getResourceManager();
		ProcessRunner processRunner = WorkflowManagerFactory
				.getRunnerManager().getProcessRunner(procInstId);
		ProcessInstance process = processRunner.getProcessInstance();
		ProcessModel processModel = processRunner.getProcessModel();
		WfActivityDefinition actModel = processModel
				.getActivity(actDefId);
		List performers = new ArrayList();
		if (actModel == null) {
			String msg = logger
					.generateLocaleString(new String[] {
							"CoreEngine.getActivityMatchGroupPaticipantsError[1]",
							"$V" + procInstId,
							"CoreEngine.getActivityMatchGroupPaticipantsError[2]",
							"$V" + actDefId,
							"CoreEngine.getActivityMatchGroupPaticipantsError[3]" });
			logger.error(msg);
			throw new WfException(msg);
		}
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(actModel);
		if (aps == null) {
			AssignmentDefBean assignBean=((ActivityModel) actModel).getAssignmentDefBean();
			// 获得指定资源参与者的记录集
			List userIds = rm.getNoProxyResourceList(assignBean, process,
					context, instCode,processModel);
			for (int i = userIds.size() - 1; i >= 0; i--) {
				performers.add(rm.getUser((String) userIds.get(i)));
			}
		} else {
			List userIds=new ArrayList();
			Map groupPerformers = rm.getNoProxyResourceMap(aps, process, context,
					instCode);//获得多组resource map
			Iterator it = groupPerformers.keySet().iterator();
			while (it.hasNext()) {
				String groupId = (String)it.next();
				List groupPerformerList = (List) groupPerformers.get(groupId);
				for (int i = groupPerformerList.size() - 1; i >= 0; i--) {
					String performer=(String) groupPerformerList.get(i);
					if(!userIds.contains(performer)){//去除多组间的重复参与者
						userIds.add(performer);
						performers.add(rm.getUser(performer));
					}
				}
			}
		}
		return performers;
	}
	/**
	 * 
	 * @param actInstId
	 * @param participantId
	 * @return 新增的工作项列表
	 * @throws WfException
	 */
	public List addWorkItem(String actInstId, String participantId) {
		WorkflowEntityManager wem = WorkflowManagerFactory
				.getWfEntityManager();
		WfFilter filter1 = new WfFilter(
				new WfFilter("WorkItem.ActivityId", " = ", actInstId), " and ",
				new WfFilter("WorkItem.Performer", " = ", participantId));
		WfFilter filter2 = new WfFilter(
				new WfFilter("WorkItem.CurState", " like ", "open%"), " and ",
				new WfFilter("WorkItem.Performer", " = ", participantId));
		// The two filters are and-ed, so a match means this activity, this performer, and a state
		// starting with "open". Closed items of the same participant do not block a new one.
		WfFilter filter = new WfFilter(filter1, "and", filter2);
		List workItems = wem.listWorkItems(filter);
		if (workItems.size() > 0) {// 参与者的工作项已存在
			String message = logger
					.generateLocaleString(new String[] {
							"CoreEngine.addWorkItem", "RuntimeException",
							"Act_Inst_Id", "$V" + actInstId, "ParticipantId",
							"$V" + participantId,
							"Error.ParticipantWorkItemIsExist" });
			logger.error(message);
			throw new WfException(message);
		} else {
			ActivityInstance ai = wem.loadActivityInstance(actInstId);
			String state = ai.getCurState();
			if (state.startsWith("close")) {// 不能给已经结束的活动增加工作项
				String message = logger
						.generateLocaleString(new String[] {
								"CoreEngine.addWorkItem",
								"RuntimeException", "Act_Inst_Id",
								"$V" + actInstId,
								"Error.ActivityAlreadyClosed" });
				logger.error(message);
				throw new WfException(message);
			}
			List wis = new ArrayList();
			String groupId = null;
			WfActivityDefinition am = ai.getActivityModel();
			ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(am);
			ActivityParticipant ap = null;
			// 确定参与者所在的组
			if (aps != null) {
				if (aps.getActivityParticipants().size() > 1) {
					String message = logger
							.generateLocaleString(new String[] {
									"CoreEngine.addWorkItem",
									"RuntimeException", "Act_Inst_Id",
									"$V" + actInstId, "ParticipantId",
									"$V" + participantId,
									"Error.NotOnlyOneActivityParticipant" });
					logger.error(message);
					throw new WfException(message);
				}
				// The single group's participant supplies the group id and the assign policy used
				// below.
				ap = (ActivityParticipant) aps.getActivityParticipants()
						.iterator().next();
				if (ap == null) {
					String message = logger
							.generateLocaleString(new String[] {
									"CoreEngine.addWorkItem",
									"RuntimeException", "Act_Inst_Id",
									"$V" + actInstId,
									"Error.CannotFindGroup" });
					logger.error(message);
					throw new WfException(message);
				}
				groupId = ap.getId();
			}
			// For an activity already past not started, group items go through adaptWorkItem,
			// which switches them to open.running and builds their application instances. Items
			// without a group are only created.
			if (!state.equals("open.not_running.not_started")) {
				if (aps != null) {// 多组
					String apsAssignPolicy = aps.getAssignPolicy();
					String apAssignPolicy = ap.getAssignPolicy();
					// Special case for a group with policy "single": if the group's first listed
					// item has not started yet, the new items also stay unstarted and are returned
					// without adaptWorkItem. When the set policy is "single" too, workItems still
					// holds the empty result of the duplicate check, so this case is skipped and
					// the general path runs.
					if ("single".equals(apAssignPolicy)) {
						if (!"single".equals(apsAssignPolicy)) {
							filter = new WfFilter("WorkItem.ActivityId", "=",
									actInstId);
							filter = new WfFilter(filter, "and",
									new WfFilter("WorkItem.GroupId", "=",
											groupId));
							workItems = wem.listWorkItems(filter);
						}
						if (workItems.size() > 0) {
							WorkItem wi = (WorkItem) workItems.get(0);
							if ("open.not_running.not_started".equals(wi
									.getCurState())) {// 给单实例的待开始工作项增加新的参与者，这个参与者有自己的工作项
								WorkItemRunner wr = new WorkItemRunner();
								User[] users = WorkflowManagerFactory
										.getResourceManager().getAllProxys(
												participantId,
												ai.getProcModelId().toString(),
												ai.getActDefId());
								if (users == null || users.length == 0) {// 不存在代理人
									wr.createInstance(participantId, null,
											groupId, ai);
									wr.notifyCacheCreate();
									wis.add(wr.getWorkItem());
									return wis;
								}
								for (User user : users) {
									wr = new WorkItemRunner();
									wr.createInstance(user.getId(),
											participantId, groupId, ai);
									wr.notifyCacheCreate();
									wis.add(wr.getWorkItem());
								}
								return wis;
							}
						}
					}
				}
				WorkItemRunner wr = new WorkItemRunner();
				if (groupId != null) {// 多组
					// The activity's result map is given to each new group item through
					// adaptWorkItem.
					Map result = ai.getResult();
					User[] users = WorkflowManagerFactory
							.getResourceManager().getAllProxys(
									participantId,
									ai.getProcModelId().toString(),
									ai.getActDefId());
					if (users == null || users.length == 0) {// 不存在代理人
						wr.createInstance(participantId, null, groupId,
								ai);
						wr.notifyCacheCreate();
						adaptWorkItem(aps, result, wr);
						wis.add(wr.getWorkItem());
					} else {
						for (User user : users) {
							wr.createInstance(user.getId(),
									participantId, groupId, ai);
							wr.notifyCacheCreate();
							adaptWorkItem(aps, result, wr);
							wis.add(wr.getWorkItem());
						}
					}
				} else {
					wr.createInstance(participantId, ai);
					wr.notifyCacheCreate();
					wis.add(wr.getWorkItem());
				}
			} else {// 在新状态为‘未开始’状态的情况下增加工作项
				// For a not-started activity no adaptation happens; new items keep whatever state
				// createInstance gives them.
				WorkItemRunner wr = new WorkItemRunner();
				if (groupId != null) {
					User[] users = WorkflowManagerFactory
							.getResourceManager().getAllProxys(
									participantId,
									ai.getProcModelId().toString(),
									ai.getActDefId());
					if (users == null || users.length == 0) {// 不存在代理人
						wr.createInstance(participantId, null, groupId,
								ai);
						wr.notifyCacheCreate();
						wis.add(wr.getWorkItem());
					} else {
						for (User user : users) {
							wr = new WorkItemRunner();
							wr.createInstance(user.getId(),
									participantId, groupId, ai);
							wr.notifyCacheCreate();
							wis.add(wr.getWorkItem());
						}
					}
				} else {
					wr.createInstance(participantId, ai);
					wr.notifyCacheCreate();
					wis.add(wr.getWorkItem());
				}
			}
			return WorkflowHelper.fromWorkItems(wis);
		}
	}
	/**
	 * 一套适配工作项状态的代码
	 * @param aps
	 * @param result
	 * @param wr
	 */
	private void adaptWorkItem(ActivityParticipantSet aps, Map result,
			WorkItemRunner wr) {
		WorkItem workItem = wr.getWorkItem();
		workItem.setPreviousState(workItem.getCurState());
		workItem.setCurState("open.running");
		Timestamp receiveTime = TimeUtil.getCurrentTimeStamp();
		workItem.setReceiveTime(receiveTime);
		workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		// The cache receives receiveTime for both time arguments. The complete time is formatted
		// by string concatenation, which gives "null" when it is unset.
		CacheUtil.getInstance().changeWorkItemState(workItem.getId(),
				workItem.getPreviousState(), "open.running", receiveTime + "",
				receiveTime + "", workItem.getCompleteTime() + "");
		wr.setResult(result);
		if (aps != null) {
			wr.createMultiGroupApplicationInstances();// 多组
		} else {
			wr.createApplicationInstances();// 单组
		}
	}

	/**
	 * Removes one work item from an open activity so that the activity can still finish. A closed
	 * activity, or one with a single work item, refuses the deletion. A closed item is simply
	 * removed. In a started activity where no other item is open, deletion needs
	 * theLastAutoCommitActivity true and is refused while the activity is suspended. For finish
	 * mode Automatic, it then marks another item open.running and completes the activity.
	 */
	public void deleteWorkItem(String workItemId,
			boolean theLastAutoCommitActivity) {

		WorkflowEntityManager wem = WorkflowManagerFactory
				.getWfEntityManager();
		WorkItem wi = wem.loadWorkItem(workItemId);
		String actInstId = wi.getActivityInstanceId();
		ActivityInstance ai = wem.loadActivityInstance(actInstId);
		// 流程实例状态close(包括closed.completed&closed.terminated&closed.aborted)
		if (ai.getCurState().startsWith("close")) {
			throw new WfException("活动实例[" + actInstId + "]已经完成，不允许删除工作项");
		}
		Set wis = ai.getWorkItems();
		// 工作项个数小于等于1，不允许删除当前工作项
		if (wis.size() <= 1) {
			throw new WfException("活动实例[" + actInstId
					+ "]仅存在一个工作项，不允许删除当前工作项[" + workItemId + "]");
		}
		// 如果当前工作项状态已经完成了，删除。
		if (wi.getCurState().startsWith("close")) {
			wem.removeWorkItem(wi);
		}
		// 活动实例已启动
		else if (!"open.not_running.not_started".equals(ai.getCurState())) {
			// 其他工作项是否都已完成
			boolean isAllWorkItemClosed = true;
			// Example: deleting open item A while item B is closed leaves isAllWorkItemClosed
			// true. If B were still open, the flag would turn false and A would just be removed.
			Iterator it = wis.iterator();
			WorkItem workItem = null;
			WorkItem tempWorkItem = null;
			while (it.hasNext()) {
				workItem = (WorkItem) it.next();
				// 记录一个非当前工作项
				if (!workItem.getId().equals(workItemId)) {
					// tempWorkItem ends up as the last other item seen before the loop stops. Its
					// record state is the one set when the activity auto-completes.
					tempWorkItem = workItem;
				}
				// 工作项状态
				if (!workItem.getId().equals(workItemId)
						&& workItem.getCurState().startsWith("open")) {
					isAllWorkItemClosed = false;
					break;
				}
			}
			// 仅剩运行工作项
			if (isAllWorkItemClosed && !theLastAutoCommitActivity) {
				throw new WfException(
						"活动实例[" + actInstId
								+ "]仅存在一个正在运行的工作项，删除仅存运行工作项["
								+ workItemId
								+ "]后，此活动将无法运转下去；请设置theLastAutoCommitActivity参数为true（删除最后运行工作项并提交当前活动），"
								+ "或者先添加当前活动新的未处理完成的工作项后，再删除当前工作项");
			}

			// 仅剩运行工作项，并且活动实例状态为挂起，不允许删除仅剩工作项（无法挂起工作项，只有活动实例可以被挂起）
			if (isAllWorkItemClosed
					&& "open.not_running.suspended".equals(ai.getCurState())) {
				throw new WfException("活动实例[" + actInstId
						+ "]仅存在一个正在运行的工作项，并且活动处于挂起状态，不允许删除仅存运行工作项");
			}
			// 仅剩运行工作项,theLastAutoCommitActivity为true
			if (isAllWorkItemClosed && theLastAutoCommitActivity) {
				// The item is removed before actRunner.complete() runs, so completion happens
				// without it.
				wem.removeWorkItem(wi);
				// 自动完成的活动直接提交
				String finishModel = ai.getActivityModel().getFinishMode();
				if ("Automatic".equals(finishModel)) {
					// 状态为运行
					tempWorkItem.setRecordState("open.running");

					WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory
							.getRunnerManager();
					MultiParticipantActivityRunner actRunner = (MultiParticipantActivityRunner) workflowRunnerManager
							.getActivityRunner(actInstId);
					actRunner.complete();
				}
			}
			// 仍有其他未完成的工作项
			else {
				wem.removeWorkItem(wi);
			}
		} else {
			wem.removeWorkItem(wi);
		}
		
		// The cache entry is destroyed from a converted copy of the removed item, and the
		// scheduler job keyed by the work item id is dropped. Both steps follow every path that
		// removes the item.
		CacheUtil.getInstance().destroyWorkItem(WorkflowHelper.fromWorkItem(wi));
		WorkflowManagerFactory.getWorkflowScheduler().removeWorkItemExecutionJob(workItemId);

	}

	public void setProcessStartTime(String procInstId, String time,
			boolean isAbsoluteTime, String initContxtClassName) {
		WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory
				.getRunnerManager();
		// Hands the start time, the absolute-time flag and the context class name to the process
		// runner.
		ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
		pr.setProcessStartTime(procInstId, time, isAbsoluteTime,
				initContxtClassName);
	}

	/**
	 * Removes a process instance under its lock, then drops its cache entry and its scheduled
	 * jobs, in that order. isProcessClosed goes to both the store and the cache; canRecovery goes
	 * only to the store. Returns the store's result.
	 */
	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.lock(procInstId, generateLockOwner());
		if (lock == null) { // a null lock means the process is already locked
			throw new WfException("ProcessInstance [Id: " + procInstId
					+ "] already be locked");
		}

		boolean bl = false;
		try {
			bl = WorkflowManagerFactory.getWfEntityManager()
					.removeProcessInstance(procInstId, isProcessClosed,
							canRecovery);
			CacheUtil.getInstance().destroyProcess(procInstId, isProcessClosed);
			WorkflowManagerFactory.getWorkflowScheduler().removeProcessExecutionJob(procInstId);
		} finally {
			lm.unLock(lock);
		}
		return bl;
	}

	/**
	 * Lists the process definitions with an activity of type "3" whose performer string names the
	 * given resource.
	 */
	public List listProcessDefinitions(String resourceId, String resourceType,
			boolean onlyLatestDefinition) {
		logger.info(new String[] { "CoreEngine.listProcessDefinitions" });
		List result = new ArrayList();
		Set set = new HashSet();

		ProcessModel pm = null;
		WfProcessDefinition pd = null;
		WfActivityDefinition act = null;
		Set acts = null;
		Iterator actsIt = null;
		String type = null;
		// The performer string is resourceId, then " - ", then "man" for type "1" or "rol" for
		// type "0". Example: ("u1", "1") gives "u1 - man". Any other type leaves just "u1 - ".
		String performer = resourceId + " - ";
		if (resourceType.equals("1")) {
			performer += "man";
		} else if (resourceType.equals("0")) {
			performer += "rol";
		}
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		// onlyLatestDefinition is inverted because listProcessModels takes a flag for including
		// older models, as the withOldModel overload shows.
		List pms = wmm.listProcessModels(!onlyLatestDefinition);
		Iterator it = pms.iterator();
		while (it.hasNext()) {
			pm = (ProcessModel) it.next();
			if (pm != null) {
				pd = pm.getDefinition();
				acts = pd.getActivities();
				actsIt = acts.iterator();
				while (actsIt.hasNext()) {
					act = (WfActivityDefinition) actsIt.next();
					type = act.getType() + "";

					if (type.equals("3")) {
						String userId = act.getPerformer();
						if (userId != null) {
							if (userId.equals(performer)) {
								set.add(pm);
							}
						}
					}
				}

				// Activities nested in activity sets get the same test, so a process matches when
				// any of its activities does.
				Set actSets = pd.getActivitySets();
				Iterator actSetsIt = actSets.iterator();
				while (actSetsIt.hasNext()) {
					WfActivitySet actSet = (WfActivitySet) actSetsIt.next();
					Set acts2 = actSet.getActivities();
					Iterator actSetIt = acts2.iterator();
					while (actSetIt.hasNext()) {
						act = (WfActivityDefinition) actSetIt.next();
						type = act.getType() + "";
						if (type.equals("3")) {
							String userId = act.getPerformer();
							if (userId != null) {
								if (userId.equals(performer)) {
									set.add(pm);
								}
							}
						}
					}
				}
			}
		}
		// The set removes processes that matched through several activities. Its iteration order
		// gives the result order.
		if (set.size() > 0) {
			it = set.iterator();
			while (it.hasNext()) {
				result.add(it.next());
			}
		}
		return WorkflowHelper.fromProcessModels(result);
	}

	/**
	 * Splits the span between two millisecond instants into working time using the calendar the
	 * manager holds under the id "". The split is paired with that calendar's total working time
	 * per day. Without a calendar manager or that calendar, the call logs and throws a localized
	 * WfException.
	 */
	public WorkingTimeSpan calculateWorkingTime(String sessionId,
			long startTimeInMills, long endTimeInMills) throws WfException {

	
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		BaseCalendar c;
		if (cm != null && cm.getCalendar("") != null) {
			c = (BaseCalendar)cm.getCalendar("");
			return new WorkingTimeSpanEntity(
					c.getRelativelyTimeSplit(startTimeInMills,endTimeInMills),
							c.getTotalWorkTimeOfDay());
		}
		else{
			logger.error(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
			throw new WfException(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
		}
	}

	/**
	 * Same as the overload above, but with an explicit calendarId that selects the calendar for
	 * both the check and the computation.
	 */
	public WorkingTimeSpan calculateWorkingTime(String sessionId,
			long startTimeInMills, long endTimeInMills, String calendarId)
			throws WfException {

	
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		BaseCalendar c;
		if (cm != null && cm.getCalendar(calendarId) != null) {
			c = (BaseCalendar)cm.getCalendar(calendarId);
			return new WorkingTimeSpanEntity(
					c.getRelativelyTimeSplit(startTimeInMills,endTimeInMills),
							c.getTotalWorkTimeOfDay());
		}
		else{
			logger.error(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
			throw new WfException(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
		}
	
	}

	/**
	 * Adds a relative duration to a start instant. With a usable calendar, Relativetime.getEndDate
	 * computes the end. Without one, the duration is added as plain clock time: Calendar fields 6,
	 * 11, 12 and 13 are DAY_OF_YEAR, HOUR_OF_DAY, MINUTE and SECOND. Example: 1 day, 2 hours and
	 * 30 minutes move the start one calendar day, then 2.5 hours forward, ignoring working hours.
	 */
	public long calculateEndTime(String sessionId, long startTimeInMills,
			String relativetimeString) throws WfException {

	
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		long result = 0l;

		if (cm != null && cm.getCalendar("") != null) {
			Date date = Relativetime.getEndDate(startTimeInMills,
					relativetimeString, true,"");
			result = date.getTime();
		} else {
			logger.warn(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(startTimeInMills);
			Relativetime rt = new Relativetime(relativetimeString);
			ca.add(6, rt.getAfterDays());
			ca.add(11, rt.getAfterHours());
			ca.add(12, rt.getAfterMins());
			ca.add(13, rt.getAfterSeconds());
			result = ca.getTimeInMillis();
		}
		return result;
	}

	/**
	 * Same fallback as the overload above; calendarId selects the calendar for both the check and
	 * getEndDate.
	 */
	public long calculateEndTime(String sessionId, long startTimeInMills,
			String relativetimeString, String calendarId) throws WfException {
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		long result = 0l;

		if (cm != null && cm.getCalendar(calendarId) != null) {
			Date date = Relativetime.getEndDate(startTimeInMills,
					relativetimeString, true,calendarId);
			result = date.getTime();
		} else {
			logger.warn(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(startTimeInMills);
			Relativetime rt = new Relativetime(relativetimeString);
			ca.add(6, rt.getAfterDays());
			ca.add(11, rt.getAfterHours());
			ca.add(12, rt.getAfterMins());
			ca.add(13, rt.getAfterSeconds());
			result = ca.getTimeInMillis();
		}
		return result;
	}

	/**
	 * Releases whatever lock is registered for the process id, whichever owner took it. With no
	 * lock registered, the method returns without doing anything.
	 */
	public void unlockProcess(String sessionId, String procInstId) {
		System.out.println("procInstId = " + procInstId);
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.getLock(procInstId);
		System.out.println("lock = " + lock + ", lm = " + lm);
		if (lock == null || lm == null) {
			return;
		}
		lm.unLock(lock);
		System.out.println("procInstId = " + procInstId);
	}

	/**
	 * Same as the three-argument backActivityInstance, but passes redistribution to
	 * ActivityRunner.back.
	 */
	public List backActivityInstance(String participantId,
			String currentActivityInstanceId, String targetActInstId,
			boolean redistribution) throws WfException {
		logger.info(new String[] { "CoreEngine.backActivityInstance.start",
				"Act_Inst_Id", "$V" + currentActivityInstanceId,
				"TargetAct_Inst_Id", "$V" + targetActInstId, "ParticipantId",
				"$V" + participantId });
		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(currentActivityInstanceId);
		Set result = activityRunner.back(targetActInstId, redistribution);
		logger.info(new String[] { "CoreEngine.backActivityInstance.success",
				"Act_Inst_Id", "$V" + currentActivityInstanceId,
				"TargetAct_Inst_Id", "$V" + targetActInstId, "ParticipantId",
				"$V" + participantId });
		return WorkflowHelper.fromWorkItems(new ArrayList(result));
	}

	/**
	 * 废弃一个运行状态的活动实例
	 * 
	 * @param actInstId
	 * @param createNextStep
	 */
	public void abortActivityInstance(String actInstId, boolean createNextStep)
			throws WfTransitionNotAllowedException, WfException {

		logger.info(new String[] { "CoreEngine.changeActivityInstanceState.start",
				"Act_Inst_Id", "$V" + actInstId, "createNextStep",
				"$V" + createNextStep });

		// Types "0" and "4" are refused, as in changeActivityInstanceState. Other activities are
		// aborted with createNextStep passed to ActivityRunner.abort.
		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(actInstId);
		if (activityRunner.getActivityType().equals("0")
				|| activityRunner.getActivityType().equals("4")) {
			String message = "CoreEngine.changeActivityInstanceState.cancel";
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		activityRunner.abort(createNextStep);
		logger.info(new String[] {
				"CoreEngine.changeActivityInstanceState.success",
				"Act_Inst_Id", "$V" + actInstId, "createNextStep",
				"$V" + createNextStep });
	}

	/**
	 * Returns the closed activity instances the user worked on that the runner still reports as
	 * withdrawable. The caller's filter is and-ed onto the performer and closed-state filters.
	 * Instances are checked from the end of the query result backwards, so the result comes in
	 * reverse query order. Behaves like the three-argument form with forcible false.
	 */
	public List listWithdrawableActivityInstances(String userId, WfFilter filter)
			throws WfException {
		logger.info(new String[] { "CoreEngine.listWithdrawableActivityInstances", "ResourceId", "$V" + userId });
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WfFilter wfFilter1 = new WfFilter("WorkItem.Performer", "=", userId);
		WfFilter wfFilter2 = new WfFilter("Activity.CurState", "like",
				"closed");
		WfFilter wfFilter = new WfFilter(wfFilter1, "and", wfFilter2);
		if (filter != null) {
			wfFilter = new WfFilter(wfFilter, "and", filter);
		}
		List actInsts = wem.listActivityInstances(wfFilter);
		List result = new ArrayList();
		ActivityInstance ai = null;
		ActivityRunner activityRunner = null;
		for (int i = actInsts.size() - 1; i >= 0; i--) {
			ai = ((ActivityInstance) actInsts.get(i));
			activityRunner = WorkflowManagerFactory.getRunnerManager()
					.getActivityRunner(ai.getId());
			if (activityRunner.getWithdrawableActInsts(false, true).size() > 0) {
				result.add(WorkflowHelper.fromActivityInstance(ai));
			}
		}
		return result;
	}


	/**
	 * True when any work item of the activity has userId as its participant. The loop visits every
	 * item even after a match.
	 */
	private boolean hasWorkItem(String userId, ActivityRunner activityRunner) {
		Iterator wis = activityRunner.getActivityInstance().getWorkItems()
				.iterator();

		WorkItem wi = null;
		boolean hasWorkitem = false;
		while (wis.hasNext()) {
			wi = (WorkItem) wis.next();
			if (userId.equals(wi.getParticipant())) {
				hasWorkitem = true;
			}
		}
		return hasWorkitem;
	}

	/**
	 * Same as the two-argument form, except that forcible is passed as the first argument of
	 * getWithdrawableActInsts.
	 */
	public List listWithdrawableActivityInstances(String userId,
			WfFilter filter, boolean forcible) throws WfException {
		logger.info(new String[] { "CoreEngine.listWithdrawableActivityInstances", "ResourceId", "$V" + userId });
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WfFilter wfFilter1 = new WfFilter("WorkItem.Performer", "=", userId);
		WfFilter wfFilter2 = new WfFilter("Activity.CurState", "like",
				"closed");
		WfFilter wfFilter = new WfFilter(wfFilter1, "and", wfFilter2);
		if (filter != null) {
			wfFilter = new WfFilter(wfFilter, "and", filter);
		}
		List actInsts = wem.listActivityInstances(wfFilter);
		List result = new ArrayList();
		ActivityInstance ai = null;
		ActivityRunner activityRunner = null;
		for (int i = actInsts.size() - 1; i >= 0; i--) {
			ai = ((ActivityInstance) actInsts.get(i));
			activityRunner = WorkflowManagerFactory.getRunnerManager()
					.getActivityRunner(ai.getId());
			if (activityRunner.getWithdrawableActInsts(forcible, true).size() > 0) {
				result.add(WorkflowHelper.fromActivityInstance(ai));
			}
		}
		return result;
	}





	/**
	 * Withdraws an activity instance for a user. Types "0" and "4" are refused. For a non-empty
	 * userId, the user must own one of the activity's work items, otherwise
	 * WfCannotWithdrawException is thrown. A null or empty userId skips that check and reaches
	 * withdraw as it is.
	 */
	public void withdrawActivityInstance(String userId, String actInstId,
			boolean forcible, boolean withdrawCopy)
			throws WfCannotWithdrawException, WfException {
		logger.info(new String[]{"CoreEngine.withdrawActivityInstance.start","Act_Inst_Id","$V"+actInstId,"ResourceId","$V"+userId});
				
		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(actInstId);
		if (activityRunner.getActivityType().equals("0")
				|| activityRunner.getActivityType().equals("4")) {
			String message = "CoreEngine.changeActivityInstanceState.cancel";
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else {
			if (userId != null && userId.length() > 0) {
				boolean hasWorkitem = hasWorkItem(userId, activityRunner);
				if (!hasWorkitem) {
					String message = logger.generateLocaleString(new String[]{"withdrawActivity",
							"WfCannotWithdrowException",
							"Act_Inst_Id","$V"+actInstId,"ResourceId","$V"+userId});
					logger.error(message);
					throw new WfCannotWithdrawException(message);
				}
			}
			activityRunner.withdraw(userId, forcible, withdrawCopy);
			logger.info(new String[]{"CoreEngine.withdrawActivityInstance.success","Act_Inst_Id","$V"+actInstId,"ResourceId","$V"+userId});
			return;
		}
	}

	/**
	 * add a workitem to an activity instance
	 * 
	 * @param actInstId activity instance id
	 * @param groupId group id
	 * @param participantId participant id
	 */
	List addWorkItem(String actInstId, String groupId, String participantId) {
		// Package-level addWorkItem that names the target group instead of requiring a
		// single-group activity. A given groupId is added to the duplicate filter. With
		// participant groups, groupId must be non-empty and name an existing group. Without
		// groups, groupId may be null; a non-null value still takes the group branch below, where
		// adaptWorkItem then builds single-group application instances.
		logger.info(new String[]{"CoreEngine.addWorkItem","Act_Inst_Id","$V"+actInstId,"ParticipantId","$V"+participantId,
				"GroupId","$V"+groupId});
		
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WfFilter filter = new WfFilter(new WfFilter("WorkItem.ActivityId", "=", actInstId),
				"and", new WfFilter("WorkItem.Performer", "=", participantId));
		if ( groupId != null && groupId.length() != 0) {
			filter = new WfFilter(filter,"and", new WfFilter("WorkItem.GroupId", "=", groupId));
		}

		WfFilter filter2 = new WfFilter(new WfFilter("WorkItem.CurState", " like ", "open%"),
				" and ", new WfFilter("WorkItem.Performer", " = ", participantId));
		filter = new WfFilter(filter, "and", filter2);
		
		List l = wem.listWorkItems(filter);
		if (l.size() > 0) {
			String message = logger.generateLocaleString(new String[]{"CoreEngine.addWorkItem",
					"RuntimeException",
					"Act_Inst_Id","$V"+actInstId,"ParticipantId","$V"+participantId,"GroupId","$V"+groupId,
					"Error.GroupParticipantWorkItemIsExist"});
			logger.error(message);
			throw new WfException(message);
		}
		List wis = new ArrayList();
		ActivityInstance ai = wem
				.loadActivityInstance(actInstId);
		String state = ai.getCurState();
		if (state.startsWith("close")) {
			String message = logger.generateLocaleString(new String[]{"CoreEngine.addWorkItem",
			"RuntimeException",
			"Act_Inst_Id","$V"+actInstId,"Error.ActivityAlreadyClosed"});
			logger.error(message);
			throw new WfException(message);
		}
		WfActivityDefinition am = ai.getActivityModel();
		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(am);
		ActivityParticipant ap = null;
		if (aps != null) {
			if (groupId == null || groupId.length() == 0) {
				String message = logger.generateLocaleString(new String[]{"CoreEngine.addWorkItem","RuntimeException",
						"Act_Inst_Id","$V"+actInstId,"ParticipantId","$V"+participantId,"GroupId","$V"+groupId,
						"Error.InvalidParameter.GroupId"});
				logger.error(message);
				throw new WfException(message);
			}
			ap = ActivityModelUtil.getActivityParticipant(aps, groupId);
			if (ap == null) {
				String message = logger.generateLocaleString(new String[]{"CoreEngine.addWorkItem","RuntimeException",
						"Act_Inst_Id","$V"+actInstId,"GroupId","$V"+groupId,
						"Error.CannotFindGroup"});
				logger.error(message);
				throw new WfException(message);
			}

		}
		if (!state.equals("open.not_running.not_started")) {
			if (aps != null) {
				String apsAssignPolicy = aps.getAssignPolicy();
				String apAssignPolicy = ap.getAssignPolicy();
				if ("single".equals(apAssignPolicy)) {
					// l is reset so that a set policy of "single" skips the special case below.
					// Otherwise l is refilled with the group's items, and only the first of them
					// decides.
					l = new ArrayList();
					if (!"single".equals(apsAssignPolicy)) {
						filter = new WfFilter("WorkItem.ActivityId", "=", actInstId);
						filter = new WfFilter(filter,"and", new WfFilter("WorkItem.GroupId", "=", groupId));
						l = wem.listWorkItems(filter);
					}
					if (l.size() > 0) {
						WorkItem wi = (WorkItem) l.get(0);
						if ("open.not_running.not_started"
								.equals(wi.getCurState())) {
							WorkItemRunner wr = new WorkItemRunner();
							User[] users = WorkflowManagerFactory.getResourceManager()
							.getAllProxys(participantId,
									ai.getProcModelId().toString(),
									ai.getActDefId());
							if (users != null && users.length != 0) {
								for (User user : users) {
									wr
											.createInstance(user.getId(),
											participantId, groupId,
											ai);
									wr.notifyCacheCreate();
									wis.add(wr.getWorkItem());
								}
								return wis;
							} else {
								wr.createInstance(participantId,null, groupId, ai);
								wr.notifyCacheCreate();
								wis.add(wr.getWorkItem());
								return wis;
							}
						}
					}
				}
			}
			// General path: the same proxy handling as the public addWorkItem. Group items of a
			// started activity are adapted to open.running.
			WorkItemRunner wr = new WorkItemRunner();
			if (groupId != null) {
				Map result = ai.getResult();
				User[] users = WorkflowManagerFactory.getResourceManager()
				.getAllProxys(participantId,
						ai.getProcModelId().toString(),
						ai.getActDefId());
				if (users != null && users.length != 0) {
					for (User user : users) {
						wr.createInstance(user.getId(), participantId, groupId, ai);
						wr.notifyCacheCreate();						
						adaptWorkItem(aps, result, wr);
						wis.add(wr.getWorkItem());
					}
				} else {
					wr.createInstance(participantId, null,groupId, ai);
					wr.notifyCacheCreate();						
					adaptWorkItem(aps, result, wr);
					wis.add(wr.getWorkItem());
				}
			} else {
				wr.createInstance(participantId, ai);
				wr.notifyCacheCreate();						
				wis.add(wr.getWorkItem());
			}
		} else {
			// Not-started activity: items are created, per proxy when proxies exist, and left in
			// their initial state.
			WorkItemRunner wr = new WorkItemRunner();
			if (groupId != null) {
				User[] users = WorkflowManagerFactory.getResourceManager()
				.getAllProxys(participantId,
						ai.getProcModelId().toString(),
						ai.getActDefId());
				if (users != null && users.length != 0) {
					for (User user : users) {
						wr.createInstance(user.getId(), participantId, groupId, ai);
						wr.notifyCacheCreate();						
						wis.add(wr.getWorkItem());
					}
				} else {
					wr.createInstance(participantId, null,groupId, ai);
					wr.notifyCacheCreate();						
					wis.add(wr.getWorkItem());
				}
			} else {
				wr.createInstance(participantId,  ai);
				wr.notifyCacheCreate();						
				wis.add(wr.getWorkItem());
			}

		}
		return WorkflowHelper.fromWorkItems(wis);
	}
	

	 public void retakeProxyWorkItem(String sourceUser, String workItemId)
	      throws WfException {
	    // Shorthand that passes reaccept false.
	    retakeProxyWorkItem(sourceUser, workItemId, Boolean.valueOf(false));
	  }

	  public void retakeProxyWorkItem(String sourceUser, String workItemId, Boolean reaccept)
	      throws WfException {
		logger.info(new String[]{"CoreEngine.retakeProxyWorkItem.start","WorkItemId","$V"+workItemId,"SourceUser","$V"+sourceUser});
	    WorkflowRunnerManager runnerMgr = WorkflowManagerFactory.getRunnerManager();
	    WorkItemRunner wiRunner = runnerMgr.getWorkitemRunner(workItemId);
	    // The proxy handling for the work item, together with the reaccept flag, is done by
	    // WorkItemRunner.retakeProxy.
	    wiRunner.retakeProxy(sourceUser, reaccept);
	    logger.info(new String[]{"CoreEngine.retakeProxyWorkItem.success","WorkItemId","$V"+workItemId,"SourceUser","$V"+sourceUser});
	  }

	  public void refresh(String instanceType, String id)
			throws WfException
		{
			logger.info(new String[]{"CoreEngine.refresh","InstanceType","$V"+instanceType,"Id","$V"+id});
			// Asks the entity manager to refresh the entity of instanceType with the given id.
			WorkflowManagerFactory.getWfEntityManager().refresh(instanceType, id);
		}
	  
	/*
	 * 创建流程实例, 设置相关数据并启动, 返回流程实例id.
	 */
	  public String createAndStartProcessInstance(String participantId,String procDefId, String procInstName, String startPerformer,
				String actDefId, Map context) throws WfException {
		 
			logger.info(new String[]{"CoreEngine.createAndStartProcessInstance","Proc_Def_Id","$V"+procDefId,"Proc_Inst_Name",
					"$V"+procInstName,"ParticipantId","$V"+participantId});
			
			WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory.getRunnerManager();
			ProcessRunner processRunner = workflowRunnerManager.createProcessRunner(procDefId, procInstName,participantId);	
			ProcessInstance processInstance= processRunner.processInstance;
			String processModelId = processInstance.getProcModelId().toString();
			WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
			
			// Context entries are written before the lock and the start, so the start logic
			// already sees them. Each key must be a data field id of the new instance's model.
			if (context != null && context.size() > 0) {
				for (Iterator it = context.keySet().iterator(); it.hasNext();) {
					String attrName = (String) it.next();
					WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrName);
					processInstance
							.setRelevantData(dataField, context.get(attrName));
				}
			}
			String procInstId = processInstance.getId();
			//给流程实例加锁
			LockManager lm = WorkflowManagerFactory.getLockManager();
			// The lock is taken on the id of the instance just created. The start performer
			// recorded below is participantId.
			Lock lock = lm.lock(procInstId, generateLockOwner());
			if (lock == null) {
				throw new WfException("ProcessInstance [Id: " + procInstId
						+ "] already be locked");
			}
			
			try {
				processInstance.setStartPerformer(participantId);
				processRunner.start(actDefId);
			} catch (WfException ex) {
				throw ex;
			} finally {
				if (lock != null) {
					lm.unLock(lock);
				}
			}
			return procInstId;
		}

		public List listCalendars(String name, boolean isDefault) throws WfException
		{
			logger.info(new String[]{"CoreEngine.listCalendar",
					"name","$V"+name,"isDefault","$V"+isDefault});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			
			// The calendar lookups in this class return null when no calendar manager is
			// configured, while most calendar writes throw, so callers must null-check list and
			// get results.
			if(calendarManager == null )
				return null;

			return calendarManager.listCalendars(name, isDefault);
		}
		

		public List listCalendars(WfFilter filter) throws WfException {
			logger.info(new String[]{"CoreEngine.listCalendar"});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			
			if(calendarManager == null )
				return null;

			return calendarManager.listCalendars(filter);
		}
		

		public WfCalendar getCalendar(String id) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.getCalendar",
					"id","$V"+id});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();

			if(calendarManager == null )
				return null;
		
			return calendarManager.loadCalendar(id);
		}
		
		public String addCalendar(String name, boolean isDefault,String description) throws WfException
		{
			logger.info(new String[]{"CoreEngine.addCalendar",
					"name","$V"+name,"isDefault","$V"+isDefault,"description","$V"+description});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();

			// Without a calendar manager, adding is refused with a WfException instead of
			// returning null.
			if(calendarManager == null )
				throw new WfException("No calendar manager,please check usecalendar property!");
			
			String id = calendarManager.saveCalendar(name, isDefault, description);
			logger.info(new String[]{"CoreEngine.addCalendar.success","name","$V"+name,"isDefault","$V"+isDefault,
					"description","$V"+description});
			return id;
		}
		public void updateCalendar(String id, String name, boolean isDefault, String description) throws WfException
		{
			logger.info(new String[]{"CoreEngine.updateCalendar",
					"id","$V"+id,"name","$V"+name,"isDefault","$V"+isDefault,"description","$V"+description});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();

			// Passes the new name, default flag and description for calendar id to the calendar
			// manager.
			calendarManager.updateCalendar(id, name, isDefault, description);
			logger.info(new String[]{"CoreEngine.updateCalendar.success","id","$V"+id,"name","$V"+name,"isDefault","$V"+isDefault,
					"description","$V"+description});
		}

		public void deleteCalendar(String id) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.deleteCalendar",
					"id","$V"+id});

			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        	// Deleting also requires a configured calendar manager.
        	if(calendarManager==null)
        		throw new WfException("No calendar manager,please check usecalendar property!");

        	calendarManager.deleteCalendar(id);
			logger.info(new String[]{"CoreEngine.deleteCalendar.success","id","$V"+id});
		}

		/**
		 * list dailyCalendar by(calendarId)
		 * @param calendarId
		 * @throws WfException
		 */
		public List listDailyCalendars(String calendarId) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.listDailyCalendars",
					"calendarId","$V"+calendarId});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			
			if(calendarManager == null )
				return null;
			
			// Lists the daily calendars belonging to calendarId, or null without a calendar
			// manager.
			return calendarManager.listDailyCalendars(calendarId);
		}
		
		/**
		 * list weeklyCalendar by(calendarId)
		 * @param calendarId
		 * @throws WfException
		 */
		public List listWeeklyCalendars(String calendarId) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.listWeeklyCalendars",
					"calendarId","$V"+calendarId});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			
			if(calendarManager == null )
				return null;
			
			return calendarManager.listWeeklyCalendars(calendarId);
		}
		
		/**
		 * list annualCalendar by(calendarId)
		 * @param calendarId
		 * @throws WfException
		 */
		public List listAnnualCalendars(String calendarId) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.listAnnualCalendars",
					"calendarId","$V"+calendarId});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			
			if(calendarManager == null )
				return null;
			
			return calendarManager.listAnnualCalendars(calendarId);
		}
		
		public void addDailyCalendar(String calendarId, String beginTime,
				String endTime, String startDate, String endDate) throws WfException
		{
			logger.info(new String[]{"CoreEngine.addDailyCalendar","calendarId","$V"+calendarId,"beginTime","$V"+beginTime,"endTime","$V"+endTime,
					"startDate","$V"+startDate,"endDate","$V"+endDate});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			if(calendarManager == null )
				throw new WfException("No calendar manager,please check usecalendar property!");
			// The begin and end times and the date range are passed to the calendar manager as
			// strings, unparsed.
			calendarManager.saveDailyCalendar(calendarId, beginTime, endTime, startDate, endDate);
			logger.info(new String[]{"CoreEngine.addCalendar.success","calendarId","$V"+calendarId,"beginTime","$V"+beginTime,"endTime","$V"+endTime,
					"startDate","$V"+startDate,"endDate","$V"+endDate});
		}	
		

		public void updateDailyCalendar(String id, String calendarId,String beginTime,
				String endTime,String startDate,String endDate) throws WfException
		{
			logger.info(new String[]{"CoreEngine.updateDailyCalendar","id","$V"+id,"calendarId","$V"+calendarId,"beginTime","$V"+beginTime,"endTime","$V"+endTime,
					"startDate","$V"+startDate,"endDate","$V"+endDate});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			if(calendarManager == null )
				throw new WfException("No calendar manager,please check usecalendar property!");
			// Updates daily calendar id, keeping it tied to calendarId, with the given times and
			// dates.
			calendarManager.updateDailyCalendar(id, calendarId, beginTime, endTime, startDate, endDate);
			logger.info(new String[]{"CoreEngine.updateDailyCalendar.success","id","$V"+id,"calendarId","$V"+calendarId,"beginTime","$V"+beginTime,"endTime","$V"+endTime,
					"startDate","$V"+startDate,"endDate","$V"+endDate});
		}
		public void deleteDailyCalendar(String id) throws WfException
		{
			logger.info(new String[]{"CoreEngine.deleteDailyCalendar","id", "$V"+id});
			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
			if(calendarManager == null )
				throw new WfException("No calendar manager,please check usecalendar property!");
			calendarManager.deleteDailyCalendar(id);
			logger.info(new String[]{"CoreEngine.deleteDailyCalendar.success", "id", "$V"+id});
		}




	public void addWeeklyCalendar(String calendarId, String week) throws WfException {
		// This logger overload takes the labels and values as separate arguments instead of one
		// array.
		logger.info("CoreEngine.addWeeklyCalendar", "calendarId", "$V" + calendarId, "week", "$V" + week);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        // The week value is passed to the calendar manager unparsed.
        calendarManager.saveWeeklyCalendar(calendarId, week);
        logger.info("CoreEngine.addWeeklyCalendar.success", "calendarId", "$V" + calendarId, "week", "$V" + week);
	}

	public void updateWeeklyCalendar(String id, String calendarId,String week) throws WfException {
		logger.info("CoreEngine.updateWeeklyCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "week", "$V" + week);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateWeeklyCalendar(id, calendarId, week);
        logger.info("CoreEngine.updateWeeklyCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "week", "$V" + week);
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteWeeklyCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteWeeklyCalendar(id);
        logger.info("CoreEngine.deleteWeeklyCalendar.success", "id", "$V" + id);
	}
	
	public void addAnnualCalendar(String calendarId, String date, String type) throws WfException {
		logger.info("CoreEngine.addAnnualCalendar", "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        // The date and type values are passed to the calendar manager unparsed.
        calendarManager.saveAnnualCalendar(calendarId, date, type);
        logger.info("CoreEngine.addWeeklyCalendar.success", "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
	}

	public void updateAnnualCalendar(String id, String calendarId,String date, String type) throws WfException {
		logger.info("CoreEngine.updateAnnualCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateAnnualCalendar(id, calendarId, date, type);
        logger.info("CoreEngine.updateAnnualCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "date", "$V" + date, "type", "$V" + type);
	}

	public void deleteAnnualCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteAnnualCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteAnnualCalendar(id);
        logger.info("CoreEngine.deleteAnnualCalendar.success", "id", "$V" + id);
	}
	
	@SuppressWarnings("unchecked")
	public List listParticipantCalendars(String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.listParticipantCalendars", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	return null;
        }
        // Returns the calendar assignments for one participant, or null without a calendar
        // manager.
        return calendarManager.listParticipantCalendars(calendarId,participantId,participantType);
	}
	
	@SuppressWarnings("unchecked")
	public List listParticipantCalendars(String calendarId,String[] participantIds,String participantType) throws WfException {
		logger.info("CoreEngine.listParticipantCalendars", "calendarId", "$V" + calendarId, "participantIds", "$V" + participantIds, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	return null;
        }
        // Array form of listParticipantCalendars for several participant ids at once.
        return calendarManager.listParticipantCalendars(calendarId,participantIds,participantType);
	}
	
	public void addCalendarParticipant(String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.addCalendarParticipant", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        // Links participantId of participantType to calendarId through the calendar manager.
        calendarManager.saveCalendarParticipant(calendarId, participantId, participantType);
        logger.info("CoreEngine.addCalendarParticipant.success", "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
	}
	
	public void updateParticipantCalendar(String id,String calendarId,String participantId,String participantType) throws WfException {
		logger.info("CoreEngine.updateParticipantCalendar", "id", "$V" + id, "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.updateParticipantCalendar(id, calendarId, participantId, participantType);
        logger.info("CoreEngine.updateParticipantCalendar.success", "id", "$V" + id, "calendarId", "$V" + calendarId, "participantId", "$V" + participantId, "participantType", "$V" + participantType);
	}
	
	public void deleteParticipantCalendar(String id) throws WfException {
		logger.info("CoreEngine.deleteParticipantCalendar", "id", "$V" + id);
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
        if(calendarManager == null){
        	throw new WfException("No calendar manager,please check usecalendar property!");
        }
        calendarManager.deleteParticipantCalendar(id);
        logger.info("CoreEngine.deleteParticipantCalendar.success", "id", "$V" + id);
	}

	public String getSessionCount(){
		// Returns SessionManager's session count as a decimal string.
		return SessionManager.getSessionCount()+"";
	}

	@SuppressWarnings("rawtypes")
	public String getExtendedAttribute(List extendedAttrList, String name, String groupId) {
		String attrValue = "";
	    for(int i = 0; i < extendedAttrList.size(); i++){
		    WfExtendedAttribute ea = (WfExtendedAttribute) extendedAttrList.get(i);
		    if(ea.getName().startsWith(name)){
		    	attrValue = ea.getValue();
		    	break;
		    }
	    }
	    return attrValue;
	}
	
	public void addSubflow(String sessionId,WfSubflow subflow) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Stores the subflow record through the entity manager.
		workflowEntityManager.saveSubflow(sessionId, subflow);
	}

	public boolean executeSQL(String participantId, String sqlStr, boolean isUpdate) throws WorkflowStoreException{
		logger.info("CoreEngine.executeSQL.start", "SQLStr", "$V"+sqlStr, "IsUpdate", "$V"+isUpdate, "ParticipantId", "$V"+participantId);
		WorkflowEntityManager wem=(WorkflowEntityManager)
		WorkflowManagerFactory.getWfEntityManager();
		// Runs sqlStr through the entity manager's executeUpdate, passing the negation of isUpdate
		// as its second argument, and returns its success flag.
		boolean success= wem.executeUpdate(sqlStr, !isUpdate);
		logger.info("CoreEngine.executeSQL.success", "SQLStr", "$V"+sqlStr, "IsUpdate", "$V"+isUpdate, "ParticipantId", "$V"+participantId);
		return success;
	}

	public List listSubflows(String sessionId,String parentActInstId,String parentProcInstId) throws WfException {
		logger.info("CoreEngine.listSubflows.start", "parentActInstId", "$V"+parentActInstId, "parentProcInstId", "$V"+parentProcInstId);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		List list = workflowEntityManager.listSubflows(sessionId, parentActInstId, parentProcInstId);
		// A null list from the store is returned as null; otherwise it is converted with
		// fromSubflows.
		if(list!=null){
		    list = WorkflowHelper.fromSubflows(list);
		}
		logger.info("CoreEngine.listSubflows.success", "parentActInstId", "$V"+parentActInstId, "parentProcInstId", "$V"+parentProcInstId);
		return list;
	}

	public List listParentflows(String sessionId,String subProcInstId) throws WfException {
		logger.info("CoreEngine.listParentflows.start", "subProcInstId", "$V"+subProcInstId);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		List list =workflowEntityManager.listParentflows(sessionId, subProcInstId);
		// Same null handling as listSubflows, for the parent flows of a subprocess instance.
		if(list!=null){
				list = WorkflowHelper.fromSubflows(list);
		}
		logger.info("CoreEngine.listParentflows.success", "subProcInstId", "$V"+subProcInstId);
		return list;
	}

	public void recoverProcessInstance(String sessionId,String procInstId) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
	    // The store is recovered before the cache, so the cache step runs only after the store
	    // call returns.
	    workflowEntityManager.recoverProcessInstance(procInstId);
	    CacheUtil.getInstance().recoverProcessInstance(procInstId);
	}

	public void setProcessDescription(String sessionId,String procInstId,
			String description) throws WfException {

		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Writes the description straight to the store; no runner, lock or cache is involved.
		workflowEntityManager.setProcessDescription(procInstId, description);
		
	}

	public void setProcessExtendedField(String sessionId, String procInstId,
			String extendedFieldName, String value) throws WfException {
		
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Writes one named extended field of the process instance straight to the store.
		workflowEntityManager.setProcessExtendedField(procInstId, extendedFieldName, value);
		
	}
	
	public void setProcessExecutionLimit(String sessionId,String procInstId, String executionLimit) throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The execution limits of processes, activities and work items are passed to the store as
		// strings, unparsed.
		workflowEntityManager.setProcessExecutionLimit(procInstId, executionLimit);
	}

	public void setActivityExecutionLimit(String sessionId,
			String actInstId, String executionLimit) throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setActivityExecutionLimit(actInstId, executionLimit);
		
	}
	
	public void setWorkitemExecutionLimit(String sessionId,
			String workitemId, String executionLimit)throws WfException{
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.setWorkitemExecutionLimit(workitemId, executionLimit);
		
	}

	/**
	 * Evaluates the start activity's outgoing transitions against caller data. dataMap is keyed by
	 * data field id. Only ids that are data fields of the definition and carry non-null values are
	 * copied, re-keyed by WfDataField like the instance result maps. Example: {amount: 500, note:
	 * null, other: 1}, with fields amount and note, becomes {amount field: 500}.
	 */
	public Set listFirstActivitys(String procModelId, Map dataMap)throws WfInvalidParameterException,WfException {
		logger.info("CoreEngine.listFirstActivitys", "processModelId", "$V"+procModelId);
		WfProcessDefinition processDefinition = getProcessDefinition(procModelId);
		WfActivityDefinition startAd = processDefinition.getStartActivity();
		Map temp2 = startAd.getOutgoingTransitions();
		Set temp3 = processDefinition.getDataFields();
		Iterator dataFields = temp3.iterator();
		Map temp6 = new HashMap();
		while (dataFields.hasNext()) {
			WfDataField dataField = (WfDataField) dataFields.next();
			if (dataMap.get(dataField.getId()) != null) {
				temp6.put(dataField, dataMap.get(dataField.getId()));
			}
		}
		Set temp4=AlgorithmsCoreUtils.analyseOutTransitions(temp6,temp2);
		logger.info("CoreEngine.listFirstActivitys.success", "processModelId", "$V"+procModelId);
		return temp4;
	}

	/**
	 * Same evaluation as listFirstActivitys, but starting from the outgoing transitions of
	 * actDefId instead of the start activity.
	 */
	public Set listOutgoingActivitys(String procModelId, String actDefId, Map dataMap)throws WfInvalidParameterException,WfException{
		logger.info("CoreEngine.listOutgoingActivitys", "processModelId", "$V"+procModelId);
		WfProcessDefinition processDefinition = getProcessDefinition(procModelId);
		WfActivityDefinition temp1 = getActivityDefinition(procModelId, actDefId);
		Map temp2 = temp1.getOutgoingTransitions();
		Set temp3 = processDefinition.getDataFields();
		Iterator dataFields = temp3.iterator();
		Map temp6 = new HashMap();
		while (dataFields.hasNext()) {
			WfDataField dataField = (WfDataField) dataFields.next();
			if (dataMap.get(dataField.getId()) != null) {
				temp6.put(dataField, dataMap.get(dataField.getId()));
			}
		}
		Set temp4=AlgorithmsCoreUtils.analyseOutTransitions(temp6,temp2);
		logger.info("CoreEngine.listOutgoingActivitys.success", "processModelId", "$V"+procModelId);
		return temp4;
	}
	
	public void setWorkitemExpirationTime(String workitemId, Date expirationTime) throws WfException{
		logger.info("CoreEngine.setWorkitemExpirationTime", "workitemId", "$V"+workitemId, "expirationTime", "$V"+expirationTime);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The expiration time is formatted with TimeAndStr.DateToString before it reaches the
		// store.
		workflowEntityManager.setWorkitemExpirationTime(workitemId, TimeAndStr.DateToString(expirationTime));
	}
	
	public void backupMhWorkItem(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.backupMhWorkItem", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The Mh work item methods below pass ids or objects straight to the entity manager; only
		// the lookup converts its result.
		workflowEntityManager.backupMhWorkItem(workitemIds);
	}
	
	public void deleteMhWorkItems(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.deleteMhWorkItems", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.deleteMhWorkItems(workitemIds);
	}
	
	public void reviveMhWorkItems(List<String> workitemIds) throws WfException{
		logger.info("CoreEngine.reviveMhWorkItems", "workitemIds", "$V"+workitemIds);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.reviveMhWorkItems(workitemIds);
	}
	
	public void saveMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		logger.info("CoreEngine.saveMhWorkItem", "mhWorkItem", "$V"+mhWorkItem.getGzxid());
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.saveMhWorkItem(mhWorkItem);
	}
	
	public void updateMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		logger.info("CoreEngine.updateMhWorkItem", "mhWorkItem", "$V"+mhWorkItem.getGzxid());
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.updateMhWorkItem(mhWorkItem);
	}
	
	public MhWorkItem getMhWorkItem(String gzxid) throws WfInvalidParameterException,WfNoMoreWorkItemException,WfException{
		logger.info("CoreEngine.getMhWorkItem", "gzxid", "$V"+gzxid);
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		IMhWorkItem imhwi = workflowEntityManager.loadMhWorkItem(gzxid);
		// The stored IMhWorkItem is converted into the API MhWorkItem before returning.
		MhWorkItem mhWorkItem = WorkflowHelper.fromIMhWorkItem(imhwi);
		return mhWorkItem;
	}




	public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {
		logger.info(new String[] { "CoreEngine.updateMhworkItemField", "workitemId", "$V" + workitemId, "attrName",
				"$V" + attrName, "attrValue", "$V" + attrValue });
		WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Updates one named field of the Mh work item, giving the value as a string.
        workflowEntityManager.updateMhworkItemField(workitemId, attrName, attrValue);
    }


    public Map queryTotalNumberByInstCode(String systemCode, List instCodeList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "instCodeList", "$V" + instCodeList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Counting is done by the entity manager. isHistory selects which records are counted, and
        // the time bounds are strings.
        Map map = workflowEntityManager.queryTotalNumberByInstCode(systemCode, instCodeList, startTime, endTime, isHistory);
        return map;
    }


    public Map queryTotalNumberByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "participantList", "$V" + participantList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Per-participant counterpart of queryTotalNumberByInstCode.
        Map map = workflowEntityManager.queryTotalNumberByParticipant(systemCode, participantList, startTime, endTime, isHistory);
        return map;
    }


    public List queryTaskDetailsByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "participantList", "$V" + participantList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Returns the task detail rows for the participants in the time range, as the entity
        // manager builds them.
        List result = workflowEntityManager.queryTaskDetailsByParticipant(systemCode, participantList, startTime, endTime, isHistory);
        return result;
    }


    public List queryTaskDetailsByInstCode(String systemCode, String instCode, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTaskDetailsByInstCode", "systemCode", "$V" + systemCode, "instCode", "$V" + instCode, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Returns the task detail rows for one instCode in the time range.
        List result = workflowEntityManager.queryTaskDetailsByInstCode(systemCode, instCode, startTime, endTime, isHistory);
        return result;
    }


    public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid, String lcslid, String rwstatus,
                                String rwfqkssj, String rwfqjssj, boolean isHistory) {
        logger.info(new String[]{"CoreEngine.queryTaskDetailsByInstCode", "xndbrdmList", "$V" + xndbrdmList, "xtbm", "$V" + xtbm,
                "lcdyid", "$V" + lcdyid, "lcslid", "$V" + lcslid, "rwstatus", "$V" + rwstatus, "rwfqkssj", "$V" + rwfqkssj, "rwfqjssj",
                "$V" + rwfqjssj, "isHistory", "$V" + isHistory});
        WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // All filter values are passed through unchanged; isHistory selects which records are
        // searched.
        List result = workflowEntityManager.listMhWorkItems(xndbrdmList, xtbm, lcdyid, lcslid, rwstatus, rwfqkssj, rwfqjssj,
                isHistory);
        return result;
    }


	public void changeActivityInstanceName(String actInstId, String newName) throws WfNoMoreActivityInstanceException {
		String loggerActName = "CoreEngine.changeActivityInstanceName.";
		logger.info(new String[] { loggerActName + "start", "Act_Inst_Id", "$V" + actInstId, "NewName",
				"$V" + (newName == null ? null : newName) });
        ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInstId);
        // The new name is applied by ActivityRunner.changeName.
        activityRunner.changeName(newName);

        logger.info(new String[] { loggerActName + "success", "Act_Inst_Id", "$V" + actInstId, "NewName",
                "$V" + (newName == null ? null : newName) });
    }

	public void setWorkitemDescription(String sessionId, String workitemId, String description) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Writes the work item description straight to the store.
		workflowEntityManager.setWorkitemDescription(workitemId, description);
	}

	public Map getLockmap(String sessionId) {
		LockManager lm = WorkflowManagerFactory.getLockManager();
		// Exposes the lock manager's current lock map.
		return lm.getLockmap();
	}

	public WfProcessDefinition getProcessDefinitionFormDB(String processDefId)
			throws WfInvalidParameterException, WfException {
		String loggerActName = "CoreEngine.getProcessDefinitionFormDB";
		logger.info(new String[] { loggerActName, "Proc_Def_Id", "$V" + processDefId });

		WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
		// Reads the definition through the model manager's getProcessDefinitionFormDB rather than
		// getProcess.
		ProcessModel pm = workflowModelManager.getProcessDefinitionFormDB(processDefId);
		return WorkflowHelper.fromProcessModel(pm);
	}

	/**
	 * Returns the user's completed work items whose activity is still open.running. The optional
	 * filter is and-ed onto those conditions.
	 */
	public List listWithdrawableWorkItems(String userId, WfFilter filter) throws WfException {
		String loggerActName = new String("CoreEngine.listWithdrawableWorkItems");
		logger.info(new String[] { loggerActName, "ResourceId", "$V" + userId });
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();

		WfFilter wfFilter1 = new WfFilter("WorkItem.Performer", "=", userId);
		WfFilter wfFilter2 = new WfFilter("WorkItem.CurState", "=", "closed.completed");
		WfFilter wfFilter3 = new WfFilter("Activity.CurState", "=", "open.running");

		WfFilter wfFilter4 = new WfFilter(wfFilter1, "and", wfFilter2);
		WfFilter wfFilter = new WfFilter(wfFilter3, "and", wfFilter4);

		if (filter != null) {
			wfFilter = new WfFilter(wfFilter, "and", filter);
		}

		List wis = wem.listWorkItems(wfFilter);
		return WorkflowHelper.fromWorkItems(wis);
	}

	public void withdrawWorkItem(String workItemId) throws WfCannotWithdrawException, WfException {
		String loggerActName = "CoreEngine.withdrawActivityInstance.";
		logger.info(new String[] { loggerActName + "start", "WorkItemId", "$V" + workItemId });
		WorkItemRunner workItemRunner = WorkflowManagerFactory.getRunnerManager().getWorkitemRunner(workItemId);
		// WorkItemRunner.withdraw performs the withdrawal of this single work item.
		workItemRunner.withdraw();

		logger.info(new String[] { loggerActName + "success", "WorkItemId", "$V" + workItemId });
	}


    public Date getStartTime() throws WfException {
        logger.info(new String[]{"CoreEngine.getStartTime"});
        // Returns the start time that WorkflowConfig holds.
        return WorkflowConfig.getSTARTTIME();
    }


    public String getConfig() throws WfException {
        logger.info(new String[]{"CoreEngine.getConfig"});
        // Both monitor calls fetch the monitorManager bean from WorkflowConfig on every call.
        return ((FlowMonitorManager) WorkflowConfig.getBean("monitorManager")).getConfig();
    }


    public Boolean reInitConfig(String config) throws WfException {
        logger.info(new String[]{"CoreEngine.reInitConfig", "config", "$V" + config});
        return ((FlowMonitorManager) WorkflowConfig.getBean("monitorManager")).reInitConfig(config);
    }

	/**
	 * Collects the $R{...} variable names used in the conditions of transitions leading into this
	 * activity, following from-nodes back recursively. Each name is returned with the process
	 * instance's current value for the data field of that id. Example: a condition "$R{amount} >
	 * 100" on the transition from the previous activity yields {amount: current amount}.
	 */
	public Map listIncomingTransitionAttributes(String actInstId) {
		logger.info(new String[] { "CoreEngine.listIncomingTransitionAttributes", "Act_Inst_Id", "$V" + actInstId });
		Map result = new HashMap();
		Set<String> attributeIds = new HashSet<String>();
		ActivityRunner activityrunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInstId);
		getFromNodesTransitionAttribute(activityrunner, attributeIds);

		ProcessInstance processInstance = activityrunner.getActivityInstance().getProcessInstance();
		String processModelId = processInstance.getProcModelId().toString();
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();

		Iterator something = attributeIds.iterator();
		while (something.hasNext()) {
			String attrId = (String) something.next();
			WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrId);
			Object value = processInstance.getRelevantData(dataField);
			result.put(attrId, value);
		}
		return result;
	}

	/**
	 * For each from-node instance, reads the outgoing transitions of its definition that lead to
	 * the current definition and adds the variable names used in their conditions. It then
	 * recurses from that from-node with its own definition id. Recursion ends at instances without
	 * from-nodes, and names already collected are absorbed by the Set.
	 */
	private void getFromNodesTransitionAttribute(ActivityRunner activityrunner, Set<String> attributeIds) {
		String actDefId = activityrunner.getActivityInstance().getActDefId();
		List<String> fromNodes = activityrunner.getActivityInstance().getFromNodes();
		for (String fromActId : fromNodes) {
			ActivityRunner ar = WorkflowManagerFactory.getRunnerManager().getActivityRunner(fromActId);
			WfActivityDefinition actdef = ar.getDefinition();
			Map outTrans = actdef.getOutgoingTransitions();
			Iterator it = outTrans.keySet().iterator();
			while (it.hasNext()) {
				String id = (String) it.next();
				WfTransitionDefinition tran = (WfTransitionDefinition) outTrans.get(id);
				if (tran.getToActDefId().equals(actDefId)) {
					String condition = tran.getConditionXPression();
					if ((condition != null) && (condition.length() > 0)) {
						// collect the names of the $R{...} variables used in the condition
						String[] attributes = condition.trim().split("\\$R\\{");
						for (int i = 1; i < attributes.length; ++i) {
							String attr = attributes[i];
							attr = attr.substring(0, attr.indexOf("}"));
							attributeIds.add(attr);
						}
					}
				}
			}
			getFromNodesTransitionAttribute(ar, attributeIds);
		}
	}

	public void backupMhProcess(List<String> procinstids) throws WfException {
		logger.info(new String[] { "CoreEngine.backupMhProcess", "procinstids", "$V" + procinstids });
		WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // The Mh process methods pass ids or objects straight to the entity manager; only the
        // lookup converts its result.
        workflowEntityManager.backupMhProcess(procinstids);

	}

	public void deleteMhProcesses(List<String> procinstid) throws WfException {
		logger.info(new String[] { "CoreEngine.deleteMhProcesses", "procinstid", "$V" + procinstid });
		WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        workflowEntityManager.deleteMhProcesses(procinstid);

	}


	public void reviveMhProcesses(List<String> procinstids) throws WfException {
		logger.info(new String[] { "CoreEngine.reviveMhProcesses", "procinstids", "$V" + procinstids });
        WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.reviveMhProcesses(procinstids);

    }

	public void saveMhProcess(MhProcess mhProcess) throws WfException {
		logger.info(new String[] { "CoreEngine.saveMhProcess", "mhProcess", "$V" + mhProcess.getLcslid() });

        WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.saveMhProcess(mhProcess);

    }

	public void updateMhProcess(MhProcess mhProcess) throws WfException {
		logger.info(new String[] { "CoreEngine.updateMhProcess", "mhProcess", "$V" + mhProcess.getLcslid() });

        WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.updateMhProcess(mhProcess);

    }

	public MhProcess getMhProcess(String procinstid)
			throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException {
		logger.info(new String[] { "CoreEngine.getMhProcess", "procinstid", "$V" + procinstid });

        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        IMhProcess imhpro = workflowEntityManager.loadMhProcess(procinstid);
        // The stored IMhProcess is converted into the API MhProcess before returning.
        MhProcess mhProcess = WorkflowHelper.fromIMhProcess(imhpro);

        return mhProcess;

	}

    public void updateMhProcessField(String procinstid, String attrName, String attrValue) {
        logger.info(new String[]{"CoreEngine.updateMhProcessField", "procinstid", "$V" + procinstid, "attrName", "$V" + attrName, "attrValue", "$V" + attrValue});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Updates one named field of the Mh process, giving the value as a string.
        workflowEntityManager.updateMhProcessField(procinstid, attrName, attrValue);
    }

    public Map listProcessDefinitionForClean () {
	    Map result = new HashMap();

		return result;
    }


	public void deleteProxyInfo(String proxyId) {
		logger.info(new String[] { "CoreEngine.deleteProxyInfo", "proxyId", "$V" + proxyId });
		WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // Removes the proxy record with this id from the store.
        workflowEntityManager.deleteProxyInfo(proxyId);

	}

	public List listProxyInfos(WfFilter filter) {
		logger.info(new String[] { "CoreEngine.listProxyInfos" });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Proxy records are converted between entity and API form with WorkflowHelper in both
		// directions.
		return WorkflowHelper.fromProxyInfos(workflowEntityManager.listProxyInfos(filter));

	}

	public String addProxyInfo(WfProxyInfo proxyInfo) {
		logger.info(new String[] { "CoreEngine.addProxyInfo", "ProxyInfo_From_ID", "$V" + proxyInfo.getFromId(),
				"ProxyInfo_To_Id", "$V" + proxyInfo.getToId(), "Proc_Def_Ids", "$V" + proxyInfo.getProcessDefIds() });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Returns the id that saveProxyInfo gives back for the new proxy record.
		return workflowEntityManager.saveProxyInfo(WorkflowHelper.fromWfProxyInfo(proxyInfo));

	}

	public WfProxyInfo getProxyInfo(String proxyId) {
		logger.info(new String[] { "CoreEngine.getProxyInfo ", "proxyId", "$V" + proxyId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		return WorkflowHelper.fromProxyInfo(workflowEntityManager.loadProxyInfo(proxyId));

	}

	public void updateProxyInfo(WfProxyInfo proxyInfo) {

		logger.info(new String[] { "CoreEngine.updateProxyInfo ", "ProxyInfo_ID", "$V" + proxyInfo.getId(),
				"ProxyInfo_From_ID", "$V" + proxyInfo.getFromId(), "ProxyInfo_To_Id", "$V" + proxyInfo.getToId(),
				"Proc_Def_Ids", "$V" + proxyInfo.getProcessDefIds() });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The API object is converted to its entity form before the store update.
		workflowEntityManager.updateProxyInfo(WorkflowHelper.fromWfProxyInfo(proxyInfo));

	}

	/**
	 * True when the definition has an extended attribute named exactly RouteType with value "6".
	 * listOutgoingTransitions stops expanding at such activities.
	 */
	private boolean IsEndAct(WfActivityDefinition actModel) {
		for (int i = 0; i < actModel.getExtendedAttributes().size(); i++) {
			WfExtendedAttribute extendsAttr = (WfExtendedAttribute) actModel.getExtendedAttributes().get(i);
			if (extendsAttr.getName().equals("RouteType"))
				if (extendsAttr.getValue().equals("6")) {
					return true;
				}
		}
		return false;
	}


    public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getAnnualCalendar", "AnnualCalendar_ID", "$V" + id});
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();

        // Returns null without a calendar manager, as the other calendar reads do.
        if (calendarManager == null) {
            return null;
        } else {
            return calendarManager.getAnnualCalendar(id);
        }
    }


    public WfDailyCalendar getDailyCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getDailyCalendar", "DailyCalendar_ID", "$V" + id});
        CalendarManager calendarManager =  WorkflowManagerFactory.getCalendarManager();

        if (calendarManager == null) {
            return null;
        } else {
            // Loads one daily calendar by id through the calendar manager.
            return calendarManager.getDailyCalendar(id);
        }
    }


    public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getWeeklyCalendar", "WeeklyCalendar_ID", "$V" + id});
        CalendarManager calendarManager =  WorkflowManagerFactory.getCalendarManager();

        if (calendarManager == null) {
            return null;
        } else {
            // Loads one weekly calendar by id through the calendar manager.
            return calendarManager.getWeeklyCalendar(id);
        }
    }


}
