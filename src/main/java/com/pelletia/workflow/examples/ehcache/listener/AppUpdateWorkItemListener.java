/*
 * Writes engine state changes into the MhProcess and MhWorkItem records held by the engine bean,
 * and writes performer changes to the cache returned by getManager() as well. changeProcessState
 * sets the current state and, on the matching transitions, the start and complete times.
 * changeWorkItemState writes the new state into a partial work item record.
 * updateWorkItemPerformer writes the new participant and passes the records to the cache. The
 * activity, instance code, from-node and expiration time callbacks do nothing.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.UpdateWorkItemListener;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppUpdateWorkItemListener extends UpdateWorkItemListener {
    public AppUpdateWorkItemListener() {
        super();

    }

    public AppUpdateWorkItemListener(ParallelCache parallelCache) {
        super(parallelCache);

    }

    public void changeActivityState(String actInstId, String previousState, String curState, String startTime,
            String lastStateChangeTime, String completeTime) throws Exception {

    }

    public void changeProcessState(String procInstId, String previousState, String curState, String lastStateChangeTime)
            throws Exception {

        System.out.println(ResourceManager.getLocaleString("AppUpdateWorkItemListener.monotorState"));
        System.out.println("procInstId:" + procInstId);
        System.out.println("previousState:" + previousState);
        System.out.println("curState:" + curState);
        System.out.println("lastStateChangeTime:" + lastStateChangeTime);
        String sessionId = SessionUtil.getSessionId();
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");

        proxy.getProcessInstance(sessionId, procInstId);

        // 修改 mh_process 中流程启动时间 starttime
        MhProcess mp = proxy.getMhProcess(sessionId, procInstId);
        // The start time is set only on the move from open.not_running.not_started to
        // open.running. A move into open.running from any other state leaves it unchanged.
        if ("open.not_running.not_started".equals(previousState) && "open.running".equals(curState))
            mp.setStarttime(lastStateChangeTime);

        // 修改 流程当前 状态 curstate
        mp.setCurstate(curState);

        // Any closed state, such as closed.completed or closed.aborted, records
        // lastStateChangeTime as the complete time.
        if (curState.startsWith("closed"))
            mp.setCompletetime(lastStateChangeTime);

        // All the changes above reach storage only through this single update at the end.
        proxy.updateMhProcess(sessionId, mp);

    }

    /**
     * 工作项状态改变时，将新的状态写入 mh_workitem 的 rwstatus 中。
     */
    public void changeWorkItemState(String workItemId, String previousState, String curState, String receiveTime,
            String lastStateChangeTime, String completeTime) throws Exception {
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        MhWorkItem whw = null;
        // mhwi starts empty and receives only bljg, rwlx, rwstatus and gzxid; whw is the stored
        // record, read only for its bljg.
        MhWorkItem mhwi = new MhWorkItemImpl();
        whw = proxy.getMhWorkItem(sessionId, workItemId);
        System.out.println("MhWorkItem.getLcslid() = " + (whw == null ? null : whw.getLcslid()));
        // mh_workitem回填
        mhwi.setBljg((whw == null ? "" : whw.getBljg()));
        mhwi.setRwlx(0);

        mhwi.setRwstatus(curState);
        mhwi.setGzxid(workItemId);
        proxy.updateMhWorkItem(sessionId, mhwi);

    }

    public void updateActivityFromNodes(String actInstId, List fn) throws Exception {
    }

    public void updateProcessInstCode(String procInstId, String instCode) throws Exception {

    }

    /**
     * 特送工作项时，将新的处理人填入 Mh_WorkItem 中，并更新缓存。
     */
    public void updateWorkItemPerformer(String workItemId, String newParticipantId, Map map) throws Exception {
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");

        List wis = proxy.listWorkItems(sessionId, new WfFilter("WorkItem.Id", "=", workItemId));
        List list = new LinkedList();
        if (wis.size() > 0) {
            WfWorkItem workItem = (WfWorkItem) wis.get(0);
            // Each record carries the new participant and the master user ids read from the
            // engine's current work item. Each is saved before the whole list goes to the cache.
            for (int i = 0; i < wis.size(); i++) {
                MhWorkItem mhwi = new MhWorkItemImpl();
                mhwi.setXndbrdm(newParticipantId);
                mhwi.setGzxid(workItem.getId());
                mhwi.setWtrIds(workItem.getMasterUserIds());
                list.add(mhwi);
                // 更新工作项记录
                proxy.updateMhWorkItem(sessionId, mhwi);
            }
        }
        // updateList runs even when the query found nothing; in that case it receives an empty
        // list.
        getManager().updateList(list);

    }

    public void updateWorkItemExpirationTime(String workitemId, String expirationTime) {

    }

}
