package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoreEngine {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.CoreEngine");

	public void withdrawActivityInstance(String userId, String actInstId,
			boolean forcible, boolean withdrawCopy)
			throws WfCannotWithdrawException, WfException {
		logger.info(new String[]{"CoreEngine.withdrawActivityInstance.start","Act_Inst_Id","$V"+actInstId,"ResourceId","$V"+userId});
				
		ActivityRunner activityRunner = WorkflowManagerFactory
				.getRunnerManager().getActivityRunner(actInstId);
		// Activity types "0" and "4" can never be withdrawn and are rejected as an invalid
		// parameter before any ownership check.
		if (activityRunner.getActivityType().equals("0")
				|| activityRunner.getActivityType().equals("4")) {
			String message = "CoreEngine.changeActivityInstanceState.cancel";
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else {
			// A null or empty userId skips the work item ownership check and withdraws on behalf
			// of no particular user.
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
			// The withdraw is delegated to the runner along with the forcible and withdrawCopy
			// flags unchanged.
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
		logger.info(new String[]{"CoreEngine.addWorkItem","Act_Inst_Id","$V"+actInstId,"ParticipantId","$V"+participantId,
				"GroupId","$V"+groupId});
		
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WfFilter filter = new WfFilter(new WfFilter("WorkItem.ActivityId", "=", actInstId),
				"and", new WfFilter("WorkItem.Performer", "=", participantId));
		if ( groupId != null && groupId.length() != 0) {
			filter = new WfFilter(filter,"and", new WfFilter("WorkItem.GroupId", "=", groupId));
		}

		// This matches any open work item of the participant. Combined with "and" on the first
		// filter, it narrows the duplicate check rather than widening it.
		WfFilter filter2 = new WfFilter(new WfFilter("WorkItem.CurState", " like ", "open%"),
				" and ", new WfFilter("WorkItem.Performer", " = ", participantId));
		filter = new WfFilter(filter, "and", filter2);
		
		List l = wem.listWorkItems(filter);
		// A participant may hold at most one open work item per activity instance (and group, when
		// one is given). A second add is rejected with WfException.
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
		// Work items cannot be added once the activity instance is in any "close" state.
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
		// When the activity defines a participant set, a non-empty groupId is mandatory and must
		// name one of its groups. In that case ap is non-null from here on, which the policy check
		// relies on.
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
		// Activities that have not started skip the reuse check below and always get fresh work
		// items. Any other open state first checks whether a "single" group already holds a work
		// item.
		if (!state.equals("open.not_running.not_started")) {
			if (aps != null) {
				String apsAssignPolicy = aps.getAssignPolicy();
				String apAssignPolicy = ap.getAssignPolicy();
				// Under the "single" policy for a group, a work item is reused when one exists. If
				// the participant set itself is also "single", the list stays empty and nothing is
				// reused, so the code falls through to the generic creation below.
				if ("single".equals(apAssignPolicy)) {
					l = new ArrayList();
					if (!"single".equals(apsAssignPolicy)) {
						filter = new WfFilter("WorkItem.ActivityId", "=", actInstId);
						filter = new WfFilter(filter,"and", new WfFilter("WorkItem.GroupId", "=", groupId));
						l = wem.listWorkItems(filter);
					}
					// Only the first work item of the group is inspected. New items are created
					// only if it is still not started; otherwise control falls through to the
					// generic creation path.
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
								// One work item is created for each proxy user. Each carries the
								// proxy as performer and participantId as the original owner, so
								// three proxies yield three work items.
								for (User user : users) {
									wr
											.createInstance(user.getId(),
											participantId, groupId,
											ai);
									wr.notifyCacheCreate();
									wis.add(wr.getWorkItem());
								}
								// This path returns the raw work item list without passing it
								// through WorkflowHelper.fromWorkItems, unlike the end of the
								// method.
								return wis;
							} else {
								// With no proxies, the participant is the performer and no
								// separate owner is recorded.
								wr.createInstance(participantId,null, groupId, ai);
								wr.notifyCacheCreate();
								wis.add(wr.getWorkItem());
								return wis;
							}
						}
					}
				}
			}
			WorkItemRunner wr = new WorkItemRunner();
			// An empty but non-null groupId still takes the grouped path here. This can only
			// happen when the activity has no participant set.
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
						// In running activities, each new grouped work item is adjusted against
						// the activity's current result map. Not-started activities skip this.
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
		// The result is converted through WorkflowHelper before being returned.
		return WorkflowHelper.fromWorkItems(wis);
	}
	

	 public void retakeProxyWorkItem(String sourceUser, String workItemId)
	      throws WfException {
	    // Retaking without the flag is the same as passing reaccept = false.
	    retakeProxyWorkItem(sourceUser, workItemId, Boolean.valueOf(false));
	  }

	  public void retakeProxyWorkItem(String sourceUser, String workItemId, Boolean reaccept)
	      throws WfException {
		logger.info(new String[]{"CoreEngine.retakeProxyWorkItem.start","WorkItemId","$V"+workItemId,"SourceUser","$V"+sourceUser});
	    WorkflowRunnerManager runnerMgr = WorkflowManagerFactory.getRunnerManager();
	    WorkItemRunner wiRunner = runnerMgr.getWorkitemRunner(workItemId);
	    // The runner for the work item does the retake; this method only looks it up and logs.
	    wiRunner.retakeProxy(sourceUser, reaccept);
	    logger.info(new String[]{"CoreEngine.retakeProxyWorkItem.success","WorkItemId","$V"+workItemId,"SourceUser","$V"+sourceUser});
	  }

	  public void refresh(String instanceType, String id)
			throws WfException
		{
			logger.info(new String[]{"CoreEngine.refresh","InstanceType","$V"+instanceType,"Id","$V"+id});
			// Reloads the cached entity of the given type and id from the entity manager.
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
			
			// Every key of context must be a data field id of the process model. Values are set
			// before the instance is locked or started, so start sees them.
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
			// The new instance is locked under a generated owner. A null lock means another owner
			// holds it, and the instance stays created but unstarted.
			Lock lock = lm.lock(procInstId, generateLockOwner());
			if (lock == null) {
				throw new WfException("ProcessInstance [Id: " + procInstId
						+ "] already be locked");
			}
			
			try {
				// The start performer is set inside the lock so the started activity sees it.
				processInstance.setStartPerformer(participantId);
				processRunner.start(actDefId);
			} catch (WfException ex) {
				throw ex;
			} finally {
				// The lock is released whether start succeeds or fails. A start failure still
				// propagates to the caller.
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
			
			// Read operations return null when calendars are disabled (no calendar manager). Write
			// operations throw WfException instead.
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

			// Unlike the other write operations, this one does not check for a missing calendar
			// manager before calling it.
			calendarManager.updateCalendar(id, name, isDefault, description);
			logger.info(new String[]{"CoreEngine.updateCalendar.success","id","$V"+id,"name","$V"+name,"isDefault","$V"+isDefault,
					"description","$V"+description});
		}

		public void deleteCalendar(String id) throws WfException
		{
			
			logger.info(new String[]{"CoreEngine.deleteCalendar",
					"id","$V"+id});

			CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();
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
			calendarManager.saveDailyCalendar(calendarId, beginTime, endTime, startDate, endDate);
			// The success log reuses the addCalendar message key.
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

}
