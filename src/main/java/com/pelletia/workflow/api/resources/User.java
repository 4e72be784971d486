/*
 * Carries one user's identity and contact data: the inherited id, name, description and instCode,
 * plus email, phones, a proxy user and a map of extended attributes. The constructors set growing
 * subsets of these fields and leave the rest null, and every field can also be set afterwards
 * through its setter. The JAXB annotation hands marshalling to UserAdapter instead of mapping the
 * fields directly.
 */
package com.pelletia.workflow.api.resources;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.UserAdapter;

import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB converts User through UserAdapter whenever it is bound to or from XML.
 */
@XmlJavaTypeAdapter(UserAdapter.class)
public class User extends AbstractParticipant {
	/**
	 * Fixed serialization id; User is Serializable through Participant.
	 */
	private static final long serialVersionUID = 2150665600004217705L;
	protected String proxyUser;
	protected String email;
	protected String mobilePhone;
	protected String telephone;
	protected Map extendedAttrs;
	public Map getExtendedAttrs() {
		return extendedAttrs;
	}
	public void setExtendedAttrs(Map extendedAttrs) {
		this.extendedAttrs = extendedAttrs;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取用户描述信息
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * No constructor sets extendedAttrs, so setExtendedAttrs must be called first; otherwise the
	 * map is null and this lookup throws NullPointerException.
	 */
	public Object getExtendedAttribute(String name) {
		return extendedAttrs.get(name);
	}

	/**
	 * 获取用户唯一标识
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取用户名字
	 */
	public String getName() {
		return name;
	}
	
	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public User() {
	}

	public User(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
	
	public User(String id, String name, String description, String instcode) {
		this.id = id;
		this.name = name;
		this.description = description;
        this.instCode = instcode;
	}

	public User(String id, String name, String description, String instcode,
			String email, String mobilePhone, String telephone) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.instCode = instcode;
		this.email = email;
		this.mobilePhone = mobilePhone;
		this.telephone = telephone;
	}

	/**
	 * The fullest form; it also records proxyUser, which no other constructor sets.
	 */
	public User(String id, String name, String description, String instcode,
			String email, String mobilePhone, String telephone, String proxyUser) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.instCode = instcode;
		this.email = email;
		this.mobilePhone = mobilePhone;
		this.telephone = telephone;
		this.proxyUser=proxyUser;
	}
	
	

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	
}
