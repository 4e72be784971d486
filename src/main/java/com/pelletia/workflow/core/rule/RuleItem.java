/*
 * Evaluates one condition of the form left, operator, right to true or false, where each side is a
 * braced reference or a braced literal. getTrueOrFalse first calls split to cut the rule into
 * item0, operator and item1, and checks the operator against RuleOperator's list. It then resolves
 * each side through parseItem, which picks a source by prefix: field maps ($R{ or ${), process
 * attributes ($P{), system variables ($S{) or a reflective method call ($F{). The comparison
 * follows the left side's type, or the right side's when the left has none. The item, value and
 * type fields are scratch state that each evaluation rewrites.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//解释一个逻辑表达式，可以包含外部传入的参数（相应的概念"字段"）,以及logicparse中所用到的中间表达式。
public class RuleItem {
	
	private static Logger logger = Logger.getLogger(RuleItem.class.getName());
	
	Map map = new HashMap();//存放字段名和值的map
	Map types = new HashMap();//存放字段名和值类型的map
	Map attrMap = new HashMap();//存放流程属性名和值的map
	Map attrTypes = new HashMap();//存放流程属性名和类型的map
	String rule = null;//一个逻辑表达式
	String operator = "";//逻辑条件运算符
	String item0 = "";//运算符左变量
	String item1 = "";//运算符右变量
	String value0 = "";//运算符左变量实际数值
	String value1 = "";//运算符右变量实际数值
	String type0 = null;//运算符左变量类型
	String type1 = null;//运算符右变量类型
	/**
	 * Source of $S{} values; the three-argument constructor leaves it null, and then those values
	 * resolve to null.
	 */
	SystemVariableRegister systemVariableRegister;
	//用规则,字段名和值的map,字段名和值类型的map构造一个逻辑规则条件对象
	public RuleItem(String rule,Map map,Map types){
		
		// With this constructor attrMap and attrTypes stay empty, so any $P{} reference fails with
		// a WfException.
		this.rule = rule;
		this.map = map;
		this.types = types;		
		
	}
	
	
	
	/**
	 * Stores the given maps by reference, so later changes to them are seen by the next
	 * evaluation.
	 */
	public RuleItem(String rule,Map map,Map types,
			Map attrMap,Map attrTypes,SystemVariableRegister systemVariableRegister){
		
		this.rule = rule;
		this.map = map;
		this.types = types;
		this.attrMap = attrMap;
		this.attrTypes = attrTypes;
		this.systemVariableRegister = systemVariableRegister;
		
	}
	
	/**
	 * 通过流程属性名获得流程属性值.
	 * 
	 * @param attrName 流程属性名
	 * @return 流程属性值
	 * @throws WfException
	 */
	private String getAttrItemValue(String attrName) throws WfException {
		// A key that is present with a null value is not an error and yields an empty string
		// below; only an absent key throws.
		if (attrMap.containsKey(attrName) == false) {
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.getAttrItemValue",
					ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundBefore") + attrName
							+ ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundAfter") });
			logger.error(err);
			throw new WfException(err);
		}
		return attrMap.get(attrName) == null ? "" : attrMap.get(attrName).toString();
	}
	
	/**
	 * 通过流程属性名获得流程属性类型
	 * 
	 * @param attrName
	 *            流程属性名
	 * @return 流程属性类型
	 */
	private String getAttrItemType(String attrName) throws WfException {
		// Only the key's presence is checked; a present key with a null type returns null, which
		// leaves the choice of type to the other side of the condition.
		if (attrTypes.containsKey(attrName) == false) {
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.getAttrItemType",
					ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundBefore") + attrName
							+ ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundAfter") });
			logger.error(err);
			throw new WfException(err);
		}

		return (String) attrTypes.get(attrName);
	}
	/**
	 * 通过系统名获得系统变量值.
	 * 
	 * @param attrName 系统名
	 * @return 流程属性值
	 * @throws WfException
	 */
	private String getSystemVariableValue(String attrName) throws WfException {
		// Without a register every $S{} value is null; the text comparisons below treat a null
		// left value as false for the include operators, and as equal to null for = and !=.
		if(systemVariableRegister == null)
			return null;
		return (String)systemVariableRegister.getSystemVariableValue(attrName);
	}
	
	/**
	 * 通过系统变量名获得系统变量类型.
	 * 
	 * @param attrName 系统变量名
	 * @return 系统变量类型
	 */
	private String getSystemVariableType(String attrName) {
		String returnValue = SystemVariable.getSystemVariableType(attrName);
		// Unknown system variable names fall back to text comparison.
		if(returnValue == null)
			returnValue = "java.lang.String";
		return returnValue;
	}
	
	//获得逻辑表达式解释后的结果，真返回true,假返回false
	public boolean getTrueOrFalse() throws WfException{
		
		// A missing or empty rule, or null field maps, counts as a false condition rather than an
		// error.
		if(rule==null||map==null||types==null||rule.length()<=0){
			
			return false;
			
		}
		
		// 将逻辑条件拆分为左右两个变量.
		this.split(rule);
		
		// 判断逻辑条件中是否存在支持的逻辑关系.
		List operators = RuleOperator.getOperatorList();
		boolean isSupportted = false;
		String oper = null;
		// Operators must match a list entry exactly, case included, so Include instead of include
		// makes the rule evaluate to false.
		for(int i=0; i<operators.size(); i++) {
			oper = (String)operators.get(i);
			if(oper.equals(operator)) {
				isSupportted = true;
				break;
			}
		}
		if(isSupportted == false) {
			return false;
		}					
		
		String[] items = null;
		WfException err = null;
		
		try {			
			items = parseItem(item0);			
			
			// Results are copied into the fields only when the left side parses; on failure type0
			// keeps its previous value, which is null on the first evaluation.
			item0 = items[0];
			value0 = items[1];
			type0 = items[2];			
			
		} catch(WfException e) {
			// 执行到这里说明条件表达式的左边variant或者字段有问题，但右边也可能有问题，所以不能马上退出.
			err = e;
		}
		// INFORFLOW_ALL on either side makes the whole condition true whatever the operator and
		// the other side are; on the left this is checked before the right side is even parsed.
		if("INFORFLOW_ALL".equals(value0)) {
			return true;
		}
		
		// A failure on the right side propagates at once, while a deferred left-side failure is
		// rethrown only after the right side has been checked for INFORFLOW_ALL.
		items = parseItem(item1);
		item1 = items[0];
		value1 = items[1];
		type1 = items[2];
		if("INFORFLOW_ALL".equals(value1)) {
			return true;
		}
		
		// 如果在解析condition表达式的左边时有问题，这里就抛异常.
		if(err != null) {
			throw err;
		}
		
		// 若在解析condition表达式的左边variant或者字段时没有问题，那么这里将两边的类型对比一下，只要有一边能取到类型就行了.
		if(type0 == null && type1 == null) {
			return false;
		}
		
		// The left type wins; e.g. $R{amount} >= {100} with amount typed java.lang.Integer
		// compares amount's value and 100 as ints.
		String type = type0 == null ? type1 : type0;
		
		// Matching by suffix means any type string ending in java.lang.String selects this branch.
		if(type.endsWith("java.lang.String")){
								
			if(operator.equals(RuleOperator.Equal)){
				
				// Equal and NotEqual treat two null values as equal.
				return value0==null?value1==null:value0.equals(value1);
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				return value0==null?value1!=null:!value0.equals(value1);
				
			}else if(operator.equals(RuleOperator.Include)){
				
				// For all four include operators a null left value yields false, so include and
				// notinclude agree in that case.
				return value0==null?false:splitString(value0,value1);		
				
			}else if(operator.equals(RuleOperator.NotInclude)){
				
				return value0==null?false:!splitString(value0,value1);				
				
			}else if(operator.equals(RuleOperator.AbsInclude)){
				
				return value0==null?false:absInclude(value0,value1);
				
			}else if(operator.equals(RuleOperator.NotAbsInclude)){
				
				return value0==null?false:!absInclude(value0,value1);
				
			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.StringSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.StringSurported"));
				
				return false;
				
			}
			
		}else if(type.endsWith("java.lang.Integer")){
			
			// Integer.parseInt throws NumberFormatException for empty or non-numeric text, such as
			// a null-valued field read as an empty string; that exception is not turned into a
			// WfException.
			int v0 = Integer.parseInt(value0);
			int v1 = Integer.parseInt(value1);
			
			if(operator.equals(RuleOperator.Equal)){
				
				if(v0 == v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				if(v0 != v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.Greator)){
								
				if(v0>v1)
					return true;
				else
					return false;	
				
			}else if(operator.equals(RuleOperator.GreatorAndEqual)){
								
				if(v0>=v1)
					return true;
				else
					return false;	

			}else if(operator.equals(RuleOperator.Less)){
								
				if(v0<v1)
					return true;
				else
					return false;	
				
			}else if(operator.equals(RuleOperator.LessAndEqual)){
								
				if(v0<=v1)
					return true;
				else
					return false;	

			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.IntegerSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.IntegerSurported"));
				
				return false;
				
			}
			
		}else if(type.endsWith("java.lang.Float")){
			
			// Float.parseFloat throws on unparsable text and NullPointerException on null.
			float v0 = Float.parseFloat(value0);
			float v1 = Float.parseFloat(value1);
			
			if(operator.equals(RuleOperator.Equal)){
				
				if(v0 == v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				if(v0 != v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.Greator)){
								
				if(v0>v1)
					return true;
				else
					return false;	
				
			}else if(operator.equals(RuleOperator.GreatorAndEqual)){
								
				if(v0>=v1)
					return true;
				else
					return false;	

			}else if(operator.equals(RuleOperator.Less)){
								
				if(v0<v1)
					return true;
				else
					return false;	
				
			}else if(operator.equals(RuleOperator.LessAndEqual)){
								
				if(v0<=v1)
					return true;
				else
					return false;	

			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.FloatSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.FloatSurported"));
				
				return false;
				
			}
			
		}else if(type.endsWith("java.sql.Timestamp")){

			// A null result from TimeAndStr.StringToTime marks unparsable text, which is reported
			// as a WfException naming that value.
			Timestamp v0 = TimeAndStr.StringToTime(value0);
			Timestamp v1 = TimeAndStr.StringToTime(value1);
			if(v0 == null) {
				String errGetTrueOrFalse = logger.generateLocaleString(new String[] {
						"RuleItem.getTrueOrFalse",
						ResourceManager.getLocaleString("RuleItem.InvalidedTimeStampString")
								+ value0 });
			    logger.error(errGetTrueOrFalse);
			    throw new WfException(errGetTrueOrFalse);
			}
			if(v1 == null) {
				String errGetTrueOrFalse = logger.generateLocaleString(new String[] {
						"RuleItem.getTrueOrFalse",
						ResourceManager.getLocaleString("RuleItem.InvalidedTimeStampString")
								+ value1 });
			    logger.error(errGetTrueOrFalse);
			    throw new WfException(errGetTrueOrFalse);
			}
			if(operator.equals(RuleOperator.Equal)){
				
				return v0.equals(v1);
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				return !v0.equals(v1);
				
			}else if(operator.equals(RuleOperator.Greator)){
								
				// after and before are strict, matching > and <; the inclusive operators compare
				// epoch milliseconds.
				return v0.after(v1);
					
			}else if(operator.equals(RuleOperator.GreatorAndEqual)){
								
				if(v0.getTime()>=v1.getTime())
					return true;
				else
					return false;	

			}else if(operator.equals(RuleOperator.Less)){
								
				return v0.before(v1);
				
			}else if(operator.equals(RuleOperator.LessAndEqual)){
								
				if(v0.getTime()<=v1.getTime())
					return true;
				else
					return false;	

			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.TimeStampSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.TimeStampSurported"));
				
				return false;
				
			}
			
		}else if(type.endsWith("java.sql.Date")){
			
			// java.sql.Date values use the same timestamp parsing as the branch above, only with a
			// date-specific error message.
			Timestamp v0 = TimeAndStr.StringToTime(value0);
			Timestamp v1 = TimeAndStr.StringToTime(value1);
			
			if(v0 == null) {
				String errGetTrueOrFalse = logger.generateLocaleString(new String[] {
						"RuleItem.getTrueOrFalse",
						ResourceManager.getLocaleString("RuleItem.InvalidedDateString")
								+ value0 });
			    logger.error(errGetTrueOrFalse);
			    throw new WfException(errGetTrueOrFalse);
			}
			if(v1 == null) {
				String errGetTrueOrFalse = logger.generateLocaleString(new String[] {
						"RuleItem.getTrueOrFalse",
						ResourceManager.getLocaleString("RuleItem.InvalidedDateString")
								+ value1 });
			    logger.error(errGetTrueOrFalse);
			    throw new WfException(errGetTrueOrFalse);
			}
			
			if(operator.equals(RuleOperator.Equal)){
				
				return v0.equals(v1);
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				return !v0.equals(v1);
				
			}else if(operator.equals(RuleOperator.Greator)){
								
				return v0.after(v1);
					
			}else if(operator.equals(RuleOperator.GreatorAndEqual)){
								
				if(v0.getTime()>=v1.getTime())
					return true;
				else
					return false;	

			}else if(operator.equals(RuleOperator.Less)){
								
				return v0.before(v1);
				
			}else if(operator.equals(RuleOperator.LessAndEqual)){
								
				if(v0.getTime()<=v1.getTime())
					return true;
				else
					return false;	

			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.DateSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.DateSurported"));
				
				return false;
				
			}	
		}else if(type.endsWith("java.util.Date")){
			
			// Date.parse reads the text into epoch milliseconds and throws
			// IllegalArgumentException when it cannot parse it.
			long v0 = Date.parse(value0);
			long v1 = Date.parse(value1);
									
			if(operator.equals(RuleOperator.Equal)){
				
				if(v0 == v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.NotEqual)){
								
				if(v0 != v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.Greator)){
								
				if(v0 > v1)
					return true;
				else
					return false;
					
			}else if(operator.equals(RuleOperator.GreatorAndEqual)){
								
				if(v0 >= v1)
					return true;
				else
					return false;

			}else if(operator.equals(RuleOperator.Less)){
								
				if(v0 < v1)
					return true;
				else
					return false;
				
			}else if(operator.equals(RuleOperator.LessAndEqual)){
								
				if(v0 <= v1)
					return true;
				else
					return false;

			}else{
				
				System.out.println(ResourceManager.getLocaleString("RuleItem.DateSurported"));
				logger.error(ResourceManager.getLocaleString("RuleItem.DateSurported"));
				
				return false;
				
			}	
		}else if(type.endsWith("java.lang.Boolean")) {
			// Booleans are compared as trimmed text without looking at the operator, so any
			// supported operator acts as equality.
			if(StringUtil.trim(value0).equals(StringUtil.trim(value1))) {
				return true;
			} else {
				return false;
			}
		}
		
		// Types outside these seven families, such as java.lang.Long, evaluate to false.
		return false;
		
	}

	/**
	 * Returns {name, value, type}. A reference gives its name without prefix and braces, its
	 * resolved value and its type. A braced literal such as {100} keeps its braces in items[0],
	 * drops its first and last characters for the trimmed value, and leaves the type null.
	 */
	private String[] parseItem(String item) {
		String[] items = new String[3];								
		// $R{ and ${ are both plain field references; the $F{ form always types its result as
		// text.
		if(item.startsWith("$R{") && item.endsWith("}")){
			item = StringUtil.trim(item.substring(3, item.length()-1));
			items[1] = getItemValue(item);
			items[2] = getItemType(item);
		} else if(item.startsWith("${") && item.endsWith("}")){
			item = StringUtil.trim(item.substring(2, item.length()-1));
			items[1] = getItemValue(item);
			items[2] = getItemType(item);
		} else if(item.startsWith("$P{") && item.endsWith("}")) {
			item = StringUtil.trim(item.substring(3, item.length()-1));
			items[1] = getAttrItemValue(item);
			items[2] = getAttrItemType(item);
		} else if(item.startsWith("$S{") && item.endsWith("}")) {
			item = StringUtil.trim(item.substring(3, item.length() - 1));
			items[1] = getSystemVariableValue(item);
			items[2] = getSystemVariableType(item);
		} else if(item.startsWith("$F{") && item.endsWith("}")){
			item = StringUtil.trim(item.substring(3, item.length()-1));
			items[1] = getClassMethodValue(item);
			items[2] = "java.lang.String";
		} else {
			// 此时条件表达式的一边为字符串常量，此时没办法获得这一边的类型.
			items[1] = StringUtil.trim(item.substring(1, item.length() - 1));
		}
		items[0] = item;
		
		return items;
	}
	
	/**
	 * Evaluates a rule that is a single $F{...} call; returns null when the rule is null or
	 * anything follows the closing brace.
	 */
	public String getClassMethodValue() {
		if(rule == null) {
			return null;
		}
		
		// The first '{' is taken to close a three-character prefix such as $F{, which is what the
		// substring below strips.
		int rIndex1 = RuleUtil.searchMatchMarkPosition(rule,rule.indexOf('{'),'{','}');
		rIndex1++;
		if(rIndex1 == rule.trim().length()) {		
			String classItem = StringUtil.trim(rule.substring(3, rule.length()-1));
			return getClassMethodValue(classItem);
		} 
		
		return null;
	}
	
	/**
	 * Parses package.Class.method(arg:arg): the text before the last dot ahead of '(' is the
	 * class, arguments are split on ':' and end at the first ')', and each is resolved through
	 * parseItem, so it must itself be a braced reference or literal. Example:
	 * a.b.Util.pad($R{code}:{5}) calls new a.b.Util().pad(codeValue, "5").
	 */
	public String getClassMethodValue(String classString) {
		String className = classString.substring(0,classString.indexOf('('));
		String methodName = className.substring(className.lastIndexOf('.')+1);
		className = className.substring(0,className.lastIndexOf('.'));
		String params = classString.substring(classString.indexOf('(')+1,classString.indexOf(')'));
		String[] paramNames = new String[0];
		if(params.trim().length()!=0){
			paramNames = params.split(":",0);
		}
		
		try{
		   Class functionClass = Class.forName(className);	   		   
		   Class[] parameterTypes = new Class[paramNames.length];
		   String[] args = new String[paramNames.length];
		   for(int i=0;i<paramNames.length;i++){		   
			   parameterTypes[i] = String.class;
			   args[i] = parseItem(StringUtil.trim(paramNames[i]))[1];
		   }
		   
		   // Every parameter is declared as String, so the target method must take exactly that
		   // many String arguments; it is invoked on a fresh instance made with the no-argument
		   // constructor.
		   Method method = functionClass.getMethod(methodName,parameterTypes);
		   Object objResult = method.invoke(functionClass.newInstance(),args);
		   // String concatenation turns a null result into the text null.
		   String result = "" + objResult;
		   return result;
	    } catch(InvocationTargetException e){
	       // Exceptions thrown inside the invoked method are unwrapped, so the caller sees the
	       // target's own message and cause.
	       logger.error(e.getTargetException());
	       throw new com.pelletia.workflow.api.exception.WfException(e.getTargetException().getMessage(),e.getTargetException());
	    } catch(WfException e){
		   logger.error(e);		  
		   throw e;
	    } catch (Exception e){
		   logger.error(e);
		   e.printStackTrace();
		   throw new com.pelletia.workflow.api.exception.WfException(e);
	    }	   	   	    
	}	

	
	public static void main(String[] args) {
		RuleItem item = new RuleItem(null, null, null);
		System.out.println(item.getClassMethodValue("com.pelletia.workflow.util.StringUtil.substring($R{staff})"));
		System.out.println(item.getClassMethodValue("com.pelletia.workflow.util.StringUtil.substring($R{staff},$S{index})"));
	}
	
	//获得逻辑运算符左字段在字段map中，字段类型的map中，流程定制类中的值
	private String getItemValue(String item) throws WfException{	
		// A name listed in types is a plain field; a listed field with a null value reads as an
		// empty string.
		if(types.containsKey(item)){
			return map.get(item)==null?"":map.get(item).toString();
		}else {

			// A dotted name is read through getters when the part before its first dot is typed
			// CustomObject (any case), e.g. order.customer.name becomes
			// order.getCustomer().getName().
			if(item.indexOf(".") > 0 && "CustomObject".equalsIgnoreCase((String)types.get(item.substring(0,item.indexOf("."))))) {
				Object obj = map.get(item.substring(0,item.indexOf(".")));
				// A null base object gives a null value rather than an error.
				if(obj == null) {
					return null;
				}
				try {
					String value = this.parsePropertyValue(obj, item.substring(item.indexOf(".")+1));
					return value;
				} catch(Exception e) {
					throw new WfException(e);
				}
			}
		}
		// Any other name is an unknown field and raises WfException.
		String err = logger.generateLocaleString(new String[] {
				"RuleItem.getItemValue:",
				ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundBefore") + item
						+ ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundAfter2") });
		logger.error(err);
		throw new WfException(err);		
	}
	
	/**
	 * Each dot segment becomes a getter name by upper-casing its first letter, and the chain
	 * recurses one segment at a time; a null final value yields null.
	 */
	private String parsePropertyValue(Object obj,String property) throws Exception {
		if(property.indexOf(".")<0){
			String methodName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
			Method method = obj.getClass().getMethod(methodName,null);
			Object curObject = method.invoke(obj,null);
			String value = curObject==null?null:curObject.toString();
			return value;
		} else {
			String cur = property.substring(0,property.indexOf("."));
			String sub = property.substring(property.indexOf(".")+1);
			String methodName = "get" + cur.substring(0, 1).toUpperCase() + cur.substring(1);
			Method method = obj.getClass().getMethod(methodName,null);
			Object curObject = method.invoke(obj,null);
			return parsePropertyValue(curObject, sub);
		}	
	}
	
	/**
	 * Mirrors getItemValue, but a null base object reports java.lang.String, and a custom-object
	 * property reports the runtime class of its current value.
	 */
	private String getItemType(String item) throws WfException{
		if(types.containsKey(item)){
			return (String)types.get(item);
		}else {

			if(item.indexOf(".") > 0 && "CustomObject".equalsIgnoreCase((String)types.get(item.substring(0,item.indexOf("."))))) {
				Object obj = map.get(item.substring(0,item.indexOf(".")));
				if(obj == null) {
					return "java.lang.String";
				}
				try {
					String type = this.parsePropertyType(obj, item.substring(item.indexOf(".")+1));
					return type;
				} catch(Exception e) {
					throw new WfException(e);
				}				
			}
		}
		String err = logger.generateLocaleString(new String[] {
				"RuleItem.getItemType",
				ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundBefore") + item
						+ ResourceManager.getLocaleString("RuleItem.NoDateFeildFoundAfter2") });
		logger.error(err);
		throw new WfException(err);
	}
	
	private String parsePropertyType(Object obj,String property) throws Exception {
		if(property.indexOf(".")>0) {
			String cur = property.substring(0,property.indexOf("."));
			String sub = property.substring(property.indexOf(".")+1);
			String methodName = "get" + cur.substring(0, 1).toUpperCase() + cur.substring(1);
			Method method = obj.getClass().getMethod(methodName,null);
			Object curObject = method.invoke(obj,null);
			return parsePropertyType(curObject, sub);
		} else {
			String methodName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
			Method method = obj.getClass().getMethod(methodName,null);
			Object curObject = method.invoke(obj,null);
			// A null final value has no class, so its type falls back to java.lang.String.
			String type = curObject==null?"java.lang.String":curObject.getClass().getName();			
			return type;
		}
	}
	
	//将逻辑表达式拆分为三部分 item0, operator,item1
	private String[] split(String str) throws WfException{
		
		// Fills item0, operator and item1; the right item always runs to the end of the string.
		int lIndex1 = 0;
		int rIndex1 = 0;
		int lIndex2 = 0;
		int rIndex2 = str.length()-1;
		
		// The rule must open with a reference prefix or with a bare '{' for a literal.
		if(!str.startsWith("$R{")&&!str.startsWith("$P{")&&!str.startsWith("$S{")
		   &&!str.startsWith("$F{")&&!str.startsWith("${")&&!str.startsWith("{")){
			
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.split",
					ResourceManager.getLocaleString("RuleItem.InvalidedExpression") + str });
			logger.error(err);
			throw new WfException(err);
			
		}

		lIndex1 = 0;
		// The left item ends at rIndex1, the brace that RuleUtil matches to the first '{'.
		rIndex1 = RuleUtil.searchMatchMarkPosition(str,str.indexOf('{'),'{','}');
		if(rIndex1<=0){
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.split",
					ResourceManager.getLocaleString("RuleItem.InvalidedExpression") + str });
			logger.error(err);
			throw new WfException(err);
		}
		
		// The right item starts at the next '{' and is then widened left over a $R, $P, $S, $F or
		// $ prefix. Example: in $R{a}=$R{b} that brace is at 8 and the three characters before it
		// read $R{, so the right item starts at 6 and the operator is the text from 5 to 6, '='.
		lIndex2 = str.indexOf("{",rIndex1);
		
		// Having no second brace means there is no right side.
		if(lIndex2 <= 0) {
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.split",
					ResourceManager.getLocaleString("RuleItem.InvalidedExpression") + str });
			logger.error(err);
			throw new WfException(err);
		}
		
		if("$R{".equals(str.substring(lIndex2-2,lIndex2+1))){
						
			lIndex2--;
			lIndex2--;
			
		} else if("$P{".equals(str.substring(lIndex2-2,lIndex2+1))){
			
			lIndex2--;
			lIndex2--;
		
		} else if("$S{".equals(str.substring(lIndex2-2,lIndex2+1))){
			
			lIndex2--;
			lIndex2--;
		
		} else if("$F{".equals(str.substring(lIndex2-2,lIndex2+1))){
			
			lIndex2--;
			lIndex2--;
			
		}else if("${".equals(str.substring(lIndex2-1,lIndex2+1))){
			
			lIndex2--;						
			
		}
		
		if(lIndex1 >= 0 && rIndex1 > 0 && lIndex2 >= 0 && rIndex2 >= 0){
			
			item0 = str.substring(lIndex1, rIndex1+1);
			item1 = str.substring(lIndex2, rIndex2+1);
			// The operator is everything between the two items, trimmed, so spaces around it are
			// allowed.
			operator = str.substring(rIndex1+1,lIndex2).trim();					

		}else{
			
			String err = logger.generateLocaleString(new String[] {
					"RuleItem.split",
					ResourceManager.getLocaleString("RuleItem.InvalidedExpression") + str });
			logger.error(err);
			throw new WfException(err);
			
		}
										
		return new String[]{item0,item1};		

	}
	
	//逗号分割字符串，用或运算解释逻辑
	private boolean splitString(String value0,String value1){
		
		String[] stringArray=null;
							
		// With a comma in the left value, the result is true when any element equals the right
		// value ignoring case, e.g. a,b,c include B is true. Elements are not trimmed, so a, b
		// does not match b. Without a comma, the right value must be a case-sensitive substring,
		// e.g. abc include b is true.
		if(value0.contains(",")){
			
			stringArray = value0.split(",");			
			
		}else{
			
			if(value0.indexOf(value1)!=-1){
				
				return true;
				
			}else{
				
				return false;
				
			}
			
		}
				
		// Scanning from the last element does not change the result; the first match returns true.
		for(int i=stringArray.length; i>0; i--){
						
			String candidate = stringArray[i-1];
						
			if(candidate.equalsIgnoreCase(value1)){
				
				return true;
				
			}	
			
		}
		
		return false;
	}
	
	//匹配是判断相等，不匹配是判断不相等
	private boolean absInclude(String value0,String value1){
		
		String[] stringArray=null;
		
		// Same as splitString but exact and case-sensitive: left a,b with right b is true, while
		// left abc with right b is false.
		if(value0.contains(",")){
			
			stringArray = value0.split(",");
			
		}else{
			
			return value0.equals(value1);

		}
				
		for(int i=stringArray.length; i>0; i--){
						
			String candidate = stringArray[i-1];
						
			if(candidate.equals(value1)){
				
				return true;
				
			}	
			
		}
		
		return false;
	}


	

}
