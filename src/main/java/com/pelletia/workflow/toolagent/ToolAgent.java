/*
 * Defines the contract every tool agent meets: run an application from its tool metadata, and
 * report its status as one of the integer codes declared here.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;

/**
 * ToolAgent.java<br> Interface:toolagent
 *
 *
 */

public interface ToolAgent {
    /**
     * The codes run from -1 for invalid up to 4 for finished, with running at 0.
     */
    public static final int APP_STATUS_INVALID = -1;
    /**
     * Running.
     */
    public static final int APP_STATUS_RUNNING = 0;
    /**
     * Active.
     */
    public static final int APP_STATUS_ACTIVE = 1;
    /**
     * Waiting.
     */
    public static final int APP_STATUS_WAITING = 2;
    /**
     * Terminated.
     */
    public static final int APP_STATUS_TERMINATED = 3;
    /**
     * Finish.
     */
    public static final int APP_STATUS_FINISHED = 4;

    /**
     *
     * @param toolmetadata
     * @throws ToolAgentGeneralException
     */
    public void invokeApplication(ToolMetaData toolmetadata) throws ToolAgentGeneralException;
    public int requestAppStatus() throws ToolAgentGeneralException;



}
