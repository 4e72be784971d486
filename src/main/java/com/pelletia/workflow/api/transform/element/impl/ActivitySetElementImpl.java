/*
 * Serializes a group of activities, and the transitions between them, as an ActivitySet element.
 * toXPDL creates a fresh document, and generateActivitySet checks that the id is set and that both
 * lists are non-empty, in that order, throwing WfInvalidParameterException on the first failure.
 * Otherwise it writes the Id and nests the XPDL of each activity and each transition under
 * Activities and Transitions.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ActivityElement;
import com.pelletia.workflow.api.transform.element.ActivitySetElement;
import com.pelletia.workflow.api.transform.element.TransitionElement;
import com.pelletia.workflow.logging.Logger;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * ActivitySetElement实现类
 */
public class ActivitySetElementImpl extends XpdlElementImpl implements
		ActivitySetElement {
	private static final long serialVersionUID = -6393010185347605271L;

	/**
	 * Must be non-null and non-empty, as must transitionList; an empty set is rejected rather than
	 * written without children.
	 */
	private List<ActivityElement> activityList;

	private List<TransitionElement> transitionList;

	private static Logger logger = Logger.getLogger(ActivitySetElementImpl.class
			.getName());

	public List<ActivityElement> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityElement> activityList) {
		this.activityList = activityList;
	}

	public List<TransitionElement> getTransitionList() {
		return transitionList;
	}

	public void setTransitionList(List<TransitionElement> transitionList) {
		this.transitionList = transitionList;
	}

	public Element toXPDL() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("ActivitySet");
		generateActivitySet(root);
		return root;
	}

	/**
	 * 生成ActivitySetElement的xpdl文档
	 * @param root
	 */
	private void generateActivitySet(Element root) {
		if (getId() == null || getId().length() == 0) {
			String str = logger
					.generateLocaleString(new String[] {
							"ActivitySetElement",
							"WfInvalidParameterException",
							"Error.ActivitySetElement.generateActivitySet.id" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
			
		}else if(getActivityList() == null || getActivityList().size() == 0){
			String str = logger
					.generateLocaleString(new String[] {
							"ActivitySetElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.ActivitySetElement.generateActivitySet.getActivityList" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else if(getTransitionList() == null || getTransitionList().size() == 0){
			String str = logger
					.generateLocaleString(new String[] {
							"ActivitySetElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.ActivitySetElement.generateActivitySet.getTransitionList" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else{
			root.addAttribute("Id", getId());
			// Both containers are added before either is filled, so Activities always comes before
			// Transitions in the output.
			Element activities = root.addElement("Activities");
			Element transitions = root.addElement("Transitions");
			// Each child runs its own validation, so an invalid activity or transition throws out
			// of this method after earlier children were attached; the output keeps list order.
			for(ActivityElement activityElement: getActivityList()){
				activities.add(activityElement.toXPDL());
			}
			for(TransitionElement transitionElement: getTransitionList()){
				transitions.add(transitionElement.toXPDL());
			}
		}
	}


}
