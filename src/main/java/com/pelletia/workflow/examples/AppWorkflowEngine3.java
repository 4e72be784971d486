/*
 * Sets a per-session "Storage" choice before four engine calls: creating a process instance,
 * starting one (two overloads), assigning an instance attribute, and creating and starting one in
 * a single call. Each method writes "DBStorage" into the session returned for getSessionId(). It
 * then overrides that with the value of the last extended attribute of the relevant process
 * definition named "Storage", ignoring case. Only after that does it delegate to the wrapped
 * WAPIExt. The create methods look the definition up by procDefId through
 * getLatestProcessDefinition, while the start and assign methods first load the existing instance
 * and resolve the definition from its process model id. The delegate's return value is passed back
 * unchanged.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.exception.WfAttributeAssignExcepton;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.core.DefaultWAPIDecorator;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.util.List;
import java.util.Map;

/**
 * 这是一个WAPI的装饰类，也是一个自定义的工作流引擎,这里通过装饰WAPIExt实现
 * 本示例装饰了创建、启动流程实例及设置流程实例属性等方法，根据流程定义的Storage扩展属性在Session中设置存储方式
 *
 */
public class AppWorkflowEngine3 extends DefaultWAPIDecorator {

    private final static String APPWORKFLOWENGINE = "APPWORKFLOWENGINE";
    
    /**
     * 构造方法中传递的参数是一个WAPIExt的引用，为被装饰对象
     * 
     * @param wapiExt
     */
    public AppWorkflowEngine3(WAPIExt wapiExt) {
        // The wrapped engine is handed to DefaultWAPIDecorator, and every method below reaches it
        // through the inherited wapiExt field.
        super(wapiExt);
    }
    
    /**
     * Sets the session's Storage entry from the latest definition of procDefId, then lets the
     * wrapped engine create the instance, so the entry is already in place during creation.
     */
    public String createProcessInstance(String sessionId, String procDefId, String procInstName) throws WfException {
        /**装饰功能的实现*/
    	Session session = SessionManager.getSession(getSessionId(), false);
        // The default is written first, so a definition without a Storage attribute still
        // overwrites any value left in the session by an earlier call.
        session.put("Storage","DBStorage");
        
        // 默认DBStorage，若流程定义中有Storage扩展属性则取最后一个的值
        WfProcessDefinition pd = wapiExt.getLatestProcessDefinition(sessionId, procDefId);
        List list = pd.getExtendedAttributes();
        // The name test ignores case, so "storage" also matches. With an empty attribute list the
        // loop does not run and "DBStorage" stays.
        for (int i = list.size() - 1; i >= 0; i--) {
            WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
            if ("Storage".equalsIgnoreCase(ea.getName())) {
                session.put("Storage", ea.getValue());
                break;
            }
        }
        
        /**装饰功能和被装饰的功能并不是一定要存在什么关系*/
        /**装饰功能可以在被装饰方法之前或之后体现。甚至根据条件可以取消被装饰对象的行为*/
        String procInstId =  wapiExt.createProcessInstance(sessionId, procDefId, procInstName);

        return procInstId;
    }


	/**
	 * Only an instance id is given here, so the definition is reached through the instance's
	 * process model id before the Storage entry is set.
	 */
	public String startProcess(String sessionId, String startPerformer, String procInstId) throws WfException {
	   WfProcessInstance procInst = wapiExt.getProcessInstance(sessionId, procInstId);
	   String procModelId = procInst.getProcessModelId();
	   WfProcessDefinition pd = wapiExt.getProcessDefinition(sessionId, procModelId);
	   
       Session session = SessionManager.getSession(getSessionId(), false);
       // This uses the same default-then-override rule as createProcessInstance, applied to the
       // instance's definition.
       session.put("Storage","DBStorage");
       
       List list = pd.getExtendedAttributes();
       for (int i = list.size() - 1; i >= 0; i--)
       {
           WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
           if ("Storage".equalsIgnoreCase(ea.getName()))
           {
               session.put("Storage", ea.getValue());
               break;
           }
       }
       // Delegation comes last so that the wrapped start call sees the Storage entry written
       // above.
       String pid = wapiExt.startProcess(sessionId, startPerformer, procInstId);
	   return pid;
	}

	/**
	 * This does the same as the three-argument startProcess, with actDefId passed through
	 * unchanged to the wrapped engine.
	 */
	public String startProcess(String sessionId, String startPerformer, String procInstId, String actDefId)
			throws WfException {
	   WfProcessInstance procInst = wapiExt.getProcessInstance(sessionId, procInstId);
	   String procModelId = procInst.getProcessModelId();
	   WfProcessDefinition pd = wapiExt.getProcessDefinition(sessionId, procModelId);
	   
       Session session = SessionManager.getSession(getSessionId(), false);
       session.put("Storage","DBStorage");
       
       List list = pd.getExtendedAttributes();
       for (int i = list.size() - 1; i >= 0; i--)
       {
           WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
           if ("Storage".equalsIgnoreCase(ea.getName()))
           {
               session.put("Storage", ea.getValue());
               break;
           }
       }
       String pid = wapiExt.startProcess(sessionId, startPerformer, procInstId, actDefId);
	   return pid;	    
	}

	/**
	 * The Storage entry is refreshed from the instance's definition before the wrapped engine
	 * assigns the attribute.
	 */
	public void assignProcessInstanceAttribute(String sessionId, String procInstId, String attrName, Object attrValue)
			throws WfInvalidParameterException, WfAttributeAssignExcepton, WfAttributeAssignExcepton, WfException {
	   WfProcessInstance procInst = wapiExt.getProcessInstance(sessionId, procInstId);
	   String procModelId = procInst.getProcessModelId();
	   WfProcessDefinition pd = wapiExt.getProcessDefinition(sessionId, procModelId);
	   
       Session session = SessionManager.getSession(getSessionId(), false);
       session.put("Storage","DBStorage");
       
       List list = pd.getExtendedAttributes();
       for (int i = list.size() - 1; i >= 0; i--)
       {
           WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
           if ("Storage".equalsIgnoreCase(ea.getName()))
           {
               session.put("Storage", ea.getValue());
               break;
           }
       }
       wapiExt.assignProcessInstanceAttribute(sessionId, procInstId, attrName, attrValue);
	}

	/**
	 * The session entry is set before the definition lookup here. Either order leaves the same
	 * value when the wrapped call runs.
	 */
	public String createAndStartProcessInstance(String sessionId, String procDefId, String procInstName,
			String startPerformer, String actDefId, Map context)
			throws WfInvalidProcessDefinitionException, WfInvalidParameterException, WfNoInputException, WfException {
        Session session = SessionManager.getSession(getSessionId(), false);
        session.put("Storage","DBStorage");
        
        WfProcessDefinition pd = wapiExt.getLatestProcessDefinition(sessionId, procDefId);
        List list = pd.getExtendedAttributes();
        for (int i = list.size() - 1; i >= 0; i--){
             WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
             if ("Storage".equalsIgnoreCase(ea.getName())){
                 session.put("Storage", ea.getValue());
                 break;
             }
        }
        return wapiExt.createAndStartProcessInstance(sessionId, procDefId, procInstName, startPerformer, actDefId, context);
	}
}
