/*
 * A stateful remote EJB that exposes workflow monitoring and administration operations by
 * forwarding each call to one of three backing clients: a runtime client for process instances,
 * activities and work items; a manager client for process models and XPDL import and export; and
 * an image client for monitor diagrams. Every forwarding method connects its client with
 * connection info built fresh for that call, invokes the matching client method, and disconnects
 * in a finally block. The connection info depends on the configured transaction type. When the
 * type is '1', it also carries a JDBC connection, either the one handed to connect or one fetched
 * lazily from the monitor manager bean and then kept. getServerStatus is the exception: it talks
 * to no client and reads host CPU, memory and swap figures through Sigar.
 */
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

/**
 * Stateful, so the userId and conn stored by connect persist across later calls on the same bean
 * instance. The bean is named WfMonitorClient and mapped as ejb/WfMonitorClient.
 */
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
		// The EJB container creates the bean through this no-argument constructor, and the three
		// backing clients come from the shared manager and factory accessors.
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
		// The passed clients are stored without checks, so a null client only fails, with a
		// NullPointerException, when the first method that uses it runs.
		this.client = client;
		this.managerClient = managerClient;
		this.imageClient = imageClient;
	}

	/**
	 * Does nothing: userId stays "System" and conn stays null, so with transaction type '1'
	 * getConnectInfo later fetches a connection from the monitor manager.
	 */
	@Override
	public void connect(String username) {
	}

	@Override
	public void connect(String username, Connection conn) {
		// Both values feed every later getConnectInfo call. A null conn is allowed and triggers
		// the lazy fetch in getConnectInfo.
		this.userId = username;
		this.conn = conn;
	}

	@Override
	public void abortActivityInstance(String actInstId, boolean createNextStep)
			throws WfTransitionNotAllowedException, WfException {
		// connect runs before the try, so disconnect is skipped if connecting throws. Once
		// connected, the finally block disconnects even when the forwarded call throws, and every
		// method below follows this same pattern.
		client.connect(getConnectInfo());
		try {
			client.abortActivityInstance(actInstId, createNextStep);
		} finally {
			client.disconnect();
		}
	}
	
	/**
	 * 获得connectInfo，根据tx的情况不同而不同
	 * @return
	 */
	private WfConnectInfo getConnectInfo() {
		WfConnectInfo connectInfo; 
		// The config value is compared as a char. For any value other than '1', only the user id
		// is sent, and a connection passed to connect is ignored.
		if (WorkflowConfig.defaultTxType != '1') {
			connectInfo = new WfConnectInfo(userId);
		} else {
			// The fetched connection is stored in the field, so later calls on this bean reuse it
			// instead of fetching again.
			if (conn == null) {
				// The bean registered as "monitorManager" must be a FlowMonitorManager; otherwise
				// this cast throws ClassCastException.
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
		try {
			client.abortProcessInstance(procInstId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public List backActivityInstance(String currentActInstId,
			String targetActInstId) throws WfException {
		// Same target as the three-argument overload below, minus the redistribution flag, which
		// this form leaves for the client to decide.
		client.connect(getConnectInfo());
		try {
			return client.backActivityInstance(currentActInstId, targetActInstId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public List backActivityInstance(String currentActivityInstanceId,
			String targetActivityInstanceId, boolean redistribution)
			throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.backActivityInstance(currentActivityInstanceId, targetActivityInstanceId, redistribution);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void changeActivityInstanceState(String activityInstanceId,
			String newState) throws WfTransitionNotAllowedException,
			WfException {
		client.connect(getConnectInfo());
		try {
			client.changeActivityInstanceState(activityInstanceId, newState);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void changeProcessInstanceState(String processInstanceId,
			String newState) throws WfTransitionNotAllowedException,
			WfException {
		client.connect(getConnectInfo());
		try {
			client.changeProcessInstanceState(processInstanceId, newState);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void changeWorkItemState(String workItemId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		try {
			client.changeWorkItemState(workItemId, newState);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void commitActivityInstance(String procInstId, String actInstId,
			String targetActDefId) throws WfCannotJumpException, WfException {
		client.connect(getConnectInfo());
		try {
			client.commitActivityInstance(procInstId, actInstId, targetActDefId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public WfActivityInstance getActivityInstance(String activityInstanceId)
			throws WfInvalidParameterException,
			WfNoMoreActivityInstanceException, WfException {
		client.connect(getConnectInfo());
		try {
			return client.getActivityInstance(activityInstanceId);
		} finally {
			client.disconnect();
		}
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
		// Diagram requests go through the image client but use the same user and connection info
		// as the runtime calls.
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getBlockActDefImage(processModelId, blockActDefId);
		} finally {
			imageClient.disconnect();
		}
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
		try {
			return client.getProcessInstance(processInstanceId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public WfMonitorImage getProcessModelDefImage(String modelId) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getProcessModelDefImage(modelId);
		} finally {
			imageClient.disconnect();
		}
	}

	@Override
	public WfProcessInstance getWHProcessInstance(String processInstanceId)
			throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		client.connect(getConnectInfo());
		try {
			return client.getWHProcessInstance(processInstanceId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public WfMonitorImage getWfMonitorImage(String processInstanceId,
			boolean isHistory) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getWfMonitorImage(processInstanceId, isHistory);
		} finally {
			imageClient.disconnect();
		}
	}

	@Override
	public WfMonitorImage getWfMonitorImage(String processInstId,
			String blockId, boolean isHistory) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getWfMonitorImage(processInstId, blockId, isHistory);
		} finally {
			imageClient.disconnect();
		}
	}

	@Override
	public List listActivityInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listActivityInstances(filter);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public List listBackableActivities(String activityInstanceId)
			throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listBackableActivities(activityInstanceId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public List listProcessDefinitions(WfFilter filter) throws WfException {
		// The filter is appended to the "$V" marker by string concatenation, so a null filter is
		// logged as "$Vnull" rather than failing.
		logger.info(new String[] {
				"WfMonitorClientEjbImpl.listProcessDefinitions", "filter",
				"$V" + filter });
		client.connect(getConnectInfo());
		try {
			return client.listProcessDefinitions(filter);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public WfProcessModel[] listProcesses(WfFilter filter) throws WfException {
		// Model-level operations such as listing, validity, unloading and XPDL transfer go through
		// the manager client instead of the runtime client.
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.listProcesses(filter);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public List listProcessInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listProcessInstances(filter);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public List listWorkItems(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listWorkItems(filter);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void reassignWorkItem(String fromUserId, String toUserId,
			String workItemId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.reassignWorkItem(fromUserId, toUserId, workItemId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public boolean removeProcessInstance(String processInstanceId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.removeProcessInstance(processInstanceId, isProcessClosed, canRecovery);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void reviveProcess(String processInstanceId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.reviveProcess(processInstanceId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public void setAutomateAnalysisSetting(String settingXML) throws WfException {
	}

	@Override
	public boolean setValid(String processModelId, boolean isValid)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// The boolean result comes straight from the manager client; nothing here checks
			// whether the model id exists.
			return managerClient.setValid(processModelId, isValid);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public boolean setValid(String[] processModelIds, boolean type)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.setValid(processModelIds, type);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public void terminateProcessInstance(String processInstanceId)
			throws WfException {
		client.connect(getConnectInfo());
		try {
			client.terminateProcessInstance(processInstanceId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public int unload(String processModelId) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// Returns the manager client's count unchanged; the array overload below does the same
			// for several ids in one connection.
			return managerClient.unload(processModelId);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public int unload(String[] processModelIds) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.unload(processModelIds);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public Map xpdlExport(String[] processModelIds, boolean composed)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// With composed passed through, the returned map is whatever the manager client builds
			// for the given model ids.
			return managerClient.xpdlExport(processModelIds, composed);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public Map xpdlExport(Map idMap) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlExport(idMap);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public boolean xpdlImport(File importFile, boolean clearMemory, boolean vaild)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// This three-flag form always asks the manager client to overwrite, the same as
			// calling the four-flag overload with overwrite set to true.
			return managerClient.xpdlImport(importFile, clearMemory, vaild, true);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public boolean xpdlImport(File importFile, boolean clearMemory, boolean vaild, boolean overwrite)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlImport(importFile, clearMemory, vaild, overwrite);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public boolean xpdlImport(File importFile, String id, boolean clearMemory)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// Import under an explicit id; no overwrite flag is passed on this path.
			return managerClient.xpdlImport(importFile, id, clearMemory);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Nothing to release here, because each method already disconnects its backing client; userId
	 * and conn keep their values, so later calls still use them.
	 */
	@Override
	public void disconnect() {
	}
	
	public Map getServerStatus() throws WfException {
		// A new Sigar instance is created for each call. If any read throws, the stack trace is
		// printed and the map is still returned with only the keys filled so far; for example, a
		// failure in getMem leaves just CPU_INFO.
		Map ssm = new HashMap();
		Sigar sigar = new Sigar();
		try {
			// Each array element holds the usage for one CPU as Sigar reports it, stored as-is
			// under CPU_INFO.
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
		try {
			return client.getResourceProvider();
		} finally {
			client.disconnect();
		}
	}

	@Override
	public Date getStartTime() throws WfException{
		// The result is held in a local variable so it can be returned after the finally block has
		// disconnected; a throwing client leaves nothing to return because the exception
		// propagates.
		Date dateTime = null ;
    	client.connect(getConnectInfo());
    	try {
    		dateTime = client.getStartTime();
    	} finally {
    		client.disconnect();
    	}
		return dateTime;
	}

	@Override
	public String getConfig() throws WfException {
		String xmlConfig = null ;
    	// Reads the engine's configuration as an XML string through the runtime client, with the
    	// same connect and disconnect bracketing.
    	client.connect(getConnectInfo());
    	try {
    		xmlConfig = client.getConfig();
    	} finally {
    		client.disconnect();
    	}
		return xmlConfig;
	}

	@Override
	public Boolean reInitConfig(String xmlConfig) throws WfException {
    	client.connect(getConnectInfo());
    	try {
    		// The Boolean is returned exactly as the client gives it, including null if the client
    		// returns null.
    		return client.reInitConfig(xmlConfig);
    	} finally {
    		client.disconnect();
    	}
	}

	@Override
	public Map xpdlExportByWfFilter(WfFilter wfFilter, boolean composed) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// Export selected by filter rather than by explicit ids; composed is forwarded
			// unchanged.
			return managerClient.xpdlExportByWfFilter(wfFilter, composed);
		} finally {
			managerClient.disconnect();
		}
	}

	@Override
	public boolean xpdlImport(Map<String, String> xpdlMap, String flowFileName, boolean vaild) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			// Import from in-memory XPDL content keyed by name, again with overwrite fixed to
			// true.
			return managerClient.xpdlImport(xpdlMap, flowFileName, vaild, true);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * 测试主函数
	 * @param args
	 */
	public static void main(String[] args) {
		// Uses the no-argument constructor, and connect("system") is a no-op, so the calls below
		// run as the default "System" user.
		WfMonitorClient mc = new WfMonitorClientEjbImpl();
		mc.connect("system");
		// A null filter is passed straight through to the manager client, and the printed value is
		// the number of process models returned.
		System.out.println(mc.listProcesses(null).length);
		mc.disconnect();
	}

	@Override
	public WfProcessDefinition getProcessDefinition(String procModelId)
			throws WfException {
		client.connect(getConnectInfo());
		try {
			// Looks up one process definition by model id through the runtime client rather than
			// the manager client.
			return client
					.getProcessDefinition(procModelId);
		} finally {
			client.disconnect();
		}
	}

	@Override
	public Map listProcessInstanceAttributes(String processInstId,
			WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			// The filter narrows which attributes of the given process instance end up in the
			// returned map; both arguments are forwarded unchanged.
			return client.listProcessInstanceAttributes(
					processInstId, filter);
		} finally {
			client.disconnect();
		}
	}

}
