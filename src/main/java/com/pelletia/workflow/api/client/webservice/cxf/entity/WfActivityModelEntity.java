/*
 * Holds one activity definition of a process model as a bean implementing WfActivityDefinition,
 * filled through setters or the all-fields constructor. Transition maps and extended attributes
 * are created empty on first read, so their getters never return null. Performer, role,
 * organisation unit, resource set, system and assign-expression queries go through
 * getAssignmentDefBean. On first use it builds and caches one AssignmentDefBean, taken from the
 * performer field and extended attributes when there is no participant set, or from the single
 * participant's string otherwise. Package and process-definition ids come from packageId, where a
 * "*" after the first character acts as a separator.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.MapTranDefAdapter;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 活动信息
 */
public class WfActivityModelEntity implements WfActivityDefinition {
	private String packageId;
	private String ownerProcessId;
	private String id;
	private String name;
	private String description;
	private String limit;
	private String type;
	private String performer;
	private String startMode;
	private String finishMode;
	private String priority;
	private String joinType;
	private String splitType;
	/**
	 * The transition id sets are kept alongside the transition maps but are not synchronised with
	 * them, and their getters return null until set.
	 */
	private Set<Object> inTransitionsId;
	private Set<Object> outTransitionsId;
	/**
	 * Each map is read through two getters; for this one they are getIncomingTransitions and
	 * getInTransitions. Both create and store an empty HashMap when the field is null, so they
	 * return the same map object.
	 */
	private Map<Object, WfTransitionDefinition> inTransitions;
	private Map<Object, WfTransitionDefinition> outTransitions;
	private List<WfExtendedAttribute> extendedAttributes;

	private WfSimulationInformation simulationInformation;;
	private String assignPolicy;
	private String completePolicy;
	private AssignmentDefBean assignmentDefBean;
	private ActivityParticipantSet activityParticipantSet;
	private int xOffset;
	private int yOffset;

	/**
	 * Names of the extended attributes looked up in getAssignmentDefBean when no participant set
	 * is present.
	 */
	protected static final String PARTICIPANTROLE = "ParticipantRole";
	protected static final String ORGNIZATIONUNIT = "ORGNIZATIONUNIT";
	protected static final String RESOURCESET = "RESOURCESET";
	protected static final String ASSIGNEXPRESSION = "AssignExpression";

	public WfActivityModelEntity() {
	}
	/**
	 * Stores each argument by reference without checks; an assignmentDefBean given here is
	 * returned as-is and skips the derivation in getAssignmentDefBean.
	 */
	public WfActivityModelEntity(String packageId, String ownerProcessId,
			String id, String name, String description, String limit,
			String type, String performer, String startMode,
			String finishMode, String priority, String joinType,
			String splitType, Set<Object> inTransitionsId, Set<Object> outTransitionsId,
			Map<Object, WfTransitionDefinition> inTransitions,
			Map<Object, WfTransitionDefinition> outTransitions,
			List<WfExtendedAttribute> extendedAttributes,
			WfSimulationInformation simulationInformation, 
			String assignPolicy, String completePolicy,
			AssignmentDefBean assignmentDefBean,
			ActivityParticipantSet activityParticipantSet, int xOffset,
			int yOffset) {
		super();
		this.packageId = packageId;
		this.ownerProcessId = ownerProcessId;
		this.id = id;
		this.name = name;
		this.description = description;
		this.limit = limit;
		this.type = type;
		this.performer = performer;
		this.startMode = startMode;
		this.finishMode = finishMode;
		this.priority = priority;
		this.joinType = joinType;
		this.splitType = splitType;
		this.inTransitionsId = inTransitionsId;
		this.outTransitionsId = outTransitionsId;
		this.inTransitions = inTransitions;
		this.outTransitions = outTransitions;
		this.extendedAttributes = extendedAttributes;
		this.simulationInformation = simulationInformation;
		this.assignPolicy = assignPolicy;
		this.completePolicy = completePolicy;
		this.assignmentDefBean = assignmentDefBean;
		this.activityParticipantSet = activityParticipantSet;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getLimit() {
		return this.limit;
	}

	public String getType() {
		return this.type;
	}

	public String getStartMode() {
		return this.startMode;
	}

	public String getFinishMode() {
		return this.finishMode;
	}

	public String getPriority() {
		return this.priority;
	}

	public String getJoinType() {
		return this.joinType;
	}

	public String getSplitType() {
		return this.splitType;
	}

	public Map<Object, WfTransitionDefinition> getIncomingTransitions() {
		if (this.inTransitions == null) {
			this.inTransitions = new HashMap<Object, WfTransitionDefinition>();
		}

		return this.inTransitions;
	}

	public Map<Object, WfTransitionDefinition> getOutgoingTransitions() {
		if (this.outTransitions == null) {
			this.outTransitions = new HashMap<Object, WfTransitionDefinition>();
		}

		return this.outTransitions;
	}

	public List<WfExtendedAttribute> getExtendedAttributes() {
		if (this.extendedAttributes == null) {
			this.extendedAttributes = new ArrayList<WfExtendedAttribute>();
		}

		return this.extendedAttributes;
	}
	
	public WfSimulationInformation getSimulationInformation() {
		return this.simulationInformation;
	}

	public String getAssignPolicy() {
		return this.assignPolicy;
	}

	public String getCompletePolicy() {
		return this.completePolicy;
	}

	/**
	 * all of the properties comes from the special property of activity and
	 * special ExtendedAttribute of activity.
	 */
	public AssignmentDefBean getAssignmentDefBean() {
		// The bean is built once and cached. Later changes to performer, extended attributes or
		// the participant set do not reach it unless setAssignmentDefBean(null) clears it so the
		// next call rebuilds.
		if (this.assignmentDefBean == null) {
			this.assignmentDefBean = new AssignmentDefBean();
			// Going through getExtendedAttributes instead of the field means a null attribute list
			// becomes an empty one before each lookup.
			if (this.getActivityParticipantSet() == null) {
				this.assignmentDefBean.setPerformer(this.performer);
				this.assignmentDefBean.setAssignExpression(WorkflowModelHelper
						.getExtendedAttributeValue(getExtendedAttributes(),
								ASSIGNEXPRESSION));
				this.assignmentDefBean.setRoleId(WorkflowModelHelper
						.getExtendedAttributeValue(getExtendedAttributes(),
								PARTICIPANTROLE));
				this.assignmentDefBean
						.setOrgnizationUnitId(WorkflowModelHelper
								.getExtendedAttributeValue(
										getExtendedAttributes(), ORGNIZATIONUNIT));
				this.assignmentDefBean
						.setResourceSetId(WorkflowModelHelper
								.getExtendedAttributeValue(
										getExtendedAttributes(), RESOURCESET));
			} else {
				// The bean built above is discarded and replaced by fromActivityParticipant's
				// result, which fills only performer and assign expression.
				this.assignmentDefBean = fromActivityParticipant();
			}
		}

		return this.assignmentDefBean;
	}

	public String getOwnerProcessId() {
		return this.ownerProcessId;
	}

	public String getPackageId() {
		// Only a "*" after the first character counts: "pkg*2" gives "pkg", while "*pkg" and "pkg"
		// come back whole. packageId must be set, since a null value throws NullPointerException
		// here.
		if (this.packageId.indexOf("*") > 0) {
			return this.packageId.substring(0, this.packageId.indexOf("*"));
		}

		return this.packageId;
	}

	public void setOwnerProcessId(String processId) {
		this.ownerProcessId = processId;
	}

	/**
	 * Replaces an outgoing transition only if one with the same id is already among the map's
	 * values; an unknown id leaves the map unchanged. The new definition is put under its id as
	 * key. Breaking right after put means the iterator is never advanced once the map may have
	 * changed.
	 */
	public void setOutTransition(WfTransitionDefinition ts) {
		Iterator<WfTransitionDefinition> it = getOutgoingTransitions().values()
				.iterator();
		String id = ts.getId();
		while (it.hasNext()) {
			WfTransitionDefinition tsm = (WfTransitionDefinition) it.next();

			if (tsm.getId().equals(id)) {
				getOutgoingTransitions().put(id, ts);
				break;
			}
		}
	}

	/**
	 * Same matching and replacement as setOutTransition, applied to the incoming transitions map.
	 */
	public void setInTransition(WfTransitionDefinition ts) {
		Iterator<WfTransitionDefinition> it = getIncomingTransitions().values()
				.iterator();
		String id = ts.getId();
		while (it.hasNext()) {
			WfTransitionDefinition tsm = (WfTransitionDefinition) it.next();

			if (tsm.getId().equals(id)) {
				getIncomingTransitions().put(id, ts);
				break;
			}
		}
	}

	/**
	 * Uses the raw packageId, not getPackageId. With a "*" past the first character the whole
	 * value goes to IdTransitUtil.pkgIdToProcDefId; otherwise packageId and ownerProcessId are
	 * joined by a colon, so "pkg" and "proc1" give "pkg:proc1".
	 */
	public String getProcessDefinitionId() {
		if (this.packageId.indexOf("*") > 0) {
			return IdTransitUtil.pkgIdToProcDefId(packageId);
		}
		return this.packageId + ":" + ownerProcessId;
	}

	@Override
	public Set getWfActDefs() {
		return new HashSet();
	}

	@Override
	public String getOrgnizationUnitId() throws WfException {
		return getAssignmentDefBean().getOrgnizationUnitId();
	}

	@Override
	public String getPerformer() throws WfException {
		return getAssignmentDefBean().getPerformer();
	}

	@Override
	public String getResourceSetId() throws WfException {
		return getAssignmentDefBean().getResourceSetId();
	}

	@Override
	public String getRoleId() throws WfException {
		return getAssignmentDefBean().getRoleId();
	}

	@Override
	public String getSystemId() throws WfException {
		return getAssignmentDefBean().getSystemId();
	}

	@Override
	public String getAssignExpression() throws WfException {
		return getAssignmentDefBean().getAssignExpression();
	}

	public void setStartMode(String startmode) {
		this.startMode = startmode;
	}

	public ActivityParticipantSet getActivityParticipantSet() {
		return activityParticipantSet;
	}

	public void setActivityParticipantSet(
			ActivityParticipantSet activityParticipantSet) {
		this.activityParticipantSet = activityParticipantSet;
	}

	/**
	 * Works only when the set has exactly one participant; with none or several it returns an
	 * empty bean. The participant string is split on commas and walked from last to first, so
	 * values come out in reverse order. Parts ending in "xor" or "and" join the assign expression,
	 * the rest join performer, and empty parts are skipped. For "u1,g2xor,u3" the result is
	 * performer "u3,u1" and assign expression "g2xor".
	 */
	private AssignmentDefBean fromActivityParticipant() {
		String performer = "";
		String assignExpression = "";
		AssignmentDefBean adb = new AssignmentDefBean();
		if (this.activityParticipantSet.getActivityParticipants().size() == 1) {
			ActivityParticipant ap = (ActivityParticipant) this.activityParticipantSet
					.getActivityParticipants().toArray()[0];
			String[] parts = ap.getParticipant().split(",");
			for (int i = parts.length - 1; i >= 0; i--) {
				String part = parts[i];
				if (part.length() > 0) {
					// A non-empty part shorter than three characters goes to performer.
					String type = part.substring(Math.max(0, part.length() - 3));
					if ("xor".equals(type) || "and".equals(type)) {
						assignExpression += (assignExpression.length() > 0 ? ","
								: "") + part;
					} else {
						performer += (performer.length() > 0 ? "," : "") + part;
					}
				}
			}
			adb.setPerformer(performer);
			adb.setAssignExpression(assignExpression);
			return adb;
		} else {
			return adb;
		}
	}

	@Override
	public int getXOffset() {
		return this.xOffset;
	}

	@Override
	public int getYOffset() {
		return this.yOffset;
	}

	/**
	 * JAXB marshals this map through MapTranDefAdapter; it is the same field that
	 * getIncomingTransitions returns.
	 */
	@XmlJavaTypeAdapter(MapTranDefAdapter.class)
	public Map<Object, WfTransitionDefinition> getInTransitions() {
		if(this.inTransitions == null)this.inTransitions = new HashMap<Object,WfTransitionDefinition>();
		return inTransitions;
	}
	/**
	 * Shares its field with getOutgoingTransitions and is marshalled through the same adapter.
	 */
	@XmlJavaTypeAdapter(MapTranDefAdapter.class)
	public Map<Object, WfTransitionDefinition> getOutTransitions() {
		if(this.outTransitions == null)this.outTransitions = new HashMap<Object,WfTransitionDefinition>();
		return outTransitions;
	}
	
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPerformer(String performer) {
		this.performer = performer;
	}
	
	public void setFinishMode(String finishMode) {
		this.finishMode = finishMode;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}
	public void setSplitType(String splitType) {
		this.splitType = splitType;
	}
	/**
	 * Stores the given map itself; null is allowed and is replaced by an empty map on the next
	 * read.
	 */
	public void setInTransitions(Map<Object, WfTransitionDefinition> inTransitions) {
		this.inTransitions = inTransitions;
	}
	public void setOutTransitions(Map<Object, WfTransitionDefinition> outTransitions) {
		this.outTransitions = outTransitions;
	}

	public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}
	public void setSimulationInformation(
			WfSimulationInformation simulationInformation) {
		this.simulationInformation = simulationInformation;
	}
	public void setAssignPolicy(String assignPolicy) {
		this.assignPolicy = assignPolicy;
	}
	public void setCompletePolicy(String completePolicy) {
		this.completePolicy = completePolicy;
	}
	public void setAssignmentDefBean(AssignmentDefBean assignmentDefBean) {
		this.assignmentDefBean = assignmentDefBean;
	}
	public void setXOffset(int offset) {
		this.xOffset = offset;
	}
	public void setYOffset(int offset) {
		this.yOffset = offset;
	}
	public Set<Object> getInTransitionsId() {
		return inTransitionsId;
	}
	public void setInTransitionsId(Set<Object> inTransitionsId) {
		this.inTransitionsId = inTransitionsId;
	}
	public Set<Object> getOutTransitionsId() {
		return outTransitionsId;
	}
	public void setOutTransitionsId(Set<Object> outTransitionsId) {
		this.outTransitionsId = outTransitionsId;
	}
	
	
}
