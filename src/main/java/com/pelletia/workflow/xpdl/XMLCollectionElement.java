/*
 * Adds a required Id attribute to a structured element and keeps a link to the collection that
 * holds it. The Id's text is what XMLCollection.getCollectionElement compares when looking a
 * member up.
 */
package com.pelletia.workflow.xpdl;

/**
 * Member of an XMLCollection, identified by its "Id" attribute.
 */
public class XMLCollectionElement extends XMLComplexElement {
	private static final long serialVersionUID = 6419325337516424117L;

	protected XMLAttribute attrId = new XMLAttribute("Id");

	protected XMLCollection myCollection;

	public XMLCollectionElement(XMLCollection myCollection) {
		super();
		this.myCollection = myCollection;
	}

	protected void fillStructure() {
		attrId.setRequired(true);
		complexStructure.add(attrId);
		attributes.add(attrId);
	}

	public String getID() {
		return attrId.toString();
	}

	public XMLCollection getCollection() {
		return myCollection;
	}

	public String toString() {
		return getID();
	}

	public Object clone() {
		XMLCollectionElement c = (XMLCollectionElement) super.clone();
		// Only the Id is replaced here. The subclass clones shown call fillStructure afterwards,
		// so the structure lists this copy.
		c.attrId = (XMLAttribute) attrId.clone();
		return c;
	}
}
