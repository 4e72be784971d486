/*
 * Ties one item, identified by a type string and an item id, to a proxy info record through a Long
 * id that has the same type as ProxyInfo's id.
 */
package com.pelletia.workflow.core.instance;

public interface ProxyItem {
	/**获取主键   */
	public Long getId();
	/**设置主键   */
	public void setId(Long id);
	/**获取事项类型（process,activity,workitem）   */
	public String getItemType();
	/**设置事项类型（process,activity,workitem）   */
	public void setItemType(String itemType);
	/**获取事项ID   */
	public String getItemId();
	/**设置事项ID   */
	public void setItemId(String itemId);
	/**获取委托信息ID   */
	public Long getProxyInfoId();
	/**设置委托信息ID   */
	public void setProxyInfoId(Long proxyInfoId);
}
