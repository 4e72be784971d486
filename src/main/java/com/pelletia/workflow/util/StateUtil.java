/*
 * Encodes the allowed state transitions for process, activity, work item and application instances
 * as lists of target states, keyed by the current state. It also converts application states to
 * and from small integer codes. States are dotted strings such as "open.running"; the transition
 * methods compare against literals equal to the constants, and each call returns a new list.
 */
package com.pelletia.workflow.util;

import java.util.ArrayList;
import java.util.List;

public class StateUtil {
	public static final String NOT_STARTED = "open.not_running.not_started";
	public static final String IS_RUNNING = "open.running";
	public static final String IS_SUSPENDED = "open.not_running.suspended";
	public static final String IS_ABORTED = "closed.aborted";
	public static final String IS_TERMINATED = "closed.terminated";
	public static final String IS_COMPLETED = "closed.completed";
	
    /**
     * currentState must be non-null. Unlike an activity, a process that has not started cannot go
     * straight to suspended. Any state not matched below, including every closed state, may move
     * back to the three open states.
     */
    public static List getValidProcessInstanceStates(String currentState)
    {
        List stateList = new ArrayList();
        if(currentState.equals("open.running"))
        {
            stateList.add("open.not_running.suspended");
            stateList.add("closed.completed");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.not_started"))
        {
            stateList.add("open.running");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.suspended"))
        {
            stateList.add("open.not_running.not_started");
            stateList.add("open.running");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        {
            stateList.add("open.not_running.not_started");
            stateList.add("open.running");
            stateList.add("open.not_running.suspended");
        }
        return stateList;
    }
    
    /**
     * Uses the same table as processes, except that an activity that has not started may also be
     * suspended. A closed or unknown state yields an empty list, so no transition out of it is
     * allowed.
     */
    public static List getValidActivityInstanceStates(String currentState)
    {
        List stateList = new ArrayList();
        if(currentState.equals("open.running"))
        {
            stateList.add("open.not_running.suspended");
            stateList.add("closed.completed");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.not_started"))
        {
            stateList.add("open.running");
            stateList.add("open.not_running.suspended");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.suspended"))
        {
            stateList.add("open.not_running.not_started");
            stateList.add("open.running");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        }
        return stateList;
    }
    
    /**
     * Returns the same targets as the activity table for every state; closed or unknown states
     * give an empty list.
     */
    public static List getValidWorkItemInstanceStates(String currentState)
    {
        List stateList = new ArrayList();
        if(currentState.equals("open.running"))
        {
            stateList.add("open.not_running.suspended");
            stateList.add("closed.completed");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.not_started"))
        {
            stateList.add("open.running");
            stateList.add("open.not_running.suspended");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.suspended"))
        {
            stateList.add("open.not_running.not_started");
            stateList.add("open.running");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        }
        return stateList;
    }
    
    /**
     * Applications have no suspended source state here: running can only close, and not started
     * can start or close. Any other state, suspended included, gets an empty list.
     */
    public static List getValidApplicationInstanceStates(String currentState)
    {
        List stateList = new ArrayList();
        if(currentState.equals("open.running"))
        {
            stateList.add("closed.completed");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        } else
        if(currentState.equals("open.not_running.not_started"))
        {
            stateList.add("open.running");
            stateList.add("closed.terminated");
            stateList.add("closed.aborted");
        }
        return stateList;
    }
    
    /**
     * Codes 0 to 3 map to not started, running, completed and suspended, in that order; any other
     * code comes back as its decimal text, so 7 gives "7".
     */
    public static String appIntToState(int in)
    {
        String out = String.valueOf(in);
        switch(in){
	        case 0:
	            out = "open.not_running.not_started";
	            break;
	
	        case 1:
	            out = "open.running";
	            break;
	
	        case 2:
	            out = "closed.completed";
	            break;
	
	        case 3:
				out = "open.not_running.suspended";
				break;
				
			default:
				break;
        }

        return out;
    }
    
    /**
     * Inverse of appIntToState for its four states. Null or any other string, such as
     * "closed.aborted", maps to 0, so converting the result back yields
     * "open.not_running.not_started".
     */
    public static int appStrToIntState(String in)
    {
        int out = 0;
        if("open.not_running.not_started".equals(in))
			out = 0;
        else if("open.running".equals(in))
			out = 1;
        else if("closed.completed".equals(in))
			out = 2;
		else if("open.not_running.suspended".equals(in))
			out = 3;
		
        return out;
    }
    
    
    
}
