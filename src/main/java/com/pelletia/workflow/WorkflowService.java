/*
 * Starts the workflow engine as an RMI server. start installs an RMI security manager and builds
 * the WorkflowConfig bean factory, then calls startServices. startServices creates a registry on
 * the configured port, binds the engine and five helper services under fixed names, and then loads
 * the process models inside a client transaction through initProcessDefinitionModel. The single
 * instance is created eagerly and reached through getInstance.
 */
package com.pelletia.workflow;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.rmi.RMIEngineImpl;
import com.pelletia.workflow.api.client.rmi.RMIManager;
import com.pelletia.workflow.api.client.rmi.RMIManagerImpl;
import com.pelletia.workflow.api.client.rmi.RMISchedulerImpl;
import com.pelletia.workflow.api.ehcache.RMICacheImpl;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.RMIImageUtilImpl;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProvider;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProviderImpl;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;

public class WorkflowService {

	/**
	 * 日志管理
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.util.WorkflowService");
	private static WorkflowService service = new WorkflowService();
	/**
	 * Read once when the class loads; if the property is unset, the field is null and start prints
	 * "INFORFLOW_HOME=null".
	 */
	public static final String INFORFLOW_HOME = System
			.getProperty("INFORFLOW_HOME");

	private WorkflowService() {
	}

	public static WorkflowService getInstance() {
		return service;
	}

	/**
	 * Returns the bean registered as "Engine" in WorkflowConfig, cast to WAPIExt; a bean of any
	 * other type fails with ClassCastException.
	 */
	public WAPIExt assembleEngine() {
		WAPIExt wapiExt = (WAPIExt) WorkflowConfig.getBean("Engine");
		return wapiExt;
	}

	public void start() {

		// Installed before any remote object is created or exported in startServices.
		System.setSecurityManager(new RMISecurityManager());

		String encode = System.getProperty("file.encoding");
		System.out.println(ResourceManager.getLocaleString("WorkflowService.code") + encode);

		try {
			System.out.println("INFORFLOW_HOME=" + INFORFLOW_HOME);

			// Runs first, so a failure here skips startServices and is rethrown below.
			WorkflowConfig.initBeanFactory();

			startServices();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			// Any failure is logged and then leaves start as a WfException that carries the
			// original as its cause.
			throw new WfException(e.getMessage(), e);
		}

	}

	/**
	 * Binds the RMI services and loads the models; start runs it once the bean factory is built.
	 */
	void startServices() throws Exception {
		String hostName = WorkflowConfig.getWorkflowConfig().getHostName();
		if (hostName != null && hostName.length() > 7) {
			System.setProperty("java.rmi.server.hostname", hostName);
		}

		RMIEngineImpl engine = new RMIEngineImpl();

		int port = Integer.parseInt(WorkflowConfig.getWorkflowConfig()
				.getRmiServicePort());
		String serviceName = WorkflowConfig.getWorkflowConfig()
				.getRmiServiceName();

		// createRegistry starts a registry inside this JVM and throws if the port is already
		// taken; getRegistry then returns a stub for that local registry.
		LocateRegistry.createRegistry(port);
		Registry registry = LocateRegistry.getRegistry(port);

		// rebind replaces any object already bound under the same name instead of failing.
		registry.rebind(serviceName, engine);

		// 通过RMI发布本地资源Provider
		com.pelletia.workflow.resources.ResourceManager manager = com.pelletia.workflow.resources.ResourceManager
				.getInstance();
		AbstractResourceProvider localResourceProvider = (AbstractResourceProvider) manager
				.getResourceProvider();
		RMIResourceProvider rmiResourceProvider = new RMIResourceProviderImpl(
				localResourceProvider);
		registry.rebind("InforFlowResourceProvider", rmiResourceProvider);

		RMIManager RMIXPDL = new RMIManagerImpl();
		registry.rebind("InforFlowManagerClient", RMIXPDL);
		registry
				.rebind("InforFlowImageProvider", new RMIImageUtilImpl());
		registry.rebind("InforFlowSchedulerClient",
				new RMISchedulerImpl());
		registry.rebind("InforFlowCacheProvider", new RMICacheImpl());
		// Runs after every binding, so the services are already reachable while the models load;
		// its exceptions are caught and logged inside it and never reach start.
		initProcessDefinitionModel();
		if (hostName != null && hostName.length() > 7) {
			System.out.println("InforFlow Service Host=" + hostName);
		} else {
			System.out.println("InforFlow Service Host=" + "localhost");
		}
		System.out.println("InforFlow Service Name=" + serviceName);
		System.out.println("InforFlow Service Port=" + port);
		System.out.println("InforFlow Service is ready.");
	}

	private void initProcessDefinitionModel() {
		// The transaction type codes match the char constants in Global, where '1' is TRAN_TX.
		char txType = WorkflowConfig.defaultTxType;
		WfClient client = WfClientManager.getInstance().getWfClient();
		WfTxManager wtm = null;
		Connection conn = null;
		String transactionId = null;

		try {
			if (txType == '1') {

			} else {
				client.connect(new WfConnectInfo("InforFlowEngine", "", conn,
						txType));
				// The session id is read after connecting and becomes the key under which
				// WfTxManager tracks this transaction until the finally block releases it.
				transactionId = SessionUtil.getSessionId();
				client.beginTransaction();
				wtm = WfTxManager.getInstance();
				wtm.associated(transactionId);
				// Called only to create the model manager; the returned value is not kept.
				WorkflowManagerFactory.getModelManager();

				// The message manager is created only when the messager setting equals "true",
				// ignoring case.
				if ("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager())) {
					MessageManager.getInstance();
				}

				client.commitTransaction();
				// Marked successful only after commit returns; a commit failure goes to the catch,
				// which rolls back instead.
				wtm.setTransactionSuccess(transactionId);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			try {
				client.rollBackTransaction();
			} catch (Exception e1) {

			}

		} finally {
			try {
				// Runs on success and on failure alike, releasing the transaction association and
				// the client connection; errors raised here are ignored.
				WfTxManager.getInstance().disAssociated(transactionId);
				client.disconnect();
			} catch (Exception e) {
			}
		}
	}

	public static void main(String[] args) {
		WorkflowService service = WorkflowService.getInstance();
		service.start();
	}
}
