package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import org.w3c.dom.Node;

/**
 * An array of another data type, with its lower and upper index.
 */
public class ArrayType extends XMLComplexElement {
	private static final long serialVersionUID = 914652889970618999L;

	private XMLAttribute attrLowerIndex = new XMLAttribute("LowerIndex");
	private XMLAttribute attrUpperIndex = new XMLAttribute("UpperIndex");
	/**
	 * Null until read. fillStructure then adds a null entry, which every XMLComplexElement loop
	 * skips.
	 */
	private DataTypes refType;

	public ArrayType() {
		super();
		fillStructure();
	}

	protected void fillStructure() {
		// Required, so both bounds are always written, even when empty.
		attrLowerIndex.setRequired(true);
		attrUpperIndex.setRequired(true);
		complexStructure.add(attrLowerIndex);
		attributes.add(attrLowerIndex);
		complexStructure.add(attrUpperIndex);
		attributes.add(attrUpperIndex);
		complexStructure.add(refType);
	}

	/**
	 * The element type is another DataTypes choice, built when read so that constructing a
	 * DataTypes does not recurse.
	 */
	public void fromXML(Node node) {
		if (refType == null) {
			refType = new DataTypes();
			// Appended after the null placeholder, so it is read and written after both bounds.
			complexStructure.add(refType);
		}
		super.fromXML(node);
	}

	public Object clone() {
		ArrayType c = (ArrayType) super.clone();
		if (attrLowerIndex != null)
			c.attrLowerIndex = (XMLAttribute) attrLowerIndex.clone();
		if (attrUpperIndex != null)
			c.attrUpperIndex = (XMLAttribute) attrUpperIndex.clone();
		if (refType != null)
			c.refType = (DataTypes) refType.clone();
		// The copy's refType is non-null only if the original was read, so only then is it in the
		// copy's structure.
		c.fillStructure();
		return c;
	}
}
