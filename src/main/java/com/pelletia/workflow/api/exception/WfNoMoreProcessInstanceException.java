/*
 * Signals that no more process instances are available, as a WfNoMoreDataException subtype with
 * its own fallback error code.
 */
package com.pelletia.workflow.api.exception;

public class WfNoMoreProcessInstanceException extends WfNoMoreDataException {
  private static final long serialVersionUID = -8468331903855248160L;

  public WfNoMoreProcessInstanceException(String message) {
    super(message);
  }

  public WfNoMoreProcessInstanceException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfNoMoreProcessInstanceException(Throwable cause) {
    super(cause);
  }

  /**
   * Prefers the inherited ErrorCode; only a null value yields "ERROR:36".
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:36":ErrorCode;
  }
}
