/*
 * Wraps one Quartz scheduler that turns workflow attributes into timed jobs: start jobs for
 * process models, process instances and activity instances, and limit and pre-reminder jobs for
 * process, activity and work item instances. Each parse method reads extended attributes, resolves
 * a time (absolute, relative, cron, nth-day, or a $R data reference), builds a trigger and
 * schedules a JobDetail. Job names embed the owner id and group, and later lookups and deletions
 * match on them. Limit job names are also kept per instance id in maps for the remove methods.
 * With scheduling disabled, the scheduler stays null and every parse and register method returns
 * at once.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfSchedulerException;
import com.pelletia.workflow.api.xpdlext.ExecutionLimit;
import com.pelletia.workflow.api.xpdlext.PreReminder;
import com.pelletia.workflow.calendar.BaseCalendar;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.CoreEngine;
import com.pelletia.workflow.core.ProcessRunner;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.WorkflowRunner;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.Relativetime;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz based WorkflowScheduler. Registers start-up jobs and execution limit
 * jobs for processes, activities and work items.
 * 
 */
public class WorkflowSchedulerImpl implements WorkflowScheduler {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.scheduler.WorkflowSchedulerImpl");

	/**
	 * Eager singleton. Static fields initialise in textual order, so the logger declared above is
	 * already set when this constructor runs and logs.
	 */
	private static WorkflowSchedulerImpl wsi = new WorkflowSchedulerImpl();

	/**
	 * The scheduler actually takes charge of the schedule jobs
	 */
	private Scheduler scheduler = null;

	/**
	 * Store the next time of a process's start-up
	 */
	private Map nextScheduledProcessStartTime = new HashMap();

	/**
	 * Store the work item's scheduler jobs to map
	 */
	private Map workItemJobs = new HashMap();

	/**
	 * Store the process's scheduler job to map
	 */
	private Map processJobs = new HashMap();
	
	/**
	 * Store the Activity's scheduler job to map
	 */
	private Map activityJobs = new HashMap();

	/**
	 * Used to make jobDetail name
	 */
	private static long num = 0;

	/**
	 * Whether the calendar is used for start jobs and for scheduled jobs
	 */
	private boolean useCalendarInStartJob, useCalendarInScheduleJob;

	/**
	 * Whether using JDBCJobStore
	 */
	private boolean isJDBCJobStore = false;

	/**
	 * One shared formatter, used only to render next-fire times in log and console messages.
	 */
	DateFormat dfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Used only to find a process instance's model when a dynamic start needs that model's
	 * calendar.
	 */
	CoreEngine core = CoreEngine.getInstance();
	/**
	 * Whether needSchedule
	 */
	private boolean needSchedule = WorkflowConfig.getWorkflowConfig()
			.isSupportScheduler();

	private WorkflowSchedulerImpl() {
		// When scheduling is off, no Quartz scheduler is created and the scheduler field stays
		// null; the public parse and register methods check needSchedule before using it.
		if(!needSchedule)
			return;
		SchedulerFactory sf = null;
		try {
			// The factory is configured from quartz.properties. This constructor runs from the
			// static initialiser, so the unchecked WfException thrown here surfaces as a failure
			// to initialise the class.
			sf = new StdSchedulerFactory("quartz.properties");
		} catch (SchedulerException e1) {
			logger.error(e1.getMessage(), e1);
			throw new WfException(e1);
		}

		try {
			this.scheduler = sf.getScheduler();
			// The scheduler is started before its metadata is read, so jobs added later can fire
			// without a separate start call.
			scheduler.start();
			String jobStoreClasss = scheduler.getMetaData().getJobStoreClass()
					.getName();
			// Any job store whose class name lacks "RAMJobStore" counts as persistent.
			// parseProcessStartUpJobs then reuses start jobs that survived a restart instead of
			// adding duplicates.
			if (jobStoreClasss != null
					&& jobStoreClasss.indexOf("RAMJobStore") < 0)
				isJDBCJobStore = true;
			// Both calendar flags stay false unless the workflow config enables calendars; then
			// the calendar manager decides each one separately.
			if (WorkflowConfig.getWorkflowConfig().useCalendar()) {
				CalendarManager cm = WorkflowManagerFactory
						.getCalendarManager();
				useCalendarInStartJob = cm.useCalendarInStart();
				useCalendarInScheduleJob = cm.useCalendarInSchedule();
			}

		} catch (SchedulerException e) {
			throw new WfSchedulerException(e.getMessage(), e);
		}
	}

	/**
	 * Initialize the static instance of this class
	 * 
	 * @return the instance of this class
	 */
	public static WorkflowScheduler getInstance() {
		return wsi;
	}

	/**
	 * 解析流程定义，为流程定属性启动设置定时作业或预定时作业 Parse the ProcessModel 's
	 * ExtendedAttribute, if there are the StartUpJobs exist, we will
	 * parse the job information and add it to the scheduler.
	 */
	@SuppressWarnings("unchecked")
	public void parseProcessStartUpJobs(ProcessModel pm) {
		if(!needSchedule)
			return;

		String processDefId = "";
		String processModelId = "";
		try {
			processDefId = pm.getDefId();
			processModelId = pm.getId() + "";
			List list = pm.getExtendedAttributes();
			String groupName = "ProcessStart";

			// On a persistent store, isProcessModelAlreadyRegister has already deleted stale start
			// jobs for this model. A true result means an up-to-date job exists, so nothing is
			// added.
			if (isJDBCJobStore && isProcessModelAlreadyRegister(pm, groupName))
				return;
			// Each attribute can yield at most one trigger, so a model with several trigger
			// attributes gets several independent start jobs.
			int n = list.size();
			for (int i = 0; i < n; i++) {
				WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
				String name = ea.getName();
				Date nextDate = null;
				Trigger trigger = null;
				// Name layout: modelId-defId-ProcessStart-counter-millis, e.g.
				// "7-defA-ProcessStart-3-5000". removeProcessStartJob matches the leading model
				// id, and isProcessModelAlreadyRegister reads the last segment back as the
				// registration time.
				String jobName = processModelId + "-" + processDefId + "-"
						+ groupName + "-" + (num++) + "-"
						+ TimeUtil.getCurrentTimeStamp().getTime();

				// One-shot start at an absolute time. A time not in the future leaves trigger
				// null, so the attribute adds no job. Parse failures are logged and not rethrown.
				if ("SimpleTrigger".equalsIgnoreCase(name)) {
					String timeString = ea.getValue();
					Timestamp ts = TimeAndStr.StringToTime(timeString);
					try {
						Date date = new Date(ts.getTime());
						if (date.getTime() > TimeUtil.getCurrentTimeStamp()
								.getTime()) {
							trigger = new SimpleTrigger(jobName, groupName,
									date);
						}
					} catch (Exception e) {
						String message = logger
								.generateLocaleString(new String[] {
										"WorkflowSchedulerImpl.parseProcessStartUpJobs",
										"WfInvalidParameterException",
										"Error.InvalidParameter.AttrValue",
										"ExecutionTime", "$V" + timeString });
						logger.error(message, e);
					}
				} else if ("NthIncludedDayTrigger"
						.equalsIgnoreCase(name)) {
					String timeString = ea.getValue();
					// The value is split by Nthincludedday, e.g. "1.15.08:30" gives interval type
					// 1, day 15, hour 8, minute 30.
					Nthincludedday nd = new Nthincludedday(timeString);
					int intervalType = nd.getIntervalType();
					// 1 = monthly, 2 = daily, 3 = weekly
					if (intervalType == 1) {
						// Type 1 is monthly on day nThDay, type 2 daily (nThDay unused), type 3
						// weekly, with nThDay passed as Quartz's day-of-week argument.
						trigger = TriggerUtils.makeMonthlyTrigger(nd
								.getNThDay(), nd.getHour(), nd.getMinute());
					} else if (intervalType == 2) {
						trigger = TriggerUtils.makeDailyTrigger(nd.getHour(), nd
								.getMinute());
					} else if (intervalType == 3) {
						trigger = TriggerUtils.makeWeeklyTrigger(nd.getNThDay(),
								nd.getHour(), nd.getMinute());
					}
					// TriggerUtils builds triggers without name or group. Setting them to the
					// job's own name and group gives scheduleJob a named trigger paired with this
					// job.
					trigger.setName(jobName);
					trigger.setGroup(groupName);
					// A start calendar is attached only to the recurring nth-day and cron
					// triggers; the one-shot SimpleTrigger above never gets one.
					if (useCalendarInStartJob)
						setProcessStartTrigger(pm, trigger);
				} else if ("CronTrigger".equalsIgnoreCase(name)) {
					String timeString = ea.getValue();
					try {
						// The attribute value is used as the cron expression as is. A
						// ParseException is logged and leaves trigger null, so the loop goes on
						// with the next attribute.
						trigger = new CronTrigger(jobName, groupName,
								timeString);
						if (useCalendarInStartJob)
							setProcessStartTrigger(pm, trigger);
					} catch (ParseException e) {
						String msg = logger.generateLocaleString(new String[] {
								"WorkflowSchedulerImpl.parseProcessStartUpJobs",
								"WfException", "Proc_Def_Id",
								"$V" + processDefId });
						logger.error(msg + "cased by: " + e.getMessage());
						System.out.println(ResourceManager
								.getLocaleString("WorkFlowSchedulerImpl.parseProcessError")
								+ pm.getId());
					}
				}

				if (trigger != null) {
					JobDetail jobDetail = new JobDetail(jobName, groupName,
							StartProcessJob.class);
					// The job data gets InitProcessContxt only when the model defines a non-blank
					// value for it.
					addInitMapClassName(list, jobDetail);
					jobDetail.getJobDataMap().put("ProcessDefId", processDefId);
					try {
						// scheduleJob returns the trigger's first fire time, which is logged and
						// fed into the earliest-start map below.
						nextDate = scheduler.scheduleJob(jobDetail, trigger);
						String message = logger
								.generateLocaleString(new String[] {
										"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]",
										jobName,
										"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]",
										dfc.format(nextDate) });
						System.out.println(message);
						logger.info(message);
					} catch (SchedulerException e) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
										+ jobName);
						logger.error(e);
					}
					// Keeps the earliest first-fire time across all start triggers of one
					// definition. For example, a cron job first firing at 09:00 and a simple job
					// at 08:00 leave 08:00 in the map.
					Date nextDateInMap = (Date) this.nextScheduledProcessStartTime
							.get(processDefId);
					if (nextDateInMap == null
							|| nextDate.getTime() < nextDateInMap.getTime())
						nextScheduledProcessStartTime.put(processDefId,
								nextDate);
				}

			}
		} catch (Exception e) {
			// Any other failure while handling this model is logged here and not propagated, so
			// callers keep going.
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowSchedulerImpl.parseProcessStartUpJobs",
					"WfException", "Proc_Def_Id", "$V" + processDefId });
			logger.error(msg);
			logger.error(e.getMessage());
			System.out.println(ResourceManager
					.getLocaleString("WorkFlowSchedulerImpl.addProcessJobError")
					+ ResourceManager.getLocaleString("Proc_Model_Id")
					+ pm.getId());
		}

	}

	/**
	 * Answers whether a start job for this model was registered after the model's last change,
	 * deleting older matches as it meets them. The trailing "-" in the prefix stops model id 1
	 * from matching names that start with "12-".
	 */
	@SuppressWarnings("unchecked")
	private boolean isProcessModelAlreadyRegister(ProcessModel pm,
			String groupName) {
		try {
			String jobNames[] = scheduler.getJobNames(groupName);
			if (jobNames != null && jobNames.length >= 1 && pm != null) {
				String prefix = pm.getId() + "-";
				for (int i = 0; i < jobNames.length; i++) {
					String name = jobNames[i];
					if (name != null && name.startsWith(prefix)) {
						// The text after the last "-" is the registration time in millis. With
						// "...-5000" and a last change at 4000 the method returns true. After a
						// change at 6000 that job is deleted and the search goes on.
						String time = name.substring(name.lastIndexOf("-") + 1);
						long registerTime = new Long(time).longValue();
						Timestamp tm = pm.getLastChangeTime();
						if (registerTime > tm.getTime()) {
							return true;
						} else {
							scheduler.deleteJob(name, groupName);
						}

					}
				}
			} else
				return false;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
		}
		// Also reached after a SchedulerException is logged, so a failed lookup counts as not
		// registered.
		return false;
	}

	/**
	 * With delete set, removes only the first job whose name starts with procInstId- and returns
	 * false. Without it, returns true on that first match. Both modes stop at the first match.
	 */
	private boolean isProcInstAlreadyRegisterDynamicStarting(String procInstId,
			String groupName, boolean delete) {
		try {
			String jobNames[] = scheduler.getJobNames(groupName);
			if (jobNames != null && jobNames.length >= 1 && procInstId != null) {
				String prefix = procInstId + "-";
				for (int i = 0; i < jobNames.length; i++) {
					String name = jobNames[i];
					if (name != null && name.startsWith(prefix)) {
						if (delete) {
							scheduler.deleteJob(name, groupName);
							return false;
						} else
							return true;
					}
				}
			} else
				return false;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
		}
		return false;
	}

	/**
	 * 为动态启动的流程分析时间
	 */
	@SuppressWarnings("unchecked")
	public void registeProcessInstanceStartUpJobs(String procInstId,
			String time, boolean isAbsoluteTime, String initContxtClassName) {
		if(!needSchedule)
			return;
		try {
			String groupName = "ProcessDynamicStart";
			Date nextDate = null;
			Trigger trigger = null;
			// Name layout: procInstId-ProcessDynamicStart-counter-millis. The leading instance id
			// is the prefix the lookup just below matches on.
			String jobName = procInstId + "-" + groupName + "-" + (num++) + "-"
					+ TimeUtil.getCurrentTimeStamp().getTime();
			// Deletes an earlier dynamic start for the same instance, so registering again
			// replaces it rather than adding a second job.
			isProcInstAlreadyRegisterDynamicStarting(procInstId, groupName,
					true);
			// An absolute time must lie in the future, or no trigger is built and nothing is
			// scheduled.
			if (isAbsoluteTime) {
				Timestamp ts = TimeAndStr.StringToTime(time);
				try {
					Date date = new Date(ts.getTime());
					if (date.getTime() > TimeUtil.getCurrentTimeStamp()
							.getTime()) {
						trigger = new SimpleTrigger(jobName, groupName, date);
					}
				} catch (Exception e) {
					String message = logger.generateLocaleString(new String[] {
							"WorkflowSchedulerImpl.parseProcessStartUpJobs",
							"WfInvalidParameterException",
							"Error.InvalidParameter.AttrValue", "ExecutionTime",
							"$V" + time });
					logger.error(message);
				}
			} else {
				Relativetime rt = new Relativetime(time);
				Date date = null;
				// With start calendars on, the relative span goes through getStartTrigger with the
				// calendar of the instance's process model. Otherwise the fire time is just now
				// plus the span.
				if (useCalendarInStartJob) {
					trigger = getStartTrigger(WorkflowModelManager
							.getInstance().getProcess(
									core
											.getProcessInstance(procInstId)
											.getProcessModelId()), null, time,
							jobName, groupName);
				} else {
					date = Relativetime.getEndDate(TimeUtil
							.getCurrentTimeStamp().getTime(), rt,
							useCalendarInStartJob, "");
					trigger = new SimpleTrigger(jobName, groupName, date);
				}
			}

			if (trigger != null) {
				JobDetail jobDetail = new JobDetail(jobName, groupName,
						StartProcessJob.class);
				// StartProcessJob receives the instance id and the context class name exactly as
				// passed in.
				jobDetail.getJobDataMap().put("ProcessInstanceId", procInstId);
				jobDetail.getJobDataMap().put("InitProcessContxt",
						initContxtClassName);

				try {
					nextDate = scheduler.scheduleJob(jobDetail, trigger);
					String message = logger
							.generateLocaleString(new String[] {
									"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]",
									jobName,
									"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]",
									dfc.format(nextDate) });
					System.out.println(message);
					logger.info(message);
				} catch (SchedulerException e) {
					String message = ResourceManager
							.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
							+ jobName;
					System.out.println(message);
					e.printStackTrace();
					logger.error(message, e);
					// Rethrown only so the outer catch skips the map update. The outer catch logs
					// it, so the caller never sees the failure.
					throw e;
				}
				// Keyed by process instance id, in the same map that parseProcessStartUpJobs keys
				// by definition id.
				Date nextDateInMap = (Date) nextScheduledProcessStartTime
						.get(procInstId);
				if (nextDateInMap == null
						|| nextDate.getTime() < nextDateInMap.getTime())
					nextScheduledProcessStartTime.put(procInstId, nextDate);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Schedules an arbitrary job class under the fixed group "AppGroup" and returns its first fire
	 * time, or null when scheduling failed.
	 */
	@SuppressWarnings("unchecked")
	public Date schedulerWorkflowJob(String jobName, Class jobClass,
			Trigger trigger) {
		Date nextDate = null;
		JobDetail jobDetail = new JobDetail(jobName, "AppGroup", jobClass);
		try {
			nextDate = scheduler.scheduleJob(jobDetail, trigger);
			String message = ResourceManager
					.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]")
					+ jobName
					+ ResourceManager
							.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]")
					+ nextDate;
			System.out.println(message);
			logger.info(message);
		} catch (SchedulerException e) {
			String message = ResourceManager
					.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
					+ jobName;
			System.out.println(message);
			logger.error(message, e);
		}
		return nextDate;
	}

	/**
	 * Get the next trigger time of the start-up job.
	 * 
	 * @param processDefId
	 * @return the trigger time
	 */
	public Date getNextScheduledProcessStartTime(String processDefId) {
		// Returns null when no start job has been recorded for this key.
		return (Date) nextScheduledProcessStartTime.get(processDefId);
	}

	@SuppressWarnings("unchecked")
	private void addInitMapClassName(List list, JobDetail jobDetail) {
		// A missing or blank InitProcessContxt attribute leaves the job data without that key.
		String value = WorkflowModelHelper.getExtendedAttributeValue(list,
				"InitProcessContxt");
		if (value != null && value.trim().length() > 0)
			jobDetail.getJobDataMap().put("InitProcessContxt", value);

	}

	/**
	 * The ActivityRunner overload has an empty body and schedules nothing.
	 */
	public void parseParticipantJobs(ActivityRunner dar, String userId) {
		
	}
	/**
	 * Look up the participant for userId in the work item's process model; if
	 * it exists, parse its execution limit jobs and add them to the scheduler.
	 */
	@SuppressWarnings("unchecked")
	public void parseParticipantJobs(WorkItemRunner wr, String userId) {
		if (!needSchedule)
			return;

		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				wr.getWorkItem().getProcModelId() + "");
		WfParticipant participant = pm.getParticipant(userId);

		if (participant != null) {
			List list = participant.getExtendedAttributes();
			parseExecutionLimitJobs(wr, list);
		}
	}

	/**
	 * 解析流程定义，为流程实例执行限制设置定时作业。
	 */
	public void parseProcessLimitJobs(ProcessRunner processRunner) {
		if (!needSchedule)
			return;

		ProcessModel pm = processRunner.getProcessModel();
		List list = pm.getExtendedAttributes();
		// Process-level limits come from the process model's own extended attributes.
		this.parseExecutionLimitJobs(processRunner, list);

	}

	@SuppressWarnings("unchecked")
	private void parseExecutionLimitJobs(ProcessRunner processRunner, List list) {
		String groupName = "ProcessExecutionLimit";
		Date date = null;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			String name = ea.getName();
			if ("ExecutionLimit".equalsIgnoreCase(name)) {
				ExecutionLimit el = (ExecutionLimit) ea.getExtObject();
				if (el != null) {

					// A limit without events gets no limit job. The reminder step below still runs
					// with whatever deadline date holds at that point.
					if (el.getEventList() != null
							&& el.getEventList().size() > 0) {
						if ("AbsoluteTime".equalsIgnoreCase(el
								.getType())) {
							String dateString = el.getExecutionTime();
							if (dateString != null && dateString.trim().length() > 0) {
								//判断是否是流程过程数据
								if (dateString.startsWith("$R")) {
									Map initMap = processRunner.getResult();
									String fieldId = dateString.substring(3,
											dateString.length() - 1);

									Iterator it = initMap.keySet().iterator();
									while (it.hasNext()) {
										WfDataField df = (WfDataField) it.next();
										if (df.getId().equals(fieldId)) {
											dateString = (String) initMap
													.get(df);
											break;
										}
									}
								}
								Timestamp ts = TimeAndStr.StringToTime(dateString);
								try {
									date = new Date(ts.getTime());
									// A past absolute deadline adds no limit job, but date keeps
									// that value and the reminder step below still uses it.
									if (date.getTime() > TimeUtil
											.getCurrentTimeStamp().getTime()) {
										// Each job carries a one-element list holding only this
										// attribute, so the job sees only the limit it was
										// scheduled for.
										List temp = new ArrayList();// 一个List中只带有一个gridly
										temp.add(ea);
										this.addJobToProcessScheduler(
												processRunner, groupName, date,
												temp, false, null);

									}
								} catch (Exception e) {
									String message = logger
											.generateLocaleString(new String[] {
													"WorkflowSchedulerImpl.parseExecutionLimitJobs",
													"WfInvalidParameterException",
													"Error.InvalidParameter.AttrValue",
													"ExecutionTime",
													"$V" + dateString });
									logger.error(message,e);
								}
							}

						} // 相对时限
						else if ("RelativeTime"
								.equalsIgnoreCase(el.getType())) {
							String dateString = el.getExecutionTime();
							if (dateString != null && dateString.trim().length() > 0) {
								//判断是否是流程过程数据
								if (dateString.startsWith("$R")) {
									Map initMap = processRunner.getResult();
									String fieldId = dateString.substring(3,
											dateString.length() - 1);

									Iterator it = initMap.keySet().iterator();
									while (it.hasNext()) {
										WfDataField df = (WfDataField) it.next();
										if (df.getId().equals(fieldId)) {
											dateString = (String) initMap
													.get(df);
											break;
										}
									}
								}
								BaseCalendar calendar = null;
								// getCalendar throws WfInvalidParameterException when the calendar
								// manager or the model's calendar is missing.
								if (useCalendarInScheduleJob)
									calendar = getCalendar(processRunner
											.getProcessModel(), null);
								Relativetime rt = new Relativetime(dateString);
								// The deadline is counted from now. It goes through the calendar
								// only when useCalendarInScheduleJob is set.
								date = Relativetime.getEndDate(TimeUtil
										.getCurrentTimeStamp().getTime(), rt,
										useCalendarInScheduleJob, calendar);
								List temp = new ArrayList();// 一个List中只带有一个gridly
								temp.add(ea);
								this.addJobToProcessScheduler(processRunner,
										groupName, date, temp, false, calendar);

							}

						}
					}
					/* 可能是提醒弹出事件 ，接着把数据拿去分析解析提醒时间 */
					groupName = "ProcessExecutionLimitReminder";
					// Reminders go into their own group, whose name ends up in each job name.
					// removeProcessExecutionJob uses that to pick the group when deleting.
					this.parsePreReminder(el, processRunner.getProcessModel(),
							ea, groupName, processRunner, date);
				}
			}

		}
	}

	/**
	 * 类似于解析流程限制的方法
	 * 
	 * @param el
	 *            , 执行限制，从中取得预提醒
	 * @param pm
	 * @param ea
	 * @param groupName
	 *            , 组名，用来区分，并且根据组名来判断是适用于流程限制还是预提醒限制
	 * @param runner
	 *            ,流程或活动的运行者
	 * @param rt
	 *            ,解析execution限制得到的时间，以这个时间为基点，计算预提醒的时间
	 */
	@SuppressWarnings("unchecked")
	private void parsePreReminder(ExecutionLimit el, ProcessModel pm,
			WfExtendedAttribute ea, String groupName, WorkflowRunner runner,
			Date rt) {
		// A null deadline means no limit time was resolved, so no reminders are scheduled.
		if (el == null || rt == null)
			return;
		PreReminder prl = el.getPreReminder();
		if (prl == null)
			return;
		if (prl.getEventList() == null || prl.getEventList().size() == 0)
			return;
		String preDateString = prl.getExeTime();
		if (preDateString == null || preDateString.trim().length() == 0)
			return;
		String countString = prl.getExeCount();
		// The count comes from text and sets how many reminders are spread over the pre-reminder
		// window.
		int count = Integer.parseInt(countString);
		BaseCalendar calendar = null;
		// A ProcessRunner uses the process calendar. Any other runner is cast to ActivityRunner
		// and uses its activity's calendar, which may inherit the process calendar.
		if (useCalendarInScheduleJob)
			if (runner instanceof ProcessRunner)
				calendar = getCalendar(pm, null);
			else {
				ActivityRunner activityRunner = (ActivityRunner) runner;
				calendar = getCalendar(pm, activityRunner.getDefinition()
						.getId());
			}
		Relativetime prert = new Relativetime(preDateString);
		// Reminder c fires c shares of the window before the deadline (see SplitTime). getEndDate
		// is called with false for the calendar switch, so the offset is plain clock time.
		for (int c = 1; c <= count; c++) {
			Relativetime rtc = this.SplitTime(rt, prert, count, c);
			Date date = Relativetime.getEndDate(TimeUtil
					.getCurrentTimeStamp().getTime(), rtc, 
						false, calendar);
			List temp = new ArrayList();// 一个List中只带有一个gridly
			temp.add(ea);
			// isPre true marks these jobs as reminders in their job data. Runners that are neither
			// process nor activity runners get no job.
			if (runner instanceof ProcessRunner)
				this.addJobToProcessScheduler((ProcessRunner) runner,
						groupName, date, temp, true, null);
			else if (runner instanceof ActivityRunner)
				this.addJobToActivityScheduler((ActivityRunner) runner,
						temp, groupName, date, null,true);
		}

	}

	/***
	 * 把提醒的时间变为一个毫秒数
	 * 
	 * @param prert
	 * @param count
	 * @return
	 */
	private Long getOneTimeforMs(Relativetime prert, int count) {
		// Converts the span to seconds and splits it into count equal parts in millis. One hour
		// with count 3 gives 3600 / 3 = 1200 s, so 1,200,000 ms. Integer division truncates
		// remainders.
		int totalSecond = prert.getAfterSeconds() + prert.getAfterMins() * 60
				+ prert.getAfterHours() * 3600 + prert.getAfterDays() * 86400;
		int sectionSecond = totalSecond / count;
		long timeforms = sectionSecond * 1000L;
		return timeforms;

	}

	/**
	 * 把预提醒的时间按规则分割
	 * 
	 * @param rt
	 *            ,相对时限得到的date时间
	 * @param prert
	 *            ,预提醒的时间
	 * @param count
	 *            ,次数
	 * @param bound
	 *            ,第几次提醒的编号
	 * @return
	 */
	private Relativetime SplitTime(Date rt, Relativetime prert, int count,
			int bound) {
		// Seconds from now until the deadline, minus bound shares of the window. Deadline in 7200
		// s, window 3600 s, count 2: bound 1 gives 5400 s and bound 2 gives 3600 s from now.
		long endSecond = (rt.getTime() - TimeUtil.getCurrentTimeStamp()
				.getTime()) / 1000;
		long totalSecond = prert.getAfterSeconds() + prert.getAfterMins() * 60
				+ prert.getAfterHours() * 3600 + prert.getAfterDays() * 86400;
		long sectionSecond = endSecond - (totalSecond / count) * bound;
		long second = sectionSecond % 60;
		long min = (sectionSecond / 60) % 60;
		long hour = (sectionSecond / 3600) % 24;
		long day = sectionSecond / 60 / 60 / 24;
		String dateString = Long.toString(day) + "." + Long.toString(hour)
				+ "." + Long.toString(min) + "." + Long.toString(second);
		Relativetime splitrt = new Relativetime(dateString);
		return splitrt;

	}

	/**
	 * 将Job加入到调度器中
	 * 
	 * @param processRunner
	 * @param groupName
	 * @param date
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void addJobToProcessScheduler(ProcessRunner processRunner,
			String groupName, Date date, List list,boolean isPre,
			BaseCalendar calendar) {

		// Name layout: instanceId-group-millis followed directly by the counter. The group text
		// inside the name is what removeProcessExecutionJob checks.
		String jobName = processRunner.getInstanceId() + "-" + groupName + "-"
				+ TimeUtil.getCurrentTimeStamp().getTime()
				+ String.valueOf(num++);

		JobDetail jobDetail = new JobDetail(jobName, groupName, ProcessLimitJob.class);
		jobDetail.getJobDataMap().put("ProcessInstanceId", processRunner.getInstanceId());
		jobDetail.getJobDataMap().put("ExtendedAttributes", list);
		jobDetail.getJobDataMap().put("isPre", isPre);
		SimpleTrigger trigger = new SimpleTrigger(jobName, groupName, date);
		if ("".equals(jobName))
			return;
		try {
			// The trigger refers to the calendar by its description, so the calendar is also added
			// to the scheduler under that name. It replaces any same-named calendar, and the
			// calendar manager decides whether existing triggers update.
			if (calendar != null) {
				trigger.setCalendarName(calendar.getDescription());
				CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
				scheduler.addCalendar(calendar.getDescription(), calendar, true, 
						cm.updateCalendar());
			}
			Date nextDate = scheduler.scheduleJob(jobDetail, trigger);
			// Recorded only after scheduleJob succeeds, so removeProcessExecutionJob deletes only
			// jobs that exist.
			this.putJobToMap(processRunner, jobName);
			String message = ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]")
					+ jobName
					+ ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]")
					+ dfc.format(nextDate);
			System.out.println(message);
			logger.info(message);
		} catch (SchedulerException e) {
			String message = ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
					+ jobName;
			System.out.println(message);
			logger.error(message,e);
		}
	}

	@SuppressWarnings("unchecked")
	private void putJobToMap(ProcessRunner processRunner, String jobName) {
		// Lazily creates the name list for the instance id on first use, then appends in
		// scheduling order.
		Object o = this.processJobs.get(processRunner.getInstanceId());
		List jobNameList = null;
		if (o == null) {
			jobNameList = new ArrayList();
			this.processJobs.put(processRunner.getInstanceId(), jobNameList);
		} else {
			jobNameList = (List) o;
		}
		jobNameList.add(jobName);
	}

	/**
	 * 解析流程定义，为工作项执行限制设置定时作业。
	 */
	public void parseWorkItemLimitJobs(WorkItemRunner workItemRunner) {
		if (!needSchedule)
			return;

		WfActivityDefinition am = workItemRunner.getDefinition();
		List list = am.getExtendedAttributes();
		// Work item limits come from the activity definition that the work item runs.
		this.parseExecutionLimitJobs(workItemRunner, list);

	}

	@SuppressWarnings("unchecked")
	private void parseExecutionLimitJobs(WorkItemRunner workItemRunner,
			List list) {
		if (!needSchedule)
			return;

		String groupName = "WorkItemExecutionLimit";
		Date date = null;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			String name = ea.getName();
			if ("ExecutionLimit".equalsIgnoreCase(name)) {
				ExecutionLimit el = (ExecutionLimit) ea.getExtObject();
				if (el == null || el.getEventList() == null
						|| el.getEventList().size() == 0) {
				} else {
					if ("AbsoluteTime".equalsIgnoreCase(el
							.getType())) {
						String dateString = el.getExecutionTime();
						if (dateString != null && dateString.trim().length() > 0) {
							dateString = this.analyzeDateString(dateString,
									workItemRunner);
							Timestamp ts = TimeAndStr.StringToTime(dateString);
							try {
								date = new Date(ts.getTime());
								if (date.getTime() > TimeUtil
										.getCurrentTimeStamp().getTime()) {
									// Name layout: instanceId-resourceId-group-millis followed by
									// the counter, so one instance's jobs stay distinct across
									// resources.
									String jobName = workItemRunner
											.getInstanceId()
											+ "-"
											+ workItemRunner.getResourceId()
											+ "-"
											+ groupName
											+ "-"
											+ TimeUtil.getCurrentTimeStamp()
													.getTime()
											+ String.valueOf(num++);
									List tmp = new ArrayList();// 一个List中只带有一个gridly
									tmp.add(ea);
									this.addJobToWorkItemScheduler(
											workItemRunner, tmp, groupName,
											date, jobName, null, false);

								}
							} catch (Exception e) {
								String message = logger
										.generateLocaleString(new String[] {
												"WorkflowSchedulerImpl.parseExecutionLimitJobs",
												"WfInvalidParameterException",
												"Error.InvalidParameter.AttrValue",
												"ExecutionTime",
												"$V" + dateString });
								logger.error(message,e);
							}
						}

					} // 相对时限
					else if ("RelativeTime"
							.equalsIgnoreCase(el.getType())) {
						String dateString = el.getExecutionTime();
						if (dateString != null && dateString.trim().length() > 0) {
							// The field id is taken before resolution and is used only in the
							// error message below.
							String fieldId = dateString.substring(3, dateString
									.length() - 1);

							dateString = this.analyzeDateString(dateString,
									workItemRunner);

							try {
								Relativetime rt = new Relativetime(dateString);
								BaseCalendar calendar = null;
								// The calendar comes from the owning activity through its process
								// model, so an activity calendar overrides the process calendar.
								if (useCalendarInScheduleJob) {
									calendar = getCalendar(workItemRunner
											.getOwnerActivityRunner()
											.getOwnerProcessRunner()
											.getProcessModel(),
											workItemRunner
													.getOwnerActivityRunner()
													.getDefinition().getId());
								}
								date = Relativetime.getEndDate(TimeUtil
										.getCurrentTimeStamp().getTime(), rt,
										useCalendarInScheduleJob, calendar);
								String jobName = workItemRunner.getInstanceId()
										+ "-" + workItemRunner.getResourceId()
										+ "-" + groupName + "-"
										+ TimeUtil.getCurrentTimeStamp().getTime()
										+ String.valueOf(num++);
								List tmp = new ArrayList();// 一个List中只带有一个gridly
								tmp.add(ea);
								this.addJobToWorkItemScheduler(workItemRunner,
										tmp, groupName, date, jobName,
										calendar, false);

							} catch (Exception e) {
								String message = logger
										.generateLocaleString(new String[] {
												"WorkflowSchedulerImpl.parseExecutionLimitJobs",
												"WfInvalidParameterException",
												"Error.InvalidParameter.dataFieldId",
												"DataFieldID", "$V" + fieldId,
												"Value", "V" + dateString });
								logger.error(message,e);
							}

						}

					}
				}
				// Reminders are handled even when the limit itself had no events, as long as the
				// PreReminder has events.
				PreReminder prl = el == null ? null : el.getPreReminder();
				if (prl != null && prl.getEventList() != null
						&& prl.getEventList().size() > 0) {
					String dateString = el.getExecutionTime();
					String preDateString = prl.getExeTime();
					String countString = prl.getExeCount();
					int count = Integer.parseInt(countString);
					if (preDateString != null && preDateString.trim().length() > 0) {
						if ("AbsoluteTime".equalsIgnoreCase(el
								.getType())) {
							// Absolute reminders step back from the deadline by whole shares.
							// Deadline T, one-hour window, count 2: reminders at T−30 min and T−60
							// min. They share the limit job's group, so removeWorkItemExecutionJob
							// deletes both kinds.
							Timestamp ts = TimeAndStr.StringToTime(this.analyzeDateString(dateString, workItemRunner));
							Relativetime prert = new Relativetime(preDateString);
							for (int c = 1; c <= count; c++) {
								long startMillis = ts.getTime();
								long offsetMillis = getOneTimeforMs(prert, count)
										* c;
								date = new Date(startMillis - offsetMillis);
								List temp = new ArrayList();// 一个List中只带有一个gridly
								temp.add(ea);
								String jobName = workItemRunner.getInstanceId()
										+ "-" + workItemRunner.getResourceId()
										+ "-" + groupName + "-"
										+ TimeUtil.getCurrentTimeStamp().getTime()
										+ String.valueOf(num++);
								this.addJobToWorkItemScheduler(workItemRunner,
										temp, groupName, date, jobName, null,true);
							}
						} else if ("RelativeTime".equalsIgnoreCase(el.getType()) && date != null) {
							Relativetime prert = new Relativetime(preDateString);
							Date endDate = date;
							for (int c = 1; c <= count; c++) {
								Relativetime rtc = this.SplitTime(endDate, prert,
										count, c);
								// No calendar is used here; the split offset is counted in plain
								// clock time from now.
								date = Relativetime.getEndDate(TimeUtil
										.getCurrentTimeStamp().getTime(), rtc,
										false, "");
								List temp = new ArrayList();// 一个List中只带有一个gridly
								temp.add(ea);
								String jobName = workItemRunner.getInstanceId()
										+ "-" + workItemRunner.getResourceId()
										+ "-" + groupName + "-"
										+ TimeUtil.getCurrentTimeStamp().getTime()
										+ String.valueOf(num++);
								this.addJobToWorkItemScheduler(workItemRunner,
										temp, groupName, date, jobName, null,true);
							}
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void parseActivityLimitJobs(ActivityRunner activityRunner) {
		if (!needSchedule)
			return;
		WfActivityDefinition am = activityRunner.getDefinition();
		List list = am.getExtendedAttributes();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
			String name = ea.getName();
			if ("ExecutionLimit".equalsIgnoreCase(name)) {
				ExecutionLimit el = (ExecutionLimit) ea.getExtObject();
				Date date=null;
				if (el == null || el.getEventList() == null	|| el.getEventList().size() == 0) 
				{
				}
				else
				{
					date=this.activityLimitJobs(ea, activityRunner, list, el);
				}
				String groupName = "ActivityExecutionLimitReminder";
				// Reminders look up their calendar through the owning process model. A null el or
				// date makes parsePreReminder return without scheduling.
				this.parsePreReminder(el, activityRunner.getOwnerProcessRunner()
						.getProcessModel(), ea, groupName, activityRunner,
						date);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Date activityLimitJobs(WfExtendedAttribute ea,
			ActivityRunner activityRunner, List list, ExecutionLimit el) {
		Date date=null;
		String groupName = "ActivityExecutionLimit";
		if ("AbsoluteTime".equalsIgnoreCase(el.getType())) {
			String dateString = el.getExecutionTime();
			if (dateString != null && dateString.trim().length() > 0) {
				// $R values resolve against the process data, overlaid by the activity instance's
				// own data.
				dateString = this.analyzeDateString(dateString, activityRunner);
				Timestamp ts = TimeAndStr.StringToTime(dateString);
				try {
					date = new Date(ts.getTime());
					if (date.getTime() > TimeUtil.getCurrentTimeStamp()
							.getTime()) {
						List tmp = new ArrayList();// 一个List中只带有一个gridly
						tmp.add(ea);
						this.addJobToActivityScheduler(activityRunner, tmp,
								groupName, date, null,false);
					}
				} catch (Exception e) {
					String message = logger
							.generateLocaleString(new String[] {
									"WorkflowSchedulerImpl.parseExecutionLimitJobs",
									"WfInvalidParameterException",
									"Error.InvalidParameter.AttrValue",
									"ExecutionTime", "$V" + dateString });
					logger.error(message,e);
				}
			}

		} // 相对时限
		else if ("RelativeTime"
				.equalsIgnoreCase(el.getType())) {
			String dateString = el.getExecutionTime();
			if (dateString != null && dateString.trim().length() > 0) {
				String fieldId = dateString
						.substring(3, dateString.length() - 1);

				dateString = this.analyzeDateString(dateString, activityRunner);

				try {
					Relativetime rt = new Relativetime(dateString);
					BaseCalendar calendar = null;
					// The activity's calendar, falling back to the process calendar as
					// getActivityCalendarIdFromXPDL decides.
					if (useCalendarInScheduleJob)
						calendar = getCalendar(activityRunner
								.getOwnerProcessRunner().getProcessModel(),
								activityRunner.getDefinition().getId());
					date = Relativetime.getEndDate(TimeUtil
							.getCurrentTimeStamp().getTime(), rt,
							useCalendarInScheduleJob, calendar);
					List tmp = new ArrayList();// 一个List中只带有一个gridly
					tmp.add(ea);
					this.addJobToActivityScheduler(activityRunner, tmp,
							groupName, date, calendar,false);
				} catch (Exception e) {
					String message = logger
							.generateLocaleString(new String[] {
									"WorkflowSchedulerImpl.parseExecutionLimitJobs",
									"WfInvalidParameterException",
									"Error.InvalidParameter.dataFieldId",
									"DataFieldID", "$V" + fieldId, "Value",
									"V" + dateString });
					logger.error(message,e);
				}
			}
		}
		// Null when the type is neither AbsoluteTime nor RelativeTime, when the time string is
		// blank, or when resolving failed before the date was set.
		return date;
	}

	/**
	 * 过程数据处理
	 * 
	 * @param dateString
	 * @param workItemRunner
	 * @return
	 */
	private String analyzeDateString(String dateString,
			WorkItemRunner workItemRunner) {

		if (dateString.startsWith("$R")) {
			Map initMap = workItemRunner.getWorkItem().getActivityInstance()
					.getProcessInstance().getResult();
			initMap.putAll(workItemRunner.getWorkItem().getActivityInstance()
					.getResult());
			initMap.putAll(workItemRunner.getWorkItem().getResult());

			String fieldId = dateString.substring(3, dateString.length() - 1);

			Iterator it = initMap.keySet().iterator();
			while (it.hasNext()) {
				WfDataField df = (WfDataField) it.next();
				if (df.getId().equals(fieldId)) {
					dateString = (String) initMap.get(df);
					break;
				}
			}
		}
		return dateString;
	}

	private String analyzeDateString(String dateString,
			ActivityRunner activityRunner) {

		if (dateString.startsWith("$R")) {
			Map initMap = activityRunner.getActivityInstance()
					.getProcessInstance().getResult();
			initMap.putAll(activityRunner.getActivityInstance().getResult());

			String fieldId = dateString.substring(3, dateString.length() - 1);

			Iterator it = initMap.keySet().iterator();
			while (it.hasNext()) {
				WfDataField df = (WfDataField) it.next();
				if (df.getId().equals(fieldId)) {
					dateString = (String) initMap.get(df);
					break;
				}
			}
		}
		return dateString;
	}

	/**
	 * 将Job加入到调度器中
	 * 
	 * @param workItemRunner
	 * @param list
	 * @param groupName
	 * @param date
	 */
	@SuppressWarnings("unchecked")
	private void addJobToWorkItemScheduler(WorkItemRunner workItemRunner,
			List list, String groupName, Date date, String jobName, BaseCalendar calendar,boolean isPre) {

		JobDetail jobDetail = new JobDetail(jobName, groupName,
				ExecuteLimitJob.class);
		jobDetail.getJobDataMap().put("WorkItemInstanceId",
				workItemRunner.getInstanceId());
		jobDetail.getJobDataMap().put("ExtendedAttributes", list);
		jobDetail.getJobDataMap().put("isPre", isPre);
		SimpleTrigger trigger = new SimpleTrigger(jobName, groupName, date);
		try {
			if (calendar != null) {
				trigger.setCalendarName(calendar.getDescription());
				CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
				scheduler.addCalendar(calendar.getDescription(), calendar, true, 
						cm.updateCalendar());
			}
			Date nextDate = scheduler.scheduleJob(jobDetail, trigger);
			// Recorded only after a successful scheduleJob, for removeWorkItemExecutionJob.
			this.putJobToMap(workItemRunner, jobName);
			String message = ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]")
					+ jobName
					+ ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[5]")
					+ workItemRunner.getInstanceId()
					+ ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]")
					+ nextDate;
			System.out.println(message);
			logger.info(message);
		} catch (SchedulerException e) {

			String message = ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
					+ jobName;
			System.out.println(message);
			logger.error(message,e);
		}
	}

	@SuppressWarnings("unchecked")
	private void addJobToActivityScheduler(ActivityRunner activityRunner,
			List list, String groupName, Date date,BaseCalendar calendar,boolean isPre) {
		
		// The group text in the name lets removeActivityExecutionJob pick between the limit and
		// reminder groups.
		String jobName = activityRunner.getInstanceId() + "-" + groupName
				+ "-" + TimeUtil.getCurrentTimeStamp().getTime()
				+ String.valueOf(num++);
		JobDetail jobDetail = new JobDetail(jobName, groupName,
				ActivityLimitJob.class);
		jobDetail.getJobDataMap().put("ActivityInstanceId",
				activityRunner.getInstanceId());
		jobDetail.getJobDataMap().put("ExtendedAttributes", list);
		jobDetail.getJobDataMap().put("isPre", isPre);
		SimpleTrigger trigger = new SimpleTrigger(jobName, groupName, date);
		try {
			if (calendar != null) {
				trigger.setCalendarName(calendar.getDescription());
				CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
				scheduler.addCalendar(calendar.getDescription(), calendar, true, 
						cm.updateCalendar());
			}
			Date nextDate = scheduler.scheduleJob(jobDetail, trigger);
			this.putJobToMap(activityRunner, jobName);
			String message = logger
					.generateLocaleString(new String[] {
							"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]",
							jobName,
							"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]",
							dfc.format(nextDate) });
			System.out.println(message);
			logger.info(message);
		} catch (SchedulerException e) {

			String message = ResourceManager.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
					+ jobName;
			System.out.println(message);
			logger.error(message,e);
		}
	}

	private void putJobToMap(WorkItemRunner workItemRunner, String jobName) {
		Object o = this.workItemJobs.get(workItemRunner.getInstanceId());
		List jobNameList = null;
		if (o == null) {
			jobNameList = new ArrayList();
			this.workItemJobs.put(workItemRunner.getInstanceId(), jobNameList);
		} else {
			jobNameList = (List) o;
		}
		jobNameList.add(jobName);
	}

	private void putJobToMap(ActivityRunner activityRunner, String jobName) {
		Object o = this.activityJobs.get(activityRunner.getInstanceId());
		List jobNameList = null;
		if (o == null) {
			jobNameList = new ArrayList();
			this.activityJobs.put(activityRunner.getInstanceId(), jobNameList);
		} else {
			jobNameList = (List) o;
		}
		jobNameList.add(jobName);
	}

	/**
	 * Inner class used to implement NthIncludeDay type trigger
	 * 
	 */
	class Nthincludedday {

		private int intervalType;

		private int nThDay;

		private String fireAtTime;

		private int hour;

		private int minute;

		/**
		 * Parses type.day.hour:minute. The type is only the first character, the day lies between
		 * the first two dots, and the rest splits at ":". For example, "3.2.17:05" gives weekly,
		 * day 2, 17:05.
		 */
		Nthincludedday(String nthinludeString) {
			this.intervalType = Integer.parseInt(nthinludeString
					.substring(0, 1));
			int firstNot = nthinludeString.indexOf(".");
			int secondNot = nthinludeString.indexOf(".", firstNot + 1);
			this.nThDay = Integer.parseInt(nthinludeString.substring(
					(firstNot + 1), secondNot));
			this.fireAtTime = nthinludeString.substring(secondNot + 1);
			this.hour = Integer.parseInt(this.fireAtTime.substring(0,
					this.fireAtTime.indexOf(":")));
			this.minute = Integer.parseInt(this.fireAtTime
					.substring((this.fireAtTime.indexOf(":") + 1)));
		}

		public String getFireAtTime() {
			return this.fireAtTime;
		}

		public void setFireAtTime(String fireAtTime) {
			this.fireAtTime = fireAtTime;
		}

		public int getIntervalType() {
			return this.intervalType;
		}

		public void setIntervalType(int intervalType) {
			this.intervalType = intervalType;
		}

		public int getNThDay() {
			return this.nThDay;
		}

		public void setNThDay(int thDay) {
			this.nThDay = thDay;
		}

		public int getHour() {
			return this.hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return this.minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

	}

	/**
	 * 删除workItemInstance运行时定时作业
	 * 
	 * @param workItemId
	 */
	@SuppressWarnings("unchecked")
	public void removeWorkItemExecutionJob(String workItemId) {
		// Deletes every recorded job for the work item from WorkItemExecutionLimit, which holds
		// both limit and reminder jobs. A failed delete is logged and the loop goes on, and the
		// map entry is dropped either way.
		Object o = this.workItemJobs.get(workItemId);
		if (o == null) {
			return;
		}

		List list = (List) o;
		for (int i = 0; i < list.size(); i++) {
			String jobName = (String) list.get(i);
			try {
				scheduler
						.deleteJob(jobName,
								"WorkItemExecutionLimit");
			} catch (SchedulerException e) {
				System.out
						.println(ResourceManager
								.getLocaleString("WorkFlowSchedulerImpl.removeWorkItemJobError"));

				logger.error(e);
			}

		}
		workItemJobs.remove(workItemId);
	}

	/**
	 * 删除Process运行时定时作业
	 * 
	 * @param processId
	 */
	@SuppressWarnings("unchecked")
	public void removeProcessExecutionJob(String processId) {
		Object o = this.processJobs.get(processId);
		if (o == null) {
			return;
		}

		List list = (List) o;
		for (int i = 0; i < list.size(); i++) {
			String jobName = (String) list.get(i);
			try {
				// "ProcessExecutionLimit" is also a prefix of the reminder group name, so the
				// longer reminder name must be tested first to pick the right group.
				if (jobName.indexOf("ProcessExecutionLimitReminder") != -1)
					scheduler.deleteJob(jobName,
							"ProcessExecutionLimitReminder");
				else
					scheduler.deleteJob(jobName, "ProcessExecutionLimit");
			} catch (SchedulerException e) {
				System.out.println(ResourceManager
						.getLocaleString("WorkFlowSchedulerImpl.removeProcessJobError"));

				logger.error(e);
			}

		}
		processJobs.remove(processId);
	}
	/**
	 * 删除Activity运行时定时作业
	 * 
	 * @param activityId
	 */
	@SuppressWarnings("unchecked")
	public void removeActivityExecutionJob(String activityId) {
		// Same pattern as the process version, for activity limit and reminder jobs.
		Object o = this.activityJobs.get(activityId);
		if (o == null) {
			return;
		}

		List list = (List) o;
		for (int i = 0; i < list.size(); i++) {
			String jobName = (String) list.get(i);
			try {
				// Tested first because "ActivityExecutionLimit" is also a prefix of the reminder
				// group name.
				if (jobName.indexOf("ActivityExecutionLimitReminder") != -1)
					scheduler.deleteJob(jobName,
							"ActivityExecutionLimitReminder");
				else
					scheduler.deleteJob(jobName, "ActivityExecutionLimit");
			} catch (SchedulerException e) {
				System.out.println(ResourceManager
						.getLocaleString("WorkFlowSchedulerImpl.removeProcessJobError"));

				logger.error(e);
			}

		}
		activityJobs.remove(activityId);
	}

	public boolean isJDBCJobStore() {
		return isJDBCJobStore;
	}

	/**
	 * Returns true when scheduling is off, when there are no start jobs, or when the id is null.
	 * With jobs present it returns true if at least one job named modelId- was deleted, otherwise
	 * false; a SchedulerException also yields false.
	 */
	public boolean removeProcessStartJob(String ProcessModelId) {
		if (!needSchedule)
			return true;
		try {
			String jobNames[] = scheduler.getJobNames("ProcessStart");
			if (jobNames != null && jobNames.length >= 1
					&& ProcessModelId != null) {
				boolean removed = false;
				for (int i = 0; i < jobNames.length; i++) {
					String name = jobNames[i];
					if (name != null
							&& name.startsWith(ProcessModelId + "-")) {
						scheduler.deleteJob(name, "ProcessStart");
						removed = true;
					}
				}
				return removed;
			} else
				return true;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
		}
		return false;
	}

	public Scheduler getScheduler() {
		return this.scheduler;
	}

	/**
	 * Schedules one StartActivityJob for the activity instance from its AbsoluteTime or
	 * RelativeTime attributes, or from the arguments, which override the definition.
	 */
	public void parseActivityStartUpJobs(ActivityRunner ar, String absoluteTime,
			String relativeTime) {
		

		if (!needSchedule)
			return;

		String actId = ar.getInstanceId();

		try {
			WfActivityDefinition actdef = ar.getDefinition();
			List list = actdef.getExtendedAttributes();
			String groupName = "ActivityStart";

			// Any earlier start job is deleted before the new time is worked out. If nothing below
			// yields a trigger, the activity has no start job afterwards.
			deleteRegistedActiivtyJob(actId, groupName, absoluteTime,
					relativeTime);

			Date nextDate = null;
			Trigger trigger = null;
			String jobName = null;

			Date date = null;

			int n = list.size();
			for (int i = 0; i < n; i++) {
				WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
				String name = ea.getName();
				// A given absoluteTime sends every attribute to the absolute branch. Otherwise
				// only AbsoluteTime attributes go there, and the rest use the relative path when
				// named RelativeTime or when relativeTime is given.
				if (!"AbsoluteTime".equalsIgnoreCase(name)
						&& absoluteTime == null) {
					if ("RelativeTime".equalsIgnoreCase(name)
							|| relativeTime != null) {// a given relativeTime
														// overrides the xpdl
														// definition

						String timeString = relativeTime == null ? ea.getValue()
								: relativeTime;
						if (timeString.startsWith("$R")) {
							// $R references resolve against the process context, skipping fields
							// whose value is null or empty, so a later matching key can still
							// supply the time.
							Map initMap = ar.getProcessContext();
							String fieldId = timeString.substring(3, timeString
									.length() - 1);

							Iterator it = initMap.keySet().iterator();
							while (it.hasNext()) {
								WfDataField df = (WfDataField) it.next();
								if (df.getId().equals(fieldId)) {
									if (initMap.get(df) != null
											&& !initMap.get(df).equals("")) {
										timeString = (String) initMap.get(df);
										break;
									}
								}
							}
							// An unresolved reference schedules nothing; ar.initialize() is called
							// and the missing field is logged instead.
							if (timeString.startsWith("$R")) {
								ar.initialize(); 
								String message = logger.generateLocaleString(new String[]{"WorkFlowSchedulerImpl.activityStart",fieldId});
								System.out.println(message);
								logger.info(message);
							}
						}
						if (timeString != null && timeString.trim().length() > 0
								&& !timeString.startsWith("$R")) {
							try {
								jobName = actId + "-" + groupName + "-"
										+ (num++) + "-"
										+ TimeUtil.getCurrentTimeStamp().getTime();
								// With start calendars on, the span is counted through the
								// activity's calendar by getStartTrigger; otherwise it is now plus
								// the span.
								if (useCalendarInStartJob) {
									trigger = getStartTrigger(ar
											.getOwnerProcessRunner()
											.getProcessModel(), ar
											.getDefinition().getId(),
											timeString, jobName, groupName);
								} else {
									Relativetime rt = new Relativetime(
											timeString);
									date = Relativetime.getEndDate(TimeUtil
											.getCurrentTimeStamp().getTime(), rt,
											useCalendarInStartJob, "");
									trigger = new SimpleTrigger(jobName,
											groupName, date);
								}
							} catch (Exception e) {
								String message = logger
										.generateLocaleString(new String[] {
												"WorkflowSchedulerImpl.parseActivityStartUpJobs",
												"WfInvalidParameterException",
												"Error.InvalidParameter.AttrValue",
												"StartTime", "$V" + date });
								logger.error(message);
								
							}
						}
					}
				} else {
					// An absoluteTime argument replaces the attribute's value for every attribute
					// in the loop.
					String timeString = absoluteTime == null ? ea.getValue()
							: absoluteTime;
					if (timeString.startsWith("$R")) {
						Map initMap = ar.getProcessContext();
						String fieldId = timeString.substring(3, timeString
								.length() - 1);

						Iterator it = initMap.keySet().iterator();
						while (it.hasNext()) {
							WfDataField df = (WfDataField) it.next();
							if (df.getId().equals(fieldId)) {
								if (initMap.get(df) != null
										&& !initMap.get(df).equals("")) {
									timeString = (String) initMap.get(df);
									break;
								}
							}
						}
						if (timeString.startsWith("$R")) {  
							ar.initialize();
							String message = logger
							.generateLocaleString(new String[] {
									"WorkFlowSchedulerImpl.activityStart",
									fieldId });
							System.out.println(message);
							logger.info(message);
						}
					}
					if (!timeString.startsWith("$R")) {
						Timestamp ts = TimeAndStr.StringToTime(timeString);
						date = new Date(ts.getTime());
					}
					try {

						// Only a future time gets a trigger. A null date, left when the reference
						// stayed unresolved on the first pass, builds none.
						if (date !=null&& date.getTime() > TimeUtil.getCurrentTimeStamp()
								.getTime()) {
							jobName = actId + "-" + groupName + "-"
									+ (num++) + "-"
									+ TimeUtil.getCurrentTimeStamp().getTime();
							trigger = new SimpleTrigger(jobName, groupName,
									date);
						}
					} catch (Exception e) {
						String message = logger
								.generateLocaleString(new String[] {
										"WorkflowSchedulerImpl.parseActivityStartUpJobs",
										"WfInvalidParameterException",
										"Error.InvalidParameter.AttrValue",
										"StartTime", "$V" + date });
						logger.error(message);
						
					}
				}

			}
			// trigger and jobName are overwritten on each pass, so only the last trigger built in
			// the loop is scheduled, as a single job.
			if (trigger != null) {
				JobDetail jobDetail = new JobDetail(jobName, groupName,
						StartActivityJob.class);
				addInitMapClassName(list, jobDetail);
				jobDetail.getJobDataMap().put("ActivityInstanceId", actId);
				try {
					nextDate = scheduler.scheduleJob(jobDetail, trigger);
					System.out
							.println(logger
									.generateLocaleString(new String[] {
											"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[1]",
											jobName,
											"WorkFlowSchedulerImpl.addJobToSchedulerSuccess[3]",
											dfc.format(nextDate) }));
				} catch (SchedulerException e) {
					System.out
							.println(ResourceManager
									.getLocaleString("WorkFlowSchedulerImpl.addJobToSchedulerError")
									+ jobName);
					logger.error(e);
				}

			}
		} catch (Exception e) {
			String msg = logger.generateLocaleString(new String[] {
					"WorkflowSchedulerImpl.parseActivityStartUpJobs",
					"WfException", "Act_Inst_Id", "$V" + actId });
			logger.error(msg);
			logger.error(e.getMessage());
			System.out.println(ResourceManager
					.getLocaleString("WorkFlowSchedulerImpl.addProcessJobError")
					+ ResourceManager.getLocaleString("Act_Inst_Id") 
					+ actId);
		}

	}

	/**
	 * Deletes only the first job whose name starts with actID-ActivityStart, then returns.
	 */
	private void deleteRegistedActiivtyJob(String actID, String groupName,
			String absoluteTime, String relativeTime) {
		try {
			String jobNames[] = scheduler.getJobNames(groupName);
			if (jobNames != null && jobNames.length >= 1 && actID != null) {
				String prefix = actID + "-" + "ActivityStart";
				for (int i = 0; i < jobNames.length; i++) {
					String name = jobNames[i];
					if (name != null && name.startsWith(prefix)) {
						scheduler.deleteJob(name, groupName);
						return;
					}
				}
			} else
				return;
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
		}

	}
	
    /**
     * Returns the value of the first ProcessCalendar attribute, or null when the model has none.
     */
    private String getProcessCalendarIdFromXPDL(ProcessModel processModel) {
        
        List<WfExtendedAttribute> extAttrList = processModel.getExtendedAttributes();
        
        for (WfExtendedAttribute extendAttr : extAttrList) {
            if (extendAttr.getName().equals("ProcessCalendar")) {
               return extendAttr.getValue();
            }
        }
        
        return null;
    }
    
    /**
     * An ActivityCalendar value of "ProcessCalendar" means inherit the process calendar. With no
     * ActivityCalendar attribute the process calendar is used as well.
     */
    private String getActivityCalendarIdFromXPDL(ProcessModel processModel, String activityDefId) {
        
        WfActivityDefinition actDef = processModel.getActivity(activityDefId);
        List<WfExtendedAttribute> extAttrList = actDef.getExtendedAttributes();
        for (WfExtendedAttribute extendAttr : extAttrList) {
            if (extendAttr.getName().equals("ActivityCalendar")) {
                if(extendAttr.getValue().equals("ProcessCalendar"))
                    return getProcessCalendarIdFromXPDL(processModel);
                else return extendAttr.getValue();
            }
        }
        
        return getProcessCalendarIdFromXPDL(processModel);
    }
    
    /**
     * A null model gives null. A null activity id selects the process calendar, and anything else
     * selects the activity's calendar.
     */
    private String getCalendarIdFromXPDL(CalendarManager cm, ProcessModel pm, String activityDefId) {
        
        if (pm == null) return null;

        if (activityDefId == null) {
            return getProcessCalendarIdFromXPDL(pm);
        }
        return getActivityCalendarIdFromXPDL(pm, activityDefId);
    }

    /**
     * Resolves the calendar id from the model and loads it from the calendar manager. It throws
     * WfInvalidParameterException when the manager or the calendar is missing, so callers never
     * get null.
     */
    private BaseCalendar getCalendar(ProcessModel pm, String activityDefId){
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
        if (cm == null) {    			
        	String message = logger.generateLocaleString(new String[]{
        			"WorkflowSchedulerImpl", 
                    "WfInvalidParameterException",
                    "Error.WorkflowSchedulerImpl.noCalendarManager"});
			logger.error(message);
            throw new WfInvalidParameterException(message);
        }
		String calendarId = getCalendarIdFromXPDL(cm, pm, activityDefId);
		BaseCalendar  calendar = (BaseCalendar)cm.getCalendar(calendarId);
		if (calendar == null) {
        	String message = logger.generateLocaleString(new String[]{
        			"WorkflowSchedulerImpl", 
                    "WfInvalidParameterException",
                    "Error.WorkflowSchedulerImpl.noCalendar",
                    "$V" + calendarId});
			logger.error(message);
            throw new WfInvalidParameterException(message);
  
		}else{
			System.out.println(logger.generateLocaleString(
					new String[]{"WorkFlowSchedulerImpl.calendar",
							"$V"+calendar.getDescription()}));
		}
		return calendar;
    }

    /**
     * Attaches the process calendar to a recurring start trigger. It registers the calendar in
     * Quartz under its description, replacing any same-named one, and wraps failures in
     * WfException.
     */
    private void setProcessStartTrigger(ProcessModel pm,Trigger trigger){
    	BaseCalendar calendar = getCalendar(pm,null);
    	trigger.setCalendarName(calendar.getDescription());
		try {
			CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
			scheduler.addCalendar(calendar.getDescription(), calendar, true, 
					cm.updateCalendar());
		} catch (SchedulerException e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e);
		}
    }

    @SuppressWarnings("unchecked")
    private Trigger getStartTrigger(ProcessModel pm, String actDefId, String dateString,
    		String jobName, String groupName) {
    	BaseCalendar calendar = getCalendar(pm, actDefId);
    	Relativetime rt = new Relativetime(dateString);
		Date date = Relativetime.getEndDate(TimeUtil
					.getCurrentTimeStamp().getTime(), rt,
					useCalendarInScheduleJob, calendar);
		Trigger trigger = new SimpleTrigger(jobName, groupName, date);
		trigger.setCalendarName(calendar.getDescription());
		try {
			CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
			scheduler.addCalendar(calendar.getDescription(), calendar, true, 
					cm.updateCalendar());
		} catch (SchedulerException e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e);
		}
		return trigger;
    }

    /**
     * Refreshes only calendars Quartz already holds under the same description, always updating
     * the triggers that use them. Unknown calendars and null are ignored.
     */
    public void updateCalendar(BaseCalendar calendar){
    	if (calendar == null) return;
    	try {
			if(scheduler.getCalendar(calendar.getDescription())!=null){
				scheduler.addCalendar(calendar.getDescription(), calendar, true, true);
			}
		} catch (SchedulerException e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e);
		}
    }
}
