/*
 * Listens to work-item events and acts only in afterWorkItemCreate, where it can start the
 * subflows named in the activity's "associatedSub" attribute. It does so only when the
 * "autoTrigger" attribute is "1" and the activity instance has no subflows yet. It connects a
 * WfClient as "Computer", using the session id of the engine found under "WorkflowEngine" in the
 * current thread's session. It then builds one WfSubflow record per listed subflow id and maps one
 * parent data field into that subflow's context, using the instance attribute "subflowperformers".
 * createSubflow fills in defaults, creates and starts the subflow instance, locks a synchronous
 * parent, and records the link. getRelevantDataOfParticipant separately extracts names from
 * participant expressions.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.api.impl.WfSubflowImpl;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作项监听器
 *
 */
public class AssociatedFlowListener implements WfWorkItemListener {

	 public AssociatedFlowListener() {

	}
    
    /**
     * This is an empty hook. Every before/after hook in this class except afterWorkItemCreate is
     * empty as well.
     */
    public void beforeWorkItemCreate(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {
        
    }

    public void beforeWorkItemAccept(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemComplete(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemAborted(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemSuspend(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemResume(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    /*
     * 工作项创建后，按活动扩展属性自动触发协办子流程
     */
    public void afterWorkItemCreate(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {
    	// This name is used as both the client's connect user and the start performer of each
    	// subflow.
    	String systemUser = "Computer";
    	WfActivityDefinition actDef = wfWorkItemEvent.getActivityDef();
    	WfWorkItem workItem = wfWorkItemEvent.getWfWorkItem();
    	
    	List extAttrs = actDef.getExtendedAttributes();
    	String associatedSub = getActExtAttr(extAttrs,"associatedSub");//取得活动自动触发协办子流程的扩展属性
    	String autoTrigger = getActExtAttr(extAttrs,"autoTrigger");//取得是否自动触发的扩展属性
    	/*
    	//活动配置中配置自动触发协办子流程，且子流程配置值不为空，则触发相应的子流程，并且增加一条主子流程的关联
    	*/
    	if(associatedSub!=null&&!"".equals(associatedSub)&&autoTrigger!=null&&"1".equals(autoTrigger)){//协办子流程标识不为空，且标识为自动触发
    		// associatedSub holds comma-separated subflow definition ids. For example, "subA,subB"
    		// runs the loop below twice and starts one subflow for each id.
    		String[] subAttr = associatedSub.split(",");
    		WfClient client = WfClientManager.getInstance().getWfClient();
    		// The engine is read from the current thread's session, and its session id goes into
    		// the connect info for the client.
    		WAPIExt engine=(WAPIExt)SessionManager.getCurrentThreadSession().get("WorkflowEngine");
    		WfConnectInfo connectInfo = new WfConnectInfo(systemUser,null,engine.getSessionId());
    		client.connect(connectInfo);
    		// The duplicate check is keyed on this activity instance and process instance, so any
    		// existing subflow record for them stops the trigger.
    		List subflowList = client.listSubflows(workItem.getActivityInstanceId(), workItem.getProcessInstanceId());
    		if(subflowList.size()>0){//如果已经触发过协办子流程就不再触发
    			return;
    		}
    		
    		// getActExtAttr matches names exactly, case-sensitively, and yields "" for a missing
    		// attribute, so these values are never null.
    		String isBackToSub = getActExtAttr(extAttrs,"isBackToSub");//取得是否自动回调子流程的扩展属性
    		String isBackToParent = getActExtAttr(extAttrs,"isBackToParent");//取得是否自动回调主流程的扩展属性
    		String Execution = getActExtAttr(extAttrs,"execution");//取得执行方式的扩展属性
    		String subflowCompleteEffect = getActExtAttr(extAttrs,"subflowCompleteEffect");
    		//获得该流程和子流程参数的对应关系
    		 String procDefConf = "";//子流程参数的对应关系
    		 String subflowperformers="";//子流程的处理者和子流程参数的对应关系
    		 // The instance attribute "subflowperformers" carries the field mapping for all
    		 // activities of the process.
    		 Map dataFieldMap = client.listProcessInstanceAttributes(workItem.getProcessInstanceId(), null);
    		 Object objectData = dataFieldMap.get("subflowperformers");
    		 Map contextMap1 = null;
    		 if (objectData!=null){
    			 subflowperformers = (String)objectData;
    			 if (subflowperformers!=null&&!"".equals(subflowperformers)) {
    				// The format is entries split by "=^=" (escaped for the regex), each
    				// "actDefId-!-config", where config alternates subflow id and field spec
    				// around "=:=". For example, "act1-!-subA=:=x-:-y=^=act2-!-subB=:=p-:-q" with
    				// activity act1 gives {subA -> "x-:-y"}.
    				String[] actsubflowperformersArr=subflowperformers.split("=\\^=");
    				for(int i =0;i<actsubflowperformersArr.length;i++){
    					String[] actsubflowperformersArr1=actsubflowperformersArr[i].split("-!-"); 
    			        // Only entries for this work item's activity definition are used. If
    			        // several match, contextMap1 is rebuilt each time and the last one wins.
    			        if(actsubflowperformersArr1[0].equals(workItem.getActDefId())){
    			             String[] procDefConfArr;
    			        	 procDefConf = actsubflowperformersArr1[1];
    			        	 procDefConfArr = procDefConf.split("=:=");
    			        	 contextMap1 =new HashMap();
    	  				     int j=0;
    	  				     // The j+1 bound drops a trailing key that has no value, so three
    	  				     // pieces give one pair.
    	  				     for(;j+1<procDefConfArr.length;j+=2){
    			        	   // Stores each even element as key and the next element as value; e.g.
    			        	   // "subA=:=x-:-y" gives subA -> "x-:-y".
    			        	   contextMap1.put(procDefConfArr[j],procDefConfArr[j+1]);
    	  				     }
    			         }
    		          }
    		       }
       		   }				
    		List subFlowList = new ArrayList();
			for(int i=0;i<subAttr.length;i++){
				WfSubflow subflow = new WfSubflowImpl();
				// A missing back-to flag arrives as "" and is copied onto the record as is.
				subflow.setIsBackToParent(isBackToParent);
				subflow.setIsBackToSub(isBackToSub);
				// "synchr" gives "1" and "asynchr" gives "0", ignoring case. Any other value
				// leaves isSynchro null, which createSubflow then turns into "1".
				if(Execution != null){
					if("synchr".equalsIgnoreCase(Execution)){
						subflow.setIsSynchro("1");
					}else if("asynchr".equalsIgnoreCase(Execution)){
						subflow.setIsSynchro("0");
					}
				}
				// An absent or empty subflowCompleteEffect becomes "none".
				if(subflowCompleteEffect!=null&&!"".equals(subflowCompleteEffect)){
					subflow.setParentDealType(subflowCompleteEffect);
				} else {
					subflow.setParentDealType("none");
				}
				// The parent process instance and activity instance ids must be set here, or
				// createSubflow throws.
				subflow.setParentProcInstId(workItem.getProcessInstanceId());//父流程实例ID
				subflow.setParentActInstId(workItem.getActivityInstanceId());//父活动实例ID
				subflow.setParentWorkitemId(workItem.getId());//父活动工作项ID
				subFlowList = new ArrayList();
				subFlowList.add(subflow);
				Map contextMap = null;//用来保存父流程数据域的值，还有子流程的数据域名
				if(contextMap1 !=null ){
					// A field spec "x-:-y" becomes the context {x -> "y"}, and only the first pair
					// is used. A subflow with no entry in contextMap1 is started with a null
					// context.
					String dataFields = (String) contextMap1.get(subAttr[i]);//获得子流程参数的配置
					String[] dataFieldArr = dataFields == null ? null : dataFields.split("-:-"); 
					if (dataFieldArr!=null){  
						contextMap=new HashMap();
			    		contextMap.put(dataFieldArr[0],dataFieldArr[1]);						
					}
				}
				// subFlowList is renewed on each iteration, so each call sees only the subflow record
				// for the current entry.
				createSubflow(client,subAttr[i],"",systemUser,"",contextMap,subFlowList);
			}
			// The client is released once every listed subflow has been started.
			client.disconnect();
    	}
    }

    public void afterWorkItemAccept(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemComplete(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemAborted(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemSuspend(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemResume(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemTerminated(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemTerminated(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void beforeWorkItemWithDraw(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemWithDraw(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }
    
    public void beforeWorkItemLocked(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    public void afterWorkItemLocked(WfWorkItemEvent wfWorkItemEvent) throws WfListenerException {

    }

    /**
     * 通过扩展属性的名字获取扩展属性的值，未找到时返回空串
     * @param extAttrList
     * @param attrName
     * @return 扩展属性的值
     */
    private String getActExtAttr(List extAttrList,String attrName){
    	// Returns the first exact-name match, unlike the engine decorators, which take the last
    	// match and ignore case.
    	String attrValue = "";
    	for(int i = 0;i<extAttrList.size();i++){
    		WfExtendedAttribute ea = (WfExtendedAttribute)extAttrList.get(i);
    		if (attrName.equals(ea.getName())){
    			attrValue = ea.getValue();
    			break;
    		}
    	}
    	return attrValue;
    }
    
    /**
     * Checks and fills defaults for every record, starts exactly one subflow instance with the
     * given context, then links each record to that instance. A null record list starts nothing.
     */
    public void createSubflow(WfClient client,String procDefId, String procInstName, String startPerformer,
            String startActDefId, Map context, List subflowList) throws WfException{
		if (subflowList != null) {
			for (int j = 0; j < subflowList.size(); j++) {
				WfSubflow wfSubflow = (WfSubflow) subflowList.get(j);
				// 要想创建一个子流程实例必须确定其父流程实例
				if (wfSubflow.getParentProcInstId() == null||wfSubflow.getParentProcInstId().trim().length() <= 0|| wfSubflow.getParentActInstId() == null|| wfSubflow.getParentActInstId().trim().length() <= 0) {
					throw new WfException("Wf_Subflow中的父流程、父活动字段不允许为空，不允许创建createSubflow");
				}
				wfSubflow.getParentActInstId().trim();
				if (wfSubflow.getIsSynchro() == null|| wfSubflow.getIsSynchro().trim().length() < 0) {
					// 默认为同步
					wfSubflow.setIsSynchro("1");
				}
				if (wfSubflow.getIsBackToParent() == null|| wfSubflow.getIsBackToParent().trim().length() < 0) {
					// 默认为不返回到父流程
					wfSubflow.setIsBackToParent("0");
				}
				// Negative back-to counts are reset to 0, and counts of zero or more are kept.
				if (wfSubflow.getBackToParentTimes() < 0) {
					// 默认返回到父流程的次数为0
					wfSubflow.setBackToParentTimes(0);
				}
				if (wfSubflow.getIsBackToSub() == null || wfSubflow.getIsBackToSub().trim().length() < 0) {
					wfSubflow.setIsBackToSub("0");
				}
				if (wfSubflow.getBackToSubTimes() < 0) {
					wfSubflow.setBackToSubTimes(0);
				}
				// Both null and "" become "none" here, matching the listener's own default.
				if (wfSubflow.getParentDealType() == null|| "".equals(wfSubflow.getParentDealType())) {
					// 默认为none,即父流程不做处理
					wfSubflow.setParentDealType("none");
				}
				if (wfSubflow.getState() == null || "".equals(wfSubflow.getState())) {
					// 默认生成的子流程状态为created
					wfSubflow.setState("created");
				}
			}
			// 创建并启动子流程实例
			String procInstId = client.createAndStartProcessInstance(procDefId, procInstName,
					startPerformer, startActDefId, context);
			// 设置子流程和父流程之间的关系
			for (int i = 0; i < subflowList.size(); i++) {
				WfSubflow wfSubflow = (WfSubflow) subflowList.get(i);
				// Each record gets the new instance id and the state "created". The parent's state
				// is read per record so the lock decision uses its current value.
				String parentProcInstId = wfSubflow.getParentProcInstId().trim();
				String parentProcInstState = client.getProcessInstance(parentProcInstId).getState();
				wfSubflow.setSubProcInstId(procInstId);
				wfSubflow.setState("created");
				// For example, isSynchro "1" with the parent in "open.running" locks the parent,
				// while isSynchro "0" leaves it untouched. isSynchro is non-null here because of
				// the defaults above.
				if ("1".equals(wfSubflow.getIsSynchro().trim())&& ("open.running".equals(parentProcInstState)
								|| "open.not_running.not_started".equals(parentProcInstState))) {
					// 如果是同步子流程，并且父流程正在运行或尚未启动，将父流程的状态设成open.locked
					client.changeProcessInstanceState(
							wfSubflow.getParentProcInstId().trim(),
							"open.locked");
				}
				// The link is saved after any parent state change.
				client.addSubflow(wfSubflow);
			}
		}
	}


    /**
     * Collects the text inside braces after each "$R" in every participant expression. For
     * example, "$R{a}$R{ b }" yields ["a", "b"], trimmed, and an expression without "$R" adds
     * nothing.
     */
    public List getRelevantDataOfParticipant(WfActivityDefinition wfActivityDefinition){
    	List list = new ArrayList();
    	ActivityParticipantSet activityParticipantSet = wfActivityDefinition.getActivityParticipantSet();
    	Set ap = activityParticipantSet.getActivityParticipants();
    	Iterator apIt = ap.iterator();
    	while(apIt.hasNext()){
    		ActivityParticipant activityParticipant = (ActivityParticipant)apIt.next();
    		String participant = activityParticipant.getParticipant();
    		int pos1 = -1;
    		while((pos1 = participant.indexOf("$R"))>-1){
    			// Cutting past "$R" lets the next search find the following occurrence. The braces
    			// are located in this shortened string.
    			participant = participant.substring(pos1+2);
    			int pos2 = participant.indexOf("{");
    			int pos3 = participant.indexOf("}");
    			String val = participant.substring(pos2+1,pos3);
    			list.add(val.trim());
    		}
    	}
    	return list;
	}
}
