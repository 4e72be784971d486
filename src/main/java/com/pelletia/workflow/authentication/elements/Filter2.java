package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLSimpleElement;

/**
 * Simple element holding the ID of a composite filter's second operand.
 */
public class Filter2 extends XMLSimpleElement{
	//do nothing
}
