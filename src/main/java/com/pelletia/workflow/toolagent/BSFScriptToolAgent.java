package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;

public class BSFScriptToolAgent extends AbstractToolAgent {

	public BSFScriptToolAgent() {
		super();
	}
	/**
	 * Sets the status to 4 without running anything.
	 * @param toolMetaData
	 */
	public void invokeApplication(ToolMetaData toolMetaData)throws ToolAgentGeneralException {
		// Reports completion at once; no script is evaluated.
		setStatus(4);
	}
}
