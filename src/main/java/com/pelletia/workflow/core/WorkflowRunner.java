/*
 * Declares state control for one workflow instance identified by getInstanceId. It covers abort,
 * terminate, suspend and resume, plus a general changeState by state name. Each state change may
 * throw WfTransitionNotAllowedException; abort and changeState return a Set.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;

import java.util.Set;

public interface WorkflowRunner {
	Set abort() throws WfTransitionNotAllowedException, WfException;

	void terminate() throws WfTransitionNotAllowedException, WfException;

	void suspend() throws WfTransitionNotAllowedException, WfException;

	void resume() throws WfTransitionNotAllowedException, WfException;

	Set changeState(String nextStateName) throws WfTransitionNotAllowedException, WfException;

	String getInstanceId();

	String getCurState();

	/**
	 * Maps a from-state and to-state pair to an operation name; transitionValidate checks an
	 * action name and returns a boolean instead of throwing.
	 */
	String getStateTransOperation(String fromState, String toState);

	boolean transitionValidate(String action);
}
