/*
 * Starts and stops the workflow service as a container-managed component. doStart captures the
 * bean's class loader, derives a per-deployment configuration directory from that loader's text,
 * and passes it with the startRMI flag to WorkflowServiceProxy.start, keeping the returned
 * name-to-object map. doStop passes the same flag and map to a new proxy's stop. doStop therefore
 * relies on doStart having filled bindMap, which is empty before that.
 */
package com.pelletia.workflow.gbean.manager;

import com.pelletia.inforsuite.gbean.GBeanInfo;
import com.pelletia.inforsuite.gbean.GBeanInfoBuilder;
import com.pelletia.inforsuite.gbean.GBeanLifecycle;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class WorkFlowServiceGBean implements GBeanLifecycle
{

	private static Logger   logger      = Logger
			.getLogger("com.pelletia.workflow.gbean.manager.WorkFlowServiceGBean");

	private String          startRMI;
	
	private ClassLoader     beanLoader;

	private String          classLoaderPath;

	/**
	 * Maps each registry name to its exported object; doStart replaces it with the proxy's result
	 * and doStop reads it back.
	 */
	private Map             bindMap     = new HashMap();

	public static final GBeanInfo GBEAN_INFO;
	static
	{
		GBeanInfoBuilder infoFactory = GBeanInfoBuilder
				.createStatic(WorkFlowServiceGBean.class);
		infoFactory.addAttribute("startRMI", String.class, true);

		infoFactory.setConstructor(new String[]
		{ "startRMI" });
		GBEAN_INFO = infoFactory.getBeanInfo();

	}

	public WorkFlowServiceGBean()
	{
	}

	public WorkFlowServiceGBean(String startRMI)
	{
		this.setStartRMI(startRMI);
	}

	public void doFail() throws WfException
	{
		logger.info(new StringBuilder("WorkFlowServiceGBean failure! [")
				.append(classLoaderPath).append("]").toString());
		try
		{
			doStop();
		}
		catch (Exception e)
		{
			logger.error(new StringBuilder(
					"WorkFlowServiceGBean's doStop() failed! [").append(
					classLoaderPath).append("]").toString(), e);
			throw new WfException(e);
		}
	}

	public void doStart() throws Exception
	{
		// Must be set before getInforFlowConfigerPath, which installs it as the thread's context
		// class loader.
		beanLoader = this.getClass().getClassLoader();
		classLoaderPath = getClass().getClassLoader().toString();
		
		String path = getInforFlowConfigerPath();
		
		WorkflowServiceProxy service = new WorkflowServiceProxy();
		this.bindMap = service.start(path, this.startRMI, true);
		logger.info(new StringBuilder("Starting WorkFlowServiceGBean[")
				.append(classLoaderPath).append("]").toString());
	}

	public void doStop() throws Exception
	{
		WorkflowServiceProxy service = new WorkflowServiceProxy();
		// A fresh proxy is enough here because stop works only from its arguments, the workflow
		// config and the static registry field.
		service.stop(this.startRMI, this.bindMap);
		logger.info(new StringBuilder("Stopping WorkFlowServiceGBean[").append(
				classLoaderPath).append("]").toString());
	}
	 /**
     * To get the Layered structure required for GBean registered
     *
     * @return  GBeanInfo
     */
    public static GBeanInfo getGBeanInfo(){
        return GBEAN_INFO;
    }
    
    private String getInforFlowConfigerPath() {
		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try 
		{
			String path = this.getClass().getClassLoader().toString();
			// Takes the loader text after "id=" up to, but not including, its last character and
			// turns slashes into dashes, so text ending in "id=app/flow]" yields
			// base-dir/var/inforflow/app-flow. Without "id=", indexOf gives -1 and the cut starts
			// at index 2.
			path = System.getProperty("com.pelletia.inforsuite.base.dir")+"/var/inforflow/"+ path.substring(path.indexOf("id=") + 3,
					path.length() - 1).replace("/", "-");
			return path;
		}
		finally 
		{
			// Restored in finally so the caller's context loader comes back even if building the
			// path throws.
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	public String getStartRMI() {
		return startRMI;
	}

	public void setStartRMI(String startRMI) {
		this.startRMI = startRMI;
	}
}
