/*
 * Plain pair of process id and owner, handed out by LockMap. Changing it through the setters
 * leaves the shared lock table untouched, since LockMap stores only the strings.
 */
package com.pelletia.workflow.core.lock;

public class MemoryLock implements Lock {
	private String processId;
	private String lockOwner;

	public MemoryLock(String processId, String lockOwner) {
		this.processId = processId;
		this.lockOwner = lockOwner;

	}

	public String getProcessId() {
		return this.processId;
	}

	public String getLockOwner() {
		return this.lockOwner;
	}

	public void setProcessId(String processId) {
		this.processId = processId;

	}

	public void setLockOwner(String lockOwner) {
		this.lockOwner = lockOwner;

	}

}
