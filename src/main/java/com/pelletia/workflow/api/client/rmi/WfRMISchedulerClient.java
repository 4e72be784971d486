/*
 * Client-side WfSchedulerClient that looks up a remote RMIScheduler by URL and forwards each call
 * to it. Set host, port and service name, call init, then connect before any other call, and
 * disconnect at the end. Unlike WfRMIClient, no session id is sent: RMISchedulerImpl keeps it
 * through SessionUtil on the remote side. connect and disconnect wrap a RemoteException in
 * WfConnectException, and every other method wraps it in WfSchedulerException with the original as
 * its cause.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfSchedulerClient;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public class WfRMISchedulerClient implements WfSchedulerClient, Serializable {
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.api.client.rmi.WfRMISchedulerClient");

    private static final long serialVersionUID = -2073194991743329467L;

    /**
     * Remote stub; null until init has run, so each other method needs init first.
     */
    private RMIScheduler rmiScheduler;
    private String hostUrl;
    private String hostPort;
    private String serviceName;

    /**
     * @throws RemoteException
     * @throws NotBoundException
     * @throws MalformedURLException
     */
    public void init() throws MalformedURLException, RemoteException,
            NotBoundException {
        // Same URL form as in WfRMIClient. For example host "localhost", port "1099" and service
        // "Scheduler" give "//localhost:1099/Scheduler".
        String url = "//" + hostUrl + ":" + hostPort + "/" + serviceName;
        System.out.println("InforFlow Service URL:" + url);
        // Naming.lookup throws MalformedURLException for a bad URL, NotBoundException when nothing
        // is bound under the name, and RemoteException when the registry can't be reached.
        rmiScheduler = (RMIScheduler) Naming.lookup(url);
    }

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
            // The remote object creates its own core scheduler and stores the session id, so
            // nothing comes back here.
            rmiScheduler.connect(connectInfo);
        } catch (RemoteException e) {
            throw new WfConnectException(e);
        }
    }

    public void disconnect() throws WfConnectException {
        try {
            rmiScheduler.disconnect();
        } catch (RemoteException e) {
            throw new WfConnectException(e);
        }
    }

    public JobDetail getJobDetail(String jobName, String groupName)
            throws WfSchedulerException {
        try {
            // A WfSchedulerException raised remotely passes through unchanged; only transport
            // failures are wrapped.
            return rmiScheduler.getJobDetail(jobName, groupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public String[] getJobGroupNames() throws WfSchedulerException {
        try {
            return rmiScheduler.getJobGroupNames();
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public String[] getJobNames(String jobGroupName) throws WfSchedulerException {
        try {
            return rmiScheduler.getJobNames(jobGroupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public Trigger getTrigger(String jobName, String groupName)
            throws WfSchedulerException {
        try {
            return rmiScheduler.getTrigger(jobName, groupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public int getTriggerState(String jobName, String groupName)
            throws WfSchedulerException {
        try {
            // Returns the int code exactly as the remote core scheduler produced it.
            return rmiScheduler.getTriggerState(jobName, groupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public boolean isStarted() throws WfSchedulerException {
        try {
            return rmiScheduler.isStarted();
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public Date scheduleJob(JobDetail jobDetail, Trigger trigger)
            throws WfSchedulerException {
        try {
            // jobDetail and trigger are sent by value over RMI, so changes made remotely are not
            // seen in the caller's objects.
            return rmiScheduler.scheduleJob(jobDetail, trigger);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public boolean triggerJob(String jobName, String groupName)
            throws WfSchedulerException {
        try {
            return rmiScheduler.triggerJob(jobName, groupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public boolean unscheduleJob(String jobName, String groupName)
            throws WfSchedulerException {
        try {
            return rmiScheduler.unscheduleJob(jobName, groupName);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public void parseWorkItemLimitJobs(String workItemId)
            throws WfSchedulerException {
        try {
            // The work-item id is passed through unchanged; what it selects is decided remotely.
            rmiScheduler.parseWorkItemLimitJobs(workItemId);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }

    public void removeWorkItemExecutionJob(String workItemId)
            throws WfSchedulerException {
        try {
            // Same forwarding as above; a failed remote call becomes a WfSchedulerException.
            rmiScheduler.removeWorkItemExecutionJob(workItemId);
        } catch (RemoteException e) {
            throw new WfSchedulerException(e);
        }
    }
}
