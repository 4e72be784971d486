/*
 * Database-backed lock manager that keeps one DataBaseLockEntity row per process id, recording its
 * owner, and reads and writes it through the current Hibernate session from WfTxManager. lock
 * checks for a row through getLock and inserts one only when none exists. unLock removes a row
 * either by query or by entity. The sendMsg and timeout overloads feed into these two paths. The
 * work joins whatever transaction the session belongs to, so commit or rollback is left to the
 * caller.
 */
package com.pelletia.workflow.core.lock;

import com.pelletia.workflow.transaction.WfTxManager;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class DataBaseLockManager implements LockManager {
	private static DataBaseLockManager instance = new DataBaseLockManager();

	protected DataBaseLockManager() {
	}

	public static DataBaseLockManager getInstance() {
		return instance;
	}


	/**
	 * Looks the row up by primary key. An absent row and a HibernateException both give null,
	 * while a non-numeric processId throws NumberFormatException, because only HibernateException
	 * is caught.
	 */
	public Lock getLock(String processId) {
		WfTxManager tm = WfTxManager.getInstance();
		Session s = tm.currentSession();
		Lock lock = null;
		try {
			lock = (Lock) s.get("com.pelletia.workflow.core.lock.DataBaseLockEntity", new Long(processId));
		} catch (HibernateException e) {
			return null;
		}
		return lock;
	}

	public Lock lock(String processId, String lockOwner) {
		Lock lock = getLock(processId);
		// Reentrant for the same owner: if process 7 is held by owner "a", lock("7","a") returns
		// the stored lock and lock("7","b") returns null.
		if (lock != null) {
			if (lock.getLockOwner().equals(lockOwner)) {
				return lock;
			}
			return null;
		}
		Lock newlock = new DataBaseLockEntity();
		newlock.setProcessId(processId);
		newlock.setLockOwner(lockOwner);
		Session s = WfTxManager.getInstance().currentSession();
		s.save("com.pelletia.workflow.core.lock.DataBaseLockEntity", newlock);
		// Flushing sends the insert to the database now rather than at commit.
		s.flush();
		return newlock;
	}

	public synchronized Lock lock(String processId, String lockOwner, long timeout) {
		return this.lock(processId, lockOwner);
	}

	public boolean unLock(String processId, String lockOwner) {
		Session s = WfTxManager.getInstance().currentSession();
		Query q;
		try {
			// Bulk delete that matches both id and owner, so a row held by another owner stays;
			// true is returned even when no row matched.
			q = s.createQuery("delete from DataBaseLockEntity  where processId = :processId and lockOwner = :lockOwner");
			q.setParameter("processId", processId == null ? null : new Long(processId));
			q.setParameter("lockOwner", lockOwner);
			q.executeUpdate();
		} catch (HibernateException | NumberFormatException e) {
			return false;
		}
		return true;
	}

	public boolean unLock(Lock lock) {

		Session s = WfTxManager.getInstance().currentSession();
		// Deletes the given entity whatever its owner; Hibernate exceptions propagate instead of
		// becoming false.
		s.delete(lock);
		s.flush();
		return true;
	}

	public Lock lock(String processId, String lockOwner, boolean sendMsg) {
		return this.lock(processId, lockOwner);
	}

	public Lock lock(String processId, String lockOwner, long timeout, boolean sendMsg) {
		return this.lock(processId, lockOwner, timeout);
	}

	public boolean unLock(String processId, String lockOwner, boolean sendMsg) {
		return this.unLock(processId, lockOwner);
	}

	public boolean unLock(Lock lock, boolean sendMsg) {
		return this.unLock(lock);
	}

	public Map getLockmap() {
		// Each call returns a new empty map; lock state lives in the database.
		return new HashMap();
	}
}
