/*
 * Carries a map from ids to participant properties through JAXB as a list of entry elements. Each
 * entry is a PropertyMap holding one id and its WfParticipantProperty.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.difinition.WfParticipantProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="participantPropertyMap")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParticipantPropertyMap {

	/**
	 * Starts empty with no setter; entries are added through the returned list, and repeated ids
	 * are not rejected.
	 */
	@XmlElement(nillable=false,name="entry")
	List<PropertyMap> entries=new ArrayList<PropertyMap>();

	public List<PropertyMap> getEntries() {
		return entries;
	}
    
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="propertyMap")
	public static class PropertyMap {
		/**
		 * required and nillable=false make the schema demand a non-nil id in every entry. The
		 * property has no annotation but is still bound as an element, because access is by field.
		 */
		@XmlElement(required=true,nillable=false)
		Object id;
		WfParticipantProperty property;
		
		public Object getId() {
			return id;
		}
		public void setId(Object id) {
			this.id = id;
		}
		public WfParticipantProperty getProperty() {
			return property;
		}
		public void setProperty(WfParticipantProperty property) {
			this.property = property;
		}
	}
}
