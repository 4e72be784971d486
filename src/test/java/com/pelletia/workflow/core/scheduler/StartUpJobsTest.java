/*
 * Covers two ways the engine's scheduler starts work. The first test imports LATER, gives a new
 * instance a start time, and polls until the scheduler has started it. It then creates two
 * activity instances and starts one by relative and one by absolute time, polling until their work
 * items appear. The second loads the model manager inside a transaction bound to the session, then
 * imports sample.xpdl edited to carry five start-trigger attributes. It inspects the ProcessStart
 * jobs and their triggers, fires the simple one, and removes all five.
 */
package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.query.entity.HistoryEntity;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.CoreXPDLImpl;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.Trigger;

/**
 * The start triggers in a process's extended attributes (simple, cron, monthly, weekly,
 * daily) become jobs of the engine's scheduler, which start the process, when the model is
 * deployed; a process instance given a start time, and activity instances given an absolute or a
 * relative start time through WfClient, are started by the scheduler at that time.
 */
public class StartUpJobsTest {

	/**
	 * A leads to both B and C through its two transitions. B and C carry a RelativeTime attribute
	 * and A has none, built by activity().
	 */
	private static final String LATER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Package xmlns=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"Later\" Name=\"Later\">"
			+ "<PackageHeader><XPDLVersion>1.0</XPDLVersion><Vendor>pelletia</Vendor><Created>2024-01-01 00:00:00</Created></PackageHeader>"
			+ "<Participants><Participant Id=\"User_1\" Name=\"User 1\"><ParticipantType Type=\"HUMAN\"/></Participant></Participants>"
			+ "<WorkflowProcesses><WorkflowProcess Id=\"Later\" Name=\"Later\"><ProcessHeader/>"
			+ "<RedefinableHeader PublicationStatus=\"RELEASED\"/><Activities>" + activity("A", "") + activity("B", "0.1.0.0")
			+ activity("C", "0.1.0.0") + "</Activities><Transitions><Transition Id=\"AB\" From=\"A\" To=\"B\"/>"
			+ "<Transition Id=\"AC\" From=\"A\" To=\"C\"/></Transitions></WorkflowProcess></WorkflowProcesses></Package>";

	/**
	 * An empty relativeTime leaves out the ExtendedAttributes element entirely.
	 */
	private static String activity(String id, String relativeTime) {
		return "<Activity Id=\"" + id + "\" Name=\"" + id + "\"><Implementation><No/></Implementation><Performer>User_1 - man</Performer>"
				+ "<StartMode><Manual/></StartMode><FinishMode><Manual/></FinishMode>" + (relativeTime.length() == 0 ? ""
				: "<ExtendedAttributes><ExtendedAttribute Name=\"RelativeTime\" Value=\"" + relativeTime + "\"/></ExtendedAttributes>")
				+ "</Activity>";
	}

	@Test
	public void delayedProcessAndActivityStarts() throws Exception {
		TestEngine.start();
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		manager.xpdlImport(LATER, true, true);
		manager.disconnect();
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		String procInstId = client.createProcessInstance("Later:Later", "later");
		client.setProcessStartTime(procInstId, "0.0.0.2", false, null);
		// The start time only schedules the start; until the scheduler acts, the instance stays
		// not started.
		assertEquals("open.not_running.not_started", client.getProcessInstance(procInstId).getState());
		for (int i = 0; i < 60 && !"open.running".equals(client.getProcessInstance(procInstId).getState()); i++)
			Thread.sleep(250);
		assertEquals("open.running", client.getProcessInstance(procInstId).getState());

		WfFilter ofProcess = new WfFilter("Activity.ProcessId", "=", procInstId);
		// Right after the start, only A has an instance, so the first entry is A's.
		String a = ((WfActivityInstance) client.listActivityInstances(ofProcess).get(0)).getId();
		client.createActivityInstance(procInstId, a, "B", false);
		client.createActivityInstance(procInstId, a, "C", false);
		Map<String, String> acts = new HashMap<String, String>();
		for (Object act : client.listActivityInstances(ofProcess))
			acts.put(((WfActivityInstance) act).getActDefinitionId(), ((WfActivityInstance) act).getId());
		// B gets a relative time (fourth argument) and C an absolute time string two seconds ahead
		// (third argument); the unused one is null.
		client.startActivityInstance(procInstId, acts.get("B"), null, "0.0.0.2");
		client.startActivityInstance(procInstId, acts.get("C"),
				TimeAndStr.TimeToString(new Timestamp(System.currentTimeMillis() + 2000)), null);
		WfFilter items = new WfFilter("WorkItem.ProcessId", "=", procInstId);
		// At this point only A's work item exists; B and C gain theirs when their scheduled starts
		// run, bringing the count to 3.
		assertEquals(1, client.listWorkItems(items).size());
		for (int i = 0; i < 60 && client.listWorkItems(items).size() < 3; i++)
			Thread.sleep(250);
		assertEquals(3, client.listWorkItems(items).size());
		client.disconnect();
	}

	@Test
	public void startTriggersOfADeployedProcess() throws Exception {
		TestEngine.start();
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		// models are loaded at the start, as WorkflowService does
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// Loading the model manager needs a transaction bound to the session id, which is released
		// right after.
		WfTxManager.getInstance().associated(SessionUtil.getSessionId());
		WorkflowManagerFactory.getModelManager();
		WfTxManager.getInstance().disAssociated(SessionUtil.getSessionId());
		InputStream in = CoreXPDLImpl.class.getResourceAsStream("sample.xpdl");
		String xpdl = new String(in.readAllBytes(), "UTF-8");
		in.close();
		String startAt = TimeAndStr.TimeToString(new Timestamp(System.currentTimeMillis() + 3600000L));
		// UNDER_TEST becomes RELEASED, and process-level start triggers are inserted after the
		// transitions. Judging by the asserts below, "1.15.10:30" becomes "0 30 10 15 * ?",
		// "3.2.08:00" becomes "0 0 8 ? * 2" and "2.0.09:15" becomes "0 15 9 ? * *".
		xpdl = xpdl.replace("UNDER_TEST", "RELEASED").replace("</Transitions>", "</Transitions>\n<ExtendedAttributes>"
				+ "<ExtendedAttribute Name=\"SimpleTrigger\" Value=\"" + startAt + "\"/>"
				+ "<ExtendedAttribute Name=\"CronTrigger\" Value=\"0 0 12 * * ?\"/>"
				+ "<ExtendedAttribute Name=\"NthIncludedDayTrigger\" Value=\"1.15.10:30\"/>"
				+ "<ExtendedAttribute Name=\"NthIncludedDayTrigger\" Value=\"3.2.08:00\"/>"
				+ "<ExtendedAttribute Name=\"NthIncludedDayTrigger\" Value=\"2.0.09:15\"/>"
				+ "</ExtendedAttributes>");
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		manager.xpdlImport(xpdl, true, true);
		manager.disconnect();

		Scheduler scheduler = WorkflowSchedulerImpl.getInstance().getScheduler();
		// One job per trigger attribute: one simple, one cron, three NthIncludedDay, five in all.
		String[] jobs = scheduler.getJobNames("ProcessStart");
		assertEquals(5, jobs.length);
		Map<String, Trigger> triggers = new HashMap<String, Trigger>();
		for (String job : jobs) {
			Trigger trigger = scheduler.getTrigger(job, "ProcessStart");
			// Cron triggers are keyed by their expression and the single non-cron one by "simple",
			// so no key is written twice.
			String key = trigger instanceof CronTrigger ? ((CronTrigger) trigger).getCronExpression()
					: "simple";
			triggers.put(key, trigger);
			assertEquals("sample:sample", scheduler.getJobDetail(job, "ProcessStart").getJobDataMap().get("ProcessDefId"));
		}
		assertTrue(triggers.containsKey("0 0 12 * * ?"));
		assertTrue(triggers.containsKey("0 30 10 15 * ?"));
		assertTrue(triggers.containsKey("0 0 8 ? * 2"));
		assertTrue(triggers.containsKey("0 15 9 ? * *"));
		Trigger simple = triggers.get("simple");
		// The simple trigger's start time must equal the startAt string parsed back, to the
		// millisecond.
		assertEquals(TimeAndStr.StringToTime(startAt).getTime(), simple.getStartTime().getTime());

		// The job of the simple trigger, run now, starts an instance of the process.
		scheduler.triggerJob(simple.getJobName(), "ProcessStart");
		// The pause lets the job begin before the loop, since an empty executing list before it
		// starts would end the wait at once.
		Thread.sleep(500);
		while (!scheduler.getCurrentlyExecutingJobs().isEmpty()) {
			Thread.sleep(100);
		}
		// the instance runs from start to end at once and is closed
		int started = client.listProcessInstances(new WfFilter(HistoryEntity.ProcessName, "=", "sample:sample")).size();
		client.disconnect();
		assertEquals(1, started);

		// removing the model removes all five start jobs, not only the first
		assertTrue(WorkflowSchedulerImpl.getInstance().removeProcessStartJob(simple.getJobName().split("-")[0]));
		assertEquals(0, scheduler.getJobNames("ProcessStart").length);
	}
}
