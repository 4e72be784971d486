/*
 * In-memory lock manager that keeps owners in the static LockMap table. When clustering is enabled
 * in WorkflowConfig, it broadcasts each acquire or release through the JGroup manager. The
 * overloads without a boolean pass sendMsg as true, and the timeout overloads just forward. Calls
 * with sendMsg false change only the local table.
 */
package com.pelletia.workflow.core.lock;

import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.Map;

public class MemoryLockManager implements LockManager {
	private LockMap locks = new LockMap();
	/**
	 * Read once when the singleton is built, so later config changes are not seen here.
	 */
	private boolean clustering = WorkflowConfig.getWorkflowConfig().clustering();
	private static MemoryLockManager instance = new MemoryLockManager();

	private MemoryLockManager() {
	}

	public static MemoryLockManager getInstance() {
		return instance;
	}

	public Lock getLock(String processId) {
		return locks.getLock(processId);
	}

	public synchronized Lock lock(String processId, String lockOwner, long timeout) {
		return this.lock(processId, lockOwner);
	}

	public synchronized Lock lock(String processId, String lockOwner, long timeout, boolean sendMsg) {
		return this.lock(processId, lockOwner, sendMsg);

	}

	public Lock lock(String processId, String lockOwner) {
		return this.lock(processId, lockOwner, true);
	}

	public synchronized Lock lock(String processId, String lockOwner, boolean sendMsg) {
		// Null means another owner holds the process; a repeat request by the current owner
		// succeeds and, when clustering, is announced again.
		Lock lock = locks.setLock(processId, lockOwner);

		if (lock != null) {
			if (clustering && sendMsg) {
				WorkflowManagerFactory.getJGroupManager().sendNotification(
						"${AL}," + processId + "," + lockOwner);
			}
			return lock;
		} else
			return null;
	}

	public boolean unLock(String processId, String lockOwner) {
		return this.unLock(processId, lockOwner, true);
	}

	public synchronized boolean unLock(String processId, String lockOwner, boolean sendMsg) {

		Lock lock = getLock(processId);
		if (lock == null) {
			// Nothing held counts as released.
			return true;
		} else {
			// Lookup and removal are separate map calls; the method's monitor, shared with lock,
			// keeps them together.
			if (lock.getLockOwner().equals(lockOwner)) {
				locks.removeLock(processId);
				if (clustering && sendMsg) {
					WorkflowManagerFactory.getJGroupManager().sendNotification(
							"${UL}," + processId + "," + lockOwner);
				}
				return true;
			} else
				return false;
		}
	}

	public boolean unLock(Lock lock) {
		return this.unLock(lock, true);
	}

	public boolean unLock(Lock lock, boolean sendMsg) {
		// Removes by id alone, whatever owner holds it; the notification reports the owner carried
		// by the passed lock.
		locks.removeLock(lock.getProcessId());
		if (clustering && sendMsg) {
			WorkflowManagerFactory.getJGroupManager().sendNotification(
					"${UL}," + lock.getProcessId() + "," + lock.getLockOwner());
		}
		return true;
	}

	public Map getLockmap() {
		// Exposes the shared static map directly.
		return locks.getLockmap();
	}
}
