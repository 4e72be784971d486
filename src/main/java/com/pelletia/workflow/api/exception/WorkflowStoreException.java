/*
 * Signals a failure of the workflow store; it extends WfException directly and supplies a fallback
 * error code.
 */
package com.pelletia.workflow.api.exception;

public class WorkflowStoreException extends WfException {
  
  private static final long serialVersionUID = -2775811266210214337L;

  public WorkflowStoreException(String string) {
    super(string);
  }

  public WorkflowStoreException(String message, Throwable cause) {
    super(message, cause);
  }
  public WorkflowStoreException(Throwable cause) {
    super(cause);
  }
  /**
   * A null inherited ErrorCode is replaced by "ERROR:41"; any other value is returned unchanged.
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:41":ErrorCode;
  }
}
