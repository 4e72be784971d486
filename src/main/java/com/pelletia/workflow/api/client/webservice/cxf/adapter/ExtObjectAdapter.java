/*
 * Carries the polymorphic ExtObject across the wire in a single WfExtObjectEntity wrapper. The
 * wrapper holds a type tag and one of three typed slots. Marshalling checks the concrete class,
 * builds the matching wire entity, stores it in its slot and records the tag. Unmarshalling reads
 * the tag and returns the object from that slot. The tag strings written here must match the ones
 * compared in unmarshal, or the round trip loses the value.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfActivityParticipantSetEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfEventEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfExecutionLimitEntity;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfExtObjectEntity;
import com.pelletia.workflow.api.xpdlext.ExtObject;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantSetEntity;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionLimitEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ExtObjectAdapter extends XmlAdapter<WfExtObjectEntity, ExtObject> {

	/**
	 * Always returns a wrapper; null or an unrecognised ExtObject subtype gives one with no type
	 * and no slot filled.
	 */
	@Override
	public WfExtObjectEntity marshal(ExtObject v) throws Exception {
		WfExtObjectEntity entity=new WfExtObjectEntity();
		if(v!=null){
			// Checks run in this order, so an object that is both an ActivityParticipantSetEntity
			// and another listed type is sent as the first.
			if(v instanceof ActivityParticipantSetEntity){
				ActivityParticipantSetEntity actPartSetEntity=(ActivityParticipantSetEntity)v;
				WfActivityParticipantSetEntity wfActEntity=new WfActivityParticipantSetEntity(actPartSetEntity.getId(), actPartSetEntity.getAssignPolicy(), 
						actPartSetEntity.getActivityParticipants(), actPartSetEntity.getComplexContent());
				entity.setType("ActivityParticipantSetEntity");
				entity.setActivityParticipantSetEntity(wfActEntity);
			}else if(v instanceof EventEntity){
				EventEntity eventEntity=(EventEntity)v;
				WfEventEntity wfEventEntity= new WfEventEntity(eventEntity.getId(), eventEntity.getApplicationId(), 
						eventEntity.getActualList(), eventEntity.getComplexContent());
				entity.setType("EventEntity");
				entity.setEventEntity(wfEventEntity);
			}else if(v instanceof ExecutionLimitEntity){
				ExecutionLimitEntity exeLimit=(ExecutionLimitEntity)v;
				WfExecutionLimitEntity wfExeEntity=new WfExecutionLimitEntity(exeLimit.getId(), exeLimit.getName(), exeLimit.getType(), 
						exeLimit.getExecutionTime(), exeLimit.getEventList(), exeLimit.getComplexContent());
				entity.setType("ExecutionLimitEntity");
				entity.setExecutionLimitEntity(wfExeEntity);
			}
		}
		return entity;
	}

	/**
	 * v must be non-null, because getType is called on it unconditionally.
	 */
	@Override
	public ExtObject unmarshal(WfExtObjectEntity v) throws Exception {
		ExtObject extObj=null;
		// A wrapper with no type set, such as one made from null, comes back as null.
		String type=v.getType();
		if("ActivityParticipantSetEntity".equals(type)){
			extObj=v.getActivityParticipantSetEntity();
		}else if("EventEntity".equals(type)){
			extObj=v.getEventEntity();
		}else if("ExecutionLimitEntity".equals(type)){
			// A tag outside the three known values, for example "Other", falls through and the
			// method returns null.
			extObj=v.getExecutionLimitEntity();
		}
		return extObj;
	}

}
