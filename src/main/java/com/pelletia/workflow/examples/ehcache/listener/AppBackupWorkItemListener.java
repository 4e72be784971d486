/*
 * Copies a finished process instance and its work items into backup storage through the engine
 * bean. backupProcess reads the engine's process instance and writes its complete time and state
 * onto the stored MhProcess record. It saves that record, then backs the process up by id. It then
 * collects the process's work items, falling back to history records, and backs them up by id in
 * one call.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.BackupWorkItemListener;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class AppBackupWorkItemListener extends BackupWorkItemListener {
    public AppBackupWorkItemListener() {
        super();

    }

    public AppBackupWorkItemListener(ParallelCache manager) {
        super(manager);
    }

    public void backupProcess(String procInstId) throws Exception {
        System.out
                .println(ResourceManager
                        .getLocaleString("AppBackupWorkItemListener.processInstanceToHistoryTable") + procInstId);
        // The session id from SessionUtil is passed to every engine call below, so all reads and
        // writes use one session.
        String sessionId = SessionUtil.getSessionId();
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        WfProcessInstance wp = proxy.getWHProcessInstance(sessionId, procInstId);
        System.out.println(wp.getId());
        System.out.println(wp.getState());
        System.out.println(wp.getPreviousState());
        // 修改 the 状态
        MhProcess mp = proxy.getMhProcess(sessionId, procInstId);
        // Concatenation with an empty string turns the complete time into text; a null reference
        // would become the text null.
        mp.setCompletetime(wp.getCompleteTime() + "");
        mp.setCurstate(wp.getState());

        List list = new ArrayList();
        list.add(procInstId);
        // The record is updated before backupMhProcess runs, so the backup takes a copy that
        // already has the new complete time and state. backupMhProcess takes a list, here holding
        // only this process id.
        proxy.updateMhProcess(sessionId, mp);
        proxy.backupMhProcess(sessionId, list);

        // 取出流程的工作项
        List wis = proxy.listWorkItems(sessionId, new WfFilter("WorkItem.ProcessId", "=", procInstId));

        // 如果没有取到, 则从History 记录中取;
        if (wis == null || wis.size() == 0)
            wis = proxy.listWorkItems(sessionId, new WfFilter("History.WorkItem.ProcessId", "=", procInstId));

        MhWorkItem mhwi = new MhWorkItemImpl();
        // mh_workitem 回填
        mhwi.setBljg("bljg");
        mhwi.setGwxh("gwxh");
        mhwi.setHbrwdz("hbrwdz");
        mhwi.setRwbldz("rwbldz");
        mhwi.setRwfqr("rwfqr");
        mhwi.setRwfqsj("rwfqsj");
        mhwi.setRwhbbj("1");
        mhwi.setYwdx("ywdx");
        mhwi.setRwuuid("rwuuid");
        mhwi.setRwywcsj("rwywcsj");
        mhwi.setXtbm(WorkflowConfig.getWorkflowConfig().getRmiServiceName());
        mhwi.setRwzt("rwzt");

        List workitemIds = new ArrayList();
        List wiList = new ArrayList();
        WfWorkItem workItem;
        // Each work item writes its definition ids, id, state, starter, creation time, participant
        // and master user ids onto the same MhWorkItem. Its id is also collected for the backup
        // call.
        for (int i = 0; i < wis.size(); i++) {
            workItem = (WfWorkItem) wis.get(i);
            mhwi.setHddyid(workItem.getActDefId());
            mhwi.setLcdyid(workItem.getProcDefId());
            mhwi.setGzxid(workItem.getId());
            mhwi.setRwstatus(workItem.getState());
            mhwi.setRwfqr(workItem.getWorkitemStarter());
            mhwi.setRwfqsj(workItem.getCreateTime().toString());
            mhwi.setXndbrdm(workItem.getParticipant());
            mhwi.setWtrIds(workItem.getMasterUserIds());
            wiList.add(mhwi);
            workitemIds.add(workItem.getId());
        }

        // All collected work items are backed up by id in one call.
        proxy.backupMhWorkItem(sessionId, workitemIds);

    }

}
