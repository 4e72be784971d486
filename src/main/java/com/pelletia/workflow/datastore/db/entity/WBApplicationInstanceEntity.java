/*
 * Persists one invocation of an application tool from a work item: which tool definition is
 * called, the call state, the process and activity instance ids, sync or async mode, and a resend
 * count. The process and activity instance ids are held as Long but read and written as strings,
 * parsed on set and formatted on get. getExtendedAttribute walks from the work item's activity
 * definition in the process model to the tool definition, then returns the named extended
 * attribute from it.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.WHApplicationInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.toolagent.ToolMetaData;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * ApplicationInstance的处理类
 * 
 */
@SuppressWarnings("unchecked")
public class WBApplicationInstanceEntity extends ExecutionEntity implements WHApplicationInstance{
	/**
	 * 对应的应用定义Id
	 */
	private String appDefId;
	
	/**
	 * 0 未调用 1调用 2回退3重做
	 */
	private String state;
	

    /**
     * 流程实例ID
     */
    private Long procInstId;
    
    /**
     * 当前执行的活动ID
     */
    private Long actInstId;
    
    /**
     * 应用调用方式
     * 同步调用sync，异步调用 async
     */
    private String type;

	/**
	 * 应用调用所对应的workItem
	 */
	private WHWorkItemEntity workItemInstanceEntity;

	/**
	 * 消息重发次数
	 */
	private Integer disposeTimes;

	private String performer;

	public String getState() {
		return StringUtil.trim(state);
	}

	public void setState(String state) {
		this.state = state;
	}

	public WHWorkItemEntity getWorkItemInstanceEntity() {
		return workItemInstanceEntity;
	}

	public void setWorkItemInstanceEntity(
			WHWorkItemEntity workItemInstanceEntity) {
		this.workItemInstanceEntity = workItemInstanceEntity;
	}

	public Integer getDisposeTimes() {
		return disposeTimes;
	}

	public void setDisposeTimes(Integer disposeTimes) {
		this.disposeTimes = disposeTimes;
	}

	/**
	 * 获得某ApplicationInstance对应的应用定义
	 * 
	 * @return 返回该ApplicationInstance对应的应用定义Id。
	 */
	public String getAppDefId() {
		return StringUtil.trim(appDefId);
	}

	/**
	 * 设置某ApplicationInstance对应的应用定义ID。
	 * 
	 * @param appDefId
	 *            该ApplicationInstance对应的应用定义Id。
	 */
	public void setAppDefId(String appDefId) {
		this.appDefId = appDefId;
	}

	/**
	 * 设置本ApplicationInstance对象的执行者。
	 * 
	 * @param performer
	 *            本ApplicationInstance对象的执行者。
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

	/**
	 * 返回本ApplicationInstance对象的执行者。
	 * 
	 * @return performer 本ApplicationInstance对象的执行者。
	 */
	public String getPerformer() {
		return StringUtil.trim(performer);
	}


	/**
	 * 实体所对应的workItem
	 */
	public WHWorkItem getWorkItem() {
		return this.getWorkItemInstanceEntity();
	}

	/**
	 * 获取工具扩展对象，此处始终返回null
	 */
	public ToolMetaData getToolMetaData()
	{
		return null;
	}

	/**
	 * 获取扩展属性对象
	 * @param name 扩展属性名（不区分大小写）
	 * @return 找到的扩展属性，找不到时为null
	 */
	public WfExtendedAttribute getExtendedAttribute(String name)
	{
		WfExtendedAttribute ea = null;
		// The model id and the work item's activity definition id locate the activity in the
		// model. The cast requires that activity to be a WfToolActivityDefinition; any other kind
		// throws ClassCastException.
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory.getModelManager().getActivity(procModelId, actDefId);
		String toolDefId = getAppDefId().trim();
		// When the activity has a participant set, the tool is looked up within that set by
		// ActivityModelUtil; otherwise it is looked up directly on the activity definition.
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(ta);
		WfToolDefinition tool = null;
		if(aps==null)
		{
			tool = ta.getTool(toolDefId);
		}else
			tool = ActivityModelUtil.getTool(aps,toolDefId);
		
		WfExtendedAttribute tempea = null;
		// When no tool matches the id, the method returns null, just as it does when no attribute
		// matches.
		if(tool!=null)
		{
			Iterator ets = tool.getExtendedAttributes().iterator();
			while(ets.hasNext())
			{
				tempea =(WfExtendedAttribute)ets.next();
				// Names are compared ignoring case, and the first match wins. For example, with
				// attributes "Url" and "URL", a request for "url" returns whichever the tool lists
				// first.
				if(tempea.getName().equalsIgnoreCase(name))
				{
					ea = tempea;
					break;
				}
			}
		}
		return ea;
	}
	
	//FOR RelevantData API
	
	public Object getRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		return null;
	}

	public void setResult(Map relatedDataMap) throws WorkflowStoreException {
		
	}

	public Map getResult() throws WorkflowStoreException {
		return null;
	}

	public void setRelevantData(WfDataField dataField, Object value)
			throws WorkflowStoreException {
		
	}

	public void removeRelevantData(WfDataField dataField)
			throws WorkflowStoreException {
		
	}
	
	public Map getAttribute() throws WorkflowStoreException {
		return null;
	}
	
	/**
	 * 返回流程实例ID
	 * 
	 * @return String 流程实例ID
	 */
	public String getProcInstId() {
		// procInstId must be set before this is called, since toString is called on it directly.
		return StringUtil.trim(this.procInstId.toString());
	}
	/**
	 * 设置流程实例ID
	 * 
	 * @param procInstId 流程实例ID,string类型
	 */
	public void setProcInstId(String procInstId) {
		
		// The string must parse as a long: "42" becomes 42, while "" or "abc" throws
		// NumberFormatException.
		this.procInstId  =new Long(procInstId);
	}
	
	/**
	 * 返回当前执行的活动ID，String类型
	 * @return 当前执行的活动ID
	 */
	public String getActInstId() {
		// actInstId must be set before this is called, since toString is called on it directly.
		return StringUtil.trim(actInstId.toString());
	}

	/**
	 * 设置当前执行的活动ID，String类型
	 * @param actInstId 当前执行的活动ID
	 */
	public void setActInstId(String actInstId) {
		// Parsed the same way as setProcInstId, so a non-numeric string throws
		// NumberFormatException.
		this.actInstId = new Long(actInstId);
	}

	/**
	 * 返回应用调用方式
	 * @return 应用调用方式: 同步调用sync，异步调用 async
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置应用调用方式
	 * @param type 应用调用方式
	 */
	public void setType(String type) {
		this.type = type;
	}

}
