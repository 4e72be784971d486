/*
 * Stores one proxy scope row: a Long key, the proxy-from id, and the proxy-to id with a type
 * string naming the area.
 */
package com.pelletia.workflow.core.instance;

public interface ProxyArea {
	/**获取主键   */
	public Long getId();
	/**设置主键   */
	public void setId(Long id);
	/**获取授权人   */
	public String getProxyToId();
	/**设置授权人   */
	public void setProxyToId(String proxyToId);
	/**获取授权区域   */
	public String getProxyToType();
	/**设置授权区域   */
	public void setProxyToType(String proxyToType);
	/**获取代理人   */
	public String getProxyFromId();
	/**设置代理人   */
	public void setProxyFromId(String proxyFromId);
}
