/*
 * Removes MhWorkItem and MhProcess records held by the engine bean when the engine destroys work
 * items, activity instances or process instances. There are three work item paths: by activity, by
 * single item, and by performer plus state. Each gathers WfWorkItem objects and passes them to
 * removeList, which deletes the records by work item id in one call. destroyProcess deletes the
 * stored process record by its id.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class AppDestroyWorkItemListener extends DestroyWorkItemListener {

    public AppDestroyWorkItemListener() {
        super();
    }

    public AppDestroyWorkItemListener(ParallelCache parallelCache) {
        super(parallelCache);
    }

    public void destroyActivityInstance(WfActivityInstance activityInstance) throws Exception {
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        List wis = proxy.listWorkItems(sessionId, new WfFilter("WorkItem.ActivityId", "=", activityInstance.getId()));

        removeList(wis);
    }

    public void destroyProcess(String procInstId) throws Exception {
        System.out.println(ResourceManager.getLocaleString("AppDestroyWorkItemListener.deleteProcessInstance")
                + procInstId);
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        List list = new ArrayList();
        list.add(procInstId);
        // deleteMhProcesses takes a list of ids, so the single process id is wrapped in a
        // one-element list.
        proxy.deleteMhProcesses(sessionId, list);
    }

    private void removeList(List wis) {
        // A null or empty list returns before any session or engine lookup, so no delete call is
        // made.
        if (wis == null || wis.size() == 0)
            return;

        List list = new ArrayList();
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");

        List workitemIds = new ArrayList();
        for (int i = 0; i < wis.size(); i++) {
            WfWorkItem workItem = (WfWorkItem) wis.get(i);
            MhWorkItem mhwi = new MhWorkItemImpl();
            mhwi.setGzxid(workItem.getId());
            list.add(mhwi);
            workitemIds.add(workItem.getId());
        }
        // deleteMhWorkItems removes all collected ids in one call; for example, three work items
        // give one call with three ids.
        proxy.deleteMhWorkItems(sessionId, workitemIds);
    }

    public void destroyWorkItem(WfWorkItem workItem) throws Exception {
        List wis = new ArrayList();
        // Wrapping the single item in a list lets it go through the same removeList path as the
        // bulk cases.
        wis.add(workItem);

        removeList(wis);
    }

    public void destroyWorkItem(String userId, String state) throws Exception {
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        WfFilter filter = new WfFilter("WorkItem.Performer", "=", userId);
        WfFilter filter2 = new WfFilter("WorkItem.CurState", "=", state);
        // The two filters are joined with and, so only work items whose performer is userId and
        // whose current state equals state are removed.
        List wis = proxy.listWorkItems(sessionId, new WfFilter(filter, "and", filter2));

        removeList(wis);
    }
}
