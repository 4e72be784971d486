/*
 * Base for extended complex elements that let callers record and read an owning element through
 * setMyOwner and getMyOwner.
 */
package com.pelletia.workflow.xpdl.elements.ext;

import com.pelletia.workflow.xpdl.XMLComplexElement;

/**
 * 扩展的复杂类型元素
 *
 */
public abstract class ExtendAttributeComplexElement extends XMLComplexElement {
	public abstract void setMyOwner(XMLComplexElement complexElement);

	public abstract  XMLComplexElement getMyOwner();
}
