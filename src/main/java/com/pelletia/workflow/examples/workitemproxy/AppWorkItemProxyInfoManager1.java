/*
 * Implements the work-item proxy contract as a tracer: each call only prints its operation name
 * and arguments to standard output and stores nothing, which shows the order in which add, delete
 * and the move operations are invoked.
 */
package com.pelletia.workflow.examples.workitemproxy;

import com.pelletia.workflow.api.workitemproxy.WorkItemProxyInfoManager;

public class AppWorkItemProxyInfoManager1 implements
		WorkItemProxyInfoManager {

	@Override
	public void addWorkItemProxyInfo(String workItemId, String participant,
			String masterUserId) {

		// String concatenation prints a null argument as the text null rather than failing.
		System.out.println("add[" + workItemId + "]," + "participant[" + participant + "]," + "masterUserId[" + masterUserId + "]");
	}

	@Override
	public void deleteWorkItemProxyInfo(String workItemId) {
		System.out.println("delete[" + workItemId + "]");
	}
	@Override
	public void moveWorkItemsToHistory(String procInstId) {

		System.out.println("moveWorkItemsToHistory[" + procInstId + "]");
	}

	@Override
	public void moveWorkItemsToRunning(String procInstId) {
		System.out.println("moveWorkItemsToRunning[" + procInstId + "]");

	}

	@Override
	public void moveWorkItemsToBackup(String procInstId) {

		System.out.println("moveWorkItemsToBackup[" + procInstId + "]");
	}

}
