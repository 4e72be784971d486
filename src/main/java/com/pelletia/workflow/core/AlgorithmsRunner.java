package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.exception.WfException;

/**
 * Lets the join checks test reachability and create runners without depending on one engine
 * implementation.
 */
public interface AlgorithmsRunner {
	/**
	 * 
	 * <p>
	 * Title: canTran
	 * </p>
	 * <p>
	 * Description:根据formActivityDef是否可以移动到toActivityDef所在节点
	 * </p>
	 * 
	 * @param formActivityDef
	 * @param toActivityDef 
	 * @return
	 * <br>
	 */
	public boolean canTran(WfActivityDefinition formActivityDef, WfActivityDefinition toActivityDef);
	
	/**
	 * Creates the runner only; callers set its sources and decide whether to initialize it.
	 */
	public ActivityRunner createActivityRunner(WfActivityDefinition nextActivityDef)
	  throws WfException ;
}
