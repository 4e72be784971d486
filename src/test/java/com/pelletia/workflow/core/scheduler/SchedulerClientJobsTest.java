/*
 * Exercises the scheduler client's job calls against the engine's Quartz scheduler with scheduler
 * support on. A durable job is scheduled with a trigger an hour away, so it cannot fire on its own
 * during the test. The client's query methods must then report the job, its trigger and its state.
 * The job is fired by hand, the test waits on a latch the job releases, and then it unschedules
 * the trigger.
 */
package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfSchedulerClient;
import com.pelletia.workflow.api.WfSchedulerClientManager;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * The local scheduler client (WfSchedulerClientManager → LocalSchedulerClient →
 * CoreSchedulerImpl) on the engine's scheduler, with supportScheduler on.
 */
public class SchedulerClientJobsTest {

	/**
	 * Static because Quartz builds a new CountJob for each run, so the job can reach no test state
	 * through an instance; the count of 1 is released by the first run and never reset.
	 */
	static final CountDownLatch RAN = new CountDownLatch(1);

	public static class CountJob implements Job {
		public void execute(JobExecutionContext context) {
			RAN.countDown();
		}
	}

	@Test
	public void localClientSchedulesTriggersAndUnschedules() throws Exception {
		TestEngine.start();
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		WfSchedulerClient client = WfSchedulerClientManager.getInstance().getWfSchedulerClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		assertTrue(client.isStarted());

		JobDetail job = new JobDetail("count", "TestGroup", CountJob.class);
		// A durable job stays stored after its last trigger is removed, so unscheduleJob at 429
		// drops only the trigger.
		job.setDurability(true);
		Date inAnHour = new Date(System.currentTimeMillis() + 3600000L);
		// A SimpleTrigger with a start time and no repeat fires first at that time, which
		// scheduleJob returns.
		assertEquals(inAnHour, client.scheduleJob(job, new SimpleTrigger("count", "TestGroup", inAnHour)));
		assertTrue(Arrays.asList(client.getJobGroupNames()).contains("TestGroup"));
		assertArrayEquals(new String[] { "count" }, client.getJobNames("TestGroup"));
		assertEquals(CountJob.class, client.getJobDetail("count", "TestGroup").getJobClass());
		assertEquals(inAnHour, client.getTrigger("count", "TestGroup").getNextFireTime());
		assertEquals(Trigger.STATE_NORMAL, client.getTriggerState("count", "TestGroup"));

		// triggerJob fires the job now, regardless of the trigger an hour away.
		assertTrue(client.triggerJob("count", "TestGroup"));
		assertTrue(RAN.await(10, TimeUnit.SECONDS));
		assertTrue(client.unscheduleJob("count", "TestGroup"));
		assertEquals(Trigger.STATE_NONE, client.getTriggerState("count", "TestGroup"));
		// No job exists under this id; the test only needs the call to return without throwing.
		client.removeWorkItemExecutionJob("0");
		client.disconnect();
	}
}
