package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLSimpleElement;

/**
 * Simple element holding the ID of a composite filter's first operand.
 */
public class Filter1 extends XMLSimpleElement{
	//do nothing
}
