/*
 * Exposes workflow engine operations as methods that take a Parameter holder (or a session id) and
 * pass its positional fields to a WAPIExt engine obtained when the object is built. Most methods
 * set that engine reference to null once the call returns, so each instance serves one such call
 * and a new one must be built for the next. Results are put into a form for the caller on the way
 * out: users become UserAgent objects, maps become Context arrays, and lists or sets become
 * arrays. Definition objects go through the fromTransaction overloads, which clone the entity and
 * then set the from and to links of every reachable transition to null, walking activities,
 * subprocesses, activity sets and transitions.
 */
package com.pelletia.workflow.api.client.ws;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.impl.WfActivityInstanceImpl;
import com.pelletia.workflow.api.impl.WfApplicationInstanceImpl;
import com.pelletia.workflow.api.impl.WfAttributeImpl;
import com.pelletia.workflow.api.impl.WfProcessInstanceImpl;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.xpdl.entity.ActivityModelEntity;
import com.pelletia.workflow.xpdl.entity.ActivitySetEntity;
import com.pelletia.workflow.xpdl.entity.ApplicationEntity;
import com.pelletia.workflow.xpdl.entity.BlockActivityEntity;
import com.pelletia.workflow.xpdl.entity.DataFieldEntity;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;
import com.pelletia.workflow.xpdl.entity.FormalParameterEntity;
import com.pelletia.workflow.xpdl.entity.NoActivityEntity;
import com.pelletia.workflow.xpdl.entity.ParticipantEntity;
import com.pelletia.workflow.xpdl.entity.ParticipantMetaModelEntity;
import com.pelletia.workflow.xpdl.entity.ProcessDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.RouteActivityEntity;
import com.pelletia.workflow.xpdl.entity.SimulationInformationEntity;
import com.pelletia.workflow.xpdl.entity.SubflowActivityEntity;
import com.pelletia.workflow.xpdl.entity.ToolActivityEntity;
import com.pelletia.workflow.xpdl.entity.ToolEntity;
import com.pelletia.workflow.xpdl.entity.TransitionModelEntity;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantEntity;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantSetEntity;
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionEventEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionLimitEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExtObjectEntity;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WsClient {
	
	/**
	 * Engine handle set by the constructor. Most public methods set it to null after delegating,
	 * so a later call on the same instance fails with a NullPointerException. If the engine call
	 * throws, the assignment after it is skipped and the handle stays set.
	 */
	private WAPIExt wapiExt;
	
	public WsClient() throws RemoteException {
		// Assembles the engine through the WorkflowService singleton; the instance keeps it only
		// until its first method that clears it.
		this.wapiExt = WorkflowService.getInstance().assembleEngine();
	}

	/**
	 * Str1 and Str2 are passed in order as the engine's two arguments; the same positional mapping
	 * from Parameter fields to engine arguments holds in every delegating method below.
	 */
	public void abortProcessInstance(Parameter param) throws RemoteException {
		wapiExt.abortProcessInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	public void acceptWorkItem(Parameter param) throws RemoteException {
		wapiExt.acceptWorkItem(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}

	public void assignActivityInstanceAttribute(Parameter param) throws RemoteException {
		wapiExt.assignActivityInstanceAttribute(param.getStr1(), param.getStr2(), param.getStr3(),param.getObject());
		wapiExt = null;
	}

	public void assignProcessInstanceAttribute(Parameter param) throws RemoteException {
		wapiExt.assignProcessInstanceAttribute(param.getStr1(), param.getStr2(), param.getStr3(),param.getObject());
		wapiExt = null;
	}
	
	public void assignWorkItemAttribute(Parameter param) throws RemoteException {
		wapiExt.assignWorkItemAttribute(param.getStr1(), param.getStr2(), param.getStr3(),param.getObject());
		wapiExt = null;
	}
	
	public void backActivityInstance1(Parameter param) throws RemoteException {
		wapiExt.backActivityInstance(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}
	
	/**
	 * Clears the engine reference like the other calls, so commitTransaction or
	 * rollBackTransaction for the same session must run on another WsClient instance.
	 */
	public void beginTransaction(String sessionId) throws RemoteException {
		wapiExt.beginTransaction(sessionId);
		wapiExt = null;
	}
	
	public void changeActivityInstanceState(Parameter param) throws RemoteException {
		wapiExt.changeActivityInstanceState(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}

	/**
	 * Unlike most methods, this one leaves the engine reference in place, so the same instance can
	 * still be used afterwards.
	 */
	public void changeProcessInstanceState(Parameter param) throws RemoteException {
		wapiExt.changeProcessInstanceState(param.getStr1(), param.getStr2(), param.getStr3());
	}

	/**
	 * Also keeps the engine reference, like changeProcessInstanceState.
	 */
	public void changeWorkItemState(Parameter param) throws RemoteException {
		wapiExt.changeWorkItemState(param.getStr1(), param.getStr2(), param.getStr3());
	}

	public void commitActivityInstance(Parameter param) throws RemoteException {
		wapiExt.commitActivityInstance(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
	}
	
	public void commitTransaction(String sessionId) throws RemoteException {
		wapiExt.commitTransaction(sessionId);
		wapiExt = null;
	}

	public void completeApplicationInstance(Parameter param) throws RemoteException {
		wapiExt.completeApplicationInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
	}

	public void completeWorkItem(Parameter param) throws RemoteException {
		wapiExt.completeWorkItem(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}

	/**
	 * Builds a WfConnectInfo from only the agent's user id and password; the engine's session id
	 * is returned to the caller unchanged.
	 */
	public String connect(WfConnectInfoAgent connectInfo) throws RemoteException {
		String sId = wapiExt.connect(new WfConnectInfo(connectInfo.getUserId(), connectInfo.getPassword()));
		// Prints the calling thread's hash code to standard output on every connect.
		System.out.println("///////////// wsClient--connected; thread: " + Thread.currentThread().hashCode());
		wapiExt = null;
		return sId;
	}
	
	public String createProcessInstance(Parameter param) throws RemoteException {
		String procId = wapiExt.createProcessInstance(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return procId;
	}
	
	public void disconnect(String sessionId) throws RemoteException {
		wapiExt.disconnect(sessionId);
		wapiExt = null;
	}
	
	/**
	 * The definition comes back as a clone with all transition endpoint links cleared by
	 * fromTransaction, so a caller can't walk from a transition to its activities in the result.
	 */
	public ActivityModelEntity getActivityDefinition(Parameter param) throws RemoteException {
		ActivityModelEntity ame = (ActivityModelEntity) wapiExt.getActivityDefinition(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return fromTransaction(ame,true);
	}
	
	/**
	 * Instance objects are cast to their implementation classes and returned as the engine gave
	 * them, without the clone-and-strip step used for definitions.
	 */
	public WfActivityInstanceImpl getActivityInstance(Parameter param) throws RemoteException {
		WfActivityInstanceImpl ai = (WfActivityInstanceImpl) wapiExt.getActivityInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
		return ai;
	}
	
	public Object getActivityInstanceAttributeValue(Parameter param) throws RemoteException {
		Object obj = wapiExt.getActivityInstanceAttributeValue(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return obj;
	}

	/**
	 * Context entries from the Parameter become a key-to-value map before the engine call; a null
	 * or empty context array yields an empty map, not null.
	 */
	public Object[] getActivityMatchPaticipants(Parameter param) throws RemoteException {
		Map contextMap = contextToMap(param.getContext());
		List  list = wapiExt.getActivityMatchPaticipants(param.getStr1(), param.getStr2(), param.getStr3(), contextMap, param.getStr4());
		// A non-empty list is converted element by element to UserAgent; a null element stays null
		// because fromUser returns null for it.
		if (list != null && list.size() > 0) {
			List l = new ArrayList();
			for ( int i = 0; i < list.size(); i++ ) {
				l.add(fromUser((User)list.get(i)));
			}
			wapiExt = null;
			return l.toArray();
		}
		wapiExt = null;
		// A null list gives an empty array; an empty list also reaches here and also gives an
		// empty array.
		return list == null ? new Object[0] : list.toArray();
	}
	
	/**
	 * Returns one Context per group key, each carrying its users as UserAgent objects in
	 * value_array, because mapToArray puts Collection values there.
	 */
	public Context[] getActivityMatchGroupPaticipants(Parameter param) throws RemoteException {
		Map contextMap = contextToMap(param.getContext());
		Map map = wapiExt.getActivityMatchGroupPaticipants(param.getStr1(), param.getStr2(), param.getStr3(), contextMap, param.getStr4());
		if (map != null && map.size() > 0) {
			Map result = new HashMap();
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				List temp = (List) map.get(key);
				List l = new ArrayList();
				// A group whose user list is null or empty still appears in the result with an
				// empty list.
				if (temp != null && temp.size() > 0) {
					for ( int j = 0; j < temp.size(); j++ ) {
						l.add(fromUser((User)temp.get(j)));
					}
				}
				result.put(key, l);
			}
			wapiExt = null;
			return mapToArray(result);
		}
		wapiExt = null;
		// Reached only for a null or empty map, for which mapToArray returns null rather than an
		// empty array.
		return mapToArray(map);
	}
	
	/**
	 * Application definitions, like tool and data field definitions below, are returned without
	 * going through fromTransaction.
	 */
	public ApplicationEntity getApplicationDefinition(Parameter param) throws RemoteException {
		ApplicationEntity appe = (ApplicationEntity) wapiExt.getApplicationDefinition(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return appe;
	}
	
	public WfApplicationInstanceImpl getApplicationInstance(Parameter param) throws RemoteException {
		WfApplicationInstanceImpl appi = (WfApplicationInstanceImpl) wapiExt.getApplicationInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
		return appi;
	}
	
	public TransitionModelEntity getBlockActivityTransitionDefinition(Parameter param) throws RemoteException {
		TransitionModelEntity tsm = (TransitionModelEntity) wapiExt.getBlockActivityTransitionDefinition(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
		return fromTransaction(tsm,true);
	}
	
	public ProcessDefinitionEntity getLatestProcessDefinition(Parameter param) throws RemoteException {
		ProcessDefinitionEntity pda = (ProcessDefinitionEntity) wapiExt.getLatestProcessDefinition(param.getStr1(), param.getStr2());
		wapiExt = null;
		return fromTransaction(pda,true);
	}
	
	public ProcessDefinitionEntity getProcessDefinition(Parameter param) throws RemoteException {
		ProcessDefinitionEntity pda = (ProcessDefinitionEntity) wapiExt.getProcessDefinition(param.getStr1(), param.getStr2());
		wapiExt = null;
		return fromTransaction(pda,true);
	}
	
	public WfProcessInstanceImpl getProcessInstance(Parameter param) throws RemoteException {
		WfProcessInstanceImpl pi = (WfProcessInstanceImpl) wapiExt.getProcessInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
		return pi;
	}
	
	/**
	 * Calls the same engine method with the same arguments as getProcessInstance, so both give the
	 * same result.
	 */
	public WfProcessInstanceImpl getWHProcessInstance(Parameter param) throws RemoteException {
		WfProcessInstanceImpl pi = (WfProcessInstanceImpl) wapiExt.getProcessInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
		return pi;
	}
	
	public Object getProcessInstanceAttributeValue(Parameter param) throws RemoteException {
		Object obj = wapiExt.getProcessInstanceAttributeValue(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return obj;
	}

	/**
	 * The provider is returned directly, unlike getUser and the getUsers methods, which wrap users
	 * into UserAgent objects.
	 */
	public ResourceProvider getResourceProvider(String sessionId) throws RemoteException {
		ResourceProvider rp = wapiExt.getResourceProvider(sessionId);
		wapiExt = null;
		return rp;
	}

	public ToolEntity getToolDefinition(Parameter param) throws RemoteException {
		ToolEntity te = (ToolEntity) wapiExt.getToolDefinition(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
		return te;
	}
	
	/**
	 * Four-argument engine lookup; getTransitionDefinition below uses the three-argument form.
	 * Both strip the endpoint links of the result.
	 */
	public TransitionModelEntity getTransitionDefinition1(Parameter param) throws RemoteException {
		TransitionModelEntity tm = (TransitionModelEntity) wapiExt.getTransitionDefinition(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
		return fromTransaction(tm,true);
	}
	
	public TransitionModelEntity getTransitionDefinition(Parameter param) throws RemoteException {
		TransitionModelEntity tm = (TransitionModelEntity) wapiExt.getTransitionDefinition(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return fromTransaction(tm,true);
	}
	
	public DataFieldEntity getWfDataField(Parameter param) throws RemoteException {
		DataFieldEntity de = (DataFieldEntity) wapiExt.getWfDataField(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return de;
	}
	
	public WfWorkItemImpl getWorkItem(Parameter param) throws RemoteException {
		WfWorkItemImpl wi = (WfWorkItemImpl) wapiExt.getWorkItem(param.getStr1(), param.getStr2());
		wapiExt = null;
		return wi;
	}
	
	public Object getWorkItemAttributeValue(Parameter param) throws RemoteException {
		Object obj = wapiExt.getWorkItemAttributeValue(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return obj;
	}
	
	public void invokeApplication(Parameter param) throws RemoteException {
		wapiExt.invokeApplication(param.getStr1(), param.getStr2(), param.getObjArray());
		wapiExt = null;
	}
	
	/**
	 * The four strings go to the engine in order and its boolean answer is returned unchanged.
	 */
	public boolean isTran(Parameter param) throws RemoteException {
		boolean bool = wapiExt.isTran(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
		return bool;
	}
	
	/**
	 * A null or empty attribute map gives null, not an empty array, because of mapToArray.
	 */
	public Context[] listActivityInstanceAttributes(Parameter param) throws RemoteException {
		Map attrs = wapiExt.listActivityInstanceAttributes(param.getStr1(), param.getStr2(), param.getFilter());
		wapiExt = null;
		return mapToArray(attrs);
	}
	
	/**
	 * The list is converted with toArray without a null check, so the engine must return a list;
	 * an empty list gives an empty array.
	 */
	public Object[] listActivityInstances(Parameter param) throws RemoteException {
		List l =  wapiExt.listActivityInstances(param.getStr1(), param.getFilter());
		wapiExt = null;
		return  l.toArray();
	}
	
	public Object[] listApplicationDefinitions(Parameter param) throws RemoteException {
		Set s = wapiExt.listApplicationDefinitions(param.getStr1(), param.getStr2());
		wapiExt = null;
		return  s.toArray();
	}
	
	public Object[] listApplicationInstances(Parameter param) throws RemoteException {
		// Passes false as the third engine argument; listApplicationInstances1 passes the
		// Parameter's boolean1 instead.
		List l = wapiExt.listApplicationInstances(param.getStr1(), param.getStr2(), false);
		wapiExt = null;
		return  l.toArray();
	}
	
	public Object[] listApplicationInstances1(Parameter param) throws RemoteException {
		List l = wapiExt.listApplicationInstances(param.getStr1(), param.getStr2(), param.isBoolean1());
		wapiExt = null;
		return  l.toArray();
	}
	
	public Object[] listBackableActivities(Parameter param) throws RemoteException {
		List l = wapiExt.listBackableActivities(param.getStr1(), param.getStr2());
		wapiExt = null;
		return  l.toArray();
	}
	
	/**
	 * The engine reference is cleared before the loop, since the conversion needs only the
	 * returned list; each definition is cloned and stripped.
	 */
	public Object[] listBeginerProcessDefinitions(Parameter param) throws RemoteException {
		List pdfs = wapiExt.listBeginerProcessDefinitions(param.getStr1(), param.getStr2());
		wapiExt = null;
		if (pdfs != null && pdfs.size() > 0) {
			ProcessDefinitionEntity[] result = new ProcessDefinitionEntity[pdfs.size()];
			for (int i = 0; i < pdfs.size(); i++) {
				result[i] = fromTransaction((ProcessDefinitionEntity) pdfs.get(i),true);
			}
			return result;
		}
		// A null or empty list gives null here, unlike getActivityMatchPaticipants, which gives an
		// empty array.
		return null;
	}
	
	/**
	 * Each set element is cast to ActivityModelEntity and stripped; array order follows the set's
	 * iterator.
	 */
	public Object[] listOutgoingTransitions(Parameter param) throws RemoteException {
		Set l = wapiExt.listOutgoingTransitions(param.getStr1(), param.getStr2());
		wapiExt = null;
		if (l != null && l.size() > 0) {
			ActivityModelEntity[] result = new ActivityModelEntity[l.size()];
			int i = 0;
			Iterator it = l.iterator();
			while (it.hasNext()) {
				result[i++] = fromTransaction((ActivityModelEntity) it.next(),true);
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Any exception from the engine or from the conversion, including a ClassCastException, is
	 * printed and turned into a null result; if it happens before the engine reference is cleared,
	 * the reference stays set.
	 */
	public Object[] listProcessDefinitions(Parameter param) throws RemoteException {
		try {
			List l = wapiExt.listProcessDefinitions(param.getStr1(), param.getFilter());
			wapiExt = null;
			if (l != null && l.size() > 0) {
				ProcessDefinitionEntity[] result = new ProcessDefinitionEntity[l.size()];
				int i = 0;
				Iterator it = l.iterator();
				while (it.hasNext()) {
					result[i++] = fromTransaction((ProcessDefinitionEntity) it.next(),true);
				}
				return result;
			}else{
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	public Context[] listProcessInstanceAttributes(Parameter param) throws RemoteException {
		Map attrs = wapiExt.listProcessInstanceAttributes(param.getStr1(), param.getStr2(),param.getFilter());
		wapiExt = null;
		return mapToArray(attrs);
	}
	
	public Object[] listProcessInstances(Parameter param) throws RemoteException {
		List l = wapiExt.listProcessInstances(param.getStr1(),param.getFilter());
		wapiExt = null;
		return l.toArray();
	}
	
	public Object[] listProcessesDefInHistory(Parameter param) throws RemoteException {
		List l = wapiExt.listProcessesDefInHistory(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		if (l != null && l.size() > 0) {
			ProcessDefinitionEntity[] result = new ProcessDefinitionEntity[l.size()];
			int i = 0;
			Iterator it = l.iterator();
			while (it.hasNext()) {
				result[i++] = fromTransaction((ProcessDefinitionEntity) it.next(),true);
			}
			return result;
		}
		return null;
	}
	
	public Object[] listProcessesDefInRunning(Parameter param) throws RemoteException {
		List l = wapiExt.listProcessesDefInRunning(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		if (l != null && l.size() > 0) {
			ProcessDefinitionEntity[] result = new ProcessDefinitionEntity[l.size()];
			int i = 0;
			Iterator it = l.iterator();
			while (it.hasNext()) {
				result[i++] = fromTransaction((ProcessDefinitionEntity) it.next(),true);
			}
			return result;
		}
		return null;
	}
	
	public Object[] listToolDefinitions(Parameter param) throws RemoteException {
		Set s = wapiExt.listToolDefinitions(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
		return s.toArray();
	}
	
	public Context[] listWorkItemAttributes(Parameter param) throws RemoteException {
		Map attrs = wapiExt.listWorkItemAttributes(param.getStr1(), param.getStr2(),param.getFilter());
		wapiExt = null;
		return mapToArray(attrs);
	}
	
	public Object[] listWorkItems(Parameter param) throws RemoteException {
		List l = wapiExt.listWorkItems(param.getStr1(),param.getFilter());
		wapiExt = null;
		return l.toArray();
	}
	
	public void putbackActivityInstance(Parameter param) throws RemoteException {
		wapiExt.putbackActivityInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	public void reassignWorkItem(Parameter param) throws RemoteException {
		// Passes four strings and then boolean1, in that order.
		wapiExt.reassignWorkItem(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4(), param.isBoolean1());
		wapiExt = null;
	}
	
	public void resetProcessInstCode(Parameter param) throws RemoteException {
		wapiExt.resetProcessInstCode(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}
	
	public void resetWorkItem(Parameter param) throws RemoteException {
		wapiExt.resetWorkItem(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	public void reviveProcess(Parameter param) throws RemoteException {
		wapiExt.reviveProcess(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	public void rollBackTransaction(String sessionId) throws RemoteException {
		wapiExt.rollBackTransaction(sessionId);
		wapiExt = null;
	}
	
	public void startApplicationInstance(Parameter param) throws RemoteException {
		wapiExt.startApplicationInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	public String startProcess(Parameter param) throws RemoteException {
		String s = wapiExt.startProcess(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
		return s;
	}
	
	public void terminateProcessInstance(Parameter param) throws RemoteException {
		wapiExt.terminateProcessInstance(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	
	/**
	 * Reads the incoming transitions of the fetched activity. Each transition goes through
	 * fromTransaction with copyFirst true, so the endpoints are nulled on the clone that call
	 * returns.
	 */
	public Object[] getActivityDefinitionInTransitions(Parameter param) throws RemoteException {
		ActivityModelEntity am = (ActivityModelEntity) wapiExt.getActivityDefinition(param.getStr1(), param.getStr2(),param.getStr3());
		List itl = new ArrayList();
		// A missing activity gives an empty array rather than null.
		if (am != null) {
			Map its = am.getIncomingTransitions();
			Iterator values = its.values().iterator();
			while (values.hasNext()) {
				itl.add(fromTransaction((TransitionModelEntity) values.next(),true));
			}
		}
		wapiExt = null;
		return itl.toArray();
	}
	
	
	public Object[] getActivityDefinitionOutTransitions(Parameter param) throws RemoteException {
		ActivityModelEntity am = (ActivityModelEntity) wapiExt.getActivityDefinition(param.getStr1(), param.getStr2(),param.getStr3());
		List itl = new ArrayList();
		if (am != null) {
			Map its = am.getOutgoingTransitions();
			Iterator values = its.values().iterator();
			while (values.hasNext()) {
				itl.add(fromTransaction((TransitionModelEntity) values.next(),true));
			}
		}
		wapiExt = null;
		return itl.toArray();
	}
	
	/**
	 * Returns the source activity of the transition, cloned and with its transitions stripped;
	 * gives null if either the transition or its source is missing.
	 */
	public ActivityModelEntity getTransitionFrom(Parameter param) throws RemoteException {
		TransitionModelEntity tm = (TransitionModelEntity) wapiExt.getTransitionDefinition(param.getStr1(), param.getStr2(), param.getStr3());
		ActivityModelEntity am = null;
		if (tm != null) {
		 am = (ActivityModelEntity) tm.getFrom();
		}
		wapiExt = null;
		return am == null ? null : fromTransaction(am,true);
	}
	
	public ActivityModelEntity getTransitionTo(Parameter param) throws RemoteException {
		TransitionModelEntity tm = (TransitionModelEntity) wapiExt.getTransitionDefinition(param.getStr1(), param.getStr2(), param.getStr3());
		ActivityModelEntity am = null;
		if (tm != null) {
		am = (ActivityModelEntity) tm.getTo();
		}
		wapiExt = null;
		return am == null ? null : fromTransaction(am,true);
	}
	
	/**
	 * Str1 is the session id given to getResourceProvider and Str2 the user lookup key; a user not
	 * found gives null. These resource methods do not declare RemoteException.
	 */
	public UserAgent getUser(Parameter param){
		ResourceProvider rp = wapiExt.getResourceProvider(param.getStr1());
		User user = rp.getUser(param.getStr2());
		UserAgent ua=null;
		if(user!=null){
			ua = fromUser(user);
		}
		wapiExt = null;
		return ua;
	}
	
	/**
	 * Gives null when the provider returns no array; otherwise elements are converted one to one,
	 * so the result has the provider array's length.
	 */
	public UserAgent[] getUsers3(Parameter param){
		UserAgent uas[] = null;
		ResourceProvider rp = wapiExt.getResourceProvider(param.getStr1());;
		User[] users = rp.getUsers(param.getStr2(), param.getStr3());
		if (users!= null) {
			uas = new UserAgent[users.length];
			for (int i = 0; i < users.length; i++) {
				uas[i] = fromUser(users[i]);
			}
		} 
		wapiExt = null;
		return uas;
	}

	/**
	 * Same conversion as getUsers3, applied to the provider's no-argument getUsers.
	 */
	public UserAgent[] getUsers(String sessionId) {
		UserAgent uas[] = null;
		ResourceProvider rp = wapiExt.getResourceProvider(sessionId);;
		User[] users = rp.getUsers();
		if (users!= null) {
			uas = new UserAgent[users.length];
			for (int i = 0; i < users.length; i++) {
				uas[i] = fromUser(users[i]);
			}
		} 
		wapiExt = null;
		return uas;
	}

	public UserAgent[] getUsers2(Parameter param){
		UserAgent uas[] = null;
		ResourceProvider rp = wapiExt.getResourceProvider(param.getStr1());;
		User[] users = rp.getUsers(param.getStr2());
		if (users!= null) {
			int length = users.length;
			uas = new UserAgent[length];
			for (int i = 0; i < length; i++) {
				uas[i] = fromUser(users[i]);
			}
		}
		wapiExt = null;
		return uas;
	}
	
	/**
	 * Returns the provider's roles unconverted and keeps the engine reference, as do
	 * getWorkerExtendedAttribute and getOrgnizationUnits.
	 */
	public Role[] getRoles(String sessionId) {
		ResourceProvider rp = wapiExt.getResourceProvider(sessionId);;
		return rp.getRoles();
	}
	
	/**
	 * Worker extended attributes become Context entries, with collection values in value_array; an
	 * empty map gives null.
	 */
	public Context[] getWorkerExtendedAttribute(String sessionId) {
		ResourceProvider rp = wapiExt.getResourceProvider(sessionId);
		return mapToArray(rp.getWorkerExtAttrs());
	}
	
	public OrgnizationUnit[] getOrgnizationUnits(String sessionId) {
		ResourceProvider rp = wapiExt.getResourceProvider(sessionId);
		return rp.getOrgnizationUnits();
	}
	
	/**
	 * Copies five fields into a new UserAgent; extended attributes become an array of key/value
	 * Context objects, empty when the user has none. Null input gives null.
	 */
	private UserAgent fromUser(User user){
		UserAgent ua = null;
		if (user != null) {
			ua = new UserAgent();
			ua.setId(user.getId());
			ua.setName(user.getName());
			ua.setInstCode(user.getInstCode());
			ua.setDescription(user.getDescription());
			ua.setExtendedAttrs(mapToList(user.getExtendedAttrs()).toArray());
		}
		return ua;
	}
	
	/**
	 * Builds a map from Context entries, where a later entry with the same key replaces an earlier
	 * one; returns an empty map for null or empty input.
	 */
	private Map listToMap(List context) {
		Map m = new HashMap();
		if (context != null && context.size() > 0 ) {
			Iterator it = context.iterator();
			while (it.hasNext()) {
				Context mi = (Context) it.next();
				m.put(mi.getKey(), mi.getValue());
			}
			return m;
		} else {
			return m;
		}
		
	}
	
	/**
	 * Unlike mapToArray, this keeps every value in the value field, collections included, and
	 * returns an empty list rather than null for null or empty input.
	 */
	private List mapToList(Map attrs) {
		List l = new ArrayList();
		if (attrs != null && attrs.size() > 0) {
			Iterator keys = attrs.keySet().iterator();
			while (keys.hasNext()) {
				Context mi = new Context();
				Object key=keys.next();
				mi.setKey(key);
				mi.setValue(attrs.get(key));
				l.add(mi);
			}
			return l;
		}else {
			return l;
		}
	}
	
   /**
    * Array order follows the map's key iterator. Example: a map with key a to the list [x, y] and
    * key b to z gives two Contexts, one for a with value_array [x, y] and one for b with value z.
    */
   private Context[] mapToArray(Map attrs) {
		Context[] contexts = null;
		if (attrs != null && attrs.size() > 0) {
			// Sized to the map and filled in one pass over the keys, so the index ends at exactly
			// attrs.size().
			contexts = new Context[attrs.size()];
			Iterator keys = attrs.keySet().iterator();
			int i = 0;
			while (keys.hasNext()) {
				Context mi = new Context();
				Object key=keys.next();
				mi.setKey(key);
				Object value = attrs.get(key);
				if (value instanceof Collection) {
					mi.setValue_array(((Collection) value).toArray());
				} else {
					mi.setValue(value);
				}
				contexts[i] = mi;
				i++;
			}
			return contexts;
		}else {
			return contexts;
		}
	}
	/*************************以下为wapiext中方法*****************************/
	public void addWorkItem(Parameter param) {
		// Keeps the engine reference, unlike addWorkItem1, which takes a fourth string and clears
		// it.
		wapiExt.addWorkItem(param.getStr1(), param.getStr2(), param.getStr3());
	}
	
	public void deleteWorkItem(Parameter param) {
		wapiExt.deleteWorkItem(param.getStr1(), param.getStr2(), param.isBoolean1());
		wapiExt = null;
	}
	
	/**
	 * With Str3 null, returns every activity of the process definition; otherwise returns the set
	 * from the activity's getWfActDefs. Either way each activity is cloned and stripped, and a
	 * definition that isn't found gives an empty array.
	 */
	public Object[] getActivityDefinitions(Parameter param) {
		Set ads = new HashSet();
		Object obj = null;
		if (param.getStr3() == null) {
			obj = wapiExt.getProcessDefinition(param.getStr1(), param.getStr2());
			if (obj != null) {
				ProcessDefinitionEntity pde = (ProcessDefinitionEntity) obj;
				// This set is replaced on the next line by a new set of converted clones.
				ads = pde.getActivities();
				ads = fromTransaction(ads,true);
			}
		} else {
			obj = wapiExt.getActivityDefinition(param.getStr1(), param.getStr2(), param.getStr3());
			if (obj != null) {
				ads = ((ActivityModelEntity) obj).getWfActDefs();
				ads = fromTransaction(ads,true);
			}
		}
		wapiExt = null;
		return ads.toArray();
	}
	
	public void setProcessStartTime(Parameter param) {
		// After the two leading strings, passes Str3, boolean1 and Str4, in that order.
		wapiExt.setProcessStartTime(param.getStr1(), param.getStr2(), param.getStr3(), param.isBoolean1(), param.getStr4());
		wapiExt = null;
	}
	
	public ParseResultSet getCurrentParseResultSet(String sessionId) {
		ParseResultSet pr = wapiExt.getCurrentParseResultSet(sessionId);
		wapiExt = null;
		return pr;
	}
	
	public boolean removeProcessInstance(Parameter paran) throws RemoteException {
		// The two booleans are passed as the third and fourth engine arguments.
		boolean bool =wapiExt.removeProcessInstance(paran.getStr1(), paran.getStr2(), paran.isBoolean1(), paran.isBoolean2());
		wapiExt=null;
		return bool;
	}
	
	public Object[] listProcessDefinitions1(Parameter paran) throws RemoteException {
		// Four-argument form of the engine listing: three strings and boolean1. As in
		// listProcessDefinitions, an empty result gives null.
		List l = wapiExt.listProcessDefinitions(paran.getStr1(), paran.getStr2(), paran.getStr3(), paran.isBoolean1());
		wapiExt = null;
		if (l != null && l.size() > 0) {
			ProcessDefinitionEntity[] result = new ProcessDefinitionEntity[l.size()];
			int i = 0;
			Iterator it = l.iterator();
			while (it.hasNext()) {
				result[i++] = fromTransaction((ProcessDefinitionEntity) it.next(),true);
			}
			return result;
		}
		return null;
	}
	
	public WorkingTimeSpanEntity calculateWorkingTime(Parameter param) throws RemoteException {
		// Str1, Long1 and Long2 go to the engine, and its result is cast to WorkingTimeSpanEntity.
		WorkingTimeSpanEntity times = (WorkingTimeSpanEntity) wapiExt.calculateWorkingTime(param.getStr1(), param.getLong1(), param.getLong2());
		wapiExt = null;
		return times;
	}
	
	public void unlockProcess(Parameter param) throws RemoteException {
		wapiExt.unlockProcess(param.getStr1(), param.getStr2());
		wapiExt = null;
	}
	/**
	 * Four-argument form; backActivityInstance1 calls the three-argument engine method without the
	 * boolean.
	 */
	public void backActivityInstance(Parameter param)throws RemoteException
	{
		wapiExt.backActivityInstance(param.getStr1(), param.getStr2(), param.getStr3(), param.isBoolean1());
		wapiExt = null;
	}
	public void abortActivityInstance(Parameter param)throws RemoteException
	{
		wapiExt.abortActivityInstance(param.getStr1(), param.getStr2(), param.isBoolean1());
		wapiExt = null;
	}
	
	public void withdrawActivityInstance(Parameter param)throws RemoteException
	{
		wapiExt.withdrawActivityInstance(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}
	
	public Object[] listWithdrawableActivityInstances(Parameter param)throws RemoteException
	{
		// The engine's result is not checked for null, so it must return a list.
		List result = wapiExt.listWithdrawableActivityInstances(param.getStr1(), param.getStr2(), param.getFilter());
		wapiExt = null;
		return result.toArray();
	}
	
	public void addWorkItem1(Parameter param) throws RemoteException {
		wapiExt.addWorkItem(param.getStr1(), param.getStr2(), param.getStr3(), param.getStr4());
		wapiExt = null;
	}
	
	public void retakeProxyWorkItem(Parameter param) throws RemoteException {
		wapiExt.retakeProxyWorkItem(param.getStr1(), param.getStr2(), param.getStr3());
		wapiExt = null;
	}
	
	/**
	 * Adds the reaccept flag as a fourth argument; the other overload passes only three strings.
	 */
	public void retakeProxyWorkItem(Parameter param,Boolean reaccept) throws RemoteException {
		wapiExt.retakeProxyWorkItem(param.getStr1(), param.getStr2(), param.getStr3(),reaccept);
		wapiExt = null;
	}
	
	public void refresh(Parameter param) throws RemoteException{
		wapiExt.refresh(param.getStr1(),param.getStr2(),param.getStr3());
		wapiExt=null;
	}
	
	/**
	 * Str1 to Str5 go positionally to the engine, followed by the Parameter's context array turned
	 * into a map; a null context gives an empty map.
	 */
	public String createAndStartProcessInstance(Parameter param){
		Context [] context = param.getContext();
		String procInsId = wapiExt.createAndStartProcessInstance
				(param.getStr1(),param.getStr2(), param.getStr3(), param.getStr4(),param.getStr5(),contextToMap(context));
		wapiExt = null;
		return procInsId;
	}
	/**
	 * Declares WfException rather than RemoteException; Str1, Long1 and Str2 are passed in that
	 * order.
	 */
	public long calculateEndTime(Parameter param) throws WfException{
		long times = wapiExt.calculateEndTime(param.getStr1(),param.getLong1(),param.getStr2());
		wapiExt = null;
		return times;
	}
	/**
	 * Later entries with a duplicate key overwrite earlier ones. Example: entries k to 1 and k to
	 * 2 give a map holding k to 2. Null or empty input gives an empty map.
	 */
	private Map contextToMap(Context []context){
		Map map = new HashMap();
		if(context != null && context.length > 0){
			int length = context.length;
			for(int i = 0; i < length; i ++){
				map.put(context[i].getKey(),context[i].getValue());
			}
		}
		return map;
	}
	
	/**
	 * This and each accessor after it return null without using the engine or clearing the engine
	 * reference.
	 */
	public EventEntity getEventObject(){
		return null;
	}
	
	public ExecutionLimitEntity getExecutionLimitEntity(){
		return null;
	}
	
	public ExtendedAttributeEntity getWfExtendedAttribute(){
		return null;
	}
	
	public FormalParameterEntity getFormalParameterEntity(){
		return null;
	}
	
	public DataFieldEntity getDataFieldEntity(){
		return null;
	}
	public ApplicationEntity getApplicationEntity(){
		return null;
	}
	
	public ActivitySetEntity getActivitySetEntity(){
		return null;
	}
	
	public BlockActivityEntity getActivityEntity(){
		return null;
	}
	
	public ActivityModelEntity getActivityModelEntity(){
		return null;
	}
	
	public NoActivityEntity getNoActivityEntity(){
		return null;
	}
	
	public RouteActivityEntity getRouteActivityEntity(){
		return null;
	}
	
	public ToolActivityEntity geToolActivityEntity(){
		return null;
	}
	
	public SubflowActivityEntity getSubflowActivityEntity(){
		return null;
	}
	
	public ToolEntity geToolEntity(){
		return null;
	}
	
	public TransitionModelEntity geTransitionModelEntity(){
		return null;
	}
	
	public ActivityParticipantEntity getActivityParticipantEntity(){
		return null;
	}
	
	public ParticipantEntity getParticipantEntity(){
		return null;
	}
	
	public ActivityParticipantSetEntity getActivityParticipantSetEntity(){
		return null;
	}
	
	public TransitionModelEntity getTransitionModelEntity(){
		return null;
	}
	
	public SimulationInformationEntity getSimulationInformationEntity(){
		return null;
	}
	
	public ParticipantMetaModelEntity getParticipantMetaModelEntity(){
		return null;
	}
	
	public EventEntity getEventEntity(){
		return null;
	}	
	public WorkingTimeSpanEntity getWorkingTimeSpanEntity(){
		return null;
	}
	
	
	public ExtObjectEntity getExtObjectEntity(){
		return null;
	}
	public WfAttributeImpl getWfAttributeImpl(){
		return null;
	}

	
	public ContextEntity getContextEntity(){
		return null;
	}
	
	public ExecutionEventEntity getExecutionEventEntity(){
		return null;
	}
	
	
	/**
	 * With copyFirst true, the transition is cloned and the clone's endpoints are nulled; with
	 * false, the given object itself is changed. Calls from the other overloads pass false because
	 * they already work inside a clone.
	 */
	private TransitionModelEntity fromTransaction(TransitionModelEntity tm,boolean copyFirst){
		if(copyFirst){
			tm=(TransitionModelEntity) tm.cloneTransitionModel();
		}
		tm.setFrom(null);
		tm.setTo(null);
		return tm;
	}
	
	
	/**
	 * Nulls the endpoints of every outgoing and incoming transition reachable from the activity,
	 * then goes down into a subflow's subprocess or a block's activity set.
	 */
	private ActivityModelEntity fromTransaction(ActivityModelEntity am,boolean copyFirst) {
		if(copyFirst){
			am=(ActivityModelEntity) am.cloneActivityModel();
		}
		Map outs = am.getOutgoingTransitions();
		Iterator it = outs.values().iterator();
		while (it.hasNext()) {
			fromTransaction((TransitionModelEntity)it.next(),false);
		}
		outs = am.getIncomingTransitions();
		it = outs.values().iterator();
		while (it.hasNext()) {
			fromTransaction((TransitionModelEntity)it.next(),false);
		}
		
		// Activities that are neither subflows nor blocks stop after their transitions.
		if (am instanceof SubflowActivityEntity) {
			ProcessDefinitionEntity subprocess = (ProcessDefinitionEntity) ((SubflowActivityEntity) am).getSubProcess();
			fromTransaction(subprocess,false);
		} else if (am instanceof BlockActivityEntity) {
			ActivitySetEntity ativitySet = (ActivitySetEntity) ((BlockActivityEntity) am).getActivitySet();
			fromTransaction(ativitySet,false);
		}
		return am;
	}
	
	/**
	 * Builds a new HashSet of the converted activities; null or empty input gives an empty set,
	 * and converted entries that are equal collapse into one.
	 */
	private Set fromTransaction(Set activities, boolean copyFirst) {
		Set result = new HashSet();
		if (activities != null && activities.size() > 0) {
			Iterator it = activities.iterator();
			while (it.hasNext()) {
				result.add(fromTransaction((ActivityModelEntity) it.next(),copyFirst));
			}
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Walks the activities, activity sets and transitions of the process, stripping each in place.
	 * Each nested call passes copyFirst false, so only the top-level clone is made. Example: a
	 * process with activities A and B and a transition from A to B ends with no endpoint links on
	 * A's or B's transitions or on the process's own transitions.
	 */
	private ProcessDefinitionEntity fromTransaction(ProcessDefinitionEntity proc ,boolean copyFirst) {
		if(copyFirst){
			proc=(ProcessDefinitionEntity) proc.cloneProcessDefinition();
		}
		Set set = proc.getActivities();
		if (set != null && set.size() > 0) {
			Iterator it=set.iterator();
			while (it.hasNext()) {
				fromTransaction((ActivityModelEntity) it.next(),false);
			}
		}
		set = proc.getActivitySets();
		if (set != null && set.size() > 0) {
			Iterator it=set.iterator();
			while (it.hasNext()) {
				fromTransaction((ActivitySetEntity) it.next(),false);
			}
		}
		set = proc.getTransitions();
		if (set != null && set.size() > 0) {
			Iterator it=set.iterator();
			while (it.hasNext()) {
				fromTransaction((TransitionModelEntity) it.next(),false);
			}
			return proc;
		} else {
			return proc;
		}
	}
	
	/**
	 * Same walk as for a process, limited to the set's activities and transitions; nested activity
	 * sets are reached only through block activities.
	 */
	private ActivitySetEntity fromTransaction(ActivitySetEntity asm ,boolean copyFirst) {
		if(copyFirst){
			asm=(ActivitySetEntity) asm.cloneActivitySet();
		}
		Set set = asm.getActivities();
		if (set != null && set.size() > 0) {
			Iterator it=set.iterator();
			while (it.hasNext()) {
				fromTransaction((ActivityModelEntity) it.next(),false);
			}
		}
		set = asm.getTransitions();
		if (set != null && set.size() > 0) {
			Iterator it=set.iterator();
			while (it.hasNext()) {
				fromTransaction((TransitionModelEntity)it.next(),false);
			}
			return asm;
		} else {
			return asm;
		}
	}
}
