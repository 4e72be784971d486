/*
 * Lock record that Hibernate loads and saves for DataBaseLockManager, holding the process id as a
 * Long behind the String-based Lock interface.
 */
package com.pelletia.workflow.core.lock;

public class DataBaseLockEntity implements Lock {
	private Long processId;
	private String lockOwner;

	public String getProcessId() {
		return processId.toString();
	}

	public String getLockOwner() {
		return lockOwner.toString();
	}

	public void setProcessId(String processId) {
		// Parses decimal text, so "42" becomes 42L, and non-numeric text throws
		// NumberFormatException.
		this.processId = new Long(processId);
	}

	public void setLockOwner(String lockOwner) {
		this.lockOwner = lockOwner;
	}
}
