package com.pelletia.workflow.ehcache;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.WorkflowCacheObject;
import com.pelletia.workflow.api.ehcache.listener.BackupWorkItemListener;
import com.pelletia.workflow.api.ehcache.listener.CreateWorkItemListener;
import com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener;
import com.pelletia.workflow.api.ehcache.listener.UpdateWorkItemListener;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.ehcache.pool.CacheObjectsPool;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheException;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>Title:CacheUtil </p>
 * <p>Description:Start-up Workflow engine cache. </p>
 * 
 */
public class CacheUtil {

	/**
	 * Shared lock object for getInstance; init may replace this reference with the Spring-built
	 * bean.
	 */
	private static CacheUtil cacheUtil = new CacheUtil();

	/**
	 * Static, so it stays true once set even after cacheUtil is replaced.
	 */
	private static boolean isInit = false;

	/** Whether to use the cache. **/
	private boolean useCache = true;

	/** ParallelCache instance. **/
	private ParallelCache manager;

	private CreateWorkItemListener createWorkItemListener;
	private DestroyWorkItemListener destroyWorkItemListener;
	private UpdateWorkItemListener updateWorkItemListener;
	private BackupWorkItemListener backupWorkItemListener;

	/** Whether to use the CacheObjectsPool . **/
	private boolean useCacheObjectsPool = false;

	/** CacheObjectsPool Instance . **/
	private CacheObjectsPool objectsPool;

	private CacheUtil() {
	}

	/**
	 * get an instance of CacheUtil
	 * 
	 * @return CacheUtil
	 */
	public static CacheUtil getInstance() {
		// Synchronizes on the current field value, and init can reassign that field, so later
		// callers may lock a different object than earlier ones.
		synchronized (cacheUtil) {
			if (!isInit) {
				cacheUtil.init();
			}
			return cacheUtil;
		}
	}

	public void init() {
		// When caching is off, startup is marked done without loading any Spring context.
		if (!useCache) {
			isInit = true;
			return;
		}
		if (isInit) {
			return;

		}

		try {
			System.out.println(ResourceManager
					.getLocaleString("CacheUtil.cacheInitilizationStart"));
			// The context is read from the classpath root. The bean it yields replaces the
			// singleton, so every field here, including the listeners, comes from that
			// configuration.
			ClassPathXmlApplicationContext appContext = new ClassPathXmlApplicationContext(
					"/inforflow-cache.xml");
			BeanFactory factory = appContext;

			cacheUtil = (CacheUtil) factory.getBean("InforFlowCacheUtil");

			// Set only after getBean succeeds, so a failed load is retried on the next getInstance
			// call.
			isInit = true;
		} catch (BeanDefinitionStoreException e1) {

			// Both branches wrap the failure the same way, so a bad configuration reaches callers
			// as an unchecked WfException.
			throw new WfException(e1);
		} catch (Exception e) {

			throw new WfException(e);
		}
	}

	/**
	 * @return the useCache
	 */
	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * @param useCache
	 *            the useCache to set
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/**
	 * @return the manager
	 */
	public ParallelCache getManager() {
		return manager;
	}

	/**
	 * @param manager
	 *            the manager to set
	 */
	public void setManager(ParallelCache manager) {
		this.manager = manager;
	}

	public void setCreateWorkItemListener(
			CreateWorkItemListener createWorkItemListener) {
		this.createWorkItemListener = createWorkItemListener;
	}

	public void setDestroyWorkItemListener(
			DestroyWorkItemListener destroyWorkItemListener) {
		this.destroyWorkItemListener = destroyWorkItemListener;
	}

	public void setUpdateWorkItemListener(
			UpdateWorkItemListener updateWorkItemListener) {
		this.updateWorkItemListener = updateWorkItemListener;
	}

	public void setBackupWorkItemListener(
			BackupWorkItemListener backupWorkItemListener) {
		this.backupWorkItemListener = backupWorkItemListener;
	}

	/**
	 * Used to create workItem(listener on methords such as createAssignment ).
	 */
	public void createWorkItemList(List workItemList,
			WfActivityInstance activity, WfProcessInstance process, Map attribute) {

		// The listener must have been injected; a null listener with useCache true throws
		// NullPointerException. The same holds for every listener-guarded method below.
		if (useCache && createWorkItemListener.isUseListener()) {
			try {
				createWorkItemListener.afterCreate(workItemList, activity,
						process, attribute);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to update workitem`state (listener on methords such as
	 * changeWorkItemState).
	 */
	public void changeWorkItemState(String workItemId, String previousState,
			String curState, String receiveTime, String lastStateChangeTime,
			String completeTime) {
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {
				updateWorkItemListener
						.changeWorkItemState(workItemId, previousState,
								curState, receiveTime, lastStateChangeTime,
								completeTime);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to update activity`state (listener on methords such as
	 * changeActivityState).
	 */
	public void changeActivityState(String actInstId, String previousState,
			String curState, String StartTime, String lastStateChangeTime,
			String completeTime) {
		// Activity and process state changes also go through the work-item update listener.
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {
				updateWorkItemListener.changeActivityState(actInstId,
						previousState, curState, StartTime,
						lastStateChangeTime, completeTime);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to update procInst`state (listener on methords such as
	 * changeProcessState).
	 */
	public void changeProcessState(String procInstId, String previousState,
			String curState, String lastStateChangeTime) {
		if (useCache && updateWorkItemListener.isUseListener()) {

			try {
				updateWorkItemListener.changeProcessState(procInstId,
						previousState, curState, lastStateChangeTime);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to update workitem`performer (listener on methords such as
	 * changeWorkItemPerformer).
	 */
	public void updateWorkItemPerformer(String workitemId,
			String newParticipantId, Map map) {
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {

				updateWorkItemListener.updateWorkItemPerformer(workitemId,
						newParticipantId, map);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to update workitem`expirationTime (listener on methords such as
	 * updateExpirationTime).
	 */
	public void updateWorkItemExpirationTime(String workitemId,
			String expirationTime) {
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {
				updateWorkItemListener.updateWorkItemExpirationTime(workitemId,
						expirationTime);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to update procInst`instCode (listener on methords such as
	 * updateProcessInstCode).
	 */
	public void updateProcessInstCode(String procInstId, String instCode) {
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {
				updateWorkItemListener.updateProcessInstCode(procInstId,
						instCode);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	public void updateActivityFromNodes(String id, List fn) {
		if (useCache && updateWorkItemListener.isUseListener()) {
			try {
				updateWorkItemListener.updateActivityFromNodes(id, fn);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to destroy cache when process be finished. (listener on methords
	 * such as closeProcess) .
	 */
	public void destroyProcess(String procInstId, boolean isProcessClosed) {
		if (useCache && destroyWorkItemListener.isUseListener()) {
			try {
				destroyWorkItemListener.destroyProcess(procInstId);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to destroy cache when activity be finished. (listener on methords
	 * such as completeActivity) .
	 */
	public void destroyWorkItem(WfWorkItem workItem) {
		if (useCache && destroyWorkItemListener.isUseListener()) {
			try {
				destroyWorkItemListener.destroyWorkItem(workItem);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to destroy cache when activity be finished. (listener on methords
	 * such as completeActivity).
	 */
	public void destroyActivityInstance(WfActivityInstance activityInstance) {
		if (useCache && destroyWorkItemListener.isUseListener()) {

			try {
				destroyWorkItemListener.destroyActivityInstance(activityInstance);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}

	}

	/**
	 * Used to destroy an ewImpl`cache when activity be finished. (listener on
	 * methords such as ewImpl.closeAllAssignmentsForResource) .
	 */
	public void destroyWorkItem(String userId, String state) {
		if (useCache && destroyWorkItemListener.isUseListener()) {
			try {
				destroyWorkItemListener
						.destroyWorkItem(userId, state);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to backupcache when transProcess (listener on methords such as
	 * transProcess).
	 */
	public void backupProcess(String procInstId) {
		if (useCache && backupWorkItemListener.isUseListener()) {
			try {
				backupWorkItemListener.backupProcess(procInstId);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to initProcessInstance when createRunningProcess procInst `data
	 * (listener on methords such as createRunningProcess).
	 */
	public void initProcessInstance(String procInstId) {
		if (useCache && createWorkItemListener.isUseListener()) {
			try {

				createWorkItemListener.afterReviveProcess(procInstId);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	public void recoverProcessInstance(String procInstId) {
		if (useCache && createWorkItemListener.isUseListener()) {
			try {

				createWorkItemListener.afterRecoverProcess(procInstId);
			} catch (Exception e) {
				throw new WfException(e);
			}
		}
	}

	/**
	 * Used to initcache when createProcessInstance procInst `data (listener on
	 * methords such as createProcessInstance).
	 */
	public void createProcessInstance(ProcessInstance processInstance) {
		if (useCache && createWorkItemListener.isUseListener()) {
			try {

				createWorkItemListener.afterCreateProcess(processInstance);
			} catch (Exception e) {

				throw new WfException(e);
			}
		}
	}

	/**
	 * listAppTasks.
	 */
	public List listAppTasks(String performer) {

		List eles = new ArrayList();
		if (!useCache) {
			return eles;
		}
		try {
			// The manager returns wrapped cache objects, which are unwrapped below and returned in
			// reverse order.
			eles = getManager().get("performer", performer);
		} catch (Exception e) {
			throw new WfException(e);
		}
		List newEles = new ArrayList();
		// Iterates from the end, so the result is the reverse of the manager's order, e.g. [a,b,c]
		// becomes [c,b,a].
		for (int i = eles.size() - 1; i >= 0; i--) {
			WorkflowCacheObject dp = (WorkflowCacheObject) eles.get(i);
			newEles.add(dp.getMyself());
		}
		return newEles;
	}

	/**
	 * listActivityTasks.
	 */
	public List listActivityTasks(String aId) {
		List eles = new ArrayList();

		if (!useCache) {
			return eles;

		}
		try {
			eles = getManager().get("activityInstanceId", aId);
		} catch (IllegalStateException e) {
			throw new WfException(e);
		} catch (CacheException e) {
			throw new WfException(e);
		}
		List newEles = new ArrayList();
		for (int i = eles.size() - 1; i >= 0; i--) {
			WorkflowCacheObject dp = (WorkflowCacheObject) eles.get(i);
			newEles.add(dp.getMyself());
		}
		return newEles;
	}

	/**
	 * printMyself.
	 */
	public void printMyself(int level) {
		if (!useCache) {
			System.out.println(ResourceManager
					.getLocaleString("CacheUtil.unusedMemoryCache"));
			return;
		}
		// No manager null check; this fails if the cache is enabled but no manager was injected.
		getManager().printMyself(level);
	}

	/**
	 * initAllRunningProcess
	 */
	public void initAllRunningProcess() {
		if (!useCache) {
			return;
		}

		getManager().initAllRunningProcess();
	}

	/**
	 * @return the objectsPool, or null if the pool is not used
	 */
	public CacheObjectsPool getObjectsPool() {
		// A configured pool is hidden while the flag is false, so callers must handle null.
		if (!useCacheObjectsPool) {

			return null;
		}
		return objectsPool;
	}

	/**
	 * @param objectsPool
	 *            the objectsPool to set
	 */
	public void setObjectsPool(CacheObjectsPool objectsPool) {
		this.objectsPool = objectsPool;
	}

	/**
	 * @return the useCacheObjectsPool
	 */
	public boolean isUseCacheObjectsPool() {
		return useCacheObjectsPool;
	}

	/**
	 * @param useCacheObjectsPool
	 *            the useCacheObjectsPool to set
	 */
	public void setUseCacheObjectsPool(boolean useCacheObjectsPool) {

		this.useCacheObjectsPool = useCacheObjectsPool;
	}

}
