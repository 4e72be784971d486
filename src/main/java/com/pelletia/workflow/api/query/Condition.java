package com.pelletia.workflow.api.query;

import com.pelletia.workflow.api.WfFilter;

/**
 * 查询条件. （定义了，对于流程、工作项和活动实例的进行查询时候所使用的查询条件）
 *
 * @see WfFilter
 */
public class Condition extends WfFilter {
	/**
	 * The serialization verion ID
	 */
	private static final long serialVersionUID = -9092475292623039147L;

	/**
	 * The constructor
	 * @param filter
	 */
	public Condition(WfFilter filter) {
		// Copies the given filter through the WfFilter constructor, so a Condition carries the
		// same first field, second field and context flag as the filter it wraps.
		super(filter);
	}
	
	/**
	 * gets if the value of filter is a constant or a parameter
	 * @return true: a constant; false: a parameter
	 */
	public boolean isContext() {
		// Only delegates; it is overridden here so the flag is reachable through the Condition
		// type.
		return super.isContext();
	}
	
	/**
	 * gets data's entity for which the filter created. 
	 * @return the first field of the filter
	 */
	public WfFilter getFirstField() {
		// Returns the filter's first field unchanged.
		return super.getFirstField();
	}
    
    /**
     * gets filter value
     * @return filter value
     */
    public WfFilter getSecondField() {
    	// Returns the filter's second field unchanged.
    	return super.getSecondField();
    }

}
