/*
 * Runs a subflow activity: on start it reads the subflow definition, works out how many child
 * process instances to create, fills each child's context from the parent's input parameters, and
 * then starts every child. In synchronous mode the activity is suspended while its children run;
 * in asynchronous mode it is completed before the children start. Abort and terminate first pass
 * to each child runner whose state still begins with "open", then close this activity with the
 * matching closed state. When the subflow definition declares MemoryStorage, children are attached
 * to in-memory copies of the parent process and activity. The storage type on
 * WorkflowManagerFactory is switched only while the children are being created.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.rule.RuleItem;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.DBEntityToMemoryEntity;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 子流程活动运行时。子流程活动 ( SubFlow Activity ) 用于启动指定的子流程。
 */
public class SubFlowActivityRunner extends ActivityRunner {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.SubFlowActivityRunner");

	/**
	 * Reassigned on every pass of the creation and start loops in doSubFlow, so afterwards it
	 * refers to the last child runner handled, not to all of them.
	 */
	SubProcessRunner subProcessRunner;

	public SubFlowActivityRunner() {
		super();
	}

	public SubFlowActivityRunner(ActivityInstance actInst) {
		super(actInst);
	}


	/**
	 * 该方法的功能为：开始执行子流程活动.<br>
	 * 
	 * @param String resourceId    表示资源Id
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	public void start(String resourceId) throws WfTransitionNotAllowedException,
			WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.start[1].start",
				"Act_Inst_Id", "$V" + getInstanceId(), "ResourceId",
				"$V" + resourceId });

		// 进行子流程事务工作
		doSubFlow();

		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.start[1].success",
				"Act_Inst_Id", "$V" + getInstanceId(), "ResourceId",
				"$V" + resourceId });
	}

	/**
	 * 该方法的功能为：中止执行子流程活动.<br>
	 * 
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	@Override
	protected void abortActivity() throws WfTransitionNotAllowedException,
			WfException {

		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.abortActivity.start",
				"Act_Inst_Id", "$V" + getInstanceId() });

		// Children that are already closed, or reported as suspended, are not in this list and are
		// left as they are; only then is this activity closed as aborted.
		List subProcessRunners = getRunningSubFlowRunnerList();
		for (int i = 0; i < subProcessRunners.size(); i++) {
			SubProcessRunner subProcessRunner = (SubProcessRunner) subProcessRunners
					.get(i);
			subProcessRunner.abortSubProcess();
		}

		// 改变当前实例状态为关闭并设置结束时间
		finish("closed.aborted");

		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.abortActivity.success",
				"Act_Inst_Id", "$V" + getInstanceId() });
	}

	/**
	 * 功能:该方法的功能为：终止执行子流程活动.<br>
	 */
	@Override
	protected void terminateActivity() throws WfTransitionNotAllowedException,
			WfException {

		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.terminateActivity.start",
				"Act_Inst_Id", "$V" + getInstanceId() });

		// Same cascade as abortActivity, but each open child is terminated and this activity
		// closes as terminated.
		List subProcessRunners = getRunningSubFlowRunnerList();
		for (int i = 0; i < subProcessRunners.size(); i++) {
			SubProcessRunner subProcessRunner = (SubProcessRunner) subProcessRunners
					.get(i);
			subProcessRunner.terminateSubProcess();
		}

		// 改变当前实例状态为关闭并设置结束时间
		finish("closed.terminated");

		// 进行日志记录
		logger.debug(new String[] {
				"Runtime.activity.terminateActivity.success", "Act_Inst_Id",
				"$V" + getInstanceId() });
	}

	/**
	 * 该方法的功能为：得到所有运行中的子流程运行时.<br>
	 * 
	 * @return List 子流程运行时列表
	 */
	public List getRunningSubFlowRunnerList() {
		List subflowRunners = new ArrayList();

		List subflowInstances = activityInstance.getSubFlowInstanceList();
		WorkflowRunnerManager runnerManager = WorkflowManagerFactory
				.getRunnerManager();
		// Each child instance is resolved to its runner through the runner manager; the cast
		// requires every child of this activity to be run by a SubProcessRunner.
		for (int i = 0; i < subflowInstances.size(); i++) {
			SubProcessRunner subflowRunner = (SubProcessRunner) runnerManager
					.getProcessRunner((ProcessInstance) subflowInstances.get(i));
			// SubProcessRunner.getCurState can return "suspended" when the parent process or the
			// enclosing block is suspended, so such children fail this prefix test and are
			// skipped.
			if (subflowRunner.getCurState().startsWith("open")) {
				subflowRunners.add(subflowRunner);
			}
		}
		return subflowRunners;
	}

	/**
	 * 该方法的功能为：进行子流程事务工作.<br>
	 * 
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	private void doSubFlow() throws WfTransitionNotAllowedException,
			WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.doSubFlow.start",
				"Act_Inst_Id", "$V" + getInstanceId() });

		// 得到活动对应的子流程模型对象
		WfSubflowActivityDefinition subflowAct = (WfSubflowActivityDefinition) getDefinition();
		// 得到子流程对象,以便得到子流程的实参和形参
		WfProcessDefinition processDef = subflowAct
				.getSubProcess();
		// 得到子流程实参
		List aparasList = subflowAct.getActualParameters();
		// 得到子流程形参
		List formalList = processDef.getFormalParameters();
		// 得到当前流程实例的数据
		Map processContext = getProcessContext();
		// 得到当前流程实例对象
		ProcessInstance pi = getOwnerProcessRunner().getProcessInstance();

		// 注册判断创建子流程实例个数用到的系统变量
		SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
		// The register exposes the parent process's system variables plus a temporary Index
		// variable, which is rewritten for each child before its expression parameters are
		// evaluated.
		ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
				pi);
		systemVariableRegister.register(processSystemVariableFactory);
		Map systemVariableValueMap = new HashMap();
		// Index starts at "0" and is later set to i - 1; with num = 3 the children are built with
		// Index 2, 1, 0 in creation order.
		systemVariableValueMap.put("Index", "0");
		TempSystemVariableFactory tempSystemVariableFactory = new TempSystemVariableFactory(
				systemVariableValueMap);
		systemVariableRegister.register(tempSystemVariableFactory);

		// 得到子流程相关信息
		String subProcDefId = processDef.getId();
		int version = processDef.getVersion();
		String subProcName = processDef.getName();
		String creator = pi.getCreator();
		// One child by default; a CreateSubProcessNum extended attribute can change the count.
		int num = 1;
		List eas = subflowAct.getExtendedAttributes();
		for (int i = 0; i < eas.size(); i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
			// The attribute name is matched ignoring case, and the break below stops at the first
			// match, so later duplicates are ignored.
			if ("CreateSubProcessNum".equalsIgnoreCase(ea.getName())) {
				String value = ea.getValue();
				// A value such as "$R{ n }" names a relevant data field: substring(3, length - 1)
				// gives " n ", and trimming gives the id "n". That field's integer value in the
				// parent instance becomes the count.
				if (value != null && value.length() > 4
						&& value.startsWith("$R{") && value.endsWith("}")) {
					String relaId = value
							.substring(3, value.length() - 1);
					/* 去掉relaId的两端的空格 */
					relaId = StringUtil.trim(relaId);
					WfDataField dataField = WorkflowManagerFactory
							.getModelManager().getDataFieldByID(
									activityInstance.getProcModelId()
											.toString(), relaId);
					// A non-Integer value fails the cast, and the RuntimeException is logged and
					// rethrown as WfException; a null value leaves num at 1.
					try {
						Integer relaValue = (Integer) pi
								.getRelevantData(dataField);
						if (relaValue != null) {
							num = relaValue.intValue();
						}
					} catch (RuntimeException e) {
						String message = logger.generateLocaleString(new String[] {
								"Runtime.activity.doSubFlow", "WfException",
								"Proc_Def_Name", "$V" + pi.getName(),
								"DataFieldID", "$V" + relaId,
								"Error.RelaDataTypeMustInteger" });

						logger.error(message);
						throw new WfException(message);
					}
				} else {
					// Any other value is parsed as a literal count; a null or non-numeric value is
					// logged and the count falls back to 1.
					try {
						num = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						logger.error(e);
						num = 1;
					}
				}
				break;
			}
		}

		// 获取活动的执行模式
		String executionModel = subflowAct.getExecutionMode();

		// 改变当前活动实例状态. 同步时为suspended, 异步时为closed
		if (executionModel.equals("Synchronous")) {
			// 挂起当前父流程当中的活动
			suspend();
		} else {
			/* 执行异步 */
			complete();
		}

		/* 记录子流程的存储类型 */
		String storage = null;
		// Filled only on the MemoryStorage path; the finally block reads it to decide whether to
		// reset the storage type.
		String parentStorage = null;
		/* 取得该流程定义的扩展属性 */
		List list = processDef.getExtendedAttributes();
		// Scanning from the end means the last Storage attribute of the subflow definition wins.
		for (int j = list.size() - 1; j >= 0; j--) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(j);
			if ("Storage".equalsIgnoreCase(ea.getName())) {
				storage = ea.getValue();
				break;
			}
		}
		// The storage type is set before any child is created, so the children's entities use
		// memory storage.
		if ("MemoryStorage".equalsIgnoreCase(storage)) {
			/* 设定存储方式 */
			WorkflowManagerFactory.setStorageType("MemoryStorage");
		}

		// All children are created and given contexts first, then started in a separate loop. A
		// failure while building any context therefore leaves none of them started, although this
		// activity has already been suspended or completed above.
		try {
			// 创建子流程实例
			List procRunners = new ArrayList();
			// The count runs down from num to 1; a count of zero or less creates no child at all.
			for (int i = num; i > 0; i--) {
				/* 内存存储时基于母流程实例的内存副本创建子流程 */
				if ("MemoryStorage".equalsIgnoreCase(storage)) {
					// Reads the parent model's Storage attribute, where the last one wins. The
					// result is the same on every pass and is only used by the finally block.
					List parentList = getOwnerProcessRunner()
							.getProcessModel().getExtendedAttributes();
					for (int k = parentList.size() - 1; k >= 0; k--) {
						WfExtendedAttribute ea = (WfExtendedAttribute) parentList
								.get(k);
						if ("Storage".equalsIgnoreCase(ea.getName())) {
							parentStorage = ea.getValue();
							break;
						}
					}
					// In memory mode each child is created against fresh memory copies of the
					// parent process and of this activity instance, not against the stored ones.
					ProcessInstance pime = DBEntityToMemoryEntity
							.createProcessInstanceMemoryEntity(pi);
					ActivityInstance aime = DBEntityToMemoryEntity
							.createActivityInstanceMemoryEntity(pime,
									activityInstance);

					subProcessRunner = WorkflowManagerFactory
							.getRunnerManager().createSubProcessRunner(
									subProcDefId, version, subProcName,
									creator, aime);
				} else {
					subProcessRunner = WorkflowManagerFactory
							.getRunnerManager().createSubProcessRunner(
									subProcDefId, version, subProcName,
									creator, activityInstance);
				}

				// 给子流程驱动赋数据
				Map initContext = new HashMap();
				// Actual and formal parameters are paired by position: the p-th actual parameter
				// feeds the p-th formal parameter. formalList must therefore be at least as long
				// as aparasList.
				int n = aparasList.size();
				for (int p = 0; p < n; p++) {
					// 子流程实例的形式文档报
					WfFormalParameter fp = (WfFormalParameter) formalList
							.get(p);
					// 判断是否要取数据
					String fPModel = fp.getMode();
					// Only In and "In and out" parameters carry a value into the child; Out values
					// come back in SubProcessRunner.finish.
					if (fPModel.equals("In") || fPModel.equals("In and out")) {
						String actParam = (String) aparasList.get(p);
						Object contextValue = null;
						// An actual parameter wrapped in "$F{...}" is an expression evaluated by
						// RuleItem; any other value is taken as the id of a parent data field.
						if (actParam != null && actParam.startsWith("$F{")
								&& actParam.endsWith("}")) {
							// Expressions that contain "$P{" are rejected with a WfException
							// before evaluation.
							if (actParam.indexOf("$P{") > -1) {
								String message = logger
										.generateLocaleString(new String[] {
												"Runtime.activity.doSubFlow",
												"WfException",
												"FactParam", "$V" + actParam,
												"Error.FactParamCannotRelaPerson" });
								logger.error(message);
								throw new WfException(message);
							}
							Map attrs = new HashMap();
							Map attrsTypeMap = new HashMap();

							// The parent context is keyed by WfDataField objects, so it is
							// re-keyed by field id into separate type and value maps for RuleItem;
							// this is rebuilt for each expression parameter.
							Iterator relateDataIt = processContext.keySet()
									.iterator();
							Map idTypeMap = new HashMap();
							Map idValueMap = new HashMap();
							while (relateDataIt.hasNext()) {
								WfDataField dataField = (WfDataField) relateDataIt
										.next();
								idTypeMap.put(dataField.getId(), dataField
										.getDataType());
								idValueMap.put(dataField.getId(),
										processContext.get(dataField));
							}

							// 设置系统变量[Index]
							((TempSystemVariableFactory) systemVariableRegister
									.getSystemVariableFactory("Index"))
									.setSystemVariableValue("Index", (i - 1)
											+ "");

							// The empty attrs maps and the register with the current Index are
							// handed to RuleItem, whose getClassMethodValue result becomes the
							// value passed in.
							RuleItem ruleItem = new RuleItem(actParam,
									idValueMap, idTypeMap, attrs,
									attrsTypeMap, systemVariableRegister);
							contextValue = ruleItem.getClassMethodValue();
						} else {
							// 得到子流程对应驱动的数据
							WfDataField actDataField = WorkflowManagerFactory
									.getModelManager().getDataFieldByID(
											activityInstance.getProcModelId()
													.toString(), actParam);
							// 得到实参的数据值
							contextValue = processContext.get(actDataField);
						}

						// 得到子流程的DataField,设置子流程一边数据
						WfDataField initDf = processDef
								.getDataField(fp.getId());
						// The child context is keyed by the subflow's own data field whose id is
						// the formal parameter id.
						initContext.put(initDf, contextValue);
					}
				}
				// The context is set on the child runner before start, so the child begins with
				// these values.
				subProcessRunner.setProcessContext(initContext);
				procRunners.add(subProcessRunner);
			}

			// Children are started in creation order, each with a null resource id.
			for (int r = 0; r < procRunners.size(); r++) {
				subProcessRunner = (SubProcessRunner) procRunners.get(r);
				subProcessRunner.start(null);
			}
		} catch (RuntimeException e) {
			// Runtime failures from creation or start are wrapped in WfException, so callers see
			// only the declared exception types.
			throw new WfException(e);
		} finally {
			// 关闭存储方式
			if ("MemoryStorage".equalsIgnoreCase(storage)
					&& !"MemoryStorage".equalsIgnoreCase(parentStorage)) {
				/* 恢复parent的存储方式 */
				WorkflowManagerFactory.setStorageType(null);
			}
			// Storage is put back whether or not creation succeeds, but only when the parent
			// itself does not use memory storage.
		}
		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.doSubFlow.success",
				"Act_Inst_Id", "$V" + getInstanceId() });
	}

	/**
	 * 该方法的功能为：判断活动是否结束.<br>
	 * 
	 * @return true代表活动已经结束
	 */
	@Override
	public boolean isFinished() {
		// Reports finished regardless of the state of the children.
		return true;
	}

	/**
	 * 重载父类方法，获得活动运行时的活动类型.<br>
	 * 
	 * @return String 活动运行时的活动类型
	 */
	@Override
	public String getActivityType() {
		return "0";
	}

	/**
	 * 该方法的功能为：执行活动.开始执行活动. 本方法设置活动实例的状态并执行相应的应用或子流程。 重载父类的该方法是因为该方法已不同于父类的方法。
	 * 当活动状态为open.not_running.not_started时调用该方法,同时触发改变状态为 open.running。
	 * 
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	@Override
	public void start() throws WfTransitionNotAllowedException, WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.start.start",
				"Act_Inst_Id", "$V" + getInstanceId() });
		/* 保存活动当前状态,设置子流程为自动执行活动 */
		activityInstance.setPreviousState(activityInstance.getCurState());
		activityInstance.setActorType("5");
		// The state becomes open.running with a start time before doSubFlow runs; doSubFlow then
		// moves it on through suspend or complete.
		getActivityInstance().setCurState("open.running");
		getActivityInstance().setStartTime(TimeUtil.getCurrentTimeStamp());

		/* 执行子流程活动 */
		doSubFlow();
		// 进行日志记录
		logger.debug(new String[] { "Runtime.activity.start.success",
				"Act_Inst_Id", "$V" + getInstanceId() });
	}

	/**
	 * 该方法的功能为：返回该活动实例的执行者.<br>
	 * 
	 * @return String
	 */
	@Override
	protected String getPerformer() {
		return activityInstance.getPerformer();
	}

	/**
	 * 该方法的功能为：得到参数型数据的值.<br>
	 * 
	 * @param List
	 *            paras
	 * @return Map paraMap Map的Key值为WfDataField对象
	 */
	@Override
	public Map getParameterValues(List paras) {
		// Each id is resolved against the model of this activity's process, and its value is read
		// from the activity instance. The map is keyed by WfDataField, so repeated ids collapse
		// into one entry.
		Map map = new HashMap();
		// 得到当前活动实例对应模型的,参数类型的数据
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				getActivityInstance().getProcModelId() + "");
		for (int i = 0; i < paras.size(); i++) {
			String dataFieldId = (String) paras.get(i);
			WfDataField df = pm.getDataField(dataFieldId);
			// 得到活动实例中该数据的值
			Object value = activityInstance.getRelevantData(df);
			map.put(df, value);
		}
		return map;
	}

	/**
	 * 该方法的功能为：撤回处于激活状态而又不在运行状态的活动.<br>
	 * 
	 * @param String userId
	 *            表示要撤回活动所属人的Id
	 * @exception WfException
	 */
	public void withdraw(String userId) throws WfCannotWithdrawException,
			WfException {

	}

	/**
	 * @see com.pelletia.workflow.core.ActivityRunner#completeActivity()
	 */
	@Override
	protected void completeActivity() throws WfTransitionNotAllowedException,
			WfException {
	}
}
