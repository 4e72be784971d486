/*
 * Reacts to work-item creation by deciding whether to spawn a subprocess for the item's activity
 * and, if so, starting it and recording the parent-child link. afterWorkItemCreate connects a
 * client into the engine's session and passes the item to createSubFlowBefore only when three
 * conditions hold: no subflow exists yet, the participant is "virtualExecutor", and the activity
 * filter finds nothing. createSubFlowBefore reads the return flags from the activity definition
 * and looks up the target model for the process's "interface" attribute in the WD_ModelMapping
 * table. It then calls createSubflow, which starts the instance and registers each WfSubflow. The
 * client, work item, ids, subflow object and success flag are instance fields shared across these
 * calls, so createSubflow relies on client having been set by afterWorkItemCreate.
 * getRelevantDataOfParticipant separately extracts the names written as $R{...} in participant
 * expressions.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.impl.WfSubflowImpl;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.WorkflowConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title:XPDL Mapping </p>
 * <p>Description:
 * 一个简单的WfWorkItemListener例子，实现WfWorkItemListener接口，演示基本编程范例，扩展基本的工作流操作.
 * </p>
 */
/*
<transition To="step3" From="step2" Id="TR6" >
            <ExtendedAttributes>
                <ExtendedAttribute Name="jsp" Value="/wf-vote.jsp" />
                <ExtendedAttribute Name="filedname" Value="subflow_1" />
                <ExtendedAttribute Name="ClassName" Value="com.pelletia.workflow.examples.MappingListener" />
            </ExtendedAttributes>
        </transition>*/

public class MappingListener implements WfWorkItemListener {
	/**
	 * Holds the single-entry list built in createSubFlowBefore; afterWorkItemCreate declares a
	 * local with the same name, so that method never touches this field.
	 */
	List<WfSubflow> subflowList;
	/**
	 * Set in afterWorkItemCreate and read by createSubflow, which takes no client parameter, so
	 * afterWorkItemCreate must run first on the same listener instance.
	 */
	private WfClient client=null;
	private WfWorkItem wi=null;
	private String processInstanceId="";
	private String activityInstanceId="";
	/**
	 * One subflow object per listener instance; each createSubFlowBefore call overwrites its
	 * parent ids and flags instead of creating a new object.
	 */
	private WfSubflow wfSubflow=new WfSubflowImpl();
	/**
	 * Result of the latest createSubFlowBefore call, which is also its return value.
	 */
	private boolean isSuccess=false;
	/**
	 * <br>功能概述：创建工作项，在这个实例中创建的是子流程
	 * <br>输入参数：WfWorkItemEvent e 工作项事件
	 * <br>返 回 值：无
	 */
    public void afterWorkItemCreate(WfWorkItemEvent e)throws WfListenerException {

    	client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1", null, engine.getSessionId());
		// Connects as "User_1" inside the engine's existing session, reusing its session id in
		// place of a password.
		client.connect(connectInfo);
		String workItemId= e.getWfWorkItem().getId();
		
    	e.getWfWorkItem().getProcessInstanceId();
    	// Subflows are listed by activity instance and process instance, so any entry means this
    	// activity already spawned one and the method returns immediately.
    	List subflowList=client.listSubflows(e.getWfWorkItem().getActivityInstanceId(), e.getWfWorkItem().getProcessInstanceId());
		//已存在子流程时，保持原有的模式不做改变
		if(subflowList.size()>0)
		{
			return;
		}
		else{
			
			// The participant comes from the work item reloaded by id; only the value
			// "virtualExecutor" leads to a possible subprocess, and any other participant goes
			// straight to disconnect.
			String workItemStartAccese=client.getWorkItem(workItemId).getParticipant();
			//判断是否为virtualExecutor 是,如果子流程ID不存在,创建子流程 否,直接启动主流程,不创建子流程
			if("virtualExecutor".equals(workItemStartAccese)){
				
				String actInstId = e.getWfWorkItem().getActivityInstanceId();
				 // 构造过滤器
				WfFilter filter1 = new WfFilter("Activity.Id", "=", actInstId);
				WfFilter filter2 = new WfFilter("Activity.IsBack", "=", "0");
				// The combined filter matches activity instances whose Id equals this activity
				// instance id AND whose IsBack is "0". A subprocess is attempted only when nothing
				// matches.
				WfFilter filter3 = new WfFilter(filter1, "and", filter2);
				List actInstList=client.listActivityInstances(filter3);
				//判断子流程id是否存在,如果存在不创建不存在创建
				if(actInstList.size()<=0)
				{
						// A false result makes the handler disconnect and throw
						// IllegalStateException, an unchecked exception rather than
						// WfListenerException, which then propagates out of the event handler.
						if(!createSubFlowBefore(workItemId,client,workItemStartAccese)){
							client.disconnect();
							throw new IllegalStateException("subflow creation failed for work item " + workItemId);
						}
				}
			}
			client.disconnect();	
		}
    }
    

    
    public void beforeWorkItemCreate(WfWorkItemEvent e) throws WfListenerException {
    	
    }


	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemAborted(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemAborted(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemAccept(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemAccept(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemComplete(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemComplete(WfWorkItemEvent e)	throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemResume(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemResume(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemSuspend(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemSuspend(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemTerminated(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemTerminated(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemAborted(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemAborted(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemAccept(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemAccept(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemComplete(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemComplete(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemResume(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemResume(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemSuspend(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemSuspend(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemTerminated(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemTerminated(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/**
	 * <br>功能概述：根据参数指定的工作项，判断此模版是否定制了映射，如果定制了进行封装相应的数据到子流程中
	 * <br>输入参数：参数1：工作项ID字符串  参数2：WfClient 接口的实例  参数3：要开始的参与者
	 * <br>返 回 值：boolean 值
	 */
	public boolean createSubFlowBefore( String workItemId,WfClient client,String userName){
		
		String subModelId="";	//代表工作流的名称
		String subModelIdFull="";   //代表完整的带版本号的名称
		Map subContext=new HashMap();	//子流程程序集相关变量。
		String modelID = "";
		String xpdlProcDefID="";  //代表XPDL对应的ID
		String subXPDLProcDefID="";   //代表要调用工作流的模版ID
		String subordinateName=""; //代表要调用工作流的模版Name
		String subordinateID="";   //代表本次调用中的调用接口ID
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		String sql = "";
		// By default the subprocess is synchronous and both return flags are "1". Only the two
		// return flags can be overridden from extended attributes; synOrAsyn is never changed and
		// stays "1".
		String synOrAsyn="1"; 	//"0"/"1"-异步同步标记  0为异步 1为同步,默认为同步
		String isBackToParent="1";	//"0"/"1"-输出处理标记
		String isBackToSub="1";		//"0"/"1"-输入处理标记
		WfActivityDefinition activityDef=null;
		List<WfExtendedAttribute> extu= new ArrayList<WfExtendedAttribute>();
		try {
			// The work item and its ids are cached in fields, and they stay set after this method
			// returns.
			wi=client.getWorkItem(workItemId);
			processInstanceId=wi.getProcessInstanceId();
			activityInstanceId = wi.getActivityInstanceId();
			//从活动定义的扩展属性中读取isBackToSub、isBackToParent
			activityDef = client.getActivityDefinition(wi.getProcessModelId(), wi.getActDefId());
			extu=activityDef.getExtendedAttributes();
			// Names are compared exactly, including case; when a name appears more than once, the
			// later attribute's value wins.
			for(int j=0;j<extu.size();j++){
				if(extu.get(j).getName().equals("isBackToSub")){
					isBackToSub=extu.get(j).getValue();
				}
				if(extu.get(j).getName().equals("isBackToParent")){
					isBackToParent=extu.get(j).getValue();
				}
			}
			//得到主流程定义的完整ID
			subModelIdFull= wi.getProcDefId();
			//去除全ID的版本号。只留名称。
			subModelId=subModelIdFull.substring(subModelIdFull.indexOf(":")+1);
			//从流程变量interface中取出调用接口ID
			subordinateID=(String)client.getProcessInstanceAttributeValue(processInstanceId, "interface");
			
			// At this point subModelId is the process definition id with everything up to the
			// first colon removed. For example, "v2:Order" gives "Order", and with no colon
			// indexOf returns -1, so the whole id is kept. subordinateID holds the "interface"
			// attribute. The JDBC connection comes from the transaction manager's current session
			// and is released, or not, by the finally block.
			connection = WfTxManager.getInstance().currentSession().connection();
			
			//有接口才创建子流程
			if (subordinateID != null && subordinateID.length() > 0) {
				//构建WFSubflow：子流程对象。
				wfSubflow.setParentProcInstId(processInstanceId);
				// Parent process, activity and work item ids, plus the flags, are copied onto the
				// shared wfSubflow, and parentDealType is fixed to "resumeAndSubmit".
				wfSubflow.setParentActInstId(activityInstanceId);
				wfSubflow.setParentWorkitemId(workItemId);
				wfSubflow.setIsSynchro(synOrAsyn);
				wfSubflow.setIsBackToParent(isBackToParent);
				wfSubflow.setParentDealType("resumeAndSubmit");
				wfSubflow.setIsBackToSub(isBackToSub);
				// A fresh list is made on each call, holding just this one subflow, and is handed
				// to createSubflow below.
				subflowList = new ArrayList<WfSubflow>();
				subflowList.add(wfSubflow);
				//流程模型名称与接口ID对应的模版。subXPDLProcDefID为要生成的子流程ID。
				sql="select xpdlProcDefID,subXPDLProcDefID,SubordinateID,SubordinateName from WD_ModelMapping where XPDLProcDefID=? and SubordinateID=?";
				// The model name and the interface id are bound as parameters 1 and 2 instead of
				// being concatenated into the SQL text.
				statement = connection.prepareStatement(sql);
				statement.setString(1, subModelId);
				statement.setString(2, subordinateID);
				rs = statement.executeQuery();
				// Only the first matching row is read. If no row matches, modelID and
				// subordinateName stay empty and createSubflow is still called with those empty
				// values.
				if (rs.next()) {
					//用于得到子流程的模型的ID PACKAGE ID:过程模版ID
					xpdlProcDefID = rs.getString("xpdlProcDefID");
					//用于得到子流程的模型的ID PACKAGE ID:过程模版ID
					subXPDLProcDefID = rs.getString("subXPDLProcDefID");
					//用于得到子流程的模型的NAME,子流程名称,子流程模型名称
					subordinateName = rs.getString("subordinatename");
					// The model id is the subprocess definition id on both sides of a colon; for
					// example, "Sub" gives "Sub:Sub".
					modelID = subXPDLProcDefID + ":"
										+ subXPDLProcDefID;
				}
				//创建子流程并登记父子流程关系
				createSubflow(modelID, subordinateName, userName, null, null, subflowList);
			}
			// This line is also reached when subordinateID is null or empty, so a process with no
			// interface reports success without creating anything.
			isSuccess=true;

		} catch (Exception e1) {
			// Any exception, including a failed subprocess start, is printed and turned into
			// false, and afterWorkItemCreate then throws.
			isSuccess=false;
			e1.printStackTrace();
			
		} finally{
			// The result set and statement are closed if they were opened. The session is
			// disconnected only when defaultTxType is neither '1' nor '2', because those two
			// values take the empty branches.
			try{
				if(rs != null){rs.close();}
				if(statement != null){statement.close();}
				if (WorkflowConfig.defaultTxType == '1') {
				}else if (WorkflowConfig.defaultTxType == '2') {
					
				}else {
					WfTxManager.getInstance().currentSession().disconnect();
				}
			}catch(SQLException e){ 
				// A SQLException while closing escapes as WorkflowStoreException, so the caller
				// gets that exception instead of a boolean.
				throw new WorkflowStoreException(e);
			}
		}
		return isSuccess;
	}
	
	/**
	 * Returns every name written as $R{name} in each participant expression of the activity,
	 * trimmed and in the set's iteration order. Duplicates are kept, and an activity with no such
	 * tokens gives an empty list.
	 */
	public List getRelevantDataOfParticipant(WfActivityDefinition wfActivityDefinition){
		List list = new ArrayList();
		ActivityParticipantSet activityParticipantSet = wfActivityDefinition.getActivityParticipantSet();
		Set ap=activityParticipantSet.getActivityParticipants();
		for(Iterator apIt=ap.iterator();apIt.hasNext();){
			ActivityParticipant activityParticipant=(ActivityParticipant)apIt.next();
			String participant = activityParticipant.getParticipant();
			int pos1=-1;
			String val;
			// Tracing "$R{a} or $R{ b }": cutting after the first $R leaves "{a} or $R{ b }",
			// where the braces at 0 and 2 give "a". The next pass leaves "{ b }" and gives "b"
			// after trimming. No $R remains, so the loop breaks.
			while(true){
				pos1=participant.indexOf("$R");
				if(pos1 > -1){
					participant = participant.substring(pos1+2);
					// The braces are searched for only in the text after $R, so the name runs from
					// the first { to the first } that follow it.
					int pos2 = participant.indexOf("{");
					int pos3 = participant.indexOf("}");
					val =participant.substring(pos2+1, pos3);
					list.add(val.trim());//去掉两端的空格。
				}else{
					break;
				}
			}
		}
		return list;
	}
	
	/**
	 * Starts the new process instance first, then updates each WfSubflow in the list: it stores
	 * the new instance id, marks the subflow "created" and registers it with the client.
	 */
	public void createSubflow(String procDefId, String procInstName,
			String startPerformer, String startActDefId, Map context, List subflowList) 
	{
		String procInstId = client.createAndStartProcessInstance(procDefId, procInstName, startPerformer, startActDefId,context);
		// A null list still starts the process but records no parent-child link.
		if (subflowList != null)
		{
			for (int i = 0; i < subflowList.size(); i++) 
			{
				WfSubflow wfSubflow = (WfSubflow) subflowList.get(i);
				String parentProcInstId = wfSubflow.getParentProcInstId();
				// The parent's state is read before any change, so that only a synchronous ("1")
				// subflow whose parent is "open.running" or "open.not_running.not_started" moves
				// the parent to "open.locked". Parents in other states, and asynchronous subflows,
				// are left unchanged.
				String parentProcInstState = client.getProcessInstance(parentProcInstId).getState();
				wfSubflow.setSubProcInstId(procInstId);
				wfSubflow.setState("created");
				if ("1".equals(wfSubflow.getIsSynchro())&& ("open.running"
											.equals(parentProcInstState) || "open.not_running.not_started"
											.equals(parentProcInstState)))
				{
					client.changeProcessInstanceState(wfSubflow
							.getParentProcInstId(),"open.locked");
				}	
				// Registration comes after the optional lock, and by then the subflow already
				// carries the new instance id and the "created" state.
				client.addSubflow(wfSubflow);	
				}
		}
	}



	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemWithDraw(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemWithDraw(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemWithDraw(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemWithDraw(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemLocked(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void afterWorkItemLocked(WfWorkItemEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemLocked(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	public void beforeWorkItemLocked(WfWorkItemEvent e)
			throws WfListenerException {
		
	}
    
}
