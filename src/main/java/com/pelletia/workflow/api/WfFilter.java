/*
 * Builds one condition of a query filter from an attribute name, a relational operator and a
 * value, or joins two such filters with "and"/"or". The attribute's prefix picks an entity lookup
 * that maps the attribute to a field name and a data type. The value is then quoted, wrapped in
 * wildcards or parentheses, or replaced by NULL according to that type and the operator. Each
 * filter keeps two texts: filterString, built on field names, and filterToString, a readable form
 * built on attribute names. When two filters cannot be merged into one flat string, the joined
 * filter keeps both as children, and getFilterString rebuilds the text from them each time it is
 * called.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.query.entity.CalendarEntity;
import com.pelletia.workflow.api.query.entity.Entity;
import com.pelletia.workflow.api.query.entity.HistoryEntity;
import com.pelletia.workflow.api.query.entity.ModelDefinitionEntity;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.query.entity.ModelerExecutorEntity;
import com.pelletia.workflow.api.query.entity.RunningEntity;

import java.io.Serializable;

public class WfFilter implements Serializable {

	private static final long serialVersionUID = 9062874003040616114L;

	/**
	 * Operators are compared after the caller's operator is lowercased. For string-typed entities,
	 * startswith and endswith become "like" with the wildcard moved into the value.
	 */
	public static final String EXPRESSION_LIKE = "like";
	public static final String EXPRESSION_STARTSWITH ="startswith";
	public static final String EXPRESSION_ENDSWITH = "endswith";
	public static final String EXPRESSION_IN = "in";
	public static final String EXPRESSION_EQUAL = "=";
	public static final String EXPRESSION_NOT_EQUAL = "!=";
	public static final String EXPRESSION_GREATER = ">";
	public static final String EXPRESSION_LESS = "<";
	public static final String EXPRESSION_GREATER_EQUAL = ">=";
	public static final String EXPRESSION_LESS_EQUAL = "<=";
	public static final String EXPRESSION_IS = "is";
	public static final String EXPRESSION_IS_NOT = "is not";

	/**
	 * Passed as the operator of the joining constructor, which puts them between the two parts
	 * with no spaces. The parts supply their own spacing because getFilterString starts each leaf
	 * with " ( ".
	 */
	public static final String JOIN_AND = "and";
	public static final String JOIN_OR = "or";
	
	/**
	 * The single-condition constructors set ATTRIBUTE for History and running attributes, and a
	 * prefix-specific type for the others. The joining constructor refuses two filters whose types
	 * differ.
	 */
	private static final int FILTER_TYPE_ATTRIBUTE = 0;
	private static final int FILTER_TYPE_SQL = 1;
	private static final int FILTER_TYPE_MODEL_SQL = 2;
	private static final int FILTER_TYPE_MODELDEF_SQL = 3;
	private static final int FILTER_TYPE_WDCONTEXT_SQL = 4;
	private static final int FILTER_TYPE_CALENDAR_SQL = 5;
	
	/**
	 * firstField, secondField and comparison are set only when two filters could not be merged.
	 * getFilterString then builds the text from them instead of from filterString.
	 */
	private WfFilter firstField;

	private WfFilter secondField;

	private String comparison;

	/**
	 * A condition over database field names. For a leaf, getFilterString returns it wrapped as " (
	 * ... )".
	 */
	private String filterString;

	/**
	 * Readable form using attribute names, or a copy of filterString for the model, definition,
	 * executor and calendar prefixes; toString returns it.
	 */
	private String filterToString;

	/**
	 * True when the condition targets a context name column (dataFieldId) or context value column.
	 * canJoin uses this flag to decide whether two filters may be flattened.
	 */
	private boolean isContext = false;

	private int filterType;

	private int filterLength;

	/**
	 * Set for History attributes. A joined filter keeps it only when both parts have it.
	 */
	private boolean processClosed = false;
	
	/**
	 * Stored by the no-argument constructor and setEmptyCon, but isEmptyCon recomputes it from
	 * filterString and firstField before returning it.
	 */
	private boolean emptyCon = false;
	
	private ParseResultSet parseResultSet = null;
	
	/**
	 * Creates a filter with no condition. isEmptyCon stays true until setFilterString supplies
	 * non-blank text or a child is set.
	 */
	public WfFilter(){
		emptyCon = true;
	}
	
	/**
	 * Both attr and ar must be non-empty, or a WfException is thrown before anything is built.
	 */
	public WfFilter(String attr, String ar, String value) throws WfException{
		filterType = FILTER_TYPE_ATTRIBUTE;
		if(attr == null || attr.length() <= 0){
			throw new WfException("指定的属性" + attr + "无效");
		}
		if(ar == null || ar.length() <= 0){
			throw new WfException("没有设定关系运行符");
		}
		ar = ar.toLowerCase();
		// Only operators starting with "in" have their value checked for emptiness here.
		if(ar.startsWith(EXPRESSION_IN) && (value == null || value.length() <= 0)){
			throw new WfException("没有为属性" + attr + "指定属性值"); //$NON-NLS-2$
		}
		// Doubles single quotes so the value stays inside its quoted literal; for example, O'Brien
		// becomes O''Brien. Values for "in" operators are inserted unchanged between parentheses.
		if(!ar.startsWith(EXPRESSION_IN) && value != null){ 			
			value = value.replaceAll("'", "''");
	    }
		ar = ar.toLowerCase();
		Entity en = null;
		// History attributes mark the filter as closed-process and get their field and type from
		// HistoryEntity.
		if(attr.startsWith("History.")){
			this.setProcessClosed(true);
			en = HistoryEntity.getEntityByAttr(attr);
			// String values are shaped by operator. For example, ar "startswith" with value ab
			// gives " 'ab%' " and ar is changed to "like", so the text is "field like  'ab%' ".
			if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = " '%"+value+"%' ";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else{
				    value = "'" + value + "'";
				}
				// Context columns keep only the first seven characters of the mapped field and
				// append dataFieldId or value. The mapped field must therefore be at least seven
				// characters long, or substring throws.
				if(en.getField().indexOf("ContextName") >= 0){
					filterString = en.getField().substring(0, 7) + ".dataFieldId "+ ar + " " + value;
					isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 7) + ".value "+ ar + " " + value;
					isContext = true;
				}else{
			        filterString = en.getField() + " " + ar + " " + value;
				}
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}else{
				// Non-string values are inserted without quotes; only "in" lists get parentheses.
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}
	    }else if(attr.startsWith("ProcessModel.")){
	    	// These prefixed branches give the filter its own type, so it can only be joined with
	    	// filters of the same prefix. Here operationValue must run before convertAr: it still
	    	// needs the original startswith or endswith to place the wildcard.
	    	filterType = FILTER_TYPE_MODEL_SQL;
	    	en = ModelEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en, ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("ModelDef.")){
	    	filterType = FILTER_TYPE_MODELDEF_SQL;
	    	en = ModelDefinitionEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en,ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("WDEXECUTOR.")){
	    	filterType = FILTER_TYPE_WDCONTEXT_SQL;
	    	en = ModelerExecutorEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);
	    	ar = convertAr(en, ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("WfCalendar.")) {
	    	filterType = FILTER_TYPE_CALENDAR_SQL;
	    	en = CalendarEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en, ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }
		else{
	    	
	    	// Every attribute without one of the listed prefixes is looked up in RunningEntity,
	    	// and filterType stays ATTRIBUTE.
	    	en = RunningEntity.getEntityByAttr(attr);
	    	if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = "'%"+value+"%'";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){	
					value = "NULL";
				}else{
				    value = "'" + value + "'";
				}
			    // Same context-column rewrite as the History branch, but it keeps only the first
			    // six characters of the field.
			    if(en.getField().indexOf("ContextName") >= 0){
			    	filterString = en.getField().substring(0, 6) + ".dataFieldId "+ ar + " " + value;
					isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 6) + ".value "+ ar + " " + value;
					isContext = true;
				}else if("Activity.CurState".equals(en.getAttribute())){
					// 按活动状态过滤时，同时约束所属流程的状态
					if(value.trim().indexOf("open.running") >= 0){
						// The value is already quoted, so "open.running" becomes "(actField =
						// 'open.running') and(procField = 'open.running')". The checks use indexOf
						// on the value text only, not on the operator.
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField() 
								+ " = " + value + ")" ; //流程状态取同一值
					}
					else if(value.trim().indexOf("open.not_running.not_started") >= 0){
						// An activity that has not started matches only while its process is
						// open.running.
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField()//再匹配流程状态为running
								+ " = '" + "open.running" + "')" ;
					}
					else if(value.trim().indexOf("open.not_running.suspended") >= 0){
						// 活动状态为暂停，或流程暂停且活动处于open状态
						filterString = 
								"(" + en.getField() + " " + ar + " " + value + ") or " //匹配活动状态的suspended
								+ "(("+ RunningEntity.getEntityByAttr("Process.CurState").getField()//匹配流程状态为暂停
								+ " = '" + "open.not_running.suspended" + "') and ("
								+ en.getField() + " like 'open%'))";
					}
					// 其他的情况就只要活动状态就可以了
					else{
						// Any other state value keeps the plain single comparison.
						filterString = en.getField() + " " + ar + " " + value;
					}
				}else{
			        filterString = en.getField() + " " + ar + " " + value;
				}
			}else{
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			}
		    // Built after the operator rewrite, so it shows "like" with the wildcard value rather
		    // than startswith or endswith.
		    filterToString = "(" + attr + " " + ar + " " + value + ")";
	    }
	}


	/**
	 * Readable form of the condition; for joined filters, both sides' forms in parentheses with
	 * the join word.
	 */
	public String getFilterToString() {
		return filterToString;
	}

	/**
	 * Differs from the three-argument constructor: a value is required unless the operator starts
	 * with "is", and quotes are doubled in every non-null value, including "in" lists. Only the
	 * History, ProcessModel and ModelDef prefixes have their own branches; every other attribute
	 * goes to the RunningEntity lookup.
	 */
	public WfFilter(String attr, String ar, String value,
			boolean isMemoryQuery) throws WfException {
		filterType = FILTER_TYPE_ATTRIBUTE;
		if(attr==null || attr.length() <= 0){
			throw new WfException("指定的属性" + attr + "无效");
		}
		if(ar == null || ar.length() <= 0){
			throw new WfException("没有设定关系运行符");
		}
		if(!ar.startsWith(EXPRESSION_IS) && (value == null || value.length() <= 0)){
			throw new WfException("没有为属性" + attr + "指定属性值"); //$NON-NLS-2$
		}
		if(value != null){
			value = value.replaceAll("'", "''");
		}
		ar = ar.toLowerCase();
		Entity en = null;
		if(attr.startsWith("History.")){
			this.setProcessClosed(true);
			en = HistoryEntity.getEntityByAttr(attr);
			if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = " '%"+value+"%' ";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else{
				    value = "'" + value + "'";
				}
				if(en.getField().indexOf("ContextName") >= 0){
			        filterString = en.getField().substring(0, 7) + ".dataFieldId "+ ar + " " + value;
					isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 7) + ".value "+ ar + " " + value;
					isContext = true;
			    }else{
			        filterString = en.getField() + " " + ar + " " + value;
			    }
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}else{
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}
	    }else if(attr.startsWith("ProcessModel.")){
	    	filterType = FILTER_TYPE_MODEL_SQL;
	    	en = ModelEntity.getEntityByAttr(attr);
	    	if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = " '%"+value+"%' ";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else if(!isMemoryQuery){
				    value = "'" + value + "'";
				}
		    }else{
		    	if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
		    }
		    // 内存查询使用 ${字段} 运算符 {值} 的表达式形式
		    if(isMemoryQuery) {
		        // Example: field F, operator "=", value abc gives "${F} = {abc}". A "like" value
		        // keeps its quotes and wildcards inside the braces: "${F} like { '%abc%' }".
		        filterString = "${"+en.getField()+"}"+" " + ar + " "+"{"+ value +"}"; 
		    }else{
                filterString = en.getField() + " " + ar + " " + value;
            }		    
            filterToString = filterString;
	    }else if(attr.startsWith("ModelDef.")){
	    	filterType = FILTER_TYPE_MODELDEF_SQL;
	    	en = ModelDefinitionEntity.getEntityByAttr(attr);
	    	if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = " '%"+value+"%' ";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else if(!isMemoryQuery){
				    value = "'" + value + "'";
				}
		    }else{
		    	if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
		    	
		    }
            // Same memory-query form as the ProcessModel branch.
            if(isMemoryQuery) {
                filterString = "${"+en.getField()+"}" + " " + ar  + " "+"{"+value+"}"; 
            }else{
                filterString = en.getField() + " " + ar  + " " + value;
            }   
            filterToString = filterString;
	    }else{
			// The running branch builds the same SQL text whether or not isMemoryQuery is set.
			en = RunningEntity.getEntityByAttr(attr);
			if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = "'%"+value+"%'";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else{
				    value = "'" + value + "'";
				}
				if(en.getField().indexOf("ContextName") >= 0){
				    filterString = en.getField().substring(0, 6) + ".dataFieldId "+ ar + " " + value;
					isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 6) + ".value "+ ar + " " + value;
					isContext = true;
				}else if("Activity.CurState".equals(en.getAttribute())){
					// 按活动状态过滤时，同时约束所属流程的状态
					if(value.trim().indexOf("open.running") >= 0){
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField() 
								+ " = " + value + ")" ; //流程状态取同一值
					}
					else if(value.trim().indexOf("open.not_running.not_started") >= 0){
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField()//再匹配流程状态为running
								+ " = '" + "open.running" + "')" ;
					}
					else if(value.trim().indexOf("open.not_running.suspended") >= 0){
						// 活动状态为暂停，或流程暂停且活动处于open状态
						filterString = 
								"(" + en.getField() + " " + ar + " " + value + ") or " //匹配活动状态的suspended
								+ "(("+ RunningEntity.getEntityByAttr("Process.CurState").getField()//匹配流程状态为暂停
								+ " = '" + "open.not_running.suspended" + "') and ("
								+ en.getField() + " like 'open%'))";
					}
					// 其他的情况就只要活动状态就可以了
					else{
						filterString = en.getField() + " " + ar + " " + value;
					}
				}else{
				    filterString = en.getField() + " " + ar + " " + value;
				}
			}else{
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			}
            filterToString = "(" + attr + " " + ar + " " + value + ")";
	    }
	}


	/**
	 * Validates like the memory-query constructor: a value is required unless the operator starts
	 * with "is". It then builds clauses the same way as the three-argument constructor, including
	 * the WDEXECUTOR and WfCalendar branches.
	 */
	public WfFilter(String attr, String ar, String value,String type) throws WfException{
		filterType = FILTER_TYPE_ATTRIBUTE;
		if(attr==null || attr.length() <= 0){
			throw new WfException("指定的属性" + attr + "无效");
		}
		if(ar == null || ar.length() <= 0){
			throw new WfException("没有设定关系运行符");
		}
		if(!ar.startsWith(EXPRESSION_IS) && (value == null || value.length() <= 0)){
			throw new WfException("没有为属性" + attr + "指定属性值"); //$NON-NLS-2$
		}
		if(value != null){
			value = value.replaceAll("'", "''");
		}
		ar = ar.toLowerCase();
		Entity en = null;
		if(attr.startsWith("History.")){
			this.setProcessClosed(true);
			en = HistoryEntity.getEntityByAttr(attr);
			if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){		
					value = " '%"+value+"%' ";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else{
				    value = "'" + value + "'";
				}
				if(en.getField().indexOf("ContextName") >= 0){
					filterString = en.getField().substring(0, 7) + ".dataFieldId "+ ar + " " + value;
					isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 7) + ".value "+ ar + " " + value;
					isContext = true;
				}else{
			        filterString = en.getField() + " " + ar + " " + value;
				}
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}else{
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			    filterToString = "(" + attr + " " + ar + " " + value + ")";
			}
	    }else if(attr.startsWith("ProcessModel.")){
	    	// Like the three-argument constructor, the value is shaped with the original operator
	    	// first, and only then is the operator converted.
	    	filterType = FILTER_TYPE_MODEL_SQL;
	    	en = ModelEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en,ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("ModelDef.")){
	    	filterType = FILTER_TYPE_MODELDEF_SQL;
	    	en = ModelDefinitionEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en,ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("WDEXECUTOR.")){
	    	filterType = FILTER_TYPE_WDCONTEXT_SQL;
	    	en = ModelerExecutorEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);
	    	ar = convertAr(en, ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }else if(attr.startsWith("WfCalendar.")) {
	    	filterType = FILTER_TYPE_CALENDAR_SQL;
	    	en = CalendarEntity.getEntityByAttr(attr);
	    	value = operationValue(en, value, ar);	
	    	ar = convertAr(en, ar);
	    	filterString = en.getField() + " " + ar + " " + value;
	    	filterToString = filterString;
	    }
		else{
			// Falls back to RunningEntity, with the same activity-state expansion as the other two
			// constructors.
			en = RunningEntity.getEntityByAttr(attr);
			if(en.getType() == Entity.STRINGTYPE){
				if(EXPRESSION_LIKE.equals(ar)){
					value = "'%"+value+"%'";
				}else if(EXPRESSION_STARTSWITH.equals(ar)){	
					value = " '"+value+"%' ";
					ar = EXPRESSION_LIKE;
				}else if(EXPRESSION_ENDSWITH.equals(ar)){	
					value = " '%"+value+"' ";
					ar = EXPRESSION_LIKE;
				}else if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}else if(ar.startsWith(EXPRESSION_IS)){
					value = "NULL";
				}else{
				    value = "'" + value + "'";		
				}
				if(en.getField().indexOf("ContextName") >= 0){
				    filterString = en.getField().substring(0, 6) + ".dataFieldId "+ ar + " " + value;
				    isContext = true;
				}else if(en.getField().indexOf("ContextValue") >= 0){
					filterString = en.getField().substring(0, 6) + ".value "+ ar + " " + value;
					isContext = true;
				}else if("Activity.CurState".equals(en.getAttribute())){
					// 按活动状态过滤时，同时约束所属流程的状态
					if(value.trim().indexOf("open.running") >= 0){
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField() 
								+ " = " + value + ")" ; //流程状态取同一值
					}
					else if(value.trim().indexOf("open.not_running.not_started") >= 0){
						filterString =
								"(" + en.getField() + " " + ar + " " + value + ") and"//匹配活动状态
								+ "(" + RunningEntity.getEntityByAttr("Process.CurState").getField()//再匹配流程状态为running
								+ " = '" + "open.running" + "')" ;
					}
					else if(value.trim().indexOf("open.not_running.suspended") >= 0){
						// 活动状态为暂停，或流程暂停且活动处于open状态
						filterString = 
								"(" + en.getField() + " " + ar + " " + value + ") or " //匹配活动状态的suspended
								+ "(("+ RunningEntity.getEntityByAttr("Process.CurState").getField()//匹配流程状态为暂停
								+ " = '" + "open.not_running.suspended" + "') and ("
								+ en.getField() + " like 'open%'))";
					}
					// 其他的情况就只要活动状态就可以了
					else{
						filterString = en.getField() + " " + ar + " " + value;
					}
			    }else{
				    filterString = en.getField() + " " + ar + " " + value;
				}
			}else{
				if(ar.endsWith(EXPRESSION_IN)){	
					value = "("+value+")";
				}
				filterString = en.getField() + " " + ar + " " + value;
			}
			filterToString = "(" + attr + " " + ar + " " + value + ")";
	    }
	}
	
	/**
	 * Shapes the value exactly as the inline branches do but leaves the operator alone. For
	 * example, startswith with ab returns " 'ab%' ", and convertAr must be applied afterwards to
	 * turn the operator into like.
	 */
	private String operationValue(Entity en, String value, String ar){
		// 按关系运算符为字符串类型的值加上引号、通配符或括号
    	if(en.getType() == Entity.STRINGTYPE){
			if(EXPRESSION_LIKE.equals(ar)){
				value = " '%"+value+"%' ";
			}else if(EXPRESSION_STARTSWITH.equals(ar)){	
				value = " '"+value+"%' ";
			}else if(EXPRESSION_ENDSWITH.equals(ar)){	
				value = " '%"+value+"' ";
			}else if(ar.endsWith(EXPRESSION_IN)){	
				value = "("+value+")";
			}else if(ar.startsWith(EXPRESSION_IS)){
				value = "NULL";
			}else{
			    value = "'" + value + "'";
			}
		}else{
			if(ar.endsWith(EXPRESSION_IN)){	
				value = "("+value+")";
			}
		}
    	return value;
	}
	
	/**
	 * Only string-typed entities have startswith and endswith rewritten to like. Other types keep
	 * the operator as given.
	 */
	private String convertAr(Entity en,String ar){
		if(en.getType() == Entity.STRINGTYPE){
	    	if(EXPRESSION_STARTSWITH.equals(ar)||EXPRESSION_ENDSWITH.equals(ar)){
				ar = EXPRESSION_LIKE;
			}
	    }
	    return ar;
	}
	
	/**
	 * filterToString is built before the type check, so it is set even when an exception follows.
	 * Joining a SQL filter and a model filter throws.
	 */
	public WfFilter(WfFilter con1, String ar, WfFilter con2) throws WfException{
		filterToString = "(" + con1.filterToString + " " + ar + " " + con2.filterToString + ")";
		if(con1.getFilterType() != con2.getFilterType()){
			throw new WfException("不同类型的过滤器不能组合");
		}
		if(con1.getFilterType() == FILTER_TYPE_SQL){
			// Example: " ( a = 1 )" + "and" + " ( b = 2 )" gives " ( a = 1 )and ( b = 2 )", which
			// getFilterString wraps once more.
			filterString = con1.getFilterString() + ar + con2.getFilterString();
		    this.isContext = con1.isContext || con2.isContext;
		    this.processClosed = con1.processClosed && con2.processClosed;
		}else if(con1.getFilterType() == FILTER_TYPE_MODEL_SQL){
			filterType = FILTER_TYPE_MODEL_SQL;
			filterString = con1.getFilterString() + ar + con2.getFilterString();
			this.isContext = con1.isContext || con2.isContext;
		}else if(canJoin(con1, con2)){
		    filterString = con1.getFilterString() + ar + con2.getFilterString();
            isContext = con1.isContext || con2.isContext;
            this.processClosed = con1.processClosed && con2.processClosed;
		}else{
			// Not mergeable: the children are kept so getFilterString rebuilds the text
			// recursively, and isContext is forced true. This keeps later joins with this filter
			// unflattened.
			filterString = con1.getFilterString() + ar + con2.getFilterString();
			isContext = true;
			firstField = con1;
			comparison = ar;
			secondField = con2;
			processClosed = con1.processClosed && con2.processClosed;
		}
	}
	
	/**
	 * Copies the listed fields. The child filters are shared by reference, so changing a child
	 * through either filter affects both.
	 */
	protected WfFilter(WfFilter filter){
		comparison = filter.comparison;
		filterString = filter.filterString;
		filterToString = filter.filterToString;
		firstField = filter.firstField;
		secondField = filter.secondField;
		filterType = filter.filterType;
		filterLength = filter.filterLength;
		isContext = filter.isContext;
		processClosed = filter.processClosed;
	}
		
	/**
	 * Returns false when the processClosed flags differ, and true when neither filter is a context
	 * filter. When only one is a context filter, it returns false. When both are, they must be
	 * leaves, and the result is true only in cases such as one dataFieldId condition joined with
	 * one value condition, e.g. " ( t.dataFieldId = 'x' )" and " ( t.value = 'y' )".
	 */
	private boolean canJoin(WfFilter condition1, WfFilter condition2){
		if(condition1.isProcessClosed() != condition2.isProcessClosed()){
			return false;
		}else if(condition1.isContext || condition2.isContext){
            if(condition1.isContext && condition2.isContext){
            	if(condition1.getComparison() == null && condition2.getComparison() == null){
            		String con1 = condition1.getFilterString();
        		    String con2 = condition2.getFilterString();
        		    if(con1.indexOf("dataFieldId") >= 0 && con1.indexOf(" value") >= 0){
        			    return false;
        		    }else if(con2.indexOf("dataFieldId") >= 0 && con2.indexOf("value") >= 0){
        			    return false;
        		    }else if(con1.indexOf("dataFieldId") >= 0 && con2.indexOf("dataFieldId") >= 0){
        			    return false;
        		    }else if(con1.indexOf("value") >= 0 && con2.indexOf("value") >= 0){
        			    return false;
        	        }else{
        			    return true;
        	        }
            	}else{
                    return false;
                }
			}else{
				return false;
			}
		}else{
		    return true;
		}
	}
	
	public boolean isContext(){
		return isContext;
	}

	/**
	 * @return Returns the firstField.
	 */
	public WfFilter getFirstField() {
		return firstField;
	}

	/**
	 * @return Returns the secondField.
	 */
	public WfFilter getSecondField() {
		return secondField;
	}

	/**
	 * @return Returns the comparison.
	 */
	public String getComparison() {
		return comparison;
	}
	
	/**
	 * @return Returns the filterString.
	 */
	public String getFilterString() {
		// A leaf returns its text as " ( text )", or null when it has none. A node returns "(" +
		// left + comparison + right + ")", so both children and comparison must be non-null.
		if(firstField == null){
			if(filterString == null){
				return null;
			}
			return " ( " + filterString + " )";
		}else{
		    return "(" + firstField.getFilterString() + comparison + secondField.getFilterString() + ")";
		}
	}

	/**
	 * @param filterString The filterString to set.
	 */
	public void setFilterString(String filterString) {
		// Null or blank text is ignored, so this cannot clear a condition. Non-blank text also
		// marks the filter as non-empty.
		if(filterString!= null&&filterString.trim().length()>0){
			this.filterString = filterString;
			this.emptyCon = false;
		}
	}
	
	public void setIsContext(boolean isContext){
		this.isContext = isContext;
	}
	
	public int getFilterType(){
		return this.filterType;
	}
	
	public int getFilterLength(){
		return this.filterLength;
	}

	/**
	 * @return Returns the isProcessClosed.
	 */
	public boolean isProcessClosed() {
		return processClosed;
	}

	/**
	 * @param isProcessClosed The isProcessClosed to set.
	 */
	public void setProcessClosed(boolean isProcessClosed) {
		this.processClosed = isProcessClosed;
	}
	
	/**
	 * @return Returns the emptyCon.
	 */
	public boolean isEmptyCon(){
	    // Recomputed on every call, so a value stored by setEmptyCon is overwritten here.
	    emptyCon = filterString == null && firstField == null;
	    return emptyCon;
	}

    public ParseResultSet getParseResultSet() {
        return parseResultSet;
    }

    public void setParseResultSet(ParseResultSet parseResultSet) {
        this.parseResultSet = parseResultSet;
    }

    @Override
    public String toString() {
        // Null for a filter made by the no-argument constructor or given only setFilterString.
        return filterToString;
    }

	/**
	 * @param comparison The comparison to set.
	 */
	public void setComparison(String comparison) {
		// Read by getFilterString only when firstField is set.
		this.comparison = comparison;
	}

	/**
	 * @param emptyCon The emptyCon to set.
	 */
	public void setEmptyCon(boolean emptyCon) {
		this.emptyCon = emptyCon;
	}

	/**
	 * @param firstField The firstField to set.
	 */
	public void setFirstField(WfFilter firstField) {
		// A non-null firstField switches getFilterString to the recursive form, which needs
		// secondField and comparison set as well, or a NullPointerException follows.
		this.firstField = firstField;
	}

	/**
	 * @param secondField The secondField to set.
	 */
	public void setSecondField(WfFilter secondField) {
		this.secondField = secondField;
	}
	
	
}
