/*
 * Contract for acquiring, querying and releasing per-process locks by owner, implemented in memory
 * and in the database. In both implementations, lock returns null while another owner holds the
 * process. The sendMsg variants carry the flag MemoryLockManager uses to decide whether to
 * broadcast a cluster notification.
 */
package com.pelletia.workflow.core.lock;

import java.util.Map;

public interface LockManager {

	public Lock getLock(String processId);

	public Lock lock(String processId, String lockOwner);

	public Lock lock(String processId, String lockOwner, boolean sendMsg);

	public Lock lock(String processId, String lockOwner, long timeout);

	public Lock lock(String processId, String lockOwner, long timeout, boolean sendMsg);

	public boolean unLock(String processId, String lockOwner);

	public boolean unLock(String processId, String lockOwner, boolean sendMsg);

	public boolean unLock(Lock lock);

	public boolean unLock(Lock lock, boolean sendMsg);

	public Map getLockmap();
}
