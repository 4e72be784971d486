/*
 * Represents a map of transition definitions in XML as a list of id and transition pairs. JAXB
 * binds the fields directly here and writes each pair as an entry element.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfTransitionDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="MapTranDef")
@XmlAccessorType(XmlAccessType.FIELD)
public class MapTranDef {

	/**
	 * Starts empty and has no setter, so callers add pairs through the list that getEntries
	 * returns. Being a list, it does not reject repeated ids.
	 */
	@XmlElement(nillable=false,name="entry")
	List<ObjectWfTranDef> entries=new ArrayList<ObjectWfTranDef>();

	public List<ObjectWfTranDef> getEntries() {
		return entries;
	}
	
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="objectWfTranDef")
	public static class ObjectWfTranDef{
		/**
		 * The schema requires a non-nil id in every pair. tran has no annotation but is still
		 * bound as an element, because access is by field.
		 */
		@XmlElement(required=true,nillable=false)
		Object id;
		WfTransitionDefinition tran;
		
		public Object getId() {
			return id;
		}
		public void setId(Object id) {
			this.id = id;
		}
		public WfTransitionDefinition getTran() {
			return tran;
		}
		public void setTran(WfTransitionDefinition tran) {
			this.tran = tran;
		}
		
	}
}
