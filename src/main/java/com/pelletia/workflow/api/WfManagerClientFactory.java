/*
 * Hands out WfManagerClient instances from one shared factory object whose state lives in static
 * fields. The no-argument getInstance loads a Spring context from /inforflow-Manager-client.xml;
 * if that raises BeanDefinitionStoreException, it builds an in-code bean factory for a local
 * client. The RMI getInstance overloads build an in-code factory for a remote client from a host,
 * port and service name. Each successful setup leaves a bean factory that getWfManagerClient
 * queries for the bean named InforFlowManagerClient on every call. A static flag and the last RMI
 * settings decide whether a later getInstance call rebuilds.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.local.LocalManagerClient;
import com.pelletia.workflow.api.client.rmi.WfRMIManagerClient;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.ChildBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WfManagerClientFactory implements Serializable {

    private static final long serialVersionUID = -2055084082762552124L;
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.api.WfManagerClientFactory");
    /**
     * Set by both the XML path and the in-code build; once true, unforced calls reuse the current
     * factory.
     */
    private static boolean initialized = false;

    /**
     * These hold the last RMI settings used by the in-code build; the XML path leaves them
     * unchanged.
     */
    private static String rmiurl = null;
    private static String rmiport = null;
    private static String rmiservicename = null;
    /**
     * Holds either the ClassPathXmlApplicationContext or a DefaultListableBeanFactory built in
     * code.
     */
    private static BeanFactory factory;

    /**
     * Created after the preceding static fields, so the logger and flags already exist when init
     * methods run.
     */
    private static WfManagerClientFactory wfManagerClientFactory = new WfManagerClientFactory();

    public static WfManagerClientFactory getInstance() {
        init(false);
        return wfManagerClientFactory;
    }

    public static WfManagerClientFactory getInstance(boolean forcibleInit) {
        init(forcibleInit);
        return wfManagerClientFactory;
    }

    /**
     * Loads the XML context only when not yet initialized or when forced.
     */
    private static void init(boolean forcibleInit) {
        if (!initialized || forcibleInit) {
            try {
                ClassPathXmlApplicationContext appContext = new ClassPathXmlApplicationContext(
                        "/inforflow-Manager-client.xml");
                factory = appContext;
            } catch (BeanDefinitionStoreException e1) {
                // All-null settings select the local client. The early return skips the flag set
                // below, because the instance init sets the flag itself.
                wfManagerClientFactory.init(null, null, null, false);
                return;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                // Any other failure is logged and wrapped. WfException must be unchecked, since
                // this method declares no throws clause.
                throw new WfException(e);
            }
            initialized = true;
        }
    }

    public static WfManagerClientFactory getInstance(String RMIURL,
                                                     String RMIPort, String RMIServiceName) {
        // Not forced, so an already initialized factory is kept unless all three settings are
        // non-empty and at least one differs.
        wfManagerClientFactory.init(RMIURL, RMIPort, RMIServiceName, false);
        return wfManagerClientFactory;
    }

    public static WfManagerClientFactory getInstance(String RMIURL,
                                                     String RMIPort, String RMIServiceName, boolean forcibleInit) {
        wfManagerClientFactory.init(RMIURL, RMIPort, RMIServiceName,
                forcibleInit);
        return wfManagerClientFactory;
    }

    private void init(String RMIURL, String RMIPort, String RMIServiceName,
                      boolean forcibleInit) {
        if (!forcibleInit) {
            boolean judge = false;
            // With any blank setting the existing factory is kept once initialized, even if it
            // came from XML. For example, after ("h", "1099", "svc"), repeating those values
            // returns early, while ("h2", "1099", "svc") rebuilds.
            if (RMIURL == null || RMIURL.length() == 0 || RMIPort == null
                    || RMIPort.length() == 0 || RMIServiceName == null
                    || RMIServiceName.length() == 0) {
            } else if (!RMIURL.equals(rmiurl) || !RMIPort.equals(rmiport)
                    || !RMIServiceName.equals(rmiservicename)) {
                judge = true;
            }
            // An uninitialized factory is always built, even when the settings are blank.
            if (initialized && !judge) {
                return;
            }
        }

        // The local client is chosen only when all three settings are null; an empty string or a
        // partial set goes to the RMI branch with those values. This local factory shadows the
        // static field until it is published below.
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        // Build Client
        if (RMIURL == null && RMIPort == null && RMIServiceName == null) {
            // Build Local Client
            bulidLocalClient(factory);
            MutablePropertyValues mpv = new MutablePropertyValues();
            // The child definition inherits the class and prototype scope of localManagerClient,
            // so each lookup creates a new LocalManagerClient.
            ChildBeanDefinition rbd = new ChildBeanDefinition(
                    "localManagerClient", mpv);
            factory.registerBeanDefinition("InforFlowManagerClient", rbd);
        } else {
            // Build RMI Client
            buildRMIClient(factory, RMIURL, RMIPort, RMIServiceName);
            MutablePropertyValues mpv = new MutablePropertyValues();
            // Inherits from rmiManagerClient, so each lookup creates a WfRMIManagerClient and
            // calls its init method.
            ChildBeanDefinition rbd = new ChildBeanDefinition(
                    "rmiManagerClient", mpv);
            factory.registerBeanDefinition("InforFlowManagerClient", rbd);
        }

        // Get JavaClient
        factory.getBean("InforFlowManagerClient");
        // The getBean call just above creates one client and discards it. A failing construction
        // or init therefore throws before the flag and static settings change, and the previous
        // factory stays in place.
        initialized = true;

        // Published only after the trial lookup has succeeded.
        WfManagerClientFactory.factory = factory;
        WfManagerClientFactory.rmiurl = RMIURL;
        WfManagerClientFactory.rmiport = RMIPort;
        WfManagerClientFactory.rmiservicename = RMIServiceName;
    }

    private void bulidLocalClient(DefaultListableBeanFactory factory) {
        MutablePropertyValues mpv2 = new MutablePropertyValues();

        RootBeanDefinition rbd = new RootBeanDefinition(LocalManagerClient.class);
        rbd.setPropertyValues(mpv2);
        // Prototype scope gives a fresh instance per lookup.
        rbd.setScope("prototype");

        factory.registerBeanDefinition("localManagerClient", rbd);
    }

    private void buildRMIClient(DefaultListableBeanFactory factory,
                                String RMIURL, String RMIPort, String RMIServiceName) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        // The three settings are injected as the hostUrl, hostPort and serviceName bean properties
        // before init runs.
        mpv.addPropertyValue("hostUrl", RMIURL);
        mpv.addPropertyValue("hostPort", RMIPort);
        mpv.addPropertyValue("serviceName", RMIServiceName);

        RootBeanDefinition rbd = new RootBeanDefinition(WfRMIManagerClient.class);
        rbd.setPropertyValues(mpv);
        rbd.setScope("prototype");
        rbd.setInitMethodName("init");
        rbd.setDestroyMethodName("close");
        rbd.setLazyInit(true);

        factory.registerBeanDefinition("rmiManagerClient", rbd);
    }

    /**
     * Makes InforFlowManagerClient a child of rmiManagerClient, the same link the RMI branch of
     * init registers.
     */
    private void bulidInforFlowManagerClient(DefaultListableBeanFactory factory) {
        MutablePropertyValues mpv = new MutablePropertyValues();
        factory.registerBeanDefinition("InforFlowManagerClient",
                new ChildBeanDefinition("rmiManagerClient", mpv));
    }

    /**
     * An instance method that reads the shared static flag.
     */
    public boolean initialized() {
        return initialized;
    }

    /**
     * Looks the bean up on each call, so prototype definitions yield a new client every time. With
     * the XML context, that context must define InforFlowManagerClient as a WfManagerClient, or
     * the lookup or the cast throws.
     */
    public WfManagerClient getWfManagerClient() {
        return (WfManagerClient) factory.getBean("InforFlowManagerClient");
    }

    /**
     * A console loop that reads command lines from standard input and runs one client call per
     * command.
     */
    public static void main(String[] args) {
        WfManagerClient client = WfManagerClientFactory.getInstance()
                .getWfManagerClient();
        System.out.println("client: " + client);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String cmdLine = null;
        while (true) {
            try {
                // 读取用户从控制台的输入
                String temp = in.readLine();
                // Trimmed and lower-cased, so " 1 " matches command 1. A null line at end of input
                // matches no command.
                cmdLine = (temp == null ? temp : temp.trim().toLowerCase());
                if ("1".equalsIgnoreCase(cmdLine)) {
                    WfProcessModel[] pms = client.listProcesses(null);
                    System.out.println("before:..." + pms.length);
                    for (int i = 0; i < pms.length; i++) {
                        WfProcessModel pm = pms[i];
                        System.out.println(pm.getId() + "/t" + pm.getDefId()
                                + "/t" + pm.getValidity() + "/t" + pm.getState());
                    }

                    // Unloads the first listed model; with an empty list pms[0] throws, and the
                    // catch below prints it.
                    client.unload(pms[0].getId().toString());

                    WfProcessModel[] pms2 = client.listProcesses(null);
                    System.out.println("pms2.length:" + pms2.length);

                    pms = client.listProcesses(null);
                    System.out.println("before:...");
                    for (int i = 0; i < pms.length; i++) {
                        WfProcessModel pm = pms[i];
                        System.out.println(pm.getId() + "/t" + pm.getDefId()
                                + "/t" + pm.getValidity() + "/t" + pm.getState());
                    }
                } else if ("2".equalsIgnoreCase(cmdLine)) {
                    Map map = new HashMap();
                    // The raw Map lets the value be a String[] of two strings under a colon-joined
                    // key.
                    map.put("importTest:importTest", new String[]{
                            "importTest",
                            "importTesimportTesimportTesimportTesimportTesimportTesimportTesimportTes"
                                    + "importTesimportTesimportTes"});
                    client.xpdlImport(map, false);
                    System.out.println("Import finished!");
                } else if ("3".equalsIgnoreCase(cmdLine)) {
                    // Exports the models with ids 13 and 15, with finalVersion false.
                    String[] str = new String[]{"13", "15"};
                    Map map = client.xpdlExport(str, false);
                    System.out.println(map.size());
                    System.out.println("map = " + map);
                } else if ("4".equalsIgnoreCase(cmdLine)) {
                    // Prints the int returned by unloading id "69".
                    System.out.println(client.unload("69"));
                } else if ("5".equalsIgnoreCase(cmdLine)) {
                    WfProcessModel[] pms = client.listProcessDependedItems(null);
                    for (int i = 0; i < pms.length; i++) {
                        System.out.println(pms[i].getDefId() + "::/n "
                                + pms[i].getXpdlString());
                    }
                } else if ("e".equalsIgnoreCase(cmdLine)) {
                    // Matches "e" or "E"; System.exit ends the loop.
                    System.out.println("client: " + client);
                    System.exit(0);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
                e.printStackTrace();
            }
        }
    }
}
