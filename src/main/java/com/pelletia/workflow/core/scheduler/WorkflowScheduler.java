/*
 * Contract for the workflow scheduling service built on Quartz. It turns work item, activity,
 * process and process model objects into time-limit, participant and start-up jobs. It registers
 * and removes those jobs by name or process instance id and reports the next scheduled start of a
 * process model. It also exposes the underlying Quartz Scheduler and accepts calendar updates.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.calendar.BaseCalendar;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.ProcessRunner;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.model.ProcessModel;

import java.util.Date;

import org.quartz.Scheduler;
import org.quartz.Trigger;

/**
 * 
 * 定时调度接口。
 *
 */
public interface WorkflowScheduler {
  public void parseWorkItemLimitJobs(WorkItemRunner arg) ;
  public void parseActivityLimitJobs(ActivityRunner arg);
  /**
   * Participant jobs are declared in two overloads, one per runner kind; each also takes the id of
   * a transition.
   */
  public void parseParticipantJobs(WorkItemRunner workItemRunner, String transitionId);
  public void parseParticipantJobs(ActivityRunner activityRunner, String transitionId);
  public void parseProcessStartUpJobs(ProcessModel arg);
  public Date schedulerWorkflowJob(String jobName, Class jobClass, Trigger tri);
  public Date getNextScheduledProcessStartTime(String processModelId);
  public void removeWorkItemExecutionJob(String jobName);
  public void removeActivityExecutionJob(String jobName);
  public void parseProcessLimitJobs(ProcessRunner processRunner);
  public void removeProcessExecutionJob(String processInstanceId);
  /**
   * The recurrence flag and trigger expression come from the caller; how they are interpreted is
   * left to the implementation.
   */
  public void registeProcessInstanceStartUpJobs(String processInstanceId, String processModelId, boolean isRecurring, String triggerExpress);
  public boolean removeProcessStartJob(String jobName);
  public Scheduler getScheduler();
  public void parseActivityStartUpJobs(ActivityRunner activityRunner, String transitionId, String deadLine);
  public void updateCalendar(BaseCalendar calendar ); 
}
