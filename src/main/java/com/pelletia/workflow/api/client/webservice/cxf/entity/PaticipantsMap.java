/*
 * Encodes a map from ids to user lists for JAXB as entry elements. Each entry is a MultiUser
 * pairing one id with its users.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.resources.User;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="paticipantsMap")
@XmlAccessorType(XmlAccessType.FIELD)
public class PaticipantsMap {

	@XmlElement(nillable=false,name="entry")
	List<MultiUser> entries=new ArrayList<MultiUser>();

	public List<MultiUser> getEntries() {
		return entries;
	}
    
    
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name="multiUser")
	public static class MultiUser{
		@XmlElement(required=true,nillable=false)
		Object id;
		/**
		 * Unlike entries, this list is not initialized, so getUsers returns null until setUsers is
		 * called or unmarshalling fills it.
		 */
		List<User> users;
		
		public Object getId() {
			return id;
		}
		public void setId(Object id) {
			this.id = id;
		}
		public List<User> getUsers() {
			return users;
		}
		public void setUsers(List<User> users) {
			this.users = users;
		}
	}
}
