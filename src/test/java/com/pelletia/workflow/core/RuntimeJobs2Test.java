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
			if (activityDefId.equals(wi.getActDefId())) {
				return wi;
			}
		}
		return null;
	}

	@Test
	public void smoke() {
		String p = start("Flow");
		List l = items(p);
		System.out.println("ITEMS " + l);
		WfWorkItem wi = (WfWorkItem) l.get(0);
		System.out.println(wi.getActDefId() + " " + wi.getParticipant() + " " + wi.getState());
		client.completeWorkItem(p, wi.getId());
		wi = item(p, "Review");
		System.out.println("REVIEW " + wi.getParticipant() + " " + wi.getState());
		client.reassignWorkItem("User_2", "User_4", wi.getId());
		wi = item(p, "Review");
		System.out.println("REASSIGNED " + wi.getParticipant() + " " + wi.getState());
		System.out.println("WITHDRAWABLE " + client.listWithdrawableActivityInstances("User_1", null));
		System.out.println("WITHDRAWABLE WI " + client.listWithdrawableWorkItems("User_1", null));
		client.withdrawActivityInstance("User_1", wi.getActivityInstanceId());
		System.out.println("AFTER WITHDRAW " + items(p));
	}
}
