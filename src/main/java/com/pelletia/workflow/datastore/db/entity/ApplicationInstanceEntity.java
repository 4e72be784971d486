/*
 * Represents one run of a tool-calling activity inside a process instance. It is stored as an
 * execution record with its own process and activity instance ids, bound work item, application
 * definition id and dispose count. The tool-related lookups start from the bound work item's
 * activity definition id and this entity's process model id. They fetch the tool activity
 * definition from the model manager, then pick the tool by application definition id from either
 * the activity or its participant set. getToolMetaData builds the tool's parameter list with
 * current values read from the work item, and getResult reuses that list to collect the non-input
 * values by data field. The relevant-data and attribute operations are not supported on this type
 * and always log and throw.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.ApplicationInstanceRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.toolagent.AppParameter;
import com.pelletia.workflow.toolagent.ToolMetaData;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表示流程实例中的一个调用应用程序的活动的执行的类.
 * <p>
 * 在工作流程引擎中一个调用应用程序的节点, 可以重复入.
 * 例如一个调用应用程序活动, 其执行时间会跨轮次. 历史中会有多次执行的记录.
 */
public class ApplicationInstanceEntity extends ExecutionEntity implements ApplicationInstance {
	/**
	 * Used only to log the message of each unsupported operation just before it is thrown.
	 */
	private static Logger logger = Logger.getLogger(ApplicationInstanceEntity.class.getName());
	/**
	 * Id of the tool inside the activity definition; getToolMetaData also passes it as the
	 * application id to getApplication, so the tool and its application are expected to share this
	 * id.
	 */
	private String appDefId ;
	private String type;
	private String state;
	private Integer disposeTimes;
	/**
	 * Backs getWorkItem, and every tool and data lookup below goes through it, so it must be set
	 * before getToolMetaData, getExtendedAttribute, getWorkState or getResult run.
	 */
	private WorkItemEntity workItemInstanceEntity;
	private String performer;
	//the work item's state
	private String workState;
	/**
	 * Kept as a Long but read and written as text through getProcInstId and setProcInstId;
	 * actInstId below works the same way.
	 */
	private Long procInstId;
	private Long actInstId;

	public String getState() {
		return StringUtil.trim(state);
	}
	public void setState(String state) {
		this.state = state;
	}
	public WorkItemEntity getWorkItemInstanceEntity() {
		return workItemInstanceEntity;
	}
	public void setWorkItemInstanceEntity(WorkItemEntity workItemInstanceEntity) {
		this.workItemInstanceEntity = workItemInstanceEntity;
	}
	public Integer getDisposeTimes() {
		return disposeTimes;
	}
	public void setDisposeTimes(Integer disposeTimes) {
		this.disposeTimes = disposeTimes;
	}
	public String getAppDefId() {
		return StringUtil.trim(appDefId);
	}
	public void setAppDefId(String appDefId) {
		this.appDefId = appDefId;
	}
	/**
	 * @param performer 设置performer
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}
	/**
	 * @return performer 获取performer
	 */
	public String getPerformer() {
		return StringUtil.trim(performer);
	}
	/**
	 * 获取执行该调用应用程序活动所绑定的工作项.
	 * <p>
	 * 在工作流程引擎中, 要执行一个调用应用程序的活动首先要创建一个工作项.
	 * 应用程序调用节点何工作项是一一对应的. 根据工作项可以得到调用应用程序所绑定的TOOL以及相关的信息.
	 *
	 * @return WorkItem 工作项
	 */
	public WorkItem getWorkItem(){
		return getWorkItemInstanceEntity();
	}
	/**
	 * 取得绑定的TOOL的信息.
	 * <p>
	 * 该信息主要是给应用程序的执行者进行实际的操作时使用
	 * @return ToolMetaData 包含某个绑定的TOOL所有信息的对象.
	 */
	public ToolMetaData getToolMetaData(){
		// Fills the metadata in two stages: the ids are always set, and the tool, application and
		// parameter details are added only when a matching tool is found.
		ToolMetaData tmd = new ToolMetaData();
		tmd.setProcessInstanceId(getProcInstId());
		tmd.setActivityInstanceId(getActInstId());
		// Needs the work item to be bound; with none set this call fails with a
		// NullPointerException before any model lookup.
		tmd.setWorkitemId(getWorkItem().getId());
		tmd.setId(this.getId());
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		//获得节点定义
		WfToolActivityDefinition ta = (WfToolActivityDefinition)WorkflowManagerFactory.getModelManager().getActivity(procModelId,actDefId);
		String toolDefId = this.getAppDefId().trim();
		//获得参与者定义
		ActivityParticipantSet aps =ActivityModelUtil.getActivityParticipantSet(ta);
		WfToolDefinition tool = null;
		//判断工具定义是属于普通的java工具还是WebService
		if(aps == null){
			//java类型的工具
		    tool = ta.getTool(toolDefId);
		}else{
			//WebService类型的工具
			tool = ActivityModelUtil.getTool(aps, toolDefId);
		}
		//获得工具定义的扩展属性
		if(tool != null){
			// The parameter array is sized from the tool's actual parameters and handed to the
			// metadata before it is filled, so the metadata sees the entries written by the loop
			// below.
			tmd.setToolExtendedAttribute(tool.getExtendedAttributes());
			//获得程序定义
			WfApplicationDefinition app = WorkflowManagerFactory.getModelManager().getApplication(procModelId,toolDefId);
			//设置程序定义的名字
			tmd.setName(app.getName());
			//设置程序定义的描述
			tmd.setDescription(app.getDescription());
			//设置程序定义定义的扩展属性
			tmd.setAppExtendedAttribute(app.getExtendedAttributes());
			//获得工具的运行的实在的（实参）参数，只是获得参数的名字，并没有获得真实的值
			String[] actualParameters =  (String[])tool.getActualParameters().toArray(new String[0]);
			//获得程序的形式参数的定义
			WfFormalParameter[] formalParameters =(WfFormalParameter[]) app.getFormalParameters().toArray(new WfFormalParameter[0]);
			//构造参数定义的数组
			AppParameter[] appParameters = new AppParameter[actualParameters.length];
			//设置到ToolMetaData中
			tmd.setAppParameter(appParameters);
			//遍历所有的参数
			for(int i =0;i<formalParameters.length;i++){
				// Formal parameter i is paired with actual parameter i by position, and each
				// actual entry is the id of a data field whose current value is read from the work
				// item. For example, formal [in1, out1] with actual [amount, total] gives in1 the
				// value of amount and out1 the value of total.
				WfFormalParameter formalParameter = formalParameters[i];
				//程序定义中的参数的模式
				appParameters[i] = new AppParameter(formalParameter.getMode());
				//将参数的形式定义设置到ToolMetaDat中
				appParameters[i].setFormalParameter(formalParameter);
				//将参数的id设置到ToolMetaDat中
				appParameters[i].setFormalId(formalParameter.getId());
				//将实在的参数的名字设置到ToolMetaDat中
				appParameters[i].setActualName(actualParameters[i]);
				//得到本次执行的上下文定义
				WfDataField df = WorkflowManagerFactory.getModelManager().getDataFieldByID(getWorkItem().getProcModelId().toString(),actualParameters[i]);
				//根据实参的名字可以得到上下文中变量的真实的值
				Object value = getWorkItem().getRelevantData(df);
				//将真实的值设置到ToolMetaDat
				appParameters[i].setValue(value);
			}
		}
		// When no tool matches, the metadata carries only the four ids set at the top, with no
		// parameters.
		return tmd;
	}

	/**
	 * 属性模型中的获得任务的扩展属性的方法.
	 * @param name 扩展属性的名字
	 * @return WfExtendedAttribute 由name所对应的扩展属性
	 */
	public WfExtendedAttribute getExtendedAttribute(String name) {
		// Stays null when no tool matches or no attribute name matches.
		WfExtendedAttribute ea = null;
		// 通过执行工作项，获得当前任务的流程定义号、节点定义号
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		// 获得节点定义
		WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
				.getModelManager().getActivity(procModelId, actDefId);
		// 获得工具定义号
		String toolDefId = this.getAppDefId().trim();
		// 获得参与者定义
		ActivityParticipantSet aps = ActivityModelUtil
				.getActivityParticipantSet(ta);
		WfToolDefinition tool = null;

		// 判断工具定义是属于普通的java工具还是WebService
		if (aps == null) {
			// java类型的工具
			tool = ta.getTool(toolDefId);
		} else {
			// WebService类型的工具
			tool = ActivityModelUtil.getTool(aps, toolDefId);
		}
		// 获得工具定义的扩展属性
		WfExtendedAttribute tempea = null;
		if (tool != null) {
			// Matching ignores case and the first match wins, so asking for "timeout" returns an
			// attribute named "Timeout". A null name never matches, because equalsIgnoreCase(null)
			// is false.
			for (Iterator ets = tool.getExtendedAttributes().iterator(); ets
					.hasNext();) {
				tempea = (WfExtendedAttribute) ets.next();
				if (tempea.getName().equalsIgnoreCase(name)) {
					ea = tempea;
					break;
				}
			}
		}
		return ea;
	}

	public String getWorkState(){
		// The runner is keyed by this entity's id in text form and is used only for the two
		// attribute checks below.
		ApplicationInstanceRunner runner = new ApplicationInstanceRunner(this.getId().toString());
		String procModelId = getProcModelId().toString();
		String actDefId = getWorkItem().getActDefId().trim();
		//获得节点定义
		WfToolActivityDefinition ta = (WfToolActivityDefinition)WorkflowManagerFactory.getModelManager().getActivity(procModelId,actDefId);
		String toolDefId = this.getAppDefId();
		WfToolDefinition tool = null;
		//获得参与者定义
		ActivityParticipantSet aps =ActivityModelUtil.getActivityParticipantSet(ta);
		//判断工具定义是属于普通的java工具还是WebService
		if(aps == null){
			//java类型的工具
		    tool = ta.getTool(toolDefId);
		}else{
			//WebService类型的工具
			tool = ActivityModelUtil.getTool(aps, toolDefId);
		}
		// With no matching tool there is nothing to check, so the stored current state is reported
		// unchanged.
		if(tool == null){
			return this.getCurState();
		}
		List toolExtendedAttributes = tool.getExtendedAttributes();
		// Both checks read the tool's extended attributes, and the dispose-times check runs only
		// if the precondition check passes. Only when both pass is the stored current state
		// reported.
		if(runner.checkPreCondition(toolExtendedAttributes) && runner.checkStartDisposeTimes(toolExtendedAttributes)){
			return this.getCurState();
		}
		// In every other case the run is reported as suspended, and that value also overwrites
		// whatever setWorkState stored earlier.
		workState = "open.not_running.suspended";
		return workState;
	}
	public void setWorkState(String workstate) {
		workState = workstate;
	}

	/**
	 * 获取关联的（上下文）数据.
	 * <p>
	 * 在创建流程定义时可以为某个流程定义多个流程中的相关数据.
	 * 一个流程定义对应有一个执行上下文, 里面包含了相关参数和值.
	 * 一个流程实例对应一个流程上下文执行实例. 在程序运行时可以对相关的上下文进行读写操作.
	 * 在每个执行点读取到的上下文数据不一定一样, 因为在执行中途可以修改上下文.
	 * 调用应用程序的实例不支持该操作, 总是抛出异常.
	 * @param dataField ,一个上下文的数据
	 * @return Object
	 */
	public Object getRelevantData(WfDataField dataField){
		// The message is built from three keys (this method's key, an exception kind and a shared
		// error key), logged, and then thrown as WfException. No data is read.
		String message = logger.generateLocaleString(new String[]{
																  "ApplicationInstanceEntityProxy.getRelevantData",
																  "RuntimeException",
																  "Error.ApplicationNotSupportRelevantData"});
		logger.error(message);
		throw new WfException(message);
	}

	public void setResult(Map relatedDataMap) {
		// Unsupported in the same way as getRelevantData, with its own method key.
		String message = logger.generateLocaleString(new String[]{
																  "ApplicationInstanceEntityProxy.setResult",
																  "RuntimeException",
																  "Error.ApplicationNotSupportRelevantData"});
		logger.error(message);
		throw new WfException(message);
	}

	public Map getResult() {
		// Each result entry maps a data field to the value read for it through getToolMetaData, so
		// the values are those currently held by the work item.
		Map result = new HashMap();
		//获得生成的所有中间变量
		ToolMetaData toolMetaData = this.getToolMetaData();
		AppParameter[] apps = toolMetaData.getAppParameter();
		int n = apps.length;
		for(int i=0;i<n;i++){
		   AppParameter app = apps[i];
		   // Skips only parameters whose mode is exactly "In"; any other mode is returned. The
		   // actual name is looked up as a data field id in the work item's process model to form
		   // the key.
		   if(!"In".equals(app.getMode())){
			   String dataFieldId = app.getActualName(); //此处获得的是变量的名字
			   WfDataField df = WorkflowManagerFactory.getModelManager().getDataFieldByID(getWorkItem().getProcModelId().toString(),dataFieldId.toString());//此处获得的是变量的ID
			   result.put(df, app.getValue());
		   }
		}
		return result;
	}

	public void setRelevantData(WfDataField dataField, Object value){
		// Unsupported in the same way as getRelevantData, with its own method key.
		String message = logger.generateLocaleString(new String[]{
																  "ApplicationInstanceEntityProxy.setRelevantData",
																  "RuntimeException",
																  "Error.ApplicationNotSupportRelevantData"});
		logger.error(message);
		throw new WfException(message);
	}

	public void removeRelevantData(WfDataField dataField){
		// Unsupported in the same way as getRelevantData, with its own method key.
		String message = logger.generateLocaleString(new String[]{
																  "ApplicationInstanceEntityProxy.removeRelevantData",
																  "RuntimeException",
																  "Error.ApplicationNotSupportRelevantData"});
		logger.error(message);
		throw new WfException(message);
	}

	public Map getAttribute()throws WorkflowStoreException {
		// Unsupported in the same way as getRelevantData; it throws WfException even though
		// WorkflowStoreException is declared.
		String message = logger.generateLocaleString(new String[]{
																  "ApplicationInstanceEntityProxy.getAttribute",
																  "RuntimeException",
																  "Error.ApplicationNotSupportRelevantData"});
		logger.error(message);
		throw new WfException(message);
	}

	public String getProcInstId() {
		return StringUtil.trim(procInstId==null?null:procInstId.toString());
	}

	public void setProcInstId(String procInstId) {
		// The text must be a decimal number: new Long throws NumberFormatException for null or
		// non-numeric input such as "12a". The same holds for setActInstId.
		this.procInstId = new Long(procInstId);
	}

	public String getActInstId() {
		return StringUtil.trim(actInstId==null?null:actInstId.toString());
	}

	public void setActInstId(String actInstId) {
		this.actInstId = new Long(actInstId);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}


}
