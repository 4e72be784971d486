package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidAuthenticationException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreEngine

{

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreEngine");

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
			String groupId = this.getWorkItem(workItemId).getGroupId();
			String procModelId = "" + wiRunner.workItem.getProcModelId();
			String actDefId = wiRunner.workItem.getActDefId();
			WfActivityDefinition wfactdf = getActivityDefinition(procModelId, actDefId);
			List list = wfactdf.getExtendedAttributes();

			ActivityParticipantSet actParticipantSet = wfactdf.getActivityParticipantSet();

			if (actParticipantSet != null) {
				Set actSet = actParticipantSet.getActivityParticipants();

				String passRateValue = null;
				String passPeopleNum = null;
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

					result = wiRunner.complete();

					Iterator it2 = actSet.iterator();
					while (it2.hasNext()) {
						ActivityParticipant activityParticipant = (ActivityParticipant) it2.next();
						if (activityParticipant.getId().equalsIgnoreCase(groupId)) {
							if ("all".equalsIgnoreCase(activityParticipant.getAssignPolicy())) {
								passRateValue = getExtendedAttribute(list, "percent", groupId);
								passRateValue = (passRateValue == null || passRateValue.equals("")) ? "100"
										: passRateValue;
								passPeopleNum = getExtendedAttribute(list, "passNum", groupId);

								MultiParticipantActivityRunner act = wiRunner.getOwnerActivityRunner();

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

								double count = workItemNum * Double.parseDouble(passRateValue) / 100;

								if (passPeopleNum != null && passPeopleNum.length() > 0) {
									count = (Double.parseDouble(passPeopleNum) > workItemNum) ? workItemNum
											: Double.parseDouble(passPeopleNum);
								}

								if ((completeCount >= count) || (totalParticipantExecuteWeight >= 1.0)
										|| canWorkItemComplete(getExtendedAttribute(list, "completeCondition", groupId),
												wiRunner.getWorkItem().getResult())) {

									it = set.iterator();
									while (it.hasNext()) {
										WorkItemRunner workitem = (WorkItemRunner) it.next();

										// 终止仍未完成的工作项
										if (workitem.getCurState().equalsIgnoreCase("open.running")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.not_started")
												|| workitem.getCurState()
														.equalsIgnoreCase("open.not_running.suspended")) {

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

								double count = workItemNum * Double.parseDouble(passRateValue) / 100;
								if (passPeopleNum != null && passPeopleNum.length() > 0) {
									count = (Double.parseDouble(passPeopleNum) > workItemNum) ? workItemNum
											: Double.parseDouble(passPeopleNum);
								}

								// 若完成任务数大于等于通过数量||完成权重完成||符合完成条件
								if ((completeCount >= count) || (totalParticipantExecuteWeight >= 1.0)
										|| canWorkItemComplete(getExtendedAttribute(list, "completeCondition", groupId),
												wiRunner.getWorkItem().getResult())) {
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

				result = wiRunner.complete();
			}
		} finally {
			// Release the locks
			lm.unLock(lock);
		}
		logger.info(new String[] { "CoreEngine.completeWorkItem.success", "WorkItemId", "$V" + workItemId,
				"ParticipantId", "$V" + participantId });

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
		ar.invokeApplication();
	}

}
