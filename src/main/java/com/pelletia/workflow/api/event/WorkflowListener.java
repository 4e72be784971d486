/*
 * Marker interface with no methods, extended by the three lifecycle listener interfaces.
 */
package com.pelletia.workflow.api.event;

import java.util.EventListener;

public interface WorkflowListener extends EventListener{

}
