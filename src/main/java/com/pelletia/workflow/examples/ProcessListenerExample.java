/*
 * Listens to process-instance lifecycle events and, for one of them, opens a fixed web address
 * just before an instance starts. Every other handler has an empty body and only fulfils the
 * listener interface, so those events pass through with no effect. The class keeps no fields and
 * uses no workflow client, so one instance behaves like any other, and the order in which the
 * engine calls the handlers does not matter. The launch goes through the Windows command shell, so
 * it depends on cmd.exe being present on the machine running the engine.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.event.WfProcessInstanceEvent;
import com.pelletia.workflow.api.event.WfProcessInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;

import java.io.IOException;

/**
 * <p>Title:过程实例监听的例子 </p>
 * <p>Description:
 * 一个实现WfProcessInstanceListener接口的例子，演示基本的扩展命令行的例子，如：运行一个程序或打开一个网页.
 * </p>
 */
/*
   <transition To="step4" From="step1"
            Id="TR7" >
            <ExtendedAttributes>
                <ExtendedAttribute Name="jsp" Value="/wf-process.jsp" />
                <ExtendedAttribute Name="ClassName" Value="com.pelletia.workflow.examples.ProcessListenerExample" />
            </ExtendedAttributes>
        </transition>
        <transition To="step2" From="Start-1"
            Id="TR1" >
            <ExtendedAttributes>
                <ExtendedAttribute Name="jsp" Value="/wf-process.jsp" />
                <ExtendedAttribute Name="ClassName" Value="com.pelletia.workflow.examples.ProcessListenerExample" />
            </ExtendedAttributes>
        </transition>
 */     
public class ProcessListenerExample  implements WfProcessInstanceListener
{
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceCreate(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceCreate(WfProcessInstanceEvent e) throws WfListenerException {
		
		
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceCreate(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceCreate(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/**
	 * <br>功能概述：启动前开启一个网页
	 * <br>输入参数：WfProcessInstanceEvent e 事件
	 * <br>返 回 值：无
	 */
	public void beforeProcessInstanceStart(WfProcessInstanceEvent e)
			throws WfListenerException {
		 // The try covers only the launch. An IOException from exec is caught and dropped, so a
		 // failed launch never stops the process instance from starting, while other runtime
		 // exceptions are not caught here.
		 try{
		    		// The target is handed to the shell's start command, which opens it with
		    		// whatever program the system has registered for that kind of target, outside
		    		// this JVM.
		    		String url="http://203.0.113.23";
		    		// exec(String) splits the command on whitespace, so the doubled spaces
		    		// collapse and the tokens become cmd.exe, /c, start and the target; a target
		    		// containing spaces would be split as well. exec returns once the child is
		    		// launched, and neither its exit code nor its output is read.
		    		Runtime.getRuntime().exec("cmd.exe  /c  start "+url);
		    	}catch(IOException ioe){
		    		  
		    	}
	}
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceStart(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceStart(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceTerminated(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceTerminated(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceTerminated(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceTerminated(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceAborted(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceAborted(WfProcessInstanceEvent e)
			throws WfListenerException {

	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceAborted(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceAborted(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceSuspend(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceSuspend(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceSuspend(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceSuspend(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceResume(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceResume(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceResume(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceResume(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceComplete(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceComplete(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceComplete(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceComplete(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceLocked(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void afterProcessInstanceLocked(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceLocked(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	public void beforeProcessInstanceLocked(WfProcessInstanceEvent e)
			throws WfListenerException {
		
	}

	
}
