/*
 * Converts between workflow activity definitions and a JAXB wrapper entity for the CXF web-service
 * client. marshal checks the concrete class of the definition and builds the matching wire entity
 * for block, NoActivity, route, subflow or tool activities. It stores that entity in the wrapper
 * together with a string type code. Object references such as transitions, first activities and
 * the sub-process are reduced to their ids, so the wire form carries no object graph. unmarshal
 * reads the type code back and returns the nested entity as the definition, so the codes written
 * in marshal and tested in unmarshal must stay in step.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityDefinitionEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfBlockActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfNoActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfRouteActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfSubflowActivityEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfToolActivityEntity;
import com.pelletia.workflow.xpdl.entity.BlockActivityEntity;
import com.pelletia.workflow.xpdl.entity.NoActivityEntity;
import com.pelletia.workflow.xpdl.entity.RouteActivityEntity;
import com.pelletia.workflow.xpdl.entity.SubflowActivityEntity;
import com.pelletia.workflow.xpdl.entity.ToolActivityEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfActivityDefinition API.
 * @see com.pelletia.workflow.api
 *  */
public class WfActivityDefinitionAdapter extends
		XmlAdapter<WfActivityDefinitionEntity, WfActivityDefinition> {

	/**
	 * Returns null for a null argument and for any definition that is not one of the five handled
	 * entity classes. Otherwise exactly one nested activity field of the wrapper is set, together
	 * with its type code.
	 */
	@Override
	public WfActivityDefinitionEntity marshal(WfActivityDefinition v)
			throws Exception {
		WfActivityDefinitionEntity wfActDefEntity = null;
		if (v != null) {
			// Each branch creates its wrapper only after its class test matches, so an unmatched
			// class leaves wfActDefEntity null.
			if (v instanceof BlockActivityEntity) {
				BlockActivityEntity blockObj = (BlockActivityEntity) v;
				wfActDefEntity = new WfActivityDefinitionEntity();
				// Ids are gathered into HashSets, so duplicate ids collapse to one and the
				// iteration order of the source collections is not kept.
				Set<Object> inTransitionsId = new HashSet<Object>();
				Set<Object> outTransitionsId = new HashSet<Object>();
				Set<Object> firstActivitiesId = new HashSet<Object>();
				// Only the map values are used: each key looks up its transition, and that
				// transition's id is added. For example, an incoming map whose two transitions
				// have ids t1 and t2 yields the set {t1, t2}. A null or empty map leaves the set
				// empty.
				Map mapIn = blockObj.getIncomingTransitions();
				if (mapIn != null && mapIn.size() > 0) {
					Iterator it = mapIn.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapIn.get(key);
						inTransitionsId.add(wfTransDef.getId());
					}
				}
				Map mapOut = blockObj.getOutgoingTransitions();
				if (mapOut != null && mapOut.size() > 0) {
					Iterator it = mapOut.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapOut.get(key);
						outTransitionsId.add(wfTransDef.getId());
					}
				}
				// The block's first activities are reduced to their activity ids in the same way;
				// a null or empty set leaves firstActivitiesId empty.
				Set firstActSet = blockObj.getFirstActivities();
				if (firstActSet != null && firstActSet.size() > 0) {
					Iterator it = firstActSet.iterator();
					WfActivityDefinition wfTransDef = null;
					while (it.hasNext()) {
						wfTransDef = (WfActivityDefinition) it.next();
						firstActivitiesId.add(wfTransDef.getId());
					}
				}
				// All five wire constructors take the same first 25 arguments in the same order,
				// ending with the x and y offsets. The block form appends its activity set, a null
				// and the first-activity ids.
				WfBlockActivityEntity wfBlockAct = new WfBlockActivityEntity(
						blockObj.getPackageId(), blockObj.getOwnerProcessId(),
						blockObj.getId(), blockObj.getName(),
						blockObj.getDescription(), blockObj.getLimit(),
						blockObj.getType(), blockObj.getPerformer(),
						blockObj.getStartMode(), blockObj.getFinishMode(),
						blockObj.getPriority(), blockObj.getJoinType(),
						blockObj.getSplitType(), inTransitionsId,
						outTransitionsId, null, null,
						blockObj.getExtendedAttributes(),
						blockObj.getSimulationInformation(),
						blockObj.getAssignPolicy(),
						blockObj.getCompletePolicy(),
						blockObj.getAssignmentDefBean(),
						blockObj.getActivityParticipantSet(),
						blockObj.getXOffset(), blockObj.getYOffset(),
						blockObj.getActivitySet(), null,
						firstActivitiesId);
				// Type code 4 marks a block activity; unmarshal maps this code back to
				// getBlockActivity.
				wfActDefEntity.setType("4");
				wfActDefEntity.setBlockActivity(wfBlockAct);
			} else if (v instanceof NoActivityEntity) {
				wfActDefEntity = new WfActivityDefinitionEntity();
				NoActivityEntity noActObj = (NoActivityEntity) v;
				Set<Object> inTransitionsId = new HashSet<Object>();
				Set<Object> outTransitionsId = new HashSet<Object>();
				// Incoming and outgoing ids are collected exactly as in the block branch.
				Map mapIn = noActObj.getIncomingTransitions();
				if (mapIn != null && mapIn.size() > 0) {
					Iterator it = mapIn.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapIn.get(key);
						inTransitionsId.add(wfTransDef.getId());
					}
				}
				Map mapOut = noActObj.getOutgoingTransitions();
				if (mapOut != null && mapOut.size() > 0) {
					Iterator it = mapOut.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapOut.get(key);
						outTransitionsId.add(wfTransDef.getId());
					}
				}
				WfNoActivityEntity wfNoAct = new WfNoActivityEntity(
						noActObj.getPackageId(), noActObj.getOwnerProcessId(),
						noActObj.getId(), noActObj.getName(),
						noActObj.getDescription(), noActObj.getLimit(),
						noActObj.getType(), noActObj.getPerformer(),
						noActObj.getStartMode(), noActObj.getFinishMode(),
						noActObj.getPriority(), noActObj.getJoinType(),
						noActObj.getSplitType(), inTransitionsId,
						outTransitionsId, null, null,
						noActObj.getExtendedAttributes(),
						noActObj.getSimulationInformation(),
						noActObj.getAssignPolicy(),
						noActObj.getCompletePolicy(),
						noActObj.getAssignmentDefBean(),
						noActObj.getActivityParticipantSet(),
						noActObj.getXOffset(), noActObj.getYOffset());
				// Code 1 pairs with getNoActivity in unmarshal.
				wfActDefEntity.setType("1");
				wfActDefEntity.setNoActivity(wfNoAct);
			} else if (v instanceof RouteActivityEntity) {
				wfActDefEntity = new WfActivityDefinitionEntity();
				RouteActivityEntity routeActObj = (RouteActivityEntity) v;
				Set<Object> inTransitionsId = new HashSet<Object>();
				Set<Object> outTransitionsId = new HashSet<Object>();
				Map mapIn = routeActObj.getIncomingTransitions();
				if (mapIn != null && mapIn.size() > 0) {
					Iterator it = mapIn.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapIn.get(key);
						inTransitionsId.add(wfTransDef.getId());
					}
				}
				Map mapOut = routeActObj.getOutgoingTransitions();
				if (mapOut != null && mapOut.size() > 0) {
					Iterator it = mapOut.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapOut.get(key);
						outTransitionsId.add(wfTransDef.getId());
					}
				}
				// Like the NoActivityEntity form, the route form takes only the shared arguments.
				WfRouteActivityEntity wfRouteAct = new WfRouteActivityEntity(
						routeActObj.getPackageId(),
						routeActObj.getOwnerProcessId(), routeActObj.getId(),
						routeActObj.getName(), routeActObj.getDescription(),
						routeActObj.getLimit(), routeActObj.getType(),
						routeActObj.getPerformer(), routeActObj.getStartMode(),
						routeActObj.getFinishMode(), routeActObj.getPriority(),
						routeActObj.getJoinType(), routeActObj.getSplitType(),
						inTransitionsId, outTransitionsId, null, null,
						routeActObj.getExtendedAttributes(),
						routeActObj.getSimulationInformation(),
						routeActObj.getAssignPolicy(),
						routeActObj.getCompletePolicy(),
						routeActObj.getAssignmentDefBean(),
						routeActObj.getActivityParticipantSet(),
						routeActObj.getXOffset(), routeActObj.getYOffset());
				// Code 2 pairs with getRouteActivity in unmarshal.
				wfActDefEntity.setType("2");
				wfActDefEntity.setRouteActivity(wfRouteAct);
			} else if (v instanceof SubflowActivityEntity) {
				wfActDefEntity = new WfActivityDefinitionEntity();
				SubflowActivityEntity subflowAct = (SubflowActivityEntity) v;
				Set<Object> inTransitionsId = new HashSet<Object>();
				Set<Object> outTransitionsId = new HashSet<Object>();
				Map mapIn = subflowAct.getIncomingTransitions();
				if (mapIn != null && mapIn.size() > 0) {
					Iterator it = mapIn.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapIn.get(key);
						inTransitionsId.add(wfTransDef.getId());
					}
				}
				Map mapOut = subflowAct.getOutgoingTransitions();
				if (mapOut != null && mapOut.size() > 0) {
					Iterator it = mapOut.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapOut.get(key);
						outTransitionsId.add(wfTransDef.getId());
					}
				}
				// After the shared arguments, the subflow form takes the actual parameters, the
				// sub-process id, a null and the execution mode. getSubProcess() must return
				// non-null here, or the id lookup throws NullPointerException.
				WfSubflowActivityEntity wfSubflowAct = new WfSubflowActivityEntity(
						subflowAct.getPackageId(),
						subflowAct.getOwnerProcessId(), subflowAct.getId(),
						subflowAct.getName(), subflowAct.getDescription(),
						subflowAct.getLimit(), subflowAct.getType(),
						subflowAct.getPerformer(), subflowAct.getStartMode(),
						subflowAct.getFinishMode(),
						subflowAct.getPriority(), subflowAct.getJoinType(),
						subflowAct.getSplitType(), inTransitionsId,
						outTransitionsId, null, null,
						subflowAct.getExtendedAttributes(),
						subflowAct.getSimulationInformation(),
						subflowAct.getAssignPolicy(),
						subflowAct.getCompletePolicy(),
						subflowAct.getAssignmentDefBean(),
						subflowAct.getActivityParticipantSet(),
						subflowAct.getXOffset(), subflowAct.getYOffset(),
						subflowAct.getActualParameters(),
						subflowAct.getSubProcess().getId(), null,
						subflowAct.getExecutionMode());
				// Code 0 pairs with getSubflowActivity in unmarshal.
				wfActDefEntity.setType("0");
				wfActDefEntity.setSubflowActivity(wfSubflowAct);
			} else if (v instanceof ToolActivityEntity) {
				wfActDefEntity = new WfActivityDefinitionEntity();
				ToolActivityEntity toolAct = (ToolActivityEntity) v;
				// Transition ids are collected the same way as in every other branch.
				Set<Object> inTransitionsId = new HashSet<Object>();
				Set<Object> outTransitionsId = new HashSet<Object>();
				Map mapIn = toolAct.getIncomingTransitions();
				if (mapIn != null && mapIn.size() > 0) {
					Iterator it = mapIn.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapIn.get(key);
						inTransitionsId.add(wfTransDef.getId());
					}
				}
				Map mapOut = toolAct.getOutgoingTransitions();
				if (mapOut != null && mapOut.size() > 0) {
					Iterator it = mapOut.keySet().iterator();
					WfTransitionDefinition wfTransDef = null;
					while (it.hasNext()) {
						Object key = it.next();
						wfTransDef = (WfTransitionDefinition) mapOut.get(key);
						outTransitionsId.add(wfTransDef.getId());
					}
				}
				// The tool form appends the activity's tools to the shared arguments.
				WfToolActivityEntity wfToolAct = new WfToolActivityEntity(
						toolAct.getPackageId(), toolAct.getOwnerProcessId(),
						toolAct.getId(), toolAct.getName(),
						toolAct.getDescription(), toolAct.getLimit(),
						toolAct.getType(), toolAct.getPerformer(),
						toolAct.getStartMode(), toolAct.getFinishMode(),
						toolAct.getPriority(), toolAct.getJoinType(),
						toolAct.getSplitType(), inTransitionsId,
						outTransitionsId, null, null,
						toolAct.getExtendedAttributes(),
						toolAct.getSimulationInformation(),
						toolAct.getAssignPolicy(),
						toolAct.getCompletePolicy(),
						toolAct.getAssignmentDefBean(),
						toolAct.getActivityParticipantSet(),
						toolAct.getXOffset(), toolAct.getYOffset(),
						toolAct.getTools());
				// Code 3 pairs with getToolActivity in unmarshal.
				wfActDefEntity.setType("3");
				wfActDefEntity.setToolActivity(wfToolAct);
			}
		}
		// Stays null when v is null or no branch matched.
		return wfActDefEntity;
	}

	/**
	 * Picks the nested entity named by the type code: 4 block, 1 NoActivity, 2 route, 0 subflow, 3
	 * tool. Any other code yields null. v and its type must be non-null, because both are
	 * dereferenced before any check.
	 */
	@Override
	public WfActivityDefinition unmarshal(WfActivityDefinitionEntity v)
			throws Exception {
		WfActivityDefinition wfActDef = null;
		String type = v.getType();
		// Codes are compared as whole strings with equals, so "4" matches but "04" or " 4" does
		// not.
		if (type.equals("4")) {
			wfActDef = v.getBlockActivity();
		} else if (type.equals("1")) {
			wfActDef = v.getNoActivity();
		} else if (type.equals("2")) {
			wfActDef = v.getRouteActivity();
		} else if (type.equals("0")) {
			wfActDef = v.getSubflowActivity();
		} else if (type.equals("3")) {
			wfActDef = v.getToolActivity();
		}
		return wfActDef;
	}

}
