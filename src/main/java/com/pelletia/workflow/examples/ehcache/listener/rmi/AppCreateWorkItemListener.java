/*
 * Mirrors workflow events into the MH tables through the WorkflowEntityManager. afterCreate saves
 * one MhWorkItem row per new work item, and afterCreateProcess saves an MhProcess row for a new
 * process instance. afterReviveProcess asks the entity manager to revive the MH process record of
 * a revived instance. Fields that are not taken from the work item or the instance get fixed
 * values.
 */
package com.pelletia.workflow.examples.ehcache.listener.rmi;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.ehcache.listener.CreateWorkItemListener;
import com.pelletia.workflow.core.WorkflowManagerFactory;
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

	public AppCreateWorkItemListener(ParallelCache manager){
		super(manager);
	}

	public void afterCreate(List wis,WfActivityInstance activity,WfProcessInstance process,Map processAttribute) throws Exception{
		addList(wis, processAttribute);
	}
	
	private void addList(List wis, Map processAttribute){
		// A new MhWorkItem is built and saved for each work item, with one save call per item; an
		// empty list saves nothing.
		for(int i=0;i<wis.size();i++){
			/*
			 * 新增数据入待办表Mh_WorkItem
			 */
			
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
			   // The system code is the first eight characters of the RMI service name; for
			   // example, "WorkflowService" gives "Workflow". A name shorter than eight characters
			   // makes substring throw StringIndexOutOfBoundsException.
			   mhwi.setXtbm(WorkflowConfig.getWorkflowConfig().getRmiServiceName().substring(0, 8));
			   mhwi.setRwzt("rwzt");  
	    		WfWorkItem workItem = (WfWorkItem)wis.get(i) ;	

				mhwi.setHddyid(workItem.getActDefId()); 
				mhwi.setLcdyid(workItem.getProcDefId());
				
				mhwi.setGzxid(workItem.getId()); 
				mhwi.setRwstatus(workItem.getState());			
				mhwi.setRwfqr(workItem.getWorkitemStarter());
				
				mhwi.setRwfqsj(workItem.getCreateTime().toString());
				
				mhwi.setXndbrdm(workItem.getParticipant());
				// Unlike the backup listener, this row also carries the process instance id and
				// the master user ids of the work item.
				mhwi.setLcslid(workItem.getProcessInstanceId());
				mhwi.setWtrIds(workItem.getMasterUserIds());
				WorkflowManagerFactory.getWfEntityManager().saveMhWorkItem(mhwi);
		}
	}

	@Override
	public void afterReviveProcess(String procInstId) throws Exception {
		System.out.println(ResourceManager.getLocaleString("AppCreateWorkItemListener.reviveProcessInstance") + procInstId);
		List list = new ArrayList();
		// reviveMhProcesses takes a list, so the single id is wrapped in a one-element list.
		list.add(procInstId);
		WorkflowManagerFactory.getWfEntityManager().reviveMhProcesses(list);
	}
	
	public void afterRecoverProcess(String procInstId) throws Exception{
	}

	@Override
	public void afterCreateProcess(ProcessInstance processInstance)
			throws Exception {
		System.out.println(ResourceManager.getLocaleString("AppCreateWorkItemListener.createProcessInstance") + processInstance.getId());
		//数据入库
	       MhProcess mhp=new MhProcessImpl();
	       // UUID.toString() gives 36 characters that include four hyphens. Keeping the first 32
	       // turns "123e4567-e89b-12d3-a456-426614174000" into "123e4567-e89b-12d3-a456-42661417",
	       // which keeps the hyphens and drops the last four hex digits.
	       mhp.setUuid(UUID.randomUUID().toString().substring(0,32));
	       mhp.setXtbm("TestProc");
	       // The process instance id goes into both lcslid and procinstid.
	       mhp.setLcslid(processInstance.getId());
	       mhp.setProcinstid(processInstance.getId());
	       mhp.setName(processInstance.getName());
	       // A new record starts with the not-started state string.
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
		   WorkflowManagerFactory.getWfEntityManager().saveMhProcess(mhp);	
		   System.out.println("swjg::::"+mhp.getSwjg());
	}

}
