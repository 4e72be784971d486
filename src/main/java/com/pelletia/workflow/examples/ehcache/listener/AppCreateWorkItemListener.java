/*
 * Mirrors engine events into MhWorkItem and MhProcess records held by the engine bean. afterCreate
 * hands newly created work items to addList, which saves one record per item. afterCreateProcess
 * saves a new process record in state open.not_running.not_started, and afterReviveProcess asks
 * the engine to revive the stored process record. Each method looks up the engine bean and the
 * current session id on every call rather than keeping them in fields, and afterRecoverProcess
 * does nothing.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.CreateWorkItemListener;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppCreateWorkItemListener extends CreateWorkItemListener {
    public AppCreateWorkItemListener() {
        super();
    }

    public AppCreateWorkItemListener(ParallelCache parallelCache) {
        super(parallelCache);
    }

    public void afterCreate(List wis, WfActivityInstance activity, WfProcessInstance process, Map processAttribute)
            throws Exception {
        addList(wis, processAttribute);
    }

    private void addList(List wis, Map processAttribute) {
        String sessionId = SessionUtil.getSessionId();
        SessionManager.getSession(sessionId, true);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        WfWorkItem workItem;
        for (int i = 0; i < wis.size(); i++) {
            // A fresh record is built for each work item, so each save gets its own object. Fixed
            // texts are set first, then the work item's own values overwrite rwfqr and rwfqsj.
            MhWorkItem mhwi = new MhWorkItemImpl();
            // mh_workitem回填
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
            // The system code is the first 8 characters of the configured RMI service name; for a
            // 12-character name, characters 0 to 7 are kept. A name shorter than 8 characters
            // makes substring throw StringIndexOutOfBoundsException, which ends the loop.
            mhwi
                    .setXtbm(WorkflowConfig
                            .getWorkflowConfig()
                            .getRmiServiceName().substring(0, 8));
            mhwi.setRwzt("rwzt");

            workItem = (WfWorkItem) wis.get(i);
            mhwi.setHddyid(workItem.getActDefId());
            mhwi.setLcdyid(workItem.getProcDefId());
            mhwi.setGzxid(workItem.getId());
            mhwi.setRwstatus(workItem.getState());
            mhwi.setRwfqr(workItem.getWorkitemStarter());
            mhwi.setRwfqsj(workItem.getCreateTime().toString());
            mhwi.setXndbrdm(workItem.getParticipant());
            // The process instance id goes into lcslid, the same field that afterCreateProcess
            // fills with the process id, so the work item and process records carry the same
            // value.
            mhwi.setLcslid(workItem.getProcessInstanceId());
            mhwi.setWtrIds(workItem.getMasterUserIds());
            proxy.saveMhWorkItem(SessionUtil.getSessionId(), mhwi);
        }
    }

    public void afterReviveProcess(String procInstId) throws Exception {
        System.out.println(ResourceManager.getLocaleString("AppCreateWorkItemListener.reviveProcessInstance")
                + procInstId);
        List list = new ArrayList();
        list.add(procInstId);
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        String sessionId = SessionUtil.getSessionId();
        // reviveMhProcesses takes a list of ids, so the single id is wrapped in a one-element
        // list.
        proxy.reviveMhProcesses(sessionId, list);
    }

    public void afterRecoverProcess(String procInstId) throws Exception {

    }

    public void afterCreateProcess(ProcessInstance processInstance) throws Exception {
        System.out.println(ResourceManager.getLocaleString("AppCreateWorkItemListener.createProcessInstance")
                + processInstance.getId());
        String sessionId = SessionUtil.getSessionId();
        WAPIExt proxy = (WAPIExt) WorkflowConfig.getBean("Engine");
        MhProcess mhp = new MhProcessImpl();

        // A UUID string is 36 characters long, including four hyphens. Keeping the first 32 drops
        // its last four hex digits but keeps the hyphens, giving a 32-character value.
        mhp.setUuid(UUID.randomUUID().toString().substring(0, 32));
        mhp.setXtbm("TestProc");
        mhp.setLcslid(processInstance.getId());
        mhp.setProcinstid(processInstance.getId());
        mhp.setName(processInstance.getName());
        // The new record starts in open.not_running.not_started, the state
        // AppUpdateWorkItemListener.changeProcessState checks when it fills in the start time on
        // the move to open.running.
        mhp.setCurstate("open.not_running.not_started");
        mhp.setNsrsbh("testNsrbh");
        mhp.setNsrmc("testnsrmc");
        mhp.setCreator(processInstance.getCreator());
        mhp.setLcswsx_dm("lcswsx_dm");
        mhp.setSlswsx_dm("slswsx_dm");
        mhp.setAjbh("ajbh");
        mhp.setUrl("url");
        mhp.setLrsj("lrsj");
        mhp.setXgsj("xgsj");
        mhp.setYxbz("Y");
        mhp.setSwjg("swjg");

        proxy.saveMhProcess(sessionId, mhp);
        System.out.println("swjg======" + mhp.getSwjg());
    }

}
