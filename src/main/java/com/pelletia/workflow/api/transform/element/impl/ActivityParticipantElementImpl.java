/*
 * Serializes an activity's participant assignment as an ActivityParticipant element with
 * AssignPolicy, Id and a comma-joined ParticipantId string. toXPDL creates a fresh document and
 * generateParticipant fills it, throwing WfInvalidParameterException when no participant entries
 * are set. The percent, passNum and completeCondition values are not written here;
 * ActivityElementImpl reads them to choose its completion attribute.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ActivityParticipantElement;
import com.pelletia.workflow.api.transform.element.ToolElement;
import com.pelletia.workflow.logging.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * ActivityParticipantElement实现类
 */
public class ActivityParticipantElementImpl extends XpdlElementImpl implements
		ActivityParticipantElement {

	private static final long serialVersionUID = -7527453746272517276L;

	private String assignPolicy = "single";

	/**
	 * Only one entry is read from each map: its key is the participant id, and its value decides
	 * the suffix, "rol" for "ROLE" and "man" for any other value.
	 */
	private List<Map<String, String>> participantId;

	private List<ToolElement> assignments;
	
	private String condition;

	/**
	 * Defaults to 100, and passNum to 0; ActivityElementImpl treats a passNum of 0 as unset and
	 * falls back to completeCondition, then to percent.
	 */
	private int percent = 100;

	private int passNum;

	private String completeCondition;

	private String compositionRelationship;

	private static Logger logger = Logger.getLogger(ActivityParticipantElementImpl.class.getName());

	public String getAssignPolicy() {
		return assignPolicy;
	}

	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}
	
	public List<Map<String, String>> getParticipantId() {
		return participantId;
	}

	public void setParticipantId(List<Map<String, String>> participantId) {
		this.participantId = participantId;
	}

	public List<ToolElement> getAssignments() {
		return assignments;
	}

	public void setAssignments(List<ToolElement> assignments) {
		this.assignments = assignments;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getPassNum() {
		return passNum;
	}

	public void setPassNum(int passNum) {
		this.passNum = passNum;
	}

	public String getCompleteCondition() {
		return completeCondition;
	}

	public void setCompleteCondition(String completeCondition) {
		this.completeCondition = completeCondition;
	}

	public String getCompositionRelationship() {
		return compositionRelationship;
	}

	public void setCompositionRelationship(
			String compositionRelationship) {
		this.compositionRelationship = compositionRelationship;
	}

	/**
	 * Every instance reports the fixed id "1", so the Id attribute is the same for all
	 * participants and the inherited id is ignored.
	 */
	@Override
	public String getId() {
		return "1";
	}

	public Element toXPDL() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("ActivityParticipant");
		generateParticipant(root);
		return root;
	}

	/**
	 * 生成ActivityParticipantElement的xpdl文档
	 * @param root
	 */
	private void generateParticipant(Element root) {
		root.addAttribute("AssignPolicy", getAssignPolicy());
		root.addAttribute("Id", getId());
		String participantId = null;
		// A null or empty list goes straight to the error branch, so neither ParticipantId nor the
		// condition is written.
		if (getParticipantId() != null && getParticipantId().size() != 0) {
			for (int i = 0; i < getParticipantId().size(); i++) {
				String oneParticipantId;
				Map<String,String> participant = getParticipantId().get(i);
				Iterator<Map.Entry<String, String>> it = participant.entrySet().iterator(); 
				// Only the first entry returned by the map's iterator is used, so each map must
				// hold at least one entry; any further entries are ignored.
				Map.Entry<String, String> participantEntry=it.next();
				String type = "man";
				if(participantEntry.getValue().equals("ROLE")){
					type = "rol";
				}
				// Entries are joined with commas; for example, [{u1=USER}, {r2=ROLE}] gives "u1 -
				// man,r2 - rol".
				oneParticipantId = participantEntry.getKey() + " - " + type;
				if (i == 0) {
					participantId = oneParticipantId;
				} else {
					participantId = participantId + "," + oneParticipantId;
				}
			}
			// When a condition is set, compositionRelationship must also be non-null because it is
			// lowercased; for example, condition "c1" with "AND" appends ",c1 - and".
			if(getCondition() != null){
				participantId = participantId +"," + getCondition() + " - " + getCompositionRelationship().toLowerCase();
			}
			root.addAttribute("ParticipantId", participantId);
		} else {
			String str = logger
					.generateLocaleString(new String[] {
							"ActivityParticipantElement",
							"WfInvalidParameterException",
							"Error.ActivityParticipantElement.generateParticipant.getParticipantId" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}

	}
}
