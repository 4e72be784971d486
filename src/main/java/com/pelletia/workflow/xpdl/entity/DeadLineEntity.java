/*
 * Holds a deadline's condition, exception name and execution mode, set once through the
 * constructor and read only through getters.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.core.model.DeadLine;

public class DeadLineEntity implements DeadLine{
    private String deadlineCondition;
    private String exceptionName;
    private String executionMode;
    
    /**
     * Leaves all three values null.
     */
    public DeadLineEntity(){
        
    }
    public DeadLineEntity(String deadlineCondition, String exceptionName, String executionMode) {
        super();
        this.deadlineCondition = deadlineCondition;
        this.exceptionName = exceptionName;
        this.executionMode = executionMode;
    }
    public String getDeadlineCondition() {
        return deadlineCondition;
    }
    public String getExceptionName() {
        return exceptionName;
    }
    public String getExecutionMode() {
        return executionMode;
    }
    
    
}
