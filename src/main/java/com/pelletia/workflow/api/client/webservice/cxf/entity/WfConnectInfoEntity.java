package com.pelletia.workflow.api.client.webservice.cxf.entity;

/**
 * 连接信息实体类
 */
public class WfConnectInfoEntity {
	
	/**
	 * 连接口令
	 */
	private String password;
	
	/**
	 * 连接用户Id
	 */
	private String userId;
	
	/**
	 * 连接类型或连接范围
	 */
	private char txType = 'x';
	
	/**
	 * 登录验证的标识
	 */
	private String baseSessionId;
	
	/**
	 * 构造函数<br/>
	 * 新建一个WfConnectInfoEntity对象
	 */
	public WfConnectInfoEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个WfConnectInfoEntity对象
	 */
	public WfConnectInfoEntity(String password, String userId, char txType, String baseSessionId) {
		// The password is held as a plain String field and goes out through its getter together
		// with the rest of the data.
		this.password = password;
		this.userId = userId;
		this.txType = txType;
		this.baseSessionId = baseSessionId;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the txType
	 */
	public char getTxType() {
		return txType;
	}

	/**
	 * @param txType the txType to set
	 */
	public void setTxType(char txType) {
		this.txType = txType;
	}

	/**
	 * @return the baseSessionId
	 */
	public String getBaseSessionId() {
		return baseSessionId;
	}

	/**
	 * @param baseSessionId the baseSessionId to set
	 */
	public void setBaseSessionId(String baseSessionId) {
		this.baseSessionId = baseSessionId;
	}
}
