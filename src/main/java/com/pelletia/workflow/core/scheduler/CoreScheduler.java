/*
 * Declares a session-based facade over a Quartz scheduler. connect checks a caller's credentials
 * and opens a session. Every other method takes that session's id and either answers queries about
 * job groups, jobs and triggers, fires, schedules or unschedules jobs, or parses and removes jobs
 * tied to a work item. disconnect ends the session.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public interface CoreScheduler
{

    /**
     * connect returns nothing, so the session id that later calls need has to be read from the
     * implementation, which CoreSchedulerImpl exposes through getSessionId.
     */
    public void connect( WfConnectInfo connectInfo )
            throws WfConnectException;

    public void disconnect( String sessionId )
            throws WfConnectException;
    
  public String[] getJobGroupNames(String sessionId) throws WfSchedulerException;
  
  public String[] getJobNames(String sessionId, String groupName) throws WfSchedulerException;
  
  public JobDetail getJobDetail(String sessionId, String jobName, String groupName) throws WfSchedulerException;
  
  public Trigger getTrigger(String sessionId, String triggerName, String triggerGroup) throws WfSchedulerException;
  
  public int getTriggerState(String sessionId, String triggerName, String triggerGroup) throws WfSchedulerException;
  
  public boolean isStarted(String sessionId) throws WfSchedulerException;
  
  public boolean triggerJob(String sessionId, String jobName, String groupName) throws WfSchedulerException;
  
  public boolean unscheduleJob(String sessionId, String jobName,String groupName) throws WfSchedulerException;
  
  public Date scheduleJob(String sessionId, JobDetail jobDetail, Trigger trigger) throws WfSchedulerException;
  public void parseWorkItemLimitJobs(String sessionId, String workItemId) throws WfSchedulerException;
  public void removeWorkItemExecutionJob(String sessionId, String workItemId) throws WfSchedulerException; 
}
