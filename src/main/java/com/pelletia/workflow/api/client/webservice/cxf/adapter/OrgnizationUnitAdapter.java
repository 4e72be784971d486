/*
 * Converts an OrgnizationUnit to and from OrgnizationUnitEntity, replacing the parent object with
 * its id on the way out.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.OrgnizationUnitEntity;
import com.pelletia.workflow.api.resources.OrgnizationUnit;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class OrgnizationUnitAdapter extends XmlAdapter<OrgnizationUnitEntity, OrgnizationUnit> {

	/**
	 * Null gives null; otherwise id, name, parent id and description go into the entity
	 * constructor.
	 */
	@Override
	public OrgnizationUnitEntity marshal(OrgnizationUnit v) throws Exception {
		OrgnizationUnitEntity entity=null;
		if(v!=null){
			// A unit with no parent is sent with a null parent id.
			entity=new OrgnizationUnitEntity(v.getId(), v.getName(), v.getParent()==null ? null : v.getParent().getId(), v.getDescription());
		}
		return entity;
	}

	/**
	 * Null gives null; only description, id and name are set on the new unit, and no parent link
	 * is set here.
	 */
	@Override
	public OrgnizationUnit unmarshal(OrgnizationUnitEntity v) throws Exception {
		OrgnizationUnit o=null;
		if(v!=null){
			o=new OrgnizationUnit();
			o.setDescription(v.getDescription());
			o.setId(v.getId());
			o.setName(v.getName());
		}
		
		return o;
	}

}
