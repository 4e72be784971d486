/*
 * Defines the text of each condition operator and keeps all ten in one list, which RuleItem reads
 * to reject unsupported operators before evaluating a condition.
 */
package com.pelletia.workflow.core.rule;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑条件中的运算符
 * 
 */
public class RuleOperator {
	public static String Equal = "=";//等于
	public static String NotEqual = "!=";//不等于
	public static String Greator = ">";//大于
	public static String GreatorAndEqual = ">=";//大于等于
	public static String Less = "<";//小于
	public static String LessAndEqual = "<=";//小于等于	
	public static String Include = "include";//包含于
	public static String NotInclude = "notinclude";//不包含于
	public static String AbsInclude = "absInclude";//绝对等于
	public static String NotAbsInclude = "notAbsInclude";//绝对不等于
	/**
	 * Lookups in this list use exact, case-sensitive equality, so an operator's position does not
	 * change whether it is found.
	 */
	private static List operatorList = new ArrayList();
	
	static{
		operatorList.add(GreatorAndEqual);
		operatorList.add(LessAndEqual);
		operatorList.add(Greator);
		operatorList.add(Less);
		operatorList.add(NotEqual);
		operatorList.add(Equal);
		operatorList.add(Include);
		operatorList.add(NotInclude);
		operatorList.add(AbsInclude);
		operatorList.add(NotAbsInclude);
	}
	public static boolean charInOperators(String operator){
		String operatorInList = null;
		for(int i=0;i<RuleOperator.operatorList.size();i++){
			operatorInList = (String)operatorList.get(i);
			if(operatorInList.equals(operator)){
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Returns the shared list itself, so a caller's changes affect every later check.
	 */
	public static List getOperatorList() {
		return operatorList;
	}
	
}
