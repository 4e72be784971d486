/*
 * Converts application instances for the CXF client's JAXB binding. marshal copies the fields of a
 * WfApplicationInstanceImpl into a new wire entity, and returns null for any other implementation
 * or null. unmarshal returns the wire entity itself.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfApplicationInstanceEntity;
import com.pelletia.workflow.api.impl.WfApplicationInstanceImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * WfApplicationInstance API.
 * @see com.pelletia.workflow.api
 *  */
public class WfApplicationInstanceAdapter extends
		XmlAdapter<WfApplicationInstanceEntity, WfApplicationInstance> {

	@Override
	public WfApplicationInstanceEntity marshal(WfApplicationInstance v)
			throws Exception {
		WfApplicationInstanceEntity entity = null;
		if (v instanceof WfApplicationInstanceImpl) {
			WfApplicationInstanceImpl obj = (WfApplicationInstanceImpl) v;
			// The entity constructor takes these 19 values positionally. It starts with the
			// process instance, activity instance and work item ids and ends with name and
			// performer, so reordering either side misplaces fields without a compile error where
			// types match.
			entity = new WfApplicationInstanceEntity(
					obj.getProcessInstanceId(), obj.getActivityInstanceId(), obj.getWorkItemId(),
					obj.getApplicationInstanceId(), obj.getState(), obj.getProcessModelId(),
					obj.getPreviousState(), obj.getDisposeTimes(), obj.getApplicationDefId(),
					obj.getType(), obj.isMustBeDone(), obj.getDescription(), obj.getMaxDisposeTimes(), 
					obj.getCreateTime(), obj.getStartTime(), obj.getCompleteTime(), obj.getLastStateChangeTime(),obj.getName(),obj.getPerformer());
		}
		return entity;
	}

	@Override
	public WfApplicationInstance unmarshal(WfApplicationInstanceEntity v)
			throws Exception {
		// No copy is made; the wire entity is itself a WfApplicationInstance.
		return v;
	}

}
