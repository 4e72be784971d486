/*
 * Keeps one shared manager that builds and caches a Spring bean factory, from which callers obtain
 * workflow clients named "InforFlowClient". The factory comes either from the classpath XML
 * "/inforflow-client.xml" or from a DefaultListableBeanFactory built in code. In the built case,
 * WfClientImpl is wired to a local client, an RMI client or a web service client. The factory, the
 * last RMI settings and the last service address and type are static and shared by every init
 * path. A path rebuilds only when it is forced or its arguments differ from the cached ones.
 * getWfClient needs a prior getInstance call so that the factory is set.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInitializeException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WfClientManager implements Serializable{
    
    private static final long serialVersionUID = 8784008027895634750L;
    
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.WfClientManager");
    
    /**
     * Belongs to the single instance cm, so it is effectively global. Whichever init path succeeds
     * first sets it, and later calls on other paths then return early unless their own change
     * check says otherwise.
     */
    private boolean initialized = false;
    public static final String WSTYPE_CXF="CXF";
    public static final String WSTYPE_AXIS1="AXIS1";
    /**
     * Replaced as a whole by each successful init, and read by getWfClient on every call.
     */
    private static BeanFactory factory;
    private static WfClientManager cm = new WfClientManager();
    
    /**
     * These four values and WSType hold the arguments of the last successful build, so a later
     * call can tell whether the connection target changed.
     */
    private static String rmiurl = null;
    private static String rmiport = null;
    private static String rmiservicename = null;
    private static String serviceAddress = null;
    private static String WSType = null;
    /**
     * Private, so cm is the only instance and all getInstance overloads return it.
     */
    private WfClientManager() {}
    
    public static WfClientManager getInstance() {
        cm.init();
        return cm;
    }

    public static WfClientManager getInstance(boolean forcibleInit) {
        cm.init(forcibleInit);
        return cm;
    }

    /**
     * Loads the XML context only once. If bean definitions cannot be read
     * (BeanDefinitionStoreException), it falls back to the built local client. Any other failure
     * is logged and rethrown wrapped in WfException.
     */
    public void init() throws WfInitializeException {
        if(initialized)
            return;
        try {
            ClassPathXmlApplicationContext appContext = null;
            appContext = new ClassPathXmlApplicationContext("/inforflow-client.xml");
            factory =  (BeanFactory) appContext;
        } catch(BeanDefinitionStoreException e1) {
            e1.printStackTrace();
            logger.error(e1);
            // With all three RMI arguments null and not forced, the change check stays false, but
            // initialized is still false here, so the local-client branch is built. That fallback
            // sets initialized itself, which is why this path returns before the assignment below.
            init(null,null,null,false);
            return;
        } catch(Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new WfException(e);
        }
        initialized = true;
    }
    /**
     * Same as init(), but forcibleInit true reloads the XML and replaces the factory even when
     * already initialized.
     */
    public void init(boolean forcibleInit) throws WfInitializeException {
        if(initialized&&!forcibleInit)
            return;
        try {
            ClassPathXmlApplicationContext appContext = null;
            appContext = new ClassPathXmlApplicationContext("/inforflow-client.xml");
            factory =  (BeanFactory) appContext;
        } catch(BeanDefinitionStoreException e1) {
            e1.printStackTrace();
            logger.error(e1);
            init(null,null,null,false);
            return;
        } catch(Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new WfException(e);
        }
        initialized = true;
    }
    public static WfClientManager getInstance(String RMIURL, String RMIPort,
            String RMIServiceName, boolean forcibleInit) {
        
        cm.init(RMIURL, RMIPort, RMIServiceName, forcibleInit);
        return cm;
    }

    public static WfClientManager getInstance(String RMIURL, String RMIPort,
            String RMIServiceName) {
        
        cm.init(RMIURL, RMIPort, RMIServiceName, false);
        return cm;
    }

    public static WfClientManager getInstance(String serviceAddress){
    	cm.init(serviceAddress,WfClientManager.WSTYPE_CXF);
        return cm;
    }
    
    public static WfClientManager getInstance(String serviceAddress, String WSType){
    	cm.init(serviceAddress,WSType);
        return cm;
    }
    
    private void init(String serviceAddress, String WSType) {
    	boolean judge = false;
		if (serviceAddress != null && WSType != null) {
			if (!serviceAddress.equals(WfClientManager.serviceAddress) ||
				!WSType.equals(WfClientManager.WSType))
				judge = true;
		}
		if (initialized && !judge)
			return;
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        bulidLocalClient(factory);
        if(serviceAddress == null||serviceAddress.length() < 1) {
            bulidInforFlowClient(factory);
            //set propertyValues of bean's property
            MutablePropertyValues mpv = new MutablePropertyValues();
            mpv.addPropertyValue("wfClient", new RuntimeBeanReference("localClient"));
            RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.WfClientImpl.class);
            rbd.setPropertyValues(mpv);
            rbd.setScope("prototype");
            // Replaces the definition bulidInforFlowClient just registered under the same name,
            // now with wfClient pointing at localClient.
            factory.registerBeanDefinition("InforFlowClient", rbd);
        } else {
            buildWSClient(factory,serviceAddress,WSType);
            //set propertyValues of bean's property
            MutablePropertyValues mpv = new MutablePropertyValues();
            mpv.addPropertyValue("wfClient", new RuntimeBeanReference("wsClient"));
            RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.WfClientImpl.class);
            rbd.setPropertyValues(mpv);
            rbd.setScope("prototype");
            factory.registerBeanDefinition("InforFlowClient", rbd);
        }
        // Creates one throwaway prototype so wiring or init-method failures surface here, before
        // the static factory and cached values are replaced. A failed build therefore leaves the
        // previous factory in use.
        factory.getBean("InforFlowClient");
        initialized = true;
        WfClientManager.factory = factory;
        WfClientManager.serviceAddress = serviceAddress;
        WfClientManager.WSType = WSType;
	}
    
    /**
     * When not forced, a rebuild happens only if all three values are non-empty and any of them
     * differs from the cached ones. Forced calls always rebuild.
     */
    private void init(String RMIURL, String RMIPort, String RMIServiceName, boolean forcibleInit) {
        if(!forcibleInit) {
            boolean judge = false;
            if(RMIURL!=null&&RMIURL.length()!=0
                &&RMIPort!=null&&RMIPort.length()!=0
                    &&RMIServiceName!=null&&RMIServiceName.length()!=0) {
                if((!RMIURL.equals(rmiurl)
                        ||!RMIPort.equals(rmiport)
                            ||!RMIServiceName.equals(rmiservicename)))
                    judge = true;
            }
            
            if(initialized&&!judge)
                return;
        }
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        bulidLocalClient(factory);
        // The local branch needs all three values null. A mix such as ("host", null, null) goes to
        // the RMI branch with null port and service name.
        if(RMIURL == null&&RMIPort == null&&RMIServiceName == null) {
            bulidInforFlowClient(factory);
            //set propertyValues of bean's property
            MutablePropertyValues mpv = new MutablePropertyValues();
            mpv.addPropertyValue("wfClient", new RuntimeBeanReference("localClient"));
            RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.WfClientImpl.class);
            rbd.setPropertyValues(mpv);
            rbd.setScope("prototype");
            factory.registerBeanDefinition("InforFlowClient", rbd);
        } else {
            buildRMIClient(factory,RMIURL,RMIPort,RMIServiceName);
            //set propertyValues of bean's property
            MutablePropertyValues mpv = new MutablePropertyValues();
            RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.WfClientImpl.class);
            rbd.setScope("prototype");
            mpv.addPropertyValue("wfClient", new RuntimeBeanReference("rmiClient"));
            rbd.setPropertyValues(mpv);
            factory.registerBeanDefinition("InforFlowClient", rbd);
        }
        factory.getBean("InforFlowClient");
        initialized = true;
        WfClientManager.factory = factory;
        rmiurl = RMIURL;
        rmiport = RMIPort;
        rmiservicename = RMIServiceName;
    }
    
    /**
     * Registered in every built factory, whichever branch is taken, as a prototype with no
     * properties.
     */
    private void bulidLocalClient(DefaultListableBeanFactory factory) {
        //  set propertyValues of bean's property
        //  instantiate bean
        MutablePropertyValues mpv = new MutablePropertyValues();
        RootBeanDefinition bean = new RootBeanDefinition(com.pelletia.workflow.api.client.local.LocalClient.class);
        bean.setPropertyValues(mpv);
        bean.setScope("prototype");
        factory.registerBeanDefinition("localClient", bean);
    }
    
    /**
     * The RMI client gets host, port and service name as properties. Spring calls its "init"
     * method after injecting them, and "close" is registered as its destroy method.
     */
    private void buildRMIClient(DefaultListableBeanFactory factory,
                                         String RMIURL, String RMIPort,
                                         String RMIServiceName) {
        boolean singleton = false;
        MutablePropertyValues mpv = new MutablePropertyValues();
        mpv.addPropertyValue("hostUrl", RMIURL);
        mpv.addPropertyValue("hostPort", RMIPort);
        mpv.addPropertyValue("serviceName", RMIServiceName);
        RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.rmi.WfRMIClient.class);
        rbd.setPropertyValues(mpv);
        rbd.setScope("prototype");
        rbd.setInitMethodName("init");
        rbd.setDestroyMethodName("close");
        rbd.setLazyInit(singleton);
        factory.registerBeanDefinition("rmiClient", rbd);
    }

	private void buildWSClient(DefaultListableBeanFactory factory,
			String serviceAddress, String wsType) {
		boolean singleton = false;
		MutablePropertyValues mpv = new MutablePropertyValues();
		mpv.addPropertyValue("serviceAddress", serviceAddress);
		RootBeanDefinition rbd = null;
		// CXF is bound by class reference. AXIS1 is bound by class name only, so that class is
		// resolved when the bean is created rather than when this code is compiled.
		if(WSTYPE_CXF.equals(wsType)){
			rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.webservice.cxf.WebServiceClient.class);
			rbd.setPropertyValues(mpv);
			rbd.setScope("prototype");
		}else if(WSTYPE_AXIS1.equals(wsType)){
			rbd = new RootBeanDefinition("com.pelletia.workflow.api.client.webservice.WebServiceClient");
			rbd.setPropertyValues(mpv);
			rbd.setScope("prototype");
			
		}
		if(rbd != null){
			rbd.setInitMethodName("init");
			rbd.setDestroyMethodName("close");
			rbd.setLazyInit(singleton);
		}
		factory.registerBeanDefinition("wsClient", rbd);
	}
    
    /**
     * Registers a WfClientImpl with no wfClient property; both callers re-register the same name
     * right after with the property set.
     */
    private void bulidInforFlowClient(DefaultListableBeanFactory factory) {
        //set propertyValues of bean's property
        MutablePropertyValues mpv = new MutablePropertyValues();
        RootBeanDefinition rbd = new RootBeanDefinition(com.pelletia.workflow.api.client.WfClientImpl.class);
        rbd.setPropertyValues(mpv);
        rbd.setScope("prototype");
        
        factory.registerBeanDefinition("InforFlowClient", rbd);
    }
    public boolean initialized() {
        return initialized;
    }
    
    /**
     * Because "InforFlowClient" and the client beans it references are prototypes in the built
     * factories, each call returns a new WfClientImpl with its own backing client. In the XML case
     * the scope depends on that file.
     */
    public synchronized WfClient getWfClient() {
        return (WfClient)factory.getBean("InforFlowClient");
    }
    
}
