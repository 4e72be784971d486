/*
 * Converts a Filter, together with any filters it references, into WfFilter objects, using the
 * same lookup and self-reference checks as Filter.toString.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.xpdl.XMLComplexChoice;

public class FilterHelper {

	/**
	 * Returns null for a null filter, a missing operand, or an operand that is the filter itself.
	 * A basic filter becomes a WfFilter with an empty fourth argument. A composite wraps its
	 * recursively converted operands, and those may themselves be null.
	 */
	public static WfFilter fromFilter(Filter filter) {
		WfFilter wfFilter = null;
		if(filter == null){
			return null;
		}else{
			if(filter.getType() == Filter.BASIC_TYPE){
				BasicFilter bf = (BasicFilter) ((XMLComplexChoice) filter.get("Type")).getChoosen();
				String attr = bf.get("Attr").toString();
				String operation =  bf.get("Operation").toString();
				String value =  bf.get("Value").toString();
				wfFilter = new WfFilter(attr,operation,value,"");
			}else{
				CompositeFilter cf = (CompositeFilter) ((XMLComplexChoice) filter.get("Type")).getChoosen();
				Filter f1 = (Filter) filter.getCollection().getCollectionElement(cf.get("Filter1").toString());
				Filter f2 = (Filter) filter.getCollection().getCollectionElement(cf.get("Filter2").toString());

				if ((f1 == null) || (f2 == null))
					return null;

				// 防止循环递归引用过滤器
				if (f1.getID().equals(filter.getID()))
					return null;

				if (f2.getID().equals(filter.getID()))
					return null;

				wfFilter = new WfFilter(fromFilter(f1),cf.get("Operation").toString(),fromFilter(f2));
			}
		}

		return wfFilter;
	}	  
}
