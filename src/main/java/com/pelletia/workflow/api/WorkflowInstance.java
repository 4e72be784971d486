package com.pelletia.workflow.api;

import java.io.Serializable;

/**
 * An interface that represents a process instance.
 */
public interface WorkflowInstance extends Serializable {
	
}
