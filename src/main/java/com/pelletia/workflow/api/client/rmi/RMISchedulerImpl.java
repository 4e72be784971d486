/*
 * Server-side RMI object that forwards each RMIScheduler call to a CoreScheduler, adding the
 * session id held by SessionUtil as the first argument. connect creates a new CoreSchedulerImpl,
 * connects it and stores its session id in SessionUtil; disconnect passes that id back and then
 * clears it. Every other method reads the same stored id, so the order is connect, any calls,
 * disconnect. Before connect the delegate is null and calls fail with a NullPointerException.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.scheduler.CoreScheduler;
import com.pelletia.workflow.core.scheduler.CoreSchedulerImpl;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public class RMISchedulerImpl extends UnicastRemoteObject implements RMIScheduler, Serializable {

    private static final long serialVersionUID = 7823242507527174050L;

    /**
     * Assigned only in connect, and replaced by a fresh instance on every connect.
     */
    private CoreScheduler coreScheduler;

    /**
     * The UnicastRemoteObject super constructor exports this object for remote calls, which is why
     * it can throw RemoteException.
     */
    public RMISchedulerImpl() throws RemoteException {

    }

    public void connect(WfConnectInfo connectInfo) throws WfConnectException, RemoteException {
        // 实例化
        coreScheduler = new CoreSchedulerImpl();
        // The session id is read only after connect returns; if connect throws, SessionUtil keeps
        // whatever id it held before. The cast below holds because the field was just assigned a
        // CoreSchedulerImpl.
        coreScheduler.connect(connectInfo);
        // 保存SESSION ID
        SessionUtil.setSessionId(((CoreSchedulerImpl) coreScheduler).getSessionId());
    }

    public void disconnect() throws WfConnectException, RemoteException {
        // The id is cleared only if the core disconnect does not throw.
        coreScheduler.disconnect(SessionUtil.getSessionId());
        // 清空原来的SESSION ID
        SessionUtil.setSessionId(null);
    }

    public String[] getJobGroupNames() throws WfSchedulerException, RemoteException {
        // Like the methods below, this passes the current session id and returns the core
        // scheduler's result unchanged.
        return coreScheduler.getJobGroupNames(SessionUtil.getSessionId());
    }

    public String[] getJobNames(String jobGroupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.getJobNames(SessionUtil.getSessionId(), jobGroupName);
    }

    public JobDetail getJobDetail(String jobName, String groupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.getJobDetail(SessionUtil.getSessionId(), jobName, groupName);
    }

    public Trigger getTrigger(String jobName, String groupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.getTrigger(SessionUtil.getSessionId(), jobName, groupName);
    }

    public int getTriggerState(String jobName, String groupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.getTriggerState(SessionUtil.getSessionId(), jobName, groupName);
    }

    public boolean isStarted() throws WfSchedulerException, RemoteException {
        return coreScheduler.isStarted(SessionUtil.getSessionId());
    }

    public boolean triggerJob(String jobName, String groupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.triggerJob(SessionUtil.getSessionId(), jobName, groupName);
    }

    public boolean unscheduleJob(String jobName, String groupName) throws WfSchedulerException, RemoteException {
        return coreScheduler.unscheduleJob(SessionUtil.getSessionId(), jobName, groupName);
    }

    public Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws WfSchedulerException, RemoteException {
        return coreScheduler.scheduleJob(SessionUtil.getSessionId(), jobDetail, trigger);
    }

    public void parseWorkItemLimitJobs(String workItemId) throws WfSchedulerException, RemoteException {
        coreScheduler.parseWorkItemLimitJobs(SessionUtil.getSessionId(), workItemId);
    }

    public void removeWorkItemExecutionJob(String workItemId) throws WfSchedulerException, RemoteException {
        coreScheduler.removeWorkItemExecutionJob(SessionUtil.getSessionId(), workItemId);
    }
}
