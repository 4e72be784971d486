package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.WorkflowConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreEngine {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.CoreEngine");
	private static String serverIp = null;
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
		Map aResult = ai.getResult();
		Map pResult = pi.getResult();
		// The activity's own result values are merged over the process result, so an activity key
		// overrides a process key of the same name when transitions are evaluated. This writes
		// into the map returned by the process instance.
		pResult.putAll(aResult);
		Set actDefs = new HashSet();//返回结果
		List sourceAms = new ArrayList();//保存需要分析的活动
		sourceAms.add(am);
		// Breadth-first walk: automatic (type "2") activities that are not end activities are
		// expanded through their own outgoing transitions instead of being returned, so the result
		// holds only activities a user can act on, plus end activities. No visited set is kept, so
		// a cycle made only of automatic activities never ends this loop.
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
		// Same merge as the one-argument form: activity result keys win over process result keys.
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
				// When withRouteActivity is true nothing is expanded and every activity reached
				// directly from this one is returned, automatic ones included.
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
	public static String getServerIp() {
		// The address is resolved once and cached; if the local host cannot be resolved it stays
		// null and resolution is tried again on the next call. The check is not synchronized, so
		// concurrent first calls may each resolve it.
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
			List performers = new ArrayList();
			// User ids are read from last to first, so performers come out in the reverse of the
			// order the resource manager returned.
			for (int i = userIds.size() - 1; i >= 0; i--) {
				performers.add(rm.getUser((String) userIds.get(i)));
			}
			// An activity without a participant set is treated as a single group whose id is "1".
			groupPerformers.put("1", performers);//没有参与者组时组id默认为1
		} else {
			// Each group keeps its own list, so a user who belongs to several groups appears once
			// in each.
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
	 * Flattens all groups into one list with each user at most once, keeping the first group in
	 * map iteration order that contained that user.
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
		// Matches work items of this performer that either belong to this activity instance or are
		// in an open state; both filters are then and-ed together.
		WfFilter filter1 = new WfFilter(
				new WfFilter("WorkItem.ActivityId", " = ", actInstId), " and ",
				new WfFilter("WorkItem.Performer", " = ", participantId));
		WfFilter filter2 = new WfFilter(
				new WfFilter("WorkItem.CurState", " like ", "open%"), " and ",
				new WfFilter("WorkItem.Performer", " = ", participantId));
		WfFilter filter = new WfFilter(filter1, "and", filter2);
		List workItems = wem.listWorkItems(filter);
		// A performer may hold only one matching work item, so a second add is rejected before the
		// activity is loaded.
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
			// Any state beginning with "close" counts as finished.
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
				// Adding a participant is only defined when the participant set has exactly one
				// group; with more it is unclear which group the new work item belongs to.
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
			// For an activity that has already started, the new work item may need to join an
			// existing single-instance work item or be moved straight to running.
			if (!state.equals("open.not_running.not_started")) {
				if (aps != null) {// 多组
					String apsAssignPolicy = aps.getAssignPolicy();
					String apAssignPolicy = ap.getAssignPolicy();
					// With a group policy of "single" and a set policy other than "single", the
					// existing work items are looked up by this activity instance and group;
					// otherwise the list from the duplicate check above is reused.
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
							// If the first existing work item has not started yet, the new
							// performer simply gets a waiting work item of their own and nothing
							// is adapted to running.
							if ("open.not_running.not_started".equals(wi
									.getCurState())) {// 给单实例的待开始工作项增加新的参与者，这个参与者有自己的工作项
								WorkItemRunner wr = new WorkItemRunner();
								User[] users = WorkflowManagerFactory
										.getResourceManager().getAllProxys(
												participantId,
												ai.getProcModelId().toString(),
												ai.getActDefId());
								// With no proxies the participant is the performer; otherwise one
								// work item is created for each proxy, with the participant
								// recorded as the original performer.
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
				// Work items created from here on in a started group activity are switched to
				// running by adaptWorkItem. In the proxy loop below the same runner is reused for
				// every proxy, unlike the other loops, which create a fresh runner each time.
				WorkItemRunner wr = new WorkItemRunner();
				if (groupId != null) {// 多组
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
					// With no participant set there is no group, so the plain form is used without
					// proxy lookup.
					wr.createInstance(participantId, ai);
					wr.notifyCacheCreate();
					wis.add(wr.getWorkItem());
				}
			} else {// 在新状态为‘未开始’状态的情况下增加工作项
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
			// The raw work items are converted before being returned to the caller.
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
		// Moves a freshly created work item to "open.running": the previous state is saved first
		// so the cache update below can report the transition from it. The receive time is also
		// sent as the state change time, while the stored last change time is read separately and
		// may differ slightly.
		WorkItem workItem = wr.getWorkItem();
		workItem.setPreviousState(workItem.getCurState());
		workItem.setCurState("open.running");
		Timestamp receiveTime = TimeUtil.getCurrentTimeStamp();
		workItem.setReceiveTime(receiveTime);
		workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		CacheUtil.getInstance().changeWorkItemState(workItem.getId(),
				workItem.getPreviousState(), "open.running", receiveTime + "",
				receiveTime + "", workItem.getCompleteTime() + "");
		wr.setResult(result);
		// Application instances are created per group when a participant set exists, otherwise in
		// single-group form.
		if (aps != null) {
			wr.createMultiGroupApplicationInstances();// 多组
		} else {
			wr.createApplicationInstances();// 单组
		}
	}
}
