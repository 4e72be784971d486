/*
 * Builds an activity's structure in XPDL order: the Id and Name attributes, then the child
 * elements, with the Type choice created in the constructor. getType maps that choice to one of
 * five codes, and the offset getters read graph positions from extended attributes.
 * getOwnerProcess walks up through collection owners. Two nested types write StartMode/FinishMode
 * as an element holding an empty child, and write the Deadline list without a wrapper.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLCollection;
import com.pelletia.workflow.xpdl.XMLCollectionElement;
import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An activity of a process or of an activity set. Its "Type" is Route, Implementation or
 * BlockActivity; StartMode and FinishMode read as "Automatic" or "Manual".
 */
public class Activity extends XMLCollectionElement {
	private static final long serialVersionUID = -8472617203040151785L;

	/**
	 * These are the codes returned by getType. NO is an Implementation whose own Type is neither
	 * Tools nor SubFlow.
	 */
	private static final int ROUTE = 0;
	private static final int NO = 1;
	private static final int TOOLS = 2;
	private static final int SUBFLOW = 3;
	private static final int BLOCK = 4;

	private XMLAttribute attrName = new XMLAttribute("Name");
	private XMLElement refDescription = new XMLElement("Description");
	private XMLElement refLimit = new XMLElement("Limit");
	private XMLComplexChoice refType;
	private XMLElement refPerformer = new XMLElement("Performer");
	private XMLElement refStartMode = new Mode("StartMode");
	private XMLElement refFinishMode = new Mode("FinishMode");
	private XMLElement refPriority = new XMLElement("Priority");
	private XMLCollection refDeadlines = new Deadlines(this);
	private SimulationInformation refSimulationInformation = new SimulationInformation();
	private XMLElement refIcon = new XMLElement("Icon");
	private XMLElement refDocumentation = new XMLElement("Documentation");
	private TransitionRestrictions refTransitionRestrictions = new TransitionRestrictions(this);
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	public Activity(Activities myCollection) {
		super(myCollection);
		// getOwnerProcess works here because the super constructor has already set myCollection.
		// Choice index 1, Implementation, is the default, and the choice is required.
		refType = new XMLComplexChoice("Type", new XMLElement[] { new Route(),
				new Implementation(getOwnerProcess()), new BlockActivity() }, 1, true, false, false,
				false, false);
		// Called last, once refType is built, so the structure contains no null member.
		fillStructure();
	}

	protected void fillStructure() {
		// Adds the required Id first, so it comes before Name.
		super.fillStructure();
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(refDescription);
		complexStructure.add(refLimit);
		complexStructure.add(refType);
		complexStructure.add(refPerformer);
		complexStructure.add(refStartMode);
		complexStructure.add(refFinishMode);
		complexStructure.add(refPriority);
		complexStructure.add(refDeadlines);
		complexStructure.add(refSimulationInformation);
		complexStructure.add(refIcon);
		complexStructure.add(refDocumentation);
		complexStructure.add(refTransitionRestrictions);
		complexStructure.add(refExtendedAttributes);
	}

	/**
	 * ROUTE (0), NO (1), TOOLS (2), SUBFLOW (3) or BLOCK (4).
	 */
	public int getType() {
		Object t = refType.toValue();
		if (t instanceof Route)
			return ROUTE;
		if (t instanceof BlockActivity)
			return BLOCK;
		// Any other value is cast to Implementation, whose Type member holds Tools, SubFlow or
		// some other element.
		Object impl = ((Implementation) t).get("Type").toValue();
		if (impl instanceof Tools)
			return TOOLS;
		if (impl instanceof SubFlow)
			return SUBFLOW;
		return NO;
	}

	/**
	 * The graph position, from the extended attribute XOffset; 0 without one.
	 */
	public int getXOffset() {
		return getOffset("XOffset");
	}

	public int getYOffset() {
		return getOffset("YOffset");
	}

	private int getOffset(String name) {
		ExtendedAttribute ea = refExtendedAttributes.getExtendedAttribute(name);
		// Example: a Value of "120.7" gives 120, and a missing or blank Value gives 0. Text that
		// is not a number makes parseDouble throw NumberFormatException.
		if (ea == null || ea.get("Value").toString().trim().length() == 0)
			return 0;
		return (int) Double.parseDouble(ea.get("Value").toString().trim());
	}

	/**
	 * The process that holds this activity, also when it stands in an activity set.
	 */
	public WorkflowProcess getOwnerProcess() {
		XMLComplexElement owner = myCollection.getOwner();
		// Inside an activity set, the owner chain runs from the activity set to ActivitySets and
		// then to the process.
		if (owner instanceof ActivitySet)
			return (WorkflowProcess) ((ActivitySet) owner).getCollection().getOwner();
		return (WorkflowProcess) owner;
	}

	/**
	 * StartMode or FinishMode: an element holding an empty Automatic or Manual element.
	 */
	private static class Mode extends XMLElement {
		private static final long serialVersionUID = 1L;

		Mode(String name) {
			super(name);
			// Starts as "Automatic", so a mode missing from the file reads as Automatic.
			value = "Automatic";
		}

		public void toXML(Node parent) throws DOMException {
			// Writes, for example, <StartMode><Automatic/></StartMode>. An empty value writes
			// nothing, even when required.
			if (!isEmpty() && parent != null) {
				Node node = createElement(parent, name);
				node.appendChild(createElement(parent, toString().trim()));
				parent.appendChild(node);
			}
		}

		public void fromXML(Node node) {
			NodeList nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				// The value becomes the name of the first child element. If there is none, the
				// previous value stays.
				if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
					value = nodeName(nl.item(i));
					return;
				}
			}
		}
	}

	/**
	 * The Deadline elements of the activity, which XPDL 1.0 writes without a wrapper element.
	 */
	private static class Deadlines extends XMLCollection {
		private static final long serialVersionUID = 1L;

		Deadlines(XMLComplexElement owner) {
			// Named after its members, so the activity's fromXML finds the first Deadline child
			// and hands it here.
			super(owner, "Deadline");
		}

		public XMLElement generateNewElement() {
			return new Deadline();
		}

		public void toXML(Node parent) throws DOMException {
			// Each deadline goes straight into the activity's element, with no wrapper.
			for (int i = 0; i < size(); i++)
				get(i).toXML(parent);
		}

		/**
		 * @param node the first Deadline element; all of them are read from its parent
		 */
		public void fromXML(Node node) {
			readElements(node.getParentNode());
		}
	}

	public Object clone() {
		Activity c = (Activity) super.clone();
		c.attrName = (XMLAttribute) attrName.clone();
		c.refDescription = (XMLElement) refDescription.clone();
		c.refLimit = (XMLElement) refLimit.clone();
		c.refType = (XMLComplexChoice) refType.clone();
		c.refPerformer = (XMLElement) refPerformer.clone();
		c.refStartMode = (XMLElement) refStartMode.clone();
		c.refFinishMode = (XMLElement) refFinishMode.clone();
		c.refPriority = (XMLElement) refPriority.clone();
		c.refDeadlines = (XMLCollection) refDeadlines.clone();
		c.refSimulationInformation = (SimulationInformation) refSimulationInformation.clone();
		c.refIcon = (XMLElement) refIcon.clone();
		c.refDocumentation = (XMLElement) refDocumentation.clone();
		c.refTransitionRestrictions = (TransitionRestrictions) refTransitionRestrictions.clone();
		c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		// Rebuilds the structure lists, which the base clone emptied, from the copies just made.
		// Calling it before the assignments would list the original's members.
		c.fillStructure();
		return c;
	}
}
