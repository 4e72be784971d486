/*
 * Read-only deadline: its condition, exception name and execution mode.
 */
package com.pelletia.workflow.core.model;

public interface DeadLine {

	String getDeadlineCondition();

	String getExceptionName();

	String getExecutionMode();
}
