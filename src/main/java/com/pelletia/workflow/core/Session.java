package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfSession;

import java.io.Serializable;

/**
 * 本接口由操作模块保持着参数信息，拥有自己的 Map 用来存放特定的参数信息。
 * <p>另外，本接口还提供了一个 WfSession 实例，用来管理外来的应用参数。
 */
public interface Session extends Serializable{

    /**
     * 向 Session 内部Map添加数据
     * @param key
     *        内部数据键
     * @param value
     *        内部数据值
     *        
     * @return 返回key原先对应的value
     */
    public Object put(Object key, Object value);

    /**
     * 从 Session 内部Map获得数据
     * @param key
     *        内部数据键
     * 
     * @return 返回key对应的value
     */
    public Object get(Object key);

    /**
     * 获得roleId
     * 
     * @return roleId
     */
    public String getRoleId();

    /**
     * 获得工作流接口会话实例
     * 
     * @return 工作流接口会话实例
     */
    public WfSession getWfSession();

    /**
     * 设置Session的WfSession
     * @param wfSession
     *        工作流接口会话实例
     */
    public void putWfSession(WfSession wfSession);

    /**
     * 返回父Session的ID
     * @return 返回父Session的ID，如果当前Session没有父Session，那么就返回null
     */
    public String getBaseSessionId();
}
