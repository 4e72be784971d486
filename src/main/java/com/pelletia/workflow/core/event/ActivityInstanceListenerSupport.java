/*
 * Binds activity-instance events to their listener interface and to the callback names those
 * listeners receive, by handing the event class, listener class and name table to the superclass
 * constructor.
 */
package com.pelletia.workflow.core.event;

import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;

public class ActivityInstanceListenerSupport extends WorkflowListenerSurport {
	/**
	 * Each code is the index of its callback name in NOTIFICATION_METHODS. Even codes are "before"
	 * steps and the next odd code is the matching "after" step; for example, AFTER_START = 3
	 * selects "afterActivityInstanceStart".
	 */
	public static final int BEFORE_CREATE = 0;
	public static final int AFTER_CREATE = 1;
	public static final int BEFORE_START = 2;
	public static final int AFTER_START = 3;
	public static final int BEFORE_TERMINATED = 4;
	public static final int AFTER_TERMINATED = 5;
	public static final int BEFORE_ABORT = 6;
	public static final int AFTER_ABORT = 7;
	public static final int BEFORE_SUSPEND = 8;
	public static final int AFTER_SUSPEND = 9;
	public static final int BEFORE_RESUME = 10;
	public static final int AFTER_RESUME = 11;
	public static final int BEFORE_COMPLETE = 12;
	public static final int AFTER_COMPLETE = 13;
	public static final int BEFORE_JUMP = 14;
	public static final int AFTER_JUMP = 15;
	public static final int BEFORE_BACK = 16;
	public static final int AFTER_BACK = 17;
	public static final int BEFORE_PUTBACK = 18;
	public static final int AFTER_PUTBACK = 19;
	public static final int BEFORE_WITHDRAW = 20;
	public static final int AFTER_WITHDRAW = 21;
	public static final int BEFORE_LOCKED = 22;
	public static final int AFTER_LOCKED = 23;
	/**
	 * Order matters here. The broker looks up a name by using an event code as an array index, and
	 * it also copies this array into a list to tell activity callbacks apart from work-item
	 * callbacks. Inserting or moving an entry shifts the meaning of every code after it.
	 */
	protected static final String[] NOTIFICATION_METHODS =
		new String[] {
			"beforeActivityInstanceCreate",
			"afterActivityInstanceCreate",
			"beforeActivityInstanceStart",
			"afterActivityInstanceStart",
			"beforeActivityInstanceTerminated",
			"afterActivityInstanceTerminated",
			"beforeActivityInstanceAborted",
			"afterActivityInstanceAborted",
			"beforeActivityInstanceSuspend",
			"afterActivityInstanceSuspend",
			"beforeActivityInstanceResume",
			"afterActivityInstanceResume",
			"beforeActivityInstanceComplete",
			"afterActivityInstanceComplete",
			"beforeActivityInstanceJump",
			"afterActivityInstanceJump",
			"beforeActivityInstanceBack",
			"afterActivityInstanceBack",
			"beforeActivityInstancePutback",
			"afterActivityInstancePutback",
			"beforeActivityInstanceWithdraw",
			"afterActivityInstanceWithdraw",
			"beforeActivityInstanceLocked",
			"afterActivityInstanceLocked" };

	/**
	 * Passes the activity event type, listener type and name table on to WorkflowListenerSurport.
	 */
	public ActivityInstanceListenerSupport() {
		super(
			WfActivityInstanceEvent.class,
			WfActivityInstanceListener.class,
			NOTIFICATION_METHODS);
	}

}
