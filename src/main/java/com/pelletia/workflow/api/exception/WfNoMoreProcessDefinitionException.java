/*
 * Signals that no more process definitions are available, as a subtype of WfNoMoreDataException
 * with its own fallback error code.
 */
package com.pelletia.workflow.api.exception;

public class WfNoMoreProcessDefinitionException extends WfNoMoreDataException {
  private static final long serialVersionUID = -9101741559776286573L;

  public WfNoMoreProcessDefinitionException(String message) {
    super(message);
  }

  public WfNoMoreProcessDefinitionException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfNoMoreProcessDefinitionException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the inherited ErrorCode when it has been set, otherwise the fixed code "ERROR:35".
   */
  public String getErrorCode(){
    return ErrorCode==null?"ERROR:35":ErrorCode;
  }
}
