/*
 * Adapts the WfClient interface onto one WfClientProxy. Most workflow operations become a single
 * call to the proxy's invoke, which gets the operation name as a string, the arguments packed in
 * an Object array and a parallel Class array of declared parameter types. The result is then cast
 * back to the interface's return type. Only connect, disconnect, getResourceProvider and hashCode
 * call other proxy methods directly. The proxy is the only state: it comes from the one-argument
 * constructor or from setWfClient, and it must be set before any operation runs, or the first
 * dereference of client throws NullPointerException. The calendar add and update methods first
 * unpack their value objects into plain strings and flags, then forward them.
 */
package com.pelletia.workflow.api.client;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfCalendarParticipant;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.calendar.WorkingTimeSpan;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAttributeException;
import com.pelletia.workflow.api.exception.WfInvalidFilterException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidWorkItemException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreAttributeException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.ResourceProvider;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 这是一个客户端引擎接口实现工厂类，通过该类可以获得与服务器端引擎的接口实现。
 * <br>
 * 
 * 例如:
 * 
 * <pre><code>WfClient client = new WfClientImpl(connectClient);
 * client.createProcessInstance("1", name);
 * </code></pre>
 * 
 * 上面的代码初始化了引擎，并且通过测试
 * WfClient的方法 , 成功的连接并且操作了引擎.  
 * <p>
 * 进一步了解WfClient的信息，请查阅工作流引擎API参考手册。
 * 
 * @see  com.pelletia.workflow.api.WfClient
 */
public class WfClientImpl implements WfClient, Serializable {

	/**
	 * The fixed version id keeps serialized instances readable across recompiles while the fields
	 * stay compatible. The client field is not transient, so serializing this object also
	 * serializes the proxy, and writeObject throws NotSerializableException when the proxy class
	 * is not serializable.
	 */
	private static final long serialVersionUID = 7960936419925777007L;
	/**
	 * the client proxy ,for class reflection for server = client
	 */
	private WfClientProxy client;
	
	/**
	 * @param client the client to set
	 */
	public WfClientImpl(WfClientProxy client) {
		// The proxy is stored without a null check, so passing null only fails later, at the first
		// forwarded call.
		this.client = client;
	}
	
	/**
	 * Constructor.
	 */
	public WfClientImpl(){
		
	}

	/**
	 * @param client the client to set
	 */
	public void setWfClient(WfClientProxy client) {
		// Required after the no-argument constructor, which leaves client null. Calling it later
		// redirects every following call to the new proxy. The plain field write has no
		// synchronization, so other threads calling at the same time are not guaranteed to see the
		// new proxy.
		this.client = client;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.WfClient#abortProcessInstance(java.lang.String)
	 */
	public void abortProcessInstance(String procInstId) throws WfException 
	{
		// Sets the pattern used throughout: the name string selects the operation, and the Object
		// array and the Class array must have the same length and the same order. Methods such as
		// beginTransaction call invoke with no throws clause, so invoke declares no checked
		// exceptions. Any failure it reports therefore reaches callers unchecked, whatever a
		// method's throws clause lists.
		client.invoke("abortProcessInstance", new Object[]{procInstId}, 
				new Class[]{String.class});
	}

	public void acceptWorkItem(String processInstanceId, String workItemId)
			throws WfInvalidWorkItemException,WfException {
		// The process instance id goes first and the work item id second, matching the two String
		// entries in the type array.
		client.invoke("acceptWorkItem", new Object[]{processInstanceId,
				workItemId}
                ,new Class[]{String.class,String.class});
	}

	public void assignActivityInstanceAttribute(String actInstId,
			String attrName, Object attrValue) throws WfInvalidParameterException,
			WfInvalidAttributeException,WfAttributeAssignExcepton, WfException {
		// attrValue is declared as Object.class rather than by its runtime class, so any value,
		// null included, fits this one signature.
		client.invoke("assignActivityInstanceAttribute", new Object[]{actInstId,
				attrName,attrValue}
                ,new Class[]{String.class,String.class,Object.class});
	}

	public void assignProcessInstanceAttribute(String procInstId,
			String attrName, Object attrValue)
	throws WfInvalidParameterException,
	WfAttributeAssignExcepton,WfAttributeAssignExcepton, WfException {
		// Same three-argument shape as the activity and work item variants; only the operation
		// name tells the three apart.
		client.invoke("assignProcessInstanceAttribute", new Object[]{procInstId,
				attrName,attrValue}
                ,new Class[]{String.class,String.class,Object.class});
	}

	public void assignWorkItemAttribute(String workItemId,String attrName, Object attrValue) throws WfInvalidParameterException,
			WfInvalidAttributeException, WfAttributeAssignExcepton,WfException {
		// The work item id leads and is followed by the attribute name and the untyped value, as
		// in the other attribute setters.
		client.invoke("assignWorkItemAttribute", new Object[]{workItemId,
				attrName,attrValue}
                ,new Class[]{String.class,String.class,Object.class});
	}

	public List backActivityInstance(String currentActivityInstanceId,
			String targetActInstId)
	throws WfInvalidActivityInstaneException, WfException {
		// The two-argument form of backActivityInstance. The overload further down adds a third,
		// boolean entry. The reply is cast to List, so a reply of another type throws
		// ClassCastException, while a null reply comes back as null.
		return (List) client.invoke("backActivityInstance", new Object[]{currentActivityInstanceId,
				targetActInstId}
		,new Class[]{String.class,String.class});
	}

	public void changeActivityInstanceState(String actInstId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		// The new state travels as a string, so this layer does not check whether it names a valid
		// state.
		client.invoke("changeActivityInstanceState", new Object[]{actInstId,
                newState}
		,new Class[]{String.class,String.class});
	}

	public void changeProcessInstanceState(String procInstId, String newState)
	throws WfTransitionNotAllowedException, WfException{
		// Same id-plus-state-string shape as changeActivityInstanceState, aimed at a process
		// instance.
		client.invoke("changeProcessInstanceState", new Object[]{procInstId,
                newState}
		,new Class[]{String.class,String.class});
	}

	public void changeWorkItemState(String workItemId, String newState)
	throws WfTransitionNotAllowedException, WfException {
		// Work item counterpart of the two state-change calls above.
		client.invoke("changeWorkItemState", new Object[]{workItemId,newState}
		,new Class[]{String.class, String.class});
	}

	public void commitActivityInstance(String processInstanceId,
			String activityInstanceId, String targetActivityDefinitionId)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		// commitActivityInstanceToComplete and the three-argument createActivityInstance take the
		// same three String arguments, so only the operation name string separates these calls.
		client.invoke("commitActivityInstance", new Object[]{
				processInstanceId,activityInstanceId,targetActivityDefinitionId}
		,new Class[]{String.class,String.class,String.class});
	}

    public void commitActivityInstanceToComplete(String processInstanceId,
            String activityInstanceId, String targetActivityDefinitionId)
            throws WfInvalidActivityDefinitionException,
            WfInvalidActivityInstaneException, WfException {
        // Differs from commitActivityInstance only in the operation name; arguments and types are
        // identical.
        client.invoke("commitActivityInstanceToComplete", new Object[]{
                processInstanceId,activityInstanceId,targetActivityDefinitionId}
        ,new Class[]{String.class,String.class,String.class});
    }

	/**
	 * Unlike commitActivityInstance, no target activity definition id is sent; only the process
	 * and activity instance ids.
	 */
	public void commitActivityWithoutNextSteps(String processInstanceId,
			String activityInstanceId) throws WfException {
		// The type array here lists the two String parameters that are passed.
		// Overload selection goes by this array, so leave it as it is unless the far side changes.
		client.invoke("commitActivityWithoutNextSteps", new Object[]{
				processInstanceId,activityInstanceId}
		,new Class[]{String.class, String.class});
	}

	public void completeApplicationInstance(String businessItemId)
			throws WfException {
		// A single id is forwarded. Its parameter is named businessItemId while the sibling
		// startApplicationInstance calls its id applicationInstanceId.
		client.invoke("completeApplicationInstance", new Object[]{businessItemId}
		,new Class[]{String.class});
	}

	public List completeWorkItem(String procInstId, String workItemId)
	throws WfTransitionNotAllowedException,
	WfApplicationInstancesUncompletedException, WfException {
		// Returns the reply cast to List. A null reply is passed through unchanged.
		return (List) client.invoke("completeWorkItem", new Object[]{procInstId,workItemId}
		,new Class[]{String.class, String.class});
	}

	public void connect(WfConnectInfo connectInfo) throws WfConnectException {
		// Calls the proxy's own connect instead of invoke. This class keeps no connection flag, so
		// nothing here stops operations from being called before connect.
		client.connect(connectInfo);
	}

	public String createProcessInstance(String procDefId, String procInstName)
	throws WfException {
		// The new instance's identifier comes back from invoke and is cast to String.
		return (String) client.invoke("createProcessInstance", new Object[]{procDefId,
				procInstName}
		,new Class[]{String.class, String.class});
	}

	public void disconnect() throws WfConnectException {
		// Goes straight to the proxy as well. The client reference is kept afterwards, and any use
		// after disconnect still reaches that same proxy.
		client.disconnect();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.WfClient#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// The comparison is decided by whatever invoke returns, not by this object's fields. The
		// reply is unboxed from Boolean, so a null reply throws NullPointerException.
		return (Boolean) client.invoke("equals",new Object[]{obj}, new Class[]{Object.class});
	}

	public WfActivityInstance getActivityInstance(String actInstId)
	throws WfInvalidParameterException,
	WfNoMoreActivityInstanceException, WfException {
		// Reply cast to WfActivityInstance. Lookups by id in this class all follow this one-String
		// shape.
		return (WfActivityInstance) client.invoke("getActivityInstance", new Object[]{actInstId},
                new Class[]{String.class});
	}

	public Object getActivityInstanceAttributeValue(String actInstId, String attrName)
	throws WfInvalidParameterException, WfNoMoreAttributeException,
	WfException {
		// Returned uncast as Object, so callers must cast the attribute value themselves.
		return client.invoke("getActivityInstanceAttributeValue", new Object[]{actInstId,attrName}
		, new Class[]{String.class, String.class});
	}

	public WfApplicationInstance getApplicationInstance(String id)
	throws WfNoMoreApplicationInsatnceException, WfException {
		// One id in, reply cast to WfApplicationInstance.
		return (WfApplicationInstance) client.invoke("getApplicationInstance", new Object[]{id},
                new Class[]{String.class});
	}

	public WfProcessInstance getProcessInstance(String procInstId)
	throws WfInvalidParameterException,
	WfNoMoreProcessInstanceException, WfException {
		// Same argument shape as getWHProcessInstance below; only the name string selects between
		// them.
		return (WfProcessInstance) client.invoke("getProcessInstance", new Object[]{procInstId},
                new Class[]{String.class});
	}

	public WfProcessInstance getWHProcessInstance(String procInstId)
    throws WfInvalidParameterException,
    WfNoMoreProcessInstanceException, WfException {
        // Same single String argument and cast as getProcessInstance, sent under its own operation
        // name.
        return (WfProcessInstance) client.invoke("getWHProcessInstance", new Object[]{procInstId},
                new Class[]{String.class});
    }

	public Object getProcessInstanceAttributeValue(String procInstId,String attrName)
	throws WfInvalidParameterException, WfNoMoreAttributeException,
	WfException {
		// Like the activity version, the attribute value is returned as a raw Object.
		return client.invoke("getProcessInstanceAttributeValue", new Object[]{procInstId,attrName}
		, new Class[]{String.class, String.class});
	}

	public WfWorkItem getWorkItem(String workItemId)
	throws WfInvalidParameterException,
	WfNoMoreWorkItemException, WfException {
		// Reply cast to WfWorkItem.
		return (WfWorkItem) client.invoke("getWorkItem", new Object[]{workItemId}, 
				new Class[]{String.class});
	}

	public Object getWorkItemAttributeValue(String workItemId, String attrName)
	throws WfInvalidParameterException, WfNoMoreAttributeException,
	WfException {
		// Returns the raw attribute value, with no cast.
		return client.invoke("getWorkItemAttributeValue", new Object[]{workItemId,attrName}
		, new Class[]{String.class, String.class});
	}

	public int hashCode() {
		// Unlike equals, the hash is computed locally from the proxy object with no invoke call,
		// and it throws NullPointerException when client is unset.
		return client.hashCode();
	}

	public void invokeApplication(String appId, Object[] parameters)
			throws WfException {
		// The parameters array is placed as one element of the outer Object array and typed
		// Object[].class, so it arrives as a single argument rather than being spread. The
		// one-argument invokeApplication further down differs by array length.
		client.invoke("invokeApplication", new Object[]{appId,parameters}, 
				new Class[] {String.class, Object[].class});
	}

	public Map listActivityInstanceAttributes(String actInstId,
			WfFilter filter) throws WfInvalidFilterException, WfException {
		// The filter is sent as a WfFilter object together with the activity instance id, and the
		// attributes come back cast to Map.
		return (Map) client.invoke("listActivityInstanceAttributes", new Object[]{actInstId,
				filter}
		, new Class[]{String.class, WfFilter.class});
	}

	public List listActivityInstances(WfFilter filter)
	throws WfInvalidFilterException, WfException {
		// The only argument is the filter, typed WfFilter.class.
		return (List) client.invoke("listActivityInstances", new Object[]{filter},
                new Class[]{WfFilter.class});
	}

	public List listProcessDefinitions(WfFilter filter)
	throws WfInvalidFilterException, WfException {
		// First of three listProcessDefinitions overloads that share one operation name and differ
		// only in their type arrays: (WfFilter), (WfFilter, boolean) and (String, String,
		// boolean).
		return (List) client.invoke("listProcessDefinitions", new Object[]{filter},
                new Class[]{WfFilter.class});
	}

	public List listProcessDefinitions(WfFilter filter, boolean withOldModel)
	throws WfInvalidFilterException, WfException {
		// The Object array can hold only objects, so withOldModel is wrapped in a Boolean while
		// the type array names the primitive boolean.class. The same wrapper-value, primitive-type
		// pairing is used everywhere a boolean or long is passed.
		return (List) client.invoke("listProcessDefinitions", new Object[]{filter,
				new Boolean(withOldModel)}
		, new Class[]{WfFilter.class, boolean.class});
	}

	public Map listProcessInstanceAttributes(String procInstId,
			WfFilter filter) throws WfInvalidFilterException, WfException {
		// Process instance counterpart of listActivityInstanceAttributes; the reply is cast to
		// Map.
		return  (Map) client.invoke("listProcessInstanceAttributes", new Object[]{procInstId,
				filter}
		, new Class[]{String.class, WfFilter.class});
	}

	public List listProcessInstances(WfFilter filter)
	throws WfInvalidFilterException, WfException {
		// Filter-only listing, cast to List.
		return (List) client.invoke("listProcessInstances", new Object[]{filter},
                new Class[]{WfFilter.class});

	}

	public Map listWorkItemAttributes(String workItemId, WfFilter filter)
			throws WfInvalidFilterException, WfException {
		// Work item id plus filter, reply cast to Map.
		return (Map) client.invoke("listWorkItemAttributes", new Object[]{workItemId,
				filter}
		, new Class[]{String.class, WfFilter.class});
	}

	public List listWorkItems(WfFilter filter)
			throws WfInvalidFilterException, WfException {
		// Filter-only listing of work items.
		return (List) client.invoke("listWorkItems", new Object[]{filter},
                new Class[]{WfFilter.class});
	}

	public List putbackActivityInstance(String workItemId)
	throws WfInvalidWorkItemException, WfException {
		// Takes only the work item id and returns a List cast from the reply.
		return (List) client.invoke("putbackActivityInstance", new Object[]
        {workItemId}, new Class[]{String.class});
	}

	public void reassignWorkItem(String sourceUser, String targetUser,
			String workItemId) throws WfException {
		// Fixes the fourth argument to true, so this call is the same as the four-argument
		// reassignWorkItem with recordSource set to true.
		client.invoke("reassignWorkItem", new Object[]{sourceUser,targetUser,
				workItemId,true}
		, new Class[]{String.class, String.class, String.class, boolean.class});
	}

	public void startApplicationInstance(String applicationInstanceId)
			throws WfException {
		// The application instance id is the single String argument.
		client.invoke("startApplicationInstance", new Object[]{applicationInstanceId}
		, new Class[]{String.class});
	}

	public String startProcess(String startPerformer, String procInstId)
			throws WfException {
		// The two-argument startProcess. The overload below adds an activity definition id as a
		// third String.
		return (String) client.invoke("startProcess", new Object[]{startPerformer,
				procInstId}, new Class[]{String.class, String.class});
	}

	public String startProcess(String startPerformer, String procInstId, String actDefId) throws WfException {
		// Three String entries, so this call is told apart from the two-argument startProcess by
		// the type array length.
		return (String) client.invoke("startProcess", new Object[]{startPerformer,procInstId,actDefId}, 
				new Class[]{String.class, String.class,String.class});
	}

	public void createActivityInstance(String procInstId, String activityInstanceId,
			String targetActivityDefinitionId)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		// The three-String form. The later overload adds a boolean start flag as a fourth entry.
		client.invoke("createActivityInstance", new Object[]{
				procInstId,activityInstanceId,targetActivityDefinitionId}
		,new Class[]{String.class,String.class,String.class});
	}

	public void terminateProcessInstance(String procInstId)
			throws WfException {
		// Forwards only the process instance id.
		client.invoke("terminateProcessInstance", new Object[]{procInstId},
                new Class[]{String.class});
	}

	public WfProcessDefinition getProcessDefinition(String procModelId)
	throws WfException{
		// The model id is forwarded and the definition comes back cast to WfProcessDefinition.
		return (WfProcessDefinition) client.invoke("getProcessDefinition", new Object[]{procModelId}, 
				new Class[]{String.class});
	}

	public WfActivityDefinition getActivityDefinition(String procModelId,String actDefId) throws WfException{
		// Model id then activity definition id, in that order.
		return (WfActivityDefinition) client.invoke("getActivityDefinition", new Object[]{procModelId,actDefId}, 
				new Class[]{String.class, String.class});
	}

	public WfTransitionDefinition getTransitionDefinition(String procModelId, String transDefId)throws WfException{
		// Two-String form that looks a transition up by its own id.
		return (WfTransitionDefinition) client.invoke("getTransitionDefinition", new Object[]{procModelId,transDefId}, 
				new Class[]{String.class, String.class});
	}

	public WfTransitionDefinition getTransitionDefinition(String procModelId, String fromNodeId, String toNodeId) throws WfException{
		// Three-String form that looks a transition up by its end nodes instead of by id; argument
		// count selects the overload.
		return (WfTransitionDefinition) client.invoke("getTransitionDefinition", new Object[]{procModelId,fromNodeId,toNodeId}, 
				new Class[]{String.class, String.class, String.class});
	}

	public WfTransitionDefinition getBlockActivityTransitionDefinition(String procModelId,
			String blockActDefId, String transDefId) throws WfException {
		// Same three-String shape as the node-pair lookup but a different operation name, with the
		// block activity id in the middle.
		return (WfTransitionDefinition) client.invoke("getBlockActivityTransitionDefinition", new Object[]{procModelId,blockActDefId,transDefId}, 
				new Class[]{String.class, String.class, String.class});
	}
	
	public List listBeginerProcessDefinitions(String userId) throws WfException{
		// The user id is the only argument.
		return (List) client.invoke("listBeginerProcessDefinitions", new Object[]{userId},
				new Class[]{String.class});

	}
	
	public List listProcessesDefInHistory(String howClosed,String actorId) throws WfException{
		// howClosed is sent as a plain string before the actor id.
		return (List) client.invoke("listProcessesDefInHistory", new Object[]{howClosed,actorId},
				new Class[]{String.class,String.class});
	}

	public List listProcessesDefInRunning(String state,String actorId) throws WfException{
		// The state string comes first and the actor id second.
		return (List) client.invoke("listProcessesDefInRunning", new Object[]{state,actorId},
				new Class[]{String.class,String.class});
	}
	
	public void reviveProcess(String procInstId) throws WfException {
		// Single process instance id.
		client.invoke("reviveProcess", new Object[]{procInstId},
				new Class[]{String.class});
	}

	public void resetWorkItem(String userId) throws WfException {
		// Takes a user id rather than a work item id.
		client.invoke("resetWorkItem", new Object[]{userId},
				new Class[]{String.class});
	}

	public void resetProcessInstCode(String procInstId, String instCode)
			throws WfException {
		// The instance id is followed by the new code string.
		client.invoke("resetProcessInstCode", new Object[]{procInstId,instCode},
                new Class[]{String.class,String.class});
	}

    public List listApplicationInstances(String workItemId) throws WfException {
        // Sends false as the flag, so this call is the same as the two-argument form with
        // isProcessClosed false.
        return (List)client.invoke("listApplicationInstances", new Object[]{workItemId,new Boolean(false)}, 
                                   new Class[] {String.class,boolean.class});
    }
    
	public List listApplicationInstances(String workItemId ,boolean isProcessClosed ) throws WfException{
		// The flag is boxed into a Boolean and declared as boolean.class.
		return (List)client.invoke("listApplicationInstances", new Object[]{workItemId, new Boolean(isProcessClosed)}, 
				new Class[] {String.class,boolean.class});
	}

	public WfProcessDefinition getLatestProcessDefinition(String processDefId)
			throws WfInvalidParameterException, WfException {
		// Single id in, definition cast back.
		return (WfProcessDefinition)client.invoke("getLatestProcessDefinition", new Object[]{processDefId}, 
				new Class[] {String.class});
	}
	
	public boolean isTran(String processModelId, String fromActDefId, String toActDefId) throws WfException {
		// The reply is unboxed from Boolean, so a null reply throws NullPointerException.
		return (Boolean)client.invoke("isTran", new Object[]{processModelId, fromActDefId, toActDefId},
				new Class[] {String.class, String.class, String.class});
	}
	
	public List listBackableActivities(String actInstId) throws WfException {
		// Single activity instance id; the reply is cast to List.
		return (List)client.invoke("listBackableActivities", new Object[]{actInstId},
				new Class[] {String.class});
	}
	
	public WfApplicationDefinition getApplicationDefinition(
			String procModelId, String appModelId) throws WfException {
		// Model id, then application model id.
		return (WfApplicationDefinition)client.invoke("getApplicationDefinition", new Object[]{procModelId, appModelId},
				new Class[] {String.class, String.class});
	}

	public WfToolDefinition getToolDefinition(String procModelId,
			String actDefId, String toolId) throws WfException {
		// Three Strings, in the order model, activity definition, tool.
		return (WfToolDefinition)client.invoke("getToolDefinition", new Object[]{procModelId, actDefId, toolId},
				new Class[] {String.class, String.class, String.class});
	}

	public Set listApplicationDefinitions(String procModelId) throws WfException {
		// The reply is cast to Set rather than List.
		return (Set)client.invoke("listApplicationDefinitions", new Object[]{procModelId},
				new Class[] {String.class});
	}

	public Set listToolDefinitions(String procModelId, String actDefId)
			throws WfException {
		// Model id and activity definition id; the reply is a Set.
		return (Set)client.invoke("listToolDefinitions", new Object[]{procModelId, actDefId},
				new Class[] {String.class, String.class});
	}

	public ResourceProvider getResourceProvider() throws WfException {
		// Calls the proxy's own method directly rather than going through invoke.
		return client.getResourceProvider();
	}

	public WfDataField getWfDataField(String procModelId, String dataFiledId)
			throws WfNoMoreDataFieldException, WfException{
		// Model id, then data field id; the reply is cast to WfDataField.
		return (WfDataField)client.invoke("getWfDataField", new Object[]{procModelId, dataFiledId}, 
				new Class[]{String.class, String.class});
	}

	public Set listOutgoingTransitions(String actInstId) throws WfInvalidParameterException, WfException {
		// The single-argument form; the overload below adds withRouteActivity.
		return (Set)client.invoke("listOutgoingTransitions", new Object[]{actInstId},
				new Class[]{String.class});
	}

	public Set listOutgoingTransitions(String actInstId,boolean withRouteActivity) throws WfInvalidParameterException, WfException {
		// Here withRouteActivity is autoboxed by the compiler instead of wrapped with new Boolean;
		// invoke receives a Boolean either way.
		return (Set)client.invoke("listOutgoingTransitions", new Object[]{actInstId, withRouteActivity},
				new Class[]{String.class,boolean.class});
	}
	
	public void beginTransaction(){
		// Passes null rather than an empty array for the arguments, alongside an empty type array.
		// This class keeps no transaction state, so pairing begin with commit or rollback is left
		// entirely to callers.
		client.invoke("beginTransaction", null, new Class[]{});
	}
	
	public void commitTransaction(){
		// Same null-arguments, empty-types shape as beginTransaction.
		client.invoke("commitTransaction", null, new Class[]{});
	}
	
	public void rollBackTransaction(){
		// Same shape again.
		client.invoke("rollBackTransaction", null, new Class[]{});
	}

	public List getActivityMatchPaticipants(String procInstId,
			String instCode, Map context, String actDefId) throws WfException {
		// context is declared as Map.class whatever its concrete class, so a HashMap or any other
		// Map fits this one signature.
		return (List)client.invoke("getActivityMatchPaticipants", new Object[]{procInstId, instCode, context, actDefId},
				new Class[]{String.class, String.class, Map.class, String.class});
	}

	public List addWorkItem(String actInstId, String participantId){
		// Declares no throws clause. The three-argument addWorkItem differs by adding a group id
		// in the middle.
		return (List)client.invoke("addWorkItem", new Object[]{actInstId, participantId},
				new Class[]{String.class, String.class});
	}

	public void deleteWorkItem(String workItemId, boolean theLastAutoCommitActivity){
		// The flag is boxed into a Boolean next to the work item id.
		client.invoke("deleteWorkItem", new Object[]{workItemId, new Boolean(theLastAutoCommitActivity)},
				new Class[]{String.class, boolean.class});
	}

	public void setProcessStartTime(String procInstId,
			String time, boolean isAbsoluteTime, String initContxtClassName) {
		// time travels as a string, and isAbsoluteTime tells the far side how to read it; the
		// class name is forwarded as plain text.
		client.invoke("setProcessStartTime", new Object[]{procInstId, time, new Boolean(isAbsoluteTime), initContxtClassName},
				new Class[]{String.class, String.class, boolean.class, String.class});
	}

	public ParseResultSet getCurrentParseResultSet() {
		// No arguments: a null argument array and an empty type array.
		return (ParseResultSet)client.invoke("getCurrentParseResultSet", null,
				new Class[]{});
	}

	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		// Two flags are boxed, and the Boolean reply is unboxed, so a null reply throws
		// NullPointerException.
		return (Boolean)client.invoke("removeProcessInstance", new Object[]{procInstId, new Boolean(isProcessClosed), new Boolean(canRecovery)},
				new Class[]{String.class, boolean.class, boolean.class});
	}

	public List listProcessDefinitions(String resourceId, String resourceType,
			boolean onlyLatestDefinition) throws WfException {
		// The resource-based listProcessDefinitions: two Strings and a boolean, distinct from the
		// two filter-based forms.
		return (List)client.invoke("listProcessDefinitions", new Object[]{resourceId, resourceType, new Boolean(onlyLatestDefinition)},
				new Class[]{String.class, String.class, boolean.class});
	}

	public WorkingTimeSpan calculateWorkingTime(long startTimeInMills,
			long endTimeInMills) throws WfException {
		// Both times are boxed into Long and declared as long.class.
		return (WorkingTimeSpan)client.invoke("calculateWorkingTime", new Object[]{new Long(startTimeInMills), new Long(endTimeInMills)},
				new Class[]{long.class, long.class});
	}

	public WorkingTimeSpan calculateWorkingTime(long startTimeInMills,
			long endTimeInMills, String calendarId) throws WfException {
		// Adds the calendar id as a third String after the two long values.
		return (WorkingTimeSpan)client.invoke("calculateWorkingTime", new Object[]{new Long(startTimeInMills), new Long(endTimeInMills), calendarId},
				new Class[]{long.class, long.class, String.class});
	}

	public long calculateEndTime(long startTimeInMills,
			String relativetimeString) throws WfException {
		// The reply is unboxed from Long into the primitive return, so a null reply throws
		// NullPointerException.
		return (Long) client.invoke("calculateEndTime", new Object[]{new Long(startTimeInMills), relativetimeString},
				new Class[]{long.class, String.class});
	}

	public long calculateEndTime(long startTimeInMills,
			String relativetimeString, String calendarId) throws WfException {
		// Calendar-specific variant with the same unboxing of the result.
		return (Long) client.invoke("calculateEndTime", new Object[]{new Long(startTimeInMills), relativetimeString, calendarId},
				new Class[]{long.class, String.class, String.class});
	}

	public void unlockProcess(String procInstId) throws WfException {
		// The String constructor dereferences its argument, so a null procInstId throws
		// NullPointerException here, before invoke runs.
		client.invoke("unlockProcess", new Object[]{new String(procInstId)},
				new Class[]{String.class});
	}

	public List backActivityInstance(String currentActInstId,
			String targetActInstId, boolean redistribution)
			throws WfInvalidParameterException, WfException {
		// The redistribution flag is boxed and declared as boolean.class, which sets this apart
		// from the two-argument backActivityInstance.
		return (List) client.invoke("backActivityInstance", new Object[]{currentActInstId,
				targetActInstId,new Boolean(redistribution)}
		,new Class[]{String.class,String.class,boolean.class});
	}

    public void abortActivityInstance(String actInstId, boolean createNextStep)
            throws WfTransitionNotAllowedException, WfException {
        // createNextStep is boxed as a Boolean after the id.
        client.invoke("abortActivityInstance", new Object[]{actInstId,new Boolean(createNextStep)}
                         ,new Class[]{String.class, boolean.class});
        
    }

    public List listWithdrawableActivityInstances(String userId, WfFilter filter) throws WfException {
        // The two-argument form; the overload further down appends a forcible flag.
        return (List) client.invoke("listWithdrawableActivityInstances", new Object[]{userId, filter}, 
                                    new Class[]{String.class,WfFilter.class});
    }

    public void withdrawActivityInstance(String userId, String actInstId)
            throws WfCannotWithdrawException, WfException {
        // The two-String form of withdrawActivityInstance. Other overloads add one boolean
        // (forcible) or two booleans (forcible and withdrawCopy).
        client.invoke("withdrawActivityInstance", new Object[]{userId, actInstId}, 
                                     new Class[]{String.class,String.class});
    }
    
    public List addWorkItem(String actInstId, String groupId,
            String participantId) {
        // The three-String addWorkItem, with the group id placed between the activity instance and
        // participant ids.
        return (List)client.invoke("addWorkItem", new Object[]{actInstId,groupId,participantId},
                new Class[]{String.class, String.class,String.class});
    }
    public void retakeProxyWorkItem(String sourceUser, String workItemId) throws WfException {
        // Sends no flag. The overload below adds reaccept.
        client.invoke("retakeProxyWorkItem", new Object[]{sourceUser, workItemId}, 
                                     new Class[]{String.class,String.class});
    }
	public void retakeProxyWorkItem(String sourceUser, String workItemId,
			Boolean reaccept) throws WfException {
		// The type array names the wrapper Boolean.class rather than boolean.class, so reaccept
		// may be null, and this signature differs from the primitive-flag pattern used elsewhere.
		client.invoke("retakeProxyWorkItem", new Object[]{sourceUser, workItemId,reaccept}, 
                new Class[]{String.class,String.class,Boolean.class});	
	}

	public Map getActivityMatchGroupPaticipants(String procInstId,
			String instCode, Map context, String actDefId) throws WfException {
		// Same four arguments as getActivityMatchPaticipants, but the reply is cast to Map instead
		// of List.
		return (Map)client.invoke("getActivityMatchGroupPaticipants", new Object[]{procInstId, instCode, context, actDefId},
				new Class[]{String.class, String.class, Map.class, String.class});
	}
	
    public void refresh(String instanceType,String id) throws WfException{
        // instanceType is forwarded as a plain string ahead of the id.
        client.invoke("refresh", new Object[]{instanceType,id},
                new Class[]{String.class,String.class});
    }

	public String createAndStartProcessInstance(String procDefId,
			String procInstName, String startPerformer, String actDefId, Map context)
			throws WfInvalidProcessDefinitionException,
			WfInvalidParameterException, WfNoInputException, WfException {
		// Five arguments in order: definition id, name, performer, activity definition id and a
		// Map context declared as Map.class.
		return (String) client.invoke("createAndStartProcessInstance", new Object[]{procDefId,
				procInstName,startPerformer,actDefId,context}, new Class[]{String.class,String.class,String.class,String.class,Map.class});
	}

	public List listCalendars(String name, boolean isDefault)
			throws WfException {
		// isDefault is autoboxed into the Object array.
		return (List) client.invoke("listCalendars", new Object[]{name,isDefault}, 
                new Class[]{String.class,boolean.class});
	}

	public List listCalendars(WfFilter filter) throws WfException {
		// Filter form of listCalendars; the type array selects it over the name-and-flag form.
		return (List) client.invoke("listCalendars", new Object[]{filter}, 
				new Class[]{WfFilter.class});
	}

	public WfCalendar getCalendar(String id) throws WfException {
		// Single id in, reply cast to WfCalendar.
		return (WfCalendar) client.invoke("getCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}

	public String addCalendar(WfCalendar calendar) throws WfException {
		// Only name, default flag and description are sent; the calendar's id is not. A null
		// calendar throws NullPointerException here before invoke.
		String name = calendar.getName();
		boolean isDefault = calendar.getIsDefault();
		String description = calendar.getDescription();
		return (String) client.invoke("addCalendar", new Object[]{name,isDefault,description}, 
				new Class[]{String.class,boolean.class,String.class});
	}

	public void updateCalendar(WfCalendar calendar) throws WfException {
		// getId().toString() throws NullPointerException when the id is null, so a calendar needs
		// an id before updating. The id leads the argument array, followed by the same fields as
		// addCalendar.
		String id = calendar.getId().toString();
		String name = calendar.getName();
		boolean isDefault = calendar.getIsDefault();
		String description = calendar.getDescription();
		client.invoke("updateCalendar", new Object[]{id,name,isDefault,description}, 
				new Class[]{String.class,String.class,boolean.class,String.class});
	}

	public void deleteCalendar(String id) throws WfException {
		// Only the id is needed to delete.
		client.invoke("deleteCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}

	public List listDailyCalendars(String calendarId) throws WfException {
		// The parent calendar id selects the daily entries.
		return (List) client.invoke("listDailyCalendars", new Object[]{calendarId}, 
				new Class[]{String.class});
	}

	public List listWeeklyCalendars(String calendarId) throws WfException {
		// Same shape as listDailyCalendars.
		return (List) client.invoke("listWeeklyCalendars", new Object[]{calendarId}, 
				new Class[]{String.class});
	}

	public List listAnnualCalendars(String calendarId) throws WfException {
		// Same shape again, for annual entries.
		return (List) client.invoke("listAnnualCalendars", new Object[]{calendarId}, 
				new Class[]{String.class});
	}

	public void addDailyCalendar(WfDailyCalendar dailyCalendar)
			throws WfException {
		// The parent calendar id is converted with toString, so a null one throws
		// NullPointerException. Five Strings go out in the order calendar id, begin time, end
		// time, validity start, validity end.
		String calendarId = dailyCalendar.getCalendarId().toString();
		String beginTime = dailyCalendar.getBeginTime();
		String endTime = dailyCalendar.getEndTime();
		String startDate = dailyCalendar.getValidityStartDate();
		String endDate = dailyCalendar.getValidityEndDate();
		client.invoke("addDailyCalendar", new Object[]{calendarId,beginTime,endTime,startDate,endDate}, 
				new Class[]{String.class,String.class,String.class,String.class,String.class});
	}

	public void updateDailyCalendar(WfDailyCalendar dailyCalendar)
			throws WfException {
		// Same fields as addDailyCalendar with the entry's own id added in front, giving six
		// Strings.
		String id = dailyCalendar.getId().toString();
		String calendarId = dailyCalendar.getCalendarId().toString();
		String beginTime = dailyCalendar.getBeginTime();
		String endTime = dailyCalendar.getEndTime();
		String startDate = dailyCalendar.getValidityStartDate();
		String endDate = dailyCalendar.getValidityEndDate();
		client.invoke("updateDailyCalendar", new Object[]{id, calendarId,beginTime,endTime,startDate,endDate}, 
				new Class[]{String.class, String.class,String.class,String.class,String.class,String.class});
	}

	public void deleteDailyCalendar(String id) throws WfException {
		// Deletes by the entry id alone.
		client.invoke("deleteDailyCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}

	public void addWeeklyCalendar(WfWeeklyCalendar weeklyCalendar)
			throws WfException {
		// Only the calendar id and the week string are sent.
		String calendarId = weeklyCalendar.getCalendarId().toString();
		String week = weeklyCalendar.getWeek();
		client.invoke("addWeeklyCalendar", new Object[]{calendarId,week}, 
				new Class[]{String.class,String.class});
	}

	public void updateWeeklyCalendar(WfWeeklyCalendar weeklyCalendar)
			throws WfException {
		// The entry id comes first, then the calendar id and the week string.
		String id = weeklyCalendar.getId().toString();
		String calendarId = weeklyCalendar.getCalendarId().toString();
		String week = weeklyCalendar.getWeek();
		client.invoke("updateWeeklyCalendar", new Object[]{id, calendarId, week},
				new Class[]{String.class, String.class, String.class});
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
		// Single id.
		client.invoke("deleteWeeklyCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}

	public void addAnnualCalendar(WfAnnualCalendar annualCalendar)
			throws WfException {
		// Three Strings: calendar id, date and type.
		String calendarId = annualCalendar.getCalendarId().toString();
		String date = annualCalendar.getDate();
		String type = annualCalendar.getType();
		client.invoke("addAnnualCalendar", new Object[]{calendarId, date, type}, 
				new Class[]{String.class, String.class, String.class});
	}

	public void updateAnnualCalendar(WfAnnualCalendar annualCalendar)
			throws WfException {
		// The entry id is prepended to the three fields sent by addAnnualCalendar.
		String id = annualCalendar.getId().toString();
		String calendarId = annualCalendar.getCalendarId().toString();
		String date = annualCalendar.getDate();
		String type = annualCalendar.getType();
		client.invoke("updateAnnualCalendar", new Object[]{id, calendarId, date, type}, 
				new Class[]{String.class, String.class, String.class, String.class});
	}

	public void deleteAnnualCalendar(String id) throws WfException {
		// Single id.
		client.invoke("deleteAnnualCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}

	public List listParticipantCalendars(String calendarId,
			String participantId, String participantType) throws WfException {
		// Three Strings: calendar id, participant id and participant type.
		return (List) client.invoke("listParticipantCalendars", new Object[]{calendarId, participantId, participantType}, 
 				new Class[]{String.class, String.class, String.class});
	}

	public void addCalendarParticipant(WfCalendarParticipant calendarParticipant)
			throws WfException {
		// Calendar id via toString, then participant id and type, matching
		// listParticipantCalendars' argument order.
		String calendarId = calendarParticipant.getCalendarId().toString();
		String participantId = calendarParticipant.getParticipantId();
		String participantType = calendarParticipant.getParticipantType();
		client.invoke("addCalendarParticipant", new Object[]{calendarId, participantId, participantType}, 
				new Class[]{String.class, String.class,String.class});
	}

	public void updateParticipantCalendar(WfCalendarParticipant calendarParticipant)
			throws WfException {
		// The id is prepended to the fields sent on add. Both ids pass through toString, so either
		// being null throws NullPointerException.
		String id = calendarParticipant.getId().toString();
		String calendarId = calendarParticipant.getCalendarId().toString();
		String participantId = calendarParticipant.getParticipantId();
		String participantType = calendarParticipant.getParticipantType();
		client.invoke("updateParticipantCalendar", new Object[]{id, calendarId, participantId, participantType}, 
				new Class[]{String.class, String.class, String.class, String.class});
		
	}

	public void deleteParticipantCalendar(String id) throws WfException {
		// Single id.
		client.invoke("deleteParticipantCalendar", new Object[]{id}, 
				new Class[]{String.class});
	}
	
	public String getSessionCount(){
		// Passes null for both the argument array and the type array, while other no-argument
		// operations pass an empty Class array.
		return (String)client.invoke("getSessionCount", null, null);
	}
	
	public void addSubflow(WfSubflow subflow) throws WfException {
		// The whole WfSubflow object is sent as one argument.
		client.invoke("addSubflow", new Object[]{subflow}, 
				new Class[]{WfSubflow.class});
	}

	public boolean executeSQL(String sqlStr,boolean isUpdate) throws WorkflowStoreException{
		// sqlStr is forwarded unchanged, and the Boolean reply is unboxed, so a null reply throws
		// NullPointerException.
		return (Boolean)client.invoke("executeSQL", new Object[]{sqlStr,new Boolean(isUpdate)}, 
				new Class[]{String.class,boolean.class});		
	}

	public List listSubflows(String parentActInstId, String parentProcInstId)
			throws WfException {
		// Parent activity instance id first, then parent process instance id.
		return (List) client.invoke("listSubflows", new Object[]{parentActInstId, parentProcInstId}, 
				new Class[]{String.class, String.class});		
	}

	public List listParentflows(String subProcInstId) throws WfException {
		// Single sub-process instance id.
		return (List) client.invoke("listParentflows", new Object[]{subProcInstId}, 
				new Class[]{String.class});		
	}

	public void recoverProcessInstance(String procInstId) throws WfException {
		// Single process instance id.
		client.invoke("recoverProcessInstance", new Object[]{procInstId},
				new Class[]{String.class});
	}

	public void setProcessDescription(String procInstId,
			String description) throws WfException {
		// Id, then the description text.
		client.invoke("setProcessDescription", new Object[]{procInstId,description},
				new Class[]{String.class,String.class});

	}

	public void setProcessExtendedField(String procInstId,
			String extendedFieldName, String value) throws WfException {
		// Three Strings: instance id, field name and value.
		client.invoke("setProcessExtendedField", new Object[]{procInstId,extendedFieldName,value},
				new Class[]{String.class,String.class,String.class});		
	}

	public void setProcessExecutionLimit(String procInstId,
			String executionLimit) throws WfException {
		// The limit travels as a string.
		client.invoke("setProcessExecutionLimit", new Object[]{procInstId,executionLimit},
				new Class[]{String.class,String.class});		
	}

	public void setActivityExecutionLimit(String actInstId,
			String executionLimit) throws WfException {
		// Same id-and-limit shape for an activity instance.
		client.invoke("setActivityExecutionLimit", new Object[]{actInstId,executionLimit},
				new Class[]{String.class,String.class});		
	}

	public void setWorkitemExecutionLimit(String workitemId,
			String executionLimit) throws WfException {
		// Same shape for a work item.
		client.invoke("setWorkitemExecutionLimit", new Object[]{workitemId,executionLimit},
				new Class[]{String.class,String.class});		
	}

	public Set listFirstActivitys(String procModelId, Map dataMap)
			throws WfInvalidParameterException, WfException {
		// dataMap is declared as Map.class; the reply is a Set.
		return (Set)client.invoke("listFirstActivitys", new Object[]{procModelId,dataMap},
				new Class[] {String.class, Map.class});
	}

	public Set listOutgoingActivitys(String procModelId, String actDefId,
			Map dataMap) throws WfInvalidParameterException, WfException {
		// Model id, activity definition id, then the Map.
		return (Set)client.invoke("listOutgoingActivitys", new Object[]{procModelId,actDefId,dataMap},
				new Class[] {String.class, String.class, Map.class});
	}

	public void setWorkitemExpirationTime(String workitemId,
			Date expirationTime) throws WfException {
		// The expiration time is sent as a Date object typed Date.class.
		client.invoke("setWorkitemExpirationTime", new Object[]{workitemId,expirationTime},
				new Class[] {String.class, Date.class});
	}

	public void backupMhWorkItem(List<String> workitemIds) throws WfException{
		// Generic type arguments are erased, so the type array can only say List.class; it does
		// not carry the String element type.
		client.invoke("backupMhWorkItem", new Object[] {workitemIds},
				new Class[] {List.class});
	}
	
	public void deleteMhWorkItems(List<String> workitemIds) throws WfException{
		// Same list-of-ids shape as backupMhWorkItem.
		client.invoke("deleteMhWorkItems", new Object[] {workitemIds},
				new Class[] {List.class});
	}
	
	public void saveMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		// The whole MhWorkItem object is sent.
		client.invoke("saveMhWorkItem", new Object[] {mhWorkItem},
				new Class[] {MhWorkItem.class});
	}
	public void updateMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		// Same object-only shape as saveMhWorkItem.
		client.invoke("updateMhWorkItem", new Object[] {mhWorkItem},
				new Class[] {MhWorkItem.class});
	}
	public void updateMhworkItemField(String workitemId, String attrName,String attrValue){
		// The value is typed String.class here, while the attribute setters above take Object;
		// declares no throws clause.
		client.invoke("updateMhworkItemField", new Object[] {workitemId, attrName, attrValue},
				new Class[] {String.class, String.class, String.class});
	}
	
	public List queryTaskDetailsByInstCode(String systemCode, String instCode, String startTime, String endTime, boolean isHistory) throws WfException{
		// isHistory is autoboxed in the last position, declared as boolean.class.
		return (List)client.invoke("queryTaskDetailsByInstCode", new Object[] {systemCode,instCode,startTime,endTime,isHistory},
				new Class[] {String.class,String.class,String.class,String.class,boolean.class});
	}
	
	public List queryTaskDetailsByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException{
		// A List of participants replaces the single inst code; the type array says List.class.
		return (List)client.invoke("queryTaskDetailsByParticipant", new Object[] {systemCode,participantList,startTime,endTime,isHistory},
				new Class[] {String.class,List.class,String.class,String.class,boolean.class});
	}
	
	public Map queryTotalNumberByInstCode(String systemCode, List instCodeList, String startTime, String endTime, boolean isHistory) throws WfException{
		// Same shape as the participant query, with a List of inst codes; the reply is cast to
		// Map.
		return (Map)client.invoke("queryTotalNumberByInstCode", new Object[] {systemCode,instCodeList,startTime,endTime,isHistory},
				new Class[] {String.class,List.class,String.class,String.class,boolean.class});
	}
	
	public Map queryTotalNumberByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory) throws WfException{
		// Same argument shape as queryTaskDetailsByParticipant, but the reply is a Map.
		return (Map)client.invoke("queryTotalNumberByParticipant", new Object[] {systemCode,participantList,startTime,endTime,isHistory},
				new Class[] {String.class,List.class,String.class,String.class,boolean.class});
	}

	public MhWorkItem getMhWorkItem(String gzxid) throws WfInvalidParameterException, WfNoMoreWorkItemException,
			WfException {
		// One String argument, gzxid; the reply is cast to MhWorkItem.
		return (MhWorkItem)client.invoke("getMhWorkItem", new Object[] {gzxid},
				new Class[] {String.class});
	}

	public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid, String lcslid, String rwstatus,
			String rwfqkssj, String rwfqjssj, boolean isHistory) throws WfException {
		// Eight positional arguments: the List, six Strings and the autoboxed flag. Their order
		// must match the type array exactly.
		return (List)client.invoke("listMhWorkItems", new Object[] {xndbrdmList,xtbm,lcdyid,lcslid,rwstatus,rwfqkssj,rwfqjssj,isHistory},
				new Class[] {List.class,String.class,String.class,String.class,String.class,String.class,String.class,boolean.class});
	}
	
	public void changeActivityInstanceName(String actInstId,String newName){
		// Two Strings; no throws clause.
		client.invoke("changeActivityInstanceName", new Object[] {actInstId,newName},
				new Class[] {String.class,String.class});
	}

	public void setWorkitemDescription(String workitemId, String description) throws WfException {
		// Work item id, then description.
		client.invoke("setWorkitemDescription", new Object[] {workitemId,description},
				new Class[] {String.class, String.class});
	}
	public  Map getLockmap() throws WfException{
		// No arguments; the reply is cast to Map.
		return (Map)client.invoke("getLockmap", null,new Class[]{});
	}

	public WfProcessDefinition getProcessDefinitionFormDB(String processDefId)
			throws WfInvalidParameterException, WfException {
		// Single id, reply cast to WfProcessDefinition.
		return (WfProcessDefinition)client.invoke("getProcessDefinitionFormDB", new Object[] {processDefId}, new Class[] {String.class});

	}

	public void withdrawActivityInstance(String userId, String actInstId, boolean forcible)
			throws WfCannotWithdrawException, WfException {
		// The three-argument withdraw, with forcible autoboxed.
		client.invoke("withdrawActivityInstance", new Object[]{userId, actInstId, forcible}, 
                new Class[]{String.class,String.class,boolean.class});
	}

	public List listWithdrawableActivityInstances(String userId,
			WfFilter filter, boolean forcible) throws WfException {
		// Three-argument list form with forcible autoboxed after the filter.
		return (List) client.invoke("listWithdrawableActivityInstances", new Object[]{userId, filter,forcible}, 
                new Class[]{String.class,WfFilter.class,boolean.class});
	}

	public void reviveMhWorkItems(List<String> workitemIds) {
		// List.class type entry; declares no throws clause.
		client.invoke("reviveMhWorkItems", new Object[] {workitemIds},
				new Class[] {List.class});
		
	}

	public List listWithdrawableWorkItems(String userId, WfFilter filter) throws WfException {
	    // User id and filter; the reply is cast to List.
	    return (List) client.invoke("listWithdrawableWorkItems", new Object[]{userId,filter},
               new Class[] {String.class,WfFilter.class});
	}

	public void withdrawWorkItem(String workItemId)
	throws WfCannotWithdrawException, WfException {
	    // Single work item id.
	    client.invoke("withdrawWorkItem", new Object[]{workItemId},
	               new Class[] {String.class});
	}
	
	public Date getStartTime() throws WfException {
		// No arguments; the reply is cast to Date.
		return (Date) client.invoke("getStartTime", null,new Class[]{});
	}	
	
	public String getConfig() throws WfException {
		// No arguments; the reply is cast to String.
		return (String) client.invoke("getConfig", null,new Class[]{});
	}	

	public Boolean reInitConfig(String config) {
		// Returns the wrapper Boolean, so a null reply comes back as null instead of throwing.
		return (Boolean) client.invoke("reInitConfig", new Object[] {config},
				new Class[] {String.class});
	}
	public void createActivityInstance(String procInstId,
			String sourceActivityInstanceId,
			String targetActivityDefinitionId, boolean start)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		// The start flag is autoboxed as the fourth entry, which separates this overload from the
		// three-String createActivityInstance.
		client.invoke("createActivityInstance", new Object[]{
				procInstId,sourceActivityInstanceId,targetActivityDefinitionId,start}
		,new Class[]{String.class,String.class,String.class,boolean.class});
		
	}

	public void startActivityInstance(String procInstId,
			String activityInstanceId, String absoluteTime, String relativeTime)
			throws WfInvalidActivityInstaneException, WfException {
		// Both time strings are forwarded, either of which may be null here; how they combine is
		// left to the far side.
		client.invoke("startActivityInstance", new Object[]{procInstId, activityInstanceId, absoluteTime, relativeTime}
		,new Class[]{String.class, String.class, String.class, String.class});
	}
	
	public int invokeApplication(String appId) throws ToolAgentGeneralException, WfException {
		// The reply is unboxed from Integer into int, so a null reply throws NullPointerException.
		// Sending one String separates it from the two-argument invokeApplication.
		return (Integer)client.invoke("invokeApplication", new Object[]{appId},
				new Class[] {String.class});
	}

	public Map listIncomingTransitionAttributes(String actInstId) throws WfException {
		// Single activity instance id; the reply is cast to Map.
		return (Map)client.invoke("listIncomingTransitionAttributes", new Object[]{actInstId}, 
				new Class[]{String.class});
	}
	
	public void backupMhProcess(List<String> procinstids) throws WfException{
		// Same List-of-ids shape as the MhWorkItem batch calls.
		client.invoke("backupMhProcess", new Object[] {procinstids},
				new Class[] {List.class});
	}
	
	public void deleteMhProcesses(List<String> procinstid) throws WfException{
		// List.class type entry again.
		client.invoke("deleteMhProcesses", new Object[] {procinstid},
				new Class[] {List.class});
	}
	
	public MhProcess getMhProcess(String procinstid) throws WfException{
		// Single id; the reply is cast to MhProcess.
		return (MhProcess)client.invoke("getMhProcess", new Object[] {procinstid},
				new Class[] {String.class});
	}
	
	public void reviveMhProcesses(List<String> procinstids) throws WfException{
		// List of ids, typed List.class.
		client.invoke("reviveMhProcesses", new Object[] {procinstids},
				new Class[] {List.class});
	}
	
	public void saveMhProcess(MhProcess mhProcess) throws WfException{
		// The whole MhProcess object is sent.
		client.invoke("saveMhProcess", new Object[] {mhProcess},
				new Class[] {MhProcess.class});
	}
	
	public void updateMhProcess(MhProcess mhProcess) throws WfException{
		// Same object-only shape.
		client.invoke("updateMhProcess", new Object[] {mhProcess},
				new Class[] {MhProcess.class});
	}
	
	public void updateMhProcessField(String procinstid, String attrName,String attrValue) throws WfException{
		// Three Strings: id, attribute name and value.
		client.invoke("updateMhProcessField", new Object[] {procinstid, attrName, attrValue},
				new Class[] {String.class, String.class, String.class});
	}
	
	public void deleteProxyInfo(String proxyId) throws WfException {
		// Single proxy id.
		client.invoke("deleteProxyInfo", new Object[] {proxyId},
				new Class[] {String.class});
		
	}

	public List listProxyInfos(WfFilter filter) throws WfException {
		// Filter-only listing; the reply is cast to List.
		return (List) client.invoke("listProxyInfos", new Object[] {filter},
				new Class[] {WfFilter.class});
	}

	public String addProxyInfo(WfProxyInfo proxyInfo) throws WfException {
		// The whole WfProxyInfo goes out and a String comes back.
		return (String) client.invoke("addProxyInfo", new Object[] {proxyInfo},
				new Class[] {WfProxyInfo.class});
	}

	public WfProxyInfo getProxyInfo(String proxyId) throws WfException {
		// Single id, reply cast to WfProxyInfo.
		return (WfProxyInfo) client.invoke("getProxyInfo", new Object[] {proxyId},
				new Class[] {String.class});
	}

	public void updateProxyInfo(WfProxyInfo proxyInfo) throws WfException {
		 // Object-only update with no return value.
		 client.invoke("updateProxyInfo", new Object[] {proxyInfo},
					new Class[] {WfProxyInfo.class});
	}

	public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
		// Single id, reply cast to WfAnnualCalendar.
		return (WfAnnualCalendar) client.invoke("getAnnualCalendar", new Object[] {id},
				new Class[] {String.class});
	}

	public WfDailyCalendar getDailyCalendar(String id) throws WfException {
		// Single id, reply cast to WfDailyCalendar.
		return (WfDailyCalendar) client.invoke("getDailyCalendar", new Object[] {id},
				new Class[] {String.class});
	}

	public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
		// Single id, reply cast to WfWeeklyCalendar.
		return (WfWeeklyCalendar) client.invoke("getWeeklyCalendar", new Object[] {id},
				new Class[] {String.class});
	}

	public void withdrawActivityInstance(String userId, String actInstId, boolean forcible, boolean withdrawCopy)
	throws WfCannotWithdrawException, WfException {
		// The four-argument withdraw: forcible and withdrawCopy are both autoboxed and declared as
		// boolean.class.
		client.invoke("withdrawActivityInstance", new Object[]{userId, actInstId, forcible, withdrawCopy}, 
                new Class[]{String.class,String.class,boolean.class, boolean.class});
	}
	
	public void reassignWorkItem(String sourceUser, String targetUser,
			String workItemId, boolean recordSource) throws WfException {
		// recordSource is autoboxed. The three-argument overload above always sends true here.
		client.invoke("reassignWorkItem", new Object[]{sourceUser,targetUser,
				workItemId,recordSource}
		, new Class[]{String.class, String.class, String.class, boolean.class});
	}

}
