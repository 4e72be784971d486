package com.pelletia.workflow.gbean;

import com.pelletia.inforsuite.gbean.GBeanInfo;
import com.pelletia.inforsuite.gbean.GBeanLifecycle;
import com.pelletia.inforsuite.gbean.ProductInfo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of the app-server start, done as the maker's application server does it for the
 * workflow modules: each module gets a class loader of its own over the module jar (the config
 * module "inforflow-config" with WorkFlowConfigGBean, the service module "inforflow" with
 * WorkFlowServiceGBean and ProductInfoGBean); for each GBean the host reads its GBeanInfo, builds
 * it through the constructor the info names with the attribute values, calls doStart (doFail when
 * that fails), and at the end doStop in reverse order.
 * <p>
 * Usage: GBeanHostExample &lt;server base dir&gt; &lt;module jar&gt; [startRMI]
 */
public class GBeanHostExample
{
	public static final String BASE_DIR = "com.pelletia.inforsuite.base.dir";

	public static void main(String[] args) throws Exception
	{
		// Set before any module loads, so the GBeans built below already see the server base dir.
		System.setProperty(BASE_DIR, args[0]);
		URL jar = new File(args[1]).toURI().toURL();
		// One map serves every GBean: each takes only the names its constructor lists, and a name
		// missing here is passed as null.
		Map attributes = new HashMap();
		attributes.put("instanceName", "inforflow");
		// startRMI is passed as text and is "true" unless a third argument is given.
		attributes.put("startRMI", args.length > 2 ? args[2] : "true");

		List started = new ArrayList();
		start(new ModuleClassLoader("pelletia/inforflow-config/1.0/car", jar),
				"com.pelletia.workflow.gbean.config.WorkFlowConfigGBean", attributes, started);
		// The two service GBeans share this loader and so see the same classes; the config
		// module's loader defines its own copies from the same jar.
		ClassLoader service = new ModuleClassLoader("pelletia/inforflow/1.0/car", jar);
		start(service, "com.pelletia.workflow.gbean.manager.WorkFlowServiceGBean", attributes, started);
		ProductInfo product = (ProductInfo) start(service,
				"com.pelletia.workflow.gbean.manager.ProductInfoGBean", attributes, started);
		// null when ProductInfoGBean failed to start.
		if (product != null)
		{
			System.out.println(product.getFlag() + " " + product.getVersion() + " " + product.getBuildId());
		}
		stop(started);
	}

	/**
	 * Builds the GBean of that class through the constructor its info names and starts it; a GBean
	 * whose start fails gets doFail and is left out of the started ones (null is returned).
	 */
	public static GBeanLifecycle start(ClassLoader module, String className, Map attributes, List started)
			throws Exception
	{
		Class gbeanClass = module.loadClass(className);
		// getGBeanInfo is static, hence the null target.
		GBeanInfo info = (GBeanInfo) gbeanClass.getMethod("getGBeanInfo").invoke(null);
		String[] names = info.getConstructor();
		// Parameter types come from the info's attribute types, so they must match the
		// constructor's declared types exactly for getConstructor to find it.
		Class[] types = new Class[names.length];
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++)
		{
			types[i] = (Class) info.getAttributes().get(names[i]);
			values[i] = attributes.get(names[i]);
		}
		GBeanLifecycle gbean = (GBeanLifecycle) gbeanClass.getConstructor(types).newInstance(values);
		try
		{
			gbean.doStart();
		}
		catch (Exception e)
		{
			System.out.println(info.getName() + " failed to start: " + e);
			try
			{
				gbean.doFail();
			}
			catch (Exception e1)
			{
				System.out.println(info.getName() + " failed: " + e1);
			}
			// Not added to started, so stop never calls doStop on it.
			return null;
		}
		started.add(gbean);
		return gbean;
	}

	/** Stops the started GBeans, the last started first. */
	public static void stop(List started) throws Exception
	{
		// Reverse order: each GBean stops before the ones started ahead of it.
		for (int i = started.size() - 1; i >= 0; i--)
		{
			((GBeanLifecycle) started.get(i)).doStop();
		}
	}

	/**
	 * The class loader of a module: the module jar's classes and resources come first, all else
	 * from the host.
	 */
	public static class ModuleClassLoader extends URLClassLoader
	{
		private final String id;

		public ModuleClassLoader(String id, URL jar)
		{
			super(new URL[] { jar }, GBeanHostExample.class.getClassLoader());
			this.id = id;
		}

		protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
			// A class this loader already defined is returned as is; defining it a second time
			// would throw LinkageError.
			Class c = findLoadedClass(name);
			if (c == null)
			{
				try
				{
					// The module jar first; only what it lacks goes to the host loader through
					// normal delegation.
					c = findClass(name);
				}
				catch (ClassNotFoundException e)
				{
					return super.loadClass(name, resolve);
				}
			}
			return c;
		}

		public URL getResource(String name)
		{
			// Resources follow the same rule: the module jar wins over the host.
			URL url = findResource(name);
			return url != null ? url : super.getResource(name);
		}

		public String toString()
		{
			return "[ModuleClassLoader id=" + id + "]";
		}
	}
}
