/*
 * Simple element with no behavior of its own, read as the Attr part of a basic filter.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLSimpleElement;

public class Attr extends XMLSimpleElement{
	// do nothing
}
