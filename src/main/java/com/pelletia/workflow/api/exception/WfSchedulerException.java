/*
 * Scheduler error type that extends WfNoMoreDataException, so any handler catching that type or
 * WfException also catches it.
 */
package com.pelletia.workflow.api.exception;

public class WfSchedulerException extends WfNoMoreDataException {
  private static final long serialVersionUID = -7564167382217434211L;

  public WfSchedulerException(String message) {
    super(message);
  }

  public WfSchedulerException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfSchedulerException(Throwable cause) {
    super(cause);
  }

  /**
   * Falls back to "ERROR:39" only when the inherited ErrorCode is null.
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:39":ErrorCode;
  }
}
