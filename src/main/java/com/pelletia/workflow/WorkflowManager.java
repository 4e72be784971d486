/*
 * Declares an interface that has no members.
 */
package com.pelletia.workflow;

public interface WorkflowManager {

}
