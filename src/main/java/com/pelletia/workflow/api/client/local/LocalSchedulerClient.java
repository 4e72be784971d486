package com.pelletia.workflow.api.client.local;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfSchedulerClient;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfSchedulerException;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.scheduler.CoreScheduler;
import com.pelletia.workflow.core.scheduler.CoreSchedulerImpl;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Trigger;

/**
 * 本地调度客户端
 * 
 */
public class LocalSchedulerClient implements WfSchedulerClient {
	/**
	 * Set only by connect. Every other method calls through it, so connect must run first on this
	 * client.
	 */
	private CoreScheduler coreScheduler;

	/**
	 * 连接
	 * 
	 * @param connectInfo
	 *            连接信息
	 * @throws WfConnectException
	 */
	public void connect(WfConnectInfo connectInfo) throws WfConnectException {
		// Each connect replaces the scheduler with a new instance.
		coreScheduler = new CoreSchedulerImpl();
		coreScheduler.connect(connectInfo);

		// Runs after connect so that the session id exists. The cast always succeeds because the
		// field was just assigned a CoreSchedulerImpl. The id is kept in SessionUtil, not in this
		// object.
		SessionUtil.setSessionId(((CoreSchedulerImpl) coreScheduler)
				.getSessionId());
	}

	/**
	 * 断开连接
	 * 
	 * @throws WfConnectException
	 */
	public void disconnect() throws WfConnectException {
		// Uses the stored session id, so it must run before the id is cleared below.
		coreScheduler.disconnect(SessionUtil.getSessionId());

		// Until connect runs again, calls through this client pass a null session id.
		SessionUtil.setSessionId(null);
	}

	/**
	 * 获取所有定时器组
	 * 
	 * @return 定时器组名称的集合
	 * @throws WfSchedulerException
	 */
	public String[] getJobGroupNames() throws WfSchedulerException {
		// Each call reads the session id from SessionUtil at call time. It uses whatever id was
		// last set there, which is not necessarily the one from this client's connect.
		return coreScheduler.getJobGroupNames(SessionUtil.getSessionId());
	}

	/**
	 * 获得某个组下的定时器名称
	 * 
	 * @param jobGroupName
	 *            指定的组
	 * @return 在指定组下的定时器的名称集合
	 * @throws WfSchedulerException
	 */
	public String[] getJobNames(String jobGroupName)
			throws WfSchedulerException {
		return coreScheduler.getJobNames(SessionUtil.getSessionId(),
				jobGroupName);
	}

	/**
	 * 获得某个定时器的详细信息
	 * 
	 * @param jobName
	 *            定时器名称
	 * @param groupName
	 *            组名称
	 * @return 定时器详细信息 如果定时器不存在则返回null
	 * @throws WfSchedulerException
	 */
	public JobDetail getJobDetail(String jobName, String groupName)
			throws WfSchedulerException {
		return coreScheduler.getJobDetail(SessionUtil.getSessionId(), jobName,
				groupName);
	}

	/**
	 * 获得某个定时规则的详细信息
	 * 
	 * @param jobName
	 *            定时器名称
	 * @param groupName
	 *            组名称
	 * @return 定时规则的详细信息 如果定时器不存在则返回null
	 * @throws WfSchedulerException
	 */
	public Trigger getTrigger(String jobName, String groupName)
			throws WfSchedulerException {
		return coreScheduler.getTrigger(SessionUtil.getSessionId(), jobName,
				groupName);
	}

	/**
	 * 获得某个定时器的状态
	 * 
	 * @param jobName
	 *            定时器名称
	 * @param groupName
	 *            组名称
	 * @return 某个定时器的状态
	 * @throws WfSchedulerException
	 */
	public int getTriggerState(String jobName, String groupName)
			throws WfSchedulerException {
		return coreScheduler.getTriggerState(SessionUtil.getSessionId(),
				jobName, groupName);
	}

	/**
	 * 计时器是否已经开始
	 * 
	 * @return 是否已经开始
	 * @throws WfSchedulerException
	 */
	public boolean isStarted() throws WfSchedulerException {
		return coreScheduler.isStarted(SessionUtil.getSessionId());
	}

	/**
	 * 触发某个定时器(立即执行)
	 * 
	 * @param jobName
	 *            定时器名称
	 * @param groupName
	 *            组名称
	 * @return 是否触发成功
	 * @throws WfSchedulerException
	 */
	public boolean triggerJob(String jobName, String groupName)
			throws WfSchedulerException {
		return coreScheduler.triggerJob(SessionUtil.getSessionId(), jobName,
				groupName);
	}

	/**
	 * 移除某个定时器
	 * 
	 * @param jobName
	 *            定时器名称
	 * @param groupName
	 *            组名称
	 * @return 是否成功移除定时器
	 */
	public boolean unscheduleJob(String jobName, String groupName)
			throws WfSchedulerException {
		return coreScheduler.unscheduleJob(SessionUtil.getSessionId(), jobName,
				groupName);
	}

	public Date scheduleJob(JobDetail jobDetail, Trigger trigger)
			throws WfSchedulerException {
		return coreScheduler.scheduleJob(SessionUtil.getSessionId(), jobDetail,
				trigger);
	}

	public void parseWorkItemLimitJobs(String workItemId)
			throws WfSchedulerException {
		coreScheduler.parseWorkItemLimitJobs(SessionUtil.getSessionId(),
				workItemId);
	}

	public void removeWorkItemExecutionJob(String activityInstanceId)
			throws WfSchedulerException {
		coreScheduler.removeWorkItemExecutionJob(SessionUtil.getSessionId(),
				activityInstanceId);
	}
}
