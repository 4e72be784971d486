/*
 * Declares what a workflow monitoring client offers: connecting as a user, listing process
 * definitions, process instances, activity instances and work items through a WfFilter, and
 * changing their states. It also covers moving activity instances back or committing them, XPDL
 * import and export, monitor images, logs, server status and configuration. WfMonitorClientManager
 * obtains an implementation by JNDI lookup and throws WfException without declaring it, so
 * WfException is unchecked and the throws clauses here document failures rather than force
 * handling.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfCannotJumpException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.resources.ResourceProvider;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WfMonitorClient {
	/**
	 * Key names, each equal to its own constant's name, for CPU, memory and swap information.
	 */
	public static final String CPU_INFO = "CPU_INFO";
	public static final String MEMORY_INFO = "MEMORY_INFO";
	public static final String SWAP_INFO = "SWAP_INFO";
	
	// connect
	public void connect(String userCode);

	public void connect(String userCode, Connection conn);

	public void disconnect();

	public Date getStartTime() throws WfException;

	// 流程定义list
	public List listProcessDefinitions(WfFilter filter) throws WfException;

	// 设置流程是否有效
	public boolean setValid(String processDefId, boolean state) throws WfException;

	/**
	 * Batch form of setValid: one state flag for an array of definition ids, still with a single
	 * boolean result.
	 */
	public boolean setValid(String[] processdefIds, boolean state) throws WfException;

	public Map xpdlExport(String[] processDefs, boolean isContinue) throws WfException;

	/**
	 * Export comes in three forms: an id array with an isContinue flag, a Map, and
	 * xpdlExportByWfFilter selecting by filter; all three return a Map.
	 */
	public Map xpdlExport(Map map) throws WfException;

	public int unload(String processDefId) throws WfException;

	public int unload(String[] processDefIds) throws WfException;

	// 流程实例list
	public List listProcessInstances(WfFilter filter) throws WfException;

	/**
	 * Declares the same exceptions as getProcessInstance, so a caller can tell an invalid id from
	 * a missing instance by exception type.
	 */
	public WfProcessInstance getWHProcessInstance(String processInstanceId)
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;

	public void reviveProcess(String processInstId) throws WfException;

	public boolean removeProcessInstance(String processInstId, boolean b1, boolean b2) throws WfException;

	public WfProcessInstance getProcessInstance(String processInstanceId)
			throws WfInvalidParameterException, WfNoMoreProcessInstanceException, WfException;

	/**
	 * The target state is a String; a change the current state does not allow is declared as
	 * WfTransitionNotAllowedException.
	 */
	public void changeProcessInstanceState(String processInstId, String instState)
			throws WfTransitionNotAllowedException, WfException;

	public void abortProcessInstance(String processInstId) throws WfException;

	public void terminateProcessInstance(String processInstId) throws WfException;

	// 活动实例
	public List listActivityInstances(WfFilter filter) throws WfException;

	public WfActivityInstance getActivityInstance(String activityInstId)
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException;

	// 工作项
	public List listWorkItems(WfFilter filter) throws WfException;

	public void changeWorkItemState(String workItemInstId, String state)
			throws WfTransitionNotAllowedException, WfException;

	public void reassignWorkItem(String userCode, String workItemInstId, String cause) throws WfException;

	/**
	 * Lacking the public modifier, this is still public, as every interface method is.
	 */
	void abortActivityInstance(String activityInstId, boolean b) throws WfTransitionNotAllowedException, WfException;

	void changeActivityInstanceState(String processInstId, String instState)
			throws WfTransitionNotAllowedException, WfException;

	public List backActivityInstance(String processInstId, String activityInstId) throws WfException;
	public List backActivityInstance(String processInstId, String activityInstId, boolean isBack2Subflow) throws WfException;

	/**
	 * Takes only the process instance id, while backActivityInstance also needs an activity
	 * instance id.
	 */
	public List listBackableActivities(String processInstId) throws WfException;

	/**
	 * A jump that cannot be made is declared as WfCannotJumpException.
	 */
	public void commitActivityInstance(String processInstId, String activityInstId, String nextUser)
			throws WfCannotJumpException, WfException;

	/**
	 * 自动分析方法
	 */
	public Map getAutomatedAnalysisSetting() throws WfException;

	public void setAutomateAnalysisSetting(String setting) throws WfException;

	public String getAutomateAnalysisReport() throws WfException;

	// 获取日志
	public String getLog() throws WfException,IOException;

	/**
	 * 获取服务器状态，如CPU、内存使用情况。
	 * @throws WfException
	 */
	public Map getServerStatus() throws WfException;

	public boolean xpdlImport(File xpdlFile, boolean overWrite, boolean validate) throws WfException;

	/**
	 * The File overloads differ only in parameter types, so the three-boolean form is told apart
	 * from the two-boolean one by argument count alone; the Map overload at the end takes XPDL as
	 * strings.
	 */
	public boolean xpdlImport(File xpdlFile, boolean packageLock, boolean overWrite, boolean keepPrevious)
			throws WfException;

	public boolean xpdlImport(File xpdlFile, String type, boolean flag) throws WfException;

	public WfMonitorImage getProcessModelDefImage(String processModelId);

	public WfMonitorImage getBlockActDefImage(String processModelId, String blockActDefId);

	public WfMonitorImage getWfMonitorImage(String processModelId, boolean overWrite);

	/**
	 * 获取程序的运行状态
	 */
	public WfMonitorImage getWfMonitorImage(String pKey, String uid, boolean overWrite);

	public ResourceProvider getResourceProvider() throws WfException;

	public String getConfig() throws WfException;

	/**
	 * Takes its parameters as one String named paramsMap and returns a boxed Boolean, which can
	 * hold null.
	 */
	public Boolean reInitConfig(String paramsMap) throws WfException;

	/**
	 * Returns an array of WfProcessModel, where the other list methods return raw Lists.
	 */
	public WfProcessModel[] listProcesses(WfFilter filter) throws WfException;
	
	public Map xpdlExportByWfFilter(WfFilter filter, boolean isContinue) throws WfException;
	
	public boolean  xpdlImport(Map<String, String> xpdls, String name, boolean flag) throws WfException;
	
	public WfProcessDefinition getProcessDefinition(String defId) throws WfException;
	
	public Map listProcessInstanceAttributes(String instId, WfFilter filter) throws WfException;
}
