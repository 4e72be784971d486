/*
 * Adapts work items for JAXB transport. marshal builds a WfWorkItemEntity from the getters of a
 * WfWorkItemImpl. unmarshal returns the entity directly as the WfWorkItem it implements, so no
 * conversion is made on the way in.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfWorkItemEntity;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfWorkItemAdapter extends
    XmlAdapter<WfWorkItemEntity,WfWorkItem>{

    @Override
    public WfWorkItemEntity marshal(WfWorkItem v) throws Exception {
        WfWorkItemEntity entity = null;
        // Only WfWorkItemImpl is copied; any other WfWorkItem, or null, yields null.
        if(v instanceof WfWorkItemImpl){
            WfWorkItemImpl wiObj = (WfWorkItemImpl)v;
            // The arguments are positional, with the name before the id. If the entity constructor
            // changes, this call must keep the same order, or values land in the wrong fields.
            entity = new WfWorkItemEntity(wiObj.getName(), wiObj.getId(),
                wiObj.getProcessInstanceId(), wiObj.getActivityInstanceId(), wiObj.getState(),
                wiObj.getParticipant(), wiObj.getPriority(), wiObj.getReceiveTime(),
                wiObj.getCompleteTime(), wiObj.getCreateTime(), wiObj.getHowClosed(),
                wiObj.getPreviousState(), wiObj.getInstCode(), wiObj.getProcessModelId(),
                wiObj.getActDefId(), wiObj.getLastStateChangeTime(), wiObj.getProcDefId(),
                wiObj.getDescription(), wiObj.getGroupId(), wiObj.getMasterUserIds(),
                wiObj.getExecutionLimit());
        }
        return entity;
    }

    @Override
    public WfWorkItem unmarshal(WfWorkItemEntity v) throws Exception {
        return v;
    }

}
