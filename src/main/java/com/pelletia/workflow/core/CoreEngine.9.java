package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.monitor.FlowMonitorManager;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.WorkflowConfig;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreEngine {

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");


	public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {
		// Log entries are arrays of alternating names and "$V"-prefixed values, after a leading
		// operation name.
		logger.info(new String[] { "CoreEngine.updateMhworkItemField", "workitemId", "$V" + workitemId, "attrName",
				"$V" + attrName, "attrValue", "$V" + attrValue });
		WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        workflowEntityManager.updateMhworkItemField(workitemId, attrName, attrValue);
    }


    public Map queryTotalNumberByInstCode(String systemCode, List instCodeList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "instCodeList", "$V" + instCodeList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        Map map = workflowEntityManager.queryTotalNumberByInstCode(systemCode, instCodeList, startTime, endTime, isHistory);
        return map;
    }


    public Map queryTotalNumberByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "participantList", "$V" + participantList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        Map map = workflowEntityManager.queryTotalNumberByParticipant(systemCode, participantList, startTime, endTime, isHistory);
        return map;
    }


    public List queryTaskDetailsByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTotalNumberByInstCode", "systemCode", "$V" + systemCode, "participantList", "$V" + participantList, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        List result = workflowEntityManager.queryTaskDetailsByParticipant(systemCode, participantList, startTime, endTime, isHistory);
        return result;
    }


    public List queryTaskDetailsByInstCode(String systemCode, String instCode, String startTime, String endTime, boolean isHistory) throws WfException {
        logger.info(new String[]{"CoreEngine.queryTaskDetailsByInstCode", "systemCode", "$V" + systemCode, "instCode", "$V" + instCode, "createTime", "$V" + startTime, "completeTime", "$V" + endTime});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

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

        List result = workflowEntityManager.listMhWorkItems(xndbrdmList, xtbm, lcdyid, lcslid, rwstatus, rwfqkssj, rwfqjssj,
                isHistory);
        return result;
    }


	/**
	 * The "success" entry is logged only after changeName returns. If the runner throws, only the
	 * "start" entry appears.
	 */
	public void changeActivityInstanceName(String actInstId, String newName) throws WfNoMoreActivityInstanceException {
		String loggerActName = "CoreEngine.changeActivityInstanceName.";
		logger.info(new String[] { loggerActName + "start", "Act_Inst_Id", "$V" + actInstId, "NewName",
				"$V" + (newName == null ? null : newName) });
        ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInstId);
        activityRunner.changeName(newName);

        logger.info(new String[] { loggerActName + "success", "Act_Inst_Id", "$V" + actInstId, "NewName",
                "$V" + (newName == null ? null : newName) });
    }

	public void setWorkitemDescription(String sessionId, String workitemId, String description) throws WfException {
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The session id is not used here. The description is updated by work item id alone.
		workflowEntityManager.setWorkitemDescription(workitemId, description);
	}

	public Map getLockmap(String sessionId) {
		LockManager lm = WorkflowManagerFactory.getLockManager();
		// The session id is not used. The map comes from the shared lock manager.
		return lm.getLockmap();
	}

	/**
	 * Loads the process model and converts it to the API definition type before returning it.
	 */
	public WfProcessDefinition getProcessDefinitionFormDB(String processDefId)
			throws WfInvalidParameterException, WfException {
		String loggerActName = "CoreEngine.getProcessDefinitionFormDB";
		logger.info(new String[] { loggerActName, "Proc_Def_Id", "$V" + processDefId });

		WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();
		ProcessModel pm = workflowModelManager.getProcessDefinitionFormDB(processDefId);
		return WorkflowHelper.fromProcessModel(pm);
	}

	public List listWithdrawableWorkItems(String userId, WfFilter filter) throws WfException {
		String loggerActName = new String("CoreEngine.listWithdrawableWorkItems");
		logger.info(new String[] { loggerActName, "ResourceId", "$V" + userId });
		WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();

		// The base filter selects work items completed by this user whose activity is still
		// running. Only those are offered as withdrawable.
		WfFilter wfFilter1 = new WfFilter("WorkItem.Performer", "=", userId);
		WfFilter wfFilter2 = new WfFilter("WorkItem.CurState", "=", "closed.completed");
		WfFilter wfFilter3 = new WfFilter("Activity.CurState", "=", "open.running");

		// The three conditions are joined with "and", so all of them must hold.
		WfFilter wfFilter4 = new WfFilter(wfFilter1, "and", wfFilter2);
		WfFilter wfFilter = new WfFilter(wfFilter3, "and", wfFilter4);

		// A caller filter can only narrow the base selection, because it is joined with "and". A
		// null filter leaves the base selection unchanged.
		if (filter != null) {
			wfFilter = new WfFilter(wfFilter, "and", filter);
		}

		List wis = wem.listWorkItems(wfFilter);
		return WorkflowHelper.fromWorkItems(wis);
	}

	/**
	 * Logs "start" before the runner is asked to withdraw. The "success" entry is written only if
	 * withdraw returns without throwing.
	 */
	public void withdrawWorkItem(String workItemId) throws WfCannotWithdrawException, WfException {
		String loggerActName = "CoreEngine.withdrawActivityInstance.";
		logger.info(new String[] { loggerActName + "start", "WorkItemId", "$V" + workItemId });
		WorkItemRunner workItemRunner = WorkflowManagerFactory.getRunnerManager().getWorkitemRunner(workItemId);
		workItemRunner.withdraw();

		logger.info(new String[] { loggerActName + "success", "WorkItemId", "$V" + workItemId });
	}


    public Date getStartTime() throws WfException {
        logger.info(new String[]{"CoreEngine.getStartTime"});
        return WorkflowConfig.getSTARTTIME();
    }


    public String getConfig() throws WfException {
        logger.info(new String[]{"CoreEngine.getConfig"});
        // The monitor manager is looked up by the bean name "monitorManager" on every call. A bean
        // of another type under that name would fail the cast.
        return ((FlowMonitorManager) WorkflowConfig.getBean("monitorManager")).getConfig();
    }


    public Boolean reInitConfig(String config) throws WfException {
        logger.info(new String[]{"CoreEngine.reInitConfig", "config", "$V" + config});
        // Hands the configuration text to the same monitor manager that getConfig reads from, and
        // returns its result.
        return ((FlowMonitorManager) WorkflowConfig.getBean("monitorManager")).reInitConfig(config);
    }

	/**
	 * Returns a map from each variable id used in incoming transition conditions to its current
	 * value in the owning process instance. When there are no conditions, the map is empty.
	 */
	public Map listIncomingTransitionAttributes(String actInstId) {
		logger.info(new String[] { "CoreEngine.listIncomingTransitionAttributes", "Act_Inst_Id", "$V" + actInstId });
		Map result = new HashMap();
		// A set is used so each variable is looked up only once, even if several transitions
		// reference it.
		Set<String> attributeIds = new HashSet<String>();
		ActivityRunner activityrunner = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actInstId);
		getFromNodesTransitionAttribute(activityrunner, attributeIds);

		ProcessInstance processInstance = activityrunner.getActivityInstance().getProcessInstance();
		// The data field definitions are resolved against the model this instance was started
		// from, not against any newer definition.
		String processModelId = processInstance.getProcModelId().toString();
		WorkflowModelManager workflowModelManager = WorkflowManagerFactory.getModelManager();

		Iterator something = attributeIds.iterator();
		while (something.hasNext()) {
			String attrId = (String) something.next();
			WfDataField dataField = workflowModelManager.getDataFieldByID(processModelId, attrId);
			// The value read here is the instance's current relevant data, not the value it held
			// when the transition fired.
			Object value = processInstance.getRelevantData(dataField);
			result.put(attrId, value);
		}
		return result;
	}

	/**
	 * Collects the names of the $R{...} variables used in the conditions of the transitions that
	 * lead into this activity. It then repeats the search from each predecessor, so the set also
	 * covers the variables on the paths leading into those activities. Results go into the
	 * caller's set, so a name found on several transitions is kept once.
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
				// Only transitions that point at the current activity's definition count. Other
				// outgoing branches of the same predecessor are ignored.
				if (tran.getToActDefId().equals(actDefId)) {
					String condition = tran.getConditionXPression();
					if ((condition != null) && (condition.length() > 0)) {
						// collect the names of the $R{...} variables used in the condition
						String[] attributes = condition.trim().split("\\$R\\{");
						// The loop starts at 1 to skip that leading fragment. Each remaining piece
						// begins with a variable name, so the example yields "a" and "b".
						for (int i = 1; i < attributes.length; ++i) {
							String attr = attributes[i];
							// Keeps only the text up to the first closing brace, which is the
							// variable id.
							attr = attr.substring(0, attr.indexOf("}"));
							attributeIds.add(attr);
						}
					}
				}
			}
			// The recursion runs after this predecessor's transitions are scanned, so ids are
			// gathered from the nearest activity outward.
			getFromNodesTransitionAttribute(ar, attributeIds);
		}
	}

	public void backupMhProcess(List<String> procinstids) throws WfException {
		logger.info(new String[] { "CoreEngine.backupMhProcess", "procinstids", "$V" + procinstids });
		WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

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
		// The log call reads the id from mhProcess, so a null argument fails here before anything
		// is saved.
		logger.info(new String[] { "CoreEngine.saveMhProcess", "mhProcess", "$V" + mhProcess.getLcslid() });

        WorkflowEntityManager workflowEntityManager = null;
        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.saveMhProcess(mhProcess);

    }

	public void updateMhProcess(MhProcess mhProcess) throws WfException {
		// Reads the id for logging first, so a null argument fails before the update is attempted.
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

        // The loaded entity is converted to the API type, so callers never hold the entity object
        // itself.
        IMhProcess imhpro = workflowEntityManager.loadMhProcess(procinstid);
        MhProcess mhProcess = WorkflowHelper.fromIMhProcess(imhpro);

        return mhProcess;

	}

    public void updateMhProcessField(String procinstid, String attrName, String attrValue) {
        logger.info(new String[]{"CoreEngine.updateMhProcessField", "procinstid", "$V" + procinstid, "attrName", "$V" + attrName, "attrValue", "$V" + attrValue});
        WorkflowEntityManager workflowEntityManager = null;

        workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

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
        workflowEntityManager.deleteProxyInfo(proxyId);

	}

	public List listProxyInfos(WfFilter filter) {
		logger.info(new String[] { "CoreEngine.listProxyInfos" });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// Entities returned by the filter query are converted to API proxy info objects. The
		// filter is passed through unchanged.
		return WorkflowHelper.fromProxyInfos(workflowEntityManager.listProxyInfos(filter));

	}

	public String addProxyInfo(WfProxyInfo proxyInfo) {
		// The proxy info is converted to the entity form before it is saved. The id produced by
		// the save is returned.
		logger.info(new String[] { "CoreEngine.addProxyInfo", "ProxyInfo_From_ID", "$V" + proxyInfo.getFromId(),
				"ProxyInfo_To_Id", "$V" + proxyInfo.getToId(), "Proc_Def_Ids", "$V" + proxyInfo.getProcessDefIds() });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		return workflowEntityManager.saveProxyInfo(WorkflowHelper.fromWfProxyInfo(proxyInfo));

	}

	public WfProxyInfo getProxyInfo(String proxyId) {
		logger.info(new String[] { "CoreEngine.getProxyInfo ", "proxyId", "$V" + proxyId });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		// The loaded entity is converted to an API proxy info before it is returned.
		return WorkflowHelper.fromProxyInfo(workflowEntityManager.loadProxyInfo(proxyId));

	}

	public void updateProxyInfo(WfProxyInfo proxyInfo) {

		// Reads the id and other fields for logging first, so a null argument fails before any
		// update.
		logger.info(new String[] { "CoreEngine.updateProxyInfo ", "ProxyInfo_ID", "$V" + proxyInfo.getId(),
				"ProxyInfo_From_ID", "$V" + proxyInfo.getFromId(), "ProxyInfo_To_Id", "$V" + proxyInfo.getToId(),
				"Proc_Def_Ids", "$V" + proxyInfo.getProcessDefIds() });
		WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
		workflowEntityManager.updateProxyInfo(WorkflowHelper.fromWfProxyInfo(proxyInfo));

	}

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


    /**
     * Returns null instead of throwing when no calendar manager is configured. Callers must handle
     * a null calendar.
     */
    public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getAnnualCalendar", "AnnualCalendar_ID", "$V" + id});
        CalendarManager calendarManager = WorkflowManagerFactory.getCalendarManager();

        if (calendarManager == null) {
            return null;
        } else {
            return calendarManager.getAnnualCalendar(id);
        }
    }


    /**
     * Returns null when no calendar manager is configured, as the other calendar getters do.
     */
    public WfDailyCalendar getDailyCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getDailyCalendar", "DailyCalendar_ID", "$V" + id});
        CalendarManager calendarManager =  WorkflowManagerFactory.getCalendarManager();

        if (calendarManager == null) {
            return null;
        } else {
            return calendarManager.getDailyCalendar(id);
        }
    }


    /**
     * Returns null when no calendar manager is configured, as the other calendar getters do.
     */
    public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
        logger.info(new String[]{"CoreEngine.getWeeklyCalendar", "WeeklyCalendar_ID", "$V" + id});
        CalendarManager calendarManager =  WorkflowManagerFactory.getCalendarManager();

        if (calendarManager == null) {
            return null;
        } else {
            return calendarManager.getWeeklyCalendar(id);
        }
    }


}
