/*
 * Archives a closed process instance and its work items through the WorkflowEntityManager.
 * backupProcess reads the instance from history and stamps its completion time and closing state
 * onto the MH_PROCESS record. It writes that record back and asks the entity manager to back up
 * the process by id. It then collects the ids of the process's work items, looking in the active
 * work items first and in history second, and passes them to backupMhWorkItem.
 */
package com.pelletia.workflow.examples.ehcache.listener.rmi;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.BackupWorkItemListener;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.ArrayList;
import java.util.List;

public class AppBackupWorkItemListener extends BackupWorkItemListener {
	public AppBackupWorkItemListener() {
		super();
	}

	public AppBackupWorkItemListener(ParallelCache manager){
		super(manager);
	}
	
	public void backupProcess(String procInstId) throws Exception{
		
		WorkflowEntityManager em = WorkflowManagerFactory.getWfEntityManager() ;	//获取相应的操作
		
		System.out.println("流程实例转存至历史表："+procInstId);
		
		/*********************转存流程实例入库*************************************/
		
		//获取历史流程实例
		WHProcessInstance wp = em.loadWHProcessInstance(procInstId) ;
		System.out.println(wp.getId()) ;
		System.out.println(wp.getHowClosed()) ;
		System.out.println(wp.getPreviousState()) ;
		
		//更新MH_PROCESS表数据
		IMhProcess imp = em.loadMhProcess(procInstId);
		// Concatenation turns the completion time into text, and the history closing state becomes
		// the record's current state.
		imp.setCompletetime(wp.getCompleteTime()+"") ;
		imp.setCurstate(wp.getHowClosed());
		
		// Every field of the loaded record, including the two values just set, is copied one by
		// one into a new MhProcessImpl that is passed to updateMhProcess.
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
		
		//更新mh_process表并转存流程信息
		List list = new ArrayList();		
		list.add(procInstId) ;
		// The record is updated before backupMhProcess is called on the one-element id list, so
		// the new completion time and state are already written when the backup is requested.
		em.updateMhProcess(mp) ;
		
		em.backupMhProcess(list);
		
		/*********************转存工作项数据入库*************************************/	
		//将流程实例下的工作项信息均写入历史工作项实例数据表
		
		List wis = em.listWorkItems(new WfFilter("WorkItem.ProcessId","=",procInstId) ) ;	
		
		// When the active query returns null or no rows, the same process id is queried with the
		// History.WorkItem filter instead.
		if(wis == null || wis.size() == 0)
			wis = em.listWorkItems(new WfFilter("History.WorkItem.ProcessId","=",procInstId) ) ;		
		
		   // Fields that are not taken from a work item are set once before the loop, with fixed
		   // values and the RMI service name as the system code.
		   MhWorkItem mhwi=new MhWorkItemImpl();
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
		   
    		List workitemIds=new ArrayList();
    		List wiList = new ArrayList();
	  		for(int i = 0 ;i < wis.size() ;i++){
	    		// Entries are cast to WHWorkItem, so whichever query ran must return that type.
	    		WHWorkItem workItem = (WHWorkItem)wis.get(i) ;	
	
				mhwi.setHddyid(workItem.getActDefId()); 
				mhwi.setLcdyid(workItem.getProcDefId());	
				
				mhwi.setGzxid(workItem.getId()); 
				mhwi.setRwstatus(workItem.getCurState());			
				mhwi.setRwfqr(workItem.getWorkitemStarter());
				mhwi.setRwfqsj(workItem.getCreateTime().toString());
				
				mhwi.setXndbrdm(workItem.getParticipant());

				wiList.add(mhwi);
		
				workitemIds.add(workItem.getId());
	  		}
	
		// Only the collected work item ids are passed to the backup call.
		em.backupMhWorkItem(workitemIds);
	}
}
