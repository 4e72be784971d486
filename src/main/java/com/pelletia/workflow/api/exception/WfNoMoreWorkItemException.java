/*
 * Signals that no more work items are available; it is a WfNoMoreDataException subtype with its
 * own fallback error code.
 */
package com.pelletia.workflow.api.exception;

public class WfNoMoreWorkItemException extends WfNoMoreDataException {
  private static final long serialVersionUID = -4505649759719257522L;

  public WfNoMoreWorkItemException(String message) {
    super(message);
  }

  public WfNoMoreWorkItemException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfNoMoreWorkItemException(Throwable cause) {
    super(cause);
  }

  /**
   * A non-null inherited ErrorCode wins; otherwise "ERROR:37" is returned.
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:37":ErrorCode;
  }
}
