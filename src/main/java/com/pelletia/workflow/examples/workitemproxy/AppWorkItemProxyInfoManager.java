/*
 * Implements the work-item proxy contract as a no-op: every add, delete and move call returns at
 * once without recording or moving anything.
 */
package com.pelletia.workflow.examples.workitemproxy;

import com.pelletia.workflow.api.workitemproxy.WorkItemProxyInfoManager;

public class AppWorkItemProxyInfoManager implements
		WorkItemProxyInfoManager {

	/**
	 * All three arguments are ignored, so later delete or move calls have no proxy record to act
	 * on.
	 */
	@Override
	public void addWorkItemProxyInfo(String workItemId, String participant,
			String masterUserId) {

		// do nothing

	}

	@Override
	public void deleteWorkItemProxyInfo(String workItemId) {
		//do nothing
	}

	@Override
	public void moveWorkItemsToHistory(String procInstId) {
		// do nothing

	}

	@Override
	public void moveWorkItemsToRunning(String procInstId) {
		// do nothing

	}

	@Override
	public void moveWorkItemsToBackup(String procInstId) {
		// do nothing
	}

}
