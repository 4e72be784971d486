/*
 * Builds and hands out WfImageClient instances from a Spring bean factory held by a lazily created
 * singleton manager. The no-argument getInstance first loads inforflow-image-client.xml from the
 * classpath and falls back to a local client when that load fails with
 * BeanDefinitionStoreException. The getInstance variants that take RMI settings register either a
 * LocalImageClient or an RMI client under the bean name InforFlowClient. They remember the last
 * settings in static fields, so a repeat call with the same settings reuses the existing factory.
 * getWfImageClient then asks the current factory for InforFlowClient.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.exception.WfException;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.ChildBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WfImageClientManager {
  /**
   * Created on first use by initManger and never replaced afterwards.
   */
  private static WfImageClientManager manager;
  /**
   * Set only after a factory has been installed successfully; while it is false, each no-argument
   * getInstance retries init.
   */
  private boolean initialized = false;
  /**
   * The last RMI settings applied, compared with the next getInstance arguments to decide whether
   * to rebuild the factory.
   */
  private static String rmiurl = null;
  private static String rmiport = null;
  private static String rmiservicename = null;
  /**
   * Either the XML application context or a programmatically built DefaultListableBeanFactory,
   * whichever init ran last.
   */
  private BeanFactory factory;
  private WfImageClientManager() {

  }

  public static WfImageClientManager getInstance() {
    if (manager == null) {
      initManger();
    }
    // A failed earlier init leaves initialized false, so the load is attempted again here on each
    // call.
    if (!manager.isInitialized()) {
      manager.init();
    }
    return manager;
  }

  private void setFactory(BeanFactory factory) {
    this.factory = factory;
  }

  private static synchronized void initManger() {
    manager = new WfImageClientManager();
  }

  /**
   * 从classpath根目录加载inforflow-image-client.xml, 如果没有找到该
   * 配置文件,那么使用本地客户端
   */
  private void init() {
    // A missing or unreadable XML file surfaces as BeanDefinitionStoreException and is handled
    // below; other failures become WfException.
    try {
      ClassPathXmlApplicationContext appContext = null;
      appContext = new ClassPathXmlApplicationContext(
          "/inforflow-image-client.xml");
      setFactory(appContext);
    }
    catch (BeanDefinitionStoreException e1) {
      // Passing all nulls with forcibleInit false still rebuilds here, because initialized is
      // still false, and it selects the local client.
      init(null, null, null, false);
      return;

    }
    catch (Exception e) {
      // Leaves initialized false and the previous factory in place, so the next no-argument
      // getInstance tries again.
      throw new WfException(e);
    }
    initialized = true;
  }

  /**
   * 获取连接工作流引擎使用的客户端连接实例,如果远程连接的信息与上次不同,那么从新建立连接
   * @param RMIURL String
   * @param RMIPort String
   * @param RMIServiceName String
   * @return WfImageClientManager
   */
  public static WfImageClientManager getInstance(String RMIURL,
                                                 String RMIPort,
                                                 String RMIServiceName) {
    if (manager == null) {
      initManger();
    }
    // Not forced: for example, calling twice with the same host, port and service name builds the
    // factory once and returns early the second time.
    manager.init(RMIURL, RMIPort, RMIServiceName, false);
    return manager;
  }

  /**
   * 获取连接工作流引擎使用的客户端连接实例,强制更新连接内容
   * @param RMIURL String
   * @param RMIPort String
   * @param RMIServiceName String
   * @param forcibleInit boolean
   * @return WfImageClientManager
   */
  public static WfImageClientManager getInstance(String RMIURL,
                                                 String RMIPort,
                                                 String RMIServiceName,
                                                 boolean forcibleInit) {
    if (manager == null) {
      initManger();
    }
    // With forcibleInit true the factory is rebuilt even when the settings equal the stored ones.
    manager.init(RMIURL, RMIPort, RMIServiceName, forcibleInit);
    return manager;
  }

  /**
   * 根据RMI连接信息初始化管理器内容
   * @param RMIURL  String
   * @param RMIPort String
   * @param RMIServiceName String
   * @param forcibleInit boolean
   */
  private void init(String RMIURL, String RMIPort, String RMIServiceName,
                    boolean forcibleInit) {
    // Skips the rebuild only when already initialized and the new settings are absent or
    // unchanged.
    if (!forcibleInit) {
      boolean judge = false;
      // judge becomes true only if all three values are non-empty and at least one differs from
      // the stored ones; for example, after an XML-based init the stored values are null, so any
      // complete new settings trigger a rebuild.
      if (RMIURL != null && RMIURL.length() != 0 && RMIPort != null &&
          RMIPort.length() != 0 && RMIServiceName != null &&
          RMIServiceName.length() != 0 &&
          (!RMIURL.equals(rmiurl) || !RMIPort.equals(rmiport) ||
           !RMIServiceName.equals(rmiservicename))) {
        judge = true;
      }
      if (initialized && !judge)
        return;
    }
    // A new factory is built on every rebuild; all three arguments null selects the local client,
    // and any other mix, even one partly null, goes to the RMI branch.
    DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
    //三个参数都为null时使用本地客户端,否则使用RMI客户端
    if (RMIURL == null && RMIPort == null && RMIServiceName == null) {
      bulidLocalClient(factory);
      MutablePropertyValues mpv = new MutablePropertyValues();
      // InforFlowClient is a child definition of localImageClient, so callers always fetch the
      // same bean name whichever client is configured.
      ChildBeanDefinition rbd = new ChildBeanDefinition("localImageClient", mpv);
      factory.registerBeanDefinition("InforFlowClient", rbd);
    }
    else {
      // The RMI branch passes the given values unchecked, so a partly null set reaches the RMI
      // bean as null properties.
      buildRMIClient(factory, RMIURL, RMIPort, RMIServiceName);
      MutablePropertyValues mpv = new MutablePropertyValues();
      ChildBeanDefinition rbd = new ChildBeanDefinition("rmiImageClient",
          mpv);
      factory.registerBeanDefinition("InforFlowClient", rbd);
    }
    // Creates one client eagerly so a bad definition or a failing init method throws here, before
    // the new factory and settings replace the old ones.
    factory.getBean("InforFlowClient");
    // These assignments run only after the getBean check succeeds, so a failure leaves the
    // previous factory and stored settings untouched.
    initialized = true;
    this.factory = factory;
    rmiurl = RMIURL;
    rmiport = RMIPort;
    rmiservicename = RMIServiceName;
  }

  /**
   * Registers LocalImageClient with no properties; its engine is obtained later in connect.
   */
  private void bulidLocalClient(DefaultListableBeanFactory factory) {
    MutablePropertyValues mpv2 = new MutablePropertyValues();
    RootBeanDefinition rbd = new RootBeanDefinition(LocalImageClient.class);
    rbd.setPropertyValues(mpv2);
    // Prototype scope makes the factory create a new instance for each request of this bean.
    rbd.setScope("prototype");
    factory.registerBeanDefinition("localImageClient", rbd);
  }

  /**
   * Registers the RMI client bean under the name rmiImageClient, which the InforFlowClient child
   * definition names as its parent.
   */
  private void buildRMIClient(DefaultListableBeanFactory factory, String RMIURL,
                              String RMIPort, String RMIServiceName) {
    //rmi
    MutablePropertyValues mpv = new MutablePropertyValues();
    // Spring applies these values through bean property setters named hostUrl, hostPort and
    // serviceName.
    mpv.addPropertyValue("hostUrl", RMIURL);
    mpv.addPropertyValue("hostPort", RMIPort);
    mpv.addPropertyValue("serviceName", RMIServiceName);

    RootBeanDefinition rbd = new RootBeanDefinition(WfMonitorImageRMIClient.class);
    rbd.setPropertyValues(mpv);
    rbd.setScope("prototype");
    // Spring calls init after the properties are set, so the client can connect using the host,
    // port and service name.
    rbd.setInitMethodName("init");
    rbd.setDestroyMethodName("close");
    rbd.setLazyInit(true);
    factory.registerBeanDefinition("rmiImageClient", rbd);
  }

  /**
   * 表明是否已经初始化工作流客户端连接管理器
   * @return boolean
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * 获取客户端连接实例
   * @return WfImageClient
   */
  public WfImageClient getWfImageClient() {
    // Fetches InforFlowClient from whichever factory the last successful init or XML load
    // installed; the caller must still call connect on the returned client.
    return (WfImageClient) factory.getBean("InforFlowClient");
  }


}
