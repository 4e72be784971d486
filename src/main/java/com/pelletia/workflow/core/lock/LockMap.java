/*
 * Process-wide table mapping process id to owner name. The map is static, so every LockMap
 * instance sees the same entries, and each method holds the map's monitor while it reads or
 * changes it. A free id is claimed, a repeat request by the same owner succeeds again, and a
 * different owner gets null. Callers get back fresh MemoryLock objects, not the stored entries.
 */
package com.pelletia.workflow.core.lock;

import java.util.HashMap;
import java.util.Map;

public class LockMap {
	private static Map lockmap = new HashMap();

	public LockMap() {
	}

	// Set the lock and return the lock object
	public Lock setLock(String processId, String lockOwner) {
		synchronized (lockmap) {
			String lo = (String) lockmap.get(processId);
			if (lo == null) {
				lockmap.put(processId, lockOwner);
				return new MemoryLock(processId, lockOwner);
			} else {
				if (lo.equals(lockOwner)) {
					return new MemoryLock(processId, lockOwner);
				} else
					return null;
			}
		}

	}

	public Lock getLock(String processId) {
		synchronized (lockmap) {
			String lo = (String) lockmap.get(processId);
			if (lo != null)
				return new MemoryLock(processId, lo);
			else
				return null;
		}
	}

	public Lock removeLock(String processId) {
		synchronized (lockmap) {
			String lo = (String) lockmap.remove(processId);
			if (lo != null)
				return new MemoryLock(processId, lo);
			else
				return null;
		}
	}

	public Map getLockmap() {
		// Returns the live static map rather than a copy.
		return lockmap;
	}

}
