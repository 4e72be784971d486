/*
 * Signals that an RMI operation is not supported; it extends WfException directly rather than the
 * no-more-data family.
 */
package com.pelletia.workflow.api.exception;

public class WfRMINotSupportException extends WfException {
  private static final long serialVersionUID = 6772322228803635918L;

  public WfRMINotSupportException(String message) {
    super(message);
  }

  public WfRMINotSupportException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfRMINotSupportException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the inherited ErrorCode, or "ERROR:38" when that field is null.
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:38":ErrorCode;
  }
}
