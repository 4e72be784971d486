/*
 * Adapts simulation information for JAXB: marshal copies cost, waiting time, working time,
 * instantiation type and duration from a SimulationInformationEntity into a
 * WfSimulationInformationEntity, and unmarshal returns that entity as the WfSimulationInformation.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.WfSimulationInformationEntity;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.xpdl.entity.SimulationInformationEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfSimulationInformationAdapter extends XmlAdapter<WfSimulationInformationEntity, WfSimulationInformation>{

	@Override
	public WfSimulationInformationEntity marshal(WfSimulationInformation value)
			throws Exception {
		WfSimulationInformationEntity entity = null;
		// Null or another implementation skips the copy and leaves the result null.
		if(value instanceof SimulationInformationEntity){
			SimulationInformationEntity simuInfor = (SimulationInformationEntity)value;
			// The five values are passed positionally, so their order must match the
			// WfSimulationInformationEntity constructor.
			entity = new WfSimulationInformationEntity(simuInfor.getCost(), simuInfor.getWaitingTime(), 
					simuInfor.getWorkingTime(), simuInfor.getInstantiationType(), simuInfor.getDuration());
		}
		return entity;
	}

	@Override
	public WfSimulationInformation unmarshal(WfSimulationInformationEntity value)
			throws Exception {
		return value;
	}

}
