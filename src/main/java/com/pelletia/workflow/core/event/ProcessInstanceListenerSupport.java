/*
 * Defines the process-instance event codes and the listener method name for each one. Each
 * constant is an index into NOTIFICATION_METHODS, for example AFTER_START = 3 selects
 * "afterProcessInstanceStart". The constructor hands the event class, the listener interface and
 * these names to the base class, which resolves each name to a reflective Method once.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.event.WfProcessInstanceEvent;
import com.pelletia.workflow.api.event.WfProcessInstanceListener;

public class ProcessInstanceListenerSupport extends WorkflowListenerSurport {
	//define event constants;
	public static final int BEFORE_CREATE=0;
    public static final int AFTER_CREATE=1;
    public static final int BEFORE_START=2;
    public static final int AFTER_START=3;
    public static final int BEFORE_TERMINATED=4;
    public static final int AFTER_TERMINATED=5; 
    public static final int BEFORE_ABORT=6;
    public static final int AFTER_ABORT=7;  
    public static final int BEFORE_SUSPEND=8;
    public static final int AFTER_SUSPEND=9;
    public static final int BEFORE_RESUME=10;
    public static final int AFTER_RESUME=11;
    public static final int BEFORE_COMPLETE=12;
    public static final int AFTER_COMPLETE=13;
    public static final int BEFORE_LOCKED=14;
    public static final int AFTER_LOCKED=15;
    
    /**
     * The order must match the constants exactly, because the base class uses an event code
     * directly as the array index.
     */
    protected static final String[] NOTIFICATION_METHODS={
    	"beforeProcessInstanceCreate",
    	"afterProcessInstanceCreate",
    	"beforeProcessInstanceStart",
    	"afterProcessInstanceStart",
    	"beforeProcessInstanceTerminated",
    	"afterProcessInstanceTerminated",
        "beforeProcessInstanceAborted",
        "afterProcessInstanceAborted",
        "beforeProcessInstanceSuspend",
        "afterProcessInstanceSuspend",
        "beforeProcessInstanceResume",
        "afterProcessInstanceResume",
        "beforeProcessInstanceComplete",
        "afterProcessInstanceComplete",
        "beforeProcessInstanceLocked",
        "afterProcessInstanceLocked"
    };
    /**
     * Construction fails with WfListenerException if WfProcessInstanceListener lacks a public
     * method for any name taking a WfProcessInstanceEvent.
     */
    public ProcessInstanceListenerSupport(){
    	super(WfProcessInstanceEvent.class,WfProcessInstanceListener.class,NOTIFICATION_METHODS);
    }
}
