/*
 * Carries a user over the web service as the XML type User: eight String fields plus a map of
 * extra attributes. It is built either empty, for JAXB to fill through the setters, or in one call
 * through the full constructor. The accessors store and return values unchanged.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a resources User (see UserAdapter).
 */
@XmlType(name = "User")
public class UserEntity {
	private static final long serialVersionUID = 8042576865149767764L;
	private String id;
	private String name;
	private String description;
	private String instCode;
	/**
	 * A plain String, not a user object, so no nested user is sent.
	 */
	private String proxyUser;
	private String email;
	private String mobilePhone;
	private String telephone;
	/**
	 * A raw Map held by reference: the constructor and the setter keep the caller's map, so later
	 * changes to it show through getExtendedAttrs.
	 */
	private Map extendedAttrs;

	public UserEntity() {
	}

	/**
	 * Takes nine arguments in field order. The first eight are all Strings, so a swapped pair such
	 * as email and mobilePhone compiles and goes unnoticed.
	 */
	public UserEntity(String id, String name, String description, String instCode, String proxyUser, String email, String mobilePhone, String telephone, Map extendedAttrs) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.instCode = instCode;
		this.proxyUser = proxyUser;
		this.email = email;
		this.mobilePhone = mobilePhone;
		this.telephone = telephone;
		this.extendedAttrs = extendedAttrs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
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

	public Map getExtendedAttrs() {
		return extendedAttrs;
	}

	public void setExtendedAttrs(Map extendedAttrs) {
		this.extendedAttrs = extendedAttrs;
	}
}
