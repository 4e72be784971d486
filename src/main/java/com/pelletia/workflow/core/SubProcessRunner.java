/*
 * Runs a child process started by a subflow activity and ties its lifecycle to that parent
 * activity. Abort and terminate act on the parent activity only when this is the sole open child
 * of a synchronous subflow; otherwise they act on this child alone through the base ProcessRunner.
 * On finish, a synchronous child copies its Out and "In and out" parameters into the parent
 * process context. It then resumes the suspended parent activity and completes it once no child is
 * left open, while an asynchronous child is simply destroyed. Memory-stored children also delete
 * the parent copy they ran against and reload the stored parent activity; suspend and resume do
 * nothing here.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.DBEntityToMemoryEntity;
import com.pelletia.workflow.util.TimeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 子流程流程运行时
 */
public class SubProcessRunner extends ProcessRunner {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.SubProcessRunner");

	/* the parent activity that triggered this subprocess */
	private ActivityInstance parentActivityInstance;

	public SubProcessRunner() {
		super();
	}

	/**
	 * 使用给定的流程实例和父活动实例创建子流程运行时.
	 * 
	 * @param instance
	 *            流程实例
	 * @param parentActivityInstance
	 *            父环境
	 */
	public SubProcessRunner(ProcessInstance instance,
			ActivityInstance parentActivityInstance) {
		// Sets the inherited processInstance directly without going through createInstance;
		// parentActivityInstance must be non-null for abort, terminate, finish and getCurState.
		this.processInstance = instance;
		this.parentActivityInstance = parentActivityInstance;
	}

	/**
	 * 功能说明:新增改方法用于创建子流程(设置子流程的变量为其赋值).<br>
	 * 
	 * @param procDefId
	 *            流程定义标识
	 * @param version
	 *            流程定义版本号
	 * @param procInstName
	 *            流程名称
	 * @param creator
	 *            创建者
	 * @param parentActivityInstance
	 *            父环境
	 */
	@Override
	public void createInstance(String procDefId, int version,
			String procInstName, String creator,
			ActivityInstance parentActivityInstance) throws WfException,
			WfInvalidProcessDefinitionException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.createInstance.start",
				"Proc_Def_Id", "$V" + procDefId });
		// The base class creates the instance first; the parent activity is kept afterwards for
		// the later lifecycle calls.
		super.createInstance(procDefId, version, procInstName, creator,
				parentActivityInstance);
		this.parentActivityInstance = parentActivityInstance;
		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.createInstance.success",
				"Proc_Def_Id", "$V" + procDefId });
	}

	/**
	 * 该方法的功能是：中断该流程实例.<br>
	 * 中断中的所有活动实例，改变所有当前状态为running和not_running的活动实例的运行状态为closed的子状态aborted.
	 * <br>
	 * 最后改变当前流程状态为closed的子状态aborted. 功能说明：该方法为中断该流程实例.
	 * 该方法由子流程执行异步时，母流程调用,并中断该子流程实例；
	 * 子流程执行同步时，接口改变等待中的活动实例状态为运行状态，同时执行中断原子流程，达到中断子流程的结果。
	 * 
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	@Override
	public Set abort() throws WfTransitionNotAllowedException, WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.abort.start",
				"Proc_Inst_Id", "$V" + processInstance.getId() });

		// If more than one child under the parent activity is still open, only this child is
		// aborted; otherwise the subflow's execution mode decides.
		if (listAllSubProcessUnClosed(parentActivityInstance.getId()) > 1) {
			abortSubProcess();
		} else {
			WfSubflowActivityDefinition sfaDef = (WfSubflowActivityDefinition) parentActivityInstance
					.getActivityModel();
			// For a synchronous subflow whose last open child this is, the whole parent activity
			// is aborted instead of this child alone.
			if ("Synchronous".equalsIgnoreCase(sfaDef.getExecutionMode())) {
				// 同步子流程
				ActivityRunner parentActivityRunner = WorkflowRunnerManager
						.getInstance().getActivityRunner(
								parentActivityInstance);
				parentActivityRunner.abort();
			} else {
				// 异步子流程
				abortSubProcess();
			}
		}

		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.abort.success",
				"Proc_Inst_Id", "$V" + processInstance.getId() });
		// Always returns an empty set, whichever branch ran.
		return new HashSet();
	}

	/**
	 * 该方法的功能是：中断该子流程实例.<br>
	 * 中断中的所有活动实例，改变所有当前状态为running和not_running的活动实例的运行状态为closed的子状态aborted.
	 * <br>
	 * 最后改变当前流程状态为closed的子状态aborted. 该方法由子流程执行异步时，母流程调用,并中断该子流程实例.
	 * 
	 * @exception WfTransitionNotAllowedException
	 * @exception WfException
	 */
	void abortSubProcess() throws WfTransitionNotAllowedException, WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.abortSubProcess.start",
				"Proc_Inst_Id", "$V" + processInstance.getId() });

		// Calls the base abort directly, which bypasses the parent checks in the overriding abort.
		super.abort();

		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.abortSubProcess.success",
				"Proc_Inst_Id", "$V" + processInstance.getId() });
	}

	/**
	 * 功能说明：终止流程实例，改变该流程实例的当前状态为closed的子状态aborted。<br>
	 * 终止该流程实例时，该子流程的当前状态为open.running或者open.not_running.suspended，改变为closed.
	 * completed的子流程的当前状态为closed的子状态aborted。
	 * 
	 * @exception WfException
	 */
	@Override
	public void terminate() throws WfTransitionNotAllowedException, WfException {
		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.terminate.start",
				"Proc_Inst_Id", "$V" + processInstance.getId() });

		// Same decision as abort: with siblings still open, only this child is terminated.
		if (listAllSubProcessUnClosed(parentActivityInstance.getId()) > 1) {
			terminateSubProcess();
		} else {
			WfSubflowActivityDefinition sfaDef = (WfSubflowActivityDefinition) parentActivityInstance
					.getActivityModel();
			if ("Synchronous".equalsIgnoreCase(sfaDef.getExecutionMode())) {
				// 同步子流程
				ActivityRunner parentActivityRunner = WorkflowRunnerManager
						.getInstance().getActivityRunner(
								parentActivityInstance);
				// For the last open child of a synchronous subflow, the parent activity is
				// terminated instead.
				parentActivityRunner.terminate();
			} else {
				// 异步子流程
				terminateSubProcess();
			}
		}

		// 进行日志记录
		logger.debug(new String[] { "Runtime.process.terminate.success",
				"Proc_Inst_Id", "$V" + processInstance.getId() });
	}

	/**
	 * 功能说明：终止子流程实例，改变该子流程实例的当前状态为closed的子状态aborted。<br>
	 * 终止该子流程实例时，该子流程的当前状态为open.running或者open.not_running.suspended，改变为closed.
	 * completed的子流程的当前状态为closed的子状态aborted。<br>
	 * 该方法的功能是：终止该流程实例.<br>
	 * 
	 * @exception WfException
	 */
	public void terminateSubProcess() throws WfTransitionNotAllowedException,
			WfException {
		// 进行日志记录
		logger.debug(new String[] {
				"Runtime.process.terminateSubProcess.start", "Proc_Inst_Id",
				"$V" + processInstance.getId() });

		// Calls the base terminate directly, so the checks in the overriding terminate do not run
		// again.
		super.terminate();

		// 进行日志记录
		logger.debug(new String[] {
				"Runtime.process.terminateSubProcess.success", "Proc_Inst_Id",
				"$V" + processInstance.getId() });
	}

	/**
	 * 功能:该方法的功能为：挂起该流程实例.<br>
	 */
	@Override
	public void suspend() {
	}

	/**
	 * 功能:该方法的功能为：重新激活该流程实例.<br>
	 * 
	 */
	@Override
	public void resume() {
	}

	/**
	 * 功能:该方法的功能为：完成该流程实例.<br>
	 */
	@Override
	protected void finish(String finishMode) throws WfException {
		// 保存当前状态到上一状态中去
		processInstance.setPreviousState(processInstance.getCurState());
		// The old state is saved as the previous state, and the finish mode, for example
		// "closed.completed", becomes both the current state and the close reason.
		processInstance.setCurState(finishMode);
		processInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
		// 关闭方式
		processInstance.setHowClosed(finishMode);
		/* 如果是MemoryStorage */
		String storage = null;
		// 获取processModel
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				processInstance.getProcModelId() + "");
		List list = pm.getExtendedAttributes();
		// As in the parent runner, the last Storage attribute of the child's model wins.
		for (int i = list.size() - 1; i >= 0; i--) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			if ("Storage".equalsIgnoreCase(ea.getName())) {
				storage = ea.getValue();
				break;
			}
		}
		// Memory storage is switched on before the parent's data and entities are touched below.
		if ("MemoryStorage".equalsIgnoreCase(storage)) {
			/* 设定存储方式 */
			WorkflowManagerFactory.setStorageType("MemoryStorage");
		}
		/* 子流程活动 */
		WfActivityDefinition sfaDef = parentActivityInstance
				.getActivityModel();
		// 同步异步:Synchronous/Asynchrounous
		String model = ((WfSubflowActivityDefinition) sfaDef)
				.getExecutionMode();
		// Only a synchronous subflow passes data back and drives the parent activity.
		if ("Synchronous".equalsIgnoreCase(model)) {
			// 将数据结合子流程传回
			ActivityRunner parentActivityRunner = WorkflowRunnerManager
					.getInstance().getActivityRunner(parentActivityInstance);
			ProcessRunner parentProcessRunner = WorkflowRunnerManager
					.getInstance().getProcessRunner(
							parentActivityInstance.getProcessInstance());
			ProcessModel parentModel = parentProcessRunner.getProcessModel();
			// 得到子流程实参,以便得到子流程的数据
			List aparasList = ((WfSubflowActivityDefinition) parentActivityRunner
					.getDefinition()).getActualParameters();

			// 得到子流程的文档报,以便取出出参
			List formalList = this.getProcessModel().getFormalParameters();
			// 得到当前子流程实例的数据
			Map processContext = getProcessContext();
			// 同步时将数据传回父流程
			Map initContext = new HashMap();
			// Parameters are paired by position again: the i-th formal parameter of the child
			// matches the i-th actual parameter of the parent activity.
			int n = aparasList.size();
			for (int i = 0; i < n; i++) {
				// 子流程实例的形式文档报
				WfFormalParameter fp = (WfFormalParameter) formalList.get(i);
				// 判断是否要取数据
				String fPModel = fp.getMode();
				// Only Out and "In and out" parameters return a value; In-only parameters are
				// skipped.
				if (fPModel.equals("In and out") || fPModel.equals("Out")) {
					String actParam = (String) aparasList.get(i);
					// The child's value is looked up through the data field whose id is the formal
					// parameter id in the child's model. It is stored under the parent field whose
					// id is the actual parameter.
					WfDataField fpDataField = WorkflowManagerFactory
							.getModelManager().getDataFieldByID(
									processInstance.getProcModelId()
											.toString(), fp.getId());
					// 得到实参的数据值,并传入父流程
					Object contextValue = processContext.get(fpDataField);
					// 父流程中对应的数据
					WfDataField initDf = parentModel
							.getDataField(actParam);
					// 父流程的数据上下文
					initContext.put(initDf, contextValue);
				}
			}
			// Stays empty unless memory storage is in use.
			String realActInstId = "";
			/* 如果是memory存储，要做recreate */
			if ("MemoryStorage".equalsIgnoreCase(storage)) {
				// Captures the stored parent activity id before the memory copies are removed, so
				// the real activity can be reloaded afterwards.
				realActInstId = DBEntityToMemoryEntity
						.getDbActInstId(parentActivityInstance);
				/* 删除此MemoryStorage子流程实例 */
				destoryProcess(processInstance);
				String procInstId = parentActivityInstance
						.getProcessInstance().getId();
				WorkflowEntityManager wem = WorkflowManagerFactory
						.getWfEntityManager();
				// Deletes every record held under the id of the process that owns the parent
				// activity copy, with dependent records removed before the process itself.
				wem.deleteAppInstances(procInstId);
				wem.deleteWorkItemContext(procInstId);
				wem.deleteWorkItems(procInstId);
				wem.deleteActivityContext(procInstId);
				wem.deleteActivity(procInstId);
				wem.deleteProcessContext(procInstId);
				wem.deleteProcess(procInstId);
				String parentStorage = null;
				List parentList = parentModel.getExtendedAttributes();
				for (int i = parentList.size() - 1; i >= 0; i--) {
					WfExtendedAttribute ea = (WfExtendedAttribute) parentList.get(i);
					if ("Storage".equalsIgnoreCase(ea.getName())) {
						parentStorage = ea.getValue();
						break;
					}
				}
				// The storage type is reset only when the parent model does not itself use
				// MemoryStorage.
				if (!"MemoryStorage".equalsIgnoreCase(parentStorage)) {
					/* 恢复parent的存储方式 */
					WorkflowManagerFactory.setStorageType(null);
				}
				/* 取得当前活动的runner实例 */
				parentActivityInstance = WorkflowManagerFactory
						.getWfEntityManager().loadActivityInstance(
								realActInstId);
				// Runners are fetched again for the reloaded activity, so the context update,
				// resume and complete below reach the stored parent rather than the deleted copy.
				parentActivityRunner = WorkflowManagerFactory
						.getRunnerManager().getActivityRunner(
								parentActivityInstance);
				parentProcessRunner = WorkflowManagerFactory
						.getRunnerManager().getProcessRunner(
								parentActivityInstance.getProcessInstance());
			}
			// 父流设置数据上下文
			parentProcessRunner.setProcessContext(initContext);
			// 子流活动已挂起, 可设置为继续执行
			String curState = parentActivityRunner.getCurState();
			// Only a parent activity that is still suspended is resumed, and only when no child
			// under it remains open.
			if ("open.not_running.suspended".equals(curState)) {
				// 在执行Resume之前, 必须保证其子流程已完成
				// 如果子流程的当前session没有提交, 则在后面查询中检查不到
				WfTxManager.getInstance().currentSession().flush();
				if (listAllSubProcessUnClosed(parentActivityRunner
						.getInstanceId()) == 0) {
					/* 激活活动 */
					parentActivityRunner.resume();
				}
			}
			// 完成子流程活动
			if ("closed.completed".equals(finishMode)
					&& listAllSubProcessUnClosed(parentActivityRunner
							.getInstanceId()) == 0) {
				// The parent activity completes only when this child ended as closed.completed and
				// no child is open. An aborted or terminated last child resumes the parent but
				// does not complete it.
				parentActivityRunner.complete();
			}
		} else {
			/* 删除此子流程实例 */
			destoryProcess(processInstance);
		}
	}

	/**
	 * 重载方法，该方法的功能为：得到该流程实例的状态.<br>
	 * 
	 */
	@Override
	public String getCurState() {
		// 被挂起或者终止的流程不能再运行
		String state = processInstance.getCurState();
		// A child that is suspended or closed reports its own state without consulting the parent.
		if (state.toLowerCase().endsWith("suspended")
				|| state.toLowerCase().startsWith("closed")) {
			return state;
		}

		// 得到启动子流程的父环境
		ActivityRunner parentActivityRunner = WorkflowRunnerManager
				.getInstance().getActivityRunner(parentActivityInstance);
		ProcessRunner pr = parentActivityRunner.getOwnerProcessRunner();
		String ownProcState = pr.getCurState();
		// Only an exact "suspended" (any case) on the parent process counts; a state such as
		// open.not_running.suspended does not match.
		if (ownProcState.equalsIgnoreCase("suspended")) {
			return "suspended";
		}

		// A suspended enclosing block activity also makes this child report "suspended".
		ActivityRunner owba = parentActivityRunner.getOwnerBlockActivityRunner();
		if (owba != null && owba.getCurState().equalsIgnoreCase("suspended")) {
			return "suspended";
		}
		return state;
	}

	/**
	 * 该方法的功能是：查询母活动下所有未关闭的子流程个数.<br>
	 * 
	 * @param String
	 *            parentId 表示母活动Id
	 */
	public int listAllSubProcessUnClosed(String parentId) {
		// Counts stored process instances whose parent activity id equals parentId and whose state
		// begins with "open". Changes not yet flushed may be missed, which is why finish flushes
		// the session first.
		WfFilter filter1 = new WfFilter("Process.ParentActInstId", "=",
				parentId);
		WfFilter filter2 = new WfFilter("Process.CurState", "startswith",
				"open");
		WfFilter filter = new WfFilter(filter1, "and", filter2);
		List procInsts = WorkflowManagerFactory.getWfEntityManager()
				.listProcessInstances(filter);
		return procInsts.size();
	}
}
