/*
 * Process lock contract: a process id paired with its owner, implemented by MemoryLock and
 * DataBaseLockEntity.
 */
package com.pelletia.workflow.core.lock;

public interface Lock {
	abstract public String getProcessId();

	abstract public String getLockOwner();

	abstract public void setProcessId(String processId);

	abstract public void setLockOwner(String lockOwner);
}
