/*
 * Reports product identity for a container-managed component: a fixed flag, a "V"-prefixed
 * version, a build id, a version type and a day count read from the workflow config, plus an
 * instance name. The static GBEAN_INFO registers instanceName as the one attribute and the
 * constructor argument, so the container builds instances through the one-argument constructor.
 * doStart records the class loader's text for log lines, and doFail logs and then runs doStop.
 */
package com.pelletia.workflow.gbean.manager;

import com.pelletia.inforsuite.gbean.GBeanInfo;
import com.pelletia.inforsuite.gbean.GBeanInfoBuilder;
import com.pelletia.inforsuite.gbean.GBeanLifecycle;
import com.pelletia.inforsuite.gbean.ProductInfo;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.Version;
import com.pelletia.workflow.util.WorkflowConfig;

public class ProductInfoGBean implements ProductInfo, GBeanLifecycle
{
	private static Logger   logger      = Logger
			.getLogger("com.pelletia.workflow.gbean.manager.ProductInfoGBean");

	private String          instanceName;

	private String          classLoaderPath;

	/**
	 * Built once in the static block, and getGBeanInfo returns this same object on every call.
	 */
	public static final GBeanInfo GBEAN_INFO;
	static
	{
		GBeanInfoBuilder infoFactory = GBeanInfoBuilder
				.createStatic("ProductInfoGBean", ProductInfoGBean.class);

		infoFactory.addAttribute("instanceName", String.class, false, false);

		infoFactory.setConstructor(new String[]
		{ "instanceName" });
		GBEAN_INFO = infoFactory.getBeanInfo();

	}

	public ProductInfoGBean()
	{
	}

	public ProductInfoGBean(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public static GBeanInfo getGBeanInfo()
	{
		return GBEAN_INFO;
	}

	public String getFlag()
	{
		return "Flow";
	}

	public String getVersion()
	{
		// Prefixes the shared version string, so a version of 2.1 is returned as V2.1.
		return new StringBuilder("V").append(Version.getVersion()).toString();
	}

	public String getBuildId()
	{
		return Version.getBuildNo();
	}

	public String getVersionType()
	{
		return WorkflowConfig.getWorkflowConfig().getVersionType();
	}

	public String getValidateDate()
	{
		// The day count from the workflow config is returned as its decimal text, so 30 becomes
		// "30".
		int days = WorkflowConfig.getWorkflowConfig().getDays();

		return new StringBuilder(String.valueOf(days)).toString();
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public void doFail() throws WfException
	{
		// classLoaderPath is set only in doStart, so a failure before start logs [null].
		logger.info(new StringBuilder("ProductInfoGBean failure! [").append(
				classLoaderPath).append("]").toString());
		try
		{
			doStop();
		}
		catch (Exception e)
		{
			logger.error(new StringBuilder(
					"ProductInfoGBean's doStop() failed! [").append(
					classLoaderPath).append("]").toString(), e);
			// Any exception from doStop is logged with its cause and rethrown wrapped in a
			// WfException.
			throw new WfException(e);
		}
	}

	public void doStart() throws Exception
	{
		classLoaderPath = getClass().getClassLoader().toString();
		logger.info(new StringBuilder("Starting ProductInfoGBean[").append(
				classLoaderPath).append("]").toString());
	}

	public void doStop() throws Exception
	{
		logger.info(new StringBuilder("Stopping ProductInfoGBean[").append(
				classLoaderPath).append("]").toString());
	}
}
