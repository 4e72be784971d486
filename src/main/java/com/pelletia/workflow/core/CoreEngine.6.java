package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.calendar.BaseCalendar;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.util.Relativetime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CoreEngine {
	private static Logger logger = Logger.getLogger(CoreEngine.class.getName());
	/**
	 * Deletes one work item of an activity instance. When theLastAutoCommitActivity is true, the
	 * last open item may be removed, and an automatic activity is then completed.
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
			Iterator it = wis.iterator();
			WorkItem workItem = null;
			WorkItem tempWorkItem = null;
			while (it.hasNext()) {
				workItem = (WorkItem) it.next();
				// 记录一个非当前工作项
				if (!workItem.getId().equals(workItemId)) {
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
				wem.removeWorkItem(wi);
				// 自动完成的活动直接提交
				String finishModel = ai.getActivityModel().getFinishMode();
				// Only an activity whose finish mode is "Automatic" is completed here. Any other
				// mode keeps running with only closed work items left, and nothing in this method
				// completes it.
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
		
		// The cache entry and the scheduled job are cleared only after the store removal succeeds.
		// An exception above leaves both in place.
		CacheUtil.getInstance().destroyWorkItem(WorkflowHelper.fromWorkItem(wi));
		WorkflowManagerFactory.getWorkflowScheduler().removeWorkItemExecutionJob(workItemId);

	}

	public void setProcessStartTime(String procInstId, String time,
			boolean isAbsoluteTime, String initContxtClassName) {
		WorkflowRunnerManager workflowRunnerManager = WorkflowManagerFactory
				.getRunnerManager();
		ProcessRunner pr = workflowRunnerManager.getProcessRunner(procInstId);
		pr.setProcessStartTime(procInstId, time, isAbsoluteTime,
				initContxtClassName);
	}

	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		LockManager lm = WorkflowManagerFactory.getLockManager();
		// A null lock means another owner holds this process, so the call fails instead of
		// waiting.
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
			// The lock is released even if removal, cache cleanup or job removal throws.
			lm.unLock(lock);
		}
		return bl;
	}

	public List listProcessDefinitions(String resourceId, String resourceType,
			boolean onlyLatestDefinition) {
		logger.info(new String[] { "CoreEngine.listProcessDefinitions" });
		List result = new ArrayList();
		// Collecting into a set means a model whose activities match several times is returned
		// once. The order of the returned models is not defined.
		Set set = new HashSet();

		ProcessModel pm = null;
		WfProcessDefinition pd = null;
		WfActivityDefinition act = null;
		Set acts = null;
		Iterator actsIt = null;
		String type = null;
		// The performer key is "<resourceId> - man" for resourceType "1" and "<resourceId> - rol"
		// for "0". Any other type leaves the bare "<resourceId> - ", which can still be compared.
		String performer = resourceId + " - ";
		if (resourceType.equals("1")) {
			performer += "man";
		} else if (resourceType.equals("0")) {
			performer += "rol";
		}
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		// The flag is negated, so asking for only the latest definitions requests models without
		// older versions.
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

				// Activities nested inside activity sets are scanned too, using the same type and
				// performer rule as top-level activities.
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
		if (set.size() > 0) {
			it = set.iterator();
			while (it.hasNext()) {
				result.add(it.next());
			}
		}
		return WorkflowHelper.fromProcessModels(result);
	}

	public WorkingTimeSpan calculateWorkingTime(String sessionId,
			long startTimeInMills, long endTimeInMills) throws WfException {

	
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		BaseCalendar c;
		// The calendar stored under the empty id is used as the default. Without it no working
		// time can be computed and the call fails.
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

	public long calculateEndTime(String sessionId, long startTimeInMills,
			String relativetimeString) throws WfException {

	
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		long result = 0l;

		// With a default calendar the end time follows that calendar. Without one the offset is
		// added as plain elapsed time.
		if (cm != null && cm.getCalendar("") != null) {
			Date date = Relativetime.getEndDate(startTimeInMills,
					relativetimeString, true,"");
			result = date.getTime();
		} else {
			logger.warn(com.pelletia.workflow.util.resource.ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(startTimeInMills);
			Relativetime rt = new Relativetime(relativetimeString);
			// The Calendar field constants are DAY_OF_YEAR, HOUR_OF_DAY, MINUTE and SECOND. Adding
			// them one after another lets the fields roll over, so 1 day 25 hours from 10:00 ends
			// two days later at 11:00.
			ca.add(6, rt.getAfterDays());
			ca.add(11, rt.getAfterHours());
			ca.add(12, rt.getAfterMins());
			ca.add(13, rt.getAfterSeconds());
			result = ca.getTimeInMillis();
		}
		return result;
	}

	public long calculateEndTime(String sessionId, long startTimeInMills,
			String relativetimeString, String calendarId) throws WfException {
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		long result = 0l;

		// A missing calendarId falls back to plain elapsed time, not to the default calendar. Only
		// a warning is logged.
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

	public void unlockProcess(String sessionId, String procInstId) {
		System.out.println("procInstId = " + procInstId);
		LockManager lm = WorkflowManagerFactory.getLockManager();
		Lock lock = lm.getLock(procInstId);
		System.out.println("lock = " + lock + ", lm = " + lm);
		// An absent lock makes this a no-op, so unlocking an unlocked process is harmless.
		if (lock == null || lm == null) {
			return;
		}
		lm.unLock(lock);
		System.out.println("procInstId = " + procInstId);
	}

	public List backActivityInstance(String participantId,
			String currentActivityInstanceId, String targetActInstId,
			boolean redistribution) throws WfException {
		logger.info(new String[] { "CoreEngine.backActivityInstance.start",
				"Act_Inst_Id", "$V" + currentActivityInstanceId,
				"TargetAct_Inst_Id", "$V" + targetActInstId, "ParticipantId",
				"$V" + participantId });
		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(currentActivityInstanceId);
		// The work items created by the rollback are returned, converted to API form.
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

		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(actInstId);
		// Activities of type "0" or "4" cannot be aborted and are rejected before the runner is
		// touched.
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

	public List listWithdrawableActivityInstances(String userId, WfFilter filter)
			throws WfException {
		logger.info(new String[] { "CoreEngine.listWithdrawableActivityInstances", "ResourceId", "$V" + userId });
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WfFilter wfFilter1 = new WfFilter("WorkItem.Performer", "=", userId);
		// Only closed activities performed by the user are candidates. The runner then decides
		// whether each one can still be withdrawn.
		WfFilter wfFilter2 = new WfFilter("Activity.CurState", "like",
				"closed");
		WfFilter wfFilter = new WfFilter(wfFilter1, "and", wfFilter2);
		// The caller's filter narrows the base filter with "and". It never widens it.
		if (filter != null) {
			wfFilter = new WfFilter(wfFilter, "and", filter);
		}
		List actInsts = wem.listActivityInstances(wfFilter);
		List result = new ArrayList();
		ActivityInstance ai = null;
		ActivityRunner activityRunner = null;
		// Iterates from the end, so results come back in the reverse of the store order.
		for (int i = actInsts.size() - 1; i >= 0; i--) {
			ai = ((ActivityInstance) actInsts.get(i));
			activityRunner = WorkflowManagerFactory.getRunnerManager()
					.getActivityRunner(ai.getId());
			// This overload always passes false for forcible.
			if (activityRunner.getWithdrawableActInsts(false, true).size() > 0) {
				result.add(WorkflowHelper.fromActivityInstance(ai));
			}
		}
		return result;
	}


	private boolean hasWorkItem(String userId, ActivityRunner activityRunner) {
		Iterator wis = activityRunner.getActivityInstance().getWorkItems()
				.iterator();

		WorkItem wi = null;
		boolean hasWorkitem = false;
		while (wis.hasNext()) {
			wi = (WorkItem) wis.next();
			// userId must be non-null. The loop does not stop at the first match.
			if (userId.equals(wi.getParticipant())) {
				hasWorkitem = true;
			}
		}
		return hasWorkitem;
	}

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


}
