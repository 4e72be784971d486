package com.pelletia.workflow.xpdl;

/**
 * An element whose value is one of a fixed set of choices.
 */
public interface XMLChoice {

	/**
	 * This is a String for XMLAttribute and an XMLElement for XMLComplexChoice.
	 */
	public Object getChoosen();
}
