/*
 * Turns actualParam into a list with StrAndList.StringToList and returns the element at the
 * parsed, zero-based index.
 */
package com.pelletia.tax.tool;

import com.pelletia.workflow.util.StrAndList;

import java.util.List;

public class SplitActualParaTool {
	
	public String getValue(String actualParam, String index) {
		List userList =StrAndList.StringToList(actualParam);
		return (String) userList.get(Integer.parseInt(index));
	}
	
}
