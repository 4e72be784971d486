/*
 * Named entry in Filters whose Type choice holds either a BasicFilter or a CompositeFilter. Each
 * constructor builds that choice through setType before fillStructure registers it, so refType is
 * set when it is added to complexStructure. toString renders the condition as text and follows
 * composite references by ID through the owning collection.
 */
package com.pelletia.workflow.authentication.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLElement;

public class Filter extends XMLCollectionElement {
	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLAttribute attrDescription = new XMLAttribute("Description");
	private XMLAttribute attrValue = new XMLAttribute("Value");
	private XMLAttribute attrScope = new XMLAttribute("Scope");

	private XMLComplexChoice refType;

	/**
	 * Values accepted by setType and returned by getType.
	 */
	public static final int BASIC_TYPE = 0;
	public static final int COMPOSITE_TYPE = 1;

	public Filter(Filters myCollection) {
		super(myCollection);
		setType(BASIC_TYPE);
		fillStructure();
	}

	public Filter(Filters myCollection, int filterType) {
		super(myCollection);
		setType(filterType);
		fillStructure();
	}

	protected void fillStructure() {
		super.fillStructure();

		attributes.add(attrName);
		attributes.add(attrDescription);
		attributes.add(attrValue);
		attributes.add(attrScope);

		complexStructure.add(attrName);
		complexStructure.add(attrDescription);
		complexStructure.add(attrValue);
		complexStructure.add(attrScope);

		complexStructure.add(refType);
	}

	/**
	 * Any chosen element that is not a BasicFilter is reported as composite.
	 */
	public int getType() {
		if (this.refType.getChoosen() instanceof BasicFilter) {
			return BASIC_TYPE;
		} else {
			return COMPOSITE_TYPE;
		}
	}

	/**
	 * Builds fresh basic and composite candidates on each call and selects one of them; any value
	 * other than BASIC_TYPE selects the composite, so setType(5) gives a CompositeFilter.
	 */
	public void setType(int type) {
		BasicFilter bf = new BasicFilter();
		CompositeFilter cf = new CompositeFilter();
		this.refType = new XMLComplexChoice("Type", new XMLElement[] { bf, cf },
				0, false, false, false, true, true);

		if (type == BASIC_TYPE) {
			this.refType.setValue(bf);
		} else {
			this.refType.setValue(cf);
		}
	}

	/**
	 * Example for a basic filter: Attr dept, Operation =, Value sales gives dept=sales. A
	 * composite returns null if either referenced ID is not found in the collection or is this
	 * filter's own ID.
	 */
	public String toString() {
		if (getType() == BASIC_TYPE) {
			BasicFilter bf = (BasicFilter) ((XMLComplexChoice) get("Type"))
					.getChoosen();
			return bf.get("Attr").toString() + bf.get("Operation").toString()
					+ bf.get("Value").toString();
		} else {
			CompositeFilter cf = (CompositeFilter) ((XMLComplexChoice) get("Type"))
					.getChoosen();
			Filter f1 = (Filter) getCollection().getCollectionElement(
					cf.get("Filter1").toString());
			Filter f2 = (Filter) getCollection().getCollectionElement(
					cf.get("Filter2").toString());

			if ((f1 == null) || (f2 == null))
				return null;

			// 防止循环递归引用过滤器
			if (f1.getID().equals(getID()))
				return null;

			if (f2.getID().equals(getID()))
				return null;

			return f1.toString() + cf.get("Operation").toString()
					+ f2.toString();
		}
	}
}
