/*
 * Listens to activity-instance events from the workflow engine and, for a few of them, writes demo
 * attributes and prints what it reads back. Each active handler follows the same sequence. It
 * fetches a WfClient, takes the WAPIExt engine stored under "WorkflowEngine" in the current
 * thread's session, connects as "User_1" with that engine's session id, assigns attributes, prints
 * a read-back to standard output and disconnects. Before the activity is created, attributes go
 * onto the owning process instance; from creation onward they go onto the activity instance
 * itself. Before completion it launches a program through the Windows command shell, and every
 * other handler has an empty body.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.io.IOException;

/**
 * <p>Title:忽略启动 </p>
 * <p>Description:
 * 一个简单的WfActivityInstanceListener例子，实现WfActivityInstanceListener接口，演示基本编程范例，扩展基本的工作流操作.
 * </p>
 */
/*
  <transition To="step4" From="step1"
            Id="TR7" >
            <ExtendedAttributes>
                <ExtendedAttribute Name="jsp" Value="/wf-vote.jsp" />
                <ExtendedAttribute Name="ClassName" Value="com.pelletia.workflow.examples.IgnoreStartListener" />
            </ExtendedAttributes>
        </transition>
*/
public class IgnoreStartListener implements WfActivityInstanceListener {

	/**
	 * <br>功能概述：在活动实例前添加了两个属性并且输出返回值
	 * <br>输入参数：WfActivityInstanceEvent e 活动实例
	 * <br>返 回 值：无
	 */
    public void beforeActivityInstanceCreate(WfActivityInstanceEvent e) throws WfListenerException {
		// A client is fetched on each call and nothing is stored in fields, so each handler stands
		// alone and the class carries no state from one event to the next.
		WfClient client=WfClientManager.getInstance().getWfClient();
		// The engine is read from the session of the thread that fired the event, and its session
		// id is reused below so that the client joins that same session instead of opening a
		// separate one.
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession()
				.get("WorkflowEngine");
		// The password slot is null and the engine's session id is passed instead, so the work
		// runs under the fixed user "User_1" inside the engine's existing session.
		WfConnectInfo connectInfo = new WfConnectInfo("User_1", null, engine.getSessionId());
		client.connect(connectInfo);

		// In this before-create hook the attributes are keyed by the process instance that owns
		// the activity, not by the activity instance.
		String procInstId = e.getActivityInstance().getProcessInstanceId();
		
		// Both keys get the same value, but only add1 is read back and printed below; add2 is
		// written and never shown.
		client.assignProcessInstanceAttribute(procInstId, "add1", "1234567890");
		client.assignProcessInstanceAttribute(procInstId, "add2", "1234567890");
		
    	System.out.println("beforeActivityInstanceCreate:" + client.getProcessInstanceAttributeValue(procInstId, "add1"));
		client.disconnect();
    }
    /**
	 * <br>功能概述：在活动实例后添加了两个属性并且输出返回值
	 * <br>输入参数：WfActivityInstanceEvent e 活动实例
	 * <br>返 回 值：无
	 */
    public void afterActivityInstanceCreate(WfActivityInstanceEvent e) throws WfListenerException {
        WfClient client=WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession()
				.get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1", null, engine.getSessionId());
		client.connect(connectInfo);

		// From creation onward the activity instance has its own id, so the attributes now live on
		// the activity instance rather than on the process.
		String actInstId = e.getActivityInstance().getId();
		
		// Both add1 and add2 are set to "1010", and both are read back, so each created activity
		// produces two printed lines.
		client.assignActivityInstanceAttribute(actInstId, "add1", "1010");
		client.assignActivityInstanceAttribute(actInstId, "add2", "1010");
		
		System.out.println("afterActivityInstanceCreate:" + client.getActivityInstanceAttributeValue(actInstId, "add1"));
		System.out.println("afterActivityInstanceCreate:" + client.getActivityInstanceAttributeValue(actInstId, "add2"));

		client.disconnect();
    }
    /**
	 * <br>功能概述：在活动实例启动后添加一个属性并且输出返回值
	 * <br>输入参数：WfActivityInstanceEvent e 活动实例
	 * <br>返 回 值：无
	 */
    public void afterActivityInstanceStart(WfActivityInstanceEvent e)throws WfListenerException {
    	 WfClient client=WfClientManager.getInstance().getWfClient();
  		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession()
  				.get("WorkflowEngine");
  		WfConnectInfo connectInfo = new WfConnectInfo("User_1", null, engine.getSessionId());
  		client.connect(connectInfo);

  		// procInstId is only printed; the attribute write below is keyed by the activity instance
  		// id.
  		String procInstId = e.getActivityInstance().getProcessInstanceId();
  		String actInstId = e.getActivityInstance().getId();
  		
  		// If afterActivityInstanceCreate ran earlier for this same activity, the "1010" it stored
  		// in add1 is replaced here by "0101", so the printed line shows the start-time value.
  		client.assignActivityInstanceAttribute(actInstId, "add1", "0101");
  	
  		System.out.println(procInstId);
  		System.out.println(e.getActivityInstance().getId());
  		System.out.println("afterActivityInstanceStart:" + client.getActivityInstanceAttributeValue(actInstId, "add1"));

  		
  		client.disconnect();
    }
    /**
	 * <br>功能概述：在活动实例终止前添加一个属性并且输出返回值
	 * <br>输入参数：WfActivityInstanceEvent e 活动实例
	 * <br>返 回 值：无
	 */
    public void beforeActivityInstanceTerminated(WfActivityInstanceEvent e)
	throws WfListenerException {
	WfClient client=WfClientManager.getInstance().getWfClient();
	WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession()
			.get("WorkflowEngine");
	WfConnectInfo connectInfo = new WfConnectInfo("User_1", null, engine.getSessionId());
	client.connect(connectInfo);

	String actInstId = e.getActivityInstance().getId();
	
	// add1 takes the hook's own name as its value, so a later read shows that termination was the
	// last writer.
	client.assignActivityInstanceAttribute(actInstId, "add1", "beforeActivityInstanceTerminated");
	System.out.println("beforeActivityInstanceTerminated:" + client.getActivityInstanceAttributeValue(actInstId, "add1"));

	client.disconnect();
    }
    

    /**
     * This handler and the other empty ones below satisfy the listener interface, and their bodies
     * do nothing when the engine calls them.
     */
    public void afterActivityInstanceTerminated(WfActivityInstanceEvent e)
	throws WfListenerException {

    }

    public void beforeActivityInstanceAborted(WfActivityInstanceEvent e)
	throws WfListenerException {

    }


    public void afterActivityInstanceAborted(WfActivityInstanceEvent e)
	throws WfListenerException {

    }

    public void beforeActivityInstanceSuspend(WfActivityInstanceEvent e)
	throws WfListenerException {

    }

    public void afterActivityInstanceSuspend(WfActivityInstanceEvent e)
	throws WfListenerException {

    }

    public void beforeActivityInstanceResume(WfActivityInstanceEvent e)
    throws WfListenerException {

    }

    public void afterActivityInstanceResume(WfActivityInstanceEvent e)
	throws WfListenerException {

    }

    /**
	 * <br>功能概述：在活动实例完成前启动记事本程序
	 * <br>输入参数：WfActivityInstanceEvent e 活动实例
	 * <br>返 回 值：无
	 */
    public void beforeActivityInstanceComplete(WfActivityInstanceEvent e)
	throws WfListenerException {
    	// exec does not wait for the launched program, so the activity's completion is not held up
    	// while Notepad stays open; the launch only works where cmd.exe exists.
    	try{
    		// An IOException from exec is caught and dropped, so a failed launch does not stop the
    		// activity from completing.
    		String url="notepad.exe";
    		//直接使用notepad.exe,ie.exe
    		Runtime.getRuntime().exec("cmd.exe  /c  start "+url);
    	}catch(IOException ioe){
    		  
    	}

    }

    public void afterActivityInstanceComplete(WfActivityInstanceEvent e) throws WfListenerException {


	}

    public void beforeActivityInstanceJump(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void afterActivityInstanceJump(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void beforeActivityInstanceBack(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void afterActivityInstanceBack(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void beforeActivityInstancePutback(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void afterActivityInstancePutback(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void beforeActivityInstanceWithdraw(WfActivityInstanceEvent e)	throws WfListenerException {

	}

    public void afterActivityInstanceWithdraw(WfActivityInstanceEvent e)	throws WfListenerException {

	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceStart(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	public void beforeActivityInstanceStart(WfActivityInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceLocked(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	public void afterActivityInstanceLocked(WfActivityInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceLocked(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	public void beforeActivityInstanceLocked(WfActivityInstanceEvent e)
			throws WfListenerException {
		
	}
}
