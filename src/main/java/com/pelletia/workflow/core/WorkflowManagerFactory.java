/*
 * Supplies the workflow engine's managers through static getters, most of which simply return each
 * manager's singleton getInstance(). The entity manager is chosen per thread: setStorageType
 * stores a name in a ThreadLocal, and getWfEntityManager uses it as a WorkflowConfig bean name or
 * else falls back to the persistent manager. The calendar manager is also looked up as a bean, but
 * only when the configuration enables calendars.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.event.BasicWorkflowEventBroker;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.LockManager;
import com.pelletia.workflow.core.lock.MemoryLockManager;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.core.scheduler.WorkflowScheduler;
import com.pelletia.workflow.core.scheduler.WorkflowSchedulerImpl;
import com.pelletia.workflow.datastore.db.WorkflowEntityPersistentManager;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.util.JGroupBroadcastingManager;
import com.pelletia.workflow.util.WorkflowConfig;

public class WorkflowManagerFactory {
	/**
	 * Holds the storage type for the current thread only. A value set on one thread is not seen by
	 * others, and it stays until setStorageType is called again on that thread.
	 */
	private static ThreadLocal local = new ThreadLocal();

	public static void setStorageType(String storageType) {
		local.set(storageType);
	}

	public static WorkflowEntityManager getWfEntityManager() {
		String storageType = (String) local.get();
		// A null or zero-length name selects the default persistent manager; any other name is
		// looked up as a bean and cast, so a bean of the wrong type would fail with
		// ClassCastException.
		if (storageType != null && storageType.length() > 0) {
			return (WorkflowEntityManager) WorkflowConfig.getBean(storageType);
			
		} else {
			return WorkflowEntityPersistentManager.getInstance();
		}
	}
	public static WorkflowRunnerManager getRunnerManager() {
		return WorkflowRunnerManager.getInstance();
	}

	public static WorkflowResourceManager getResourceManager() {
		return ResourceManager.getInstance();
	}

	/**
	 * Static and not volatile. It is set true before getInstance runs, so it reads true even if
	 * that call throws, and nothing shown here resets it to false.
	 */
	private static boolean isModelManagerLoaded = false;
	public static WorkflowModelManager getModelManager() {
		isModelManagerLoaded = true;
		return WorkflowModelManager.getInstance();
	}

	public static boolean isModelManagerLoaded() {
		return isModelManagerLoaded;
	}

	public static WorkflowEventBroker getWorkflowEventBroker() {
		return BasicWorkflowEventBroker.getInstance();
	}

	public static LockManager getLockManager() {
		return MemoryLockManager.getInstance();
	}

	public static WorkflowScheduler getWorkflowScheduler() {
		return WorkflowSchedulerImpl.getInstance();
	}

	public static JGroupBroadcastingManager getJGroupManager() {
		return JGroupBroadcastingManager.getInstance();
	}

	public static CalendarManager getCalendarManager() {
		// The configuration is read again on every call, so a change to useCalendar takes effect
		// on the next lookup.
		boolean hasCalendar = WorkflowConfig.getWorkflowConfig().useCalendar();
		if (hasCalendar) {
			return (CalendarManager) WorkflowConfig.getBean("calendarManager");
		} else {
			// Callers get null when calendars are disabled and must check for it before use.
			return null;
		}
	}
}
