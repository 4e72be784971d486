/*
 * Client for a Quartz scheduler: it connects with a WfConnectInfo and then lists job groups and
 * job names, reads job details, triggers and trigger states. It can also fire, unschedule or
 * schedule jobs and handle work item limit jobs. Connection failures are declared as
 * WfConnectException, all other failures as WfSchedulerException.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public interface WfSchedulerClient {
	/**
	 * Scheduler names for process, activity, work item and user scheduling, kept as plain String
	 * values.
	 */
	public static final String process_Scheduler = "process_scheduler";
	public static final String Activity_Scheduler = "Activity_scheduler";
	public static final String WorkItem_Scheduler = "WorkItem_scheduler";
	public static final String User_Scheduler = "User_Scheduler";
	/**
	 * Codes for getTriggerState's int result; STATE_NONE is -1, set apart from the non-negative
	 * codes.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_BLOCKED = 4;
	public static final int STATE_NONE = -1;

	public void connect(WfConnectInfo wfConnectInfo) throws WfConnectException;

	public void disconnect() throws WfConnectException;
	
	/**
	 * 取得当前调度器中已定义的所有JOB分组
	 * @throws WfSchedulerException
	 */
	public String[] getJobGroupNames() throws WfSchedulerException;

	/**
	 * 取得当前调度器中指定分组下的JOB名称
	 * @throws WfSchedulerException
	 */
	public String[] getJobNames(String groupName) throws WfSchedulerException;
	
	/**
	 * 取得在当前调度器中已经存在的Job
	 * @param jobName
	 * @param groupName
	 * @throws WfSchedulerException
	 */
	public JobDetail getJobDetail(String jobName, String groupName) throws WfSchedulerException;

	/**
	 * Looks up a trigger by name and group, like getJobDetail does for jobs.
	 */
	public Trigger getTrigger(String triggerName, String groupName) throws WfSchedulerException;
	
	public int getTriggerState(String triggerName, String groupName) throws WfSchedulerException;
	
	/**
	 * 判断调度器当前是否开启
	 * @throws WfSchedulerException
	 */
	public boolean isStarted() throws WfSchedulerException;
	
	/**
	 * 立即执行指定Job 
	 * @param jobName
	 * @param groupName
	 * @return 是否执行成功
	 * @throws WfSchedulerException
	 */
	public boolean triggerJob(String jobName, String groupName) throws WfSchedulerException;
	
	/**
	 * 取消指定的触发器
	 * @param triggerName 触发器名称
	 * @param groupName 所属Job分组的名称
	 * @return 是否取消
	 * @throws WfSchedulerException
	 */
	public boolean unscheduleJob(String triggerName, String groupName) throws WfSchedulerException;
	
	/**
	 * 调度Job
	 * @param jobDetail
	 * @param trigger
	 * @return 调度JOB所在时间安排的下一次执行时间
	 * @throws WfSchedulerException
	 */
	public Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws WfSchedulerException;
	
	/**
	 * Takes a work item id rather than a job name and group.
	 */
	public void removeWorkItemExecutionJob(String workItemId) throws WfSchedulerException;
	
	public void parseWorkItemLimitJobs(String state) throws WfSchedulerException;
}
