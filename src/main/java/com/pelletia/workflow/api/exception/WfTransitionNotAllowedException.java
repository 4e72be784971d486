/*
 * Signals that a requested state transition is refused; it extends WfException directly and
 * carries its own fallback error code.
 */
package com.pelletia.workflow.api.exception;

public class WfTransitionNotAllowedException extends WfException {
  private static final long serialVersionUID = -4892952140849527837L;

  public WfTransitionNotAllowedException(String message) {
    super(message);
  }

  public WfTransitionNotAllowedException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfTransitionNotAllowedException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the inherited ErrorCode if set, else the fixed code "ERROR:40".
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:40":ErrorCode;
  }
}
