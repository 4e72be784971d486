package com.pelletia.workflow.core.monitor;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfMonitorClient;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfCannotJumpException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.image.WfImageClient;
import com.pelletia.workflow.api.image.WfImageClientManager;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.monitor.FlowMonitorManager;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Remote;
import javax.ejb.Stateful;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.Swap;

@Stateful(name = "WfMonitorClient", mappedName = "ejb/WfMonitorClient")
@Remote(WfMonitorClient.class)
public class WfMonitorClientEjbImpl implements WfMonitorClient {
	/**
	 * 日志记录器
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.monitor.WfMonitorClientEjbImpl");
	/**
	 * 客户端接口
	 */
	private WfClient client = null;
	/**
	 * 管理客户端接口
	 */
	private WfManagerClient managerClient = null;
	/**
	 * 图像客户端接口
	 */
	private WfImageClient imageClient = null;
	/**
	 * 用户名
	 * 默认为系统用户
	 */
	private String userId = "System";
	/**
	 * 数据库连接
	 */
	private Connection conn;

	/**
	 * 构造函数，需要获得单例类的客户端对象
	 */
	public WfMonitorClientEjbImpl() {
		// The three clients come from process-wide singletons, so instances built this way share
		// them with every other caller of those managers.
		client = WfClientManager.getInstance().getWfClient();
		managerClient = WfManagerClientFactory.getInstance().getWfManagerClient();
		imageClient = WfImageClientManager.getInstance().getWfImageClient();
	}

	/**
	 * 带参数构造函数，使用用户传入参数
	 * @param client
	 * @param managerClient
	 * @param imageClient
	 */ 
	public WfMonitorClientEjbImpl(WfClient client, WfManagerClient managerClient, WfImageClient imageClient) {
		// Lets callers supply their own clients instead of the singletons. No null check is made,
		// so a null client fails only when an operation first uses it.
		this.client = client;
		this.managerClient = managerClient;
		this.imageClient = imageClient;
	}

	/**
	 * This overload ignores its argument and leaves userId at its default "System" and conn
	 * untouched, so later calls still run as "System".
	 */
	@Override
	public void connect(String username) {
	}

	@Override
	public void connect(String username, Connection conn) {
		// Both values feed every later getConnectInfo call. Passing a null conn makes the
		// connection be fetched lazily when defaultTxType is '1'.
		this.userId = username;
		this.conn = conn;
	}

	@Override
	public void abortActivityInstance(String actInstId, boolean createNextStep)
			throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		client.abortActivityInstance(actInstId, createNextStep);
		client.disconnect();
	}
	
	/**
	 * 获得connectInfo，根据tx的情况不同而不同
	 * @return
	 */
	private WfConnectInfo getConnectInfo() {
		WfConnectInfo connectInfo; 
		// When defaultTxType is '1', every client call receives a JDBC connection along with the
		// user; otherwise only the user id is passed and the client obtains its own connection.
		if (WorkflowConfig.defaultTxType != '1') {
			connectInfo = new WfConnectInfo(userId);
		} else {
			// A connection supplied through connect(username, conn) takes precedence. Only when
			// none was given is one taken from the "monitorManager" bean, and it is stored in the
			// field so later calls on this stateful bean reuse that same connection instead of
			// fetching a new one.
			if (conn == null) {
				FlowMonitorManager flowMonitorManager = (FlowMonitorManager) WorkflowConfig.getBean("monitorManager");
				conn = flowMonitorManager.getConnection();
			}
			connectInfo = new WfConnectInfo(userId, conn);
		}
		return connectInfo;
	}

	@Override
	public void abortProcessInstance(String procInstId) throws WfException {
		client.connect(getConnectInfo());
		client.abortProcessInstance(procInstId);
		client.disconnect();
	}

	@Override
	public List backActivityInstance(String currentActInstId,
			String targetActInstId) throws WfException {
		client.connect(getConnectInfo());
		List list = client.backActivityInstance(currentActInstId, targetActInstId);
		client.disconnect();
		return list;
	}

	@Override
	public List backActivityInstance(String currentActivityInstanceId,
			String targetActivityInstanceId, boolean redistribution)
			throws WfException {
		client.connect(getConnectInfo());
		List list = client.backActivityInstance(currentActivityInstanceId, targetActivityInstanceId, redistribution);
		client.disconnect();
		return list;
	}

	@Override
	public void changeActivityInstanceState(String activityInstanceId,
			String newState) throws WfTransitionNotAllowedException,
			WfException {
		client.connect(getConnectInfo());
		client.changeActivityInstanceState(activityInstanceId, newState);
		client.disconnect();
	}

	@Override
	public void changeProcessInstanceState(String processInstanceId,
			String newState) throws WfTransitionNotAllowedException,
			WfException {
		client.connect(getConnectInfo());
		client.changeProcessInstanceState(processInstanceId, newState);
		client.disconnect();
	}

	@Override
	public void changeWorkItemState(String workItemId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		client.changeWorkItemState(workItemId, newState);
		client.disconnect();
	}

	@Override
	public void commitActivityInstance(String procInstId, String actInstId,
			String targetActDefId) throws WfCannotJumpException, WfException {
		client.connect(getConnectInfo());
		client.commitActivityInstance(procInstId, actInstId, targetActDefId);
		client.disconnect();
	}

	@Override
	public WfActivityInstance getActivityInstance(String activityInstanceId)
			throws WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
		client.connect(getConnectInfo());
		WfActivityInstance firstInstance = client.getActivityInstance(activityInstanceId);
		client.disconnect();
		return firstInstance;
	}

	@Override
	public String getAutomateAnalysisReport() throws WfException {
		return null;
	}

	@Override
	public Map getAutomatedAnalysisSetting() throws WfException {
		return null;
	}

	@Override
	public WfMonitorImage getBlockActDefImage(String processModelId, String blockActDefId) {
		imageClient.connect(getConnectInfo());
		WfMonitorImage wfMonitorImage = imageClient.getBlockActDefImage(processModelId, blockActDefId);
		imageClient.disconnect();
		return wfMonitorImage;
	}

	@Override
	public String getLog() throws WfException, IOException{
		org.apache.log4j.Logger
				.getLogger("com.pelletia.workflow.logging.appender.RollingFileAppender");

		return null;
	}

	@Override
	public WfProcessInstance getProcessInstance(String processInstanceId)
			throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		client.connect(getConnectInfo());
		WfProcessInstance processInstance = client.getProcessInstance(processInstanceId);
		client.disconnect();
		return processInstance;
	}

	@Override
	public WfMonitorImage getProcessModelDefImage(String modelId) {
		imageClient.connect(getConnectInfo());
		WfMonitorImage wfMonitorImage = imageClient.getProcessModelDefImage(modelId);
		imageClient.disconnect();
		return wfMonitorImage;
	}

	@Override
	public WfProcessInstance getWHProcessInstance(String processInstanceId)
			throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		client.connect(getConnectInfo());
		WfProcessInstance whProcessInstance = client.getWHProcessInstance(processInstanceId);
		client.disconnect();
		return whProcessInstance;
	}

	@Override
	public WfMonitorImage getWfMonitorImage(String processInstanceId,
			boolean isHistory) {
		imageClient.connect(getConnectInfo());
		WfMonitorImage wfMonitorImage = imageClient.getWfMonitorImage(processInstanceId, isHistory);
		imageClient.disconnect();
		return wfMonitorImage;
	}

	@Override
	public WfMonitorImage getWfMonitorImage(String processInstId,
			String blockId, boolean isHistory) {
		imageClient.connect(getConnectInfo());
		WfMonitorImage wfMonitorImage = imageClient.getWfMonitorImage(processInstId, blockId, isHistory);
		imageClient.disconnect();
		return wfMonitorImage;
	}

	@Override
	public List listActivityInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		List list = client.listActivityInstances(filter);
		client.disconnect();
		return list;
	}

	@Override
	public List listBackableActivities(String activityInstanceId)
			throws WfException {
		client.connect(getConnectInfo());
		List list = client.listBackableActivities(activityInstanceId);
		client.disconnect();
		return list;
	}

	@Override
	public List listProcessDefinitions(WfFilter filter) throws WfException {
		// The filter is logged before the query. String concatenation turns a null filter into
		// "$Vnull" rather than throwing.
		logger.info(new String[] {
				"WfMonitorClientEjbImpl.listProcessDefinitions", "filter",
				"$V" + filter });
		client.connect(getConnectInfo());
		List list = client.listProcessDefinitions(filter);
		client.disconnect();
		return list;
	}

	@Override
	public WfProcessModel[] listProcesses(WfFilter filter) throws WfException {
		managerClient.connect(getConnectInfo());
		WfProcessModel[] processModels = managerClient.listProcesses(filter);
		managerClient.disconnect();
		return processModels;
	}

	@Override
	public List listProcessInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		List list = client.listProcessInstances(filter);
		client.disconnect();
		return list;
	}

	@Override
	public List listWorkItems(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		List list = client.listWorkItems(filter);
		client.disconnect();
		return list;
	}

	@Override
	public void reassignWorkItem(String fromUserId, String toUserId,
			String workItemId) throws WfException {
		client.connect(getConnectInfo());
		client.reassignWorkItem(fromUserId, toUserId, workItemId);
		client.disconnect();
	}

	@Override
	public boolean removeProcessInstance(String processInstanceId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		client.connect(getConnectInfo());
		boolean ret = client.removeProcessInstance(processInstanceId, isProcessClosed, canRecovery);
		client.disconnect();
		return ret;
	}

	@Override
	public void reviveProcess(String processInstanceId) throws WfException {
		client.connect(getConnectInfo());
		client.reviveProcess(processInstanceId);
		client.disconnect();
	}

	@Override
	public void setAutomateAnalysisSetting(String settingXML) throws WfException {
	}

	@Override
	public boolean setValid(String processModelId, boolean isValid)
			throws WfException {
		managerClient.connect(getConnectInfo());
		boolean isOK = managerClient.setValid(processModelId, isValid);
		managerClient.disconnect();
		return isOK;
	}

	@Override
	public boolean setValid(String[] processModelIds, boolean type)
			throws WfException {
		managerClient.connect(getConnectInfo());
		boolean isOK = managerClient.setValid(processModelIds, type);
		managerClient.disconnect();
		return isOK;
	}

	@Override
	public void terminateProcessInstance(String processInstanceId)
			throws WfException {
		client.connect(getConnectInfo());
		client.terminateProcessInstance(processInstanceId);
		client.disconnect();
	}

	@Override
	public int unload(String processModelId) throws WfException {
		managerClient.connect(getConnectInfo());
		int ret = managerClient.unload(processModelId);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public int unload(String[] processModelIds) throws WfException {
		managerClient.connect(getConnectInfo());
		int ret = managerClient.unload(processModelIds);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public Map xpdlExport(String[] processModelIds, boolean composed)
			throws WfException {
		managerClient.connect(getConnectInfo());
		Map ret = managerClient.xpdlExport(processModelIds, composed);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public Map xpdlExport(Map idMap) throws WfException {
		managerClient.connect(getConnectInfo());
		Map ret = managerClient.xpdlExport(idMap);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public boolean xpdlImport(File importFile, boolean clearMemory, boolean vaild)
			throws WfException {
		managerClient.connect(getConnectInfo());
		// This overload always imports with overwrite set to true.
		boolean ret = managerClient.xpdlImport(importFile, clearMemory, vaild, true);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public boolean xpdlImport(File importFile, boolean clearMemory, boolean vaild, boolean overwrite)
			throws WfException {
		managerClient.connect(getConnectInfo());
		boolean ret = managerClient.xpdlImport(importFile, clearMemory, vaild, overwrite);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public boolean xpdlImport(File importFile, String id, boolean clearMemory)
			throws WfException {
		managerClient.connect(getConnectInfo());
		boolean ret = managerClient.xpdlImport(importFile, id, clearMemory);
		managerClient.disconnect();
		return ret;
	}

	/**
	 * Leaves userId and conn as they are; each operation has already disconnected its client by
	 * the time it returns.
	 */
	@Override
	public void disconnect() {
	}
	
	/**
	 * Gathers host figures through Sigar under the keys CPU_INFO (one CpuPerc per CPU),
	 * MEMORY_INFO and SWAP_INFO. A SigarException is printed and not rethrown, so the map holds
	 * only the entries put before the failure. For example, if getMem fails, only CPU_INFO is
	 * present.
	 */
	public Map getServerStatus() throws WfException {
		Map ssm = new HashMap();
		Sigar sigar = new Sigar();
		try {
			CpuPerc[] cpuArray = sigar.getCpuPercList();
			ssm.put("CPU_INFO", cpuArray);
			Mem mem = sigar.getMem();
			ssm.put("MEMORY_INFO", mem);
			Swap swap = sigar.getSwap();
			ssm.put("SWAP_INFO", swap);
		} catch (SigarException e) {
			e.printStackTrace();
		}
		return ssm;
	}

	@Override
	public ResourceProvider getResourceProvider() throws WfException {
		client.connect(getConnectInfo());
		ResourceProvider resourceProvider = client.getResourceProvider();
		client.disconnect();
		return resourceProvider;
	}

	@Override
	public Date getStartTime() throws WfException{
		Date dateTime = null ;
    	client.connect(getConnectInfo());
    	dateTime = client.getStartTime();
    	client.disconnect();
		return dateTime;
	}

	@Override
	public String getConfig() throws WfException {
		String xmlConfig = null ;
    	client.connect(getConnectInfo());
    	xmlConfig = client.getConfig();
    	client.disconnect();
		return xmlConfig;
	}

	@Override
	public Boolean reInitConfig(String xmlConfig) throws WfException {
    	client.connect(getConnectInfo());
    	Boolean isOK = client.reInitConfig(xmlConfig);
    	client.disconnect();
		return isOK;
	}

	@Override
	public Map xpdlExportByWfFilter(WfFilter wfFilter, boolean composed) throws WfException {
		managerClient.connect(getConnectInfo());
		Map ret = managerClient.xpdlExportByWfFilter(wfFilter, composed);
		managerClient.disconnect();
		return ret;
	}

	@Override
	public boolean xpdlImport(Map<String, String> xpdlMap, String flowFileName, boolean vaild) throws WfException {
		managerClient.connect(getConnectInfo());
		// Always imports with overwrite set to true, as the file-based overload without an
		// overwrite flag does.
		boolean ret = managerClient.xpdlImport(xpdlMap, flowFileName, vaild, true);
		managerClient.disconnect();
		return ret;
	}

	/**
	 * 测试主函数
	 * @param args
	 */
	public static void main(String[] args) {
		// Because connect(String) ignores its argument, this runs as the default user "System" and
		// passes a null filter to listProcesses.
		WfMonitorClient mc = new WfMonitorClientEjbImpl();
		mc.connect("system");
		System.out.println(mc.listProcesses(null).length);
		mc.disconnect();
	}

	@Override
	public WfProcessDefinition getProcessDefinition(String procModelId)
			throws WfException {
		client.connect(getConnectInfo());
		WfProcessDefinition processDefinition = client
				.getProcessDefinition(procModelId);
		client.disconnect();
		return processDefinition;
	}

	@Override
	public Map listProcessInstanceAttributes(String processInstId,
			WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		Map processInstanceAttributes = client.listProcessInstanceAttributes(
				processInstId, filter);
		client.disconnect();
		return processInstanceAttributes;
	}

}
