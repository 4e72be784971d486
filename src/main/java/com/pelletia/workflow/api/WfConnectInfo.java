/*
 * Carries a user's credentials for a workflow call, together with an optional JDBC connection, a
 * transaction type code and a base session id. It is mapped for JAXB through
 * WfConnectInforAdapter. Each constructor fills the values it does not take with defaults: a null
 * connection or session id, and an empty password in the one- and two-argument connection forms.
 * All fields but txType are final, and none has a setter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfConnectInforAdapter;

import java.io.Serializable;
import java.sql.Connection;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfConnectInforAdapter.class)
public class WfConnectInfo implements Serializable {

	private static final long serialVersionUID = 7101719992046231907L;

	private final String password;

	private final String userId;

	private final Connection con;

	/**
	 * Stays 'x' unless one of the two txType constructors receives a character from '0' to '3'.
	 */
	private char txType = 'x';

	private final String baseSessionId;

	public WfConnectInfo(String userId, String password) {

		this.userId = userId;
		this.password = password;

		this.con = null;
		this.baseSessionId = null;
	}

	public WfConnectInfo(String userId, String password, String baseSessionId) {

		this.userId = userId;
		this.password = password;

		this.con = null;
		this.baseSessionId = baseSessionId;
	}

	public WfConnectInfo(String userId, String password, Connection connection) {

		this.userId = userId;
		this.password = password;

		this.con = connection;
		this.baseSessionId = null;
	}

	/**
	 * The password is set to an empty string, not null.
	 */
	public WfConnectInfo(String userId, Connection connection) {

		this.userId = userId;
		this.password = "";

		this.con = connection;
		this.baseSessionId = null;
	}

	public WfConnectInfo(String userId) {

		this.userId = userId;
		this.password = "";

		this.con = null;
		this.baseSessionId = null;
	}

	public WfConnectInfo(String userId, String password, Connection connection, char txType, String baseSessionId) {

		this.userId = userId;
		this.password = password;

		// only '0'..'3' are accepted; anything else means no transaction ('x')
		if (txType == '0' || txType == '3'
				|| txType == '2' || txType == '1') {
			this.txType = txType;
		} else {
			this.txType = 'x';
		}

		this.con = connection;
		this.baseSessionId = baseSessionId;
	}

	public WfConnectInfo(String userId, String password, Connection connection, char txType) {

		this.userId = userId;
		this.password = password;

		// Same filtering as the five-argument constructor: '2' is kept, while '5' or 'a' becomes
		// 'x'.
		if (txType == '0' || txType == '3'
				|| txType == '2' || txType == '1') {
			this.txType = txType;
		} else {
			this.txType = 'x';
		}

		this.con = connection;
		this.baseSessionId = null;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public Connection getCon() {
		return con;
	}

	public char getTxType() {
		return txType;
	}

	public String getBaseSessionId() {
		return baseSessionId;
	}
}
