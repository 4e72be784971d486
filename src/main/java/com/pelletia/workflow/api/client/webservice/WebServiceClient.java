/*
 * Adapts the workflow client interface to a remote web service, so callers can drive a workflow
 * engine over the network through the same API they would use in-process. A WsClient stub is built
 * from serviceAddress by WsClientServiceLocator, and connect stores the session id the server
 * returns. Most later operations check that id, pack it with their arguments into one Parameter,
 * call the matching stub operation and wrap any RemoteException in WfException. Private converters
 * translate filters, paging state, users, roles, organization units and key/value Context arrays
 * between the API types and the wire types, in both directions. Callers must first build the stub
 * (the address constructor, or setServiceAddress then init), then connect, and only then issue
 * other calls; disconnect clears the session again.
 */
package com.pelletia.workflow.api.client.webservice;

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
import com.pelletia.workflow.api.client.webservice.entity.ActivityModelEntity;
import com.pelletia.workflow.api.client.webservice.entity.WebServiceResourceProvider;
import com.pelletia.workflow.api.client.webservice.query.ParseResultSet;
import com.pelletia.workflow.api.client.webservice.service.Context;
import com.pelletia.workflow.api.client.webservice.service.Parameter;
import com.pelletia.workflow.api.client.webservice.service.UserAgent;
import com.pelletia.workflow.api.client.webservice.service.WfConnectInfoAgent;
import com.pelletia.workflow.api.client.webservice.service.WsClient;
import com.pelletia.workflow.api.client.webservice.service.WsClientService;
import com.pelletia.workflow.api.client.webservice.service.WsClientServiceLocator;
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
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.rpc.ServiceException;

/**
 * One instance holds a single stub and a single session id, so every call made through it acts
 * under whichever user connected last. The reflective invoke entry point lets proxies dispatch to
 * these methods by name.
 */
public class WebServiceClient implements WfClient, WfClientProxy {
    /**
     * Remote stub for the service at serviceAddress. It stays null after the no-argument
     * constructor until init() runs, and every forwarding method dereferences it.
     */
    private WsClient wsClient = null;

    /**
     * Session handle issued by the server in connect and cleared by a successful disconnect.
     * checkConnect tests only this field, and it is the first value placed in each Parameter sent
     * to the server.
     */
    private String sessionId = null;

    /**
     * Endpoint given to WsClientServiceLocator when the stub is built. Changing it later does not
     * affect an existing stub until init() builds a new one.
     */
    private String serviceAddress = null;

    /**
     * Builds the stub at once from the given address. A ServiceException raised while locating the
     * service therefore surfaces here as a WfException, before any connect call.
     */
    public WebServiceClient(String serviceAddress) {
        this.serviceAddress = serviceAddress;
        wsClient = this.getWsClient();
    }

    /**
     * Leaves both the stub and the address unset. The caller must call setServiceAddress and then
     * init before connect, because connect dereferences wsClient, which is still null at that
     * point.
     */
    public WebServiceClient() {
        super();
    }

    /**
     * Only stores the address. init() must be called afterwards for the new endpoint to be used by
     * the stub.
     */
    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServiceAddress() {
        return this.serviceAddress;
    }

    /**
     * Rejects a null connect info or a null user id before any network traffic; the password is
     * passed on as given, even if null. A second successful connect overwrites the held session id
     * without first disconnecting the earlier one.
     */
    public void connect(WfConnectInfo connectInfo) throws WfConnectException {
        if (connectInfo == null || connectInfo.getUserId() == null) {
            throw new WfConnectException("Connect information can not be null");
        }
        try {
            // Only the user id and password travel to the server, wrapped in a WfConnectInfoAgent;
            // the returned string becomes the session id for all later calls.
            sessionId = wsClient.connect(new WfConnectInfoAgent(connectInfo.getUserId(), connectInfo.getPassword()));
        } catch (RemoteException e) {
            // Connect failures are wrapped in WfConnectException rather than WfException, so
            // callers can tell failures to log in apart from failures of later operations.
            throw new WfConnectException(e);
        }
    }

    /**
     * Throws before any remote call if no session is held. The session id is cleared only after
     * the server call returns normally, so a failed disconnect leaves the client still counted as
     * connected.
     */
    public void disconnect() {
        checkConnect();
        try {
            wsClient.disconnect(sessionId);
            sessionId = null;
        } catch (RemoteException e) {
            // The wrapper carries only the text of the remote error, joined onto a fixed prefix.
            throw new WfException("Disconnect Workflow  Engine Failed:" + e.getMessage());
        }
    }

    /**
     * Converts the filter with fromWfFilter (a null filter is sent as null) and copies the
     * returned array through toList. A null or empty reply therefore yields an empty, mutable list
     * rather than null.
     */
    public List listProcessDefinitions(WfFilter filter) throws WfException {
        checkConnect();
        List list = new ArrayList();
        try {
            Object objs[] = wsClient.listProcessDefinitions(new Parameter(sessionId, fromWfFilter(filter)));
            list = toList(objs);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return list;
    }

    public List listProcessDefinitions(WfFilter filter, boolean withOldModel) throws WfException {
        checkConnect();
        List list = new ArrayList();
        try {
            Object[] objs = wsClient.listProcessDefinitions(new Parameter(sessionId, fromWfFilter(filter)));
            list = toList(objs);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return list;
    }

    /**
     * Returns the server's string unchanged, which is the new instance's identifier as the server
     * reports it. A transport failure becomes a plain WfException.
     */
    public String createProcessInstance(String procDefId, String procInstName) throws WfInvalidProcessDefinitionException, WfException {
        checkConnect();
        try {
            return wsClient.createProcessInstance(new Parameter(sessionId, procDefId, procInstName));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Sends the performer and the instance id in one Parameter and returns whatever string the
     * server replies with.
     */
    public String startProcess(String startPerformer, String procInstId) throws WfNoInputException, WfException {
        checkConnect();
        try {
            return wsClient.startProcess(new Parameter(sessionId, startPerformer, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }
    
    /**
     * Calls the same stub operation as the two-argument overload; the only difference is the
     * Parameter constructor, which also carries actDefId to the server.
     */
    public String startProcess(String startPerformer, String procInstId, String actDefId) throws WfNoInputException, WfException {
    	checkConnect();
    	try {
    		return wsClient.startProcess(new Parameter(sessionId, startPerformer, procInstId, actDefId));
    	} catch (RemoteException e) {
    		throw new WfException(e);
    	}
    }

    /**
     * Forwards only the session and instance id; the outcome is known only through the absence of
     * an exception.
     */
    public void terminateProcessInstance(String procInstId) throws WfException {
        checkConnect();
        try {
            wsClient.terminateProcessInstance(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The new state travels as a plain string, so its validity is decided by the server, not
     * checked on this side.
     */
    public void changeProcessInstanceState(String procInstId, String newState) throws WfTransitionNotAllowedException, WfException {
        checkConnect();
        try {
            wsClient.changeProcessInstanceState(new Parameter(sessionId, procInstId, newState));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Turns the returned Context array into a map keyed by each context's key. If keys repeat, the
     * later entry wins: contexts (a,1),(b,2),(a,3) give {a=3, b=2}. A null reply yields an empty
     * map.
     */
    public Map listProcessInstanceAttributes(String procInstId, WfFilter filter) throws WfException {
        checkConnect();
        Context[] contexts = null;
        try {
            contexts = wsClient.listProcessInstanceAttributes(new Parameter(sessionId, procInstId, fromWfFilter(filter)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (contexts != null) {
            Map atts = new HashMap();
            for (int i = 0; i < contexts.length; i++) {
                Context ctx = contexts[i];
                atts.put(ctx.getKey(), ctx.getValue());
            }
            return atts;
        } else {
            return new HashMap();
        }
    }

    /**
     * Returns the attribute value exactly as the stub deserialized it, so its runtime type depends
     * on what the server sent.
     */
    public Object getProcessInstanceAttributeValue(String procInstId, String attrId) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
        checkConnect();
        try {
            return wsClient.getProcessInstanceAttributeValue(new Parameter(sessionId, procInstId, attrId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The value is put into the Parameter as an Object, so it must be a type the web-service
     * binding can serialize.
     */
    public void assignProcessInstanceAttribute(String procInstId, String attrId, Object attrValue) throws WfInvalidParameterException, WfException {
        checkConnect();
        try {
            wsClient.assignProcessInstanceAttribute(new Parameter(sessionId, procInstId, attrId, attrValue));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Same request shape as the process-level state change, but the id refers to an activity
     * instance.
     */
    public void changeActivityInstanceState(String actInstId, String newState) throws WfTransitionNotAllowedException, WfException {
        checkConnect();
        try {
            wsClient.changeActivityInstanceState(new Parameter(sessionId, actInstId, newState));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Builds the map the same way as listProcessInstanceAttributes: duplicate keys keep the last
     * value and a null reply gives an empty map.
     */
    public Map listActivityInstanceAttributes(String actInstId, WfFilter filter) throws WfException {
        Context[] contexts = null;
        checkConnect();
        try {
            contexts = wsClient.listActivityInstanceAttributes(new Parameter(sessionId, actInstId, fromWfFilter(filter)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (contexts != null) {
            Map attrs = new HashMap();
            for (int i = 0; i < contexts.length; i++) {
                Context ctx = contexts[i];
                attrs.put(ctx.getKey(), ctx.getValue());
            }
            return attrs;
        } else {
            return new HashMap();
        }
    }

    /**
     * Returns the raw deserialized value for one attribute of an activity instance.
     */
    public Object getActivityInstanceAttributeValue(String actInstId, String attrId) throws WfInvalidParameterException, WfNoMoreAttributeException, WfException {
        checkConnect();
        try {
            return wsClient.getActivityInstanceAttributeValue(new Parameter(sessionId, actInstId, attrId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Sends the value as an Object inside the Parameter for the server to store on the activity
     * instance.
     */
    public void assignActivityInstanceAttribute(String actInstId, String attrId, Object attrValue) throws WfInvalidParameterException, WfException {
        checkConnect();
        try {
            wsClient.assignActivityInstanceAttribute(new Parameter(sessionId, actInstId, attrId, attrValue));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The filter is translated before sending, and toList turns a null or empty reply into an
     * empty list.
     */
    public List listProcessInstances(WfFilter filter) throws WfException {
        checkConnect();
        Object[] objs;
        try {
            objs = wsClient.listProcessInstances(new Parameter(sessionId, fromWfFilter(filter)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        List processInst = toList(objs);
        return processInst;
    }

    /**
     * The try block also covers the copy loop, but only RemoteException is caught. The list keeps
     * the server's element order, and a null reply returns the empty list.
     */
    public List listActivityInstances(WfFilter filter) throws WfException {
        List actInsts = new ArrayList();
        checkConnect();
        try {
            Object objs[] = wsClient.listActivityInstances(new Parameter(sessionId, fromWfFilter(filter)));
            if (objs != null) {
                for (int i = 0; i < objs.length; i++) {
                    actInsts.add(objs[i]);
                }
                return actInsts;
            } else {
                return actInsts;
            }
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Copies the returned work items into a fresh ArrayList in server order. A null reply gives an
     * empty list.
     */
    public List listWorkItems(WfFilter filter) throws WfException {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.listWorkItems(new Parameter(sessionId, fromWfFilter(filter)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++)
                list.add(objs[i]);
            return list;
        } else {
            return list;
        }
    }

    /**
     * Callers receive null on success, not a list, so they must not iterate or size the result.
     * Only a transport error produces an exception.
     */
    public List completeWorkItem(String procInstId, String workItemId) throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException,
            WfException {
        checkConnect();
        try {
            wsClient.completeWorkItem(new Parameter(sessionId, procInstId, workItemId));
            return null;
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The new state is forwarded as a string together with the work item id.
     */
    public void changeWorkItemState(String workItemId, String newState) throws WfTransitionNotAllowedException, WfException {
        checkConnect();
        try {
            wsClient.changeWorkItemState(new Parameter(sessionId, workItemId, newState));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Parameter receives a fixed true after workItemId, so every call through this overload sends
     * the same flag value to the server.
     */
    public void reassignWorkItem(String sourceUser, String targetUser, String workItemId) throws WfException {
        checkConnect();
        try {
            wsClient.reassignWorkItem(new Parameter(sessionId, sourceUser, targetUser, workItemId, true));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Builds the result map from the Context array; when keys repeat, the last value wins. A null
     * reply leaves the map empty.
     */
    public Map listWorkItemAttributes(String workItemId, WfFilter filter) throws WfException {
        checkConnect();
        Map m = new HashMap();
        Context contexts[] = null;
        try {
            contexts = wsClient.listWorkItemAttributes(new Parameter(sessionId, workItemId, fromWfFilter(filter)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (contexts != null)
        {
            for (int i = 0; i < contexts.length; i++) {
                Context ctx = contexts[i];
                m.put(ctx.getKey(), ctx.getValue());
            }
            return m;
        } else {
            return m;
        }
    }

    /**
     * Returns the raw attribute value for one work item as deserialized by the stub.
     */
    public Object getWorkItemAttributeValue(String workItemId, String attrId) throws WfInvalidParameterException, WfNoMoreAttributeException,
            WfException {
        checkConnect();
        try {
            return wsClient.getWorkItemAttributeValue(new Parameter(sessionId, workItemId, attrId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Stores one work item attribute remotely; the value must be serializable by the service
     * binding.
     */
    public void assignWorkItemAttribute(String workItemId, String attrId, Object attrValue) throws WfInvalidParameterException, WfException {
        checkConnect();
        try {
            wsClient.assignWorkItemAttribute(new Parameter(sessionId, workItemId, attrId, attrValue));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Forwards an abort for the whole process instance identified by procInstId.
     */
    public void abortProcessInstance(String procInstId) throws WfException {
        checkConnect();
        try {
            wsClient.abortProcessInstance(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The parameters array is placed in the Parameter as a single value alongside the application
     * id, so each element must be serializable by the binding.
     */
    public void invokeApplication(String appId, Object[] parameters) throws ToolAgentGeneralException, WfException {
        checkConnect();
        try {
            wsClient.invokeApplication(new Parameter(sessionId, appId, parameters));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Passes the target activity definition along with the instance ids, letting the server route
     * the commit to that step.
     */
    public void commitActivityInstance(String procInstId, String actInstId, String targetActDefId) throws WfCannotJumpException, WfException {
        checkConnect();
        try {
            wsClient.commitActivityInstance(new Parameter(sessionId, procInstId, actInstId, targetActDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Same request as commitActivityInstance without a target definition id.
     */
    public void commitActivityWithoutNextSteps(String procInstId, String actInstId) throws WfCannotJumpException, WfException {
        checkConnect();
        try {
            wsClient.commitActivityWithoutNextSteps(new Parameter(sessionId, procInstId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Copies the returned array into a fresh list in server order; a null reply gives an empty
     * list.
     */
    public List backActivityInstance(String currentActInstId, String targetActInstId) throws WfException {
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.backActivityInstance(new Parameter(sessionId, currentActInstId, targetActInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++)
                list.add(objs[i]);
            return list;
        } else {
            return list;
        }
    }

    /**
     * Returns whatever objects the server sends back after putting the activity back, copied in
     * order; null gives an empty list.
     */
    public List putbackActivityInstance(String actInstId) throws WfException {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.putbackActivityInstance(new Parameter(sessionId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++)
                list.add(objs[i]);
            return list;
        } else {
            return list;
        }
    }

    /**
     * Sends the process instance id together with the work item id being accepted.
     */
    public void acceptWorkItem(String procInstId, String workItemId) throws WfInvalidAuthenticationException, WfException {
        checkConnect();
        try {
            wsClient.acceptWorkItem(new Parameter(sessionId, procInstId, workItemId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Starts the application instance identified by appInstId on the server side.
     */
    public void startApplicationInstance(String appInstId) throws WfException {
        checkConnect();
        try {
            wsClient.startApplicationInstance(new Parameter(sessionId, appInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Marks the application instance complete on the server; nothing is returned on success.
     */
    public void completeApplicationInstance(String appInstId) throws WfException {
        checkConnect();
        try {
            wsClient.completeApplicationInstance(new Parameter(sessionId, appInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public List listApplicationInstances(String workItemId) throws WfException {
        return null;
    }

    /**
     * Returns the server's object as the API interface type, with no conversion on this side.
     */
    public WfProcessInstance getProcessInstance(String procInstId) throws WfInvalidParameterException, WfNoMoreProcessInstanceException,
            WfException {
        checkConnect();
        try {
            return wsClient.getProcessInstance(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Uses a separate stub operation, getWHProcessInstance, rather than getProcessInstance; both
     * take the same Parameter shape.
     */
    public WfProcessInstance getWHProcessInstance(String procInstId) throws WfInvalidParameterException, WfNoMoreProcessInstanceException,
            WfException {
        checkConnect();
        try {
            return wsClient.getWHProcessInstance(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The stub's returned object is handed back to the caller as is.
     */
    public WfActivityInstance getActivityInstance(String actInstId) throws WfInvalidParameterException, WfNoMoreActivityInstanceException, WfException {
        checkConnect();
        try {
            return wsClient.getActivityInstance(new Parameter(sessionId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Fetches one work item by id and returns the stub's object unchanged.
     */
    public WfWorkItem getWorkItem(String workItemId) throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException {
        checkConnect();
        try {
            return wsClient.getWorkItem(new Parameter(sessionId, workItemId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public WfApplicationInstance getApplicationInstance(String appInstId) throws WfNoMoreApplicationInsatnceException, WfException {
        checkConnect();
        try {
            return wsClient.getApplicationInstance(new Parameter(sessionId, appInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public WfProcessDefinition getProcessDefinition(String procModelId) throws WfException {
        checkConnect();
        try {
            return wsClient.getProcessDefinition(new Parameter(sessionId, procModelId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The stub returns an ActivityModelEntity, which is handed back as the WfActivityDefinition
     * interface, so that entity must implement or extend it.
     */
    public WfActivityDefinition getActivityDefinition(String procModelId, String actDefId) throws WfException {
        checkConnect();
        ActivityModelEntity o = null;
        try {
            o = wsClient.getActivityDefinition(new Parameter(sessionId, procModelId, actDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return o;
    }

    public WfApplicationDefinition getApplicationDefinition(String procModelId, String appDefId) throws WfException {
        checkConnect();
        try {
            return wsClient.getApplicationDefinition(new Parameter(sessionId, procModelId, appDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The tool lookup needs all three ids: model, activity definition and application definition.
     */
    public WfToolDefinition getToolDefinition(String procModelId, String actDefId, String appDefId) throws WfException {
        checkConnect();
        try {
            return wsClient.getToolDefinition(new Parameter(sessionId, procModelId, actDefId, appDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public WfTransitionDefinition getTransitionDefinition(String procModelId, String transDefId) throws WfException {
        checkConnect();
        try {
            return wsClient.getTransitionDefinition(new Parameter(sessionId, procModelId, transDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The lookup by endpoints is exposed by the stub under the separate name
     * getTransitionDefinition1, while the lookup by id above uses getTransitionDefinition.
     */
    public WfTransitionDefinition getTransitionDefinition(String procModelId, String fromNodeId, String toNodeId) throws WfException {
        checkConnect();
        try {
            return wsClient.getTransitionDefinition1(new Parameter(sessionId, procModelId, fromNodeId, toNodeId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Resolves a transition that lies inside a block activity, so the block's definition id is
     * sent as well.
     */
    public WfTransitionDefinition getBlockActivityTransitionDefinition(String procModelId, String blockActDefId, String transDefId) throws WfException {
        checkConnect();
        try {
            return wsClient.getBlockActivityTransitionDefinition(new Parameter(sessionId, procModelId, blockActDefId, transDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Copies the server's array into a new list in order; a null reply gives an empty list.
     */
    public List listBeginerProcessDefinitions(String userId) throws WfException {
        checkConnect();
        Object[] objs;
        try {
            objs = wsClient.listBeginerProcessDefinitions(new Parameter(sessionId, userId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        List list = new ArrayList();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * howClosed and actorId are forwarded as strings for the server to interpret; the result is
     * copied into a list, with null giving an empty list.
     */
    public List listProcessesDefInHistory(String howClosed, String actorId) throws WfException {
        checkConnect();
        Object[] objs;
        try {
            objs = wsClient.listProcessesDefInHistory(new Parameter(sessionId, howClosed, actorId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        List list = new ArrayList();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Same copy pattern as the history listing, but selecting by running state.
     */
    public List listProcessesDefInRunning(String state, String actorId) throws WfException {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.listProcessesDefInRunning(new Parameter(sessionId, state, actorId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Results go into a HashSet, so elements equal under equals collapse into one and the server's
     * order is lost.
     */
    public Set listApplicationDefinitions(String procModelId) throws WfException {
        checkConnect();
        Set set = new HashSet();
        Object[] objs;
        try {
            objs = wsClient.listApplicationDefinitions(new Parameter(sessionId, procModelId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                set.add(objs[i]);
            }
            return set;
        } else {
            return set;
        }
    }

    /**
     * Like listApplicationDefinitions, the HashSet drops duplicates by equals and loses the
     * server's order.
     */
    public Set listToolDefinitions(String procModelId, String actDefId) throws WfException {
        checkConnect();
        Set set = new HashSet();
        Object[] objs;
        try {
            objs = wsClient.listToolDefinitions(new Parameter(sessionId, procModelId, actDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                set.add(objs[i]);
            }
            return set;
        } else {
            return set;
        }
    }

    /**
     * Forwards only the instance id; the server decides whether the instance may be revived.
     */
    public void reviveProcess(String procInstId) throws WfException {
        checkConnect();
        try {
            wsClient.reviveProcess(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Sends a user id, not a work item id, despite the method name.
     */
    public void resetWorkItem(String userId) throws WfException {
        checkConnect();
        try {
            wsClient.resetWorkItem(new Parameter(sessionId, userId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Replaces the process instance's code with instCode on the server.
     */
    public void resetProcessInstCode(String procInstId, String instCode) throws WfException {
        checkConnect();
        try {
            wsClient.resetProcessInstCode(new Parameter(sessionId, procInstId, instCode));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Returns the definition object the server reports as latest for the given definition id.
     */
    public WfProcessDefinition getLatestProcessDefinition(String processDefId) throws WfInvalidParameterException, WfException {
        checkConnect();
        try {
            return wsClient.getLatestProcessDefinition(new Parameter(sessionId, processDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Returns the server's boolean for whether a transition exists from one activity definition to
     * the other.
     */
    public boolean isTran(String processModelId, String fromActDefId, String toActDefId) throws WfException {
        checkConnect();
        try {
            return wsClient.isTran(new Parameter(sessionId, processModelId, fromActDefId, toActDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Copies the reply into a list in server order; a null reply gives an empty list.
     */
    public List listBackableActivities(String actInstId) throws WfException {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.listBackableActivities(new Parameter(sessionId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Collected into a HashSet, so transitions equal under equals appear once and carry no order.
     */
    public Set listOutgoingTransitions(String actInstId) throws WfInvalidParameterException, WfException {
        checkConnect();
        Set set = new HashSet();
        Object[] objs;
        try {
            objs = wsClient.listOutgoingTransitions(new Parameter(sessionId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                set.add(objs[i]);
            }
            return set;
        } else {
            return set;
        }
    }

    /**
     * Adds withRouteActivity to the Parameter; otherwise identical to the single-argument
     * overload.
     */
    public Set listOutgoingTransitions(String actInstId, boolean withRouteActivity) throws WfInvalidParameterException, WfException {
        checkConnect();
        Set set = new HashSet();
        Object[] objs;
        try {
            objs = wsClient.listOutgoingTransitions(new Parameter(sessionId, actInstId, withRouteActivity));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                set.add(objs[i]);
            }
            return set;
        } else {
            return set;
        }
    }

    /**
     * Only the session id is sent, so the server can tie the transaction only to this session.
     * Work done through other sessions is outside it.
     */
    public void beginTransaction() {
        checkConnect();
        try {
            wsClient.beginTransaction(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Commits the transaction the server holds for this session id.
     */
    public void commitTransaction() {
        checkConnect();
        try {
            wsClient.commitTransaction(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Rolls back the transaction the server holds for this session id.
     */
    public void rollBackTransaction() {
        checkConnect();
        try {
            wsClient.rollBackTransaction(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Builds the Context array by hand, storing each value through setValue1 even when it is a
     * collection, unlike toContext. A null map is sent as a null array, and the array order
     * follows the map's key iteration.
     */
    public List getActivityMatchPaticipants(String procInstId, String instCode, Map context, String actDefId) throws WfException {
        checkConnect();
        Context[] contexts = null;
        if (context != null) {
            contexts = new Context[context.size()];
            Iterator it = context.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                Object key = it.next();
                Context ctx = new Context();
                ctx.setKey(key);
                ctx.setValue1(context.get(key));
                contexts[i] = ctx;
                i++;
            }
        }
        Object[] objs;
        try {
            objs = wsClient.getActivityMatchPaticipants(new Parameter(sessionId, procInstId, instCode, contexts, actDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        List list = new ArrayList();
        if (objs != null) {
            for (int j = 0; j < objs.length; j++) {
                // Each reply element is cast to UserAgent, so any other type raises
                // ClassCastException. A null element becomes a null entry because toUser returns
                // null for it.
                list.add(toUser((UserAgent) objs[j]));
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Uses the numbered stub operation listApplicationInstances1 with the closed-process flag, and
     * copies the reply into a list in order.
     */
    public List listApplicationInstances(String workItemId, boolean isProcessClosed) throws WfException {
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.listApplicationInstances1(new Parameter(sessionId, workItemId, isProcessClosed));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Returns null rather than an empty array when the server replies null, so callers must check
     * for it. Each UserAgent is converted with toUser.
     */
    public User[] getUsers() {
        User[] users = null;
        UserAgent[] objs;
        try {
            objs = wsClient.getUsers(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            users = new User[objs.length];
            for (int i = 0; i < objs.length; i++) {
                users[i] = toUser(objs[i]);
            }
            return users;
        } else {
            return users;
        }
    }

    /**
     * Same conversion as getUsers(), but the stub's getUsers2 filters by role; a null reply gives
     * a null array.
     */
    public User[] getUsers(String roleId) {
        User[] users = null;
        UserAgent[] objs;
        try {
            objs = wsClient.getUsers2(new Parameter(sessionId, roleId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            users = new User[objs.length];
            for (int i = 0; i < objs.length; i++) {
                users[i] = toUser(objs[i]);
            }
            return users;
        } else {
            return users;
        }
    }

    /**
     * Restricts by role and organization unit via getUsers3, with the same null-passing behaviour
     * as the other getUsers overloads.
     */
    public User[] getUsers(String roleId, String organizationUnitId) {
        User[] users = null;
        UserAgent[] objs;
        try {
            objs = wsClient.getUsers3(new Parameter(sessionId, roleId, organizationUnitId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            users = new User[objs.length];
            for (int i = 0; i < objs.length; i++) {
                users[i] = toUser(objs[i]);
            }
            return users;
        } else {
            return users;
        }
    }

    /**
     * A null reply from the server gives a null User, because toUser passes null through.
     */
    public com.pelletia.workflow.api.resources.User getUser(String userId) {
        User user = null;
        try {
            user = toUser(wsClient.getUser(new Parameter(sessionId, userId)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return user;
    }

    /**
     * Rebuilds each API Role from only the wire role's id, name and description. A null reply
     * yields a null array, not an empty one.
     */
    public Role[] getRoles() {
        Role[] roles = null;
        com.pelletia.workflow.api.client.webservice.resources.Role[] objs;
        try {
            objs = wsClient.getRoles(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            roles = new Role[objs.length];
            for (int i = 0; i < objs.length; i++) {
                roles[i] = (new Role(objs[i].getId(), objs[i].getName(), objs[i].getDescription()));
            }
            return roles;
        } else {
            return roles;
        }
    }

    /**
     * The stub takes the session id and user id as separate arguments here rather than inside a
     * Parameter.
     */
    public Role[] getRolesByUserId(String userId) {
        Role[] roles = null;
        com.pelletia.workflow.api.client.webservice.resources.Role[] objs;
        try {
            objs = wsClient.getRolesByUserId(sessionId, userId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            roles = new Role[objs.length];
            for (int i = 0; i < objs.length; i++) {
                roles[i] = (new Role(objs[i].getId(), objs[i].getName(), objs[i].getDescription()));
            }
            return roles;
        } else {
            return roles;
        }
    }

    /**
     * Each element of the reply is cast to Context, so a reply holding anything else raises
     * ClassCastException. A null or empty reply gives an empty map.
     */
    public Map getWorkerExtendedAttribute() {
        Map m = new HashMap();
        Object[] objs;
        try {
            objs = wsClient.getWorkerExtendedAttribute(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null && objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                Context context = (Context) objs[i];
                m.put(context.getKey(), context.getValue());
            }
            return m;
        } else {
            return m;
        }
    }

    /**
     * Builds a fresh locator for the current address each time it is called. A ServiceException is
     * replaced by a WfException with a fixed message that does not carry the original cause.
     */
    private WsClient getWsClient() {
        WsClientService service = new WsClientServiceLocator(this.serviceAddress);
        try {
            return service.getWsClient();
        } catch (ServiceException e) {
            throw new WfException("get WsClient failed");
        }
    }

    /**
     * Copies an API filter tree into the wire filter type. Empty-condition filters carry only the
     * closed flag, the empty marker and paging. Other nodes also copy comparison, length, string
     * and type, and convert both child fields recursively. For (A and B), the root node is copied,
     * then A and B, and the recursion stops at their null children.
     */
    private com.pelletia.workflow.api.client.webservice.entity.WfFilter fromWfFilter(WfFilter sfilter) {

        if (null == sfilter) {
            return null;
        }

        // Comparison, filter string, type and child fields are not copied in this branch, and
        // isContext is forced to false whatever the source says.
        if (sfilter.isEmptyCon()) {
            com.pelletia.workflow.api.client.webservice.entity.WfFilter tfilter = new com.pelletia.workflow.api.client.webservice.entity.WfFilter();
            tfilter.setProcessClosed(sfilter.isProcessClosed());
            tfilter.setEmptyCon(true);
            tfilter.setIsContext(false);
            tfilter.setParseResultSet(fromParseResultSet(sfilter.getParseResultSet()));
            return tfilter;
        }

        com.pelletia.workflow.api.client.webservice.entity.WfFilter tfilter = new com.pelletia.workflow.api.client.webservice.entity.WfFilter();
        tfilter.setProcessClosed(sfilter.isProcessClosed());
        tfilter.setComparison(sfilter.getComparison());
        tfilter.setEmptyCon(sfilter.isEmptyCon());
        tfilter.setFilterLength(sfilter.getFilterLength());
        tfilter.setFilterString(sfilter.getFilterString());
        tfilter.setFilterType(sfilter.getFilterType());
        // The recursion depth matches the filter tree's depth. A filter that refers back to itself
        // would recurse until the stack overflows.
        tfilter.setFirstField(fromWfFilter(sfilter.getFirstField()));
        tfilter.setSecondField(fromWfFilter(sfilter.getSecondField()));
        tfilter.setIsContext(sfilter.isContext());
        tfilter.setProcessClosed(sfilter.isProcessClosed());
        tfilter.setParseResultSet(fromParseResultSet(sfilter.getParseResultSet()));

        return tfilter;
    }

    /**
     * Copies the seven paging and ordering fields into the wire type; a null input stays null.
     */
    private ParseResultSet fromParseResultSet(com.pelletia.workflow.api.query.ParseResultSet sprs) {
        if (null == sprs) {
            return null;
        }

        ParseResultSet tprs = new ParseResultSet();
        tprs.setCurPage(sprs.getCurPage());
        tprs.setInited(sprs.isInited());
        tprs.setOrderBy(sprs.getOrderBy());
        tprs.setPage(sprs.getPage());
        tprs.setPageRow(sprs.getPageRow());
        tprs.setRow(sprs.getRow());
        tprs.setUsePagination(sprs.isUsePagination());

        return tprs;
    }

    /**
     * Mirror of fromParseResultSet, turning the server's paging state back into the API type field
     * by field.
     */
    private com.pelletia.workflow.api.query.ParseResultSet toParseResultSet(ParseResultSet sprs) {
        if (null == sprs) {
            return null;
        }
        com.pelletia.workflow.api.query.ParseResultSet tprs = new com.pelletia.workflow.api.query.ParseResultSet();
        tprs.setCurPage(sprs.getCurPage());
        tprs.setInited(sprs.isInited());
        tprs.setOrderBy(sprs.getOrderBy());
        tprs.setPage(sprs.getPage());
        tprs.setPageRow(sprs.getPageRow());
        tprs.setRow(sprs.getRow());
        tprs.setUsePagination(sprs.isUsePagination());
        return tprs;
    }

    /**
     * Checks only that a session id is held locally. An id the server has expired still passes
     * here and fails later on the remote call.
     */
    private void checkConnect() {
        if (sessionId == null) {
            throw new WfException("Connected workflow engine first please");
        }
    }

    /**
     * Rebuilds the stub from the current serviceAddress. It is needed after the no-argument
     * constructor or a change of address, and it leaves any session id in place.
     */
    public void init() {
        wsClient = getWsClient();
    }

    /**
     * Dispatches by name through reflection. getMethod finds only public methods whose parameter
     * types match parameterTypes exactly. For example, invoke("getProcessInstance", {"p1"},
     * {String.class}) ends up calling getProcessInstance("p1") on this client.
     */
    public Object invoke(String method, Object[] args, java.lang.Class[] parameterTypes) throws WfException {
        Object[] args_temp = null;
        // A null args array counts as zero arguments, so only a method with no parameters can then
        // be invoked successfully.
        int args_length = args == null ? 0 : args.length;
        if (args_length <= 0)
            args_temp = new Object[0];
        else
            args_temp = new Object[args_length];
        // Copies the arguments into a fresh array so the reflective call never receives the
        // caller's own array.
        for (int i = 0; i < args_length; i++) {
            args_temp[i] = args[i];
        }
        Method m = null;
        try {
            // A missing method (NoSuchMethodException) or a wrong argument type is caught by the
            // generic handler below and wrapped whole in WfException.
            m = this.getClass().getMethod(method, parameterTypes);
            Object o = m.invoke(this, args_temp);
            return o;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new WfException("Method[" + m.getName() + "]" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new WfException(e);
        }
    }

    /**
     * Copies the server's reply into a list in order; a null reply gives an empty list.
     */
    public List addWorkItem(String actInstId, String participantId) {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.addWorkItem(new Parameter(sessionId, actInstId, participantId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    public void deleteWorkItem(String actInstId, String participantId) {

    }

    /**
     * The flag is forwarded as is inside the Parameter for the server to act on.
     */
    public void deleteWorkItem(String workItemId, boolean theLastAutoCommitActivity) {
        checkConnect();
        try {
            wsClient.deleteWorkItem(new Parameter(sessionId, workItemId, theLastAutoCommitActivity));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * time travels as a string with isAbsoluteTime and initContxtClassName alongside it, so their
     * interpretation rests entirely with the server.
     */
    public void setProcessStartTime(String procInstId, String time, boolean isAbsoluteTime, String initContxtClassName) {
        try {
            wsClient.setProcessStartTime(new Parameter(sessionId, procInstId, time, isAbsoluteTime, initContxtClassName));
        } catch (RemoteException e) {
            throw new WfException(e);
        }

    }

    /**
     * Fetches the paging state the server holds for this session and converts it to the API type;
     * a null reply stays null.
     */
    public com.pelletia.workflow.api.query.ParseResultSet getCurrentParseResultSet() {
        checkConnect();
        try {
            return toParseResultSet(wsClient.getCurrentParseResultSet(sessionId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Returns the server's boolean result; both flags are forwarded unchanged.
     */
    public boolean removeProcessInstance(String procInstId, boolean isProcessClosed, boolean canRecovery) throws WfException {
        checkConnect();
        boolean result = false;
        try {
            result = wsClient.removeProcessInstance(new Parameter(sessionId, procInstId, isProcessClosed, canRecovery));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return result;
    }

    /**
     * Uses the stub's listProcessDefinitions1 to select definitions by resource id and type. The
     * reply is copied into a list, and null gives an empty list.
     */
    public List listProcessDefinitions(String resourceId, String resourceType, boolean onlyLatestDefinition) throws WfException {
        checkConnect();
        List list = new ArrayList();
        try {
            Object objs[] = wsClient.listProcessDefinitions1(new Parameter(sessionId, resourceId, resourceType,
                    onlyLatestDefinition));
            if (objs != null) {
                for (int i = 0; i < objs.length; i++) {
                    list.add(objs[i]);
                }
                return list;
            } else {
                return list;
            }
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Both bounds are sent as millisecond values, and the server's WorkingTimeSpan is returned
     * unchanged.
     */
    public WorkingTimeSpan calculateWorkingTime(long startTimeInMills, long endTimeInMills) throws WfException {
        checkConnect();
        try {
            return wsClient.calculateWorkingTime(new Parameter(sessionId, startTimeInMills, endTimeInMills));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The start time is in milliseconds, the relative offset is a string the server parses, and
     * the result is returned as a long.
     */
    public long calculateEndTime(long startTimeInMills, String relativetimeString) throws WfException {
        checkConnect();
        try {
            return wsClient.calculateEndTime(new Parameter(sessionId, startTimeInMills, relativetimeString));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Releases the process instance on the server by id; nothing is returned.
     */
    public void unlockProcess(String procInstId) throws WfException {
        checkConnect();
        try {
            wsClient.unlockProcess(new Parameter(sessionId, procInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }

    }

    /**
     * Same as the two-argument back operation, but with the redistribution flag added to the
     * Parameter.
     */
    public List backActivityInstance(String currentActInstId, String targetActInstId, boolean redistribution) throws WfException {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.backActivityInstance(new Parameter(sessionId, currentActInstId, targetActInstId,
                    redistribution));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++)
                list.add(objs[i]);
            return list;
        } else {
            return list;
        }

    }

    /**
     * createNextStep is forwarded for the server to decide whether a following step is created
     * after the abort.
     */
    public void abortActivityInstance(String actInstId, boolean createNextStep) throws WfTransitionNotAllowedException, WfException {
        try {
            wsClient.abortActivityInstance(new Parameter(sessionId, actInstId, createNextStep));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Delegates with forcible set to false.
     */
    public List listWithdrawableActivityInstances(String userId, WfFilter filter) throws WfException {
        return listWithdrawableActivityInstances(userId, filter, false);
    }

    /**
     * Delegates with forcible set to false.
     */
    public void withdrawActivityInstance(String userId, String actInstId) throws WfCannotWithdrawException, WfException {
        withdrawActivityInstance(userId, actInstId, false);
    }

    /**
     * Uses the stub's addWorkItem1 operation so a group id can be sent along with the participant.
     */
    public List addWorkItem(String actInstId, String groupId, String participantId) {
        checkConnect();
        List list = new ArrayList();
        Object[] objs;
        try {
            objs = wsClient.addWorkItem1(new Parameter(sessionId, actInstId, groupId, participantId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                list.add(objs[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Forwards the original user and work item id to take back a proxied work item.
     */
    public void retakeProxyWorkItem(String sourceUser, String workItemId) throws WfException {
        checkConnect();
        try {
            wsClient.retakeProxyWorkItem(new Parameter(sessionId, sourceUser, workItemId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * reaccept is a boxed Boolean, so null can be sent; its effect is decided by the server.
     */
    public void retakeProxyWorkItem(String sourceUser, String workItemId, Boolean reaccept) throws WfException {
        checkConnect();
        try {
            wsClient.retakeProxyWorkItem(new Parameter(sessionId, sourceUser, workItemId, reaccept));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Sends the context map the same way getActivityMatchPaticipants does, then turns each
     * returned Context into key → list of User. A value that is not a Collection still produces an
     * empty list under its key. For example, (g1, [u1,u2]) and (g2, "x") give {g1=[User u1, User
     * u2], g2=[]}.
     */
    public Map getActivityMatchGroupPaticipants(String procInstId, String instCode, Map context, String actDefId) throws WfException {
        checkConnect();
        Context[] contexts = null;
        if (context != null) {
            contexts = new Context[context.size()];
            Iterator it = context.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                Object key = it.next();
                Context ctx = new Context();
                ctx.setKey(key);
                ctx.setValue1(context.get(key));
                contexts[i] = ctx;
                i++;
            }
        }
        Context[] result = null;
        try {
            result = wsClient.getActivityMatchGroupPaticipants(new Parameter(sessionId, procInstId, instCode, contexts, actDefId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        Map atts = new HashMap();
        if (result != null) {
            for (int i = 0; i < result.length; i++) {
                Context ctx = result[i];
                List list = new ArrayList();
                Object objs = ctx.getValue();
                if (objs instanceof Collection) {
                    Iterator users = ((Collection) objs).iterator();
                    while (users.hasNext()) {
                        // Each collection element is cast to UserAgent, so any other element type
                        // raises ClassCastException.
                        list.add(toUser((UserAgent) users.next()));
                    }
                    atts.put(ctx.getKey(), list);
                } else {
                    atts.put(ctx.getKey(), list);
                }
            }
            return atts;
        } else {
            return atts;
        }
    }

    /**
     * instanceType and id are both forwarded as strings for the server to interpret.
     */
    public void refresh(String instanceType, String id) throws WfException {
        checkConnect();
        try {
            wsClient.refresh(new Parameter(sessionId, instanceType, id));
        } catch (RemoteException e) {
            throw new WfException(e);
        }

    }

    /**
     * The context map goes through toContext, which calls map.size(), so a null map raises
     * NullPointerException before any remote call.
     */
    public String createAndStartProcessInstance(String procDefId, String procInstName, String startPerformer, String actDefId, Map context)
            throws WfInvalidProcessDefinitionException, WfInvalidParameterException, WfNoInputException, WfException {
        checkConnect();
        try {
            return wsClient.createAndStartProcessInstance(new Parameter(sessionId, procDefId, procInstName, startPerformer, actDefId, toContext(context)));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Always returns a new mutable list, empty when the array is null or has no elements, and
     * keeps the array's order.
     */
    private List toList(Object[] objectsArray) {
        List list = new ArrayList();
        if (objectsArray != null && objectsArray.length > 0) {
            for (int i = 0; i < objectsArray.length; i++) {
                list.add(objectsArray[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Collection values are sent as arrays through setValue_array; all other values go through
     * setValue1. For example, {a=[x,y], b=5} becomes Context(a, array [x,y]) and Context(b, value
     * 5). The map must not be null.
     */
    private Context[] toContext(Map map) {
        Context[] ctx = new Context[map.size()];
        Iterator it = map.keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Context mi = new Context();
            Object key = it.next();
            mi.setKey(key);
            Object value = map.get(key);
            if (value instanceof Collection) {
                mi.setValue_array(((Collection) value).toArray());
            } else {
                mi.setValue1(value);
            }
            ctx[i++] = mi;
        }
        return ctx;
    }

    /**
     * Copies id, name, description and instance code, then converts the extended attributes array
     * into a map. A null agent yields null.
     */
    private User toUser(UserAgent user) {
        if (user == null) {
            return null;
        }
        User auser = new User(user.getId(), user.getName(), user.getDescription(), user.getInstCode());
        auser.setExtendedAttrs(arrayToMap(user.getExtendedAttrs()));
        return auser;
    }

    /**
     * Every element must be a Context, or the cast fails. Repeated keys keep the last value, and a
     * null or empty array gives an empty map.
     */
    private Map arrayToMap(Object[] objs) {
        Map m = new HashMap();
        if (objs != null && objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                Context ctx = (Context) objs[i];
                m.put(ctx.getKey(), ctx.getValue());
            }
            return m;
        } else {
            return m;
        }
    }

    /**
     * Creates a new provider around this client on each call, so it shares this client's session
     * and stub.
     */
    public ResourceProvider getResourceProvider() throws WfException {
        return new WebServiceResourceProvider(this);
    }

    /**
     * Returns the data field object from the server unchanged.
     */
    public WfDataField getWfDataField(String procModelId, String dataFieldId) throws WfNoMoreDataFieldException, WfException {
        checkConnect();
        try {
            return wsClient.getWfDataField(new Parameter(sessionId, procModelId, dataFieldId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * A null reply gives a null array, not an empty one; each unit, with its parent chain, is
     * converted through fromOrgnizationUnit.
     */
    public OrgnizationUnit[] getOrgnizationUnits() {
        OrgnizationUnit[] orgs = null;
        com.pelletia.workflow.api.client.webservice.resources.OrgnizationUnit[] objs;
        try {
            objs = wsClient.getOrgnizationUnits(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (objs != null) {
            orgs = new OrgnizationUnit[objs.length];
            for (int i = 0; i < objs.length; i++) {
                com.pelletia.workflow.api.client.webservice.resources.OrgnizationUnit ou = objs[i];
                orgs[i] = fromOrgnizationUnit(ou);
            }
            return orgs;
        } else {
            return orgs;
        }
    }

    /**
     * Converts the parent chain recursively. Two units with the same parent therefore get separate
     * parent copies, and a chain that loops back on itself would recurse until the stack
     * overflows.
     */
    private OrgnizationUnit fromOrgnizationUnit(com.pelletia.workflow.api.client.webservice.resources.OrgnizationUnit ou) {
        if (ou.getParent() != null) {
            return new OrgnizationUnit(ou.getId(), ou.getName(), fromOrgnizationUnit(ou.getParent()), ou.getDescription());
        } else {
            return new OrgnizationUnit(ou.getId(), ou.getName(), null, ou.getDescription());
        }
    }

    public List listCalendars(String name, boolean isDefault) throws WfException {
        return null;
    }

    public List listCalendars(WfFilter filter) throws WfException {
        return null;
    }

    public WfCalendar getCalendar(String id) throws WfException {
        return null;
    }

    public String addCalendar(WfCalendar calendar) throws WfException {
        return "";
    }

    public void updateCalendar(WfCalendar Calendar) throws WfException {

    }

    public void deleteCalendar(String id) throws WfException {

    }

    public List listDailyCalendars(String calendarId) throws WfException {
        return null;
    }

    public List listWeeklyCalendars(String calendarId) throws WfException {
        return null;
    }

    public List listAnnualCalendars(String calendarId) throws WfException {
        return null;
    }

    public void addDailyCalendar(WfDailyCalendar dailyCalendar) throws WfException {

    }

    public void updateDailyCalendar(WfDailyCalendar dailyCalendar) throws WfException {

    }

    public void deleteDailyCalendar(String id) throws WfException {

    }

    public void addWeeklyCalendar(WfWeeklyCalendar weeklyCalendar) throws WfException {

    }

    public void updateWeeklyCalendar(WfWeeklyCalendar weeklyCalendar) throws WfException {

    }

    public void deleteWeeklyCalendar(String id) throws WfException {

    }

    public void addAnnualCalendar(WfAnnualCalendar annualCalendar) throws WfException {

    }

    public void updateAnnualCalendar(WfAnnualCalendar annualCalendar) throws WfException {

    }

    public void deleteAnnualCalendar(String id) throws WfException {

    }

    public List listParticipantCalendars(String calendarId, String participantId, String participantType) throws WfException {
        return null;
    }

    public void addCalendarParticipant(WfCalendarParticipant calendarParticipant) throws WfException {

    }

    public void updateParticipantCalendar(WfCalendarParticipant calendarParticipant) throws WfException {

    }

    public void deleteParticipantCalendar(String id) throws WfException {

    }

    public String getSessionCount() {
        return "0";
    }

    public void commitActivityInstanceToComplete(String procInstId, String actInstId, String targetActDefId) throws WfCannotJumpException, WfException {

    }

    public void addSubflow(WfSubflow subflow) throws WfException {

    }

    public boolean executeSQL(String sqlStr, boolean isUpdate) throws WorkflowStoreException {
        return false;
    }

    public List listParentflows(String subProcInstId) throws WfException {
        return null;
    }

    public List listSubflows(String parentActInstId, String parentProcInstId) throws WfException {
        return null;
    }

    public void recoverProcessInstance(String procInstId) throws WfException {

    }

    public void setProcessDescription(String procInstId, String description) throws WfException {

    }

    public long calculateEndTime(long startTimeInMills, String relativetimeString, String calendarId) throws WfException {
        return 0;
    }

    public WorkingTimeSpan calculateWorkingTime(long startTimeInMills, long endTimeInMills, String calendarId) throws WfException {
        return null;
    }

    public void setProcessExtendedField(String procInstId, String extendedFieldName, String value) throws WfException {

    }

    public void setActivityExecutionLimit(String actInstId, String executionLimit) throws WfException {

    }

    public void setProcessExecutionLimit(String procInstId, String executionLimit) throws WfException {

    }

    public void setWorkitemExecutionLimit(String workitemId, String executionLimit) throws WfException {

    }

    public Set listFirstActivitys(String procModelId, Map dataMap) throws WfInvalidParameterException, WfException {
        return null;
    }

    public Set listOutgoingActivitys(String procModelId, String actDefId, Map dataMap) throws WfInvalidParameterException, WfException {
        return null;
    }

    public void setWorkitemExpirationTime(String workitemId, Date expirationTime) throws WfException {

    }

    public void backupMhWorkItem(List<String> workitemIds) throws WfException {

    }

    public void deleteMhWorkItems(List<String> workitemIds) throws WfException {

    }

    public void saveMhWorkItem(MhWorkItem mhWorkItem) throws WfException {

    }

    public void updateMhWorkItem(MhWorkItem mhWorkitem) throws WfException {

    }

    public List queryTaskDetailsByInstCode(String systemCode, String instCode, String startTime, String endTime, boolean isHistory) throws WfException {
        return null;
    }

    public List queryTaskDetailsByParticipant(String systemCode, List participant, String startTime, String endTime, boolean isHistory) throws WfException {
        return null;
    }

    public Map queryTotalNumberByInstCode(String systemCode, List instCodeList, String startTime, String endTime, boolean isHistory) throws WfException {
        return null;
    }

    public Map queryTotalNumberByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory)
            throws WfException {
        return null;
    }

    public MhWorkItem getMhWorkItem(String gzxid) throws WfInvalidParameterException, WfNoMoreWorkItemException, WfException {
        return null;
    }

    public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid, String lcslid, String rwstatus, String rwfqkssj, String rwfqjssj,
            boolean isHistory) throws WfException {
        return null;
    }

    /**
     * Forwards the new display name for the activity instance to the server.
     */
    public void changeActivityInstanceName(String actInstId, String newName) {
        checkConnect();
        try {
            wsClient.changeActivityInstanceName(new Parameter(sessionId, actInstId, newName));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public void setWorkitemDescription(String workitemId, String description) throws WfException {

    }

    /**
     * Converts the lock contexts into a map; repeated keys keep the last value, and a null reply
     * gives an empty map.
     */
    public Map getLockmap() throws WfException {
        Context[] contexts = null;
        checkConnect();
        try {
            contexts = wsClient.getLockmap(sessionId);
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (contexts != null) {
            Map lockmap = new HashMap();
            for (int i = 0; i < contexts.length; i++) {
                Context ctx = contexts[i];
                lockmap.put(ctx.getKey(), ctx.getValue());
            }
            return lockmap;
        } else {
            return new HashMap();
        }

    }

    public WfProcessDefinition getProcessDefinitionFormDB(String processDefId) throws WfInvalidParameterException, WfException {
        return null;
    }

    /**
     * Calls the stub operation under its own spelling, createActivityInstace, with the source
     * instance and the target definition ids.
     */
    public void createActivityInstance(String procInstId, String activityInstanceId, String targetActivityDefinitionId)
            throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException {
        checkConnect();
        try {
            wsClient.createActivityInstace(new Parameter(sessionId, procInstId, activityInstanceId, targetActivityDefinitionId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {

    }

    /**
     * Translates the filter and adds the forcible flag, then copies the reply in order; a null
     * reply gives an empty list.
     */
    public List listWithdrawableActivityInstances(String userId, WfFilter filter, boolean forcible) throws WfException {
        checkConnect();
        List list = new ArrayList();
        try {
            Object[] objs = wsClient.listWithdrawableActivityInstances(new Parameter(sessionId, userId, fromWfFilter(filter), forcible));
            if (objs != null) {
                for (int i = 0; i < objs.length; i++) {
                    list.add(objs[i]);
                }
                return list;
            } else {
                return list;
            }
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Forwards the user, the activity instance and the forcible flag in one Parameter.
     */
    public void withdrawActivityInstance(String userId, String actInstId, boolean forcible) throws WfCannotWithdrawException, WfException {
        checkConnect();
        try {
            wsClient.withdrawActivityInstance(new Parameter(sessionId, userId, actInstId, forcible));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * The filter is converted before sending, and a null reply gives an empty list.
     */
    public List listWithdrawableWorkItems(String userId, WfFilter filter) throws WfException {
        checkConnect();
        List list = new ArrayList();
        try {
            Object[] objs = wsClient.listWithdrawableWorkItems(new Parameter(sessionId, userId, fromWfFilter(filter)));
            if (objs != null) {
                for (int i = 0; i < objs.length; i++) {
                    list.add(objs[i]);
                }
                return list;
            } else {
                return list;
            }
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    /**
     * Only the work item id is sent; the server decides whether it can be withdrawn.
     */
    public void withdrawWorkItem(String workItemId) throws WfCannotWithdrawException, WfException {
        checkConnect();
        try {
            wsClient.withdrawWorkItem(new Parameter(sessionId, workItemId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
    }

    public void reviveMhWorkItems(List<String> workitemIds) {

    }

    /**
     * The reply is cast to Date, so a non-Date object raises ClassCastException. A null reply
     * leaves the result null.
     */
    public Date getStartTime() throws WfException {
        checkConnect();
        Date startTime = null;
        try {
            Object obj = wsClient.getStartTime(sessionId);
            if (null != obj) {
                startTime = (Date) obj;
            }
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        return startTime;
    }

    public String getConfig() throws WfException {
        return null;
    }

    public Boolean reInitConfig(String config) {
        return false;
    }

    public void createActivityInstance(String procInstId, String sourceActivityInstanceId, String targetActivityDefinitionId, boolean start)
            throws WfInvalidActivityDefinitionException, WfInvalidActivityInstaneException, WfException {

    }

    public void startActivityInstance(String procInstId, String activityInstanceId, String absoluteTime, String relativeTime)
            throws WfInvalidActivityInstaneException, WfException {

    }

    public int invokeApplication(String appId) throws ToolAgentGeneralException, WfException {
        return 0;
    }

    /**
     * Collects the incoming transition attributes into a map; repeated keys keep the last value,
     * and a null reply gives an empty map.
     */
    public Map listIncomingTransitionAttributes(String actInstId) throws WfException {
        Context[] contexts = null;
        checkConnect();
        try {
            contexts = wsClient.listIncomingTransitionAttributes(new Parameter(sessionId, actInstId));
        } catch (RemoteException e) {
            throw new WfException(e);
        }
        if (contexts != null) {
            Map attrs = new HashMap();
            for (int i = 0; i < contexts.length; i++) {
                Context ctx = contexts[i];
                attrs.put(ctx.getKey(), ctx.getValue());
            }
            return attrs;
        } else {
            return new HashMap();
        }
    }

    public void backupMhProcess(List<String> procinstids) throws WfException {

    }

    public void deleteMhProcesses(List<String> procinstid) throws WfException {

    }

    public MhProcess getMhProcess(String procinstid) throws WfException {
        return null;
    }

    public void reviveMhProcesses(List<String> procinstids) throws WfException {

    }

    public void saveMhProcess(MhProcess mhProcess) throws WfException {

    }

    public void updateMhProcess(MhProcess mhProcess) throws WfException {

    }

    public void updateMhProcessField(String procinstid, String attrName, String attrValue) throws WfException {

    }

    public void deleteProxyInfo(String proxyId) {

    }

    public List listProxyInfos(WfFilter wfFiter) {
        return null;
    }

    public String addProxyInfo(WfProxyInfo proxyInfo) {
        return null;
    }

    public WfProxyInfo getProxyInfo(String proxyId) throws WfException {
        return null;
    }

    public void updateProxyInfo(WfProxyInfo proxyInfo) throws WfException {

    }

    public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
        return null;
    }

    public WfDailyCalendar getDailyCalendar(String id) throws WfException {
        return null;
    }

    public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
        return null;
    }

    public void withdrawActivityInstance(String userId, String actInstId, boolean forcible, boolean withdrawCopy) throws WfCannotWithdrawException,
            WfException {
    }

    public void reassignWorkItem(String sourceUser, String targetUser, String workItemId, boolean recordSource) throws WfException {
    }
}
