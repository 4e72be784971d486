package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexElement;
import org.w3c.dom.Node;

/**
 * A list of another data type.
 */
public class ListType extends XMLComplexElement {
	private static final long serialVersionUID = 309415063838268749L;

	/**
	 * Null until fromXML. A ListType that was never read holds no element type.
	 */
	private DataTypes refType;

	public ListType() {
		super();
		setRequired(true);
		fillStructure();
	}

	protected void fillStructure() {
		complexStructure.add(refType);
	}

	/**
	 * The element type is another DataTypes choice, built when read so that constructing a
	 * DataTypes does not recurse.
	 */
	public void fromXML(Node node) {
		// Created only once, so reading a second time reuses the same choice and does not add it
		// again.
		if (refType == null) {
			refType = new DataTypes();
			complexStructure.add(refType);
		}
		super.fromXML(node);
	}

	public Object clone() {
		ListType c = (ListType) super.clone();
		// Only a DataTypes that was already created is cloned.
		if (refType != null)
			c.refType = (DataTypes) refType.clone();
		c.fillStructure();
		return c;
	}
}
