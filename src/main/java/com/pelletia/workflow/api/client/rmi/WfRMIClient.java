/*
 * Client-side proxy that finds a remote RMIEngine by URL and sends workflow calls to it, adding a
 * session id to each. Set host, port and service name first, then call init to look up the engine,
 * then connect, which stores the engine's returned session id in SessionUtil. invoke and
 * disconnect send that stored id. getResourceProvider builds its own URL on the same host and port
 * with a fixed service name. A RemoteException is logged and wrapped in WfConnectException or
 * WfException.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.WfClientProxy;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.rmi.RMIResourceProviderProxy;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.logging.Logger;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class WfRMIClient implements WfClientProxy {
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.api.client.rmi.WfRMIClient");

    private RMIEngine rmiEngine; // 通过RMI访问的界面
    private String hostUrl; // RMI服务器地址
    private String hostPort; // RMI服务器端口
    private String serviceName; // RMI服务名称

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void connect(WfConnectInfo connectInfo) throws WfConnectException {
        try {
            logger.debug("rmiEngine = " + rmiEngine);
            logger.debug("hostUrl = " + hostUrl + "," + "hostPort = "
                    + hostPort + "," + "serviceName = " + serviceName + ","
                    + "UserId = " + connectInfo.getUserId());
            // rmiEngine is null until init has run. The id returned here is what invoke later puts
            // first in every argument list.
            String id = rmiEngine.connect(connectInfo);
            SessionUtil.setSessionId(id);
        } catch (RemoteException e) {
            String message = logger
                    .generateLocaleString(new String[] { "WfRMIClient.connect",
                            "RemoteException " + e.getMessage() });
            logger.error(message, e);
            throw new WfConnectException(e);
        }
    }

    public void disconnect() throws WfConnectException {
        try {
            // The stored id is cleared only after the remote disconnect succeeds; on failure it
            // stays set.
            rmiEngine.disconnect(SessionUtil.getSessionId());
            SessionUtil.setSessionId(null);
        } catch (RemoteException e) {
            String message = logger
                    .generateLocaleString(new String[] {
                            "WfRMIClient.disconnect",
                            "RemoteException " + e.getMessage() });
            logger.error(message, e);
            throw new WfConnectException(message, e);
        }
    }

    /**
     * @throws RemoteException
     * @throws NotBoundException
     * @throws MalformedURLException
     */
    public void init() throws MalformedURLException, RemoteException,
            NotBoundException {
        // RMI registry URL. For example host "localhost", port "1099" and service "Engine" give
        // "//localhost:1099/Engine". An unset part appears as the text "null".
        String url = "//" + hostUrl + ":" + hostPort + "/" + serviceName;
        System.out.println("InforFlow Service URL:" + url);
        rmiEngine = (RMIEngine) Naming.lookup(url);
    }

    public ResourceProvider getResourceProvider() throws WfException {
        ResourceProvider rp = null;
        try {
            // Uses the fixed name "InforFlowResourceProvider" rather than serviceName, and builds
            // a new proxy on every call.
            String url = "//" + hostUrl + ":" + hostPort + "/"
                    + "InforFlowResourceProvider";
            // Each of the three lookup failures is wrapped in a WfException with the original as
            // its cause.
            rp = new RMIResourceProviderProxy(url);
        } catch (MalformedURLException e) {
            throw new WfException(e);
        } catch (RemoteException e) {
            throw new WfException(e);
        } catch (NotBoundException e) {
            throw new WfException(e);
        }
        return rp;
    }

    /**
     * @param method
     *                反射的名称
     * @throws com.pelletia.workflow.api.exception.WfException
     */
    public Object invoke(String method, Object[] args, Class[] parameterTypes)
            throws WfException {

        Class[] parameterTypesWithSessionId = null;
        Object[] args_temp = null;

        // A null args array is treated the same as an empty one.
        int args_length = args == null ? 0 : args.length;

        // Both arrays have one more slot than args, so with no arguments they hold only the
        // session id and its String type.
        parameterTypesWithSessionId = new Class[args_length + 1];
        if (args_length <= 0) {
            args_temp = new Object[1];
        } else {
            args_temp = new Object[args_length + 1];
        }

        parameterTypesWithSessionId[0] = java.lang.String.class;
        args_temp[0] = SessionUtil.getSessionId();

        // Shifts each argument one place right. For example args {"a", 5} with types {String,
        // Integer} become {id, "a", 5} with types {String, String, Integer}. parameterTypes needs
        // at least as many entries as args and is not read when args is null or empty.
        for (int i = 0; i < args_length; i++) {
            parameterTypesWithSessionId[i + 1] = parameterTypes[i];
            args_temp[i + 1] = args[i];
        }

        try {
            return rmiEngine
                    .invoke(method, args_temp, parameterTypesWithSessionId);
        } catch (RemoteException e) {
            String message = logger.generateLocaleString(new String[] {
                    "WfRMIClient.rollBackTransaction",
                    "RemoteException " + e.getMessage() });
            logger.error(message, e);
            throw new WfException(message, e);
        } catch (WfException e) {
            logger.error(e);
            throw e;
        }
    }
}
