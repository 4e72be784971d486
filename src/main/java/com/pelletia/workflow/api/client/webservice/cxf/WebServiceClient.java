/*
 * Client-side implementation of the workflow client API that forwards calls to a remote
 * web-service stub (wsClient), passing along the session id that connect stores in SessionUtil. A
 * caller builds the object with a service address and calls init to obtain the stub, then connect
 * to open a session. Most later calls read that session id, and disconnect closes the session and
 * clears it. Most methods are one-line pass-throughs, some turning a null list, set or map result
 * into an empty one. Definition lookups go further: the service returns entities that carry only
 * ids of linked activities and transitions, and private helpers fetch each linked object by id and
 * attach it before returning.
 */
package com.pelletia.workflow.api.client.webservice.cxf;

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
import com.pelletia.workflow.api.client.WfClientProxy;
import com.pelletia.workflow.api.client.webservice.cxf.entity.Context;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WebServiceResourceProvider;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityModelEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivitySetEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfBlockActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfNoActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfProcessDefinitionEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfRouteActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfSubflowActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfToolActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfTransitionDefinitionEntity;
import com.pelletia.workflow.api.client.webservice.cxf.service.WsClient;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfCannotJumpException;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidActivityDefinitionException;
import com.pelletia.workflow.api.exception.WfInvalidActivityInstaneException;
import com.pelletia.workflow.api.exception.WfInvalidAuthenticationException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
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
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves both WfClient and WfClientProxy; the proxy side is handled by invoke, which dispatches by
 * reflection onto this object's own public methods.
 */
public class WebServiceClient implements WfClient, WfClientProxy {
	
	private static Logger logger = Logger.getLogger(WebServiceClient.class.getName());

	/**
	 * Remote stub used by the forwarding methods; it stays null until init runs, so any remote
	 * call made before that fails with a NullPointerException.
	 */
	private WsClient wsClient = null;
	/**
	 * Endpoint handed to the service locator in getWsClient; changing it after init does not
	 * affect the stub already obtained.
	 */
	private String serviceAddress = null;

	/**
	 * Records the address only; nothing is contacted until init.
	 */
	public WebServiceClient(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	
	/**
	 * 初始化方法
	 * 
	 */
	public void init() {
		// Builds the stub from the current serviceAddress; with the no-argument constructor,
		// setServiceAddress must run first or the locator gets null.
		wsClient = this.getWsClient();
	}

	/**
	 * Leaves serviceAddress null, so setServiceAddress has to be called before init.
	 */
	public WebServiceClient() {
		super();
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	private WsClient getWsClient() {
		// A new locator is made on each call, bound to whatever address is set at that moment.
		WsClientService service = new WsClientServiceLocator(serviceAddress);
		try {
			return service.getWsClient();
		} catch (WfException e) {
			// A WfException from the locator is rethrown as a new WfException carrying this fixed
			// message instead of the one thrown.
			throw new WfException("get WsClient failed");
		}
	}

	/**
	 * Opens a remote session and stores the returned id in SessionUtil, where later calls read it.
	 */
	public void connect(WfConnectInfo connectInfo) throws WfConnectException {
		// Rejected locally, before any remote call, when the info or its user id is null.
		if (connectInfo == null || connectInfo.getUserId() == null) {
			throw new WfConnectException("Connect information can not be null");
		}

		try {
			String id = wsClient.connect(connectInfo);
			// Stored only after the service returns; if the service throws, the session id held
			// before is left in place.
			SessionUtil.setSessionId(id);
		} catch (WfConnectException e) {
			// A service-side connect failure is wrapped in a new WfConnectException.
			throw new WfConnectException(e);
		}
	}

	public void disconnect() {
		try {
			wsClient.disconnect(SessionUtil.getSessionId());
			// Cleared only after the service call returns; if it throws, the id stays set and the
			// failure is rethrown wrapped in a WfConnectException.
			SessionUtil.setSessionId(null);
		} catch (WfConnectException e) {
			throw new WfConnectException(e);
		}
	}

	/**
	 * A WfTransitionNotAllowedException is rethrown wrapped; any other WfException from the
	 * service is rethrown as is.
	 */
	public void abortActivityInstance(String actInstId, boolean createNextStep)
			throws WfTransitionNotAllowedException, WfException {
		try {
			wsClient.abortActivityInstance(SessionUtil.getSessionId(), actInstId,createNextStep);
		} catch (WfTransitionNotAllowedException e) {
			throw new WfTransitionNotAllowedException(e);
		} catch (WfException e) {
			throw e;
		}
	}

	public void abortProcessInstance(String procInstId) throws WfException {
		wsClient.abortProcessInstance(SessionUtil.getSessionId(), procInstId);
	}

	public void acceptWorkItem(String procInstId, String workItemId)
			throws WfInvalidAuthenticationException, WfException {
		wsClient.acceptWorkItem(SessionUtil.getSessionId(), procInstId, workItemId);
	}

	/**
	 * Uses the service's addWorkItem1 variant, which takes no group id; a null result becomes an
	 * empty list so callers can iterate without a null check.
	 */
	public List<WfWorkItem> addWorkItem(String actInstId, String participantId) throws WfException {
		List<WfWorkItem> list = wsClient.addWorkItem1(SessionUtil.getSessionId(), actInstId, participantId);
		if (list == null) {
			list = new ArrayList<WfWorkItem>();
		}
		return list;
	}

	/**
	 * Group-aware variant forwarded to the service's addWorkItem; the same null-to-empty-list rule
	 * applies.
	 */
	public List<WfWorkItem> addWorkItem(String actInstId, String groupId,
			String participantId) throws WfException {
		List<WfWorkItem> list = wsClient.addWorkItem(SessionUtil.getSessionId(), actInstId, groupId, participantId);
		if (list == null) {
			list = new ArrayList<WfWorkItem>();
		}
		return list;
	}

	public void assignActivityInstanceAttribute(String actInstId,
			String attrId, Object attrValue) throws WfInvalidParameterException,
			WfException {
		wsClient.assignActivityInstanceAttribute(SessionUtil.getSessionId(), actInstId, attrId, attrValue);
	}

	public void assignProcessInstanceAttribute(String procInstId,
			String attrId, Object attrValue) throws WfInvalidParameterException,
			WfException {
		wsClient.assignProcessInstanceAttribute(SessionUtil.getSessionId(), procInstId, attrId, attrValue);
	}

	public void assignWorkItemAttribute(String workItemId, String attrId,
			Object attrValue) throws WfInvalidParameterException, WfException {
		wsClient.assignWorkItemAttribute(SessionUtil.getSessionId(), workItemId, attrId, attrValue);
	}

	/**
	 * Shorthand for the three-argument form with redistribution set to false.
	 */
	public List backActivityInstance(String currentActInstId, String targetActInstId) throws WfException
	{
		return wsClient.backActivityInstance(SessionUtil.getSessionId(), currentActInstId, targetActInstId, false);
	}
	
	public List backActivityInstance(String currentActInstId, String targetActInstId, boolean redistribution) throws WfException
	{
		return wsClient.backActivityInstance(SessionUtil.getSessionId(), currentActInstId, targetActInstId, redistribution);
	}

	/**
	 * Opens a service-side transaction keyed by the current session id; commitTransaction and
	 * rollBackTransaction below use the same id.
	 */
	public void beginTransaction() {
		wsClient.beginTransaction(SessionUtil.getSessionId());
	}

	/**
	 * Sent without a calendar id; the overload taking a calendarId goes to the service's
	 * calculateEndTime1 instead.
	 */
	public long calculateEndTime(long startTimeInMills, String relativetimeString)
			throws WfException {
		return wsClient.calculateEndTime(SessionUtil.getSessionId(), startTimeInMills, relativetimeString);
	}

	public WorkingTimeSpan calculateWorkingTime(long startTimeInMills, long endTimeInMills)
			throws WfException {
		// The span comes back exactly as the service returns it, with no conversion.
		WorkingTimeSpan span = wsClient.calculateWorkingTime(SessionUtil.getSessionId(), startTimeInMills, endTimeInMills);
		return span;
	}

	public void changeActivityInstanceState(String actInstId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		wsClient.changeActivityInstanceState(SessionUtil.getSessionId(), actInstId, newState);
	}

	public void changeProcessInstanceState(String procInstId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		wsClient.changeProcessInstanceState(SessionUtil.getSessionId(), procInstId, newState);
	}

	public void changeWorkItemState(String workItemId, String newState)
			throws WfTransitionNotAllowedException, WfException {
		wsClient.changeWorkItemState(SessionUtil.getSessionId(), workItemId, newState);
	}

	public void commitActivityInstance(String procInstId, String actInstId,
			String targetActDefId) throws WfCannotJumpException, WfException {
		wsClient.commitActivityInstance(SessionUtil.getSessionId(), procInstId, actInstId, targetActDefId);
	}

	public void commitActivityWithoutNextSteps(String procInstId,String actInstId) throws WfCannotJumpException, WfException {
		wsClient.commitActivityWithoutNextSteps(SessionUtil.getSessionId(), procInstId, actInstId);
	}

	public void commitTransaction() {
		wsClient.commitTransaction(SessionUtil.getSessionId());
	}

	public void completeApplicationInstance(String appInstId) throws WfException {
		wsClient.completeApplicationInstance(SessionUtil.getSessionId(), appInstId);
	}

	public List<WfWorkItem> completeWorkItem(String procInstId, String workItemId)
			throws WfTransitionNotAllowedException,
			WfApplicationInstancesUncompletedException, WfException {
		return wsClient.completeWorkItem(SessionUtil.getSessionId(), procInstId, workItemId);
	}

	/**
	 * Converts the context map into the Context array the service takes, then creates and starts
	 * the instance in one remote call and returns the service's String result.
	 */
	public String createAndStartProcessInstance(String procDefId,
			String procInstName, String startPerformer, String startActDefId,
			Map context) throws WfInvalidProcessDefinitionException,
			WfInvalidParameterException, WfNoInputException, WfException {
		// Stays null when the map is null, so the service receives null rather than an empty
		// array; an empty map yields a zero-length array.
		Context[] contexts = null;
		if(context != null)
		{
			contexts = new Context[context.size()];
			// Entries are copied in the map's key iteration order, one Context per key holding
			// that key and its value, so a map {a=1, b=2} becomes two Context objects at indexes 0
			// and 1.
			Iterator it = context.keySet().iterator();
			Object key = null;
			Context ctx = null;
			int i=0;
			while(it.hasNext())
			{
				key = it.next();
				ctx = new Context();
				ctx.setKey(key);
				ctx.setValue(context.get(key));
				contexts[i]= ctx;
				i++;
			}
		}
		return wsClient.createAndStartProcessInstance(SessionUtil.getSessionId(), procDefId, procInstName, startPerformer, startActDefId, contexts);
	}

	public String createProcessInstance(String procDefId, String procInstName)
			throws WfInvalidProcessDefinitionException, WfException {
		return wsClient.createProcessInstance(SessionUtil.getSessionId(), procDefId, procInstName);
	}

	public void deleteWorkItem(String workItemId,
			boolean theLastAutoCommitActivity) {
		wsClient.deleteWorkItem(SessionUtil.getSessionId(), workItemId, theLastAutoCommitActivity);
	}

	/**
	 * Fetches the raw definition, then lets fromActivityDefinition resolve its linked transitions
	 * and, depending on its type, its activity set or subprocess.
	 */
	public WfActivityDefinition getActivityDefinition(
			String procModelId, String actDefId) throws WfException {
		WfActivityDefinition actDef = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, actDefId);
		return fromActivityDefinition(actDef, procModelId);
	}
	
	/**
	 * Fills in the objects that a raw activity entity knows only by id, choosing the work by
	 * concrete entity type. Each resolved id costs one remote call, so a block with 2 in/out
	 * transition ids, 5 set activities and 4 set transitions makes 11 calls. Objects fetched here
	 * are attached as the service returns them and are not resolved further. A null input, or a
	 * type not listed below, is returned unchanged.
	 */
	private WfActivityDefinition fromActivityDefinition(
			WfActivityDefinition actDef, String procModelId) {
		WfBlockActivityEntity wfBlockAct = null;
		WfNoActivityEntity wfNoAct = null;
		WfRouteActivityEntity wfRouteAct = null;
		WfSubflowActivityEntity wfSubflowAct = null;
		WfToolActivityEntity wfToolAct = null;
		
		
		if(actDef!=null)
		{
			// Block activities first get their in and out transitions through fromActDef, then the
			// activities and transitions of their activity set.
			if(actDef instanceof WfBlockActivityEntity)
			{
				wfBlockAct = (WfBlockActivityEntity) actDef;			
				wfBlockAct = (WfBlockActivityEntity) fromActDef(wfBlockAct, procModelId);
				WfActivitySet actSet = wfBlockAct.getActivitySet();
				Set<WfActivityDefinition> activities = new HashSet<WfActivityDefinition>();
				Set<WfTransitionDefinition> transitions = new HashSet<WfTransitionDefinition>();
				WfActivitySetEntity wfActSet = null;
				
				// Only an activity-set entity carries ids to resolve; for any other set, or a null
				// one, wfActSet stays null and the setActivitySet call below stores null on the
				// block.
				if(actSet instanceof WfActivitySetEntity)
				{
					wfActSet = (WfActivitySetEntity)actSet;

					Set<Object> actSetId = wfActSet.getActivitiesId();
					Set<Object> tranSetId = wfActSet.getTransitionsId();
					// Missing or empty id sets are skipped, so the set's existing activities are
					// left as they were.
					if(actSetId!=null&&actSetId.size()>0)
					{
						Iterator it = actSetId.iterator();
						WfActivityDefinition wfActDef = null;
						String actId = null;
						while(it.hasNext())
						{
							// Ids are cast to String; a non-String id throws ClassCastException
							// here.
							actId = (String) it.next();
							// Fetched raw, without passing back through fromActivityDefinition, so
							// nested blocks and their transitions are not expanded.
							wfActDef = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, actId);
							activities.add(wfActDef);
						}
						
						wfActSet.setActivities(activities);
					}
					
					if(tranSetId!=null&&tranSetId.size()>0)
					{
						Iterator it = tranSetId.iterator();
						WfTransitionDefinition wfTranDef = null;
						String tranId = null;
						while(it.hasNext())
						{
							tranId = (String) it.next();
							wfTranDef = wsClient.getTransitionDefinition(SessionUtil.getSessionId(), procModelId, tranId);
							transitions.add(wfTranDef);
						}
						wfActSet.setTransitions(transitions);
					}
				}
				
				// Applied whether or not anything was resolved above.
				wfBlockAct.setActivitySet(wfActSet);
				
				actDef = wfBlockAct;
				
			}
			else if(actDef instanceof WfNoActivityEntity)
			{
				// For this type only the in and out transitions are resolved; route and tool
				// activities below get the same treatment.
				wfNoAct = (WfNoActivityEntity) actDef;
				//prepare rawData
				actDef = fromActDef(wfNoAct, procModelId);
				
			}
			else if(actDef instanceof WfRouteActivityEntity)
			{
				wfRouteAct = (WfRouteActivityEntity) actDef;
				//prepare rawData
				actDef = fromActDef(wfRouteAct, procModelId);
				
			}
			else if(actDef instanceof WfSubflowActivityEntity)
			{
				wfSubflowAct = (WfSubflowActivityEntity) actDef;
				// Subflow activities get their transitions and then their subprocess, taken as the
				// latest definition of the referenced process id and attached as returned, without
				// resolving its own activities and transitions.
				wfSubflowAct = (WfSubflowActivityEntity) fromActDef(wfSubflowAct, procModelId);
				//prepare the subprocess
				String subProcId = wfSubflowAct.getSubProcessId();
				WfProcessDefinition subProcess = wsClient.getLatestProcessDefinition(SessionUtil.getSessionId(), subProcId);
				wfSubflowAct.setSubProcess(subProcess);
				actDef = wfSubflowAct;
				
			}
			else if(actDef instanceof WfToolActivityEntity)
			{
				wfToolAct = (WfToolActivityEntity) actDef;
				//prepare rawData
				actDef = fromActDef(wfToolAct, procModelId);
			}
		}
		return actDef;
	}
	
	/**
	 * Replaces the incoming and outgoing transition ids with maps from transition id to fetched
	 * definition, mutating and returning the same entity object; two lists of 3 and 2 ids mean 5
	 * remote calls.
	 */
	private WfActivityDefinition fromActDef(WfActivityModelEntity wfActDef, String procModelId)
	{
		Set<Object> inTrans = wfActDef.getInTransitionsId();
		Map inTransitions = new HashMap();
		
		// With no ids the setter is not called, so whatever map the entity already holds stays.
		if(inTrans!=null&&inTrans.size()>0)
		{
			Iterator it = inTrans.iterator();
			WfTransitionDefinition wfTranDef = null;
			String transDefId = null;
			while(it.hasNext())
			{
				transDefId = (String) it.next();
				wfTranDef = wsClient.getTransitionDefinition(SessionUtil.getSessionId(), procModelId, transDefId);
				// Keyed by the id string, so the map can be searched with the same ids the entity
				// listed.
				inTransitions.put(transDefId, wfTranDef);			
			}
			wfActDef.setInTransitions(inTransitions);
		}
		
		Set<Object> outTrans = wfActDef.getOutTransitionsId();
		Map outTransitions = new HashMap();
		if(outTrans!=null&&outTrans.size()>0)
		{
			Iterator it = outTrans.iterator();
			WfTransitionDefinition wfTranDef = null;
			String transDefId = null;
			while(it.hasNext())
			{
				transDefId = (String) it.next();
				wfTranDef = wsClient.getTransitionDefinition(SessionUtil.getSessionId(), procModelId, transDefId);
				outTransitions.put(transDefId, wfTranDef);
			}
			wfActDef.setOutTransitions(outTransitions);
		}
		return wfActDef;
	}

	/**
	 * Same as the two-argument overload with withRouteActivity false: each returned activity
	 * definition is resolved against the process model id of the given activity instance.
	 */
	public Set listOutgoingTransitions(String actInstId)
			throws WfInvalidParameterException, WfException {
		//prepare rawData
		Set<WfActivityDefinition> wfActDef = wsClient.listOutgoingTransitions(SessionUtil.getSessionId(), actInstId, false);
		// A HashSet, so definitions that compare equal collapse into one and the service's order
		// is not kept.
		Set<WfActivityDefinition> result = new HashSet<WfActivityDefinition>();
		
		// The activity instance is fetched even when the service returned no definitions; its
		// process model id drives every nested lookup below.
		WfActivityInstance wfActInst = wsClient.getActivityInstance(SessionUtil.getSessionId(), actInstId);
		String procModelId = wfActInst.getProcessModelId();
		
		// A null or empty service result still yields an empty set, not null.
		if(wfActDef!=null&&wfActDef.size()>0)
		{
			Iterator<WfActivityDefinition> it = wfActDef.iterator();
			WfActivityDefinition actDef = null;
			WfActivityDefinition wfActivityDef = null;
			while(it.hasNext())
			{
				actDef = it.next();
				wfActivityDef = fromActivityDefinition(actDef, procModelId);
				result.add(wfActivityDef);
			}
			return result;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Passes the caller's withRouteActivity to the service query; the resolution of the results is
	 * identical to the one-argument form.
	 */
	public Set listOutgoingTransitions(String actInstId, boolean withRouteActivity)
	    throws WfInvalidParameterException, WfException {
		//prepare rawData
		Set<WfActivityDefinition> wfActDef = wsClient.listOutgoingTransitions(SessionUtil.getSessionId(), actInstId, withRouteActivity);
		Set<WfActivityDefinition> result = new HashSet<WfActivityDefinition>();
		
		WfActivityInstance wfActInst = wsClient.getActivityInstance(SessionUtil.getSessionId(), actInstId);
		String procModelId = wfActInst.getProcessModelId();
		
		if(wfActDef!=null&&wfActDef.size()>0)
		{
			Iterator<WfActivityDefinition> it = wfActDef.iterator();
			WfActivityDefinition actDef = null;
			WfActivityDefinition wfActivityDef = null;
			while(it.hasNext())
			{
				actDef = it.next();
				wfActivityDef = fromActivityDefinition(actDef, procModelId);
				result.add(wfActivityDef);
			}
			return result;
		}
		else
		{
			return result;
		}
	}
	
	public WfActivityInstance getActivityInstance(String actInstId)
			throws WfInvalidParameterException, WfNoMoreActivityInstanceException,
			WfException {
		return wsClient.getActivityInstance(SessionUtil.getSessionId(), actInstId);
	}

	public Object getActivityInstanceAttributeValue(String actInstId,
			String attrId) throws WfInvalidParameterException,
			WfNoMoreAttributeException, WfException {
		return wsClient.getActivityInstanceAttributeValue(SessionUtil.getSessionId(), actInstId, attrId);
	}

	/**
	 * Builds the Context array the same way as createAndStartProcessInstance, a null map staying
	 * null, and returns the service's map unchanged.
	 */
	public Map getActivityMatchGroupPaticipants(String procInstId,
			String instCode, Map context, String actDefId) throws WfException {
		Context[] contexts = null;
		if(context != null)
		{
			contexts = new Context[context.size()];
			Iterator it = context.keySet().iterator();
			Object key = null;
			Context ctx = null;
			int i=0;
			while(it.hasNext())
			{
				key = it.next();
				ctx = new Context();
				ctx.setKey(key);
				ctx.setValue(context.get(key));
				contexts[i]= ctx;
				i++;
			}
		}
		return wsClient.getActivityMatchGroupPaticipants(SessionUtil.getSessionId(), procInstId, instCode, contexts,actDefId);
	}

	/**
	 * Same context conversion as the group variant above; the service's list is returned as is and
	 * may be null.
	 */
	public List getActivityMatchPaticipants(String procInstId, String instCode,
			Map context, String actDefId) throws WfException {
		
		Context[] contexts = null;
		if(context != null)
		{
			contexts = new Context[context.size()];
			Iterator it = context.keySet().iterator();
			Object key = null;
			Context ctx = null;
			int i=0;
			while(it.hasNext())
			{
				key = it.next();
				ctx = new Context();
				ctx.setKey(key);
				ctx.setValue(context.get(key));
				contexts[i]= ctx;
				i++;
			}
		}
		
		return wsClient.getActivityMatchPaticipants(SessionUtil.getSessionId(), procInstId, instCode, contexts,actDefId);
	}

	public WfApplicationDefinition getApplicationDefinition(
			String procModelId, String appDefId) throws WfException {
		return wsClient.getApplicationDefinition(SessionUtil.getSessionId(), procModelId, appDefId);
	}

	public WfApplicationInstance getApplicationInstance(
			String appInstId) throws WfNoMoreApplicationInsatnceException,
			WfException {
		return wsClient.getApplicationInstance(SessionUtil.getSessionId(), appInstId);
	}

	public ParseResultSet getCurrentParseResultSet() {
		return wsClient.getCurrentParseResultSet(SessionUtil.getSessionId());
	}

	public WfProcessInstance getProcessInstance(
			String procInstId) throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		return wsClient.getProcessInstance(SessionUtil.getSessionId(), procInstId);
	}

	public WfProcessInstance getWHProcessInstance(
			String procInstId) throws WfInvalidParameterException,
			WfNoMoreProcessInstanceException, WfException {
		return wsClient.getWHProcessInstance(SessionUtil.getSessionId(), procInstId);
	}

	public Object getProcessInstanceAttributeValue(
			String procInstId, String attrId)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		return wsClient.getProcessInstanceAttributeValue(SessionUtil.getSessionId(), procInstId, attrId);
	}

	/**
	 * Creates a fresh provider bound to this client on every call.
	 */
	public ResourceProvider getResourceProvider() throws WfException {
		return new WebServiceResourceProvider(this);
	}

	public WfToolDefinition getToolDefinition(String procModelId,
			String actDefId, String appDefId) throws WfException {
		return wsClient.getToolDefinition(SessionUtil.getSessionId(), procModelId, actDefId, appDefId);
	}

	/**
	 * Returns the transition with its from and to activity definitions attached by
	 * fromTransitionDefinition.
	 */
	public WfTransitionDefinition getTransitionDefinition(String procModelId,
			String transDefId) throws WfException {
		WfTransitionDefinition wfTranDefEntity = wsClient.getTransitionDefinition(SessionUtil.getSessionId(), procModelId, transDefId);
		return fromTransitionDefinition(wfTranDefEntity, procModelId);
	}

	/**
	 * Looks the transition up by its end nodes through the service's getTransitionDefinition1
	 * variant, then resolves both ends the same way.
	 */
	public WfTransitionDefinition getTransitionDefinition(String procModelId,
			String fromNodeId, String toNodeId) throws WfException {
		WfTransitionDefinition wfTranDefEntity = wsClient.getTransitionDefinition1(SessionUtil.getSessionId(), procModelId, fromNodeId, toNodeId);
		return fromTransitionDefinition(wfTranDefEntity, procModelId);
	}

	/**
	 * Block-scoped lookup; the block id goes only to the service, while the end activities are
	 * resolved against the process model id.
	 */
	public WfTransitionDefinition getBlockActivityTransitionDefinition(
			String procModelId, String blockActDefId, String transDefId)
			throws WfException {
		WfTransitionDefinition wfTranDefEntity = wsClient.getBlockActivityTransitionDefinition(SessionUtil.getSessionId(), 
				                                                                              procModelId, 
				                                                                              blockActDefId,
				                                                                              transDefId);
		return fromTransitionDefinition(wfTranDefEntity, procModelId);
	}
	
	/**
	 * Attaches the activity definitions at both ends of a transition, at two remote calls per
	 * transition. The input must be a WfTransitionDefinitionEntity or null; any other
	 * implementation throws ClassCastException. The attached activities come back raw, so
	 * resolution stops after one level instead of alternating between activities and transitions.
	 */
	private WfTransitionDefinitionEntity fromTransitionDefinition(WfTransitionDefinition wfTranDefEntity,
			String procModelId) {
		WfTransitionDefinitionEntity entity = null;
		if(wfTranDefEntity!=null)
		{
			entity = (WfTransitionDefinitionEntity) wfTranDefEntity;			
			//prepare the from and to activity
		    WfActivityDefinition fromAct = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, entity.getFromActId());
			WfActivityDefinition toAct = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, entity.getToActId());
			entity.setFrom(fromAct);
			entity.setTo(toAct);
		}
		return entity;
	}

	public WfDataField getWfDataField(String procModelId,
			String dataFieldId) throws WfNoMoreDataFieldException, WfException {
		return wsClient.getWfDataField(SessionUtil.getSessionId(), procModelId, dataFieldId);
	}

	public WfWorkItem getWorkItem(
			String workItemId) throws WfInvalidParameterException,
			WfNoMoreWorkItemException, WfException {
		return wsClient.getWorkItem(SessionUtil.getSessionId(), workItemId);
	}

	public Object getWorkItemAttributeValue(String workItemId, String attrId)
			throws WfInvalidParameterException, WfNoMoreAttributeException,
			WfException {
		return wsClient.getWorkItemAttributeValue(SessionUtil.getSessionId(), workItemId, attrId);
	}

	public void invokeApplication(String appId, Object[] parameters)
			throws ToolAgentGeneralException, WfException {
		wsClient.invokeApplication(SessionUtil.getSessionId(), appId);
	}

	public boolean isTran(String processModelId, String fromActDefId,
		      String toActDefId) throws WfException {
		return wsClient.isTran(SessionUtil.getSessionId(), processModelId, 
				               fromActDefId, toActDefId);
	}
	
	/**
	 * A null map from the service becomes an empty HashMap; the list, set and map readers below
	 * follow the same rule where they check for null.
	 */
	public Map listActivityInstanceAttributes(String actInstId,
			WfFilter filter) throws WfException {
		Map map = wsClient.listActivityInstanceAttributes(SessionUtil.getSessionId(), actInstId, filter);
		if (map == null) {
			map = new HashMap();
		}
		return map;
	}

	public List<WfActivityInstance> listActivityInstances(WfFilter filter)
			throws WfException {
		List list = wsClient.listActivityInstances(SessionUtil.getSessionId(), filter);
		if (list == null) {
			list = new ArrayList<WfActivityInstance>();
		}
		return list;
	}

	public Set listApplicationDefinitions(String procModelId)
			throws WfException {
		Set set = wsClient.listApplicationDefinitions(SessionUtil.getSessionId(), procModelId);
		if (set == null) {
			set = new HashSet();
		}
		return set;
	}

	/**
	 * Delegates with isProcessClosed false.
	 */
	public List listApplicationInstances(String workItemId) throws WfException {
		return this.listApplicationInstances(workItemId, false);
	}

	public List listApplicationInstances(String workItemId, boolean isProcessClosed)
			throws WfException {
		List<WfApplicationInstance> list = wsClient.listApplicationInstances(SessionUtil.getSessionId(), 
				                                                             workItemId, 
				                                                             isProcessClosed);
		if (list == null) {
			list = new ArrayList<WfApplicationInstance>();
		}
		return list;
	}

	public List listBackableActivities(String actInstId) throws WfException {
		List<WfActivityInstance> list = wsClient.listBackableActivities(SessionUtil.getSessionId(), actInstId);
		if (list == null) {
			list = new ArrayList<WfActivityInstance>();
		}
		return list;
	}

	/**
	 * Resolves the raw definition against the given model id; a result that is not a process
	 * definition entity comes back as null from fromProcessDefinition.
	 */
	public WfProcessDefinition getProcessDefinition(String procModelId)
			throws WfException {
		//prepare rawData
		WfProcessDefinition wfProcDef = wsClient.getProcessDefinition(SessionUtil.getSessionId(), procModelId);
		return fromProcessDefinition(wfProcDef, procModelId);
	}
	
	/**
	 * Passes an empty model id so fromProcessDefinition takes the model id from the fetched
	 * definition itself.
	 */
	public WfProcessDefinition getLatestProcessDefinition(String processDefId)
	        throws WfInvalidParameterException, WfException {
		//prepare rawData
		WfProcessDefinition wfProcDef = wsClient.getLatestProcessDefinition(SessionUtil.getSessionId(), processDefId);
		return fromProcessDefinition(wfProcDef, "");
	}
	
	/**
	 * Fetches every transition, activity and activity-set member listed by id in a process
	 * definition entity and stores them on that same entity. Anything that is not a
	 * WfProcessDefinitionEntity, null included, gives null. procModelId must be non-null, since
	 * equals is called on it; the empty string means use the entity's own model id.
	 */
	private WfProcessDefinitionEntity fromProcessDefinition(
			WfProcessDefinition wfProcDef, String procModelId) {
		//prepare rawData
		WfProcessDefinitionEntity wfProcDefEntity = null;
		
		if(wfProcDef instanceof WfProcessDefinitionEntity){
			wfProcDefEntity = (WfProcessDefinitionEntity) wfProcDef;
			
			// Example: getLatestProcessDefinition and fromProcDefList pass an empty string, and
			// every lookup below then uses the getProcessModelId() value of the entity.
			if(procModelId.equals(""))
			{
				procModelId = wfProcDefEntity.getProcessModelId();
			}
			
			// Top-level transitions and activities are fetched one remote call per id into new
			// HashSets.
			Set<Object> transitionsId = wfProcDefEntity.getTransitionsId();
			Set<Object> activitiesId = wfProcDefEntity.getActivitiesId();
			Set<WfTransitionDefinition> transitions = new HashSet<WfTransitionDefinition>();
			if(transitionsId!=null&&transitionsId.size()>0)
			{
				Iterator it = transitionsId.iterator();
				WfTransitionDefinition wfTranDef = null;
				String def = null;
				while(it.hasNext())
				{
					def = (String) it.next();
					wfTranDef = wsClient.getTransitionDefinition(SessionUtil.getSessionId(),procModelId,def);
					transitions.add(wfTranDef);
				}
			}
			
			Set<WfActivityDefinition> activities = new HashSet<WfActivityDefinition>();
			if(activitiesId!=null&&activitiesId.size()>0)
			{
				Iterator it = activitiesId.iterator();
				WfActivityDefinition wfActDef = null;
				String actId = null;
				while(it.hasNext())
				{
					actId = (String) it.next();
					wfActDef = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, actId);
					activities.add(wfActDef);
				}
			}
			

			Set<WfActivitySet> actSets = wfProcDefEntity.getActivitySets();
			Set<WfActivitySet> activitySets = new HashSet<WfActivitySet>();
			
			if(actSets!=null&&actSets.size()>0)
			{
				Iterator it = actSets.iterator();
				WfActivitySetEntity wfActSet = null;
				while(it.hasNext())
				{
					// Each activity set must be an activity-set entity; anything else throws
					// ClassCastException.
					wfActSet = (WfActivitySetEntity) it.next();
					Set<Object> actId = wfActSet.getActivitiesId();
					Set<Object> tranId = wfActSet.getTransitionsId();
					Set<WfActivityDefinition> wfActDef = new HashSet<WfActivityDefinition>();
					Set<WfTransitionDefinition> wfTranDef = new HashSet<WfTransitionDefinition>();
					if(actId!=null&&actId.size()>0)
					{
						Iterator it1 = actId.iterator();
						WfActivityDefinition wfAct = null;
						String actDefId = null;
						while(it1.hasNext())
						{
							actDefId = (String) it1.next();
							wfAct = wsClient.getActivityDefinition(SessionUtil.getSessionId(), procModelId, actDefId);
							wfActDef.add(wfAct);
						}
						// As with blocks, a set whose id collection is empty keeps its previous
						// activities or transitions.
						wfActSet.setActivities(wfActDef);
					}
					
					if(tranId!=null&&tranId.size()>0)
					{
						Iterator it2 = tranId.iterator();
						WfTransitionDefinition wfTran = null;
						String tranDefId = null;
						while(it2.hasNext())
						{
							tranDefId = (String) it2.next();
							wfTran = wsClient.getTransitionDefinition(SessionUtil.getSessionId(), procModelId, tranDefId);
							wfTranDef.add(wfTran);
						}
						wfActSet.setTransitions(wfTranDef);
					}
					// The same set objects, changed in place, are gathered into the new
					// activitySets.
					activitySets.add(wfActSet);
				}
			}
			
			// Reached for every entity, so the three collections are replaced even when no ids
			// were listed, leaving empty sets rather than earlier values.
			wfProcDefEntity.setActivitySets(activitySets);
			wfProcDefEntity.setActivities(activities);
			wfProcDefEntity.setTransitions(transitions);
		}
		
		return wfProcDefEntity;
	}
	
	/**
	 * Resolves each definition against its own model id; entries that are not entities become null
	 * elements, and the result is a new list, empty for null or empty input.
	 */
	private List<WfProcessDefinition>  fromProcDefList(
			List<WfProcessDefinition> procDefList) {
		List<WfProcessDefinition> wfProcDefList = new ArrayList<WfProcessDefinition>();
		if(procDefList!=null&&procDefList.size()>0)
		{
			Iterator<WfProcessDefinition> it = procDefList.iterator();
			WfProcessDefinition wfProcDef = null;
			while(it.hasNext())
			{
				wfProcDef = it.next();
				wfProcDef = fromProcessDefinition(wfProcDef, "");
				wfProcDefList.add(wfProcDef);
			}
			return wfProcDefList;
		}
		else
			return wfProcDefList;
	}

	public List listBeginerProcessDefinitions(String userId)
			throws WfException {
		// The null check here and in the list methods below is not needed by fromProcDefList,
		// which already returns an empty list for null.
		List<WfProcessDefinition> procDefList = wsClient.listBeginerProcessDefinitions(SessionUtil.getSessionId(), userId);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		
		
		return fromProcDefList(procDefList);
	}

	/**
	 * Excludes old models by passing withOldModel false to the service.
	 */
	public List listProcessDefinitions(WfFilter filter) throws WfException {
		List<WfProcessDefinition> procDefList = wsClient.listProcessDefinitions(SessionUtil.getSessionId(), filter, false);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		return fromProcDefList(procDefList);
	}

	public List listProcessDefinitions(WfFilter filter, boolean withOldModel)
			throws WfException {
		List<WfProcessDefinition> procDefList = wsClient.listProcessDefinitions(SessionUtil.getSessionId(), filter, withOldModel);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		return fromProcDefList(procDefList);
	}
	
	public List listProcessDefinitions(String resourceId, String resourceType,
		      boolean onlyLatestDefinition) throws WfException
	{
		// Uses the service's listProcessDefinitions1 variant, keyed by resource id and type.
		List<WfProcessDefinition> procDefList = wsClient.listProcessDefinitions1(SessionUtil.getSessionId(), resourceId, resourceType, onlyLatestDefinition);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		return fromProcDefList(procDefList);
	}

	public List listProcessesDefInHistory(String howClosed,
			String actorId) throws WfException {
		List<WfProcessDefinition> procDefList = wsClient.listProcessesDefInHistory(SessionUtil.getSessionId(), howClosed, actorId);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		return fromProcDefList(procDefList);
	}

	public List listProcessesDefInRunning(String state,
			String actorId) throws WfException {
		List<WfProcessDefinition> procDefList = wsClient.listProcessesDefInRunning(SessionUtil.getSessionId(), state, actorId);
		if (procDefList == null) {
			procDefList = new ArrayList<WfProcessDefinition>();
		}
		return fromProcDefList(procDefList);
	}

	public List listProcessInstances(WfFilter filter)
			throws WfException {
		List list = wsClient.listProcessInstances(SessionUtil.getSessionId(), filter);
		if (list == null) {
			list = new ArrayList<WfProcessInstance>();
		}
		return list;
	}

	public Map listProcessInstanceAttributes(String procInstId,
			WfFilter filter) throws WfException {
		Map map = wsClient.listProcessInstanceAttributes(SessionUtil.getSessionId(), procInstId, filter);
		if (map == null) {
			map = new HashMap();
		}
		return map;
	}

	public Set<WfToolDefinition> listToolDefinitions(String procModelId,
			String actDefId) throws WfException {
		Set set = wsClient.listToolDefinitions(SessionUtil.getSessionId(), procModelId, actDefId);
		if (set == null) {
			set = new HashSet();
		}
		return set;
	}

	/**
	 * Non-forcible listing; unlike the three-argument overload, a null result here becomes an
	 * empty list.
	 */
	public List listWithdrawableActivityInstances(String userId,WfFilter filter) throws WfException {
		List list = wsClient.listWithdrawableActivityInstances(SessionUtil.getSessionId(), userId, filter, false);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public Map listWorkItemAttributes(String workItemId, WfFilter filter) throws WfException {
		Map map = wsClient.listWorkItemAttributes(SessionUtil.getSessionId(), workItemId, filter);
		if (map == null) {
			map = new HashMap();
		}
		return map;
	}

	public List<WfWorkItem> listWorkItems(WfFilter filter) throws WfException {
		List<WfWorkItem> list = wsClient.listWorkItems(SessionUtil.getSessionId(), filter);
		if (list == null) {
			list = new ArrayList<WfWorkItem>();
		}
		return list;
	}

	public List putbackActivityInstance(String actInstId) throws WfException {
		return wsClient.putbackActivityInstance(SessionUtil.getSessionId(), actInstId);
	}

	/**
	 * Passes recordSource true; the four-argument form lets the caller choose.
	 */
	public void reassignWorkItem(String sourceUser, String targetUser,String workItemId) throws WfException{
		wsClient.reassignWorkItem(SessionUtil.getSessionId(), sourceUser, targetUser, workItemId,true);
	}
	
	public void reassignWorkItem(String sourceUser, String targetUser,String workItemId, boolean recordSource) throws WfException{
		wsClient.reassignWorkItem(SessionUtil.getSessionId(), sourceUser, targetUser, workItemId,recordSource);
	}

	public void refresh(String instanceType, String id)
			throws WfException {
		wsClient.refresh(SessionUtil.getSessionId(), instanceType, id);
	}

	public boolean removeProcessInstance(String procInstId,
			boolean isProcessClosed, boolean canRecovery) throws WfException {
		return wsClient.removeProcessInstance(SessionUtil.getSessionId(), procInstId, isProcessClosed, canRecovery);
	}

	public void resetProcessInstCode(String procInstId, String instCode)
			throws WfException {
		wsClient.resetProcessInstCode(SessionUtil.getSessionId(), procInstId, instCode);
	}

	public void resetWorkItem(String userId) throws WfException {
		wsClient.resetWorkItem(SessionUtil.getSessionId(), userId);
	}
	
	/**
	 * Passes reaccept false; the overload taking a Boolean lets the caller choose.
	 */
	public void retakeProxyWorkItem(String sourceUser,String workItemId) throws WfException{
		wsClient.retakeProxyWorkItem(SessionUtil.getSessionId(), sourceUser, workItemId,false);
	}

	public void reviveProcess(String procInstId) throws WfException {
		wsClient.reviveProcess(SessionUtil.getSessionId(), procInstId);
	}

	public void rollBackTransaction() {
		wsClient.rollBackTransaction(SessionUtil.getSessionId());
	}

	public void setProcessStartTime(String procInstId, String time, boolean isAbsoluteTime, String initContxtClassName) {
		wsClient.setProcessStartTime(SessionUtil.getSessionId(), procInstId, time, isAbsoluteTime, initContxtClassName);
	}

	public void startApplicationInstance(String appInstId) throws WfException {
		wsClient.startApplicationInstance(SessionUtil.getSessionId(), appInstId);
	}

	public String startProcess(String startPerformer, String procInstId)
			throws WfNoInputException, WfException {
		// Sends an empty start activity id; the three-argument form lets the caller name one.
		return wsClient.startProcess(SessionUtil.getSessionId(), startPerformer, procInstId,"");
	}

	public String startProcess(String startPerformer, String procInstId,String startActDefId) throws WfNoInputException, WfException
	{
		return wsClient.startProcess(SessionUtil.getSessionId(), startPerformer, procInstId,startActDefId);
	}
	
	public void terminateProcessInstance(String procInstId) throws WfException {
		wsClient.terminateProcessInstance(SessionUtil.getSessionId(), procInstId);
	}

	public void unlockProcess(String procInstId) throws WfException {
		wsClient.unlockProcess(SessionUtil.getSessionId(), procInstId);
	}

	public void withdrawActivityInstance(String userId, String actInstId)
			throws WfCannotWithdrawException, WfException {
		// Uses forcible false and withdrawCopy true.
		wsClient.withdrawActivityInstance(SessionUtil.getSessionId(), userId, actInstId, false,true);
	}
	
	/**
	 * Calls one of this object's public methods by name and parameter types through reflection,
	 * giving WfClientProxy callers one entry point for any client operation. Example:
	 * invoke("getUser", new Object[]{"u1"}, new Class[]{String.class}) runs getUser("u1") and
	 * returns its User.
	 */
	public Object invoke(String method, Object[] args, Class[] parameterTypes)
	throws WfException 
	{
		Object[] args_temp = null;
		// The arguments are copied into a new array, and a null array becomes an empty one, which
		// Method.invoke accepts for a method without parameters.
		int args_length = args==null?0:args.length;
		if(args_length <= 0){
			args_temp = new Object[0];
		}else{
			args_temp = new Object[args_length];
		}
		for(int i=0; i<args_length; i++)
		{
			args_temp[i] = args[i];
		}
		
		Method m=null;
		Object o = null;
		try {
			// getMethod finds only public methods, inherited ones included; an unknown name or
			// parameter list throws NoSuchMethodException, which the last catch wraps.
			m = getClass().getMethod(method, parameterTypes);
			o = m.invoke(this, args_temp);
			return o;
		} catch(InvocationTargetException e){
			e.printStackTrace();
			// An exception thrown inside the called method is rethrown as a WfException whose
			// message is the method name in brackets followed by that exception's message.
			throw new WfException("Method["+m.getName()+"]"+e.getTargetException().getMessage());
		}catch (Exception e) {
			e.printStackTrace();
	    	// Any other reflection failure, such as a wrong argument count or type, is wrapped in
	    	// a WfException as it stands.
	    	throw new WfException(e);
		}
	}

	public User getUser(String id)
	{
		return wsClient.getUser(SessionUtil.getSessionId(), id);
	}

	/**
	 * The getUsers overloads map to differently named service calls: this one to getUsers, the
	 * no-argument form to getUsers2 and the role-only form to getUsers3.
	 */
	public User[] getUsers(String roleId, String orgnizationUnitId) {
		
		return wsClient.getUsers(SessionUtil.getSessionId(), roleId, orgnizationUnitId);
	}
	
	public User[] getUsers() 
	{
		return wsClient.getUsers2(SessionUtil.getSessionId());
	}

	public User[] getUsers(String roleId) 
	{
		return wsClient.getUsers3(SessionUtil.getSessionId(), roleId);		
	}
	
	
	public Role[] getRoles()
	{
		return wsClient.getRoles(SessionUtil.getSessionId());
		
	}

	public Map getWorkerExtAttrs()
	{
		return wsClient.getWorkerExtAttrs(SessionUtil.getSessionId());
	}

	public Resource getResource(String id) 
	{
		return wsClient.getResource(SessionUtil.getSessionId(), id);
	}

	/**
	 * The role and unit lookup uses the service's getResources2, while the no-argument form below
	 * uses getResources.
	 */
	public Resource[] getResources(String roleId, String orgnizationUnitId) 
	{
		return wsClient.getResources2(SessionUtil.getSessionId(), roleId, orgnizationUnitId);
	}
	
	public Resource[] getResources() 
	{		
		return wsClient.getResources(SessionUtil.getSessionId());
	}

	public OrgnizationUnit[] getOrgnizationUnits()
	{
		return null;
	}

	public List getResourceMethodList() 
	{
		return wsClient.getResourceMethodList(SessionUtil.getSessionId());
	}

	/**
	 * The activity-instance overloads map to the numbered service variants: getUser2 here, then
	 * getUsers4, getUsers5 and getUsers6 below.
	 */
	public User getUser(String userId, WfActivityInstance wfActivityInstance) 
	{
		return wsClient.getUser2(SessionUtil.getSessionId(), userId, wfActivityInstance);
	}

	public User[] getUsers(WfActivityInstance wfActivityInstance) 
	{
		return wsClient.getUsers4(SessionUtil.getSessionId(), wfActivityInstance);
	}

	public User[] getUsers(String roleId, String orgnizationUnitId,
			WfActivityInstance wfActivityInstance) {
		return wsClient.getUsers5(SessionUtil.getSessionId(), roleId, orgnizationUnitId, wfActivityInstance);
	}

	public User[] getUsers(String roleId,
			WfActivityInstance wfActivityInstance) {
		return wsClient.getUsers6(SessionUtil.getSessionId(), roleId, wfActivityInstance);
	}

	/**
	 * Sends the password to the service together with the resource id and type and returns the
	 * service's answer.
	 */
	public boolean validateResource(String resourceId, String password,
			String resourceType) 
	{
		return wsClient.validateResource(SessionUtil.getSessionId(), resourceId, password, resourceType);
	}

	public List listCalendars(String name, boolean isDefault)
			throws WfException {
		return wsClient.listCalendars(SessionUtil.getSessionId(), name, isDefault);
	}

	public List listCalendars(WfFilter filter) throws WfException {
		return null;
	}

	/**
	 * The calendar reads and the whole-calendar add and update forward ids and entities as given;
	 * the daily, weekly, annual and participant entity methods below flatten their fields instead.
	 */
	public WfCalendar getCalendar(String id) throws WfException {
		return wsClient.getCalendar(SessionUtil.getSessionId(), id);
	}

	public String addCalendar(WfCalendar calendar) throws WfException {
		return wsClient.addCalendar(SessionUtil.getSessionId(), calendar);
	}

	public void updateCalendar(
			WfCalendar Calendar)
			throws WfException {
		wsClient.updateCalendar(SessionUtil.getSessionId(), Calendar);
	}

	public void deleteCalendar(String id) throws WfException {
		wsClient.deleteCalendar(SessionUtil.getSessionId(), id);
	}

	public List listDailyCalendars(String calendarId) throws WfException {
		return wsClient.listDailyCalendars(SessionUtil.getSessionId(), calendarId);
	}

	public List listWeeklyCalendars(String calendarId) throws WfException {
		return wsClient.listWeeklyCalendars(SessionUtil.getSessionId(), calendarId);
	}

	public List listAnnualCalendars(String calendarId) throws WfException {
		return wsClient.listAnnualCalendars(SessionUtil.getSessionId(), calendarId);
	}

	/**
	 * Flattens the entity into scalar arguments; the calendar id is sent in its toString form, so
	 * a null calendar id throws NullPointerException before any remote call.
	 */
	public void addDailyCalendar(WfDailyCalendar dailyCalendar)
			throws WfException {
		wsClient.addDailyCalendar(SessionUtil.getSessionId(), 
								  								dailyCalendar.getCalendarId().toString(), 
								  								dailyCalendar.getBeginTime(), 
								  								dailyCalendar.getEndTime(), 
								  								dailyCalendar.getValidityStartDate(), 
								  								dailyCalendar.getValidityEndDate());
	}

	public void addWeeklyCalendar(String calendarId, String week)
			throws WfException {
		wsClient.addWeeklyCalendar(SessionUtil.getSessionId(), calendarId, week);		
	}

	public void addAnnualCalendar(String calendarId, String date, String type)
			throws WfException {
		wsClient.addAnnualCalendar(SessionUtil.getSessionId(), calendarId, date, type);
	}
	
	public void updateAnnualCalendar(String id, String calendarId, String date, String type)
								throws WfException
	{
		wsClient.updateAnnualCalendar(SessionUtil.getSessionId(), id, calendarId, date, type);
	}

	/**
	 * Both the entry id and the calendar id are sent as strings; either being null fails locally
	 * before the service is called.
	 */
	public void updateDailyCalendar(WfDailyCalendar dailyCalendar)
			throws WfException {
		wsClient.updateDailyCalendar(SessionUtil.getSessionId(), 
		                             dailyCalendar.getId().toString(),
									 dailyCalendar.getCalendarId().toString(),
		                             dailyCalendar.getBeginTime(),
									 dailyCalendar.getEndTime(),
		                             dailyCalendar.getValidityStartDate(),
									 dailyCalendar.getValidityEndDate());
	}

	public void deleteDailyCalendar(String id) throws WfException {
		wsClient.deleteDailyCalendar(SessionUtil.getSessionId(), id);
	}

	/**
	 * Entity form of addWeeklyCalendar above, sending the calendar id as a string and the week as
	 * the entity holds it.
	 */
	public void addWeeklyCalendar(WfWeeklyCalendar weeklyCalendar) throws WfException
	{
		wsClient.addWeeklyCalendar(SessionUtil.getSessionId(), weeklyCalendar.getCalendarId().toString(), weeklyCalendar.getWeek());		
	}
	
	public void updateWeeklyCalendar(WfWeeklyCalendar weeklyCalendar) throws WfException {
		wsClient.updateWeeklyCalendar(SessionUtil.getSessionId(), 
						                        weeklyCalendar.getId().toString(), 
						                        weeklyCalendar.getCalendarId().toString(),
						                        weeklyCalendar.getWeek());
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
		wsClient.deleteWeeklyCalendar(SessionUtil.getSessionId(), id);
	}

	/**
	 * Entity form of addAnnualCalendar, flattened into calendar id string, date and type.
	 */
	public void addAnnualCalendar(WfAnnualCalendar annualCalendar) throws WfException {
		wsClient.addAnnualCalendar(SessionUtil.getSessionId(), annualCalendar.getCalendarId().toString(), 
				                             annualCalendar.getDate(),annualCalendar.getType());
	}

	/**
	 * Sends the entry id and calendar id as strings; a null in either fails locally.
	 */
	public void updateAnnualCalendar(WfAnnualCalendar annualCalendar) throws WfException {
		wsClient.updateAnnualCalendar(SessionUtil.getSessionId(), 
			                                annualCalendar.getId().toString(), 
			                                annualCalendar.getCalendarId().toString(),
			                                annualCalendar.getDate(), 
			                                annualCalendar.getType());
	}

	public void deleteAnnualCalendar(String id) throws WfException {
		wsClient.deleteAnnualCalendar(SessionUtil.getSessionId(), id);
	}

	public List listParticipantCalendars(String calendarId,
			String participantId, String participantType)	throws WfException {
		return wsClient.listParticipantCalendars(SessionUtil.getSessionId(), calendarId, participantId, participantType);
	}

	public void addCalendarParticipant(
			WfCalendarParticipant calendarParticipant) throws WfException {
		// Sends the calendar id as a string with the participant id and type taken straight from
		// the entity.
		wsClient.addCalendarParticipant(SessionUtil.getSessionId(), calendarParticipant.getCalendarId().toString(), 
				                        calendarParticipant.getParticipantId(), calendarParticipant.getParticipantType());		
	}

	public void updateParticipantCalendar(
			WfCalendarParticipant calendarParticipant) throws WfException {		
		wsClient.updateParticipantCalendar(SessionUtil.getSessionId(), 
		  		                         calendarParticipant.getId().toString(), 
		  		                         calendarParticipant.getCalendarId().toString(),
		                                     calendarParticipant.getParticipantId(),
		                                     calendarParticipant.getParticipantType());
	}

	public void deleteParticipantCalendar(String id)
			throws WfException {
		wsClient.deleteParticipantCalendar(SessionUtil.getSessionId(), id);
	}

	/**
	 * Returned as the service gives it, as a String.
	 */
	public String getSessionCount() {
		return wsClient.getSessionCount(SessionUtil.getSessionId());
	}

	public void commitActivityInstanceToComplete(String procInstId, String actInstId,
            String targetActDefId) throws WfCannotJumpException, WfException {
		wsClient.commitActivityInstanceToComplete(SessionUtil.getSessionId(), procInstId, actInstId, targetActDefId);
	}

	public void addSubflow(WfSubflow subflow) throws WfException {
		wsClient.addSubflow(SessionUtil.getSessionId(), subflow);
	}

	/**
	 * Sends the SQL text and update flag to the service unchanged under the current session and
	 * returns its boolean result.
	 */
	public boolean executeSQL(String sqlStr, boolean isUpdate) throws WorkflowStoreException{
		return wsClient.executeSQL(SessionUtil.getSessionId(), sqlStr, isUpdate);
	}

	public List listSubflows(String parentActInstId, String parentProcInstId)
			throws WfException {
		return wsClient.listSubflows(SessionUtil.getSessionId(), parentActInstId, parentProcInstId);
	}

	public List listParentflows(String subProcInstId)
			throws WfException {
		return wsClient.listParentflows(SessionUtil.getSessionId(), subProcInstId);
	}
	
	public void recoverProcessInstance(String procInstId) throws WfException {
		wsClient.recoverProcessInstance(SessionUtil.getSessionId(), procInstId);
	}

	public void setProcessDescription(String procInstId, String description) throws WfException
	{
		wsClient.setProcessDescription(SessionUtil.getSessionId(), procInstId, description);
	}
	
	/**
	 * Calendar-specific variant forwarded to the service's calculateEndTime1.
	 */
	public long calculateEndTime(long startTimeInMills, String relativetimeString,String calendarId)
			throws WfException {
		return wsClient.calculateEndTime1(SessionUtil.getSessionId(), startTimeInMills, relativetimeString, calendarId);
	}

	/**
	 * Calendar-specific variant forwarded to the service's calculateWorkingTime1.
	 */
	public WorkingTimeSpan calculateWorkingTime(long startTimeInMills,
			long endTimeInMills, String calendarId) throws WfException {
		return wsClient.calculateWorkingTime1(SessionUtil.getSessionId(), startTimeInMills, endTimeInMills, calendarId);
	}
	
	public void setProcessExtendedField(String procInstId, String extendedFieldName,
            	String value) throws WfException {
		wsClient.setProcessExtendedField(SessionUtil.getSessionId(), procInstId, extendedFieldName, value);
	}
	
	public void setActivityExecutionLimit(String actInstId, String executionLimit)  throws WfException
	{
		wsClient.setActivityExecutionLimit(SessionUtil.getSessionId(), actInstId, executionLimit);
	}
	
	public void setProcessExecutionLimit(String procInstId,String executionLimit) throws WfException
	{
		wsClient.setProcessExecutionLimit(SessionUtil.getSessionId(), procInstId, executionLimit);
	}
	
	public void setWorkitemExecutionLimit(String workitemId,String executionLimit) throws WfException
	{
		wsClient.setWorkitemExecutionLimit(SessionUtil.getSessionId(), workitemId, executionLimit);
	}

	/**
	 * The data map is passed through as is, with no conversion to a Context array.
	 */
	public Set listFirstActivitys(String procModelId, Map dataMap)
			throws WfInvalidParameterException, WfException {
		return wsClient.listFirstActivitys(SessionUtil.getSessionId(), procModelId, dataMap);
	}

	public Set listOutgoingActivitys(String procModelId, String actDefId,
			Map dataMap) throws WfInvalidParameterException, WfException {
		
		return null;
	}
	
	public void setWorkitemExpirationTime(String workitemId,
            	Date expirationTime) throws WfException{
		wsClient.setWorkitemExpirationTime(SessionUtil.getSessionId(), workitemId, expirationTime);
	}
	
	/**
	 * The whole id list goes to the service in one remote call; the other list-based methods below
	 * work the same way.
	 */
	public void backupMhWorkItem(List<String> workitemIds) throws WfException {
		wsClient.backupMhWorkItem(SessionUtil.getSessionId(), workitemIds);
	}
	
	public void deleteMhWorkItems(List<String> workitemIds) throws WfException {
		wsClient.deleteMhWorkItems(SessionUtil.getSessionId(), workitemIds);
		
	}

	public void saveMhWorkItem(MhWorkItem mhWorkItem) throws WfException{
		wsClient.saveMhWorkItem(SessionUtil.getSessionId(), mhWorkItem);
	}
	
	public void updateMhWorkItem(MhWorkItem mhWorkitem)
            throws WfException {
			wsClient.updateMhWorkItem(SessionUtil.getSessionId(), mhWorkitem);
	}

	public List queryTaskDetailsByInstCode(String systemCode, String instCode,
            String startTime, String endTime, boolean isHistory)
            throws WfException {
		return wsClient.queryTaskDetailsByInstCode(SessionUtil.getSessionId(), systemCode, instCode, startTime, endTime, isHistory);
	}

	public List queryTaskDetailsByParticipant(String systemCode, List participantList,
            String startTime, String endTime, boolean isHistory)
            throws WfException {
		return wsClient.queryTaskDetailsByParticipant(SessionUtil.getSessionId(), systemCode, participantList, startTime, endTime, isHistory);
	}

	public Map queryTotalNumberByInstCode(String systemCode, List instCodeList,
            String startTime, String endTime, boolean isHistory) throws WfException {
		return wsClient.queryTotalNumberByInstCode(SessionUtil.getSessionId(), systemCode, instCodeList, startTime, endTime, isHistory);
	}

	public Map queryTotalNumberByParticipant(String systemCode,
            List participantList, String startTime, String endTime,
            boolean isHistory) throws WfException {
		return wsClient.queryTotalNumberByParticipant(SessionUtil.getSessionId(), systemCode, participantList, startTime, endTime, isHistory);
	}
	
	public MhWorkItem getMhWorkItem(String gzxid) throws WfInvalidParameterException,
            WfNoMoreWorkItemException, WfException
	{
		return wsClient.getMhWorkItem(SessionUtil.getSessionId(), gzxid);
	}

	/**
	 * Forwards every filter argument in the same order together with isHistory and returns the
	 * service's list as is.
	 */
	public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid,
            String lcslid, String rwstatus, String rwfqkssj, String rwfqjssj,
            boolean isHistory) throws WfException {
		return wsClient.listMhWorkItems(SessionUtil.getSessionId(), xndbrdmList, xtbm, lcdyid, lcslid, rwstatus, rwfqkssj, rwfqjssj, isHistory);
	}
	
	public void changeActivityInstanceName(String actInstId, String newName) {
		wsClient.changeActivityInstanceName(SessionUtil.getSessionId(), actInstId, newName);
	}

	public void setWorkitemDescription(String workitemId, String description)
			throws WfException {
		wsClient.setWorkitemDescription(SessionUtil.getSessionId(), workitemId, description);
	}

	public Map getLockmap() throws WfException
	{
		return wsClient.getLockmap(SessionUtil.getSessionId());
	}

	/**
	 * Returns the service's definition without resolving its linked ids, unlike
	 * getProcessDefinition.
	 */
	public WfProcessDefinition getProcessDefinitionFormDB(String processDefId)
			throws WfInvalidParameterException, WfException {
		
		return wsClient.getProcessDefinitionFormDB(SessionUtil.getSessionId(), processDefId);
	}

	public void createActivityInstance(String procInstId,String activityInstanceId, String targetActivityDefinitionId)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		// Uses start true; the overload with a start flag lets the caller choose.
		wsClient.createActivityInstance(SessionUtil.getSessionId(), procInstId,activityInstanceId, targetActivityDefinitionId,true);
	}

	public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {
		wsClient.updateMhworkItemField(SessionUtil.getSessionId(), workitemId, attrName, attrValue);
		
	}

	/**
	 * Returns the service's list as is, which may be null, unlike the two-argument overload.
	 */
	public List listWithdrawableActivityInstances(String userId,
			WfFilter filter, boolean forcible) throws WfException {
		return wsClient.listWithdrawableActivityInstances(SessionUtil.getSessionId(), userId, filter, forcible);
	}

	public void withdrawActivityInstance(String userId, String actInstId,
			boolean forcible) throws WfCannotWithdrawException, WfException {
		// Keeps withdrawCopy true; the four-argument form exposes it.
		wsClient.withdrawActivityInstance(SessionUtil.getSessionId(), userId, actInstId, forcible, true);
		
	}

	public List listWithdrawableWorkItems(String userId, WfFilter filter) throws WfException {
		return  wsClient.listWithdrawableWorkItems(SessionUtil.getSessionId(), userId, filter);
	}

	public void withdrawWorkItem(String workItemId) throws WfCannotWithdrawException,
			WfException {
		wsClient.withdrawWorkItem(SessionUtil.getSessionId(), workItemId);
		
	}

	public void reviveMhWorkItems(List<String> workitemIds) {
		wsClient.reviveMhWorkItems(SessionUtil.getSessionId(), workitemIds);
		
	}
	
	public Date getStartTime() throws WfException
	{
		return wsClient.getStartTime(SessionUtil.getSessionId());
	}

	public String getConfig() throws WfException {
		return wsClient.getConfig(SessionUtil.getSessionId());
	}
	
	/**
	 * Forwards the configuration text and returns the service's Boolean as it arrives.
	 */
	public Boolean reInitConfig(String config) {
		return wsClient.reInitConfig(SessionUtil.getSessionId(), config);
	}

	public void createActivityInstance(String procInstId,
			String sourceActivityInstanceId, String targetActivityDefinitionId, boolean start)
			throws WfInvalidActivityDefinitionException,
			WfInvalidActivityInstaneException, WfException {
		wsClient.createActivityInstance(SessionUtil.getSessionId(), procInstId,sourceActivityInstanceId, targetActivityDefinitionId, start);		
	}

	public void startActivityInstance(String procInstId, String activityInstanceId, String absoluteTime, String relativeTime)
			throws WfInvalidActivityInstaneException, WfException {
		wsClient.startActivityInstance(SessionUtil.getSessionId(), procInstId, activityInstanceId, absoluteTime, relativeTime);
	}

	/**
	 * Returns the service's int result for the given application id.
	 */
	public int invokeApplication(String appId) throws ToolAgentGeneralException, WfException {
		return wsClient.invokeApplication(SessionUtil.getSessionId(), appId);
	}

	/**
	 * A null map from the service becomes an empty HashMap, as with the other attribute listings.
	 */
	public Map listIncomingTransitionAttributes(String actInstId) throws WfException {
		
		Map map = wsClient.listIncomingTransitionAttributes(SessionUtil.getSessionId(), actInstId);
		if (map == null) {
			map = new HashMap();
		}
		return map;
	}
	
	public void backupMhProcess(List<String> procinstids) throws WfException {
		wsClient.backupMhProcess(SessionUtil.getSessionId(), procinstids);
	}

	public void deleteMhProcesses(List<String> procinstid) throws WfException {
		wsClient.deleteMhProcesses(SessionUtil.getSessionId(), procinstid);
	}

	public MhProcess getMhProcess(String procinstid) throws WfException {		
		return wsClient.getMhProcess(SessionUtil.getSessionId(), procinstid);
	}

	public void reviveMhProcesses(List<String> procinstids) throws WfException {
		wsClient.reviveMhProcesses(SessionUtil.getSessionId(), procinstids);
	}

	public void saveMhProcess(MhProcess mhProcess) throws WfException {
		wsClient.saveMhProcess(SessionUtil.getSessionId(), mhProcess);
	}

	public void updateMhProcess(MhProcess mhProcess) throws WfException {
		wsClient.updateMhProcess(SessionUtil.getSessionId(), mhProcess);
	}

	public void updateMhProcessField(String procinstid, String attrName, String attrValue)
			throws WfException {
		wsClient.updateMhProcessField(SessionUtil.getSessionId(), procinstid, attrName, attrValue);
	}

	public void deleteProxyInfo(String proxyId) {
		wsClient.deleteProxyInfo(SessionUtil.getSessionId(), proxyId);
	}

	public List listProxyInfos(WfFilter wfFiter) {
		return wsClient.listProxyInfos(SessionUtil.getSessionId(), wfFiter);
	}

	public String addProxyInfo(WfProxyInfo proxyInfo) {
		return wsClient.addProxyInfo(SessionUtil.getSessionId(), proxyInfo);
	}

	public WfProxyInfo getProxyInfo(String proxyId) throws WfException {
		return wsClient.getProxyInfo(SessionUtil.getSessionId(), proxyId);
	}

	public void updateProxyInfo(WfProxyInfo proxyInfo) throws WfException {
		wsClient.updateProxyInfo(SessionUtil.getSessionId(), proxyInfo);
	}

	/**
	 * Passes the caller's reaccept value; the two-argument form fixes it to false.
	 */
	public void retakeProxyWorkItem(String sourceUser, String workItemId, Boolean reaccept)
			throws WfException {
		wsClient.retakeProxyWorkItem(SessionUtil.getSessionId(), sourceUser, workItemId, reaccept);
	}

	public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
		return wsClient.getAnnualCalendar(SessionUtil.getSessionId(), id);
	}

	public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
		return wsClient.getWeeklyCalendar(SessionUtil.getSessionId(), id);
	}

	public WfDailyCalendar getDailyCalendar(String id) throws WfException {
		return wsClient.getDailyCalendar(SessionUtil.getSessionId(), id);
	}
	
	/**
	 * Full form of the withdrawal; the two-argument overload fixes forcible false and withdrawCopy
	 * true, and the three-argument one fixes withdrawCopy true.
	 */
	public void  withdrawActivityInstance(String userId, String actInstId,
			boolean forcible, boolean withdrawCopy) throws WfCannotWithdrawException,
			WfException {
		wsClient.withdrawActivityInstance(SessionUtil.getSessionId(), userId,actInstId,forcible,withdrawCopy);		
	}
}
