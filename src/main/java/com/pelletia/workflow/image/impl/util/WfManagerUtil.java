/*
 * Static helpers that run each read of workflow data inside a session-bound transaction. Each
 * public method calls associate, queries the entity or model manager from WorkflowManagerFactory,
 * then marks the transaction successful and disassociates the session before returning. Live
 * instances and history (WH) instances are fetched through WfFilter queries, the history ones with
 * setProcessClosed(true), and activity lists are grouped into maps keyed by activity definition
 * id. The private getPackage keeps parsed XPDL packages in the shared XPDLManagerImpl singleton
 * and uses the static pmIdToPkg map to decide when a package must be reparsed.
 */
package com.pelletia.workflow.image.impl.util;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.model.ProcessDefinition;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.xpdl.XPDLManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfManagerUtil {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.image.impl.util.WfManagerUtil");
	/**
	 * Shared XPDL manager whose package cache getPackage reads, closes and reopens.
	 */
	private static XPDLManagerImpl xml = XPDLManagerImpl.getInstance();
	/**
	 * Maps a process model id string to the string form of that model's last change time, recorded
	 * each time getPackage opens its package; a differing time triggers a reparse.
	 */
	private static Map pmIdToPkg = new HashMap();

	/**
	 * Loads a live process instance by id through the entity manager within the session's
	 * transaction.
	 */
	public static ProcessInstance getProcessInstance(String sessionId,
			String processInstanceId) {
		associate(sessionId);

		ProcessInstance procInst = WorkflowManagerFactory
				.getWfEntityManager().loadProcessInstance(processInstanceId);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return procInst;
	}

	public static ActivityInstance getActivityInstance(String sessionId,
			String activityInstanceId) {
		associate(sessionId);

		ActivityInstance actInst = WorkflowManagerFactory
				.getWfEntityManager().loadActivityInstance(activityInstanceId);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return actInst;
	}

	/**
	 * Looks up a closed (history) process instance by filtering on its process id; an empty result
	 * raises WfException carrying the id, otherwise only the first match is returned.
	 */
	public static WHProcessInstance getWHProcessInstance(String sessionId,
			String processInstanceId) {
		associate(sessionId);

		WfFilter filter = new WfFilter(
				"History.Process.ProcessId", "=",
				processInstanceId);
		filter.setProcessClosed(true);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listProcessInstances(filter);
		if (list.size() == 0)
			throw new WfException(
					"\u6839\u636e\u6307\u5b9a\u7684\u5386\u53f2\u6d41\u7a0bID\uff0c\u65e0\u6cd5\u83b7\u53d6\u5230\u76f8\u5e94\u7684\u5386\u53f2\u6d41\u7a0b\u5b9e\u4f8b\uff1bprocessInstanceId = "
							+ processInstanceId + "\u3002");
		WHProcessInstance procInst = (WHProcessInstance) list.get(0);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return procInst;
	}

	/**
	 * History counterpart of getActivityInstance: filters closed activities by id, throws
	 * WfException with the id when nothing matches, and returns the first match.
	 */
	public static WHActivityInstance getWHActivityInstance(String sessionId,
			String activityInstanceId) {
		associate(sessionId);

		WfFilter filter = new WfFilter(
				"History.Activity.Id", "=",
				activityInstanceId);
		filter.setProcessClosed(true);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listActivityInstances(filter);
		if (list.size() == 0)
			throw new WfException(
					"\u6839\u636e\u6307\u5b9a\u7684\u5386\u53f2\u6d3b\u52a8ID\uff0c\u65e0\u6cd5\u83b7\u53d6\u5230\u76f8\u5e94\u7684\u5386\u53f2\u6d3b\u52a8\u5b9e\u4f8b\uff1bactivityInstanceId = "
							+ activityInstanceId + "\u3002");

		WHActivityInstance actInst = (WHActivityInstance) list.get(0);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return actInst;
	}

	/**
	 * A default-constructed WfFilter carries no condition, so this returns whatever the entity
	 * manager lists for an unrestricted query.
	 */
	public static List getProcessInstances(String sessionId) {
		associate(sessionId);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listProcessInstances(new WfFilter());
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return list;
	}

	public static WfProcessDefinition getProcessDefinition(String sessionId,
			Long processModelId) {
		associate(sessionId);
		// The model is looked up by the string form of the id, and the id is stamped onto the
		// definition so that getActivityDefinations(sessionId, pd, blockDefId) can later read it
		// back through getProcessModelId.
		WfProcessDefinition pd = WorkflowManagerFactory.getModelManager()
				.getProcess(String.valueOf(processModelId)).getDefinition();
		((ProcessDefinition) pd).setProcessModelId("" + processModelId);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return pd;
	}

	/**
	 * Groups the top-level live activity instances of one process by activity definition id, each
	 * list in query order. Example: instances a1, a2 of definition A and b1 of B give {A=[a1, a2],
	 * B=[b1]}. Instances that have a parent block definition id are left out; the three-argument
	 * overload returns those.
	 */
	public static Map getActivities(String sessionId, String processId) {

		associate(sessionId);
		Map map = new HashMap();
		WfFilter wfFilter = new WfFilter("Activity.ProcessId",
				"=", processId);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listActivityInstances(wfFilter);
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ActivityInstance acIns = (ActivityInstance) list.get(i);
			WfActivityDefinition actDef = acIns.getActivityModel();

			// an AND-join activity without work items is shown as not yet created
			if ("And".equals(actDef.getJoinType())) {
				// The work-item query compares the WorkItem.ActivityDefId field with this
				// instance's id; a null or empty result skips the instance entirely.
				WfFilter filter = new WfFilter(
						"WorkItem.ActivityDefId",
						"=", acIns.getId());
				List list1 = WorkflowManagerFactory.getWfEntityManager()
						.listWorkItems(filter);
				if (list1 == null || list1.size() < 1) {
					continue;
				}
			}
			if (acIns.getParentBlockActivityDefId() == null) {
				List temp;
				String key = acIns.getActDefId();
				// A new list is created the first time a definition id is seen; later puts store
				// the same list again under the same key.
				if (map.containsKey(key))
					temp = (List) map.get(key);
				else
					temp = new ArrayList();
				temp.add(acIns);
				map.put(key, temp);
			}
		}
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return map;

	}

	/**
	 * History form of getActivities: same grouping of top-level instances, but from closed-process
	 * data and without the AND-join work-item check.
	 */
	public static Map getWHActivities(String sessionId, String processId) {

		associate(sessionId);
		Map map = new HashMap();
		WfFilter wfFilter = new WfFilter(
				"History.Activity.ProcessId", "=", processId);
		wfFilter.setProcessClosed(true);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listActivityInstances(wfFilter);

		int n = list.size();
		for (int i = 0; i < n; i++) {
			WHActivityInstance acIns = (WHActivityInstance) list.get(i);
			if (acIns.getParentBlockActivityDefId() == null) {
				List temp;
				String key = acIns.getActDefId();
				if (map.containsKey(key))
					temp = (List) map.get(key);
				else
					temp = new ArrayList();
				temp.add(acIns);
				map.put(key, temp);
			}
		}
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return map;

	}

	/**
	 * Returns only instances whose parent block activity instance has the id blockInstId, grouped
	 * by definition id as in getActivities; instances with no parent block are skipped.
	 * blockInstId must be non-null once any instance has a parent, since equals is called on it.
	 */
	public static Map getActivities(String sessionId, String processId,
			String blockInstId) {
		Map map = new HashMap();

		associate(sessionId);
		WfFilter wfFilter = new WfFilter("Activity.ProcessId",
				"=", processId);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listActivityInstances(wfFilter);

		int n = list.size();
		for (int i = 0; i < n; i++) {
			ActivityInstance acIns = (ActivityInstance) list.get(i);
			ActivityInstance bactInst = acIns.getParentBlockActivity();
			if (bactInst != null && blockInstId.equals(bactInst.getId())) {
				List temp;
				String key = acIns.getActDefId();
				if (map.containsKey(key))
					temp = (List) map.get(key);
				else
					temp = new ArrayList();
				temp.add(acIns);
				map.put(key, temp);
			}
		}

		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);

		return map;
	}

	/**
	 * History form of the block-scoped getActivities, with the same grouping and the same non-null
	 * requirement on blockInstId.
	 */
	public static Map getWHActivities(String sessionId, String processId,
			String blockInstId) {
		Map map = new HashMap();

		associate(sessionId);
		WfFilter wfFilter = new WfFilter(
				"History.Activity.ProcessId", "=", processId);
		wfFilter.setProcessClosed(true);
		List list = WorkflowManagerFactory.getWfEntityManager()
				.listActivityInstances(wfFilter);

		int n = list.size();
		for (int i = 0; i < n; i++) {
			WHActivityInstance acIns = (WHActivityInstance) list.get(i);
			WHActivityInstance bactInst = acIns.getParentBlockActivity();
			if (bactInst != null && blockInstId.equals(bactInst.getId())) {
				List temp;
				String key = acIns.getActDefId();
				if (map.containsKey(key))
					temp = (List) map.get(key);
				else
					temp = new ArrayList();
				temp.add(acIns);
				map.put(key, temp);
			}
		}
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);

		return map;
	}

	/**
	 * Delegates to the String overload with the instance's model id; getProcModelId must be
	 * non-null for toString to succeed.
	 */
	public static Collection getActivityDefinations(String sessionId,
			ProcessInstance pInst) {
		logger.debug("Process instance id is:" + pInst.getId());
		String procModelId = pInst.getProcModelId().toString();
		return getActivityDefinations(sessionId, procModelId);
	}

	public static Collection getActivityDefinations(String sessionId,
			WHProcessInstance pInst) {
		logger.debug("History Process instance id is:" + pInst.getId());
		String procModelId = pInst.getProcModelId().toString();
		return getActivityDefinations(sessionId, procModelId);
	}

	/**
	 * Reads the model id that getProcessDefinition stamped onto pd, then casts the activity at
	 * blockDefId to WfBlockActivityDefinition, so an id naming a non-block activity fails with
	 * ClassCastException.
	 */
	public static Collection getActivityDefinations(String sessionId,
			WfProcessDefinition pd, String blockDefId) {

		associate(sessionId);
		String procModelId = pd.getProcessModelId();
		WfBlockActivityDefinition act = (WfBlockActivityDefinition) WorkflowManagerFactory
				.getModelManager().getProcess(procModelId)
				.getActivity(blockDefId);
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);

		// The block's activity set is read after the transaction has been disassociated.
		return act.getActivitySet().getActivities();
	}

	/**
	 * Binds the session to the transaction, then calls getModelManager and discards the returned
	 * manager.
	 */
	private static void associate(String sessionId) {
		WfTxManager.getInstance().associated(sessionId);
		WorkflowManagerFactory.getModelManager();
	}

	/**
	 * Overload that the two instance-based overloads funnel into; returns the Set of activity
	 * definitions of the model with this id.
	 */
	public static Collection getActivityDefinations(String sessionId,
			String procModelId) {
		logger.debug(procModelId);
		associate(sessionId);
		Set activities = WorkflowManagerFactory.getModelManager()
				.getProcess(procModelId).getActivities();

		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		return activities;
	}

	/**
	 * Returns the parsed XPDL package for a model, reparsing when needed. It takes the first model
	 * row for the id, so an empty list fails on get(0). Example: package cached and pmIdToPkg
	 * holds "42"→T1 while the model now reports T2, so the package is closed, reopened and T2
	 * recorded; with T1 unchanged the cached package is returned as is; with no record it is
	 * reopened unconditionally.
	 */
	private static com.pelletia.workflow.xpdl.elements.Package getPackage(
			String procModelId) {
		WfFilter filter = new WfFilter(ModelEntity.Id, "=", procModelId);

		List fileList = WorkflowManagerFactory.getWfEntityManager()
				.getProcessDefXMLString(filter);
		ProcessModel pm = (ProcessModel) fileList.get(0);	
		String pkgId = pm.getPackageId();
		com.pelletia.workflow.xpdl.elements.Package pkg = xml
				.getPackageByModelId(procModelId);
		if (pkg == null) {
			String fileContent = pm.getXpdlString();
			// A model without XPDL content raises WfException before any package state is changed.
			if (fileContent == null)
				throw new WfException("\u8be5\u6d41\u7a0b\u5b9a\u4e49\u6a21\u677f\u7248\u672c\u8f83\u4f4e\uff0c\u6682\u4e0d\u652f\u6301\u76d1\u63a7\u56fe\u5bfc\u51fa\u529f\u80fd\uff01\u6d41\u7a0b\u6a21\u677f\u6807\u793a\uff1a" + procModelId);
			
			// The content is registered under the package id before openPackage is called with
			// that package id.
			xml.putPkgIdToFileContentMapping(pkgId, fileContent);	
			xml.openPackage(procModelId, pkgId, true);
			// Recorded under pm.getId().toString() but read under procModelId, so the two match
			// only when procModelId is the id's string form.
			pmIdToPkg.put(pm.getId().toString(), pm.getLastChangeTime().toString());

			// Parsing is checked by fetching again; still null raises WfException.
			pkg = xml.getPackageByModelId(procModelId);
			if (pkg == null)
				throw new WfException("\u89e3\u6790\u6d41\u7a0b\u5b9a\u4e49\u6587\u4ef6\u65f6\u51fa\u9519\uff01\u6d41\u7a0b\u6a21\u677f\u6807\u793a\uff1a"
						+ procModelId);

		} else {

			// reload the cached package when the model changed or its version is unknown
			String value = (String) pmIdToPkg.get(procModelId);
			if (value != null) {
				if (!value.equals(pm.getLastChangeTime().toString())) {
					
					String fileContent = pm.getXpdlString();
					if (fileContent == null)
						throw new WfException("\u8be5\u6d41\u7a0b\u5b9a\u4e49\u6a21\u677f\u7248\u672c\u8f83\u4f4e\uff0c\u6682\u4e0d\u652f\u6301\u76d1\u63a7\u56fe\u5bfc\u51fa\u529f\u80fd\uff01\u6d41\u7a0b\u6a21\u677f\u6807\u793a\uff1a"
								+ procModelId);

					// The old package is closed before its new content is registered and reopened,
					// and the new change time is recorded afterwards.
					xml.closePackage(pkgId);
					xml.putPkgIdToFileContentMapping(pkgId, fileContent);
					xml.openPackage(procModelId, pkgId, true);
					pmIdToPkg.put(pm.getId().toString(), pm.getLastChangeTime()
							.toString());
				}
			} else {
				// With no recorded change time there is nothing to compare against, so the cached
				// package is closed and reparsed.
				xml.closePackage(pkgId);
				String fileContent = pm.getXpdlString();
				if (fileContent == null)
					throw new WfException("\u8be5\u6d41\u7a0b\u5b9a\u4e49\u6a21\u677f\u7248\u672c\u8f83\u4f4e\uff0c\u6682\u4e0d\u652f\u6301\u76d1\u63a7\u56fe\u5bfc\u51fa\u529f\u80fd\uff01\u6d41\u7a0b\u6a21\u677f\u6807\u793a\uff1a"
							+ procModelId);
				xml.putPkgIdToFileContentMapping(pkgId, fileContent);
				xml.openPackage(procModelId, pkgId, true);
				pmIdToPkg.put(pm.getId().toString(), pm.getLastChangeTime()
						.toString());
			}
			// Re-read after every branch; when the change time was unchanged this returns the same
			// cached package.
			pkg = xml.getPackageByModelId(procModelId);
		}

		return pkg;
	}

}
