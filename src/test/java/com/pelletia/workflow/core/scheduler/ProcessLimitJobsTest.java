package com.pelletia.workflow.core.scheduler;

import static org.junit.Assert.assertEquals;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.query.entity.HistoryEntity;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.List;

import org.junit.Test;

/**
 * J30: the execution limit of a process, one second after its start, runs its TerminateEvent
 * through the scheduler.
 */
public class ProcessLimitJobsTest {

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
			closed = client.listProcessInstances(new WfFilter(HistoryEntity.ProcessId, "=", procInstId));
			if (closed.size() > 0)
				break;
		}
		client.disconnect();
		assertEquals(1, closed.size());
		assertEquals("closed.terminated", ((WfProcessInstance) closed.get(0)).getState());
	}
}
