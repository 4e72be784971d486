/*
 * Converts activity sets for the CXF client's JAXB binding. marshal reduces an ActivitySetEntity
 * to its package id, owning process id, its own id, and two id sets: one for its activities and
 * one for its transitions. It returns null for other implementations or null. unmarshal returns
 * the wire entity itself as the activity set.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivitySetEntity;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.xpdl.entity.ActivitySetEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfActivitySet API.
 * @see com.pelletia.workflow.api
 *  */
public class WfActivitySetAdapter extends
		XmlAdapter<WfActivitySetEntity, WfActivitySet> {

	@Override
	public WfActivitySetEntity marshal(WfActivitySet v) throws Exception {
		WfActivitySetEntity entity = null;
		if (v instanceof ActivitySetEntity) {
			ActivitySetEntity actParSet = (ActivitySetEntity) v;
			Set<WfActivityDefinition> acts = actParSet.getActivities();
			Set<WfTransitionDefinition> trans = actParSet.getTransitions();
			// HashSets drop duplicate ids and lose the order of the source sets. A null or empty
			// source leaves its id set empty, while activities with ids a1 and a2 give {a1, a2}.
			Set<Object> activitiesId = new HashSet<Object>();
			Set<Object> transitionsId = new HashSet<Object>();
			if (acts != null && acts.size() > 0) {
				Iterator<WfActivityDefinition> it = acts.iterator();
				while (it.hasNext()) {
					WfActivityDefinition wfActDef = it.next();
					String actId = wfActDef.getId();
					activitiesId.add(actId);
				}
			}
			if (trans != null && trans.size() > 0) {
				Iterator<WfTransitionDefinition> it = trans.iterator();
				while (it.hasNext()) {
					WfTransitionDefinition wfTranDef = it.next();
					String tranId = wfTranDef.getId();
					transitionsId.add(tranId);
				}
			}
			// The fourth and fifth constructor arguments are passed as null; membership travels
			// only through the two id sets.
			entity = new WfActivitySetEntity(
					actParSet.getPackageId(), actParSet.getOwnerProcessId(),
					actParSet.getId(), null,
					null, activitiesId,
					transitionsId);
		}
		return entity;
	}

	@Override
	public WfActivitySet unmarshal(WfActivitySetEntity v) throws Exception {

		// Returned without copying, as the wire entity is itself a WfActivitySet.
		return v;
	}

}
