package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.ApplicationInstanceComparator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

public class CoreEngine {

	private static Logger logger = Logger.getLogger(CoreEngine.class.getName());

	/**
	 * Delegates to the runner registered for this application instance id.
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
		// Log arguments are given as name and value pairs, with each value prefixed by "$V".
		logger.info(new String[] { "CoreEngine.getWorkItemAttributeValue",
		        "ApplicationId", "$V" + id });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		ApplicationInstance ai = workflowEntityManager
		        .loadApplicationInstance(id);
		WfApplicationInstance wfApplicationInstance = WorkflowHelper
		        .fromApplicationInstance(ai);
		return wfApplicationInstance;
	}

	public List listApplicationInstances(String workItemId,
	        boolean isProcessClosed) {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		// Closed processes keep work items in history, which expose a list that is sorted in
		// place. Open work items expose a set, which is copied into a list before sorting. The
		// first comparator flag matches this closed/open split.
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
	 * Lists the distinct process definitions that have open work items for the participant,
	 * optionally narrowed by state and actor.
	 */
	public List listProcessesDefInRunning(String state, String actorId,
	        String participantId) throws WfException {
		org.hibernate.Session s = WfTxManager.getInstance().currentSession();
		String sqlStr = null;
		// A blank or whitespace-only state is treated as no state filter at all.
		boolean hasState = state != null && state.trim().length() > 0;
		if (hasState) {
			sqlStr = " select we.processInstanceEntity.procModelId from WorkItemEntity we where we.curState=:state"
			        + " and we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		} else {
			sqlStr = " select we.processInstanceEntity.procModelId from WorkItemEntity we where we.participant=:participantId"
			        + (actorId == null ? "" : " and we.activityInstanceEntity.actor=:actorId");
		}
		// Parameters are bound under the same conditions that added them to the query text; a
		// parameter set without its placeholder, or the reverse, makes the query fail.
		Query q = s.createQuery(sqlStr);
		if (hasState) {
			q.setString("state", state);
		}
		q.setString("participantId", participantId);
		if (actorId != null) {
			q.setString("actorId", actorId);
		}
		List l = q.list();
		// The query returns one row per work item, so the same model id repeats. The set removes
		// duplicates after trimming, and the result order is not defined.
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
	 * Same as listProcessesDefInRunning but reads history work items, and state is matched against
	 * howClosed instead of curState.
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

	public void reviveProcess(String procInstId) throws WfException {
		logger.info(new String[] { "CoreEngine.reviveProcess",
		        "Proc_Inst_Id", "$V" + procInstId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
		        .getWfEntityManager();
		// The store is updated before the cache, so if the store throws, the cache is left as it
		// was. A failure in the cache step is not caught here and propagates after the store
		// change.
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
			// The store exception is replaced with a new one holding only the localized message;
			// the original cause is not chained.
			throw new WorkflowStoreException(message);
		}
	}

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
		// Store first, then cache, so the cache never shows a code the store rejected.
		try {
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
	 * Returns at most one entry per activity definition: the newest closed instance of each
	 * definition from which the current activity can be reached.
	 */
	public List listBackableActivities(String actInstId) throws WfException {

		logger.info(new String[] { "CoreEngine.listCanBackActDefId",
		        "Act_Inst_Id", "$V" + actInstId });

		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
		WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
		ActivityInstance ai = wem.loadActivityInstance(actInstId);
		String setId = ai.getOwnerActivitySetId();
		WfBlockActivityDefinition blockActivity = null;
		// getParentBlockActivity is used whenever an owner set id exists, so such an instance must
		// have a parent block.
		if (setId != null) {
			blockActivity = (WfBlockActivityDefinition) wmm.getActivity(ai
			        .getProcModelId().toString(), ai.getParentBlockActivity()
			        .getActDefId());
		}
		ProcessInstance pi = ai.getProcessInstance();
		ProcessModel pm = wmm.getProcess(pi.getProcModelId().toString());
		WfActivityDefinition am = ai.getActivityModel();

		// A stored instance whose definition is gone from the model cannot be checked for
		// reachability, so this fails instead of returning a partial list.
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
		// Only closed activities count as candidates. In a block the search covers just the
		// enclosing block instance; otherwise it covers the whole process instance. Both sort by
		// id ascending, which the map step below relies on for ordering.
		if (setId != null) {
			WfFilter wf1 = new WfFilter("Activity.CurState", "like", "closed");
			WfFilter wf2 = new WfFilter("Activity.BlockActInstId",
			        "=", ai.getParentBlockActivity().getId());
			wf = new WfFilter(wf1, "and", wf2);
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
			boolean cantran = false;
			// Inside a block, reachability is judged by the block's own definition, because the
			// current activity's predecessors live in that block.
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
				if (modelInstanceMap.containsKey(defId)) {
					ActivityInstance instanceInMap = (ActivityInstance) modelInstanceMap
					        .get(defId);
					// Ids are compared as numbers, not strings, so "10" ranks above "9"; every id
					// here must parse as a long. With instances 7 and 12 of one definition, 12 is
					// kept.
					if (Long.parseLong(sai.getId()) > Long
					        .parseLong(instanceInMap.getId())) {
						modelInstanceMap.put(defId, sai);
					}
				} else {
					// Only the first instance of each definition adds its id to temp, so the
					// returned list follows the order in which each definition first appears in
					// the id-ascending query. Later, newer instances replace the map entry but do
					// not move it.
					modelInstanceMap.put(defId, sai);
					temp.add(defId);
				}
			}
		}

		// 初步的可退回列表
		List backableList = new ArrayList();
		for (int j = 0; j < temp.size(); j++) {
			String actDefId = (String) temp.get(j);
			ActivityInstance actInst = (ActivityInstance) modelInstanceMap
			        .get(actDefId);
			backableList.add(WorkflowHelper.fromActivityInstance(actInst));
		}

		return backableList;
	}

	/**
	 * Checks the transition against the top-level process model only; block-internal reachability
	 * is handled by the block definition, as in listBackableActivities.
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

	public WfApplicationDefinition getApplicationDefinition(String procModelId,
	        String appModelId) throws WfException {
		WfApplicationDefinition application = WorkflowManagerFactory
		        .getModelManager().getApplication(procModelId, appModelId);
		return application;
	}

	public WfToolDefinition getToolDefinition(String procModelId,
	        String actDefId, String toolId) throws WfException {
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
		        procModelId);
		// The cast assumes actDefId names a tool activity; any other activity type fails with
		// ClassCastException.
		WfToolActivityDefinition toolAct = (WfToolActivityDefinition) pm
		        .getActivity(actDefId);

		ActivityParticipantSet aps = ActivityModelUtil
		        .getActivityParticipantSet(toolAct);
		WfToolDefinition wfToolDefinition = null;
		// When the activity has a participant set, the tool is looked up there instead of on the
		// activity itself.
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

}
