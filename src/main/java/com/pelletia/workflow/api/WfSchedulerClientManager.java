/*
 * Singleton holding the Spring BeanFactory from which the scheduler client bean named
 * InforFlowSchedulerClient is read. getInstance() first loads the classpath XML context
 * /inforflow-scheduler-client.xml and, on BeanDefinitionStoreException, builds a factory by hand
 * around LocalSchedulerClient. getInstance with RMI settings builds one around
 * WfRMISchedulerClient instead. All state is static and the first success sets initialized, after
 * which neither form rebuilds the factory, so whichever getInstance call succeeds first decides
 * the client for the rest of the run.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.local.LocalSchedulerClient;
import com.pelletia.workflow.api.client.rmi.WfRMISchedulerClient;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.ChildBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WfSchedulerClientManager implements Serializable {

	private static final long serialVersionUID = 7827742814533695798L;

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.WfSchedulerClientFactory");

	/**
	 * Never reset once true; both init forms check it before doing any work.
	 */
	private static boolean initialized = false;

	/**
	 * Either the XML context or a DefaultListableBeanFactory built by init(String, String,
	 * String); getWfSchedulerClient reads from it.
	 */
	private static BeanFactory factory;

	private static WfSchedulerClientManager wfSchedulerClientFactory;

	static {
		// Created at class load, so the static init fallback can call the instance init on it.
		wfSchedulerClientFactory = new WfSchedulerClientManager();
	}

	public static WfSchedulerClientManager getInstance() {
		// Returns at once after the first success; a failure other than
		// BeanDefinitionStoreException leaves initialized false, so the next call tries again.
		init();
		return wfSchedulerClientFactory;
	}

	private static void init() {
		if (!initialized) {
			try {
				// A missing or malformed file surfaces from Spring as
				// BeanDefinitionStoreException, which picks the local fallback.
				ClassPathXmlApplicationContext appContext = new ClassPathXmlApplicationContext(
						"/inforflow-scheduler-client.xml");
				factory = appContext;
			} catch (BeanDefinitionStoreException e1) {
				// no configuration file: fall back to a local client
				wfSchedulerClientFactory.init(null, null, null);
				return;
			} catch (Exception e) {
				// Any other failure, such as a bean that cannot be created, is logged and rethrown
				// as the unchecked WfException.
				logger.error(e.getMessage(), e);
				throw new WfException(e);
			}
			// Reached only when the XML context loaded; the fallback path sets the flag inside
			// init(String, String, String).
			initialized = true;
		}
	}

	/**
	 * The settings take effect only if no factory is installed yet; otherwise they are ignored and
	 * the existing client stays.
	 */
	public static WfSchedulerClientManager getInstance(String RMIURL, String RMIPort, String RMIServiceName) {
		wfSchedulerClientFactory.init(RMIURL, RMIPort, RMIServiceName);
		return wfSchedulerClientFactory;
	}

	private void init(String RMIURL, String RMIPort, String RMIServiceName) {
		if (initialized) {
			return;
		}
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		MutablePropertyValues mpv = null;
		ChildBeanDefinition cbd = null;
		// The local client is chosen only when all three settings are null; if any one is given,
		// the RMI branch runs and passes the others through, null included, e.g. ("host", null,
		// null) gives hostPort null.
		if ((RMIURL == null) && (RMIPort == null) && (RMIServiceName == null)) {
			bulidLocalClient(factory);
			mpv = new MutablePropertyValues();
			// The child inherits the class and property values of the named parent and adds none;
			// callers only ever ask for InforFlowSchedulerClient, which becomes its own instance
			// while the parent serves as a template.
			cbd = new ChildBeanDefinition("localSchedulerClient", mpv);
			factory.registerBeanDefinition("InforFlowSchedulerClient", cbd);
		} else {
			buildRMIClient(factory, RMIURL, RMIPort, RMIServiceName);
			mpv = new MutablePropertyValues();
			cbd = new ChildBeanDefinition("rmiSchedulerClient", mpv);
			factory.registerBeanDefinition("InforFlowSchedulerClient", cbd);
		}
		// The local variable shadows the static field, hence the class-qualified assignment; it
		// happens before getBean, so if bean creation throws, the factory is installed while
		// initialized stays false.
		WfSchedulerClientManager.factory = factory;
		// Fetching the bean here creates it, running any init method its definition names, so
		// construction errors surface in this call rather than in getWfSchedulerClient.
		factory.getBean("InforFlowSchedulerClient");
		initialized = true;
	}

	private void bulidLocalClient(DefaultListableBeanFactory factory) {
		MutablePropertyValues mpv2 = new MutablePropertyValues();
		RootBeanDefinition rbd = new RootBeanDefinition(LocalSchedulerClient.class);
		rbd.setPropertyValues(mpv2);
		rbd.setScope("singleton");
		factory.registerBeanDefinition("localSchedulerClient", rbd);
	}

	private void buildRMIClient(DefaultListableBeanFactory factory, String RMIURL, String RMIPort, String RMIServiceName) {
		MutablePropertyValues mpv = new MutablePropertyValues();
		mpv.addPropertyValue("hostUrl", RMIURL);
		mpv.addPropertyValue("hostPort", RMIPort);
		mpv.addPropertyValue("serviceName", RMIServiceName);
		RootBeanDefinition rbd = new RootBeanDefinition(WfRMISchedulerClient.class);
		rbd.setPropertyValues(mpv);
		rbd.setScope("singleton");
		// init looks the RMI scheduler up when the bean is made.
		rbd.setInitMethodName("init");
		rbd.setLazyInit(true);
		factory.registerBeanDefinition("rmiSchedulerClient", rbd);
	}

	@SuppressWarnings("unused")
	private void bulidInforFlowSchedulerClient(DefaultListableBeanFactory factory) {
		MutablePropertyValues mpv = new MutablePropertyValues();
		ChildBeanDefinition cbd = new ChildBeanDefinition("rmiSchedulerClient", mpv);
		factory.registerBeanDefinition("InforFlowSchedulerClient", cbd);
	}

	/**
	 * Instance method reporting the shared static flag.
	 */
	public boolean initialized() {
		return initialized;
	}

	/**
	 * Looks the bean up by name on each call; any failure, including a factory that was never set,
	 * is printed and returned as null, so callers must check the result.
	 */
	public WfSchedulerClient getWfSchedulerClient() {
		try {
			return (WfSchedulerClient) factory.getBean("InforFlowSchedulerClient");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
