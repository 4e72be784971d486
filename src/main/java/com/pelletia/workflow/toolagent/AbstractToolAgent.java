/*
 * Base for the tool agents here: it stores one integer status that subclasses write through
 * setStatus and callers read through requestAppStatus, and it defines the extended-attribute key
 * that names a rule resource.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

public abstract class AbstractToolAgent implements ToolAgent
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.AbstractToolAgent");
	public static final String RULE_RULENAME = "RULE_RuleName";

	protected int status;

	/**
	 * Returns the current status of the tool agent.
	 */
	public int requestAppStatus() throws ToolAgentGeneralException
	{
		return this.status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}

}
