/*
 * Brings up the workflow engine and, when asked, publishes its remote services over RMI, then
 * later withdraws them. start loads inforflow.xml and calendar.xml from the given directory. It
 * then runs init to connect a client, optionally load the calendar and list process definitions.
 * If startRMI is "true", it creates or reuses an RMI registry on the configured port and binds
 * five remote objects. It returns a map of each bound name to its object, and stop needs that same
 * map and flag to unbind and unexport them. The registry reference is static and shared by every
 * proxy instance.
 */
package com.pelletia.workflow.gbean.manager;

import com.pelletia.cviccpr.exception.LicenseException;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.rmi.RMIEngineImpl;
import com.pelletia.workflow.api.client.rmi.RMIManager;
import com.pelletia.workflow.api.client.rmi.RMIManagerImpl;
import com.pelletia.workflow.api.client.rmi.RMIScheduler;
import com.pelletia.workflow.api.client.rmi.RMISchedulerImpl;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.RMIImageUtil;
import com.pelletia.workflow.api.image.RMIImageUtilImpl;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProvider;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProviderImpl;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkflowServiceProxy
{

	private static Logger    logger   = Logger
			.getLogger("com.pelletia.workflow.gbean.manager.WorkflowServiceProxy");

	/**
	 * Static, so stop on a different proxy instance uses the same field; stop looks the registry
	 * up again by port before use.
	 */
	private static Registry  registry = null;

	private RMIEngineImpl     pt;

	private RMIResourceProvider rmiRP;

	private RMIManager RMIXPDL;

	private RMIImageUtil rmiImageUtil;

	private RMIScheduler rmiScheduler;

	/**
	 * post-initialize configuration
	 */
	@SuppressWarnings("unchecked")
	public Map start(String path,String startRMI, boolean initCalendar) throws WfException,
			LicenseException
	{
		//RMI发布后bindName(Key),
		//bind对象(Value)，
		//该信息用于stop()方法，
		//Map中Key,Value顺序与bind顺序无关。
		Map bindMap = new HashMap();
		Exception temp = null;
		try
		{
			// Must run first, because the later config reads, bean lookups and init all go through
			// WorkflowConfig.
			WorkflowConfig.initBeanFactory(new File(path+"/inforflow.xml"));

			// do init
			init(initCalendar, path+"/calendar.xml");

			// Any other value, including null, skips all RMI setup and returns an empty map.
			if ("true".equalsIgnoreCase(startRMI))
			{

				// start RMIServer
				String hostName=WorkflowConfig.getWorkflowConfig().getHostName();
				// Only a host name longer than seven characters is set as
				// java.rmi.server.hostname; a shorter or null value leaves the JVM default, and
				// the log below then reports localhost.
				if (hostName != null && hostName.length() > 7 ){
					System.setProperty("java.rmi.server.hostname", hostName);
				}
				// create rmiServer for application
				pt = new RMIEngineImpl();

				int port=Integer.parseInt(WorkflowConfig.getWorkflowConfig()
						.getRmiServicePort());

				String serviceName=WorkflowConfig.getWorkflowConfig().getRmiServiceName();

				try
				{
					// Creating the registry fails when one already exists on this port. Both "in
					// use" messages are treated as that case, and start carries on with the
					// existing registry.
					LocateRegistry.createRegistry(port);
				}
				catch (Exception e1)
				{
					if (e1.getMessage().indexOf("ObjID already in use") > -1)
					{
						//说明已经绑定到系统的jvm中，初始化时可以忽略创建端口Exception
						logger.info("the port "+ port +" already been binded in JVM.");
					}
					else if (e1.getMessage().indexOf("Port already in use") > -1)
					{
						//说明已经绑定到系统的jvm中，初始化时可以忽略创建端口Exception
						logger.info("the port "+ port +" already been binded in JVM.");
					}
					else
					{
						//若不是绑定端口的Exception，则向上抛出
						logger.error(e1);
						throw e1;
					}
					// Kept so that, if a later step fails, the catch block also reports this
					// earlier registry-creation error.
					temp=e1;
				}
				registry = LocateRegistry
						.getRegistry(port);
				// bind throws AlreadyBoundException if the name is already taken, and that ends
				// start with a WfException.
				registry.bind(serviceName, pt);
				// Recorded right after each bind so stop can unbind exactly the names that were
				// published.
				bindMap.put(serviceName, pt);
				
				// create resourceRMIServer
				rmiRP = new RMIResourceProviderImpl(
						(AbstractResourceProvider) ResourceManager.getInstance()
								.getResourceProvider());

				
				registry.bind("InforFlowResourceProvider", rmiRP);
				bindMap.put("InforFlowResourceProvider", rmiRP);

				// create xpdlRMIServer
				RMIXPDL = new RMIManagerImpl();
				registry.bind("InforFlowManagerClient", RMIXPDL);
				bindMap.put("InforFlowManagerClient", RMIXPDL);

				// create XPDLImageRMIServer
				rmiImageUtil = new RMIImageUtilImpl();
				registry.bind("InforFlowImageProvider", rmiImageUtil);
				bindMap.put("InforFlowImageProvider", rmiImageUtil);

				// create SchedulerRMIServer
				rmiScheduler = new RMISchedulerImpl();
				// Unlike the names above, rebind replaces any existing binding for the scheduler
				// instead of failing.
				registry.rebind("InforFlowSchedulerClient", rmiScheduler);
				bindMap.put("InforFlowSchedulerClient", rmiScheduler);
				WorkflowConfig.getBean("NoTxSessionFactory");
				if (hostName != null && hostName.length()>7 )
				{
					logger.info("InforFlow Service Host="
						+hostName);
				} 
				else
				{
					logger.info("InforFlow Service Host="
						+"localhost");
				}
				logger.info("InforFlow Service Name="
						+ serviceName);
				logger.info("InforFlow Service Port="
						+ port);
				logger.info("InforFlow Service is ready.");
			}
			return bindMap;
		}
		catch (Exception e)
		{
			if(temp != null)
			{
				 temp.printStackTrace();
				 logger.error(new String[]
				 { "WorkflowServiceProxy.createPortException", temp.getStackTrace().toString() });
			}
			// A LicenseException is rethrown unwrapped, whether it was thrown directly or as the
			// cause of a wrapping exception such as the WfException from init; any other exception
			// becomes a WfException.
			if (e instanceof LicenseException)
			{
				throw (LicenseException) e;
			}
			if (e.getCause() instanceof LicenseException)
			{
				throw (LicenseException) e.getCause();
			}
			logger.error(e);
			throw new WfException(e);
		}
	}

	/**
	 * call it at the startup.
	 */
	private void init(boolean initCalendar, String calendarFile)
	{
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		try
		{
			char type=WorkflowConfig.defaultTxType;
			Connection con=null;
			// With transaction type '1', no connection or initialisation is done, yet disconnect
			// still runs in finally.
			if (type!='1') 
			{
				wfClient.connect(new WfConnectInfo("InforFlowEngine", "", con,
						type));
				// getInstance is called and its result discarded, and only when the config enables
				// the messager.
				if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager()))
					MessageManager.getInstance();
				if(initCalendar)
				{
					// 从外部xml文件中读取日历数据
					CalendarManager cm = (CalendarManager) WorkflowConfig
							.getBean("calendarManager");
					cm.reInitCalendarManager(calendarFile);
				}
				
				//初始化processdefinition Model
				initProcessDefinitionModel(wfClient);
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new WfException(e);
		}
		finally
		{
				try
				{
					// Disconnect errors are swallowed so they cannot replace the result or the
					// exception of the block above.
					wfClient.disconnect();
				}
				catch (Exception e)
				{
				}
		}
	}

	/**
	 * 初始化processdefinition Model。
	 */
	private void initProcessDefinitionModel(WfClient wfClient) {
		// The list is used only for its size in the debug log and is then dropped.
		List pdfs = wfClient.listProcessDefinitions(null);
		logger.debug("wfClient.listProcessDefinitions(null).size() = "
						+ pdfs.size());
		logger.debug("wfClient" + wfClient.getClass());
		pdfs = null;
		
	}

	/**
	 * call it at the stop.
	 */
	public void stop(String startRMI,Map bindMap)
	{
		if ("true".equalsIgnoreCase(startRMI))
		{

			// unregister bindNames & unexport cxobject
			int port=Integer.parseInt(WorkflowConfig.getWorkflowConfig()
					.getRmiServicePort());
			try
			{
				registry = LocateRegistry
				.getRegistry(port);
				// Each key is unbound and its object unexported with force true, so calls in
				// progress do not hold it back. The first RemoteException or NotBoundException
				// ends the loop and leaves the remaining names untouched.
				Iterator it = bindMap.keySet().iterator();
				String bindName;
				while(it.hasNext())
				{
					bindName=(String)it.next();
					registry.unbind(bindName);
					UnicastRemoteObject.unexportObject((Remote)bindMap.get(bindName), true);
				}	
				logger.info("InforFlowService stoped!");
			}
			catch (RemoteException e)
			{
				logger.error(e);
				throw new WfException(e);				
			}
			catch (NotBoundException e)
			{
				logger.error(e);
				throw new WfException(e);				
			}
		}
	}
	private void initCalendarManager(String calendarFile)
	{
		CalendarManager cm = (CalendarManager) WorkflowConfig
				.getBean("calendarManager");
		cm.reInitCalendarManager(calendarFile);
	}
}
