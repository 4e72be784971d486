/*
 * Evaluates a workflow precondition and returns a boolean. The condition is written as
 * parenthesized (unitId,state) pairs and $-prefixed business expressions, joined by and/or.
 * conditionCalculate runs three stages in a fixed order. validBracketNew checks that brackets
 * balance and splits the text at '(', ')' and ','. convertTrueFalse replaces each (id,state) group
 * with "true" or "false" from actionMap and passes $ expressions to parseCondition, which asks
 * RuleTest.isExpressionPermit. validTrueFalse then folds the stack of values, brackets and
 * operators left to right with compare. A character-level pair, validBracket and the
 * CharacterQueue overload of convertTrueFalse, accepts only numeric ids and one-character states
 * and uses the same validTrueFalse; detected syntax errors and unknown unit ids are logged and
 * raised as WfException.
 */
package com.pelletia.workflow.core.rule;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断业务单元前提条件是否满足。
 * 如：与业务单元10、20关联的流转边条件为(10,2)and(20,3) 中的 (10,2)and(20,3) 就是业务单元前提条件！
 * 
 */
public class ActionPrecondition {
	
	/**
	 * Shared by all methods; each error path logs its generated message just before throwing a
	 * WfException with that same text, so the log matches what the caller receives.
	 */
	private static Logger logger = 
		Logger.getLogger("com.pelletia.workflow.core.rule.ActionPrecondition");
	
	/**
	 * 判断业务单元前提条件是否满足。
	 * 
	 * @param actionMap 键值对。键是业务单元的ID，值是业务单元的状态
	 * @param condition 条件表达式
	 * @param idValueMap 变量
	 * @param idTypeMap 变量的类型
	 * @param systemVariableRegister 系统变量
	 * @return 是否满足前提条件
	 * @throws WfException
	 */
	public static boolean conditionCalculate(Map actionMap, String condition, 
			Map idValueMap, Map idTypeMap, SystemVariableRegister systemVariableRegister) 
			throws WfException {
		// A null condition means there is no precondition. A blank string also ends up true,
		// because it yields no tokens and validTrueFalse treats an empty stack as satisfied.
		if (condition == null) {
			return true;
		}
		
		// Must run first: it rejects unbalanced brackets before any unit state or business
		// variable is looked up.
		StringQueue sourceQueue = validBracketNew(condition);
		// Unit (id,state) groups are resolved against actionMap here, so an id missing from the
		// map fails at this step rather than during evaluation.
		StringStack resultStringStack = convertTrueFalse(actionMap, sourceQueue, idValueMap, idTypeMap, systemVariableRegister);
		// Evaluation is strictly left to right, with no precedence between and/or. With the demo
		// map, "(2,3) or (3,2) and (action6,3)" gives (false or false) and true = false.
		return validTrueFalse(resultStringStack);
	}
	
	/**
	 * 验证括号是否匹配，生成正缀表达式字符队列。
	 * 
	 * @param condition 条件表达式
	 * @return 正缀表达式字符队列
	 * @exception WfException
	 */
	static StringQueue validBracketNew(String condition) throws WfException {
		// Used only for the balance check; the brackets themselves still go into the token queue.
		CharacterStack bracketValidStack= new CharacterStack();
		StringQueue sourceQueue = new StringQueue();
		char c;
		
		// After trimming, the last character is never a space, so the final token is always
		// flushed by the else branch or by a bracket or comma.
		condition = condition.trim();
		// Collects characters between separators. Spaces are skipped without ending a token, so
		// "$R{userId} = {2}" becomes the single token "$R{userId}={2}".
		String temp = "";
		int length = condition.length();
		for (int i=0; i < length; i++) {
			c = condition.charAt(i);

			if (c == ' ') {
				if (i == (length-1) && temp.length() > 0) {
					sourceQueue.add(temp);
				}
				
				continue;
			}
			// Brackets are the main separators: after the stack bookkeeping, control falls through
			// to flush the pending token and then queue the bracket itself.
			if (c == '(') {
				bracketValidStack.push(c);
			} else if (c == ')') {
				// A ')' that does not close a '(' on top is pushed instead of popped, which keeps
				// the stack non-empty and triggers the mismatch error below.
				if (bracketValidStack.top() == '(') {
					bracketValidStack.pop();
				} else {
					bracketValidStack.push(c);
				}
			} else if (c == ',') {
				sourceQueue.add(temp);
				temp = "";
				sourceQueue.add(new StringBuilder(String.valueOf(c)).toString());
				continue;
			} else {
				// Any other character extends the current token; on the last character the token
				// is queued here, because no separator will follow.
				temp = new StringBuilder(String.valueOf(temp)).append(c).toString();
				if (i == (length-1) && temp.length() > 0) {
					sourceQueue.add(temp);
				}
				continue;
			}
			
			// Flushes even an empty token, so "(10,3)" yields "", "(", "10", ",", "3", ")". Empty
			// entries are discarded later: parseCondition returns the stack unchanged for them,
			// and validTrueFalse matches none of its branches on them.
			sourceQueue.add(temp);
			temp = "";
			sourceQueue.add(new StringBuilder(String.valueOf(c)).toString());
		}
		
		// Any leftover bracket, whether an unclosed '(' or an unmatched ')', rejects the whole
		// condition.
		if (bracketValidStack.size() != 0) {
			String message = logger.generateLocaleString(
				new String[] {
					"ActionPrecondition.validBracket", //symbolField
					"WfException \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1a\u62ec\u53f7\u4e0d\u5339\u914d"
				}
			);				
			logger.error(message);
			throw new WfException(message);
		}
		return sourceQueue;
	}
	
	/**
	 * 将条件表达式队列中的业务单元状态条件和业务条件转换为true/false。
	 * 
	 * @param actionMap 键值对。键是业务单元的ID，值是业务单元的状态
	 * @param sourceQueue 正缀表达式字符队列
	 * @param idValueMap 变量
	 * @param idTypeMap 变量的类型
	 * @param systemVariableRegister 系统变量
	 * @return 由true、false、括号和逻辑运算符组成的栈
	 * @throws WfException
	 */
	static StringStack convertTrueFalse(Map actionMap, StringQueue sourceQueue, 
			Map idValueMap, Map idTypeMap, SystemVariableRegister systemVariableRegister) 
			throws WfException {
		// Built in push order. Each complete (id,state) group collapses into one "true"/"false"
		// entry, while standalone brackets and operators are copied through for validTrueFalse.
		StringStack resultStringStack = new StringStack();
		String c;
		// Set after a '(' whose next token is neither '(' nor a $ expression. It makes the
		// fallback branch treat the next plain token as a unit id instead of a business
		// expression.
		boolean actionIdRead = false;

		int length = sourceQueue.size();
		for (int i = 0; i < length; i++) {
			c = sourceQueue.get(i);
			
			// The '(' is pushed now but popped again if a complete (id,state) group follows, so
			// grouped pairs leave no brackets behind.
			if (c.equals("(")) {
				resultStringStack.push("(");
				String nextChar;
				
				// A '(' at the very end has no following token to inspect and is reported as
				// WfException.
				try {
					nextChar = sourceQueue.get(i + 1);
				} catch (IndexOutOfBoundsException e) {
					logger.error(e.getMessage(),e);
					throw new WfException(e.getMessage(),e);
				}
				
				// For example, after "(" the token "10" sets the flag, while a following "(" or
				// "$R{test}={1}" leaves it unchanged.
				if (!nextChar.equals("(") && !nextChar.startsWith("$")) {
					actionIdRead = true;
				}
			} else if (c.equals(")")) {
				resultStringStack.push(")");
			} else if (c.equalsIgnoreCase("and")) {
				// An "and" with no readable previous token has no left operand and is reported as
				// a malformed expression.
				String preChar;
				
				try {
					preChar = sourceQueue.get(i - 1);
				} 
				catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				// validBracketNew never queues a space token, so with its output the keyword must
				// directly follow ')'. For example, "(and(" is rejected because "and" comes right
				// after "(".
				if (!preChar.equals(" ") && !preChar.equals(")")) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				resultStringStack.push("and");
			} else if (c.equalsIgnoreCase("or")) {
				String preChar;
				try {
					preChar = sourceQueue.get(i - 1);
				}
				catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aOR\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				// The same placement rule as for and: the operator needs a closing bracket before
				// it.
				if (!preChar.equals(" ") && !preChar.equals(")")) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aOR\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				resultStringStack.push("or");
			} else if (actionIdRead) {
				// The id is pushed provisionally; if no ',' follows, it stays on the stack as a
				// plain token, which validTrueFalse ignores.
				resultStringStack.push(c);
				String nextChar;
				
				try {
					nextChar = sourceQueue.get(i + 1);
				} catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143ID\u5fc5\u987b\u6307\u660e\u4e1a\u52a1\u5355\u5143\u7684\u72b6\u6001"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				// Only a following ',' completes the group. The state is the single token after
				// it, so "( 10 , 3 )" and "(10,3)" are equivalent.
				if (nextChar.equals(",")) {
					String actionState;
					try {
						actionState = sourceQueue.get(i + 2);
					} catch (IndexOutOfBoundsException e) {
						String message = logger.generateLocaleString(
							new String[] {
								"ActionPrecondition.convertTrueFalse", //symbolField
								"IndexOutOfBoundsException  \u6309\u7167\u89c4\u5b9a\u7684\u683c\u5f0f,','\u540e\u5fc5\u987b\u6307\u660e\u4e1a\u52a1\u5355\u5143\u7684\u72b6\u6001"
							}
						);	
						logger.error(message,e);
						throw new WfException(message,e);
					}
					
					// Pops the id just pushed and looks it up. An id absent from actionMap is an
					// error, not a false result.
					String actionStateFromMap = (String) actionMap.get(resultStringStack.pop());
					if (actionStateFromMap == null) {
						String message = logger.generateLocaleString(
							new String[] {
								"ActionPrecondition.convertTrueFalse", //symbolField
								"WfException  \u627e\u4e0d\u5230\u6761\u4ef6\u4e2d\u6307\u5b9a\u7684\u4e1a\u52a1\u5355\u5143\u72b6\u6001"
							}
						);				
						logger.error(message);
						throw new WfException(message);
					}
					// Removes the '(' pushed for this group, leaving just the truth value in its
					// place.
					resultStringStack.pop();
					// Compares as strings, so state "3" matches map value "3" but not "03".
					if (actionStateFromMap.equals(actionState)) {
						resultStringStack.push("true");
					} else {
						resultStringStack.push("false");
					}
					// Clears the flag so the following tokens are read as operators or business
					// expressions again.
					actionIdRead = false;
					// Moves to the group's ')'; with the loop increment, ',', the state and ')'
					// are all skipped. The ')' is never pushed, which matches the '(' popped
					// above.
					i+=3;
				}
			}
			else {
				// 业务相关
				resultStringStack = parseCondition(resultStringStack, c, idValueMap, idTypeMap, systemVariableRegister);
			}
		}
		return resultStringStack;
	}
	
	/**
	 * 对与业务相关的一些条件进行判断
	 * 待判断的字符串格式如下所示：
	 *  1.不含有可执行逻辑运算符
	 *   $abc!=234
	 *  2.含有and可执行逻辑运算符
	 *   and$abc=234
	 *  3.含有and可执行逻辑运算符和关系运算符
	 *   and$abc=234and$abc=234
	 *  不以$、and$或or$开头的字符串不做处理。
	 *   
	 * @param resultStringStack 存放判断结果和逻辑运算符的栈
	 * @param condition 满足格式要求的待判断字符串
	 * @param idValueMap 变量
	 * @param idTypeMap 变量的类型
	 * @param systemVariableRegister 系统变量
	 * @return 放入判断结果和逻辑运算符后的栈
	 */
	public static StringStack parseCondition(StringStack resultStringStack,String condition,  
			Map idValueMap, Map idTypeMap, SystemVariableRegister systemVariableRegister) {
		// A token after ')' carries its operator glued on, e.g. "or$R{test}={1}" from ") or
		// $R{test} = {1}". The operator is pushed first and the prefix is stripped, keeping the
		// '$'.
		if(condition.regionMatches(true, 0, "and$", 0, 4)) {
			condition = condition.substring(3,condition.length());
			resultStringStack.push("and");
		}else if(condition.regionMatches(true, 0, "or$", 0, 3)) {
			condition = condition.substring(2,condition.length());
			resultStringStack.push("or");
		}else if(!condition.startsWith("$")){
			// Tokens such as "" or a plain word are left out of the stack entirely.
			return resultStringStack;
		}
		// '$' is swapped to '#' around the replaceAll calls because replaceAll takes a regular
		// expression, where '$' is an anchor in the pattern and a group reference in the
		// replacement. For example, "$a={2}or$b={1}" becomes "$a={2} or $b={1}".
		condition = condition.replace('$', '#');
		condition = condition.replaceAll("and#", " and #");
		condition = condition.replaceAll("or#", " or #");
		condition = condition.replace('#', '$');
		// An operator glued to the end, as in "$R{x}={1}and" before a '(', is stripped and pushed
		// after the value, so the stack keeps value-then-operator order.
		if(condition.endsWith("and")) {
			condition = condition.substring(0,condition.length()-3);
			if(RuleTest.isExpressionPermit(condition, idValueMap,idTypeMap,null,null, systemVariableRegister))
				resultStringStack.push("true");
			else
				resultStringStack.push("false");
			resultStringStack.push("and");
		}else if(condition.endsWith("or")) {
			condition = condition.substring(0,condition.length()-2);
			if(RuleTest.isExpressionPermit(condition, idValueMap,idTypeMap,null,null, systemVariableRegister))
				resultStringStack.push("true");
			else
				resultStringStack.push("false");
			resultStringStack.push("or");			
		}else {
			// The whole remaining text, including any inner and/or, is evaluated by
			// RuleTest.isExpressionPermit as one expression, giving a single value on the stack.
			if(RuleTest.isExpressionPermit(condition, idValueMap,idTypeMap,null,null, systemVariableRegister))
				resultStringStack.push("true");
			else
				resultStringStack.push("false");
		}
		return resultStringStack;
	}
	
	/**
	 * Character-level variant fed by validBracket. Unit ids are runs of digits built up one
	 * character at a time, and the state is exactly the one character after the ','.
	 */
	static StringStack convertTrueFalse(Map actionMap, CharacterQueue sourceQueue) 
			throws WfException {
		StringStack resultStringStack = new StringStack();
		char c;
		boolean actionIdRead = false;
		int actionIdReadIndex = 0;
	
		int length = sourceQueue.size();
		for (int i = 0; i < length; i++) {
			c = sourceQueue.get(i);

			switch (c) {
			case '(':
				resultStringStack.push("(");
				char nextChar;
				
				try {
					nextChar = sourceQueue.get(i + 1);
				} catch (IndexOutOfBoundsException e) {
					logger.error(e.getMessage(),e);
					throw new WfException(e.getMessage(),e);
				}
				
				// Only a digit right after '(' starts a unit id here, so ids in this variant must
				// be numeric.
				if (nextChar >= '0' && nextChar <= '9') {
					actionIdReadIndex = i + 1;
					actionIdRead = true;
				}
				break;
			case ')':
				resultStringStack.push(")");
				break;

			// 'a' must begin "and"; the following 'n' and 'd' are consumed by i+=2 below.
			case 'a':
				char preChar, nextNextChar;
				try {
					preChar = sourceQueue.get(i - 1);
				} 
				catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				// validBracket drops spaces, so in practice the operator must come right after
				// ')'.
				if (preChar != ' ' && preChar != ')') {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				try {
					nextChar = sourceQueue.get(i + 1);
					nextNextChar = sourceQueue.get(i + 2);
				} catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				if (nextChar != 'n' && nextNextChar != 'd') {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				resultStringStack.push("and");
				i+=2;
				
				break;
				
			// 'o' must begin "or"; its 'r' is skipped by i+=1.
			case 'o':
				try {
					preChar = sourceQueue.get(i - 1);
					nextChar = sourceQueue.get(i + 1);
				}
				catch (IndexOutOfBoundsException e) {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);	
					logger.error(message,e);
					throw new WfException(message,e);
				}
				
				if (preChar != ' ' && preChar != ')') {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				if (nextChar != 'r') {
					String message = logger.generateLocaleString(
						new String[] {
							"ActionPrecondition.convertTrueFalse", //symbolField
							"WfException  \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1aAND\u903b\u8f91\u8868\u8fbe\u6709\u9519\u8bef"
						}
					);				
					logger.error(message);
					throw new WfException(message);
				}
				resultStringStack.push("or");
				i+=1;
				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// Digits outside an id are ignored. State digits never reach this branch, because
				// the group skip jumps over them.
				if (actionIdRead) {
					char[] digitChars = {c};
					String read = new String(digitChars);
					// Multi-digit ids grow on the stack top. For "(10,3)", '1' is pushed above
					// "(", then '0' pops "1" and pushes "10".
					if (!resultStringStack.top().equals("(")) {
						read = new StringBuilder(String.valueOf(resultStringStack.pop())).append(read).toString();
					}
					resultStringStack.push(read);
					try {
						nextChar = sourceQueue.get(i + 1);
					} catch (IndexOutOfBoundsException e) {
						String message = logger.generateLocaleString(
							new String[] {
								"ActionPrecondition.convertTrueFalse", //symbolField
								"IndexOutOfBoundsException  \u4e1a\u52a1\u5355\u5143ID\u5fc5\u987b\u6307\u660e\u4e1a\u52a1\u5355\u5143\u7684\u72b6\u6001"
							}
						);	
						logger.error(message,e);
						throw new WfException(message,e);
					}
					// A ',' right after the current digit ends the id; otherwise the loop
					// continues with the next digit of the id.
					if (nextChar == ',') {
						char actionState;
						try {
							actionState = sourceQueue.get(i + 2);
						} catch (IndexOutOfBoundsException e) {
							String message = logger.generateLocaleString(
								new String[] {
									"ActionPrecondition.convertTrueFalse", //symbolField
									"IndexOutOfBoundsException  \u6309\u7167\u89c4\u5b9a\u7684\u683c\u5f0f,','\u540e\u5fc5\u987b\u6307\u660e\u4e1a\u52a1\u5355\u5143\u7684\u72b6\u6001"
								}
							);	
							logger.error(message,e);
							throw new WfException(message,e);
						}
						char[] actionStateChars = {actionState};
						String actionStateS = new String(actionStateChars);
						
						// As in the token version, a missing id throws. Otherwise the id and its
						// '(' are popped and replaced by the truth value.
						String actionStateFromMap = (String) actionMap.get(resultStringStack.pop());
						if (actionStateFromMap == null) {
							String message = logger.generateLocaleString(
								new String[] {
									"ActionPrecondition.convertTrueFalse", //symbolField
									"WfException  \u627e\u4e0d\u5230\u6761\u4ef6\u4e2d\u6307\u5b9a\u7684\u4e1a\u52a1\u5355\u5143\u72b6\u6001"
								}
							);				
							logger.error(message);
							throw new WfException(message);				
						}
						resultStringStack.pop();
						if (actionStateFromMap.equals(actionStateS)) {
							resultStringStack.push("true");
						} else {
							resultStringStack.push("false");
						}
						actionIdRead = false;
						// Together with the loop increment, this jumps past ',', the state and
						// ')'.
						i+=3;
					}
				}
				break;
				
			default:
				break;
			}
		}
		return resultStringStack;
	}
	
	/**
	 * 验证TRUE和FALSE内容。
	 * 
	 * @param resultStringStack 正缀表达式字符队列
	 * @return 业务单元前提条件生成的Boolean值
	 */
	public static boolean validTrueFalse(StringStack resultStringStack) {
		// Evaluation stack holding '(' markers, pending operators and partial values; a value is
		// reduced as soon as its right operand arrives.
		StringStack finalResultStack = new StringStack();

		// Reads the input in push order, with get(size-1) as the top, which the get(size-2)
		// lookups below rely on.
		for (int i=0; i < resultStringStack.size(); i++) {
			String s = resultStringStack.get(i);
			
			// A value is pushed when nothing waits to its left, and combined at once when an
			// operator is on top. A value arriving while another value is on top matches no branch
			// and is dropped, so "(5,1)(action6,3)" evaluates from (5,1) alone to false.
			if (s.equals("true") || s.equals("false")) {
				
				if (finalResultStack.size() == 0) {
					finalResultStack.push(s);
					continue;
				}
				
				if (finalResultStack.top().equals("(")) {
					finalResultStack.push(s);
					continue;
				}
				
				// For example, with [true, and] on the stack and "false" arriving, compare(true,
				// and, false) gives false, which replaces both the operator and the left value.
				if (finalResultStack.top().equals("and") 
					|| finalResultStack.top().equals("or")) {						
					String pushString = compare(finalResultStack.get(finalResultStack.size() - 2), 
								finalResultStack.top(), s);
					
					finalResultStack.pop();
					finalResultStack.pop();
					finalResultStack.push(pushString);
					continue;
				}
			}
			// Operators and '(' are simply pushed; combining happens when a right operand or a
			// closing bracket arrives.
			if (s.equals("(") 
				|| s.equals("and") 
				|| s.equals("or")) {
				finalResultStack.push(s);
			} else if (s.equals(")")) {
				// An empty pair cancels out, so "()(10,2)" evaluates as (10,2) alone, which is
				// false with the demo map.
				if (finalResultStack.top().equals("(")) {
					finalResultStack.pop();
				} else if (finalResultStack.top().equals("true") 
					|| finalResultStack.top().equals("false")) {						
					// Closes a bracket around a finished value: the value and its '(' are removed,
					// then the value is folded into any operator waiting outside. For example,
					// [true, and, (, true] becomes [true] on ')'.
					String popString = finalResultStack.pop();
					finalResultStack.pop();
					// size() > 1 ensures an entry sits below the operator before get(size-2) is
					// read.
					if (finalResultStack.size() > 1 && (finalResultStack.top().equals("and")
						|| finalResultStack.top().equals("or"))) {
						popString = compare(finalResultStack.get(finalResultStack.size() - 2), 
								finalResultStack.top(), popString);
						finalResultStack.pop();
						finalResultStack.pop();
					}
					finalResultStack.push(popString);
				}
			}
		}
		
		// A size of three means one "value op value" was left unreduced. For example,
		// "(10,3) and (2,1)" reduces to true, and, true here.
		if (finalResultStack.size() == 3) {
			String finalResult = compare(finalResultStack.get(0), finalResultStack.get(1), finalResultStack.get(2));
			
			return stringToBoolean(finalResult);
		}
		// An empty stack counts as satisfied; otherwise only the bottom entry decides. A trailing
		// operator, as in "(5,2)and(action6,3)or", leaves [true, or] and yields true.
		return finalResultStack.size() <= 0 ? true : stringToBoolean(finalResultStack.get(0));
	}
	
	/**
	 * 将表示Boolean值的字符串转换为布尔类型
	 * @param finalResult
	 * @return 布尔值
	 */
	static boolean stringToBoolean(String finalResult) {
		// Any string other than exactly "true", including null from compare, gives false.
		return "true".equals(finalResult);
	}
	
	/**
	 * 按逻辑运算符进行比较。
	 * 
	 * @param pre 字符串
	 * @param condition 逻辑运算符（and或or）
	 * @param post 字符串
	 * @return 返回比较结果， 字符串
	 */
	static String compare(String pre, String condition, String post) {
		// Two-valued and/or on string tokens. "or" with a true left side and "and" with a false
		// left side decide without looking at post.
		if ("true".equals(pre)) {
			if ("or".equals(condition)) {
				return "true";
			}
			if ("and".equals(condition)) {
				if ("true".equals(post)) {
					return "true";
				}
				if ("false".equals(post)) {
					return "false";
				}
			}
		}
		if ("false".equals(pre)) {
			if ("and".equals(condition)) {
				return "false";
			}
			if ("or".equals(condition)) {
				if ("true".equals(post)) {
					return "true";
				}
				if ("false".equals(post)) {
					return "false";
				}
			}
		}
		
		// Reached when pre is not a truth value, the operator is neither and nor or, or post is
		// not a truth value where it is needed.
		return null;
	}
	
	/**
	 * 验证括号是否匹配，生成正缀表达式字符队列。
	 * 
	 * @param condition 条件表达式
	 * @return 正缀表达式字符队列
	 * @exception WfException
	 */
	static CharacterQueue validBracket(String condition) throws WfException {
		CharacterStack bracketValidStack = new CharacterStack();
		CharacterQueue sourceQueue = new CharacterQueue();
		char c;

		// Lower-casing lets "AND" and "Or" pass the character whitelist below.
		condition = condition.toLowerCase();

		int length = condition.length();
		for (int i=0; i < length; i++) {
			c = condition.charAt(i);

			// Spaces are dropped entirely, so the character-level parser never sees them.
			if (c == ' ') {
				continue;
			}

			if (c == '(') {
				bracketValidStack.push(c);
			} else if (c == ')') {
				if (bracketValidStack.top() == '(') {
					bracketValidStack.pop();
				} else {
					bracketValidStack.push(c);
				}
			} else if (c != ',' 
				&& c != 'a' 
				&& c != 'n' 
				&& c != 'd' 
				&& c != 'o' 
				&& c != 'r' 
				&& (c < '0' || c > '9')) {
				// Only brackets, digits, ',' and the letters of and/or pass. Anything else, such
				// as a letter in a unit id like action6, is rejected with the offending character
				// appended to the message.
				String message = logger.generateLocaleString(
					new String[] {
						"ActionPrecondition.validBracket", //symbolField
						"WfException \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1a\u4e0d\u5408\u6cd5\u7684\u5b57\u7b26:"+c
					}
				);				
				logger.error(message);
				throw new WfException(message);				
			}
			// Each accepted character, brackets included, is queued one by one.
			sourceQueue.add(c);
		}
		// The same balance rule as validBracketNew: any bracket left on the stack rejects the
		// condition.
		if (bracketValidStack.size() != 0) {
			String message = logger.generateLocaleString(
				new String[] {
					"ActionPrecondition.validBracket", //symbolField
					"WfException \u4e1a\u52a1\u5355\u5143\u524d\u63d0\u6761\u4ef6\u8868\u8fbe\u5f0f\u6709\u8bef\uff1a\u62ec\u53f7\u4e0d\u5339\u914d"
				}
			);				
			logger.error(message);
			throw new WfException(message);				
		}
		return sourceQueue;
	}
	
	/**
	 * Demo driver: fills sample maps, then prints each condition's expected label next to the
	 * value conditionCalculate actually returns.
	 */
	public static void main(String[] args) throws WfException {
		Map idValueMap = new HashMap();
		idValueMap.put("userId", "3");
		idValueMap.put("test", "3");
		Map idTypeMap = new HashMap();
		idTypeMap.put("userId", "java.lang.String");
		idTypeMap.put("test", "java.lang.String");
		Map processMap = new HashMap();
		Map systemVariableValueMap = new HashMap();
		SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
		Map actionMap = new HashMap();

		// Unit states for the conditions below; for example, "(10,3)" is true because unit 10 is
		// in state 3.
		actionMap.put("10", "3");
		actionMap.put("2", "1");
		actionMap.put("3", "1");
		actionMap.put("5", "2");
		actionMap.put("action6", "3");
		
		// Mixes (id,state) groups with $R{...} business expressions, which are evaluated against
		// idValueMap and idTypeMap.
		String condtion1 = "(2 , 1 )  and (($R{userId} = {2} or $R{userId} = {1}) and ( 10 , 3 ) or $R{test} = {1})  and  ( (2 , 1 )  or    ( 3  ,  1 )  or $R{test} = {2}) or $R{test} = {2}";
		String condtion2 = "(10,3) and ((2,3) or (3,1))";
		String condtion3 = "(10,3) and ((2,3) or (3,2))";
		String condtion4 = "(10,3) and ((2,3) or (3,2) or (action6,3))";
		String condtion5 = "(10,3) and ((2,3) or (3,2) and (action6,3))";
		String condtion6 = "((10,3)) and (((2,3) or (3,2) and (action6,3)))";
		String condtion7 = "(10,3) and (2,1)";
		String condtion8 = "(10,2) and (2,1)";
		String condtion9 = "(10,2) or (2,1)";
		String condtion10 = "((10,3)) and ((((2,3) or (3,2) and (action6,3)))or(5,2))";
		String condtion11 = "((10,3)) and ((((2,3) or (3,2) and (action6,3)))and(5,2))";
		String condtion12 = "(()((10,3)) and ((((2,3) or (3,2) and (action6,3)))and(5,2)))";
		String condtion13 = "()(10,2)";
		String condtion14 = "((5,2)or(action6,3))and((10,3)or(3,1))";
		String condtion15 = "((5,1)or(action6,2))and((10,4)or(3,2))";
		String condtion16 = "((5,1)or(action6,2))and((10,4)or(3,2))";
		String condtion17 = "((5,1)or(action6,3))and((10,4)or(3,3))";
		String condtion18 = "((5,1)or(action6,3))and(10,3)or(3,3)";
		String condtion19 = "((5,1)or(action6,2))and(10,3)or(3,3)";
		String condtion20 = "(5,1)or((action6,2)and(10,3))or(3,3)";
		String condtion21 = "(5,1)or((action6,2)or(10,3))or(3,3)";

		// Cases 22 to 27 cover trailing operators and adjacent groups with no operator between
		// them.
		String condtion22 = "(5,2)and(action6,3)or";
		String condtion23 = "(5,1)and(action6,3)and";
		String condtion24 = "(5,2)(action6,3)";
		String condtion25 = "(5,1)(action6,3)";
		String condtion26 = "(5,1)(action6,3)or(2,1)";
		String condtion27 = "(5,1)(action6,3)and(2,1)";
		
		System.out.println("--------------------condtion1");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion1, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion2");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion2, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion3");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion3, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion4");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion4, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion5");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion5, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion6");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion6, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion7");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion7, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion8");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion8, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion9");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion9, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion10");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion10, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion11");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion11, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion12");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion12, idValueMap, idTypeMap, systemVariableRegister));
		
		System.out.println("--------------------condtion13");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion13, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion14");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion14, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion15");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion15, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion16");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion16, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion17");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion17, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion18");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion18, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion19");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion19, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion20");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion20, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion21");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion21, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion22");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion22, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion23");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion23, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion24");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion24, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion25");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion25, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion26");
		System.out.println("true:" + ActionPrecondition.conditionCalculate(actionMap, condtion26, idValueMap, idTypeMap, systemVariableRegister));

		System.out.println("--------------------condtion27");
		System.out.println("false:" + ActionPrecondition.conditionCalculate(actionMap, condtion27, idValueMap, idTypeMap, systemVariableRegister));
	}
}
