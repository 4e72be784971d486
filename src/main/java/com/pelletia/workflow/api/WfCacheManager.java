/*
 * Holds one process-wide WfCacheClient and decides how it is built. The no-argument getInstance
 * loads it from the Spring file /inforflow-cache-client.xml; the other overloads assemble a
 * DefaultListableBeanFactory in code that yields a local, RMI or web service client under the bean
 * name InforFlowCacheClient. Static fields remember whether a client exists and which RMI values
 * or service address built it, so repeated calls rebuild only when those inputs change. Every
 * successful build replaces factory and cacheClient, then calls initAllRunningProcess; callers
 * then read the client through getWfCacheClient.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.ehcache.LocalCacheClient;
import com.pelletia.workflow.api.ehcache.RMICacheClient;
import com.pelletia.workflow.api.ehcache.webservice.WebServiceCacheClient;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.Serializable;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.ChildBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 缓存管理器,该管理器在整个系统中是单一实例
 * 可以根据 inforflow-cache-client.xml 配置文件中的配置选择缓存实现
 * 如若配置文件有问题,使用本地缓存 LocalCacheClient
 */
public class WfCacheManager implements Serializable {

	private static final long serialVersionUID = -6657245750647040643L;

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.WfCacheManager");

	/**
	 * Factory that produced the current cacheClient; replaced on every rebuild.
	 */
	private BeanFactory factory;

	/**
	 * Created eagerly at class load, and used as the lock in getInstance().
	 */
	private static WfCacheManager cacheManager = new WfCacheManager();

	/**
	 * Static and set by every successful build; init() and init(String) return early when it is
	 * set, while the RMI init can rebuild anyway.
	 */
	private static boolean isInit = false;

	/**
	 * Last RMI host, port and service name used, compared against new values to decide whether an
	 * RMI rebuild is needed.
	 */
	private static String rmiurl = null;

	private static String rmiport = null;

	private static String rmiservicename = null;

	/**
	 * Last web service address used; may hold null or an empty string after a local build.
	 */
	private static String serviceAddress = null;

	/**
	 * Current client, null until some init completes.
	 */
	WfCacheClient cacheClient = null;

	private WfCacheManager() {
	}

	// 返回单例
	public static WfCacheManager getInstance() {
		// Locking on the singleton makes concurrent callers of this overload wait, so only the
		// first runs the XML setup.
		synchronized (cacheManager) {
			if (!isInit)
				cacheManager.init();
			return cacheManager;
		}
	}
	
	public synchronized WfCacheClient getWfCacheClient() {
		return cacheClient;
	}

	/**
	 * inforflow-cache-client.xml 通过该配置文件实现所需要的配置
	 */
	public void init() {

		// Skips the XML load once any overload has built a client.
		if (isInit)
			return;

			// A missing or malformed XML file surfaces as BeanDefinitionStoreException and falls
			// back to init(null, null, null, false), which builds a LocalCacheClient because
			// isInit is still false then. Any other failure is logged and rethrown as WfException.
			try {
				System.out.println(ResourceManager
						.getLocaleString("WfCacheManager.fileInitStart"));
				ClassPathXmlApplicationContext appContext = new ClassPathXmlApplicationContext(
						"/inforflow-cache-client.xml");
				factory = (BeanFactory) appContext;
				// The named bean must implement WfCacheClient; otherwise the ClassCastException
				// lands in the generic catch.
				cacheClient = (WfCacheClient) factory
				.getBean("InforFlowCacheClient");
				// Set before initAllRunningProcess, so if that call throws, the client stays
				// installed and counts as initialized while the WfException still propagates.
				isInit = true;
				cacheClient.initAllRunningProcess();
			} catch (BeanDefinitionStoreException e1) {
				// 如若有任何配置问题,启动本地缓存服务
				init(null, null, null, false);
				// Logged only after the fallback returns; if the fallback throws, this line is
				// skipped.
				logger.error(e1); // 有配置问题
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e);
				throw new WfException(e);
			}
	}

	/**
	 * 
	 * @param RMIURL
	 *            RMI服务地址
	 * @param RMIPort
	 *            RMI服务端口
	 * @param RMIServiceName
	 *            RMI服务名
	 */
	public static WfCacheManager getInstance(String RMIURL, String RMIPort,
			String RMIServiceName) {
		// Rebuilds only when all three values are non-empty and differ from the stored ones, or
		// when nothing is initialized yet.
		cacheManager.init(RMIURL, RMIPort, RMIServiceName, false);
		return cacheManager;
	}

	/**
	 * 
	 * @param RMIURL
	 *            RMI服务地址
	 * @param RMIPort
	 *            RMI服务端口
	 * @param RMIServiceName
	 *            RMI服务名
	 * @param forcibleInit
	 *            是否强制重新初始化
	 */
	public static WfCacheManager getInstance(String RMIURL, String RMIPort,
			String RMIServiceName, boolean forcibleInit) {
		// With forcibleInit true the comparison is skipped, so the client is rebuilt even for
		// identical values.
		cacheManager.init(RMIURL, RMIPort, RMIServiceName, forcibleInit);
		return cacheManager;
	}

	/**
	 * 
	 * @param serviceAddress
	 *            Web服务地址
	 */
	public static WfCacheManager getInstance(String serviceAddress) {
		cacheManager.init(serviceAddress);
		return cacheManager;
	}

	/**
	 * Rebuilds only when the address is non-null and differs from the stored one, or before any
	 * init. Example: stored "a", called with "a" or null: returns early; called with "": judge is
	 * true and, since length is below 1, a local client replaces the web service one and "" is
	 * stored.
	 */
	private void init(String serviceAddress) {
		boolean judge = false;
		if (serviceAddress != null
				&& !serviceAddress.equals(WfCacheManager.serviceAddress)) {
			judge = true;
		}

		if (isInit && !judge)
			return;

		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		bulidLocalCacheClient(factory);
		if (serviceAddress != null && serviceAddress.length() >= 1) {
			buildWSCacheClient(factory, serviceAddress);
			MutablePropertyValues mpv = new MutablePropertyValues();
			// The child definition inherits class and property values from wsCacheClient, so
			// InforFlowCacheClient resolves to a WebServiceCacheClient with serviceAddress set.
			ChildBeanDefinition rbd = new ChildBeanDefinition("wsCacheClient",
					mpv);
			factory.registerBeanDefinition("InforFlowCacheClient", rbd);
		} else {
			bulidLocalCacheClient(factory);
			MutablePropertyValues mpv = new MutablePropertyValues();
			RootBeanDefinition rbd = new RootBeanDefinition(
					LocalCacheClient.class);
			rbd.setPropertyValues(mpv);
			rbd.setScope("prototype");
			factory.registerBeanDefinition("InforFlowCacheClient", rbd);
		}
		// A creation failure throws here, before isInit, factory or the stored address change, so
		// the previous client stays in place.
		factory.getBean("InforFlowCacheClient");

		isInit = true;
		this.factory = factory;
		WfCacheManager.serviceAddress = serviceAddress;
		cacheClient = (WfCacheClient) this.factory
				.getBean("InforFlowCacheClient");
		cacheClient.initAllRunningProcess();
	}

	/**
	 * Example with stored values (h, p, s): calling (h, p, s2) rebuilds; calling (h, "", s) gives
	 * judge false and returns early once initialized; a forced call skips this test.
	 */
	private void init(String RMIURL, String RMIPort, String RMIServiceName,
			boolean forcibleInit) {
		if (!forcibleInit) {
			boolean judge = false;
			if (RMIURL != null && RMIURL.length() != 0 && RMIPort != null
					&& RMIPort.length() != 0 && RMIServiceName != null
					&& RMIServiceName.length() != 0
					&& (!RMIURL.equals(rmiurl) || !RMIPort.equals(rmiport) || !RMIServiceName
							.equals(rmiservicename))) {
				judge = true;
			}
			if (isInit && !judge)
				return;
		}

		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		// Only all three null selects the local client; any mix such as (h, null, null) takes the
		// RMI branch with the nulls passed as properties.
		if ((RMIURL == null && RMIPort == null && RMIServiceName == null)) {
			bulidLocalCacheClient(factory);
			MutablePropertyValues mpv = new MutablePropertyValues();
			RootBeanDefinition rbd = new RootBeanDefinition(
					LocalCacheClient.class);
			rbd.setPropertyValues(mpv);
			rbd.setScope("prototype");
			factory.registerBeanDefinition("InforFlowCacheClient", rbd);
		} else {
			buildRMICacheClient(factory, RMIURL, RMIPort, RMIServiceName);
			MutablePropertyValues mpv = new MutablePropertyValues();
			ChildBeanDefinition rbd = new ChildBeanDefinition("rmiCacheClient",
					mpv);
			factory.registerBeanDefinition("InforFlowCacheClient", rbd);
		}
		factory.getBean("InforFlowCacheClient");
		isInit = true;
		this.factory = factory;
		// Stored values are overwritten with whatever was passed, nulls included, so after the
		// local fallback a later call with the old RMI values counts as changed.
		WfCacheManager.rmiurl = RMIURL;
		WfCacheManager.rmiport = RMIPort;
		WfCacheManager.rmiservicename = RMIServiceName;
		cacheClient = (WfCacheClient) this.factory
				.getBean("InforFlowCacheClient");
		cacheClient.initAllRunningProcess();
	}

	/**
	 * Registers localCacheClient as a prototype LocalCacheClient with no properties; the local
	 * InforFlowCacheClient definitions are separate roots of the same class, not children of this
	 * one.
	 */
	private void bulidLocalCacheClient(DefaultListableBeanFactory factory) {
		MutablePropertyValues mpv = new MutablePropertyValues();
		RootBeanDefinition rbd = new RootBeanDefinition(LocalCacheClient.class);
		rbd.setPropertyValues(mpv);
		rbd.setScope("prototype");
		factory.registerBeanDefinition("localCacheClient", rbd);
	}

	/**
	 * Defines rmiCacheClient as a prototype RMICacheClient whose hostUrl, hostPort and serviceName
	 * are injected before the factory calls its init method; close is named as the destroy method.
	 */
	private void buildRMICacheClient(DefaultListableBeanFactory factory,
			String RMIURL, String RMIPort, String RMIServiceName) {

		boolean singleton = false;
		MutablePropertyValues mpv = new MutablePropertyValues();
		mpv.addPropertyValue("hostUrl", RMIURL);
		mpv.addPropertyValue("hostPort", RMIPort);
		mpv.addPropertyValue("serviceName", RMIServiceName);
		RootBeanDefinition rbd = new RootBeanDefinition(RMICacheClient.class);
		rbd.setInitMethodName("init");
		rbd.setDestroyMethodName("close");
		rbd.setLazyInit(singleton);
		rbd.setPropertyValues(mpv);
		rbd.setScope("prototype");
		factory.registerBeanDefinition("rmiCacheClient", rbd);
	}

	/**
	 * Same pattern as the RMI definition, injecting only serviceAddress into a prototype
	 * WebServiceCacheClient with init and close methods.
	 */
	private void buildWSCacheClient(DefaultListableBeanFactory factory,
			String serviceAddress) {

		boolean singleton = false;
		MutablePropertyValues mpv = new MutablePropertyValues();
		RootBeanDefinition rbd = new RootBeanDefinition(
				WebServiceCacheClient.class);
		mpv.addPropertyValue("serviceAddress", serviceAddress);
		rbd.setPropertyValues(mpv);
		rbd.setScope("prototype");
		rbd.setInitMethodName("init");
		rbd.setDestroyMethodName("close");
		rbd.setLazyInit(singleton);

		factory.registerBeanDefinition("wsCacheClient", rbd);
	}
}
