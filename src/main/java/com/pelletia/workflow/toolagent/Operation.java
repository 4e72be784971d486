/*
 * Holds a work item and an operation definition id given at construction, and hands out operation
 * metadata for them.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.core.instance.WorkItem;

public class Operation {

    private WorkItem workItem;
    private String operationDefId;



    public Operation(WorkItem workItem , String  operationDefId) {
        this.workItem = workItem;
        this.operationDefId = operationDefId;
    }

    /**
     * Each call returns a new, empty OperationMetaData that is not filled from the stored fields.
     */
    public OperationMetaData getToolMetaData() {
        final OperationMetaData omd=new OperationMetaData();
        return omd;
    }
}
