/*
 * Turns one workflow activity, held as plain properties, into a dom4j Activity element for an XPDL
 * document. toXPDL creates a fresh document, and generateActivity checks the id, name and type
 * before it writes attributes and child elements. generateExtendsAttr then builds the
 * ExtendedAttributes block and the type-specific children from the offsets, type, join type,
 * duration, participant and attribute lists. A failed check logs a localized message and throws
 * WfInvalidParameterException, so the partly built tree is never returned. A type of 4 also needs
 * a referenced activity set, whose id becomes the BlockId.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ActivityElement;
import com.pelletia.workflow.api.transform.element.ActivityParticipantElement;
import com.pelletia.workflow.api.transform.element.ActivitySetElement;
import com.pelletia.workflow.api.transform.element.ExtendedAttributeElement;
import com.pelletia.workflow.logging.Logger;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * ActivityElement实现类
 */
public class ActivityElementImpl extends XpdlElementImpl implements
		ActivityElement {
	private static final long serialVersionUID = 5355061671581779863L;

	private String name;

	private String description;

	/**
	 * Zero is the int default and is rejected during generation, so a type must be set before
	 * toXPDL; the values 2 and 4 to 9 select extra output in generateActivity and
	 * generateExtendsAttr.
	 */
	private int type;

	/**
	 * Written as the XOffset extended attribute for every type, and is 0 if never set; yOfSet
	 * becomes YOffset in the same way.
	 */
	private int xOfSet;

	private int yOfSet;

	private ActivitySetElement referenceSet;
	
	/**
	 * When null, no TransitionRestrictions element is written; otherwise the value becomes the
	 * Type attribute of the nested Join element.
	 */
	private String joinType;

	/**
	 * Defaults to "Automatic", like startMode, which has no setter in this class.
	 */
	private String finishMode = "Automatic";
	
	private String activityDuration;

	/**
	 * Written as AssignPolicy on the ActivityParticipantSet node; there is no setter here, so it
	 * stays "all" unless getAssignPolicy is overridden.
	 */
	private String assignPolicy = "all";

	/**
	 * Each entry is flattened to a plain ExtendedAttribute that carries only its name and value,
	 * unlike extendedAttributes, whose entries are serialized by their own toXPDL.
	 */
	private List<ExtendedAttributeElement> inOrOut;

	private List<ExtendedAttributeElement> extendedAttributes;

	/**
	 * Required when type is 2; when present, its own XPDL is nested under ActivityParticipantSet,
	 * and its assign policy selects an extra completion attribute.
	 */
	private ActivityParticipantElement participant;
	
	private String startMode = "Automatic";

	private static Logger logger = Logger.getLogger(ActivityElementImpl.class
			.getName());

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getXOfSet() {
		return xOfSet;
	}

	public void setXOfSet(int ofSet) {
		xOfSet = ofSet;
	}

	public int getYOfSet() {
		return yOfSet;
	}

	public void setYOfSet(int ofSet) {
		yOfSet = ofSet;
	}

	public ActivitySetElement getReferenceSet() {
		return referenceSet;
	}

	public void setReferenceSet(ActivitySetElement referenceSet) {
		this.referenceSet = referenceSet;
	}
	
	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public String getFinishMode() {
		return finishMode;
	}

	public void setFinishMode(String finishMode) {
		this.finishMode = finishMode;
	}

	public String getActivityDuration() {
		return activityDuration;
	}

	public void setActivityDuration(String activityDuration) {
		this.activityDuration = activityDuration;
	}

	public List<ExtendedAttributeElement> getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(List<ExtendedAttributeElement> inOrOut) {
		this.inOrOut = inOrOut;
	}

	public List<ExtendedAttributeElement> getExtendedAttributes() {
		return extendedAttributes;
	}

	public void setExtendedAttributes(
			List<ExtendedAttributeElement> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	public String getAssignPolicy() {
		return assignPolicy;
	}


	public ActivityParticipantElement getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipantElement participant) {
		this.participant = participant;
	}

	public String getStartMode() {
		return startMode;
	}

	/**
	 * Each call starts a new dom4j document, so the returned element is that document's root and a
	 * new tree is built on every call.
	 */
	public Element toXPDL() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("Activity");
		generateActivity(root);
		return root;
	}

	/**
	 * 生成ActivityElement的xpdl文档
	 * @param activityXpdl
	 */
	private void generateActivity(Element activityXpdl) {
		// The checks run in the order id, name, type, and the first failure throws; every message
		// after the id check carries the id behind "$N".
		if (getId() == null || getId().length() == 0) {
			String str = logger.generateLocaleString(new String[] {
					"ActivityElement",
					"WfInvalidParameterException",
					"Error.ActivityElement.generateActivity.id"});
			logger.error(str);
			throw new WfInvalidParameterException(str);
		} else if (getName() == null || getName().length() == 0) {
			String str = logger.generateLocaleString(new String[] {
					"ActivityElement",
					"WfInvalidParameterException",
					"$N" + getId(),
					"Error.ActivityElement.generateActivity.name" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		} else if (getType() == 0) {
			String str = logger.generateLocaleString(new String[] {
					"ActivityElement",
					"WfInvalidParameterException",
					"$N" + getId(),
					"Error.ActivityElement.generateActivity.type" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		} else {
			// Children are appended in this order: Description, StartMode, FinishMode,
			// ExtendedAttributes, then the type-specific children, TransitionRestrictions and
			// finally BlockActivity, because dom4j keeps insertion order.
			activityXpdl.addAttribute("Id", getId());	
			activityXpdl.addAttribute("Name", getName());
			if (getDescription() != null) {
				activityXpdl.addElement("Description").setText(getDescription());
			}
			// The mode string becomes a child element name; for example, startMode "Automatic"
			// yields <StartMode><Automatic/></StartMode>.
			activityXpdl.addElement("StartMode").addElement(getStartMode());
			activityXpdl.addElement("FinishMode").addElement(getFinishMode());

			// Runs before the type-4 check, so a missing reference set is found only after the
			// extended attributes and the participant have been written and validated.
			generateExtendsAttr(activityXpdl);
			if (getType() == 4) {
				// Type 4 must reference an activity set; that set's id is written as BlockId,
				// which points to the Id of its ActivitySet element.
				if (getReferenceSet() == null) {
					String str = logger.generateLocaleString(new String[] {
							"ActivityElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.ActivityElement.generateActivity.getReferenceSet" });
					logger.error(str);
					throw new WfInvalidParameterException(str);
				} else {
					activityXpdl
							.addElement("BlockActivity")
							.addAttribute("BlockId", getReferenceSet().getId());
				}
			}
		}
	}

	/**
	 * 生成扩展属性和活动参与者
	 * @param activityXpdl Activity节点
	 */
	private void generateExtendsAttr(Element activityXpdl) {
		// The container is added first, so it comes before Implementation, Route and
		// TransitionRestrictions in document order, even though its children are appended
		// throughout this method.
		Element extendAttrs = activityXpdl.addElement("ExtendedAttributes");
		/**A.无论什么类型的Activity都必须有XOffset和YOffset两个扩展属性
		 * D.ActivityParticipantSet扩展属性下必须有ActivityParticipantSet节点
		 */
		Element xoffset = extendAttrs.addElement("ExtendedAttribute");//XOffset扩展属性
		xoffset.addAttribute("Name", "XOffset");
		xoffset.addAttribute("Value", String.valueOf(getXOfSet()));
		Element yoffset = extendAttrs.addElement("ExtendedAttribute");//YOffset扩展属性
		yoffset.addAttribute("Name", "YOffset");
		yoffset.addAttribute("Value", String.valueOf(getYOfSet()));
		// Types not listed here, such as 1, 3 or 4, add no children at this step. Types 5 and 6
		// store the type number itself as RouteType, for example "5". Type 8 writes RouteType
		// "None" without a Route element. Types 2 and 9 both add Implementation/No, and 9 also
		// sets extendstype to citynode.
		switch(getType()){
		case 2:
			activityXpdl.addElement("Implementation").addElement("No");
			break;
		case 5:
		case 6:
			activityXpdl.addElement("Route");
			Element routeType = extendAttrs.addElement("ExtendedAttribute");//RouteType扩展属性
			routeType.addAttribute("Name", "RouteType");
			routeType.addAttribute("Value", String.valueOf(getType()));
			break;
		case 7:
			activityXpdl.addElement("Route");
			break;
		case 8:
			Element routeType1 = extendAttrs.addElement("ExtendedAttribute");//RouteType
			routeType1.addAttribute("Name", "RouteType");
			routeType1.addAttribute("Value", "None");
			break;
		case 9:
			activityXpdl.addElement("Implementation").addElement("No");
			Element citynode = extendAttrs.addElement("ExtendedAttribute");//extendstype扩展属性
			citynode.addAttribute("Name", "extendstype");
			citynode.addAttribute("Value", "citynode");
			break;
		}
		if(getJoinType() != null){
			activityXpdl.addElement("TransitionRestrictions").addElement("TransitionRestriction").addElement("Join").addAttribute("Type", getJoinType());
		}
		if(getActivityDuration() != null){//ActivityDuration扩展属性
			Element activityDuration = extendAttrs.addElement("ExtendedAttribute");
			activityDuration.addAttribute("Name", "ActivityDuration");
			activityDuration.addAttribute("Value", getActivityDuration());
		}
		
		//D.ActivityParticipantSet扩展属性下必须有ActivityParticipantSet节点
		Element activityParticipantSets = extendAttrs.addElement("ExtendedAttribute");
		// The ActivityParticipantSet attribute and its inner node are written for every type,
		// whether or not a participant is set.
		activityParticipantSets.addAttribute("Name", "ActivityParticipantSet");
		Element activityParticipantSet = activityParticipantSets.addElement("ActivityParticipantSet");
		activityParticipantSet.addAttribute("AssignPolicy", getAssignPolicy());
		// A type-2 activity without a participant fails here, after the earlier parts of the tree
		// were built; other types simply leave out ActivityParticipants.
		if(getType() == 2 && getParticipant() == null){
			String str = logger
					.generateLocaleString(new String[] {
							"ActivityElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.ActivityElement.generateActivity.getParticipant" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else if (getParticipant() != null) {
			//有参与者时生成ActivityParticipants节点
			Element activityParticipants = activityParticipantSet.addElement("ActivityParticipants");
			activityParticipants.add(getParticipant().toXPDL());
			//分配策略为all时, 依次取passNum、completeCondition或percent之一作为扩展属性
			if(getParticipant().getAssignPolicy() != null && getParticipant().getAssignPolicy().equals("all")){
				// A completion attribute is added only when the participant's policy is "all", and
				// the first match wins: a non-zero passNum, else a non-null completeCondition,
				// else percent. For example, passNum 3 with a condition set yields passNum1=3,
				// while passNum 0 and no condition yields percent1 with the participant's percent.
				if(getParticipant().getPassNum() != 0){
					Element passNum1 = extendAttrs.addElement("ExtendedAttribute");
					passNum1.addAttribute("Name", "passNum1");
					passNum1.addAttribute("Value", String.valueOf(getParticipant().getPassNum()));
				}else if(getParticipant().getCompleteCondition() != null){
					Element completeCondition = extendAttrs.addElement("ExtendedAttribute");
					completeCondition.addAttribute("Name", "completeCondition");
					completeCondition.addAttribute("Value", getParticipant().getCompleteCondition());
				}else{
					Element percent1 = extendAttrs.addElement("ExtendedAttribute");
					percent1.addAttribute("Name", "percent1");
					percent1.addAttribute("Value", String.valueOf(getParticipant().getPercent()));
				}
			}
		}
		// Null and empty lists are both skipped; entries are appended after the built-in
		// attributes and keep their list order.
		if(getExtendedAttributes() != null && getExtendedAttributes().size() > 0){
			for(ExtendedAttributeElement attr : getExtendedAttributes()){
				extendAttrs.add(attr.toXPDL());
			}
		}
		if(getInOrOut() != null && getInOrOut().size() > 0){//输入输出扩展属性
			for(ExtendedAttributeElement attr : getInOrOut()){
				Element inout = extendAttrs.addElement("ExtendedAttribute");
				inout.addAttribute("Name", attr.getName());
				inout.addAttribute("Value", attr.getValue());
			}
		}
	}


}
