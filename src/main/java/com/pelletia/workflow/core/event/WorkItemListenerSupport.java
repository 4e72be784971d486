/*
 * Defines the work-item event codes and their listener method names, indexed the same way as the
 * process-instance table. Work items add WITHDRAW at 14/15 and place LOCKED at 16/17, where
 * process instances use 14/15 for LOCKED, so codes from the two tables are not interchangeable.
 * DefaultWorkItemListener reads this table to turn an event code into the name its Event
 * attributes are matched against.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;

public class WorkItemListenerSupport extends WorkflowListenerSurport {
    //define event constants;
	public static final int BEFORE_CREATE=0;
    public static final int AFTER_CREATE=1;
    public static final int BEFORE_ACCEPT=2;
    public static final int AFTER_ACCEPT=3;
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
    public static final int BEFORE_WITHDRAW=14;
    public static final int AFTER_WITHDRAW=15;
    public static final int BEFORE_LOCKED=16;
    public static final int AFTER_LOCKED=17;
    
    /**
     * The entry order must follow the constants: DefaultWorkItemListener and the base fire method
     * both index this array by event code.
     */
    protected static final String[] NOTIFICATION_METHODS={
    	"beforeWorkItemCreate",
    	"afterWorkItemCreate",
    	"beforeWorkItemAccept",
    	"afterWorkItemAccept",
    	"beforeWorkItemTerminated",
    	"afterWorkItemTerminated",
        "beforeWorkItemAborted",
        "afterWorkItemAborted",
        "beforeWorkItemSuspend",
        "afterWorkItemSuspend",
        "beforeWorkItemResume",
        "afterWorkItemResume",
        "beforeWorkItemComplete",
        "afterWorkItemComplete",
        "beforeWorkItemWithDraw",
        "afterWorkItemWithDraw",
        "beforeWorkItemLocked",
        "afterWorkItemLocked"
    };
    
	/**
	 * Resolves all eighteen names against WfWorkItemListener up front, so a missing method fails
	 * at construction rather than during dispatch.
	 */
	public WorkItemListenerSupport() {
		super(WfWorkItemEvent.class, WfWorkItemListener.class, NOTIFICATION_METHODS);
	     
	}
}
