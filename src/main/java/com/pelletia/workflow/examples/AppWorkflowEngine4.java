package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.DefaultWAPIDecorator;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.util.List;

/**
 * 这是一个WAPI的装饰类，也是一个自定义的工作流引擎,这里通过装饰WAPIExt实现,通过
 * Session对象取得WAPI引用;另外也可以实现WAPI接口，自己取得Session对象
 * 本示例装饰了WAPI的connect和completeWorkItem方法，具体实现时可以装饰WAPI中的任意方法
 *
 */
public class AppWorkflowEngine4 extends DefaultWAPIDecorator {

    /**
     * This is the session key under which the wrapped WAPIExt reference is stored.
     */
    private final static String APPWORKFLOWENGINE = "APPWORKFLOWENGINE";
    
    /**
     * 构造方法中传递的参数是一个WAPIExt的引用，为被装饰对象
     * @param wapiExt
     */
    public AppWorkflowEngine4(WAPIExt wapiExt){
        super(wapiExt);
    }

    public String connect(WfConnectInfo connectInfo) throws WfConnectException {
        
        /**
         * 装饰功能的实现，创建一个Session对象，并将被装饰对象的引用放到session中　
         */
        String sessionId = wapiExt.connect(connectInfo);
        // The session lookup has to follow the wrapped connect, since there is no session id
        // before it.
        Session session = SessionManager.getSession(sessionId, true);
        session.put(APPWORKFLOWENGINE, wapiExt);

        /**
         * 装饰功能和被装饰的功能并不是一定要存在什么关系
         * 装饰功能可以在被装饰方法之前或之后体现。甚至根据条件可以取消被装饰对象的行为
         */
        return sessionId;

    }

    public List completeWorkItem(String sessionId, String procInstId, String workItemId) throws WfTransitionNotAllowedException, WfApplicationInstancesUncompletedException, WfException {
        /**装饰功能的实现*/
        Session session = SessionManager.getSession(sessionId, true);
        // Storing the reference again here means the entry is present even when the session was
        // not opened through this decorator's connect.
        session.put(APPWORKFLOWENGINE, wapiExt);

        /**装饰功能和被装饰的功能并不是一定要存在什么关系*/
        /**装饰功能可以在被装饰方法之前或之后体现。甚至根据条件可以取消被装饰对象的行为*/
        return wapiExt.completeWorkItem(sessionId, procInstId, workItemId);
    }
}
