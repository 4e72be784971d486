/*
 * Activity description whose definition text can be set.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WdActivity;

public interface WDActivity extends WdActivity {

	public void setDefString(String defString);
}
