/*
 * Tool activity that keeps its own set of tool definitions. When ActivityModelUtil finds an
 * activity participant set for it, tool queries are answered from the participants' tools instead.
 * getTool searches whatever getTools returns, and getTools(groupId) narrows the search to one
 * participant. Cloning copies each own tool through ToolEntity.cloneTool.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ToolActivity;
import com.pelletia.workflow.util.ActivityModelUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToolActivityEntity extends ActivityModelEntity implements ToolActivity {

	private static final long serialVersionUID = -5051493759795253988L;

	/**
	 * Starts empty, so an instance from the no-argument constructor, or one copied from a source
	 * with no tools, has a set rather than null.
	 */
	private Set tools = new HashSet();

	public ToolActivityEntity () {
	}

	public ToolActivityEntity (String packageId, String ownerProcessId, String id, String name, String description,
							   String limit, String type, String performer, String startMode,
							   String finishMode, String priority, String joinType,
							   String splitType, Map inTransitions, Map outTransitions,
							   List extendedAttributes, WfSimulationInformation simulationInformation,
							   String assignPolicy, String completePolicy, Set fromTools,AssignmentDefBean  assignmentDefBean, ActivityParticipantSet activityParticipantSet, int xOffset, int yOffset) {

		super (packageId, ownerProcessId, id, name, description,
		           limit, type, performer, startMode,
		           finishMode, priority, joinType,
		           splitType, inTransitions, outTransitions,
		           extendedAttributes, simulationInformation,
		           assignPolicy, completePolicy, assignmentDefBean, activityParticipantSet, xOffset, yOffset);

		// fromTools must be non-null; its tools are added by reference, so the activity shares the
		// tool objects with the caller but not the set.
		for (Iterator it = fromTools.iterator(); it.hasNext();) {
			WfToolDefinition tool = (WfToolDefinition)it.next();
			tools.add(tool);
		}
	}

	public ToolActivityEntity (ToolActivityEntity toolActivityEntity) {
		super(toolActivityEntity);
		// Each tool must be a ToolEntity for the cast; when the source has no tools, the
		// initializer's empty set is kept.
		if (toolActivityEntity.tools != null && toolActivityEntity.tools.size() > 0) {
			tools = new HashSet();
			Iterator it = toolActivityEntity.tools.iterator();
			while(it.hasNext()) {
				tools.add(((ToolEntity)(it.next())).cloneTool());
			}
		}
	}

	@Override
	public ActivityModel cloneActivityModel(){
		return new ToolActivityEntity(this);
	}

	public Set getTools() {
		// A participant set takes priority: the result is then a new set joining the tools of
		// every participant and ignoring this.tools. Participants with tools {t1, t2} and {t2, t3}
		// give {t1, t2, t3}. Without one, this.tools itself is returned, so changes to it change
		// the activity.
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(this);
		if(aps==null) {
			return this.tools;
		}else {
			Set s=new HashSet();
			for (Iterator it = aps.getActivityParticipants().iterator(); it.hasNext();) {
				ActivityParticipant ap = (ActivityParticipant) it.next();
				s.addAll(ap.getTools());
			}
			return s;
		}
	}

	/**
	 * Returns the first tool from getTools() with an equal id, so the participant-set rule applies
	 * here too; null when none matches.
	 */
	public WfToolDefinition getTool(String toolDefId){
		Set set = this.getTools();
		for (Iterator it = set.iterator(); it.hasNext();) {
			WfToolDefinition tool = (WfToolDefinition) it.next();
			if(tool.getId().equals(toolDefId))
				return tool;
		}
		return null;
	}

	/**
	 * Without a participant set, all own tools are returned whatever groupId is. With one, returns
	 * the tools of the first participant whose id equals groupId, or null when no participant
	 * matches.
	 */
	public Set getTools(String groupId){
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(this);
		if(aps==null) {
			return this.tools;
		}else {
			for (Iterator it = aps.getActivityParticipants().iterator(); it.hasNext();) {
				ActivityParticipant ap = (ActivityParticipant) it.next();
				if(ap.getId().equals(groupId)){
					return ap.getTools();
				}
			}
		}
		return null;

	}
}
