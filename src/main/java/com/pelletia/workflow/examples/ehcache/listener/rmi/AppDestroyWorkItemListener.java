/*
 * Deletes stored work-item and process records when the engine reports that an activity, a work
 * item, a user's work items in a given state, or a whole process is destroyed. Each work-item path
 * builds or fetches a list of work items and hands it to removeList, which gathers their ids and
 * sends them to the entity manager in one deleteMhWorkItems call. destroyProcess logs the id and
 * deletes the process record by id. The ParallelCache constructor only passes the cache on to the
 * superclass.
 */
package com.pelletia.workflow.examples.ehcache.listener.rmi;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class AppDestroyWorkItemListener extends DestroyWorkItemListener
{

    public AppDestroyWorkItemListener()
    {
    }

    public AppDestroyWorkItemListener(ParallelCache manager)
    {
        super(manager);
    }

    public void destroyActivityInstance(WfActivityInstance activityInstance) throws Exception
    {
        // Fetches every work item whose activity id equals this instance's id; a null or empty
        // result is harmless because removeList returns at once.
        List wis = WorkflowManagerFactory.getWfEntityManager().listWorkItems(
                new WfFilter("WorkItem.ActivityId", "=", activityInstance
                        .getId()));

        removeList(wis);
    }

    public void destroyProcess(String procInstId) throws Exception
    {
        System.out.println(ResourceManager
                .getLocaleString("AppDestroyWorkItemListener.deleteProcessInstance")
                + procInstId);
        // deleteMhProcesses takes a list, so the single id is wrapped in a one-element list.
        List list = new ArrayList();
        list.add(procInstId);
        WorkflowManagerFactory.getWfEntityManager().deleteMhProcesses(list);
    }

    /**
     * Bulk delete with no return value; any exception from the entity manager reaches the caller
     * of the destroy method.
     */
    private void removeList(List wis)
    {
        // remove work items
        if (wis == null || wis.size() == 0)
        {
            // Returning early means the entity manager is never asked to delete an empty id list.
            return;
        }
        List list = new ArrayList();
        List workitemIds = new ArrayList();
        // Collects ids in list order, e.g. work items with ids "A" and "B" give one delete call
        // with ["A", "B"].
        for (int i = 0; i < wis.size(); i++)
        {
            WfWorkItem workItem = (WfWorkItem) wis.get(i);
            MhWorkItem mhwi = new MhWorkItemImpl();
            mhwi.setGzxid(workItem.getId());
            list.add(mhwi);
            workitemIds.add(workItem.getId());
        }
        WorkflowManagerFactory.getWfEntityManager().deleteMhWorkItems(workitemIds);

    }

    public void destroyWorkItem(WfWorkItem workItem) throws Exception
    {
        // Wrapped in a list so a single item takes the same delete path as bulk removals.
        List wis = new ArrayList();
        wis.add(workItem);
        removeList(wis);

    }

    public void destroyWorkItem(String userId, String state) throws Exception
    {
        WfFilter filter1 = new WfFilter("WorkItem.Performer", "=",
                userId);
        WfFilter filter2 = new WfFilter("WorkItem.CurState", "=", state);
        // The "and" filter selects only work items whose performer equals userId and whose current
        // state equals state.
        List wis = WorkflowManagerFactory.getWfEntityManager().listWorkItems(
                new WfFilter(filter1, "and", filter2));

        removeList(wis);
    }

}
