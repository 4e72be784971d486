package com.pelletia.workflow.api.ehcache;

import java.io.Serializable;

/**
 * Any object that should be cached must implement this interface
 * 
 * <p>
 * It's contract is to return itself in the getMyself() method. This way, custom
 * implementations of WorkflowCacheObjects can be tailred to cleanly exclude
 * transient or otherwised non-serializable fields from a clone of themselves.
 * 
 */
public interface WorkflowCacheObject extends Serializable {
	/**
	 * This function returns a copy of itself for caching purposes.
	 * 
	 * @return An object equivalent
	 */
	public Object getMyself();
}
