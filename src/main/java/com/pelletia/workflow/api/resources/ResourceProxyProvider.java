package com.pelletia.workflow.api.resources;

import java.io.Serializable;

/**
 * Lists the users a given user may act as a proxy for, using the given authorization mode and
 * value.
 */
public interface ResourceProxyProvider extends Serializable{
	
	/**
	 * 根据指定用户获取可代理的用户列表（且指定代办号）
	 * @param userId 用户编号
	 * @param authMode 授权号
	 * @param authValue 密码
	 * @return	Proxys 
	 */
	public User[] getAllProxys( String userId , String authMode, String authValue );
}
