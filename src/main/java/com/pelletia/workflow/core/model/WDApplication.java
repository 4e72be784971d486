/*
 * Application description whose definition text can be set.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdApplication;

public interface WDApplication extends WdApplication {
	public void setDefString(String defString);
}
