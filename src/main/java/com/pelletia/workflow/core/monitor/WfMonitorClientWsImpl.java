/*
 * Exposes workflow monitoring and administration operations by forwarding each call to one of
 * three collaborators: a WfClient for process, activity, work-item and configuration calls, a
 * WfManagerClient for process models, validity, unloading and XPDL import/export, and a
 * WfImageClient for diagrams. Each forwarding method builds connection details through
 * getConnectInfo, connects the chosen collaborator, makes exactly one call and disconnects in a
 * finally block, so a collaborator stays connected only for the length of that call. The user id
 * and JDBC connection stored by connect(String, Connection) are shared state read by every such
 * call. getServerStatus is the exception: it reads host CPU, memory and swap figures through Sigar
 * without touching any collaborator.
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.Swap;

public class WfMonitorClientWsImpl implements WfMonitorClient {

	/**
	 * Static logger; in this class it is written to only by listProcessDefinitions.
	 */
	private static Logger logger = Logger
	.getLogger("com.pelletia.workflow.core.monitor.WfMonitorClientWsImpl");
	private WfClient client = null;
	private WfManagerClient managerClient = null;
	private WfImageClient imageClient = null;
	/**
	 * Goes into every WfConnectInfo built by getConnectInfo until connect(String, Connection)
	 * replaces it.
	 */
	private String userId = "System";
	/**
	 * Null until connect(String, Connection) sets it or getConnectInfo fetches one; once non-null
	 * it is kept and reused for every later call on this instance.
	 */
	private Connection conn;
	/**
	 * Takes all three collaborators from their singleton managers or factory, so instances built
	 * this way share whatever those return.
	 */
	public WfMonitorClientWsImpl() {
		client = WfClientManager.getInstance().getWfClient();
		managerClient = WfManagerClientFactory.getInstance()
		.getWfManagerClient();
		imageClient = WfImageClientManager.getInstance().getWfImageClient();
	}

	/**
	 * Uses the given collaborators as they are; none is checked, so a null one fails with a
	 * NullPointerException at the first call that uses it.
	 */
	public WfMonitorClientWsImpl(WfClient client,
			WfManagerClient managerClient, WfImageClient imageClient) {
		this.client = client;
		this.managerClient = managerClient;
		this.imageClient = imageClient;
	}

	public void connect(String userId) {
	}

	/**
	 * Only stores the values; they take effect at the next forwarded call, because getConnectInfo
	 * reads both fields each time. A null conn lets getConnectInfo fetch one when it needs one.
	 */
	public void connect(String userId, Connection conn) {
		this.userId = userId;
		this.conn = conn;
	}

	public void abortActivityInstance(String actInstId, boolean createNextStep)
	throws WfTransitionNotAllowedException, WfException {
		// connect runs before the try, so if it throws, disconnect is not reached; once connected,
		// the finally disconnects even when the forwarded call throws. Every forwarding method
		// below follows this order.
		client.connect(getConnectInfo());
		try {
			client.abortActivityInstance(actInstId, createNextStep);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Builds fresh connect info per call. When WorkflowConfig.defaultTxType is '1', the info
	 * carries userId plus a connection; for example, with conn still null the "monitorManager"
	 * bean supplies one, which is then cached. For any other value, only userId is passed.
	 */
	private WfConnectInfo getConnectInfo() {
		WfConnectInfo connectInfo;
		if (WorkflowConfig.defaultTxType == '1') {
			if(this.conn == null){
				// Assigns the field, not a local, so the fetched connection is reused by all later
				// calls on this instance.
				conn = ((FlowMonitorManager)WorkflowConfig.getBean("monitorManager")).getConnection();
			}
			connectInfo = new WfConnectInfo(userId, conn);
		} else {
			// Any connection stored in conn is ignored in this branch.
			connectInfo = new WfConnectInfo(userId);
		}
		return connectInfo;
	}

	public void abortProcessInstance(String procInstId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.abortProcessInstance(procInstId);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns the client's list unchanged; the three-argument overload below adds the
	 * redistribution flag.
	 */
	public List backActivityInstance(String currentActInstId,
			String targetActInstId) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.backActivityInstance(currentActInstId,
					targetActInstId);
		} finally {
			client.disconnect();
		}
	}

	public List backActivityInstance(String currentActInstId,
			String targetActInstId, boolean redistribution)throws WfException{
		client.connect(getConnectInfo());
		try {
			return client.backActivityInstance(currentActInstId,targetActInstId,redistribution);
		} finally {
			client.disconnect();
		}
	}
	public void changeActivityInstanceState(String actInstId, String newState)
	throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		try {
			client.changeActivityInstanceState(actInstId, newState);
		} finally {
			client.disconnect();
		}
	}

	public void changeProcessInstanceState(String procInstId, String newState)
	throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		try {
			client.changeProcessInstanceState(procInstId, newState);
		} finally {
			client.disconnect();
		}
	}

	public void changeWorkItemState(String workItemId, String newState)
	throws WfTransitionNotAllowedException, WfException {
		client.connect(getConnectInfo());
		try {
			client.changeWorkItemState(workItemId, newState);
		} finally {
			client.disconnect();
		}
	}

	public void commitActivityInstance(String procInstId, String actInstId,
			String targetActDefId) throws WfCannotJumpException, WfException {
		client.connect(getConnectInfo());
		try {
			client.commitActivityInstance(procInstId, actInstId, targetActDefId);
		} finally {
			client.disconnect();
		}
	}

	public WfActivityInstance getActivityInstance(String actInstId)
	throws WfInvalidParameterException,
	WfNoMoreActivityInstanceException, WfException {
		client.connect(getConnectInfo());
		try {
			return client.getActivityInstance(actInstId);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns null without contacting any collaborator.
	 */
	public String getAutomateAnalysisReport() throws WfException {
		return null;
	}

	public Map getAutomatedAnalysisSetting() throws WfException {
		return null;
	}

	/**
	 * Same connect, call, disconnect pattern, but on imageClient, so the image methods never touch
	 * client or managerClient.
	 */
	public WfMonitorImage getBlockActDefImage(String processModelId,
			String blockActDefId) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getBlockActDefImage(
					processModelId, blockActDefId);
		} finally {
			imageClient.disconnect();
		}
	}

	public String getLog() throws WfException,IOException{
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.
		getLogger("com.pelletia.workflow.logging.appender.RollingFileAppender");
		Enumeration enumeration = logger.getParent().getAllAppenders();
		enumeration.nextElement();
		return null;

	}

	public WfProcessInstance getProcessInstance(String procInstId)
	throws WfInvalidParameterException,
	WfNoMoreProcessInstanceException, WfException {
		client.connect(getConnectInfo());
		try {
			return client.getProcessInstance(procInstId);
		} finally {
			client.disconnect();
		}
	}

	public WfMonitorImage getProcessModelDefImage(String modelId) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getProcessModelDefImage(modelId);
		} finally {
			imageClient.disconnect();
		}
	}

	public WfProcessInstance getWHProcessInstance(String procInstId)
	throws WfInvalidParameterException,
	WfNoMoreProcessInstanceException, WfException {
		client.connect(getConnectInfo());
		try {
			return client.getWHProcessInstance(procInstId);
		} finally {
			client.disconnect();
		}
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId,
			boolean isHistory) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getWfMonitorImage(processInstanceId,
					isHistory);
		} finally {
			imageClient.disconnect();
		}
	}

	public WfMonitorImage getWfMonitorImage(String processInstanceId,
			String blockId, boolean isHistory) {
		imageClient.connect(getConnectInfo());
		try {
			return imageClient.getWfMonitorImage(processInstanceId,
					blockId, isHistory);
		} finally {
			imageClient.disconnect();
		}
	}

	public List listActivityInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listActivityInstances(filter);
		} finally {
			client.disconnect();
		}
	}

	public List listBackableActivities(String actInstId) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listBackableActivities(actInstId);
		} finally {
			client.disconnect();
		}
	}

	public List listProcessDefinitions(WfFilter filter) throws WfException {
		// The filter is appended to "$V" by string concatenation, so a null filter is logged as
		// "$Vnull" rather than failing.
		logger.info(new String[] { "WfMonitorClientWsImpl.listProcessDefinitions",
				"filter", "$V" + filter });
		client.connect(getConnectInfo());
		try {
			return client.listProcessDefinitions(filter);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Goes through managerClient rather than client and returns an array instead of a List.
	 */
	public WfProcessModel[] listProcesses(WfFilter filter) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.listProcesses(filter);
		} finally {
			managerClient.disconnect();
		}
	}

	public List listProcessInstances(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listProcessInstances(filter);
		} finally {
			client.disconnect();
		}
	}

	public List listWorkItems(WfFilter filter) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listWorkItems(filter);
		} finally {
			client.disconnect();
		}
	}

	public void reassignWorkItem(String sourceUser, String targetUser,
			String workItemId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.reassignWorkItem(sourceUser, targetUser, workItemId);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns the client's boolean unchanged; both flags are passed through without interpretation
	 * here.
	 */
	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.removeProcessInstance(procInstId,
					isProcessClosed, canRecovery);
		} finally {
			client.disconnect();
		}
	}

	public void reviveProcess(String procInstId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.reviveProcess(procInstId);
		} finally {
			client.disconnect();
		}
	}

	public void setAutomateAnalysisSetting(String settingXML)
			throws WfException {

	}

	/**
	 * Single-id and array overloads both forward the same type flag and return the manager's
	 * result directly.
	 */
	public boolean setValid(String procModelId, boolean type)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.setValid(procModelId, type);
		} finally {
			managerClient.disconnect();
		}
	}

	public boolean setValid(String[] procModelIds, boolean type)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.setValid(procModelIds, type);
		} finally {
			managerClient.disconnect();
		}
	}

	public void terminateProcessInstance(String procInstId) throws WfException {
		client.connect(getConnectInfo());
		try {
			client.terminateProcessInstance(procInstId);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns the manager's int result unchanged; the array overload below does the same for
	 * several ids.
	 */
	public int unload(String procModelId) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.unload(procModelId);
		} finally {
			managerClient.disconnect();
		}
	}

	public int unload(String[] procModelIds) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.unload(procModelIds);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Both xpdlExport overloads return the manager's Map as is; this one passes the composed flag
	 * through.
	 */
	public Map xpdlExport(String[] procModelIds, boolean composed)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlExport(procModelIds, composed);
		} finally {
			managerClient.disconnect();
		}
	}

	public Map xpdlExport(Map procModelIdLists) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlExport(procModelIdLists);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Same as the four-argument overload called with overwrite set to true.
	 */
	public boolean xpdlImport(File file, boolean clear_memory, boolean vaild)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient
					.xpdlImport(file, clear_memory, vaild, true);
		} finally {
			managerClient.disconnect();
		}
	}

	public boolean xpdlImport(File file, boolean clear_memory, boolean vaild,
			boolean overwrite) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlImport(file, clear_memory, vaild, overwrite);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Forwards an explicit id together with the file; no overwrite flag is passed in this form.
	 */
	public boolean xpdlImport(File file, String id, boolean clear_memory)
			throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlImport(file, id, clear_memory);
		} finally {
			managerClient.disconnect();
		}
	}

	public void disconnect() {

	}

	/**
	 * Creates a new Sigar per call and fills the map under the keys CPU_INFO, MEMORY_INFO and
	 * SWAP_INFO. A SigarException is printed and not rethrown, so the map holds only the entries
	 * put before the failure; for example, if getSwap throws, the caller receives CPU_INFO and
	 * MEMORY_INFO alone.
	 */
	public Map getServerStatus() throws WfException {
		Map ssm = new HashMap();
		Sigar sigar = new Sigar();
		try {
			// One CpuPerc per CPU, stored as the whole array under a single key.
			CpuPerc cpuArray[] = sigar.getCpuPercList();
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

	/**
	 * The provider is obtained while connected and returned after disconnect has run.
	 */
	public ResourceProvider getResourceProvider() throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.getResourceProvider();
		} finally {
			client.disconnect();
		}
	}

	public Date getStartTime() throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.getStartTime();
		} finally {
			client.disconnect();
		}
	}

	public String getConfig() throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.getConfig();
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns the client's Boolean object as is, so callers must handle whatever value it holds,
	 * null included.
	 */
	public Boolean reInitConfig(String configXML) throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.reInitConfig(configXML);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Exports the models matched by the filter instead of an explicit id list; composed is passed
	 * through.
	 */
	public Map xpdlExportByWfFilter(WfFilter wfFilter, boolean composed)
			throws WfException {

		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlExportByWfFilter(wfFilter, composed);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Passes overwrite as true, matching the file-based two-flag xpdlImport.
	 */
	public boolean xpdlImport(Map<String, String> map, String flowFileName,
			boolean vaild) throws WfException {
		managerClient.connect(getConnectInfo());
		try {
			return managerClient.xpdlImport(map, flowFileName, vaild, true);
		} finally {
			managerClient.disconnect();
		}
	}

	/**
	 * Builds an instance from the singletons, lists all processes with a null filter and prints
	 * the count. The connect call here leaves userId at "System", so the request is made as that
	 * user.
	 */
	public static void main(String[] args) {
		WfMonitorClient mc = new WfMonitorClientWsImpl();
		mc.connect("system");
		System.out.println(mc.listProcesses(null).length);
		mc.disconnect();
	}

	/**
	 * Looks up a definition by model id through client, not managerClient.
	 */
	public WfProcessDefinition getProcessDefinition(String procModelId)
			throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.getProcessDefinition(procModelId);
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Returns the client's attribute map for one process instance, narrowed by the given filter.
	 */
	public Map listProcessInstanceAttributes(String procInstId,WfFilter filter)
	throws WfException {
		client.connect(getConnectInfo());
		try {
			return client.listProcessInstanceAttributes(procInstId,filter);
		} finally {
			client.disconnect();
		}
	}
}
