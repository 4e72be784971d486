/*
 * Converts User to and from UserEntity by copying the same nine fields each way. A new User field
 * needs changes in both methods to survive a round trip.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.UserEntity;
import com.pelletia.workflow.api.resources.User;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UserAdapter extends XmlAdapter<UserEntity, User> {

	/**
	 * Null gives null; otherwise the nine fields go into the entity constructor in its parameter
	 * order.
	 */
	@Override
	public UserEntity marshal(User v) throws Exception {
		UserEntity entity=null;
		if(v!=null){
			entity=new UserEntity(v.getId(), v.getName(), v.getDescription(), v.getInstCode(), v.getProxyUser(), v.getEmail(), v.getMobilePhone(), v.getTelephone(), v.getExtendedAttrs());
		}
		return entity;
	}

	/**
	 * Null gives null; otherwise a new User is filled from the entity's nine getters.
	 */
	@Override
	public User unmarshal(UserEntity v) throws Exception {
		User user=null;
		if(v!=null){
			user=new User();
			user.setDescription(v.getDescription());
			user.setEmail(v.getEmail());
			user.setExtendedAttrs(v.getExtendedAttrs());
			user.setId(v.getId());
			user.setInstCode(v.getInstCode());
			user.setMobilePhone(v.getMobilePhone());
			user.setName(v.getName());
			user.setProxyUser(v.getProxyUser());
			user.setTelephone(v.getTelephone());
		}
		return user;
	}

}
