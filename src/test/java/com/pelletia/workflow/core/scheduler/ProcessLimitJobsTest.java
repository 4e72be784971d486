/*
 * Tests execution limits declared in XPDL ExtendedAttributes, at process and at activity level.
 * Each test imports XPDL built from string constants with scheduler support on, starts instances,
 * and then polls for the limit's effects. Those effects are mails at a GreenMail SMTP server, work
 * item and process states, and the context lists recorded by Seen. LATE is assembled from
 * lateProcess and seen(), and startLate is shared setup that returns a client connected as User_1,
 * which callers disconnect. Seen.lists is static and never cleared, so its counts depend on which
 * Late:Both instances have run in the JVM.
 */
package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertEquals;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfSchedulerClient;
import com.pelletia.workflow.api.WfSchedulerClientManager;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.query.entity.HistoryEntity;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * The execution limit of a process, one second after its start, runs its TerminateEvent
 * through the scheduler; the limits of work items mail the participant (its ParticipantMail, as
 * AppResourceProvider's users have no address) and reassign the item, or run an
 * ExecutionLimitEvent class named in the XPDL.
 */
public class ProcessLimitJobsTest {

	/**
	 * The ExecutionLimit sits in the process's own ExtendedAttributes, so it is a process limit.
	 * Task's manual start and finish keep the instance open until the limit's TerminateEvent
	 * closes it.
	 */
	private static final String XPDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Package xmlns=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"Limit\" Name=\"Limit\">"
			+ "<PackageHeader><XPDLVersion>1.0</XPDLVersion><Vendor>pelletia</Vendor><Created>2024-01-01 00:00:00</Created></PackageHeader>"
			+ "<Participants><Participant Id=\"User_1\" Name=\"User 1\"><ParticipantType Type=\"HUMAN\"/></Participant></Participants>"
			+ "<WorkflowProcesses><WorkflowProcess Id=\"Watch\" Name=\"Watch\"><ProcessHeader/>"
			+ "<RedefinableHeader PublicationStatus=\"RELEASED\"/><Activities>"
			+ "<Activity Id=\"Task\" Name=\"Task\"><Implementation><No/></Implementation><Performer>User_1 - man</Performer>"
			+ "<StartMode><Manual/></StartMode><FinishMode><Manual/></FinishMode></Activity></Activities>"
			+ "<ExtendedAttributes><ExtendedAttribute Name=\"ExecutionLimit\">"
			+ "<ExecutionLimit Id=\"limit\" Name=\"limit\" Type=\"RelativeTime\" ExecutionTime=\"0.0.0.1\"><ExecutionEvents>"
			+ "<ExecutionEvent Id=\"stop\" Name=\"stop\" ExecutionClass=\"com.pelletia.workflow.core.scheduler.TerminateEvent\">"
			+ "<Contexts/></ExecutionEvent></ExecutionEvents></ExecutionLimit>"
			+ "</ExtendedAttribute></ExtendedAttributes></WorkflowProcess></WorkflowProcesses></Package>";

	/**
	 * Holds three processes: Mail (activity limit running MailEvent, then ReassignEvent to
	 * User_2), Stop (activity limit running TerminateWorkItemEvent) and Both. Because a method
	 * call binds tighter than +, the two replace calls edit only Both's string. The first adds the
	 * amount DataField before the participants. The second appends a process limit after the
	 * activities whose mail content $R{amount} prints that field. Each tag matched occurs once in
	 * a lateProcess string, so each replace edits one place.
	 */
	private static final String LATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Package xmlns=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"Late\" Name=\"Late\">"
			+ "<PackageHeader><XPDLVersion>1.0</XPDLVersion><Vendor>pelletia</Vendor><Created>2024-01-01 00:00:00</Created></PackageHeader>"
			+ "<WorkflowProcesses>" + lateProcess("Mail", "<ExecutionEvent Id=\"mail\" Name=\"mail\" "
			+ "ExecutionClass=\"com.pelletia.workflow.core.scheduler.MailEvent\"><Contexts>"
			+ "<Context Name=\"ToRecipientsCurrentParticipant\" Value=\"$S{CurrentParticipant}\"/>"
			+ "<Context Name=\"CCRecipientsId\" Value=\"Mail:boss@localhost\"/>"
			+ "<Context Name=\"Subject\" Value=\"Overdue\"/><Context Name=\"Content\" Value=\"Task is late\"/></Contexts></ExecutionEvent>"
			+ "<ExecutionEvent Id=\"move\" Name=\"move\" ExecutionClass=\"com.pelletia.workflow.core.scheduler.ReassignEvent\"><Contexts>"
			+ "<Context Name=\"ReassignHumanID\" Value=\"User_2\"/></Contexts></ExecutionEvent>")
			+ lateProcess("Stop", "<ExecutionEvent Id=\"stop\" Name=\"stop\" "
			+ "ExecutionClass=\"com.pelletia.workflow.examples.scheduler.TerminateWorkItemEvent\"><Contexts/></ExecutionEvent>")
			+ lateProcess("Both", seen()).replace("<Participants>", "<DataFields><DataField Id=\"amount\" Name=\"amount\">"
			+ "<DataType><BasicType Type=\"STRING\"/></DataType></DataField></DataFields><Participants>")
			.replace("</Activities>", "</Activities><ExtendedAttributes><ExtendedAttribute Name=\"ExecutionLimit\"><ExecutionLimit "
			+ "Id=\"plimit\" Name=\"plimit\" Type=\"RelativeTime\" ExecutionTime=\"0.0.0.1\"><ExecutionEvents><ExecutionEvent "
			+ "Id=\"mail\" Name=\"mail\" ExecutionClass=\"com.pelletia.workflow.core.scheduler.MailEvent\"><Contexts>"
			+ "<Context Name=\"ToRecipientsId\" Value=\"Mail:boss@localhost\"/><Context Name=\"Content\" Value=\"Amount $R{amount}\"/>"
			+ "</Contexts></ExecutionEvent>" + seen() + "</ExecutionEvents></ExecutionLimit></ExtendedAttribute></ExtendedAttributes>")
			+ "</WorkflowProcesses></Package>";

	/**
	 * getName yields the nested class's binary name, with '$' before Seen, which is the form a
	 * class name takes when loaded by name.
	 */
	private static String seen() {
		return "<ExecutionEvent Id=\"seen\" Name=\"seen\" ExecutionClass=\"" + Seen.class.getName() + "\"><Contexts/></ExecutionEvent>";
	}

	/** Keeps the context lists the limit jobs hand it. */
	public static class Seen implements ExecutionLimitEvent {
		/**
		 * Vector is synchronized, since scheduler threads add to it while the test thread polls
		 * its size. It is static, so every Seen instance writes to the same list.
		 */
		static final List<List> lists = new Vector<List>();

		public void executeEvent(List contextList) {
			// Stores the list object itself, not a copy; limitsOfTwoInstances counts distinct
			// lists by identity to prove that each call got its own.
			lists.add(contextList);
		}
	}

	/**
	 * Builds one process whose participant User_1 carries a ParticipantMail attribute, with a
	 * single manual Task for User_1 whose activity-level ExecutionLimit wraps the given events.
	 */
	private static String lateProcess(String id, String events) {
		return "<WorkflowProcess Id=\"" + id + "\" Name=\"" + id + "\"><ProcessHeader/>"
				+ "<RedefinableHeader PublicationStatus=\"RELEASED\"/>"
				+ "<Participants><Participant Id=\"User_1\" Name=\"User 1\"><ParticipantType Type=\"HUMAN\"/><ExtendedAttributes>"
				+ "<ExtendedAttribute Name=\"ParticipantMail\" Value=\"clerk@localhost\"/></ExtendedAttributes></Participant></Participants>"
				+ "<Activities><Activity Id=\"Task\" Name=\"Task\"><Implementation><No/></Implementation><Performer>User_1 - man</Performer>"
				+ "<StartMode><Manual/></StartMode><FinishMode><Manual/></FinishMode><ExtendedAttributes>"
				+ "<ExtendedAttribute Name=\"ExecutionLimit\"><ExecutionLimit Id=\"limit\" Name=\"limit\" Type=\"RelativeTime\" "
				+ "ExecutionTime=\"0.0.0.1\"><ExecutionEvents>" + events + "</ExecutionEvents></ExecutionLimit>"
				+ "</ExtendedAttribute></ExtendedAttributes></Activity></Activities></WorkflowProcess>";
	}

	private static WfClient startLate() throws Exception {
		TestEngine.start();
		// Scheduler support is turned on before the import, the order every test here keeps.
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		manager.xpdlImport(LATE, true, true);
		manager.disconnect();
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		return client;
	}

	private static List workItems(WfClient client, String procInstId) throws Exception {
		return client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procInstId));
	}

	/** The activity's limit mails the participant of its open work item and reassigns the activity. */
	@Test
	public void activityLimitMailsAndReassigns() throws Exception {
		// Port 0 lets the OS pick a free port, which the next lines read back from the running
		// server.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		// mail.smtp.port is the standard JavaMail property. It is set before startLate so the
		// engine's mail goes to this server.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		WfClient client = startLate();
		String procInstId = client.createProcessInstance("Late:Mail", "mailed");
		client.startProcess("User_1", procInstId);
		try {
			// Waits at most 40 × 250 ms = 10 s. Two messages are expected because GreenMail stores
			// one copy per recipient: the TO participant and the CC address.
			for (int i = 0; i < 40 && smtp.getReceivedMessages().length < 2; i++)
				Thread.sleep(250);
			assertEquals(2, smtp.getReceivedMessages().length);
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("Overdue", mail.getSubject());
			assertEquals("clerk@localhost", ((InternetAddress) mail.getRecipients(MimeMessage.RecipientType.TO)[0]).getAddress());
			assertEquals("boss@localhost", ((InternetAddress) mail.getRecipients(MimeMessage.RecipientType.CC)[0]).getAddress());
			// Gives ReassignEvent, listed after the mail event, time to finish before the states
			// are read.
			Thread.sleep(1000);
			Map<String, String> states = new HashMap<String, String>();
			// Maps participant to state; the old item of User_1 and the new item of User_2 each
			// land under their own key.
			for (Object item : workItems(client, procInstId))
				states.put(((WfWorkItem) item).getParticipant(), ((WfWorkItem) item).getState());
			assertEquals("closed.aborted", states.get("User_1"));
			assertEquals("open.not_running.not_started", states.get("User_2"));
		} finally {
			client.disconnect();
			smtp.stop();
		}
	}

	/**
	 * The limit of a real work item, parsed through the scheduler client, runs the
	 * ExecutionLimitEvent class the XPDL names with the item's id.
	 */
	@Test
	public void workItemLimitRunsItsEventClass() throws Exception {
		WfClient client = startLate();
		String procInstId = client.createProcessInstance("Late:Stop", "stopped");
		client.startProcess("User_1", procInstId);
		String workItemId = ((WfWorkItem) workItems(client, procInstId).get(0)).getId();
		// The user client is closed before the scheduler client connects as admin, and reconnected
		// at 294 to read the item.
		client.disconnect();
		WfSchedulerClient scheduler = WfSchedulerClientManager.getInstance().getWfSchedulerClient();
		scheduler.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// Schedules the limit jobs of this one item; the next line expects exactly one job in the
		// WorkItemExecutionLimit group.
		scheduler.parseWorkItemLimitJobs(workItemId);
		assertEquals(1, WorkflowSchedulerImpl.getInstance().getScheduler().getJobNames("WorkItemExecutionLimit").length);
		scheduler.disconnect();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		// Polls up to 60 × 250 ms = 15 s for the event class to terminate the item.
		for (int i = 0; i < 60 && !"closed.terminated".equals(client.getWorkItem(workItemId).getState()); i++)
			Thread.sleep(250);
		assertEquals("closed.terminated", client.getWorkItem(workItemId).getState());
		client.disconnect();
	}

	/**
	 * Two instances of Late:Both: the process limit's mail prints the field's value, and each limit
	 * event gets a list of its own, a work item's event only that item's id.
	 */
	@Test
	public void limitsOfTwoInstances() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		WfClient client = startLate();
		Set<String> workItemIds = new HashSet<String>();
		for (String name : new String[] { "first", "second" }) {
			String procInstId = client.createProcessInstance("Late:Both", name);
			// The field is set before the start so that, when the process limit's mail runs, it
			// prints "Amount 7".
			client.assignProcessInstanceAttribute(procInstId, "amount", "7");
			client.startProcess("User_1", procInstId);
			workItemIds.add(((WfWorkItem) workItems(client, procInstId).get(0)).getId());
		}
		client.disconnect();
		try {
			// Four lists are expected from the scheduled limits: per instance, one from the
			// process limit's Seen and one from the activity limit's Seen.
			for (int i = 0; i < 40 && Seen.lists.size() < 4; i++)
				Thread.sleep(250);
			WfSchedulerClient scheduler = WfSchedulerClientManager.getInstance().getWfSchedulerClient();
			scheduler.connect(new WfConnectInfo("admin", "admin", null, '0'));
			// Parsing each item's limit jobs adds one more Seen call per item, taking the count to
			// 6; those two are the last entries, read through subList(4, 6).
			for (String id : workItemIds)
				scheduler.parseWorkItemLimitJobs(id);
			scheduler.disconnect();
			for (int i = 0; i < 40 && Seen.lists.size() < 6; i++)
				Thread.sleep(250);
			// Two mails come from the process limits, one per instance with a single TO recipient.
			// Both bodies read "Amount 7", so index 1 is as good as index 0.
			assertEquals(2, smtp.getReceivedMessages().length);
			assertEquals("Amount 7", GreenMailUtil.getBody(smtp.getReceivedMessages()[1]));
		} finally {
			smtp.stop();
		}
		// An identity-based set counts list objects, not equal contents, so 6 means no two events
		// shared a list.
		Set<List> own = Collections.newSetFromMap(new IdentityHashMap<List, Boolean>());
		own.addAll(Seen.lists);
		assertEquals(6, own.size());
		Set<String> seenIds = new HashSet<String>();
		for (List contexts : Seen.lists.subList(4, 6)) {
			assertEquals(1, contexts.size());
			seenIds.add(((Context) contexts.get(0)).getValue());
		}
		assertEquals(workItemIds, seenIds);
	}

	@Test
	public void limitTerminatesTheProcess() throws Exception {
		TestEngine.start();
		WorkflowConfig.getWorkflowConfig().setSupportScheduler(true);
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		manager.xpdlImport(XPDL, true, true);
		manager.disconnect();

		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
		String procInstId = client.createProcessInstance("Limit:Watch", "watch");
		client.startProcess("User_1", procInstId);
		List closed = null;
		for (int i = 0; i < 40; i++) {
			Thread.sleep(250);
			// A closed instance is found through the history filter; the loop waits up to 40 × 250
			// ms = 10 s for it to appear.
			closed = client.listProcessInstances(new WfFilter(HistoryEntity.ProcessId, "=", procInstId));
			if (closed.size() > 0)
				break;
		}
		client.disconnect();
		assertEquals(1, closed.size());
		assertEquals("closed.terminated", ((WfProcessInstance) closed.get(0)).getState());
	}
}
