/*
 * Removes AppCacheObject entries from the cache returned by getManager() when work items, activity
 * instances or process instances are destroyed. The activity and process paths look up every entry
 * whose activityInstanceId or processInstanceId attribute matches and remove each one. A single
 * work item is looked up by its id. A failed removal is printed rather than thrown, so later
 * entries are still tried, and destroyWorkItem by user and state does nothing.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.AppCacheObject;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.List;

public class AppDestroyWorkItemListener2 extends DestroyWorkItemListener {
    public AppDestroyWorkItemListener2() {
        super();
    }

    public AppDestroyWorkItemListener2(ParallelCache parallelCache) {
        super(parallelCache);
    }

    public void destroyActivityInstance(WfActivityInstance activityInstance) throws Exception {

        List list = getManager().get("activityInstanceId", activityInstance.getId());
        for (int i = 0; i < list.size(); i++) {
            AppCacheObject ao = (AppCacheObject) list.get(i);
            // Null entries in the lookup result are skipped rather than passed to remove.
            if (ao != null) {
                boolean deleteSuccess = getManager().remove(ao);
                if (!deleteSuccess) {
                    System.out.println("getManager().remove(ao)1 "
                            + ResourceManager.getLocaleString("AppDestroyWorkItemListener2.deleteFailture"));
                }
            }
        }
    }

    public void destroyProcess(String procInstId) throws Exception {
        List list = getManager().get("processInstanceId", procInstId);
        for (int i = 0; i < list.size(); i++) {
            AppCacheObject ao = (AppCacheObject) list.get(i);
            if (ao != null) {
                boolean deleteSuccess = getManager().remove(ao);
                if (!deleteSuccess)
                    System.out.println("getManager().remove(ao)2"
                            + ResourceManager.getLocaleString("AppDestroyWorkItemListener2.deleteFailture"));
            }
        }
    }

    public void destroyWorkItem(WfWorkItem workItem) throws Exception {
        // Here the cache is looked up by work item id, the same id that AppCreateWorkItemListener2
        // sets on each object it puts.
        AppCacheObject ao = (AppCacheObject) getManager().get(workItem.getId());
        boolean deleteSuccess = getManager().remove(ao);
        if (!deleteSuccess)
            System.out.println("getManager().remove(ao)3"
                    + ResourceManager.getLocaleString("AppDestroyWorkItemListener2.deleteFailture"));

    }

    public void destroyWorkItem(String userId, String state) throws Exception {
    }
}
