/*
 * Keeps one extended attribute as Name and Value plus any child content. fromXML turns the child
 * elements and non-blank text into a string. toXML writes the element built by
 * getXMLComplexElement when there is one, and otherwise re-parses the string and imports its
 * nodes. Once built, the element is cached and is what gets written and cloned, while the string
 * stays as it was read.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.elements.ext.ActivityParticipantSet;
import com.pelletia.workflow.xpdl.elements.ext.Event;
import com.pelletia.workflow.xpdl.elements.ext.ExecutionLimit;
import com.pelletia.workflow.xpdl.elements.ext.ExtendAttributeComplexElement;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A Name/Value pair with optional XML content. The content is kept as text; for the names
 * ActivityParticipantSet, ExecutionLimit and Event getXMLComplexElement reads it into that element,
 * which is then written in its place.
 */
public class ExtendedAttribute extends XMLComplexElement {
	private static final long serialVersionUID = 2634540981925512071L;

	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLAttribute attrValue = new XMLAttribute("Value");
	/**
	 * Only fromXML replaces this; blank text counts as no content in every check below.
	 */
	private String complexContent = "";
	/**
	 * Built lazily and cached by getXMLComplexElement; once set, toXML writes it instead of
	 * complexContent.
	 */
	private ExtendAttributeComplexElement complexElement;
	private ExtendedAttributes myOwner;

	public ExtendedAttribute(ExtendedAttributes myOwner) {
		super();
		this.myOwner = myOwner;
		fillStructure();
	}

	protected void fillStructure() {
		attrName.setRequired(true);
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(attrValue);
		attributes.add(attrValue);
	}

	/**
	 * The ExtendedAttributes collection that holds this attribute.
	 */
	public XMLCollection getMyOwner() {
		return myOwner;
	}

	/**
	 * The XML content as text, "" without content.
	 */
	public String getComplexContent() {
		return complexContent;
	}

	/**
	 * The content read into an ActivityParticipantSet, ExecutionLimit or Event by Name (ignoring
	 * case), owned by this attribute; null for other names or without content.
	 */
	public XMLComplexElement getXMLComplexElement() {
		// A cached element is returned as is; blank content with nothing cached gives null.
		if (complexElement != null || complexContent.trim().length() == 0)
			return complexElement;
		String n = attrName.toString();
		ExtendAttributeComplexElement el;
		// Matching ignores case, so a Name of event builds an Event; any other Name returns null
		// without parsing.
		if ("ActivityParticipantSet".equalsIgnoreCase(n))
			el = new ActivityParticipantSet();
		else if ("ExecutionLimit".equalsIgnoreCase(n))
			el = new ExecutionLimit();
		else if ("Event".equalsIgnoreCase(n))
			el = new Event();
		else
			return null;
		// The owner is set before fromXML runs, so the element is already linked to this attribute
		// while it reads.
		el.setMyOwner(this);
		// Only the first element child of the Content wrapper is read, so with content <A/><B/>
		// only A is used and any text before it is skipped.
		Node node = parseContent(true).getDocumentElement().getFirstChild();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		// Text without any element gives null and caches nothing, so every call parses again.
		if (node == null)
			return null;
		el.fromXML(node);
		complexElement = el;
		return complexElement;
	}

	public boolean isEmpty() {
		// Content counts: an attribute whose base state is empty but which has non-blank content
		// is not empty and is still written.
		return super.isEmpty() && complexContent.trim().length() == 0 && complexElement == null;
	}

	/**
	 * The content read from the document is kept as its text (elements and non-blank text).
	 */
	public void fromXML(Node node) {
		super.fromXML(node);
		StringBuffer sb = new StringBuffer();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// One transformer serves every child, and the XML declaration is omitted so the pieces
			// join into a single fragment.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			NodeList nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				// Elements are serialized whole, whitespace-only text and CDATA are dropped, and
				// other text goes through StringUtil.escapeXml; comments and processing
				// instructions are skipped.
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					StringWriter sw = new StringWriter();
					t.transform(new DOMSource(n), new StreamResult(sw));
					sb.append(sw.toString());
				} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
					if (n.getNodeValue().trim().length() > 0)
						sb.append(StringUtil.escapeXml(n.getNodeValue()));
				}
			}
		} catch (Exception e) {
			// super.fromXML has already run at this point, but complexContent keeps its old value.
			throw new DOMException(DOMException.SYNTAX_ERR, e.toString());
		}
		complexContent = sb.toString();
	}

	public void toXML(Node parent) throws DOMException {
		// Written only when something is set or the element is required, and never without a
		// parent.
		if ((!isEmpty() || isRequired()) && parent != null) {
			Node node = createElement(parent, name);
			attrName.toXML(node);
			attrValue.toXML(node);
			// The built element wins over the stored text, so edits made to it are what get
			// written.
			if (complexElement != null) {
				complexElement.toXML(node);
			} else if (complexContent.trim().length() > 0) {
				// This parse is not namespace-aware, and every child node of the wrapper, text
				// included, is imported into the parent's document.
				NodeList nl = parseContent(false).getDocumentElement().getChildNodes();
				for (int i = 0; i < nl.getLength(); i++)
					node.appendChild(document(parent).importNode(nl.item(i), true));
			}
			parent.appendChild(node);
		}
	}

	/**
	 * Wraps the text in a Content element so several top-level nodes or bare text parse as one
	 * document; external entities are turned off, and any error becomes a DOMException with
	 * SYNTAX_ERR.
	 */
	private Document parseContent(boolean namespaceAware) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(namespaceAware);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return f.newDocumentBuilder().parse(
					new InputSource(new StringReader("<Content>" + complexContent + "</Content>")));
		} catch (Exception e) {
			throw new DOMException(DOMException.SYNTAX_ERR, e.toString());
		}
	}

	public Object clone() {
		ExtendedAttribute c = (ExtendedAttribute) super.clone();
		c.attrName = (XMLAttribute) attrName.clone();
		c.attrValue = (XMLAttribute) attrValue.clone();
		// A built element is deep-copied and re-owned by the copy; the complexContent string and
		// myOwner are shared.
		if (complexElement != null) {
			c.complexElement = (ExtendAttributeComplexElement) complexElement.clone();
			c.complexElement.setMyOwner(c);
		}
		c.fillStructure();
		return c;
	}
}
