/*
 * A WAPIExt decorator that adds nothing to DefaultWAPIDecorator beyond handing it the wrapped
 * engine.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.core.DefaultWAPIDecorator;
import com.pelletia.workflow.core.WAPIExt;

public class AppWorkflowEngine extends DefaultWAPIDecorator {
	private static final String APPWORKFLOWENGINE = "APPWORKFLOWENGINE";

	public AppWorkflowEngine(WAPIExt wapiExt) {
		super(wapiExt);
	}
}
