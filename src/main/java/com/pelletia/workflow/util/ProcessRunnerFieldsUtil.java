/*
 * Static hook taking a process instance and its parent activity instance; it reads and changes
 * neither.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;

public class ProcessRunnerFieldsUtil {
	
	// 目前不做任何处理
	public static void dealSubProcessFields(ProcessInstance processInstance, ActivityInstance parentActivityInstance) {
	}
}
