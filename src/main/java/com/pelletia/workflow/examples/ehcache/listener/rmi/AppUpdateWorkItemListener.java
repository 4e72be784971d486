/*
 * Keeps stored process and work-item records in step with engine events for process state changes,
 * work-item state changes and performer changes. Each handler loads the stored record by id
 * through the entity manager and changes a few fields. It then copies the loaded values one by one
 * onto a new MhProcessImpl or MhWorkItemImpl and passes that object to the matching update call.
 * Events for activity state, activity nodes, instance codes and expiration times are accepted and
 * ignored. Progress is printed to standard output.
 */
package com.pelletia.workflow.examples.ehcache.listener.rmi;

import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.UpdateWorkItemListener;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.List;
import java.util.Map;

public class AppUpdateWorkItemListener extends UpdateWorkItemListener
{

    public AppUpdateWorkItemListener()
    {
    }

    public AppUpdateWorkItemListener(ParallelCache manager)
    {
        // Hands the cache to UpdateWorkItemListener; the no-argument constructor leaves that to
        // the superclass default.
        super(manager);
    }

    /**
     * 不改变activity状态
     */
    public void changeActivityState(String actInstId, String previousState, String curState,
            String startTime, String lastStateChangeTime, String completeTime) throws Exception
    {
    }

    /**
     * 改变流程实例状态
     */
    public void changeProcessState(String procInstId, String previousState, String curState,
            String lastStateChangeTime) throws Exception
    {

        System.out.println(ResourceManager
                .getLocaleString("AppUpdateWorkItemListener.monotorState"));
        System.out.println("procInstId:" + procInstId);
        System.out.println("previousState:" + previousState);
        System.out.println("curState:" + curState);
        System.out.println("lastStateChangeTime:" + lastStateChangeTime);
        WorkflowEntityManager em = WorkflowManagerFactory.getWfEntityManager();
        // The stored record is read first, so fields this event does not touch keep their stored
        // values in the update below.
        IMhProcess imp = em.loadMhProcess(procInstId);
        // Start time is stamped only on the move from not started to running, e.g. previous
        // "open.not_running.not_started" and current "open.running" set starttime to
        // lastStateChangeTime; any other transition keeps the stored start time.
        if ("open.not_running.not_started".equals(previousState) && "open.running".equals(curState))
        {
            imp.setStarttime(lastStateChangeTime);
        }
        imp.setCurstate(curState);
        // Any state beginning with "closed" stamps the completion time; curState must be non-null
        // here because startsWith is called on it.
        if (curState.startsWith("closed"))
        {
            imp.setCompletetime(lastStateChangeTime);
        }

        // The new object receives the start time, state and completion time set just above,
        // together with every other loaded value, so updateMhProcess is given the whole record.
        MhProcess mp = new MhProcessImpl();
        mp.setAjbh(imp.getAjbh());
        mp.setCompletetime(imp.getCompletetime());
        mp.setCreator(imp.getCreator());
        mp.setCurstate(imp.getCurstate());
        mp.setLcslid(imp.getLcslid());
        mp.setLcswsx_dm(imp.getLcswsx_dm());
        mp.setLrsj(imp.getLrsj());
        mp.setName(imp.getName());
        mp.setNsrmc(imp.getNsrmc());
        mp.setNsrsbh(imp.getNsrsbh());
        mp.setProcinstid(imp.getProcinstid());
        mp.setSlswsx_dm(imp.getSlswsx_dm());
        mp.setStarttime(imp.getStarttime());
        mp.setUrl(imp.getUrl());
        mp.setUuid(imp.getUuid());
        mp.setXgsj(imp.getXgsj());
        mp.setXtbm(imp.getXtbm());
        mp.setYxbz(imp.getYxbz());
        em.updateMhProcess(mp);
    }

    /**
     * 更新workitem状态
     */
    public void changeWorkItemState(String workItemId, String previousState, String curState,
            String receiveTime, String lastStateChangeTime, String completeTime) throws Exception
    {
        WorkflowEntityManager em = WorkflowManagerFactory.getWfEntityManager();
        // receiveTime, lastStateChangeTime and completeTime are not written; only rwlx, rwstatus
        // and gzxid change before the copy.
        IMhWorkItem imhwi = em.loadMhWorkItem(workItemId);
        System.out.println("IMhWorkItem.getLcslid() = " + imhwi.getLcslid());
        imhwi.setRwlx(0);
        // The stored status becomes the event's current state, whatever the previous state was.
        imhwi.setRwstatus(curState);
        //设置全局ID
        imhwi.setGzxid(workItemId);

        // Copies the loaded values onto a fresh MhWorkItemImpl, including the rwlx, rwstatus and
        // gzxid just set, and sends it to updateMhWorkItem.
        MhWorkItem mhwi = new MhWorkItemImpl();
        mhwi.setBljg(imhwi.getBljg());
        mhwi.setGwxh(imhwi.getGwxh());
        mhwi.setGzxid(imhwi.getGzxid());
        mhwi.setHbrwdz(imhwi.getHbrwdz());
        mhwi.setHddyid(imhwi.getHddyid());
        mhwi.setLcdyid(imhwi.getLcdyid());
        mhwi.setLcslid(imhwi.getLcslid());
        mhwi.setRwbldz(imhwi.getRwbldz());
        mhwi.setRwcz(imhwi.getRwcz());
        mhwi.setRwfqr(imhwi.getRwfqr());
        mhwi.setRwfqsj(imhwi.getRwfqsj());
        mhwi.setRwhbbj(imhwi.getRwhbbj());
        mhwi.setRwlx(imhwi.getRwlx());
        mhwi.setRwstatus(imhwi.getRwstatus());
        mhwi.setRwuuid(imhwi.getRwuuid());
        mhwi.setRwywcsj(imhwi.getRwywcsj());
        mhwi.setRwzt(imhwi.getRwzt());
        mhwi.setXndbrdm(imhwi.getXndbrdm());
        mhwi.setXtbm(imhwi.getXtbm());
        mhwi.setYwdx(imhwi.getYwdx());
        em.updateMhWorkItem(mhwi);

    }

    /**
     * Accepted and ignored, as are the instance-code and expiration-time events below.
     */
    public void updateActivityFromNodes(String actInstId, List fn) throws Exception
    {
    }

    public void updateProcessInstCode(String procInstId, String instCode) throws Exception
    {
    }

    /**
     * 更新用户信息
     */
    public void updateWorkItemPerformer(String workItemId, String newParticipantId, Map map)
            throws Exception
    {
        WorkflowEntityManager em = WorkflowManagerFactory.getWfEntityManager();
        // Same load-modify-copy pattern as changeWorkItemState, but the status is left as stored
        // and the performer fields are replaced instead.
        IMhWorkItem imhwi = em.loadMhWorkItem(workItemId);
        System.out.println("IMhWorkItem.getLcslid() = " + imhwi.getLcslid());
        //设置全局ID
        imhwi.setRwlx(0);
        imhwi.setGzxid(workItemId);
        MhWorkItem mhwi = new MhWorkItemImpl();
        mhwi.setBljg(imhwi.getBljg());
        mhwi.setGwxh(imhwi.getGwxh());
        mhwi.setGzxid(imhwi.getGzxid());
        mhwi.setHbrwdz(imhwi.getHbrwdz());
        mhwi.setHddyid(imhwi.getHddyid());
        mhwi.setLcdyid(imhwi.getLcdyid());
        mhwi.setLcslid(imhwi.getLcslid());
        mhwi.setRwbldz(imhwi.getRwbldz());
        mhwi.setRwcz(imhwi.getRwcz());
        mhwi.setRwfqr(imhwi.getRwfqr());
        mhwi.setRwfqsj(imhwi.getRwfqsj());
        mhwi.setRwhbbj(imhwi.getRwhbbj());
        mhwi.setRwlx(imhwi.getRwlx());
        mhwi.setRwstatus(imhwi.getRwstatus());
        mhwi.setRwuuid(imhwi.getRwuuid());
        mhwi.setRwywcsj(imhwi.getRwywcsj());
        mhwi.setRwzt(imhwi.getRwzt());
        mhwi.setXtbm(imhwi.getXtbm());
        mhwi.setYwdx(imhwi.getYwdx());

        // The engine's own work item is loaded separately because its master user id is needed for
        // wtrIds.
        WorkItem workItem = em.loadWorkItem(workItemId);

        // Set after the copy block, which skips this field, so the new participant id replaces the
        // stored value.
        mhwi.setXndbrdm(newParticipantId);

        // The master user id string is turned into a list by StrAndList.StringToList; no other
        // handler in this listener sets wtrIds.
        mhwi.setWtrIds(StrAndList.StringToList(workItem.getMasterUserId()));

        em.updateMhWorkItem(mhwi);
    }

    public void updateWorkItemExpirationTime(String workitemId, String expirationTime)
    {
    }
}
