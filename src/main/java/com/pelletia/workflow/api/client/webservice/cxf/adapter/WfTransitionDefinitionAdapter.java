/*
 * Converts workflow transition definitions to and from their web-service entity form for JAXB.
 * marshal copies the fields of the engine's TransitionModelEntity into a new
 * WfTransitionDefinitionEntity. unmarshal hands the received entity back unchanged, which compiles
 * only because that entity is itself a WfTransitionDefinition.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfTransitionDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.TransitionModelEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfTransitionDefinitionAdapter extends
    XmlAdapter<WfTransitionDefinitionEntity,WfTransitionDefinition>{

    @Override
    public WfTransitionDefinitionEntity marshal(WfTransitionDefinition v)
        throws Exception {
        WfTransitionDefinitionEntity wfTranDefEntity = null;
        // Any other implementation, and a null argument, fail this check, so the method returns
        // null.
        if(v instanceof TransitionModelEntity){
            TransitionModelEntity tmObj = (TransitionModelEntity)v;
            // The last two constructor arguments are passed as null, so nothing from the model
            // fills them.
            wfTranDefEntity = new WfTransitionDefinitionEntity(tmObj.getId(), tmObj.getName(),
                tmObj.getDescription(),tmObj.getConditionXPression(), tmObj.getConditionType(),
                tmObj.getExtendedAttributes(), tmObj.getFromActDefId(), tmObj.getToActDefId(),
                null,null);
        }
        return wfTranDefEntity;
    }

    @Override
    public WfTransitionDefinition unmarshal(WfTransitionDefinitionEntity v)
        throws Exception {
        return v;
    }

}
