package com.pelletia.workflow.api;

import java.io.Serializable;

/**
 * An interface that represents a process.
 */
public interface WorkflowDefinition extends Serializable {
}
