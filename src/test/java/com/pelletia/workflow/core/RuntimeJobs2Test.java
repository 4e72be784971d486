package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.query.entity.RunningEntity;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J12–J21 through the client the program hands out, on xpdl/runtime2/Runtime2.xpdl (Flow: Draft
 * (User_1) → Review (User_2) → Approve (User_3); Parent: Call (sub flow Child: C1 for User_4) →
 * After (User_1)).
 */
public class RuntimeJobs2Test {

	private static WfClient client;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(RuntimeJobs2Test.class.getResource("/xpdl/runtime2/Runtime2.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		manager.disconnect();
		client = WfClientManager.getInstance().getWfClient();
	}

	@Before
	public void connect() {
		client.connect(new WfConnectInfo("User_1", "", null, '0'));
	}

	@After
	public void disconnect() {
		client.disconnect();
	}

	private static String start(String processId) {
		String procInstId = client.createProcessInstance("Runtime2:" + processId, processId);
		client.startProcess("User_1", procInstId);
		return procInstId;
	}

	private static List items(String procInstId) {
		return client.listWorkItems(new WfFilter(RunningEntity.WorkItemProcessId, "=", procInstId));
	}

	private static WfWorkItem item(String procInstId, String activityDefId) {
		for (Object o : items(procInstId)) {
			WfWorkItem wi = (WfWorkItem) o;
			if (activityDefId.equals(wi.getActDefId()) && wi.getState().startsWith("open")) {
				return wi;
			}
		}
		return null;
	}

	@Test
	public void smoke() {
		String p = start("Flow");
		WfWorkItem draft = item(p, "Draft");
		client.completeWorkItem(p, draft.getId());
		WfWorkItem wi = item(p, "Review");
		client.reassignWorkItem("User_2", "User_4", wi.getId());
		wi = item(p, "Review");
		System.out.println("REASSIGNED " + wi.getParticipant() + " " + wi.getState());
		List w = client.listWithdrawableActivityInstances("User_1", null);
		System.out.println("WITHDRAWABLE " + w.size() + " " + ((WfActivityInstance) w.get(0)).getId() + " draft " + draft.getActivityInstanceId());
		System.out.println("WITHDRAWABLE WI " + client.listWithdrawableWorkItems("User_1", null));
		client.withdrawActivityInstance("User_1", draft.getActivityInstanceId());
		System.out.println("AFTER WITHDRAW " + item(p, "Draft") + " " + item(p, "Review"));
		draft = item(p, "Draft");
		client.completeWorkItem(p, draft.getId());
		wi = item(p, "Review");
		System.out.println("BACKABLE " + client.listBackableActivities(wi.getActivityInstanceId()));
		List b = client.backActivityInstance(wi.getActivityInstanceId(), draft.getActivityInstanceId());
		System.out.println("BACK " + b.size() + " " + item(p, "Draft") + " " + item(p, "Review"));
		draft = item(p, "Draft");
		List added = client.addWorkItem(draft.getActivityInstanceId(), "User_5");
		System.out.println("ADDED " + added + " " + items(p).size());
		client.deleteWorkItem(((WfWorkItem) added.get(0)).getId(), false);
		System.out.println("DELETED " + items(p).size());
		client.createActivityInstance(p, draft.getActivityInstanceId(), "Approve", false);
		WfActivityInstance approve = (WfActivityInstance) client.listActivityInstances(new WfFilter(new WfFilter(RunningEntity.ActivityProcessId, "=", p), "and", new WfFilter(RunningEntity.ActivityDefId, "=", "Approve"))).get(0);
		System.out.println("CREATED " + approve.getState());
		client.startActivityInstance(p, approve.getId(), null, null);
		System.out.println("STARTED " + item(p, "Approve"));
		List pb = client.putbackActivityInstance(approve.getId());
		System.out.println("PUTBACK " + pb);
	}
}
