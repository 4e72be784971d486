/*
 * Orders WfProcessModel objects by id, definition id or name, ascending or descending, as chosen
 * at construction. compare first returns 0 for two non-null arguments that are not both
 * WfProcessModel, then hands off to one of four private methods according to orderByField and
 * orderByDESC.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WfProcessModel;

import java.util.Comparator;

public class ProcessModelComparator implements Comparator {
	
	
	private boolean orderByDESC = false;
	private String orderByField = null;
	
	/**
	 * 默认排序： 按照 id 升序
	 */
	public ProcessModelComparator() {
		
	}
	
	/**
	 * 设置是否对id降序排列
	 * @param orderByID_DESC
	 */
	public ProcessModelComparator(boolean orderByID_DESC) {
		this.orderByDESC = orderByID_DESC;
	}
	
	/**
	 * 根据字段排序，默认按照ID
	 * @param orderByField
	 * @param orderByID_DESC
	 */
	public ProcessModelComparator(String orderByField, boolean orderByID_DESC) {
		// A null or blank field keeps orderByField null, giving id order; the name is lower-cased
		// so "DefId" or "NAME" match the checks in the comparison methods.
		if(orderByField != null && orderByField.trim().length() > 0) {
			this.orderByField = orderByField.toLowerCase();
		}
		this.orderByDESC = orderByID_DESC;
	}

	public int compare(Object obj1, Object obj2) {
		// The casts only test the types: a ClassCastException on either makes the pair compare
		// equal. If either argument is null this check is skipped and the chosen method deals with
		// the null.
		if (obj1 != null && obj2 != null) {
			try {
				WfProcessModel model1 = (WfProcessModel)obj1;
				WfProcessModel model2 = (WfProcessModel)obj2;
			} catch (Exception ex) {
				return 0;
			}
		}
		
		if(orderByField == null || orderByField.trim().length() <= 0) {
			if(orderByDESC) {
				return comparedInDesc(obj1, obj2);
			} else {
				return comparedDefault(obj1, obj2);
			}
		} else {
			if(orderByDESC) {
				return comparedByFiledInDesc(obj1, obj2);
			} else {
				return comparedByFiledInAsc(obj1, obj2);
			}
		}
	}
	
	/**
	 * 默认的比较方法
	 * @param obj1
	 * @param obj2
	 * @return
	 */
    private int comparedDefault(Object obj1, Object obj2) {
    	// Null handling differs among the four methods: here a null first argument compares equal
    	// to anything and a null second one ranks the first after it, e.g. compare(m, null) is 1
    	// and compare(null, m) is 0.
    	if (obj1 == null) return 0;
		if (obj2 == null) return 1;
		WfProcessModel model1 = (WfProcessModel)obj1;
		WfProcessModel model2 = (WfProcessModel)obj2;		
		return model1.getId().compareTo(model2.getId());
    }
    
    /**
     * 对id进行降序的比较
     * @param obj1
     * @param obj2
     * @return
     */
    private int comparedInDesc(Object obj1, Object obj2) {
    	if(obj1 == null) return 1;
    	if(obj2 == null) return 0;
    	WfProcessModel model1 = (WfProcessModel)obj1;
		WfProcessModel model2 = (WfProcessModel)obj2;		
		return model2.getId().compareTo(model1.getId());
    }
    
    /**
     * 对某一字段进行升序的比较
     * @param obj1
     * @param obj2
     * @return
     */
    private int comparedByFiledInAsc(Object obj1, Object obj2) {
    	if(obj1 == null) return 1;
    	if(obj2 == null) return 0;
    	WfProcessModel model1 = (WfProcessModel)obj1;
		WfProcessModel model2 = (WfProcessModel)obj2;
		// Only "defid" and "name" select a field; any other configured name falls back to
		// ascending id. A null defId or name on the first model throws NullPointerException.
		if(orderByField.equals("defid")) {
			String s1 = model1.getDefId();
			String s2 = model2.getDefId();
			return s1.compareTo(s2);
		} else if(orderByField.equals("name")) {
			String s1 = model1.getName();
			String s2 = model2.getName();
			return s1.compareTo(s2);
		} 
		return model1.getId().compareTo(model2.getId());
    }
    
    /**
     * 对某一字段进行降序的比较
     * @param obj1
     * @param obj2
     * @return
     */
    private int comparedByFiledInDesc(Object obj1, Object obj2) {
    	if(obj1 == null) return 0;
    	if(obj2 == null) return 1;
    	WfProcessModel model1 = (WfProcessModel)obj1;
		WfProcessModel model2 = (WfProcessModel)obj2;
		if(orderByField.equals("defid")) {
			String s1 = model1.getDefId();
			String s2 = model2.getDefId();
			// Negating the ascending result reverses the order, e.g. names "a" and "b" give -1
			// ascending and 1 here; the id fallback reverses by swapping the operands instead.
			return -1 * s1.compareTo(s2);
		} else if(orderByField.equals("name")) {
			String s1 = model1.getName();
			String s2 = model2.getName();
			return -1 * s1.compareTo(s2);
		} 
		return model2.getId().compareTo(model1.getId());
    }

}
