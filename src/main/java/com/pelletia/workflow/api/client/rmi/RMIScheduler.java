/*
 * Declares the scheduler operations a client can call through Java RMI: listing job groups and
 * names, reading job details, triggers and trigger state, starting, scheduling and unscheduling
 * jobs, and handling work-item jobs. Every method can throw RemoteException beside its domain
 * exception, as RMI requires. Callers call connect before anything else, because the
 * implementation below only creates its delegate there.
 */
package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public interface RMIScheduler extends Remote {

    /**
     * Opens a session. No id is returned; the remote side keeps it for the calls that follow.
     */
    public void connect(WfConnectInfo connectInfo) throws WfConnectException, RemoteException;

    public void disconnect() throws WfConnectException, RemoteException;

    public String[] getJobGroupNames() throws WfSchedulerException, RemoteException;

    public String[] getJobNames(String jobGroupName) throws WfSchedulerException, RemoteException;

    public JobDetail getJobDetail(String jobName, String groupName) throws WfSchedulerException, RemoteException;

    public Trigger getTrigger(String jobName, String groupName) throws WfSchedulerException, RemoteException;

    /**
     * The state is a plain int code produced by the remote core scheduler.
     */
    public int getTriggerState(String jobName, String groupName) throws WfSchedulerException, RemoteException;

    public boolean isStarted() throws WfSchedulerException, RemoteException;

    public boolean triggerJob(String jobName, String groupName) throws WfSchedulerException, RemoteException;

    public boolean unscheduleJob(String jobName, String groupName) throws WfSchedulerException, RemoteException;

    public Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws WfSchedulerException, RemoteException;

    public void removeWorkItemExecutionJob(String workItemId) throws WfSchedulerException, RemoteException;

    public void parseWorkItemLimitJobs(String workItemId) throws WfSchedulerException, RemoteException;
}
